/*
 * Robolectric tests of the messages tab: paid cloud alarms listed, paged, opened, viewed,
 * downloaded, deleted and cleared, alarms a camera raises over P2PEngine kept in a local list, and
 * system messages shown, marked read and kept apart between accounts. Each test starts a stub
 * cloud server and clears P2PEngine before and after. Cloud alarm tests give cameras a plan on the
 * server and then run the app's own plan query before opening the tab; whether alarms are listed
 * for a camera follows from what that query found. Lists are RecyclerViews measured and laid out
 * by hand so their rows exist as child views.
 */
package com.liveeye;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.NotificationCenterActivity;
import com.landalia.activity.SysMsgActivity;
import com.landalia.activity.vas.cloudmsg.CloudMsgDetailActivity;
import com.landalia.activity.vas.cloudmsg.CloudMsgImgSeeActivity;
import com.landalia.fragment.message.cloud.CloudMsgModelImpl;
import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.landalia.listener.BaseListener;
import com.landalia.utils.VasSPUtils;
import com.message.MessageManager;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;
import com.p2p.core.api.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        // P2PEngine is used through static calls, so cameras and messages added in one test would
        // otherwise remain for the next; it is cleared on both sides of each test.
        P2PEngine.clear();
        // The app keeps its preferences in a static field, which outlives a test's app.
        VasSPUtils.getInstance().saveAlarmState(false);
    }

    @After
    public void tearDown() {
        P2PEngine.clear();
        server.stop();
    }

    /**
     * The tab builds its list only after the click, so the wait ends once a view with the given id
     * exists; the 1000 by 2000 layout then makes rows available as children.
     */
    private static RecyclerView messages(MainActivity home, int list) {
        home.findViewById(R.id.rbtn_messages).performClick();
        Cloud.waitFor(() -> home.findViewById(list) != null);
        RecyclerView view = (RecyclerView) home.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's cloud alarm list directly, not through the screen, to check what a delete
     * or clear left on the server.
     */
    private static List<VasCloudAlarmResult> cloudAlarms() {
        Cloud.Answer<VasBaseResult<List<VasCloudAlarmResult>>> answer = new Cloud.Answer<VasBaseResult<List<VasCloudAlarmResult>>>();
        HttpApi.getInstance().loadCloudMsgList2("0", "0", answer);
        return answer.await().getData();
    }

    /**
     * Cloud alarms are a paid service: the test's own call gives the cameras the plan in place of
     * a payment, and the test starts behind the payment, where the app asks the cloud which
     * cameras have the plan (as it does once a payment ends).
     */
    private void cloudAlarmPlanRead(String... ids) {
        for (String id : ids) {
            server.givePlan(id, "p_alert");
        }
        // Asking after the grant matters: the app reads the plans only through this query.
        planAsked(ids);
    }

    private static void planAsked(String... ids) {
        // A one-element array lets the anonymous listener set the flag, which a local boolean
        // cannot be assigned from.
        final boolean[] done = {false};
        // Ids are joined with commas plus a trailing comma: "2323232" and "2525252" give
        // "2323232,2525252,".
        new CloudMsgModelImpl().queryAllDeviceVasPermission(String.join(",", ids) + ",", new BaseListener() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
            }
        });
        Cloud.waitFor(() -> done[0]);
    }

    /**
     * Drawn for real: the alarm's pictures show in the viewer.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cloudAlarmsListedOpenedDeletedAndCleared() throws Exception {
        MainActivity home = HomeTest.homeWithSyncedCamera(server, "13800000091", "2323232", "Porch");
        // An 8 by 8 RGB image encoded as JPEG gives the server real picture bytes; its size is
        // compared with the downloaded file later.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String picture = server.putFile("porch.jpg", jpeg.toByteArray());
        for (String name : Arrays.asList("Motion 1", "Motion 2", "Motion 3")) {
            // Three alarms, each with two copies of the same picture.
            server.addAlarm("2323232", name, "1101", Arrays.asList(picture, picture));
        }
        cloudAlarmPlanRead("2323232");
        RecyclerView list = messages(home, R.id.list_allarm);
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Rows arrived after the first layout, so the list is laid out again before children are
        // read.
        list.layout(0, 0, 1000, 2000);
        // The newest alarm is first: "Motion 3" was added last.
        assertEquals("Motion 3", text(list.getChildAt(0), R.id.tv_cloudmsg_type));
        assertEquals("Porch", text(list.getChildAt(0), R.id.tv_cloudmsg_deviceName));

        list.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(CloudMsgDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The detail screen fills its fields after loading, so the test waits for the type text
        // first.
        Cloud.waitFor(() -> "Motion 3".equals(text(detail.getWindow().getDecorView(), R.id.tv_cloudmsg_type)));
        assertEquals("Porch", text(detail.getWindow().getDecorView(), R.id.tv_cloudmsg_deviceName));
        // The list row shows date and time in one field; the detail screen splits them, joined
        // here with one space.
        assertEquals(text(list.getChildAt(0), R.id.tv_cloudmsg_date), text(detail.getWindow().getDecorView(), R.id.tv_cloudmsg_date)
                + " " + text(detail.getWindow().getDecorView(), R.id.tv_cloudmsg_time));
        RecyclerView shots = (RecyclerView) detail.findViewById(R.id.rv_cloudmsg_screenshots_list);
        shots.measure(0, 0);
        shots.layout(0, 0, 1000, 200);
        shots.getChildAt(0).findViewById(R.id.iv_cloudmsg_scrrenshot).performClick();
        Activity picture1 = Robolectric.buildActivity(CloudMsgImgSeeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup pager = (ViewGroup) picture1.findViewById(R.id.pvp_gallay);
        // A drawable with width above zero means the server's JPEG was decoded and shown in the
        // viewer's first page.
        Cloud.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);
        ((CloudMsgImgSeeActivity) picture1).onDownload(null);
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(MyApp.app.getString(R.string.vas_message_download_success)));
        // The saved file is found by its name beginning with the camera id and an underscore; its
        // length equal to the JPEG's byte count shows the bytes were saved as served.
        File[] saved = new File(AppConfig.Relese.SCREENSHORT).listFiles((dir, name) -> name.startsWith("2323232_"));
        assertEquals(1, saved.length);
        assertEquals(jpeg.size(), saved[0].length());

        // A long click asks to delete the second row; confirming removes it from both the screen
        // and the server.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, cloudAlarms().size());

        home.findViewById(R.id.clear).performClick();
        // Clearing asks first with a dialog titled sure_to_empty.
        assertEquals(MyApp.app.getString(R.string.sure_to_empty),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // With no alarms left the empty-state panel is shown.
        assertTrue(home.findViewById(R.id.ll_no_cloud_alarm).isShown());
        assertEquals(Collections.emptyList(), cloudAlarms());

        // With the cloud gone a download fails: the loading dialog goes with the message.
        server.stop();
        ShadowToast.reset();
        ((ViewGroup) ((ViewGroup) picture1.findViewById(R.id.rl_control)).getChildAt(2)).getChildAt(0).performClick();
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(MyApp.app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // The loading dialog is gone once the net_error toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Two cameras' alarms, newest first across both, come as a page of three and one more, with
     * none twice.
     */
    @Test
    public void cloudAlarmsComeInPagesOfThree() {
        MainActivity home = HomeTest.homeWith(server, "13800000092", HomeTest.camera("2323232", "Porch"),
                HomeTest.camera("2525252", "Gate")).get();
        // The cloud's device list must hold both cameras before alarms and plans are added.
        Cloud.waitFor(() -> HomeTest.cloudDevices().size() == 2);
        for (int i = 1; i <= 4; i++) {
            // Odd i goes to Porch and even i to Gate: alarms 1 and 3 belong to 2323232, alarms 2
            // and 4 to 2525252.
            server.addAlarm(i % 2 == 1 ? "2323232" : "2525252", "Alarm " + i, "1102", Collections.<String>emptyList());
        }
        cloudAlarmPlanRead("2323232", "2525252");
        RecyclerView list = messages(home, R.id.list_allarm);
        // The first page holds three rows: Alarm 4, 3 and 2.
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        ShadowToast.reset();
        // A 100-high layout and a large scroll take the list to its end, which loads the next
        // page.
        list.layout(0, 0, 1000, 100);
        list.scrollBy(0, 1000);
        Cloud.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        // A short page is the end.
        assertEquals(MyApp.app.getString(R.string.no_alarm_record), ShadowToast.getTextOfLatestToast());
        // Laying out tall, scrolling to the top and laying out again makes all four rows children
        // in order.
        list.layout(0, 0, 1000, 2000);
        list.scrollToPosition(0);
        list.layout(0, 0, 1000, 2000);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.tv_cloudmsg_type));
        }
        // Newest first across both cameras, and each alarm appears once.
        assertEquals(Arrays.asList("Alarm 4", "Alarm 3", "Alarm 2", "Alarm 1"), shown);
    }

    @Test
    public void onlyTheCameraWithThePlanListsItsAlarms() {
        MainActivity home = HomeTest.homeWith(server, "13800000098", HomeTest.camera("2323232", "Porch"),
                HomeTest.camera("2525252", "Gate")).get();
        Cloud.waitFor(() -> HomeTest.cloudDevices().size() == 2);
        server.addAlarm("2323232", "Porch motion", "1101", Collections.<String>emptyList());
        server.addAlarm("2525252", "Gate motion", "1101", Collections.<String>emptyList());
        // Only Gate gets the plan, though both cameras have an alarm on the server.
        cloudAlarmPlanRead("2525252");
        RecyclerView list = messages(home, R.id.list_allarm);
        Cloud.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gate motion", text(list.getChildAt(0), R.id.tv_cloudmsg_type));
    }

    @Test
    public void withoutThePlanTheCloudHalfOffersIt() {
        MainActivity home = HomeTest.homeWithSyncedCamera(server, "13800000093", "2323232", "Porch");
        server.addAlarm("2323232", "Motion", "1101", Collections.<String>emptyList());
        // The plan is asked for with none granted.
        planAsked("2323232");
        home.findViewById(R.id.rbtn_messages).performClick();
        Cloud.waitFor(() -> home.findViewById(R.id.ll_not_start_cloud_alarm) != null
                && home.findViewById(R.id.ll_not_start_cloud_alarm).isShown());
        // With no plan the tab shows the ll_not_start_cloud_alarm panel.
        assertTrue(home.findViewById(R.id.ll_not_start_cloud_alarm).isShown());
    }

    @Test
    public void cameraAlarmKeptInTheLocalList() {
        MainActivity home = HomeTest.homeWithSyncedCamera(server, "13800000094", "2424242", "Garden");
        // The camera must be known to P2PEngine, with its encrypted password, before it can raise
        // an alarm.
        P2PEngine.addCamera("2424242", P2PCore.getInstance().encryptPassword("pwd-2424242"));
        RecyclerView local = messages(home, R.id.list_alarm_record);
        // Selects the side of the switch that shows the local list.
        home.findViewById(R.id.sbtn_msg_local_cloud).findViewById(R.id.rbtn_right).performClick();
        P2PEngine.alarm("2424242", 1);
        Cloud.waitFor(() -> local.getAdapter().getItemCount() == 1);
        local.measure(0, 0);
        local.layout(0, 0, 1000, 2000);
        // The row shows the camera's name from the home list, "Garden".
        assertEquals("Garden", text(local.getChildAt(0), R.id.tv_cloudmsg_deviceName));
        // The clear button shows while the local list has rows and is gone once it is empty.
        assertEquals(View.VISIBLE, home.findViewById(R.id.clear).getVisibility());

        home.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Cloud.waitFor(() -> local.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, home.findViewById(R.id.clear).getVisibility());
    }

    @Test
    public void systemMessageShownAndMarkedRead() {
        Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, "13800000095", "secret123")).setup();
        // A system message with id 41 and a JSON payload arrives over P2PEngine; the content field
        // is what the notification screen shows.
        P2PEngine.systemMessage(41, "{\"topicVersion\":\"1\",\"showOption\":\"1\",\"optOption\":\"0\",\"pageIndex\":\"0\","
                + "\"url\":\"\",\"topicType\":\"1\",\"title\":\"New firmware\",\"summary\":\"14\",\"content\":\"Version 14 is out.\"}");
        Cloud.waitFor(() -> MessageManager.getInstance().getUnreadSystemMessage() != null);
        // The message id is kept as the string "41".
        assertEquals("41", MessageManager.getInstance().getUnreadSystemMessage().getMesgId());

        SysMsgActivity center = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
        RecyclerView list = (RecyclerView) center.findViewById(R.id.list_sysmsg);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // iv_new marks the message as unread in the list.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_new).getVisibility());
        list.getChildAt(0).performClick();
        Activity shown = Robolectric.buildActivity(NotificationCenterActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("Version 14 is out.", text(shown.getWindow().getDecorView(), R.id.tx_content));
        // Opening the message marks it read, so no unread system message remains.
        assertNull(MessageManager.getInstance().getUnreadSystemMessage());
    }

    @Test
    public void nextAccountSeesNoneOfTheLastOnesMessages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, "13800000096", "secret123")).setup().get();
        P2PEngine.systemMessage(42, "{\"topicVersion\":\"1\",\"showOption\":\"1\",\"optOption\":\"0\",\"pageIndex\":\"0\","
                + "\"url\":\"\",\"topicType\":\"1\",\"title\":\"For A\",\"summary\":\"A\",\"content\":\"A only.\"}");
        Cloud.waitFor(() -> MessageManager.getInstance().getUnreadSystemMessage() != null);
        home.findViewById(R.id.iv_account).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.string.sign_out));
        // Signing out finishes the home screen and starts the sign-in screen.
        Cloud.waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The connection is still up: a message for A arrives before the next sign-in.
        P2PEngine.systemMessage(43, "{\"topicVersion\":\"1\",\"showOption\":\"1\",\"optOption\":\"0\",\"pageIndex\":\"0\","
                + "\"url\":\"\",\"topicType\":\"1\",\"title\":\"Late\",\"summary\":\"A\",\"content\":\"A again.\"}");
        // The late message is stored, found by its id "43", even with no one signed in.
        Cloud.waitFor(() -> MessageManager.getInstance().getSystemMessageById("43") != null);

        MainActivity next = Robolectric.buildActivity(MainActivity.class, Cloud.signIn(server, "13800000097", "secret123")).setup().get();
        assertFalse(next.isFinishing());
        SysMsgActivity center = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
        // The next account's list is empty: neither message 42 nor the late message 43 carries
        // over.
        assertEquals(0, ((RecyclerView) center.findViewById(R.id.list_sysmsg)).getAdapter().getItemCount());
    }
}
