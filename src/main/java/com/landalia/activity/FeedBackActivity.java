/*
 * Collects the feedback text and an optional way to reach the user, then sends them with the app
 * version and the signed-in user number through HttpApi. Empty text is rejected before any request
 * is made. A loading dialog shows while the request runs and is dismissed in both result
 * callbacks. The screen closes only when the service answers with error code "0"; otherwise the
 * code is shown and the typed text stays for another try.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydara.entity.FeedbackInfoResult;
import com.cydara.subscribers.SubscriberListener;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.utils.CommonUtils;

/**
 * Sends the user's feedback, with a phone number or e-mail to answer to, to the feedback service.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content;
    private EditText et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The text is trimmed first, so input made only of spaces counts as empty and is refused.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.showShort(this, R.string.not_empty);
            return;
        }
        // Shown before the request; onNext and onError each dismiss it, so every new result path
        // must dismiss it too.
        showLoadingDialog();
        // In the order of the service's fields: ftel, fmsg, furl, ftype, fappversion, fappuserid,
        // fteltype.
        HttpApi.getInstance().addFeedback2(et_contact.getText().toString().trim(), content, "", "1",
                CommonUtils.getVersionName(this), NpcCommon.mThreeNum, "Android", new SubscriberListener<FeedbackInfoResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(FeedbackInfoResult result) {
                        dialog.dismiss();
                        // Any code other than "0", including a null one, counts as a failure. The
                        // failure is shown together with its code, and the screen stays open.
                        if ("0".equals(result.getError_code())) {
                            T.showShort(FeedBackActivity.this, R.string.feedback_success);
                            finish();
                        } else {
                            T.showShort(FeedBackActivity.this, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        }
                    }

                    @Override
                    public void onError(String errorCode, Throwable throwable) {
                        // Request or transport failures arrive here with the listener's error
                        // code, and the user's text is kept so it can be sent again.
                        dialog.dismiss();
                        T.showShort(FeedBackActivity.this, Utils.getErrorWithCode(R.string.operator_error, errorCode));
                    }
                });
    }

    @Override
    public int getActivityInfo_2() {
        // A fixed number for each screen; every activity here returns its own.
        return 123;
    }
}
