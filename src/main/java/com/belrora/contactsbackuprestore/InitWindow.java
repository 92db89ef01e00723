/*
 * Colours the given window's status bar with the app's colorPrimaryDark, read through the given
 * context's resources.
 */
package com.belrora.contactsbackuprestore;

import android.content.Context;
import android.view.Window;

public class InitWindow {

    public void init(Context context, Window window) {
        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark, null));
    }
}
