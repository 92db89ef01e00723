/*
 * Builds and shows an AlertDialog with a title, a message and one OK button whose null listener
 * just dismisses it.
 */
package com.belrora.contactsbackuprestore;

import android.app.AlertDialog;
import android.content.Context;

public class ShowDialog {

    public void show(Context context, String title, String message, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        // Only the exact string "error" adds the warning icon; any other type, null included,
        // leaves the dialog without one.
        if ("error".equals(type)) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        builder.show();
    }
}
