/*
 * Two process-wide switches that MachineInfoUtil.getClientHeader reads on every call. Both are
 * false until set: with the first on the header gains imei and imsi, and with the second it gains
 * mac.
 */
package com.garnorio.ccpay.config;

/**
 * Whether the pay SDK may collect the device's imei/imsi and mac address (MachineInfoUtil).
 */
public class CCPayCollectionControl {
    private static boolean collectionImeiAndImsiEnable;
    private static boolean collectionMacEnable;

    public static void setCollectionImeiAndImsiEnable(boolean enable) {
        collectionImeiAndImsiEnable = enable;
    }

    public static boolean isCollectionImeiAndImsiEnable() {
        return collectionImeiAndImsiEnable;
    }

    public static void setCollectionMacEnable(boolean enable) {
        collectionMacEnable = enable;
    }

    public static boolean isCollectionMacEnable() {
        return collectionMacEnable;
    }
}
