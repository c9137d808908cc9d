/*
 * Registration screen that picks a phone or an email sign-up form from the country carried by the
 * launching intent. onCreate reads that country, wires the back button and then shows a form, and
 * onNewIntent shows it again. Each show method builds a new fragment, passes it the same country
 * under the "countryCode" key and swaps it into the container. Tapping back asks for confirmation
 * before the screen closes.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.landalia.entity.CountryCode;
import com.landalia.fragment.RegisterByEmailFrag;
import com.landalia.fragment.RegisterByPhoneFrag;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.liveeye.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and reused by every later showFragment call.
     */
    CountryCode.CountryCodeBean countryCode;
    Context mContext;
    ImageView iv_back;
    RegisterByPhoneFrag phoneFrag;
    RegisterByEmailFrag emailFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register);
        // The launching intent must carry this extra; if it is missing, showFragment fails when it
        // reads the country code.
        countryCode = (CountryCode.CountryCodeBean) getIntent().getSerializableExtra("countryCode");
        // The back button must be wired before a form is shown.
        initCompenet();
        showFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the country stored at creation, so a new intent just rebuilds the current form
        // from scratch.
        showFragment();
    }

    public void initCompenet() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void showFragment() {
        // Countries that support phone sign-up get the phone form, and every other country falls
        // back to email.
        if (Utils.isSupportPhoneRegister(countryCode.getCountryCode())) {
            showRegisterByPhoneFrag(countryCode);
        } else {
            showRegisterByEmailFrag(countryCode);
        }
    }
    public void showRegisterByPhoneFrag(CountryCode.CountryCodeBean countryCode) {
        // A fresh fragment is made each time, replacing any form already shown.
        phoneFrag = new RegisterByPhoneFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("countryCode", countryCode);
        phoneFrag.setArguments(bundle);
        replaceFragment(R.id.fragContainer, phoneFrag);
    }


    public void replaceFragment(int viewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction;
        try {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragContainer, fragment);
            // Commits even after the state has been saved, so this avoids an IllegalStateException
            // but the swap may be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showRegisterByEmailFrag(CountryCode.CountryCodeBean countryCode) {
        emailFrag = new RegisterByEmailFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("countryCode", countryCode);
        emailFrag.setArguments(bundle);
        replaceFragment(R.id.fragContainer, emailFrag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Closing needs a confirmed "yes", while "no" only dismisses the dialog.
                final ConfirmOrCancelDialog confirmOrCancelDialog = new ConfirmOrCancelDialog(mContext);
                confirmOrCancelDialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmOrCancelDialog.dismiss();
                    }
                });
                confirmOrCancelDialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegisterActivity.this.finish();
                    }
                });
                confirmOrCancelDialog.show();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 0x57;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
