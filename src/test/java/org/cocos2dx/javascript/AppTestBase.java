/*
 * Static helpers for the Robolectric tests. launch() gives the device an id, builds AppActivity
 * through resume, and idles. logs() and js() read ShadowLog, and toGame() builds the lines the
 * tests expect. Anything that needs the app set up runs after launch().
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches AppActivity as the manifest joins it (with GameApplication) and reads what reached
 * the game: the JS lines that the engine stand-in logs under "evalString".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Put in as android_id at launch; tests expect it back from DeviceHelper and from Bugly's
     * device id.
     */
    protected static final String DEVICE_ID = "device-1";

    protected static AppActivity launch() {
        // A device has an android_id; Robolectric's has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Bugly's uncaught-exception handler exits the JVM, which would end the test run.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Restoring the handler saved before setup() undoes whatever handler the launch installed.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        idle();
        return controller.get();
    }

    protected static void idle() {
        // Robolectric's paused main looper runs posted work only here. An exception thrown by that
        // work comes out of this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    protected static List<String> js() {
        return logs("evalString");
    }

    /**
     * toGame("QK_SendLogout", "0") gives ...onMessage('QK_SendLogout','0'), the exact line js()
     * holds.
     */
    protected static String toGame(String tag, String data) {
        return "if(cc.CczsHelper)cc.CczsHelper.onMessage('" + tag + "','" + data + "')";
    }
}
