/*
 * Keeps value-added-service flags and values in a private SharedPreferences file named "vas"
 * behind a lazily created singleton. It stores the alarm and push-binding flags, coupon id and
 * read state, and the last activity URL. It also builds a session token from the active account.
 * All instances share the static preferences, which are opened when the class loads. Every save
 * uses apply(), so reads see the new value at once while the disk write happens later.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.cydara.utils.HttpUtils;
import com.landalia.global.MyApp;

public class VasSPUtils {
    private static final String KEY_SP_FILENAME = "vas";            // key sp文件名称
    private static final String KEY_IS_RECIEVE_ALARM = "isRecieveAlarm";
    private static final String KEY_IS_BIND = "isBindAliPush";
    private static final String KEY_ALARM = "alarm";
    private static final String KEY_NEW_COUPON = "coupon";
    private static final String KEY_READ_COUPON = "isReadCoupon";
    private static final String KEY_LAST_ACTIVITY_URL = "lastActivityUrl";

    private static VasSPUtils mVasSPUtils;
    /**
     * This is created at class load from MyApp.app, so the application object must already be set
     * before this class is first touched.
     */
    private static SharedPreferences sharedPreferences =
            MyApp.app.getSharedPreferences(KEY_SP_FILENAME,
                    Context.MODE_PRIVATE);
    //私有构造方法
    private VasSPUtils() {
    }

    /**
     * 得到VasSPUtils的实例
     *
     * @return 返回VasSPUtils实例，同步保证线程安全
     */
    public static VasSPUtils getInstance() {
        // The lock covers both the check and the creation, so concurrent first calls still get a
        // single instance; every call takes the lock.
        synchronized (VasSPUtils.class) {
            if (mVasSPUtils == null) {
                mVasSPUtils = new VasSPUtils();
            }
        }
        return mVasSPUtils;
    }

    public void saveReceiveAlarmState(boolean value) {
        // apply() reports no success or failure; the disk write completes in the background.
        sharedPreferences.edit().putBoolean(KEY_IS_RECIEVE_ALARM, value).apply();
    }

    public boolean isReceiveAlarm() {
        return sharedPreferences.getBoolean(KEY_IS_RECIEVE_ALARM, false);
    }

    public void saveBindAliPushState(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_IS_BIND, value).apply();
    }

    public boolean isBindAliPush() {
        return sharedPreferences.getBoolean(KEY_IS_BIND, false);
    }

    public String getToken() {
        String token = "";
        Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        // A token is built only when the account and all four fields are non-empty; otherwise ""
        // is returned.
        if (account != null && !TextUtils.isEmpty(account.sessionId) && !TextUtils.isEmpty(account.rCode1) && !TextUtils.isEmpty(account.rCode2) && !TextUtils.isEmpty(account.three_number)) {
            // These parses throw NumberFormatException for non-numeric text or values outside the
            // int range.
            int threeNumber = Integer.parseInt(account.three_number);
            int sessionID = Integer.parseInt(account.sessionId);
            int rCode1 = Integer.parseInt(account.rCode1);
            int rCode2 = Integer.parseInt(account.rCode2);
            // Parts are concatenated in the fixed order three_number, sessionId, rCode1, rCode2,
            // each converted by HttpUtils.numToHex32.
            token = HttpUtils.numToHex32(threeNumber) + HttpUtils.numToHex32(sessionID) + HttpUtils.numToHex32(rCode1) + HttpUtils.numToHex32(rCode2);
        }
        return token;
    }

    public void saveAlarmState(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_ALARM, value).apply();
    }

    public boolean getAlarmSate() {
        return sharedPreferences.getBoolean(KEY_ALARM, false);
    }

    public void saveCouponID(String id) {
        sharedPreferences.edit().putString(KEY_NEW_COUPON, id).apply();
    }

    public String getCouponID() {
        // Returns "" when no coupon id was ever saved.
        return sharedPreferences.getString(KEY_NEW_COUPON, "");
    }

    public void saveReadCouponState(boolean value) {
        sharedPreferences.edit().putBoolean(KEY_READ_COUPON, value).apply();
    }

    public boolean getReadCouponState() {
        // Defaults to true, so with nothing stored the coupon counts as already read.
        return sharedPreferences.getBoolean(KEY_READ_COUPON, true);
    }

    public void saveLastActivityUrl(String url) {
        sharedPreferences.edit().putString(KEY_LAST_ACTIVITY_URL, url).apply();
    }

    public String getLastActivityUrl() {
        // Returns "" when no URL was saved.
        return sharedPreferences.getString(KEY_LAST_ACTIVITY_URL, "");
    }
}
