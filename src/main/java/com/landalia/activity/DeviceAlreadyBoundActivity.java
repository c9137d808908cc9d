/*
 * Shows the device ID from the scanned-device intent extra on an already-bound screen, and closes
 * the screen when the back image is tapped.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.QRcodeScanNetworkMode;
import com.liveeye.R;

public class DeviceAlreadyBoundActivity extends BaseActivity {
    private QRcodeScanNetworkMode qRcodeScanNetworkMode;
    private ImageView back_btn;
    private TextView tx_deviceid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_already_bound);
        // The extra is read by key, so a caller that omits it leaves this field null.
        qRcodeScanNetworkMode=(QRcodeScanNetworkMode)getIntent().getSerializableExtra("qRcodeScanNetworkMode");
        back_btn=(ImageView)findViewById(R.id.back_btn);
        tx_deviceid=(TextView)findViewById(R.id.tx_deviceid);
        // With no extra or an empty ID, the label keeps the layout's text.
        if (qRcodeScanNetworkMode!=null&&!TextUtils.isEmpty(qRcodeScanNetworkMode.getDeviceID())){
            // Example: ID "A1" shows as the device_id string, a colon, then "A1".
            tx_deviceid.setText(getResources().getString(R.string.device_id)+":"+qRcodeScanNetworkMode.getDeviceID());
        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getActivityInfo_2() {
        // Returns a fixed constant to the base class.
        return 119;
    }
}
