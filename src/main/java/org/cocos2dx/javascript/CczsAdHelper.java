/*
 * Bridges a rewarded-video ad library to the game's JavaScript. onCreate keeps the activity, and
 * initSdk only attaches AdApplication to a context. cc_showAd asks AdApplication to load a
 * rewarded video. Each listener callback is turned into a fixed tag string and forwarded through
 * onJavaMessageToGame. That method runs on the GL thread and calls cc.CczsAdHelper.onMessage only
 * if that JS object exists.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnorio.ad.AdApplication;
import com.garnorio.ad.OnAdRewardListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CczsAdHelper {
    private static CczsAdHelper mInstance;
    /**
     * Static and shared by every caller; it is cast to Cocos2dxActivity when messages are posted,
     * so onCreate must receive the game's Cocos2dxActivity.
     */
    private static Activity mActivity;
    private static final String TAG = "CczsAdHelper";

    /**
     * These tag strings are the first argument of the JS onMessage call, so the game script must
     * compare against exactly these values.
     */
    private static String RewardedVideoReward = "RewardedVideoReward"; //奖励验证 成功后回调
    private static String RewardedVideoLoaded = "RewardedVideoLoaded"; //广告播放开始
    private static String RewardedVideoPlayFail = "RewardedVideoPlayFail"; //广告播放失败 视频播放过程中出错
    private static String RewardedVideoClose = "RewardedVideoClose"; //广告播放关闭
    private static String RewardedVideoPlayStart = "RewardedVideoPlayStart"; //广告展示
    /**
     * 获取单实例
     */
    public static CczsAdHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CczsAdHelper();
        }
        return mInstance;
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void initSdk(Context context) {
        AdApplication.attachApplication(context);
    }

    /**
     * 加载并播放激励视频广告.
     */
    public static void cc_showAd() {
        // Without a stored activity there is nothing to load the ad on, so the request is dropped
        // after a log line and the game receives no message at all.
        if (mActivity == null) {
            Log.d(TAG, "CczsAdHelper 未初始化activity");
            return;
        }
        Log.d(TAG, "RewardedVideoLoaded. loadRewardVideoAd.");
        AdApplication.loadRewardVideoAd(mActivity, false, new OnAdRewardListener() {
            @Override
            public void onAdLoadStart() {
                Log.d(TAG, "RewardedVideoLoaded. 视频开始播放.");
                onJavaMessageToGame(RewardedVideoLoaded,"");
            }

            @Override
            public void onAdReward() {
                Log.d(TAG, "RewardedVideoReward. 视频播放完成.");
                onJavaMessageToGame(RewardedVideoReward,"");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "RewardedVideoClose. 视频关闭.");
                onJavaMessageToGame(RewardedVideoClose,"");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "RewardedVideoPlayStart. 视频展示.");
                onJavaMessageToGame(RewardedVideoPlayStart,"");
            }

            @Override
            public void onAdFail() {
                Log.d(TAG, "RewardedVideoPlayFail. 视频播放失败.");
                onJavaMessageToGame(RewardedVideoPlayFail,"");
            }

            @Override
            public boolean isAdCancel() {
                return false;
            }
        });
    }

    /**
     * 发送信息给游戏.
     * @param tag
     * @param data
     */
    public static void onJavaMessageToGame(final String tag, final String data) {
        ((Cocos2dxActivity) mActivity).runOnGLThread(() -> {
            Log.i(TAG, "onJavaMessageToGame,tag:" + tag + " data:" + data);
            // The JS bridge is called from the GL thread, and the if guard keeps the evaluation
            // from failing when cc.CczsAdHelper is not defined. Every callback sends an empty data
            // string.
            Cocos2dxJavascriptJavaBridge.evalString("if(cc.CczsAdHelper)cc.CczsAdHelper.onMessage('" + escapeJs(tag) + "','" + escapeJs(data) + "')");
        });
    }

    // 转义后放入JS单引号字符串
    private static String escapeJs(String s) {
        // Doubles backslashes first and then escapes single quotes, so it's becomes it\'s inside
        // the quoted argument; reversing the order would double the backslash added for the quote.
        // A null input returns null, which the concatenation writes as the text null.
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
    }

}
