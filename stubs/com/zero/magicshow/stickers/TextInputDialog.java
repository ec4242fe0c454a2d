/*
 * Stand-in for magicshow's text input dialog (the magicshow library is not served): a text field
 * (android.R.id.edit) and a confirm button (android.R.id.button1) that hands the dialog to the listener.
 */
package com.zero.magicshow.stickers;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputDialog extends Dialog {
    private final EditText input;
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(TextInputDialog dialog);
    }

    public TextInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this);
        });
        layout.addView(input);
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public String getInputText() {
        return input.getText().toString();
    }
}
