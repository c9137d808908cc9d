/*
 * Inflates dialog_imput with a title, one text field and two buttons. Each button hands the
 * dialog, the view and the trimmed text to the listener and leaves closing to it, for example
 * through inputDialogDismiss, which also hides the keyboard. SetText fills all the texts at once,
 * and both length setters put a single LengthFilter on the field.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.liveeye.R;

/**
 * Asks for one line of text: a title, the field with its hint, and two buttons (cancel, confirm).
 */
public class ImputDialog extends Dialog {
    private final TextView tv_title;
    private final EditText et_input;
    private final Button btn1;
    private final Button btn2;
    /**
     * Must be set before any button is tapped, since both click handlers call it directly.
     */
    private MyInputClickListner listener;

    public interface MyInputClickListner {
        void onButton1Click(Dialog dialog, View v, String input);

        void onButton2Click(Dialog dialog, View v, String input);
    }

    public ImputDialog(Context context, int button1TextColor, int button2TextColor) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_imput);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_input = (EditText) findViewById(R.id.et_input);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        // The colours are resources read as colour state lists, so selector resources work too.
        btn1.setTextColor(context.getResources().getColorStateList(button1TextColor));
        btn2.setTextColor(context.getResources().getColorStateList(button2TextColor));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so "  abc " arrives as "abc" and blank input arrives as "".
                listener.onButton1Click(ImputDialog.this, v, et_input.getText().toString().trim());
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onButton2Click(ImputDialog.this, v, et_input.getText().toString().trim());
            }
        });
    }

    public void SetText(String title, String hint, String text, String button1, String button2) {
        tv_title.setText(title);
        et_input.setHint(hint);
        et_input.setText(text);
        // Places the cursor after the given text, so typing adds to its end.
        et_input.setSelection(et_input.getText().length());
        btn1.setText(button1);
        btn2.setText(button2);
    }

    public void setEdiTestMaxLength(int max) {
        // Replaces any filters the field had with just this limit of max characters; a max of 0
        // blocks all typing.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setMaxCharater(int max) {
        setEdiTestMaxLength(max);
    }

    public void setOnMyinputClickListner(MyInputClickListner listener) {
        this.listener = listener;
    }

    /**
     * Closes the dialog and the keyboard.
     */
    public void inputDialogDismiss() {
        Utils.hindKeyBoard(et_input);
        dismiss();
    }
}
