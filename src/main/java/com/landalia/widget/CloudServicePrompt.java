/*
 * Covers the activity's decor view with a translucent overlay that holds a horizontally centred
 * tip image. show adds the overlay to the decor view. A tap on the overlay hides it, notifies the
 * OnCloseListener and detaches it, while setShow(false) hides and detaches it without notifying.
 * The context must be an Activity, because each of these paths casts it to reach the window.
 */
package com.landalia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.utils.Utils;
import com.liveeye.R;

public class CloudServicePrompt extends RelativeLayout {

    /**
     * Set true at the end of init, that is at construction rather than when show is called. It is
     * cleared by a tap or by setShow(false).
     */
    boolean isShow = false;
    private Context context;

    private OnCloseListener onCloseListener;

    public CloudServicePrompt(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * This constructor neither stores context nor runs init, so only the one-argument constructor
     * builds the overlay with its image and tap handling.
     */
    public CloudServicePrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isShow() {
        return isShow;
    }

    /**
     * Passing true only sets the flag and does not add the overlay; adding it is show's job.
     */
    public void setShow(boolean show) {
        isShow = show;
        if (!show) {
            setVisibility(GONE);
            isShow = false;
            ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            contentView.removeView(this);
        }
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.black_70));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (onCloseListener != null)
                    onCloseListener.onClose();
                isShow = false;
                ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                contentView.removeView(CloudServicePrompt.this);
            }
        });

        int topLayHeight = (int) getResources().getDimension(R.dimen.item_device_top_height);
        int barHeight = (int) getResources().getDimension(R.dimen.title_height) + Utils.getStatusHeigh();
        int interval = (int) getResources().getDimension(R.dimen.item_device_control);
        // getDimension returns a float, and += truncates the sum back to int.
        interval += getResources().getDimension(R.dimen.device_list_interval);

        int imageViewHeight = Utils.dip2px(context, 210.5f);
        int setHeight = Utils.dip2px(context, 56f);
        int baseHeight = Utils.dip2px(context, 105f);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.vas_new_function_tip);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the image using the top bar heights, half the gap between the 105 dp base and the
        // spacing, and a 56 dp lift. For example, pixel values of 100, 120, 45, 105 and 56 give
        // 100 + 120 - 30 - 56 = 134.
        layoutParams.topMargin = topLayHeight + barHeight - (baseHeight - interval) / 2 - setHeight;
        layoutParams.height = imageViewHeight;
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        isShow = true;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void show() {
        ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        contentView.addView(this);
    }


    public interface OnCloseListener {
        void onClose();
    }
}
