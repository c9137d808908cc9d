/*
 * Runs a live monitoring screen for one camera: it places a P2P call to the device in the Intent's
 * contact, shows the stream in a P2PView and sends control commands back to the device. Device
 * replies arrive as broadcasts handled by one receiver, br, which updates shared fields such as
 * defenceState, sensors, PrePointInfo, currentPosition and lightState; click handlers later read
 * these fields. onCreate builds the UI, then either asks for a password or registers the receiver,
 * places the call and queries device state, in that order. Orientation changes swap the portrait
 * and landscape controls, an alarm can move the call to another device, and reject() ends the call
 * once.
 */
package com.landalia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.raltara.view.gwellviewlibrary.SelectItem;
import com.landalia.P2PConnect;
import com.landalia.PanoramaActivity;
import com.landalia.SettingListener;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.LocalDevice;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.CopyImgaShootTask;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PreSetLocationLayout;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.control.ThreeDGestureView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.landalia.widget.prepointPopwindow;
import com.liveeye.R;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.BaseP2PView;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PView;
import com.p2p.core.analytics.EventReporter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click, touch, checkbox and steering-wheel listener. One onClick
 * switch, one onTouch and one onDirectionChange therefore serve both the portrait and the
 * landscape copy of each control.
 */
public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener, CameraSteeringWheelView.DirectionCallBack {
	/**
	 * Height in dp of the wireless lock popup; it is converted to pixels with Utils.dip2px before
	 * use.
	 */
	private static final int LOCKHEIGHT = 112;
	/**
	 * The value of Settings.System.ACCELEROMETER_ROTATION when system auto-rotate is on. The
	 * orientation listener follows the sensor only while the setting equals this value.
	 */
	private static final int SYSROTATIONOPENSTATUS = 1;
	/**
	 * Height in dp of the sensor switch popup, converted with Utils.dip2px when the popup is
	 * built.
	 */
	private static final int SwitchH = 107;
	private Dialog passworddialog;
	private Dialog closepassworddialog;
	NormalDialog loadDialog;
	HeaderView header_view;
	RelativeP2PView layout_p2p;
	RelativeLayout layout_title;
	LinearLayout p_control;
	LinearLayout l_control;
	ImageView back_btn;
	private ViewGroup parent;
	private Context context;
	TextView title;
	MonitorTitleView titleView;
	MenuRecycleView control_list;
	ImageView iv_set;
	ImageView iv_full_screen;
	ImageView iv_hangup;
	ImageView iv_l_voice;
	/**
	 * Only regFilter sets this to true. onDestroy unregisters br only while it is true, and the
	 * password callback uses it to decide whether startMonitor still has to run before calling.
	 */
	private boolean isRegFilter = false;
	ImageView iv_l_screenshot;
	ImageView iv_defence_state;
	ImageView iv_l_speak;
	ImageView iv_l_video;
	ImageView iv_p_video;
	ImageView iv_p_speak;
	ImageView iv_p_screenshot;
	ImageView iv_p_voice;
	ImageView iv_auto_cruise;
	AudioManager audioManager;
	ConfirmDialog confirmDialog;

	MyTimerTask timerTask;
	private VideoStatusView vRecordStatus;

	RelativeLayout rl_control;
	/**
	 * Starts as portrait in initUI and is replaced on each onConfigurationChanged. Record, talk
	 * and screenshot overlays read it when they are built, and the auto-hide timer only acts while
	 * it is landscape.
	 */
	private int screenOrientation;
	ScreenShotDialog screenShotDialog;
	SpeakVoiceState speakVoiceState;
	private MonitorPanImConView PanDisplayControl;
	private MonitorPanView PanFunction;
	int lightSupport;
	private LockPopWindow lockPop;
	private PreSetLocationLayout preSetLocationLayout;
	TextView guideTipTV;
	ImageView guideImageIV;

	/**
	 * 当前音量值
	 */
	int currentVolume;
	/**
	 * 最大音量值
	 */
	int maxVolume;
	/**
	 * Makes reject() act once: the first call sets it, so later calls from dialogs, onStop or key
	 * handlers do nothing. For a code-9 reject on a connectType 1 call, it also decides between
	 * showing the hang-up dialog and rejecting at once.
	 */
	boolean isReject = false;
	boolean isCloseVoice = false;
	/**
	 * Allows one automatic redial in showError. It turns true after that redial or when the first
	 * frame is displayed, and callAnotherDevice resets it for the next device.
	 */
	boolean connectSenconde = false;
	boolean isRecording = false;
	/**
	 * Becomes true only when the display broadcast arrives, and false when the call moves to
	 * another device. Recording, preset editing, full screen and 3D gestures all require it.
	 */
	boolean isMonitoring = false;
	boolean isSpeak = false;

	/**
	 * Stays -1 until the device reports its state. changeDefenceState shows the disarmed icon for
	 * every value except 1, and setDefence sends nothing unless the value is 0 or 1.
	 */
	private int defenceState = -1;
	/**
	 * Cleared when the defence query is acknowledged with 9996 and set back by any other result.
	 * While it is false, setDefence only shows a permission toast.
	 */
	boolean isDefencePermission = true;

	private boolean bSensorTracker = false;//陀螺仪默认为关
	ArrayList<MenuItemView> list = new ArrayList<MenuItemView>();

	CameraSteeringWheelView portraitWheelView,landScapeWheelView;//竖屏和横屏时的方向盘
	RelativeLayout steeringWheelViewBg;//竖屏时的方向盘背景
	BoundSelectView video_format;
	private boolean isSupportPrepoint = false;
	/**
	 * Set true only when a focus-zoom query succeeds for this device, and cleared when the call
	 * moves to another device.
	 */
	boolean isSupportFoucusZoom = false;
	/**
	 * Last known zoom step. The query handler keeps it within 0..10, and setFocusZoom clamps it to
	 * that range; the zoom buttons request one step above or below it.
	 */
	int currentPosition = 0;
	int videoMode;
	boolean isShowAlarmClose = false;
	Handler whitelightHandler;
	/**
	 * True while the call is being moved to another device in place. A code-9 reject that arrives
	 * then is ignored, and the next display broadcast clears the flag.
	 */
	boolean isCallAnother = false;
	int connectType;

	CheckBox cbSwitchGesture;

	boolean isShowControl = true;

	boolean isShowScreenShot = false;
	boolean isSurpportOpenDoor = false; // 是否支持开门

	/**
	 * 移动网络提示
	 */
	private MobileFlowTipView llMobileFlowTip;

	/**
	 * 是否要求开启录像
	 */
	boolean isRequestRecord = false;
	/**
	 * Bit mask of the device's saved preset points, taken from byte 3 of the preset reply.
	 * setLocation expands it into indexes, and the preset popup receives it unchanged; it is -1
	 * until a reply arrives.
	 */
	public byte PrePointInfo = -1;
	private Contact contact;

	/**
	 *  是否接受到锁状态信息
	 */
	int lockState=-1;

	/**
	 * 点击的锁 -1 没有点击
	 */
	private int lockIndex = -1;

	/**
	 * 是否跳转去全景界面
	 */
	private boolean isToPanorma = false;

	/**
	 * Counts taps on the 3D gesture guide. Tap 1 and tap 2 switch to the zoom-in and zoom-out
	 * pages, and any later tap removes the guide.
	 */
	private int guideClickCount = 0;//显示guide的点击次数

	/**
	 * Set by callDevice from connectType: true for connectType 1. getIpDeviceId reads it, so every
	 * device command sent after the call uses the matching ID.
	 */
	private boolean isRtspType = false;

	/**
	 * Resolution choices shown by video_format; initVideoFormat refills it, and each item's mark
	 * is the mode value passed to setVideoMode.
	 */
	ArrayList<SelectItem> video_modes = new ArrayList<>();

	/**
	 * Only a selection that is not an X-instance click (isXIns false) changes the stream. A
	 * running recording is stopped first, then the item's mark (5, 6 or 7, as built in
	 * initVideoFormat) goes to setVideoMode, and each mark is reported as a separate analytics
	 * event.
	 */
	BoundSelectView.ItemClickListener  videoFormatClickListener = new BoundSelectView.ItemClickListener() {

		@Override
		public void onItemClick(SelectItem item,View v,boolean isXIns) {
			if (!isXIns ){
				if(isRecording){//关闭视屏录制
					stopMonitorReocding();
				}
				P2PCore.getInstance().setVideoMode(item.getMark());
				switch (item.getMark()){
					case 5:
						EventReporter.onEvent(context,"resolutionSD","Switch resolution for sd");
						break;
					case 6:
						EventReporter.onEvent(context,"resolutionLD","Switch resolution for ld");
						break;
					case 7:
						EventReporter.onEvent(context,"resolutionHD","Switch resolution for hd");
						break;
				}
			}
		}
	};
	
	/**
	 * A single receiver handles every action registered in regFilter, comparing the action string
	 * branch by branch. Android runs it on the main thread, so its branches may touch views
	 * directly. Most branches first check that the reply's device ID equals getIpDeviceId, so
	 * replies for other devices are ignored.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("get_location_action", "------------action----------------" + intent.getAction());
			// The connection was accepted. Panorama devices force showType 1 and ratioType 2;
			// other devices take both values from the int array extra "type". The fish-eye shape
			// is corrected 800 ms later by frushFishEyeShape.
			if (intent.getAction().equals("com.liveeye.P2P_ACCEPT")) {
				frushFishEyeShape();
				int[] showStyle = intent
						.getIntArrayExtra("type");

				if (contact.isPanorama()) {
					P2PView.showType = 1;
					P2PView.ratioType = 2;
					setPanorama(contact.getSubType());
				} else {
					P2PView.showType = showStyle[0];
					P2PView.ratioType = showStyle[1];
					setPanorama(0);
				}
				// For example, a non-panorama device with type {1, 0} gets ratio 4:3 (1.3333334),
				// and one with {1, 1} gets 16:9.
				getRatio(showStyle);
				pView.updateScreenOrientation();
				// Flip settings are read from preferences on each accept, so a change made in
				// settings takes effect on the next connection.
				boolean isHorizontalFlip = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_horizontal_flip");
				boolean isVerticalFlip = SharedPreferencesManager.getInstance().getBooleanData(context, "gesture_vertical_flip");
				gestureFlip(isHorizontalFlip, isVerticalFlip);
			} else if (intent.getAction().equals("com.liveeye.P2P_READY")) {
				pView.startPlayback();
				StartGetBitRate();
				if(isSurpportOpenDoor){
					speak();
				}
			} else if (intent.getAction().equals("com.liveeye.RET_P2PDISPLAY")) {
				// The orientation listener is enabled only here, so the screen does not follow
				// device rotation until video is showing.
				mOrientationEventListener.enable();
				pView.setBackgroundColor(getResources().getColor(R.color.alpha));
				connectSenconde = true;
				isMonitoring = true;
				isCallAnother = false;
				header_view.setVisibility(View.GONE);
				initDisplay();
				showDisplay();
				initTimeTextView();
				if (loadErrorView != null) {
					loadErrorView.setVisibility(View.GONE);

				}
				boolean isAuto = SharedPreferencesManager.getInstance().getSystemSet(context,
						"alarm_monitor_auto_record");
				// Auto-recording needs both the requestRecord extra and the
				// alarm_monitor_auto_record preference. delayStartRecord starts it 500 ms later
				// and then clears the request, so a later display broadcast does not record again.
				if (isRequestRecord && isAuto) {//自动录像
					delayStartRecord();
				}
				// Type 0 shows the first-use 3D gesture guide; showGuideLayout returns at once
				// when the guide was already shown before.
				showGuideLayout(0);
			} else if (intent.getAction().equals("com.liveeye.P2P_REJECT")) {
				String error = intent.getStringExtra("error");

				int code = intent
						.getIntExtra("code", 9);

				// While the call is moving to another device, a code-9 reject is dropped, so this
				// screen stays open for the new call.
				if (code == 9 && isCallAnother) {
					return;
				} else {
					showError(error, code);
					// Code 9 is excluded from showError's redial, so the error is shown first. A
					// connectType 1 call then gets the waiting dialog, whose confirm and dismiss
					// both reject. Any other call rejects at once and finishes.
					if (code == 9) {
						if (connectType == 1 && !isReject) {
							showSingleHangupDialog();
						} else {
							reject();
						}
					}
				}
			} else if (intent.getAction().equals("com.liveeye.P2P_MONITOR_NUMBER_CHANGE")) {
				int number = intent.getIntExtra("number", -1);
				int isRecording = intent.getIntExtra("isRecording", -1);
				int isHaveTF = intent.getIntExtra("isHaveTF", -1);
				int videoType = intent.getIntExtra("videoType", -1);
				int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);

				if (titleView != null) {
					if (contact.getAddType() == 2) {
						titleView.setWatchNumber(number, false);
					} else {
						titleView.setWatchNumber(number, true);
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_TF_VIDEO_STATE")) {
				int isRecording = intent.getIntExtra("isRecording", -1);
				int isHaveTF = intent.getIntExtra("isHaveTF", -1);
				int videoType = intent.getIntExtra("videoType", -1);
				int isVideoSuccess = intent.getIntExtra("isVideoSuccess", -1);
			} else if (intent.getAction().equals("com.liveeye.RET_GET_SD_CARD_FORMAT")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 80) {
					ShowRecordStateView(screenOrientation, 1);
					T.showShort(context, R.string.sd_format_success);
				} else if (result == 81) {
					T.showShort(context, R.string.sd_format_fail);
				} else if (result == 82) {
					T.showShort(context, R.string.sd_no_exist);
				} else if (result == 103) {
					T.showShort(context, R.string.being_video);
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_REMOTE_DEFENCE")) {
				String contactId = intent.getStringExtra("contactId");
				if (!TextUtils.isEmpty(contactId) && contactId.equals(getIpDeviceId())) {
					defenceState = intent.getIntExtra("state", -1);
					changeDefenceState();
				}
				// 设置防区
			} else if (intent.getAction().equals("com.liveeye.RET_SET_REMOTE_DEFENCE")) {
				int state = intent.getIntExtra("state", -1);
				// 成功
				if (state == 0) {
					if (defenceState == 1) {
						defenceState = 0;
					} else {
						defenceState = 1;
					}

					// FList holds the app's shared contact entry. The entry is updated only when
					// this ID is a saved contact.
					Contact ct = FList.getInstance().isContact(contact.contactId);
					if (ct != null) {
						ct.defenceState = defenceState;

					}
					context.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
					changeDefenceState();
				}
			} else if (intent.getAction().equals("com.liveeye.ACK_GET_REMOTE_DEFENCE")) {
				// 是否有设置布防的权限
				String contactId = intent.getStringExtra("contactId");
				// Result 9996 removes permission; every other result, including the default -1,
				// grants it.
				int result = intent.getIntExtra("result", -1);
				if (contactId.equals(getIpDeviceId())) {
					if (result == 9996) {
						isDefencePermission = false;
					} else {
						isDefencePermission = true;
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_SENSOR_WORKMODE")) {
				byte option = intent.getByteExtra("boption", (byte) -1);
				byte[] data = intent.getByteArrayExtra("data");
				if (option == 1) {
					// The header needs 14 bytes: the config count at byte 4, a 4-byte linkage
					// offset at byte 5, the linkage count at byte 9 and a 4-byte value at byte 10.
					// Records start at byte 14. A shorter option-1 reply returns before any state
					// is changed.
					if (data.length < 14 ) {//数据长度不足14字节
						return;
					}
					int index2 = Utils.bytesToInt(data, 5);
					int length2 = Utils.bytesToInt(data, 10);
					paserSensorData(data, data[4],
							index2, data[9],
							length2);

					// After parsing, the lamp state of every control sensor is queried with option
					// 1. The replies arrive as RET_GET_LAMPSTATE.
					getLampState((byte) 1);
				}

				// SwitchPopState becomes 1 after every workmode reply except a short option-1
				// reply. It is passed to the switch popup whenever the popup refreshes.
				SwitchPopState = 1;
				if(switchPop != null){
					switchPop.getSensored(SwitchPopState);
				}

			} else if (intent.getAction().equals("com.liveeye.RET_GET_LAMPSTATE")) {
				byte option = intent.getByteExtra("boption", (byte) -1);
				byte[] data = intent.getByteArrayExtra("data");

				if (option == 1) {
					Sensor sensor = getSensorByData(data, 4);
					if (sensor != null) {
						sensor.setLampState(data[3]);
						if (switchPop != null) {
							switchPop.getSensored(SwitchPopState);
							switchPop.updataswitch(getSensorPosition(sensor));
						} else {
							Log.e("dxsTest","switchPop\u4e3a\u7a7a");
						}
					}else {
						Log.e("dxsTest","sensor\u4e3a\u7a7a");
					}
				} else if(option == 10){
					Sensor sensor =getSensorByData(data, 4);
						if (sensor != null) {
							getLampState((byte) 1,sensor);
						}

				}
			} else if (intent.getAction().equals("com.liveeye.ACK_RET_PRESET_POS")) { //预置点操作返回结果
				int result =  intent.getIntExtra("state", -1);
				if(result == 9998){
					Utils.setHxstPrePoints(getIpDeviceId(),contact.getPassword(), 3,0);
					T.showShort(context,R.string.net_error);
				}
			} else if (intent.getAction().equals("com.liveeye.GET_PREPOINT_SURPPORTE")) {//设备是否支持预置点操作
				String contactId = intent.getStringExtra("deviceId");
				int result = intent.getIntExtra("result", 0);
				Log.e("dxsprepoint","GET_PREPOINT_SURPPORTE");
				if(contactId.equals(getIpDeviceId())) {
					if (result != 0) {
						Utils.setHxstPrePoints(getIpDeviceId(),contact.getPassword(), 3,0);
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_PRESETMOTOROS")) {//获取预置点信息
				byte[] result = intent.getByteArrayExtra("result");
				// Only a zero status in byte 1 is acted on. The mask in byte 3 is stored and
				// expanded, and a memory-point menu item (funType 0) is added; tapping it opens
				// the preset popup through controlType.
				if (result[1] == 0) {
					PrePointInfo = result[3];
					isSupportPrepoint = true;
					PrePointInfo = result[3];

					setLocation(Utils.getByteBinnery(PrePointInfo,true));
					MenuItemView itemView = new MenuItemView(context);
					itemView.buildDefualtType(R.drawable.monitor_control_memory_point, R.drawable.monitor_control_memory_point_p);
					itemView.setFunType(0);
					itemView.setOnClickMenuItemViewListener(itemViewListener);
					control_list.addItem(itemView);

					if( screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
					}
				} else if (result[1] == 84) {

				} else if (result[1] == 254) {

				}
			} else if (intent.getAction().equals("com.liveeye.RET_SET_PRESETMOTOROS")) {
				hindLoadingDialog();

				byte[] result = intent.getByteArrayExtra("result");
				if (result[1] == 0) {
					captureScreen(result[3]);
				}
			} else if (intent.getAction().equals("com.liveeye.RET_DELETE_PRESETMOTOROS")) {
				byte[] result = intent.getByteArrayExtra("result");
				hindLoadingDialog();
				if (prepointPop != null) {
					prepointPop.DeletePrepoint(result[3]);
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_IS_PRESETMOTOROS")) {//获取是否有可预览的预置点
				Log.e("dxsprepoint","RET_GET_IS_PRESETMOTOROS");
				if(intent.getIntExtra("isNew",0) == 0) {//旧设备
					byte[] result = intent.getByteArrayExtra("result");
					// The loop captures at most once, and only when byte 3 is in 0..4. For
					// example, 3 matches at i = 3 and triggers one capture, while 7 matches
					// nothing.
					for (int i = 0; i < 5; i++) {
						if (result[3] == i) {
							captureScreen(result[3]);
						}
					}
				}else{//新设备 走新协议
					// When byte 2 is 1, the 64 bytes from offset 4 hold the device-side image
					// path, and byte 3 is the preset index used to build the local file name. The
					// preset directory is created before the download is requested.
					byte[] data = intent.getByteArrayExtra("data");
					if(data[2] == 0x01){
						byte[] bytes = new byte[64];
						System.arraycopy(data, 4, bytes, 0, bytes.length);
						imgPath = Utils.arryToString(bytes);
						Log.e("wxy","imgPath:"+imgPath);
						File file = new File(AppConfig.Relese.PREPOINTPATH);
						if(!file.exists()){
							file.mkdirs();
						}
						P2PCore.getInstance().getAlarmImage(getIpDeviceId(), contact.getPassword()
								, imgPath, Utils.getPrepointPath(contact.contactId, data[3]));
						// Marks a download as pending. RET_GET_ALLARMIMAGE is ignored while isSend
						// is 0.
						isSend = 1;
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_ALLARMIMAGE")) {//预置点图片下载结果
				Log.e("dxsprepoint","\u5f00\u59cb\u66f4\u65b0\u56fe\u7247RET_GET_ALLARMIMAGE");
				if(isSend != 0 ) {
					String fileName = intent.getStringExtra("filename");
					int resut = intent.getIntExtra("errorCode",-1);
					Log.e("dxsprepoint","RET_GET_ALLARMIMAGE");
					if (resut != 0) {//错误码不为0
						// A failed download is retried with the same remote path, at most twice.
						// Trace: the first failure retries with sendCount 0→1, the second retries
						// with 1→2, and the third sees 2, resets it to 0 and stops. On success the
						// preset index is parsed from the file name and added to the popup.
						if (sendCount != 2) {
							P2PCore.getInstance().getAlarmImage(getIpDeviceId(), contact.getPassword()
									, imgPath, fileName);
							isSend = 2;
							sendCount++;
						} else {
							sendCount = 0;
						}

					} else {
						if (prepointPop != null) {
							prepointPop.addPrepoint(Utils.getPointFromPointPath(fileName));
						}
						isSend = 0;
					}
				}
			} else if (intent.getAction().equals("com.liveeye.GET_LAMP_STATUS")) {//获取电灯状态
				int result = intent.getIntExtra("result", -1);
				String contactId = intent.getStringExtra("deviceId");
				if(contactId.equals(getIpDeviceId()) && result != -1) {
					if(lampItem == null){
						lampItem = new MenuItemView(context);
						lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton, R.drawable.switch_loading);
						lampItem.setFunType(3);
						lampItem.setShowPosition(3);
						lampItem.setOnClickMenuItemViewListener(itemViewListener);
					}
					if(result == 1){//关灯状态
						lampItem.setOpen(false);
					}else{
						lampItem.setOpen(true);
					}
					control_list.addItem(lampItem);
				}
			} else if (intent.getAction().equals("com.liveeye.SET_LAMP_STATUS")) {//设置电灯状态结果
				int result = intent.getIntExtra("result", -1);
				String contactId = intent.getStringExtra("deviceId");
				if(contactId.equals(getIpDeviceId())) {
					Log.i("dxslamp", "result1-->"+result);
					if(result == 0){
						setLampState(true);
						T.showShort(context, R.string.set_wifi_success);
					}else{
						setLampState(false);
						T.showShort(context, R.string.operator_error);
					}
				}
			} else if (intent.getAction().equals("com.liveeye.ACK_SET_LAMP_STATUS")) {
			} else if (intent.getAction().equals("com.liveeye.MONITOR_NEWDEVICEALARMING")) {//设备报警
				alarmMessage = (AlarmMessage) intent.getSerializableExtra("alarmMessage");

				if (alarmMessage.getAlarmId().equals(contact.contactId)) {
					int alarmType = intent.getIntExtra("alarm_type", 0);

					showAlarmCloseVoice(alarmType);
				} else {
					String alarmmsg = Utils.getAlarmMessage(alarmMessage);

					NewMessageDialog(alarmmsg, alarmMessage.getAlarmId(),
							alarmMessage.isSupportDelete(), alarmMessage);
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_FOCUS_ZOOM_POSITION")) {
				String contactId = intent.getStringExtra("deviceId");
				int result = intent.getIntExtra("result", -1);
				int value = intent.getIntExtra("value", -1);

				if (contactId.equals(getIpDeviceId()) && result == 0) {

					isSupportFoucusZoom = true;

					if (value >= 0 && value <= 10) {
						currentPosition = value;
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_SET_FOCUS_ZOOM_POSITION")) {
				String contactId = intent.getStringExtra("deviceId");
				int result = intent.getIntExtra("result", -1);
				int value = intent.getIntExtra("value", -1);

				if (contactId.equals(getIpDeviceId()) && result == 0) {
					currentPosition = value;
				}
			} else if (intent.getAction().equals("com.liveeye.DELETE_BINDALARM_ID")) {
				int deleteResult = intent.getIntExtra("deleteResult", 1);
				int resultType = intent.getIntExtra("resultType", -1);

				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				if (deleteResult == 0) {
					if (resultType == 1) {
						T
								.showShort(context, R.string.set_wifi_success);
					}
				} else if (deleteResult == -1) {
					T.showShort(context, R.string.device_not_support);
				}
			} else if (intent.getAction().equals("com.liveeye.ACK_RET_CHECK_PASSWORD")) {
				int result = intent.getIntExtra("result", -1);
				String dId = intent.getStringExtra("deviceId");
				// The reply may name either the contact ID or the IP mark, so both are accepted.
				if (dId.equals(contact.contactId) || dId.equals(contact.getIpMark())) {
					// Result 9999: the error view shows the password error for addType 0 and an
					// insufficient-permission message for other types, and then the password
					// prompt opens.
					if (result == 9999) {
						if (contact.getAddType() == 0) {
							loadErrorView.setError(getResources().getString(
									R.string.password_error));
						} else {
							loadErrorView
									.setError(getResources()
											.getString(
													R.string.insufficient_permissions));
						}

						PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
					} else if (result == 9998) {
						P2PCore.getInstance().checkPassword(getIpDeviceId(), contact.getPassword());
					} else if (result == 9997) {
						// Result 9997 opens the device settings screen, but only while the loading
						// dialog is showing. Only the settings button shows that dialog, so the
						// startup check, which gets the same reply, does not navigate.
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
							if (contact == null || contact.contactId == null) {
								return;
							}
							Contact user;
							// In AP mode, a stand-alone contact is built with fixed fields and the
							// AP's IP address, so the settings screen talks to the device
							// directly. A saved contact is passed unchanged.
							if (FList.getInstance().isApMode(contact.contactId)) {
								user = new Contact();
								user.contactName = contact.contactName;
								user.contactPassword = "0";
								user.messageCount = 0;
								user.contactId = "1";
								user.contactType = 7;

								// If the AP address cannot be resolved, the address field stays
								// unset and the settings screen is still opened.
								try {
									user.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
								} catch (UnknownHostException e1) {
									e1.printStackTrace();
								}
								user.mode = 1;
								LocalDevice localDevice = FList.getInstance().getLocalDeviceById(contact.contactId);
								// The local device's encryption type is used when it is known (not
								// -1); otherwise 512 is used.
								if (localDevice != null && -1 != localDevice.getEncryptType()) {
									user.setConfigFunction(localDevice.getEncryptType());
								} else {
									user.setConfigFunction(512);
								}
							} else {
								user = contact;
							}
							Intent intent2 = new Intent();
							intent2.setClass(context, MainControlActivity.class);
							intent2.putExtra("contact", user);
							intent2.putExtra("type",
									contact.contactType);
							intent2.putExtra("connectType", connectType);
							intent2.putExtra("isMonitor", true);
							// This screen ends its call after starting the settings screen.
							startActivity(intent2);
							reject();
						}
					} else if (result == 9996) {//权限不足
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
							T.showShort(context, R.string.insufficient_permissions);
						}
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_LOCK_STATE")) {
				lockState = intent.getIntExtra("result", -1);
			} else if (intent.getAction().equals("com.liveeye.RET_SET_GPIO")) {
				T.showShort(context,
						getString(R.string.gpio_success));
				if (lockIndex != -1) {
					if (lockPop != null) {
						lockPop.resetLockState(lockIndex);
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_SET_WHITELIGHT")) {
				int result = intent.getIntExtra("result",
						-1);
				if (result == 0) {
					T.showShort(context,getString(R.string.set_wifi_success));
				} else {
					if((Integer)whitelight.getTag() ==1){
						whitelight.setTag(0);
						showWhiteLight();
					}else{
						whitelight.setTag(1);
						showWhiteLight();
					}
					T.showShort(context,getString(R.string.set_wifi_pwd_fail));
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_WHITELIGHT_STATE")) {
				int result = intent.getIntExtra("result",-1);
				String contactId = intent.getStringExtra("deviceId");

				if(getIpDeviceId().equals(contactId)){
					lightState = result;
					if(whitelight == null){
						whitelight = new MenuItemView(context);
						whitelight.setTag(result);
						showWhiteLight();
						whitelight.setFunType(4);
						whitelight.setOnClickMenuItemViewListener(itemViewListener);
						// The item stays hidden unless a support reply with result 3 arrived
						// earlier. A later support reply makes it visible.
						if(lightSupport!=1){//设备不支持补光灯
							whitelight.setVisibility(View.GONE);
						}
						control_list.addItem(whitelight);
						// The runnable reposts itself every 30 000 ms on whitelightHandler, so the
						// state is queried for as long as the screen lives. onDestroy removes all
						// of that handler's callbacks.
						if (whitelightHandler != null) {//每30秒查询一次补光灯状态
							whitelightHandler.post(new Runnable() {
								@Override
								public void run() {
									P2PCore.getInstance().getWhiteLightState(getIpDeviceId(), contact.getPassword());
									whitelightHandler.postDelayed(this,30*1000);
								}
							});
						}
					}else{
						whitelight.setTag(result);
						showWhiteLight();
					}
				}
			} else if (intent.getAction().equals("com.liveeye.RET_GET_WHITELIGHT_SUPPORT")) {
				int result = intent.getIntExtra("result",-1);
				if(result ==3) { //显示补光灯选项
					lightSupport = 1 ;
					if(lightState != -1){
						whitelight.setVisibility(View.VISIBLE);
					}
				}
			} else if (intent.getAction().equals("com.liveeye.ACK_RET_SET_GPIO")) {
				int result = intent.getIntExtra("result",-1);
				if(result==9996) {//权限不足
					T.showShort(context, R.string.insufficient_permissions);
				}
			} else if (intent.getAction().equals("com.liveeye.ACK_OPEN_DOOR")) {
				int state = intent.getIntExtra("state",-1);
				if(state==9996) {//权限不足
					T.showShort(context, R.string.insufficient_permissions);
				}
			}
		}
	};
	/**
	 * Stays -1 until the first white-light state reply. The support branch uses it to know that
	 * the item exists.
	 */
	int lightState = -1;
	/**
	 * File name of the most recent recording, built by Utils.getVideoRecodeName.
	 */
	String pathName = "";
	/**
	 * Built on the first lamp-status reply and cleared when the call moves to another device, so
	 * each device builds its own item.
	 */
	private MenuItemView lampItem;

	/**
	 * Used when muting an alarm from a device that is not a saved contact. A valid password is
	 * encrypted and sent with the keep-client command for that ID, and the overlay switches to its
	 * loading state until the device answers.
	 */
	private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {

		@Override
		public void check(String newpass, String id) {
			if (isValidPwd(newpass)) {
				if (alarmCloseVoice != null) {
					alarmCloseVoice.setState(1);
					alarmCloseVoice.startLoading();
				}
				String newPwd=P2PCore.getInstance().encryptPassword(newpass);
				FisheyeSetHandler.getInstance().sKeepClientCmd(id, newPwd);
				closepassworddialog.dismiss();
			}
		}
	};
	/**
	 * Used when viewing an alarmed device that is not a saved contact. A temporary Contact is
	 * built from the ID, the encrypted password and the alarm's main type and subtype; it replaces
	 * contact, and then the call moves to it.
	 */
	private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {

		@Override
		public void check(String newpass, String id) {
			if (isValidPwd(newpass)) {

				String newPwd=P2PCore.getInstance().encryptPassword(newpass);
				if (passworddialog != null && passworddialog.isShowing()) {
					passworddialog.dismiss();
				}

				Contact user=new Contact();
				user.contactId=id;
				user.contactPassword = newPwd;
				user.subType=alarmMessage.getSubType();
				user.contactType=alarmMessage.getMainType();
				contact=user;
				callAnotherDevice();
			}
		}
	};

	/**
	 * Callbacks of the shared password-error dialog. knowClick closes the screen; cancelClick does
	 * nothing.
	 */
	PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

		@Override
		public void cancleClick() {

		}

		// A valid new password updates the contact in memory. If it is a saved contact, FList and
		// the server copy are updated too. The modify time is stored in seconds, and defenceState
		// is set to 2.
		@Override
		public void inputPwdClick(InputPasswordDialog dialog, String id, String userPassword) {
			if (isValidPwd(userPassword)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String newPwd = P2PCore.getInstance().encryptPassword(userPassword);
				contact.userPassword = userPassword;
				contact.contactPassword = newPwd;
				contact.defenceState = 2;
				contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
				if (FList.getInstance().isContact(contact.contactId) != null) {
					FList.getInstance().update(contact);
					NetDeviceOptioner.getInstance().modifyDevice(contact);
				}
				// Opened with a wrong password, nothing was started yet.
				if (!isRegFilter) {
					// Registering the receiver here comes before callDevice, so replies to the
					// call are not lost.
					startMonitor();
				}
				callDevice();
				getDeviceState();
				loadErrorView.setLoading();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}

		@Override
		public void knowClick() {
			finish();
		}
	};

	/**
	 * Angle changes from the P2P surface are not used by this screen.
	 */
	private BaseP2PView.OnSurfaceListener SurfaceListner = new BaseP2PView.OnSurfaceListener() {

		@Override
		public void onAngleChangeListner(float angle) {

		}
	};

	/**
	 * Opens a preview dialog for a screenshot file that exists. isShowScreenShot stays true until
	 * that dialog is dismissed.
	 */
	RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {

		@Override
		public void onClickScreenShot(String path) {
			File file = new File(path);
			if (file.exists()) {
				LocalRec info = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
				isShowScreenShot = true;
				screenShotDialog = new ScreenShotDialog(context, info);
				screenShotDialog.showDialog();
				screenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowScreenShot = false;
					}
				});
			}
		}
	};

	/**
	 * Every menu item shares this listener; controlType routes the tap by the item's funType.
	 */
	MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

		@Override
		public void onClick(MenuItemView view) {
			controlType(view);
		}
	};

	/**
	 * Only onLayoutState does work. It picks the guide image for panorama or normal devices and
	 * places it centred in landscape, or at getGuideTopMargin from the top in portrait.
	 */
	private GuideRelayout.GuideListner<GuideRelayout> guideListner = new GuideRelayout.GuideListner<GuideRelayout>() {

		@Override
		public void onGuideShow(GuideRelayout relayout) {

		}

		@Override
		public void onGuideDismiss(GuideRelayout relayout) {

		}

		@Override
		public void onLayoutState(GuideRelayout relayout, int orientation) {
			LinearLayout guideLayout = (LinearLayout) relayout.findViewById(R.id.ll_guide);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
			ImageView guideImage = (ImageView) relayout.findViewById(R.id.iv_raw);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (pView.isPanorama()) {
					guideImage.setImageResource(R.drawable.guide_moniter_pan_land);
				} else {
					guideImage.setImageResource(R.drawable.guide_monitor_land);
				}
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				if (pView.isPanorama()) {
					guideImage.setImageResource(R.drawable.guide_moniter_pan);
					params.topMargin = getGuideTopMargin(R.drawable.guide_moniter_pan);
				} else {
					guideImage.setImageResource(R.drawable.guide_monitor);
					params.topMargin = getGuideTopMargin(R.drawable.guide_monitor);
				}
				params.addRule(RelativeLayout.RIGHT_OF);
			}
			guideLayout.setLayoutParams(params);
			relayout.requestLayout();
		}
	};

	/**
	 * Shows loading and error states over the video. While it is visible, steering-wheel commands
	 * are dropped.
	 */
	MonitorLoadErrorView loadErrorView;
	/**
	 * Last orientation applied by the orientation listener. A new setRequestedOrientation is made
	 * only when the computed value differs from it.
	 */
	int mOrientation;
	OrientationEventListener mOrientationEventListener;
	private RememberPontPopWindow prepointPop;

	MenuItemView whitelight;
	SwitchPopwindow switchPop;
	ThreeDGestureView threeDGestureView;

	/**
	 * This thread is never started; it is used only as a Runnable posted on whitelightHandler 800
	 * ms after a gesture. Each new gesture removes the pending post before posting again, so the
	 * gesture overlay disappears 800 ms after the last gesture.
	 */
	Thread removeGestureThread = new Thread() {

		@Override
		public void run() {
			try {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeGesturePicture();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives results from the screenshot copy tasks. what 1000 shows the newest screenshot with
	 * a success toast and turns the time overlay's drawing cache off again. Any other message adds
	 * preset arg1 to the popup. Returning false leaves nothing else consumed.
	 */
	private Handler CopyImageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1000) {
				final String file_name = Utils.getScreenShotImagePath(
						contact.contactId, 1).get(0);
				layout_p2p.showScreenShotImageView(file_name,screenOrientation,
						ratio);
				T.showShort(context,
						getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
				if (TimeTextView != null) {// 用于截图保存时间水印
					TimeTextView.setDrawingCacheEnabled(false);
				}

			} else {
				Log.e("dxsprepoint","CopyImageHandler");
				if (prepointPop != null) {
					prepointPop.addPrepoint(msg.arg1);
				}
			}
			return false;
		}
	});
	/**
	 * Time of the last back press. A second press within 2000 ms closes the screen.
	 */
	private long exitTime = 0;

	/**
	 * 0 means no preset image download is pending, 1 means the first request was sent, and 2 means
	 * a retry was sent.
	 */
	private int isSend;
	/**
	 * Number of download retries made for the current preset image; it is reset to 0 after the
	 * last allowed retry fails.
	 */
	private int sendCount;

	/**
	 * The extras are read before initUI because initUI reads contact.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_focus_zoom);
		context = this;

		connectType = getIntent().getIntExtra("connectType", 0);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		isSurpportOpenDoor = getIntent().getBooleanExtra("isSurpportOpenDoor",false);
		isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);

		initUI();

		//显示密码错误框
		if (connectType == 0 && !contact.isCanMonitor()) {
			// When a contact cannot monitor over a normal connection, only the password prompt is
			// shown. The receiver is not registered and no call is placed until pwdlistener
			// receives a password.
			PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
		} else {
			// Registration comes first so that replies to the call and to the state queries reach
			// br.
			startMonitor();
			callDevice();

			getDeviceState();
		}
	}

	/**
	 * Registers the receiver and sets the volume and the light handler; the caller then places the
	 * call.
	 */
	private void startMonitor() {
		regFilter();
		getCurrentAndMaxVolume();
		// 初始化默认音量
		setDefaultVolume();
		// Created here, so on the password path it stays null until a password is entered. The
		// white-light poller checks for null. The gesture handlers use it only after isMonitoring
		// is set, which happens only after registration.
		whitelightHandler = new Handler();
	}

	/**
	 * 注释：初始化UI
	 */
	private void initUI() {
		// pView must be assigned before initp2pView, which sets it up through the base class.
		pView = (P2PView) findViewById(R.id.pView);
		pView.setBackgroundColor(getResources().getColor(R.color.black));
		pView.setSurfaceListner(SurfaceListner);

		initp2pView();
		openAudio();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(com.hdl.vol.R.id.title);
		iv_p_video = (ImageView) findViewById(R.id.iv_p_video);
		iv_p_speak = (ImageView) findViewById(R.id.iv_p_speak);
		iv_p_screenshot = (ImageView) findViewById(R.id.iv_p_screenshot);
		iv_p_voice = (ImageView) findViewById(R.id.iv_p_voice);
		header_view = (HeaderView) findViewById(R.id.header_view);
		layout_p2p = (RelativeP2PView) findViewById(R.id.layout_p2p);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		p_control = (LinearLayout) findViewById(R.id.p_control);
		l_control = (LinearLayout) findViewById(R.id.l_control);
		iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
		iv_hangup = (ImageView) findViewById(R.id.iv_hangup);
		iv_l_voice = (ImageView) findViewById(R.id.iv_l_voice);
		iv_l_screenshot = (ImageView) findViewById(R.id.iv_l_screenshot);
		iv_defence_state = (ImageView) findViewById(R.id.iv_defence_state);
		iv_l_speak = (ImageView) findViewById(R.id.iv_l_speak);
		iv_l_video = (ImageView) findViewById(R.id.iv_l_video);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control);
		video_format = (BoundSelectView) findViewById(R.id.video_format);
		control_list = (MenuRecycleView) findViewById(R.id.control_list);
		iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
		portraitWheelView = (CameraSteeringWheelView) findViewById(R.id.camera_direction_control);
		landScapeWheelView = (CameraSteeringWheelView) findViewById(R.id.land_scape_wheel_view);
		steeringWheelViewBg = (RelativeLayout) findViewById(R.id.direction_control);
		iv_set = (ImageView) findViewById(R.id.iv_set);

		llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
		cbSwitchGesture = (CheckBox) findViewById(R.id.cb_switch_gesture);

		// The mobile-data tip appears only when the phone is on a mobile connection at start.
		if (WifiUtils.isMobileConnected(context)) {
			llMobileFlowTip.show();
		}

		back_btn.setOnClickListener(this);
		iv_p_video.setOnClickListener(this);
		iv_p_screenshot.setOnClickListener(this);
		iv_p_voice.setOnClickListener(this);
		iv_full_screen.setOnClickListener(this);
		iv_hangup.setOnClickListener(this);
		iv_l_voice.setOnClickListener(this);
		iv_l_screenshot.setOnClickListener(this);
		iv_defence_state.setOnClickListener(this);
		iv_l_speak.setOnClickListener(this);
		iv_l_video.setOnClickListener(this);
		iv_auto_cruise.setOnClickListener(this);

		portraitWheelView.setDirectionCallBack(this);
		landScapeWheelView.setDirectionCallBack(this);

		iv_set.setOnClickListener(this);

		header_view.setBlackFore();
		header_view.updateMonitorImage(contact.contactId);
		title.setText(contact.contactName);

		loadErrorView = new MonitorLoadErrorView(context);
		loadErrorView.setRefreshClickListener(refreshClickListener);
		layout_p2p.addView(loadErrorView);

		titleView = new MonitorTitleView(context);
		titleView.setBackClickListener(backClickListener);
		layout_p2p.addView(titleView);

		threeDGestureView = new ThreeDGestureView(context);//create the 3D touch view

		cbSwitchGesture.setOnCheckedChangeListener(this);

		initUIbyDeviceType();
		initVideoFormat();

		// The screen is assumed to start in portrait; onConfigurationChanged corrects this after
		// any rotation.
		screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		startListenerOrientation();

		layout_p2p.setScreenShotListener(screenShotListener);
		showOrHideSetByAddType();
	}

	/**
	 * The listener is created here but enabled only when the first frame is displayed. Rotation is
	 * ignored while talking or while gyro tracking is on, and the requested orientation changes
	 * only when system auto-rotate is on and the computed orientation is new.
	 */
	private void startListenerOrientation() {
		mOrientationEventListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int rotation) {
				if(isSpeak || bSensorTracker ){//说话 或者开启陀螺仪
					return;
				}
				if (rotation == ORIENTATION_UNKNOWN) {
					return;
				}
				int orientation = getOrientationByRotation(rotation);
				if(orientation != mOrientation){
					mOrientation = orientation;
					if(SYSROTATIONOPENSTATUS == getRotationStatus(context)){
						setRequestedOrientation(mOrientation);
					}
				}
			}
		};
	}
	/**
	 * Returns 0 when the setting cannot be read, which counts as auto-rotate off.
	 */
	private int getRotationStatus(Context context) {
		int status = 0;
		try {
			status = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return status;
	}

	/*
	* 初始化分辨率选项数据
	* */
	private void initVideoFormat(){
		// Type 2 devices get [SD(5), LD(6)] and all other devices get [HD(7), SD(5), LD(6)]. The
		// label shown first comes from the saved default clarity through getPositionByVideoMode.
		videoMode = SharedPreferencesManager.getInstance().getDefaultClarity(context,contact.contactType);
		video_modes.clear();
		if(contact.contactType == 2){
			video_modes.add(new SelectItem(getResources().getString(R.string.video_mode_sd),5));
			video_modes.add(new SelectItem(getResources().getString(R.string.video_mode_ld),6));
			video_format.setData(videoFormatClickListener, video_modes,video_modes.get(getPositionByVideoMode()).getName());
		}else{
			video_modes.add(new SelectItem(getResources().getString(R.string.video_mode_hd),7));
			video_modes.add(new SelectItem(getResources().getString(R.string.video_mode_sd),5));
			video_modes.add(new SelectItem(getResources().getString(R.string.video_mode_ld),6));
			video_format.setData(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getName());
		}
	}

	/**
	 * 获取当前分辨率 所在列表位置
	 * @return
	 */
	private int getPositionByVideoMode(){
		// For type 2, mode 0 gives index 1 (LD) and any other mode gives 0 (SD). For other types,
		// mode 0 gives 2 (LD), mode 1 gives 0 (HD), and any other mode keeps the default 1 (SD).
		int position = 1 ;
		if(contact.contactType == 2){
			if(videoMode == 0){
				position = 1;
			}else{
				position = 0;
			}
		}else{
			if(videoMode == 0){
				position = 2;
			}else if(videoMode == 1 ){
				position = 0;
			}
		}
		return position;
	}

	/**
	 * The current monitor ID and call state are set globally before calling. connectType 1 calls
	 * with password "0" and IDs "1" and "1"; other calls use the contact's password, IP contact ID
	 * and IP mark. Both pass the chosen videoMode and the device's subtype and fish-eye data.
	 */
	private void callDevice() {
		SettingListener.setMonitorID(contact.contactId);
		P2PConnect.setCurrent_state(1);
		P2PConnect.setCurrent_call_id(contact.contactId);
		String message = NpcCommon.mThreeNum + ":" + context.getResources().getString(R.string.p2p_call_push_mesg);
		if (connectType == 1) {
			isRtspType = true;
			P2PCore.getInstance().call(NpcCommon.mThreeNum, "0", true, 1, "1", "1",message, videoMode, contact.contactId, contact.subType,contact.videow,contact.videoh,contact.fishPos);
		} else {
			isRtspType = false;
			P2PCore.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1,
					contact.getIpContactId(), contact.getIpMark(), message, videoMode, contact.contactId, contact.subType,contact.videow,contact.videoh,contact.fishPos);
		}

	}

	/**
	 * 根据列表选中 选项的位置返回分辨率
	 * @param savePostion
	 * @return
	 */
	public int getVideoModebySavePosition(int savePostion){
		// For type 2, position 2 gives 0 and any other position gives 1. For other types, 0 gives
		// 1, 1 gives 2, and anything else gives 0.
		int videoMode = 0;
		if(contact.contactType == 2){
			if(savePostion != 2){
				videoMode = 1;
			}
		}else{
			if(savePostion == 0){
				videoMode = 1;
			}else if(savePostion == 1){
				videoMode = 2;
			}
		}
		return videoMode;
	}

	/**
	 * 根据连接类型获取设备的ID
	 * @return
	 */
	private String getIpDeviceId() {
		// Depends on isRtspType, which callDevice sets. Before the first call it returns the real
		// contact ID.
		return isRtspType ? contact.getIpContactId() : contact.getRealContactID() ;
	}

	/**
	 * Sends the startup queries. Their answers come back as RET_GET_REMOTE_DEFENCE,
	 * RET_GET_FOCUS_ZOOM_POSITION, ACK_RET_CHECK_PASSWORD and the sensor workmode reply handled in
	 * br.
	 */
	private void getDeviceState() {
		P2PCore.getInstance().getDefenceStates(getIpDeviceId(), contact.getPassword());
		P2PCore.getInstance().getFocusZoom(getIpDeviceId(),contact.getPassword());
		P2PCore.getInstance().checkPassword(getIpDeviceId(), contact.getPassword());
		P2PCore.getInstance().getNpcSettings(getIpDeviceId(),contact.getPassword());
		getAllSensorData();
	}

	/**
	 * The display size is passed to the base class's scaling setup. Talk audio starts muted;
	 * speak() turns it on.
	 */
	private void initp2pView() {
		initP2PView(contact.contactType, 1);
		pView.setOritation(1);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		initScaleView(this, width, height); //初始化放大缩小功能
		setMute(true);
	}

	private void openAudio() {
		P2PCore.getInstance().openAudioAndStartPlaying(1);
	}

	/**
	 * Every action handled in br must be added here, or its branch never runs. On Android 13 and
	 * later the receiver is registered as not exported.
	 */
	private void regFilter() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.liveeye.P2P_ACCEPT");
		myIntentFilter.addAction("com.liveeye.P2P_READY");
		myIntentFilter.addAction("com.liveeye.P2P_REJECT");
		myIntentFilter.addAction("com.liveeye.RET_P2PDISPLAY");
		myIntentFilter.addAction("com.liveeye.P2P_MONITOR_NUMBER_CHANGE");
		myIntentFilter.addAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
		myIntentFilter.addAction("com.liveeye.RET_SET_REMOTE_DEFENCE");
		myIntentFilter.addAction("com.liveeye.ACK_GET_REMOTE_DEFENCE");
		myIntentFilter.addAction("com.liveeye.RET_GET_SENSOR_WORKMODE");
		myIntentFilter.addAction("com.liveeye.RET_GET_LAMPSTATE");
		myIntentFilter.addAction("com.liveeye.RET_TF_VIDEO_STATE");
		myIntentFilter.addAction("com.liveeye.GET_PREPOINT_SURPPORTE");// 是否支持预置位
		myIntentFilter.addAction("com.liveeye.RET_GET_PRESETMOTOROS");
		myIntentFilter.addAction("com.liveeye.ACK_RET_PRESET_POS");
		myIntentFilter.addAction("com.liveeye.RET_SET_PRESETMOTOROS");
		myIntentFilter.addAction("com.liveeye.RET_DELETE_PRESETMOTOROS");
		myIntentFilter.addAction("com.liveeye.RET_GET_IS_PRESETMOTOROS");
		myIntentFilter.addAction("com.liveeye.RET_GET_ALLARMIMAGE");
		myIntentFilter.addAction("com.liveeye.GET_LAMP_STATUS");
		myIntentFilter.addAction("com.liveeye.SET_LAMP_STATUS");//设置Lamp状态结果
		myIntentFilter.addAction("com.liveeye.ACK_SET_LAMP_STATUS");//设置Lamp状态结果
		myIntentFilter.addAction("com.liveeye.MONITOR_NEWDEVICEALARMING");
		myIntentFilter.addAction("com.liveeye.RET_GET_FOCUS_ZOOM_POSITION");
		myIntentFilter.addAction("com.liveeye.RET_SET_FOCUS_ZOOM_POSITION");
		myIntentFilter.addAction("com.liveeye.DELETE_BINDALARM_ID");
		myIntentFilter.addAction("com.liveeye.ACK_RET_CHECK_PASSWORD");
		myIntentFilter.addAction("com.liveeye.RET_GET_SD_CARD_FORMAT");
		myIntentFilter.addAction("com.liveeye.RET_GET_LOCK_STATE");
		myIntentFilter.addAction("com.liveeye.RET_SET_GPIO");
		myIntentFilter.addAction("com.liveeye.RET_SET_WHITELIGHT");
		myIntentFilter.addAction("com.liveeye.RET_GET_WHITELIGHT_STATE");
		myIntentFilter.addAction("com.liveeye.RET_GET_WHITELIGHT_SUPPORT");
		myIntentFilter.addAction("com.liveeye.ACK_RET_SET_GPIO");
		myIntentFilter.addAction("com.liveeye.ACK_OPEN_DOOR");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(br, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(br, myIntentFilter);
		}

		isRegFilter = true;
	}
	/*
	* 设置开启补光灯图标和关闭
	* */
	private void showWhiteLight(){
		// The tag must already hold an Integer. For 0 the off icon is the normal image and the on
		// icon the pressed one; for any other value the order is reversed.
		if((Integer)whitelight.getTag() == 0){
			whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
		}else{
			whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
		}
	}

	/**
	 * 延迟开启录制
	 */
	private void delayStartRecord() {
		// Recording starts 500 ms after the first frame is displayed, and the request flag is
		// cleared inside the delayed task.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startMonitorRecoding(contact);
				isRequestRecord = false;
			}
		}, 500);
	}

	/**
	 * Portrait and landscape copies of a control share one case. Screenshot, zoom and recording
	 * taps are ignored when Utils.isFastDoubleClick reports a repeat.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_btn:
			reject();
            break;
		// Settings open only after the device confirms the password: the loading dialog shown here
		// is what lets the 9997 reply start the settings screen.
		case R.id.iv_set:
			P2PCore.getInstance().checkPassword(getIpDeviceId(), contact.getPassword());
			showLoadingDialog();
			break;
		case R.id.zoom_add:
			if(!Utils.isFastDoubleClick())
				setFocusZoom(currentPosition + 1);
			break;
		case R.id.zoom_reduce:
			if(!Utils.isFastDoubleClick())
				setFocusZoom(currentPosition - 1);
			break;
		// Full screen is allowed only while video is showing and talk is off; the portrait wheel
		// is swapped for the landscape one.
		case R.id.iv_full_screen:
			if(isMonitoring && !isSpeak){
				steeringWheelViewBg.setVisibility(View.GONE);//隐藏竖方向的方向盘按钮
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				landScapeWheelView.setVisibility(View.VISIBLE);//显示横屏模式的方向盘
			}
			break;

		case R.id.iv_l_voice:
		case R.id.iv_p_voice:
			setVoiceState();
			break;

		case R.id.iv_l_screenshot:
		case R.id.iv_p_screenshot:
			if(!Utils.isFastDoubleClick()) captureScreen(-1);
			break;

		case R.id.iv_defence_state:
			EventReporter.onEvent(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");
			setDefence();
			break;
		case R.id.iv_l_speak:
		case R.id.iv_p_speak:
			if(isSpeak){
				noSpeak();
			}else{
				speak();
			}
			break;

		case R.id.iv_l_video:
		case R.id.iv_p_video:
			videoRecord();
			break;
		case R.id.iv_hangup:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			reject();
			break;
			// Auto cruise is always started from this button; changeAuto(false) is not called in
			// this screen.
			case R.id.iv_auto_cruise:
				changeAuto(true);
				break;
		default:
			break;
		}
	}

	/**
	 * 注释：改变防区的状态
	 */
	private void changeDefenceState() {

		// Any value other than 1, including -1 before the first reply, shows the disarmed icon.
		if (defenceState == 1) {// 部署
			iv_defence_state.setImageResource(R.drawable.deployment);
		} else {// 撤守
			iv_defence_state.setImageResource(R.drawable.disarm);
		}

	}

	/**
	 * 注释：切换布防/撤防
	 */
	private void setDefence() {
		// State 1 sends 0 and state 0 sends 1. Other values (-1 before a reply, 2 after a password
		// change) send nothing; the new state arrives as RET_SET_REMOTE_DEFENCE.
		if (!isDefencePermission) {
			T.showShort(context, R.string.insufficient_permissions);
		} else if (defenceState == 1) {
			P2PCore.getInstance().setRemoteDefence(getIpDeviceId(), contact.getPassword(), 0);
		} else if (defenceState == 0) {
			P2PCore.getInstance().setRemoteDefence(getIpDeviceId(), contact.getPassword(), 1);
		}
	}

	/**
	 * 注释：视频录屏
	 */
	private void videoRecord() {
		// Ignored before video is displayed and on rapid repeat taps; otherwise each call toggles
		// between starting and stopping a recording.
		if (!isMonitoring || Utils.isFastDoubleClick()) { //如果没有链接上不能录制
			return;
		}
		if (isRecording) {//停止
			stopMonitorReocding();
		} else {//开启录屏
			startMonitorRecoding(contact);
		}
	}

	/**
	 * Both the portrait and the landscape record icons change, and the panorama bar's item 0
	 * changes when that bar exists. The record-state overlay is shown in state 2.
	 */
	public void startMonitorRecoding(Contact contact) {
		try {
			// If the name cannot be built, the recording is not started.
			pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
		}catch (NoSuchFieldException | NullPointerException e){
			T.show(context,R.string.sd_no_exist,2000);
			e.printStackTrace();
			return;
		}
		//开启录像
		if (P2PCore.getInstance().startRecording(pathName)) {
			isRecording = true;
			iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
			iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
			if (PanFunction != null) {
				PanFunction.setItemImage(0,new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
			}
			ShowRecordStateView(screenOrientation, 2);
			T.showShort(context, R.string.recoder_start);
		} else {
			T.showLong(context, "30403002");
		}
	}

	/**
	 * isRecording is cleared before stopping, so the screen counts as not recording even when
	 * stopRecording returns 0 and the error toast is shown.
	 */
	public void stopMonitorReocding() {
		String recMsg = null;
		isRecording = false;
		//关闭视屏录制
		if (P2PCore.getInstance().stopRecording() == 0) {
			T.showLong(context, R.string.recoder_error);
		} else {
			String file = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
			recMsg = getResources().getString(R.string.recoder_stop) + file;
			T.showLong(context, recMsg);
		}
		iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
		iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
		if (PanFunction != null) {
			PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
		}
		DismissRecordStateView();
	}
	

	/**
	 * The overlay is built once with the orientation at that moment; later calls only change its
	 * state.
	 */
	private void ShowRecordStateView(int screenOritation,int state){
		if (vRecordStatus == null) {
			vRecordStatus = new VideoStatusView(context,screenOritation,state);
			layout_p2p.addView(vRecordStatus);
		} else {
			vRecordStatus.setState(state);
		}
		vRecordStatus.setVisibility(View.VISIBLE);
		vRecordStatus.startLoading();
	}
	
	/**
	 * Only hides the overlay; it is kept for the next recording.
	 */
	private void DismissRecordStateView(){
		if (vRecordStatus != null) {
			vRecordStatus.setVisibility(View.GONE);
		}
	}

	// 声音设置
	private void getCurrentAndMaxVolume() {

		// The music stream is read once at startup. currentVolume is the value onDestroy restores.
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The monitor_voice preference decides whether sound starts on or off.
	 */
	private void setDefaultVolume() {
		if (SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice")) {
			openVoice();
		} else {
			closeVoice();
		}

	}

	/**
	 * isCloseVoice holds the current state, and each call toggles it.
	 */
	private void setVoiceState() {
		if (isCloseVoice) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	/**
	 * The icons change only on a real off-to-on change. The panorama bar icon is always set.
	 */
	private void openVoice() {

		if (isCloseVoice) {
			iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
			iv_l_voice.setImageResource(R.drawable.m_voice_on);
		}
		isCloseVoice = false;
		if (PanFunction != null) {
			PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
		}
		// 如果打开声音时音量还是0，则设置成为1
		if (currentVolume == 0) {
			// A saved volume of 0 would leave sound silent after unmuting, so it is raised to 1.
			// For example, if the user had 0 on entry, unmuting plays at 1.
			currentVolume = 1;
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}

	}

	/**
	 * The stream is set to 0, but currentVolume is kept, so openVoice and onDestroy can restore
	 * the earlier level.
	 */
	private void closeVoice() {
		if (!isCloseVoice) {
			iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
			iv_l_voice.setImageResource(R.drawable.m_voice_off);
		}
		isCloseVoice = true;
		if (PanFunction != null) {
			PanFunction.setItemImage(
					1,
					new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}

	/**
	 * 注释:连接失败时重连或显示错误
	 */
	public void showError(String msg, int state) {

		// One automatic redial is made for any code other than 9, 0, 3, 4, 5 or 7, and only before
		// video was displayed. For example, a first failure with code 2 redials silently; a second
		// failure shows msg in the error view. Code 0 also opens the password prompt.
		if (!connectSenconde
				&& state != 9
				&& state != 0
				&& state != 3
				&& state != 4
				&& state != 5
				&& state != 7) {
			connectSenconde = true;
			callDevice();
		} else {
			if (loadErrorView != null) {

				if (state == 0) {
					if (contact.getAddType() == 0) {
						loadErrorView.setError(msg);
					} else {
						String noPermissionString = getResources().getString(
								R.string.insufficient_permissions);
						loadErrorView.setError(noPermissionString);
					}
				} else {
					loadErrorView.setError(msg);
				}
			}
			if (state == 0) {//密码错误

				PasswordErrorUtils.getInstance().showPasswordError(context, contact,pwdlistener);
			}
		}
	}

	/**
	 * Volume keys change currentVolume by one per press, clamped to 0..maxVolume (with maxVolume
	 * 15, up at 15 stays 15), and update the icons and isCloseVoice. These keys are not passed to
	 * super; the method returns false for them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isKeyExixt = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
			currentVolume++;
			if (currentVolume > maxVolume) {
				currentVolume = maxVolume;
			}

			if (currentVolume != 0) {
				isCloseVoice = false;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				iv_l_voice.setImageResource(R.drawable.m_voice_on);
				if (PanFunction != null) {
					PanFunction.setItemImage(
							1,
							new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
				}
			}
		} else if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			currentVolume--;
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			if (currentVolume == 0) {
				isCloseVoice = true;
				iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
				iv_l_voice.setImageResource(R.drawable.m_voice_off);
				if (PanFunction != null) {
					PanFunction.setItemImage(
							1,
							new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
				}
			}

		} else {
			isKeyExixt = super.dispatchKeyEvent(event);
		}

		return isKeyExixt;

	}

	/**
	 * A new dialog is built only when none is showing. Confirm and dismiss both call reject, and
	 * its once-only guard keeps this harmless.
	 */
	public void showSingleHangupDialog() {
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			confirmDialog = new ConfirmDialog(context);
			confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
			confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reject();
				}
			});
			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					reject();
				}
			});
			confirmDialog.show();
		}
	}


	/**
	 * Recording is stopped before the P2P reject, so the file is closed while the stream still
	 * exists. The isReject guard makes repeated calls from onStop, dialogs and keys do nothing.
	 */
	private void reject() {
		if (!isReject) {
			isReject = true;
			if (isRecording) {
				stopMonitorReocding();
			}
			P2PCore.getInstance().reject();
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		// Global playing flag for the P2P layer: true while this screen is in the foreground,
		// false in onPause.
		super.onResume();
		P2PConnect.setPlaying(true);
	}

	/**
	 * A single tap both sends a focus point, when 3D gestures are on, and toggles the landscape
	 * controls.
	 */
	@Override
	protected void onP2PViewSingleTap(MotionEvent event) {
		changeCameraFocus(event);
		changeControl();
	}

	/**
	 * Works only with the 3D gesture switch on and video showing. The computed command goes
	 * straight to the native control call, and the overlay is removed 800 ms after the last
	 * gesture.
	 */
	@Override
	protected void onZoomPicture(float originX,float originY,float endX,float endY,ZoomDirection zoomDirection) {
		if (cbSwitchGesture.isChecked() && isMonitoring) {
			whitelightHandler.removeCallbacks(removeGestureThread);
			threeDGestureView.onZoomPicture(originX, originY, endX, endY, layout_p2p, zoomDirection, ratio, new ThreeDGestureView.GestureMoveListener() {
				@Override
				public void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] data) {
					MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, data);
					Log.d("get_three_data", "zoom:" + Arrays.toString(data));
				}

				@Override
				public void onFailure() {

				}
			});
			whitelightHandler.postDelayed(removeGestureThread, 800);
		}
	}

	/**
	 * 改变焦距
	 */
	private void changeCameraFocus( MotionEvent event) {

		// Same conditions and overlay timing as onZoomPicture, but sends a focus command for the
		// tapped point.
		if (cbSwitchGesture.isChecked() && isMonitoring) {
			whitelightHandler.removeCallbacks(removeGestureThread);
			threeDGestureView.showCameraFocus(layout_p2p, event, new ThreeDGestureView.GestureMoveListener() {
				@Override
				public void onSuccess(CameraSteeringWheelView.CommandOption option, byte[] data) {
					MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, data);
					Log.d("get_three_data", "focus:" + Arrays.toString(data));
				}

				@Override
				public void onFailure() {

				}
			});
			whitelightHandler.postDelayed(removeGestureThread, 800);
		}
	}

	private void removeGesturePicture() {
		layout_p2p.removeView(threeDGestureView);
	}

	/**
	 * The base class calls this for a turn gesture; here it shows the gesture guide the first time
	 * only.
	 */
	@Override
	protected void turnCamera() {
		showGestureGuide();
	}

	/**
	 * Position -1 is a user screenshot. Panorama shots go through DrawTextImageTask, which adds
	 * the time overlay bitmap. Other shots are shown, toasted and saved to the gallery. Any other
	 * position is a preset index: the newest screenshot is copied to that preset's file, and if
	 * the copy task throws, the preset is added without an image.
	 */
	@Override
	protected void onCaptureScreenResult(boolean isSuccess,int position) {
		if (isSuccess){
			if (position == -1) {
				if(pView.isPanorama()){
					new DrawTextImageTask(CopyImageHandler,
							TextViewCatch, context)
							.execute(Utils.getScreenShotImagePath(contact.contactId,1).get(0));

				}else{
					List<String> strings = Utils.getScreenShotImagePath(contact.contactId,1);

					if (strings.size()>0) {
						final String file_name = strings.get(0);
						layout_p2p.showScreenShotImageView(file_name,screenOrientation,ratio);
						T.showShort(
								context,
								getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
						Utils.saveImgToGallery(strings.get(0));
					}

				}
			} else {
				try {
					new CopyImgaShootTask(CopyImageHandler, position).execute(
							Utils.getScreenShotImagePath(contact.contactId, 1).get(0), Utils.getPrepointPath(contact.contactId, position));
				} catch (Exception e) {
					if (prepointPop != null) {
						prepointPop.addPrepoint(position);
					}
				}
			}
		}else{
			T.showShort(context, R.string.capture_failed);
		}						

	}

	/**
	 * 注释:初始化全景时间控件
	 */
	private void initTimeTextView() {
		// The old overlay is found by tag and removed first, so repeated display broadcasts do not
		// stack overlays. Only panorama devices get one, and the title view is brought above it.
		View view = layout_p2p.findViewWithTag("TimeTextView");
		if (view != null) {
			layout_p2p.removeView(view);
		}

		if (contact != null && contact.isPanorama()) {
			TimeTextView = new MoniterTimeTextview(context,pView.getBlackHigh());
			TimeTextView.setTag("TimeTextView");
			layout_p2p.addView(TimeTextView);
		}
		titleView.bringToFront();
	}

	/**
	 * 注释:隐藏时间控件
	 */
	private void hideTimeTextView() {

		// Used when the call moves to another device; the field is cleared so later PTS updates
		// stop.
		if (TimeTextView != null) {
			layout_p2p.removeView(TimeTextView);
			TimeTextView = null;
		}
	}

	/**
	 * Caches the time overlay as a bitmap before capture so that the panorama screenshot task can
	 * draw it in; CopyImageHandler turns the cache off again.
	 */
	@Override
	public void onPreCapture(int width,int height) {
		if (TimeTextView != null) {
			TimeTextView.setDrawingCacheEnabled(true);
			TextViewCatch = TimeTextView
					.getDrawingCache();
		}
	}

	/**
	 * PTS callbacks may come from a non-UI thread, so the overlay is updated through
	 * runOnUiThread.
	 */
	@Override
	protected void onVideoPTS(final long videoPTS) {
		if (TimeTextView != null) {
			((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TimeTextView.setTime(videoPTS);
				}
			});
		}

	}

	@Override
	protected void onAvBytesPerSec(final int avBytesPerSec) {
		if (titleView != null) {
			titleView.setBitRate(avBytesPerSec);
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 35;
	}

	@Override
	protected void onGoBack() {

	}

	@Override
	protected void onGoFront() {

	}

	@Override
	protected void onExit() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		P2PConnect.setPlaying(false);
	}

	/**
	 * Leaving the screen ends the call: onStop rejects, and reject finishes the activity. This
	 * also happens when another full-screen activity is started from here.
	 */
	@Override
	public void onStop() {
		reject();
		super.onStop();
	}

	/**
	 * The first back press only shows a hint and records the time. A second press within 2000 ms
	 * switches to portrait and rejects.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.showShort(context,R.string.press_again_monitor);
				exitTime = System.currentTimeMillis();
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				reject();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Restores the music volume saved at start or changed with the volume keys, unregisters br,
	 * removes pending handler work including the white-light poller and gesture removal, stops the
	 * orientation listener, and clears the global monitor ID and call state.
	 */
	@Override
	public void onDestroy() {
		if (!((Activity) context).isFinishing()) {
			PasswordErrorUtils.getInstance().dismissAllDialog();
		}
		if(audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
		}
		// Unregistering happens only when registration occurred. The password-error path in
		// onCreate registers only once a password is entered.
		if (isRegFilter) {
			unregisterReceiver(br);
			isRegFilter = false;
		}

		if (loadDialog != null && loadDialog.isShowing() && !((Activity) context).isFinishing()) {
			loadDialog.cancelTimer();
		}
		if(whitelightHandler != null){
			whitelightHandler.removeCallbacksAndMessages(null);
		}

		if (CopyImageHandler != null) {
			CopyImageHandler.removeCallbacksAndMessages(null);
		}
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
		SettingListener.setMonitorID("");
		P2PConnect.setCurrent_state(0);
		if (!((Activity) context).isFinishing()) {
			hindLoadingDialog();
		}
		super.onDestroy();
	}

	/**
	 * Press-to-talk: talk runs while a speak button is held down. Other touch actions return false
	 * and fall through to normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.iv_p_speak) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				speak();
				return true;
			case MotionEvent.ACTION_UP:
				noSpeak();
				return true;
			}
		} else if (v.getId() == R.id.iv_l_speak) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				speak();
				return true;
			case MotionEvent.ACTION_UP:
				noSpeak();
				return true;
			}
		}
		return false;
	}

	/**
	 * The activity handles rotation itself, so the layout is switched here instead of being
	 * recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenOrientation = newConfig.orientation;
		changeUIByOrientation();
	}

	/**
	 * Portrait shows the half-screen player, portrait controls and portrait wheel. Landscape hides
	 * them for the full-screen set and, for panorama devices, the panorama function bar. Both end
	 * by restarting the 5-second auto-hide timer.
	 */
	private void changeUIByOrientation() {
		RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
		RelativeLayout.LayoutParams video_format_params = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

			//设置半屏
			setHalfScreen(true);
			layout_title.setVisibility(View.VISIBLE);
			p_control.setVisibility(View.VISIBLE);
			iv_full_screen.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.VISIBLE);
			l_control.setVisibility(View.GONE);
			iv_hangup.setVisibility(View.GONE);
			steeringWheelViewBg.setVisibility(View.VISIBLE);
			landScapeWheelView.setVisibility(View.GONE);
			cbSwitchGesture.setButtonDrawable(R.drawable.check_box_portrait_3d_gesture_switch);
			pView.halfScreen();
			titleView.screenType(1);
			rl_params.height = Utils.dip2px(context,46);
			video_format_params.leftMargin = Utils.dip2px(context,16);
			changePanFunctionControl(false);
			rl_control.setVisibility(View.VISIBLE);
			if(!contact.isPanorama()){
				video_format.setVisibility(View.VISIBLE);
			}else{
				video_format.setVisibility(View.GONE);
			}
			
		} else {
			// 设置全屏
			setHalfScreen(false);
			hideGestureGuide();
			layout_title.setVisibility(View.GONE);
			p_control.setVisibility(View.GONE);
			iv_full_screen.setVisibility(View.GONE);
			l_control.setVisibility(View.VISIBLE);
			iv_hangup.setVisibility(View.VISIBLE);
			steeringWheelViewBg.setVisibility(View.GONE);
			landScapeWheelView.setVisibility(View.VISIBLE);
			titleView.screenType(0);
			cbSwitchGesture.setButtonDrawable(R.drawable.check_box_land_scape_3d_gesture_switch);

			screenScale();
			setPositionName();
			rl_params.height = Utils.dip2px(context,55);
			video_format_params.leftMargin = Utils.dip2px(context,22.5f);
			if(contact.isPanorama()){
				//全景设备切换到横屏时隐藏底部操作栏
				rl_control.setVisibility(View.GONE);
				changePanFunctionControl(true);
			}else{
				rl_control.setVisibility(View.VISIBLE);
				if( isSupportPrepoint){
				}
			}
		
		}
		rl_control.setLayoutParams(rl_params);
		video_format.setLayoutParams(video_format_params);

		startTimer();
	}

	/**
	 * showType 1 with a non-zero ratioType plays full screen, and ratioType 0 plays half screen.
	 * Other show types play half screen for contact type 2 and full screen otherwise.
	 */
	private void screenScale() {
		if (P2PView.showType == 1) {

			if (P2PView.ratioType != 0) {

				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();

			} else {

				setIsLand(true);
				isFullScreen = false;
				pView.halfScreen();

			}
		} else {
			if (contact.contactType == 2) {
				setIsLand(true);
				isFullScreen = false;

				pView.halfScreen();
			} else {
				setIsLand(false);
				isFullScreen = true;
				pView.fullScreen();
			}
		}
	}

	/**
	 * isSpeak also blocks rotation and full screen until noSpeak. The resolution list is collapsed
	 * and the panorama control hidden so they do not cover the talk indicator.
	 */
	private void speak() {
		EventReporter.onEventStart(context ,"intercom" ,"Intercom horizontal screen");
		iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
		iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
		setMute(false);
		isSpeak = true;
		if (speakVoiceState == null) {
			speakVoiceState= new SpeakVoiceState(context,screenOrientation);
			layout_p2p.addView(speakVoiceState);
		} else {
			speakVoiceState.setVisibility(View.VISIBLE);
		}
		if(video_format != null){
			video_format.collapse();
		}
		if(PanDisplayControl != null){
			PanDisplayControl.hindControl();
		}
		
	}

	/**
	 * Talk audio is muted again, and the talk indicator is hidden but kept for reuse.
	 */
	private void noSpeak() {
		EventReporter.onEventEnd(context, "intercom", "Intercom horizontal screen");
		iv_p_speak.setImageResource(R.drawable.portrait_speak);
		iv_l_speak.setImageResource(R.drawable.ic_send_audio);
		setMute(true);
		isSpeak = false;
		if (speakVoiceState != null) {
			speakVoiceState.setVisibility(View.GONE);
		}
	}

	/**
	 * Indexes of saved presets, filled by setLocation from PrePointInfo.
	 */
	private ArrayList<Integer> preSetLocations = new ArrayList<Integer>();
	/**
	 * Device-side path of the preset image being downloaded; it is reused for retries.
	 */
	private String imgPath;

	/*
	 * 初始化3D全景设备
	 */
	private void initDisplay(){//全景相机控制接口初始化
		// Any earlier control with the same tag is removed before a new one is added, so
		// reconnects do not stack controls. The control starts hidden until showDisplay.
		if (contact != null && contact.isPanorama()) {

			View view = layout_p2p.findViewWithTag("PanDisplayControl");
			if (view != null) {
				layout_p2p.removeView(view);
			}

			PanDisplayControl = new MonitorPanImConView(context,contact);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			layout_p2p.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();
			if(contact.is180Panorama()){
				iv_auto_cruise.setVisibility(View.VISIBLE);
			}else{
				iv_auto_cruise.setVisibility(View.GONE);
			}
		} else {
			Log.e("initDisplay", "mContact==null or mContact is not Panorama");
		}
		

	}

	private void showDisplay() {//p2p 连接成功后开启全景控制
		if (contact != null && contact.isPanorama() && PanDisplayControl != null) {
			PanDisplayControl.show();
		}
	}

	private void DismissDisplay() {
		if (contact != null && contact.isPanorama() && PanDisplayControl != null && layout_p2p != null) {
			PanDisplayControl.dissMiss();
			layout_p2p.removeView(PanDisplayControl);
		}
	}

	//监控画面形状修正延迟
	private void frushFishEyeShape(){
		// The shape is corrected 800 ms after the accept broadcast instead of at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				changeFishEyeShape();
			}
		},800) ;
		
	}

	/**
	 * 注释：修正鱼眼形状
	 */
	private void changeFishEyeShape() {
		// 180-degree devices use select mode 0 and 360-degree devices use mode 3. Other devices
		// keep their shape.
		if (contact != null && contact.is180Panorama()) {
			Utils.setSelectMode(contact, 0);
			pView.setShapeType(Utils.getShapeType(contact, 0));
		} else if (contact != null && contact.is360Panorama()) {
			Utils.setSelectMode(contact, 3);
			pView.setShapeType(Utils.getShapeType(contact, 3));
		}
	}

	/**
	 * The function bar is built once and linked to pView. flag true (landscape) sets linked-view
	 * mode 1; false, and every non-panorama device, sets mode 2.
	 */
	public void changePanFunctionControl(boolean flag) {
		if((contact != null && contact.isPanorama())){
			if (PanFunction == null) {
				PanFunction = new MonitorPanView(context,contact.subType);
				PanFunction.setTag("PanFunction");
				PanFunction.setOnMonitorPanClickListner(ItemPanClick);
				if (isRecording) {
					PanFunction.setItemImage(
							0,
							new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});

				}else{
					PanFunction.setItemImage(
							0,
							new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
				}

				View[] linkedView = new View[1];
				linkedView[0] = PanFunction;
				pView.setLinkedView(linkedView);
				layout_p2p.addView(PanFunction);
			}
			if (flag) {
				if (pView != null) {
					pView.setLinkedViewMode(1);
				}
			}else {
				if (pView != null) {
					pView.setLinkedViewMode(2);
				}
			}
		}else{
			if (pView != null) {
				pView.setLinkedViewMode(2);
			}
			if (PanDisplayControl!=null){
				PanDisplayControl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 注释：切换陀螺仪
	 */
	private void changeGyro() {
		// Each call toggles native sensor tracking and the icon of the bar's item 4. While
		// tracking is on, the orientation listener ignores rotation.
		if (!bSensorTracker) {
			bSensorTracker = true;
			try {
				MediaPlayer.getInstance()._OnGesture(5, 1, 0.0f, 0.0f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction != null) {
				PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});
			}
		} else {
			bSensorTracker = false;
			try {
				MediaPlayer.getInstance()._OnGesture(5, 0, 0.0f, 0.0f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (PanFunction != null) {
				PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
			}
		}
	}

	/**
	 * true starts cruise with (1, 2); false sends (0, -1).
	 */
	private void changeAuto(boolean isAuto) {
		if (isAuto) {
			P2PCore.getInstance().setAutoCruise(1, 2);
		} else {
			P2PCore.getInstance().setAutoCruise(0, -1);
		}
	}

	/**
	 * 注释：菜单项点击处理
	 */
	private void controlType(MenuItemView view) {
		// funType 0 opens the preset popup (only while monitoring), 1 opens sensor switches, 2
		// opens the door, 3 sends the lamp command chosen by the item's open state, and 4 toggles
		// white light. For white light the icon flips before the device answers and is undone on
		// failure.
		switch (view.getFunType()) {
		case 0:
			if (!isMonitoring) {
				T.showShort(context, R.string.prepoint_cannottosee);
				break;
			}
			showRememberPontPopWindow();
			break;
		case 1:
			if (prepointPop != null && prepointPop.isShowing()) {
				prepointPop.disMiss();
			}
			showSwitchPop(sensors);
			break;
		case 2:
			openDoor();
			break;
		case 3:
			if (view.isOpen()) {
				P2PCore.getInstance().setLampStatus(getIpDeviceId(), contact.getPassword(), 1);
			} else {
				P2PCore.getInstance().setLampStatus(getIpDeviceId(), contact.getPassword(), 0);
			}
			break;
		case 4:
			if ((Integer) view.getTag() == 1) {
				view.setTag(0);
				showWhiteLight();
				P2PCore.getInstance().setWhiteLight(getIpDeviceId(), contact.getPassword(), 0);
			} else {
				view.setTag(1);
				showWhiteLight();
				P2PCore.getInstance().setWhiteLight(getIpDeviceId(), contact.getPassword(), 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * lockState 1 opens the wireless lock popup, -1 or 0 the wired unlock dialog, and any other
	 * value does nothing.
	 */
	private void openDoor() {
		if (lockState != -1 && lockState != 0) {
			if (lockState == 1) {
				wirelessLock();
			}
		} else {
			wiredLock();
		}
	}

	/**
	 * 注释：无线锁
	 */
	private void wirelessLock() {
		lockPop = new LockPopWindow(context, null, Utils.dip2px(context, LOCKHEIGHT), lockState, contact.contactId);
		lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
			@Override
			public void dealLockClick(ImageView view, int index) {
				lockIndex = index;
				final ConfirmOrCancelDialog lockDialog = new ConfirmOrCancelDialog(context);
				String lockName = SharedPreferencesManager.getInstance().getData(context,
						"lock" + contact.contactId, "" + lockIndex);
				int lockNumber = lockIndex < 1 ? lockIndex + 1 : lockIndex;
				if (!TextUtils.isEmpty(lockName)) {
					lockDialog.setTitle(getString(R.string.is_open_lock) + lockName);
				} else {
					lockDialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + lockNumber);
				}
				lockDialog.setTextNo(getString(R.string.cancel));
				lockDialog.setTextYes(getString(R.string.confirm));
				lockDialog.setOnYesClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (lockIndex) {
						case 1:
							P2PCore.getInstance().setGpio(getIpDeviceId(), contact.getPassword(), 0, 2,
									new int[]{-15, 1000, -15});
							break;
						case 2:
							P2PCore.getInstance().setGpio(getIpDeviceId(), contact.getPassword(), 0, 1,
									new int[]{-15, 1000, -15});
							break;
						default:
							break;
						}
						lockDialog.dismiss();
					}
				});
				lockDialog.setOnNoClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lockDialog.dismiss();
					}
				});
				lockDialog.show();
			}

			@Override
			public void dealLongLockClick(final TextView txt, final int index) {
				final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
				inputLockDialog.setType(0);
				inputLockDialog.show();
				inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "",
						getString(R.string.hint_input_lock_name), 100,
						context.getString(R.string.confirm), context.getString(R.string.cancel), 128);
				inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
					@Override
					public void onCancelClick() {
						inputLockDialog.dismiss();
					}

					@Override
					public void onOkClick(String id, String name) {
						if (TextUtils.isEmpty(name)) {
							T.showShort(context, R.string.not_empty);
						} else if (name.length() > 10) {
							T.showShort(context, getString(R.string.hint_input_error));
						} else {
							txt.setText(name);
							SharedPreferencesManager.getInstance().putData(context,
									"lock" + contact.contactId, "" + index, name);
							T.showShort(context, R.string.set_wifi_success);
							inputLockDialog.dismiss();
						}
					}
				});
			}
		});
		lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 注释：有线锁
	 */
	private void wiredLock() {
		// Confirming sends a custom unlock command and then the standard open-door command; the
		// reply arrives as ACK_OPEN_DOOR.
		final ConfirmOrCancelDialog openDoorDialog = new ConfirmOrCancelDialog(context);
		openDoorDialog.setTitle(R.string.confirm_open_door);
		openDoorDialog.setTextYes(context.getResources().getString(R.string.confirm));
		openDoorDialog.setTextNo(context.getResources().getString(R.string.cancel));
		openDoorDialog.setOnNoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDoorDialog.dismiss();
			}
		});
		openDoorDialog.setOnYesClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P2PCore.getInstance().sendCustomCmd(getIpDeviceId(), contact.getPassword(), "IPC1anerfa:unlock");
				P2PCore.getInstance().openDoor(getIpDeviceId(), contact.getPassword());
				openDoorDialog.dismiss();
			}
		});
		openDoorDialog.show();
	}

	/**
	 * A new popup is built on each tap with the current sensor list and the last popup state.
	 */
	private void showSwitchPop(List<Sensor> sensorList) {
		switchPop = new SwitchPopwindow(context, Utils.dip2px(context, SwitchH), sensorList);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}

	/**
	 * Panorama bar taps: 0 records, 1 toggles sound, 2 takes a screenshot, and 4 toggles gyro when
	 * state is 0 or starts auto cruise otherwise. Pressing and releasing the talk item starts and
	 * stops talk.
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {

		@Override
		public void onItemClick(View view, int viewType, int state) {
			switch (viewType) {
			case 0:
				videoRecord();
				break;
			case 1:
				EventReporter.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
				setVoiceState();
				break;
			case 2:

				captureScreen(-1);
				break;
			case 4:
				if(state == 0){
					changeGyro();
				}else{
					changeAuto(true);
				}

				break;
			default:
				break;
			}
		}

		@Override
		public void onItemPress(View view, int viewType, boolean status) {
			if (status) {
				speak();
			} else {
				noSpeak();
			}
		}

		@Override
		public void onControlClick(ViewGroup view, View v) {
		}
	};

	/**
	 * A tap selects display mode type and the matching lens shape; a control tap lets the panorama
	 * control switch its own layout.
	 */
	private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
		@Override
		public void onItemClick(View view, int type, int id) {//点击事件
			Utils.setSelectMode(contact, type);
			pView.setShapeType(Utils.getShapeType(contact, type));
		}

		@Override
		public void onItemPress(View view, int type, boolean status) {//按压事件

		}

		@Override
		public void onControlClick(ViewGroup view, View child) {
			if(view instanceof MonitorPanImConView)
				((MonitorPanImConView)view).changeControl();
		}
	};
	/**
	 * Control sensors found in the linkage table; getSensorByData keeps it free of sensors with
	 * the same ID.
	 */
	private List<Sensor> sensors = new ArrayList<>();
	/**
	 * Popup state: 0 before a workmode reply, 1 after.
	 */
	private  int SwitchPopState = 0 ;



	/**
	 * For a control sensor, lamp state 1 or 3 sends option 3, and 2 or 4 sends option 2. The state
	 * is then set to 0 and the row redrawn, so it shows as pending until the lamp-state reply.
	 */
	private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {
		@Override
		public void onSwitchClick(int position,Sensor sensor) {
			if(sensor.isControlSensor()){
				if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
					getLampState((byte) 3,sensor);
				}else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
					getLampState((byte) 2,sensor);
				}
				sensor.setLampState((byte)(0));
				switchPop.updataswitch(position);
			}
		}
	};

	/**
	 * Adding a preset passes the saved indexes plus 5 to Utils.getNextItem; for example, saved [0,
	 * 2] becomes [0, 2, 5]. With no saved indexes an empty array is passed. The save is sent only
	 * while monitoring, and RET_SET_PRESETMOTOROS closes the loading dialog.
	 */
	PreSetLocationLayout.PreSetLocationListener preSetLocationListener = new PreSetLocationLayout.PreSetLocationListener() {
		@Override
		public void addPresetLocation() {
			int[] src = new int[0];
			if (preSetLocations != null) {
				if (preSetLocations.size() == 0) {

				} else {
					src = new int[preSetLocations.size() + 1];

					for (int i = 0; i < preSetLocations.size(); i++) {
						src[i] = preSetLocations.get(i);
					}
					src[preSetLocations.size()] = 5;
				}
			}

			int nextPoint = Utils.getNextItem(src);
			if (!isMonitoring) {
				T.showLong(context, R.string.prepoint_cannottosee);
			} else {
				Utils.setHxstPrePoints(getIpDeviceId(),contact.getPassword(), 1, nextPoint);
				showLoadingDialog();
			}
		}

		@Override
		public void lookPresetLocation(int prePoints) {
			Utils.setHxstPrePoints(getIpDeviceId(),contact.getPassword(), 0, prePoints);
		}
	};

	/**
	 * The sensor table comes back as RET_GET_SENSOR_WORKMODE.
	 */
	private void getAllSensorData(){//调用网络接口发送获取传感器信息
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getContactId(), contact.getPassword());
	}

	/**
	 * 注释：解析传感器数据
	 * @param tmpData 传感器数据数组
	 * @param count tmpData中传感器配置信息的数目
	 * @param index2 联动数据相对起始位置的偏移
	 * @param count2 联动信息的数目
	 * @param length2 tmpData偏移10处读出的整数
	 */
	private void paserSensorData(byte[] tmpData, byte count,
								 int index2,
								 byte count2,
								 int length2) {
		// The table is read only when both regions fit. For example, with 2 configs, 1 linkage
		// record and an offset of 42, the length must be at least 2*21+14 = 56 and 42+14+24 = 80.
		// Linkage records start at offset + 14.
		byte[] data = new byte[21];

		if(count * 21 + 14 <= tmpData.length && index2 + 14 + count2 * 24 <= tmpData.length){
			for(int i = 0; i < count; i++){
				System.arraycopy(tmpData, 14 + i * data.length, data, 0, data.length);
				new Sensor(0, data,data[0]);
			}
			//判断是否有联动信息
			if(tmpData[3] == 0){//单次联动
				// Mode 0 uses 24-byte linkage records. A control sensor is added only if no sensor
				// with the same 4-byte ID is listed yet, so repeated replies do not duplicate
				// rows.
				data = new byte[24];
				for(int i=0 ; i<count2 ;i++){
					System.arraycopy(tmpData, index2 + 14 + i * data.length, data, 0, data.length);
					Sensor sensor = new Sensor(0, data, data[0]);
					Sensor sensor2 = getSensorByData(sensor.getSensorData(), 0);

					if (sensor.isControlSensor() && sensor2 == null) {
						sensors.add(sensor);
					}
				}
			}else if(tmpData[3] == 1){//多次联动
				// Mode 1 uses 49-byte records, and only their first 24 bytes build the sensor.
				data = new byte[49];
				byte[] tmp = new byte[24];
				for(int i=0 ; i<count2 ;i++){
					System.arraycopy(tmpData, index2 + 14 + i * data.length, data, 0, data.length);
					System.arraycopy(data, 0, tmp, 0, tmp.length);

					Sensor sensor = new Sensor(0, tmp, tmp[0]);
					Sensor sensor2 = getSensorByData(sensor.getSensorData(), 0);

					if (sensor.isControlSensor() && sensor2 == null) {
						sensors.add(sensor);
					}
				}
			}
		}
	}

	/**
	 * Sends the query for every control sensor; the answers arrive as RET_GET_LAMPSTATE.
	 */
	private void getLampState(byte option){//电灯状态

		for (Sensor sensor : sensors) {
			if(sensor.isControlSensor()){
				getLampState(option, sensor);
			}
		}
	}

	/**
	 * Non-control sensors are skipped, so callers may pass any sensor.
	 */
	private void getLampState(byte option,Sensor sensor){//电灯状态
		if(sensor.isControlSensor())
			FisheyeSetHandler.getInstance().sGetLampStatu(getIpDeviceId(), contact.getPassword(), option, sensor.getSensorData());
	}

	/**
	 * Compares the 4 bytes at startIndex with the first 4 bytes of each listed sensor's data and
	 * returns the first match, or null.
	 */
	private Sensor getSensorByData(byte[] id,int startIndex){
		byte[] id2 = new byte[4];
		byte[] tmp = new byte[4];
		System.arraycopy(id, startIndex, id2, 0, id2.length);
		Sensor find_sensor = null;
		for (Sensor sensor : sensors) {
			System.arraycopy(sensor.getSensorData(), 0, tmp, 0,tmp.length);
			if(Arrays.equals(tmp, id2)){
				find_sensor = sensor;
				break;
			}
		}
		return find_sensor;
	}
	/**
	 * Returns -1 when the sensor is not listed.
	 */
	private int getSensorPosition(Sensor sensor){
		int position = -1;
		position = sensors.indexOf(sensor);
		return position;
	}

	/**
	 * Keeps the indexes of flags equal to 1; for example, [1, 0, 1, 0, 0] gives [0, 2].
	 */
	public void setLocation(int[] buff) {
		this.preSetLocations.clear();
		for (int i = 0; i < buff.length; i++) {

			if (buff[i] == 1) {
				this.preSetLocations.add(i);
			}
		}

	}

	/**
	 * A new popup is built only when none is showing, and it receives the current preset mask.
	 */
	private void showRememberPontPopWindow() {

		if (prepointPop == null || !prepointPop.isShowing() ) {
			prepointPop = new RememberPontPopWindow(context,contact,PrePointInfo);
			prepointPop.setOnPopwindowListner(listner);
			prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * Deleting needs at least one selected preset, otherwise a toast is shown. Adding sends
	 * operation 0 for the index and shows the loading dialog.
	 */
	private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {

		@Override
		public void onDeletePrepoint(List<String> prepointListNumber,final int prePoints) {

			if(prepointListNumber.size()<=0){
				T.showLong(context,R.string.selecte_least_one);
			}else{
				deletedPrepoint(prepointListNumber.size(),prePoints);
			}
		}

		@Override
		public void addPrepoint(int prePoints) {
			Utils.setHxstPrePoints(getIpDeviceId(),contact.getPassword(), 0, prePoints);
			showLoadingDialog();
		}
	};

	/**
	 * 注释：删除预置位
	 * @param prepointCount
	 * @param prePoints
	 *
	 */
	public void deletedPrepoint(final int prepointCount,final int prePoints){

		// Confirming shows the loading dialog and sends operation 1; RET_DELETE_PRESETMOTOROS
		// closes it and removes the index.
		NormalDialog deletedPrepointDialog = new NormalDialog(context,
				context.getResources().getString(R.string.delete), context.getResources().getString(R.string.sure_to_delete),
				context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
		deletedPrepointDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {
				showLoadingDialog();
				Utils.setHxstPrePoints(getIpDeviceId(),contact.getPassword(),1, prePoints);
			}
		});
		deletedPrepointDialog.showDialog();
	}


	public void setPositionName(){
		DataManager.findPrepointByDevice(context, contact.contactId);
	}

	/**
	 * Only one loading dialog exists at a time. After 10 000 ms the timeout listener shows a
	 * toast.
	 */
	private void showLoadingDialog() {
		if( loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = new NormalDialog(context);
			loadDialog.showLoadingDialog();
			loadDialog.setTimeOut(10 * 1000);
			loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
				@Override
				public void onTimeOut() {
					T.showShort(context,R.string.other_was_checking);
				}
			});
		}
	}

	/**
	 * Called from replies and from onDestroy; does nothing when no dialog is showing.
	 */
	public void hindLoadingDialog(){
		if( loadDialog!=null&&loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}


	/**
	 * The step is clamped to 0..10; for example, 11 becomes 10 and -1 becomes 0.
	 */
	private void setFocusZoom(int position){
		//获取对焦时间
		long lastClickTime = SharedPreferencesManager.getInstance().getFocusZoomTime(context);
		// The last send time is kept in preferences, so the 4000 ms gap also holds across screens.
		// A tap 3 s after the last send is dropped, and currentPosition keeps its value.
		long setTime = System.currentTimeMillis();
		int value = position > 10 ? 10 : position;
		value = value < 0 ? 0 : value;

		//执行对焦操作 距离上次设置超过4秒
		if (setTime - lastClickTime > 4000) {
			P2PCore.getInstance().setFocusZoom(getIpDeviceId(), contact.getPassword(), value);
			currentPosition = value;
			SharedPreferencesManager.getInstance().putFocusZoomTime(context, setTime);
		}
	}

	/**
	 * Success flips the lamp item's open state; failure leaves it as it was.
	 */
	private void setLampState(boolean isSuccess) {
		if (lampItem != null) {
			if (isSuccess) {
				if (lampItem.isOpen()) {
					lampItem.setOpen(false);
				} else {
					lampItem.setOpen(true);
				}
			} else if (lampItem.isOpen()) {
				lampItem.setOpen(true);
			} else {
				lampItem.setOpen(false);
			}
		}
	}



	    /*
	     * 报警关闭按钮
	     */
	AlarmCloseVoice alarmClose;
	/**
	 * Overlay passed from the alarm dialog when muting a device that is not a saved contact;
	 * closelistener starts its loading state.
	 */
	private AlarmCloseVoice alarmCloseVoice;
	/**
	 * Alarm types 13 and 54 use overlay state 2, and all other types use 0. The overlay is added
	 * only while none is shown, and it is shifted when the control list has items.
	 */
	public void showAlarmCloseVoice(int type){
		int state = 0 ;//关闭铃声

		if(type == 13 || type == 54){
			state = 2;
		}
		if(!isShowAlarmClose && (alarmClose == null)){

			alarmClose = new AlarmCloseVoice(context,contact.contactId);
			alarmClose.setcloseClickListener(clistener);
			if(!control_list.isEmpty()){
				alarmClose.setMargin();
			}
			alarmClose.setState(state);
			layout_p2p.addView(alarmClose);
			isShowAlarmClose = true;
		}
	}

	/**
	 * Tapping the overlay's close button asks for confirmation before muting the current device.
	 */
	AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {
		@Override
		public void onclose(String contactId,int type) {

			showCloseVoiceDialog(contact,alarmClose);
		}
	};

	/**
	 * Removes the overlay from the layout and clears the shown flag.
	 */
	public void hideAlarmCloseVoice(){

		if(alarmClose != null && isShowAlarmClose){
			layout_p2p.removeView(alarmClose);
			isShowAlarmClose = false;
		}
	}

	/**
	 * Confirming hides the overlay and sends the keep-client command with the given contact's
	 * password.
	 */
	private void showCloseVoiceDialog(final Contact model,final AlarmCloseVoice view){
		NormalDialog dialog = new NormalDialog(context,context.getResources().getString(R.string.mute_the_alarm),
				context.getResources().getString(R.string.confirm_close), context.getResources().getString(R.string.confirm), context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {

				if(view != null){
					view.setVisibility(View.GONE);
				}
				FisheyeSetHandler.getInstance().sKeepClientCmd(getIpDeviceId(), model.getPassword());
			}
		});
		dialog.showNormalDialog();
	}

	/**
	 * The single alarm or unbind dialog; a new alarm replaces any dialog still showing.
	 */
	NormalDialog dialog;
	/**
	 * Last alarm received; listener and callAnotherDevice read its types.
	 */
	AlarmMessage alarmMessage;
	/**
	 * Offers check, cancel and, when isSupportDelete is set, unbind; AlarmClickListner handles the
	 * three buttons.
	 */
	private void NewMessageDialog(final String message, final String id,
								  boolean isSupportDelete, final AlarmMessage model) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(context);
		dialog.setContentStr(message);
		dialog.setbtnStr1(R.string.check);
		dialog.setbtnStr2(R.string.cancel);
		dialog.setbtnStr3(R.string.clear_bundealarmid);
		dialog.showAlarmDialog(isSupportDelete, id);
		dialog.setOnAlarmClickListner(AlarmClickListner);
	}

	/**
	 * Confirming deletes the alarm binding for the ID and shows the loading dialog until
	 * DELETE_BINDALARM_ID arrives.
	 */
	private void unbound(final String contactId) {

		dialog = new NormalDialog(context,context.getResources()
				.getString(R.string.clear_bundealarmid),
				context.getResources().getString(R.string.clear_bundealarmid_tips),
				context.getResources().getString(R.string.confirm),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {
				P2PCore.getInstance().deleteBindAlarmId(contactId);
				dialog.dismiss();
				showLoadingDialog();
			}
		});
		dialog.showDialog();
	}

	/**
	 * Check switches the call to the alarmed device, delete asks to unbind, and mute uses the
	 * saved password or asks for one when the ID is not a saved contact.
	 */
	private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

		@Override
		public void onOkClick(String id, boolean isSupportDelete, Dialog clickDialog) {
			if (clickDialog != null && clickDialog.isShowing()) {
				clickDialog.dismiss();
			}
			seeMonitor(id);
		}

		@Override
		public void onDeleteClick(String id,
								  boolean isSupportDelete, Dialog clickDialog) {
			if (clickDialog != null && clickDialog.isShowing()) {
				clickDialog.dismiss();
			}
			unbound(id);

		}

		@Override
		public void onCancelClick(String id, boolean isSupportDelete, Dialog clickDialog) {
			if (clickDialog != null && clickDialog.isShowing()) {
				clickDialog.dismiss();
			}
		}

		@Override
		public void onCloceVoice(String contactId,AlarmCloseVoice voice) {
			Contact user=FList.getInstance().isContact(contactId);
			if(user!=null){
				showCloseVoiceDialog(user,voice);
			}else{
				closecreatePassDialog(contactId, voice);
			}
		}
	};

	/**
	 * A saved contact is called at once; an unknown ID needs a password first.
	 */
	private void seeMonitor(String id) {
		Contact user=FList.getInstance().isContact(id);
		if(user!=null){
			this.contact=user;
			callAnotherDevice();
		}else{
			createPassDialog(id);
		}
	}

	/**
	 * 注释:报警切换界面 呼叫
	 */
	private void callAnotherDevice() {
		// The current session is torn down in order: recording is stopped, talk ended, screenshots
		// hidden, password dialogs closed and the call disconnected. The flags are then reset for
		// the new device. Alarm type 13 turns on open-door mode for it.
		if(isRecording){
			stopMonitorReocding();
		}
		if(isSpeak){
			noSpeak();
		}
		layout_p2p.hideScreenshotImageView(); //隐藏截图区域
		if(screenShotDialog != null){
			screenShotDialog.dismiss();
		}
		PasswordErrorUtils.getInstance().dismissAllDialog();
		P2PCore.getInstance().disconnect();
		isMonitoring = false;

		connectSenconde = false;
		isSupportPrepoint = false;
		isSupportFoucusZoom = false;
		if (alarmMessage != null && alarmMessage.getAlarmType() == 13) {
			isSurpportOpenDoor = true;
		} else {
			isSurpportOpenDoor = false;
		}
// 跳转到其他监控页时
		isCallAnother = true;
		// The new device's first display starts recording, provided the auto-record preference is
		// on.
		isRequestRecord = true;
// 跳转后删除相关数据
		lampItem = null;

		// Panorama devices open the panorama screen, and non-HXST devices a fresh copy of this
		// screen; both end this call. HXST devices are called again in place with rebuilt
		// controls.
		if (contact.isPanorama()) {
			toMoniterPanoma(contact);//全屏监控
		} else if (!Utils.isHXSTDevice(contact)) {
			toMoniterActivity(contact);
		} else {
			pView.setPanorama(contact.getSubType());//相机等属性配制
			title.setText(contact.contactId);
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
			list.clear();
			control_list.clearDatas();
			initVideoFormat();//初始化分辨率选项

			hideAlarmCloseVoice();
			initUIbyDeviceType();

			if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				rl_control.setVisibility(View.GONE);
				video_format.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				isShowControl = false;
			}
			hideTimeTextView();
			DismissDisplay();
			callDevice();
			getDeviceState();
			showOrHideSetByAddType();
		}
	}

	/**
	 * Appends the sensor item (smart-home contacts) and the door key item (type 5 or open-door
	 * mode) to list, then hands list to the menu. Those devices' speak buttons switch from
	 * press-to-talk to tap-to-toggle. callAnotherDevice clears list before calling this again.
	 */
	private void initUIbyDeviceType() {
		//控制布防按钮是否可见
		if (!contact.isSmartHomeContatct()) {
			iv_defence_state.setVisibility(View.VISIBLE);
		} else {
			MenuItemView itemV = new MenuItemView(context);
			itemV.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
			itemV.setFunType(1);
			itemV.setShowPosition(1);
			itemV.setOnClickMenuItemViewListener(itemViewListener);
			list.add(itemV);
			iv_defence_state.setVisibility(View.GONE);
		}
		if (contact.contactType != 5 && !isSurpportOpenDoor) {
			iv_p_speak.setOnTouchListener(this);
			iv_l_speak.setOnTouchListener(this);
		} else {
			//支持开门时对讲按钮改为点击切换
			iv_p_speak.setOnTouchListener(null);//去除监听touch事件
			iv_l_speak.setOnTouchListener(null);
			iv_p_speak.setOnClickListener(this);//设置点击事件
			iv_l_speak.setOnClickListener(this);
			MenuItemView itemV = new MenuItemView(context);
			itemV.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
			itemV.setFunType(2);
			itemV.setShowPosition(2);
			itemV.setOnClickMenuItemViewListener(itemViewListener);
			list.add(itemV);
		}
		if (contact.isPanorama()) {
			video_format.setVisibility(View.GONE);
		} else {
			video_format.setVisibility(View.VISIBLE);

			if (PanFunction != null) {
				PanFunction.setVisibility(View.GONE);
			}
		}
		if(contact.is180Panorama()){
			iv_auto_cruise.setVisibility(View.VISIBLE);
		}else{
			iv_auto_cruise.setVisibility(View.GONE);
		}
		if (!contact.is360Panorama() && PanDisplayControl!=null) {
			PanDisplayControl.dissMiss();
		}
		control_list.setDatas(list);
	}

	/**
	 * 注释:报警切换界面时创建密码框
	 */
	private void createPassDialog(String id) {
		// The password entered goes to listener, which calls the device with it.
		passworddialog = new MyInputPassDialog(
				context,
				Utils.getStringByResouceID(R.string.check),
				id,
				getResources().getString(R.string.input_device_pwd),
				listener);
		passworddialog.show();
	}
	/**
	 * Keeps the overlay so that closelistener can show loading on it; the password goes to
	 * closelistener.
	 */
	private void closecreatePassDialog(String id, AlarmCloseVoice closeVoice) {
		alarmCloseVoice = closeVoice;
		closepassworddialog = new MyInputPassDialog(
				context,
				Utils.getStringByResouceID(R.string.mute_the_alarm),
				id,
				getResources().getString(R.string.input_device_pwd),
				closelistener);
		closepassworddialog.show();

	}


	/**
	 * 注释:密码校验
	 */
	private boolean isValidPwd(String sNew) {
		// Rejects a blank password (after trimming) and one longer than 30 characters, each with a
		// toast.
		boolean isPsdRight = false;
		if (TextUtils.isEmpty(sNew.trim())) {
			T.showShort(context,R.string.input_device_pwd);
		} else if (sNew.length() > 30) {
			T.showShort(context,
					R.string.device_password_invalid);
		} else {
			isPsdRight = true;
		}
		return isPsdRight;
	}


	/**
	 * Portrait never hides controls. In landscape the slide-out or slide-in animation runs, and
	 * animationListener flips isShowControl and visibility when it ends. Showing also restarts the
	 * 5-second hide timer.
	 */
	private void changeControl() {
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			return;
		}

		if (isShowControl) { //隐藏控件

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
			animation.setAnimationListener(animationListener);

			Animation animation2 = AnimationUtils.loadAnimation(
					this, R.anim.monitor_buttom_out);

			if (contact.isPanorama()) {
				pView.hideLinkedView();
				titleView.startAnimation(animation);
			} else {
				rl_control.startAnimation(animation2);
				titleView.startAnimation(animation);
			}
		} else {
			titleView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
			animation.setAnimationListener(animationListener);


			Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);

			if (contact.isPanorama()) {
				pView.showLinkedView();
				titleView.startAnimation(animation);
			} else {
				titleView.startAnimation(animation);
				rl_control.startAnimation(animation2);
			}
			startTimer();
		}
	}

	//开始计时器，5秒后自动隐藏控件
	Timer timer = new Timer();

	/**
	 * The previous task is cancelled, so only the latest 5000 ms countdown fires.
	 */
	private void startTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 5 * 1000);
	}

	/**
	 * Visibility changes only when an animation ends, so controls stay clickable while sliding
	 * out.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (isShowControl) {
				isShowControl = false;
				if (contact.isPanorama()) {
					titleView.setVisibility(View.GONE);
				} else {
					rl_control.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
					video_format.setVisibility(View.GONE);
					video_format.collapse();
				}
			} else {
				isShowControl = true;
				if (contact.isPanorama()) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					rl_control.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.VISIBLE);
					video_format.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Runs on the Timer thread; the hide is posted to the UI thread and acts only in landscape
	 * while controls are shown.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && isShowControl) {
						changeControl();
					}
				}
			});
		}

	}

	/**
	 * Turning gestures off also removes any gesture overlay still on screen.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (R.id.cb_switch_gesture == buttonView.getId()) {
			if (isChecked) {
				T.show(this, getResources().getString(R.string.three_d_gesture_is_opened), 2000);
			} else {
				T.show(this, getResources().getString(R.string.three_d_gesture_is_closed), 2000);
				layout_p2p.removeView(threeDGestureView);
			}
		}
	}


	/**
	 * Wheel commands are dropped while the loading or error view is visible, that is, before video
	 * is shown.
	 */
	@Override
	public void onDirectionChange(CameraSteeringWheelView.CommandOption option, byte[] paramsValue) {
		if (loadErrorView == null || loadErrorView.getVisibility() != View.VISIBLE) {
			MediaPlayer.getInstance().native_p2p_hxst_control(option.cmdOption, paramsValue);
			Log.d("get_change_direction", "type = " + option);
		}
	}

	/**
	 * Retrying places the call again and shows the loading state.
	 */
	MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {

		@Override
		public void onRefresh() {
			callDevice();
			loadErrorView.setLoading();
			loadErrorView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Bitmap of the time overlay captured in onPreCapture for panorama screenshots.
	 */
	private Bitmap TextViewCatch;

	/**
	 * Returns to portrait and the portrait wheel; ignored while talking.
	 */
	MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {

		@Override
		public void onback() {
			if (!isSpeak) {
				setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
				steeringWheelViewBg.setVisibility(View.VISIBLE);
				landScapeWheelView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 注释:根据显示类型获取画面比例
	 */

	public void getRatio(int[] showStyle) {

		// Panorama devices use 1.0. With showType 1, ratioType 0 gives 4:3 and any other value
		// 16:9. Other show types give 4:3 for contact type 2 and 16:9 otherwise.
		if (contact.isPanorama()) {
			ratio = 1.0f;
		} else {
			if (showStyle[0] == 1) {
				if (showStyle[1] == 0) {
					ratio = 1.3333334f;
				} else {
					ratio = 1.7777778f;
				}
			} else {
				if (contact.contactType == 2) {
					ratio = 1.3333334f;
				} else {
					ratio = 1.7777778f;
				}
			}
		}

	}

	/**
	 * 手势比例
	 */
	float ratio; // 比例

	/**
	 * Time overlay shown only for panorama devices.
	 */
	private MoniterTimeTextview TimeTextView; //全景时间控件

	private final static int GESTURE_PICTURE_AUTO_REMOVE_INTERVAL = 800;
	/**
	 * A login elsewhere ends the call before the base class finishes the screen.
	 */
	@Override
	protected int onPreFinshByLoginAnother() {
		reject();
		return super.onPreFinshByLoginAnother();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Contacts with addType 2 get neither settings nor defence buttons. Others get settings, and
	 * defence only when they are not smart-home contacts.
	 */
	private void showOrHideSetByAddType(){
		if(contact.getAddType() == 2){
			iv_set.setVisibility(View.GONE);
			iv_defence_state.setVisibility(View.GONE);
		}else{
			iv_set.setVisibility(View.VISIBLE);
			if(contact.isSmartHomeContatct()){
				iv_defence_state.setVisibility(View.GONE);
			}else{

				iv_defence_state.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 注释：跳转全景监控界面
	 * @param mContact
	 */
	private void toMoniterPanoma(Contact mContact) {
		// The new screen starts in a new task, with requestRecord set and connectType 0; reject
		// then ends this call and finishes.
		if (mContact != null) {
			Intent intent = new Intent(this, PanoramaActivity.class);
			IntentUtils.getInstance().changeMoniterIntent(context, mContact, intent);
			intent.putExtra("contact", mContact);
			intent.putExtra("requestRecord", true);
			intent.putExtra("connectType", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isToPanorma = true;
			reject();
		}
	}

	/**
	 * 注释：切换为普通设备界面
	 * @param mContact
	 */
	private void toMoniterActivity(Contact mContact) {
		// Same as toMoniterActivity for panorama, but reopens this screen for a non-HXST device.
		if (mContact != null) {
			Intent intent = new Intent(this, ChangeFocusZoomActivity.class);
			IntentUtils.getInstance().changeMoniterIntent(context, mContact, intent);
			intent.putExtra("contact", mContact);
			intent.putExtra("requestRecord", true);
			intent.putExtra("connectType", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isToPanorma = false;
			reject();
		}
	}


	//显示设置引导图片
	private static final String VIEWTAG = "guide";
	/**
	 * Shown only while the first-use flag is set, and the flag is cleared as soon as the guide is
	 * added. Three taps move through focus, zoom-in and zoom-out tips and then remove it.
	 */
	private void showGuideLayout(int type) {
		if (!isShowGuide()) {
			return;
		}
		parent = (ViewGroup) findViewById(android.R.id.content);
		GuideRelayout gy_relayout = (GuideRelayout) parent.findViewWithTag(VIEWTAG);
		if (gy_relayout == null) {
			gy_relayout = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.view_guide_three_d_gesture_monitor, null);
		}
		if (type == 0){
			if(gy_relayout.isShown()){
				return;
			}
			guideClickCount = 0 ;
			guideTipTV = (TextView) gy_relayout.findViewById(R.id.tx_tips);
			guideTipTV.setTypeface(TextViewUtils.setTypeFont(guideTipTV, "happy.ttf"));
			guideTipTV.setText(R.string.three_d_gesture_focus_guide_tips);

			guideImageIV = (ImageView) gy_relayout.findViewById(R.id.iv_raw);

			gy_relayout.setTag(VIEWTAG);
			parent.addView(gy_relayout);
			setShowGuide();
			gy_relayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideClickCount = guideClickCount+1 ;

					if(1 == guideClickCount){
						guideTipTV.setText(R.string.three_d_gesture_picture_zoom_in_guide_tips);
						guideImageIV.setImageResource(R.drawable.zoom_direction_control_guide_move_to_bottomright);
					}else if(2 == guideClickCount){
						guideTipTV.setText(R.string.three_d_gesture_picture_zoom_out_guide_tips);
						guideImageIV.setImageResource(R.drawable.zoom_direction_control_guide_move_to_topleft);
					}else{
						v.setVisibility(View.GONE);
						parent.removeView(v);
					}


				}
			});
		}
	}
	
	
	/**
	 * 注释:查询引导页是否需要显示
	 */
	private boolean isShowGuide() {
		// True until setShowGuide stores false, so the guide appears once per install.
		return SharedPreferencesManager.getInstance().getIsFirstUseGestureMoniter(context);
	}

	/**
	 * 注释:记录引导页已显示
	 */
	private void setShowGuide() {

		SharedPreferencesManager.getInstance().putIsFirstUseGestureMoniter(context, false);

	}

	/**
	 * For example, with screen height 1920, title 150 and 576 px for 192 dp: the space below the
	 * title is 1770, four fifths is 1416, minus 576 is 840, so the margin is 150 + 420 = 570.
	 */
	private int getGuideTopMargin(int drawableId){
		int titleHeight = (int)context.getResources().getDimension(R.dimen.title_height);
		int guideHeight = Utils.dip2px(context,192);
		int nScreenHeight = MyApp.SCREENHIGHT;
		int bottomHeight = nScreenHeight - titleHeight;
		int remainHeight = bottomHeight * 4/5;
		int centerMargin = remainHeight - guideHeight;
		return titleHeight + (centerMargin/2);
	}

	/**
	 * Last gesture guide looked up; close and settings buttons remove it from parent.
	 */
	GuideRelayout guide;
	private static final String VIEW_GESTURE_GUIDE_TAG = "gesture_guide";
	/**
	 * Shown once, and only in portrait; the preference is set when it is added. Its settings
	 * button opens system settings for this contact.
	 */
	private void showGestureGuide() {
		if (!SharedPreferencesManager.getInstance().getBooleanData(context, "is_show_monitor_getsture_guide")) {
			if (screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				parent = (ViewGroup) findViewById(android.R.id.content);
				guide = (GuideRelayout) parent.findViewWithTag(VIEW_GESTURE_GUIDE_TAG);
				if (guide == null) {
					guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide, null);
					ImageView imageView_close = (ImageView) guide.findViewById(R.id.iv_close);
					TextView tx_flip = (TextView) guide.findViewById(R.id.tx_flip);
					TextView tx_flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
					TextView tx_flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
					Button mSettingbtn = (Button) guide.findViewById(R.id.bt_set);

					tx_flip.setText(Utils.getThreeColorSizeStyleString(
							getResources().getString(R.string.flip_gesture1),
							getResources().getString(R.string.flip_gesture2),
							getResources().getString(R.string.flip_gesture3),
							getResources().getColor(R.color.white),
							getResources().getColor(R.color.gesture_orange),
							getResources().getColor(R.color.white),
							(int) getResources().getDimension(R.dimen.text_size),
							(int) getResources().getDimension(R.dimen.text_size),
							(int) getResources().getDimension(R.dimen.text_size)));

					if (Utils.isZhOrEn()) {
						Typeface type = Typeface.createFromAsset(getAssets(), "fonts/happy.ttf");
						tx_flip.setTypeface(type);
						tx_flip_h.setTypeface(type);
						tx_flip_v.setTypeface(type);
						mSettingbtn.setTypeface(type);
					}
					imageView_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							guide.setVisibility(View.GONE);
							parent.removeView(guide);
						}
					});

					mSettingbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							guide.setVisibility(View.GONE);
							parent.removeView(guide);
							Intent intent = new Intent();
							intent.setClass(context, SettingSystemActivity.class);
							intent.putExtra("contact", contact);
							intent.putExtra("connectType", connectType);
							intent.putExtra("isMonitor", true);
							startActivity(intent);
						}
					});

					guide.setTag(VIEW_GESTURE_GUIDE_TAG);
					parent.addView(guide);
					SharedPreferencesManager.getInstance().putBooleanData(context, "is_show_monitor_getsture_guide", true);
				}
			}
		}

	}

	/**
	 * Landscape removes the gesture guide so it does not cover the full-screen video.
	 */
	private void hideGestureGuide(){
		parent = (ViewGroup) findViewById(android.R.id.content);
		guide = (GuideRelayout) parent.findViewWithTag(VIEW_GESTURE_GUIDE_TAG);
		if (guide!=null) {
			guide.setVisibility(View.GONE);
			parent.removeView(guide);
		}
	}
}
