/*
 * A portrait control strip for a live monitor screen, with talk, screenshot and local recording
 * buttons that forward to the hosting ApMonitorActivity and to P2PCore. initUI wires the talk
 * button from static ApMonitorActivity state, choosing either hold-to-talk touch handling or a
 * click toggle. A receiver registered in onCreateView rewires that button when a new-monitor
 * broadcast arrives, and onDestroy unregisters it. Recording state lives in isRecord and pathName;
 * record() flips it, and the activity can also set it through setIvRecordImg and setFileName so
 * both sides stay in step.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landalia.activity.ApMonitorActivity;
import com.landalia.data.Contact;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PCore;
import com.p2p.core.analytics.EventReporter;

public class MonitorOneFragment extends Fragment implements OnClickListener {
    private View view;
    private Context mContext;
    ImageView iv_speak, iv_screenshot, iv_record;
    /**
     * Tracks whether br is registered, so onDestroy unregisters it at most once; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    boolean isRegFilter = false;
    /**
     * Set true on a new-monitor broadcast and false on a not-supported broadcast.
     */
    boolean isSupport = true;
    boolean isRecord = false;
    /**
     * File of the current or last recording; after a successful stop it is handed to the gallery.
     */
    String pathName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_monitor_one, container, false);
        // The activity context must be set before initUI and regFilter, which use it for listeners
        // and receiver registration.
        mContext = getActivity();
        initUI(view);
        regFilter();
        return view;
    }

    public void initUI(View v) {
        iv_speak = (ImageView) v.findViewById(R.id.iv_speak);
        iv_screenshot = (ImageView) v.findViewById(R.id.iv_screenshot);
        iv_record = (ImageView) v.findViewById(R.id.iv_record);

        iv_screenshot.setOnClickListener(this);
        iv_record.setOnClickListener(this);

        // Three cases: a contact type other than 5 without door opening gets hold-to-talk; type 5
        // without door opening gets a click toggle; any door-opening device gets a click toggle
        // and starts with the pressed image. Example: contactType 3 with isSurpportOpenDoor false
        // takes the touch listener.
        if (ApMonitorActivity.mContact.contactType != 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnTouchListener(speakListener);
        } else if (ApMonitorActivity.mContact.contactType == 5 && !ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
        } else if (ApMonitorActivity.isSurpportOpenDoor) {
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.NEW_MONITOR");
        filter.addAction("com.liveeye.RET_DEVICE_NOT_SUPPORT");
        // Registered on the activity context, so it stays live until onDestroy unregisters it.
        mContext.registerReceiver(br, filter);
        isRegFilter = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record:
                record();
                ((ApMonitorActivity) getActivity()).setIvRecordbackground(isRecord);
                break;
            case R.id.iv_speak:
                if (mContext instanceof BaseMonitorActivity) {
                    // The toggle direction comes from the activity's static isSpeak, not from
                    // state kept here.
                    if (!ApMonitorActivity.isSpeak) {
                        ((ApMonitorActivity) mContext).speak();
                        setSendVoidSpeak();
                    } else {
                        ((ApMonitorActivity) mContext).noSpeak();
                        setSendVoidNoSpeak();
                    }
                }
                break;
            case R.id.iv_screenshot:
                if (mContext instanceof BaseMonitorActivity) {
                    EventReporter.reportEvent(mContext, "screenShot", "Screenshots vertical screen");
                    ((ApMonitorActivity) mContext).ScreenShot(-1);
                }
                break;
        }
    }

    OnTouchListener speakListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for down, move, up and cancel claims the gesture so the rest of the
            // same touch keeps arriving; any other action returns false.
            boolean handle = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 手指接触屏幕
                    if (mContext instanceof BaseMonitorActivity) {
                        ((ApMonitorActivity) mContext).speak();
                    }
                    iv_speak.setImageResource(R.drawable.portrait_speak_p);
                    handle = true;
                    break;
                case MotionEvent.ACTION_MOVE:// 手指滑过屏幕
                    handle = true;
                    break;
                // Cancel falls through to the up case, so talking also stops when the gesture is
                // interrupted.
                case MotionEvent.ACTION_CANCEL:// 非正常取消动作
                case MotionEvent.ACTION_UP:// 手指离开屏幕
                    if (mContext instanceof BaseMonitorActivity) {
                        ((ApMonitorActivity) mContext).noSpeak();
                    }
                    iv_speak.setImageResource(R.drawable.portrait_speak);
                    handle = true;
                    break;

            }
            return handle;
        }
    };

    BroadcastReceiver br = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.NEW_MONITOR")) {
                int deviceType = intent.getIntExtra("deviceType", -1);
                // The extra key is read exactly as the sender spells it; a missing extra means no
                // door opening.
                boolean isOpenDoor = intent.getBooleanExtra("isOpenDor", false);
                // Resets to the idle image first; initSpeark sets it pressed again only for
                // door-opening devices.
                setSendVoidNoSpeak();
                initSpeark(deviceType, isOpenDoor);
                isSupport = true;
            } else if (intent.getAction().equals("com.liveeye.RET_DEVICE_NOT_SUPPORT")) {
                isSupport = false;
            }
        }
    };

    private void startMoniterRecoding(Contact contact) {
        EventReporter.reportEvent(mContext, "videoToLocal", "Video to the local");
        try {
            // On failure the recording is not started.
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
        } catch (NoSuchFieldException e) {
            // Both failures show the same message and return before P2PCore is asked to record.
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }
        // isRecord, the button image and the activity's file name change only when recording
        // actually started.
        if (P2PCore.getInstance().startRecord(pathName)) {
            isRecord = true;
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
            T.showLong(mContext, R.string.recoder_start);
            ((ApMonitorActivity) getActivity()).setFileName(pathName);
        } else {
            T.showLong(mContext, "30403002");
        }
    }

    private void stopMoniterReocding() {
        // Cleared before the stop result is known, so even a failed stop leaves the fragment idle;
        // the image is reset after either branch.
        isRecord = false;
        // A result of 0 is treated as failure; any other value counts as success and saves
        // pathName to the gallery.
        if (P2PCore.getInstance().stopRecord() == 0) {
            T.showLong(mContext, R.string.recoder_error);
        } else {
            T.showLong(mContext, R.string.recoder_stop);
            Utils.saveImgToGallery(pathName, 1);
        }
        iv_record.setImageResource(R.drawable.bg_button_localrecode);
    }

    public void record() {
        // Ignored while the activity blocks clicks or when the tap follows too quickly after the
        // last one.
        if (ApMonitorActivity.userCanClick && !Utils.isFastDoubleClick()) {
            if (isRecord) {
                stopMoniterReocding();
            } else {
                startMoniterRecoding(ApMonitorActivity.mContact);
            }
        }
    }

    /**
     * Updates only local state and the image; P2PCore is not called.
     */
    public void setIvRecordImg(boolean isRecord) {
        this.isRecord = isRecord;
        if (isRecord) {
            iv_record.setImageResource(R.drawable.bg_button_localrecode_on);
        } else {
            iv_record.setImageResource(R.drawable.bg_button_localrecode);
        }
    }

    public void initSpeark(int deviceType, boolean isOpenDoor) {
        // Same three cases as initUI, but the touch listener is cleared first, because a touch
        // listener that consumes the down event would keep the new click listener from firing.
        if (deviceType != 5 && !isOpenDoor) {
            iv_speak.setOnTouchListener(speakListener);
        } else if (deviceType == 5 && !isOpenDoor) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
        } else if (isOpenDoor) {
            iv_speak.setOnTouchListener(null);
            iv_speak.setOnClickListener(this);
            setSendVoidSpeak();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        changeUI();
    }

    private void changeUI() {
        if (iv_speak != null && iv_screenshot != null) {
            int speakWidth = (int) (iv_speak.getMeasuredWidth() * 0.564);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by isRegFilter so the receiver is unregistered only while registered.
        if (isRegFilter) {
            mContext.unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    /**
     * Changes the image only; talking in the activity is not started here.
     */
    public void setSendVoidSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak_p);
    }

    /**
     * Changes the image only; talking in the activity is not stopped here.
     */
    public void setSendVoidNoSpeak() {
        iv_speak.setImageResource(R.drawable.portrait_speak);
    }

    /**
     * Lets the activity supply the file name that a later stop saves to the gallery.
     */
    public void setFileName(String path) {
        pathName = path;
    }
}
