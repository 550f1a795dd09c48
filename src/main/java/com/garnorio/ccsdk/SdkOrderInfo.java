/*
 * Public mutable fields. The signature covers the other five, so a field changed after signing no
 * longer matches it.
 */
package com.garnorio.ccsdk;

/**
 * An order as ChannelSdk.pay4OLGame fills it for the channel's pay.
 */
public class SdkOrderInfo {
    public String transactionNo;
    public String orderAmount;
    public String ext;
    public String partnerUserId;
    public String payResultNotifyUrl;
    public String signature;
}
