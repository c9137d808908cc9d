/*
 * Plays a local recording, video or still image, in a panoramic player view, with a title bar, a
 * play/seek/fullscreen strip for videos and a panorama display-mode panel on top. onCreate reads
 * the LocalRec extra and builds the views in order, with initView binding the player and the
 * layout references that the later steps use. The player reports back through
 * localPanoStateListner. When it is ready, showDisplay applies a crop window taken from a stored
 * contact or from the record and reveals the mode panel, while progress and play-state callbacks
 * update the seek bar and play icon. The current orientation is kept in the fullscreen button's
 * tag so that a click can request the opposite one.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.widget.LocalPanoPlayView;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.liveeye.R;
import com.p2p.core.utils.CommonUtils;

/**
* LocalPanoActivity 本地播放 全景
*/
@SuppressLint("NewApi")
public class LocalPanoActivity extends BaseActivity implements View.OnClickListener {

	private LocalPanoPlayView mLocalPano;
	private RelativeLayout rlPanoPanrent;
	private MonitorPanImConView PanDisplayControl;

	private ViewGroup control;

	private LocalRec rec;

	private MonitorRangeSeekBar seekBar;
	private ImageView ivPlay, ivFull;

	private String path = AppConfig.Relese.LOCALVIDEO_PATH + "/test.mp4";
	private String path1 = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
	private String path2 = AppConfig.Relese.LOCALVIDEO_PATH + "/test.png";

	private MonitorTitleView titleView;

	private MediaController controller;

	private MonitorLoadErrorView loadErrorView;

	@Override
	public int getActivityInfo_2() {
		return 116;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localpano);
		// The record is null when the extra is missing; initView, the control strip and the
		// panorama panel then skip their record-dependent setup.
		rec = (LocalRec) getIntent().getSerializableExtra("LocalRec");

