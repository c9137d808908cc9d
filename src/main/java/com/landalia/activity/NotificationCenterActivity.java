/*
 * Shows one system message from the "systemMesgCenter" extra: its title, its receive time
 * formatted by Utils.ConvertTimeByLong, and its content, with a back button that closes the
 * screen.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.message.SystemMessage;
import com.landalia.utils.Utils;
import com.liveeye.R;

public class NotificationCenterActivity extends BaseActivity  implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView tx_title;
	private TextView tx_time;
	private TextView tx_content;
	
	SystemMessage systemMesgCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		// The extra must be present, because initUI reads the message's fields with no null check.
		systemMesgCenter = (SystemMessage) getIntent().getSerializableExtra("systemMesgCenter");
		initUI();
	}
	
	private void initUI(){
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tx_title = (TextView)findViewById(R.id.tx_title);
		tx_time = (TextView)findViewById(R.id.tx_time);
		tx_content = (TextView)findViewById(R.id.tx_content);
		iv_back.setOnClickListener(this);
		
		tx_title.setText(systemMesgCenter.getTitle());
		tx_time.setText(Utils.ConvertTimeByLong(systemMesgCenter.getRecieveTime()));
		tx_content.setText(systemMesgCenter.getContent());
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
    public int getActivityInfo_2() {
        return 118;
    }
	
}
