/*
 * Logs under the one tag CCPay. For example, i("ChannelSdk", "init", "x") writes "ChannelSdk init
 * x", and a null part shows as null.
 */
package com.garnorio.ccpay.utils;

import android.util.Log;

/**
 * The pay SDK's log: the parts of a message are joined with spaces.
 */
public class Logger {
    private static final String TAG = "CCPay";

    public static void i(String... msg) {
        Log.i(TAG, String.join(" ", msg));
    }

    public static void v(String... msg) {
        Log.v(TAG, String.join(" ", msg));
    }
}
