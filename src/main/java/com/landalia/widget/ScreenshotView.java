/*
 * Image view that shows a just-captured screenshot at full width and plays a shutter sound. Over
 * one second it shrinks and slides the shot into a white-bordered thumbnail at the bottom-left of
 * its RelativeLayout parent, then hides it five seconds later. loading has ImageLoaderUtils fetch
 * the image into the view while keeping it invisible; when the resource is ready, setAnimation
 * works out sizes and offsets for the orientation, starts the animation and sound, and schedules
 * runnable. The MediaPlayer is created in init, released on detach and recreated on attach.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.liveeye.R;

public class ScreenshotView extends ImageView {
    private Context context;
    AnimationSet animatorSet;
    MediaPlayer mPlayer;
    private int soundID;
    private SoundPool soundPool;
    /**
     * runnable is posted on the thread that constructed the view.
     */
    Handler handler = new Handler();
    /**
     * 目标图片相关
     */
    float wScale;
    /**
     * 动画移动距离
     */
    float px, py, lx, ly;
    /**
     * Final thumbnail size in pixels; setAnimation recalculates height from the aspect ratio.
     */
    float width = com.landalia.utils.Utils.dip2px(MyApp.app, 66f);
    float height = com.landalia.utils.Utils.dip2px(MyApp.app, 38.5f);
    /**边距，默认左边边距*/
    int leftMargin = com.landalia.utils.Utils.dip2px(MyApp.app, 16);
    int bottomMargin = com.landalia.utils.Utils.dip2px(MyApp.app, 60);
    int borderwidth = com.landalia.utils.Utils.dip2px(MyApp.app, 5);
    Paint paint;
    /**
     * Title bar height, used to shorten the portrait drop distance py.
     */
    int titleHeight = (int) MyApp.app.getResources().getDimension(R.dimen.title_height);

    private int screenOrientation;

    public ScreenshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor stores context and calls init; the attribute-set constructors leave
     * context, mPlayer and paint unset.
     */
    public ScreenshotView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        // Shutter sound at 30% volume on both channels; onDetachedFromWindow releases it.
        mPlayer = MediaPlayer.create(this.context, R.raw.photoshutter);
        mPlayer.setVolume(0.3f, 0.3f);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Stroke-only white paint that onDraw uses for the border.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderwidth);
    }

    /**
     * 初始化声音
     */
    private void initVoice() {
        // Uses the builder on Lollipop and later and the older constructor otherwise; both allow
        // two simultaneous streams on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        // SoundPool loads asynchronously, so soundID plays only once loading has finished.
        soundID = this.soundPool.load(this.context, R.raw.photoshutter, 1);
    }

    private void playvoice() {
        if (soundPool != null) {
            soundPool.play(soundID, 0.3f, 0.3f, 1, 0, 1.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroking the clip bounds outlines the view; the stroke is centred on the edge, so about
        // half of borderwidth falls inside the visible area.
        Rect clipBounds = canvas.getClipBounds();
        canvas.drawRect(clipBounds, paint);
    }

    /**设置动画*/
    public void setAnimation(int screenOrientation, float ratio) {
        this.screenOrientation = screenOrientation;
        setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Portrait: the starting box spans the full width with its height set by ratio, and the
        // thumbnail keeps the same ratio. With SCREENWIGHT 1080, width 198 and ratio 16/9, height
        // ≈ 111.4, the layout height is 607 and wScale ≈ 0.183.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            height = (int) width / ratio;
            LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            LayoutParams.height = (int) (MyApp.SCREENWIGHT / ratio);
            wScale = width / MyApp.SCREENWIGHT;
        } else {
            // Landscape: the view fills its parent, the thumbnail height scales width by
            // SCREENWIGHT over SCREENHIGHT, and the scale is measured against SCREENHIGHT.
            height = width * MyApp.SCREENWIGHT/MyApp.SCREENHIGHT;
            LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            LayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            wScale = width / MyApp.SCREENHIGHT;
        }
        setLayoutParams(LayoutParams);


        // Offsets from the centred box to the thumbnail centre. With SCREENWIGHT 1080, leftMargin
        // 48 and width 198, px = -(540 - 48 - 99) = -393; lx and ly do the same for landscape.
        px = -(MyApp.SCREENWIGHT / 2 - leftMargin - width / 2);
        py = MyApp.SCREENHIGHT * 2 / 5 - titleHeight * 2 / 5 - bottomMargin - height / 2;
        lx = -(MyApp.SCREENHIGHT / 2 - leftMargin - width / 2);
        ly = MyApp.SCREENWIGHT / 2 - bottomMargin - height / 2;

        // false lets each child keep its own interpolator. Scaling pivots on the centre, so the
        // centre moves by exactly the translation while the image shrinks to the thumbnail width.
        animatorSet = new AnimationSet(false);
        Animation scaleAnimation = new ScaleAnimation(1, wScale, 1, wScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation translateAni;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            translateAni = new TranslateAnimation(0, px, 0, py);
        } else {
            translateAni = new TranslateAnimation(0, lx, 0, ly);
        }
        animatorSet.addAnimation(scaleAnimation);
        animatorSet.addAnimation(translateAni);
        animatorSet.setDuration(1000);
        animatorSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // No fill-after is set, so the view would snap back to its centred box. Replacing its
            // layout params with the thumbnail size and bottom-left margins keeps it where the
            // animation ended.
            @Override
            public void onAnimationEnd(Animation animation) {

                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) getLayoutParams();
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lps.width = (int) width;
                lps.height = (int) height;
                lps.leftMargin = leftMargin;
                lps.bottomMargin = bottomMargin;

                setLayoutParams(lps);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animatorSet);
        mPlayer.start();
        // Cancelling first restarts the five-second hide timer, so an earlier screenshot's timer
        // cannot hide a newer one early.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    /**加载图片
     */
    public void loading(String path, final int screenOrientation, final float ratio) {
        // Invisible rather than gone while loading, so the full-size image does not flash before
        // setAnimation makes the view visible.
        setVisibility(View.INVISIBLE);
        // Portrait stretches the image to fill the ratio-sized box from setAnimation; landscape
        // crops it to fill.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        RequestListener listener =  new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // On failure nothing is animated and the view stays invisible.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                setAnimation(screenOrientation, ratio);
                // Returning false lets Glide still place the image into this view.
                return false;
            }
        };
        ImageLoaderUtils.getInstance(MyApp.app).loadMonitorScreenShot(path, this, listener);
    }

    /**
     * Called when this view is attached to a window.  At this point it has a
     * Surface and will start drawing.  Note that this function is
     * guaranteed to be called before {@link #onDraw(android.graphics.Canvas)},
     * however it may be called any time before the first onDraw -- including
     * before or after {@link #onMeasure(int, int)}.
     *
     * @see #onDetachedFromWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the player that onDetachedFromWindow released when the view is attached again;
        // without a context from the Context-only constructor, nothing is created.
        if (mPlayer == null && context != null) {
            mPlayer = MediaPlayer.create(this.context, R.raw.photoshutter);
            mPlayer.setVolume(0.3f, 0.3f);
        }
    }

    /**
     * Called when this view is detached from a window.  At this point it
     * no longer has a surface for drawing.
     *
     * @see #onAttachedToWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        handler.removeCallbacks(runnable);
    }
}
