/*
 * Reads the contact from the Intent, shows MonitorOneFragment, registers for the call broadcasts
 * and places a P2P call. The receiver then drives the call. Accept opens audio and starts playing,
 * and ready starts playback and StartGetBitRate. Display marks the view live and announces it, and
 * reject shows the error and closes. The static fields are public and outlive the activity.
 * Leaving unregisters, stops any recording and rejects the call.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.fragment.MonitorOneFragment;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.liveeye.R;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PCore;

import java.io.IOException;

/**
 * Live view of a camera reached on its own hotspot, with the portrait controls of
 * MonitorOneFragment: talk, snapshot and recording.
 */
public class ApMonitorActivity extends BaseMonitorActivity implements View.OnClickListener {
    /**
     * Reset only in onCreate, so these statics describe the last monitor opened.
     */
    public static Contact mContact;
    public static boolean isSurpportOpenDoor;
    public static boolean isSpeak;
    public static boolean userCanClick;
    private TextView tx_state;
    private String fileName;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The only other registered action is P2P_REJECT, so the default branch shows its
            // error text and closes.
            switch (intent.getAction()) {
                case "com.liveeye.P2P_ACCEPT":
                    // Audio is opened only once the device has accepted.
                    P2PCore.getInstance().openAudioAndStartPlaying(1);
                    break;
                case "com.liveeye.P2P_READY":
                    pView.startPlayback();
                    StartGetBitRate();
                    break;
                case "com.liveeye.RET_P2PDISPLAY":
                    // userCanClick turns true only once the picture is displayed; onCreate starts
                    // it false.
                    userCanClick = true;
                    tx_state.setText(R.string.monitoring);
                    Intent monitor = new Intent("com.liveeye.NEW_MONITOR");
                    // The announcement carries the device type and the open-door flag as they
                    // stand when the picture appears.
                    monitor.putExtra("deviceType", mContact.contactType);
                    monitor.putExtra("isOpenDor", isSurpportOpenDoor);
                    sendBroadcast(monitor);
                    break;
                default:
                    T.showShort(ApMonitorActivity.this, intent.getStringExtra("error"));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact extra is required; everything below reads its fields.
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        // The shared flags are cleared so a previous monitor's state does not carry over.
        isSpeak = false;
        userCanClick = false;
        setContentView(R.layout.activity_ap_monitor);
        tx_state = (TextView) findViewById(R.id.tx_state);
        ((TextView) findViewById(R.id.tx_title)).setText(mContact.contactName);
        findViewById(R.id.back_btn).setOnClickListener(this);
        initP2PView(mContact.contactType, 1, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, new MonitorOneFragment()).commit();
        IntentFilter filter = new IntentFilter("com.liveeye.P2P_ACCEPT");
        filter.addAction("com.liveeye.P2P_READY");
        filter.addAction("com.liveeye.P2P_REJECT");
        filter.addAction("com.liveeye.RET_P2PDISPLAY");
        // The receiver is registered before call, so an accept or reject that arrives quickly is
        // not missed.
        registerReceiver(receiver, filter);
        P2PCore.getInstance().call(NpcCommon.mThreeNum, mContact.getPassword(), true, 1, mContact.getIpContactId(),
                mContact.getIpMark(), "", 1, mContact.contactId, mContact.subType, mContact.videow, mContact.videoh,
                mContact.fishPos);
    }

    @Override
    public void onClick(View v) {
        // Back is the only view given this listener here, so any click closes.
        finish();
    }

    private void setMute(boolean mute) {
        try {
            // A failure shows operator_error; isSpeak has already changed by then, so it reflects
            // the request, not the outcome.
            MediaPlayer.getInstance()._SetMute(mute);
        } catch (IOException e) {
            T.showShort(this, R.string.operator_error);
        }
    }

    public void speak() {
        isSpeak = true;
        setMute(false);
    }

    public void noSpeak() {
        isSpeak = false;
        setMute(true);
    }

    public void ScreenShot(int index) {
        // The result comes back in onCaptureScreenResult, which only shows a success or failure
        // message.
        captureScreen(index);
    }

    public void setIvRecordbackground(boolean isRecording) {
        // The state line is also the recording indicator, switching between recording and
        // monitoring.
        tx_state.setText(isRecording ? R.string.recording : R.string.monitoring);
    }

    public void setFileName(String recordPath) {
        // A non-null fileName is how onDestroy knows a recording was started.
        fileName = recordPath;
    }

    @Override
    protected void onCaptureScreenResult(boolean success, int position) {
        T.showShort(this, success ? R.string.capture_success : R.string.capture_failed);
    }

    @Override
    public void onPreCapture(int width, int height) {
    }

    @Override
    protected void onVideoPTS(long videoPTS) {
    }

    @Override
    protected void onAvBytesPerSec(int bytesPerSec) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first means no broadcast reaches a screen being torn down; then any
        // started recording is stopped and the call ended.
        unregisterReceiver(receiver);
        if (fileName != null) {
            P2PCore.getInstance().stopRecord();
        }
        P2PCore.getInstance().reject();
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

    public int getActivityInfo_2() {
        return 133;
    }
}
