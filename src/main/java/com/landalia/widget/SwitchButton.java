/*
 * Two-option toggle built from a RadioGroup holding left and right radio buttons inflated from
 * switch_button. isChcked is true for the left option and false for the right; taps update it
 * through the group listener, which forwards the new value to an optional OnCheckedChangeListener.
 * setChcked sets the field and both buttons directly, and setText relabels both sides, then widens
 * the narrower button to match the wider label.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.liveeye.R;

public class SwitchButton extends LinearLayout{
    private RadioButton rb_right,rb_left;
    private RadioGroup rg_switch_area;
    /**
     * Starts as true (left) even before either button is checked, so isChcked() reports left until
     * the group or setChcked changes it.
     */
    private boolean isChcked = true;
    private OnCheckedChangeListener onCheckedChangeListener;
    public SwitchButton(Context context) {
        this(context,null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout becomes this view's only child and is centred.
        setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.switch_button,null);
        rb_left = (RadioButton) view.findViewById(R.id.rbtn_left);
        rb_right = (RadioButton) view.findViewById(R.id.rbtn_right);
        rg_switch_area = (RadioGroup) view.findViewById(R.id.rg_switch_area);
        rg_switch_area.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as -1 when the group is cleared, leaves isChcked unchanged
                // but still notifies the listener with the current value.
                switch (checkedId){
                    case R.id.rbtn_left:
                        isChcked = true;
                        break;
                    case R.id.rbtn_right:
                        isChcked = false;
                        break;
                }
                if(onCheckedChangeListener != null){
                    onCheckedChangeListener.onCheckedChanged(isChcked);
                }
            }
        });
        addView(view);
    }

    public void setText(String leftText,String rightText){
        rb_left.setText(leftText);
        rb_right.setText(rightText);
        updateWidth();
    }

    /**
     * Measures each label with its own paint and gives the narrower button the wider width plus 20
     * px; e.g. left 30 px and right 40 px makes the left button 60 px wide, and equal widths
     * change nothing. The new params replace any weight or margins set in the layout.
     */
    private void updateWidth(){
        float leftWidth = rb_left.getPaint().measureText(rb_left.getText().toString());
        float rightWidth = rb_right.getPaint().measureText(rb_right.getText().toString());
        LayoutParams params;
        if (rightWidth > leftWidth){
            params = new LayoutParams((int) rightWidth + 20,LayoutParams.WRAP_CONTENT);
            rb_left.setLayoutParams(params);
        }else if (rightWidth < leftWidth){
            params = new LayoutParams((int) leftWidth + 20,LayoutParams.WRAP_CONTENT);
            rb_right.setLayoutParams(params);
        }
    }

    public boolean isChcked() {
        return isChcked;
    }

    /**
     * Sets the field first, then checks one button and unchecks the other explicitly.
     */
    public void setChcked(boolean chcked) {
        isChcked = chcked;
        if(isChcked){
            rb_left.setChecked(true);
            rb_right.setChecked(false);
        }else{
            rb_left.setChecked(false);
            rb_right.setChecked(true);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    public interface OnCheckedChangeListener{
        void onCheckedChanged(boolean isChcked);
    }
}
