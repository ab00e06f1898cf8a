/*
 * Builds and shows a new AlertDialog each time showDialog runs, using the title, message and
 * button label given to the constructor. The dialog is not kept, so nothing here can close it from
 * outside.
 */
package com.taltevik.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A prompt with a title, a message and one button; the button closes the dialog and then tells
 * the caller through DialogWithSingleBtnInterface.
 */
public class DialogWithSingleBtn {

    private Context context;
    private String title;
    private String content;
    /**
     * Text of the only button, used as given and not looked up as a resource.
     */
    private String button;

    public DialogWithSingleBtn(Context context, String title, String content, String button) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.button = button;
    }

    /**
     * The listener must not be null, because each press calls it without a check. Each call opens
     * its own dialog, so calling twice shows two dialogs.
     */
    public void showDialog(final DialogWithSingleBtnInterface listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.dialogWithSingleBtnOnClick();
                    }
                })
                .create();
        dialog.show();
    }

    public interface DialogWithSingleBtnInterface {
        void dialogWithSingleBtnOnClick();
    }
}
