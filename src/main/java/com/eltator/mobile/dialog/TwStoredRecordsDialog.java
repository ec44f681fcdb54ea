package com.eltator.mobile.dialog;

/**
 * Stored-value records dialog. Nothing opens it; its class is what TwChangePsdDia.getDefault locks on.
 */
public class TwStoredRecordsDialog {
}
