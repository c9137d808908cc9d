/*
 * Stores the active account as one Gson JSON string under a single key in a private preferences
 * file, and reads it back into an Account. The single instance holds no state: every call opens
 * the preferences through the given Context.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.landalia.entity.Account;

/**
 * Keeps the active account in the app's settings, so that it outlives the process.
 */
public class AccountPersist {
    private static final String SP_NAME = "account";
    private static final String KEY_ACTIVE = "active_account";
    private static final AccountPersist INSTANCE = new AccountPersist();

    public static AccountPersist getInstance() {
        return INSTANCE;
    }

    /**
     * The stored account, or null when nobody has signed in.
     */
    public Account getActiveAccountInfo(Context context) {
        String json = sp(context).getString(KEY_ACTIVE, "");
        // A missing key falls back to "", which yields null without calling Gson.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Account.class);
    }

    public void setActiveAccount(Context context, Account account) {
        // commit writes before returning, so the next getActiveAccountInfo reads this account.
        sp(context).edit().putString(KEY_ACTIVE, new Gson().toJson(account)).commit();
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
