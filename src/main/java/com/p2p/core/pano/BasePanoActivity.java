/*
 * Hosts a panorama render view inside a parent layout that the subclass supplies, and forwards
 * display and media settings to it. initPano must run first: it creates the PanoView, gets the
 * parent from initParent, attaches the parent touch listener and adds the view. The PanoView then
 * reports readiness through panoListener, which calls panoReady to contact the device, choose a
 * default show mode from the subtype and attach the shared MediaPlayer video frame. The methods
 * that use panoView rely on initPano having run. Taps and linked-view visibility changes from the
 * parent are routed back to the onParentClick and LinkViewStateChange hooks.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltara.pano.PanoListener;
import com.raltara.pano.PanoView;
import com.p2p.core.BaseP2PviewActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.utils.CommonUtils;

import java.io.IOException;

/**
 * p2p panoview库的activity基类
 */
@TargetApi(16)
public abstract class BasePanoActivity extends BaseP2PviewActivity {
    private static final String TAG = "BasePanoActivity";

    @Override
    protected int onPreFinshByLoginAnother() {
        return 0;
    }

    /**
     * Holds 33 until panoReady replaces it with the value from getSubType.
     */
    private int SubType = 33;

    public abstract ViewGroup initRelativeLayout();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取实际播放视图的顶部和视频窗口顶部的偏移量
     *
     * @return 黑边偏移量
     */
    public int getBlackHigh() {
        // Portrait example: width 1080 and height 1920 give (1920 - 1080 - 120) / 2 = 360. The
        // result is 0 when there is no parent yet or when the parent is not taller than it is
        // wide.
        if (Parent != null) {
            int width = Parent.getMeasuredWidth();
            int height = Parent.getMeasuredHeight();
            if (height > width) {
                return (height - width - 120) / 2;
            }
        }
        return 0;
    }


