/*
 * Plays back a list of recorded panorama files from one device. It drives the inherited playback
 * base through previous, next, jump, fast play and pause calls, and mirrors player state that
 * arrives as broadcasts. One receiver, registered in onCreate, updates the seek bar, the
 * play/pause icon and the fast-forward overlay. The same receiver also raises a dialog when a
 * device reports an alarm, from which the user can open live monitoring, remove the alarm binding
 * or mute the alarm. reject() is the main exit: it runs once, stops any local recording, rejects
 * the P2P session and finishes the activity.
 */
package com.landalia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.RecordFileName;
import com.landalia.fisheye.FisheyeSetHandler;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DrawTextImageTask;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.AlarmCloseVoice;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MoniterTimeTextview;
import com.landalia.widget.MyInputPassDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PlayBackFastLayout;
import com.landalia.widget.VideoStatusView;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.analytics.EventReporter;
import com.p2p.core.api.HttpApi;
import com.p2p.core.pano.BasePanoPlayBackActivity;
import com.p2p.core.pano.PanoParentRelativelayout;

import java.util.ArrayList;

/**
 * 全景回放2
 */
public class PanormaPlayBackActivity extends BasePanoPlayBackActivity implements
		View.OnClickListener, View.OnTouchListener, MonitorRangeSeekBar.OnMonitorRangeSeekBarChangeListener {

	/**
	 * Created lazily by ShowVideoStateView on the first recording and reused afterwards. It is
	 * only hidden, never removed, when recording stops.
	 */
	private VideoStatusView vStatusView;

	/**
	 * Password prompt for muting an alarm on a device that is not in the contact list.
	 * closelistener dismisses it once a password of acceptable length has been sent.
	 */
	private Dialog closepassworddialog;// 密码弹窗
	/**
	 * Time overlay added to the panorama parent. onVideoPTS writes the current timestamp into it,
	 * and onPreCapture grabs its drawing cache so the time can be stamped onto screenshots.
	 */
	private MoniterTimeTextview TimeTextView;
	private MonitorTitleView PanBack;
	/**
	 * Device whose recordings are played, read from the "contact" extra. It supplies the panorama
	 * sub type and the id used in screenshot and recording paths.
	 */
	private Contact mContact;
	/**
	 * Assigned only in initParent. initTimeTextView adds the time overlay to it, so it must be set
	 * before that call in onCreate.
	 */
	private PanoParentRelativelayout parent;
	/**
	 * Name shown in the top bar. It is replaced after each accepted previous or next switch, and
	 * restored from "currentFileName" on recreation.
	 */
	private String filename;
	/**
	 * Shared slot for the alarm dialog, the delete confirmation and the loading dialog. Each new
	 * dialog overwrites the reference, so later dismiss calls act on the most recently created
	 * one.
	 */
	private NormalDialog dialog;

	/**
	 * Copied from the latest alarm broadcast, or -1 when the extra is missing. They are used as
	 * the contact and sub type of the temporary Contact built after a password is typed for an
	 * unknown device.
	 */
	int mainType;
	int subType;
	int mainTypesubType;
	/**
	 * While true, seek broadcasts leave the seek bar untouched.
	 */
	boolean isScroll = false;
	/**
	 * Ensures onDestroy unregisters the receiver only after regFilter registered it, and only
	 * once.
	 */
	boolean isRegFilter = false;
	/**
	 * Mirrors the player state reported by broadcasts and decides whether the pause button resumes
	 * or pauses playback.
	 */
	boolean isPause = false;
	/**
	 * Makes reject() run its body once, because back, home, stop, screen-off and remote-reject
	 * events can each call it.
	 */
	boolean isReject = false;

	/**
	 * Playlist read from the intent or from saved state. currentFile and currentFileTemp index
	 * into it.
	 */
	ArrayList<RecordFileName> list = new ArrayList<RecordFileName>();
	/**
	 * Index of the file that is actually playing. It changes only through upDataCurrentFile, after
	 * a switch succeeded.
	 */
	private int currentFile = 0;
	/**
	 * Candidate index moved by the previous and next buttons before a switch is tried. It is moved
	 * back by one when the index is out of range or the switch is refused, so it ends equal to
	 * currentFile again. onCreate reassigns it after reading the real start index.
	 */
	private int currentFileTemp = currentFile;
	/**
	 * Id of the device in the latest alarm. A custom-command disconnect for this id can close the
	 * alarm dialog.
	 */
	private String NewMessageDeviceID = "";
	private Dialog passworddialog;// 密码弹窗
	private boolean isCustomCmdAlarm = false;
	/**
	 * Id of the last device-pushed alarm. A repeat alarm from the same id is dropped while its
	 * password dialog is still open.
	 */
	private String alarm_id = "";
	/**
	 * Alarm type of the latest alarm. Type 13 adds the open-door extra to the monitor intent and
	 * lets a custom-command disconnect close the alarm dialog.
	 */
	private int pushAlarmType;
	/**
	 * Close-voice widget of the current alarm dialog. Sending a mute command sets it to state 1
	 * and starts its loading; a keep-client reply with option 0 sets it to state 2.
	 */
	AlarmCloseVoice acl;
	/**
	 * The activity itself, assigned in onCreate before any dialog or receiver uses it.
	 */
	Context mContext;

	/** 自定义的播放控件 **/
	private RelativeLayout playBackLayout;
	/** 快进 **/
	private PlayBackFastLayout fastLayout;
	/**
	 * Loading dialog for fast play requests, created once in initComponent. Its cancel listener
	 * and its 8000 ms timeout both reset the state and re-enable the record button.
	 */
	private NormalDialog normalDialog;
	/**
	 * Temporary contact built from a typed password, kept after the monitor launch is queued.
	 */
	Contact alarm_contact;

	/** 录像截屏 **/
	private ImageView ivRecod, ivScreenShot;

	/**
	 * Bitmap of the time overlay taken just before a capture. It is passed to DrawTextImageTask to
	 * be drawn onto the saved image.
	 */
	private Bitmap TextViewCatch;

	/**
	 * True while the fast-forward overlay is shown. The record button is disabled for as long as
	 * it is true.
	 */
	private boolean isStartFast = false;

	/**
	 * True while normalDialog shows the fast play loading spinner. State 16 and 18 broadcasts
	 * close the spinner and clear this flag.
	 */
	private boolean isShowDialog = false;

	/**
	 * True between a successful startRecording and stopMoniterReocding. File switches, fast play
	 * and reject stop recording before they act.
	 */
	private boolean isRecoding = false;

	/** 录像文件保存在本地的路径 **/
	private String pathName = null;
	/**
	 * Bottom control bar. onTouch returns true for it, so touches on the bar are consumed there.
	 */
	LinearLayout control_bottom;
	ImageView stopVoice;
	ImageView previous;
	ImageView pause;
	ImageView next;
	ImageView iv_back;
	/**
	 * Top bar, hidden and shown together with control_bottom by changeControl.
	 */
	RelativeLayout r_top;
	TextView tx_file_name;

	/** 快进图片 **/
	private ImageView fast;

	/** 系统的音频管理类 **/
	private AudioManager mAudioManager = null;

	/**
	 * 控制是否存在
	 */
	private boolean isControlShow = true;

	/**
	 * 自定义播放滚动条
	 */
	private MonitorRangeSeekBar seekbar;

	/**
	 * 是否关闭音频
	 */
	private boolean mIsCloseVoice = false;

	/**
	 * 当前的音量
	 */
	private int mCurrentVolume;

	/**
	 * 最大的音量
	 */
	private int mMaxVolume;

	/**
	 * 刷新seekBar,快进，停止和开始视频的通知
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// Dispatches on the intent action. Only the actions added in regFilter reach this
		// receiver.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A toast appears only when an error text exists and code is non-zero. code defaults
			// to 9 when missing, so a text without a code is still shown. reject() runs in every
			// case.
			if (intent.getAction().equals("com.liveeye.P2P_REJECT")) {
				String toastTitle = intent.getStringExtra("error");
				int code = intent.getIntExtra("code", 9);
				if (!TextUtils.isEmpty(toastTitle)) {
					if (code != 0) {
						T.showShort(mContext, toastTitle);
					}
				}
				reject();

			} else if (intent
					.getAction().equals("com.liveeye.PLAYBACK_CHANGE_SEEK")) {
				// The range is reset to 0..max on every update, so the bar follows whichever file
				// is playing. For example, max 300 and current 120 puts the thumb at 120, and
				// moves the fast overlay time to 120 if the overlay is open.
				if (!isScroll) {
					int max = intent.getIntExtra("max", 0);
					int current = intent.getIntExtra("current", 0);
					seekbar.setRangeValues(0, max);
					seekbar.setSelectedMaxValue(current);
					if (isStartFast) {
						fastLayout.setFastTime(current);
					}
					// When the position reaches the end, for example current 300 of max 300, an
					// open fast-forward overlay is closed.
					if (current == max) {
						if (isStartFast) {
							dismissFastLayout();
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.liveeye.PLAYBACK_CHANGE_STATE")) {
				// 视频播放的状态
				int state = intent.getIntExtra("state", 0);
				// States 0 and 1 both mark playback paused and show the play icon. State 2 marks
				// it playing. Any other value not listed is ignored.
				switch (state) {
					case 0:
						isPause = true;
						pause.setImageResource(R.drawable.selector_playback_play);
						break;
					case 1:
						isPause = true;
						pause.setImageResource(R.drawable.selector_playback_play);
						break;
					case 2:
						isPause = false;
						pause.setImageResource(R.drawable.selector_playback_pause);
						break;
					case 16:
						// 快进
						if (isShowDialog) {
							normalDialog.dismiss();
							isShowDialog = false;
						}
						if (!isStartFast) {
							showFastLayout();
							// Fast play resumes a paused video, so the paused flag is cleared and
							// the pause icon is shown again.
							if (isPause) {// 处于暂停状态
								isPause = false;
								pause.setImageResource(R.drawable.selector_playback_pause);
							}
						}
						break;
					case 18:
						// 快进结束
						if (isShowDialog) {
							normalDialog.dismiss();
							isShowDialog = false;
						}
						if (isStartFast) {
							dismissFastLayout();
							if (isPause) {// 处于暂停状态
								isPause = false;
								pause.setImageResource(R.drawable.selector_playback_pause);
							}
						}
						break;
				}

			} else if (intent.getAction().equals(
					"android.intent.action.SCREEN_OFF")) {
				// Turning the screen off ends the playback session.
				reject();
			} else if (intent.getAction().equals(
					"com.liveeye.MONITOR_NEWDEVICEALARMING")) {
				// 在监视界面播放回看，设备有告警信息返回,弹出提示框
				// 设备接收主动推送
				int messageType = intent.getIntExtra("messagetype", 2);
				int alarm_type = intent.getIntExtra("alarm_type", 0);
				pushAlarmType = alarm_type;
				isCustomCmdAlarm = intent.getBooleanExtra(
						"isCustomCmdAlarm", false);

				int pushid = intent.getIntExtra("group", -1);
				int msgId = intent.getIntExtra("item", -1);
				boolean isSupportText = intent.getBooleanExtra(
						"isSupport", false);
				boolean isSupportDelete = intent.getBooleanExtra(
						"isSupportDelete", false);
				subType = intent.getIntExtra("subType", -1);
				mainType = intent.getIntExtra("mainType",
						-1);
				String customMsg = intent
						.getStringExtra("customMsg");
				String alarmString = "";
				if (messageType == 1) {// 表示是设备主动推送
					NewMessageDeviceID = intent.getStringExtra("alarm_id");
					// The early return keeps an open password dialog for this device from being
					// replaced by a second alarm dialog.
					if (alarm_id.equals(NewMessageDeviceID)&& passworddialog != null&& passworddialog.isShowing()) {
						return;
					}
					alarm_id = NewMessageDeviceID;
				} else {
					NewMessageDeviceID = intent.getStringExtra("contactId");
					Log.i("dxsmoniter_alarm",
							"透传推送" + NewMessageDeviceID);
				}
				// The message shows the device label and device name on one line, then the alarm
				// type label and the alarm text on the next.
				alarmString = Utils.getAlarmType(NewMessageDeviceID,alarm_type, isSupportText,pushid, msgId,customMsg);
				StringBuffer showTextBuffer = new StringBuffer();
				showTextBuffer.append(Utils.getStringByResouceID(
						R.string.tab_device)).append("：");
				showTextBuffer.append(Utils.getDeviceName(NewMessageDeviceID));
				showTextBuffer.append("\n").append(
						Utils.getStringByResouceID(R.string.allarm_type))
						.append(alarmString);
				// The close-voice widget starts in state 0 for most alarms and in state 2 for
				// alarm types 13 and 54.
				int openState = 0;
				if (alarm_type == 13
						|| alarm_type == 54) {
					openState = 2;
				}
				acl = new AlarmCloseVoice(mContext, NewMessageDeviceID);
				acl.setState(openState);
				acl.setcloseClickListener(clistener);
				NewMessageDialog(showTextBuffer.toString(),
						NewMessageDeviceID, isSupportDelete, acl);

			} else if (intent.getAction().equals(
					"com.liveeye.RET_KEEP_CLIENT")) {
				// Only option 0 updates the widget: it moves to state 2 and restarts its loading.
				// Other options do nothing.
				int iSrcID = intent.getIntExtra("iSrcID", -1);
				byte option = intent.getByteExtra("boption", (byte) -1);
				if (option == 0) {
					if (acl != null) {
						acl.setState(2);
						acl.startLoading();
					}
				}
			} else if (intent.getAction().equals(
					"com.liveeye.DELETE_BINDALARM_ID")) {
				// The open dialog, usually the loading dialog, is closed first. deleteResult
				// defaults to 1: 0 with resultType 1 shows success, -1 shows "not supported", and
				// other values only close the dialog.
				int deleteResult = intent.getIntExtra("deleteResult", 1);
				int reslutType = intent.getIntExtra("resultType", -1);
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (deleteResult == 0) {
					if (reslutType == 1) {
						T.showShort(mContext, R.string.set_wifi_success);
					}
				} else {
					if (deleteResult == -1) {
						T.showShort(mContext, R.string.device_not_support);
					}
				}
			} else if (intent.getAction().equals(
					"com.liveeye.RET_CUSTOM_CMD_DISCONNECT")) {// 返回用户自定义命令断线问题
				// The alarm dialog is closed only when the disconnect names the device from that
				// dialog and the alarm was of type 13.
				String custom_contactId = intent.getStringExtra("contactId");
				if (NewMessageDeviceID.equals(custom_contactId)) {
					if (pushAlarmType == 13) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.liveeye.RET_DELETE_VISITOR")) {
				// Reacts only when the broadcast names the device being played. It shows the
				// password-error dialog, whose acknowledge button finishes this activity through
				// pwdlistener.
				String id = intent.getStringExtra("deviceID");
				if (!TextUtils.isEmpty(id) && id.equals(mContact.getRealContactID())) {
					PasswordErrorUtils.getInstance().setClickListener(pwdlistener);
					PasswordErrorUtils.getInstance().showPasswordError(context, mContact);
				}
			}
		}
	};

	/**
	 * Only knowClick acts, finishing the activity after the password-error notice.
	 */
	PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {
		@Override
		public void inputPwdClick(InputPasswordDialog dialog, String name, String pwd) {
		}

		@Override
		public void cancleClick() {
		}

		@Override
		public void knowClick() {
			finish();
		}
	};

	private String contactidTemp = "";
	/**
	 * Switches the widget to state 1 with a spinner, then asks closeAlarmVoice to either confirm
	 * the mute or prompt for a password.
	 */
	AlarmCloseVoice.closeClickListener clistener = new AlarmCloseVoice.closeClickListener() {

		public void onclose(final String contactID, int state) {
			acl.setState(1);
			acl.startLoading();
			closeAlarmVoice(contactID, state);
		}
	};

	/**
	 * Cancelling the fast play spinner resets the state and re-enables the record button, because
	 * no state broadcast will close it.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			SetNoneState();
			changeRecoder(true);
		}
	};

	private MyInputPassDialog.OnCustomDialogListener closelistener = new MyInputPassDialog.OnCustomDialogListener() {

		// Blank input prompts for a password, and more than 30 characters is rejected. Otherwise
		// the password is encrypted and the keep-client command is sent for that device; the
		// RET_KEEP_CLIENT reply then updates the widget.
		public void check(String str, String contactID) {
			if (str.trim().equals("")) {
				T.showShort(mContext, R.string.input_device_pwd);
			} else if (str.length() > 30) {
				T.showShort(mContext,
						R.string.device_password_invalid);
			} else {
				if (acl != null) {
					acl.setState(1);
					acl.startLoading();
				}
				String encrpytPwd = P2PCore.getInstance().encryptPassword(str);
				FisheyeSetHandler.getInstance().sKeepClientCmd(contactID, encrpytPwd);

				closepassworddialog.dismiss();
			}
		}
	};
	private NormalDialog.OnNormalDialogTimeOutListner timeOutListner = new NormalDialog.OnNormalDialogTimeOutListner() {
		@Override
		public void onTimeOut() {
			SetNoneState();
			changeRecoder(true);
		}
	};


    private MyInputPassDialog.OnCustomDialogListener listener = new MyInputPassDialog.OnCustomDialogListener() {

		// Same validation as closelistener. On success it builds a temporary Contact from the
		// alarm's device id, the encrypted password and the alarm's types. It then sends vReject
		// first and lets handler open live monitoring 500 ms later.
		public void check(String str, String contactID) {
			if (str.trim().equals("")) {
				T.showShort(mContext, R.string.input_device_pwd);
			} else if (str.length() > 30) {
				T.showShort(mContext, R.string.device_password_invalid);
			} else {
				if (passworddialog != null && passworddialog.isShowing()) {
					passworddialog.dismiss();
				}
				String encrpytPwd = P2PCore.getInstance().encryptPassword(str);

				Contact contact = new Contact();
				contact.contactId = contactID;
				contact.activeUser = NpcCommon.mThreeNum;
				contact.contactName = contactID;
				contact.contactPassword = encrpytPwd;
				contact.contactType = mainType;
				contact.subType = subType;
				alarm_contact = contact;

				// 在退出回看时调用，表示正常退出，并告诉平台此时正在退出客户端，
				P2PConnect.vReject(0, "");
				Message msg = new Message();
				msg.obj = contact;
				handler.sendMessageDelayed(msg, 500);
			}
		}
	};

	/**
	 * Check opens monitoring, delete removes the alarm binding, and cancel only closes the dialog.
	 * Each first dismisses the dialog passed in.
	 */
	private NormalDialog.OnAlarmClickListner AlarmClickListner = new NormalDialog.OnAlarmClickListner() {

		public void onOkClick(String contactID, boolean isCheck, Dialog d) {
			if (d != null) {
				if (d.isShowing())
					d.dismiss();
			}
			seeMonitor(contactID);

		}

		public void onCloceVoice(String contactID, AlarmCloseVoice av) {
		}

		public void onDeleteClick(String contactID, boolean isCheck, Dialog d) {
			if (d != null) {
				if (d.isShowing())
					d.dismiss();
			}
			DeleteDevice(contactID);

		}

		public void onCancelClick(String contactID, boolean isCheck, Dialog d) {
			if (d != null) {
				if (d.isShowing())
					d.dismiss();
			}

		}
	};

	/**
	 * Receives a Contact in msg.obj from seeMonitor or from the password listener. It builds the
	 * monitor intent through IntentUtils with connectType 0 and requestRecord set, starts it, then
	 * broadcasts FINISH_PLAYBACKLIST.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (PanormaPlayBackActivity.this.isFinishing()) {

			} else if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			Contact bean = (Contact) msg.obj;
			Intent intent = new Intent();
			IntentUtils.getInstance().changeMoniterIntent(mContext, bean, intent);
			intent.putExtra("contact", bean);
			intent.putExtra("connectType", 0);
			intent.putExtra("requestRecord", true);

			// Alarm type 13 adds the open-door extra to the monitor request.
			if (pushAlarmType == 13) {
				intent.putExtra("isSurpportOpenDoor", true);
			}



			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			mContext.sendBroadcast(new Intent("com.liveeye.FINISH_PLAYBACKLIST"));

			return false;
		}
	});

	private MonitorTitleView.backClickListener TitleClickListner = new MonitorTitleView.backClickListener() {
		@Override
		public void onback() {
			reject();
		}
	};

    /**
     * For a known contact, isToMonitor is set first so onPause keeps the playing flag, then the
     * session is rejected. The monitor launch is delayed by 1500 ms for panorama devices and 500
     * ms otherwise. Unknown devices get a password prompt instead.
     */
    private void seeMonitor(String contactID) {
        Contact contact = FList.getInstance().isContact(contactID);
        if (contact != null) {
			isToMonitor = true;
			reject();
        	P2PConnect.vReject(0, "");
            Message msg = new Message();
            msg.obj = contact;
            if (contact.isPanorama()) {
                handler.sendMessageDelayed(msg,1500);
            }else {
                handler.sendMessageDelayed(msg,500);
            }


        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            createPassDialog(contactID);
        }
    }

    /**
     * The prompt uses listener, which builds a temporary contact and opens monitoring once a valid
     * password is entered.
     */
    void createPassDialog(String alarm_id) {
        passworddialog = new MyInputPassDialog(
                mContext,
                Utils.getStringByResouceID(R.string.check),
                alarm_id,
                getResources().getString(
                        R.string.input_device_pwd), listener);
        passworddialog.show();
    }

    /**
     * Asks for confirmation first. The contact is looked up in the in-memory list, then in the
     * database for the active user. Contacts with permission management and a non-zero add type go
     * through the HTTP cancelReceivePush; others go through P2PCore.deleteBindAlarmId. The
     * confirmation is then replaced by a loading dialog in the shared slot.
     */
    private void DeleteDevice(final String contactIds) {
        dialog = new NormalDialog(
                mContext,
                mContext.getResources().getString(
                        R.string.clear_bundealarmid),
                mContext.getResources().getString(
                        R.string.clear_bundealarmid_tips),
                mContext.getResources().getString(R.string.confirm),
                mContext.getResources().getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                // 删除设备判断当前连接类型 如果是局域网之间删除 否则公网删除
                Contact contact = FList.getInstance().isContact(contactIds);
                if (contact == null) {
                    if (!TextUtils.isEmpty(NpcCommon.mThreeNum)) {
                        contact = DataManager.findContactByActiveUserAndContactId(mContext, NpcCommon.mThreeNum, String.valueOf(contactIds));
                    }
                }
                if (contact != null && contact.isStartPermissionManage() && contact.getAddType() != 0) {
                    cancelReceivePush(contact);
                } else {
                    P2PCore.getInstance().deleteBindAlarmId(String.valueOf(contactIds));
                }
                dialog.dismiss();
                ShowLoading();
            }
        });
        dialog.showDialog();
    }

    /**
     * Stores the loading dialog in the shared slot so the delete-result broadcast or the HTTP
     * callbacks can dismiss it.
     */
    private void ShowLoading() {
        dialog = new NormalDialog(mContext);
        dialog.showLoadingDialog();
    }

    /**
     * Dismisses any dialog already in the shared slot, so a new alarm replaces the previous alarm
     * dialog instead of stacking on it.
     */
    private void NewMessageDialog(String str, String alarmId,
                                  boolean isShowDeleteButton, AlarmCloseVoice av) {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
        dialog = new NormalDialog(mContext);
        dialog.setContentStr(str);
        dialog.setbtnStr1(R.string.check);
        dialog.setbtnStr2(R.string.cancel);
        dialog.setbtnStr3(R.string.clear_bundealarmid);
        dialog.showAlarmDialog(isShowDeleteButton, alarmId, av);
        dialog.setOnAlarmClickListner(AlarmClickListner);
        contactidTemp = alarmId;

    }

    /**
     * A known contact gets a confirmation. On OK, the keep-client command is sent with the stored
     * password and the widget shows loading. An unknown device gets the password prompt.
     */
    public void closeAlarmVoice(String contactID, final int state) {
        Contact contact = FList.getInstance().isContact(contactID);
        final Contact contact1 = contact;
        if (contact != null) {
            NormalDialog dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.mute_the_alarm),
                    mContext.getResources().getString(R.string.confirm_close),
                    mContext.getResources().getString(R.string.exit),
                    mContext.getResources().getString(R.string.cancel));
            dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                @Override
                public void onClick() {
                    if (null != acl) {
                        acl.setState(1);
                        acl.startLoading();
                    }

                    FisheyeSetHandler.getInstance().sKeepClientCmd(contact1.getRealContactID(), contact1.contactPassword);
                }
            });
            dialog.showNormalDialog();
        } else {
            closecreatePassDialog(contactID);
        }
    }

    /**
     * 功能：在播放回看时关闭设备开关闭报警声音
     *
     * @param contactID 要关闭的设备
     */
    public void closeAlarmVoice(final String contactID) {

        Contact contact = FList.getInstance().isContact(contactID);
        if (contact != null) {
            NormalDialog dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.mute_the_alarm),
                    mContext.getResources().getString(R.string.confirm_close),
                    mContext.getResources().getString(R.string.confirm),
                    mContext.getResources().getString(R.string.cancel));
            dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                @Override
                public void onClick() {
                }
            });
            dialog.showNormalDialog();

        } else {
            closecreatePassDialog(contactID);
        }
    }

    /**
     * Same prompt as createPassDialog, but wired to closelistener so the password is used for the
     * mute command.
     */
    void closecreatePassDialog(String contactID) {
        closepassworddialog = new MyInputPassDialog(
                mContext,
                Utils.getStringByResouceID(R.string.mute_the_alarm),
                contactID,
                getResources().getString(
                        R.string.input_device_pwd), closelistener);
        closepassworddialog.show();
    }

    /**
     * Sets the playing flag and keep-screen-on before inflating the layout. Saved state takes
     * precedence over intent extras when the activity is recreated. The volume is read before
     * getPlaybackDefaut, so muting at start still leaves the original level in mCurrentVolume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        P2PConnect.setPlaying(true);
        Utils.setKeepScreenOn(getWindow());
        setContentView(R.layout.activity_playback_pano);
        mContext = this;
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        if (savedInstanceState == null) {
            list = (ArrayList<RecordFileName>) getIntent().getSerializableExtra("playbacklist");
            currentFile = getIntent().getIntExtra("currentFile", 0);
            filename = getIntent().getStringExtra("currentFileName");
        } else {
            list = (ArrayList<RecordFileName>) savedInstanceState.getSerializable("playbacklist");
            currentFile = savedInstanceState.getInt("currentFile", 0);
            filename = savedInstanceState.getString("currentFileName");
        }

        // Starts the candidate index equal to the real one, so the first previous or next moves
        // from the opened file.
        currentFileTemp = currentFile;
        initComponent();
        initPano();
        initTimeTextView();
        regFilter();
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // Captured here and written back in onDestroy. For example, at level 7 of 15, closeVoice
        // sets the stream to 0 but keeps 7, and onDestroy restores 7.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        getPlaybackDefaut();


    }

    /**
     * The "playback_voice" system setting decides whether playback starts with sound on or muted.
     */
    private void getPlaybackDefaut() {
        if (SharedPreferencesManager.getInstance().getSystemSet(mContext, "playback_voice")) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        P2PConnect.setPlaying(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
		// When leaving for live monitoring, the playing flag is left set.
		if (!isToMonitor) {
			P2PConnect.setPlaying(false);
		}
    }

    @Override
    public void onHomePressed() {
        reject();
        super.onHomePressed();
    }

    /**
     * Commits the candidate index once a switch has been accepted.
     */
    private void upDataCurrentFile() {
        currentFile = currentFileTemp;
    }

    /****
     * 初始化控件
     ****/
    private void initComponent() {
        control_bottom = (LinearLayout) findViewById(R.id.control_bottom);
        stopVoice = (ImageView) findViewById(R.id.close_voice);
        previous = (ImageView) findViewById(R.id.previous);
        pause = (ImageView) findViewById(R.id.pause);
        next = (ImageView) findViewById(R.id.next);
        seekbar = (MonitorRangeSeekBar) findViewById(R.id.seek_bar);
        playBackLayout = (RelativeLayout) findViewById(R.id.playback_layout);
        fast = (ImageView) findViewById(R.id.fast);
        // The fast overlay is created in code and added to playBackLayout. Its layout params are
        // read back after addView, then centred in the parent and hidden until fast play starts.
        fastLayout = new PlayBackFastLayout(mContext);
        playBackLayout.addView(fastLayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fastLayout.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        fastLayout.setLayoutParams(lp);
        fastLayout.setVisibility(View.GONE);
        ivScreenShot = (ImageView) findViewById(R.id.screen_shot);
        ivRecod = (ImageView) findViewById(R.id.playback_recoder);
        r_top = (RelativeLayout) findViewById(R.id.r_top);
        tx_file_name = (TextView) findViewById(R.id.tx_file_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        stopVoice.setOnClickListener(this);
        control_bottom.setOnTouchListener(this);
        previous.setOnClickListener(this);
        pause.setOnClickListener(this);
        next.setOnClickListener(this);
        seekbar.setOnRangeSeekBarChangeListener(this);
        // The bar starts at range 0..0 until the first seek broadcast supplies a length.
        seekbar.setRangeValues(0, 0);

        fast.setOnClickListener(this);
        ivScreenShot.setOnClickListener(this);
        ivRecod.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        fastLayout.setOnClickListener(fastLayoutListener);
        // Panorama rendering is set only for panorama contacts, using their sub type.
        if (mContact != null && mContact.isPanorama()) {
            setPanorama(mContact.getSubType());
        }
        tx_file_name.setText(filename);
        normalDialog = new NormalDialog(mContext);
        normalDialog.setOnCancelListener(cancelListener);
        normalDialog.setOnNormalDialogTimeOutListner(timeOutListner);
        // Warns when mobile data rather than Wi-Fi is in use.
        if (WifiUtils.isMobileConnected(mContext)) {
            T.showShort(this, R.string.mobile_flow_tip);
        }
    }

    private void initTimeTextView() {
        TimeTextView = new MoniterTimeTextview(mContext);
        parent.addView(TimeTextView);
    }

    /**
     * Registers the receiver for every action that onReceive handles. On Android 13 and later it
     * is registered as not exported, so other apps cannot send it these actions, while system
     * broadcasts such as SCREEN_OFF still arrive.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.P2P_REJECT");
        filter.addAction("com.liveeye.PLAYBACK_CHANGE_SEEK");
        filter.addAction("com.liveeye.PLAYBACK_CHANGE_STATE");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("com.liveeye.MONITOR_NEWDEVICEALARMING");
        filter.addAction("com.liveeye.RET_KEEP_CLIENT");
        filter.addAction("com.liveeye.DELETE_BINDALARM_ID");
        filter.addAction("com.liveeye.RET_CUSTOM_CMD_DISCONNECT");
        filter.addAction("com.liveeye.RET_DELETE_VISITOR");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        isRegFilter = true;
    }

    /**
     * Recording is stopped before the session is rejected. After the first call, isReject turns
     * later calls into no-ops.
     */
    public void reject() {

        if (!isReject) {
            isReject = true;
            if (isRecoding) {
                stopMoniterReocding();
            }
            P2PCore.getInstance().reject();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        reject();
    }

    /**
     * Volume keys adjust the remembered level, clamped to 0..mMaxVolume, and update the mute icon.
     * For example, at 1 a down press gives 0 and shows muted. The method returns false without
     * calling super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            mCurrentVolume++;
            if (mCurrentVolume > mMaxVolume) {
                mCurrentVolume = mMaxVolume;
            }
            if (mCurrentVolume != 0) {
                mIsCloseVoice = false;
                stopVoice.setImageResource(R.drawable.selector_playback_voice);
            }
            return false;
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mCurrentVolume--;
            if (mCurrentVolume < 0) {
                mCurrentVolume = 0;
            }
            if (mCurrentVolume == 0) {
                mIsCloseVoice = true;
                stopVoice.setImageResource(R.drawable.selector_playback_voiceno);
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onStop() {
        reject();
        super.onStop();
    }

    /**
     * Restores the remembered music level before unregistering the receiver.
     */
    @Override
    public void onDestroy() {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }

        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        super.onDestroy();
    }

    /**
     * Sets the stream to 0 but keeps mCurrentVolume, so openVoice can restore the earlier level.
     */
    private void closeVoice() {
        mIsCloseVoice = true;
        stopVoice.setImageResource(R.drawable.selector_playback_voiceno);
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    /**
     * A remembered level of 0 is raised to 1 so that unmuting is audible.
     */
    private void openVoice() {
        mIsCloseVoice = false;
        stopVoice.setImageResource(R.drawable.selector_playback_voice);
        if (mCurrentVolume == 0) {
            mCurrentVolume = 1;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                reject();
                break;
            case R.id.next:
                Next();
                break;
            case R.id.close_voice:
                if (mIsCloseVoice) {
                    openVoice();
                } else {
                    closeVoice();
                }
                break;
            case R.id.previous:
                // Moves the candidate back first. At index 0 it becomes -1, shows "no previous
                // file" and returns to 0. An index past the list end is also moved back.
                currentFileTemp = currentFileTemp - 1;
                if (currentFileTemp <= -1) {
                    T.showShort(mContext, R.string.no_previous_file);
                    currentFileTemp += 1;
                } else if (currentFileTemp < list.size()) {

                    // previous() from the base reports whether the switch was accepted. Only then
                    // are the name, the overlay, the recording and the committed index updated;
                    // otherwise the candidate is moved forward again.
                    if (previous(list.get(currentFileTemp).getFileName())) {
                        filename = list.get(currentFileTemp).getFileName();
                        tx_file_name.setText(filename);
                        if (isStartFast) {
                            dismissFastLayout();
                        }
                        if (isRecoding) {
                            stopMoniterReocding();
                        }
                        upDataCurrentFile();
                    } else {
                        currentFileTemp = currentFileTemp + 1;
                    }
                } else {
                    currentFileTemp = currentFileTemp + 1;
                }
                break;
            case R.id.pause:
                if (isPause) {
                    startPlayBack();
                } else {
                    pausePlayBack();
                }
                break;
            case R.id.screen_shot:
                // Double clicks are ignored. The time overlay cache is grabbed before capture so
                // the image can be stamped.
                if (!Utils.isFastDoubleClick()) {
                    onPreCapture(1, -1);
                    capture(0);
                }
                break;
            case R.id.fast:
                // Shows a spinner that closes on an outside touch or after 8000 ms, and that state
                // 16 or 18 broadcasts close. Fast play starts or is cancelled at the current seek
                // position, and recording is stopped before starting.
                if (isShowDialog) {
                    normalDialog.dismiss();
                    isShowDialog = false;
                }
                normalDialog.showLoadingDialog();
                normalDialog.setCanceledOnTouchOutside(true);
                normalDialog.setTimeOut(8000);
                isShowDialog = true;
                // 继续播放，反之
                if (!isStartFast) {
                    if (isRecoding) {
                        stopMoniterReocding();
                    }
                    fastPlay((Integer) seekbar.getSelectedMaxValue());
                } else {
                    fastPlayCancel((Integer) seekbar.getSelectedMaxValue());
                }
                break;
            case R.id.playback_recoder:
                // Toggles local recording of the played stream.
                if (!isRecoding) {
                    startMoniterRecoding(mContact);
                } else {
                    stopMoniterReocding();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same scheme as previous, in the other direction. With 3 files at index 2, the candidate
     * becomes 3, "no next file" is shown, and it returns to 2.
     */
    private void Next() {
        currentFileTemp = currentFileTemp + 1;
        if (currentFileTemp >= list.size()) {
            T.showShort(mContext, R.string.no_next_file);
            currentFileTemp -= 1;
        } else {

            if (next(list.get(currentFileTemp).getFileName())) {
                filename = list.get(currentFileTemp).getFileName();
                tx_file_name.setText(filename);
                if (isStartFast) {
                    dismissFastLayout();
                }
                if (isRecoding) {
                    stopMoniterReocding();
                }
                upDataCurrentFile();
            } else {
                currentFileTemp = currentFileTemp - 1;
            }
        }
    }

    /**
     * Hiding starts the slide animations and then changes visibility: the bottom bar becomes
     * INVISIBLE, keeping its space, and the top bar becomes GONE. Showing makes both visible
     * before they slide in. Both animations last 300 ms.
     */
    public void changeControl() {
        if (isControlShow) {
            isControlShow = false;
            Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            Animation animTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            animBottom.setDuration(300);
            animTop.setDuration(300);
            control_bottom.startAnimation(animBottom);
            r_top.startAnimation(animTop);
            r_top.setVisibility(View.GONE);
            control_bottom.setVisibility(View.INVISIBLE);
        } else {
            isControlShow = true;
            control_bottom.setVisibility(View.VISIBLE);
            r_top.setVisibility(View.VISIBLE);
            Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            Animation animTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            animBottom.setDuration(300);
            animTop.setDuration(300);
            control_bottom.startAnimation(animBottom);
            r_top.startAnimation(animTop);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the bottom bar are consumed. Other views get false.
        switch (v.getId()) {
            case R.id.control_bottom:
                return true;
            default:
                return false;
        }
    }


    @Override
    public int getActivityInfo_2() {
        return 33;
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    /**
     * Time of the last back press, used for the two-press exit.
     */
    private long exitTime = 0;


    @Override
    protected void onExit() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press only shows a hint. A second press within 2000 ms exits. For
        // example, a press at 0 ms shows the hint, and a press 1500 ms later calls reject.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                T.showShort(mContext, R.string.Press_again_exit);
                exitTime = System.currentTimeMillis();
            } else {
                reject();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRangeSeekBarValuesChanged(MonitorRangeSeekBar view, Object selectedMinValue, Object selectedMaxValue) {
        // Keeps the thumb at the dragged value while the bar changes.
        view.setSelectedMaxValue((Number) selectedMaxValue);
        // The values are compared by value. Reaching the maximum value switches
        // to the next file.
        if (selectedMaxValue.equals(view.getAbsoluteMaxValue())) {
            Next();
        }
    }

    /**
     * On release, the fast overlay is closed and playback jumps to the selected position.
     */
    @Override
    public void onRangeSeekBarValuesSelected(MonitorRangeSeekBar bar, Object selectedMinValue, Object selectedMaxValue, int leftOrRight) {
        if (isStartFast) {
            dismissFastLayout();
        }
        jump((Integer) selectedMaxValue);
    }

    /**
     * The timestamp is applied through runOnUiThread, so the overlay view is only touched on the
     * UI thread.
     */
    @Override
    protected void onVideoPTS(final long videoPTS) {
        if (TimeTextView != null) {
            ((PanormaPlayBackActivity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TimeTextView.setTime(videoPTS);
                }
            });
        }
    }

    /**
     * The drawing cache stays enabled until CopyImageHandler receives the success message 1000.
     */
    @Override
    public void onPreCapture(int channel, int startFlag) {
        if (TimeTextView != null) {
            TimeTextView.setDrawingCacheEnabled(true);
            TextViewCatch = TimeTextView.getDrawingCache();
        }
    }

    /**
     * Only flag -1, the flag that capture(0) uses, triggers stamping. The first screenshot path is
     * handed to DrawTextImageTask with the overlay bitmap, and the task reports to
     * CopyImageHandler.
     */
    @Override
    protected void onCaptureScreenResult(final boolean success, int flag) {
        if (success) {
            if (flag == -1) {
                String path = (String) Utils.getScreenShotImagePath(mContact.contactId, 1).get(0);
                DrawTextImageTask task = new DrawTextImageTask(CopyImageHandler, TextViewCatch, mContext);
                task.execute(path);
            }
        } else {

            T.showShort(mContext, R.string.capture_failed);
        }
    }

    /**
     * Message 1000 shows the success toast with the screenshot folder and releases the overlay
     * drawing cache.
     */
    private Handler CopyImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                T.showShort(mContext, getResources().getString((R.string.capture_success)) + AppConfig.Relese.SCREENSHORT);
                if (TimeTextView != null) {
                    TimeTextView.setDrawingCacheEnabled(false);
                }

            }
            return false;
        }
    });

    /**
     * Shows the overlay and disables the record button. The expression always passes false.
     */
    private void showFastLayout() {
        if (fastLayout != null) {
            fastLayout.setVisibility(View.VISIBLE);
        }
        isStartFast = true;
        changeRecoder(isStartFast ? false : true);
    }

    /**
     * Hides the overlay and re-enables the record button. The expression always passes true.
     */
    private void dismissFastLayout() {
        if (fastLayout != null) {
            fastLayout.setVisibility(View.GONE);
        }
        isStartFast = false;
        changeRecoder(!isStartFast ? true : false);
    }

    /**
     * Tapping the overlay cancels fast play at the current seek position and re-enables recording.
     */
    private View.OnClickListener fastLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isStartFast) {
                fastPlayCancel((Integer) seekbar.getSelectedMaxValue());
            }
            changeRecoder(true);
        }
    };

    private void startMoniterRecoding(Contact bean) {

        // Reports the event before building the path.
        EventReporter.onEvent(mContext, "videoToLocal",
                "Video to the local");
        try {
            // If the path cannot be built, the recording is not started.
            pathName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, bean);
        } catch (NoSuchFieldException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            T.show(mContext, R.string.sd_no_exist, 2000);
            e.printStackTrace();
            return;
        }

        // On success, the recording icon changes and status view 2 appears. On failure, the idle
        // icon is kept and the fixed code text is shown.
        if (P2PCore.getInstance().startRecording(pathName)) {
            isRecoding = true;
            ivRecod.setImageResource(R.drawable.selector_playback_recoding);
            ShowVideoStateView(2);
            T.showLong(mContext, R.string.recoder_start);
        } else {
            ivRecod.setImageResource(R.drawable.selector_playback_recoder);
            T.showLong(mContext, "30403002");
        }
    }

    // 录像
    private void stopMoniterReocding() {
        // The flag is cleared before stopping, so the recording counts as ended even if
        // stopRecording reports an error. A result of 0 shows an error; otherwise the toast names
        // the local folder for this device. The icon and status view are reset in both cases.
        isRecoding = false;
        int ret = P2PCore.getInstance().stopRecording();
        if (ret == 0) {
            T.showLong(mContext, R.string.recoder_error);
        } else {
            String filePath = AppConfig.Relese.LOCALVIDEO_PATH
                    + java.io.File.separator + NpcCommon.mThreeNum
                    + java.io.File.separator + mContact.contactId;
            T.showLong(mContext, getResources().getString(R.string.recoder_stop) + filePath);
        }

        ivRecod.setImageResource(R.drawable.selector_playback_recoder);
        DismissVideoStateView();
    }


    /**
     * Places the status view centred above the bottom control bar the first time it is needed.
     */
    private void ShowVideoStateView(int status) {
        if (vStatusView == null) {
            vStatusView = new VideoStatusView(mContext, status, 2);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rp.addRule(RelativeLayout.ABOVE, R.id.control_bottom);
            playBackLayout.addView(vStatusView, rp);
        }
        vStatusView.setVisibility(View.VISIBLE);
        vStatusView.startLoading();
    }

    private void DismissVideoStateView() {
        if (vStatusView != null) {
            vStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the record button between its normal, clickable look and the disabled look.
     */
    private void changeRecoder(boolean isCanClick) {
        if (ivRecod != null) {
            if (isCanClick) {
                ivRecod.setImageResource(R.drawable.selector_playback_recoder);
                ivRecod.setClickable(true);
            } else {
                ivRecod.setImageResource(R.drawable.playback_recod_p);
                ivRecod.setClickable(false);
            }
        }
    }

    @Override
    public int getSubType() {
        // Falls back to 0 when no contact was passed.
        return mContact != null ? mContact.getSubType() : 0;
    }

    @Override
    public void captureHeader() {

    }

    @Override
    public void onParentClick(View v) {
        // A tap on the panorama parent toggles the control bars.
        changeControl();
    }

    @Override
    public ViewGroup initRelativeLayout() {
        return null;
    }

    @Override
    public PanoParentRelativelayout initParent() {
        parent = (PanoParentRelativelayout) findViewById(R.id.rl_parent_playback);
        return parent;
    }

    @Override
    public void callDevice() {

    }

    @Override
    protected void onAvBytesPerSec(int kbPerSec) {
    }

    /**
     * Ends the session before the base class handles login on another client.
     */
    @Override
    protected int onPreFinshByLoginAnother() {
        reject();
        return super.onPreFinshByLoginAnother();
    }

    /**
     * Flag 0 captures with channel -1, which onCaptureScreenResult matches to stamp the time. Any
     * other flag uses channel 1. saveImage runs after the capture request.
     */
    private void capture(int flag) {
        String path = Utils.getScreenShotPath(mContact, flag);
        if (flag == 0)
        {
            captureScreenPano(-1, path);
        } else {
            captureScreenPano(1, path);
        }

        saveImage(path);
    }

    /**
     * Set only by seeMonitor. It keeps onPause from clearing the playing flag while monitoring
     * starts.
     */
    private boolean isToMonitor;
    /**
     * HTTP route for removing the alarm binding. Both onNext and onError dismiss the loading
     * dialog.
     */
    private void cancelReceivePush(final Contact contact) {
        HttpApi.getInstance().cancelReceivePush2(contact.getRealContactID(), new SubscriberListener<HttpResult>() {


            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult result) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (Utils.isTostCmd(result)) {
                    T.showLong(mContext, Utils.GetToastCMDString(result));
                } else {
                    // "0" shows success and recomputes the contact's permission through
                    // Utils.getPermissionByIndex with index 8 and value 0. Code "10902012"
                    // broadcasts SESSION_ID_ERROR. Other codes show an operator error with the
                    // code.
                    switch (result.getError_code()) {
                        case "0": //删除成功
                            T.showShort(mContext, R.string.set_wifi_success);
                            if (contact != null) {
                                contact.setPermission((int) Utils.getPermissionByIndex(contact.getPermission(), 8, 0));
                            }
                            break;
                        case "10902012":
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        default:
                            T.showLong(mContext, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                            break;
                    }
                }
            }

            @Override
            public void onError(String error, Throwable throwable) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed request shows an operator error with the error text.
                T.showLong(mContext, Utils.getErrorWithCode(R.string.operator_error, error));
            }
        });
    }
}
