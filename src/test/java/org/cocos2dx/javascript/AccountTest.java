/*
 * Drives CczsHelper's account bridge through its static cc_ methods: sign-in, sign-out, pay, role
 * data, exit and channel values. Each step calls a method, then runs idle() so the events
 * UCGameSdk posts on the main looper reach their receivers. Only after that does it read the JS
 * lines and log lines that resulted.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.garnorio.ccpay.sdk.CCPaySdk;

import cn.uc.gamesdk.UCGameSdk;

import java.security.Permission;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    /**
     * Pay request: A1 must come back in QK_SendPayFailed, price 6 must reach UC as amount=6.0, and
     * the payId must arrive inside callbackInfo.
     */
    private static final String PAY = "{\"orderId\":\"A1\",\"price\":6,\"payId\":\"gold_10\",\"name\":\"Gold\"}";

    /** Each test starts launched and signed out: the pay SDK's state lives as long as the process. */
    @Before
    public void launchSignedOut() {
        launch();
        // Signs out whatever a previous test signed in. Idling runs the logout events, and
        // clearing the log then drops their lines, so each test reads only its own.
        CczsHelper.cc_logout();
        idle();
        ShadowLog.clear();
    }

    /**
     * Needs at least one JS line, or get(-1) throws. The JSON sits after the first "','" (three
     * characters) and before the closing "')", so ...onMessage('QK_SendLogin','{"Code":0}') yields
     * {"Code":0}.
     */
    private static JSONObject lastLogin() throws Exception {
        List<String> lines = js();
        String last = lines.get(lines.size() - 1);
        assertTrue(last, last.startsWith("if(cc.CczsHelper)cc.CczsHelper.onMessage('QK_SendLogin','"));
        return new JSONObject(last.substring(last.indexOf("','") + 3, last.length() - 2));
    }

    /**
     * Lets the login test show that two cc_login calls reached the channel login only once.
     */
    private static long count(String tag, String prefix) {
        return logs(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }

    /**
     * The second login keeps the UserID, leaves out Auth and adds no channel login log line, so it
     * is answered without the channel.
     */
    @Test
    public void loginSignsInThroughTheChannel_secondLoginAnswersFromTheCachedUser() throws Exception {
        CczsHelper.cc_login();
        idle();
        JSONObject first = lastLogin();
        assertEquals(0, first.getInt("Code"));
        assertEquals(first.getString("UserID"), first.getString("Token"));
        assertFalse(first.getBoolean("Auth"));
        assertTrue(CCPaySdk.getInstance().isLogin());

        CczsHelper.cc_login();
        idle();
        JSONObject second = lastLogin();
        assertEquals(first.getString("UserID"), second.getString("UserID"));
        assertFalse(second.has("Auth"));
        assertEquals(1, count("CCPay", "CCPaySdk_NineGame login"));
    }

    @Test
    public void failedLoginGivesCodeMinusOneAndAToast() throws Exception {
        // Only the next UC login posts event 5 instead of 4; the flag resets itself.
        UCGameSdk.defaultSdk().failNextLogin();
        CczsHelper.cc_login();
        idle();
        assertEquals(-1, lastLogin().getInt("Code"));
        assertEquals("登录失败~", ShadowToast.getTextOfLatestToast());
        assertFalse(CCPaySdk.getInstance().isLogin());
    }

    /**
     * The login after logout is a fresh sign-in: Auth is back and the UserID differs. The type 5
     * report is logged under CCPay, but no submitRoleData reaches UCGameSdk.
     */
    @Test
    public void logoutClearsTheUserAndSubmitsType5_loginThenSignsInAgain() throws Exception {
        CczsHelper.cc_login();
        idle();
        String uid = lastLogin().getString("UserID");
        CczsHelper.cc_logout();
        idle();
        assertTrue(js().contains(toGame("QK_SendLogout", "0")));
        assertFalse(CCPaySdk.getInstance().isLogin());
        assertTrue(logs("CCPay").contains("ChannelSdk submitExtraData 5"));
        assertEquals(0, count("UCGameSdk", "submitRoleData"));

        CczsHelper.cc_login();
        idle();
        assertTrue(lastLogin().has("Auth"));
        assertNotEquals(uid, lastLogin().getString("UserID"));
    }

    /**
     * The UC pay call posts the created order and then event 8. A signed-in pay therefore ends in
     * QK_SendPayFailed carrying the game's own orderId.
     */
    @Test
    public void paySignedOutOnlyToasts_signedInEndsUnpaidWithTheTradeId() throws Exception {
        CczsHelper.cc_pay(PAY);
        idle();
        assertEquals("请登录后操作~", ShadowToast.getTextOfLatestToast());
        assertTrue(js().isEmpty());

        CczsHelper.cc_login();
        idle();
        String uid = lastLogin().getString("UserID");
        CczsHelper.cc_pay(PAY);
        idle();
        assertTrue(js().contains(toGame("QK_SendPayFailed", "A1")));
        String pay = logs("UCGameSdk").stream().filter(m -> m.startsWith("pay ")).findFirst().get();
        assertTrue(pay, pay.contains("amount=6.0") && pay.contains("accountId=" + uid)
                && pay.contains("callbackInfo=payId=gold_10") && pay.contains("signType=MD5"));

        // Without an orderId the bridge sends a number lying between the two clock readings, which
        // makes it a current millisecond time. A line the regex doesn't match comes back whole
        // from replaceAll, and parseLong then fails on it.
        long before = System.currentTimeMillis();
        CczsHelper.cc_pay("{\"price\":1}");
        idle();
        String last = js().get(js().size() - 1);
        long tradeId = Long.parseLong(last.replaceAll(".*'QK_SendPayFailed','(\\d+)'\\)", "$1"));
        assertTrue(tradeId >= before && tradeId <= System.currentTimeMillis());
    }

    /**
     * Trace: type 3 sends Bob, level 7, roleCTime=0. Type 1 only stores the name Ann. Type 2 then
     * sends Ann with level 7 still kept, so exactly two lines reach UC.
     */
    @Test
    public void submitDataKeepsTheRoleAndSendsOnlyTypes2To4() {
        CczsHelper.cc_submitData("{\"type\":3,\"roleName\":\"Bob\",\"roleLevel\":7}");
        CczsHelper.cc_submitData("{\"type\":1,\"roleName\":\"Ann\"}");
        CczsHelper.cc_submitData("{\"type\":2}");
        idle();
        List<String> sent = logs("UCGameSdk");
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("roleName=Bob") && sent.get(0).contains("roleLevel=7")
                && sent.get(0).contains("roleCTime=0") && sent.get(0).contains("zoneId=1"));
        assertTrue(sent.get(1), sent.get(1).contains("roleName=Ann") && sent.get(1).contains("roleLevel=7")
                && !sent.get(1).contains("roleCTime=0"));
    }

    /**
     * The SecurityManager turns System.exit into a SecurityException reading "exit <status>"
     * instead of ending the JVM. The empty checkPermission allows every other check, including the
     * restore in finally.
     */
    @Test
    public void exitAfterTheSdkCallbackAndForceExitEndTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // cc_exit returns normally. The exit comes while idle() runs the posted UC exit event,
            // whereas cc_forceExit exits inside the call itself.
            CczsHelper.cc_exit();
            assertEquals("exit 0", assertThrows(SecurityException.class, AppTestBase::idle).getMessage());
            assertTrue(logs("CCPay").contains("CCPaySdk_NineGame SDK退出"));
            assertEquals("exit 0", assertThrows(SecurityException.class, CczsHelper::cc_forceExit).getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void channelValuesAreFixed() {
        assertEquals(0, CczsHelper.cc_getParentChannel());
        assertEquals(0, CczsHelper.cc_getChannel());
        assertEquals("", CczsHelper.cc_getSubChannel());
    }
}
