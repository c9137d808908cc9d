/*
 * Shows a waiting screen while a device described by an ApDeviceNetwork joins the WiFi network
 * named by getSsidName, and detects when that device comes online. initData reads the network
 * details from the intent. If the phone is not on the device's AP hotspot, startLister moves the
 * phone back to the saved network and starts a UDP listener and GetDeviceStatusThread. A UDP
 * callback or a GET_FRIENDS_STATE broadcast naming the device calls networkSuccess, which runs at
 * most once, saves the device and its Contact, and opens ConfigurationDeviceActivity. A progress
 * timer ends the wait as failed, and onDestroy stops every listener, timer and receiver.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.ApDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.fragment.ManualConnectWifiFrag;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.thread.GetDeviceStatusThread;
import com.landalia.utils.T;
import com.landalia.utils.UDPHelper;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.liveeye.R;
import com.p2p.core.P2PCore;
import com.p2p.core.network.ApConfigManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 配置ap设备的wifi时等待页面
 */
public class WaitApConnectWifiActivity extends BaseActivity implements OnClickListener{
	/**
	 * Tags which detector reported the device, so networkSuccess knows whether ip, mac and
	 * customId are present. UDP_DEVICE_ONLINE also serves as the msg.what that listen() matches
	 * from the UDP callback.
	 */
	private static final int P2P_DEVICE_ONLINE = 1;
	private static final int UDP_DEVICE_ONLINE = 2;
	ImageView back_btn;//返回按钮
	AnimationDrawable   animationDrawable;
	Button bt_listen;
	TextView tx_not_listen;//连接WiFi失败
	private ImageView iv_wait;
	/**
	 * Guards onDestroy, since unregisterReceiver throws IllegalArgumentException for a receiver
	 * that is not registered.
	 */
	boolean isRegFilter = false;
	UDPHelper mHelper;
	private boolean isManualNetwork = false;//表示用户是否是手动配网进入的此页面
	private TextView tx_progress;
	private Handler handler= new Handler();
	int progress = 0;//进度
	//每1.2秒进度加1，超过100%视为配网失败
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			progress++;
			if (progress <= 100) {
				tx_progress.setText(progress + "%");
				handler.postDelayed(runnable, 1200);
			} else {
				T.showShort(context, R.string.other_was_checking);
				Intent intent = new Intent();
				intent.setAction("com.liveeye.RADAR_SET_WIFI_FAILED");
				sendBroadcast(intent);
				if (connectType == 2) {
					Intent modeIntent = new Intent(context, NetworkModeActivity.class);
					modeIntent.putExtra("connectType", connectType);
					startActivity(modeIntent);
				}
				finish();
			}
		}
	};
	private ApDeviceNetwork apDeviceNetwork;
	/**
	 * Because both detectors can report the same device, this flag makes networkSuccess act only
	 * on the first report.
	 */
	boolean isGetNetworkSuccess = false;//是否wifi网络成功
	private Context context;
	ConfirmOrCancelDialog backDialg;
	ConfirmDialog confirmDialog;
	setVisitorPwdThread sendThread ;
	/**
	 * Loop condition for setVisitorPwdThread; onDestroy clears it, and the loop then exits after
	 * its current 2 s sleep.
	 */
	boolean isSend  = false;
	private Contact contact;
	/**
	 * Defaults to 1 when the extra is absent. Only the value 2 changes behaviour here, by opening
	 * NetworkModeActivity on timeout.
	 */
	int connectType;//连接类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManualConnectWifiFrag.isEnterWait = true;
		Utils.setKeepScreenOn(getWindow());
		setContentView(R.layout.activity_wait_ap_connect_wifi);
		context = this;
			regFilter();//注册下属广播
		initData();
		initUI();
		// Depends on initData having already set apDeviceNetwork, which this reads.
		deleteApDevice();
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is what makes initData read the new extras. A second networkSwitch call is
		// harmless, because the isListen guard keeps startLister from running twice.
		setIntent(intent);
		initData();
		
	}
	
	/**
	 * Must run before anything that reads apDeviceNetwork. Handing myhandler to ApConfigManager
	 * routes that manager's results into this activity.
	 */
	void initData(){
		apDeviceNetwork = (ApDeviceNetwork) getIntent().getSerializableExtra("apDeviceNetwork");
		connectType = getIntent().getIntExtra("connectType", 1);
		isManualNetwork = getIntent().getBooleanExtra("isManualNetwork", false);
		ApConfigManager.getInstance(context).setHandler(myhandler);
		//建立自动监听
		networkSwitch();
	};
	
	/**
	 * Runs at most once per activity, through isListen. ApConfigManager is stopped and released
	 * before the phone rejoins the saved network, and a failed join is only logged. listen()
	 * installs the UDP callback before StartListen, and the status thread is given the device ID
	 * before it starts.
	 */
	private void startLister(){
		if(!isListen){
			ApConfigManager.getInstance(context).stop();
			ApConfigManager.getInstance(context).release();
			try {
				WifiUtils.getInstance().connectWifi(apDeviceNetwork.getSsidName(), apDeviceNetwork.getSsidPwd(), apDeviceNetwork.getSsidType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHelper = new UDPHelper(context, 9988);
			listen();
			mHelper.StartListen();
			GetDeviceStatusThread.getInstance(context).setDeviceID(apDeviceNetwork.getDeviceId());
			GetDeviceStatusThread.getInstance(context).start();
			isListen = true;
		}
	}
	
	
	
	/**
	 * 注册监听器
	 */
	private void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.liveeye.NET_WORK_TYPE_CHANGE");//网络类型改变
		intentFilter.addAction("com.liveeye.GET_FRIENDS_STATE");//设备在线状态
		context.registerReceiver(br, intentFilter);
		isRegFilter = true;
	}

	
	/**
	 * Receives both network-type changes and per-device online-status broadcasts.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {//设备在线状态回调的广播
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals("com.liveeye.NET_WORK_TYPE_CHANGE")) {
				// Only a change to WiFi retries networkSwitch. Once listening has started, that
				// retry does nothing.
				if (NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI) {
					networkSwitch();
				}
			} 
			else if (action.equals("com.liveeye.GET_FRIENDS_STATE")) {
				String contactId = intent.getStringExtra("contactIDs");
				// The -1 default means a broadcast without a status extra never counts as online.
				int isOnline = intent.getIntExtra("status", -1);
				int contactType = intent.getIntExtra("type", 0);
				int subType = intent.getIntExtra("subtype", 0);
				int configFunction = intent.getIntExtra("configFunction", 0);
				// Acts only when the ID is non-empty, matches the awaited device and status is 1.
				// This path passes an empty ip and mac and a customId of 0, since only the UDP
				// path supplies them.
				if(!TextUtils.isEmpty(contactId)){
					if(contactId.equals(apDeviceNetwork.getDeviceId())){
						if(isOnline == 1){
							networkSuccess(contactType,subType,"",0,"",P2P_DEVICE_ONLINE,configFunction);
						}
					}
				}
			}
		};
	};
	private boolean isListen = false;
	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:// 重新连接设备热点
				Log.d("get_ap_wifi_ip", "-----正在重启WiFi-----");
				String ssid = WifiUtils.getInstance().getConnectWifiName();
				WifiUtils.getInstance().DisConnectWifi(ssid);
				try {
					// 开始连接wifi
					WifiUtils.getInstance().connectWifi(apDeviceNetwork.getApWifiName(), "", 2);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("get_ap_wifi_ip", "Exception unableConnectApWifi");
				}
				break;
			default:
				Bundle bn = msg.getData();
				int result = bn.getInt("result");
				String deviceId = bn.getString("deviceId");
				if (deviceId.equals(apDeviceNetwork.getDeviceId())) {
					// Only 255 and 100 are handled: 255 restores the saved network and leaves, and
					// 100 starts listening. A result of 0 or any other value leaves the page
					// waiting.
					if (result != 0) {
						if (result == 255) {//设备不支持
							T.showShort(
									context,
									getResources().getString(
											R.string.device_not_support));
							try {
								// 开始恢复联网
								WifiUtils.getInstance().connectWifi(
										apDeviceNetwork.getSsidName(),
										apDeviceNetwork.getSsidPwd(),
										apDeviceNetwork.getSsidType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
						}else if(result == 100){//正在设置中
							startLister();
						}
					}
				}
				break;
			}
		}
	};
	
	private void networkSwitch(){
		// While the phone is still on the device hotspot, nothing starts here. Listening then
		// waits for a WiFi change broadcast or a result of 100.
		if(!WifiUtils.getInstance().isConnectWifi(apDeviceNetwork.getApWifiName())){//检测是否连接上apwifi
			startLister();
		}
	}
	
	/**
	 * Stores the AP WiFi name together with the current time in milliseconds in shared
	 * preferences; nothing is removed here.
	 */
	private void deleteApDevice() {
		Long curentime = System.currentTimeMillis();
		SharedPreferencesManager.getInstance().putApNameAndStartTime(context,
				apDeviceNetwork.getApWifiName(), curentime);
	}
	
	public void initUI() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		bt_listen = (Button) findViewById(R.id.bt_listen);
		tx_not_listen = (TextView) findViewById(R.id.tx_not_listen);
		tx_progress = (TextView)findViewById(R.id.tx_progress);
		iv_wait = (ImageView) findViewById(R.id.iv_wait);
		back_btn.setOnClickListener(this);
		bt_listen.setOnClickListener(this);
		tx_not_listen.setOnClickListener(this);
		tx_not_listen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//加下划线
		// Starts the progress timer; onDestroy removes it.
		handler.postDelayed(runnable, 1200);
		startAnimation();
	}
	
	
	//等待动画控制
	public void startAnimation() {
		// The drawable is cached on first use, and iv_wait's background must be an
		// AnimationDrawable or the cast throws.
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) iv_wait.getBackground();
		}
		animationDrawable.start();
	}

	@Override
	public int getActivityInfo_2() {
		return 131;
	}
	
	
	
	//接收监听
		void listen(){
			// A what of 1 is treated as a bind failure on the listening port: it broadcasts
			// RADAR_SET_WIFI_FAILED and finishes. A what of 2 is accepted only for the awaited
			// device ID, and its address data is forwarded with configFunction 0.
			mHelper.setCallBack(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1://端口
						Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
						T.showShort(context, R.string.port_is_occupied);
						Intent intent = new Intent();
						intent.setAction("com.liveeye.RADAR_SET_WIFI_FAILED");
						sendBroadcast(intent);
						finish();
						break;
					case UDP_DEVICE_ONLINE:
						Bundle bundle = msg.getData();
						String contactId = bundle.getString("contactId");
						if(apDeviceNetwork.getDeviceId().equals(contactId)){
							String ip = bundle.getString("ip");
							int contactType = bundle.getInt("type", 0);
							int contactSubType = bundle.getInt("subType", 0);
							int customId = bundle.getInt("customId");
							String mac = bundle.getString("mac");
							networkSuccess(contactType,contactSubType,ip,customId,mac,UDP_DEVICE_ONLINE,0); 
						}
						break;
					default:
						break;
					}
				}
			});
		}
		
		
        //配网成功
        private synchronized void networkSuccess(int contactType,int contactSubType,String ip,int customId,String mac,int connectMode,int configFunction){
        	// The synchronized method plus this flag ensure the broadcast and UDP paths cannot
        	// both save data and both start the next screen.
        	if(isGetNetworkSuccess){
        		return;
        	}
		    isGetNetworkSuccess = true;//配网成功
            //关闭udp监听
    		if(mHelper != null){
    			// Both detectors are stopped before anything else, so no further reports arrive
    			// while data is being saved.
    			mHelper.StopListen();
    		}
			GetDeviceStatusThread.getInstance(context).stop();
			//通知结束广播
			Intent intent = new Intent();
			intent.setAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
			sendBroadcast(intent);
			//保存设备信息
			
			ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(
					context, NpcCommon.mThreeNum, apDeviceNetwork.getApWifiName());
			// Looks up the device by active user and AP name, then either inserts it with an
			// ApMark of 1 or sets ApMark to 1 on the saved row.
			if (apDevice == null) {
				apDevice = new ApDevice(NpcCommon.mThreeNum,apDeviceNetwork.getDeviceId(),
						apDeviceNetwork.getApWifiName(), 1);
				DataManager.insertApDevice(context, apDevice);
			} else {
				apDevice.setApMark(1);
				DataManager.updateApDevice(context, apDevice);
			}
			FList.getInstance().deleteApDevice(apDeviceNetwork.getDeviceId());
			//更新通讯录显示信息
			Contact contact = FList.getInstance().isContact(
					apDeviceNetwork.getDeviceId());
			// An existing contact keeps its stored type and subType. Only a newly created contact
			// takes contactType and contactSubType from the report.
			if (null != contact) {// 已经存在
				contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
				contact.contactPassword = P2PCore.getInstance().encryptPassword(
						apDeviceNetwork.getDeviceUserPwd());
				contact.setDropFlag(1);
				contact.setPermission(15);// 权限--所有
				// Only a UDP report carries address data. If the ip cannot be resolved, the
				// failure is logged and ipadressAddress keeps its previous value.
				if(connectMode == UDP_DEVICE_ONLINE){
					contact.setCustomId(customId);
					contact.setMac(mac);
					try {
						contact.ipadressAddress = InetAddress.getByName(ip);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			} else {
				contact = new Contact();
				contact.contactId = apDeviceNetwork.getDeviceId();
				contact.contactName = apDeviceNetwork.getDeviceId();
				contact.activeUser = NpcCommon.mThreeNum;
				contact.contactType = contactType;
				contact.subType = contactSubType;
				contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
				contact.contactPassword = P2PCore.getInstance().encryptPassword(
						apDeviceNetwork.getDeviceUserPwd());
				contact.setPermission(15);
				contact.setDropFlag(1);
				if(connectMode == UDP_DEVICE_ONLINE){
					contact.setCustomId(customId);
					contact.setMac(mac);
					try {
						contact.ipadressAddress = InetAddress.getByName(ip);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}
			// Kept in the field so setVisitorPwdThread and the bt_listen button can reuse the same
			// contact.
			this.contact = contact;
			intent = new Intent(context,ConfigurationDeviceActivity.class);
			intent.putExtra("contact", contact);
			intent.putExtra("isAp", true);
			intent.putExtra("apDeviceNetwork", apDeviceNetwork);
			intent.putExtra("visitorPwd", apDeviceNetwork.getVisitorPwd()); 
			intent.putExtra("visitorUserPwd",apDeviceNetwork.getVisitorUserPwd() ); 
			intent.putExtra("connectType", connectType); 
			intent.putExtra("isManualNetwork", isManualNetwork); 
			startActivity(intent);
			finish();
		}
        
        /**
         * 设置访客密码
         */
        private void startSetVisitorPwd(){
        	isSend  = true;
 			if(sendThread == null || !sendThread.isAlive()){
 				sendThread = new setVisitorPwdThread();
 				sendThread.start();
 			}
        }
        
        /**
         * While isSend is set, sends the visitor password every 2 s once contact exists. It
         * addresses the device by getIpMark when that is non-empty, and otherwise by
         * getRealContactID.
         */
        class  setVisitorPwdThread extends Thread{
        	@Override
        	public void run() {
        			while(isSend){
        				if(contact != null){
	        					if(TextUtils.isEmpty(contact.getIpMark())){
	        						P2PCore.getInstance().setVisitorPassword(contact.getRealContactID(), contact.getPassword(), apDeviceNetwork.getVisitorPwd());
	        					}else {
	        						P2PCore.getInstance().setVisitorPassword(contact.getIpMark(), contact.getPassword(), apDeviceNetwork.getVisitorPwd());
								}
        				}	
        				try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
        			}
        	}
        }
        
		@Override
		protected void onDestroy() {
			super.onDestroy();
			//关闭接收线程
			isSend  = false;
			if (mHelper != null) {
				mHelper.StopListen();
			}
			ApConfigManager.getInstance(context).stop();
			ApConfigManager.getInstance(context).release();
			GetDeviceStatusThread.getInstance(context).stop();
			handler.removeCallbacks(runnable);
			if (isRegFilter) {
				context.unregisterReceiver(br);
				isRegFilter = false;
			}
		}
		
		
		//控件监听
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_btn) {
				// A new dialog is built only when none is showing, so repeated taps do not stack
				// dialogs.
				if (backDialg == null || !backDialg.isShowing()) {
					backDialg = new ConfirmOrCancelDialog(context,
							R.color.selector_blue_text_button,
							R.color.selector_gray_text_button);
					backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
					backDialg.setTextYes(getResources().getString(R.string.exit));
					backDialg.setTextNo(getResources().getString(
							R.string.continue_to_wait));
					backDialg.setOnYesClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							//通知结束广播
							Intent intent = new Intent();
							intent.setAction("com.liveeye.EXIT_ADD_DEVICE");
							sendBroadcast(intent);
							finish();
						}
					});
					backDialg.setOnNoClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							backDialg.dismiss();
						}
					});
					backDialg.show();
				}
			} else if (v.getId() == R.id.bt_listen) {
				//通知结束广播
				Intent intent = new Intent();
				intent.setAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
				sendBroadcast(intent);
				if(contact == null){
					Contact contact = FList.getInstance().isContact(
							apDeviceNetwork.getDeviceId());
					if (null != contact) {// 已经存在
						contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
						contact.contactPassword = P2PCore.getInstance().encryptPassword(
								apDeviceNetwork.getDeviceUserPwd());
						contact.setDropFlag(1);
						contact.setPermission(15);// 权限--所有
					} else {
						contact = new Contact();
						contact.contactId = apDeviceNetwork.getDeviceId();
						contact.contactName = apDeviceNetwork.getDeviceId();
						contact.userPassword = apDeviceNetwork.getDeviceUserPwd();
						contact.contactPassword = P2PCore.getInstance().encryptPassword(
								apDeviceNetwork.getDeviceUserPwd());
						contact.activeUser = NpcCommon.mThreeNum;
						contact.setDropFlag(1);
						contact.setPermission(15);
					}
					this.contact = contact;
				}
				
				
				ApDevice apDevice = DataManager.findApDeviceByActiveUserAndName(
						context, NpcCommon.mThreeNum, apDeviceNetwork.getApWifiName());
				if (apDevice == null) {
					apDevice = new ApDevice(NpcCommon.mThreeNum,apDeviceNetwork.getDeviceId(),
							apDeviceNetwork.getApWifiName(), 1);
					DataManager.insertApDevice(context, apDevice);
				} else {
					apDevice.setApMark(1);
					DataManager.updateApDevice(context, apDevice);
				}
				FList.getInstance().deleteApDevice(apDeviceNetwork.getDeviceId());
				intent = new Intent(context,
						ConfigurationDeviceActivity.class);
				intent.putExtra("contact", contact);
				intent.putExtra("isAp", true);
				intent.putExtra("apDeviceNetwork", apDeviceNetwork);
				intent.putExtra("visitorPwd", apDeviceNetwork.getVisitorPwd()); 
				intent.putExtra("visitorUserPwd",apDeviceNetwork.getVisitorUserPwd() ); 
				intent.putExtra("connectType", connectType); 
				intent.putExtra("isManualNetwork", isManualNetwork); 
				startActivity(intent);
				finish();
			}else if(v.getId() == R.id.tx_not_listen){
				showConnectWifiFailDialg();
			}
		}
		
		private void showConnectWifiFailDialg(){
			// Shown only when no instance is already on screen; its button adds no action of its
			// own.
			if (confirmDialog == null || !confirmDialog.isShowing()) {
				confirmDialog = new ConfirmDialog(context);
				confirmDialog.setTitle(getResources().getString(R.string.connect_wifi_fail));
				confirmDialog.setGravity(Gravity.CENTER);
				confirmDialog.setTxButton(getResources().getString(R.string.i_get_it));
				confirmDialog.setOnComfirmClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
					}
				});
				confirmDialog.show();
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key is always consumed while the exit-confirm dialog is offered, so the
			// page never closes without confirmation. This dialog uses the default colours, unlike
			// the toolbar version. All other keys go to the superclass.
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (backDialg == null || !backDialg.isShowing()) {
					backDialg = new ConfirmOrCancelDialog(context);
					backDialg.setTitle(getResources().getString(R.string.give_up_add_device));
					backDialg.setTextYes(getResources().getString(R.string.exit));
					backDialg.setTextNo(getResources().getString(
							R.string.continue_to_wait));
					backDialg.setOnYesClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							//通知结束广播
							Intent intent = new Intent();
							intent.setAction("com.liveeye.EXIT_ADD_DEVICE");
							sendBroadcast(intent);
							finish();
						}
					});
					backDialg.setOnNoClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							backDialg.dismiss();
						}
					});
					backDialg.show();
				}
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}

		@Override
		protected void onResume() {
			super.onResume();
		}
}
