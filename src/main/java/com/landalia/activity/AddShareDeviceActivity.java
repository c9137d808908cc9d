/*
 * A screen for adding a shared device from a pasted share link. Each edit to the link field parses
 * the text into a ShareUrlEntity. When the text is a share URL, the screen shows the device ID and
 * sharer name, hides the two hint rows and enables the connect button. A link can arrive already
 * filled in through the "result" intent extra, either on creation or on a new intent. Connect
 * opens DeviceBindMasterAndAddVisitorActivity as a non-master with the last parsed entity, then
 * closes this screen.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.entity.ShareUrlEntity;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.analytics.EventReporter;

public class AddShareDeviceActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView back_btn;
    private LinearLayout l_line1, l_line2;
    private TextView tx_device_id, tx_sharer;
    private EditText et_link;
    private Button bt_connect;
    /**
     * Link text from the "result" extra, replaced whenever a new intent arrives.
     */
    String result;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_device);
        result = getIntent().getStringExtra("result");
        context = this;
        initUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        result = intent.getStringExtra("result");
        // Runs the setup again so that a link delivered to the existing instance is shown and
        // parsed.
        initUI();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        et_link = (EditText) findViewById(R.id.et_link);
        bt_connect = (Button) findViewById(R.id.bt_connect);
        l_line1 = (LinearLayout) findViewById(R.id.l_line1);
        l_line2 = (LinearLayout) findViewById(R.id.l_line2);
        tx_device_id = (TextView) findViewById(R.id.tx_device_id);
        tx_sharer = (TextView) findViewById(R.id.tx_sharer);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        et_link.addTextChangedListener(textSwitcher);
        bt_connect.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        // The button starts disabled, and only a successful parse in isEffectiveUrl turns it on.
        bt_connect.setEnabled(false);
        if (!TextUtils.isEmpty(result)) {
            // Setting the text also fires the watcher, which parses the trimmed text after the
            // direct call below.
            et_link.setText(result);
            isEffectiveUrl(result);
        }
        Utils.hindKeyBoard(et_link);
        EventReporter.onEvent(
                context,
                "add_share_device_page",
                "Add share device page");
    }

    @Override
    public int getActivityInfo_2() {
        return 107;
    }


    TextWatcher textSwitcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Reads the field itself and trims it, so spaces around a pasted link do not affect
            // parsing.
            String url = et_link.getText().toString().trim();
            isEffectiveUrl(url);
        }
    };
    /**
     * Rebuilt on every parse, so it always matches the latest text, whether or not that text was
     * valid.
     */
    ShareUrlEntity shareEntity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.bt_connect:
                String url = et_link.getText().toString().trim();
                Intent intent = new Intent(context,
                        DeviceBindMasterAndAddVisitorActivity.class);
                intent.putExtra("isMaster", false);
                // The button is enabled only after the latest parse returned a share URL, so the
                // entity passed here is that valid one.
                intent.putExtra("shareEntity", shareEntity);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and fills the detail views when the text parses as a share URL, otherwise
     * resets them and returns false.
     */
    private boolean isEffectiveUrl(String url) {
        boolean isEffectiveUrl = true;
        shareEntity = new ShareUrlEntity(url);
        if (shareEntity.isShareUrl()) {
            tx_device_id.setText(shareEntity.getDeviceId());
            tx_sharer.setText(shareEntity.getSharerName());
            l_line1.setVisibility(View.GONE);
            l_line2.setVisibility(View.GONE);
            bt_connect.setEnabled(true);
        } else {
            isEffectiveUrl = false;
            // Clears the details left over from an earlier valid link.
            tx_sharer.setText("");
            tx_device_id.setText("");
            l_line1.setVisibility(View.VISIBLE);
            l_line2.setVisibility(View.VISIBLE);
            bt_connect.setEnabled(false);
        }
        return isEffectiveUrl;
    }

}
