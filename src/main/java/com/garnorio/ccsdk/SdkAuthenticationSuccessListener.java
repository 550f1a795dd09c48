/*
 * Declares no methods; ChannelSdk.setOnAuthenticationSuccessListener takes it as its listener.
 */
package com.garnorio.ccsdk;

public interface SdkAuthenticationSuccessListener {
}
