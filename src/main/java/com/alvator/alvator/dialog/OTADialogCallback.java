package com.alvator.alvator.dialog;

/**
 * Result of UpgradeBleOTADialog: 0 = upgrade completed, 1 = failed or timed out.
 */
public interface OTADialogCallback {
    void otaDialogCallback(int result);
}
