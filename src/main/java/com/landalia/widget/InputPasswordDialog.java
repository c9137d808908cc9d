/*
 * Inflates dialog_input and starts as a masked password prompt with a fixed title. OK passes the
 * stored contact id and the raw, untrimmed text to the listener, which must also close the dialog.
 * Cancel goes to the listener when one is set and otherwise just closes the dialog. setContactId
 * must come before OK is tapped, since the id is read at tap time. setType and settingDialog each
 * overwrite the input type, so whichever is called last wins.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.liveeye.R;

/**
 * Asks for a camera's password, or (type 0, set up by settingDialog) for any one line of text.
 * It does not check the input; the listener does, and closes it.
 */
public class InputPasswordDialog extends Dialog {
    private TextView tv_title, tv_content;
    private EditText et_input;
    private Button btn_ok, btn_cancel;
    /**
     * Returned with the text on OK; it is null until setContactId is called.
     */
    private String contactId;
    private InputPasswordClickListener listener;

    public interface InputPasswordClickListener {
        void onOkClick(String contactId, String input);

        void onCancelClick();
    }

    public InputPasswordDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_input);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_input = (EditText) findViewById(R.id.et_input);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_title.setText(R.string.input_device_pwd);
        // TYPE_TEXT_VARIATION_PASSWORD is a variation of TYPE_CLASS_TEXT, so both flags are needed
        // for masked text.
        et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(contactId, et_input.getText().toString());
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setInputPasswordClickListener(InputPasswordClickListener listener) {
        this.listener = listener;
    }

    /**
     * 0 asks for any text instead of a password.
     */
    public void setType(int type) {
        // Any other value leaves the current input type unchanged.
        if (type == 0) {
            et_input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Title, message, hint, the longest text allowed, the two button texts and the input type.
     */
    public void settingDialog(String title, String content, String hint, int maxLength, String okText,
                              String cancelText, int inputType) {
        tv_title.setText(title);
        tv_content.setText(content);
        tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        et_input.setHint(hint);
        // Replaces earlier filters with this one limit; a maxLength of 0 would block all input.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // inputType is OR'ed onto the text class: passing TYPE_TEXT_VARIATION_PASSWORD masks the
        // field, and passing 0 leaves plain text.
        et_input.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
        // A long hint (the password's rules) wraps whole.
        et_input.setHorizontallyScrolling(false);
        // Once horizontal scrolling is off, the field grows up to three lines tall and then
        // scrolls.
        et_input.setMaxLines(3);
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
    }
}
