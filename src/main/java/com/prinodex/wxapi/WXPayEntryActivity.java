/*
 * Shows the outcome of a WeChat payment and forwards it inside the app as a local broadcast. The
 * WeChat API reads the intent from onCreate or onNewIntent and reports the pay response to onResp.
 * Codes 0, -1 and -2 set the matching message and send a success, failed or cancel action. The
 * activity then finishes.
 */
package com.prinodex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.liveeye.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private TextView tv;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// tv must be found before handleIntent runs, because onResp writes to it.
		tv = (TextView) findViewById(R.id.tv_pay_result_msg);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		api = WXAPIFactory.createWXAPI(this, "");
		api.registerApp("");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so that later getIntent calls return this newer one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Local broadcasts reach only receivers registered with LocalBroadcastManager in this
		// process.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Codes other than 0, -1 and -2 set no text and send no broadcast.
			switch (resp.errCode) {
				case 0:
					tv.setText(getString(R.string.vas_pay_success));
					localBroadcastManager.sendBroadcast(new Intent("com.liveeye.receiver_wxpay_SUCCESS"));
					break;
				case -1:
					tv.setText(getString(R.string.vas_pay_failed));
					localBroadcastManager.sendBroadcast(new Intent("com.liveeye.receiver_wxpay_FAILED"));
					break;
				case -2:
					tv.setText(getString(R.string.vas_pay_cancel));
					localBroadcastManager.sendBroadcast(new Intent("com.liveeye.receiver_wxpay_CANCEL"));
					break;
			}
		}

		// Runs for every response type and code. overridePendingTransition(0, 0) removes the
		// closing animation.
		finish();

		overridePendingTransition(0, 0);
	}
}
