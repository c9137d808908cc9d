/*
 * Offers two choices after a Wi-Fi connection fails: closing the host activity so the user can try
 * again, or sending a broadcast that asks for manual Wi-Fi setup.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.liveeye.R;

public class UnableConnectWifiFrag extends BaseFragment implements View.OnClickListener{
	private Context context;
	private Button bt_try_again,bt_try_manual_connect;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_unable_connect_wifi, container, false);
		context = UnableConnectWifiFrag.this.getActivity();
		initUI(view);
		return view;
	}
	public void initUI(View view){
		bt_try_again = (Button)view.findViewById(R.id.bt_try_again);
		bt_try_manual_connect = (Button)view.findViewById(R.id.bt_try_manual_connect);
		bt_try_again.setOnClickListener(this);
		bt_try_manual_connect.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.bt_try_again://重试
			// Retry only finishes the host activity; this fragment starts no new connection
			// attempt.
			UnableConnectWifiFrag.this.getActivity().finish();
			break;
		case R.id.bt_try_manual_connect://手动配置
			Intent intent = new Intent();
			// Sends a broadcast carrying only the REPLACE_MANUAL_CONNECT_WIFI action, with no
			// extras. Whatever receives it handles the switch to manual setup.
			intent.setAction("com.liveeye.REPLACE_MANUAL_CONNECT_WIFI");
			context.sendBroadcast(intent);
			break;
		}
	}
}
