/*
 * Queues work on the main looper; even a call made on the main thread runs the runnable later,
 * never inline.
 */
package com.garnorio.ccpay.utils;

import android.os.Handler;
import android.os.Looper;

public class AsyncRun {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the runnable to the main thread.
     */
    public static void run(Runnable runnable) {
        MAIN.post(runnable);
    }
}
