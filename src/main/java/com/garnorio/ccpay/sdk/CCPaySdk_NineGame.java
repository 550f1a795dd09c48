/*
 * Connects the shared ChannelSdk flow to the game SDK reached through UCGameSdk.defaultSdk().
 * Outgoing calls such as initSdk, login, pay, logout, exit and submitRoleData return at once.
 * Their results come back later as numbered events on eventReceiver, which passes them to the
 * listeners stored by the outgoing call. The receiver is registered in onCreate and unregistered
 * in onDestroy, so results that arrive outside that window reach no one. Many other ChannelSdk
 * hooks are empty here, and permission and privacy requests are granted at once.
 */
package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccsdk.OnPermissionsListener;
import com.garnorio.ccsdk.OnPrivacyAgreementListener;
import com.garnorio.ccsdk.SdkAuthenticationListener;
import com.garnorio.ccsdk.SdkAuthenticationSuccessListener;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUnderageLogoutOrKillAppListener;
import com.garnorio.ccsdk.SdkUser;

/**
 * 9 Game Sdk接入
 */
public class CCPaySdk_NineGame extends ChannelSdk {

    public static final String TAG = CCPaySdk_NineGame.class.getSimpleName();
    /**
     * Set by exitApp and called only when the exit event (15) arrives.
     */
    private SdkExitAppListener mSdkExitAppListener;
    /**
     * Set by loginInner, and events 4 and 5 report to it. It stays set after login, so any later
     * login event goes to the last caller's listener.
     */
    private SdkLoginListener mSdkLoginListener;

    @Override
    public String getSdkVersionName() {
        return "jiuyou";
    }
    @Override
    public String getSdkVersionPkg() {
        return "com.garnorio.sdk.jiuyou";
    }
    @Override
    public String getSdkName() {
        return "jiuyou";
    }

