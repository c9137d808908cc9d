/*
 * Drives the add-camera flows end to end in Robolectric against a local cloud stub and a static
 * P2PEngine: sound wave, the camera hotspot joined automatically or by hand, adding by id and
 * password, refusing 5 GHz or passwordless Wi-Fi, and routing scanned codes. Each test starts from
 * a signed-in home screen built in setUp and walks screen by screen, opening every started intent
 * through open, which first checks that the intent targets the expected class. Shadowed Wi-Fi and
 * connectivity state, set by phoneOn and phoneOnHotspot, stands in for the phone's network.
 * nameAndFindOnHome is the shared finish, checking that the local list, the cloud binding and the
 * home list agree.
 */
package com.liveeye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.LoadDeviceResult;
import com.jwsd.libzxing.QRCodeManager;
import com.landalia.activity.AddContactActivity;
import com.landalia.activity.AddShareDeviceActivity;
import com.landalia.activity.ApModeListActivity;
import com.landalia.activity.ChooseAddDeviceWayActivity;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.DeviceAlreadyBoundActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.DeviceReadyActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.NetworkModeActivity;
import com.landalia.activity.QRcodeContentActivity;
import com.landalia.activity.SendSoundWaveGuideActivity;
import com.landalia.activity.SmartLinkConfigWifiActivity;
import com.landalia.activity.UnableConnectWifiActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.Contact;
import com.landalia.entity.QRcodeAddDevice;
import com.landalia.entity.QRcodeScanNetworkMode;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.p2p.core.P2PEngine;
import com.p2p.core.api.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    /**
     * Started fresh for each test and stopped in tearDown; HttpApi is pointed at its URL.
     */
    private CloudServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Must run before signing in, because signIn registers and logs in through HttpApi, which
        // has to point at this server already.
        server = Cloud.start();
        // P2PEngine is static, so cameras added by an earlier test are cleared here and again in
        // tearDown.
        P2PEngine.clear();
        // signIn registers a new account on this server and returns the intent the login screen
        // started, so every test begins on a signed-in home screen.
        home = Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, "13800000031", "secret123")).setup().get();
    }

    @After
    public void tearDown() {
        P2PEngine.clear();
        server.stop();
        // scanResult is static; clearing it keeps one test's scanned code from reaching the next.
        QRCodeManager.scanResult = null;
    }

    /**
     * Asserts the intent names the expected activity before building it, so a flow that branches
     * elsewhere fails here with both class names rather than later on a missing view.
     */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits through Cloud.waitFor, for about 10 s at most, for a start that depends on a network
     * answer or a posted task, then consumes that intent.
     */
    static Intent next(Activity activity) {
        Cloud.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WifiManager wifi() {
        return (WifiManager) MyApp.app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The phone on this Wi-Fi, with these networks in reach (name and frequency).
     */
    private static void phoneOn(String ssid, ScanResult... inReach) {
        // Sets the connected SSID and the scan list together; tests choose the band through the
        // frequency, 2412 for 2.4 GHz or 5180 for 5 GHz.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        shadowOf(wifi()).setScanResults(Arrays.asList(inReach));
        ConnectivityManager cm = (ConnectivityManager) MyApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, so the app sees the phone online over Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Only SSID and frequency vary; the BSSID, WPA2 capabilities and the -40 dBm level are the
     * same for every network.
     */
    private static ScanResult network(String ssid, int frequency) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, frequency);
    }

    /**
     * The choice of how to add, from the home screen's add entry.
     */
    private NetworkModeActivity networkMode() {
        // ChooseAddDeviceWayActivity starts synchronously on this tap, so its intent is read
        // without waiting.
        home.findViewById(R.id.iv_add).performClick();
        // The first child of ll_add's first row, tapped next, leads to the network-mode screen;
        // addedById taps the second child of that row instead.
        ChooseAddDeviceWayActivity choose = open(ChooseAddDeviceWayActivity.class, shadowOf(home).getNextStartedActivity());
        ((ViewGroup) ((ViewGroup) choose.findViewById(R.id.ll_add)).getChildAt(0)).getChildAt(0).performClick();
        return open(NetworkModeActivity.class, shadowOf(choose).getNextStartedActivity());
    }

    /**
     * Returns the latest toast text, which tests use to tell which refusal was shown; null means
     * no toast appeared.
     */
    private static String typeWifiPassword(SmartLinkConfigWifiActivity config, String pwd) {
        ((EditText) config.findViewById(R.id.et_pwd)).setText(pwd);
        // Reset first, so the returned text can only come from this tap.
        ShadowToast.reset();
        config.findViewById(R.id.next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The camera bound to the user and named, ends in the home list under that name.
     */
    private void nameAndFindOnHome(Activity configuration, String id, String name) {
        // The naming screen may follow a bind request to the cloud, so next waits for it.
        DeviceBindMasterAndAddVisitorActivity naming = open(DeviceBindMasterAndAddVisitorActivity.class, next(configuration));
        ((EditText) naming.findViewById(R.id.et_name)).setText(name);
        naming.findViewById(R.id.bt_add).performClick();
        // The camera must already be in FList under the typed name right after the tap.
        assertEquals(name, FList.getInstance().isContact(id).contactName);
        Cloud.Answer<LoadDeviceResult> answer = new Cloud.Answer<LoadDeviceResult>();
        // Asks the stub for the account's devices directly rather than trusting the app's own
        // list, so a binding kept only locally fails the check below.
        HttpApi.getInstance().loadDeviceInfo2("0", 200, 0, "", answer);
        boolean bound = false;
        for (DeviceSync device : answer.await().getDevices()) {
            bound |= id.equals(device.getDeviceID());
        }
        assertTrue(bound);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_device);
        // The home adapter fills asynchronously; the wait lasts until it matches FList's count,
        // and the assert after it fails if that never happened within the wait.
        int cameras = FList.getInstance().list().size();
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == cameras);
        assertEquals(cameras, list.getAdapter().getItemCount());
    }

    /**
     * Two new cameras, one after the other, each by sound wave.
     */
    @Test
    public void soundWaveCamerasJoinBoundAndNamed() throws Exception {
        // 2412 MHz puts the home Wi-Fi on 2.4 GHz, which the Wi-Fi screen accepts.
        phoneOn("Home", network("Home", 2412));
        // The second pass repeats the whole flow from home, so adding a second camera after the
        // first is covered without a fresh start.
        for (String id : new String[]{"3456789", "3456790"}) {
            NetworkModeActivity mode = networkMode();
            mode.findViewById(R.id.r_intelligent_online).performClick();
            SmartLinkConfigWifiActivity config = open(SmartLinkConfigWifiActivity.class, shadowOf(mode).getNextStartedActivity());
            typeWifiPassword(config, "homepass1");
            DeviceReadyActivity ready = open(DeviceReadyActivity.class, shadowOf(config).getNextStartedActivity());
            ready.findViewById(R.id.next).performClick();
            SendSoundWaveGuideActivity sound = open(SendSoundWaveGuideActivity.class, shadowOf(ready).getNextStartedActivity());
            sound.findViewById(R.id.bt_send).performClick();
            // No camera answers till the new one, switched on now, hears the sound played again.
            Thread.sleep(1500);
            // The real sleep gives background sending time to run; idling the main looper
            // afterwards delivers anything it posted, so the null check really shows nothing was
            // found yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNull(shadowOf(sound).peekNextStartedActivity());
            // false here, whereas hotspotPicked passes true; the returned Camera is kept to
            // compare the password it received.
            P2PEngine.Camera camera = P2PEngine.addNewCamera(id, false);
            // Advances the main looper's clock by 5 s, so tasks the app scheduled with a delay get
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

            Intent setup = next(sound);
            // The setup intent must carry the found camera as a Contact extra named contact, with
            // this id.
            assertEquals(id, ((Contact) setup.getSerializableExtra("contact")).contactId);
            // Built through a controller rather than open, so the test can pause, stop and destroy
            // it below.
            ActivityController<ConfigurationDeviceActivity> configuration = Robolectric.buildActivity(ConfigurationDeviceActivity.class, setup).setup();
            nameAndFindOnHome(configuration.get(), id, "Camera " + id);
            // The camera itself took the password the app keeps for it.
            assertEquals(FList.getInstance().isContact(id).contactPassword, camera.password);
            // Android destroys the finished setup screen.
            configuration.pause().stop().destroy();
        }
        // Checked after the loop: adding the second camera must not rename or drop the first.
        assertEquals("Camera 3456789", FList.getInstance().isContact("3456789").contactName);
    }

    /**
     * A new camera with its hotspot in reach, picked in the hotspot list after the home Wi-Fi was
     * typed; the app locks it for the user and joins its hotspot.
     */
    private ApModeListActivity hotspotPicked(String id) {
        // The camera exists before the flow starts; its hotspot, GW_AP_ plus the id on 2437 MHz,
        // is in scan range beside the home Wi-Fi.
        P2PEngine.addNewCamera(id, true);
        phoneOn("Home", network("Home", 2412), network("GW_AP_" + id, 2437));
        NetworkModeActivity mode = networkMode();
        // On this path the ready screen comes before the password, then again after it, and only
        // then the hotspot list; the sound-wave path asks for the password first.
        mode.findViewById(R.id.r_ap_wifi).performClick();
        DeviceReadyActivity ready = open(DeviceReadyActivity.class, shadowOf(mode).getNextStartedActivity());
        ready.findViewById(R.id.next).performClick();
        SmartLinkConfigWifiActivity config = open(SmartLinkConfigWifiActivity.class, shadowOf(ready).getNextStartedActivity());
        typeWifiPassword(config, "homepass1");
        ready = open(DeviceReadyActivity.class, shadowOf(config).getNextStartedActivity());
        ready.findViewById(R.id.next).performClick();
        ApModeListActivity list = open(ApModeListActivity.class, shadowOf(ready).getNextStartedActivity());
        RecyclerView hotspots = (RecyclerView) list.findViewById(R.id.list_ap);
        // Robolectric does not lay views out on its own; measuring and laying out at 1000 by 1000
        // makes the adapter create rows, so getChildAt(0) is the first hotspot.
        hotspots.measure(0, 0);
        hotspots.layout(0, 0, 1000, 1000);
        hotspots.getChildAt(0).performClick();
        // The first network added to WifiManager's configured list shows the app has started
        // joining the picked hotspot.
        Cloud.waitFor(() -> !wifi().getConfiguredNetworks().isEmpty());
        return list;
    }

    /**
     * The phone on the camera's hotspot, whose gateway is the camera.
     */
    private static void phoneOnHotspot(String id) {
        DhcpInfo dhcp = new DhcpInfo();
        // The same gateway value AppHost sets for a phone on a camera's hotspot.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        // The home Wi-Fi stays in scan range while the phone is on the hotspot.
        phoneOn("GW_AP_" + id, network("Home", 2412), network("GW_AP_" + id, 2437));
    }

    @Test
    public void hotspotCameraGetsTheWifiThenBound() {
        ApModeListActivity list = hotspotPicked("4567890");
        // Once the camera is locked for the user, the phone joins its hotspot.
        phoneOnHotspot("4567890");
        // Twenty seconds of looper time for the app to notice it is on the hotspot; the manual
        // test idles 21 s without joining and reaches the failure screen instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        WaitApConnectWifiActivity waiting = open(WaitApConnectWifiActivity.class, next(list));
        // The camera answers that it joins; the phone goes back to its Wi-Fi.
        phoneOn("Home", network("Home", 2412));

        // next waits until the waiting screen hands over to the setup screen.
        ConfigurationDeviceActivity configuration = open(ConfigurationDeviceActivity.class, next(waiting));
        nameAndFindOnHome(configuration, "4567890", "Garden");
    }

    /**
     * The phone doesn't join the hotspot by itself: the app offers the manual way, the user joins
     * it by hand, and the app goes on to wait for the camera.
     */
    @Test
    public void hotspotJoinedByHandThenTheCameraWaitedFor() {
        ApModeListActivity list = hotspotPicked("4567891");
        // The phone stays on the home Wi-Fi while the hotspot is in reach, so the automatic join
        // never succeeds.
        phoneOn("Home", network("Home", 2412), network("GW_AP_4567891", 2437));
        // Twenty-one seconds, one more than the automatic test idles, after which the test expects
        // UnableConnectWifiActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        UnableConnectWifiActivity unable = open(UnableConnectWifiActivity.class, next(list));
        phoneOnHotspot("4567891");
        // Shadow state changes send no broadcast on their own, so the connectivity change is
        // announced by hand for the screen to see the joined hotspot.
        MyApp.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        open(WaitApConnectWifiActivity.class, next(unable));
    }

    @Test
    public void wifiOn5GHzOrWithoutPasswordRefused() {
        // 5180 MHz is a 5 GHz channel; the first try must be refused with the
        // not_support_5g_network toast.
        phoneOn("Fast", network("Fast", 5180));
        NetworkModeActivity mode = networkMode();
        mode.findViewById(R.id.r_intelligent_online).performClick();
        SmartLinkConfigWifiActivity config = open(SmartLinkConfigWifiActivity.class, shadowOf(mode).getNextStartedActivity());
        assertEquals(MyApp.app.getString(R.string.not_support_5g_network), typeWifiPassword(config, "homepass1"));
        phoneOn("Home", network("Home", 2412));
        // The broadcast lets the screen re-read the network, now on 2.4 GHz, before the next try.
        config.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the broadcast's handling before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        // On a valid band an empty password is refused with input_wifi_pwd, and none of the taps
        // may have started a screen.
        assertEquals(MyApp.app.getString(R.string.input_wifi_pwd), typeWifiPassword(config, ""));
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void cameraOnTheNetworkAddedByIdAndPassword() {
        // Puts a camera with this id and password in the engine; addedById then types the same
        // pair.
        P2PEngine.addCamera("5678901", "123456");
        nameAndFindOnHome(addedById(home, "5678901", "123456"), "5678901", "Hall");
    }

    /**
     * A camera on the network added from the home screen by its id and password: the screen that
     * binds it.
     */
    static ConfigurationDeviceActivity addedById(MainActivity home, String id, String pwd) {
        home.findViewById(R.id.iv_add).performClick();
        ChooseAddDeviceWayActivity choose = open(ChooseAddDeviceWayActivity.class, shadowOf(home).getNextStartedActivity());
        ((ViewGroup) ((ViewGroup) choose.findViewById(R.id.ll_add)).getChildAt(0)).getChildAt(1).performClick();
        // The second child of ll_add's first row is the id-and-password entry.
        AddContactActivity add = open(AddContactActivity.class, shadowOf(choose).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_id)).setText(id);
        ((EditText) add.findViewById(R.id.et_pwd)).setText(pwd);
        // The bind screen must start synchronously, because its intent is read without waiting.
        add.findViewById(R.id.next).performClick();
        return open(ConfigurationDeviceActivity.class, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void scannedCodesGoWhereTheyBelong() {
        // Set before the tap so the scan button gets this share link; the tap must open
        // AddShareDeviceActivity.
        QRCodeManager.scanResult = "http://127.0.0.1/share?ShareID=1&SharerName=Ann&DeviceID=1234567&InviteCode=abc";
        NetworkModeActivity mode = networkMode();
        mode.findViewById(R.id.iv_san_qr_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddShareDeviceActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());

        // Parsing alone, with no UI: a code with D and P is an add-by-id code whose device id is
        // the part after the dash (SN01-5678901 gives 5678901); with M instead of P it is not.
        QRcodeAddDevice byId = new QRcodeAddDevice("http://vas.example/?D=SN01-5678901&P=123456");
        assertTrue(byId.isQRcodeAddDevice());
        assertEquals("5678901", byId.getDeviceId());
        assertFalse(new QRcodeAddDevice("http://vas.example/?D=SN01-5678901&M=2").isQRcodeAddDevice());
        // M=2 gives network mode 2, the part before the dash gives serial SN01, and S=1 makes
        // isAlreadyNetworkMode true.
        QRcodeScanNetworkMode ap = new QRcodeScanNetworkMode("http://vas.example/?D=SN01-4567890&M=2&S=1");
        assertTrue(ap.isNetworkModeQRcode());
        assertEquals(2, ap.getNetworkMode());
        assertEquals("SN01", ap.getSerialNumber());
        assertTrue(ap.isAlreadyNetworkMode());
        assertFalse(new QRcodeScanNetworkMode("hello").isNetworkModeQRcode());

        // The stub records this device as owned by another account; the scan needs a cloud check,
        // so next waits for DeviceAlreadyBoundActivity.
        server.addOwnedElsewhere("6789012");
        QRCodeManager.scanResult = "http://vas.example/?D=SN02-6789012&M=3";
        mode.findViewById(R.id.iv_san_qr_code).performClick();
        Intent bound = next(mode);
        assertEquals(DeviceAlreadyBoundActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals("6789012", ((QRcodeScanNetworkMode) bound.getSerializableExtra("qRcodeScanNetworkMode")).getDeviceID());

        // Text that matches no known code must lead to the screen that shows its content.
        QRCodeManager.scanResult = "hello";
        mode.findViewById(R.id.iv_san_qr_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QRcodeContentActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
    }
}
