/*
 * Stand-in for the 9Game/UC game SDK (its sign-in and billing service can't be had here). Each
 * call answers with the SDK's events, posted on the main looper to every registered receiver:
 * init 1, login 4 with a fresh sid (5 when a test asked the next login to fail), logout 13,
 * pay 7 with the created order and then 8, the user left payment unpaid, exit 15.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    private final Set<SDKEventReceiver> mReceivers = new CopyOnWriteArraySet<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mInited;
    private boolean mFailNextLogin;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    /**
     * For tests: the next login fails with event 5.
     */
    public void failNextLogin() {
        mFailNextLogin = true;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        Log.i(TAG, "initSdk " + params);
        mInited = true;
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity);
        if (mFailNextLogin) {
            mFailNextLogin = false;
            post(5, "login failed");
        } else {
            post(4, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkReady(activity);
        post(13, null);
    }

    public void pay(Activity activity, SDKParams params)
            throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        checkReady(activity);
        Object orderId = params.get("cpOrderId");
        Object amount = params.get("amount");
        if (orderId == null || amount == null) {
            throw new IllegalArgumentException("cpOrderId and amount are required");
        }
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString().replace("-", ""),
                Float.parseFloat(amount.toString()));
        Log.i(TAG, "pay " + params);
        post(7, order);
        post(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params)
            throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        checkReady(activity);
        // Only logs here, while the real UC SDK sends the role data to its service.
        Log.i(TAG, "submitRoleData " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkReady(activity);
        post(15, null);
    }

    private static void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void checkReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!mInited) {
            throw new AliNotInitException("initSdk has not run");
        }
    }

    /**
     * Delivers the event to each receiver method marked with its number, private ones too.
     */
    private void post(final int event, final Object data) {
        mMain.post(() -> {
            for (SDKEventReceiver receiver : mReceivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        if (method.getParameterCount() == 0) {
                            method.invoke(receiver);
                        } else {
                            method.invoke(receiver, data);
                        }
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
