/*
 * Shown after a third-party sign-in with no linked account, this fragment lets the user either
 * create a new account from that identity or switch to linking an existing one. onCreateView reads
 * one of three argument entries, checked in this order: a WeChat user, a Facebook result, or a
 * LINE profile. For Facebook or LINE it also creates a LoginManager for that platform. The
 * new-account button sends WeChat through registerWechat, which calls HttpApi directly and drives
 * a host dialog by broadcasts. Facebook and LINE go through registeThirdPatryUsers, which uses the
 * LoginManager and this fragment's own loading dialog. The other button hands control to
 * ClickBindCallback.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.activity.WXBindActivity;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.listener.ThirdLoginListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.linecorp.linesdk.LineProfile;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.analytics.EventReporter;
import com.valtano.ThirdPartyPlatform;
import com.valtano.login.LoginManager;
import com.prinodex.wxapi.WXLoginHelper;
import com.prinodex.wxapi.WXLoginTask;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class WXBeforeBindFragment extends BaseFragment {

	private Button btn_bind, tv_newuser;
	private WXUserInfo wxUserInfo;
	private Context mContext;
	/**
	 * The bind button calls this without a null check, so the host must call setCallback before
	 * the view can be tapped.
	 */
	private ClickBindCallback callback;
	/**
	 * Set only for Facebook or LINE arguments; it stays null when the fragment is opened with
	 * WeChat user info, whose registration does not use it.
	 */
	private LoginManager thirdPartyStatety;

	private FBLoginResult fbUserInfo;

	private LineProfile lineProfile;
	private TextView tx_create_account, tx_first_login;

	public ClickBindCallback getCallback() {
		return callback;
	}

	public void setCallback(ClickBindCallback callback) {
		this.callback = callback;
	}

	/**
	 * Implemented by the host so this fragment can ask it to show the existing-account page
	 * instead.
	 */
	public interface ClickBindCallback {
		/** 切换到关联已有账号页面 */
		void towxbindfragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments bundle. If the bundle held both "wxUserInfo" and "lineProfile", only the
		// WeChat entry would be read.
		if (getArguments().getSerializable("wxUserInfo") != null) {
			wxUserInfo = (WXUserInfo) getArguments().getSerializable(
					"wxUserInfo");
		} else if (getArguments().getSerializable("fbUserInfo") != null) {

			fbUserInfo = (FBLoginResult) getArguments().getSerializable(
					"fbUserInfo");
			thirdPartyStatety = new LoginManager<>(
					ThirdPartyPlatform.FACEBOOK);

		}else if (getArguments().getParcelable("lineProfile")!=null){
			lineProfile =  getArguments().getParcelable("lineProfile");
			thirdPartyStatety = new LoginManager<>(
					ThirdPartyPlatform.LINE);
		}
		View view = inflater.inflate(R.layout.fragment_wxbeforebind, container,
				false);
		initComponent(view);
		return view;
	}

	/**
	 * Forwards results to the platform LoginManager so a pending SDK sign-in started from this
	 * fragment can complete.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		thirdPartyStatety.onActivityResult(getActivity(), requestCode,
				resultCode, data);
	}

	public void initComponent(View view) {
		btn_bind = (Button) view.findViewById(R.id.btn_bind);
		tv_newuser = (Button) view.findViewById(R.id.tv_newuser);
		tx_create_account = (TextView)view.findViewById(R.id.tx_create_account);
		tx_first_login = (TextView)view.findViewById(R.id.tx_first_login);
		// In each format string the placeholder is filled with the app name, taken from another
		// package's resources.
		btn_bind.setText(String.format(getResources().getString(R.string.ralate_exist_account),getResources().getString(com.hdl.vol.R.string.app_name)));
		tx_create_account.setText(String.format(getResources().getString(R.string.automatic_create_account),getResources().getString(com.hdl.vol.R.string.app_name)));
		// Only WeChat and LINE get a first-login prompt; for Facebook the prompt keeps its text
		// from the layout.
		if (wxUserInfo != null) {
			tx_first_login.setText(String.format(getResources().getString(R.string.wx_bind_prompt),getResources().getString(com.hdl.vol.R.string.app_name)));
		}else if (lineProfile!=null){
			tx_first_login.setText(String.format(getResources().getString(R.string.line_bind_prompt),getResources().getString(R.string.share_to_line),getResources().getString(com.hdl.vol.R.string.app_name)));
		}
		tv_newuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same priority as onCreateView. The WeChat branch broadcasts for the
				// host's network dialog first, because registerWechat opens no dialog of its own
				// and only broadcasts the matching close.
				if (wxUserInfo != null) {
					mContext.sendBroadcast(new Intent(
							"com.liveeye.SHOW_WXBIND_NETDIALOG"));
					registerWechat();
				} else if (fbUserInfo != null) {
					registeThirdPatryUsers(fbUserInfo);
				}else if (lineProfile!=null){
					registeThirdPatryUsers(lineProfile);
				} else {
					// Reached when none of the three arguments was present; the literal is shown
					// as the toast text.
					T.showShort(mContext, "30403003");
					Log.e("debugTest", "wxUserInfo is null");
				}
				// Reported on every tap, whichever branch ran, including the branch with no user
				// info.
				EventReporter.onEvent(mContext,"third_relate_new_account","third login new account");
			}
		});
		btn_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventReporter.onEvent(mContext,"third_relate_old_account","third login relate old account");
				callback.towxbindfragment();
			}
		});
	}

	/** 弹出登录对话框 */
	public void showThirdPartyLoginDialog() {
		// The dialog field comes from BaseFragment. An existing dialog is reused and only retitled
		// and shown again.
		if (dialog == null) {
			dialog = new NormalDialog(mContext);
		}
		dialog.setTitle(mContext.getResources()
				.getString(R.string.login_ing));
		dialog.showLoadingDialog();
		dialog.setCanceledOnTouchOutside(false);
	}

	/** 关闭登录对话框 */
	public void closeThirdPartyLoginDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes the next showThirdPartyLoginDialog build a fresh dialog.
			dialog = null;
		}
	}

	/** 注册第三方 */
	private void registeThirdPatryUsers(final Object object) {
		// object is the FBLoginResult or LineProfile chosen in the click handler; toString()
		// requires it to be non-null.
		AppLogger.log("注册第三方用户 "+object.toString());
		// OPTION_THIRD_REGIST asks the manager to register a new account for this identity rather
		// than link one. onStart and the other callbacks manage the loading dialog.
		thirdPartyStatety.thirdLogin(
				FBLoginResult.FacebookLoginOptioner.OPTION_THIRD_REGIST, object,
				new ThirdLoginListener<ThirdPartyLoginResult>() {

					@Override
					public void onStart() {
						showThirdPartyLoginDialog();
					}

					@Override
					public void onError(String error_code, Throwable e) {
						AppLogger.log("注册失败了");
						closeThirdPartyLoginDialog();
						AppLogger.log("注册失败了");
						// An empty code still goes through getErrorWithCode, so the user sees the
						// generic operation-error text.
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
								// "998" starts the same registration again with the same object.
								// That is a new request, and its onStart reopens the loading
								// dialog.
								case "998":
									registeThirdPatryUsers(object);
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
						AppLogger.log("注册成功了");
						closeThirdPartyLoginDialog();
						// Passes the server result and the original platform object to the
						// manager, which saves the account and enters the app.
						thirdPartyStatety.saveAccountAndEnter(
								getActivity(),
								(ThirdPartyLoginResult) loginResult, object);
					}
				});
	}
	/**
	 * Sends a third-party login request keyed by the WeChat unionid and nickname. The two checked
	 * exceptions can come from HttpApi.thirdLogin and are only printed.
	 */
	private void registerWechat() {
		try {
			HttpApi.getInstance().thirdLogin(WXLoginTask.loginTypePhone,
					wxUserInfo.unionid, "", "", "0", "1",
					wxUserInfo.nickname, new SubscriberListener<ThirdPartyLoginResult>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onNext(ThirdPartyLoginResult resultThird) {
							// Every branch of onNext sends this close broadcast, pairing with the
							// show broadcast sent from the click handler.
							Intent closeShowDialogIntent = new Intent(
									"com.liveeye.CLOSE_WXBIND_NETDIALOG");

							if (Utils
									.isTostCmd(resultThird)) {
								T
										.showLong(
												mContext,
												Utils.GetToastCMDString(resultThird));
								mContext.sendBroadcast(closeShowDialogIntent);
							} else {
								switch (resultThird
										.getError_code()) {
									// Opens WXBindActivity and hands it the same WeChat user info.
									case "10902002":
										mContext.sendBroadcast(closeShowDialogIntent);
										// 账号需要绑定
										Intent intent = new Intent(
												mContext,
												WXBindActivity.class);
										intent.putExtra(
												"wxUserInfo",
												wxUserInfo);
										mContext.startActivity(intent);
										break;
									// "0" completes sign-in through WXLoginHelper with two empty
									// strings and the default account constant.
									case "0":

										mContext.sendBroadcast(closeShowDialogIntent);
										WXLoginHelper.loginByWechat(
												mContext,
												wxUserInfo,
												"",
												"",
												WXLoginHelper.defaultAccount);
										break;
									case "999":
										mContext.sendBroadcast(closeShowDialogIntent);
										T
												.showShort(
														mContext,
														R.string.other_was_checking);
										break;
									case "10902005":
										mContext.sendBroadcast(closeShowDialogIntent);
										T.showShort(
												mContext,
												R.string.password_error);
										break;
									case "10902004":
										mContext.sendBroadcast(closeShowDialogIntent);
										T.showShort(
												mContext,
												R.string.account_no_exist);
										break;
									case "10902007":
										mContext.sendBroadcast(closeShowDialogIntent);
										T
												.showLong(
														mContext,
														R.string.input_countrycode);
										break;
									default:
										mContext.sendBroadcast(closeShowDialogIntent);
										T
												.showShort(
														mContext,
														Utils.getErrorWithCode(
																R.string.operator_error,
																resultThird
																		.getError_code()));
										break;
								}
							}
						}

						// Request failures also close the host dialog, then show the generic
						// operation error with the returned code.
						@Override
						public void onError(String error_code, Throwable e) {
							Intent closeShowDialogIntent = new Intent(
									"com.liveeye.CLOSE_WXBIND_NETDIALOG");
							mContext.sendBroadcast(closeShowDialogIntent);
							T.showShort(mContext, Utils
									.getErrorWithCode(R.string.operator_error,
											error_code));
						}
					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
	}
}