    /**
     * 设置静音
     *
     * @param mute true : 静音   ,   false: 取消静音
     */
    public void setMute(boolean mute) {
        try {

            // An IOException from the player is only printed and is not passed to the caller.
            MediaPlayer.getInstance()._SetMute(mute);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕显示方向
     *
     * @param oritation 例如 0 横屏, 1 竖屏, 4 传感器
     */
    public void setScreenOritation(int oritation) {
        setRequestedOrientation(oritation);
    }

    @Override
    protected void onCaptureScreenResult(boolean bSuccess, int resultCode) {
    }


    /**
     * 初始化panoview,创建视图并添加到父布局
     */
    public void initPano() {
        Log.e(TAG, "------------initPano-------------");
        //==>创建视图
        panoView = new PanoView(this);
        //==>往父布局中添加view
        PanoParentRelativelayout i = initParent();
        // A null parent stops setup here, after the PanoView is created but before it is added to
        // any layout.
        if (i == null)
            throw new NullPointerException("initParent must not return null");
        else {
            // Reads the current listener field, so a listener set earlier through
            // setParentTouchListner is the one attached here.
            i.setPanoParentRelativeListner(parentOnclickListner);
            Parent = i;
            Parent.addView(panoView);
        }

        // Readiness arrives later through this listener, which leads to panoReady.
        panoView.setPanoListener(panoListener);
    }


    /**
     * 全景视图就绪后调用
     */
    public void panoReady() {
        // Runs in order: the device call, then the subtype is stored and used to choose the show
        // mode, and last the player's current frame id is handed to the view.
        callDevice();
        SubType = getSubType();
        setDefaultPanoMode(SubType);
        long frameId = MediaPlayer.GetVideoFrameId();
        panoView.setVideoFrame(frameId);
    }


    /**
     * These three offsets are subtracted in setCutRatio after clamping, so the view always gets
     * slightly shifted values.
     */
    private final float xDeviation = 0.005f;    //裁剪中心的X偏移量
    private final float yDeviation = 0.005f;    //裁剪中心的Y偏移量
    private final float ratioDeviation = 0.015f; //裁剪区域的偏移量


    public void LinkViewStateChange(boolean visible) {
    }

    @Override
    protected void onExit() {
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    /**
     * 根据设备类型设置默认的显示模式
     *
     * @param SubType
     */
    public void setDefaultPanoMode(int SubType) {
        // Wide-angle subtypes get mode 6 whether live or playback. Other subtypes get 1 in a
        // playback subclass and 5 otherwise.
        if (CommonUtils.isWideAngleSubType(SubType)) {
            panoView.setShowMode(6);
        } else {
            //如果播放模式为回放
            if (this instanceof BasePanoPlayBackActivity) {
                panoView.setShowMode(1);
            } else {
                panoView.setShowMode(5);
            }
        }

    }

    /**
     * 父布局手势接口
     */
    private PanoParentRelativelayout.ParentTouchListener parentOnclickListner = new PanoParentRelativelayout.ParentTouchListener() {

        @Override
        public void onParentTouch(View v, MotionEvent event) {
            onParentClick(v);
        }

        @Override
        public void onLinkedViewStateChanged(boolean visible) {
            LinkViewStateChange(visible);
        }
    };

    /**
     * 设置广角是否自动
     *
     * @param isAuto
     */
    public void changeUnityAuto(boolean isAuto) {
        panoView.setWideAngleAuto(isAuto);
    }

    /**
     * 设置点击事件接口,使用默认的接口时，则不需要使用到
     *
     * @param listner 事件接口
     */
    public <E extends PanoParentRelativelayout.ParentTouchListener> void setParentTouchListner(E listner) {
        // The field is updated even before initPano, so initPano attaches this listener. If the
        // parent already exists, it is updated at once.
        parentOnclickListner = listner;
        if (Parent != null) {
            Parent.setPanoParentRelativeListner(listner);
        }
    }


    /**
     * 设置一个圆形裁剪区域,裁剪中心点为控件中心
     *
     * @param radio 裁剪区域的半径相对于控件的比例 【0,1】
     */
    public void setCutRatio(float radio) {

        // A value outside [0,1] becomes 1, and the circle is centred at 0.5, 0.5.
        radio = radio > 1 || radio < 0 ? 1 : radio;
        setCutRatio(0.5f, 0.5f, radio);
    }

    /**
     * 设置一个圆形裁剪区域
     *
     * @param centerX 裁剪中心的x坐标,相对于控件的宽{0~1}
     * @param centerY 裁剪中心的Y坐标，相对于控件的高{0~1}
     * @param radio   裁剪区域的半径相对于控件的比例[0~1]
     */
    public void setCutRatio(float centerX, float centerY, float radio) {
        // Example: inputs 1.2, 0.5, 1 become 0.5, 0.5, 1 after clamping, and then 0.495, 0.495,
        // 0.985 after the offsets.
        radio = radio > 1 || radio < 0 ? 1 : radio;
        centerX = centerX > 1 || centerX < 0 ? 0.5f : centerX;
        centerY = centerY > 1 || centerY < 0 ? 0.5f : centerY;
        centerX -= xDeviation;
        centerY -= yDeviation;
        radio -= ratioDeviation;
        panoView.setCutParam(centerX, centerY, radio);
    }


    /**
     * 设置panoview
     *
     * @param model
     * @see {@link PanoView#setShowMode(int)}
     */
    public void setShowMode(int model) {
        panoView.setShowMode(model);
    }


    private PanoParentRelativelayout Parent;

    /**
     * 初始化默认父布局{@link PanoParentRelativelayout}
     *
     * @return
     */
    public abstract <T extends PanoParentRelativelayout> T initParent();


    public abstract void captureHeader();

    /**
     * panoView的实际渲染视图
     *
     * @see #initPano()
     */
    private PanoView panoView;

    /**
     * 父布局被点击时回调
     *
     * @param v 父布局
     */
    public abstract void onParentClick(View v);

    /**
     * 获取设备类型
     */
    public abstract int getSubType();

    /**
     * 在panoReady时调用
     */
    public abstract void callDevice();


    /**
     * onPanoReady goes through dynamic dispatch, so a subclass override of panoReady, such as the
     * playback one, runs. The image and frame callbacks are ignored.
     */
    private PanoListener panoListener = new PanoListener() {
        @Override
        public void onPanoReady() {
            BasePanoActivity.this.panoReady();
        }

        @Override
        public void onImageLoaded(int arg0, String arg1) {
        }

        @Override
        public void onFrameReady() {
        }
    };


    /**
     * 保存视频生成的图片到指定路径
     *
     * @param file 保存的路径
     */
    public void saveImage(String file) {
        // Delegates to the static player screenshot, which writes the current video image to the
        // given path.
        MediaPlayer.ScreenShot(file);
    }
}
