/*
 * Shows a live video stream from one device over a P2P connection, with a panorama view, and lets
 * the user talk, record, capture stills, mute, open doors and switch lamps and sensors. The
 * constructor builds every listener. onCreate reads the Contact from the intent and then either
 * starts monitoring (startMonitor, getDeviceState) or shows a password prompt, whose listener
 * starts monitoring later. Device replies arrive as broadcasts on statusReceiver, which moves the
 * session through ready, display and error states. Those states are shared flags such as
 * isMonitoring, isRecording, isSpeak and isShowControl. reject() ends the call, and onDestroy
 * restores the volume and unregisters the receiver.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.LocalRec;
import com.landalia.entity.Sensor;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.HeaderView;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MobileFlowTipView;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.ScreenShotDialog;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.SwitchPopwindow;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.landalia.widget.prepointPopwindow;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.analytics.EventReporter;
import com.p2p.core.pano.BasePanoActivity;
import com.p2p.core.pano.PanoParentRelativelayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Is its own click listener for the buttons wired in initUI. The overridden hooks (initParent,
 * initRelativeLayout, onPreCapture, onCaptureScreenResult, captureHeader) tell the panorama base
 * class which layouts to draw into and what to do around a screen capture.
 */
public class ApModePanoramaActivity extends BasePanoActivity implements View.OnClickListener {

	/**
	 * True only between regFilter and onDestroy. It guards the single unregisterReceiver call, and
	 * the password listener uses it to choose between a full startMonitor and a plain re-call.
	 */
	private boolean isRegFilter;
	private HeaderView header_view;
	private ImageView back_btn;
	private TextView title;
	private ImageView iv_p_video;
	private ImageView iv_p_speak;
	private ImageView iv_p_screenshot;
	private ImageView iv_p_voice;
	private RelativeP2PView layout_p2p;
	private RelativeLayout layout_title;
	private LinearLayout p_control;
	private LinearLayout l_control;
	private ImageView iv_full_screen;
	private ImageView iv_hangup;
	private ImageView iv_l_voice;
	private ImageView iv_l_screenshot;
	private ImageView iv_defence_state;
	private ImageView iv_l_speak;
	private ImageView iv_l_video;
	private ImageView iv_auto_cruise;
	private RelativeLayout rl_control;
	private MobileFlowTipView llMobileFlowTip;
	private PanoParentRelativelayout ll_panama;
	private MonitorPanImConView PanDisplayControl;
	private MonitorPanView PanFunction;
	private AudioManager audioManager;
	private int currentVolume;
	private int maxVolume;
	private Context context;
	private Contact contact;
	private MonitorTitleView titleView;
	private MonitorLoadErrorView loadErrorView;
	private MoniterTimeTextview TimeTextView;
	/**
	 * Holds a Configuration orientation value. It starts as 1 (portrait) in initUI and is updated
	 * only in onConfigurationChanged.
	 */
	private int screenOrientation;
	ScreenShotDialog screenShotDialog;
	private MenuItemView whitelight;
	private boolean isSurpportOpenDoor;
	private boolean isShowScreenShot;
	/**
	 * True while push-to-talk is held. Orientation changes, from the sensor listener, the back
	 * arrow and the full-screen button, are refused while it is set.
	 */
	private boolean isSpeak;
	private boolean isCloseVoice;
	/**
	 * Read from the intent. It triggers one automatic recording on P2P_READY when the auto-record
	 * setting is also on, and is cleared after that delayed start.
	 */
	private boolean isRequestRecord;
	private boolean isRecording;
	/**
	 * Set only when RET_P2PDISPLAY arrives. Recording, presets and the header capture in reject
	 * depend on it.
	 */
	private boolean isMonitoring;
	/**
	 * Allows one silent re-call in showError. RET_P2PDISPLAY also sets it, so an error after video
	 * has appeared goes straight to the error view.
	 */
	private boolean connectSenconde;
	/**
	 * Makes reject run its teardown at most once, even when the dialog confirm and the dismiss
	 * both call it.
	 */
	private boolean isReject;
	/**
	 * Tracks whether the landscape overlays are shown. Only the animation-end listener flips it,
	 * not the animation start.
	 */
	private boolean isShowControl;
	private ImageView iv_set;
	/**
	 * Intent extra, default 0. With value 1, a reject code of 9 shows the hang-up dialog instead
	 * of closing at once.
	 */
	private int connectType;
	private MenuRecycleView control_list;
	ConfirmDialog confirmDialog;
	/**
	 * Menu entries collected by initUIbyDeviceType and handed to control_list in one setDatas
	 * call.
	 */
	private ArrayList<MenuItemView> list;
	private MenuItemView lampItem;
	/**
	 * Last cut parameters applied. Ratio is in hundredths and X/Y in thousandths, so the defaults
	 * 100, 500, 500 mean scale 1.0 centred at 0.5, 0.5.
	 */
	private int curCutRatio;
	private int curCutX;
	private int curCutY;
	MenuItemView.OnClickMenuItemViewListener itemViewListener;
	RelativeP2PView.ScreenShotListener screenShotListener;
	private int lockIndex;
	private SwitchPopwindow.OnSwitchListner popwindowListner;
	/**
	 * Equal to the dp heights that showSwitchPop (107) and wirelessLock (112) pass as literals.
	 */
	private static final int SwitchH = 107;
	private static final int LOCKHEIGHT = 112;

