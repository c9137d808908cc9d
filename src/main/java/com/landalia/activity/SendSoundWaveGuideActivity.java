/*
 * Runs the sound-wave step of adding a device: a two-page guide is shown, and a press of the send
 * button starts every Wi-Fi hand-off at once. These are an EMTMFSDK audio broadcast that replays
 * itself, a UDPHelper listener for the device's reply, and then either repeated ElianNative bursts
 * (connectType 0) or WifiConfigSender (connectType 3). Success comes either as a UDP message or as
 * a RET_CONFIG_NETWORK_SUCCESS broadcast. Both paths stop all senders, build a Contact and open
 * ConfigurationDeviceActivity. A 120-second countdown, a failure broadcast or an exit broadcast
 * ends the screen instead, and onDestroy shuts down whatever is still running.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.adapter.SendSoundWaveFragmentPageAdapter;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.NetworkSuccessMsg;
import com.landalia.entity.WifiInformation;
import com.landalia.fragment.SendSoundWaveGuideFrag1;
import com.landalia.fragment.SendSoundWaveGuideFrag2;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.lele.wifi.WifiConfigSender;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.lsemtmf.genersdk.tools.emtmf.EMTMFSDK;
import com.lsemtmf.genersdk.tools.emtmf.EMTMFSDKListener;
import com.mediatek.elian.ElianNative;
import com.p2p.core.api.HttpApi;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加设备-通过声波配置
 */
