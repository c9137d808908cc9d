/*
 * Shows a dialog with two text inputs and two buttons, and hands both trimmed input values to a
 * DebugDialogClickListner. The confirm button only notifies the listener and leaves closing to it
 * through the Dialog it receives. The cancel button notifies, hides the keyboard for both inputs
 * and then dismisses. Views are bound in initUI during construction, so the setters can be called
 * right after the dialog is created.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.liveeye.R;

public class DebugDialog extends Dialog {

    private Context context;
    /**
     * Holds this instance so the click handler can pass the dialog itself to onYesClick; inside an
     * anonymous listener, this would be the listener.
     */
    private DebugDialog dialog;
    private EditText etOne, etTwo;
    private TextView txTitleOne, txTitleTwo;
    private TextView btnCancel, btnSure;

    private DebugDialogClickListner debugDialogClickListner;

    public DebugDialog(Context context) {
        super(context, R.style.CustomnewDialog);
        this.context = context;
        initUI();
    }

    protected DebugDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initUI();
    }

    private void initUI() {
        dialog = this;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_debug, null);
        setContentView(view);

        // The ids pair up crosswise: button_one_text is the confirm button and button_two_text is
        // the cancel button.
        etOne = (EditText) view.findViewById(R.id.input_one);
        etTwo = (EditText) view.findViewById(R.id.input_two);
        txTitleOne = (TextView) view.findViewById(R.id.title_one_text);
        txTitleTwo = (TextView) view.findViewById(R.id.title_two_text);
        btnCancel = (TextView) view.findViewById(R.id.button_two_text);
        btnSure = (TextView) view.findViewById(R.id.button_one_text);

        txTitleOne.setInputType(InputType.TYPE_CLASS_TEXT);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugDialogClickListner != null) {
                    // Values are trimmed, so an input of only spaces arrives as an empty string.
                    debugDialogClickListner.onYesClick(dialog, v, etOne.getText().toString().trim(),
                            etTwo.getText().toString().trim());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugDialogClickListner != null) {
                    debugDialogClickListner.onNoClick(v,etOne.getText().toString().trim(),etTwo.getText().toString().trim());
                }
                // The keyboard is hidden for both inputs before dismissing, since either of them
                // may hold focus.
                Utils.hindKeyBoard(etOne);
                Utils.hindKeyBoard(etTwo);
                debugDialogDismiss();
            }
        });
    }

    public void debugDialogShow() {
        this.show();
    }

    public void debugDialogDismiss() {
        this.dismiss();
    }

    public void setYes(String yes) {
        btnSure.setText(yes);
    }

    public void setNo(String no) {
        btnCancel.setText(no);
    }

    /**
     * Places the cursor at the end of the new text; s must not be null, since its length is read.
     */
    public void setEdtOneText(String s) {
        this.etOne.setText(s);
        this.etOne.setSelection(s.length());
    }

    public void setEdtTwoText(String s) {
        this.etTwo.setText(s);
        this.etTwo.setSelection(s.length());
    }

    public void setInputType() {
    }

    public interface DebugDialogClickListner {
        void onYesClick(Dialog dialog, View v, String s_one, String s_two);

        void onNoClick(View v,String s_one, String s_two);
    }

    public void setDebugDialogClickListner(DebugDialogClickListner debugDialogClickListner) {
        this.debugDialogClickListner = debugDialogClickListner;
    }
}
