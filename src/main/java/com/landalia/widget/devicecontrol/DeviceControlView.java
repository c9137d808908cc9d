/*
 * Builds a row of seven icon-and-label control items once, keeps them in group in a fixed order,
 * and shows the subset chosen by the byte mask visiblePosition. init sizes every item from the
 * widest label, creates the items with a shared click forwarder, and then adds the masked subset
 * as children. The setters for weak password, defence and other functions derive a new mask and
 * hand it to relayoutChild, which rebuilds the children only when the mask has changed. Other
 * setters swap icons or toggle visibility on items in group directly. onLayout places each child
 * that is not GONE from the right edge leftwards, each one itemWith wide.
 */
package com.landalia.widget.devicecontrol;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.liveeye.R;

import java.util.ArrayList;

/**
 * 设备操作控制 view
 */
public class DeviceControlView extends LinearLayout {

    private Context context;
    private onItemControlClickListener listener;
    /**
     * Uses integer division: with SCREENWIGHT at 1080 this is 4320 / 25 = 172 pixels.
     */
    private int DEFAULT_MAX_WIDTH = MyApp.SCREENWIGHT * 4 / 25;    //最大宽度是屏幕的4/25
    private int DEFAULT_MIN_WIDTH = Utils.dip2px(MyApp.app, 45);
    /**
     * Set once by getItemWith during init; every item and every slot in onLayout uses this same
     * width.
     */
    private int itemWith = 0;           //item的宽度
    private int itemHeight = (int) getResources().getDimension(R.dimen.item_device_control);  //itme的高度
    private int paddingRight = Utils.dip2px(MyApp.app, 10);            //内容和边框的间距
    /**
     * Holds all seven items in controlIds order, whether or not they are currently attached; the
     * indexes used by the setters (1, 3, 5, 6) refer to this order.
     */
    private ArrayList<DeviceItemControl> group = new ArrayList<>();
    int number = 0;

    /**
     * 游客
     */
    public static final byte VISIBLE_IPC_VISIOTOR = 0x4;
    public static final byte VISIBLE_IPC = 0x7;
    public static final byte VISIBLE_NVR = 0x6;
    public static final byte VISIBLE_AP = 0x6;
    /**
     * 是否展示智能家居
     */
    public static final byte VISIBLE_SMART_HOME = 0x26;
    /**
     * 展示部分
     */
    public static final byte VISIBLE_NPC = 0x1e;
    /**
     * 展示全部
     */
    public static final byte VISIBLE_DEAULT = 0x2e; //0010 1110

    /**
     * Bit mask that initChild reads to decide which entries of group become children; it is
     * changed only through relayoutChild.
     */
    private byte visiblePosition = VISIBLE_DEAULT;

    /**
     * Parallel to strs: index i in both arrays describes the same item, and that index is also the
     * item's tag and its position in group.
     */
    private int controlIds[] = {
            R.drawable.selector_item_editor,
            R.drawable.selector_ic_set,
            R.drawable.selector_playback,
            R.drawable.selector_key_housekeep_on,
            R.drawable.selector_call,
            R.drawable.selector_item_cloud_service,
            R.drawable.selector_weak_password};

    private String[] strs = {getResources().getString(R.string.edit),
            getResources().getString(R.string.device_set),
            getResources().getString(R.string.playback),
            getResources().getString(R.string.defence),
            getResources().getString(R.string.chat),
            getResources().getString(R.string.vas_cloud_service),
            ""};

    public DeviceControlView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DeviceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DeviceControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The order matters: the width must be known before the items are created with it, and the
     * items must exist in group before initChild attaches them.
     */
    private void init() {
        getItemWith();
        addControlView();
        initChild();
    }

