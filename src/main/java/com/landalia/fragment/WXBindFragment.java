/*
 * A form for linking the third-party identity from the fragment's arguments to an existing
 * account, given as phone or email with a password and country. Country, account and password
 * start from recent values stored in preferences. Broadcasts registered in onCreateView and
 * unregistered in onDestroy can replace them. bind validates the input, turns a bare mobile number
 * into "+code-number", and broadcasts for the host's network dialog. It then dispatches to
 * WXLoginTask for WeChat, or to bindThirdPartyUser for Facebook or LINE. That method's
 * LoginManager callbacks close this fragment's own loading dialog, then either save the account
 * and enter the app or show a message.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.RetPwdActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.CountryCode;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.global.CountryCodeList;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.ThirdPartyLoginResult;
import com.linecorp.linesdk.LineProfile;
import com.liveeye.R;
import com.valtano.ThirdPartyPlatform;
import com.valtano.login.LoginManager;
import com.prinodex.wxapi.WXLoginTask;

public class WXBindFragment extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private TextView tx_country, tx_relate_account;
	private EditText et_account, et_pwd;

	private Button btn_bind;
	private RelativeLayout choosee_country;
	private WXUserInfo wxUserInfo;
	private FBLoginResult fbUserInfo;

	/**
	 * Read from the "raltara" preferences; used only to pick the starting country in
	 * initComponent.
	 */
	private String recentCode;
	private LoginManager thirdPartyStatety;

	private LineProfile lineProfile;
	private TextView tv_forgetpwd;
	/**
	 * Set by regFilter so that onDestroy unregisters only a receiver that was actually registered.
	 */
	private boolean isRegFilter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	/**
	 * Runs while registered and updates the form fields. A country choice also replaces
	 * countryCode, which bind uses as the dialing prefix and which is passed to RetPwdActivity.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.liveeye.ACTION_COUNTRY_CHOOSE")) {
				// 选择国家码
				CountryCode.CountryCodeBean countryCode = (CountryCode.CountryCodeBean) intent
						.getSerializableExtra("CountryCodeBean");
				// The extra is read without a null check, so senders of this action must include a
				// CountryCodeBean.
				tx_country.setText(countryCode.getCountryName());
				WXBindFragment.this.countryCode = countryCode;
			} else if (intent.getAction().equals(
					"com.liveeye.REPLACE_PHONE_LOGIN")) {
				// The phone and email replace actions behave the same: both overwrite the account
				// and password fields from the extras.
				et_account.setText(intent.getStringExtra("username"));
				et_pwd.setText(intent.getStringExtra("password"));
			} else if (intent.getAction().equals(
					"com.liveeye.REPLACE_EMAIL_LOGIN")) {
				et_account.setText(intent.getStringExtra("username"));
				et_pwd.setText(intent.getStringExtra("password"));
			}

		}
	};
	CountryCode.CountryCodeBean countryCode;

	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.liveeye.ACTION_COUNTRY_CHOOSE");
		filter.addAction("com.liveeye.REPLACE_PHONE_LOGIN");
		filter.addAction("com.liveeye.REPLACE_EMAIL_LOGIN");
		// From Android 13, runtime-registered receivers need an export flag; RECEIVER_NOT_EXPORTED
		// stops other apps from reaching these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter);
		}
		isRegFilter = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_wxbind, container, false);
		initComponent(view);
		// Registered after initComponent, so the text fields the receiver writes to already exist.
		regFilter();
		return view;
	}

	
	public void initComponent(View view) {
		
		tv_forgetpwd = (TextView) view.findViewById(R.id.tv_forgetpwd);
		tv_forgetpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_retpwd = new Intent(mContext, RetPwdActivity.class);
				intent_retpwd.putExtra("countryCode", countryCode);
				startActivity(intent_retpwd);
			}
		});
		et_account = (EditText) view.findViewById(R.id.et_account);
		et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		String recentName = Utils.getRecentName(mContext);
		String recentPwd = Utils.getRecentPwd(mContext);
		choosee_country = (RelativeLayout) view
				.findViewById(R.id.choosee_country);
		choosee_country.setOnClickListener(this);
		tx_country = (TextView) view.findViewById(R.id.tx_country);
		tx_relate_account = (TextView) view.findViewById(R.id.tx_relate_account);
		recentCode = SharedPreferencesManager.getInstance().getData(mContext,
				"raltara", "recentCode");
		String countryShort = SharedPreferencesManager.getInstance().getData(
				mContext, "raltara", "country_shorthand");
		// Starting country: with a stored recent code, a stored short name is looked up first,
		// otherwise the code itself. A failed lookup falls back to "AD". With no recent code, the
		// current country info is used.
		if (!TextUtils.isEmpty(recentCode)) {
			if (TextUtils.isEmpty(countryShort)) {
				countryCode = CountryCodeList.getInstance()
						.getCountryCodeInfoByCode(recentCode);
			} else {
				countryCode = CountryCodeList.getInstance().getCountryCodeInfo(
						countryShort);
			}
			if (countryCode == null) {
				countryCode = CountryCodeList.getInstance()
						.getCountryCodeInfo("AD");
			}
		} else {
			countryCode = Utils.getCurrentCountryCodeInfo();
		}
		tx_country.setText(countryCode.getCountryName());

		if (!TextUtils.isEmpty(recentName)) {
			et_account.setText(recentName);
		}
		if (!TextUtils.isEmpty(recentPwd)) {
			et_pwd.setText(recentPwd);
		}

		btn_bind = (Button) view.findViewById(R.id.btn_bind);

		// All three entries are read independently here. For the prompt WeChat wins over LINE; for
		// the manager below Facebook wins over LINE.
		wxUserInfo = (WXUserInfo) getArguments().getSerializable("wxUserInfo");

		fbUserInfo = (FBLoginResult) getArguments().getSerializable("fbUserInfo");

		lineProfile = getArguments().getParcelable("lineProfile");

		// With only Facebook info, the prompt and button keep their texts from the layout.
		if (wxUserInfo != null) {
			tx_relate_account.setText(String.format(getResources().getString(R.string.relate_account_prompt),getResources().getString(com.hdl.vol.R.string.app_name),getResources().getString(com.hdl.vol.R.string.app_name),getResources().getString(com.hdl.vol.R.string.app_name)));
			btn_bind.setText(String.format(getResources().getString(R.string.login_and_relate_account)));
		}else if (lineProfile!=null){
			tx_relate_account.setText(String.format(getResources().getString(R.string.relative_account_prompt),getResources().getString(com.hdl.vol.R.string.app_name),getResources().getString(com.hdl.vol.R.string.app_name),getResources().getString(R.string.share_to_line),getResources().getString(com.hdl.vol.R.string.app_name)));
			btn_bind.setText(String.format(getResources().getString(R.string.relative_account),getResources().getString(R.string.share_to_line)));
		}
		// Left null for WeChat, which binds through WXLoginTask instead; onActivityResult
		// therefore checks for null.
		if (fbUserInfo != null) {
			thirdPartyStatety = new LoginManager<>(ThirdPartyPlatform.FACEBOOK);
		}else if (lineProfile!=null){
			thirdPartyStatety = new LoginManager<>(ThirdPartyPlatform.LINE);
		}

		btn_bind.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (thirdPartyStatety != null) {
			thirdPartyStatety.onActivityResult(getActivity(), requestCode,
					resultCode, data);
		}
	}

	/** 弹出登录对话框 */
	public void showThirdPartyLoginDialog() {
		if (dialog == null) {
			dialog = new NormalDialog(mContext);
		}
		dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
		dialog.showLoadingDialog();
		dialog.setCanceledOnTouchOutside(false);
	}

	/** 关闭登录对话框 */
	public void closeThirdPartyLoginDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * trim() returns non-null, so only emptiness matters. An empty account with a password shows
	 * input_account; every other empty combination shows not_empty.
	 */
	private void bind() {
		final String mInputName = et_account.getText().toString().trim();
		final String mInputPwd = et_pwd.getText().toString().trim();
		if (mInputName == null || mInputName.equals("") || mInputPwd == null
				|| mInputPwd.equals("")) {
			if ((mInputName == null || mInputName.equals(""))
					&& mInputPwd != null && !mInputPwd.equals("")) {
				T.showShort(mContext, R.string.input_account);
			} else if (mInputName != null && !mInputName.equals("")
					&& (mInputPwd == null || mInputPwd.equals(""))) {

				T.showShort(mContext, R.string.not_empty);
			} else {
				T.showShort(mContext, R.string.not_empty);
			}

		} else {
			String strAccount = mInputName;
			// Accepted forms are all digits, an email, or a leading '+'; anything else gets the
			// format-error toast.
			if (Utils.isNumeric(strAccount)
					|| Utils.isEmail(strAccount)
					|| strAccount.charAt(0) == '+') {
				if (Utils.isNumeric(strAccount)) {
					// A number starting with '0' is sent as typed, without a country prefix.
					if (strAccount.charAt(0) == '0') {// 本地手机号码
						mContext.sendBroadcast(new Intent(
								"com.liveeye.SHOW_WXBIND_NETDIALOG"));

					} else {
						if (Utils.isMobileNO(strAccount)) {
							mContext.sendBroadcast(new Intent(
									"com.liveeye.SHOW_WXBIND_NETDIALOG"));
							// For a country code of 44 and input "7700900123" that passes
							// isMobileNO, the account becomes "+44-7700900123".
							strAccount = "+" + countryCode.getCountryCode();
							strAccount = strAccount + "-" + mInputName;

						} else {
							T.showShort(mContext,
									R.string.phone_or_email_format_error);
							return;
						}

					}
				} else if (Utils.isEmail(strAccount)) {
					mContext.sendBroadcast(new Intent(
							"com.liveeye.SHOW_WXBIND_NETDIALOG"));

				} else {
					// A '+' form must pass isMobileNOAddCountryCode; otherwise the method returns
					// before any dialog broadcast.
					if (Utils.isMobileNOAddCountryCode(strAccount)) {
						mContext.sendBroadcast(new Intent(
								"com.liveeye.SHOW_WXBIND_NETDIALOG"));

					} else {
						T.showShort(mContext,
								R.string.phone_or_email_format_error);
						return;
					}

				}

				// Dispatch uses the normalised strAccount, with WeChat checked before Facebook and
				// LINE.
				if(wxUserInfo!=null){
					new WXLoginTask(mContext, wxUserInfo, strAccount, mInputPwd,
							WXLoginTask.loginTypeWechat).execute();
				}else if(fbUserInfo!=null){
					bindThirdPartyUser(fbUserInfo, strAccount, mInputPwd);
				}else if (lineProfile!=null){
					bindThirdPartyUser(lineProfile,strAccount,mInputPwd);
				}

			} else {
				T.showShort(mContext,
						R.string.phone_or_email_format_error);
			}

		}

	}

	private void bindThirdPartyUser(final Object thirdPartyUser, final String strAccount,
			final String mInputPwd) {
		// Links the identity to the entered account. The callbacks mirror registration in
		// WXBeforeBindFragment, including the "998" repeat.
		thirdPartyStatety.bindThirdAccount(thirdPartyUser, strAccount,
				mInputPwd, new ThirdLoginListener<ThirdPartyLoginResult>() {

					@Override
					public void onStart() {
						showThirdPartyLoginDialog();
					}

					@Override
					public void onError(String error_code, Throwable e) {
						closeThirdPartyLoginDialog();
						if (TextUtils.isEmpty(error_code)) {
							T
									.showShort(
											mContext,
											Utils.getErrorWithCode(
													R.string.operator_error,
													error_code));
						} else if (Utils.isTostCmd(error_code)) {
							T
									.showShort(
											mContext,
											Utils.GetToastCMDString(error_code,
													e.getMessage()));
						} else {
							switch (error_code) {
							case "998":
								// Sends the same link request again with unchanged arguments, and
								// its onStart reopens the loading dialog.
								bindThirdPartyUser(thirdPartyUser, strAccount, mInputPwd);
								break;
							case "999":
								T.showShort(mContext,
										R.string.other_was_checking);
								break;
							case "10902005":
								T.showShort(mContext,
										R.string.password_error);
								break;
							case "10902004":
								T.showShort(mContext,
										R.string.account_no_exist);
								break;
							case "10902007":
								T.showLong(mContext,
										R.string.input_countrycode);
								break;
							default:
								T
										.showShort(mContext, Utils
												.getErrorWithCode(
														R.string.operator_error,
														error_code));
								break;
							}
						}
					}

					@Override
					public void onLoginSuccess(
							ThirdPartyLoginResult loginResult) {
						// The dialog is closed before the manager saves the account and enters the
						// app with the original platform object.
						closeThirdPartyLoginDialog();
						if (thirdPartyStatety != null)
							thirdPartyStatety.saveAccountAndEnter(
									getActivity(),
									(ThirdPartyLoginResult) loginResult,
									thirdPartyUser);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Both the country row and the bind button register this fragment as their listener.
		switch (v.getId()) {
		case R.id.choosee_country:
			startActivity(new Intent(mContext, SearchListActivity.class));
			break;
		case R.id.btn_bind:
			bind();
			break;
		default:
			break;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on the same activity context that regFilter used for registration.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
	}
}
