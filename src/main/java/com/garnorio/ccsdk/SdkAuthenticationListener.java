/*
 * Declares no methods; ChannelSdk.startUserAuthentication takes it as its listener.
 */
package com.garnorio.ccsdk;

public interface SdkAuthenticationListener {
}
