/*
 * Receives the user's answer to the dialog opened through CCPaySdk.showDlgPrivacyAgreement.
 */
package com.garnorio.ccsdk;

public interface OnPrivacyAgreementListener {
    void onAgree();

    void onDisagree();
}
