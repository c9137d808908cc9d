/*
 * Wraps a PanoView that shows a local panoramic picture or video and reports events through
 * onLocalPanoStateListner. Callers pass the file path, media type (0 picture, 1 video) and device
 * type to setPlayerParems, and the video texture size to the int[] overload. When PanoView reports
 * ready, the show mode is picked from the device type; for video, a MediaPlayer is created and
 * PanoView's SurfaceTexture is kept. NextMedia then loads the picture or prepares the player on
 * that texture. Once prepared, playback starts and a one-second interval reports the position in
 * whole seconds until playback completes or the view is detached.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.raltara.pano.PanoView;
import com.raltara.pano.PanoListener;
import com.p2p.core.utils.CommonUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class LocalPanoPlayView extends RelativeLayout implements View.OnClickListener{
	private static final String TAG = "LocalPanoPlayView";
	private int width;
	private int height;
	private Context context;
    private String DateFilePath = "";

    private MediaPlayer mp;
    private PanoView panoView;
    private int MediaDateType;
    /**
     * Device type used for the show mode until setPlayerParems replaces it.
     */
    private int DeviceType = 33;
    private SurfaceTexture texture;
	private onLocalPanoStateListner localPanoStateListner;
	private Disposable disposable;
	public LocalPanoPlayView(Context context) {
		this(context, null);
	}

	public LocalPanoPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocalPanoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initSDK(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Passes every event to this layout's own onTouchEvent before normal interception, so this
		// layout's own touch handling, including the click set up in initSDK, also sees events
		// headed for the PanoView child.
		onTouchEvent(ev);

		return super.onInterceptTouchEvent(ev);
	}

    //初始化全景功能
    public void initSDK(Context context) {
        panoView = new PanoView(context);
        addView(panoView);
        panoView.setPanoListener(panoListener);
		this.setOnClickListener(this);
    }

    public PanoView getPanoView(){
        return panoView;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	//设置完全景的初始化参数 0为图片 1为视频
    public void setPlayerParems(String DateFilePath, int MediaDateType, int DeviceType) {
    	this.DateFilePath = DateFilePath;
		this.MediaDateType = MediaDateType;
        this.DeviceType = DeviceType;
    }

	public void setPlayerParems(int[] wh){
		this.width = wh[0];
		this.height = wh[1];
	}
  
  // 准备好后回掉
    private PanoListener panoListener = new PanoListener() {

		@Override
		public void onPanoReady() {
			// Video setup waits for this callback because the pano surface exists only now;
			// NextMedia for video needs the texture kept here, so it must be called after this.
			setDefaultPanoMode(DeviceType);
			if(MediaDateType == 1){
				getMediaplayer();
				getSurfaceTexture();
				// Uses the size from setPlayerParems(int[]); both values stay 0 if it was never
				// called.
				panoView.setTextureSize(width, height);
			}
			if(localPanoStateListner != null)localPanoStateListner.onPanoReady(LocalPanoPlayView.this, MediaDateType);
		}
		
		public void onImageSaved(int arg0, String arg1){}
		
		@Override
		public void onImageLoaded(int result, String fname) {
			if(localPanoStateListner != null) {
				localPanoStateListner.onImageLoaded(result, fname);
			}
		}

		@Override
		public void onFrameReady() {}
	};

  	//获取mediaplayer的实例
    public MediaPlayer getMediaplayer(){
		// Created lazily; after releaseMedia sets mp to null, the next call builds a new player.
		if(mp == null){
			mp = new MediaPlayer();
		}
    	return mp;
    }

	//播放下一个媒体文件
	public boolean NextMedia(){
		setDefaultPanoMode(DeviceType);
		// 0 loads a picture; any other type goes through the player.
		if(MediaDateType == 0){
			panoView.loadImage(DateFilePath);
		}else{
			try {
				// Returns false only when setting up the data source throws an IOException.
				initMediaplayer(DateFilePath, texture);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	//初始化播放器 设置视频可播放的路径 和gl显示的载体
    public void initMediaplayer(String dataFilePath, SurfaceTexture texture) throws IOException {
		if(mp != null) {
			// reset returns a used player to its idle state, which setDataSource requires before
			// taking a new file.
			mp.reset();
			mp.setDataSource(dataFilePath);
			// Decoded frames are written to the SurfaceTexture taken from PanoView.
			Surface surface = new Surface(texture);
			mp.setSurface(surface);
			mp.prepareAsync();
			mp.setOnPreparedListener(preparedListener);
			mp.setOnCompletionListener(completionListener);
		}else{
			Log.e(TAG, "mediaplayer's instence may be null,please check it!");
		}
    }

	//销毁播放器
    private void releaseMediaplayer(){
    	if(mp != null){
    		mp.reset();
    		mp.release();
    		// Cleared so getMediaplayer builds a fresh player next time.
    		mp = null;
    	} 
    }

  	//获取全景控件数据显示的载体
    private void getSurfaceTexture() {
    		texture = panoView.getSurfaceTexture();
	    }
  	//准备就绪的回调
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Playback starts as soon as preparation finishes, with no separate start call from
			// the caller.
			MediaStart();
			if(localPanoStateListner != null)localPanoStateListner.playStar(mp);
		}
	}; 
	//播放结束的回调
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
                // Completion stops the progress ticks; MediaStart restarts them.
                ProgressStop();
				if(localPanoStateListner != null)localPanoStateListner.playEnd(mp);
			}
    	};

	public void onResume(){
	}

    //初始化全景的显示形式
    public void setDefaultPanoMode(int Type){
        if (CommonUtils.isDualPanoDevice(Type)) {
            // Picks one of two show modes by whether CommonUtils counts the device type as a dual
            // pano device.
            panoView.setShowMode(6);
        } else {
            panoView.setShowMode(5);
        }
    }

    // 销毁mediaplayer
    public void releaseMedia(){
        releaseMediaplayer();
    }

	/**
	 * -----------------播放控制方法-------------------
	 */

	//开始
    public void MediaStart(){
		if(mp != null) mp.start();
		// Reports the play state right after starting.
		checkPlaying();
        ProgressStart();
    }

	//开始每秒回调播放进度
	private void ProgressStart(){
		// Disposing any running interval first keeps at most one ticking, so calling MediaStart
		// twice does not double the reports.
		if(disposable != null && !disposable.isDisposed())disposable.dispose();
		// interval emits on a background scheduler; observeOn moves each tick to the main thread,
		// so the listener may touch views.
		disposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            if(localPanoStateListner != null)localPanoStateListner.onProgressChange(LocalPanoPlayView.this, MediaDateType, MediaCurrentPosition());
        }

		});
    }

	//停止
	private void ProgressStop() {
		if(disposable != null) disposable.dispose();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ProgressStop();
	}

	//暂停
	public void MediaPause(){
		if(mp != null) mp.pause();
		// Pausing leaves the progress interval running, so it keeps reporting the same position.
		checkPlaying();
	}

	//获取总时长
    public int MediaDuration(){
    		// Milliseconds truncated to whole seconds: 125900 ms gives 125.
    		return mp != null? (mp.getDuration()/1000):0;
    }

    //获取当前时长
    public int MediaCurrentPosition() {
	   	return mp != null? (mp.getCurrentPosition()/ 1000):0;
    }

	//调节时长
    public void MediaSeekTo(int i) {
    		if(mp != null){
    			// Takes seconds: 90 seeks to 90000 ms, then playback resumes even if it was
    			// paused.
    			mp.seekTo(i*1000);
				mp.start();
    		}
    }

	//获取是否在播放
    public boolean MediaisPlaying(){
    		return mp != null? mp.isPlaying():false;
    }

	//实现View视图的点击
	@Override
	public void onClick(View view) {
		if(localPanoStateListner !=null)localPanoStateListner.viewOnclick(this, MediaDateType);
	}

	//回调当前播放状态
	private void checkPlaying(){
		if(mp != null && localPanoStateListner != null)localPanoStateListner.onPlayStateChange(mp.isPlaying());
	}

	public void setLocalPanoStateListner(onLocalPanoStateListner localPanoStateListner){
		this.localPanoStateListner = localPanoStateListner;
	}

	public interface onLocalPanoStateListner{
		//点击的回调
		void viewOnclick(LocalPanoPlayView localPanoPlayView, int MediaDateType);
		void onPanoReady(LocalPanoPlayView localPanoPlayView, int MediaDateType);
        void onImageLoaded(int result, String FilePath);
		void playStar(MediaPlayer mp);
		void playEnd(MediaPlayer mediaPlayer);
		void onProgressChange(LocalPanoPlayView localPanoPlayView, int MediaDateType, int CurrentPosition);

		void onPlayStateChange(boolean isPlaying);
	}
}