public class SendSoundWaveGuideActivity extends BaseActivity implements View.OnClickListener{

    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // sendWifi makes any ElianNative call.
        System.loadLibrary("elianjni");
    }

    ImageView back_btn;
    ConfirmOrCancelDialog backDialg;
    AudioManager mAudioManager;
    int mCurrentVolume;
    int mMaxVolume;
    private LinearLayout ll_dot;
    private ImageView iv_dot_one;
    private ImageView iv_dot_two;
    private ViewPager vp_container;
    private Button bt_send;
    private TextView tv_listen_fail;
    private SendSoundWaveFragmentPageAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>(); // Fragment集合
    private SendSoundWaveGuideFrag1 frag1;
    private SendSoundWaveGuideFrag2 frag2;
    private Context mContext;
    NormalDialog loadingDialog;
    private int connectType;//0: smartLink
    private String visitorUserPwd;
    private String deviceId;
    private WifiInformation wifiInformation;

    /**
     * Guards onDestroy so the receiver is unregistered only if regFilter ran, and only once.
     */
    boolean isRegFilter = false;
    /**
     * Shared by the page listener and the 5-second auto-advance: once page 2 has been reached by
     * either route, the delayed switch does nothing.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setKeepScreenOn(getWindow());
        setContentView(R.layout.activity_send_sound_wave_guide);
        mContext = this;

        // Defaults to 3 when the extra is missing; sendSound treats 0 as the ElianNative timer
        // path and 3 as the WifiConfigSender path.
        connectType = getIntent().getIntExtra("connectType", 3);
        visitorUserPwd = getIntent().getStringExtra("visitorUserPwd");
        wifiInformation = (WifiInformation) getIntent().getSerializableExtra("WifiInformation");
        // When empty, replies from any device are accepted; when set, success messages for other
        // device ids are ignored by both the receiver and the UDP callback.
        deviceId = getIntent().getStringExtra("deviceId");

        initComponent();
        regFilter();
        // The helper must exist before listen() attaches its callback, but listening only starts
        // when sendSound calls StartListen.
        mHelper = new UDPHelper(MyApp.app, 9988);
        listen();
        WifiConfigSender.getInstance(MyApp.app).init();
    }

    public void initComponent() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        iv_dot_one = (ImageView) findViewById(R.id.iv_dot_one);
        iv_dot_two = (ImageView) findViewById(R.id.iv_dot_two);
        bt_send = (Button) findViewById(R.id.bt_send);
        tv_listen_fail = (TextView) findViewById(R.id.tv_listen_fail);
        ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
        tv_listen_fail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        back_btn.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        tv_listen_fail.setOnClickListener(this);

        vp_container = (ViewPager) findViewById(R.id.vp_container);
        //初始化Fragment
        frag1 = new SendSoundWaveGuideFrag1();
        frag2 = new SendSoundWaveGuideFrag2();
        fragments.add(frag1);
        fragments.add(frag2);
        adapter = new SendSoundWaveFragmentPageAdapter(getSupportFragmentManager(), fragments);
        vp_container.setAdapter(adapter);
        // Keeps the dots and the send button in step with the visible page; the button exists only
        // on page 2, so sending can't start from the first guide page.
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    iv_dot_one.setImageResource(R.drawable.bg_blue_dot);
                    iv_dot_two.setImageResource(R.drawable.bg_gray_dot);
                    bt_send.setVisibility(View.INVISIBLE);
                    if (frag1 != null) {
                        // Returning to page 1 restarts its animation each time.
                        frag1.startAnimation();
                    }
                }else{
                    // Clearing the flag here stops the delayed auto-advance from moving the pager
                    // again after the user has swiped.
                    isFirst = false;
                    iv_dot_one.setImageResource(R.drawable.bg_gray_dot);
                    iv_dot_two.setImageResource(R.drawable.bg_blue_dot);
                    bt_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After 5 seconds, moves to page 2 by itself if the user hasn't already got there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    vp_container.setCurrentItem(1);
                    isFirst = false;
                }
            }
        }, 5000);

    }

    /**
     * The receiver stays registered from onCreate until onDestroy, so it also catches the
     * EXIT_ADD_DEVICE broadcast this activity sends itself.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.liveeye.EXIT_ADD_DEVICE");
        filter.addAction("com.liveeye.RET_CONFIG_NETWORK_SUCCESS");
        registerReceiver(statusReceiver, filter);
        isRegFilter = true;
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_FAILED")){
                finish();
            }else if (intent.getAction().equals("com.liveeye.EXIT_ADD_DEVICE")){
                finish();
            }else if (intent.getAction().equals("com.liveeye.RET_CONFIG_NETWORK_SUCCESS")){
                NetworkSuccessMsg networkSuccessMsg = (NetworkSuccessMsg) intent.getSerializableExtra("NetworkSuccessMsg");
                // Messages with no device id are ignored and sending goes on.
                if(networkSuccessMsg == null || Utils.isEmpty(networkSuccessMsg.getDeviceId())){
                    return;
                }
                // For example, with deviceId "A" a message for "B" is dropped, while with an empty
                // deviceId it is accepted.
                if(!TextUtils.isEmpty(deviceId) && !deviceId.equals(networkSuccessMsg.getDeviceId())){
                    return;
                }
                // An already-bound device only ends the flow when it matches the expected
                // deviceId; with an empty deviceId a bound message is ignored.
                if(networkSuccessMsg.isBind()){
                    if(!TextUtils.isEmpty(deviceId) && deviceId.equals(networkSuccessMsg.getDeviceId())){
                        T.showShort(mContext, R.string.has_bound);
                        finish();
                    }
                }else{
                    Contact contact = new Contact();
                    contact.contactId = networkSuccessMsg.getDeviceId();
                    contact.contactName = networkSuccessMsg.getDeviceId();
                    contact.activeUser = NpcCommon.mThreeNum;
                    contact.contactType = networkSuccessMsg.getDeviceType();
                    contact.subType=networkSuccessMsg.getSubType();
                    // Every sender and the UDP listener are stopped before the screen moves on, so
                    // no further audio or packets go out.
                    EMTMFSDK.getInstance(mContext).stopSend();
                    WifiConfigSender.getInstance(MyApp.app).stop();
                    mHelper.StopListen();
                    EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);

                    Intent intentSuccess = new Intent();
                    intentSuccess.setAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
                    sendBroadcast(intentSuccess);

                    // Removes the matching AP entry from FList and records the start time under a
                    // "GW_AP_" key built from the device id.
                    FList.getInstance().deleteApDevice(contact.contactId);

                    Long startTime = System.currentTimeMillis();
                    SharedPreferencesManager.getInstance().putApNameAndStartTime(mContext, "GW_AP_"+contact.contactId, startTime);

                    Intent intent1 = new Intent(mContext, ConfigurationDeviceActivity.class);
                    intent1.putExtra("contact", contact);
                    // A password must be created unless initPwd is non-empty and not "0": "0" or
                    // empty gives true, and any other value gives false.
                    if(!Utils.isEmpty(networkSuccessMsg.getInitPwd()) && !"0".equals(networkSuccessMsg.getInitPwd())){
                        intent1.putExtra("isCreatePassword", false);
                    }else{
                        intent1.putExtra("isCreatePassword", true);
                    }
                    // No IP is known on this path, unlike the UDP path, which passes the reply's
                    // address.
                    intent1.putExtra("ipAddress", "");
                    intent1.putExtra("visitorUserPwd", visitorUserPwd);
                    intent1.putExtra("initPwd", networkSuccessMsg.getInitPwd());
                    startActivity(intent1);
                    finish();
                }
            }
        }
    };

    @Override
    public int getActivityInfo_2() {
        return 122;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen directly; the send button starts sending and also uploads the
        // network details.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_send:
                //发送声音
                sendSound();
                cacheNetwork();
                break;
            case R.id.tv_listen_fail:
                // "Retry" restarts the flow on the SmartLink configuration screen with the same
                // parameters, while "Continue to wait" only closes the dialog and leaves sending
                // running.
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(mContext);
                dialog.setTitle(mContext.getResources().getString(R.string.connect_wifi_fail));
                dialog.setTextYes(getResources().getString(R.string.retry));
                dialog.setTextNo(getResources().getString(R.string.continue_to_wait));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // This broadcast also reaches this activity's own receiver, which calls
                        // finish as well.
                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.EXIT_ADD_DEVICE");
                        sendBroadcast(intent);
                        EMTMFSDK.getInstance(mContext).stopSend();
                        Intent intent1 = new Intent(mContext, SmartLinkConfigWifiActivity.class);
                        intent1.putExtra("connectType", connectType);
                        intent1.putExtra("visitorUserPwd", visitorUserPwd);
                        intent1.putExtra("deviceId", deviceId);
                        startActivity(intent1);
                        finish();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    //发送声波
    private void sendSound() {
        // The audio manager is fetched lazily and reused on later sends.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Only warns when the music stream volume is below 10 and still sends.
        if(mCurrentVolume < 10){
            T.showShort(mContext, R.string.tone_voice);
        }

        if (frag2 != null) {
            frag2.startAnimation();
        }
        // Consuming every touch locks the pager on page 2 while sending.
        vp_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Shows the starting count (120s), and the runnable then lowers it every second; the
        // button is disabled so a second press can't start a second round.
        bt_send.setText(count + "s");
        ll_dot.setVisibility(View.INVISIBLE);
        tv_listen_fail.setVisibility(View.VISIBLE);
        bt_send.setEnabled(false);
        if (frag2 != null) {
            frag2.setSendSoundWaveUI();
        }
        // 120秒倒计时
        handler.postDelayed(runnable, 1000);
        // Starts the UDP listener set up in listen(), so replies from the device are handled from
        // here on.
        mHelper.StartListen();

        //发送wifi
        startSendSoundWave();

        // Other connectType values send only by sound wave and UDP listening.
        if(connectType == 0){
            //smartLink 每30秒发一次包，每次发20秒，发包超过次数后停止定时器
            excuteTimer();
        }else if(connectType == 3){
            WifiConfigSender.getInstance(MyApp.app).send(wifiInformation.getWifiName(),wifiInformation.getWifiPwd(), wifiInformation.getMac());
        }
    }

    // 定时器
    private Timer mTimer;
    /**
     * Starts true so onDestroy skips cancelling a timer that never ran.
     */
    private boolean isTimerCancel = true;
    /**
     * Read on the timer thread and incremented on the main thread by message 0.
     */
    private int time;     //发包次数
    /**
     * Runs the task 0.5 s after start and then every 30 s. Trace: ticks at 0.5, 30.5, 60.5 and
     * 90.5 s see time 0 to 3 and send bursts 1 to 4, and the tick at 120.5 s sees time 4 and
     * cancels the timer.
     */
    private void excuteTimer(){
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // The task only posts messages; sending and cancelling run on sendWifiHandler's
                // thread.
                if(time <= 3){
                    sendWifiHandler.sendEmptyMessage(0);
                }else{
                    sendWifiHandler.sendEmptyMessage(1);
                }
            }
        };
        mTimer.schedule(mTimerTask, 500, 30000);  //0.5秒后 每30秒
        isTimerCancel = false;
    }

    /**
     * A cancelled Timer can't be rescheduled, so each excuteTimer call makes a new one.
     */
    private void cancleTimer(){
        if(mTimer != null){
            mTimer.cancel();
            isTimerCancel = true;
        }
    }

    //发送 smartLink
    private ElianNative elain;
    /**
     * True whenever no ElianNative burst is running; onDestroy reads it to decide whether to stop
     * one.
     */
    private boolean isSendWifiStop = true;
    /**
     * Creates and initializes the native sender once, then starts one burst with the SSID,
     * password and encryption type narrowed to a byte.
     */
    private void sendWifi(){
        if ( elain == null )
        {
            elain = new ElianNative();
            elain.InitSmartConnection( null, 1, 1 );
        }
        if ( elain != null && wifiInformation != null)
        {
            elain.StartSmartConnection(wifiInformation.getWifiName(), wifiInformation.getWifiPwd(), "", (byte)wifiInformation.getEncryptType() );
            isSendWifiStop = false;
        }
        // Each burst is stopped 20 s after it starts, so with 30-second ticks there are 10 s of
        // silence between bursts.
        sendWifiHandler.postDelayed(stopRunnable,20000);  //20秒后停止发送
    }
    //20秒后停止发送
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // The stop is done through message 2 on sendWifiHandler.
            sendWifiHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Does nothing if no ElianNative instance was ever created.
     */
    private void stopSendWifi(){
        if(elain != null){
            elain.StopSmartConnection();
            isSendWifiStop = true;
        }
    }

    /**
     * Gives the wall-clock time for the burst log lines.
     */
    private String getTime(){
        SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss");
        Date date = new Date();
        String timeStr = format.format(date);
        return timeStr;
    }

    /**
     * Message 0 starts a burst, 1 cancels the timer and 2 ends the current burst.
     */
    private Handler sendWifiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 0:
                    // The count is raised before sending, so the first burst logs as 1.
                    time++;
                    sendWifi();
                    Log.i("dxsnewTimer", "第"+ time+"次发包时间:"+ getTime());
                    break;
                case 1:
                    // Only the timer is cancelled; a burst already running still ends through its
                    // own 20-second stop.
                    cancleTimer();
                    Log.i("dxsnewTimer", "第"+ time+"次停止计时器时间:"+ getTime());
                    break;
                case 2:
                    stopSendWifi();
                    Log.i("dxsnewTimer", "第"+ time+"次停止发包时间:"+ getTime());
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Counts down from 120 s; the screen times out when it reaches 0.
     */
    private int count = 120;
    private Handler handler = new Handler();
    /**
     * Re-posts itself every second while count stays above 0, so the failure branch runs about 120
     * s after the send button is pressed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;
            bt_send.setText(count + "s");
            if (count > 0) {
                handler.postDelayed(this, 1000);
            } else {
                T.showShort(mContext, R.string.set_wifi_failed);
                // Stops the audio, sends the failure broadcast (which this activity's receiver
                // also handles with finish) and closes the screen.
                EMTMFSDK.getInstance(mContext).stopSend();
                EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);
                Intent intent = new Intent();
                intent.setAction("com.liveeye.RADAR_SET_WIFI_FAILED");
                sendBroadcast(intent);
                finish();
            }
        }
    };

    /**
     * Releases everything that sending may have started, since the activity can end by success,
     * timeout, exit broadcast or back button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRegFilter){
            unregisterReceiver(statusReceiver);
            isRegFilter = false;
        }
        // An ElianNative burst may still be running if the screen closes inside its 20-second
        // window.
        if(!isSendWifiStop){
            stopSendWifi();
        }
        if(!isTimerCancel){
            cancleTimer();
        }
        WifiConfigSender.getInstance(MyApp.app).release();
        // Set before stopping the audio so a late end-of-play callback doesn't start playback
        // again.
        isExit = true;
        // Removes the countdown so it can't send a failure broadcast after the screen has gone.
        handler.removeCallbacks(runnable);
        EMTMFSDK.getInstance(mContext).stopSend();
        mHelper.StopListen();
    }



    /**
     * Message codes passed from the EMTMFSDK listener to EMTMFSDKHandler.
     */
    public final int EMTMFSDK_SET_SUCCESS = 0;
    public final int EMTMFSDK_END = 1;
    /**
     * The SDK callbacks only post messages, so resending happens on EMTMFSDKHandler's thread.
     */
    EMTMFSDKListener listener = new EMTMFSDKListener() {
        public void didSDKErrcode() {

        }

        @Override
        public void didSetWifiResult(int what, String arg) {
            // A result of 1 posts SET_SUCCESS, which the handler currently ignores.
            if (what == 1) {
                EMTMFSDKHandler.sendEmptyMessage(EMTMFSDK_SET_SUCCESS);
            }
        }

        @Override
        public void didEndOfPlay() {
            EMTMFSDKHandler.sendEmptyMessage(EMTMFSDK_END);
        }

    };
    /**
     * Set by the UDP success path and by onDestroy; while false, each finished playback is
     * replayed.
     */
    private boolean isExit = false;
    Handler EMTMFSDKHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EMTMFSDK_SET_SUCCESS:

                    break;
                case EMTMFSDK_END:
                    // Replays the same SSID and password each time playback ends, so the sound
                    // keeps repeating until the screen exits or the countdown runs out.
                    if (!isExit) {
                        // 发射结束，重新发送
                        EMTMFSDK.getInstance(mContext).sendWifiSet(mContext, wifiInformation.getWifiName(), wifiInformation.getWifiPwd());
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * The listener must be set before the first sendWifiSet so end-of-play callbacks reach
     * EMTMFSDKHandler.
     */
    private void startSendSoundWave() {
        EMTMFSDK.getInstance(mContext).setListener(listener);
        EMTMFSDK.getInstance(mContext).sendWifiSet(mContext, wifiInformation.getWifiName(), wifiInformation.getWifiPwd());
    }

    //指令传输
    private UDPHelper mHelper;

    /**
     * The callback Handler gets replies from the UDPHelper; message 2 carries the device's details
     * in its Bundle and message 1 is only logged.
     */
    void listen() {
        mHelper.setCallBack(new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 2:
                        Bundle bundle = msg.getData();
                        final String contactId = bundle.getString("contactId");
                        // The same device filter as the broadcast receiver: a reply from another
                        // device is dropped when a deviceId is set.
                        if(!TextUtils.isEmpty(deviceId) && !deviceId.equals(contactId)){
                            return;
                        }
                        final String frag = bundle.getString("frag");
                        final String ipFlag = bundle.getString("ipFlag");
                        final String ip = bundle.getString("ip");
                        final int type = bundle.getInt("type", 0);
                        final int subType = bundle.getInt("subType", 0);
                        final int customId = bundle.getInt("customId");
                        final String initPwd = bundle.getString("initPwd");
                        final String mac = bundle.getString("mac");

                        final Contact contact = new Contact();
                        contact.contactId = contactId;
                        contact.contactName = contactId;
                        contact.activeUser = NpcCommon.mThreeNum;
                        contact.contactType = type;
                        contact.subType=subType;
                        contact.setCustomId(customId);
                        contact.setMac(mac);
                        // If the IP string can't be resolved, the address is left unset and the
                        // flow still goes on.
                        try {
                            contact.ipadressAddress = InetAddress.getByName(ip);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        // Unlike the receiver path, this path sets isExit so a pending end-of-play
                        // can't restart the sound.
                        isExit = true;
                        EMTMFSDK.getInstance(mContext).stopSend();
                        WifiConfigSender.getInstance(MyApp.app).stop();
                        mHelper.StopListen();
                        EMTMFSDK.getInstance(mContext).exitEMTFSDK(mContext);
                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
                        sendBroadcast(intent);

                        // Same bookkeeping as the broadcast path: remove the AP entry and store
                        // the "GW_AP_" start time.
                        FList.getInstance().deleteApDevice(contact.contactId);

                        Long startTime = System.currentTimeMillis();
                        SharedPreferencesManager.getInstance().putApNameAndStartTime(mContext, "GW_AP_"+contact.contactId, startTime);

                        Intent intent1 = new Intent(mContext, ConfigurationDeviceActivity.class);
                        intent1.putExtra("contact", contact);
                        // A frag of "0" means the device needs a password created, and any other
                        // number means it doesn't.
                        if (Integer.parseInt(frag) == 0) {
                            intent1.putExtra("isCreatePassword", true);
                        } else {
                            intent1.putExtra("isCreatePassword", false);
                        }
                        // The reply's IP address goes to the next screen, which the broadcast path
                        // leaves empty.
                        intent1.putExtra("ipAddress", ip);
                        intent1.putExtra("visitorUserPwd", visitorUserPwd);
                        intent1.putExtra("initPwd", initPwd);
                        startActivity(intent1);
                        finish();
                        break;
                    case 1:
                        Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                        break;
                }
            }

            ;
        });
    }

    /**
     * Uploads the device id with the SSID and password joined by "+", for example "Home+secret";
     * nothing is sent when wifiInformation is null.
     */
    private void cacheNetwork() {
        if (wifiInformation != null) {
            HttpApi.getInstance().cacheNetwork2(deviceId, wifiInformation.getWifiName()+"+"+wifiInformation.getWifiPwd(), new SubscriberListener<HttpResult>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNext(HttpResult httpResult) {
                }

                @Override
                public void onError(String message, Throwable e) {
                }

            });
        }
    }


    /**
     * Opens a new loading dialog only if none is showing, and shows the other_was_checking message
     * if it times out after 15 s.
     */
    private void showLoadDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new NormalDialog(mContext);
            loadingDialog.showLoadingDialog();
            loadingDialog.setTimeOut(15 * 1000);
            loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(mContext,R.string.other_was_checking);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key, so the screen can only be left through the back button,
        // success, failure or the retry dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks whether to give up adding the device: Exit broadcasts EXIT_ADD_DEVICE and closes the
     * screen, and the other choice only closes the dialog; a dialog already showing is reused.
     */
    private void back(){
        if(backDialg == null || !backDialg.isShowing()){
            backDialg = new ConfirmOrCancelDialog(mContext, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
            backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
            backDialg.setTextYes(getResources().getString(R.string.exit));
            backDialg.setTextNo(getResources().getString(R.string.continue_to_wait));
            backDialg.setOnYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.liveeye.EXIT_ADD_DEVICE");
                    sendBroadcast(intent);
                    finish();
                }
            });
            backDialg.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialg.dismiss();
                }
            });
            backDialg.show();
        }
    }
}
