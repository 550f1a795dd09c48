/*
 * Callbacks for a permission request made through CCPaySdk.requestPermission, plus tip hooks.
 */
package com.garnorio.ccsdk;

public interface OnPermissionsListener {
    void onSuccess(int action);

    void onFail(int action);

    void onCancel();

    String getPermissionTip();

    boolean onShowTipDialog();
}
