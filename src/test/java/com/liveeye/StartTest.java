package com.liveeye;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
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

    private Intent start() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void startOpensMainScreen() {
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isConnectApWifi", true));
    }

    @Test
    public void cameraHotspotStoresPlaceholderAccount() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("GW_IPC_1234");
        WifiManager wifi = (WifiManager) MyApp.app.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        Intent next = start();
        assertTrue(next.getBooleanExtra("isConnectApWifi", false));
        Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        assertEquals("0517401", account.three_number);
        assertEquals("0517401", NpcCommon.mThreeNum);
    }

    @Test
    public void changedDebugHostOpensLogin() {
        SharedPreferencesManager.getInstance().putData(MyApp.app, "raltara_debug", "indexHost", "http://127.0.0.1:1/");
        Intent next = start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
