/*
 * Drives the camera app's live-view screens end to end in a Robolectric sandbox, against a local
 * cloud stub and a simulated P2P engine. It covers snapshots, sharing, recording, arming, lights,
 * talk, pan and zoom, sensors, passwords and hotspot mode. Each test signs in through home(),
 * registers cameras on both the account list (FList) and the engine through camera(), then opens
 * the live view with tap, watch or playing, which follow the intent a real row tap starts. Results
 * are read back from the engine's Camera fields, from toasts and dialogs, or through ask(). Timing
 * rests on idling the main looper and on Cloud.waitFor polling.
 */
package com.liveeye;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.ApModePanoramaActivity;
import com.landalia.PanoramaActivity;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.ApToSettingWifiActivity;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.Utils;
import com.landalia.widget.ScreenshotView;
import com.landalia.widget.devicecontrol.DeviceControlView;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;
import com.raltara.pano.PanoView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runner gives each test its own Android sandbox, so MyApp.app, the shadows and the main
 * looper used below belong to that sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    /**
     * A fresh cloud stub for each test; home() signs in against it and tearDown stops it.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The phone's media player plays the shutter sound of a snapshot.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Started before any activity is built, so the sign-in in home() finds a server to answer.
        server = Cloud.start();
        // P2PEngine is used through static calls, so cameras added by an earlier test would still
        // be there without this clear.
        P2PEngine.clear();
    }

    @After
    public void tearDown() {
        // Cleared again before the server stops, so no camera or stream of this test reaches the
        // next one.
        P2PEngine.clear();
        server.stop();
    }

    /**
     * Builds the home screen from the intent Cloud.signIn returns for a fixed account; setup()
     * runs create, start and resume, so the device list exists before a test reads it.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, "13800000041", "secret123")).setup().get();
    }

    /**
     * The camera on the account and on the simulated network, as the home screen lists it.
     */
    private static P2PEngine.Camera camera(MainActivity home, String id, String name) {
        // A row appears only for a camera on the account list, and the live view connects only to
        // one the engine knows; both are needed. The engine gets the encrypted "pwd-" + id, the
        // same form the tests later pass to P2PCore state queries.
        FList.getInstance().insert(HomeTest.camera(id, name));
        P2PEngine.Camera camera = P2PEngine.addCamera(id, P2PCore.getInstance().encryptPassword("pwd-" + id));
        // Broadcast so the home screen refreshes its list with the newly inserted camera; without
        // it tap() can wait for a row that never comes.
        home.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
        return camera;
    }

    /**
     * The screen that a tap on the camera's row opens.
     */
    private static Intent tap(MainActivity home, String name) {
        // Only rows the RecyclerView has laid out are its children, so a camera scrolled out of
        // view is not found.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_device);
        // Waits for at least one row, not for this camera's row in particular.
        Cloud.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row whose name matches is clicked; with duplicate names more than one screen
            // starts, and the next line returns only the first.
            if (name.equals(((TextView) row.findViewById(R.id.tx_name)).getText().toString())) {
                row.performClick();
            }
        }
        // Consumes the first not yet read started intent from the home screen's queue, or returns
        // null if no row matched and nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The live view that a tap on the camera's row opens.
     */
    private static Activity watch(MainActivity home, String name) {
        // The intent the app itself built decides which screen is constructed, so the test
        // exercises the app's own choice between plain, panorama and hotspot views.
        Intent intent = tap(home, name);
        try {
            // The cast is unchecked; the class named by the intent is built with that same intent,
            // as the system would do.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapped so the helpers need not declare a checked exception; a missing class fails
            // the test.
            throw new AssertionError(e);
        }
    }

    /**
     * The live view of the camera once it plays.
     */
    private static ChangeFocusZoomActivity playing(MainActivity home, String name) {
        // Assumes the camera routes to ChangeFocusZoomActivity; a camera with subType 33 or 36
        // goes to a panorama screen and would fail this cast.
        ChangeFocusZoomActivity live = (ChangeFocusZoomActivity) watch(home, name);
        // The header hides once the stream plays, and the tests take that as the sign of playback.
        Cloud.waitFor(() -> live.findViewById(R.id.header_view).getVisibility() == View.GONE);
        return live;
    }

    /**
     * The kinds (funType) of the items of the live view's control bar.
     */
    private static List<Integer> controlItems(Activity live) {
        // The bar's items are children only after layout, so this sizes it to a 2000 by 200 box
        // first; without it getChildCount can stay at zero.
        RecyclerView controls = (RecyclerView) live.findViewById(R.id.control_list);
        controls.measure(0, 0);
        controls.layout(0, 0, 2000, 200);
        List<Integer> kinds = new java.util.ArrayList<Integer>();
        for (int i = 0; i < controls.getChildCount(); i++) {
            // The MenuItemView may sit deeper inside the row, so the row's whole subtree is
            // searched.
            MenuItemView item = find(controls.getChildAt(i), MenuItemView.class);
            if (item != null) {
                kinds.add(item.getFunType());
            }
        }
        return kinds;
    }

    /**
     * The item of that kind (funType) among the live view's control bar as it lies now, or null.
     */
    private static MenuItemView menuItem(Activity live, int funType) {
        // Unlike controlItems this does not lay the bar out, so callers lay it out first or wait
        // until it has laid out itself.
        RecyclerView controls = (RecyclerView) live.findViewById(R.id.control_list);
        for (int i = 0; i < controls.getChildCount(); i++) {
            MenuItemView item = find(controls.getChildAt(i), MenuItemView.class);
            if (item != null && item.getFunType() == funType) {
                return item;
            }
        }
        return null;
    }

    /**
     * A press of the view, then its release after a while.
     */
    private static void press(View view, long millis) {
        // Both events share the down time t; the up event's time is t + millis, as a real held
        // press would report.
        long t = android.os.SystemClock.uptimeMillis();
        // Touches at (1, 1), which lies inside any view at least two pixels wide and high.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper for millis lets work the view posts while held run before the
        // release.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + millis, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * A finger's tap at the centre of the view, given to the screen there: it reaches whatever
     * lies on top at that point. Taps come more than half a second apart.
     */
    private static void tapCentre(Activity screen, View view) throws InterruptedException {
        // Real time passes here, not just looper time, so the app's half-second gap between taps
        // is met.
        Thread.sleep(600);
        int[] at = new int[2];
        // Window coordinates of the view's centre: a 100 by 40 view at (300, 900) gives (350,
        // 920).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The events go to the decor view, not the control, so any overlay covering that point
        // takes the tap first; controlsTappedAtTheirCentreDoTheirOwnJob relies on this.
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Gives the click handlers posted on the up event 200 ms to run before the caller checks
        // results.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The phone on the hotspot of camera id: its gateway, the camera, is 127.0.0.1. The start
     * opens the home screen in hotspot mode.
     */
    private static MainActivity hotspotHome(String id) {
        // Fakes the phone's Wi-Fi connection; the SSID "GW_IPC_" + id is also the name the home
        // screen shows for the camera's row.
        WifiManager wifi = (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("GW_IPC_" + id);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // The logo screen decides the mode; idling two seconds lets it start the home screen,
        // whose intent is then built here.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search that tests the view itself first, then each child in order; returns the
     * first match or null. The loop's instanceof check skips leaf views.
     */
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

    /**
     * True when any shown TextView in the subtree contains text as a substring; isShown needs the
     * view and all its ancestors visible, so hidden text does not count.
     */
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
        // Runs the query, then idles 200 ms so the reply broadcast is delivered.
        query.run();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<Intent> sent = shadowOf(MyApp.app).getBroadcastIntents();
        // Scans from the newest broadcast backwards, so answers to earlier queries of the same
        // action do not mask the current one.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                // Returns -1 when the extra is absent.
                return sent.get(i).getIntExtra(extra, -1);
            }
        }
        // No broadcast of that action was ever sent, so the test fails here.
        throw new AssertionError("no " + action);
    }

    @Test
    public void liveViewPlaysTakesSnapshotsArmsAndLights() {
        MainActivity home = home();
        // Light support is set before the live view opens, so its control bar can include the
        // light item that menuItem(live, 4) looks for below.
        camera(home, "1111111", "Porch").whiteLightSupport = true;
        ChangeFocusZoomActivity live = playing(home, "Porch");
        assertEquals(View.GONE, live.findViewById(R.id.header_view).getVisibility());

        ShadowToast.reset();
        live.findViewById(R.id.iv_p_screenshot).performClick();
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(MyApp.app.getString(R.string.capture_success)));
        // The capture wrote at least one file to the screenshot folder.
        File[] shots = new File(com.landalia.global.AppConfig.Relese.SCREENSHORT).listFiles();
        assertNotNull(shots);
        assertTrue(shots.length > 0);
        // The snapshot opens from its thumbnail; its share button hands the picture to WeChat.
        find(live.getWindow().getDecorView(), ScreenshotView.class).performClick();
        View share = ShadowDialog.getLatestDialog().findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        // An installed package with that name makes the share path find the app present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(MyApp.app.getPackageManager()).installPackage(wechat);
        // Emptied so index 0 below is the request of this share.
        WXAPIFactory.sent.clear();
        share.performClick();
        shadowOf(MyApp.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wechat_fri).performClick();
        assertTrue(((SendMessageToWX.Req) WXAPIFactory.sent.get(0)).message.mediaObject instanceof WXImageObject);
        ShadowDialog.getLatestDialog().dismiss();

        String pwd = P2PCore.getInstance().encryptPassword("pwd-1111111");
        // Reads the camera's current arm state rather than assuming one, so the toggle check holds
        // from either start; 1 - armed assumes the state is 0 or 1.
        int armed = ask(() -> P2PCore.getInstance().getDefenceStates("1111111", pwd), "com.liveeye.RET_GET_REMOTE_DEFENCE", "state");
        live.findViewById(R.id.iv_defence_state).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The toggle shows both in the local list and, on the next line, on the camera itself.
        assertEquals(1 - armed, FList.getInstance().isContact("1111111").defenceState);
        assertEquals(1 - armed, ask(() -> P2PCore.getInstance().getDefenceStates("1111111", pwd), "com.liveeye.RET_GET_REMOTE_DEFENCE", "state"));

        // Laid out by hand because menuItem does not lay out the bar.
        RecyclerView controls = (RecyclerView) live.findViewById(R.id.control_list);
        controls.measure(0, 0);
        controls.layout(0, 0, 2000, 200);
        MenuItemView light = menuItem(live, 4);
        assertNotNull(light);
        // The light item's tag holds its current state as an Integer.
        int lit = (Integer) light.getTag();
        light.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The camera now reports the opposite of the state the item held before the click.
        assertEquals(1 - lit, ask(() -> P2PCore.getInstance().getWhiteLightState("1111111", pwd), "com.liveeye.RET_GET_WHITELIGHT_STATE", "result"));
    }

    @Test
    public void wrongCameraPasswordIsRefusedOnScreen() {
        MainActivity home = home();
        Contact local = HomeTest.camera("2222222", "Garage");
        local.setPermission(0);
        FList.getInstance().insert(local);
        // The engine holds a different password than the listed camera carries, so the connection
        // is refused.
        P2PEngine.addCamera("2222222", P2PCore.getInstance().encryptPassword("changed-since"));
        home.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
        Activity live = watch(home, "Garage");
        String refused = MyApp.app.getString(R.string.password_error);
        // Waits until the refusal text is shown anywhere in the live view.
        Cloud.waitFor(() -> shows(live.getWindow().getDecorView(), refused));
        assertTrue(shows(live.getWindow().getDecorView(), refused));
    }

    /**
     * A camera listed without its password asks for it; once it is typed, the live view plays.
     */
    @Test
    public void cameraWithoutItsPasswordPlaysOnceItIsTyped() {
        MainActivity home = home();
        Contact local = HomeTest.camera("2323232", "Porch");
        // An empty stored password makes the live view ask for one in a dialog instead of
        // connecting.
        local.contactPassword = "";
        local.setPermission(0);
        FList.getInstance().insert(local);
        P2PEngine.addCamera("2323232", P2PCore.getInstance().encryptPassword("pwd-2323232"));
        home.sendBroadcast(new Intent("com.liveeye.refresh.contants"));
        Activity live = watch(home, "Porch");
        // The prompt is the newest dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.et_input)).setText("pwd-2323232");
        prompt.findViewById(R.id.btn_ok).performClick();
        Cloud.waitFor(() -> live.findViewById(R.id.header_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, live.findViewById(R.id.header_view).getVisibility());
    }

    /**
     * The list knows the camera by id alone; the camera tells its kind when the home screen asks
     * its state. Returns the live view that a tap on its row opens, once it plays.
     */
    private static Activity panoramaPlaying(MainActivity home, String id, String name) {
        // Only the engine knows the subType at first.
        camera(home, id, name).subType = 33;
        // As the screen that added it tells the home screen.
        home.sendBroadcast(new Intent("com.liveeye.CHECK_MY_DEVICE"));
        // Waits until the list has learned subType 33 from the camera, so the tap below routes to
        // the panorama screen.
        Cloud.waitFor(() -> FList.getInstance().isContact(id).subType == 33);
        Activity live = watch(home, name);
        assertEquals(PanoramaActivity.class, live.getClass());
        // The host has no GL thread: the test makes the panorama's surface as one would.
        find(live.getWindow().getDecorView(), PanoView.class).onSurfaceCreated(null, null);
        // Same playback sign as playing(): the header hides.
        Cloud.waitFor(() -> live.findViewById(R.id.header_view).getVisibility() == View.GONE);
        return live;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panoramicCameraOpensPanoramaView() {
        Activity live = panoramaPlaying(home(), "3333333", "Yard");
        assertEquals(View.GONE, live.findViewById(R.id.header_view).getVisibility());
    }

    /**
     * The camera's snapshots (tag 0) that the gallery lists on the day they were written.
     */
    private static int snapshots(String id) {
        int count = 0;
        for (File file : LocalRecUtils.getLocalImageListById(id)) {
            // Day the file was last modified, formatted in the JVM's default time zone, compared
            // with the day the gallery reports.
            String written = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(file.lastModified()));
            // Tag 0 names start with id + "_0_", so "3434343_0_…" counts and other tags do not.
            if (file.getName().startsWith(id + "_0_") && written.equals(LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage).recDate)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each snapshot of the panorama view is saved whole, in a file of its own. (The panorama
     * renderer's native library loads in one sandbox alone, so each test that opens a panorama
     * screen draws natively.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panoramaSnapshotsAreWhole() throws Exception {
        // External storage must read as mounted for the capture to be saved.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity live = panoramaPlaying(home(), "3434343", "Gate");
        // Counted first so files left by earlier captures do not change the result.
        int before = snapshots("3434343");
        for (int i = 0; i < 10; i++) {
            ShadowToast.reset();
            // Tapped through the window, so an overlay over the button would take the tap instead.
            tapCentre(live, live.findViewById(R.id.iv_p_screenshot));
            Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // Decodes the first path that Utils.getScreenShotImagePath gives for this camera with
            // the argument 1.
            Bitmap shot = BitmapFactory.decodeFile(Utils.getScreenShotImagePath("3434343", 1).get(0));
            // The stream's frame colour reaches the bottom corner.
            int corner = shot.getPixel(shot.getWidth() - 4, shot.getHeight() - 4);
            // The summed difference of the three channels must stay under 24, which allows small
            // colour shifts from scaling or compression.
            assertTrue(Math.abs(Color.red(corner) - 0x45) + Math.abs(Color.green(corner) - 0x5a) + Math.abs(Color.blue(corner) - 0x64) < 24);
        }
        // Ten taps give exactly ten new listed snapshots, so none overwrote another or went
        // missing.
        assertEquals(before + 10, snapshots("3434343"));
    }

    @Test
    public void cameraOnItsHotspotWatchedDirectly() {
        // The camera answers on loopback, the address the faked gateway points to.
        P2PEngine.addCamera("4444444", "0").ip = "127.0.0.1";
        MainActivity home = hotspotHome("4444444");
        // In hotspot mode the row is named after the SSID, not a stored name.
        ApMonitorActivity live = (ApMonitorActivity) watch(home, "GW_IPC_4444444");
        // The static flag that waitFor polls.
        Cloud.waitFor(() -> ApMonitorActivity.userCanClick);
        assertTrue(ApMonitorActivity.userCanClick);
        assertEquals(MyApp.app.getString(R.string.monitoring), ((TextView) live.findViewById(R.id.tx_state)).getText().toString());
    }

    @Test
    public void settingsFromTheLiveViewOpenTheHub() {
        MainActivity home = home();
        camera(home, "1212121", "Hall");
        ChangeFocusZoomActivity live = playing(home, "Hall");
        // The settings button starts MainControlActivity from the live view.
        live.findViewById(R.id.iv_set).performClick();
        // Waits without consuming the intent, then reads it on the next line.
        Cloud.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        assertEquals(MainControlActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A doorbell's talk button toggles; a plain camera's talks while it is held.
     */
    @Test
    public void talkTogglesOnADoorbellAndIsPushToTalkElsewhere() {
        MainActivity home = home();
        P2PEngine.Camera door = camera(home, "1313131", "Door");
        // Type 5 is set on both the engine and the list, so the camera and the screen agree on its
        // kind.
        door.type = 5;
        FList.getInstance().isContact("1313131").contactType = 5;
        ChangeFocusZoomActivity bell = playing(home, "Door");
        // Each click flips talking; no press is held.
        bell.findViewById(R.id.iv_p_speak).performClick();
        assertTrue(door.talking);
        bell.findViewById(R.id.iv_p_speak).performClick();
        assertFalse(door.talking);

        P2PEngine.Camera hall = camera(home, "1414141", "Hall");
        View speak = playing(home, "Hall").findViewById(R.id.iv_p_speak);
        long t = android.os.SystemClock.uptimeMillis();
        // Talking starts on the down event itself, with no looper idle between.
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(hall.talking);
        // Releasing the press stops talking.
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(hall.talking);
    }

    @Test
    public void wheelTurnsAndZoomMoveTheCamera() throws Exception {
        MainActivity home = home();
        P2PEngine.Camera camera = camera(home, "1515151", "Drive");
        // Starts at 5 so one zoom-in step reads as 6.
        camera.focusZoom = 5;
        ChangeFocusZoomActivity live = playing(home, "Drive");
        // Left moves pan to -1, top moves tilt to 1.
        press(live.findViewById(R.id.move_to_left), 100);
        press(live.findViewById(R.id.move_to_top), 100);
        assertEquals(-1, camera.pan);
        assertEquals(1, camera.tilt);
        // Taps closer than half a second apart count once.
        Thread.sleep(600);
        live.findViewById(R.id.zoom_add).performClick();
        Cloud.waitFor(() -> camera.focusZoom == 6);
        assertEquals(6, camera.focusZoom);
    }

    @Test
    public void alarmOfAnotherCameraWhileWatchingOffersIt() {
        MainActivity home = home();
        camera(home, "1616161", "Porch");
        camera(home, "1717171", "Garden");
        ChangeFocusZoomActivity live = playing(home, "Porch");
        // Raises an alarm from the camera not being watched.
        P2PEngine.alarm("1717171", 1);
        Cloud.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Accepting switches the live view to the alarming camera, whose id then shows as the
        // title.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        assertEquals("1717171", ((TextView) live.findViewById(com.hdl.vol.R.id.title)).getText().toString());
    }

    @Test
    public void lampAndPresetItemsShowForCamerasThatHaveThem() {
        MainActivity home = home();
        P2PEngine.Camera barn = camera(home, "1818181", "Barn");
        barn.lamp = 1;
        barn.presetSupport = true;
        camera(home, "1919191", "Shed");
        ChangeFocusZoomActivity withBoth = playing(home, "Barn");
        // Items arrive after the camera answers, hence the wait before the check.
        Cloud.waitFor(() -> controlItems(withBoth).containsAll(Arrays.asList(0, 3)));
        assertTrue(controlItems(withBoth).containsAll(Arrays.asList(0, 3)));
        ChangeFocusZoomActivity without = playing(home, "Shed");
        // A second of idling gives items that should not appear time to show if they would.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controlItems(without).contains(0) || controlItems(without).contains(3));
    }

    /**
     * In the portrait live view nothing lies over the controls: each does its own job when tapped
     * at its centre, and the wheel stays still.
     */
    @Test
    public void controlsTappedAtTheirCentreDoTheirOwnJob() throws Exception {
        MainActivity home = home();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        P2PEngine.Camera camera = camera(home, "2525252", "Deck");
        camera.presetSupport = true;
        camera.whiteLightSupport = true;
        ChangeFocusZoomActivity live = playing(home, "Deck");
        // Waiting for item 0 means the bar has filled.
        Cloud.waitFor(() -> menuItem(live, 0) != null);
        // Each tap removes a guide page; the loop ends when no guide view remains.
        while (live.findViewById(R.id.ll_guide) != null) {
            // The first-use guide goes with taps.
            tapCentre(live, live.getWindow().getDecorView());
        }
        ShadowToast.reset();
        tapCentre(live, live.findViewById(R.id.iv_p_screenshot));
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(MyApp.app.getString(R.string.capture_success)));
        tapCentre(live, live.findViewById(R.id.iv_p_video));
        // The record button's toast, not the snapshot's.
        assertEquals(MyApp.app.getString(R.string.recoder_start), ShadowToast.getTextOfLatestToast());
        // Arm state and light state are read before the tap, so both can be compared after it.
        int armed = FList.getInstance().isContact("2525252").defenceState;
        Runnable light = () -> P2PCore.getInstance().getWhiteLightState("2525252", P2PCore.getInstance().encryptPassword("pwd-2525252"));
        int lit = ask(light, "com.liveeye.RET_GET_WHITELIGHT_STATE", "result");
        tapCentre(live, live.findViewById(R.id.iv_defence_state));
        assertEquals(1 - armed, FList.getInstance().isContact("2525252").defenceState);
        // The light is unchanged, so the tap reached only the arm button.
        assertEquals(lit, ask(light, "com.liveeye.RET_GET_WHITELIGHT_STATE", "result"));
        tapCentre(live, menuItem(live, 0));
        assertTrue(shadowOf(MyApp.app).getLatestPopupWindow().isShowing());
        // Pan and tilt stay at zero, so no tap fell through to the wheel.
        assertEquals(0, camera.pan);
        assertEquals(0, camera.tilt);
    }

    /**
     * A camera with linked sensors tells it in its state answer: its live view offers the sensor
     * item instead of the arm button.
     */
    @Test
    public void sensorItemOnlyForACameraWithSensors() {
        MainActivity home = home();
        // A 24-byte sensor record on the camera marks it as having sensors.
        camera(home, "2121212", "Hall").sensors.add(new byte[24]);
        camera(home, "2323232", "Attic");
        home.sendBroadcast(new Intent("com.liveeye.CHECK_MY_DEVICE"));
        // Waits until the state answer has marked the listed camera as a smart-home contact.
        Cloud.waitFor(() -> FList.getInstance().isContact("2121212").isSmartHomeContatct());
        ChangeFocusZoomActivity with = playing(home, "Hall");
        assertTrue(controlItems(with).contains(1));
        // The camera with sensors hides the arm button; the one without shows it.
        assertFalse(with.findViewById(R.id.iv_defence_state).isShown());
        ChangeFocusZoomActivity without = playing(home, "Attic");
        assertFalse(controlItems(without).contains(1));
        assertTrue(without.findViewById(R.id.iv_defence_state).isShown());
    }

    /**
     * A linked lamp shows the state the camera gives in the sensor list; a tap on its row switches
     * it on the camera.
     */
    @Test
    public void sensorShowsItsStateAndATapSwitchesIt() throws Exception {
        MainActivity home = home();
        // One sensor record whose leading bytes are set and the rest zero.
        byte[] lamp = new byte[24];
        lamp[0] = 0x41;
        lamp[1] = 7;
        P2PEngine.Camera camera = camera(home, "2424242", "Porch");
        camera.sensors.add(lamp);
        home.sendBroadcast(new Intent("com.liveeye.CHECK_MY_DEVICE"));
        Cloud.waitFor(() -> FList.getInstance().isContact("2424242").isSmartHomeContatct());
        ChangeFocusZoomActivity live = playing(home, "Porch");
        Cloud.waitFor(() -> menuItem(live, 1) != null);
        while (live.findViewById(R.id.ll_guide) != null) {
            tapCentre(live, live.getWindow().getDecorView());
        }
        tapCentre(live, menuItem(live, 1));
        ViewGroup list = (ViewGroup) shadowOf(MyApp.app).getLatestPopupWindow().getContentView();
        // The first TextView of the popup's second child is the row for this sensor.
        TextView row = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        // The row reads as loading until the camera's answer arrives.
        Cloud.waitFor(() -> !row.getText().toString().endsWith(MyApp.app.getString(R.string.loading)));
        assertEquals("Sensor 1  Off", row.getText().toString());
        row.performClick();
        Cloud.waitFor(() -> row.getText().toString().endsWith("On"));
        assertEquals("Sensor 1  On", row.getText().toString());
        // The camera holds this same array in its switched-on list.
        assertTrue(camera.sensorsOn.contains(lamp));
    }

    @Test
    public void recordedClipHoldsWhatTheStreamShows() throws Exception {
        MainActivity home = home();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        camera(home, "2020202", "Lane");
        ChangeFocusZoomActivity live = playing(home, "Lane");
        // Real time gap before the tap, as the app needs between taps.
        Thread.sleep(600);
        live.findViewById(R.id.iv_p_video).performClick();
        // Three seconds of looper time let frames reach the clip.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(600);
        live.findViewById(R.id.iv_p_video).performClick();
        // Clips are stored under the signed-in user's folder (NpcCommon.mThreeNum) and then the
        // camera id.
        File[] clips = new File(com.landalia.global.AppConfig.Relese.LOCALVIDEO_PATH + "/" + NpcCommon.mThreeNum + "/2020202").listFiles();
        // Start and stop produced exactly one clip, and it holds data.
        assertEquals(1, clips.length);
        assertTrue(clips[0].length() > 0);
    }

    @Test
    public void panoramicCameraOnItsHotspotOpensItsPanoramaView() {
        P2PEngine.Camera camera = P2PEngine.addCamera("5656565", "0");
        camera.ip = "127.0.0.1";
        // A panoramic subType on a hotspot camera.
        camera.subType = 33;
        MainActivity home = hotspotHome("5656565");
        // Gives the home screen time to learn the camera's kind before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ApModePanoramaActivity.class.getName(), tap(home, "GW_IPC_5656565").getComponent().getClassName());
    }

    /**
     * On a camera's hotspot its settings give it the home Wi-Fi, picked from the phone's scan; the
     * camera joins it.
     */
    @Test
    public void cameraOnItsHotspotGivenTheHomeWifi() {
        P2PEngine.Camera camera = P2PEngine.addCamera("6565656", "0");
        camera.ip = "127.0.0.1";
        MainActivity home = hotspotHome("6565656");
        // The phone's scan lists one network, so the picker below shows one row.
        shadowOf((WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_device);
        Cloud.waitFor(() -> list.getChildCount() > 0);
        // The settings control of the first row is found by its function tag.
        View settings = list.getChildAt(0).findViewById(R.id.device_control).findViewWithTag(DeviceControlView.Function.DEVICE_SET);
        assertTrue(settings.isShown());
        settings.performClick();
        MainControlActivity hub = Robolectric.buildActivity(MainControlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The hotspot Wi-Fi entry shows only in this mode.
        assertTrue(hub.findViewById(R.id.tx_ap_wifi).isShown());
        TextView version = (TextView) hub.findViewById(R.id.tx_version);
        Cloud.waitFor(() -> version.getText().length() > 0);
        // The hub shows the version the camera reports.
        assertEquals(camera.version, version.getText().toString());
        hub.findViewById(R.id.tx_ap_wifi).performClick();
        ApToSettingWifiActivity give = Robolectric.buildActivity(ApToSettingWifiActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        give.findViewById(R.id.ll_wifi).performClick();
        RecyclerView networks = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_wifi);
        // Laid out so the picker's rows exist as children.
        networks.measure(0, 0);
        networks.layout(0, 0, 1000, 1000);
        networks.getChildAt(0).performClick();
        ((EditText) give.findViewById(R.id.edt_wifi_pwd)).setText("homepass1");
        give.findViewById(R.id.bt_setting).performClick();
        // The camera has joined the chosen network.
        Cloud.waitFor(() -> "Home".equals(camera.ssid));
        assertEquals("Home", camera.ssid);
    }

    @Test
    public void screenChosenByTheCameraKind() {
        Contact camera = new Contact();
        Intent intent = new Intent();
        // One intent is reused; each call sets its component again, so each assert checks only the
        // latest choice.
        IntentUtils.getInstance().changeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(ChangeFocusZoomActivity.class.getName(), intent.getComponent().getClassName());
        IntentUtils.getInstance().changeApModeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(ApMonitorActivity.class.getName(), intent.getComponent().getClassName());
        // subType 36 routes both the normal and the hotspot paths to the panorama screens.
        camera.subType = 36;
        IntentUtils.getInstance().changeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(PanoramaActivity.class.getName(), intent.getComponent().getClassName());
        IntentUtils.getInstance().changeApModeMoniterIntent(MyApp.app, camera, intent);
        assertEquals(com.landalia.ApModePanoramaActivity.class.getName(), intent.getComponent().getClassName());
    }
}
