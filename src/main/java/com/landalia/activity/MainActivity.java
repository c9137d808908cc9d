package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.liveeye.R;

/**
 * The home screen: the cameras of the signed-in account and the entries to the app's parts.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        // LogoActivity comes here without checking for an account: a signed-out user signs in
        // first.
        if (account == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        NpcCommon.mThreeNum = account.three_number;
        setContentView(R.layout.activity_main);
    }

    @Override
    public int getActivityInfo_2() {
        return 1;
    }
}
