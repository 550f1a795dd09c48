/*
 * Checks the smaller bridges after a launch: the rewarded-video helper's JS messages,
 * DeviceHelper's clipboard and device values, QQHelper's group-join intent and result, and the
 * Bugly setup as read back from CrashReport.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garnorio.ad.AdApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelpersTest extends AppTestBase {

    /**
     * Like toGame, but for CczsAdHelper and with no data.
     */
    private static String toAd(String tag) {
        return "if(cc.CczsAdHelper)cc.CczsAdHelper.onMessage('" + tag + "','')";
    }

    @Test
    public void rewardedVideoReportsEachStepInOrder() {
        launch();
        CczsAdHelper.cc_showAd();
        idle();
        // AdApplication posts load start, show, reward and close in that order. subList(1) skips
        // the one JS line the launch itself sent.
        assertEquals(Arrays.asList(toAd("RewardedVideoLoaded"), toAd("RewardedVideoPlayStart"),
                toAd("RewardedVideoReward"), toAd("RewardedVideoClose")), js().subList(1, js().size()));
    }

    @Test
    public void adFailsWithoutTheAdSdk_andOnlyLogsWithoutAnActivity() {
        launch();
        // With no attached application, AdApplication posts only onAdFail, which must reach the
        // game as RewardedVideoPlayFail.
        AdApplication.attachApplication(null);
        CczsAdHelper.cc_showAd();
        idle();
        assertEquals(toAd("RewardedVideoPlayFail"), js().get(js().size() - 1));

        int sent = js().size();
        // Called with null, the helper has no activity, so cc_showAd sends no JS and only logs.
        CczsAdHelper.getInstance().onCreate(null);
        CczsAdHelper.cc_showAd();
        idle();
        assertEquals(sent, js().size());
        assertTrue(logs("CczsAdHelper").contains("CczsAdHelper 未初始化activity"));
    }

    @Test
    public void deviceHelperCopiesAndReportsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        DeviceHelper.cc_copyText("invite code");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JSONObject info = new JSONObject(DeviceHelper.cc_getDeviceInfo());
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Locale.getDefault().getLanguage(), info.getString("language"));
        assertEquals("1", info.getString("netType"));
        assertEquals(DEVICE_ID, DeviceHelper.cc_getDeviceId());
        // Robolectric grants no runtime permission unless a test grants it.
        assertFalse(DeviceHelper.cc_hasPermission("android.permission.CAMERA"));
        assertEquals("", DeviceHelper.cc_getExternalStorageRoot());
    }

    @Test
    public void joinQQGroupStartsTheGroupPage_orReportsMinusOne() {
        AppActivity activity = launch();
        assertTrue(QQHelper.joinQQGroup("KEY42"));
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // %26k%3DKEY42 is the URL-encoded "&k=KEY42", so the key ends the group page's address.
        assertTrue(started.getDataString().endsWith("%26k%3DKEY42"));
        assertTrue(js().contains("if(cc.QQHelper)cc.QQHelper.onMessage('onJoinQQGroupResult','0')"));

        // With checkActivities on, Robolectric throws when no activity resolves the intent, so the
        // second join must report -1.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        QQHelper.joinQQGroup("KEY42");
        idle();
        assertTrue(js().contains("if(cc.QQHelper)cc.QQHelper.onMessage('onJoinQQGroupResult','-1')"));
    }

    @Test
    public void buglyIsSetUpAtInitWithItsStrategy() {
        launch();
        // These values are the strategy the app hands to Bugly at init, and the device id is the
        // one launch() set.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("app", CrashReport.getAppChannel());
        assertEquals("1.0.1", CrashReport.getAppVer());
        assertEquals(DEVICE_ID, CrashReport.getDeviceID(RuntimeEnvironment.getApplication()));
        assertTrue(CczsHelper.cc_isInitFinish());
    }
}
