package com.liveeye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.PanoramaActivity;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.utils.IntentUtils;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;
import com.raltara.pano.PanoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The phone's media player plays the shutter sound of a snapshot.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        server = Cloud.start();
        P2PEngine.clear();
    }

    @After
    public void tearDown() {
        P2PEngine.clear();
        server.stop();
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, "13800000041", "secret123")).setup().get();
    }

    /**
     * The live view that a tap on the camera's row opens.
     */
    private static Activity watch(MainActivity home, String name) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_device);
        Cloud.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tx_name)).getText().toString())) {
                row.performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * What the camera answers now: the int extra of the broadcast its state query brings.
     */
    private static int ask(Runnable query, String action, String extra) {
        query.run();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<Intent> sent = shadowOf(MyApp.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(extra, -1);
            }
        }
        throw new AssertionError("no " + action);
    }

    @Test
    public void liveViewPlaysTakesSnapshotsArmsAndLights() {
        MainActivity home = home();
        FList.getInstance().insert(HomeTest.camera("1111111", "Porch"));
        P2PEngine.addCamera("1111111", P2PCore.getInstance().encryptPassword("pwd-1111111"));
        home.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
        ChangeFocusZoomActivity live = (ChangeFocusZoomActivity) watch(home, "Porch");
        Cloud.waitFor(() -> live.findViewById(R.id.header_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, live.findViewById(R.id.header_view).getVisibility());

        ShadowToast.reset();
        live.findViewById(R.id.iv_p_screenshot).performClick();
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(MyApp.app.getString(R.string.capture_success)));
        File[] shots = new File(com.landalia.global.AppConfig.Relese.SCREENSHORT).listFiles();
        assertNotNull(shots);
        assertTrue(shots.length > 0);

        String pwd = P2PCore.getInstance().encryptPassword("pwd-1111111");
        int armed = ask(() -> P2PCore.getInstance().getDefenceStates("1111111", pwd), "com.liveeye.RET_GET_REMOTE_DEFENCE", "state");
        live.findViewById(R.id.iv_defence_state).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1 - armed, FList.getInstance().isContact("1111111").defenceState);
        assertEquals(1 - armed, ask(() -> P2PCore.getInstance().getDefenceStates("1111111", pwd), "com.liveeye.RET_GET_REMOTE_DEFENCE", "state"));

        RecyclerView controls = (RecyclerView) live.findViewById(R.id.control_list);
        controls.measure(0, 0);
        controls.layout(0, 0, 2000, 200);
        MenuItemView light = null;
        for (int i = 0; i < controls.getChildCount(); i++) {
            MenuItemView item = find(controls.getChildAt(i), MenuItemView.class);
            if (item != null && item.getFunType() == 4) {
                light = item;
            }
        }
        assertNotNull(light);
        int lit = (Integer) light.getTag();
        light.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1 - lit, ask(() -> P2PCore.getInstance().getWhiteLightState("1111111", pwd), "com.liveeye.RET_GET_WHITELIGHT_STATE", "result"));
    }

    @Test
    public void wrongCameraPasswordIsRefusedOnScreen() {
        MainActivity home = home();
        Contact local = HomeTest.camera("2222222", "Garage");
        local.setPermission(0);
        FList.getInstance().insert(local);
        P2PEngine.addCamera("2222222", P2PCore.getInstance().encryptPassword("changed-since"));
        home.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
        Activity live = watch(home, "Garage");
        String refused = MyApp.app.getString(R.string.password_error);
        Cloud.waitFor(() -> shows(live.getWindow().getDecorView(), refused));
        assertTrue(shows(live.getWindow().getDecorView(), refused));
    }

    @Test
    public void panoramicCameraOpensPanoramaView() {
        MainActivity home = home();
        Contact camera = HomeTest.camera("3333333", "Yard");
        camera.subType = 33;
        FList.getInstance().insert(camera);
        P2PEngine.addCamera("3333333", P2PCore.getInstance().encryptPassword("pwd-3333333")).subType = 33;
        home.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
        Activity live = watch(home, "Yard");
        assertEquals(PanoramaActivity.class, live.getClass());
        // The host has no GL thread: the test makes the panorama's surface as one would.
        find(live.getWindow().getDecorView(), PanoView.class).onSurfaceCreated(null, null);
        Cloud.waitFor(() -> live.findViewById(R.id.header_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, live.findViewById(R.id.header_view).getVisibility());
    }

    @Test
    public void cameraOnItsHotspotWatchedDirectly() {
        WifiManager wifi = (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("GW_IPC_4444444");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        P2PEngine.addCamera("4444444", "0").ip = "127.0.0.1";

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
        ApMonitorActivity live = (ApMonitorActivity) watch(home, "GW_IPC_4444444");
        Cloud.waitFor(() -> ApMonitorActivity.userCanClick);
        assertTrue(ApMonitorActivity.userCanClick);
        assertEquals(MyApp.app.getString(R.string.monitoring), ((TextView) live.findViewById(R.id.tx_state)).getText().toString());
    }

    @Test
    public void screenChosenByTheCameraKind() {
        Contact camera = new Contact();
        Intent intent = new Intent();
        IntentUtils.getInstance().changeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(ChangeFocusZoomActivity.class.getName(), intent.getComponent().getClassName());
        IntentUtils.getInstance().changeApModeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(ApMonitorActivity.class.getName(), intent.getComponent().getClassName());
        camera.subType = 36;
        IntentUtils.getInstance().changeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(PanoramaActivity.class.getName(), intent.getComponent().getClassName());
        IntentUtils.getInstance().changeApModeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(com.landalia.ApModePanoramaActivity.class.getName(), intent.getComponent().getClassName());
    }
}
