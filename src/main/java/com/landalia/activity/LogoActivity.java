/*
 * Launch screen that first checks whether the phone is joined to a device access-point Wi-Fi and
 * then routes on. Normally it opens MainActivity at once with that flag. When the stored debug
 * indexHost is set and differs from lastIndexHost, it opens LoginActivity through a handler
 * message delayed by one second. A receiver for the start_experience action, registered in
 * regFilter and removed in onDestroy, also opens MainActivity. Instances that are not the task
 * root finish at once.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.WifiUtils;
import com.liveeye.R;

public class LogoActivity extends BaseActivity {
	private ImageView img_logo;

	private Context context;
	
	/**
	 * Static, so the result outlives this instance; getIsConnectApWifi resets it to false at the
	 * start of each call.
	 */
	private static boolean isConnectApWifi = false;

	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);

		context = this;
		mActivity = this;

		setContentView(R.layout.activity_logo);
		
		NpcCommon.isShowLocalDevice = true;

		img_logo = (ImageView) findViewById(R.id.img_logo);
		
		// Runs before the task-root check, so detection and any account rewrite happen even when
		// this instance then finishes.
		getIsConnectApWifi();

		if (!isTaskRoot()) {
			finish();
		} else {
			regFilter();

			int sdkVersion = Build.VERSION.SDK_INT;

			SharedPreferencesManager.getInstance().getIsShowGuide(context);

			String lastIndexHost = SharedPreferencesManager.getInstance().getData(context, "raltara_debug", "lastIndexHost");
			String indexHost = SharedPreferencesManager.getInstance().getData(context, "raltara_debug", "indexHost");
			// An empty indexHost, or one equal to lastIndexHost, goes straight to MainActivity.
			if(!TextUtils.isEmpty(indexHost)&&!indexHost.equals(lastIndexHost)){
				Message msg = new Message();
				msg.what = 17;
				handler.sendMessageDelayed(msg, 1000);
			}else{
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("isConnectApWifi", isConnectApWifi);
				startActivity(intent);
				finish();
			}
			
			
		}

	}
	
	Handler handler = new Handler(){
		// Ignores msg.what, so any message sent here opens LoginActivity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	BroadcastReceiver br = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("start_experience")) {
				Intent intent2 = new Intent(LogoActivity.this, MainActivity.class);
				intent2.putExtra("isConnectApWifi", isConnectApWifi);
				startActivity(intent2);
				finish();
			}
		}
	};
	
	/**
	 * Strips the surrounding quotes from the SSID when it starts with one; an empty SSID leaves
	 * the flag false. An access-point SSID counts as connected if it starts with GW_IPC_, or
	 * starts with GW_AP_ and DataManager has it registered. The active account is then overwritten
	 * with fixed values, and NpcCommon.mThreeNum is read back from it.
	 */
	public void getIsConnectApWifi() {
		isConnectApWifi = false;
		String wifiSSID = WifiUtils.getInstance().getConnectWifiName();
		if(wifiSSID.length()>0){
			if(wifiSSID.charAt(0) == '"'){
				wifiSSID = wifiSSID.substring(1, wifiSSID.length()-1);
			}

			if(ApUtils.isApWifi(wifiSSID)){
				boolean isRegistered = DataManager.findApDeviceByApName(context, wifiSSID);
				if(wifiSSID.startsWith("GW_IPC_")||(wifiSSID.startsWith("GW_AP_")&&isRegistered)){
					ApUtils.wifiNameSubToContactID(wifiSSID);

					Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
					if(account==null){ account = new Account();}
					account.three_number = "0517401";
					account.rCode1 = "0";
					account.rCode2 = "0";
					account.sessionId = "0";
					AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
					NpcCommon.mThreeNum = AccountPersist
							.getInstance()
							.getActiveAccountInfo(MyApp.app).three_number;
					isConnectApWifi = true;
				}
			}else{
				isConnectApWifi = false;
			}
		}
	}
	
	/**
	 * Guards onDestroy so that unregisterReceiver runs only when regFilter did, which non-root
	 * instances skip.
	 */
	private boolean isRegFilter = false;
	private void regFilter() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("start_experience");
		registerReceiver(br, filter);
		isRegFilter = true;
	}

	@Override
	protected boolean isSetStatusColor() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			unregisterReceiver(br);
			isRegFilter = false;
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 0;
	}

}
