/*
 * Parent layout that watches every touch through a GestureHelper without consuming it, and manages
 * an array of linked views. A single tap in landscape toggles the linked views and reports their
 * new state, then every single tap is reported to the ParentTouchListener. linkedViewsVisible
 * records the last show or hide, so toggles and updates for an unrecognised orientation reuse it.
 */
package com.p2p.core.pano;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.p2p.core.GestureHelper;

/**
 * panoview绑定的父控件，
 */
public class PanoParentRelativelayout extends RelativeLayout {

    public PanoParentRelativelayout(Context context) {
        this(context, null);
    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors chain to this one, so the gesture helper exists for any inflation
        // path.
        initView(context);
    }

    private void initView(Context context) {
        applyConfiguration(context, null);
        gestureHelper = new GestureHelper(context, gestureListener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event first, and normal dispatch still follows, so child views keep
        // receiving touches.
        if (gestureHelper != null) {
            gestureHelper.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration(getContext(), null);
    }

    private void applyConfiguration(Context context, Configuration cfg) {
        return;
    }

    /**
     * 手势类
     */
    protected GestureHelper gestureHelper = null;


    public void setPanoParentRelativeListner(ParentTouchListener listner) {
        parentListener = listner;
    }

    /**
     * 获取当前屏幕方向
     *
     * @return {@link Configuration#ORIENTATION_LANDSCAPE}横屏, {@link Configuration#ORIENTATION_PORTRAIT}竖屏
     */
    public int getScreenOritation() {
        Context mContext = getContext();
        // Without a context, portrait is reported.
        return mContext == null ? Configuration.ORIENTATION_PORTRAIT
                : getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 与Parent关联的view
     */
    private View[] linkedViews;

    public View[] getLinkedView() {
        return linkedViews;
    }

    public void setLinkedView(View[] view) {
        this.linkedViews = view;
    }

    /**
     * Starts false, so the first landscape tap shows the linked views.
     */
    private boolean linkedViewsVisible = false;


    /**
     * 设置关联的view为隐藏
     */
    public void hideLinkedViews() {
        linkedViewsVisible = false;
        if (linkedViews != null) {
            for (int i = 0; i < linkedViews.length; i++) {
                // Every element of the array must be non-null, or this loop throws.
                linkedViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置关联的view为显示
     */
    public void showLinkedViews() {
        linkedViewsVisible = true;
        if (linkedViews != null) {
            for (int i = 0; i < linkedViews.length; i++) {
                linkedViews[i].setVisibility(View.VISIBLE);
                // bringToFront keeps each linked view above siblings added later, such as the pano
                // view.
                linkedViews[i].bringToFront();
            }
        }
    }

    /**
     * 切换关联view显示状态
     */
    public void toggleLinkedViews() {
        if (linkedViewsVisible) {
            hideLinkedViews();
        } else {
            showLinkedViews();
        }
        // The listener receives the state after the toggle.
        if (parentListener != null)
            parentListener.onLinkedViewStateChanged(linkedViewsVisible);
    }

    /**
     * 根据屏幕方向更新关联View状态
     *
     * @param screenOrientation 当前屏幕方向{@link Configuration#ORIENTATION_LANDSCAPE} ,
     *                          {@link Configuration#ORIENTATION_PORTRAIT}
     */
    public void updateLinkedViews(int screenOrientation) {
        // Portrait always shows the views and landscape always hides them. Any other value
        // re-applies the stored state.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            showLinkedViews();
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideLinkedViews();
        } else {
            if (linkedViewsVisible)
                showLinkedViews();
            else
                hideLinkedViews();
        }
    }

    private ParentTouchListener parentListener;

    /**
     * 父布局的手势事件接口
     *
     * <br>
     */
    public interface ParentTouchListener {


        /**
         * 父布局的被点击监听
         *
         * @param v     父布局
         * @param event
         */
        void onParentTouch(View v, MotionEvent event);

        /**
         * 关联视图显示状态改变
         *
         * @param visible true:显示,false:隐藏
         */
        void onLinkedViewStateChanged(boolean visible);

    }


    private GestureHelper.GestureListener gestureListener = new GestureHelper.GestureListener() {
        @Override
        public boolean onSingleTap(MotionEvent g) {
            // In portrait, a tap only notifies the listener and leaves the linked views unchanged.
            if (getScreenOritation() == Configuration.ORIENTATION_LANDSCAPE) {
                toggleLinkedViews();
            }
            if (parentListener != null)
                parentListener.onParentTouch(PanoParentRelativelayout.this, g);
            // The return value comes from GestureListener's default handling.
            return super.onSingleTap(g);

        }

    };
}
