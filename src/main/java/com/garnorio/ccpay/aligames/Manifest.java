/*
 * Holds the string name of one custom permission used by this app.
 */
package com.garnorio.ccpay.aligames;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.ng.test.openadsdk.permission.TT_PANGOLIN";
    }
}