		// initView must run first because it assigns control and rlPanoPanrent, which the three
		// following initialisers use.
		initView();
		initMediaControllerMutil();
		init360PanoUI();
		initTitleView();
	}

	private void initTitleView() {
		titleView = new MonitorTitleView(this);
		titleView
				.setBackClickListener(new MonitorTitleView.backClickListener() {

					@Override
					public void onback() {
						finish();
					}
				});
		rlPanoPanrent.addView(titleView);
		titleView.screenType(0);
	}

	private void initMediaControllerMutil() {
		// The strip is shown only for video records; for images or a missing record seekBar,
		// ivPlay and ivFull stay null, which is why the callbacks null-check them.
		if (rec != null&&rec.type==LocalRec.Type.TypeVideo)
			{
			control.setVisibility(View.VISIBLE);

			seekBar = (MonitorRangeSeekBar) findViewById(R.id.seek_bar);
			ivPlay = (ImageView) findViewById(R.id.iv_play);
			ivFull = (ImageView) findViewById(R.id.iv_full);
			// Seeds the tag that onClick casts to Integer and hands to setOrition;
			// changeOritationUI overwrites it on each configuration change.
			ivFull.setTag(getRequestedOrientation());

			ivPlay.setOnClickListener(this);
			ivFull.setOnClickListener(this);
			seekBar.setOnRangeSeekBarChangeListener(listener);
		} else {
			control.setVisibility(View.GONE);
		}
	}

	private void init360PanoUI() {
		if (rec != null) {
			if (CommonUtils.isPanorama(rec.getSubtype())) {
				initDisplay();// 设置本地全景播放器 提控制框
			}
		}
	}

	/**
	 * Clamps normalised crop inputs (a ratio outside (0,1] becomes 1, a coordinate outside [0,1]
	 * becomes 0.5), then subtracts the fixed offsets. Example: x=0.5, y=0.5, ratio=1 gives
	 * setCutParam(0.495, 0.495, 0.985).
	 */
	public void setCutRatio(float x, float y, float ratio) {
		if (ratio > 1.0f || ratio <= 0.0f) {
			ratio = 1.0f;
		}
		if (x > 1.0f || x < 0.0f) {
			x = 0.5f;
		}
		if (y > 1.0f || y < 0.0f) {
			y = 0.5f;
		}
		mLocalPano.getPanoView().setCutParam(x - xDeviation, y - yDeviation,
				ratio - ratioDeviation);
	}

	private void initMediaController() {
		controller = new MediaController(this);
		controller.setAnchorView(findViewById(R.id.pano_local));
	}

	private void initView() {
		mLocalPano = (LocalPanoPlayView) findViewById(R.id.pano_local);
		if (rec != null) {
			mLocalPano.setPlayerParems(rec.getFile().getPath(), rec.type,
					rec.getSubtype());
			if (rec.type == LocalRec.Type.TypeVideo) {
				mLocalPano.setPlayerParems(rec.getResolution());
			}
		}
		mLocalPano.setLocalPanoStateListner(localPanoStateListner);
		rlPanoPanrent = (RelativeLayout) findViewById(R.id.layout_pano);
		control = (ViewGroup) findViewById(R.id.layout_local_conrol);
	}

	@Override
	protected boolean isSetStatusColor() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLocalPano != null) {
			mLocalPano.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocalPano != null) {
			mLocalPano.releaseMedia();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeOritationUI(newConfig.orientation);
	}

	/**
	 * Offsets subtracted in setCutRatio: 0.005 from each coordinate and 0.015 from the ratio.
	 */
	private final float xDeviation = 5f / 1000f;
	private final float yDeviation = 5f / 1000f;
	private final float ratioDeviation = 15f / 1000f;
	private MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener<Integer> listener = new MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener<Integer>() {


		@Override
		public void onRangeSeekBarValuesChanged(MonitorRangeSeekBar<?> bar,
				Integer minValue, Integer maxValue) {

		}
		
		// On thumb release the player seeks to the selected max value; playStar sets the bar's
		// range to 0..MediaDuration.
		@Override
		public void onRangeSeekBarValuesSelected(
				MonitorRangeSeekBar<?> bar,Integer minValue, Integer maxValue,int thumb) {
			if (mLocalPano!=null) {
				//跳到此刻
				mLocalPano.MediaSeekTo(maxValue);
			}
		}
	};

	/**
	 * @Description: 转屏时 界面 改变
	 * @param @param value 屏幕方向
	 */
	@SuppressWarnings("deprecation")
	private void changeOritationUI(int value) {
		// ivFull exists only for videos. Storing the new orientation lets the next click flip away
		// from it, and the icon shows half-screen in landscape and full-screen in portrait.
		if (ivFull != null) {
			ivFull.setTag(value);
			if (value == Configuration.ORIENTATION_LANDSCAPE) {
				ivFull.setImageResource(R.drawable.selector_localplayback_half);
			} else if (value == Configuration.ORIENTATION_PORTRAIT) {
				ivFull.setImageResource(R.drawable.selector_localplayback_full);
			}
		}
	}

	/**
	 * @Description: 手动点击按钮 设置屏幕 全屏/非全屏
	 * @param @param oritation
	 */
	private void setOrition(int oritation) {
		// Requests the opposite of the given orientation: landscape switches to portrait, and any
		// other value switches to landscape.
		if (oritation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play:
			// Toggles playback; the icon itself changes later through onPlayStateChange.
			if (mLocalPano.MediaisPlaying()) {
				mLocalPano.MediaPause();
			} else {
				mLocalPano.MediaStart();
			}
			break;
		// 横竖屏切换
		case R.id.iv_full:
			setOrition((Integer) v.getTag());
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 显示全景图界面 控制框
	 * @param
	 */
	private void initDisplay() {
		// An earlier panel is found by its tag and removed before a new one is added, so repeated
		// calls leave one panel in rlPanoPanrent. It is built from a Contact carrying only the
		// record's subtype and added hidden until showDisplay runs.
		if (rec != null && CommonUtils.isPanorama(rec.getSubtype())) {
			// 移除之重加
			View view = rlPanoPanrent.findViewWithTag("PanDisplayControl");
			if (view != null) {
				rlPanoPanrent.removeView(view);
			}
			Contact contact = new Contact();
			contact.setSubType(rec.getSubtype());
			PanDisplayControl = new MonitorPanImConView(this, contact,1);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			rlPanoPanrent.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();
		} else {
			Log.e("initDisplay", "mContact==null or mContact is not Panorama");
		}
	}

	/**
	 * 显示 全景图模式选择框
	 */
	private void showDisplay() {
		// Values are per-thousand for the centre and percent for the ratio; these defaults reach
		// setCutRatio as 0.5, 0.5 and 1.0.
		int ratio = 100;
		int x = 500;
		int y = 500;
		String id = rec.getContactId();
		// A stored contact's crop takes precedence: out-of-range values reset to the defaults and
		// a 0,0 centre counts as unset. Example: ratio 80, x 400, y 0 passes 0.4, 0.0, 0.8.
		Contact mContact = FList.getInstance().isContact(id);
		if (mContact != null) {
			ratio = mContact.getCutRatio();
			x = mContact.getCutXValue();
			y = mContact.getCutYValue();
			if (ratio > 100 || ratio <= 0) {
				ratio = 100;
			}
			if (x > 1000 || x < 0) {
				x = 500;
			}
			if (y > 1000 || y < 0) {
				y = 500;
			}
			if (x == 0 && y == 0) {
				x = 500;
				y = 500;
			}
			setCutRatio(x / 1000f, y / 1000f, ratio / 100f);
		} else {
			// Without a contact, only the record's cutRatio string is used, with a centred crop;
			// an empty value, 100, 0 or a non-number leaves the view uncut. Example: "90" gives
			// setCutRatio(0.5, 0.5, 0.9).
			String cutRatio = rec.getCutRatio();
			if (!TextUtils.isEmpty(cutRatio) && !"100".equals(cutRatio)
					&& !"0".equals(cutRatio)) {
				x = 500;
				y = 500;
				try {
					ratio = Integer.parseInt(cutRatio);
					setCutRatio(x / 1000f, y / 1000f, ratio / 100f);
				} catch (NumberFormatException e) {
					// not a number: keep the default cut
				}
			}
		}
		if (rec != null) {
			if (CommonUtils.isPanorama(rec.getSubtype())) {
				PanDisplayControl.show();
			}
		}
	}

	/**
	 * 移除全景图模式选择框
	 */
	private void DismissDisplay() {
		if (rec != null) {
			if (CommonUtils.isPanorama(rec.getSubtype())) {
				PanDisplayControl.dissMiss();
				rlPanoPanrent.removeView(PanDisplayControl);
			}
		}
	}

	/**
	 * 
	 * @Description: 改变全景图的模式
	 * @param key
	 *            选择的模式
	 * @param num
	 *            模式处于的按钮 0，1，2
	 */
	private void changePanMode(int key, int num) {
		// Only num 0 changes the view: keys 0 to 4 map to show modes 4, 3, 5, 2, 1, and any other
		// key falls back to mode 1. onItemClick passes its numItem as key and its key as num.
		if (num == 1) {
		} else if (num == 0) {
			if (key == 0) {
				mLocalPano.getPanoView().setShowMode(4);
			} else if (key == 1) {
				mLocalPano.getPanoView().setShowMode(3);
			} else if (key == 2) {
				mLocalPano.getPanoView().setShowMode(5);
			} else if (key == 3) {
				mLocalPano.getPanoView().setShowMode(2);
			} else if (key == 4) {
				mLocalPano.getPanoView().setShowMode(1);
			} else {
				mLocalPano.getPanoView().setShowMode(1);
			}
		}
	}



	// 监听面板视图 事件 回调
	private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {

		@Override
		public void onItemPress(View v, int key, boolean isremoveWindow) {

		}

		@Override
		public void onItemClick(View v, int numItem, int key) {
			changePanMode(numItem, key);
		}

		@Override
		public void onControlClick(ViewGroup viewGroup, View v) {
			// Reacts only when the click comes from a panorama panel.
			if (viewGroup instanceof MonitorPanImConView) {
				MonitorPanImConView MPCView = (MonitorPanImConView) viewGroup;
				MPCView.changeControl();
			}
		}
	};


	// 设置 全景播放回调
	private LocalPanoPlayView.onLocalPanoStateListner localPanoStateListner = new LocalPanoPlayView.onLocalPanoStateListner() {

		@Override
		public void viewOnclick(LocalPanoPlayView panoPlayView,int type) {
			if (type == LocalRec.Type.TypeVideo) {
				if (controller != null) {
				}
			}
		}

		@Override
		public void onPanoReady(LocalPanoPlayView panoPlayView,int type) {
			// Advances the player with NextMedia, then posts showDisplay through runOnUiThread
			// because it changes views.
			panoPlayView.NextMedia();
			// 显示控制条
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showDisplay();
				}
			});
		}

		@Override
		public void onProgressChange(LocalPanoPlayView panoPlayView,int type, int percent) {
			// Any progress hides the load-error view; for videos the seek bar's max thumb moves to
			// percent + 1.
			if (loadErrorView!=null) {
				loadErrorView.clearAnimation();
				loadErrorView.setVisibility(View.GONE);
			}
			if (type == LocalRec.Type.TypeVideo) {
				if (seekBar != null) {
					seekBar.setSelectedMaxValue(percent + 1);
				}
			}
		}

		@Override
		public void onPlayStateChange(boolean isPlaying) {
			if (ivPlay != null) {
				if (isPlaying) {
					ivPlay.setImageResource(R.drawable.selector_playback_pause);
				} else {
					ivPlay.setImageResource(R.drawable.selector_playback_play);
				}
			}
		}

		@Override
		public void onImageLoaded(int type, String path) {
			// A type other than 1 closes the activity, while type 1 only hides the error view.
			if (type != 1) {
				finish();
			}else {
				if (loadErrorView!=null) {
					loadErrorView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void playStar(MediaPlayer player) {
			if (seekBar!=null) {
				// Sets the seek range from the media duration when playback starts.
				seekBar.setRangeValues(0, mLocalPano.MediaDuration());
			}
		}

		@Override
		public void playEnd(MediaPlayer player) {
			if (ivPlay != null) {
					ivPlay.setImageResource(R.drawable.selector_playback_play);
			}
			if (seekBar != null) {
				// Pins the max thumb to the end of the range so the bar shows completion.
				seekBar.setSelectedMaxValue(seekBar.getAbsoluteMaxValue());
			}
		}
	};
}
