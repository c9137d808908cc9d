/*
 * An ImageView whose image is a StateListDrawable built from two bitmap resources, each wrapped in
 * a RoundDrawable over a translucent black fill. Callers pass the pair through setDrawables, which
 * replaces imageSrc and rebuilds the image at once. Until then the view shows whatever its layout
 * or constructor set.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.landalia.widget.control.RoundDrawable;
import com.liveeye.R;

public class MonitorControlItem extends ImageView {

    private boolean isPress = false;
    private int radius = Utils.dip2px(MyApp.app, 18);
    /**
     * Index 0 is the normal image and index 1 the pressed image; any array passed to setDrawables
     * needs at least two entries.
     */
    private int[] imageSrc = new int[]{R.drawable.monitor_control_key, R.drawable.monitor_control_key_p};

    public MonitorControlItem(Context context) {
        super(context);
    }

    public MonitorControlItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorControlItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setDrawables(int[] drawables){
        imageSrc = drawables;
        setImageDrawable(getTextDrawable());
    }

    /**
     * Decodes both bitmaps on each call; the normal one gets black_30 and the pressed one
     * black_15, both with the same extra arguments 0 and 18 dp.
     */
    private Drawable getTextDrawable(){
        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), imageSrc[0]);
        Bitmap bm2 = BitmapFactory.decodeResource(getResources(), imageSrc[1]);
        Drawable normal = new RoundDrawable(getContext().getResources().getColor(R.color.black_30), bm1, 0, Utils.dip2px(MyApp.app, 18));
        Drawable pressed = new RoundDrawable(getContext().getResources().getColor(R.color.black_15), bm2, 0, Utils.dip2px(MyApp.app, 18));
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose states match, so focused, pressed or
        // selected all show the pressed image, and the empty state set added last matches
        // everything else.
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);  //设置背景图片，状态为 pressed
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{}, normal);    //正常状态
        return drawable;
    }
    /**
     * Works like the other overload but takes the pair as an argument and uses the shorter
     * RoundDrawable constructor.
     */
    private Drawable getTextDrawable(int[] imageSource){
        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), imageSource[0]);
        Bitmap bm2 = BitmapFactory.decodeResource(getResources(), imageSource[1]);
        Drawable normal = new RoundDrawable(getContext().getResources().getColor(R.color.black_30), bm1);
        Drawable pressed = new RoundDrawable(getContext().getResources().getColor(R.color.black_15), bm2);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);  //设置背景图片，状态为 pressed
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{}, normal);    //正常状态
        return drawable;
    }

}
