/*
 * Hosts two child fragments, a cloud alarm list and a local keyboard message list, in one
 * container and swaps between them with a switch. onCreateView binds the views, then initData adds
 * or reuses both children, then changeFragment(true) shows the cloud child first. Both children
 * share one OnClearMessageListener to say whether the clear button should be visible. A click on
 * that button goes to whichever child the switch currently selects.
 */
package com.landalia.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hdl.log.AppLogger;
import com.landalia.fragment.BaseFragment;
import com.landalia.fragment.message.cloud.CloudMsgFrag;
import com.landalia.fragment.message.local.KeyboardFrag;
import com.landalia.listener.OnClearMessageListener;
import com.landalia.utils.VasSPUtils;
import com.landalia.widget.SwitchButton;
import com.liveeye.R;

public class MessageFrag extends BaseFragment {

    private SwitchButton sbtnMsg;
    private ImageView ivClearBtn;


    /**
     * Tags let initData find children that the child fragment manager recreated on restore, so
     * duplicates are not added.
     */
    private static final String TAG_KEYBOARD = "keyboardFrag";
    private static final String TAG_CLOUD = "cloudMsgFrag";

    /**
     * Fresh instances are created with the parent but are replaced in initData by restored ones
     * when those exist, so after initData these fields point at the fragments actually in the
     * container.
     */
    private KeyboardFrag keyboardFrag = new KeyboardFrag();
    private CloudMsgFrag cloudMsgFrag = new CloudMsgFrag();

    /**
     * Shared by both children; the visibility checks skip a redundant setVisibility when the
     * button is already in the requested state.
     */
    private OnClearMessageListener onClearMessageListener = new OnClearMessageListener() {
        @Override
        public void onShowClearBtn() {
            if (ivClearBtn.getVisibility() != View.VISIBLE)
                ivClearBtn.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideClearBtn() {
            if (ivClearBtn.getVisibility() != View.GONE)
                ivClearBtn.setVisibility(View.GONE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        initView(view);
        AppLogger.debug("创建了");
        // initData runs before changeFragment so both children are queued for adding before the
        // transaction that hides one of them; commits are applied in order, so the add happens
        // first.
        initData();
        changeFragment(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // Uses the child manager so the message fragments are attached to, and restored with, this
        // fragment rather than the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Children already restored by the child fragment manager are used instead of new instances.
        CloudMsgFrag restoredCloud = (CloudMsgFrag) fragmentManager.findFragmentByTag(TAG_CLOUD);
        if (restoredCloud != null)
            cloudMsgFrag = restoredCloud;
        KeyboardFrag restoredKeyboard = (KeyboardFrag) fragmentManager.findFragmentByTag(TAG_KEYBOARD);
        if (restoredKeyboard != null)
            keyboardFrag = restoredKeyboard;

        // Only fragments not yet attached are added, so a restored child is not added a second
        // time to fl_container.
        if (!cloudMsgFrag.isAdded())
            transaction.add(R.id.fl_container, cloudMsgFrag, TAG_CLOUD);
        if (!keyboardFrag.isAdded())
            transaction.add(R.id.fl_container, keyboardFrag, TAG_KEYBOARD);
        transaction.commit();
        // Listeners are set on every call because a restored child is a new instance whose
        // listener field starts empty.
        keyboardFrag.setOnClearMessageListener(onClearMessageListener);
        cloudMsgFrag.setOnClearMessageListener(onClearMessageListener);
    }

    private void initView(View view) {
        sbtnMsg = (SwitchButton) view.findViewById(R.id.sbtn_msg_local_cloud);
        sbtnMsg.setText(getString(R.string.vas_message_cloud), getString(R.string.vas_message_local));
        ivClearBtn = (ImageView) view.findViewById(R.id.clear);

        // Checked means cloud: the switch swaps the visible child and asks that child to
        // re-evaluate its data, so the shared clear button reflects the list now on screen.
        sbtnMsg.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                changeFragment(isChecked);
                changeClearBtn(isChecked);
            }
        });

        ivClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same switch state picks which child's clear-all prompt runs.
                if (sbtnMsg.isChcked()) {
                    cloudMsgFrag.onClearAllMsg();
                    AppLogger.debug("清空云消息");
                } else {
                    keyboardFrag.onClearAllMsg();
                    AppLogger.debug("清空本地消息");
                }
            }
        });
    }

    private void changeClearBtn(boolean isChecked) {
        if (isChecked) {
            cloudMsgFrag.checkEntryData();
        } else {
            keyboardFrag.checkEntryData();
        }
    }

    /**
     * Both children stay added and only their visibility changes, so each keeps its view and list
     * across switches.
     */
    public void changeFragment(boolean isShowCloudFrag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        if (isShowCloudFrag) {
            transaction.hide(keyboardFrag).show(cloudMsgFrag);
        } else {
            transaction.hide(cloudMsgFrag).show(keyboardFrag);
        }
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes false to the stored receive-alarm flag each time this screen resumes.
        VasSPUtils.getInstance().saveReceiveAlarmState(false);
    }
}
