/*
 * Drives the account menu, About, feedback, update and cloud-service web screens against the cloud
 * stub, starting from a signed-in home screen with one camera that is built fresh for each test.
 * accountMenu and about reach screens the way a user does. start simulates a cold start through
 * the logo screen and returns the screen it went to. post and lastPageCall stand in for the page's
 * script: post calls the app's JavaScript bridge, and lastPageCall reads the javascript: URL the
 * app loaded in reply. The debug-host tests depend on order: the host is changed in About first,
 * and only then is a new start read.
 */
package com.liveeye;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.utils.HttpUtils;
import com.landalia.VasPlayBackListActivity;
import com.landalia.activity.AboutActivity;
import com.landalia.activity.FeedBackActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.global.MyApp;
import com.landalia.widget.UpdataDialog;
import com.p2p.core.P2PEngine;
import com.p2p.core.api.HttpApi;
import com.p2p.core.utils.VersionUtils;
import com.prinodex.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import cloudstub.CloudServer;

import static com.liveeye.AddCameraTest.next;
import static com.liveeye.AddCameraTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private CloudServer server;
    /**
     * Home screen of account 13800000131 holding camera 5656565, built by setUp; the menus and
     * tabs used here are clicked on it.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        home = HomeTest.homeWith(server, "13800000131", HomeTest.camera("5656565", "Deck")).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Advances the main looper by 300 ms so that work posted to run by then executes.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The screen that an entry of the account menu opens.
     */
    private Intent accountMenu(int entry) {
        // The account icon opens a popup menu; its item is looked up by the string resource id
        // passed in, which these tests use as the menu item id.
        home.findViewById(R.id.iv_account).performClick();
        MenuItem item = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(entry);
        // Calls the menu's click listener directly, then reads the intent that the home screen
        // started in response.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        return shadowOf(home).getNextStartedActivity();
    }

    private AboutActivity about() {
        return open(AboutActivity.class, accountMenu(R.string.about));
    }

    @Test
    public void aboutShowsTheVersionAndTheDebugHostIsUsed() {
        AboutActivity about = about();
        assertEquals("3.66.0.34", ((TextView) about.findViewById(R.id.tx_version)).getText().toString());
        // Six taps on the logo open the debug dialog that is read on the next line.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.iv_about).performClick();
        }
        android.app.Dialog debug = ShadowDialog.getLatestDialog();
        // Pipe-separated P2P server list; the check after sign-in expects P2PEngine.hosts() to
        // return it unchanged.
        String p2pServers = "service1=127.0.0.1:10000|service2=127.0.0.1:10001";
        ((EditText) debug.findViewById(R.id.input_one)).setText(p2pServers);
        // The same cloud under another name.
        ((EditText) debug.findViewById(R.id.input_two)).setText(server.getUrl().replace("127.0.0.1", "localhost"));
        debug.findViewById(R.id.button_one_text).performClick();
        assertEquals(MyApp.app.getString(R.string.set_scuess_debug), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A changed cloud host sends the next start to sign in again, though a home screen opens
        // again meanwhile (a rotation).
        Robolectric.buildActivity(MainActivity.class).setup();
        // The extra home screen built just before this does not settle the change: the first start
        // after it still goes to sign-in.
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
        // That start uses it (as MyApp does); signed in there, the P2P layer connects to the
        // servers of the list, and later starts go home.
        HttpApi.getInstance().getHttpMode2();
        // The logIn intent carries the credentials to the new home screen; only after this sign-in
        // do the P2P hosts match and a start goes home.
        Robolectric.buildActivity(MainActivity.class, Cloud.logIn("13800000131", "secret123")).setup();
        assertEquals(p2pServers, P2PEngine.hosts());
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    /**
     * The new-features page opens its links in other apps; a link that no app opens is refused
     * on screen.
     */
    @Test
    public void pageLinkThatNoAppOpensIsRefused() throws Exception {
        AboutActivity about = about();
        about.findViewById(R.id.r_version_update).performClick();
        // next(about) takes the intent that the About screen started.
        PublicWebViewActivity page = open(PublicWebViewActivity.class, next(about));
        // With activity checks on, Robolectric refuses to start an intent that no activity
        // resolves, as a device without a matching app would.
        shadowOf(MyApp.app).checkActivities(true);
        post(page, "{\"mesgType\":\"openview\",\"mesgContent\":{\"url\":\"nosuchapp://open\"}}");
        assertEquals(MyApp.app.getString(R.string.operator_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * A host changed in About is used from the next start on: a sign-in before it, on the old
     * host, leaves the next start asking for sign-in.
     */
    @Test
    public void signInBeforeTheRestartLeavesTheNewHostAsking() {
        AboutActivity about = about();
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.iv_about).performClick();
        }
        android.app.Dialog debug = ShadowDialog.getLatestDialog();
        ((EditText) debug.findViewById(R.id.input_two)).setText("http://localhost:1/");
        debug.findViewById(R.id.button_one_text).performClick();
        // Signing in right after the change, before any new start, still leaves the start after
        // that on the sign-in screen.
        Robolectric.buildActivity(MainActivity.class, Cloud.logIn("13800000131", "secret123")).setup();
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    /**
     * Simulates a cold start: builds the logo screen, runs the looper for 300 ms and then 2 s more
     * so that work it posts with a delay gets to run, and returns the intent it started.
     */
    private static Intent start() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void feedbackFromTheAccountMenu() {
        FeedBackActivity feedback = open(FeedBackActivity.class, accountMenu(R.string.feedback));
        // An empty submit stays on the screen, shows a toast and sends nothing.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(MyApp.app.getString(R.string.not_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The night picture is dark");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("ann@example.com");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Waits until the screen finishes after the second submit; the stub's first stored report
        // must carry the message as fmsg and the contact as ftel.
        Cloud.waitFor(feedback::isFinishing);
        assertEquals("The night picture is dark", server.getFeedback().get(0).get("fmsg"));
        assertEquals("ann@example.com", server.getFeedback().get(0).get("ftel"));
    }

    @Test
    public void newerVersionOfferedAndDownloadedEqualOneNot() throws Exception {
        byte[] apk = "a newer app".getBytes("UTF-8");
        String current = HttpUtils.getBitProcessingVersion(MyApp.app);
        server.setAppUpdate(current, "Nothing new", server.putFile("same.apk", apk));
        AboutActivity same = about();
        Cloud.waitFor(() -> same.findViewById(R.id.tx_update).isShown());
        assertEquals(MyApp.app.getString(R.string.is_latest_version), ((TextView) same.findViewById(R.id.tx_update)).getText().toString());

        // The download is written under external storage, so storage must report mounted before
        // the newer version is offered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One above the current number, e.g. 54657059, counts as newer and shows the new-version
        // mark.
        server.setAppUpdate(String.valueOf(Long.parseLong(current) + 1), "Faster live view", server.putFile("new.apk", apk));
        AboutActivity newer = about();
        Cloud.waitFor(() -> newer.findViewById(R.id.iv_new_version).isShown());
        newer.findViewById(R.id.check_update).performClick();
        UpdataDialog offer = (UpdataDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_update).performClick();
        // Fixed path that the update dialog downloads to.
        File file = new File(Environment.getExternalStorageDirectory() + "/prinodex/apk/prinodex.apk");
        // Waits until the file reaches the offered size before comparing every byte.
        Cloud.waitFor(() -> file.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /**
     * The cloud-services page of the camera, as the offer of the messages tab opens it.
     */
    private ValueAddedWebActivity cloudServices() {
        home.findViewById(R.id.rbtn_messages).performClick();
        // The offer button appears only after the messages tab has loaded, so the test polls for
        // it before clicking.
        Cloud.waitFor(() -> home.findViewById(R.id.btn_to_start_cloud_storage) != null);
        home.findViewById(R.id.btn_to_start_cloud_storage).performClick();
        return open(ValueAddedWebActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * The page posts a message to the app, as its script does.
     */
    private static void post(Activity page, String message) throws Exception {
        // Reaches the WebView inside the app's CommWebView wrapper.
        android.webkit.WebView view = ((com.landalia.CommWebView) page.findViewById(R.id.cwv_webview)).getWebview();
        // The bridge that the page's script sees as nativeObj; postMsg is found and called by
        // reflection, as the script would call it, and the looper then runs for 300 ms so the
        // app's handling finishes.
        Object bridge = shadowOf(view).getJavascriptInterface("nativeObj");
        Method postMsg = bridge.getClass().getMethod("postMsg", String.class);
        postMsg.setAccessible(true);
        postMsg.invoke(bridge, message);
        idle();
    }

    private static String lastPageCall(ValueAddedWebActivity page) {
        // The app answers the page by loading a javascript: URL, so the last loaded URL is its
        // latest reply.
        return shadowOf(((com.landalia.CommWebView) page.findViewById(R.id.cwv_webview)).getWebview()).getLastLoadedUrl();
    }

    @Test
    public void cloudServicesPaymentsAnsweredUnpaid() throws Exception {
        ValueAddedWebActivity page = cloudServices();
        // An Ali payment with a dummy order must be answered with FAIL.
        post(page, "{\"mesgType\":\"pay\",\"mesgContent\":{\"payWay\":\"Ali\",\"signData\":\"order=1\"}}");
        Cloud.waitFor(() -> "javascript:appCall(\"FAIL\")".equals(lastPageCall(page)));
        assertEquals("javascript:appCall(\"FAIL\")", lastPageCall(page));

        // Registering the WeChat package makes the app treat WeChat as installed, so a WX payment
        // goes on to the pay result screen.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(MyApp.app.getPackageManager()).installPackage(wechat);
        // signData is JSON nested inside the JSON message, which is why its quotes are escaped
        // twice.
        post(page, "{\"mesgType\":\"pay\",\"mesgContent\":{\"payWay\":\"WX\",\"signData\":\"{\\\"appid\\\":\\\"wx1\\\"}\"}}");
        Intent answer = shadowOf(MyApp.app).getNextStartedActivity();
        assertEquals("com.prinodex.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        // Built from the started intent alone, the result screen shows the cancel text, and the
        // page then receives CANCEL.
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals(MyApp.app.getString(R.string.vas_pay_cancel), ((TextView) result.findViewById(R.id.tv_pay_result_msg)).getText().toString());
        Cloud.waitFor(() -> "javascript:appCall(\"CANCEL\")".equals(lastPageCall(page)));
        assertEquals("javascript:appCall(\"CANCEL\")", lastPageCall(page));
    }

    @Test
    public void pageMessagesOpenTheirScreensAndVersionsRead() throws Exception {
        ValueAddedWebActivity page = cloudServices();
        // updateVersion opens the settings of camera 5656565 with isAutoCheckUpdate set.
        post(page, "{\"mesgType\":\"notificationOperation\",\"mesgContent\":{\"option\":\"updateVersion\",\"deviceId\":\"5656565\"}}");
        Intent settings = next(page);
        assertEquals(MainControlActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("isAutoCheckUpdate", false));
        // openCloudPlayback opens the cloud playback list with isOpenStorageService set.
        post(page, "{\"mesgType\":\"notificationOperation\",\"mesgContent\":{\"option\":\"openCloudPlayback\",\"deviceId\":\"5656565\"}}");
        Intent playback = next(page);
        assertEquals(VasPlayBackListActivity.class.getName(), playback.getComponent().getClassName());
        assertTrue(playback.getBooleanExtra("isOpenStorageService", false));

        assertEquals(String.valueOf(3 << 24 | 66 << 16 | 34), HttpUtils.getBitProcessingVersion(MyApp.app));
        assertEquals("3.66.0.34", VersionUtils.formatVersion(HttpUtils.getBitProcessingVersion(MyApp.app)));
        // A value that is not a number comes back unchanged.
        assertEquals("beta", VersionUtils.formatVersion("beta"));
    }
}
