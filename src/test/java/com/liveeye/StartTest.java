/*
 * Checks where the launch screen sends the app and what it stores on the way. Each test sets up
 * the Wi-Fi connection, a debug host or a stored hotspot, runs the launch screen, and reads the
 * next activity's intent. Camera hotspots store a placeholder account, while AP hotspots count
 * only once recorded in the local database. The last test round-trips the active account through
 * AccountPersist.
 */
package com.liveeye;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.data.ApDevice;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launch screen moves on after a delay, so the main looper is advanced two seconds before
     * reading the activity it started.
     */
    private Intent start() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void startOpensMainScreen() {
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so the test fails unless the flag is explicitly set to
        // false.
        assertFalse(next.getBooleanExtra("isConnectApWifi", true));
    }

    /**
     * Makes the Wi-Fi manager report a connection to the given SSID, which the launch screen reads
     * on start.
     */
    private static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) MyApp.app.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void cameraHotspotStoresPlaceholderAccount() {
        joinWifi("GW_IPC_1234");

        Intent next = start();
        // The default passed is false, so only an explicit true passes. The stored placeholder
        // account and NpcCommon.mThreeNum must both carry the same number.
        assertTrue(next.getBooleanExtra("isConnectApWifi", false));
        Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        assertEquals("0517401", account.three_number);
        assertEquals("0517401", NpcCommon.mThreeNum);
    }

    @Test
    public void changedDebugHostOpensLogin() {
        // A debug index host different from the built-in one, saved where the launch screen reads
        // it, sends the start to login instead of home.
        SharedPreferencesManager.getInstance().putData(MyApp.app, "raltara_debug", "indexHost", "http://127.0.0.1:1/");
        Intent next = start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void apHotspotCountsOnlyWhenStored() {
        joinWifi("GW_AP_777");
        // An AP-style SSID alone is not enough; with nothing stored for it, the flag stays false.
        assertFalse(start().getBooleanExtra("isConnectApWifi", true));

        // Once an AP device with that SSID is in the database, the same Wi-Fi makes the next start
        // report an AP connection.
        DataManager.insertApDevice(MyApp.app, new ApDevice("1000", "777", "GW_AP_777", ApDevice.AP_MODE_MARK));
        assertTrue(start().getBooleanExtra("isConnectApWifi", false));
    }

    @Test
    public void accountSurvivesTheProcess() {
        Account account = new Account();
        account.three_number = "1000";
        account.sessionId = "-12";
        account.phone = "13800000001";
        account.setReserve(1);
        AccountPersist.getInstance().setActiveAccount(MyApp.app, account);

        // Read back through the same singleton; every field set above, including the negative
        // session id string and the reserve value, must survive.
        Account back = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        assertEquals("1000", back.three_number);
        assertEquals("-12", back.sessionId);
        assertEquals("13800000001", back.phone);
        assertEquals(1, back.reserve);
    }
}
