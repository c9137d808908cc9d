/*
 * Screen for turning a device's RTSP streaming on or off, choosing whether viewing needs a
 * password, and creating or changing that password. Each user action sends a P2PCore request, and
 * the device's answer comes back as a broadcast that mReceiver turns into switch, radio and
 * password-row changes. The index field records which request is waiting, so the receiver knows
 * whether to show, revert or ignore a reply. The receiver is registered in onCreate and
 * unregistered in onDestroy, and a per-contact "rtsp" preference of "1" drives the first-time
 * setup path.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SwitchView;
import com.liveeye.R;
import com.p2p.core.P2PCore;

public class ModifyRTSPPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout ll_modify_psw;
	Button bt_modify_psw;
	SwitchView switch_rtsp;// rtsp开关
	RadioGroup radio_group;// 观看方式
	RadioButton radio_no_psw;// 不需要密码
	RadioButton radio_with_psw;// 需要密码

	TextView tx_open_rtsp;

	Contact mContact;
	Context mContext;

	private static final int PWDCREATE = 0;
	private static final int PWDMODIFY = 1;

	int rtspState;

	/**
	 * Handles the three reply broadcasts; the "result" extra falls back to -1 when absent, which
	 * counts as failure.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reply to setRtspPassword: the loading dialog is closed first so it never stays up
			// after any outcome.
			if (intent.getAction().equals("com.liveeye.RET_SET_RTSP")) {
				int result = intent.getIntExtra("result", -1);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result == 0) {// 成功
					// Clearing the "1" flag stops showByRtspState and backWithNoSet from treating
					// this device as still needing a first password.
					if ("1".equals(SharedPreferencesManager.getInstance()
							.getData(mContext, "rtsp", mContact.contactId))) {
						SharedPreferencesManager.getInstance().putData(
								mContext, "rtsp", mContact.contactId, "0");
					}

					T.showShort(
							mContext,
							getResources()
									.getString(R.string.set_wifi_success));
					
					 // index 2 means the password was created during first-time setup, so the full
					 // ON view is shown only now.
					 if (index == 2) {
						showRTSPON();
						index = -1;
					}
					
				} else {
					T.showShort(mContext, getResources().getString(
							R.string.set_wifi_pwd_fail));
				}
			} else if (intent.getAction().equals(
					"com.liveeye.RET_SET_RTSP_TYPE")) {
				int result = intent.getIntExtra("result", -1);
				// index 3 is the reply to the type-3 request sent while leaving the screen, so it
				// is consumed without touching the views.
				if (index == 3) {
					index = -1;
				} else {
					if (result == 0) {
						if (index == 0) {
							// The tag holds the state the switch was moving to (1 on, 2 off), set
							// in onClick before mode 0 hid it.
							if ((Integer) switch_rtsp.getTag() == 1) {
								showRTSPON();
								
							} else if ((Integer) switch_rtsp.getTag() == 2) {
								showRTSPOFF();
							}
						}
					} else {
						T.showShort(mContext, getResources()
								.getString(R.string.set_wifi_pwd_fail));
						// On failure the view falls back to the opposite of the target and the tag
						// is flipped to match, e.g. target 1 shows OFF and the tag becomes 2.
						if (index == 0) {
							if ((Integer) switch_rtsp.getTag() == 1) {
								showRTSPOFF();
								switch_rtsp.setTag(2);
							} else if ((Integer) switch_rtsp.getTag() == 2) {
								showRTSPON();
								switch_rtsp.setTag(1);
							}
						}
					}
					// index 2 is kept because the type-0 reply triggered by showByRtspState must
					// not cancel the pending first-password flow.
					if (index != 2) {
						index = -1;
					}
				}
			}else if(intent.getAction().equals("com.liveeye.RET_GET_RTSP_TYPE")){//取RTSP类型
				rtspState = intent.getIntExtra("result", -1);
				
				showByRtspState();

			}

		}
	};

	ImageView  back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_rtsppassword);
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		// -1 means the caller passed no state: the device is queried and the switch sits in mode 0
		// with the options hidden until RET_GET_RTSP_TYPE arrives.
		rtspState = getIntent().getIntExtra("rtspState", -1);
		mContext = this;
		initUI();
		regFilter();
		if (rtspState == -1) {
			P2PCore.getInstance().getRtspType(mContact.contactId, mContact.contactPassword);
			switch_rtsp.setModeStatde(0);
			ll_modify_psw.setVisibility(View.GONE);
			radio_group.setVisibility(View.GONE);
			tx_open_rtsp.setVisibility(View.VISIBLE);
		} else {
			showByRtspState();
		}
	}

	/**
	 * Maps rtspState to the view: 0 off, 1 on without password, 2 on with password, and 3 or the
	 * "1" flag first-time setup; other values leave the views unchanged.
	 */
	private void showByRtspState() {
		if ("1".equals(SharedPreferencesManager.getInstance().getData(this,
				"rtsp", mContact.contactId))
				|| rtspState == 3) {// 尚未设置RTSP密码
			switch_rtsp.setModeStatde(2);
			// First-time setup forces type 0 on the device and sets index 2, so the next switch
			// tap opens password creation instead of toggling.
			P2PCore.getInstance().setRtspType(mContact.getRealContactID(), mContact.contactPassword, 0);
			index = 2;
			showRTSPOFF();
		} else if (rtspState == 0) {// 关闭
			showRTSPOFF();
		} else if (rtspState == 1) {// 不需要密码
			radio_group.setVisibility(View.VISIBLE);
			ll_modify_psw.setVisibility(View.GONE);
			tx_open_rtsp.setVisibility(View.GONE);
			switch_rtsp.setModeStatde(1);
			radio_no_psw.setChecked(true);
			radio_with_psw.setChecked(false);
		} else if (rtspState == 2) {// 有校验

			showRTSPON();
			radio_with_psw.setChecked(true);
			radio_no_psw.setChecked(false);
		}
	}

	public void regFilter() {
		IntentFilter filter;
		filter = new IntentFilter();
		filter.addAction("com.liveeye.RET_SET_RTSP");
		filter.addAction("com.liveeye.RET_SET_RTSP_TYPE");
		filter.addAction("com.liveeye.RET_GET_RTSP_TYPE");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void showRTSPOFF() {
		radio_group.setVisibility(View.GONE);
		ll_modify_psw.setVisibility(View.GONE);
		tx_open_rtsp.setVisibility(View.VISIBLE);
		switch_rtsp.setModeStatde(2);
	}

	private void showRTSPON() {
		radio_group.setVisibility(View.VISIBLE);
		ll_modify_psw.setVisibility(View.VISIBLE);
		tx_open_rtsp.setVisibility(View.GONE);
		switch_rtsp.setModeStatde(1);
		radio_no_psw.setChecked(false);
		radio_with_psw.setChecked(true);
	}

	private void initUI() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		switch_rtsp = (SwitchView) findViewById(R.id.switch_rtsp);
		ll_modify_psw = (LinearLayout) findViewById(R.id.ll_modify_psw);
		tx_open_rtsp = (TextView) findViewById(R.id.tx_open_rtsp);
		radio_no_psw = (RadioButton) findViewById(R.id.radio_no_psw);
		radio_with_psw = (RadioButton) findViewById(R.id.radio_with_psw);
		bt_modify_psw = (Button) findViewById(R.id.bt_modify_psw);

		back_btn.setOnClickListener(this);
		switch_rtsp.setOnClickListener(this);
		radio_no_psw.setOnClickListener(this);
		radio_with_psw.setOnClickListener(this);
		bt_modify_psw.setOnClickListener(this);
	}

	@Override
	public int getActivityInfo_2() {

		return 101;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			Utils.hindKeyBoard(v);

			backWithNoSet();
			finish();
			break;
		case R.id.switch_rtsp:
			// Mode 0 is the waiting state set below, so taps are ignored until a reply redraws the
			// switch.
			int status = switch_rtsp.getModeStatde();
			if (status != 0) {

					// While the first password is pending, a tap requests type 2 and opens the
					// create dialog; index stays 2 for the password reply.
					if(index==2){
						P2PCore.getInstance().setRtspType(mContact.getRealContactID(),
								mContact.contactPassword, 2);
						showPwdDialog(PWDCREATE);						
						return;
					}

				// Status 1 means currently on, so type 0 is requested with target tag 2; otherwise
				// type 2 is requested with target tag 1.
				if (status == 1) {// 打开
					switch_rtsp.setTag(2);
					P2PCore.getInstance().setRtspType(mContact.getRealContactID(),
							mContact.contactPassword, 0);
				} else {
					switch_rtsp.setTag(1);
					P2PCore.getInstance().setRtspType(mContact.getRealContactID(),
							mContact.contactPassword, 2);
				}
				switch_rtsp.setModeStatde(0);
				index = 0;

			}
			break;
		// Radio taps send type 1 or 2 and update the views at once; index is left alone, so only a
		// failure toast follows from the reply.
		case R.id.radio_no_psw:// 不需要密码
			radio_no_psw.setChecked(true);
			radio_with_psw.setChecked(false);
			P2PCore.getInstance().setRtspType(mContact.getRealContactID(), mContact.contactPassword,
					1);
			ll_modify_psw.setVisibility(View.GONE);
			break;
		case R.id.radio_with_psw:// 需要密码
			radio_no_psw.setChecked(false);
			radio_with_psw.setChecked(true);
			P2PCore.getInstance().setRtspType(mContact.getRealContactID(), mContact.contactPassword,
					2);
			ll_modify_psw.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_modify_psw:// 修改密码
			showPwdDialog(PWDMODIFY);
			break;
		default:
			break;
		}
	}

	
	/**
	 * The input dialog is built once and reused; the title depends on whether a password is being
	 * created or changed.
	 */
	private void showPwdDialog(final int pwdType) {
		String title = null;
		if (pwdType == PWDCREATE) {
			title = getString(R.string.create_rtsp_psw);
		} else if (pwdType == PWDMODIFY) {
			title = getString(R.string.modify_rtsp_psw);
		}

		if (inputPwdDialog == null) {
			inputPwdDialog = new InputPasswordDialog(mContext);
		}
		inputPwdDialog.setType(0);
		inputPwdDialog.show();
		inputPwdDialog.settingDialog(title, "",
				getString(R.string.device_pwd_format_error), 100,
				mContext.getString(R.string.confirm),
				mContext.getString(R.string.cancel), 0x80);

		inputPwdDialog
				.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {

					@Override
					public void onOkClick(String oldPwd, String newPwd) {
						
						if (TextUtils.isEmpty(newPwd)) {
							T.showShort(mContext, R.string.not_empty);
							return;
						}
						// Accepted length is 8 to 30 inclusive, so a 7-character entry is rejected
						// before the weakness check.
						if (newPwd.length() > 30 || newPwd.length() < 8) {
							T.showShort(mContext,
									R.string.device_password_invalid);
							return;
						}
						if(Utils.isWeakPassword(newPwd)){
							T.showShort(mContext, R.string.simple_password);
							return;
						}
						
						// The loading dialog is created lazily and reused; mReceiver dismisses it
						// when RET_SET_RTSP arrives.
						if(dialog==null){
							dialog = new NormalDialog(mContext, mContext.getResources().getString(
									R.string.loading), "", "", "");
							dialog.setStyle(2);
						}
						dialog.showDialog();
							P2PCore.getInstance().setRtspPassword(mContact.contactId,
									mContact.contactPassword, newPwd, null);
							inputPwdDialog.dismiss();	
					}

					@Override
					public void onCancelClick() {
						inputPwdDialog.dismiss();
					}
				});
	}

	private InputPasswordDialog inputPwdDialog;

	@Override
	public void onBackPressed() {
		backWithNoSet();
		super.onBackPressed();
	}

	/**
	 * If no password was ever created, type 3 is sent and index set to 3 so the late reply is
	 * ignored after the screen closes.
	 */
	private void backWithNoSet() {
		if("1".equals(SharedPreferencesManager.getInstance().getData(this, "rtsp", mContact.contactId))){
			P2PCore.getInstance().setRtspType(mContact.getRealContactID(), mContact.contactPassword, 3);
			index = 3;
		}
	}
	/**
	 * Pending-request marker: -1 none, 0 switch toggle, 2 first-password setup, 3 leaving without
	 * setting.
	 */
	int index = -1;

	@Override
	protected void onDestroy() {
		// The receiver was registered in onCreate through mContext, which is this activity.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

}