    /**
     * 获取item的宽度
     */
    private void getItemWith() {
        //获取每个文字中最大值
        TextPaint textPaint = new TextPaint();
        //获取文字的宽度
        Rect textBounds = new Rect();
        textPaint.setTextSize(Utils.dip2px(context, 12));
        //获取字符串的最大值
        int maxNumber = 0;
        // Keeps the widest label's pixel width; the empty last label adds nothing.
        for (int i = 0; i < strs.length; i++){
            //获取一个字符串的宽度
            textPaint.getTextBounds(strs[i],0,strs[i].length(),textBounds);
            // 获取字符宽度
            int themeNameWidth = textBounds.width();
            if (themeNameWidth > maxNumber){
                maxNumber = themeNameWidth;
            }
        }
        //如果最大字符串的宽度大于最大值，则直接设置默认的最大值
        if (maxNumber > DEFAULT_MAX_WIDTH){
            // Clamps the width: with a maximum of 172, a widest label of 200 gives 172, and one
            // below the minimum gives the minimum. Anything in between gives the label width plus
            // paddingRight, for example 100 plus the padding.
            itemWith = DEFAULT_MAX_WIDTH;
        }else if (maxNumber < DEFAULT_MIN_WIDTH){
            itemWith = DEFAULT_MIN_WIDTH;
        }
        //否则就是按最大字符串的宽度设置
        else {
            itemWith = paddingRight + maxNumber;
        }
    }

