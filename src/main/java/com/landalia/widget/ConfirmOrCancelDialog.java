/*
 * Inflates dialog_confirm_or_cancel, which has a title and two buttons. thenDismiss wraps each
 * button's listener, so any tap runs the caller's code and then closes the dialog. The constructor
 * installs do-nothing listeners first, so a button the caller never sets still closes the dialog.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.liveeye.R;

/**
 * A question with No (left) and Yes (right).
 */
public class ConfirmOrCancelDialog extends Dialog {
    private TextView tv_title;
    private Button btn_no, btn_yes;

    public ConfirmOrCancelDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm_or_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_no = (Button) findViewById(R.id.btn_no);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        // An empty listener, so that the default handlers have something to call before
        // dismissing.
        View.OnClickListener nothing = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        setOnNoClickListener(nothing);
        setOnYesClickListener(nothing);
    }

    /**
     * The colour resources (or colour state lists) of the No and the Yes text.
     */
    public ConfirmOrCancelDialog(Context context, int noTextColorRes, int yesTextColorRes) {
        this(context);
        // getColorStateList also accepts a plain colour resource and turns it into a single-colour
        // list.
        btn_no.setTextColor(context.getResources().getColorStateList(noTextColorRes));
        btn_yes.setTextColor(context.getResources().getColorStateList(yesTextColorRes));
    }

    @Override
    public void setTitle(int resId) {
        tv_title.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setTextYes(String text) {
        btn_yes.setText(text);
    }

    public void setTextNo(String text) {
        btn_no.setText(text);
    }

    public void setOnYesClickListener(View.OnClickListener listener) {
        // Replaces the previous handler, including the default one.
        btn_yes.setOnClickListener(thenDismiss(listener));
    }

    public void setOnNoClickListener(View.OnClickListener listener) {
        btn_no.setOnClickListener(thenDismiss(listener));
    }

    private View.OnClickListener thenDismiss(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still read the dialog's
                // views.
                listener.onClick(v);
                dismiss();
            }
        };
    }

    public void setLeftButtonInvisible() {
        // GONE and not INVISIBLE, so the No button's space is freed in the layout.
        btn_no.setVisibility(View.GONE);
    }
}
