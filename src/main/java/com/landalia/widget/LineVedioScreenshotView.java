/*
 * Shows a screenshot thumbnail with a fly-in effect: loading hides the view and asks
 * ImageLoaderUtils for the image, and once the resource is ready setAnimation lays the view out
 * full width in the center. Over one second it then scales the view down to the thumbnail width
 * and moves it toward the bottom-left corner while a shutter sound plays. At animation end the
 * layout params switch to the thumbnail size at the left and bottom margins, and five seconds
 * after the start the view is hidden. Only the (Context, int) constructor runs init, which creates
 * the player and border paint the other methods use.
 */
package com.landalia.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.landalia.utils.Utils;
import com.liveeye.R;

@SuppressLint({"DrawAllocation", "DrawAllocation"}) 
public class LineVedioScreenshotView extends ImageView{
	
	AnimationSet animatorSet;
	float wScale;
	float px,py;//缩放时xy的移动距离  竖屏
	float lx,ly;//缩放时xy的移动距离  横屏
	// All sizes here are pixel values, converted once when the view is created.
	int borderwidth = Utils.dip2px(MyApp.app, 5);
	int bottomMargin = Utils.dip2px(MyApp.app, 60);
	int titleHeight = (int) MyApp.app.getResources().getDimension(R.dimen.title_height);
	int leftMargin = Utils.dip2px(MyApp.app, 16);
	// setAnimation replaces this with a value derived from width and the capture's aspect, and
	// that value is the one used for the final layout.
	float height = Utils.dip2px(MyApp.app, 38.5f);
	float width = Utils.dip2px(MyApp.app, 66.0f);//截图缩略图的宽高
	MediaPlayer mPlayer;
	Paint paint;
	Handler handler = new Handler();
	
	// Height of the area the view animates in; it places the thumbnail vertically in portrait.
	private int viewHeight;//屏幕控件的高度  
	private Context context;
	private int soundID;
	private SoundPool soundPool;
	
	public LineVedioScreenshotView(Context con, int height) {
		super(con);
		viewHeight = height;
		context = con;
		init();
	}

	public LineVedioScreenshotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineVedioScreenshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setBottomMargin(int bottom){
		bottomMargin = bottom;
	}
	
	private void init(){
		this.setScaleType(ScaleType.CENTER_CROP);
		mPlayer = MediaPlayer.create(context, R.raw.photoshutter);
		mPlayer.setVolume(0.3f, 0.3f);
		paint = new Paint();
		paint.setColor(Color.WHITE);//设置白色画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderwidth);
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initVoice() {
		if(Build.VERSION.SDK_INT >= 21) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);

			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		}
		soundID = soundPool.load(context, R.raw.photoshutter, 1);
	}
	
	private void playvoice() {
		if(soundPool != null) {
			soundPool.play(soundID, 0.3f, 0.3f, 1, 0, 1.0f);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centered on the clip edge, so its outer half is clipped and about half of
		// borderwidth shows over the image.
		canvas.drawRect(canvas.getClipBounds(), paint);//画白色边框
	}
	
	/**
	 * @param orientation 录屏时手机屏幕方向 1 竖屏   2横屏
	 */
	public void setAnimation(final int orientation,float PathRatio){
		this.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		if(orientation == 1){
			// Portrait: the view spans the screen width at the capture's aspect. With width 132 px
			// and PathRatio 1.78, height becomes 132/1.78 ≈ 74 px; with SCREENWIGHT 1080 the view
			// is 1080 × 606 px and wScale is 132/1080 ≈ 0.122.
			height = (int)width/PathRatio;
			params.width = RelativeLayout.LayoutParams.FILL_PARENT;
			params.height = (int)(MyApp.SCREENWIGHT/PathRatio);
			wScale = (width*1.0f)/MyApp.SCREENWIGHT;
		}else{
			// Landscape: the view fills the parent and is scaled so SCREENHIGHT shrinks to the
			// thumbnail width; the thumbnail height keeps the SCREENWIGHT to SCREENHIGHT
			// proportion.
			height = width*MyApp.SCREENWIGHT/MyApp.SCREENHIGHT;
			params.width = RelativeLayout.LayoutParams.FILL_PARENT;
			params.height = RelativeLayout.LayoutParams.FILL_PARENT;
			wScale = (width*1.0f)/MyApp.SCREENHIGHT;
		}
		this.setLayoutParams(params);
		// Offsets move the view's center from the middle of the screen to the thumbnail's center
		// at leftMargin + width/2, negative meaning left. With SCREENWIGHT 1080, leftMargin 32 and
		// width 132, px is -(540 - 32 - 66) = -442.
		px = -(MyApp.SCREENWIGHT/2-leftMargin-width/2);
		// bottomMargin already holds pixels and is used as it is here, like ly below.
		py = viewHeight/2.0f-bottomMargin;
		lx = -(MyApp.SCREENHIGHT/2-leftMargin-width/2);
		ly = (MyApp.SCREENWIGHT/2-bottomMargin-height/2);
		
		// false lets each child animation keep its own interpolator instead of sharing the set's.
		animatorSet = new AnimationSet(false);
		// The set applies this scale before the translation, and the scale pivots on the view's
		// center, so the translation alone decides where the shrunken image ends up.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, wScale, 1, wScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		TranslateAnimation translateAnimation;
		if(orientation == 1){
			translateAnimation = new TranslateAnimation(0, px, 0, py);
		}else{
			translateAnimation = new TranslateAnimation(0, lx, 0, ly);
		}

		animatorSet.addAnimation(scaleAnimation);
		animatorSet.addAnimation(translateAnimation);
		// The one-second duration applies to both child animations.
		animatorSet.setDuration(1000l);
		animatorSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view Animation changes only drawing, not layout, so without these new params
				// the view would snap back to its full-size centered place when the animation
				// ends.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.width = (int)width;
				params.height = (int)height;
				params.leftMargin = leftMargin;
				params.bottomMargin = bottomMargin;
				setLayoutParams(params);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		this.startAnimation(animatorSet);

		mPlayer.start();
		// Clearing an earlier pending hide before posting a new one means a second screenshot
		// within five seconds restarts the timer instead of being hidden early.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};
	
	/**loading图片
	 * 
	 * @param ImagePath 图片路径
	 * @param screenOrientation 录屏时手机屏幕方向 1 竖屏   2横屏
	 * @param PathRatio 录屏时的宽高比
	 */
	public void loading(String ImagePath,final int screenOrientation,final float PathRatio){
		// INVISIBLE keeps the view out of sight while the image loads; setAnimation makes it
		// visible.
		this.setVisibility(View.INVISIBLE); 
		if(screenOrientation == 1){
			this.setScaleType(ScaleType.FIT_XY);
		}else{
			this.setScaleType(ScaleType.CENTER_CROP);
		}

		// Returning false from both callbacks leaves it to Glide to set the resource on this view;
		// the animation starts only on success, so on failure the view stays invisible.
		RequestListener mRequestListener = new RequestListener() {
			@Override
			public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
				setAnimation(screenOrientation, PathRatio);
				return false;
			}
		};
		ImageLoaderUtils.getInstance(MyApp.app).loadMonitorScreenShot(ImagePath,this,mRequestListener);


	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the shutter player and drops any pending hide so the runnable does not run
		// against a detached view.
		if(mPlayer != null){
			mPlayer.release();
		}
		handler.removeCallbacks(runnable);
	}

}
