/*
 * Walks the user through joining a device's own Wi-Fi hotspot by hand, then moves setup forward
 * once the phone is on it. onCreateView reads the target network from the arguments, shows
 * brand-specific instructions, registers a broadcast receiver and checks the current SSID; each
 * network-change broadcast repeats that check. In the default path it sends the home-network
 * credentials to the device and opens a waiting screen. With isSwitchSingle it sends an AP-start
 * request instead and, on a result of 0, saves the device and opens a monitor screen.
 */
package com.landalia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PhoneBrandUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.utils.CommonUtils;
import com.p2p.core.utils.DeviceMsgSender;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ManualConnectWifiFrag extends BaseFragment implements OnClickListener {

	private Button bt_set_wifi;
	private TextView tx_wifi_name,tx_connect_ap_wifi;
	TextView tx_huaiwei,tx_xiaomi;
	private TextView tx_huaiwei1,tx_huaiwei2;
    
	ImageView iv_connect_wifi;
	LinearLayout ll_huaiwei,ll_xiaomi;
	LinearLayout rl_other;
	TextView tx_ignore_diagnostic;

	private Context context;
	NormalDialog loadingdialog,apStartLoading;
	boolean isRegFilter=false;
	boolean isReceive=false;
	/**
	 * Read from the arguments with a default of 1 and only forwarded to the waiting screen.
	 */
	int connectType;
	
	ApDeviceNetwork apDeviceNetwork;
	/**
	 * isConnectingAp is true only while currentWifi sees the phone on the device hotspot, and it
	 * turns the button from "open settings" into next(). isSwitchSingle selects the AP-start path
	 * over the credential-sending path.
	 */
	boolean isConnectingAp=false,isSwitchSingle;
	/**
	 * Set by the receiver after credentials are sent, so that onResume can reopen the waiting
	 * screen and finish the host activity.
	 */
	private boolean isConnectedAp =false;
	/**
	 * Makes the receiver act only on the first network change that finds the phone on the hotspot;
	 * later changes just refresh the labels.
	 */
	boolean isRecieveNetwork=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manual_connect_wifi, container, false);
		context= getActivity();
		
		Bundle bundle=getArguments();
		// Arguments must be present and must hold apDeviceNetwork, because initUI and currentWifi
		// dereference it without a null check.
		apDeviceNetwork=(ApDeviceNetwork) bundle.getSerializable("apDeviceNetwork");
		connectType=bundle.getInt("connectType",1);
		isSwitchSingle=bundle.getBoolean("isSwitchSingle");
		
		// Views must be bound before currentWifi writes to them, and the receiver is registered
		// before the first check so no change is missed.
		initUI(view);
		regFliter();
		currentWifi();
		isEnterWait=false;
		return view;
	}
	private void initUI (View view){
		bt_set_wifi=(Button) view.findViewById(R.id.bt_set_wifi);
		tx_wifi_name=(TextView) view.findViewById(R.id.tx_wifi_name);
		tx_connect_ap_wifi=(TextView) view.findViewById(R.id.tx_connect_ap_wifi);
		iv_connect_wifi=(ImageView) view.findViewById(R.id.iv_connect_wifi);
		ll_xiaomi=(LinearLayout) view.findViewById(R.id.ll_xiaomi);
		tx_xiaomi=(TextView) view.findViewById(R.id.tx_xiaomi);
		ll_huaiwei=(LinearLayout) view.findViewById(R.id.ll_huaiwei);
		tx_huaiwei=(TextView) view.findViewById(R.id.tx_huaiwei);
		rl_other=(LinearLayout) view.findViewById(R.id.rl_other);
		tx_huaiwei1=(TextView)view.findViewById(R.id.tx_huaiwei1);
		tx_huaiwei2=(TextView)view.findViewById(R.id.tx_huaiwei2);
		tx_ignore_diagnostic=(TextView) view.findViewById(R.id.tx_ignore_diagnostic);
		bt_set_wifi.setOnClickListener(this);
		// The brand picks which of the three instruction panels is visible. currentWifi still
		// writes tx_connect_ap_wifi even when its panel is hidden.
		String phoneBrand=PhoneBrandUtils.getPhoneBrand();
		if(phoneBrand.equalsIgnoreCase("HUAWEI")){
			ll_huaiwei.setVisibility(View.VISIBLE);
			ll_xiaomi.setVisibility(View.GONE);
			rl_other.setVisibility(View.GONE);
			tx_huaiwei.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),apDeviceNetwork.getApWifiName(),getResources().getString(com.hdl.vol.R.string.app_name)));
			// Chinese locales prefix the steps with Chinese ordinals, while other locales use
			// digits.
			if(Utils.isZh(context)){
				tx_huaiwei1.setText("一、"+getResources().getString(R.string.close_wlan_add_mode));
				tx_huaiwei2.setText("二、"+getResources().getString(R.string.connect_device_hotspot));
			}else{
				tx_huaiwei1.setText("1、"+getResources().getString(R.string.close_wlan_add_mode));
				tx_huaiwei2.setText("2、"+getResources().getString(R.string.connect_device_hotspot));
			}
		}else if(phoneBrand.equalsIgnoreCase("xiaomi")){
			ll_huaiwei.setVisibility(View.GONE);
			ll_xiaomi.setVisibility(View.VISIBLE);
			rl_other.setVisibility(View.GONE);
			tx_xiaomi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),apDeviceNetwork.getApWifiName(),getResources().getString(com.hdl.vol.R.string.app_name)));
		}else{
			tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),apDeviceNetwork.getApWifiName(),getResources().getString(com.hdl.vol.R.string.app_name)));
			// Only the language code "zh" gets the Chinese image, and every other language gets
			// the English one.
			if(getResources().getConfiguration().locale.getLanguage().equals("zh")){
			   iv_connect_wifi.setImageResource(R.drawable.icon_connect_wifi);
			}else{
			   iv_connect_wifi.setImageResource(R.drawable.icon_connect_wifi_en);
			}
			ll_huaiwei.setVisibility(View.GONE);
			ll_xiaomi.setVisibility(View.GONE);
			rl_other.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Static, so it is shared by every instance; onCreateView resets it, and onResume skips the
	 * waiting screen while it is true.
	 */
	public static boolean isEnterWait=false;
	public void regFliter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.liveeye.NET_WORK_TYPE_CHANGE");
		filter.addAction("com.liveeye.ACK_RET_AP_START");
		filter.addAction("com.liveeye.RET_AP_START");
		filter.addAction("com.liveeye.RET_DEVICE_NOT_SUPPORT");
		// Registered on the host activity's context and unregistered in onDestroy, guarded by
		// isRegFilter so it is never unregistered twice.
		context.registerReceiver(br, filter);
		isRegFilter=true;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_set_wifi:
			if(isConnectingAp){
				next();
			}else{
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
			break;

		default:
			break;
		}
	}

	private void next(){
		if(isSwitchSingle){
			showApStartLoading();
			String ip=Utils.getAPDeviceIp(context);
			String reqApIp=ip.substring(ip.lastIndexOf(".")+1, ip.length());
			P2PCore.getInstance().sendApStart(reqApIp,"0",1);
		}else{
			// If the phone is not on the hotspot, the button does nothing and shows no message.
			if(WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())){
				sendApWifiMsg();
				enterWaitApConnectWifi();				
			}
		}
	}
	
	/**
	 * Finishes the host activity after launching, so the user cannot return to this screen.
	 */
	private synchronized void enterWaitApConnectWifi(){
		Intent intent =new Intent(context, WaitApConnectWifiActivity.class);
		intent.putExtra("connectType", connectType);
		intent.putExtra("apDeviceNetwork", apDeviceNetwork);
		intent.putExtra("isManualNetwork", true);
		context.startActivity(intent);
		getActivity().finish();
		
	}

	public void showApStartLoading(){
		apStartLoading =new NormalDialog(context);
		apStartLoading.showLoadingDialog();
		// After 20 seconds only a toast is shown; the request is not resent from here.
		apStartLoading.setTimeOut(20*1000L);
		apStartLoading.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

			@Override
			public void onTimeOut() {
				T.showShort(MyApp.app, R.string.other_was_checking);
			}
		});
	}

	public void currentWifi () {
		String currentSSID=WifiUtils.getInstance().getConnectWifiName();
		if(!TextUtils.isEmpty(currentSSID)){
			// These SSID values are treated like an empty name, meaning not connected.
			if(currentSSID.equals("<unknown ssid>")||currentSSID.equals("0x")){
				isConnectingAp=false;
				tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),apDeviceNetwork.getApWifiName(),getResources().getString(com.hdl.vol.R.string.app_name)));
				tx_wifi_name.setText(getResources().getString(R.string.no_connect_wifi));
			}else{
				// The match is exact and case-sensitive, so "Cam" and "cam" count as different
				// networks.
				if(currentSSID.equals(apDeviceNetwork.getApWifiName())){
					tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connected_wifi),apDeviceNetwork.getApWifiName()));
					bt_set_wifi.setText(getResources().getString(R.string.next));
					tx_wifi_name.setText(getResources().getString(R.string.current_wifi)+currentSSID);
					isConnectingAp=true;
				}else{
					isConnectingAp=false;
					tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),apDeviceNetwork.getApWifiName(),getResources().getString(com.hdl.vol.R.string.app_name)));
					tx_wifi_name.setText(getResources().getString(R.string.current_wifi)+currentSSID);
				}
				
			}
		}else{
			isConnectingAp=false;
			tx_connect_ap_wifi.setText(String.format(getResources().getString(R.string.connect_wifi_prompt),apDeviceNetwork.getApWifiName(),getResources().getString(com.hdl.vol.R.string.app_name)));
			tx_wifi_name.setText(getResources().getString(R.string.no_connect_wifi));
		}
		
	}
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Labels are refreshed first, so isConnectingAp is up to date before the hotspot
			// check.
			if(intent.getAction().equals("com.liveeye.NET_WORK_TYPE_CHANGE")){
				currentWifi();
				if(WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())){
					if(!isRecieveNetwork){
						isRecieveNetwork=true;
						if(isSwitchSingle){
							next();
						}else{
							isConnectedAp=true;
	    					sendApWifiMsg();
							Intent mintent =new Intent(context, WaitApConnectWifiActivity.class);
	    					mintent.putExtra("connectType", connectType);
	    					mintent.putExtra("apDeviceNetwork", apDeviceNetwork);
	    					mintent.putExtra("isManualNetwork", true);
	    					// Unlike enterWaitApConnectWifi, this does not finish the host, so
	    					// isConnectedAp lets onResume finish it later.
	    					startActivity(mintent);
						}
					}
				}
			}
			if(intent.getAction().equals("com.liveeye.ACK_RET_AP_START")){
				String contactId=intent.getStringExtra("contactId");
				int result=intent.getIntExtra("result", -1);
				// A 9998 result resends the request to the contactId from the broadcast, but only
				// while the loading dialog reports it is showing.
				if(result==9998){
					if(apStartLoading!=null&&apStartLoading.isShowing()){
						P2PCore.getInstance().sendApStart(contactId,"0",1);
					}
				}
				
			}
			if(intent.getAction().equals("com.liveeye.RET_AP_START")){
				String contactId=intent.getStringExtra("contactId");
				int result=intent.getIntExtra("result", -1);
				// Only a result of 0 continues, and any other result is ignored, leaving the
				// dialog to time out.
				if(result==0){
					if(apStartLoading!=null&&apStartLoading.isShowing()){
						apStartLoading.dismiss();
					}
					apStartSuccess();
				}
			}
			// The dialog is dismissed before the host finishes, so its timer does not outlive the
			// screen.
			if(intent.getAction().equals("com.liveeye.RET_DEVICE_NOT_SUPPORT")){
				if(apStartLoading!=null&&apStartLoading.isShowing()){
					apStartLoading.dismiss();
				}
				T.showShort(context, R.string.device_not_support);
				getActivity().finish();
			}
			
		}
	};

	public synchronized void sendApWifiMsg() {
		// Builds the payload from the device id, target SSID, its password and type, and the
		// device user password.
		byte[] data = CommonUtils.getApWifiMessage(apDeviceNetwork.getDeviceId(), apDeviceNetwork.getSsidName(), apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType(), apDeviceNetwork.getDeviceUserPwd());
		try {
			// The socket is opened before each send, and the datagram goes to port 8899. Errors are
			// only printed, so a failed send is silent here.
			DeviceMsgSender.getInstance(context).init(8899);
			DeviceMsgSender.getInstance(context).send(data, 8899, apDeviceNetwork.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreateView, so a phone already on the hotspot sends the request
		// at once. Each call creates a new dialog and drops the reference to the previous one.
		if(isConnectingAp&&isSwitchSingle){
			showApStartLoading();
			String ip=Utils.getAPDeviceIp(context);
			String reqApIp=ip.substring(ip.lastIndexOf(".")+1, ip.length());
			P2PCore.getInstance().sendApStart(reqApIp,"0",1);
		}
		if(isConnectedAp&&!isSwitchSingle&&!isEnterWait){
			enterWaitApConnectWifi();
		}
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers are cancelled so no timeout fires after the fragment is gone.
		if(loadingdialog!=null){
			loadingdialog.cancelTimer();
		}
		if(apStartLoading!=null){
			apStartLoading.cancelTimer();
		}
		if(isRegFilter){
			// Uses the context captured in onCreateView, matching the one used to register.
			context.unregisterReceiver(br);
			isRegFilter=false;
		}
	}
	private void apStartSuccess(){
		// Looks up a saved device by active user and hotspot name, inserting one with mark 0 or
		// resetting the mark to 0 on an existing record.
		ApDevice apDevice= DataManager.findApDeviceByActiveUserAndName(context, NpcCommon.mThreeNum, apDeviceNetwork.getApWifiName());
		if(apDevice==null){
			apDevice=new ApDevice(NpcCommon.mThreeNum, apDeviceNetwork.getDeviceId(),apDeviceNetwork.getApWifiName(), 0);
			DataManager.insertApDevice(context, apDevice);
		}else{
			apDevice.setApMark(0);
			DataManager.updateApDevice(context, apDevice);
		}
		Contact mContact = new Contact();
		mContact.contactName=apDeviceNetwork.getApWifiName();
		mContact.contactId=apDeviceNetwork.getDeviceId();
		try {
			// If the IP cannot be resolved, the address stays unset and the launch still goes
			// ahead.
			mContact.ipadressAddress=InetAddress.getByName(Utils.getAPDeviceIp(context));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(context, ApMonitorActivity.class);
		IntentUtils.getInstance().changeApModeMoniterIntent(context, mContact, intent);
		intent.putExtra("contact", mContact);
		intent.putExtra("connectType",0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If the phone has left the hotspot by now, nothing is launched, although the device
		// record has already been saved.
		if(WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())){
			context.startActivity(intent);
			T.showShort(context, R.string.set_wifi_success);
			finishActivity();
		}
	}
	public void finishActivity(){
		Intent intent=new Intent();
		// Result code 2 tells the calling activity that setup finished here.
		getActivity().setResult(2);
		getActivity().finish();
	}
}
