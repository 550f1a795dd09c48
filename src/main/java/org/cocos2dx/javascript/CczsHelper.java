/*
 * Connects the game's JavaScript to the CCPaySdk account and payment SDK and keeps all shared
 * state in static fields. onCreate registers the logout listener, starts the SDK and runs the
 * privacy check. After agreement and granted permissions, startInit runs an external hook, starts
 * crash reporting and reports QK_SendInit. Most static cc_ entry points post SDK work to the UI
 * thread, and results come back to the game only through onJavaMessageToGame on the GL thread.
 * Most lifecycle overrides forward the event to the SDK with the stored context cast to Activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccsdk.OnPermissionsListener;
import com.garnorio.ccsdk.OnPrivacyAgreementListener;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class CczsHelper extends SDKClass {
    private static CczsHelper mInstance;
    private static final String TAG = "CczsHelper";
    private static final String SHARED_PREFS_NAME = "game_preferences";
    private static final String PRIVACY_AGREEMENT_KEY = "privacy_agreement_accepted";
    /**
     * Set by both init and onCreate and cast to Activity or Cocos2dxActivity throughout, so it
     * must be the game activity, and the bridge methods need it set before they are called.
     */
    private static Context mContext;
    /**
     * Reset by init and set true only at the end of startInit, so it stays false while the privacy
     * dialog or permission request is pending, and also when startup ends the app instead.
     */
    private static Boolean isInitFinish = false; // SDK是否初始化完毕
    /**
     * Holds the last successful login. login uses it to answer a repeated request from memory, and
     * it is cleared on login failure and on an SDK logout.
     */
    private static SdkUser userInfo = null; // 当前用户信息
    /**
     * Filled with the user's uid on a successful login and sent as the role id in every report
     * other than type 1; it stays empty until then.
     */
    private static String role_id = ""; // 角色ID
    /**
     * Defaults used in reports until cc_submitData overrides them with roleName and roleLevel.
     */
    private static String role_name = "田园镇长"; // 角色名称
    private static int role_level = 2; // 角色等级
    /**
     * Optional hook run by startInit before crash reporting starts. It must be assigned before
     * startInit runs, which can happen inside onCreate itself when agreement was already stored.
     */
    public Runnable GravitySdkOnCreateCb = null;


    /**
     * 获取单实例
     */
    public static CczsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CczsHelper();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Stores the context without touching the SDK; onCreate starts the SDK and overwrites the
        // same static field.
        this.mContext = context;
        isInitFinish = false;
    }

    public void onCreate(Context context) {
        this.mContext = context;
        // Registered before SDK init so the logout listener is already in place when the SDK
        // starts.
        initNotifiers();
        Log.d(TAG, "开始初始化CCPaySdk");
        //SDK 初始化
        CCPaySdk.getInstance().init((Activity) mContext);
        //SDK onCreate 接口
        CCPaySdk.getInstance().onCreate((Activity) mContext);
        //检查隐私弹窗
        checkPrivacy();
    }

    /**
     * Decides the startup path: a stored agreement flag goes straight to startInit, otherwise the
     * SDK privacy dialog is shown. Agreeing there leads to the permission request, and refusing
     * ends the process. The flag is written only after permissions succeed, so agreeing and then
     * denying permissions shows the dialog again on the next launch.
     */
    private void checkPrivacy() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
        boolean isAgreed = sharedPreferences.getBoolean(PRIVACY_AGREEMENT_KEY, false);
        if (isAgreed) {
            Log.d(TAG, "已经同意过隐私协议，直接初始化SDK");
            startInit();
        } else {
            CCPaySdk.getInstance().showDlgPrivacyAgreement((Activity) mContext, new OnPrivacyAgreementListener() {
                @Override
                public void onAgree() {
                    Log.d(TAG, "玩家点击同意协议");
                    requestPermission(true);
                }

                @Override
                public void onDisagree() {
                    Log.d(TAG, "玩家点击拒绝协议");
                    exitApp();
                }
            });
        }

    }

    /**
     * @param autoLogin 是否登录
     */
    private void requestPermission(boolean autoLogin) {
        //申请权限
        CCPaySdk.getInstance().requestPermission(2000, new OnPermissionsListener() {

            @Override
            public void onSuccess(int i) {
                Log.d(TAG, "CCPaySdk 申请权限成功");
                // Agreement is persisted only here, once permissions are granted, before startup
                // continues. apply writes asynchronously, which is enough because startInit does
                // not read the flag.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                sharedPreferencesEditor.putBoolean(PRIVACY_AGREEMENT_KEY, true);
                sharedPreferencesEditor.apply();
                startInit();
            }

            @Override
            public void onFail(int i) {
                // Failing and cancelling both end the process, so the game never starts without
                // the permissions granted.
                Log.d(TAG, "CCPaySdk 申请权限失败");
                exitApp();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "CCPaySdk 申请权限取消");
                exitApp();
            }

            @Override
            public String getPermissionTip() {
                return null;
            }

            @Override
            public boolean onShowTipDialog() {
                return true;
            }
        });
    }

    /**
     * Runs once agreement is known, either directly from checkPrivacy or from the permission
     * callback. The hook and crash reporting run before the flag is set, so cc_isInitFinish turns
     * true only after both. QK_SendInit with data 0 then reports the finished startup to the game.
     */
    private void startInit() {
        Log.d(TAG, "开始初始化其他SDK");
        // 执行外部设置的初始化回调
        if(GravitySdkOnCreateCb!=null)GravitySdkOnCreateCb.run();
        //初始化Bugly
        BuglyHelper.getInstance().onCreate();
        //初始化成功
        isInitFinish = true;
        onJavaMessageToGame("QK_SendInit", "0");
    }

    /**
     * Finishes the activity and then kills the current process, so code after a call to it may
     * never run. It is used for refusals, permission failures and both exit paths.
     */
    private static void exitApp() {
        ((Activity) mContext).finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each of these lifecycle hooks calls the SDKClass version first and then passes the stored
     * activity to the matching CCPaySdk call.
     */
    @Override
    public void onStart() {
        super.onStart();
        //SDK onStart 接口
        CCPaySdk.getInstance().onStart((Activity) mContext);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        //SDK onRestart 接口
        CCPaySdk.getInstance().onRestart((Activity) mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        //SDK onPause 接口
        CCPaySdk.getInstance().onPause((Activity) mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        //SDK onResume 接口
        CCPaySdk.getInstance().onResume((Activity) mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        //SDK onStop 接口
        CCPaySdk.getInstance().onStop((Activity) mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //SDK onDestroy 接口
        CCPaySdk.getInstance().onDestroy((Activity) mContext);
    }

    /**
     * 将新的Intent交给SDK处理
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CCPaySdk.getInstance().handleIntent((Activity) mContext, intent);
    }

    /**
     * Empty override, so this helper neither calls the base version nor passes back presses to the
     * SDK.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * onActivityResult 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CCPaySdk.getInstance().onActivityResult((Activity) mContext, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCPaySdk.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * onRequestPermissionsResult 回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Not an override here; it forwards the permission results straight to the SDK without
        // calling any base version.
        CCPaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When the SDK reports a session and userInfo is still set, the SDK login is skipped and code
     * 0 is sent at once with the cached uid and token. Otherwise the SDK login opens and
     * QK_SendLogin carries code 0, -1 on failure or -2 on cancel. Only the reply from a fresh
     * login carries the Auth field.
     */
    private static void login() {
        //上报
        if (CCPaySdk.getInstance().isLogin() && userInfo != null) {
            Log.d(TAG, "已登录,请不要重复登录~");
            try {
                JSONObject jo = new JSONObject();
                jo.put("Code", 0);
                jo.put("UserID", userInfo.uid);
                jo.put("Token", userInfo.token);
                onJavaMessageToGame("QK_SendLogin", jo.toString());
            } catch (Exception e) {
                // A JSON error is rethrown as RuntimeException, so no reply is sent to the game in
                // that case.
                throw new RuntimeException(e);
            }
            return;
        }

        Log.d(TAG, "开始调用登录接口");
        CCPaySdk.getInstance().login((Activity) mContext, true, new SdkLoginListener() {
            @Override
            public void onLoginSuccess(SdkUser user) {
                Log.d(TAG, "登录成功\n" +
                        "uid:" + user.uid + "\n" +
                        "userName:" + user.userName + "\n" +
                        "是否实名:" + user.isAuthenticated() + "\n" +
                        "出生日期:" + user.getBirthday());
                CCPaySdk.getInstance().onResume((Activity) mContext);
                //上报
                try {
                    // Caches the user so a repeated login can answer from memory, and reuses the
                    // uid as the role id for later reports.
                    userInfo = user;
                    role_id = userInfo.uid;
                    JSONObject jo = new JSONObject();
                    jo.put("Code", 0);
                    jo.put("UserID", userInfo.uid);
                    jo.put("Token", userInfo.token);
                    jo.put("Auth", user.isAuthenticated());
                    onJavaMessageToGame("QK_SendLogin", jo.toString());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onLoginFail(String msg) {
                Log.d(TAG, "登录失败~");
                ToastUtils.showLongToast((Activity) mContext, "登录失败~");
                //上报
                try {
                    // Clearing the cache sends the next login through the SDK again, even if the
                    // SDK still reports a session.
                    userInfo = null;
                    JSONObject jo = new JSONObject();
                    jo.put("Code", -1);
                    onJavaMessageToGame("QK_SendLogin", jo.toString());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onLoginCancel() {
                Log.d(TAG, "登录取消~");
                //上报
                try {
                    // A cancel leaves userInfo as it was.
                    JSONObject jo = new JSONObject();
                    jo.put("Code", -2);
                    onJavaMessageToGame("QK_SendLogin", jo.toString());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Logs out through the SDK and then reports a type 5 record with the current role data.
     * userInfo is cleared only when the SDK's logout listener fires.
     */
    private static void logout() {
        Log.d(TAG, "开始调用注销接口");
        //注销接口调用
        CCPaySdk.getInstance().logout((Activity) mContext);
        //用户数据上报
        CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(5));
    }

    /**
     * With force true, the SDK and the process are ended at once. Otherwise CCPaySdk.exitApp is
     * asked first, and the process ends only if its listener's onExitApp is called. The log lines
     * after exitApp may never print, because the process is already being killed.
     */
    private static void exit(Boolean force) {
        Log.d(TAG, "开始调用退出接口");
        //退出SDK以及app接口调用
        if (force) {
            Log.d(TAG, "强制退出SDK成功");
            CCPaySdk.getInstance().killApp((Activity) mContext);
            exitApp();
            Log.d(TAG, "强制退出APP成功");
        } else {
            CCPaySdk.getInstance().exitApp((Activity) mContext, true, new SdkExitAppListener() {
                @Override
                public void onExitApp() {
                    CCPaySdk.getInstance().killApp((Activity) mContext);
                    Log.d(TAG, "退出SDK成功");
                    exitApp();
                    Log.d(TAG, "退出APP成功");
                }
            });
        }
    }

    /**
     * Builds the report record. Every type gets server 1 and the fixed server name. Role data is
     * added only when the type is not 1. Type 2 adds a creation time and type 4 a level-up time,
     * both in Unix seconds. For example, type 4 gives the role id, level and name from the static
     * fields, plus money 100, gender 1, vip 2 and the current seconds.
     */
    public static PlayUserInfo getPlayUserInfo(int type) {
        PlayUserInfo info = new PlayUserInfo();

        //数据上报类型
        info.setDataType(type);
        //服务器id
        info.setServerID(1);
        //服务器名称
        info.setServerName("田园小镇");
        if (1 != type) {
            //角色拥有的货币数量
            info.setMoneyNum(100L);
            //角色性别
            info.setRoleGender(1);
            //# 会员等级
            info.setVip("2");
            //角色id
            info.setRoleID(role_id);
            //角色等级
            info.setRoleLevel(role_level);
            //角色名
            info.setRoleName(role_name);
            //创建时间
            if (2 == type) {
                info.setRoleCreateTime(System.currentTimeMillis() / 1000);
            }
            if (4 == type) {
                info.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
            }
        }
        return info;
    }

    /**
     * Registers the SDK logout listener, which clears the cached user and sends QK_SendLogout with
     * data 0; onCreate calls it before SDK init.
     */
    private void initNotifiers() {
        CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
            @Override
            public void onLoginOut() {
                Log.d(TAG, "账号已退出~");
                userInfo = null;
                onJavaMessageToGame("QK_SendLogout", "0");
            }
        });
    }

    /**
     * 登录.
     */
    public static void cc_login() {
        ((Cocos2dxActivity) mContext).runOnUiThread(() -> {
            // Posted to the UI thread; the result reaches the game later through
            // onJavaMessageToGame, not as a return value.
            login();
        });

    }

    /**
     * 注销账号.
     */
    public static void cc_logout() {
        ((Cocos2dxActivity) mContext).runOnUiThread(() -> {
            logout();
        });
    }

    /**
     * 退出.
     */
    public static void cc_exit() {
        ((Cocos2dxActivity) mContext).runOnUiThread(() -> {
            exit(false);
        });
    }

    /**
     * 强制退出.
     */
    public static void cc_forceExit() {
        ((Cocos2dxActivity) mContext).runOnUiThread(() -> {
            exit(true);
        });
    }

    /**
     * Fixed answers: 0 for parent channel and channel, and an empty sub channel.
     */
    public static synchronized int cc_getParentChannel() {
        return 0;
    }

    public static synchronized int cc_getChannel() {
        return 0;
    }

    public static synchronized String cc_getSubChannel() {
        return "";
    }

    /**
     * Reads the flag set at the end of startInit; it is false until the whole startup path has
     * run.
     */
    public static synchronized boolean cc_isInitFinish() {
        return isInitFinish;
    }

    /**
     * 支付.
     */
    public static void cc_pay(String jsonString) {
        // Reads orderId, price, payId and name from the JSON. A missing order id falls back to the
        // current time in milliseconds and a missing price to 0. The price becomes text through
        // Double.toString, so a price of 6 is sent as 6.0. Without a logged-in SDK session, only a
        // toast is shown and the game gets no message.
        Log.d(TAG, "开始调用支付接口");
        ((Cocos2dxActivity) mContext).runOnUiThread(() -> {
            try {
                Log.d(TAG, "接收支付参数成功：" + jsonString);
                //登录状态
                if (!CCPaySdk.getInstance().isLogin()) {
                    ToastUtils.showLongToast((Activity) mContext, "请登录后操作~");
                    return;
                }

                JSONObject ob = new JSONObject(jsonString);
                String TradeID = ob.optString("orderId", String.valueOf(System.currentTimeMillis()));
                String Money = Double.valueOf(ob.optDouble("price", 0)).toString();
                String shopId = ob.optString("payId", ""); // 商品id
                String shopName = ob.optString("name", ""); // 商品名
                // The product id travels as pass-through data in the form payId= followed by the
                // id.
                String ExData = "payId=" + shopId;
                String GoodsID = ""; // 商品ID
                Log.d(TAG, "GoodsID: " + GoodsID);
                Log.d(TAG, "Amount: " + shopName);

                // Type 4 role data is attached to the order, which stamps a level-up time with the
                // current seconds.
                PlayUserInfo playUserInfo = getPlayUserInfo(4);

                /*
                 * activity 上下文
                 * TradeID 游戏订单号
                 * GoodsID 商品id  目前不传
                 * GoodsName 游戏商品名称
                 * Money 金额
                 * ExData 透传参数
                 * playUserInfo 用户信息
                 * payListener 支付回调
                 */
                CCPaySdk.getInstance().pay4OLGame((Activity) mContext, TradeID, GoodsID, shopName,
                        Money, ExData, playUserInfo, new SdkPayListener() {
                            @Override
                            public void onPayResult(int status, String tn, String money) {
                                String msg = "";
                                // Status 200 reports success, 203 cancel, and 201, 202 and 204 all
                                // report failure. Any other status is only logged, and the game
                                // gets no message. Each message carries the game's TradeID, not
                                // the SDK's tn.
                                switch (status) {
                                    case 200:
                                        msg = "支付成功\n";
                                        onJavaMessageToGame("QK_SendPaySuccess", TradeID);
                                        break;
                                    case 201:
                                        msg = "支付失败\n";
                                        onJavaMessageToGame("QK_SendPayFailed", TradeID);
                                        break;
                                    case 202:
                                        //按购买失败处理
                                        msg = "";
                                        onJavaMessageToGame("QK_SendPayFailed", TradeID);
                                        break;
                                    case 203:
                                        msg = "支付取消\n";
                                        onJavaMessageToGame("QK_SendPayCancel", TradeID);
                                        break;
                                    case 204:
                                        //按购买失败处理
                                        msg = "";
                                        onJavaMessageToGame("QK_SendPayFailed", TradeID);
                                        break;
                                }
                                Log.d(TAG, msg + "status:" + status + "\ntn:" + tn + "\nmoney:" + money);
                            }
                        });

            } catch (JSONException e) {
                // An invalid JSON string fails before any SDK call and is rethrown on the UI
                // thread, so the game gets no reply.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * 提交数据.
     */
    public static void cc_submitData(String jsonString) {
        // Updates the cached role name and level when they are present, keeping the old values
        // otherwise, then reports with the given type, or 4 when it is missing. For example,
        // {"type":2} reports a type 2 record with a creation time and unchanged role data.
        Log.d(TAG, "开始调用提交数据接口");
        ((Cocos2dxActivity) mContext).runOnUiThread(() -> {
            try {
                Log.d(TAG, "接收提交数据参数成功：" + jsonString);
                JSONObject ob = new JSONObject(jsonString);
                int type = ob.optInt("type", 4);
                role_name = ob.optString("roleName", role_name);
                role_level = ob.optInt("roleLevel", role_level);
                //用户数据上报
                CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(type));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * 发送信息给游戏.
     *
     * @param tag
     * @param data
     */
    public static void onJavaMessageToGame(final String tag, final String data) {
        ((Cocos2dxActivity) mContext).runOnGLThread(() -> {
            Log.i(TAG, "onJavaMessageToGame,tag:" + tag + " data:" + data);
            // Evaluated on the GL thread and calls cc.CczsHelper.onMessage only if that object
            // exists. Data is often a JSON string such as {"Code":0,...}, and its double quotes
            // need no escaping inside the single-quoted JS argument.
            Cocos2dxJavascriptJavaBridge.evalString("if(cc.CczsHelper)cc.CczsHelper.onMessage('" + escapeJs(tag) + "','" + escapeJs(data) + "')");
        });
    }

    // 转义后放入JS单引号字符串
    private static String escapeJs(String s) {
        // Same order as the ad helper: backslashes first, then single quotes, so an added escape
        // is not doubled.
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
