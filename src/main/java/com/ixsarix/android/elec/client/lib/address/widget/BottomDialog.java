/*
 * Shows an AddressSelector as the dialog's whole content, pinned to the bottom at full width, and
 * passes both of its listeners through to it.
 */
package com.ixsarix.android.elec.client.lib.address.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The address selector in a dialog at the bottom of the screen.
 */
public class BottomDialog extends Dialog {
    private final AddressSelector selector;

    public BottomDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects a feature request once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        selector = new AddressSelector(context);
        setContentView(selector);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, with the height wrapping the selector.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    /**
     * The close tap only calls this listener, so dismissing the dialog is up to it.
     */
    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }
}
