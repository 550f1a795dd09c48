/*
 * The Cocos2d-x entry activity. In onCreate it sets up the game's helpers, then passes each
 * lifecycle, intent, result, permission and configuration event to CczsHelper's singleton. Each
 * event is passed on after the framework has handled it, except back presses.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: inits the helpers with itself and forwards its lifecycle to CczsHelper.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so the Cocos2d-x activity is set up before the helpers receive this
        // activity.
        super.onCreate(savedInstanceState);
        CczsHelper.getInstance().init(this);
        DeviceHelper.getInstance().init(this);
        // A new QQHelper is created on each onCreate and is not kept here.
        new QQHelper().init(this);
        // CczsHelper.onCreate may finish init at once, which starts Bugly: it comes last.
        BuglyHelper.getInstance().init(this);
        CczsAdHelper.getInstance().onCreate(this);
        CczsHelper.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CczsHelper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CczsHelper.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CczsHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CczsHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CczsHelper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CczsHelper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the launching intent; the helper
        // receives the new intent directly.
        CczsHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CczsHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CczsHelper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The helper sees the press before super.onBackPressed, whose default handling finishes
        // the activity.
        CczsHelper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CczsHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
