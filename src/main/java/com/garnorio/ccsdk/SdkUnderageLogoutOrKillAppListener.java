/*
 * Declares no methods; ChannelSdk.setUnderageLogoutOrKillAppListener takes it.
 */
package com.garnorio.ccsdk;

public interface SdkUnderageLogoutOrKillAppListener {
}
