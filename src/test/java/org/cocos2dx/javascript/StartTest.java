/*
 * The first launch shows the privacy dialog, stores acceptance in game_preferences and sends
 * QK_SendInit 0. A second launch in the same test finds the stored flag and skips the dialog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchAgreesAndInits_secondLaunchSkipsTheAgreement() {
        Context app = launch().getApplicationContext();
        assertTrue(js().contains(toGame("QK_SendInit", "0")));
        assertTrue(CczsHelper.cc_isInitFinish());
        assertTrue(logs("CCPay").contains("CCPaySdk_NineGame showDlgPrivacyAgreement"));
        assertTrue(app.getSharedPreferences("game_preferences", Context.MODE_PRIVATE)
                .getBoolean("privacy_agreement_accepted", false));

        // Clearing the log makes the count cover only the second launch, which must send exactly
        // one QK_SendInit.
        ShadowLog.clear();
        launch();
        assertEquals(1, js().stream().filter(toGame("QK_SendInit", "0")::equals).count());
        assertTrue(CczsHelper.cc_isInitFinish());
        assertFalse(logs("CCPay").contains("CCPaySdk_NineGame showDlgPrivacyAgreement"));
    }
}
