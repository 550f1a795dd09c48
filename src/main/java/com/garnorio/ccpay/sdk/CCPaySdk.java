/*
 * A process-wide singleton that the game calls for every pay step. It owns one channel object,
 * created with the facade, and passes each activity call to it unchanged. Application-level hooks
 * stop here: only onCreate(Application) does work, storing the Application in SDK. Login state and
 * the logout listener are read and written directly on the channel's fields, so the facade and the
 * channel share that state. init is the only forwarded call that makes the channel base keep the
 * activity.
 */
package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccsdk.OnPermissionsListener;
import com.garnorio.ccsdk.OnPrivacyAgreementListener;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;

/**
 * The pay SDK's facade: every call goes to the channel this app ships, the 9Game channel.
 */
public class CCPaySdk {
    /**
     * Created lazily under the class lock by getInstance; every caller shares this one instance.
     */
    private static CCPaySdk mInstance;
    /**
     * Fixed when the facade is built, so the channel cannot change at run time.
     */
    private final ChannelSdk mChannel = new CCPaySdk_NineGame();

    public static synchronized CCPaySdk getInstance() {
        if (mInstance == null) {
            mInstance = new CCPaySdk();
        }
        return mInstance;
    }

    public void onCreate(Application application) {
        // SDK.getApplication returns null until this has run.
        SDK.getInstance().setApplication(application);
    }

    // The channel has no application hooks.
    public void attachBaseContext(Application application, Context base) {
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onTerminate() {
    }

    public void init(Activity activity) {
        // ChannelSdk.init logs the channel name and keeps this activity as mActivity.
        mChannel.init(activity);
    }

    public void onCreate(Activity activity) {
        mChannel.onCreate(activity);
    }

    public void showDlgPrivacyAgreement(Activity activity, OnPrivacyAgreementListener listener) {
        mChannel.showDlgPrivacyAgreement(activity, listener);
    }

    public void requestPermission(int action, OnPermissionsListener listener) {
        mChannel.requestPermission(action, listener);
    }

    public void onStart(Activity activity) {
        mChannel.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mChannel.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mChannel.onResume(activity);
    }

    public void onPause(Activity activity) {
        mChannel.onPause(activity);
    }

    public void onStop(Activity activity) {
        mChannel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mChannel.onDestroy(activity);
    }

    public void handleIntent(Activity activity, Intent intent) {
        mChannel.handleIntent(activity, intent);
    }

    // The channel takes neither activity results nor permission results.
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean isLogin() {
        // Reads the channel's flag directly: it is false until the channel sets it.
        return mChannel.mLogin;
    }

    public void setOnLoginOutListener(SdkLogoutListener listener) {
        // Stored on the channel, where the channel's code can reach it. A later call replaces the
        // earlier listener, and null clears it.
        mChannel.mSdkLogoutListener = listener;
    }

    public void login(Activity activity, boolean gotoLoginIng, SdkLoginListener listener) {
        mChannel.login(activity, gotoLoginIng, listener);
    }

    public void logout(Activity activity) {
        mChannel.logout(activity);
    }

    public void submitExtraData(PlayUserInfo playUserInfo) {
        mChannel.submitExtraData(playUserInfo);
    }

    public void pay4OLGame(Activity activity, String tradeID, String goodsID, String goodsName, String money,
                           String exData, PlayUserInfo playUserInfo, SdkPayListener listener) {
        // The channel base builds and signs the order from these values before the channel's pay
        // runs; goodsID and goodsName are only logged there.
        mChannel.pay4OLGame(activity, tradeID, goodsID, goodsName, money, exData, playUserInfo, listener);
    }

    /**
     * @param showDialog unused: the channel shows its own exit dialog
     */
    public void exitApp(Activity activity, boolean showDialog, SdkExitAppListener listener) {
        mChannel.exitApp(activity, listener);
    }

    public void killApp(Activity activity) {
        mChannel.killApp(activity);
    }
}
