/*
 * Lets the user share a device with a visitor account by phone or email, or through an invite
 * code. The user types an account, which is checked locally and then looked up on the server. A
 * successful lookup fills in a remark name and swaps the search panel for a share panel.
 * Confirming the share sends a request that, on success, shows a success panel. The face-to-face
 * and social-tool rows instead fetch an invite code and open another activity, passing it the code
 * result and the contact. A share can only be sent after a lookup succeeds, because the stored
 * lookup result supplies the visitor's user ID.
 */
package com.landalia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.FaceToFaceShareActivity;
import com.landalia.activity.SocialToolShareActivity;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.ImputDialog;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareFrag extends BaseFragment implements View.OnClickListener{
	private TextView tx_share_account;
	private EditText et_account;
	private Button bt_search;
	private LinearLayout ll_share, ll_search,ll_share_success;
	private ImageView iv_modify_nickname;
	private Contact contact;
	private Context context;
	private IWXAPI api;
	private RelativeLayout rl_face_to_face, rl_social_tools;
	private TextView tx_remarkName,tx_search,tx_share_success;
	private Button bt_share;
	private EditText et_msg;
	/**
	 * Set only when a visitor lookup returns code "0". The confirm dialog reads its user ID, so
	 * confirming before a successful lookup sends nothing.
	 */
	GetVisitorInformationResult visitorInformationResult;
	/**
	 * Created lazily and reused across calls. The lookup and share callbacks handle their result
	 * only while this dialog is still showing.
	 */
	NormalDialog loadingdialog;
	private GetGuestListResult getGuestListResult;
	ConfirmOrCancelDialog shareDialg;
	ImputDialog modifyDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both values come from the fragment arguments. The contact supplies the device IDs that
		// every server call in this class sends.
		contact = (Contact) getArguments().getSerializable("contact");
		getGuestListResult = (GetGuestListResult) getArguments().getSerializable("GetGuestListResult");
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_share, container, false);
		api = WXAPIFactory.createWXAPI(context, "wxabcdefg1234567890");
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		tx_share_account = (TextView) view.findViewById(R.id.tx_share_account);
		et_account = (EditText) view.findViewById(R.id.et_account);
		bt_search = (Button) view.findViewById(R.id.bt_search);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		tx_search = (TextView) view.findViewById(R.id.tx_search);
		rl_face_to_face = (RelativeLayout) view
				.findViewById(R.id.rl_face_to_face);
		rl_social_tools = (RelativeLayout) view
				.findViewById(R.id.rl_social_tools);
		ll_share_success = (LinearLayout) view.findViewById(R.id.ll_share_success);
		tx_remarkName = (TextView) view.findViewById(R.id.tx_remarkName);
		iv_modify_nickname = (ImageView) view.findViewById(R.id.iv_modify_nickname);
		
		bt_share = (Button) view.findViewById(R.id.bt_share);
		et_msg = (EditText) view.findViewById(R.id.et_msg);
		tx_share_success = (TextView) view.findViewById(R.id.tx_share_success);
		
		bt_search.setOnClickListener(this);
		rl_face_to_face.setOnClickListener(this);
		rl_social_tools.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		iv_modify_nickname.setOnClickListener(this);
		tx_search.setOnClickListener(this);
		
		// The share_account string is a format string; it receives the app name, which is read
		// from a different R class.
		String shareAccountString = String.format(getResources().getString(R.string.share_account),getResources().getString(com.hdl.vol.R.string.app_name));
		tx_share_account.setText(shareAccountString);
		// Only the search panel starts visible, and the search button does nothing until the
		// account field holds non-blank text.
		ll_share.setVisibility(View.GONE);
		tx_search.setVisibility(View.GONE);
		ll_share_success.setVisibility(View.GONE);
		bt_search.setClickable(false);
		
		et_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// getResources needs the fragment to be attached, so the isAdded check and the
				// IllegalStateException catch both guard calls made while it is detached.
				try {
					if(ShareFrag.this.isAdded()){
						// Blank text, including text that is only spaces, gives the outlined,
						// unclickable style. Any other text gives the filled, clickable style.
						if(TextUtils.isEmpty(et_account.getText().toString().trim())){
							bt_search.setBackgroundResource(R.drawable.shap_ring_blue);
							bt_search.setTextColor(getResources().getColor(R.color.blue8));
							bt_search.setClickable(false);
						}else{
							bt_search.setBackgroundResource(R.drawable.shap_round_gradient_blue);
							bt_search.setTextColor(getResources().getColor(R.color.white));			
							bt_search.setClickable(true);
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_modify_nickname:
			showModifyNickNameDialog();
			break;
		case R.id.rl_social_tools://分享其他方式！
			getInviteCode(SOCIAL_TOOL_SHARE);
			break;
		case R.id.bt_share:
			// The remark name is read from the label, which holds either the lookup result or a
			// name edited through the modify dialog.
			String tx_remarkNameString = tx_remarkName.getText().toString().trim();
			String et_msgString = et_msg.getText().toString().trim();
			if(TextUtils.isEmpty(tx_remarkNameString)){
				T.showShort(context, R.string.input_remark_name);

			}else{
				// An empty message falls back to the share_title string, so the confirm dialog
				// always receives a non-empty message.
				if(TextUtils.isEmpty(et_msgString)){
					et_msgString = getResources().getString(R.string.share_title);
				}
				showConfirmShareDialog(tx_remarkNameString,et_msgString);
			}
			break;
		case R.id.tx_search://重新搜索
			// Goes back to the search panel. The earlier lookup result stays stored until a new
			// lookup succeeds.
			ll_share.setVisibility(View.GONE);
			tx_search.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_search:
			String account = et_account.getText().toString().trim();
			if(TextUtils.isEmpty(account)){
				T.showShort(context, R.string.input_phone_or_email);
			}else{
				//是否为数字
				if(Utils.isNumeric(account)){//手机
					//第一位是否为零或者不是手机号码格式
					if(account.charAt(0) == '0' || !Utils.isMobileNO(account)){
						T.showShort(context, R.string.phone_or_email_format_error);
					}else{
						showLoadingDialog();
						getVisitorInformation(contact.getRealContactID(),account);
					}
				}else{
					//判断是否邮箱或者带国家码的手机号码
					if(!Utils.isEmail(account)&&!Utils.isMobileNOAddCountryCode(account)){
						T.showShort(context, R.string.phone_or_email_format_error);
					}else{
						showLoadingDialog();
						getVisitorInformation(contact.getRealContactID(),account);
					}
				}
			}
			
			break;
		case R.id.rl_face_to_face://面对面分享
			
			getInviteCode(FACE_TO_FACE_SHARE);
			break;
		default:
			break;
		}

	}
	private void showLoadingDialog() {
		// The single dialog instance is reused, but the timeout listener is registered again on
		// every call.
		if (loadingdialog == null) {
			loadingdialog = new NormalDialog(context);
		}
		loadingdialog.showLoadingDialog();
		loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {	
			@Override
			public void onTimeOut() {
				T.showShort(context, R.string.other_was_checking);
			}
		});
	}
	/**查询要共享的访客账户信息
	 * @param realContactId
	 * @param phone
	 */
	private void getVisitorInformation(String realContactId,final String phone){
		HttpApi.getInstance().getVisitorInformation2(realContactId,phone,new SubscriberListener<GetVisitorInformationResult>() {	
			@Override
			public void onStart() {
				
			}
				
			@Override
			public void onNext(GetVisitorInformationResult visitorInformationResult) {
				// If the loading dialog is no longer showing, the response is dropped without any
				// UI change.
				if(loadingdialog != null&&loadingdialog.isShowing()){
					loadingdialog.dismiss();
					if(Utils.isTostCmd(visitorInformationResult)){
						T.showLong(context, Utils.GetToastCMDString(visitorInformationResult));
					}else{
						String errorCode = visitorInformationResult.getError_code();
						switch (errorCode) {

						case "0":
							ShareFrag.this.visitorInformationResult = visitorInformationResult;
							// An empty remark name, or the literal string "null", falls back to
							// the user ID.
							if(TextUtils.isEmpty(visitorInformationResult.getRemarkName())||"null".equals(visitorInformationResult.getRemarkName())){
								tx_remarkName.setText(visitorInformationResult.getUserID());
							}else{
								// Email names are shortened by a helper. Other names over 24
								// characters keep only their first 24, so a 30-character name
								// loses its last 6.
								if(Utils.isEmail(visitorInformationResult.getRemarkName())){
									tx_remarkName.setText(Utils.getEmaiStringlimit24(visitorInformationResult.getRemarkName()));
								}else{
									if(visitorInformationResult.getRemarkName().length()>24){
										tx_remarkName.setText(visitorInformationResult.getRemarkName().substring(0, 24));
									}else{
										tx_remarkName.setText(visitorInformationResult.getRemarkName());
									}
								}
							}
							// Swaps the search panel for the share panel and shows the link for
							// searching again.
							ll_search.setVisibility(View.GONE);
							ll_share.setVisibility(View.VISIBLE);
							tx_search.setVisibility(View.VISIBLE);
							break;
						// The same code handling appears in all three server callbacks: it
						// broadcasts the SESSION_ID_ERROR action and then finishes the host
						// activity.
						case "10902012" :
							Intent intent = new Intent();
							intent.setAction("com.liveeye.SESSION_ID_ERROR");
							MyApp.app.sendBroadcast(intent);
							getActivity().finish();
							break;
						case "10902011" ://该账户不存在
							T.showShort(context, R.string.account_no_exist);
							break;
						case "10905009"://不能添加自己为访客
							T.showLong(context, R.string.already_master);
							break;
						case "10905010"://已经是该设备的访客
							T.showShort(context, R.string.already_visitor);
							break;
						default:
							// Any unlisted code is shown to the user, with the operator_error text
							// and the code combined.
							T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, visitorInformationResult.getError_code()));
							break;
						}
					}
				}
			}
			
			@Override
			public void onError(String errorCode, Throwable e) {
				// Failures, like results, are reported only while the loading dialog is showing.
				if(loadingdialog != null&&loadingdialog.isShowing()){
					loadingdialog.dismiss();
					e.printStackTrace();
					T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, errorCode));
				}	
			}
		});
		
	}
	private void showModifyNickNameDialog() {
		// The current label text is passed to the dialog as its preset input.
		String remarkName = tx_remarkName.getText().toString();
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
		if(modifyDialog==null||!modifyDialog.isShowing()){
			modifyDialog = new ImputDialog(context,
					R.color.selector_gray_text_button,
					R.color.selector_blue_text_button);
			modifyDialog.SetText(getResources().getString(R.string.remark_nickname),getResources().getString(R.string.input_nickname),remarkName,getResources().getString(R.string.cancel),getResources().getString(R.string.confirm));
			modifyDialog.setOnMyinputClickListner(new ImputDialog.MyInputClickListner() {
				@Override
				public void onButton1Click(Dialog inputDialog, View view, String input) {
					if(modifyDialog!=null&&modifyDialog.isShowing()){
						modifyDialog.inputDialogDismiss();
					}
				}
				
				@Override
				public void onButton2Click(Dialog inputDialog, View view, String input) {
					// Confirm rejects empty input and keeps the dialog open. Otherwise the new
					// name changes only the on-screen label, which the share button later reads.
					if(TextUtils.isEmpty(input)){
						T.showShort(context, R.string.input_nickname);
					}else{
						if(modifyDialog!=null&&modifyDialog.isShowing()){
							modifyDialog.inputDialogDismiss();
						}
						tx_remarkName.setText(input);

					}
				}
			});
			// Caps the input at 24 characters, the same length the lookup result is cut to.
			modifyDialog.setMaxCharater(24);
			modifyDialog.show();
		}
	}

	/**
	 * Share type codes passed to getInviteCode. Any value other than FACE_TO_FACE_SHARE opens the
	 * social-tool screen.
	 */
	private final int FACE_TO_FACE_SHARE = 1;
	private final int SOCIAL_TOOL_SHARE = 2;
	/**获得邀请码
	 * @param shareType  1:面对面分享 2:社交工具分享
	 */
	private void getInviteCode(final int shareType) {
		// Unlike the lookup and share requests, this request uses the contact's contactId field
		// rather than getRealContactID.
		HttpApi.getInstance().getInviteCode2(contact.contactId, "5",new SubscriberListener<GetInviteCodeResult>() {
			@Override
			public void onStart() {
				// Loading is shown from onStart through the inherited dialog, not loadingdialog.
				// The cancel callback does nothing.
				showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
					
					@Override
					public void onTimeOut() {
						T.showShort(context, R.string.other_was_checking);
					}
				}, new NormalDialog.OnCustomCancelListner() {
					@Override
					public void onCancle(int type) {
						
					}
				}, 30000L);
			}
			
			@Override
			public void onNext(GetInviteCodeResult result) {
				// Unlike the other callbacks, the result is handled even if the dialog has already
				// been dismissed.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				if(Utils.isTostCmd(result)){
					T.showLong(context, Utils.GetToastCMDString(result));
				}else{
					String errorCode = result.getError_code();
					switch (errorCode) {

					case "0":
						// On success the whole result and the contact are passed to the chosen
						// activity as the "result" and "contact" extras.
						if(shareType==FACE_TO_FACE_SHARE){
							Intent intent = new Intent(context,FaceToFaceShareActivity.class);
							intent.putExtra("result", result);
							intent.putExtra("contact", contact);
							startActivity(intent);
						}else{
							Intent intent = new Intent(context,SocialToolShareActivity.class);
							intent.putExtra("result", result);
							intent.putExtra("contact", contact);
							startActivity(intent);
						}

						break;
					case "10902012" :
						Intent intent = new Intent();
						intent.setAction("com.liveeye.SESSION_ID_ERROR");
						MyApp.app.sendBroadcast(intent);
						getActivity().finish();
						break;
					default:
						T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
						break;
					}
				}
			}
			@Override
			public void onError(String errorCode, Throwable e) {
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errorCode));
			}
		});
	}
	/**手机邮箱共享
	 * @param userId  ：手机或者邮箱
	 * @param GuestRemark ：访客昵称
	 * @param sharemsg ：分享的内容
	 */
	private void shareByPhoneOrEmail(String userId,final String GuestRemark,String sharemsg){
		// The userId passed here is the user ID from the lookup result, not the text typed into
		// the account field.
		HttpApi.getInstance().shareByPhoneOrEmail2(contact.getRealContactID(), "5",userId,GuestRemark,sharemsg,new SubscriberListener<GetInviteCodeResult>() {
			@Override
			public void onStart() {
				
			}	
			@Override
			public void onNext(GetInviteCodeResult signInResult) {
				if(loadingdialog!=null&&loadingdialog.isShowing()){
					loadingdialog.dismiss();
					if(Utils.isTostCmd(signInResult)){
						T.showLong(context, Utils.GetToastCMDString(signInResult));
					}else{
						String errorCode = signInResult.getError_code();
						switch (errorCode) {

						case "0":
							// Builds a three-part message styled by the helper with three colours
							// and a 14-size dimension for each part; the visitor's remark name is
							// the middle part.
							tx_share_success.setText(Utils.getThreeColorSizeStyleString(
									getResources().getString(R.string.share_success1),
									GuestRemark,
									String.format(getResources().getString(R.string.share_success2), getResources().getString(com.hdl.vol.R.string.app_name)),
									getResources().getColor(R.color.text_color_black),
									getResources().getColor(R.color.blue2),
									getResources().getColor(R.color.text_color_black),
									(int)getResources().getDimension(R.dimen.text_size_14),
									(int)getResources().getDimension(R.dimen.text_size_14),
									(int)getResources().getDimension(R.dimen.text_size_14)
									));
							// Hides every other panel, so after a share only the success message
							// remains.
							ll_share_success.setVisibility(View.VISIBLE);
							ll_search.setVisibility(View.GONE);
							tx_search.setVisibility(View.GONE);
							ll_share.setVisibility(View.GONE);
							break;
						case "10902012" :
							Intent intent = new Intent();
							intent.setAction("com.liveeye.SESSION_ID_ERROR");
							MyApp.app.sendBroadcast(intent);
							getActivity().finish();
							break;
						default:
							T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, signInResult.getError_code()));
							break;
						}
					}
				}
				
			}
			@Override
			public void onError(String errorCode, Throwable e) {
				if(loadingdialog!=null&&loadingdialog.isShowing()){
					loadingdialog.dismiss();
					T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errorCode));
				}
			}
		});

	}
	
	/**显示确认共享摸态框
	 * @param remarkName
	 * @param shareMsg
	 */
	public void showConfirmShareDialog(final String remarkName,final String shareMsg) {
		// Every '^' in the message becomes a comma; for example, "hi^all" is sent as "hi,all".
		final String massage = shareMsg.replaceAll("\\^", ",");
		// A new dialog is created on each call, and the field is replaced so the button listeners
		// dismiss the latest one.
		shareDialg = new ConfirmOrCancelDialog(context,R.color.selector_gray_text_button,R.color.selector_blue_text_button);
		SpannableStringBuilder twoColorSizeStyleString = Utils.getTwoColorSizeStyleString(
				getResources().getString(R.string.confirm_share_this_camera)
						+ "\n\n",
				getResources().getString(R.string.share_success_permission_set),
				getResources().getColor(R.color.text_color_black),
				getResources().getColor(R.color.light_gray),
				(int) getResources().getDimension(R.dimen.text_size_15),
				(int) getResources().getDimension(R.dimen.text_size_14));
		shareDialg.setTitle(twoColorSizeStyleString);
		shareDialg.setTextYes(getResources().getString(R.string.confirm));
		shareDialg.setTextNo(getResources().getString(R.string.cancel));
		shareDialg.setOnYesClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialg.dismiss();
				// Without a looked-up user ID, confirming only closes the dialog; no loading
				// dialog appears and no request is sent.
				if(visitorInformationResult != null && !TextUtils.isEmpty(visitorInformationResult.getUserID())){
					showLoadingDialog();
					shareByPhoneOrEmail(visitorInformationResult.getUserID(),remarkName,massage);
				}
			}
		});
		shareDialg.setOnNoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialg.dismiss();
			}
		});
		shareDialg.show();
	}
}
