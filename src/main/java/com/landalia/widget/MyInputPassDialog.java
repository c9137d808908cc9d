/*
 * Builds a password prompt over the shared input layout. The title and hint come from the caller,
 * and OK hands the typed text to the listener together with the camera's contact id.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.liveeye.R;

/**
 * Asks for a camera's password from an alarm, to check the camera or mute the alarm.
 */
public class MyInputPassDialog extends Dialog {

    public interface OnCustomDialogListener {
        void check(String password, String contactId);
    }

    public MyInputPassDialog(Context context, String title, final String contactId, String hint,
                             final OnCustomDialogListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // The layout's content line is hidden, leaving only the title, the field and the two
        // buttons.
        findViewById(R.id.tv_content).setVisibility(View.GONE);
        final EditText et_input = (EditText) findViewById(R.id.et_input);
        et_input.setHint(hint);
        // This is a text class with the password variation, so the typed characters are masked.
        et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not dismiss. The listener gets the raw text, which is empty if nothing
                // was typed, and it decides whether the dialog closes.
                listener.check(et_input.getText().toString(), contactId);
            }
        });
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without telling the listener.
                dismiss();
            }
        });
    }
}
