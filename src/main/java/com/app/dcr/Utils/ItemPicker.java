/*
 * Wraps an AlertDialog item list. The caller builds it with the names and whether back may dismiss
 * it, sets a listener, then calls show. Tapping a row reports its index through
 * onOperatorSelected, and the dialog then closes.
 */
package com.app.dcr.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog that lets the user pick one of the given names and reports its position.
 */
public class ItemPicker {
    private final Context context;
    private final String[] items;
    private final boolean cancelable;
    private OnItemSelectedListener listener;

    public ItemPicker(Context context, String[] items, boolean cancelable) {
        this.context = context;
        this.items = items;
        this.cancelable = cancelable;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The anchor is not used; the dialog appears centred like any AlertDialog.
     */
    public void show(View anchor) {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based index into items, so the caller maps it back to
                        // its own array. The listener has to be set before a row is tapped.
                        listener.onOperatorSelected(which);
                    }
                })
                .setCancelable(cancelable)
                .show();
    }

    public interface OnItemSelectedListener {
        void onNoOp(String message);

        void onOperatorSelected(int position);
    }
}
