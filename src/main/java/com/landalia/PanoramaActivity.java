/*
 * Runs a live monitoring session with one device, taken as a Contact from the launching intent, on
 * top of the BasePanoActivity panorama player. onCreate starts the session at once or, without
 * monitor rights, only after a password is entered. startMonitor registers the receiver br, whose
 * broadcasts drive the session: P2P_ACCEPT opens audio, P2P_READY starts playback, RET_P2PDISPLAY
 * marks the stream live and builds the overlays, and P2P_REJECT retries once or shows the error.
 * Click handlers, the receiver and lifecycle methods share flags such as isMonitoring,
 * isRecording, isSpeak and isReject, and reject() is the one exit path.
 */
package com.landalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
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
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PanoramaActivity extends BasePanoActivity implements View.OnClickListener {

    /**
     * Passed through Utils.dip2px as the size argument of the wireless lock pop-up in
     * wirelessLock; SwitchH plays the same role for the sensor switch pop-up in showSwitchPop.
     */
    private static final int LOCKHEIGHT = 112;
    private static final int SwitchH = 107;
    private Context context;
    private ImageView back_btn, iv_p_video, iv_p_speak, iv_p_screenshot, iv_p_voice, iv_full_screen, iv_hangup, iv_l_voice, iv_l_screenshot, iv_l_speak, iv_l_video, iv_defence_state, iv_auto_cruise ,iv_set;
    private TextView title;
    private RelativeP2PView layout_p2p;
    private Contact contact;
    /**
     * Set to true only at the end of regFilter and back to false after unregisterReceiver in
     * onDestroy. inputPwdClick also reads it to tell whether startMonitor has already run, because
     * the receiver is registered nowhere else.
     */
    private boolean isRegFilter = false;
    private LinearLayout p_control, l_control;
    private RelativeLayout layout_title, rl_control;
    private NormalDialog loadDialog;
    private boolean isSurpportOpenDoor = false;
    /**
     * True while the screenshot preview dialog is open; the dismiss listener installed in
     * screenShotListener resets it.
     */
    private boolean isShowScreenShot = false;
    private AudioManager audioManager;
    /**
     * currentVolume is the music stream volume read once in startMonitor. closeVoice sets the
     * stream to 0 without touching this field, so onDestroy can put the user's original level
     * back.
     */
    private int currentVolume, maxVolume;
    private MonitorLoadErrorView loadErrorView;
    private MonitorTitleView titleView;
    private PanoParentRelativelayout ll_panama;
    private RememberPontPopWindow prepointPop;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Last orientation value produced by the orientation listener; setScreenOritation is only
     * called when a new reading differs from it, so small tilts inside one range cause no repeated
     * rotations.
     */
    int mOrientation;
    /**
     * Holds a Configuration.ORIENTATION_* value. initUI starts it at portrait and
     * onConfigurationChanged replaces it. MyTimerTask compares it with 2, the value of
     * ORIENTATION_LANDSCAPE.
     */
    private int screenOrientation;

    /**
     * True between speak() and noSpeak(); while it is set, the full-screen button, the title back
     * button and the orientation listener leave the screen orientation alone.
     */
    private boolean isSpeak = false;
    private boolean isCloseVoice = false;
    private SpeakVoiceState speakVoiceState;
    private HeaderView header_view;
    private MoniterTimeTextview TimeTextView;
    private MonitorPanView PanFunction;
    private MonitorPanImConView PanDisplayControl;
    /**
     * Comes from the "requestRecord" extra; P2P_READY starts a delayed recording only when it and
     * the alarm_monitor_auto_record preference are both true, and delayStartRecord clears it so
     * this happens once.
     */
    private boolean isRequestRecord = false;
    private boolean isRecording = false;
    /**
     * Read from the "connectType" extra. On a P2P_REJECT with code 9, the value 1 shows the hangup
     * dialog instead of ending the session straight away.
     */
    private int connectType;
    /**
     * Becomes true on the first RET_P2PDISPLAY broadcast. Recording, preset points and the final
     * header capture in reject() all require it.
     */
    private boolean isMonitoring = false;
    /**
     * Lets showError retry the call once: it is false until either the first frame is displayed or
     * the first early failure has been retried, after which failures are shown instead.
     */
    private boolean connectSenconde = false;
    /**
     * Set by the first reject() so later calls, from the back key, the hangup dialog or the
     * receiver, do nothing.
     */
    private boolean isReject = false;
    /**
     * Whether the landscape title and control bar are currently shown; only animationListener
     * flips it, at the end of each hide or show animation.
     */
    private boolean isShowControl = true;
    private MobileFlowTipView llMobileFlowTip;
    private MenuRecycleView control_list;
    /**
     * Menu items collected by initUIbyDeviceType and passed to control_list.setDatas; the lamp and
     * white-light items are added later through control_list.addItem instead.
     */
    private ArrayList<MenuItemView> list = new ArrayList<>();
    private VideoStatusView vRecordStatus;
    /**
     * lampItem and whitelight are created lazily by the first matching receiver broadcast and then
     * reused for later state updates.
     */
    private MenuItemView lampItem;
    private MenuItemView whitelight;
    /**
     * When non-null it polls the white-light state every 30 seconds once the white-light item
     * exists; onDestroy removes its pending callbacks.
     */
    private Handler whitelightHandler;
    /**
     * Current crop values. The ratio is divided by 100 and X and Y by 1000 before reaching
     * setCutRatio, so the defaults 100, 500 and 500 become 1.0f, 0.5f and 0.5f.
     */
    private int curCutRatio = 100;
    private int curCutX = 500;
    private int curCutY = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panamo);
        context = this;
        setWindowFlag();
        // contact is dereferenced in initUI right below, so the launching intent must carry it
        // under "contact".
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);
        isRequestRecord = getIntent().getBooleanExtra("requestRecord", false);
        // initUI runs before the rights check so the header, title and error views exist whichever
        // branch is taken.
        initUI();

        // Without monitor rights nothing is started and the receiver is not registered until a
        // password is entered. isRegFilter keeps onDestroy from unregistering it.
        if (!contact.isCanMonitor()) {
            PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
        } else {
            startMonitor();
            // getDeviceState sends its requests only after startMonitor has registered br, so the
            // answers can be received.
            getDeviceState();
        }
    }

    /**
     * Sets up the panorama view, the volume and the receiver; the call is placed once the view is
     * ready (panoReady).
     */
    private void startMonitor() {
        initPano();
        // Must run before setDefaultVolume, which relies on audioManager and currentVolume being
        // filled in here.
        getCurrentAndMaxVolume();
        regFilter();
        setDefaultVolume();
        // A stored ratio of 0 means none was saved, so the default 100 stays; a saved 75 ends up
        // as setCutRatio(0.75f), the default as setCutRatio(1.0f).
        if (contact.getCutRatio() != 0) {
            curCutRatio = contact.getCutRatio();
        }
        setCutRatio(curCutRatio / 100.0f);
        // Applies the talk-permission rule once at start; the receiver reruns it on
        // RET_PERMISSION_MODIFY.
        showSpearkUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with setPlaying(false) in onPause, so the flag follows whether this screen is in
        // the foreground.
        P2PConnect.setPlaying(true);
    }

    private void setWindowFlag() {
        Utils.setKeepScreenOn(getWindow());
    }

    private void initUI() {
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
        // The mobile data tip is decided once at setup; switching networks later does not show or
        // hide it.
        if (WifiUtils.isMobileConnected(context)) {
            llMobileFlowTip.show();
        }

        // iv_p_speak and iv_l_speak are left out here on purpose: initUIbyDeviceType chooses
        // between a touch listener for push-to-talk and a click listener depending on the device
        // type.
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

        // Both overlays go into layout_p2p, the same container that initRelativeLayout hands to
        // the base class; titleView is added after loadErrorView, so it is drawn above it.
        loadErrorView = new MonitorLoadErrorView(context);
        loadErrorView.setRefreshClickListener(refreshClickListener);
        layout_p2p.addView(loadErrorView);
        titleView = new MonitorTitleView(context);
        titleView.setBackClickListener(backClickListener);
        layout_p2p.addView(titleView);
        initUIbyDeviceType();

        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        layout_p2p.setScreenShotListener(screenShotListener);
        // Runs after initUIbyDeviceType, so its visibility for iv_defence_state is the one that
        // wins; contacts with add type 2 lose both the settings and the defence icon.
        showOrHideSetByAddType();
    }

    private void showSpearkUI() {
        // Talk is turned off only when all three hold: add type 2, permission management switched
        // on and permission 4 missing. The portrait button is kept but dimmed to half alpha and
        // disabled, while the landscape button is removed from the layout.
        if (contact.getAddType() == 2 && contact.isStartPermissionManage() && !contact.hasPermission(4)) {
            iv_p_speak.setEnabled(false);
            iv_p_speak.setAlpha(0.5f);
            iv_l_speak.setVisibility(View.GONE);
        } else {
            iv_p_speak.setEnabled(true);
            iv_p_speak.setAlpha(1f);
            iv_l_speak.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for every button registered with this; portrait and landscape twins share a
        // case, so both layouts behave the same.
        switch (v.getId()) {
            case R.id.back_btn:
                reject();
                break;
            case R.id.iv_set:
                // The settings screen is not opened here. The password check is sent and a loading
                // dialog shown, and the ACK_RET_CHECK_PASSWORD answer with result 9997 opens
                // MainControlActivity only while that dialog is still showing.
                P2PCore.getInstance().checkPassword(contact.getRealContactID(),
                        contact.getPassword());
                showLoadingDialog();
                break;
            case R.id.iv_full_screen:
                // Rotation is blocked while talking; this passes 0, and the title back button
                // passes 1 to return.
                if (!isSpeak) {
                    setScreenOritation(0);
                }
                break;
            case R.id.iv_p_voice:
            case R.id.iv_l_voice:
                setVoiceState();
                break;
            case R.id.iv_p_screenshot:
            case R.id.iv_l_screenshot:
                // onPreCapture must run before capture(0) so the time overlay bitmap is cached for
                // DrawTextImageTask when the capture result arrives.
                if (!Utils.isFastDoubleClick()) {
                    onPreCapture(1, -1);
                    capture(0);
                }
                break;
            case R.id.iv_p_video:
            case R.id.iv_l_video:
                videoRecord();
                break;
            case R.id.iv_auto_cruise:
                changeUnityAuto(true);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the screenshot thumbnail is tapped. A path whose file no longer exists is
     * ignored; otherwise the file is wrapped as an image LocalRec and shown in a ScreenShotDialog.
     */
    RelativeP2PView.ScreenShotListener screenShotListener = new RelativeP2PView.ScreenShotListener() {
        @Override
        public void onClickScreenShot(String path) {
            File file = new File(path);
            if (file.exists()) {
                LocalRec rec = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);
                isShowScreenShot = true;
                screenShotDialog = new ScreenShotDialog(context, rec);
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

    private void showLoadingDialog() {
        // At most one loading dialog at a time: a new one is built only when none exists or the
        // last one has closed. After 10000 ms it shows the other_was_checking message unless the
        // receiver has dismissed it first.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(10000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    /**
     * Tag 0 is the user screenshot and passes screen type -1, which onCaptureScreenResult later
     * stamps with the time overlay; every other tag passes 1, which gets no further processing
     * there.
     */
    private void capture(final int tag) {

        String path = Utils.getScreenShotPath(contact, tag);
        if (tag == 0) {
            captureScreenPano(-1, path);
        } else {
            captureScreenPano(1, path);
        }
        saveImage(path);
    }

    /**
     * 기본 볼륨 설정
     */
    private void setDefaultVolume() {
        // The monitor_voice system setting decides whether a session starts with sound or muted.
        if (SharedPreferencesManager.getInstance().getSystemSet(context, "monitor_voice")) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    /**
     * Toggles between the two states, each of which also swaps the icons in both layouts and in
     * the panorama function bar.
     */
    private void setVoiceState() {
        if (isCloseVoice) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    private void initUIbyDeviceType() {
        // Smart-home contacts get a sensor menu item with function type 1 instead of the defence
        // icon; controlType opens the sensor switch pop-up for it.
        if (!contact.isSmartHomeContatct()) {
            iv_defence_state.setVisibility(View.VISIBLE);
        } else {
            MenuItemView contrllSensor = new MenuItemView(context);
            contrllSensor.buildDefualtType(R.drawable.monitor_control_sensor, R.drawable.monitor_control_sensor_p);
            contrllSensor.setFunType(1);
            contrllSensor.setShowPosition(1);
            contrllSensor.setOnClickMenuItemViewListener(itemViewListener);
            list.add(contrllSensor);
            iv_defence_state.setVisibility(View.GONE);
        }
        // Type 5 contacts, or door-capable ones, use plain clicks on the talk buttons and get a
        // lock item with function type 2, unless they have add type 2 without permission 7. All
        // others use the touch listener, which talks only while the button is held.
        if (contact.contactType != 5 && !isSurpportOpenDoor) {
            iv_p_speak.setOnTouchListener(speakListner);
            iv_l_speak.setOnTouchListener(speakListner);
        } else {
            iv_p_speak.setOnClickListener(this);
            iv_l_speak.setOnClickListener(this);
            if (contact.getAddType() != 2 || contact.hasPermission(7)) {
                MenuItemView contrllLock = new MenuItemView(context);
                contrllLock.buildDefualtType(R.drawable.monitor_control_key, R.drawable.monitor_control_key_p);
                contrllLock.setFunType(2);
                contrllLock.setShowPosition(2);
                contrllLock.setOnClickMenuItemViewListener(itemViewListener);
                list.add(contrllLock);
            }
        }
        if (contact.is180Panorama()) {
            iv_auto_cruise.setVisibility(View.VISIBLE);
        } else {
            iv_auto_cruise.setVisibility(View.GONE);
        }
        // Only 360-degree panoramas keep the display control; for other contacts an existing
        // control is hidden.
        if (!contact.is360Panorama() && PanDisplayControl != null) {
            PanDisplayControl.dissMiss();
        }
        control_list.setDatas(list);
    }

    @Override
    public PanoParentRelativelayout initParent() {
        ll_panama = (PanoParentRelativelayout) findViewById(R.id.rl_parent);
        return ll_panama;
    }

    private void startListenerOrientation() {
        // Ignored while talking and on ORIENTATION_UNKNOWN. Raw angles are reduced by
        // getOrientationByRotation, and setScreenOritation runs only when that result changes.
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (isSpeak) {
                    return;
                }
                if (orientation != ORIENTATION_UNKNOWN) {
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
     * 수신기의 컨트롤로부터 파라미터를 받아 UI 컨트롤처리
     *
     * @param menu
     */

    private void controlType(MenuItemView menu) {
        // Dispatches on the menu item's function type. 0 opens preset points only while the stream
        // is live, 1 the sensor switches, and 2 the door lock; 3 sends lamp state 1 when the item
        // reads as open and 0 otherwise.
        switch (menu.getFunType()) {
            case 0:
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                } else {
                    showRememberPontPopWindow();
                }
                break;
            case 1:
                showSwitchPop(sensors);
                break;
            case 2:
                //show lock
                openDoor();
                break;
            case 3:
                if (menu.isOpen()) {
                    P2PCore.getInstance().setLampState(contact.getRealContactID(), contact.getPassword(), 1);
                } else {
                    P2PCore.getInstance().setLampState(contact.getRealContactID(), contact.getPassword(), 0);
                }
                break;
            // The white-light tag is toggled and the icon redrawn before the command is sent. If
            // RET_SET_WHITELIGHT reports a failure, the receiver flips the tag back, so the icon
            // returns to its old state.
            case 4:
                if ((int) menu.getTag() == 1) {
                    menu.setTag(0);
                    showWhiteLight();
                    P2PCore.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0);
                } else {
                    menu.setTag(1);
                    showWhiteLight();
                    P2PCore.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onParentClick(View v) {
        AppLogger.verbose("onParentClick:" + v.getClass());
        if (contact != null && contact.isPanorama()) {
            if (PanDisplayControl != null) {
                PanDisplayControl.hindControl();
            }

            if (contact != null && contact.is180Panorama()) {
                changeUnityAuto(false);
            }
        }
        changeControl();
    }

    /**
     * Back on the landscape title returns to portrait through setScreenOritation(1), except while
     * talking.
     */
    MonitorTitleView.backClickListener backClickListener = new MonitorTitleView.backClickListener() {
        @Override
        public void onback() {
            if (!isSpeak) {
                setScreenOritation(1);
            }
        }
    };

    /**
     * Places the call again and switches the error view to its loading state; a later
     * RET_P2PDISPLAY hides it.
     */
    MonitorLoadErrorView.refreshClickListener refreshClickListener = new MonitorLoadErrorView.refreshClickListener() {
        @Override
        public void onRefresh() {
            callDevice();
            loadErrorView.setLoading();
            loadErrorView.setVisibility(View.VISIBLE);

        }
    };

    private void showRememberPontPopWindow() {

        // Only one preset pop-up at a time: a new one is built only when none exists or the
        // previous one has closed.
        if (prepointPop == null || !prepointPop.isShowing()) {
            prepointPop = new RememberPontPopWindow(context, contact, PrePointInfo);
            prepointPop.setOnPopwindowListner(listner);
            prepointPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        }
    }

    public byte PrePointInfo = (byte) 0XFF;
    /**
     * Deleting needs at least one selected preset and asks for confirmation first; adding sends
     * the request at once. Both go through Utils.setPrePoints, with 1 for adding and 3 for
     * deleting, and show the loading dialog.
     */
    private prepointPopwindow.OnPopwindowListner listner = new prepointPopwindow.OnPopwindowListner() {
        @Override
        public void onDeletePrepoint(List<String> prepoint, int pos) {
            if (prepoint.size() <= 0) {
                T.showLong(context, R.string.selecte_least_one);
            } else {
                deletedPrepoint(prepoint.size(), pos);
            }
        }

        @Override
        public void addPrepoint(int position) {
            //增加设置预置点
            Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 1, position);
            showLoadingDialog();
        }
    };

    public void deletedPrepoint(int count, final int pos) {
        final NormalDialog dialog = new NormalDialog(context, context.getResources().getString(R.string.delete), context.getResources().getString(R.string.sure_to_delete), context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                showLoadingDialog();
                Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 3, pos);
            }
        });
        dialog.showDialog();
    }

    private void showOrHideSetByAddType() {
        // Add type 2 hides the settings entry and the defence icon; other add types show both,
        // even when initUIbyDeviceType hid the defence icon.
        if (contact.getAddType() == 2) {
            iv_set.setVisibility(View.GONE);
            iv_defence_state.setVisibility(View.GONE);
        } else {
            iv_set.setVisibility(View.VISIBLE);
            iv_defence_state.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public ViewGroup initRelativeLayout() {
        return layout_p2p;
    }

    @Override
    public void callDevice() {
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        P2PConnect.setCurrent_call_id(contact.contactId);
        String token = NpcCommon.mThreeNum + ":";
        P2PCore.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1,
                contact.getIpContactId(), contact.getIpMark(), token, 1, contact.contactId,contact.subType,contact.videow,contact.videoh,contact.fishPos);
    }

    /**
     * Runs when the overlay task posts message 1000: the first entry of the screenshot path list
     * is shown as a thumbnail and the drawing cache enabled in onPreCapture is switched off.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                String strPath = (String) Utils.getScreenShotImagePath(contact.contactId, 1).get(0);
                layout_p2p.showScreenShotImageView(strPath, screenOrientation, 1);
                T.showShort(context, getResources().getString(R.string.capture_success) + AppConfig.Relese.SCREENSHORT);
                if(TimeTextView!=null){
                    TimeTextView.setDrawingCacheEnabled(false);
                }
            }

            return false;
        }
    });

    /**
     * Same call as callDevice, but it passes contactId with an empty mark instead of the IP id and
     * IP mark; showError uses it when the reject message contains "30102005".
     */
    private void callDeviceById() {
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        P2PConnect.setCurrent_call_id(contact.contactId);
        String token = NpcCommon.mThreeNum + ":";
        P2PCore.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1,
                contact.contactId, "", token, 1, contact.contactId,contact.subType,contact.videow,contact.videoh,contact.fishPos);
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int screenType) {
        // Only the user screenshot (screen type -1) is post-processed: DrawTextImageTask gets the
        // cached time overlay bitmap and the newest screenshot path, and reports back through
        // CopyImageHandler.
        if (isSuccess) {
            if (screenType == -1) {
                new DrawTextImageTask(CopyImageHandler, TextViewCatch, context).execute((String) Utils.getScreenShotImagePath(contact.contactId, 1).get(0));
            }
        } else {
            T.showShort(context, R.string.capture_failed);
        }
    }

    private Bitmap TextViewCatch;

    @Override
    public int getSubType() {
        // Falls back to 33 when no contact is set.
        return null == contact ? 33 : contact.getSubType();
    }

    @Override
    public void captureHeader() {
        // Called from reject() while the stream is live, so a final capture with tag 1 is taken
        // just before hanging up.
        capture(1);
    }

    @Override
    public int getActivityInfo_2() {
        return 100000;
    }

    // Cache the time overlay so it can be drawn onto the screenshot
    @Override
    public void onPreCapture(int arg0, int arg1) {
        if(TimeTextView!=null){
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        P2PConnect.setPlaying(false);
    }

    private void openAudio() {
        P2PCore.getInstance().openAudio(1, 1);
    }

    private void speak() {
        //마이크를 눌렀을 때
        EventReporter.onEventStart(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
        setMute(false);
        isSpeak = true;

        // The voice indicator is created at the first press with the orientation at that moment
        // and only shown again on later presses.
        if (speakVoiceState == null) {
            speakVoiceState = new SpeakVoiceState(context, screenOrientation);
            layout_p2p.addView(speakVoiceState);
        } else {
            speakVoiceState.setVisibility(View.VISIBLE);
        }
        if (PanDisplayControl != null) {
            PanDisplayControl.hindControl();
        }
    }

    private void noSpeak() {
        // Reverse of speak(): ends the talk event, restores the icons, mutes again with
        // setMute(true) and hides the voice indicator.
        EventReporter.onEventEnd(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio);
        setMute(true);
        isSpeak = false;
        if (speakVoiceState != null) {
            speakVoiceState.setVisibility(View.GONE);
        }
    }

    private View.OnTouchListener speakListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN must return true, or Android sends the rest of the gesture elsewhere and
            // the matching ACTION_UP never reaches noSpeak; every other action returns false.
            boolean bool = false;
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    speak();
                    bool = true;
                    break;
                case MotionEvent.ACTION_UP:
                    noSpeak();
                    bool = true;
                    break;
                default:
                    break;
            }
            return bool;
        }
    };

    private void getCurrentAndMaxVolume() {
        // The AudioManager is fetched once and reused; only the music stream is read and changed
        // in this class.
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前音乐音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);     //获取最大音乐音量
    }


    private void openVoice() {
        isCloseVoice = false;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_open);

        iv_l_voice.setImageResource(R.drawable.m_voice_on);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p});
        }
        // Unmuting at a stored volume of 0 would stay silent, so it is raised to 1; that new value
        // is also what onDestroy restores.
        if (currentVolume == 0) {
            currentVolume = 1;
        }
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

    }

    private void closeVoice() {
        // Sets the stream to 0 but keeps currentVolume, so openVoice and onDestroy can bring the
        // earlier level back.
        isCloseVoice = true;
        iv_p_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
        iv_l_voice.setImageResource(R.drawable.m_voice_off);
        if (PanFunction != null) {
            PanFunction.setItemImage(1, new int[]{R.drawable.monitor_l_pan_voiceoff, R.drawable.monitor_l_pan_voiceoff_p});
        }
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    private void regFilter() {
        // The actions listed here are the only ones br can receive; branches in onReceive for
        // actions not listed never run.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.liveeye.P2P_ACCEPT");
        intentFilter.addAction("com.liveeye.P2P_READY");

        intentFilter.addAction("com.liveeye.P2P_REJECT");
        intentFilter.addAction("com.liveeye.RET_P2PDISPLAY");

        intentFilter.addAction("com.liveeye.P2P_MONITOR_NUMBER_CHANGE");
        intentFilter.addAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.liveeye.RET_SET_REMOTE_DEFENCE");
        intentFilter.addAction("com.liveeye.ACK_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.liveeye.RET_GET_SENSOR_WORKMODE");
        intentFilter.addAction("com.liveeye.GET_LAMP_STATUS");

        intentFilter.addAction("com.liveeye.RET_TF_VIDEO_STATE");

        intentFilter.addAction("com.liveeye.MONITOR_NEWDEVICEALARMING");
        intentFilter.addAction("com.liveeye.DELETE_BINDALARM_ID");

        //验证密码
        intentFilter.addAction("com.liveeye.ACK_RET_CHECK_PASSWORD");

        //格式化sd卡广播
        intentFilter.addAction("com.liveeye.RET_GET_SD_CARD_FORMAT");

        //白光灯开关　
        intentFilter.addAction("com.liveeye.RET_SET_WHITELIGHT");

        //获取白光灯状态
        intentFilter.addAction("com.liveeye.RET_GET_WHITELIGHT_STATE");

        //获取白光灯支持
        intentFilter.addAction("com.liveeye.RET_GET_WHITELIGHT_SUPPORT");
        intentFilter.addAction("com.liveeye.RET_P2PPARAM");
        intentFilter.addAction("com.liveeye.RET_DELETE_VISITOR");
        intentFilter.addAction("com.liveeye.RET_PERMISSION_MODIFY");

        registerReceiver(br, intentFilter);

        // Set only after registration succeeds, so onDestroy never unregisters a receiver that was
        // not registered.
        isRegFilter = true;
    }

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent it) {
            // Session start-up arrives in order: P2P_ACCEPT opens audio, P2P_READY starts bit rate
            // reporting and playback, and RET_P2PDISPLAY marks the first displayed frame.
            if (it.getAction().equals("com.liveeye.P2P_ACCEPT")) {
                Log.e("TimeTest", "------------P2P_ACCEPT-------------");
                openAudio();
            } else if (it.getAction().equals("com.liveeye.P2P_READY")) {
                Log.e("TimeTest", "------------P2P_READY-------------");
                Log.e("dxsTest", "P2P_READY");

                // Bit rate reporting starts before startPlay; the values come back through
                // onAvBytesPerSec.
                StartGetBitRate();
                boolean isOpen = SharedPreferencesManager.getInstance().getSystemSet(context, "alarm_monitor_auto_record");
                if (isRequestRecord && isOpen) {
                    delayStartRecord();
                }

                startPlay();


            } else if (it.getAction().equals("com.liveeye.RET_P2PDISPLAY")) {
                Log.e("TimeTest", "------------RET_P2PDISPLAY-------------");

                // The first frame has arrived. connectSenconde is set so later failures are shown
                // rather than retried, the placeholder header is hidden, and the overlays are
                // rebuilt; initDisplay must come before showDisplay, which needs
                // PanDisplayControl.
                connectSenconde = true;
                isMonitoring = true;
                header_view.setVisibility(View.GONE);
                initDisplay();
                showDisplay();

                initTimeTextView();

                if (loadErrorView != null) {
                    loadErrorView.setVisibility(View.GONE);
                }

            } else if (it.getAction().equals("com.liveeye.P2P_REJECT")) {
                // A missing code defaults to 9. showError runs first; for code 9 the session then
                // ends, except when connectType is 1 and no reject is under way, in which case the
                // hangup dialog lets the user end it.
                String message = it.getStringExtra("error");
                int code = it.getIntExtra("code", 9);
                showError(message, code);

                if (code == 9) {
                    if (connectType != 1 || isReject) {
                        reject();
                    } else {
                        showSingleHangupDialog();
                    }
                }
            } else if (it.getAction().equals("com.liveeye.P2P_MONITOR_NUMBER_CHANGE")) {
                // Only the viewer count is used; the watch number flag is false for add type 2
                // contacts and true for the rest.
                int number = it.getIntExtra("number", -1);
                int isRecording = it.getIntExtra("isRecording", -1);
                int isHaveTF = it.getIntExtra("isHaveTF", -1);
                int videoType = it.getIntExtra("videoType", -1);
                int isVideoSuccess = it.getIntExtra("isVideoSuccess", -1);


                if (titleView != null) {
                    if (contact.getAddType() == 2) {
                        titleView.setWatchNumber(number, false);
                    } else {
                        titleView.setWatchNumber(number, true);
                    }
                }

            } else if (it.getAction().equals("com.liveeye.RET_TF_VIDEO_STATE")
                    || it.getAction().equals("com.liveeye.RET_GET_SD_CARD_FORMAT")
                    || it.getAction().equals("com.liveeye.RET_GET_REMOTE_DEFENCE")
                    || it.getAction().equals("com.liveeye.RET_SET_REMOTE_DEFENCE")
                    || it.getAction().equals("com.liveeye.ACK_GET_REMOTE_DEFENCE")) {

            } else if (it.getAction().equals("com.liveeye.RET_GET_SENSOR_WORKMODE")) {
                // With boption 1 the payload is parsed: the reply is skipped when shorter than 14
                // bytes, the two function-set values are read at offsets 5 and 10, and the two
                // counts at 4 and 9. Lamp state type 1 is then requested for each control sensor.
                int iSrcID = it.getIntExtra("iSrcID", 0);
                byte boption = it.getByteExtra("boption", (byte) -1);
                byte[] data = it.getByteArrayExtra("data");
                //获取传感器是OK的。
                if (boption == 1) {
                    if (data.length < 14) {
                        return;
                    }
                    int usFunctionSet = Utils.bytesToInt(data, 5);
                    int usFunctionSetEx = Utils.bytesToInt(data, 10);
                    paserSensorData(data, data[4], usFunctionSet, data[9], usFunctionSetEx);
                    getLampState((byte) 1);
                }
                // Set to 1 whatever boption was, so an open or later switch pop-up learns that the
                // sensor query has been answered.
                SwitchPopState = 1;
                if (switchPop != null)
                    switchPop.getSensored(SwitchPopState);
            } else if (it.getAction().equals("com.liveeye.RET_GET_LAMPSTATE")) {
                //获取到灯的状体
            } else if (it.getAction().equals("com.liveeye.ACK_RET_PRESET_POS")) {
            } else if (it.getAction().equals("com.liveeye.GET_PREPOINT_SURPPORTE")) {
            } else if (it.getAction().equals("com.liveeye.RET_GET_PRESETMOTOROS")) {
            } else if (it.getAction().equals("com.liveeye.RET_SET_PRESETMOTOROS")) {

            } else if (it.getAction().equals("com.liveeye.RET_DELETE_PRESETMOTOROS")) {

            } else if (it.getAction().equals("com.liveeye.RET_GET_IS_PRESETMOTOROS")) {
            } else if (it.getAction().equals("com.liveeye.RET_GET_ALLARMIMAGE")) {
            } else if (it.getAction().equals("com.liveeye.GET_LAMP_STATUS")) {
                // Result -1 means no lamp. A result of 1 shows the item as closed, any other value
                // as open; the item is built once and added to the menu list on each matching
                // broadcast.
                int result = it.getIntExtra("result", -1);
                String deviceID = it.getStringExtra("deviceId");
                if (deviceID.equals(contact.getRealContactID())) {
                    if (result != -1) {
                        if (lampItem == null) {
                            lampItem = new MenuItemView(context);
                            lampItem.buildSwitchLoaddingType(R.drawable.lightoff, R.drawable.lightoff, R.drawable.lighton, R.drawable.lighton, R.drawable.switch_loading);
                            lampItem.setFunType(3);
                            lampItem.setShowPosition(3);
                            lampItem.setOnClickMenuItemViewListener(itemViewListener);
                        }

                        if (result == 1) {
                            lampItem.setOpen(false);
                        } else {
                            lampItem.setOpen(true);
                        }
                        control_list.addItem(lampItem);
                    }
                }

            } else if (it.getAction().equals("com.liveeye.SET_LAMP_STATUS")) {
                //设置灯的状态

            } else if (it.getAction().equals("com.liveeye.ACK_SET_LAMP_STATUS")) {
                //设置灯状态
            } else if (it.getAction().equals("com.liveeye.MONITOR_NEWDEVICEALARMING")) {
            } else if (it.getAction().equals("com.liveeye.RET_GET_FOCUS_ZOOM_POSITION")) {
            } else if (it.getAction().equals("com.liveeye.RET_SET_FOCUS_ZOOM_POSITION")) {
            } else if (it.getAction().equals("com.liveeye.DELETE_BINDALARM_ID")) {
            } else if (it.getAction().equals("com.liveeye.ACK_RET_CHECK_PASSWORD")) {
                //密码验证
                int result = it.getIntExtra("result", -1);
                String id = it.getStringExtra("deviceId");

                // The answer counts when the id matches either contactId or the IP mark. 9999
                // shows the password error dialog, 9998 sends the check again, and 9997 and 9996
                // act only while the loading dialog from the settings button is showing.
                if (id.equals(contact.contactId) || id.equals(contact.getIpMark())) {
                    if (result == 9999) {
                        PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
                    } else if (result == 9998) {
                        P2PCore.getInstance().checkPassword(contact.getRealContactID(), contact.getPassword());
                    } else if (result == 9997) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            if (contact != null && contact.contactId != null) {
                                Contact c;
                                // In AP mode the settings screen gets a temporary contact with id
                                // "1", type 7, mode 1 and the AP device's IP address; the "1" id
                                // is also why RET_P2PPARAM does not store crop values in FList for
                                // it.
                                if (FList.getInstance().isApMode(contact.contactId)) {
                                    //AP修改
                                    c = new Contact();
                                    c.contactName = contact.contactName;
                                    c.contactPassword = "0";
                                    c.messageCount = 0;
                                    c.contactId = "1";
                                    c.contactType = 7;
                                    try {
                                        c.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(context));
                                    } catch (UnknownHostException e) {
                                        e.printStackTrace();
                                    }
                                    c.mode = 1;
                                } else {
                                    c = contact;
                                }
                                Intent intent = new Intent();
                                intent.setClass(context, MainControlActivity.class);
                                intent.putExtra("contact", c);
                                intent.putExtra("type", contact.contactType);
                                intent.putExtra("connectType", connectType);
                                intent.putExtra("isMonitor", true);
                                startActivity(intent);
                                // The monitor session ends once the settings screen has been
                                // started, so the two screens never run a session at the same
                                // time.
                                reject();
                            }
                        }
                    } else if (result == 9996) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            T.showShort(context, R.string.insufficient_permissions);
                        }
                    }
                }


            } else if (it.getAction().equals("com.liveeye.RET_SET_WHITELIGHT")) {
                //设置白光灯结果
                int result = it.getIntExtra("result", -1);
                // Result 0 confirms the change. Any other result undoes the toggle made in
                // controlType or the item's click handler by flipping the tag back and redrawing.
                if (result == 0) {
                    T.showShort(context, getString(R.string.set_wifi_success));
                } else {
                    if ((int) whitelight.getTag() == 1) {
                        whitelight.setTag(0);
                        showWhiteLight();
                    } else {
                        whitelight.setTag(1);
                        showWhiteLight();
                    }
                    T.showShort(context, getString(R.string.set_wifi_pwd_fail));
                }

            } else if (it.getAction().equals("com.liveeye.RET_GET_WHITELIGHT_STATE")) {
                //获取直播白光灯的状态
                int result = it.getIntExtra("result", -1);
                // Replies for other devices are ignored. The first reply builds the white-light
                // item with the reported state as its tag, hidden unless support has already been
                // reported, and starts a 30-second poll when whitelightHandler exists; later
                // replies only update the tag and icon.
                String deviceID = it.getStringExtra("deviceId");
                if (contact.getRealContactID().equals(deviceID)) {
                    lightState = result;
                    AppLogger.debug("获取白光灯状态：" + result);
                    if (whitelight == null) {
                        whitelight = new MenuItemView(context);
                        whitelight.setTag(result);
                        showWhiteLight();
                        whitelight.setFunType(4);
                        whitelight.setOnClickMenuItemViewListener(new MenuItemView.OnClickMenuItemViewListener() {
                            @Override
                            public void onClick(MenuItemView item) {
                                if ((int) whitelight.getTag() == 1) {
                                    whitelight.setTag(0);
                                    showWhiteLight();
                                    P2PCore.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0);

                                } else {
                                    whitelight.setTag(1);
                                    showWhiteLight();
                                    P2PCore.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1);
                                }

                            }
                        });
                        if (lightSupport != 1) {
                            whitelight.setVisibility(View.GONE);
                        }
                        control_list.addItem(whitelight);
                        if (whitelightHandler != null) {
                            whitelightHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    P2PCore.getInstance().getWhiteLightState(contact.getRealContactID(), contact.getPassword());
                                    whitelightHandler.postDelayed(this, 30000);
                                }
                            });
                        }

                    } else {
                        whitelight.setTag(result);
                        showWhiteLight();
                    }
                }

            } else if (it.getAction().equals("com.liveeye.RET_GET_WHITELIGHT_SUPPORT")) {
                //获取白光灯是否可用

                int result = it.getIntExtra("result", -1);
                AppLogger.debug("获取61号命令：" + result);
                // Result 3 marks the white light as supported. Either broadcast may come first: if
                // support comes first, lightState is still -1 so nothing is shown, and the state
                // reply then builds the item visible; if the state comes first, the hidden item is
                // shown here.
                if (result == 3) {
                    lightSupport = 1;
                    if (lightState != -1) {
                        whitelight.setVisibility(View.VISIBLE);
                    }

                }
            } else if ("com.liveeye.RET_P2PPARAM".equals(it.getAction())) {
                // Zero values from the device fall back to the defaults. New values are applied
                // only when one of the three differs: for example cutRatio 120, cutX 400 and cutY
                // 600 give setCutRatio(0.4f, 0.6f, 1.2f) and are stored on the contact.
                int cutRatio = it.getIntExtra("cutRatio", 100);
                int cutX = it.getIntExtra("cutX", 500);
                int cutY = it.getIntExtra("cutY", 500);
                Log.e("get_x_y_scale", "cutRatio= " + cutRatio + " ;cutX= " + cutX + " ;cutY= " + cutY);
                if (cutRatio == 0) {
                    cutRatio = 100;
                }
                if (cutX == 0 && cutY == 0) {
                    cutX = 500;
                    cutY = 500;
                }
                if (curCutRatio != cutRatio || curCutX != cutX || curCutY != cutY) {
                    curCutRatio = cutRatio;
                    curCutX = cutX;
                    curCutY = cutY;
                    contact.setCutRatio(cutRatio);
                    contact.setCutXValue(cutX);
                    contact.setCutYValue(cutY);
                    // Stored in FList only for listed devices: AP-mode contacts and the temporary
                    // contact with id "1" keep the values just for this session.
                    if (!FList.getInstance().isApMode(contact.contactId) && !"1".equals(contact.contactId)) {
                        FList.getInstance().update(contact);
                    }
                    setCutRatio(curCutX / 1000f, curCutY / 1000f, curCutRatio / 100f);
                    AppLogger.info("cutRatio = " + cutRatio);
                }
            } else if (it.getAction().equals("com.liveeye.RET_DELETE_VISITOR")) {
                String contactId = it.getStringExtra("deviceID");
                // An empty or non-matching device id is ignored; a match reopens the password
                // dialog with pwdlistener so a new password can be entered.
                if (!TextUtils.isEmpty(contactId) && contactId.equals(contact.getRealContactID())) {
                    PasswordErrorUtils.getInstance().setClickListener(pwdlistener);
                    PasswordErrorUtils.getInstance().showPasswordError(context, contact);
                }
            } else if (it.getAction().equals("com.liveeye.RET_PERMISSION_MODIFY")) {
                String deviceId = it.getStringExtra("desID");
                int permission = it.getIntExtra("permission", -1);
                // Both the device match and a permission other than -1 are required. The talk
                // buttons are rechecked, and the defence icon follows permission 6; when it is
                // granted the defence state is requested again.
                if (deviceId.equals(contact.getRealContactID()) && permission != -1) {
                    contact.setPermission(permission);
                    showSpearkUI();
                    if (!contact.hasPermission(6)){
                        iv_defence_state.setVisibility(View.GONE);
                    }else {
                        iv_defence_state.setVisibility(View.VISIBLE);
                        P2PCore.getInstance().getDefenceState(contact.getRealContactID(),contact.getPassword());
                    }
                }
            }

        }
    };

    MenuItemView.OnClickMenuItemViewListener itemViewListener = new MenuItemView.OnClickMenuItemViewListener() {
        @Override
        public void onClick(MenuItemView item) {
            controlType(item);
        }
    };

    private MonitorPanView.onMonitorPanClickListner ItemPanDisplay = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View v, int postion, int extra) {
            // Positions map to display modes in changePanMode; the extra value decides whether the
            // tap acts at all.
            changePanMode(postion, extra);
        }

        @Override
        public void onItemPress(View v, int postion, boolean down) {

        }

        @Override
        public void onControlClick(ViewGroup v, View controlButton) {
            // The control button toggles the display control's own panel; other view types are
            // ignored.
            if (v instanceof MonitorPanImConView) {
                MonitorPanImConView current = (MonitorPanImConView) v;
                current.changeControl();
            }
        }


    };
    private MonitorPanView.onMonitorPanClickListner ItemPanClick = new MonitorPanView.onMonitorPanClickListner() {
        @Override
        public void onItemClick(View v, int postion, int extra) {
            // Positions 0, 1 and 2 repeat the record, sound and screenshot buttons; position 4
            // starts auto cruise only with a non-zero extra. Other positions do nothing.
            switch (postion) {
                case 0:

                    videoRecord();
                    break;
                case 1:
                    EventReporter.onEvent(PanoramaActivity.this.context
                            , "setVoiceState"
                            , "Sets mute state vertical screen");
                    setVoiceState();
                    break;
                case 2:

                    if (!Utils.isFastDoubleClick()) {
                        onPreCapture(1, -1);
                        capture(0);
                        return;
                    }
                    break;
                case 4:
                    if (extra != 0)
                        changeUnityAuto(true);
                    break;
            }
        }

        @Override
        public void onItemPress(View v, int postion, boolean down) {
            // The talk item acts as push-to-talk: pressing starts speak() and releasing calls
            // noSpeak().
            if (down) {
                speak();
            } else {
                noSpeak();
            }
        }

        @Override
        public void onControlClick(ViewGroup v, View controlButton) {

        }
    };

    private void videoRecord() {
        // Ignored before the first frame and on fast repeated taps; otherwise it toggles between
        // starting and stopping.
        if (isMonitoring && !Utils.isFastDoubleClick()) {
            if (isRecording) {
                stopMonitorReocding();
            } else {
                startMonitorRecoding(contact);
            }
        }
    }

    private void delayStartRecord() {
        // The 500 ms delay runs on the main thread because the receiver that calls this does;
        // isRequestRecord is cleared after the start so the automatic recording happens only once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }

    public void startMonitorRecoding(Contact contact) {

        // If the path cannot be built, the recording is not started.
        try {
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException | NullPointerException e) {
            T.show(context, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        // On success, every record icon, including the panorama bar's when it exists, shows the
        // recording image and the status view appears with state 2; a false result leaves
        // isRecording unchanged.
        if (P2PCore.getInstance().startRecording(pathName)) {
            isRecording = true;
            iv_p_video.setImageResource(R.drawable.bg_button_localrecode_on);
            iv_l_video.setImageResource(R.drawable.bg_button_localrecode_on_h);
            if (PanFunction != null) {
                PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
            }
            ShowRecordStateView(screenOrientation, 2);
            T.showShort(context, R.string.recoder_start);
        } else {
            T.showLong(context, "30403002");
        }
    }

    public void stopMonitorReocding() {
        // Cleared before the stop call so the flag is off even when stopping fails. A result of 0
        // counts as an error; any other value shows the save folder, built as LOCALVIDEO_PATH /
        // local id / contactId.
        isRecording = false;
        if (P2PCore.getInstance().stopRecording() == 0) {
            T.showLong(context, R.string.recoder_error);
        } else {
            String path = AppConfig.Relese.LOCALVIDEO_PATH + File.separator + NpcCommon.mThreeNum + File.separator + contact.contactId;
            T.showLong(context, getResources().getString(R.string.recoder_stop) + path);
        }
        iv_p_video.setImageResource(R.drawable.bg_button_localrecode);
        iv_l_video.setImageResource(R.drawable.bg_button_localrecord_h);
        if (PanFunction != null) {
            PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
        }
        DismissRecordStateView();
    }

    private void ShowRecordStateView(int orition, int state) {
        // Built on first use with the current orientation, which it keeps afterwards; later calls
        // only change the state and show it again.
        if (vRecordStatus == null) {
            vRecordStatus = new VideoStatusView(context, orition, state);
            layout_p2p.addView(vRecordStatus);
        } else {
            vRecordStatus.setState(state);
        }
        vRecordStatus.setVisibility(View.VISIBLE);
        vRecordStatus.startLoading();
    }

    private void DismissRecordStateView() {
        if (vRecordStatus != null) {
            vRecordStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Path of the last started recording, set by startMonitorRecoding.
     */
    String pathName = "";

    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {
        @Override
        public void cancleClick() {
        }

        @Override
        public void knowClick() {
            // Acknowledging the password error closes the screen without starting a session.
            finish();
        }

        @Override
        public void inputPwdClick(InputPasswordDialog dialog, String contactId, String newPassword) {
            // Invalid input keeps the dialog open with a message. A valid password is stored
            // encrypted in contactPassword and plain in userPassword, the defence state is reset
            // to 2, and the change time is kept in seconds, so 5000999 ms becomes "5000". It is
            // only saved when the contact is in FList.
            if (isValidPwd(newPassword)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String encodepwd = P2PCore.getInstance().encryptPassword(newPassword);
                contact.userPassword = newPassword;
                contact.contactPassword = encodepwd;
                contact.defenceState = 2;
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                boolean isContacted = FList.getInstance().isContact(contact.contactId) != null;
                if (isContacted) {
                    FList.getInstance().update(contact);
                    NetDeviceOptioner.getInstance().modifyDevice(contact);
                }
                // Opened without monitor rights, nothing was started yet, so the start-up of
                // onCreate runs here before the device state is requested.
                if (!isRegFilter) {
                    startMonitor();
                } else {
                    callDevice();
                }
                // Device state is requested on both branches, after the receiver is registered, so
                // the replies reach br.
                getDeviceState();
                loadErrorView.setLoading();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    private boolean isValidPwd(String newPwd) {
        // An input that is empty after trimming is rejected; the 30-character limit counts the
        // untrimmed input, so " abc " is accepted as five characters.
        if (TextUtils.isEmpty(newPwd.trim())) {
            T.showShort(context, R.string.input_device_pwd);
            return false;
        } else if (newPwd.length() > 30) {
            T.showShort(context, R.string.device_password_invalid);
            return false;
        }
        return true;
    }

    /**
     * 调出设备的状态
     */
    private void getDeviceState() {
        // Four requests whose answers return as broadcasts to br: defence state, device settings,
        // the password check and the sensor work mode. The password check here shows no loading
        // dialog, so a 9997 reply to it opens nothing.
        P2PCore.getInstance().getDefenceState(contact.getRealContactID(), contact.getPassword());
        P2PCore.getInstance().getDeviceSettings(contact.getRealContactID(),  contact.getPassword());
        P2PCore.getInstance().checkPassword(contact.getRealContactID(),
                contact.getPassword());
        FisheyeSetHandler.getInstance().sGetSenSorWorkMode(contact.getRealContactID(),
                contact.getPassword());
    }

    /**
     * One Timer serves every auto-hide; its tasks run on the timer thread, which is why
     * MyTimerTask hops back to the UI thread.
     */
    Timer timer = new Timer();
    MyTimerTask timerTask;

    /**
     * 控制操作按钮的动画
     */
    private void changeControl() {
        // Portrait keeps its controls on screen. Panorama contacts animate only the title, the
        // rest the title and the control bar; only the title animation has animationListener
        // attached, so isShowControl flips when that animation ends.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (isShowControl) {// 显示状态
            Animation outRight = AnimationUtils.loadAnimation(this, R.anim.monitor_top_out);
            outRight.setAnimationListener(animationListener);
            Animation outLeft = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_out);
            if (contact.isPanorama()) {
                titleView.startAnimation(outRight);
            } else {
                rl_control.startAnimation(outLeft);
                titleView.startAnimation(outRight);
            }
        } else {//隐藏状态
            // The title must be visible before the in-animation starts, or the animation would
            // play on a hidden view.
            titleView.setVisibility(View.VISIBLE);
            Animation inRight = AnimationUtils.loadAnimation(this, R.anim.monitor_top_in);
            inRight.setAnimationListener(animationListener);
            Animation inLeft = AnimationUtils.loadAnimation(this, R.anim.monitor_buttom_in);
            if (contact.isPanorama()) {
                titleView.startAnimation(inRight);
            } else {
                titleView.startAnimation(inRight);
                rl_control.startAnimation(inLeft);
            }
            // Each show restarts the 5000 ms auto-hide countdown.
            startTimer();
        }

    }

    private void startTimer() {
        // Cancelling the pending task means only the last show counts; showing twice within five
        // seconds hides five seconds after the second show.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5000);
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            ((PanoramaActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the screen may have turned portrait
                    // or the bars been hidden while the task waited.
                    if (screenOrientation == 2 && isShowControl) {
                        changeControl();
                    }
                }
            });
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Until the animation ends, isShowControl still holds the old state, so a tap during
            // the animation starts the same animation again.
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

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private void initDisplay() {
        if (contact != null && contact.isPanorama()) {
            // Any previous control found by its tag is removed first, so a repeated RET_P2PDISPLAY
            // does not stack copies. The new control starts hidden and showDisplay reveals it.
            View v = layout_p2p.findViewWithTag("PanDisplayControl");
            if (v != null) {
                layout_p2p.removeView(v);
            }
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
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }
    }

    private void showDisplay() {
        if (contact != null && contact.isPanorama() && PanDisplayControl != null) {
            PanDisplayControl.show();
        }
    }

    private void DismissDisplay() {
        // Hides the display control and removes it from the container; it does nothing for
        // non-panorama contacts or when the control was never built.
        if (contact != null && contact.isPanorama() && PanDisplayControl != null && layout_p2p != null) {
            PanDisplayControl.dissMiss();
            layout_p2p.removeView(PanDisplayControl);
        }
    }

    private void changePanMode(int postion, int extra) {

        // Only extra 0 changes the mode. Positions 0, 1, 2 and 3 select modes 4, 3, 5 and 2, and
        // position 4 or any other value selects 1; extra 1 and other extras do nothing.
        if (extra != 1) {
            if (extra == 0) {
                if (postion == 0) {
                    setShowMode(4);
                } else if (postion == 1) {
                    setShowMode(3);
                } else if (postion == 2) {
                    setShowMode(5);
                } else if (postion == 3) {
                    setShowMode(2);
                } else if (postion == 4) {
                    setShowMode(1);
                } else {
                    setShowMode(1);
                }
            }
        }
    }

    private void initTimeTextView() {
        // Any previous overlay found by its tag is removed first; a new one is built only for
        // panorama contacts, so for others TimeTextView keeps its previous value.
        View time = layout_p2p.findViewWithTag("TimeTextView");
        if (time != null) {
            layout_p2p.removeView(time);
        }
        if (contact != null && contact.isPanorama()) {
            TimeTextView = new MoniterTimeTextview(context, getBlackHigh());
            TimeTextView.setTag("TimeTextView");
            layout_p2p.addView(TimeTextView);
        }
    }


    /**
     * 파노라마 모니터 하단의 컨트롤 바텀이 나타납니다 .
     *
     * @param isVisibility *
     */
    public void changePanFunctionControl(final boolean isVisibility) {
        if (contact != null && contact.isPanorama()) {
            // Built on first use with its record icon matching isRecording, and registered as
            // ll_panama's linked view. Landscape passes true, giving updateLinkedViews(1);
            // portrait passes false, giving updateLinkedViews(2).
            if (PanFunction == null) {
                PanFunction = new MonitorPanView(context, contact.subType);
                PanFunction.setTag("PanFunction");
                PanFunction.setOnMonitorPanClickListner(ItemPanClick);
                if (isRecording) {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
                } else {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
                }
                View[] ts = new View[1];
                ts[0] = PanFunction;
                ll_panama.setLinkedView(ts);
                layout_p2p.addView(PanFunction);
            }
            if (isVisibility) {
                if (ll_panama != null) {
                    ll_panama.updateLinkedViews(1);
                }
            } else {
                if (ll_panama != null) {
                    ll_panama.updateLinkedViews(2);
                }
            }
        } else {
            // Non-panorama contacts also get updateLinkedViews(2), and their display control is
            // hidden.
            if (ll_panama != null) {
                ll_panama.updateLinkedViews(2);
            }
            if (PanDisplayControl != null) {
                PanDisplayControl.setVisibility(View.GONE);
            }
        }
    }

    public void showSingleHangupDialog() {
        // Only one dialog at a time. Both the confirm button and the dismiss listener call
        // reject(), and isReject makes the second of those calls do nothing.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
            confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reject();
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    reject();
                }
            });
            confirmDialog.show();
        }
    }

    ConfirmDialog confirmDialog;

    public void showError(String message, int code) {
        // A message containing "30102005" retries with callDeviceById. Before the first frame, any
        // failure other than code 9 triggers one plain retry. Afterwards the error is shown; code
        // 0 shows the message for add type 0, an insufficient-permission text otherwise, and opens
        // the password dialog. Example: code 3 before display retries, a second code 3 is shown.
        if (message.contains("30102005")) {
            callDeviceById();
        } else if (connectSenconde || code == 9) {
            if (loadErrorView != null) {
                if (code == 0) {
                    if (contact.getAddType() == 0) {
                        loadErrorView.setError(message);
                    } else {
                        String des = getResources().getString(R.string.insufficient_permissions);
                        loadErrorView.setError(des);
                    }
                } else {
                    loadErrorView.setError(message);
                }
            }
            if (code == 0) {
                PasswordErrorUtils.getInstance().showPasswordError(context, contact, pwdlistener);
            }
        } else {
            connectSenconde = true;
            ///为防止连接失败再次连接
            callDevice();
        }
    }

    @Override
    public void onHomePressed() {
        // The session ends before the base class handles the home press.
        reject();
        super.onHomePressed();
    }

    private void reject() {
        if (!isReject) {
            isReject = true;
            // Recording stops before the final capture and the hangup, so the file is closed while
            // the stream is still up.
            if (isRecording) {
                stopMonitorReocding();
            }
            if (isMonitoring) {
                captureHeader();
            }
            P2PCore.getInstance().reject();
            this.finish();
        }
    }

    private long exitTime = 0;
    ScreenShotDialog screenShotDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back must be pressed twice within 2000 ms to leave: a second press 1500 ms after the
            // first calls reject(), one after 2500 ms only shows the hint again.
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

    @Override
    public void onDestroy() {
        // Pending password dialogs are dismissed only when the activity is being destroyed without
        // finishing.
        boolean isFinish = ((Activity) context).isFinishing();
        if (!isFinish) {
            PasswordErrorUtils.getInstance().dismissAllDialog();
        }
        // Restores the volume read in startMonitor, or raised to 1 by openVoice, whatever mute
        // state the session ended in.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }

        // Removes the 30-second white-light poll and any overlay message still waiting, so neither
        // runs after the activity is gone.
        if (whitelightHandler != null) {
            whitelightHandler.removeCallbacksAndMessages(null);
        }
        if (CopyImageHandler != null) {
            CopyImageHandler.removeCallbacksAndMessages(null);
        }
        SettingListener.setMonitorID("");
        P2PConnect.setCurrent_state(0);
        super.onDestroy();
    }

    /**
     * Shows the video timestamp on the time overlay.
     * @param pTS
     */
    @Override
    protected void onVideoPTS(final long pTS) {
        // setTime touches a view, so it is posted to the UI thread; a null overlay, as for
        // non-panorama contacts, skips the update.
        if (TimeTextView != null) {
            ((PanoramaActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimeTextView.setTime(pTS);
                }
            });
        }
    }

    /**
     * Shows the current bit rate in the title view.
     * @param bitRate
     */
    @Override
    protected void onAvBytesPerSec(int bitRate) {
        if (titleView != null) {
            titleView.setBitRate(bitRate);
        }
    }

    /**
     * 旋转屏幕的时候参数
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.verbose("onConfigurationChanged:" + screenOrientation);
        // screenOrientation is replaced only after the log line, so the log shows the previous
        // orientation.
        super.onConfigurationChanged(newConfig);
        this.screenOrientation = newConfig.orientation;
        changeUIByOrientation();
    }

    /**
     * 按屏幕方向切换界面
     */
    private void changeUIByOrientation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_control
                .getLayoutParams();
        // Portrait shows the portrait bar, full-screen button and title, and hides the landscape
        // bar, hang-up button and panorama function bar. Landscape does the opposite, and for
        // panorama contacts it swaps rl_control for the panorama function bar.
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
        rl_control.setLayoutParams(layoutParams);
    }

    /**
     * -1 until set; openDoor treats -1 and 0 as the wired lock and 1 as the wireless one, and any
     * other value does nothing.
     */
    private int lockState = -1;

    private void openDoor() {
        if (lockState == -1 || lockState == 0) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    private void wirelessLock() {
        lockPop = new LockPopWindow(context, null, Utils
                .dip2px(context, LOCKHEIGHT), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView imgButton, int index) {
                // The title uses the saved name from the preferences key "lock" plus contactId,
                // field index; without one it shows the lock string plus a number where index 0
                // shows as 1 and higher indices unchanged. Only indices 1 and 2 send a lock
                // command when confirmed.
                lockIndex = index;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                String str = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, "" + lockIndex);
                int i;
                if (lockIndex < 1) {
                    i = lockIndex + 1;
                } else {
                    i = lockIndex;
                }
                if (!TextUtils.isEmpty(str)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + str);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + i);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (lockIndex) {
                            case 1:
                                P2PCore.getInstance().controlLock(contact.getRealContactID(), contact.getPassword(), 0, 2, new int[]{(int) 0xfffffff1, 1000, (int) 0xfffffff1});
                                break;
                            case 2:
                                P2PCore.getInstance().controlLock(contact.getRealContactID(), contact.getPassword(), 0, 1, new int[]{(int) 0xfffffff1, 1000, (int) 0xfffffff1});
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void dealLongLockClick(final TextView body, final int index) {
                // Renames a lock: empty names and names over 10 characters are rejected, and an
                // accepted name is saved under the same preference key and field that
                // dealLockClick reads.
                final InputPasswordDialog cdm = new InputPasswordDialog(context);
                cdm.setType(0);
                cdm.show();
                cdm.settingDialog(getString(R.string.custom_lock_name), "", getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm), context.getString(R.string.cancel), 128);
                cdm.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
                    @Override
                    public void onCancelClick() {
                        cdm.dismiss();
                    }

                    @Override
                    public void onOkClick(String tag, String name) {
                        if (TextUtils.isEmpty(name)) {
                            T.showShort(context, R.string.not_empty);
                        } else {
                            if (name.length() > 10) {
                                T.showShort(context, getString(R.string.hint_input_error));
                            } else {
                                body.setText(name);
                                SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, "" + index, name);
                                T.showShort(context, R.string.set_wifi_success);
                                cdm.dismiss();
                            }
                        }
                    }
                });
            }
        });
        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    private void wiredLock() {
        // After confirmation two commands go out in this order: the custom command, then
        // unlockDoor.
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
        dialog.setTitle(R.string.confirm_open_door);
        dialog.setTextYes(context.getResources().getString(R.string.confirm));
        dialog.setTextNo(context.getResources().getString(R.string.cancel));
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnYesClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                P2PCore.getInstance().sendCustomCommand(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock");
                P2PCore.getInstance().unlockDoor(contact.getRealContactID(), contact.getPassword());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private LockPopWindow lockPop;
    private int lockIndex = -1;

    SwitchPopwindow switchPop;
    private List<Sensor> sensors = new ArrayList<>();
    private int SwitchPopState = 0;
    /**
     * Only control sensors react. Lamp states 1 and 3 send request type 3, and 2 and 4 send type
     * 2; the stored state is then reset to 0 and the row refreshed until the device reports back.
     */
    private SwitchPopwindow.OnSwitchListner popwindowListner = new SwitchPopwindow.OnSwitchListner() {

        @Override
        public void onSwitchClick(int postion, Sensor sensor) {
            if (sensor.isControlSensor()) {
                if (sensor.getLampState() == 1 || sensor.getLampState() == 3) {
                    getLampState((byte) 3, sensor);
                } else if (sensor.getLampState() == 2 || sensor.getLampState() == 4) {
                    getLampState((byte) 2, sensor);
                }
                sensor.setLampState((byte) 0);
                switchPop.updataswitch(postion);
            }
        }
    };

    private void showSwitchPop(List<Sensor> lists) {
        // A new pop-up is built on each open; passing SwitchPopState tells it whether the sensor
        // query has been answered (1) or not (0).
        switchPop = new SwitchPopwindow(context, Utils.dip2px(context, SwitchH), lists);
        switchPop.setOnSwitchListner(popwindowListner);
        switchPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
        switchPop.getSensored(SwitchPopState);
    }

    private void paserSensorData(byte[] data, byte cout, int usfunctionset, byte coutex, int usfunctionsetex) {
        // The payload has a 14-byte header, then cout records of 21 bytes, and from offset 14 +
        // usfunctionset a list of coutex records that are 24 bytes long, or 49 when data[3] is 1.
        // The check uses long arithmetic so large counts cannot overflow: cout 2 with
        // usfunctionset 42 and coutex 3 needs at least 128 bytes when data[3] is 0.
        byte[] sBData = new byte[21];
        int exRecordLength = data[3] == 1 ? 49 : 24;
        if (usfunctionset < 0 || 14 + cout * 21 > data.length
                || 14L + usfunctionset + (long) coutex * exRecordLength > data.length) {
            return;
        }
        for (int i = 0; i < cout; i++) {
            System.arraycopy(data, 14 + sBData.length * i, sBData, 0, sBData.length);
            Sensor sensor = new Sensor(0, sBData, sBData[0]);
        }
        // Only the first 24 bytes of a 49-byte record build the Sensor. A control sensor is added
        // only when none in the list shares its first four data bytes, so repeated replies do not
        // add duplicates.
        if (data[3] == 0) {
            byte[] bArray = new byte[24];
            for (int i = 0; i < coutex; i++) {
                System.arraycopy(data, usfunctionset + 14 + bArray.length * i, bArray, 0, bArray.length);
                Sensor sensor = new Sensor(0, bArray, bArray[0]);
                Sensor oldsensor = getSensorByData(sensor.getSensorData(), 0);
                if (sensor.isControlSensor() && oldsensor == null) {
                    sensors.add(sensor);
                }
            }
        } else if (data[3] == 1) {
            byte[] bArray = new byte[49];
            byte[] eArray = new byte[24];
            for (int i = 0; i < coutex; i++) {
                System.arraycopy(data, usfunctionset + 14 + bArray.length * i, bArray, 0, bArray.length);
                System.arraycopy(bArray, 0, eArray, 0, eArray.length);
                Sensor sensor = new Sensor(0, eArray, eArray[0]);
                Sensor oldsensor = getSensorByData(sensor.getSensorData(), 0);
                if (sensor.isControlSensor() && oldsensor == null) {
                    sensors.add(sensor);
                }
            }
        }
    }

    private void getLampState(byte type) {
        // Sends the given request type for every control sensor collected so far; nothing is sent
        // when the list is empty.
        for (Sensor sensor : sensors) {
            if (sensor.isControlSensor())
                getLampState(type, sensor);
        }
    }

    private void getLampState(byte type, Sensor sensor) {
        if (sensor.isControlSensor()) {
            FisheyeSetHandler.getInstance().sGetLampStatu(contact.getRealContactID(),
                    contact.getPassword(), type, sensor.getSensorData());
        }
    }

    /**
     * Matches on the first four bytes of data starting at position against the first four bytes of
     * each stored sensor's data, returning the first match or null; both arrays must hold at least
     * four bytes.
     */
    private Sensor getSensorByData(byte[] data, int position) {
        byte[] buf = new byte[4];
        byte[] bf = new byte[4];
        System.arraycopy(data, position, buf, 0, buf.length);
        for (Sensor sensor : sensors) {
            System.arraycopy(sensor.getSensorData(), 0, bf, 0, bf.length);
            if (Arrays.equals(bf, buf)) {
                return sensor;
            }
        }
        return null;
    }

    private int getSensorPosition(Sensor sensor) {
        // Returns -1 when the sensor is not in the list.
        return sensors.indexOf(sensor);
    }

    /**
     * lightSupport becomes 1 only when support result 3 arrives; lightState stays -1 until the
     * first state reply, which is how the support branch tells whether the item exists yet.
     */
    int lightSupport;
    int lightState = -1;

    private void showWhiteLight() {
        // The tag must be an Integer. Tag 0 passes the off drawable first and the on drawable
        // second, and any other value swaps them.
        if ((int) whitelight.getTag() == 0) {
            whitelight.buildDefualtType(R.drawable.white_light_off_hand, R.drawable.white_light_on_hand);
        } else {
            whitelight.buildDefualtType(R.drawable.white_light_on_hand, R.drawable.white_light_off_hand);
        }
    }

}
