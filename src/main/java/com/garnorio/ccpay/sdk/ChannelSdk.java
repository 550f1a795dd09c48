/*
 * The abstract base of a pay channel. It keeps the state every channel shares (current activity,
 * login flag, logout and pay listeners, signed-in user) and implements the common steps, leaving
 * each channel-specific call abstract. Login runs through a wrapper, so a successful login stores
 * the user before the subclass hook runs. pay4OLGame then uses that user to build and sign an
 * order, and hands the order to the abstract pay. CCPaySdk, in the same package, reads mLogin and
 * writes mSdkLogoutListener directly.
 */
package com.garnorio.ccpay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.utils.HttpConstants;
import com.garnorio.ccpay.utils.Logger;
import com.garnorio.ccpay.utils.MD5Util;
import com.garnorio.ccsdk.OnPermissionsListener;
import com.garnorio.ccsdk.OnPrivacyAgreementListener;
import com.garnorio.ccsdk.SdkAuthenticationListener;
import com.garnorio.ccsdk.SdkAuthenticationSuccessListener;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkOrderInfo;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUnderageLogoutOrKillAppListener;
import com.garnorio.ccsdk.SdkUser;

/**
 * A pay channel: CCPaySdk routes every call to the one channel the app ships.
 */
public abstract class ChannelSdk {
    /**
     * Set by init; it stays null until init runs.
     */
    protected Activity mActivity;
    protected boolean mLogin;
    /**
     * Written by CCPaySdk.setOnLoginOutListener; it is null until then.
     */
    protected SdkLogoutListener mSdkLogoutListener;
    protected SdkPayListener mOnPayListener;
    /**
     * Set only in onLoginSuccess. It is null before any successful login, which makes the order's
     * partnerUserId empty.
     */
    private SdkUser mUser;

    public abstract String getSdkVersionName();

    public abstract String getSdkVersionPkg();

    public abstract String getSdkName();

    public void init(Activity activity) {
        Logger.i("ChannelSdk", "init", getSdkName());
        mActivity = activity;
    }

    public abstract void onCreate(Activity activity);

    /**
     * The channel's result reaches the caller's listener through the login hooks.
     */
    public void login(Activity activity, boolean gotoLoginIng, final SdkLoginListener listener) {
        // The wrapper passes each result to this class's hooks together with the caller's original
        // listener, so the subclass decides how and whether to call that listener.
        loginInner(activity, gotoLoginIng, new SdkLoginListener() {
            @Override
            public void onLoginSuccess(SdkUser user) {
                ChannelSdk.this.onLoginSuccess(listener, user);
            }

            @Override
            public void onLoginFail(String msg) {
                // The failure text is not passed on; the hook receives only the caller's listener.
                ChannelSdk.this.onLoginFail(listener);
            }

            @Override
            public void onLoginCancel() {
                ChannelSdk.this.onLoginCancel(listener);
            }
        });
    }

    protected abstract void loginInner(Activity activity, boolean gotoLoginIng, SdkLoginListener loginListener);

    public abstract void logout(Activity activity);

    /**
     * An override must call super, or mUser stays unset and pay4OLGame signs an order with an
     * empty partnerUserId. The base never calls the listener itself.
     */
    protected void onLoginSuccess(SdkLoginListener sdkLoginListener, SdkUser user) {
        mUser = user;
    }

    protected abstract void onLoginCancel(SdkLoginListener sdkLoginListener);

    protected abstract void onLoginFail(SdkLoginListener sdkLoginListener);

    /**
     * Fills the order for the channel's pay. The signature is the MD5 of the order's fields and
     * the API secret.
     */
    public void pay4OLGame(Activity activity, String tradeID, String goodsID, String goodsName, String money,
                           String exData, PlayUserInfo playUserInfo, SdkPayListener listener) {
        Logger.i("ChannelSdk", "pay4OLGame", tradeID, goodsID, goodsName, money);
        SdkOrderInfo order = new SdkOrderInfo();
        order.transactionNo = tradeID;
        order.orderAmount = money;
        order.ext = exData;
        // Without a user the value is empty rather than null, so this field never enters the
        // signature as the text null.
        order.partnerUserId = mUser == null ? "" : mUser.uid;
        order.payResultNotifyUrl = HttpConstants.BUS_API;
        // The five fields are joined in this order, then the secret, with no separators. For
        // example, tradeID T1, money 6, exData x and uid 42 give the MD5 of "T16x42", then
        // BUS_API, then API_SECRET. Under Java string concatenation a null tradeID, money or
        // exData enters as the text null. Reordering or changing the fields changes every
        // signature.
        order.signature = MD5Util.string2MD5(order.transactionNo + order.orderAmount + order.ext
                + order.partnerUserId + order.payResultNotifyUrl + HttpConstants.API_SECRET);
        // The subclass receives the signed order, the role info and the caller's listener
        // unchanged.
        pay(activity, order, playUserInfo, listener);
    }

    protected abstract void pay(Activity activity, SdkOrderInfo sdkOrderInfo, PlayUserInfo gameUserInfo, SdkPayListener onPayListener);

    public void submitExtraData(PlayUserInfo gameUserInfo) {
        // gameUserInfo must not be null, since its dataType is read for the log.
        Logger.i("ChannelSdk", "submitExtraData", String.valueOf(gameUserInfo.getDataType()));
    }

    protected abstract void exitApp(Activity activity, SdkExitAppListener sdkExitAppListener);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void handleIntent(Activity activity, Intent intent);

    public abstract void showFloating(Activity activity);

    public abstract void dismissFloating(Activity activity);

    public abstract void killApp(Activity activity);

    public abstract void requestPermission(int action, OnPermissionsListener onPermissionsListener);

    public abstract void requestStoragePermission(Activity activity, int requestCode, OnPermissionsListener permissionsListener);

    public abstract void cancelGameCountDownTimer();

    public abstract void startUserAuthentication(Activity activity, boolean fromPay, SdkAuthenticationListener listener);

    public abstract void setOnAuthenticationSuccessListener(SdkAuthenticationSuccessListener authenticationSuccessListener);

    public abstract void showDlgPrivacyAgreement(Activity activity, OnPrivacyAgreementListener onPrivacyPermissionListener);

    public abstract void gotoWelfareGift(Context context);

    public abstract void gotoWelfareActivity(Context context);

    public abstract void gotoSystemMsgActivity(Context context);

    public abstract void notifyUnderageLogoutOrKillApp(Activity activity);

    public abstract void setUnderageLogoutOrKillAppListener(SdkUnderageLogoutOrKillAppListener listener);

    public abstract void bindPhone(Activity activity);

    public abstract String getWelfareCardPayActivityName();

    public abstract void startCustomerServiceActivity(Context context, String category);

    public abstract void startHelpActivity(Context context, int initTab);

    public abstract void startActivityAndRebateActivity(Context context);
}
