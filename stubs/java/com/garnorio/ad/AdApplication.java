/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a rewarded video "plays" at once,
 * with its callbacks posted on the main looper; without an attached application it fails.
 */
package com.garnorio.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdApplication {
    private static Context sApplication;

    public static void attachApplication(Context context) {
        sApplication = context;
    }

    /**
     * @param preload unused: the stand-in has nothing to preload
     */
    public static void loadRewardVideoAd(Activity activity, boolean preload, final OnAdRewardListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (sApplication == null) {
            main.post(listener::onAdFail);
            return;
        }
        main.post(listener::onAdLoadStart);
        main.post(listener::onAdShow);
        main.post(() -> {
            if (!listener.isAdCancel()) {
                listener.onAdReward();
            }
        });
        main.post(listener::onAdClose);
    }
}
