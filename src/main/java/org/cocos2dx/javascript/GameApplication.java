/*
 * Forwards the application lifecycle to the payment SDK singleton and starts an ad helper at
 * launch. onCreate initializes the payment SDK before enabling its device-identifier and MAC
 * collection, then initializes the ad helper. The other overrides call the superclass first and
 * then pass the same event to the payment SDK.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.garnorio.ccpay.config.CCPayCollectionControl;
import com.garnorio.ccpay.sdk.CCPaySdk;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CCPaySdk.getInstance().onCreate(this);
        // 允许cc支付sdk采集imei/imsi及mac地址信息
        CCPayCollectionControl.setCollectionImeiAndImsiEnable(true);
        CCPayCollectionControl.setCollectionMacEnable(true);
        CczsAdHelper.getInstance().initSdk(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls this before onCreate, so the payment SDK gets the base context before its
        // own onCreate runs.
        CCPaySdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCPaySdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CCPaySdk.getInstance().onTerminate();
    }
}
