/*
 * Shows a dimmed modal dialog with a title and one tappable text, and forwards a tap on that text
 * to a listener. Each constructor sets the layout, binds the views in initUI, then colours the
 * tappable text from a color-state-list resource. setRight, setTitle and
 * setOnConfirmOptionsListener therefore work only once construction has finished.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.liveeye.R;

public class ConfirmOptionsDialog extends BaseDialog {

    private TextView tv_title;
    private TextView tv_modify;

    private OnConfirmOptionsListener onConfirmOptionsListener;

    /**
     * These are color-state-list resource ids read through getColorStateList, so the tappable text
     * changes colour with its pressed or enabled state.
     */
    public static final int SELECTOR_BLUE_TEXT = R.color.selector_blue_text_button;
    public static final int SELECTOR_GARY_TEXT = R.color.selector_gray_text_button;

    public ConfirmOptionsDialog(Context mContext) {
        super(mContext);
        setContentView(R.layout.dialog_confirmoptions);
        initUI();
        tv_modify.setTextColor(mContext.getResources().getColorStateList(SELECTOR_BLUE_TEXT));
    }


    /**
     * rightColor must be a color-state-list resource id, because it is read through
     * getColorStateList just like SELECTOR_BLUE_TEXT in the other constructors.
     */
    public ConfirmOptionsDialog(Context mContext, int leftColor, int middleColor, int rightColor) {
        super(mContext);
        setContentView(R.layout.dialog_confirmoptions);
        initUI();
        tv_modify.setTextColor(mContext.getResources().getColorStateList(rightColor));
    }

    public ConfirmOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirmoptions);
        initUI();
        tv_modify.setTextColor(context.getResources().getColorStateList(SELECTOR_BLUE_TEXT));
    }


    private void initUI() {
        // Dims whatever lies behind the dialog to half strength; FLAG_DIM_BEHIND is what makes
        // dimAmount take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tv_title = findViewById(R.id.tv_title);
        tv_modify = findViewById(R.id.tv_modify);
        // The tappable text only calls modify(), so a listener has to be set before the user can
        // tap it.
        tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmOptionsListener.modify();
            }
        });
    }

    public void setRight(String text) {
        tv_modify.setText(text);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setLeft(String left) {
    }

    public void setMiddle(String middle) {
    }


    public interface OnConfirmOptionsListener {
        void ignore();

        void modify();

        void notRemind();

    }


    public void setOnConfirmOptionsListener(OnConfirmOptionsListener onConfirmOptionsListener) {
        this.onConfirmOptionsListener = onConfirmOptionsListener;
    }
}
