/*
 * Runs as a single JUnit test: it points HttpApi at a freshly started cloud stub, optionally fakes
 * the connected Wi-Fi and stores a debug host, then builds LogoActivity and follows every activity
 * each screen starts until one starts none. Each step idles the main looper for 2 s of virtual
 * time, so only starts scheduled within that window are followed. The last screen's decor view is
 * drawn into a bitmap with native graphics and saved. The stub is stopped only at the end, so it
 * stays running if any step throws.
 */
package com.liveeye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.landalia.activity.LogoActivity;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.p2p.core.api.HttpApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the launcher screen LogoActivity in Robolectric, follows the screens it
 * opens, prints the one that shows and writes a picture of it to target/start.png.
 * The cloud stand-in runs on 127.0.0.1 meanwhile, and the app's debug-server setting points at it.
 * -Dssid=NAME puts the phone on that Wi-Fi; -DindexHost=URL stores a changed debug host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        // The URL is read from the stub after start, so the port passed as 0 need not be known
        // here.
        cloud.start(0);
        HttpApi.getInstance().openDebugMode2(cloud.getUrl());
        // Same pair of calls as Cloud.start, made before any activity exists.
        HttpApi.getInstance().getHttpMode2();
        System.out.println("start: the cloud stand-in answers at " + cloud.getUrl());

        String ssid = System.getProperty("ssid");
        if (ssid != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            // The hotspot DHCP answer is set only with an ssid, so without the property the app
            // sees the default Wi-Fi state.
            WifiManager wifi = (WifiManager) MyApp.app.getApplicationContext().getSystemService(MyApp.WIFI_SERVICE);
            shadowOf(wifi).setConnectionInfo(info);
            // A phone on a hotspot has its DHCP answer: the gateway is the camera, here 127.0.0.1.
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007f;
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
        String indexHost = System.getProperty("indexHost");
        if (indexHost != null) {
            // Stored before LogoActivity is built, so the screens can find it in preferences from
            // their first start.
            SharedPreferencesManager.getInstance().putData(MyApp.app, "raltara_debug", "indexHost", indexHost);
        }

        Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
        while (true) {
            // Two seconds of looper time per screen; a start scheduled later than that is not
            // followed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("start: " + screen.getClass().getSimpleName() + " opens "
                    + next.getComponent().getShortClassName() + " " + next.getExtras());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("start: the screen shown is " + screen.getClass().getName());

        View root = screen.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1 for a view that has no size, since
        // createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; the target directory must exist, or opening the
        // stream throws.
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("start: picture in " + png);
        cloud.stop();
    }
}