    /**
     * 添加控制的view,添加所有的view到集合中
     */
    private void addControlView() {
        //循环遍历，创建DeviceControlItem
        LayoutParams lp = new LayoutParams(itemWith,itemHeight);
        // Every item is created and kept even if the mask later hides it, so the setters can index
        // group freely.
        for (int i = 0; i < controlIds.length; i++){
            final DeviceItemControl deviceItemControl = new DeviceItemControl(context,controlIds[i],strs[i],itemWith);
            // All items share one LayoutParams instance, so changing it for one item changes it
            // for all of them.
            deviceItemControl.setLayoutParams(lp);
            // The tag carries the controlIds index, which is how a listener tells which item was
            // tapped.
            deviceItemControl.setTag(i);
            group.add(deviceItemControl);
            deviceItemControl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after construction.
                    if (listener != null){
                        listener.onItemClick(v);
                    }
                }
            });
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int childCount = getChildCount();
        int index = 0;
        for (int i = 0; i < childCount; i++){
            View childAt = getChildAt(i);//获取view（DeviceControlView）的子布局
            // GONE children take no slot, so the visible items close up against the right edge.
            if (childAt.getVisibility() == GONE) {
                continue;
            }
            // Children that are not GONE are placed right to left. The i-th such child spans
            // [width - (i+1)*itemWith, width - i*itemWith]. For example, with width 1000 and
            // itemWith 150, the first sits at 850..1000 and the second at 700..850.
            childAt.layout(width - itemWith * index - itemWith, 0,
                    width - itemWith * index,height);
            index++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemControlClickListener(onItemControlClickListener listener){
        this.listener = listener;
    }

    /**
     * 隐藏指定位置的item
     */
    public void setHideByPosition(int position){
        // Only changes visibility: the item stays a child, and onLayout skips it while it is GONE.
        // Positions outside 0..6 throw IndexOutOfBoundsException.
        group.get(position).setVisibility(GONE);
    }

    /**
     * 显示指定位置的item
     */
    public void setVisibleByPosition(int position){
        group.get(position).setVisibility(VISIBLE);
    }

    public static class Function {
        /**
         * 设置
         */
        public static final int DEVICE_SET = 0x01;
        /**
         * 回放
         */
        public static final int DEVICE_PLAYBACK = 0x02;
        /**
         * 布防
         */
        public static final int DEVICE_DEFENCE = 0x03;
    }

    /***
     * 设备点击回调
     */
    public interface onItemControlClickListener{
        void onItemClick(View view);
    }

    /**
     * 设置弱口令是否可见
     * @param weak
     */
    public void setWeakVisible(boolean weak) {
        byte temp = visiblePosition;
        if (weak) {
            // Index 6 is the weak-password entry in controlIds. A copy of the current mask is
            // changed here, and relayoutChild applies it.
            temp = Utils.ChangeBitTrue(temp, 6);
        } else {
            temp = Utils.ChangeByteFalse(temp, 6);
        }
        relayoutChild(temp);
    }

    /**
     * 设置云服务是否可见
     *
     * @param visible
     */
    public void setVasVisible(boolean visible) {

        // Item 5 is toggled directly without touching the mask. A later relayoutChild still
        // attaches it when its mask position is set, and it keeps whatever visibility was last
        // set.
        if (group == null || group.size() <= 5) {
            return;
        }
        DeviceItemControl vas = group.get(5).getDeviceItemControl();
        if (visible) {
            vas.setVisibility(VISIBLE);

        } else {
            vas.setVisibility(GONE);
        }
    }

    /**
     * 设置安防是否可见
     *
     * @param visble
     */
    public void seDefenceVisible(boolean visble) {
        byte temp = visiblePosition;
        if (visble) {
            // Index 3 is the defence entry in controlIds.
            temp = Utils.ChangeBitTrue(temp, 3);
        } else {
            temp = Utils.ChangeByteFalse(temp, 3);
        }
        relayoutChild(temp);
    }

    /**
     * 关闭已经展示的view 重新布局
     *
     * @param visiblePosition
     */
    public void relayoutChild(byte visiblePosition) {
        // Equal masks return early, so repeated calls do not detach and re-add the children.
        if (visiblePosition != this.visiblePosition) {
            this.visiblePosition = visiblePosition;
            // Removing all children first keeps any item from being added twice, since a view may
            // have only one parent.
            removeAllViews();
            initChild();
        }
    }

    private void initChild() {
        // block must hold at least seven entries, one for each item in controlIds.
        int[] block = Utils.getByteBinnery(visiblePosition, true);
        for (int i = 0; i < controlIds.length; i++) {
            // Item 5, the cloud service entry, needs both its mask position set and
            // VasGetInfoUtils.isSupportVas() to be true; every other item needs only the mask.
            // Items are added in index order, so the lowest attached index ends up rightmost in
            // onLayout.
            if (block[i] == 1 && !(i == 5 && !VasGetInfoUtils.isSupportVas())) {
                DeviceItemControl itemControl = group.get(i);
                addView(group.get(i));
            }
        }
    }

    public View getWeakPasswordView() {
        // Returns null when group holds fewer than seven items.
        if (group != null && group.size() > 6){
            return group.get(6).getImgView();
        }
        return null;
    }

    /**
     * 设置布防状态图标
     */
    public void setDefenceDate(int data) {
        // Only 1 selects the on icon; any other value, including 0 or a negative, selects the off
        // icon.
        if (data == 1) {
            group.get(3).setImageViewResource(R.drawable.selector_key_housekeep_on);
        } else {
            group.get(3).setImageViewResource(R.drawable.selector_key_housekeep_off);
        }
    }

    /**
     * 设置提示
     *
     * @param tips
     */
    public void setSetTips(boolean tips) {
        if (tips) {
            // Item 1 is the settings entry; true swaps in its tip variant.
            group.get(1).setImageViewResource(R.drawable.selector_ic_set_tip);

        } else {
            group.get(1).setImageViewResource(R.drawable.selector_ic_set);
        }
    }


    /**
     * 设置云服务提示
     *
     * @param tips
     */
    public void setVasTips(boolean tips) {
        if (tips) {
            // Item 5 is the cloud service entry; true swaps in its tip variant.
            group.get(5).setImageViewResource(R.drawable.selector_item_cloud_service_tip);
        } else {
            group.get(5).setImageViewResource(R.drawable.selector_item_cloud_service);
        }

    }


    /**
     * 设置某功能项是否显示
     *
     * @param function
     * @param show
     */
    public void setShowFunction(int function, boolean show) {
        // function is the mask position to change. Function.DEVICE_SET, DEVICE_PLAYBACK and
        // DEVICE_DEFENCE (1, 2, 3) match the settings, playback and defence indexes in controlIds.
        byte temp = visiblePosition;
        if (show) {
            temp = Utils.ChangeBitTrue(temp, function);
        } else {
            temp = Utils.ChangeByteFalse(temp, function);
        }

        relayoutChild(temp);
    }

}
