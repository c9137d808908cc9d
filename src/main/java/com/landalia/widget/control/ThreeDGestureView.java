/*
 * Marks a tapped point or a dragged rectangle on a video layout and turns the gesture into a
 * four-byte command for a GestureMoveListener. showCameraFocus handles a single tap: it centres
 * the focus image on the touch and reports THREE_D_ZOOM_LOCATE. onZoomPicture handles a drag: it
 * reshapes the dragged box to the display ratio, stretches a marker image over it and reports
 * THREE_D_ZOOM_IN or THREE_D_ZOOM_OUT. Both methods take this view out of the layout and add it
 * back with new margins, so one instance is moved from place to place rather than duplicated.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.widget.RelativeP2PView;
import com.liveeye.R;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.Base3DGestureActivity.ZoomDirection;

public class ThreeDGestureView extends AppCompatImageView {
    Context mContext;
    final int USELESS_MOVE_DISTANCE = 20;//触摸点与视图边缘保持的最小距离
    ImageView cameraFocusView;
    ImageView zoomInOrOutView;
    ImageView focusView;
    LayoutInflater inflater;

    public ThreeDGestureView(Context context) {
        this(context, null);
    }

    public ThreeDGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeDGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 显示手指触摸区域并发送回调指令
     *
     * @param relativeP2PView {@link RelativeP2PView}
     * @param event           事件
     * @param listener        回调
     */
    public void showCameraFocus(RelativeP2PView relativeP2PView, MotionEvent event, GestureMoveListener listener) {
        // Removing the view first lets the later addView place it again, because adding a view
        // that still has a parent throws.
        relativeP2PView.removeView(this);
        float x = event.getX();
        float y = event.getY();
        // The bitmap is decoded again on every tap, and its pixel size sets both the clamping
        // margin and the size of the marker.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_direction_control_click_change_focus);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Clamping keeps the whole marker plus a 20-pixel gap inside the layout. For example, a
        // 60-pixel-wide bitmap gives a minimum x of 20 + 30 = 50, and in a 1000-pixel-wide layout
        // a maximum x of 950.
        if (x < USELESS_MOVE_DISTANCE + width / 2) x = USELESS_MOVE_DISTANCE + width / 2;
        if (x > relativeP2PView.getWidth() - (USELESS_MOVE_DISTANCE + width / 2))
            x = relativeP2PView.getWidth() - (USELESS_MOVE_DISTANCE + width / 2);
        if (y < USELESS_MOVE_DISTANCE + height / 2) y = USELESS_MOVE_DISTANCE + height / 2;
        if (y > relativeP2PView.getHeight() - (USELESS_MOVE_DISTANCE + height / 2))
            y = relativeP2PView.getHeight() - (USELESS_MOVE_DISTANCE + height / 2);
        // Left and top place the marker's top-left corner, while right and bottom measure from its
        // far edges to the layout's far edges. For example, x = 500 with a bitmap width of 60 in a
        // 1000-pixel layout gives left = 470 and right = 470.
        int left = (int) (x - width / 2);
        int top = (int) (y - height / 2);
        int right = relativeP2PView.getWidth() - (int) (width / 2 + x);
        int bottom = relativeP2PView.getHeight() - (int) (height / 2 + y);
        byte[] byteData = new byte[4];
        // The centre is sent as a percentage of the layout's width and height. For example,
        // x = 500 with width = 1000 gives 50. The last two bytes are 0 for a locate command.
        byteData[0] = (byte) (x * 100 / relativeP2PView.getWidth());
        byteData[1] = (byte) (y * 100 / relativeP2PView.getHeight());
        byteData[2] = 0;
        byteData[3] = 0;
        setImageBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = top;
        params.leftMargin = left;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        relativeP2PView.addView(this, params);
        if (listener != null) {
            listener.onSuccess(CameraSteeringWheelView.CommandOption.THREE_D_ZOOM_LOCATE, byteData);
        }
    }

    /**
     * 对图像进行缩放并发送回调指令
     *
     * @param fingerDownX   手指按下X坐标
     * @param fingerDownY   手指按下Y坐标
     * @param fingerUpX     手指抬起X坐标
     * @param fingerUpY     手指抬起Y坐标
     * @param relativeP2PView 显示区域布局
     * @param direction     放大或缩小 {@link ZoomDirection}
     * @param displayRatio  视频流显示尺寸比例
     * @param listener      回调监听，回传图像坐标信息给设备端
     */
    public void onZoomPicture(float fingerDownX, float fingerDownY, float fingerUpX, float fingerUpY,
                              RelativeLayout relativeP2PView, ZoomDirection direction,
                              float displayRatio, GestureMoveListener listener) {
        if (direction != ZoomDirection.ZOOM_IN_PICTURE
                && direction != ZoomDirection.ZOOM_OUT_PICTURE
                && listener != null) {
            listener.onFailure();
        }
        relativeP2PView.removeView(this);
        // These bounds are the layout's edges in its parent's coordinates. Only the down point is
        // clamped to the left and top, and only the up point to the right and bottom, so the drag
        // is expected to run from top-left to bottom-right.
        int fingerDownRawTop = relativeP2PView.getTop();
        int fingerDownRawLeft = relativeP2PView.getLeft();
        int fingerDownRawRight = relativeP2PView.getRight();
        int fingerDownRawBottom = relativeP2PView.getBottom();
        if (fingerDownX < fingerDownRawLeft) fingerDownX = fingerDownRawLeft;
        if (fingerUpX > fingerDownRawRight) fingerUpX = fingerDownRawRight;
        if (fingerDownY < fingerDownRawTop) fingerDownY = fingerDownRawTop;
        if (fingerUpY > fingerDownRawBottom) fingerUpY = fingerDownRawBottom;
        float fingerAreaWidth = fingerUpX - fingerDownX;
        float fingerDrawableHeight = fingerUpY - fingerDownY;
        float fingerDrawableWidth;
        // The longer side of the drag is kept, and the other side is derived through displayRatio
        // so the box matches the video's shape. For example, a 400×100 drag with a ratio of 16/9
        // gives a height of 225.
        if (fingerAreaWidth >= fingerDrawableHeight) {
            //横向区域比纵向区域长，由X方向决定宽高
            float scaledHeight = fingerAreaWidth / displayRatio;
            // Zoom in grows the box down from the down point, and zoom out grows it up from the up
            // point. Each branch therefore checks only the edge it grows toward, and on overflow
            // it falls back to the dragged height.
            if (direction == ZoomDirection.ZOOM_IN_PICTURE) {
                if ((fingerDownY + scaledHeight) > (fingerDownRawBottom)) {
                    //下方越界，改由Y方向决定宽高
                    fingerDrawableWidth = fingerDrawableHeight * displayRatio;
                } else {
                    fingerDrawableHeight = scaledHeight;
                    fingerDrawableWidth = fingerAreaWidth;
                }
            } else {
                if ((fingerUpY - scaledHeight) < fingerDownRawTop) {
                    //上方越界，改由Y方向决定宽高
                    fingerDrawableWidth = fingerDrawableHeight * displayRatio;
                } else {
                    fingerDrawableHeight = scaledHeight;
                    fingerDrawableWidth = fingerAreaWidth;
                }
            }
        } else {
            //纵向区域比横向区域高，由Y方向决定宽高
            fingerDrawableWidth = fingerDrawableHeight * displayRatio;
            // For example, a 100×400 drag with a ratio of 16/9 gives a width of about 711. If that
            // runs past the right bound, the box falls back to the dragged width of 100 and a
            // height of about 56.
            if (direction == ZoomDirection.ZOOM_IN_PICTURE) {
                if ((fingerDownX + fingerDrawableWidth) > (fingerDownRawRight)) {
                    //右方越界，改由X方向决定宽高
                    fingerDrawableHeight = fingerAreaWidth / displayRatio;
                    fingerDrawableWidth = fingerAreaWidth;
                }
            } else {
                if ((fingerUpX - fingerDrawableWidth) < fingerDownRawLeft) {
                    //左方越界，改由X方向决定宽高
                    fingerDrawableHeight = fingerAreaWidth / displayRatio;
                    fingerDrawableWidth = fingerAreaWidth;
                }
            }
        }
        // Zoom in keeps the down point as the fixed corner and extends the box right and down;
        // zoom out keeps the up point and extends it left and up.
        float fingerRealDownX, fingerRealDownY, fingerRealUpX, fingerRealUpY;
        if (direction == ZoomDirection.ZOOM_IN_PICTURE) {//视图放大
            setImageResource(R.drawable.zoom_direction_control_move_to_bottomright);
            fingerRealDownX = fingerDownX;
            fingerRealDownY = fingerDownY;
            fingerRealUpX = fingerRealDownX + fingerDrawableWidth;
            fingerRealUpY = fingerRealDownY + fingerDrawableHeight;
            byte[] byteData = new byte[4];
            // The four bytes are centre x, centre y, box width and box height, each as a
            // percentage of the layout's right or bottom edge. For example, a box from x = 100 to
            // 500 with a right edge of 1000 gives a centre of 30 and a width of 40.
            byteData[0] = (byte) ((fingerRealUpX + fingerRealDownX) / 2.0f * 100.0f / fingerDownRawRight);
            byteData[1] = (byte) ((fingerRealUpY + fingerRealDownY) / 2.0f * 100.0f / fingerDownRawBottom);
            byteData[2] = (byte) (fingerDrawableWidth * 100.0f / fingerDownRawRight);
            byteData[3] = (byte) (fingerDrawableHeight * 100.0f / fingerDownRawBottom);
            // These margins cut the MATCH_PARENT area down to the box, and FIT_XY stretches the
            // marker image to fill it exactly.
            int top = (int) fingerRealDownY;
            int left = (int) fingerRealDownX;
            int right = relativeP2PView.getWidth() - (int) fingerRealUpX;
            int bottom = relativeP2PView.getHeight() - (int) fingerRealUpY;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = top;
            params.leftMargin = left;
            params.rightMargin = right;
            params.bottomMargin = bottom;
            setScaleType(ScaleType.FIT_XY);
            relativeP2PView.addView(this, params);
            if (listener != null) {
                listener.onSuccess(CameraSteeringWheelView.CommandOption.THREE_D_ZOOM_IN, byteData);
            }
        } else {//视图缩小
            // Zoom out mirrors zoom in: the up point stays fixed and the down corner is derived
            // from it, then the same percentage encoding and margin layout follow.
            setImageResource(R.drawable.zoom_direction_control_move_to_topleft);
            fingerRealUpX = fingerUpX;
            fingerRealUpY = fingerUpY;
            fingerRealDownX = fingerRealUpX - fingerDrawableWidth;
            fingerRealDownY = fingerRealUpY - fingerDrawableHeight;
            byte[] byteData = new byte[4];
            byteData[0] = (byte) ((fingerRealUpX + fingerRealDownX) / 2.0f * 100.0f / fingerDownRawRight);
            byteData[1] = (byte) ((fingerRealUpY + fingerRealDownY) / 2.0f * 100.0f / fingerDownRawBottom);
            byteData[2] = (byte) (fingerDrawableWidth * 100.0f / fingerDownRawRight);
            byteData[3] = (byte) (fingerDrawableHeight * 100.0f / fingerDownRawBottom);

            int top = (int) fingerRealDownY;
            int left = (int) fingerRealDownX;
            int right = relativeP2PView.getWidth() - (int) fingerRealUpX;
            int bottom = relativeP2PView.getHeight() - (int) fingerRealUpY;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = top;
            params.leftMargin = left;
            params.rightMargin = right;
            params.bottomMargin = bottom;
            setScaleType(ScaleType.FIT_XY);
            relativeP2PView.addView(this, params);
            if (listener != null) {
                listener.onSuccess(CameraSteeringWheelView.CommandOption.THREE_D_ZOOM_OUT, byteData);
            }
        }
    }

    /**
     * onSuccess receives the command option with its four percentage bytes. Only onZoomPicture
     * calls onFailure, when the direction is neither zoom value.
     */
    public interface GestureMoveListener {
        void onFailure();

        void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] bytes);
    }
}
