/*
 * Lets the user pick an email type for a contact's alarm emails and hands the choice to
 * ModifyBoundEmailActivity for editing. The current AlarmEmailResult arrives in the launching
 * intent and travels on to the editor. It comes back replaced when the editor returns
 * BOUND_SUCCESS for request code 1. The back button, the back key and a successful bind all leave
 * through finishActivity, which returns the latest AlarmEmailResult with result code 2.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.landalia.adapter.ChooseEmailAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.AlarmEmailResult;
import com.liveeye.R;

public class ChooseEmailTypeActivity extends BaseActivity {
    private Context context;
    /**
     * Must be present in the launching intent, because initUI dereferences it without a null
     * check.
     */
    AlarmEmailResult alarmEmailResult;
    Contact contact;
    RecyclerView list_email;
    ImageView back_btn;
    ChooseEmailAdapter adapter;
    /**
     * Set again on each tap. Only the "other email" path passes it to the editor.
     */
    boolean isManualSet = false;
    /**
     * The result code the editor must send for this page to take its updated AlarmEmailResult.
     * Request code 1 is checked as well.
     */
    public static final int BOUND_SUCCESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_email_type);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        alarmEmailResult = (AlarmEmailResult) getIntent().getSerializableExtra("alarmEmailResult");
        context = this;
        initUI();
    }

    public void initUI() {
        list_email = (RecyclerView) findViewById(R.id.list_email);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        adapter = new ChooseEmailAdapter(context);
        adapter.setisSupportManual(alarmEmailResult.isSupportManual());//已绑定邮箱是否支持手动设置邮箱
        list_email.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list_email.setAdapter(adapter);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        adapter.setonItemClickListener(new ChooseEmailAdapter.onItemClickListener() {
            @Override
            public void onChooseEmailClick(String emailEnd, String boundStatus) {
                isManualSet = false;
                Intent intent = new Intent(context, ModifyBoundEmailActivity.class);
                intent.putExtra("contact", contact);
                intent.putExtra("emailEnd", emailEnd);
                intent.putExtra("smtp", boundStatus);
                intent.putExtra("alarmEmailResult", alarmEmailResult);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onOtherEmailClick() {
                isManualSet = true;
                Intent intent = new Intent(context, ModifyBoundEmailActivity.class);
                intent.putExtra("contact", contact);
                intent.putExtra("isManualSet", isManualSet);
                // Unlike the preset path, this one sends an empty emailEnd together with
                // isManualSet set to true.
                intent.putExtra("emailEnd", "");
                intent.putExtra("alarmEmailResult", alarmEmailResult);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 97;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, a different request code or a null data intent leaves
        // alarmEmailResult unchanged and keeps this page open.
        switch (resultCode) {
            case BOUND_SUCCESS:
                if (requestCode == 1 && data != null) {
                    alarmEmailResult = (AlarmEmailResult) data.getSerializableExtra("alarmEmailResult");
                    finishActivity();
                    break;
                }
        }
    }

    public void finishActivity() {
        Intent intent;
        intent = new Intent();
        Bundle bundle;
        bundle = new Bundle();
        bundle.putSerializable("alarmEmailResult", alarmEmailResult);
        intent.putExtras(bundle);
        // Every exit uses the same code 2. What differs is whether alarmEmailResult was replaced
        // by the editor's copy.
        setResult(2, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down and calls finishActivity, so the result is set before
        // finishing. The default back handling would finish without it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
