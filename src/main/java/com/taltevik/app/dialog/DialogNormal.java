/*
 * Builds a new AlertDialog from the stored title and message each time show runs, and keeps it so
 * that dismiss can close it from outside. The listener given to show receives the button presses.
 */
package com.taltevik.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevik.app.R;

/**
 * A question with a title, a message, an OK and a Cancel button. Either button closes the dialog
 * and then tells the caller through DialogNormalClickListener; dismiss() closes it from outside.
 */
public class DialogNormal {

    private Context context;
    private String title;
    private String content;
    /**
     * The dialog from the latest show call, or null before the first one, so dismiss before show
     * does nothing. A second show replaces this reference, and dismiss then reaches only the newer
     * dialog.
     */
    private AlertDialog dialog;

    public DialogNormal(String title, String content, Context context) {
        this.title = title;
        this.content = content;
        this.context = context;
    }

    /**
     * The listener must not be null, because each press calls it without a check. The button
     * labels come from the app's ok and cancel string resources.
     */
    public void show(final DialogNormalClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogNormalOkBtnClick();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogNormalCancelBtnClick();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * AlertDialog delivers button clicks on the main thread, so both methods run there.
     */
    public interface DialogNormalClickListener {
        void onDialogNormalOkBtnClick();

        void onDialogNormalCancelBtnClick();
    }
}