	/**
	 * All listeners are built here, before onCreate. Each one reads the activity's fields when it
	 * fires, not when it is built, so it only has to fire after initUI has found the views.
	 */
	public ApModePanoramaActivity() {
		isRegFilter = false;
		isSurpportOpenDoor = false;
		isShowScreenShot = false;
		isSpeak = false;
		isCloseVoice = false;
		isRequestRecord = false;
		isRecording = false;
		isMonitoring = false;
		connectSenconde = false;
		isReject = false;
		isShowControl = true;
		list = new ArrayList<MenuItemView>();
		// Defaults matching the fallbacks used by RET_P2PPARAM: 100/100f = 1.0 and 500/1000f =
		// 0.5.
		curCutRatio = 100;
		curCutX = 500;
		curCutY = 500;
		itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {

			public final void onClick(MenuItemView menuitemview) {
				controlType(menuitemview);
			}

		};
		// Passed unchanged to each new RememberPontPopWindow; -1 is the initial value.
		PrePointInfo = -1;
		listner = new prepointPopwindow.OnPopwindowListner() {
			@Override
			public void onDeletePrepoint(List<String> list, int j) {
				// An empty selection only shows a toast. Otherwise the number of selected entries
				// and j go to the confirm dialog in deletedPrepoint.
				if (list.size() <= 0)
					T.showLong(context, R.string.selecte_least_one);
				else
					deletedPrepoint(list.size(), j);
			}

			@Override
			public void addPrepoint(int count) {
				// Operation code 1 here and 3 in deletedPrepoint pick the request sent. The
				// loading dialog then waits for a reply or its 10 s timeout.
				Utils.setPrePoints(contact.getIpContactId(),
						contact.getPassword(), 1, count);
				showLoadingDialog();
			}
		};
		screenShotListener = new RelativeP2PView.ScreenShotListener() {

			// url is the path of the saved capture. If that file does not exist, nothing happens.
			// isShowScreenShot stays true from showing the dialog until it is dismissed.
			public final void onClickScreenShot(String url) {
				File file = new File(url);
				if (file.exists()) {
					LocalRec localrec = LocalRecUtils.getInfo(file,
							LocalRec.Type.TypeImage);
					isShowScreenShot = true;
					screenShotDialog = new ScreenShotDialog(context, localrec);
					screenShotDialog.showDialog();
					screenShotDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								public final void onDismiss(
										DialogInterface dialoginterface) {
									isShowScreenShot = false;
								}

							});
					return;
				} else {
					return;
				}
			}

		};
		// Attached to both speak buttons only when initUIbyDeviceType takes its non-door branch.
		speakListner = new View.OnTouchListener() {

			public final boolean onTouch(View view, MotionEvent motionevent) {
				boolean flag = true;
				// Talking while pressed makes this a push-to-talk button. Returning false for any
				// other action leaves those events to the view.
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					speak();
					break;

				case MotionEvent.ACTION_UP:
					noSpeak();
					break;

				default:
					flag = false;
					break;
				}
				return flag;
			}

		};
		// Acts only on message 1000. The handler is given to the DrawTextImageTask started in
		// onCaptureScreenResult.
		CopyImageHandler = new Handler(new android.os.Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case 1000:
					// Uses the first entry of the same path list that onCaptureScreenResult handed
					// to the task.
					String path = Utils.getScreenShotImagePath(
							contact.contactId, 1).get(0);
					layout_p2p.showScreenShotImageView(path, screenOrientation,
							1.0F);
					T.showShort(context,
							getResources().getString(R.string.capture_success)
									+ AppConfig.Relese.SCREENSHORT);
					// Turns off the drawing cache that onPreCapture turned on to grab the time
					// overlay.
					if (TimeTextView != null)
						TimeTextView.setDrawingCacheEnabled(false);
					break;
				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
		// The back arrow in the overlay title goes back to portrait (orientation constant 1)
		// unless the user is talking.
		backClickListener = new MonitorTitleView.backClickListener() {

			@Override
			public void onback() {
				if(!isSpeak){
					setScreenOritation(1);
				}
			}

		};
		// Places the call again and shows the loading state in place of the error text.
		refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {

			@Override
			public void onRefresh() {
				callDevice();
				loadErrorView.setLoading();
				loadErrorView.setVisibility(View.VISIBLE);
			}

		};
		// Dispatches on the action string. A branch left empty accepts its action and does
		// nothing. Branches that need a device ID return early when the ID belongs to another
		// device.
		statusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.liveeye.P2P_ACCEPT")) {
					Log.e("TimeTest", "------------P2P_ACCEPT-------------");
					// Audio is opened as soon as the device accepts, before the stream is ready.
					openAudio();
				} else if (intent.getAction().equals("com.liveeye.P2P_READY")) {
					Log.e("TimeTest", "------------P2P_READY-------------");
					Log.e("dxsTest", "P2P_READY");
					// Order here is bit-rate polling first, then the optional recording (started
					// 500 ms later), then startPlay.
					StartGetBitRate();
					boolean autoRecode = SharedPreferencesManager.getInstance()
							.getSystemSet(context, "alarm_monitor_auto_record");
					if (isRequestRecord && autoRecode)
						delayStartRecord();
					startPlay();
				} else if (intent.getAction()
						.equals("com.liveeye.RET_P2PDISPLAY")) {
					Log.e("TimeTest", "------------RET_P2PDISPLAY-------------");
					// Marks the retry as used so later errors are not re-called, then rebuilds the
					// overlays. initDisplay and initTimeTextView remove their old views by tag, so
					// a repeated reply does not stack them.
					connectSenconde = true;
					isMonitoring = true;
					header_view.setVisibility(View.GONE);
					initDisplay();
					showDisplay();
					initTimeTextView();
					if (loadErrorView != null)
						loadErrorView.setVisibility(View.GONE);
				} else if (intent.getAction().equals("com.liveeye.P2P_REJECT")) {
					// A missing code defaults to 9. showError decides on a retry first; code 9
					// then ends the session, with or without a dialog.
					String errMsg = intent.getStringExtra("error");
					int errCode = intent
							.getIntExtra("code", 9);
					showError(errMsg, errCode);
					if (errCode == 9) {
						// Dialog only for connectType 1 and only when not already closing. Both of
						// its exits call reject.
						if (connectType == 1 && !isReject)
							showSingleHangupDialog();
						else
							reject();
					}
				} else if (intent.getAction().equals(
						"com.liveeye.P2P_MONITOR_NUMBER_CHANGE")) {
					int number = intent.getIntExtra("number", -1);
					// These extras are read and discarded; only the watcher count is used.
					intent.getIntExtra("isRecording", -1);
					intent.getIntExtra("isHaveTF", -1);
					intent.getIntExtra("videoType", -1);
					intent.getIntExtra("isVideoSuccess", -1);
					if (titleView != null) {
						// addType 2 passes false to setWatchNumber and every other type passes
						// true.
						if (contact.getAddType() == 2)
							titleView.setWatchNumber(number, false);
						else
							titleView.setWatchNumber(number, true);
					}
				} else if (intent.getAction().equals(
						"com.liveeye.RET_TF_VIDEO_STATE")
						|| intent.getAction().equals(
								"com.liveeye.RET_GET_SD_CARD_FORMAT")
						|| intent.getAction().equals(
								"com.liveeye.RET_GET_REMOTE_DEFENCE")
						|| intent.getAction().equals(
								"com.liveeye.RET_SET_REMOTE_DEFENCE")
						|| intent.getAction().equals(
								"com.liveeye.ACK_GET_REMOTE_DEFENCE")) {
				} else if (intent.getAction().equals(
						"com.liveeye.RET_GET_SENSOR_WORKMODE")) {
					// Only option 1 is parsed, and the payload needs at least 14 bytes. The code
					// reads a first count at byte 4, an int at byte 5, a second count at byte 9
					// and an int at byte 10. Lamp status for every control sensor is requested
					// afterwards.
					intent.getIntExtra("iSrcID", 0);
					byte opertion = intent.getByteExtra("boption", (byte) -1);
					byte data[] = intent.getByteArrayExtra("data");
					if (opertion == 1) {
						if (data.length < 14)
							return;
						int usFunctionSet = Utils.bytesToInt(data, 5);
						int usFunctionSetEx = Utils.bytesToInt(data, 10);
						paserSensorData(data, data[4], usFunctionSet, data[9], usFunctionSetEx);
						getLampState((byte) 1);
					}
					// Set to 1 for any option, so an open switch popup, or the next one created,
					// is told the sensor reply has arrived.
					SwitchPopState = 1;
					if (switchPop != null)
						switchPop.getSensored(SwitchPopState);
				} else if (intent
						.getAction().equals("com.liveeye.RET_GET_LAMPSTATE")
						|| intent.getAction().equals(
								"com.liveeye.ACK_RET_PRESET_POS")
						|| intent.getAction().equals(
								"com.liveeye.GET_PREPOINT_SURPPORTE")
						|| intent.getAction().equals(
								"com.liveeye.RET_GET_PRESETMOTOROS")
						|| intent.getAction().equals(
								"com.liveeye.RET_SET_PRESETMOTOROS")
						|| intent.getAction().equals(
								"com.liveeye.RET_DELETE_PRESETMOTOROS")
						|| intent.getAction().equals(
								"com.liveeye.RET_GET_IS_PRESETMOTOROS")
						|| intent.getAction().equals(
								"com.liveeye.RET_GET_ALLARMIMAGE"))
					;
				else if (intent.getAction()
						.equals("com.liveeye.GET_LAMP_STATUS")) {
					// Ignored for another device or a result of -1. The lamp item is built on the
					// first reply and reused afterwards; result 1 shows it closed, anything else
					// shows it open.
					int result = intent.getIntExtra("result", -1);
					String deviceId = intent.getStringExtra("deviceId");
					if (!deviceId.equals(contact.getIpContactId()))
						return;
					if (result == -1)
						return;
					if (lampItem == null) {
						lampItem = new MenuItemView(context);
						lampItem.buildSwitchLoaddingType(
								R.drawable.lightoff, R.drawable.lightoff,
								R.drawable.lighton, R.drawable.lighton,
								R.drawable.switch_loading);
						lampItem.setFunType(3);
						lampItem.setShowPosition(3);
						lampItem.setOnClickMenuItemViewListener(itemViewListener);
					}
					if (result == 1)
						lampItem.setOpen(false);
					else
						lampItem.setOpen(true);
					control_list.addItem(lampItem);
				} else if (intent.getAction().equals(
						"com.liveeye.SET_LAMP_STATUS")
						|| intent.getAction().equals(
								"com.liveeye.ACK_SET_LAMP_STATUS")
						|| intent.getAction().equals(
								"com.liveeye.MONITOR_NEWDEVICEALARMING")
						|| intent.getAction().equals(
								"com.liveeye.RET_GET_FOCUS_ZOOM_POSITION")
						|| intent.getAction().equals(
								"com.liveeye.RET_SET_FOCUS_ZOOM_POSITION")
						|| intent.getAction().equals(
								"com.liveeye.DELETE_BINDALARM_ID"))
					;
				else if (intent.getAction().equals(
						"com.liveeye.ACK_RET_CHECK_PASSWORD")) {
					// Matches on the contact ID or the IP mark. 9999 shows the password dialog,
					// 9998 repeats the check, and 9996 closes a visible loading dialog with a
					// permissions toast. Other results do nothing.
					int result = intent.getIntExtra("result", -1);
					String deviceId = intent.getStringExtra("deviceId");
					if (deviceId.equals(contact.contactId)
							|| deviceId.equals(contact.getIpMark())) {
						if (result == 9999) {
							PasswordErrorUtils.getInstance()
									.showPasswordError(context, contact,
											pwdlistener);
						} else if (result == 9998) {
							P2PCore.getInstance().checkPassword(
									contact.getIpContactId(),
									contact.getPassword());
						} else if (result != 9997 && result == 9996
								&& loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
							T.showShort(context,
									R.string.insufficient_permissions);
						}
					}
				} else if (intent.getAction().equals("com.liveeye.RET_SET_WHITELIGHT")) {
					// On failure the tag is flipped back, because the click handler flipped it
					// before sending. This undoes the icon change; for example tag 1 after the
					// click goes back to 0.
					int result = intent.getIntExtra("result", -1);
					if (result == 0) {
						T.showShort(context, getString(R.string.set_wifi_success));
					} else {
						if(((Integer) whitelight.getTag()) == 1){
							whitelight.setTag(0);
							showWhiteLight();
						}else{
							whitelight.setTag(1);
							showWhiteLight();
						}
						T.showShort(context, getString(R.string.set_wifi_pwd_fail));
					}
					
				}else if(intent.getAction().equals("com.liveeye.RET_GET_WHITELIGHT_STATE")){
					// Only replies for this contact count. The first reply builds the item, hides
					// it unless support is already known, adds it to the menu and starts polling
					// if a handler exists. Later replies only update the tag and icon.
					int result = intent.getIntExtra("result", -1);
					String deviceId = intent.getStringExtra("deviceId");
					if(contact.getIpContactId().equals(deviceId)){
						lightState = result;
						AppLogger.debug("获取白光灯状态：" + result);
						if (whitelight == null) {
							whitelight = new MenuItemView(context);
							whitelight.setTag(result);
							showWhiteLight();
							whitelight.setFunType(4);
							whitelight.setOnClickMenuItemViewListener(new MenuItemView.OnClickMenuItemViewListener() {
								
								@Override
								public void onClick(MenuItemView menuitemview) {
									if(((Integer) whitelight.getTag()) == 1){
										whitelight.setTag(0);
										showWhiteLight();
										P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 0);
									}else{
										whitelight.setTag(1);
										showWhiteLight();
										P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 1);
									}
								}
							});
							if(lightSupport != 1){
								whitelight.setVisibility(View.GONE);
							}
							control_list.addItem(whitelight);
							
							if(whitelightHandler != null){
								whitelightHandler.post(new Runnable() {
									@Override
									public void run() {
										P2PCore.getInstance().getWhiteLightState(contact.getIpContactId(), contact.getPassword());
										// Re-posts itself every 30*1000 = 30000 ms until onDestroy
										// clears the handler's callbacks.
										whitelightHandler.postDelayed(this, 30*1000);
									}
								});
							}
						}else{
							whitelight.setTag(result);
							showWhiteLight();
						}
						
					}
				}else if(intent.getAction().equals("com.liveeye.RET_GET_WHITELIGHT_SUPPORT")){
					int result = intent.getIntExtra("result", -1);
					AppLogger.debug("获取61号命令：" + result);
					// Result 3 marks support. The item is shown here only if a state reply already
					// built it (lightState != -1); if support arrives first, the item is built
					// visible.
					if(result == 3){
						lightSupport = 1;
						if(lightState != -1){
							whitelight.setVisibility(View.VISIBLE);
						}
					}
				}else if("com.liveeye.RET_P2PPARAM".equals(intent.getAction())){
					// Zero values fall back to the defaults: a ratio of 0 becomes 100, and X and Y
					// both 0 become 500, 500. Only a change is applied; for example 120, 400, 600
					// calls setCutRatio(0.4f, 0.6f, 1.2f).
					int cutRatio = intent.getIntExtra("cutRatio", 100);
					int cutX = intent.getIntExtra("cutX", 500);
					int cutY = intent.getIntExtra("cutY", 500);
					Log.e("get_x_y_scale","cutRatio= "+cutRatio+" ;cutX= "+cutX+" ;cutY= "+cutY);
					if(cutRatio == 0){
						cutRatio = 100;
					}
					if(cutX == 0&&cutY ==0){
						cutX = 500;
						cutY = 500;
					}
					if(curCutRatio != cutRatio || curCutX != cutX || curCutY != cutY){
						curCutRatio = cutRatio;
						curCutX = cutX;
						curCutY = cutY;
						contact.setCutRatio(cutRatio);
						contact.setCutXValue(cutX);
						contact.setCutYValue(cutY);
						// Saved to the contact list only for contacts not in AP mode and not
						// carrying the ID "1", which the settings button writes before leaving.
						if(!FList.getInstance().isApMode(contact.contactId) && !"1".equals(contact.contactId)){
							FList.getInstance().update(contact);
						}
						setCutRatio(curCutX/1000f,curCutY/1000f,curCutRatio/100f);
						AppLogger.info("cutRatio = " + cutRatio);
					}
				}else if(intent.getAction().equals("com.liveeye.RET_DELETE_VISITOR")){
					// Deletion of this device's visitor shows the password dialog. With
					// pwdlistener set, its acknowledge button finishes the activity.
					String deviceId = intent.getStringExtra("deviceID");
					if(!TextUtils.isEmpty(deviceId)&&deviceId.equals(contact.getRealContactID())){
						PasswordErrorUtils.getInstance().setClickListener(pwdlistener);
						PasswordErrorUtils.getInstance().showPasswordError(context, contact);
					}
				}else if(intent.getAction().equals("com.liveeye.RET_PERMISSION_MODIFY")){
					// Applies a new permission value, refreshes the speak button and shows or
					// hides the defence icon by permission 6. The defence state is re-queried only
					// when the icon becomes visible.
					String contact_id = intent.getStringExtra("desID");
					
					int permission = intent.getIntExtra("permission", -1);
					if(contact_id.equals(contact.getRealContactID())&&permission != -1){
						contact.setPermission(permission);
						showSpearkUI();
						if(!contact.hasPermission(6)){
							iv_defence_state.setVisibility(View.GONE);
						}else{
							iv_defence_state.setVisibility(View.VISIBLE);
							P2PCore.getInstance().getDefenceStates(contact.getIpContactId(), contact.getPassword());
						}
					}
				}
			}
		};
		// -1 makes openDoor use the wired-lock dialog.
		lockState = -1;
		lockIndex = -1;
		sensors = new ArrayList<Sensor>();
		SwitchPopState = 0;
		// Lamp states 1 or 3 send request 3, and 2 or 4 send request 2. Any other state sends
		// nothing. The sensor's state is then reset to 0 and its row redrawn.
		popwindowListner = new SwitchPopwindow.OnSwitchListner() {

			public final void onSwitchClick(int position, Sensor sensor) {
				if (sensor.isControlSensor()) {
					if (sensor.getLampState() == 1
							|| sensor.getLampState() == 3)
						getLampState((byte) 3, sensor);
					else if (sensor.getLampState() == 2
							|| sensor.getLampState() == 4)
						getLampState((byte) 2, sensor);
					sensor.setLampState((byte) 0);
					switchPop.updataswitch(position);
				}
			}

		};
		// -1 means no white-light state reply has arrived yet; the support branch checks this.
		// exitTime 0 makes the first back press always show the hint.
		lightState = -1;
		exitTime = 0L;
		pathName = "";
		// knowClick closes the activity; inputPwdClick applies a new password and starts or
		// restarts the connection.
		pwdlistener = new PasswordErrorUtils.ClickListener() {

			@Override
			public void knowClick() {
				finish();
			}

			@Override
			public void inputPwdClick(InputPasswordDialog dialog,
					String contactId, String newPassword) {
				// isValidPwd rejects an all-blank input or one longer than 30 characters, showing
				// a toast either way.
				if (isValidPwd(newPassword)) {
					if (dialog != null
							&& dialog.isShowing())
						dialog.dismiss();
					// Both the plain and the encrypted password are kept on the contact, with
					// defenceState 2 and a modify time in epoch seconds. They are saved and synced
					// only if the contact is in the list.
					String encodepwd = P2PCore.getInstance().encryptPassword(newPassword);
					contact.userPassword = newPassword;
					contact.contactPassword = encodepwd;
					contact.defenceState = 2;
					contact.setModifyTime(String.valueOf(System
							.currentTimeMillis() / 1000L));
					if (FList.getInstance().isContact(contact.contactId) != null) {
						FList.getInstance().update(contact);
						NetDeviceOptioner.getInstance().modifyDevice(contact);
					}
					// Opened without monitor rights, nothing was started yet, so the start-up of
					// onCreate runs here; the view places the call once it is ready.
					if (!isRegFilter)
						startMonitor();
					else
						callDevice();
					// Device queries and the loading state follow in both branches.
					getDeviceState();
					loadErrorView.setLoading();
					if (dialog != null)
						dialog.dismiss();
				}
			}

			@Override
			public void cancleClick() {
			}
		};
		// One Timer for the lifetime of the activity. startTimer cancels the previous task, so at
		// most one hide is pending.
		timer = new Timer();
		// Runs on both the in and the out animation. The flag flips only when an animation ends,
		// so the next changeControl picks its direction from the finished state. Panorama devices
		// animate only the title.
		animationListener = new Animation.AnimationListener() {

			public final void onAnimationStart(Animation animation) {
			}

			public final void onAnimationEnd(Animation animation) {
				if (isShowControl) {
					isShowControl = false;
					if (contact.isPanorama()) {
						titleView.setVisibility(View.GONE);
					} else {
						rl_control.setVisibility(View.GONE);
						titleView.setVisibility(View.GONE);
					}

				} else {
					isShowControl = true;
					if (contact.isPanorama()) {

						titleView.setVisibility(View.VISIBLE);
					} else {
						rl_control.setVisibility(View.VISIBLE);
						titleView.setVisibility(View.VISIBLE);
					}

				}
			}

			public final void onAnimationRepeat(Animation animation) {
			}

		};
		// Clicks on the display control switch the panorama mode; a control click toggles that
		// view's control panel.
		ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {

			@Override
			public void onItemClick(View view, int index, int mode) {
				changePanMode(index, mode);
			}

			@Override
			public void onControlClick(ViewGroup viewgroup, View view) {
				if (viewgroup instanceof MonitorPanImConView)
					((MonitorPanImConView) viewgroup).changeControl();
			}

			@Override
			public void onItemPress(View view, int position, boolean isDown) {
			}

		};
		// Index 0 records, 1 toggles sound, 2 captures, and 4 starts cruise only when mode is not
		// 0. Index 3 and others do nothing. A press and its release drive push-to-talk.
		ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {

			@Override
			public void onItemClick(View view, int index, int mode) {
				switch (index) {
				case 0:
					videoRecord();
					break;

				case 1:
					EventReporter
							.onEvent(context, "setVoiceState", "Sets mute state vertical screen");
					setVoiceState();
					break;

				case 2:
					if (Utils.isFastDoubleClick())
						return;
					onPreCapture(1, -1);
					capture(0);
					break;

				case 4:
					if (mode != 0)
						changeUnityAuto(true);
					break;
				}
			}

			@Override
			public void onControlClick(ViewGroup viewgroup, View view) {
			}

			@Override
			public void onItemPress(View view, int position, boolean flag) {
				if (flag)
					speak();
				else
					noSpeak();
			}

		};
	}

	/**
	 * The contact must be read before initUI, because initUI reads its ID, name, type and
	 * permissions.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_panamo);
		context = this;
		setWindowFlag();
		contact = (Contact) getIntent().getSerializableExtra("contact");
		connectType = getIntent()
				.getIntExtra("connectType", 0);
		isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
		initUI();

		// If the contact cannot be monitored, only the password prompt is shown. The receiver is
		// then registered only once a password is entered, and no call is placed from here.
		if (!contact.isCanMonitor()) {
			PasswordErrorUtils.getInstance().showPasswordError(context,
					contact, pwdlistener);
		} else {
			startMonitor();
			getDeviceState();
		}
	}

	/**
	 * Sets up the panorama view, the volume and the receiver; the call is placed once the view
	 * is ready (panoReady).
	 */
	private void startMonitor() {
		// The volume is read before setDefaultVolume, because openVoice writes currentVolume back
		// to the stream. The receiver is registered before the call is placed, so no reply is
		// missed.
		initPano();
		getCurrentAndMaxVolume();
		regFilter();
		setDefaultVolume();
		// A stored ratio overrides the default only when it is not 0; for example 150 gives
		// setCutRatio(1.5f).
		if (contact.getCutRatio() != 0)
			curCutRatio = contact.getCutRatio();
		setCutRatio(curCutRatio / 100f);
		showSpearkUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Marks playback as active; onDestroy clears it.
		 P2PConnect.setPlaying(true);
	}

	private void setWindowFlag() {
		Utils.setKeepScreenOn(getWindow());
	}

	/* 初始化界面 */
	private void initUI() {
		// Finds every view and wires the clicks; all overlays are added to layout_p2p here.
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
		control_list = (MenuRecycleView) findViewById(R.id.control_list);
		iv_auto_cruise = (ImageView) findViewById(R.id.iv_auto_cruise);
		iv_set = (ImageView) findViewById(R.id.iv_set);
		llMobileFlowTip = (MobileFlowTipView) findViewById(R.id.mftv_monitor_mobile_flow_tip);
		// The mobile-data tip appears only when the connection is cellular at start-up.
		if (WifiUtils.isMobileConnected(context))
			llMobileFlowTip.show();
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
		iv_set.setOnClickListener(this);
		header_view.setBlackFore();
		header_view.updateMonitorImage(contact.contactId);
		title.setText(contact.contactName);
		// The load-error and title overlays live inside the video container, above the stream.
		loadErrorView = new MonitorLoadErrorView(context);
		loadErrorView.setRefreshClickListener(refreshClickListener);
		layout_p2p.addView(loadErrorView);
		titleView = new MonitorTitleView(context);
		titleView.setBackClickListener(backClickListener);
		layout_p2p.addView(titleView);
		initUIbyDeviceType();
		// Portrait is assumed until onConfigurationChanged reports otherwise.
		screenOrientation = 1;
		layout_p2p.setScreenShotListener(screenShotListener);
		// Runs last, so addType 2 hides the defence icon even if initUIbyDeviceType showed it.
		showOrHideSetByAddType();
	}

	/**
	 * For addType 2 with permission management on and no permission 4, talk is disabled: the
	 * portrait button is dimmed to 0.5 alpha and the landscape button is removed. Otherwise both
	 * are restored.
	 */
	private void showSpearkUI() {
		if (contact.getAddType() == 2 && contact.isStartPermissionManage()
				&& !contact.hasPermission(4)) {
			iv_p_speak.setEnabled(false);
			iv_p_speak.setAlpha(0.5f);
			iv_l_speak.setVisibility(View.GONE);
		} else {
			iv_p_speak.setEnabled(true);
			iv_p_speak.setAlpha(1f);
			iv_l_speak.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Speak buttons are not handled here; push-to-talk goes through speakListner.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.back_btn: // 退出
			reject();
			break;

		case R.id.iv_full_screen: // 全屏切换
			if (!isSpeak)
				setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;

		case R.id.iv_l_voice: // 横屏声音控制
		case R.id.iv_p_voice: // 竖屏声音控制
			setVoiceState();
			break;

		case R.id.iv_l_screenshot: // 横屏截图
		case R.id.iv_p_screenshot: // 竖屏截图
			if (Utils.isFastDoubleClick())
				return;
			onPreCapture(1, -1);
			capture(0);
			break;

		case R.id.iv_l_video: // 横屏录像
		case R.id.iv_p_video: // 竖屏录像
			videoRecord();
			break;
		case R.id.iv_auto_cruise: // 横屏巡航
			changeUnityAuto(true);
			break;
		// Writes "1" into the shared contact's ID before handing it to MainControlActivity, then
		// ends this session through reject.
		case R.id.iv_set:
			if (contact != null && contact.contactId != null) {
				contact.contactId = "1";
				Intent intent = new Intent();
				intent.setClass(context, MainControlActivity.class);
				intent.putExtra("contact", contact);
				intent.putExtra("type",
						contact.contactType);
				intent.putExtra("connectType", connectType);
				intent.putExtra("isMonitor", true);
				context.startActivity(intent);
				reject();
			}
			break;
		}
	}

	private NormalDialog loadDialog;

	/**
	 * A new dialog is built only when none is showing. After 10000 ms it shows a toast.
	 */
	private void showLoadingDialog() {
		if (loadDialog == null || !loadDialog.isShowing()) {
			loadDialog = new NormalDialog(context);
			loadDialog.showLoadingDialog();
			loadDialog.setTimeOut(10000);
			loadDialog
					.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

						@Override
						public void onTimeOut() {
							T.showShort(context, R.string.other_was_checking);
						}
					});

		}
	}

	/**
	 * Type 0 captures with mode -1, which onCaptureScreenResult stamps with the time. Any other
	 * type uses mode 1 and is not stamped. saveImage runs right after the capture call.
	 */
	private void capture(int type) {
		String fileName = Utils.getScreenShotPath(contact, type);
		if (type == 0)
			captureScreenPano(-1, fileName);
		else
			captureScreenPano(1, fileName);
		saveImage(fileName);
	}

	/* 设置默认声音 */
	private void setDefaultVolume() {
		// The stored monitor_voice setting picks the starting sound state.
		boolean isVoice = SharedPreferencesManager.getInstance().getSystemSet(
				context, "monitor_voice");
		if (isVoice) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	/* 设置横竖屏声音状态 */
	private void setVoiceState() {
		// Toggles from the current flag so the portrait, landscape and panorama controls stay in
		// step.
		if (isCloseVoice) {
			openVoice();
		} else {
			closeVoice();
		}
	}

	/**
	 * Smart-home contacts get a sensor menu entry (fun type 1) and no defence icon. Type-5 devices
	 * get a door entry (fun type 2), unless they are addType 2 without permission 7. Cruise is
	 * shown only for 180° panoramas.
	 */
	private void initUIbyDeviceType() {
		if (!contact.isSmartHomeContatct()) {
			iv_defence_state.setVisibility(View.VISIBLE);
		} else {
			MenuItemView item = new MenuItemView(context);
			item.buildDefualtType(R.drawable.monitor_control_sensor,
					R.drawable.monitor_control_sensor_p);
			item.setFunType(1);
			item.setShowPosition(1);
			item.setOnClickMenuItemViewListener(itemViewListener);
			list.add(item);
			iv_defence_state.setVisibility(View.GONE);

		}

		if (contact.contactType == 5
				|| isSurpportOpenDoor) {
			iv_p_speak.setOnClickListener(this);
			iv_l_speak.setOnClickListener(this);
			if (contact.getAddType() != 2 || contact.hasPermission(7)) {
				MenuItemView item = new MenuItemView(context);
				item.buildDefualtType(R.drawable.monitor_control_key,
						R.drawable.monitor_control_key_p);
				item.setFunType(2);
				item.setShowPosition(2);
				item.setOnClickMenuItemViewListener(itemViewListener);
				list.add(item);
			}

		} else {
			iv_p_speak.setOnTouchListener(speakListner);
			iv_l_speak.setOnTouchListener(speakListner);
		}

		if (contact.is180Panorama()) {
			iv_auto_cruise.setVisibility(View.VISIBLE);
		} else {
			iv_auto_cruise.setVisibility(View.GONE);
		}
		// An existing display control is hidden for devices that are not 360° panoramas.
		if (!contact.is360Panorama() && PanDisplayControl != null) {
			PanDisplayControl.dissMiss();
		}
		control_list.setDatas(list);

	}

	private OrientationEventListener mOrientationEventListener;
	int mOrientation;

	/**
	 * mOrientation caches the last applied value, so repeated readings that map to the same
	 * orientation do nothing.
	 */
	private void startListenerOrientation() {
		mOrientationEventListener = new OrientationEventListener(context) {

			public void onOrientationChanged(int orientation) {
				// Ignored while talking and when the angle is unknown. The orientation is
				// reapplied only when it actually changes.
				if (!isSpeak && orientation != ORIENTATION_UNKNOWN) {
					int orientation_value = getOrientationByRotation(orientation);
					if (orientation_value != mOrientation) {
						mOrientation = orientation_value;
						setScreenOritation(mOrientation);
					}
				}
			}

		};
	}

	/**
	 * Dispatches a menu tap by function type. Presets need a running stream. The lamp sends 1 when
	 * the item is open and 0 otherwise. The white light flips its tag before sending; a failure
	 * reply flips it back.
	 */
	private void controlType(MenuItemView menuitemview) {
		switch (menuitemview.getFunType()) {
		default:
			break;

		case 0:
			if (!isMonitoring)
				T
						.showShort(context,
								R.string.prepoint_cannottosee);
			else
				showRememberPontPopWindow();
			break;

		case 1:
			showSwitchPop(sensors);
			break;

		case 2:
			openDoor();
			break;
		case 3:
			if (menuitemview.isOpen()) {
				P2PCore.getInstance().setLampStatus(
						contact.getIpContactId(),
						contact.getPassword(), 1);
			} else {
				P2PCore.getInstance().setLampStatus(
						contact.getIpContactId(),
						contact.getPassword(), 0);
			}

			break;
		case 4:
			if(((Integer) menuitemview.getTag()) == 1){
				menuitemview.setTag(0);
				showWhiteLight();
				P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 0);
			}else{
				menuitemview.setTag(1);
				showWhiteLight();
				P2PCore.getInstance().setWhiteLight(contact.getIpContactId(), contact.getPassword(), 1);
			}
			break;

		}
	}

	/**
	 * Gives the base class the parent layout it draws the panorama into.
	 */
	@Override
	public PanoParentRelativelayout initParent() {
		ll_panama = (PanoParentRelativelayout) findViewById(R.id.rl_parent);
		return ll_panama;
	}

	private RememberPontPopWindow prepointPop;
	private prepointPopwindow.OnPopwindowListner listner;

	/**
	 * A new popup is created only when none is showing. It is anchored at the bottom of pView.
	 */
	private void showRememberPontPopWindow() {
		if (prepointPop == null || !prepointPop.isShowing()) {
			prepointPop = new RememberPontPopWindow(context, contact,
					PrePointInfo);
			prepointPop.setOnPopwindowListner(listner);
			prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
		}
	}

	public byte PrePointInfo;

	/**
	 * The request (operation 3 with PrePoints) is sent only after the user confirms, and the
	 * loading dialog is shown first.
	 */
	public void deletedPrepoint(int size, final int PrePoints) {
		final NormalDialog dialog = new NormalDialog(
				context,
				context.getResources().getString(R.string.delete),
				context.getResources()
						.getString(R.string.sure_to_delete),
				context.getResources().getString(R.string.delete),
				context.getResources().getString(R.string.cancel));
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {
				showLoadingDialog();
				Utils.setPrePoints(contact.getIpContactId(),
						contact.getPassword(), 3, PrePoints);
			}
		});
		dialog.showDialog();

	}
	/**
	 * addType 2 hides both the settings and the defence icons; other types show both.
	 */
	private void showOrHideSetByAddType(){
		if (contact.getAddType() == 2) {
			iv_set.setVisibility(View.GONE);
			iv_defence_state.setVisibility(View.GONE);
		} else {
			iv_set.setVisibility(View.VISIBLE);
			iv_defence_state.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Video container handed to the base class; all overlays in this class are added to it.
	 */
	public ViewGroup initRelativeLayout() {
		return layout_p2p;
	}

	/**
	 * Registers this contact as the monitored one with state 1 before the call; onDestroy resets
	 * the ID to "" and the state to 0. The caller string is the account number followed by a
	 * colon.
	 */
	public void callDevice() {
		SettingListener.setMonitorID(contact.contactId);
		P2PConnect.setCurrent_state(1);
		P2PConnect.setCurrent_call_id(contact.contactId);
		String number = NpcCommon.mThreeNum + ":";
		P2PCore.getInstance().call(NpcCommon.mThreeNum,
				contact.getPassword(), true, 1,
				contact.getIpContactId(), contact.getIpMark(), number, 2,
				contact.contactId, contact.subType, contact.videow,
				contact.videoh, contact.fishPos);
	}

	/**
	 * Only mode -1 gets the time stamp, drawn from the bitmap cached in onPreCapture. A failure in
	 * any mode shows a toast.
	 */
	@Override
	protected void onCaptureScreenResult(boolean isSuccess, int mode) {
		if (isSuccess) {
			if (mode == -1) {
				DrawTextImageTask drawtextimagetask = new DrawTextImageTask(
						CopyImageHandler, TextViewCatch, context);
				String path = (String) Utils.getScreenShotImagePath(
						contact.contactId, 1).get(0);
				drawtextimagetask.execute(new String[] { path });
			}
		} else {
			T.showShort(context, R.string.capture_failed);
		}
	}

	/**
	 * Falls back to sub-type 33 when there is no contact.
	 */
	public int getSubType() {
		if (contact == null)
			return 33;
		else
			return contact.getSubType();
	}

	@Override
	public void captureHeader() {
		capture(1);
	}

	/**
	 * A tap on the video hides the panorama controls, stops 180° cruise and then toggles the
	 * overlays.
	 */
	public void onParentClick(View view) {
		AppLogger.trace("onParentClick:" + view.getClass());
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null)
				PanDisplayControl.hindControl();
			if (contact != null && contact.is180Panorama())
				changeUnityAuto(false);
		}
		changeControl();
	}

	private Bitmap TextViewCatch;

	/**
	 * Must run before capture, so the time overlay's bitmap is cached for DrawTextImageTask. Both
	 * capture paths call it first.
	 */
	@Override
	public void onPreCapture(int mode, int rotorDirection) {
		if (TimeTextView != null) {
			TimeTextView.setDrawingCacheEnabled(true);
			TextViewCatch = TimeTextView.getDrawingCache();

		}
	}

	private Handler CopyImageHandler;

	private void openAudio() {
		P2PCore.getInstance().openAudio(1, 1);
	}

	private android.view.View.OnTouchListener speakListner;

	/* 开始讲话 */
	private void speak() {
		EventReporter.onEventStart(context, "intercom", "Intercom horizontal screen");
		iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
		iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
		setMute(false);
		isSpeak = true;
		if (speakVoiceState == null) {
			speakVoiceState = new SpeakVoiceState(context, screenOrientation);
			layout_p2p.addView(speakVoiceState);
		} else {
			speakVoiceState.setVisibility(View.VISIBLE);
		}
		if (PanDisplayControl != null)
			PanDisplayControl.hindControl();
	}

	private SpeakVoiceState speakVoiceState;

	/* 停止讲话 */
	private void noSpeak() {
		EventReporter.onEventEnd(context, "intercom", "Intercom horizontal screen");
		iv_p_speak.setImageResource(R.drawable.portrait_speak);
		iv_l_speak.setImageResource(R.drawable.ic_send_audio);
		setMute(true);
		isSpeak = false;
		if (speakVoiceState != null)
			speakVoiceState.setVisibility(View.GONE);
	}

	/* 获取当前音量,和最大音量 */
	private void getCurrentAndMaxVolume() {
		// The music-stream volume read here is the one onDestroy restores on exit.
		if (audioManager == null)
			audioManager = (AudioManager) getSystemService("audio");
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}

	/**
	 * A saved volume of 0 is raised to 1, so unmuting is always audible.
	 */
	private void openVoice() {
		isCloseVoice = false;
		iv_p_voice
				.setImageResource(R.drawable.selector_half_screen_voice_open);
		iv_l_voice.setImageResource(R.drawable.m_voice_on);
		if (PanFunction != null)
			PanFunction
					.setItemImage(
							1,
							new int[] { R.drawable.monitor_l_pan_voice,
									R.drawable.monitor_l_pan_voice_p });
		if (currentVolume == 0)
			currentVolume = 1;
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
	}

	/* 关闭声音 */
	private void closeVoice() {
		isCloseVoice = true;
		iv_p_voice
				.setImageResource(R.drawable.selector_half_screen_voice_close);
		iv_l_voice.setImageResource(R.drawable.m_voice_off);
		if (PanFunction != null)
			PanFunction
					.setItemImage(
							1,
							new int[] { R.drawable.monitor_l_pan_voiceoff,
									R.drawable.monitor_l_pan_voiceoff_p });
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	@Override
	public int getActivityInfo_2() {
		return 141;
	}

	/**
	 * Any other action reaching onReceive is not registered here. On API 33 and later the receiver
	 * is registered with RECEIVER_NOT_EXPORTED, so other apps' broadcasts are not delivered to it.
	 */
	private void regFilter() {
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.liveeye.P2P_ACCEPT");
		actionFilter.addAction("com.liveeye.P2P_READY");
		actionFilter.addAction("com.liveeye.P2P_REJECT");
		actionFilter.addAction("com.liveeye.RET_P2PDISPLAY");
		actionFilter.addAction("com.liveeye.P2P_MONITOR_NUMBER_CHANGE");
		actionFilter.addAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
		actionFilter.addAction("com.liveeye.RET_SET_REMOTE_DEFENCE");
		actionFilter.addAction("com.liveeye.ACK_GET_REMOTE_DEFENCE");
		actionFilter.addAction("com.liveeye.RET_GET_SENSOR_WORKMODE");
		actionFilter.addAction("com.liveeye.GET_LAMP_STATUS");
		actionFilter.addAction("com.liveeye.RET_TF_VIDEO_STATE");
		actionFilter.addAction("com.liveeye.MONITOR_NEWDEVICEALARMING");
		actionFilter.addAction("com.liveeye.DELETE_BINDALARM_ID");
		actionFilter.addAction("com.liveeye.ACK_RET_CHECK_PASSWORD");
		actionFilter.addAction("com.liveeye.RET_GET_SD_CARD_FORMAT");
		actionFilter.addAction("com.liveeye.RET_SET_WHITELIGHT");
		actionFilter.addAction("com.liveeye.RET_GET_WHITELIGHT_STATE");
		actionFilter.addAction("com.liveeye.RET_GET_WHITELIGHT_SUPPORT");
		actionFilter.addAction("com.liveeye.RET_P2PPARAM");
		actionFilter.addAction("com.liveeye.RET_DELETE_VISITOR");
		actionFilter.addAction("com.liveeye.RET_PERMISSION_MODIFY");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(statusReceiver, actionFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(statusReceiver, actionFilter);
		}
		isRegFilter = true;
	}

	BroadcastReceiver statusReceiver;

	/**
	 * lockState -1 or 0 uses the wired dialog and 1 uses the wireless popup; other values do
	 * nothing.
	 */
	private void openDoor() {
		if (lockState == -1 || lockState == 0)
			wiredLock();
		else if (lockState == 1)
			wirelessLock();
	}

	private int lockState;
	private LockPopWindow lockPop;

	/**
	 * Confirming lock index 1 sends control value 2, and index 2 sends value 1. Other indices only
	 * close the dialog.
	 */
	private void wirelessLock() {
		lockPop = new LockPopWindow(context, null,
				Utils.dip2px(context, 112), lockState, contact.contactId);
		lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {

			public void dealLockClick(ImageView imageview, int lockindex) {
				lockIndex = lockindex;
				final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(
						context);
				// Names are stored per device under the key "lock" plus the contact ID, indexed by
				// the lock index.
				String lockName = SharedPreferencesManager.getInstance().getData(
						context, "lock" + contact.contactId, "" + lockIndex);
				// Default label: an index below 1 is shown one higher, so index 0 shows as 1 and
				// index 2 stays 2.
				int shownIndex = lockIndex;
				if (lockIndex < 1)
					shownIndex = lockIndex + 1;
				if (!TextUtils.isEmpty(lockName))
					dialog.setTitle(getString(R.string.is_open_lock) + lockName);
				else
					dialog.setTitle(getString(R.string.is_open_lock)
							+ getString(R.string.lock) + shownIndex);
				dialog.setTextNo(context.getResources().getString(
						R.string.cancel));
				dialog.setTextYes(context.getResources().getString(
						R.string.confirm));
				dialog.setOnYesClickListener(new android.view.View.OnClickListener() {

							public void onClick(View view) {
								switch (lockIndex) {
								case 1:
									P2PCore.getInstance().setLockControl(
											contact.getIpContactId(),
											contact.getPassword(),
											0,
											2,
											new int[] { -15, 1000,
													-15 });
									break;
								case 2:
									P2PCore.getInstance().setLockControl(
											contact.getIpContactId(),
											contact.getPassword(),
											0,
											1,
											new int[] { -15, 1000,
													-15 });
									break;
								}
								dialog.dismiss();
							}

						});
				dialog.setOnNoClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			// Long press renames a lock. The name must be 1 to 10 characters and is saved under
			// the same key that dealLockClick reads.
			public void dealLongLockClick(final TextView funtxt, final int index) {
				final InputPasswordDialog inputLockDialog = new InputPasswordDialog(
						context);
				inputLockDialog.setType(0);
				inputLockDialog.show();
				inputLockDialog.settingDialog(getString(R.string.custom_lock_name),
						"", getString(R.string.hint_input_lock_name), 100,
						context.getString(R.string.confirm), context
								.getString(R.string.cancel),
						128);
				inputLockDialog
						.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {

							public void onCancelClick() {
								inputLockDialog.dismiss();
							}

							public void onOkClick(String contactId, String lockName) {
								if (TextUtils.isEmpty(lockName)) {
									T.showShort(context,
											R.string.not_empty);
									return;
								}
								if (lockName.length() > 10) {
									T.showShort(context, getString(R.string.hint_input_error));
									return;
								} else {
									funtxt.setText(lockName);
									SharedPreferencesManager.getInstance().putData(context,
											"lock" + contact.contactId, "" + index, lockName);
									T.showShort(context,
											R.string.set_wifi_success);
									inputLockDialog.dismiss();
									return;
								}
							}

						});
			}

		});
		lockPop.showAtLocation(pView, 80, 0, 0);
	}

	/**
	 * Confirming sends two requests, the custom command and then unlockDoor.
	 */
	private void wiredLock() {
		final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
		dialog.setTitle((int) R.string.confirm_open_door);
		dialog.setTextYes(context.getResources().getString(R.string.confirm));
		dialog.setTextNo(context.getResources().getString(R.string.cancel));
		dialog.setOnNoClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setOnYesClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				P2PCore.getInstance().sendCustomCommand(contact.getIpContactId(),
						contact.getPassword(), "IPC1anerfa:unlock");
				P2PCore.getInstance().unlockDoor(contact.getIpContactId(),
						contact.getPassword());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	SwitchPopwindow switchPop;

	/**
	 * A new popup is built on every tap. It is told the current sensor state, which stays 0 until
	 * a sensor reply arrives.
	 */
	private void showSwitchPop(List<Sensor> list) {
		switchPop = new SwitchPopwindow(context,
				Utils.dip2px(context, 107), list);
		switchPop.setOnSwitchListner(popwindowListner);
		switchPop.showAtLocation(pView, 80, 0, 0);
		switchPop.getSensored(SwitchPopState);
	}

	/**
	 * Control sensors parsed from work-mode replies. They accumulate across replies and are
	 * de-duplicated by the first 4 bytes of their data.
	 */
	private List<Sensor> sensors;
	private int SwitchPopState;

	/**
	 * First block: length1 records of 21 bytes from offset 14; for example length1 = 2 passes the
	 * check when 2*21+14 = 56 fits. Second block starts at startPostion1+14: 24-byte records when
	 * data[3] is 0, 49-byte records when it is 1, and only their first 24 bytes are used.
	 */
	private void paserSensorData(byte data[], byte length1, int startPostion1,
			byte length2, int startPostion2) {

		byte one_TwentyOne[] = new byte[21];
		byte one_TwentyFour[] = new byte[24];
		byte one_FortyNine[] = new byte[49];
		int i;
		Sensor sensor1;

		if (length1 * one_TwentyOne.length + 14 > data.length
				|| startPostion1 + 14 + length2 * one_TwentyFour.length > data.length) {

			return;
		}
		for (i = 0; i < length1; i++) {
			System.arraycopy(data, i * one_TwentyOne.length + 14,
					one_TwentyOne, 0, one_TwentyOne.length);
			new Sensor(0, one_TwentyOne, one_TwentyOne[0]);
		}
		if (data[3] == 0) {
			for (i = 0; i < length2; i++) {
				System.arraycopy(data, startPostion1 + 14
						+ i * one_TwentyFour.length, one_TwentyFour, 0,
						one_TwentyFour.length);
				sensor1 = new Sensor(0, one_TwentyFour, one_TwentyFour[0]);
				Sensor sensor = getSensorByData(sensor1.getSensorData(), 0);
				if (sensor1.isControlSensor() && sensor == null)
					sensors.add(sensor1);
			}

		} else if (data[3] == 1) {
			for (i = 0; i < length2; i++) {
				System.arraycopy(data, startPostion1 + 14
						+ i * one_FortyNine.length, one_FortyNine, 0,
						one_FortyNine.length);
				System.arraycopy(one_FortyNine, 0, one_TwentyFour, 0,
						one_TwentyFour.length);
				sensor1 = new Sensor(0, one_TwentyFour, one_TwentyFour[0]);
				Sensor sensor = getSensorByData(sensor1.getSensorData(), 0);
				if (sensor1.isControlSensor() && sensor == null)
					sensors.add(sensor1);
			}

		}

	}

	/**
	 * Sends the same request for every control sensor in the list.
	 */
	private void getLampState(byte state) {
		Iterator<Sensor> iterator = sensors.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Sensor sensor = iterator.next();
			if (sensor.isControlSensor())
				getLampState(state, sensor);
		} while (true);
	}

	private void getLampState(byte state, Sensor sensor) {
		if (sensor.isControlSensor())
			FisheyeSetHandler.getInstance().sGetLampStatu(
					contact.getIpContactId(), contact.getPassword(),
					state, sensor.getSensorData());
	}

	/**
	 * Returns the first sensor whose first 4 data bytes equal the 4 bytes at startPostion, or null
	 * when none match.
	 */
	private Sensor getSensorByData(byte data[], int startPostion) {
		byte temp[] = new byte[4];
		byte temp2[] = new byte[4];
		System.arraycopy(data, startPostion, temp, 0, temp.length);
		Sensor sensor;
		for (Iterator<Sensor> iterator = sensors.iterator(); iterator.hasNext();) {
			sensor = iterator.next();
			System.arraycopy(sensor.getSensorData(), 0, temp2, 0, temp2.length);
			if (Arrays.equals(temp2, temp))
				return sensor;
		}
		return null;
	}

	/**
	 * -1 when the sensor is not in the list.
	 */
	private int getSensorPosition(Sensor sensor) {
		return sensors.indexOf(sensor);
	}

	/**
	 * Tag 0 uses the off image as normal and the on image as pressed; any other tag swaps them.
	 */
	private void showWhiteLight(){
		if(((Integer) whitelight.getTag())==0){
			whitelight.buildDefualtType(R.drawable.white_light_off_hand,
					R.drawable.white_light_on_hand);
		}else{
			whitelight.buildDefualtType(R.drawable.white_light_on_hand,
					R.drawable.white_light_off_hand);
		}
	}

	/* 处理home键 */
	public void onHomePressed() {
		reject();
		super.onHomePressed();
	}

	/* 关闭监控 */
	private void reject() {
		if (!isReject) {
			isReject = true;
			if (isRecording)
				stopMonitorReocding();
			if (isMonitoring)
				captureHeader();
			P2PCore.getInstance().reject();
			finish();
		}
	}

	/**
	 * Puts the music stream back to currentVolume. That is the value read at start, or 1 if it was
	 * 0 and sound was turned on.
	 */
	public void onDestroy() {
		PasswordErrorUtils.getInstance().dismissAllDialog();
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
		if (isRegFilter) {
			unregisterReceiver(statusReceiver);
			isRegFilter = false;
		}
		if(whitelightHandler != null){
			whitelightHandler.removeCallbacksAndMessages(null);
		}
		if (CopyImageHandler != null) {
			CopyImageHandler.removeCallbacksAndMessages(null);
		}
		P2PConnect.setPlaying(false);
		SettingListener.setMonitorID("");
		P2PConnect.setCurrent_state(0);
		super.onDestroy();
	}

	/**
	 * May be called off the UI thread, so the time text is set through runOnUiThread.
	 */
	protected void onVideoPTS(final long videoPTS) {
		if (TimeTextView != null) {
			((ApModePanoramaActivity) context).runOnUiThread(new Runnable() {
				public void run() {
					TimeTextView.setTime(videoPTS);
				}
			});

		}
	}

	protected void onAvBytesPerSec(int bytesPerSec){
		if(titleView != null){
			titleView.setBitRate(bytesPerSec);
		}
	}

	/**
	 * The new orientation is stored before the layout is switched, because changeUIByOrientation
	 * reads the field.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		AppLogger.trace("onConfigurationChanged:" + screenOrientation);
		super.onConfigurationChanged(newConfig);
		screenOrientation = newConfig.orientation;
		changeUIByOrientation();
	}

	/* 根据横竖屏关闭UI */
	private void changeUIByOrientation() {

		// Portrait shows the portrait bar and title. Landscape shows the landscape bar and hang-up
		// button; panorama devices then swap the control bar for the panorama function view.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_control
				.getLayoutParams();
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			layout_title.setVisibility(View.VISIBLE);
			p_control.setVisibility(View.VISIBLE);
			iv_full_screen.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			rl_control.setVisibility(View.VISIBLE);
			l_control.setVisibility(View.GONE);
			iv_hangup.setVisibility(View.GONE);
			titleView.screenType(1);
			changePanFunctionControl(false);
			rl_control.setVisibility(View.VISIBLE);
		} else {
			layout_title.setVisibility(View.GONE);
			p_control.setVisibility(View.GONE);
			iv_full_screen.setVisibility(View.GONE);
			l_control.setVisibility(View.VISIBLE);
			iv_hangup.setVisibility(View.VISIBLE);
			titleView.screenType(0);
			if (contact.isPanorama()) {
				rl_control.setVisibility(View.GONE);
				changePanFunctionControl(true);
			} else {
				rl_control.setVisibility(View.VISIBLE);

			}
		}
		rl_control.setLayoutParams(lp);
	}

	/* 重写系统返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				T.showShort(context, R.string.press_again_monitor);
				exitTime = System.currentTimeMillis();
			} else {
				reject();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime;

	/**
	 * Shown once at a time. Confirm and dismiss both call reject, and isReject keeps the teardown
	 * to one run.
	 */
	public void showSingleHangupDialog() {
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			confirmDialog = new ConfirmDialog(context);
			confirmDialog.setTitle(getResources().getString(
					R.string.device_wait_network));
			confirmDialog
					.setOnComfirmClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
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

	/* 监控出错 */
	public void showError(String error, int errorCode) {

		// The first error with a code other than 9 re-calls silently, once. After that the error
		// is shown. Code 0 shows the message only for addType 0, shows a permissions message for
		// other types, and always opens the password dialog.
		if (!connectSenconde && errorCode != 9) {// 是否发送第二次
			connectSenconde = true;
			callDevice();
		} else {
			if (loadErrorView != null) {
				if (errorCode == 0) {
					if (contact.getAddType() == 0)
						loadErrorView.setError(error);
					else
						loadErrorView.setError(getResources().getString(
								R.string.insufficient_permissions));
				} else
					loadErrorView.setError(error);
			}
			if (errorCode == 0)
				PasswordErrorUtils.getInstance().showPasswordError(context,
						contact, pwdlistener);
		}

	}

	/* 录像 */
	private void videoRecord() {
		// Ignored before video appears and on fast double taps; otherwise it toggles recording.
		if (!isMonitoring || Utils.isFastDoubleClick())
			return;
		if (isRecording) {
			stopMonitorReocding();
		} else {
			startMonitorRecoding(contact);
		}
	}

	/* 延时出发录像 */
	private void delayStartRecord() {
		// Waits 500 ms after P2P_READY, then starts recording once and clears the request.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startMonitorRecoding(contact);
				isRequestRecord = false;
			}
		}, 500L);
	}

	public void startMonitorRecoding(Contact contact) {
		try {
			// A failure to build the path shows a storage toast and leaves isRecording false.
			pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
		} catch (NoSuchFieldException e) {
			T.show(context, R.string.sd_no_exist, 2000);
			e.printStackTrace();
			return;
		} catch (NullPointerException e) {
			T.show(context, R.string.sd_no_exist, 2000);
			e.printStackTrace();
			return;
		}
		// If resolving the path throws, the recording is not started.
		if (P2PCore.getInstance().startRecord(pathName)) {
			isRecording = true;
			iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
			iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
			if (PanFunction != null)
				PanFunction
						.setItemImage(
								0,
								new int[] { R.drawable.playback_recoding,
										R.drawable.playback_recoding_p });
			ShowRecordStateView(screenOrientation, 2);
			T.showShort(context, R.string.recoder_start);
		} else {
			T.showLong(context, "30403002");
		}
	}

	String pathName;

	/* 停止录像 */
	public void stopMonitorReocding() {
		// The flag is cleared before stopping, so the icons reset even when stopRecord reports 0.
		isRecording = false;
		if (P2PCore.getInstance().stopRecord() == 0) {
			T.showLong(context, R.string.recoder_error);
		} else {
			String path = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum
					+ File.separator + contact.contactId;
			T.showLong(context, getResources().getString(R.string.recoder_stop) + path);
		}
		iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
		iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
		if (PanFunction != null)
			PanFunction
					.setItemImage(
							0,
							new int[] { R.drawable.playback_recod,
									R.drawable.playback_recod_p });
		DismissRecordStateView();
	}

	private VideoStatusView vRecordStatus;

	/**
	 * The view is created once with the orientation at first use; later calls only change its
	 * state.
	 */
	private void ShowRecordStateView(int orientation, int type) {
		if (vRecordStatus == null) {
			vRecordStatus = new VideoStatusView(context, orientation, type);
			layout_p2p.addView(vRecordStatus);
		} else {
			vRecordStatus.setState(type);
		}
		vRecordStatus.setVisibility(View.VISIBLE);
		vRecordStatus.startLoading();

	}

	private void DismissRecordStateView() {
		if (vRecordStatus != null) {
			vRecordStatus.setVisibility(View.GONE);
		}
	}

	private boolean isValidPwd(String userPassword) {
		// Only the emptiness test trims: "  " is rejected as empty, while a 31-character input
		// fails the length check.
		if (TextUtils.isEmpty(userPassword.trim())) {
			T.showShort(context, R.string.input_device_pwd);
			return false;
		} else if (userPassword.length() > 30) {
			T.showShort(context, R.string.device_password_invalid);
			return false;
		}
		return true;
	}

	/* 初始化一些数据 */
	private void getDeviceState() {
		// Sends four requests and returns nothing to this method.
		P2PCore.getInstance().getDefenceStates(contact.getIpContactId(),
				contact.getPassword());
		P2PCore.getInstance().getDeviceSettings(
				contact.getIpContactId(), contact.getPassword());
		P2PCore.getInstance().checkPassword(
				contact.getIpContactId(), contact.getPassword());
		FisheyeSetHandler.getInstance().sGetSenSorWorkMode(
				contact.getIpContactId(), contact.getPassword());

	}

	PasswordErrorUtils.ClickListener pwdlistener;
	Timer timer;
	/* 启动上下动画的定时器 */

	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the timer thread and switches to the UI thread. It hides the overlays only if
		 * they are still shown in landscape.
		 */
		public void run() {
			((ApModePanoramaActivity) context)
					.runOnUiThread(new Runnable() {
						public void run() {
							if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
									&& isShowControl) {
								changeControl();
							}
						}
					});
		};
	}

	MyTimerTask timerTask;

	/**
	 * Does nothing in portrait. Showing restarts the 5 s auto-hide timer; hiding does not.
	 */
	private void changeControl() {
		if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
			if (isShowControl) {
				Animation outAnim = AnimationUtils.loadAnimation(this,
						R.anim.monitor_top_out);
				outAnim.setAnimationListener(animationListener);
				Animation downAnim = AnimationUtils.loadAnimation(this,
						R.anim.monitor_buttom_out);
				if (contact.isPanorama()) {
					titleView.startAnimation(outAnim);
				} else {
					rl_control.startAnimation(downAnim);
					titleView.startAnimation(outAnim);
				}
			} else {
				titleView.setVisibility(View.VISIBLE);
				Animation inAnim = AnimationUtils.loadAnimation(this,
						R.anim.monitor_top_in);
				inAnim.setAnimationListener(animationListener);
				Animation upAnim = AnimationUtils.loadAnimation(this,
						R.anim.monitor_buttom_in);
				if (contact.isPanorama()) {
					titleView.startAnimation(inAnim);
				} else {
					titleView.startAnimation(inAnim);
					rl_control.startAnimation(upAnim);
				}
				startTimer();
			}
		}
	}

	/**
	 * Cancels the pending task so a new tap pushes the hide 5000 ms into the future.
	 */
	private void startTimer() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 5000);
	}

	Animation.AnimationListener animationListener;

	/* 初始化全景控件 */
	private void initDisplay() {
		// Replaces any earlier display control found by tag. The new one starts hidden, and
		// showDisplay reveals it.
		if (contact != null && contact.isPanorama()) {
			View oldView = layout_p2p.findViewWithTag("PanDisplayControl");
			if (oldView != null)
				layout_p2p.removeView(oldView);
			PanDisplayControl = new MonitorPanImConView(context, contact);
			PanDisplayControl.setTag("PanDisplayControl");
			PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
			layout_p2p.addView(PanDisplayControl);
			PanDisplayControl.dissMiss();
			if (contact.is180Panorama()) {
				iv_auto_cruise.setVisibility(View.VISIBLE);
			} else {
				iv_auto_cruise.setVisibility(View.GONE);
			}
		} else {
			Log.e("initDisplay",
					"mContact==null or mContact is not Panorama");
		}
	}

	private void showDisplay() {
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null) {
				PanDisplayControl.show();
			}
		}
	}

	private void DismissDisplay() {
		if (contact != null && contact.isPanorama()) {
			if (PanDisplayControl != null && layout_p2p != null) {
				PanDisplayControl.dissMiss();
				layout_p2p.removeView(PanDisplayControl);
			}
		}
	}

	private MonitorPanView.onMonitorPanClickListner ItemPanDisplay;

	private void changePanMode(int index, int mode) {
		// Only mode 0 changes the view mode: index 0→4, 1→3, 2→5, 3→2, and any other index→1.
		if (mode != 0)
			return;
		switch (index) {
		case 0:
			setShowMode(4);
			break;

		case 1:
			setShowMode(3);
			break;

		case 2:
			setShowMode(5);
			break;

		case 3:
			setShowMode(2);
			break;

		case 4:
		default:
			setShowMode(1);
			break;
		}
	}

	private void initTimeTextView() {
		// The old time view is always removed; a new one is added only for panorama contacts.
		View oldView = layout_p2p.findViewWithTag("TimeTextView");
		if (oldView != null) {
			layout_p2p.removeView(oldView);
		}
		if (contact != null && contact.isPanorama()) {
			TimeTextView = new MoniterTimeTextview(context, getBlackHigh());
			TimeTextView.setTag("TimeTextView");
			layout_p2p.addView(TimeTextView);
		}
	}

	public void changePanFunctionControl(boolean isLanscape) {
		// The function view is created once, linked to the parent layout and given the current
		// recording icon. Linked views are then set to 1 in landscape and 2 in portrait.
		// Non-panorama contacts always get 2, and their display control is hidden.
		if (contact != null && contact.isPanorama()) {
			if (PanFunction == null) {
				PanFunction = new MonitorPanView(context, contact.subType);
				PanFunction.setTag("PanFunction");
				PanFunction
						.setOnMonitorPanClickListner(ItemPanClick);

				if (isRecording) {
					PanFunction
							.setItemImage(
									0,
									new int[] { R.drawable.playback_recoding,
											R.drawable.playback_recoding_p });
				} else {
					PanFunction
							.setItemImage(
									0,
									new int[] { R.drawable.playback_recod,
											R.drawable.playback_recod_p });
				}

				View[] csView = new View[1];
				csView[0] = PanFunction;
				ll_panama.setLinkedView(csView);
				layout_p2p.addView(PanFunction);
			}
			if (isLanscape) {
				if (ll_panama != null)
					ll_panama.updateLinkedViews(1);
			} else {
				if (ll_panama != null)
					ll_panama.updateLinkedViews(2);
			}
		} else {
			if (ll_panama != null)
				ll_panama.updateLinkedViews(2);
			if (PanDisplayControl != null)
				PanDisplayControl.setVisibility(View.GONE);
		}
	}

	private MonitorPanView.onMonitorPanClickListner ItemPanClick;
	MonitorLoadErrorView.refreshClickListener refreshClickListener;

	MonitorTitleView.backClickListener backClickListener;

	private Handler whitelightHandler;
	/**
	 * lightSupport becomes 1 on a support reply of 3. lightState stays -1 until the first state
	 * reply.
	 */
	int lightSupport, lightState;

}
