/*
 * Represents one control item: it inflates the item_device_control layout into itself and fills
 * its image and text from the resource id and label passed in. DeviceControlView creates these
 * items with the four-argument constructor. It later swaps their icons through
 * setImageViewResource or reads the image through getImgView.
 */
package com.landalia.widget.devicecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liveeye.R;

/**
 * 设备操作控制 item view
 */
public class DeviceItemControl extends LinearLayout {

    private ImageView iv_img;
    private TextView tx_str;
    private int width;
    private Context context;

    public DeviceItemControl(Context context,int imgRes, String str, int width) {
        super(context);
        this.context = context;
        this.width = width;
        // Only this constructor inflates the layout and finds iv_img and tx_str; the other two
        // leave them null. setImageViewResource and getImgView therefore depend on this
        // constructor having been used.
        init(imgRes,str);
    }

    public DeviceItemControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceItemControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(int imgRes ,String str) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this makes its views children of this item, so
        // findViewById below can find them.
        layoutInflater.inflate(R.layout.item_device_control,this);
        iv_img = findViewById(R.id.iv_img);
        tx_str = findViewById(R.id.tx_str);
        iv_img.setImageResource(imgRes);
        tx_str.setText(str);
    }

    public void setImageViewResource(int resId){
        // Replaces only the icon; the label set at construction stays.
        iv_img.setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public View getImgView() {
        return iv_img;
    }

    public class DeviceControlType{
        /**
         * 呼叫
         */
        public static final int CALL = 0;
        /**
         * 布防
         */
        public static final int DEFENCE = 1;
        /**
         * 回放
         */
        public static final int PLAYBACK = 2;
        /**
         * 设置
         */
        public static final int SET = 3;
        /**
         * 编辑
         */
        public static final int EDIT = 4;
    }

    /**
     * Returns this item itself, so a caller holding an element of group can use it directly as a
     * view.
     */
    public DeviceItemControl getDeviceItemControl() {
        return this;
    }
}
