/*
 * Sets up Bugly crash reporting. init stores the context in a static field, and onCreate can only
 * succeed after that. onCreate builds a CrashReport user strategy with a fixed channel, a fixed
 * version and the device's ANDROID_ID, then starts the reporter with debug output off.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.service.SDKClass;

public class BuglyHelper extends SDKClass {
    private static BuglyHelper mInstance;
    private static Context mContext;
    private static final String TAG = "BuglyHelper";

    BuglyHelper() {

    }

    public static BuglyHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BuglyHelper();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.mContext = context;
    }

    public void onCreate() {
        boolean isDebug = false;
        Log.d(TAG, "BuglyHelper：初始化，isDebug:" + isDebug);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        strategy.setAppChannel("app");
        strategy.setAppVersion("1.0.1");
        String deviceId = getDeviceId();
        strategy.setDeviceID(deviceId);
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", isDebug, strategy);
    }

    private String getDeviceId() {
        // Reads the secure ANDROID_ID setting through the stored context, so it fails if init has
        // not run yet.
        return Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
