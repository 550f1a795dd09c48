/*
 * pay4OLGame passes the caller's listener unchanged to the channel's pay, together with the signed
 * order.
 */
package com.garnorio.ccsdk;

public interface SdkPayListener {
    /**
     * @param status 200 paid, 201 failed, 202 user left payment, 203 cancelled, 204 failed
     */
    void onPayResult(int status, String tn, String money);
}
