package com.p2p.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: hooks for the app going to the background and coming back, and the
 * screen's reaction when the account is signed in elsewhere.
 */
public abstract class BaseCoreActivity extends FragmentActivity {
    public static final String ACTION_LOGIN_ANOTHER = "com.liveeye.RET_LOGIN_ANOTHER";

    private final BroadcastReceiver loginAnotherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPreFinshByLoginAnother();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_LOGIN_ANOTHER);
        registerReceiver(loginAnotherReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onGoBack();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginAnotherReceiver);
        super.onDestroy();
        if (isFinishing()) {
            onExit();
        }
    }

    /**
     * The screen's code, which BaseActivity uses to colour the status bar.
     */
    public int getActivityInfo_2() {
        return -1;
    }

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();

    protected abstract int onPreFinshByLoginAnother();
}
