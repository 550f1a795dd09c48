/*
 * A singleton, created when the class loads, that holds the Application. setApplication is
 * package-private, so only code in com.garnorio.ccpay.sdk can set it.
 */
package com.garnorio.ccpay.sdk;

import android.app.Application;

/**
 * Holds the Application that CCPaySdk.onCreate was given.
 */
public class SDK {
    private static final SDK INSTANCE = new SDK();
    private Application mApplication;

    public static SDK getInstance() {
        return INSTANCE;
    }

    void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }
}
