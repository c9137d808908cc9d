package com.landalia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**这个Toggleview可以来回切换状态，切换状态会显示不同的文字，同时可以
 * 单击文字执行回调
 */
public class SwitchTextView extends AppCompatTextView {
    private boolean isChecked = false; // 开关默认关闭
    /**
     * Labels for the unchecked and checked states; both stay null until setCheckText is called.
     */
    private String checkedBefore,checkedAfter;
    private OnCheckedClickListener clickListener; // 点击事件回调
    public SwitchTextView(Context context) {
        this(context,null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Each click flips isChecked, then updates the label, then calls the listener, so the callback
     * sees the new state through isChecked().
     */
    public SwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                setText();
                if(clickListener != null){
                    clickListener.click(v);
                }
            }
        });
}

    /** 设置开关关闭/打开的文字
     * @param before 开关关闭
     * @param after 开关打开
     */
    public void setCheckText(String before,String after){
        this.checkedAfter = after;
        this.checkedBefore = before;
        setText();
    }

    /**
     * This parameterless overload sits beside TextView's setText variants; it shows checkedBefore
     * when unchecked and checkedAfter when checked.
     */
    public void setText(){
        if(!isChecked){
            setText(checkedBefore);
        }else{
            setText(checkedAfter);
        }
    }

    public boolean isChecked(){
        return this.isChecked;
    }

    /** 设置开关状态
     * @param ischecked 开关状态
     */
    public void setChecked(boolean ischecked){
        // Unlike a click, this updates the label without calling the click listener.
        this.isChecked = ischecked;
        setText();
    }
    /**设置点击的监听器
     */
    public void setOnCheckedClickListener(OnCheckedClickListener listener){
        this.clickListener = listener;
    }
    /**点击之后的回调
     */
    public interface OnCheckedClickListener{
        /**
         * Receives only the clicked view; read the new state with isChecked().
         */
        void click(View view);
    }

}
