/*
 * Hosts one of two fragments in fragContainer for the device Wi-Fi connection step and passes each
 * of them apDeviceNetwork, connectType and isSwitchSingle from the incoming intent. onCreate shows
 * the manual-connect fragment. The REPLACE_MANUAL_CONNECT_WIFI broadcast shows it again, and the
 * success, failure and exit broadcasts close the screen. The receiver is registered in onCreate
 * and unregistered in onDestroy only if isRegFilter says it was registered.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.ApDeviceNetwork;
import com.landalia.fragment.ManualConnectWifiFrag;
import com.landalia.fragment.UnableConnectWifiFrag;
import com.liveeye.R;

public class UnableConnectWifiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_btn;
    private TextView tv_title;
    int connectType;
    /**
     * Starts at 0, but onCreate sets it to 1 before the first initFrag call. After that it records
     * the last value passed to initFrag.
     */
    int fragType=0;
    private UnableConnectWifiFrag unableConnectWifiFrag;
    private ManualConnectWifiFrag manualConnectWifiFrag;
    private ApDeviceNetwork apDeviceNetwork;
    boolean isSwitchSingle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unable_connect_wifi);
        // Falls back to 1 when the caller sends no connectType.
        connectType=getIntent().getIntExtra("connectType",1);
        isSwitchSingle=getIntent().getBooleanExtra("isSwitchSingle",false);
        apDeviceNetwork=(ApDeviceNetwork)getIntent().getSerializableExtra("apDeviceNetwork");
        initUI();
        fragType=1;
        initFrag(fragType);
        regFliter();
    }

    public void initUI(){
        tv_title=(TextView)findViewById(R.id.tv_title);
        back_btn=(ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
    }
    /**
     * Set only after registerReceiver succeeds, so onDestroy does not unregister a receiver that
     * was never registered.
     */
    boolean isRegFilter=false;
    public void regFliter(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.liveeye.REPLACE_MANUAL_CONNECT_WIFI");
        filter.addAction("com.liveeye.ADD_CONTACT_SUCCESS");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.liveeye.EXIT_ADD_DEVICE");
        filter.addAction("com.liveeye.RADAR_SET_WIFI_FAILED");
        registerReceiver(br,filter);
        isRegFilter=true;
    }

    @Override
    public int getActivityInfo_2() {
        return 126;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
    BroadcastReceiver br=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.liveeye.REPLACE_MANUAL_CONNECT_WIFI")){
                // Shows the manual fragment again. It is the same instance as before, so the title
                // is reset and the fragment view is swapped back in.
                initFrag(1);
            }else if(intent.getAction().equals("com.liveeye.ADD_CONTACT_SUCCESS")) {
                finish();
            }else if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            }else if (intent.getAction().equals("com.liveeye.EXIT_ADD_DEVICE")) {
                finish();
            }else if (intent.getAction().equals("com.liveeye.RADAR_SET_WIFI_FAILED")) {
                finish();
            }
        }
    };
    /**
     * 0 selects the unable-to-connect fragment; any other value selects the manual one. A new
     * bundle is built on each call, but it is only used when that fragment is first created.
     */
    public void initFrag(int fragType){
        this.fragType=fragType;
        Bundle bundle= new Bundle();
        bundle.putSerializable("apDeviceNetwork",apDeviceNetwork);
        bundle.putInt("connectType",connectType);
        bundle.putBoolean("isSwitchSingle",isSwitchSingle);
        if(fragType==0){
            replaceUnableConnectWifiFrag(bundle);
        }else{
            replaceManualConnectWifiFrag(bundle);
        }
    }

    public void replaceUnableConnectWifiFrag(Bundle bundle) {
        tv_title.setText(getResources().getString(R.string.connecting_to));
        // Each fragment is created once and gets its arguments only then, so later changes to
        // these fields do not reach it.
        if (unableConnectWifiFrag == null) {
            unableConnectWifiFrag = new UnableConnectWifiFrag();
            unableConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer, unableConnectWifiFrag, "unableConnectWifiFrag");
    }
    public void replaceManualConnectWifiFrag(Bundle bundle) {
        // The title is set before the swap, so it changes even if replaceFragment catches an
        // exception.
        tv_title.setText(getResources().getString(R.string.second_step_connect_network));
        if (manualConnectWifiFrag == null) {
            manualConnectWifiFrag = new ManualConnectWifiFrag();
            manualConnectWifiFrag.setArguments(bundle);
        }
        replaceFragment(R.id.fragContainer, manualConnectWifiFrag, "manualConnectWifiFrag");
    }
    public void replaceFragment(int viewId, Fragment fragment, String tag) {
        try{
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(viewId, fragment, tag);
            ft.commit();
            // Runs the transaction now rather than later, so the fragment is attached when this
            // method returns. Any exception, such as an IllegalStateException when committing
            // after state is saved, is printed and the swap is skipped.
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRegFilter){
            unregisterReceiver(br);
            isRegFilter=false;
        }
    }
}
