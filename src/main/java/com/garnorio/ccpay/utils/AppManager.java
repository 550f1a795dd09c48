/*
 * Lets callers skip work for an activity that is going away. Any context that is not an Activity,
 * such as the Application, counts as not finishing.
 */
package com.garnorio.ccpay.utils;

import android.app.Activity;
import android.content.Context;

public class AppManager {
    /**
     * @return true when the context is an Activity that is finishing or destroyed
     */
    public static boolean isActivityFinish(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
