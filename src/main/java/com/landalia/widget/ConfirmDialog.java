/*
 * Inflates dialog_confirm, which has a title and one button. The button runs the optional listener
 * and then always closes the dialog.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.liveeye.R;

/**
 * A notice with one button that closes it.
 */
public class ConfirmDialog extends Dialog {
    private TextView tv_title;
    private Button btn_confirm;
    /**
     * Optional: when it is null, the button only closes the dialog.
     */
    private View.OnClickListener onComfirmClickListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onComfirmClickListener != null) {
                    onComfirmClickListener.onClick(v);
                }
                // The dialog is dismissed after the listener runs, so the listener runs while the
                // dialog is still showing.
                dismiss();
            }
        });
    }

    /**
     * Overridden so that the title goes into the layout's tv_title and not the window's own title.
     */
    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setGravity(int gravity) {
        tv_title.setGravity(gravity);
    }

    public void setTxButton(String text) {
        btn_confirm.setText(text);
    }

    public void setOnComfirmClickListener(View.OnClickListener listener) {
        this.onComfirmClickListener = listener;
    }
}
