/*
 * Shows an alert with a title, a message and an OK button that only dismisses it; the private
 * constructor keeps the class static-only.
 */
package com.sonyericsson.j2.preferences;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message dialog with one OK button.
 */
public final class AhaDialog {

    private AhaDialog() {
    }

    public static void showDialog(Activity activity, int titleRes, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
