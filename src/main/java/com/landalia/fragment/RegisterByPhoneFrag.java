/*
 * Drives sign-up by phone number: the user enters a number, requests a verification code, then
 * submits the code and a password. A code request goes through requestGetPhoneCode. Submitting
 * runs register(), which checks the input locally and then calls verifyPhoneCode. Only when the
 * server accepts the code does the seven-argument register create the account and return to
 * LoginActivity. A Handler ticks a shared countdown once a second, which swaps the resend link for
 * a seconds label. A broadcast receiver updates the selected country and hands off to the email
 * form when that country does not support phone sign-up. The network steps share one loading
 * dialog, which the result handlers dismiss before showing their message.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.entity.CountryCode;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.analytics.EventReporter;

/**
 * Acts as its own click listener, so every view wired in initUI reaches onClick and is told apart
 * by view id.
 */
public class RegisterByPhoneFrag extends BaseFragment implements View.OnClickListener{
	/**
	 * The host activity, used to switch to the email form and to finish the whole sign-up screen
	 * after success.
	 */
	private RegisterActivity mActivity;
	private Context context;
	private TextView  get_vercode,tx_country,tx_user_email,tv_protocol;
	private Button btn_register;
	private RelativeLayout choosee_country;
	/**
	 * Country currently chosen for the form. Its code is sent with every phone request and decides
	 * which phone-format check applies. The country broadcast replaces it.
	 */
	private CountryCode.CountryCodeBean countryCode;
	private EditText et_phone,et_vercode,et_pwd;
	private MyPassLinearLayout ll_p;
	private CheckBox cb_eye,img_protocol;
	/**
	 * phone and pwd are refreshed from the inputs on each code request or register() call. The
	 * verify callback later reads pwd from here rather than from the input field.
	 */
	private String phone;
	private String pwd;
	private TextView backtime;
	private boolean isRegFilter = false;//注册广播标志
	//验证码倒计时(秒)
	private int time = 120;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_by_phone, container, false);
		  context = getActivity();
		  mActivity = (RegisterActivity) getActivity();
		  // The host must pass a CountryCodeBean under "countryCode". initUI reads its name at
		  // once, so a missing argument fails here.
		  countryCode = (CountryCode.CountryCodeBean) getArguments().getSerializable("countryCode");
		  initUI(view);
		  regFilter();
		// Starts the once-a-second ticker as soon as the view exists. The 120-second count
		// therefore runs from creation, even before any code is requested.
		handler.postDelayed(runnable, 1000);
		return view;
	}
	private Handler handler=new Handler();
	/**
	 * Lowers time by one per call until it reaches 0, and reposts itself every second regardless
	 * until onDestroy removes it. Example: starting from 120, the 120th tick reaches 0 and calls
	 * setRefreshAble to bring back get_vercode. Later ticks leave time at 0.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			if (time>0) {
				time=time-1;
				if (time==0) {
					setRefreshAble();
				}
				backtime.setText(time+"s");
			}
			handler.postDelayed(this, 1000);
		}

	};
	private void initUI(View view){
		tx_user_email = (TextView) view.findViewById(R.id.tx_user_email);
		tv_protocol = (TextView) view.findViewById(R.id.tv_protocol);
		//设置下划线
		tv_protocol.setText(Html.fromHtml("<u>"+ getString(R.string.user_protocol)+"</u>"));

		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_vercode = (EditText) view.findViewById(R.id.et_vercode);
		et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		btn_register = (Button) view.findViewById(R.id.btn_register);
		get_vercode = (TextView) view.findViewById(R.id.get_vercode);
		tx_country = (TextView) view.findViewById(R.id.tx_country);
		choosee_country = (RelativeLayout) view.findViewById(R.id.choosee_country);
		ll_p = (MyPassLinearLayout)view.findViewById(R.id.ll_p);
		cb_eye = (CheckBox) view.findViewById(R.id.cb_eye);
		backtime = (TextView) view.findViewById(R.id.backtime);
		img_protocol = (CheckBox) view.findViewById(R.id.img_protocol);

		tx_user_email.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		get_vercode.setOnClickListener(this);
		choosee_country.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// The same 8 that register() enforces as the minimum password length. ll_p is tied to the
		// password field through setEditextListener.
		ll_p.setLength(8);
		ll_p.setEditextListener(et_pwd);

		//设置两行不同字体颜色和大小
		tx_user_email.setText(Utils.getTwoColorSizeStyleString(getResources().getString(R.string.no_receive_vercode)
				,getResources().getString(R.string.user_email_register)));
		tx_country.setText(countryCode.getCountryName());
		// Checked shows the password as plain text, unchecked masks it. Either way the cursor
		// moves to the trimmed text's length, which is the end unless the text ends in whitespace.
		cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					String pwd = et_pwd.getText().toString().trim();
					et_pwd.setSelection(pwd.length());
			    }else{
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					String pwd = et_pwd.getText().toString().trim();
					et_pwd.setSelection(pwd.length());
			}
        }
    });

	}
	/**
	 * The receiver is registered on the activity context. The flag lets onDestroy unregister only
	 * once, since unregistering a receiver that is not registered throws.
	 */
	private void regFilter(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.liveeye.ACTION_COUNTRY_CHOOSE");
		context.registerReceiver(br, mFilter);
		isRegFilter = true;

	}
	/**
	 * Takes a CountryCodeBean from the broadcast extra, shows its name and makes it the active
	 * country for all later requests.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.liveeye.ACTION_COUNTRY_CHOOSE")) {
				CountryCode.CountryCodeBean countryCodeBean  = (CountryCode.CountryCodeBean) intent.getSerializableExtra("CountryCodeBean");
				tx_country.setText(countryCodeBean.getCountryName());
				countryCode = countryCodeBean;
				// A country that Utils.isSupportPhoneRegister rejects switches the host to the
				// email form, passing the new country along.
				if (!Utils.isSupportPhoneRegister(countryCode.getCountryCode())){
					mActivity.showRegisterByEmailFrag(countryCode);
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.get_vercode:{
				phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)){
					T.showShort(context, R.string.input_phone);
					return;
				}
				// Code 86 uses Utils.isZhMobileNO and every other code uses Utils.isMobileNO.
				// register() repeats the same check before submitting.
				if ("86".equals(countryCode.getCountryCode())){
					if (!Utils.isZhMobileNO(phone)){
						T.showShort(context,R.string.phone_format_error);
						return ;
					}
				}else {
					if (!Utils.isMobileNO(phone)){
						T.showShort(context,R.string.phone_format_error);
						return ;
					}
				}
				EventReporter.reportEvent(context,"phone_register_get_vercode","register get phone vercode");
				// The dialog opens before the request, so its 20-second timeout covers the whole
				// round trip.
				showLoadingDialog();
				requestGetPhoneCode(phone);
			}
				break;
			case R.id.choosee_country:{
				EventReporter.reportEvent(context,"register_choose_country","register choose country");
				Intent intent = new Intent(context, SearchListActivity.class);
				// Nothing here reads an activity result, so this fragment learns the choice only
				// through the br receiver.
				startActivity(intent);
			}
				break;
			case R.id.btn_register:
				register();
				break;
			case R.id.tx_user_email:{
				mActivity.showRegisterByEmailFrag(countryCode);
			}
				break;
			case R.id.tv_protocol:{
				// Opens the protocol address from Utils.getUserProtocolUrl in whatever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(Utils.getUserProtocolUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

				default:
				break;
		}
	}
	private void checkAccountExist(final String account){
		SubscriberListener listener = new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onNext(HttpResult httpResult) {
				switch (httpResult.getError_code()){
					case "998" :{
						checkAccountExist(account);
					}
					break;
					case "999":{
						if (loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						T.showShort(context,R.string.other_was_checking);
					}
					break;
					case "10902020":{
						if (loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						T.showShort(context, R.string.phone_number_used);
					}
					break;
					case "10902021":{
						if (loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						T.showShort(context, R.string.email_used);
					}
					break;
					case "10901023":{
						if (loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						T.showShort(context, R.string.email_format_error);
					}
					break;
					case "10902011":{
						if (loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						requestGetPhoneCode(phone);
					}
					break;
					default:
						if (loadingDialog!=null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						String checkAccountFailed = String.format(getResources().getString(R.string.get_userinfo_fail), httpResult.getError_code());
						T.showShort(context, checkAccountFailed);
						break;
				}
			}

			@Override
			public void onError(String msg, Throwable e) {
				if (loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				String checkAccountFailed = String.format(getResources().getString(R.string.get_userinfo_fail), msg);
				T.showShort(context, checkAccountFailed);
			}
		};
		HttpApi.getInstance().getAccountExist2(account, listener);
	}

	/**
	 * Asks the server to send a code to the number under the current country code. Only error code
	 * "0" counts as sent. When Utils.isTostCmd accepts a result, the text from
	 * Utils.GetToastCMDString is shown instead of going through the switch.
	 */
	private void requestGetPhoneCode(final String PhoneNO){
		SubscriberListener listener = new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onNext(HttpResult httpResult) {
				if (Utils.isTostCmd(httpResult)){
					if (loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
						T.showLong(context,Utils.GetToastCMDString(httpResult));
					}
				}else {
					switch (httpResult.getError_code()){
						case "10902012" : {
							Intent intent = new Intent();
							intent.setAction("com.liveeye.SESSION_ID_ERROR");
							// Error 10902012 is sent app-wide as a SESSION_ID_ERROR broadcast.
							// This branch leaves the loading dialog as it is.
							MyApp.app.sendBroadcast(intent);
						}
						break;
						case "998" :{
							// 998 resends the identical request while the dialog stays up. No
							// attempt count is kept, so it repeats for as long as the server
							// answers 998.
							requestGetPhoneCode(PhoneNO);
						}
						break;
						case "999": {
							// Here and in most branches below, the message appears only while the
							// dialog is still showing. A reply that arrives after the dialog has
							// closed changes nothing on screen.
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,R.string.other_was_checking);
							}
						}
						break;
						case "0": {
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,R.string.vercode_hassend);
								// setRefreshEnAble sets 120 again, hides get_vercode and shows
								// "120s". The already-running ticker then counts it down.
								time = 120;
								setRefreshEnAble();
							}
						}
						break;
						case "10902020":{
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.phone_number_used);
							}
						}
						break;
						case "10902024" : {
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							T.showShort(context,R.string.failed_send_verification_code);
						}
						break;
						case "10902025":{
							//10902025 验证码过于频繁 请重试
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.frequently_try_again);
							}
						}
						break;
						case "10901022": {
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.phone_or_email_format_error);
							}
						}
						break;
						default:
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,Utils.getErrorWithCode(R.string.failed_send_verification_code ,httpResult.getError_code()));
							}
							break;
					}
				}
			}

			@Override
			public void onError(String msg, Throwable e) {
				if (loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
					T.showShort(context,Utils.getErrorWithCode(R.string.failed_send_verification_code ,msg));
				}
			}
		};
		// With no country code no request is made and no callback runs, which leaves the dialog
		// open until its timeout.
		if (countryCode!=null && !TextUtils.isEmpty(countryCode.getCountryCode())){
			HttpApi.getInstance().getPhoneCode2(countryCode.getCountryCode(), PhoneNO, listener);
		}
	}
	NormalDialog loadingDialog;
	/**
	 * Each call builds a new dialog and overwrites loadingDialog, which every callback checks and
	 * dismisses. The timeout is 20 * 1000 = 20000 ms, and when it fires this listener only shows a
	 * toast.
	 */
	private void showLoadingDialog(){
		loadingDialog = new NormalDialog(context, getResources().getString(R.string.registering),"","","");
		loadingDialog.setStyle(2);
		loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
			@Override
			public void onTimeOut() {
				T.showShort(context, R.string.other_was_checking);
			}
		});
		loadingDialog.setTimeOut(20 * 1000);

		loadingDialog.showDialog();
	}
	/**
	 * Checks run in order and stop at the first failure: phone and password present, code present,
	 * phone format for the country, then a password of 8 to 30 characters that
	 * Utils.isWeakPassword does not reject. Example: a 7-character password fails the length test.
	 * An 8-character one passes length and then depends on Utils.isWeakPassword.
	 */
	private void register(){
		//注册步骤 1.需要校验验证码 2注册
		phone = et_phone.getText().toString().trim();
		String vercode = et_vercode.getText().toString().trim();
		pwd = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)){
			T.showShort(context,R.string.not_empty);
			return;
		}
		if (TextUtils.isEmpty(vercode)){
			T.showShort(context,R.string.input_vercode);
			return;
		}
		if ("86".equals(countryCode.getCountryCode())){
			if (!Utils.isZhMobileNO(phone)){
				T.showShort(context,R.string.phone_format_error);
				return ;
			}
		}else {
			if (!Utils.isMobileNO(phone)){
				T.showShort(context,R.string.phone_format_error);
				return ;
			}
		}
		if(pwd.length()>30 || pwd.length()<8 || Utils.isWeakPassword(pwd)){
			T.showShort(context,R.string.device_pwd_format_error);
			return ;
		}
		// The two-step server flow starts only after every local check passes: first verify the
		// code, then create the account.
		showLoadingDialog();
		verifyPhoneCode(phone,vercode);
	}

	/**
	 * Checks the entered code for this number and country. On "0" it keeps the dialog up and moves
	 * straight to account creation, so one dialog spans both requests.
	 */
	private void verifyPhoneCode(final String phoneNO,final String code){
		SubscriberListener listener = new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onNext(HttpResult httpResult) {
				if (Utils.isTostCmd(httpResult)){
					if (loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
						T.showLong(context,Utils.GetToastCMDString(httpResult));
					}
				}else {
					switch (httpResult.getError_code()){
						case "10902012" : {
							Intent intent = new Intent();
							intent.setAction("com.liveeye.SESSION_ID_ERROR");
							MyApp.app.sendBroadcast(intent);
						}
						break;
						case "998" :{
							// Retries verification with the same number and code, with no limit.
							verifyPhoneCode(phoneNO,code);
						}
						break;
						// The password goes as both Pwd and RePwd with an empty Email. It comes
						// from the pwd field that register() set, not from a fresh read of the
						// input.
						case "0":{
							//验证通过之后就开始注册
							register("1","",phoneNO,pwd,pwd,code,"1");
						}
						break;
						case "10902009" :{
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.verification_code_error);
							}
						}
						break;
						case "10902010": {
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.vfcode_timeout);
							}
						}
						break;
						default:
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,Utils.getErrorWithCode(R.string.operator_error ,httpResult.getError_code()));
							}
							break;
					}
				}
			}

			@Override
			public void onError(String msg, Throwable e) {
				if (loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				T.showShort(context,Utils.getErrorWithCode(R.string.operator_error,msg));
			}
		};
		if (countryCode!=null && !TextUtils.isEmpty(countryCode.getCountryCode())){
			HttpApi.getInstance().verifyPhoneCode2(countryCode.getCountryCode(), phoneNO, code, listener);
		}
	}
	/**
	 * Creates the account, taking the country code from countryCode at call time and sending it
	 * between Email and PhoneNO. On "0" the user lands on LoginActivity and the host finishes. 998
	 * retries with the same arguments.
	 */
	private void register(final String VersionFlag,final String Email,final String PhoneNO,
						  final String Pwd,final String RePwd,final String VerifyCode,final String IgnoreSafeWarning){
		SubscriberListener listener = new SubscriberListener<HttpResult>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onNext(HttpResult httpResult) {
				if (Utils.isTostCmd(httpResult)){
					if (loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
						T.showLong(context,Utils.GetToastCMDString(httpResult));
					}
				}else {
					switch (httpResult.getError_code()){
						case "10902012" : {
							Intent intent = new Intent();
							intent.setAction("com.liveeye.SESSION_ID_ERROR");
							MyApp.app.sendBroadcast(intent);
						}
						break;
						case "998" :{
							register(VersionFlag,Email,PhoneNO,Pwd,RePwd,VerifyCode,IgnoreSafeWarning);
						}
						break;
						case "0": {
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,R.string.regist_success);
								Intent intent = new Intent();
								intent.setClass(context, LoginActivity.class);
								// Back to the sign-in screen that opened the form, which takes the name and password.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// The phone number travels as the user name and the
								// just-registered password as the password.
								intent.putExtra("username",PhoneNO);
								intent.putExtra("password",Pwd);
								startActivity(intent);
								// Finishing the host closes the whole sign-up screen, not just
								// this fragment.
								mActivity.finish();
							}
						}
						break;
						case "10902021":{
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.email_used);
							}
						}
						break;
						case "10901023":{
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context, R.string.email_format_error);
							}
						}
						break;
						case "999": {
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,R.string.other_was_checking);
							}
						}
						break;
						default:
							if (loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
								T.showShort(context,Utils.getErrorWithCode(R.string.operator_error,httpResult.getError_code()));
							}
							break;
					}
				}
			}

			@Override
			public void onError(String msg, Throwable e) {
				if (loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
					T.showShort(context,Utils.getErrorWithCode(R.string.operator_error,msg));
				}
			}
		};
		if (countryCode!=null && !TextUtils.isEmpty(countryCode.getCountryCode())){
			HttpApi.getInstance().register2(VersionFlag,Email, countryCode.getCountryCode(),PhoneNO,Pwd,RePwd,VerifyCode,IgnoreSafeWarning,"0","",listener);
		}
	}
	/**
	 * Stops the ticker so it no longer posts updates to a destroyed view, then unregisters the
	 * receiver only if regFilter registered it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		if (isRegFilter){
			context.unregisterReceiver(br);
			isRegFilter = false;
		}
	}
	/**
	 * The countdown has ended: the code link becomes tappable again and the seconds label leaves
	 * the layout.
	 */
	private void setRefreshAble(){
		get_vercode.setVisibility(View.VISIBLE);
		backtime.setVisibility(View.GONE);
	}
	/**
	 * A new countdown begins. INVISIBLE keeps the code link's space in the layout, unlike the GONE
	 * that setRefreshAble applies to the label.
	 */
	private void setRefreshEnAble(){
		time=120;
		get_vercode.setVisibility(View.INVISIBLE);
		backtime.setText("120s");
		backtime.setVisibility(View.VISIBLE);
	}
}
