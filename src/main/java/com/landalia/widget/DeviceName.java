/*
 * Shows eight preset name buttons, labelled from string resources, in a grid of four per row, and
 * reports which one the user releases. initUI builds and adds the buttons once, at construction.
 * onLayout places them from the screen width rather than from the bounds it is given. Each
 * button's touch listener swaps its colours while it is pressed and calls the ItemOnclick listener
 * on release with the label and its index.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.liveeye.R;

/**
 * 定义默认设备名的widget
 */
public class DeviceName extends LinearLayout {



     /**
      * String resource ids of the button labels; their order sets each button's grid position and
      * the index passed to the listener.
      */
     int[] strResID={R.string.name1,R.string.door_bell,R.string.bedroom, R.string.name4,R.string.name5
             ,R.string.name6, R.string.garage, R.string.garden};

    private ItemOnclick listener;

    /**
     * Button width in pixels from 80 dp. Like the sizes below it, it is converted at construction
     * through MyApp.app, so that field must already be set.
     */
    int bt_w=Utils.dip2px(MyApp.app,80);

    int bt_h=Utils.dip2px(MyApp.app,25);

    int hight=Utils.dip2px(MyApp.app,55);

    private Context context;


    public DeviceName(Context context) {
        super(context);
        this.context=context;
        initUI();
    }



    public DeviceName(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initUI();
    }

    /**
     * 布局中的子控件的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Usable width is the screen width minus 32 dp. The spare width left after four buttons is
        // split into five equal gaps, one before each column and one after the last. With a width
        // of 1000 px and bt_w of 240 px, each gap is (1000-960)/5 = 8 px.
        int width= MyApp.SCREENWIGHT- Utils.dip2px(MyApp.app,32);
        int childs=getChildCount();
        int item_layout_wight=width/4;
        int left_padding=(width-bt_w*4)/5;
        //define the position of childs
        for (int i=0;i<childs;i++){
            View child=getChildAt(i);
            // Column is i%4 and row is i/4. Child 5 lands in column 1, row 1, so with the numbers
            // above it spans x 256 to 496, and its top is 12 dp plus one button height and one 12
            // dp gap.
            int start=left_padding+(bt_w+left_padding)*(i%4);
            int end=left_padding+bt_w+(bt_w+left_padding)*(i%4);
            child.layout(start, Utils.dip2px(context, 12)+(bt_h+Utils.dip2px(context, 12))*(i/4),end,Utils.dip2px(context, 12)+bt_h+(bt_h+Utils.dip2px(context, 12))*(i/4));
        }

    }

    private void initUI() {
        setBackgroundResource(R.color.alpha);
        for (int i=0;i<strResID.length;i++){
            LayoutParams params=new LayoutParams(bt_w,bt_h);
            final Button tx_name=new Button(context);
            tx_name.setLayoutParams(params);
            tx_name.setTextSize(13);
            tx_name.setBackgroundResource(R.drawable.bg_corner_button);
            tx_name.setTextColor(getResources().getColor(R.color.gray_offline));
            final String name=getResources().getString(strResID[i]);
            tx_name.setText(name);
            tx_name.setGravity(Gravity.CENTER);
            tx_name.setPadding(0,0,0,0);
            tx_name.setEllipsize(TextUtils.TruncateAt.END);
            tx_name.setMaxLines(1);
            final int finalI = i;
            tx_name.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch down gives the pressed look; release restores the normal look before
                    // the listener is called with this button's label and index.
                    if (event.getAction()== MotionEvent.ACTION_DOWN){
                        tx_name.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                        tx_name.setBackgroundResource(0);
                        tx_name.setBackgroundResource(R.drawable.bg_corner_button_blue);
                    }else if (event.getAction()== MotionEvent.ACTION_UP){
                        tx_name.setTextColor(getResources().getColor(R.color.gray_offline));
                        tx_name.setBackgroundResource(0);
                        tx_name.setBackgroundResource(R.drawable.bg_corner_button);
                        if (listener!=null){
                            listener.onclick(name, finalI);
                        }
                    }
                    // Returning false leaves the event to the Button's own handling.
                    return false;
                }
            });
            addView(tx_name);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lineNum=getChildCount()/4;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItemOnclick(ItemOnclick listener){
        this.listener = listener;
    }
    /**
     * Callback receiving the released button's label text and its position in strResID.
     */
    public interface ItemOnclick{

        void onclick(String itemString, int num);
    }


}
