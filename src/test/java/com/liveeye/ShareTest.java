/*
 * Drives the camera-sharing flows end to end against a local cloud stub and a stubbed P2P engine.
 * The owner adds a camera, opens the share screen and makes an invite link or shares to an
 * account. The visitor then adds the camera from the clipboard link or from a system message.
 * Later tests manage the visitor's permissions, hand the link to chat apps, and check the link and
 * permission-bit rules directly. Each test starts from a fresh stub server and a P2P engine
 * holding one camera with its password. Helpers build on each other: ownerShares, then
 * ownerMakesLink, then copiedLink.
 */
package com.liveeye;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.entity.GetGuestListResult;
import com.landalia.activity.AddShareDeviceActivity;
import com.landalia.activity.ConfigurationDeviceActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.SocialToolShareActivity;
import com.landalia.activity.SysMsgActivity;
import com.landalia.activity.VisitorPermissionSetActivity;
import com.landalia.data.Contact;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.widget.AddDeviceSuccessDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.VisitorPermissionDialog;
import com.p2p.core.P2PEngine;
import com.p2p.core.api.HttpApi;
import com.p2p.core.permission.VisitorPermission;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.share.SharePanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cloudstub.CloudServer;

import static com.liveeye.AddCameraTest.next;
import static com.liveeye.AddCameraTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Owner and visitor accounts; every test signs in or registers them on the fresh stub server,
     * so they never carry over between tests.
     */
    private static final String OWNER = "13800000101";
    private static final String VISITOR = "13800000102";
    private CloudServer server;
    private MainActivity ownerHome;
    private MainActivity visitorHome;

    @Before
    public void setUp() throws Exception {
        // A new stub cloud for each test, so guest lists, devices and feedback start empty.
        server = Cloud.start();
        P2PEngine.clear();
        // The engine must know this camera and password before the owner can add it by id in
        // ownerShares.
        P2PEngine.addCamera("3434343", "123456");
        // Emptying the recorded WeChat requests lets the link-sharing test read its own request at
        // index 0.
        WXAPIFactory.sent.clear();
    }

    @After
    public void tearDown() {
        P2PEngine.clear();
        server.stop();
    }

    /**
     * The owner adds the camera by id and password and takes the share button of the success
     * dialog; returns the share screen.
     */
    private ShareAndVisitorListActivity ownerShares() {
        // The screen that starts the share screen is the owner's home, so ownerHome is kept for
        // the intent lookup below.
        ownerHome = Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, OWNER, "secret123")).setup().get();
        ConfigurationDeviceActivity configuration = AddCameraTest.addedById(ownerHome, "3434343", "123456");
        DeviceBindMasterAndAddVisitorActivity naming = open(DeviceBindMasterAndAddVisitorActivity.class, next(configuration));
        ((EditText) naming.findViewById(R.id.et_name)).setText("Porch");
        naming.findViewById(R.id.bt_add).performClick();
        // The success dialog appears only after adding finishes; its share button is the way into
        // the share screen.
        Cloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddDeviceSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_share).performClick();

        // The dialog's start is recorded on ownerHome, not on the naming screen.
        ShareAndVisitorListActivity share = open(ShareAndVisitorListActivity.class, shadowOf(ownerHome).getNextStartedActivity());
        // The social-tools row exists only once the share screen has loaded, so callers can click
        // it at once.
        Cloud.waitFor(() -> share.findViewById(R.id.rl_social_tools) != null);
        return share;
    }

    /**
     * The owner makes an invite link for social tools; returns the screen that shows the link.
     */
    private SocialToolShareActivity ownerMakesLink() {
        ShareAndVisitorListActivity share = ownerShares();
        share.findViewById(R.id.rl_social_tools).performClick();
        return open(SocialToolShareActivity.class, next(share));
    }

    /**
     * The visitor signs in with the link on the clipboard; the app offers to add the shared
     * camera.
     */
    private AddShareDeviceActivity visitorWithLink(String link) {
        // The home screen reads the clipboard when it is set up, as shareRules shows, so the link
        // must be there before it is built.
        Utils.setClipboard(link);
        visitorHome = Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, VISITOR, "secret123")).setup().get();
        return open(AddShareDeviceActivity.class, next(visitorHome));
    }

    /**
     * The visitor adds the camera of the link under that name.
     */
    private void visitorJoins(String link, String name) {
        AddShareDeviceActivity join = visitorWithLink(link);
        join.findViewById(R.id.bt_connect).performClick();
        DeviceBindMasterAndAddVisitorActivity naming = open(DeviceBindMasterAndAddVisitorActivity.class, next(join));
        // The name is typed only after the add button is enabled. The screen fills in the camera's
        // name once it is ready, as renamedCameraOfferedUnderItsNewName checks, and an earlier
        // entry could be replaced by it.
        Cloud.waitFor(() -> naming.findViewById(R.id.bt_add).isEnabled());
        ((EditText) naming.findViewById(R.id.et_name)).setText(name);
        naming.findViewById(R.id.bt_add).performClick();
    }

    /**
     * Reads the camera's guest list straight from the cloud, blocking on the answer, so assertions
     * see the server's state rather than the app's view of it.
     */
    private static GetGuestListResult guests() {
        Cloud.Answer<GetGuestListResult> answer = new Cloud.Answer<GetGuestListResult>();
        HttpApi.getInstance().getGuestList2("3434343", answer);
        return answer.await();
    }

    /**
     * Registers a package with the shadow package manager, so the app's check for an installed app
     * passes.
     */
    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(MyApp.app.getPackageManager()).installPackage(info);
    }

    /**
     * The copy button puts the invite link on the clipboard, and that clipboard text is what a
     * visitor's app will read.
     */
    private String copiedLink() {
        SocialToolShareActivity link = ownerMakesLink();
        link.findViewById(R.id.bt_copy_link).performClick();
        return Utils.getClipboardText();
    }

    @Test
    public void cameraSharedByLinkAndAddedByTheVisitor() {
        String link = copiedLink();
        assertTrue(new ShareUrlEntity(link).isShareUrl());
        Utils.clearClipboard();

        visitorJoins(link, "Friend's porch");
        Cloud.waitFor(() -> FList.getInstance().isContact("3434343") != null);
        assertEquals("Friend's porch", FList.getInstance().isContact("3434343").contactName);
        // Add type 2 is the value a camera gets when added through either share path here; the
        // account-share test asserts the same.
        assertEquals(2, FList.getInstance().isContact("3434343").getAddType());
        RecyclerView list = (RecyclerView) visitorHome.findViewById(R.id.list_device);
        // The home list fills in only after the contact lands in FList, hence a second wait before
        // the count is asserted.
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * A camera renamed after it was shared is offered to the visitor under its new name.
     */
    @Test
    public void renamedCameraOfferedUnderItsNewName() {
        // The link is made before the rename, so the new name in the visitor's form must come from
        // the cloud, not from the link.
        String link = copiedLink();
        RecyclerView cameras = (RecyclerView) ownerHome.findViewById(R.id.list_device);
        // Rows are only read after the list has one child, so getChildAt(0) below is the Porch
        // camera's row.
        Cloud.waitFor(() -> cameras.getChildCount() == 1);
        ((ViewGroup) cameras.getChildAt(0).findViewById(R.id.device_control)).getChildAt(0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("Front door");
        // Saving the rename dialog; the wait below holds until the cloud itself stores the new
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_edit).performClick();
        Cloud.waitFor(() -> "Front door".equals(HomeTest.cloudDevices().get("3434343")));

        AddShareDeviceActivity join = visitorWithLink(link);
        join.findViewById(R.id.bt_connect).performClick();
        DeviceBindMasterAndAddVisitorActivity naming = open(DeviceBindMasterAndAddVisitorActivity.class, next(join));
        Cloud.waitFor(() -> naming.findViewById(R.id.bt_add).isEnabled());
        assertEquals("Front door", ((EditText) naming.findViewById(R.id.et_name)).getText().toString());
    }

    /**
     * Shared to the visitor's account: the P2P server tells the visitor's app, the share shows
     * in the visitor's messages, and opening it adds the camera.
     */
    @Test
    public void cameraSharedToAnAccountReachesItsMessages() {
        // The visitor account must exist before the owner searches for it, otherwise the share
        // button never appears.
        Cloud.registerByPhone(server, "86", VISITOR, "secret123");
        ShareAndVisitorListActivity share = ownerShares();
        ((EditText) share.findViewById(R.id.et_account)).setText(VISITOR);
        share.findViewById(R.id.bt_search).performClick();
        Cloud.waitFor(() -> share.findViewById(R.id.bt_share).isShown());
        share.findViewById(R.id.bt_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The share request counts as sent once the stub server has seen a query carrying GuestID.
        Cloud.waitFor(() -> server.lastQuery().containsKey("GuestID"));

        visitorHome = Robolectric.buildActivity(MainActivity.class, Cloud.logIn(VISITOR, "secret123")).setup().get();
        SysMsgActivity messages = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.list_sysmsg);
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates its row views only during layout, so the list is measured and laid
        // out before a row can be clicked; the other lists do the same.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        DeviceBindMasterAndAddVisitorActivity naming = open(DeviceBindMasterAndAddVisitorActivity.class, next(messages));
        Cloud.waitFor(() -> naming.findViewById(R.id.bt_add).isEnabled());
        naming.findViewById(R.id.bt_add).performClick();
        Cloud.waitFor(() -> FList.getInstance().isContact("3434343") != null);
        assertEquals(2, FList.getInstance().isContact("3434343").getAddType());
    }

    @Test
    public void visitorListedGivenLessAndRemoved() {
        String link = copiedLink();
        visitorJoins(link, "Porch");
        // A fresh owner home after the visitor joined, so its device list reflects the cloud's new
        // guest.
        MainActivity owner = Robolectric.buildActivity(MainActivity.class, Cloud.logIn(OWNER, "secret123")).setup().get();
        RecyclerView cameras = (RecyclerView) owner.findViewById(R.id.list_device);
        Cloud.waitFor(() -> cameras.getChildCount() == 1);
        ((ViewGroup) cameras.getChildAt(0).findViewById(R.id.device_control)).getChildAt(1).performClick();
        MainControlActivity settings = open(MainControlActivity.class, shadowOf(owner).getNextStartedActivity());
        settings.findViewById(R.id.tx_share).performClick();
        ShareAndVisitorListActivity share = open(ShareAndVisitorListActivity.class, shadowOf(settings).getNextStartedActivity());
        Cloud.waitFor(() -> share.findViewById(R.id.recyclerView) != null);
        RecyclerView visitors = (RecyclerView) share.findViewById(R.id.recyclerView);
        visitors.measure(0, 0);
        visitors.layout(0, 0, 1000, 1000);
        // Exactly one visitor: the account that joined by the link just above.
        assertEquals(1, visitors.getAdapter().getItemCount());
        // Back from the share screen, by the phone's key too, returns to the visitor list.
        share.findViewById(R.id.bt_share).performClick();
        // Both halves of the back key are sent. The screen must stay open and switch back to the
        // visitor list, which the title check below confirms.
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(share.isFinishing());
        assertEquals(MyApp.app.getString(R.string.share_management), ((TextView) share.findViewById(R.id.tx_title)).getText().toString());
        // The visitor list view is looked up again after switching back rather than reusing the
        // earlier reference.
        Cloud.waitFor(() -> share.findViewById(R.id.recyclerView) != null);
        visitors = (RecyclerView) share.findViewById(R.id.recyclerView);
        visitors.measure(0, 0);
        visitors.layout(0, 0, 1000, 1000);
        visitors.getChildAt(0).performClick();

        VisitorPermissionSetActivity visitor = open(VisitorPermissionSetActivity.class, next(share));
        // The permission is read from the cloud before the change, so the wait below can detect
        // when the saved value differs.
        long before = guests().getGuestList().get(0).getPermission();
        visitor.findViewById(R.id.tx_configure_permission).performClick();
        VisitorPermissionDialog permissions = (VisitorPermissionDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) permissions.findViewById(R.id.ll_items)).getChildAt(0).performClick();
        permissions.findViewById(R.id.btn_save).performClick();
        Cloud.waitFor(() -> guests().getGuestList().get(0).getPermission() != before);
        // The first dialog item toggles bit 3, hence the XOR. A permission of 24 (bits 3 and 4)
        // would become 16, and 16 would become 24.
        assertEquals(before ^ (1 << 3), guests().getGuestList().get(0).getPermission());

        RecyclerView rows = (RecyclerView) visitor.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        // The taller layout makes every row exist, including the last one, which is the delete
        // row.
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Confirming the delete removes the only guest, so the cloud count drops from 1 to 0.
        Cloud.waitFor(() -> guests().getGuestCount() == 0);
        assertEquals(0, guests().getGuestCount());
    }

    @Test
    public void linkHandedToLineWechatTheShareSheetAndWhatsapp() {
        SocialToolShareActivity link = ownerMakesLink();
        String url = ((TextView) link.findViewById(R.id.tx_link)).getText().toString();
        String line = MyApp.app.getString(R.string.share_to_line);
        // Without the LINE package installed, the share button only shows a toast naming the app
        // twice in the format string.
        link.findViewById(R.id.rl_share).performClick();
        assertEquals(String.format(MyApp.app.getString(R.string.app_dont_install), line, line), ShadowToast.getTextOfLatestToast());
        installed("jp.naver.line.android");
        link.findViewById(R.id.rl_share).performClick();
        // With the package installed, the intent targets that package directly and carries the
        // link text unchanged.
        Intent toLine = shadowOf(MyApp.app).getNextStartedActivity();
        assertEquals("jp.naver.line.android", toLine.getPackage());
        assertEquals(url, toLine.getStringExtra(Intent.EXTRA_TEXT));

        link.findViewById(R.id.rl_social_tools).performClick();
        Intent sheet = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The social-tools row wraps the same text intent in a system chooser; the inner intent is
        // checked for the link.
        assertEquals(url, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // In Chinese the link goes to WeChat.
        RuntimeEnvironment.setQualifiers("zh");
        installed("com.tencent.mm");
        SocialToolShareActivity inChinese = open(SocialToolShareActivity.class, link.getIntent());
        inChinese.findViewById(R.id.rl_share).performClick();
        // The request sent through the WeChat SDK stub carries the link as a webpage object's URL.
        assertEquals(url, ((WXWebpageObject) ((SendMessageToWX.Req) WXAPIFactory.sent.get(0)).message.mediaObject).webpageUrl);

        // A picture goes to WhatsApp from the share panel.
        SharePanel panel = new SharePanel(inChinese).setImage("/sdcard/shot.jpg");
        installed("com.whatsapp");
        panel.getContentView().findViewById(R.id.ll_whatsapp).performClick();
        Intent toWhatsapp = shadowOf(MyApp.app).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        // The picture reaches WhatsApp as a stream extra; only the file name at the end is
        // checked, not the full URI form.
        assertTrue(toWhatsapp.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("shot.jpg"));
    }

    /**
     * The permission screen of a visitor of this camera: its permission rows and the delete row.
     */
    private static int permissionRows(Contact camera) {
        // One visitor with a fixed permission and support mask, so the row count depends only on
        // the camera passed in.
        GetGuestListResult.GuestListBean visitor = new GetGuestListResult.GuestListBean();
        visitor.setGuestID("2000001");
        visitor.setPermission("24");
        visitor.setSupportPermission("511");
        visitor.setCreateTime("2026-12-01 08:00:00");
        GetGuestListResult list = new GetGuestListResult();
        list.setGuestList(new ArrayList<GetGuestListResult.GuestListBean>(Collections.singletonList(visitor)));
        // The permission screen is built from intent extras alone (visitor, contact and the full
        // guest list), so no cloud call is needed.
        Intent intent = new Intent().putExtra("visitor", visitor).putExtra("contact", camera).putExtra("getGuestList", list);
        VisitorPermissionSetActivity screen = Robolectric.buildActivity(VisitorPermissionSetActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
        return rows.getAdapter().getItemCount();
    }

    @Test
    public void shareRules() {
        // Surrounding spaces are tolerated and %20 in SharerName is decoded, giving "Ann Lee".
        ShareUrlEntity link = new ShareUrlEntity(" http://127.0.0.1/share?ShareID=1000010&SharerName=Ann%20Lee&DeviceID=3434343&InviteCode=AB12 ");
        assertTrue(link.isShareUrl());
        assertEquals("Ann Lee", link.getSharerName());
        assertEquals("AB12", link.getInviteCode());
        // Without InviteCode, or without a URL in front of the query, the text is not taken for a
        // share link.
        assertFalse(new ShareUrlEntity("http://127.0.0.1/share?ShareID=1000010&DeviceID=3434343").isShareUrl());
        assertFalse(new ShareUrlEntity("ShareID=1000010&DeviceID=3434343&InviteCode=AB12").isShareUrl());

        // Worked bits: 24 has bits 3 and 4 set, so bit 3 reads 1. Clearing bit 3 leaves 16, and
        // setting bit 5 adds 32, giving 48.
        VisitorPermission bits = new VisitorPermission(24, 511);
        assertEquals(1, bits.getPermission(3));
        bits.setPermission(3, 0);
        bits.setPermission(5, 1);
        assertEquals(48, bits.getPermission());

        // Panoramic cameras have no permission row 3; smart-home ones none for row 6.
        Contact camera = HomeTest.camera("3434343", "Porch");
        int rows = permissionRows(camera);
        // Only the subtype changes between the two counts, so the difference of one row comes from
        // it alone.
        camera.subType = 34;
        assertEquals(rows - 1, permissionRows(camera));

        // The user's own link on the clipboard is not offered; a link with a code the cloud does
        // not know is refused as expired.
        Intent signedIn = Cloud.signIn(server, VISITOR, "secret123");
        // The ShareID is the signed-in user's own number, so the home screen must start nothing
        // for this link.
        Utils.setClipboard("http://127.0.0.1/share?ShareID=" + NpcCommon.mThreeNum + "&DeviceID=3434343&InviteCode=AB12");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        // peek checks that no start happened without consuming the queue.
        assertTrue(shadowOf(home).peekNextStartedActivity() == null);
        // The same signed-in intent is reused; this ShareID belongs to someone else, so the join
        // is offered. The stub cloud does not know code AB12, and the join ends in the
        // expired-link dialog.
        Utils.setClipboard("http://127.0.0.1/share?ShareID=1000010&DeviceID=3434343&InviteCode=AB12");
        MainActivity again = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        AddShareDeviceActivity join = open(AddShareDeviceActivity.class, next(again));
        join.findViewById(R.id.bt_connect).performClick();
        open(DeviceBindMasterAndAddVisitorActivity.class, next(join));
        Cloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(MyApp.app.getString(R.string.share_link_invalid),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
