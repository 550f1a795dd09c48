/*
 * ChannelSdk.login wraps the caller's instance, so results pass through the channel's hooks first.
 */
package com.garnorio.ccsdk;

public interface SdkLoginListener {
    void onLoginSuccess(SdkUser user);

    void onLoginFail(String msg);

    void onLoginCancel();
}
