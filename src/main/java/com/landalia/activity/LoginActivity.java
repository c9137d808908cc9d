package com.landalia.activity;

import android.os.Bundle;

import com.liveeye.R;

/**
 * Signing in to the cloud account.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public int getActivityInfo_2() {
        return 2;
    }
}
