/*
 * uid becomes the order's partnerUserId in ChannelSdk.pay4OLGame; the two private fields have
 * getters but no setters here.
 */
package com.garnorio.ccsdk;

/**
 * The signed-in user as a channel reports it. A channel that has no real-name data leaves the
 * authentication flag false and the birthday empty.
 */
public class SdkUser {
    public String uid;
    public String token;
    public String userName;
    private boolean authenticated;
    private String birthday = "";

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getBirthday() {
        return birthday;
    }
}
