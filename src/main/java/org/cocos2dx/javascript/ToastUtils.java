/*
 * Shows msg for the long duration; Toast needs a looper thread, normally the main thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {
    public static void showLongToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
