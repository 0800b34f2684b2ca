/*
 * Wraps one AlertDialog, built once in the constructor, whose only content is a masked text field.
 * The button listeners read the callback field at click time, so setCallback can come after
 * construction. show clears the field each time, so an earlier entry never reappears when the
 * dialog is reused.
 */
package com.dalrozo.propertymanagement.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * A dialog asking for a password, with 确定 and 取消.
 */
public class PromptDialog {

    private final EditText input;
    private final AlertDialog dialog;
    private Callback callback;

    public PromptDialog(Context context, String title) {
        input = new EditText(context);
        // A fixed id lets the field be found through the dialog's view tree with
        // android.R.id.edit.
        input.setId(android.R.id.edit);
        // The password variation only takes effect when combined with TYPE_CLASS_TEXT; together
        // they mask the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            // Trims the input, so "  abc " reaches onEnsure as "abc" and a blank
                            // entry arrives as "". With no callback set, the button only closes
                            // the dialog.
                            callback.onEnsure(input.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the dialog with an empty input.
     */
    public void show() {
        // Clears the field before showing, because the same EditText and dialog are kept between
        // calls.
        input.setText("");
        dialog.show();
    }

    /**
     * Told the trimmed input on 确定, or that 取消 was pressed.
     */
    public interface Callback {
        void onEnsure(String input);

        void onCancel();
    }
}