    private final SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        /**
         * 初始化成功的回调。
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            Logger.i(TAG, "初始化成功");
        }

        /**
         * 初始化失败的回调。
         */
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Logger.i(TAG, "初始化失败:" + data);
        }

        /**
         * 登录成功的回调。
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String data) {
            Logger.i(TAG, "登录成功,sid:" + data);
            // The SDK's session id is used as both token and uid. If no login has been started
            // yet, the event is only logged.
            if (mSdkLoginListener != null) {
                SdkUser user = new SdkUser();
                user.token = data;
                user.uid = data;
                // The listener is ChannelSdk.login's, which runs onLoginSuccess: mLogin is set
                // there.
                mSdkLoginListener.onLoginSuccess(user);
            }
        }

        /**
         * 登录失败的回调。
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            Logger.i(TAG, "登录失败:" + data);
            if (mSdkLoginListener != null) {
                // The SDK's own message text is passed through as the failure reason.
                mSdkLoginListener.onLoginFail(data);
            }
        }

        /**
         * 创建订单成功，即将进入到支付流程的回调。
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo data) {
            // Only logged; creating an order sends no pay result to the listener.
            Logger.i(TAG, "onCreateOrderSucc");
        }

        /**
         * 用户主动退出支付流程回调的用户信息字段。
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo data) {
            Logger.i(TAG, "onPayUserExit");
            // Reports code 202 with the SDK's order id and its amount turned into text. A null
            // OrderInfo or a missing pay listener sends nothing.
            if (data != null) {
                if (mOnPayListener != null) {
                    mOnPayListener.onPayResult(202, data.getOrderId(), String.valueOf(data.getOrderAmount()));
                }
            }
        }

        /**
         * 账号注销成功的回调。
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Logger.i(TAG, "退出账号成功");
            // Cleared first, so mLogin is already false when the logout listener runs.
            mLogin = false;
            if (mSdkLogoutListener != null) {
                mSdkLogoutListener.onLoginOut();
            }
        }

        /**
         * 调用注销接口失败的回调。
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Logger.i(TAG, "退出账号失败");
        }

        /**
         * SDK退出的回调
         */
        @Subscribe(event = 15)
        private void onExitSucc() {
            Logger.i(TAG, "SDK退出");
            // The only path to the exit listener. If the user cancels (event 16), the event is
            // only logged and this listener is not called.
            if (mSdkExitAppListener != null) {
                mSdkExitAppListener.onExitApp();
            }
        }

        /**
         * 用户放弃退出
         */
        @Subscribe(event = 16)
        private void onExitCanceled() {
            Logger.i(TAG, "放弃退出，继续游戏");
        }

    };

    /**
     * Builds the game params shared by init and loginInner. The game id comes from the
     * CC_NINEGAME_CP_ID meta-data and must be an integer. A missing or non-numeric value makes
     * parseInt throw NumberFormatException, which neither caller catches.
     */
    private SDKParams generateParams(Activity activity) {
        SDKParams sdkParams = new SDKParams();
        ParamInfo gpi = new ParamInfo();
        gpi.setGameId(Integer.parseInt(getMetaDataString(activity, "CC_NINEGAME_CP_ID")));
        gpi.setOrientation(getGameOrientation(activity) == 0 ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
        sdkParams.put("gameParams", gpi);
        return sdkParams;
    }

    @Override
    public void init(Activity activity) {
        // Base setup runs before the activity is handed to the SDK. A missing-activity error is
        // only logged, and later calls here already catch AliNotInitException.
        super.init(activity);
        // 初始化SDK
        try {
            UCGameSdk.defaultSdk().initSdk(activity, generateParams(activity));
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Logger.i(TAG, "onCreate", "no Activity");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.i(TAG, "onCreate");
        this.mActivity = activity;
        // Must run before login, pay or exit, or their result events have no receiver. mActivity
        // is also set here because submitExtraData relies on it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
    }

    @Override
    protected void loginInner(Activity activity, boolean gotoLoginIng, SdkLoginListener loginListener) {
        Logger.i(TAG, "login");
        this.mActivity = activity;
        // Stored before calling the SDK, because the result arrives later through event 4 or 5.
        mSdkLoginListener = loginListener;
        // Exceptions from login are only printed, so the listener gets no callback in that case.
        try {
            UCGameSdk.defaultSdk().login(activity, generateParams(activity));
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity) {
        Logger.i(TAG, "logout");
        this.mActivity = activity;
        try {
            // Null params are passed. The outcome arrives as event 13 (success) or 14 (failure),
            // and exceptions are ignored.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliNotInitException | AliLackActivityException e) {
        }
    }

    @Override
    protected void onLoginSuccess(SdkLoginListener sdkLoginListener, SdkUser user) {
        // sdkLoginListener must be non-null here, unlike in onLoginCancel and onLoginFail, which
        // check for null.
        super.onLoginSuccess(sdkLoginListener, user);
        Logger.i(TAG, "onLoginSuccess");
        mLogin = true;
        sdkLoginListener.onLoginSuccess(user);
    }

    @Override
    protected void onLoginCancel(SdkLoginListener sdkLoginListener) {
        Logger.i(TAG, "onLoginCancel");
        mLogin = false;
        if (sdkLoginListener != null) {
            sdkLoginListener.onLoginCancel();
        }
    }

    @Override
    protected void onLoginFail(SdkLoginListener sdkLoginListener) {
        Logger.i(TAG, "onLoginFail");
        // Unlike event 5, which passes the SDK's text, this path always reports the fixed message.
        mLogin = false;
        if (sdkLoginListener != null) {
            sdkLoginListener.onLoginFail("登录失败");
        }
    }

    @Override
    protected void pay(Activity activity, SdkOrderInfo sdkOrderInfo, PlayUserInfo gameUserInfo, SdkPayListener onPayListener) {
        Logger.i(TAG, "pay");
        this.mActivity = activity;
        // Stored for event 8, which reports the user leaving the pay flow with code 202.
        this.mOnPayListener = onPayListener;
        SDKParams params = new SDKParams();
        // Order fields map onto the SDK's keys: ext becomes callbackInfo, transactionNo becomes
        // cpOrderId and partnerUserId becomes accountId. signature is sent as given, with MD5
        // declared as its type.
        params.put("callbackInfo", sdkOrderInfo.ext);
        params.put("notifyUrl", sdkOrderInfo.payResultNotifyUrl); // 您的服务器地址
        params.put("amount", sdkOrderInfo.orderAmount);
        params.put("cpOrderId", sdkOrderInfo.transactionNo);
        params.put("accountId", sdkOrderInfo.partnerUserId);
        params.put("signType", "MD5");
        params.put("sign", sdkOrderInfo.signature);
        try {
            // A pay that cannot start is reported as failed (201) with the order id and amount.
            UCGameSdk.defaultSdk().pay(activity, params);
        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
            Logger.i(TAG, e.toString());
            if (onPayListener != null) {
                onPayListener.onPayResult(201, sdkOrderInfo.transactionNo, sdkOrderInfo.orderAmount);
            }
        }
    }

    @Override
    public void submitExtraData(PlayUserInfo gameUserInfo) {
        // The base class handles every record first. Only dataType 2, 3 or 4 then goes to the SDK;
        // a record of type 1, for example, stops after super.
        super.submitExtraData(gameUserInfo);
        // Params are built before the type check. String.valueOf turns a null role or server name
        // into the text "null".
        SDKParams params = getSdkParams(gameUserInfo);
        try {
            int dataType = gameUserInfo.getDataType();
            //如果类型匹配则上传
            if (3 == dataType ||
                    4 == dataType ||
                    2 == dataType) {
                // Uses the stored mActivity, last set by onCreate, onResume, loginInner, logout or
                // pay, not an activity passed in.
                UCGameSdk.defaultSdk().submitRoleData(mActivity, params);
            }
        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
        }
    }

    private static SDKParams getSdkParams(PlayUserInfo gameUserInfo) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", String.valueOf(gameUserInfo.getRoleID()));
        sdkParams.put("roleName", String.valueOf(gameUserInfo.getRoleName()));
        sdkParams.put("roleLevel", gameUserInfo.getRoleLevel());
        sdkParams.put("roleCTime", gameUserInfo.getRoleCreateTime());
        sdkParams.put("zoneId", String.valueOf(gameUserInfo.getServerID()));
        sdkParams.put("zoneName", String.valueOf(gameUserInfo.getServerName()));
        return sdkParams;
    }

    @Override
    protected void exitApp(Activity activity, SdkExitAppListener sdkExitAppListener) {
        this.mSdkExitAppListener = sdkExitAppListener;
        try {
            // The result arrives as event 15 (exit confirmed, listener called) or event 16
            // (cancelled, only logged). If an exception is thrown, it is ignored and the listener
            // never runs.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliNotInitException | AliLackActivityException e) {
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Keeps mActivity pointing at the foreground activity for submitExtraData.
        mActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // After this, SDK events no longer reach any listener held here.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void handleIntent(Activity activity, Intent intent) {
    }

    @Override
    public void showFloating(Activity activity) {
    }

    @Override
    public void dismissFloating(Activity activity) {
    }

    @Override
    public void killApp(Activity activity) {
        // Ends the process without telling any listener.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void requestPermission(int action, OnPermissionsListener onPermissionsListener) {
        Logger.i(TAG, "requestPermission");
        // Reports the requested action as granted at once, with no prompt. onPermissionsListener
        // must be non-null.
        onPermissionsListener.onSuccess(action);
    }

    @Override
    public void requestStoragePermission(Activity activity, int requestCode, OnPermissionsListener permissionsListener) {

    }

    @Override
    public void cancelGameCountDownTimer() {

    }

    @Override
    public void startUserAuthentication(Activity activity, boolean fromPay, SdkAuthenticationListener listener) {
    }

    @Override
    public void setOnAuthenticationSuccessListener(SdkAuthenticationSuccessListener authenticationSuccessListener) {

    }

    @Override
    public void showDlgPrivacyAgreement(Activity activity, OnPrivacyAgreementListener onPrivacyPermissionListener) {
        Logger.i(TAG, "showDlgPrivacyAgreement");
        //联运直接默认同意
        onPrivacyPermissionListener.onAgree();
    }


    @Override
    public void gotoWelfareGift(Context context) {
    }

    @Override
    public void gotoWelfareActivity(Context context) {

    }

    @Override
    public void gotoSystemMsgActivity(Context context) {

    }

    @Override
    public void notifyUnderageLogoutOrKillApp(Activity activity) {

    }

    @Override
    public void setUnderageLogoutOrKillAppListener(SdkUnderageLogoutOrKillAppListener listener) {
    }

    @Override
    public void bindPhone(Activity activity) {
    }

    @Override
    public String getWelfareCardPayActivityName() {
        // Callers always get null for this channel.
        return null;
    }

    @Override
    public void startCustomerServiceActivity(Context context, String category) {
    }

    @Override
    public void startHelpActivity(Context context, int initTab) {
    }

    @Override
    public void startActivityAndRebateActivity(Context context) {
    }

    /**
     * Reads a manifest meta-data value as text. It returns "" when the key, the metaData bundle or
     * the package is missing. toString is needed because numeric manifest values come back as
     * Integer; for example, 12345 becomes "12345".
     */
    private String getMetaDataString(Activity activity, String key) {
        try {
            ApplicationInfo appInfo =
                    activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                Object value = metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return 0横屏 1竖屏
     */
    private int getGameOrientation(Activity activity) {
        // Only the exact text 0 means landscape. "1", any other value or a missing key gives
        // portrait.
        if (TextUtils.equals(getMetaDataString(activity, "cc_orientation"), "0")) {
            return 0;
        }
        return 1;
    }
}
