/*
 * Every hook is empty, so a helper overrides only the events it needs. init keeps the context in a
 * private field with no getter, so subclasses cannot read it from here.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of the helpers that AppActivity inits and forwards its lifecycle to.
 */
public class SDKClass {
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
