/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): a plain
 * Activity whose GL thread is the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    /**
     * Queues the runnable for the GL thread, where the engine evaluates JS.
     */
    public void runOnGLThread(Runnable runnable) {
        // The engine runs this on its GL view's render thread; here it waits until the main looper
        // is idled.
        mGLThread.post(runnable);
    }
}
