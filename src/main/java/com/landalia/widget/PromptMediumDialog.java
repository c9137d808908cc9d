/*
 * Shows a dialog over a dimmed background, with a close icon, a title and a scrollable body that
 * the caller supplies after construction. The theme constructor inflates dialog_prompt_medium and
 * wires the close icon through initUI. Afterwards addView swaps in the body and setTitle sets the
 * heading.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.liveeye.R;

public class PromptMediumDialog extends BaseDialog {
    private ImageView iv_close;
    private ScrollView l_content;
    private TextView tx_title;
    private String title;
    private Context context;

    /**
     * The context field is stored only on this path, after the theme constructor has already run
     * initUI.
     */
    public PromptMediumDialog(Context context) {
        this(context, R.style.dialog);
        this.context = context;
    }

    public PromptMediumDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_prompt_medium);
        initUI();

    }

    private void initUI() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // dimAmount takes effect only together with FLAG_DIM_BEHIND, and 0.5 darkens the content
        // behind the dialog to half brightness.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tx_title = findViewById(R.id.tx_title);

        iv_close = findViewById(R.id.iv_close);
        l_content = findViewById(R.id.l_content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The "know" button is looked up after the view is added, because it may belong to the added
     * view. Each call replaces the child of l_content.
     */
    public void addView(View v) {
        l_content.removeAllViews();
        l_content.addView(v);

        TextView tx_know = findViewById(R.id.tx_know);

        if (tx_know != null) {
            tx_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    /**
     * Works right after construction, because every constructor path runs initUI and so tx_title
     * is already found.
     */
    public void setTitle(String title) {
        this.title = title;
        tx_title.setText(title);
    }


}
