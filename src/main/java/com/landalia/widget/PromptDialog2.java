/*
 * Shows a prompt dialog with a title, a message and one or two buttons, built from the
 * dialog_prompt2 layout. The constructor picks the mode: the three-argument form passes 1 to init
 * and hides the second button, while the five-argument form passes 2 and also sets both button
 * labels. Button taps dismiss the dialog and report to the listener. The click handlers read the
 * listener field when tapped, so setOnClickListener may be called at any time before a tap.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.liveeye.R;

public class PromptDialog2 extends Dialog {

    private Context context;
    private TextView tx_title;
    private TextView tx_content;
    private TextView tx1;
    private TextView tx2;

    String title;
    String content;
    String text1;
    String text2;

    private onClickListener listener;

    /**
     * Single-button mode, where tx1 keeps whatever label the layout gives it.
     */
    public PromptDialog2(Context context, String title, String content) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        init(1);
    }

    public PromptDialog2(Context context, String title, String content, String text1, String text2) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.text1 = text1;
        this.text2 = text2;
        init(2);
    }

    /**
     * Only calls the superclass, so no content view, texts or click handlers are set up here.
     */
    public PromptDialog2(Context context, int theme) {
        super(context, theme);
    }

    private void init(int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt2, null);
        setContentView(view);
        tx_title = view.findViewById(R.id.tx_title);
        tx_content = view.findViewById(R.id.tx_content);
        tx1 = view.findViewById(R.id.tx1);
        tx2 = view.findViewById(R.id.tx2);
        // Null or empty strings leave the layout's own text in place instead of blanking the view.
        if (!TextUtils.isEmpty(title)) {
            tx_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tx_content.setText(content);
        }
        // The left button dismisses even when no listener is set, whereas the right button below
        // dismisses only when one is set.
        tx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    dismiss();
                    listener.onLeftButtonClick();
                }
            }
        });
        // With type 1 the button is set to GONE, which removes it from layout so it takes no
        // space.
        if (type == 1) {
            tx2.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(text1)) {
                tx1.setText(text1);
            }
            if (!TextUtils.isEmpty(text2)) {
                tx2.setText(text2);
            }
            tx2.setVisibility(View.VISIBLE);
            tx2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        dismiss();
                        listener.onRightButtonClick();
                    }
                }
            });
        }

    }

    /**
     * The height is in pixels or a LayoutParams constant such as MATCH_PARENT, and it is written
     * back to the live window attributes.
     */
    public void setHeight(int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        getWindow().setAttributes(params);
    }

    public interface onClickListener {
        void onLeftButtonClick();
        void onRightButtonClick();
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

}
