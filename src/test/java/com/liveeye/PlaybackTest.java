/*
 * Walks the playback features end to end against a stub cloud server and the simulated camera
 * engine. The SD-card tests sign in, tap a camera's playback control on the home list, and drive
 * the record list, filter dialog and player. The cloud tests host the cloud playback fragment
 * directly and run the download service, then check downloaded bytes on disk and the download list
 * screens. The engine and server are reset around every test, and the last test checks record file
 * name parsing and ordering on its own.
 */
package com.liveeye;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.PanormaPlayBackActivity;
import com.landalia.VasPlayBackListActivity;
import com.hdl.ruler.RulerView;
import com.landalia.activity.MainActivity;
import com.landalia.activity.vas.cloudplayback.PlayBackDownloadListActivity;
import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.entity.RecordFileName;
import com.landalia.fragment.playback.cloud.CloudBackModelImpl;
import com.landalia.fragment.playback.cloud.CloudPlayBackFragment;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.global.PlaybackDownloadService;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.control.MonitorRangeSeekBar;
import com.landalia.widget.devicecontrol.DeviceControlView;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import cloudstub.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Started fresh for each test and stopped in tearDown, so no recordings, plans or files carry
     * over between tests.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        // Camera state in the engine is static; clearing it both before and after each test keeps
        // cameras from other test classes out.
        P2PEngine.clear();
    }

    @After
    public void tearDown() {
        P2PEngine.clear();
        server.stop();
    }

    /**
     * Runs 300 ms of main-looper time, enough for posted UI work and simulated replies that need
     * only a short wait.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Builds whatever activity class the intent names, using reflection because the started intent
     * only carries a class name. setup() runs it through create, start and resume, so its views
     * exist on return.
     */
    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in with a camera on the account, and taps the playback control of its row.
     */
    private VasPlayBackListActivity playbackOf(String id, String name) {
        MainActivity home = HomeTest.homeWith(server, "13800000081", HomeTest.camera(id, name)).get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_device);
        // The device list fills asynchronously after sign-in, so the first row is only read once
        // it exists.
        Cloud.waitFor(() -> list.getChildCount() > 0);
        ViewGroup controls = (ViewGroup) list.getChildAt(0).findViewById(R.id.device_control);
        for (int i = 0; i < controls.getChildCount(); i++) {
            // Controls are found by their tag rather than their position. Putting Integer.valueOf
            // on the left makes an untagged control compare false instead of throwing.
            if (Integer.valueOf(DeviceControlView.Function.DEVICE_PLAYBACK).equals(controls.getChildAt(i).getTag())) {
                controls.getChildAt(i).performClick();
            }
        }
        // Tapping the control only records a started intent; the playback list screen is built
        // here from that intent.
        return (VasPlayBackListActivity) open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * A camera on the simulated network with recordings on its SD card: start and length each.
     */
    private static void cameraWithRecordings(String id, Object... recordings) throws Exception {
        // Arguments come in pairs: a start written as year-month-day hour:minute and a length in
        // seconds. An odd count or a wrong type throws, and a camera added again replaces the
        // earlier one.
        P2PEngine.addCamera(id, P2PCore.getInstance().encryptPassword("pwd-" + id));
        for (int i = 0; i < recordings.length; i += 2) {
            P2PEngine.addRecordFile(id, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse((String) recordings[i]),
                    (Integer) recordings[i + 1]);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sdCardRecordingListedAndPlayed() throws Exception {
        cameraWithRecordings("5555555", "2026-12-01 08:00", 120, "2026-12-02 09:30", 60);
        VasPlayBackListActivity screen = playbackOf("5555555", "Hall");
        ListView records = (ListView) screen.findViewById(R.id.list_view);
        // Records arrive from the camera asynchronously, so the count is polled before it is
        // asserted.
        Cloud.waitFor(() -> records.getAdapter().getCount() == 2);
        assertEquals(2, records.getAdapter().getCount());
        assertTrue(records.isShown());
        // The cloud half is off: no link to its downloads.
        assertFalse(screen.findViewById(R.id.tv_download_list).isShown());

        // Row 0 is expected to be the later of the two recordings, which is why the player shows
        // the second recording's file name.
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        Cloud.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        PanormaPlayBackActivity player = (PanormaPlayBackActivity) open(shadowOf(screen).getNextStartedActivity());
        // The displayed name is built from the start with seconds added, an M type letter and the
        // length in seconds, e.g. 60 becomes (60S).
        assertEquals("disc1/2026-12-02_09:30:00_M.av(60S)", ((TextView) player.findViewById(R.id.tx_file_name)).getText().toString());
        MonitorRangeSeekBar<Integer> seek = (MonitorRangeSeekBar<Integer>) player.findViewById(R.id.seek_bar);
        // Three simulated seconds let playback start and give the seek bar the file length, 60, as
        // its maximum.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(60, (int) seek.getAbsoluteMaxValue());
        player.findViewById(R.id.pause).performClick();
        idle();
        // Once paused, the seek bar's position must stay the same after three more seconds.
        int paused = seek.getSelectedMaxValue();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, (int) seek.getSelectedMaxValue());
        // "Next" moves to the older, 120-second recording, following the newest-first order of the
        // list.
        player.findViewById(R.id.next).performClick();
        idle();
        assertEquals("disc1/2026-12-01_08:00:00_M.av(120S)", ((TextView) player.findViewById(R.id.tx_file_name)).getText().toString());
    }

    @Test
    public void periodWithoutRecordingsShowsNoVideo() throws Exception {
        // A single recording, so any period ending before its day finds nothing.
        cameraWithRecordings("6666666", "2026-12-03 10:00", 30);
        VasPlayBackListActivity screen = playbackOf("6666666", "Shed");
        ListView records = (ListView) screen.findViewById(R.id.list_view);
        Cloud.waitFor(() -> records.getAdapter().getCount() == 1);
        screen.findViewById(R.id.iv_filter).performClick();
        Dialog period = ShadowDialog.getLatestDialog();
        ((EditText) period.findViewById(R.id.et_start_time)).setText("2026-11-30 00:00");
        ((EditText) period.findViewById(R.id.et_end_time)).setText("2026-11-01 00:00");
        // The end typed here lies before the start, which is refused with its own message before
        // any query is sent.
        period.findViewById(R.id.tx_search).performClick();
        assertEquals(MyApp.app.getString(R.string.search_error3), ShadowToast.getTextOfLatestToast());
        ((EditText) period.findViewById(R.id.et_end_time)).setText("");
        // An empty end is refused with a different message than a reversed range.
        period.findViewById(R.id.tx_search).performClick();
        assertEquals(MyApp.app.getString(R.string.search_error2), ShadowToast.getTextOfLatestToast());

        ((EditText) period.findViewById(R.id.et_end_time)).setText("2026-12-01 00:00");
        period.findViewById(R.id.tx_search).performClick();
        // The empty view and its text can appear after the list is cleared, so all three
        // conditions are waited on together.
        Cloud.waitFor(() -> records.getAdapter().getCount() == 0 && records.getEmptyView().isShown()
                && records.getEmptyView().findViewById(R.id.default_text) != null);
        assertEquals(0, records.getAdapter().getCount());
        assertEquals(MyApp.app.getString(R.string.no_video_file),
                ((TextView) records.getEmptyView().findViewById(R.id.default_text)).getText().toString());
    }

    @Test
    public void damagedCardFormattedWhenAsked() throws Exception {
        // Both recordings have length 0, which makes the screen show the damaged-card prompt
        // instead of a playable list.
        cameraWithRecordings("7777777", "2026-12-04 10:00", 0, "2026-12-04 11:00", 0);
        VasPlayBackListActivity screen = playbackOf("7777777", "Attic");
        Cloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmOrCancelDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(MyApp.app.getString(R.string.tf_damage_to_format), ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.btn_yes).performClick();
        // After the format completes, the screen finishes itself, and the success toast is checked
        // only then.
        Cloud.waitFor(screen::isFinishing);
        assertEquals(MyApp.app.getString(R.string.sd_format_success), ShadowToast.getTextOfLatestToast());
        // The card is empty now, and the prompt waits a day after an answer.
        VasPlayBackListActivity again = (VasPlayBackListActivity) open(screen.getIntent());
        ListView records = (ListView) again.findViewById(R.id.list_view);
        // The reopened list is filled asynchronously, so the empty view's text is waited for
        // before the row count is read.
        Cloud.waitFor(() -> records.getEmptyView() != null && records.getEmptyView().findViewById(R.id.default_text) != null);
        assertEquals(0, records.getAdapter().getCount());
    }

    private static CloudPlayBackFragment cloudOf(String id) {
        // A bare host activity stands in for the playback screen that would normally hold the
        // fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        CloudPlayBackFragment cloud = new CloudPlayBackFragment();
        // The fragment is given the contact from the device list, so the camera must already be
        // synced into it before this call.
        cloud.setContact(FList.getInstance().isContact(id));
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as this
        // method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cloud).commitNow();
        return cloud;
    }

    /**
     * Cloud playback sits behind the value-added-service switch, which this build keeps off: the
     * test hosts the cloud fragment as the playback screen would, and runs the download service
     * that the fragment starts.
     */
    @Test
    public void cloudDayOnTheRulerAndClipDownloaded() throws Exception {
        HomeTest.homeWithSyncedCamera(server, "13800000082", "8888888", "Gate");
        // A fixed seed gives the same 100000 bytes on every run, so the downloaded file can be
        // compared byte by byte.
        byte[] video = new byte[100000];
        new Random(8).nextBytes(video);
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-12-10 09:00").getTime();
        // The first recording lasts 600000 ms, ten minutes. The second starts one hour later and
        // ends after 3900000 ms, a five-minute slot with a 10-byte file.
        server.addRecording("8888888", start, start + 600000, server.putFile("gate-0900.mp4", video));
        server.addRecording("8888888", start + 3600000, start + 3900000, server.putFile("gate-1000.mp4", new byte[10]));
        // Behind the payment: the camera has the storage plan.
        server.givePlan("8888888", "p_storage");
        // Storage must read as mounted, or the download service has no external directory to write
        // into.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The service is created before the fragment starts so that it is running to receive the
        // download request.
        Robolectric.buildService(PlaybackDownloadService.class).create();

        CloudPlayBackFragment cloud = cloudOf("8888888");
        RulerView ruler = (RulerView) cloud.getView().findViewById(R.id.my_timebar_view);
        Cloud.waitFor(() -> ruler.getVedioTimeSlot().size() == 2);
        // Ruler slots keep the recording times in milliseconds exactly as the server gave them, in
        // order of start.
        assertEquals(start, ruler.getVedioTimeSlot().get(0).getStartTime());
        assertEquals(start + 600000, ruler.getVedioTimeSlot().get(0).getEndTime());
        assertEquals("2026-12-10", ((TextView) cloud.getView().findViewById(R.id.tv_filter_date)).getText().toString());

        // Enters download mode and confirms it; the clip chosen is the first recording, since its
        // bytes are the ones compared below.
        cloud.getView().findViewById(R.id.iv_playback_to_dwonload).performClick();
        cloud.getView().findViewById(R.id.iv_palyback_dwonload_ok).performClick();
        Cloud.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Away from Wi-Fi the app asks before it downloads.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        // State 1 is the state a finished download reaches here. The file is read only after a
        // record in that state exists for the signed-in user.
        Cloud.waitFor(() -> !DataManager.findPlaybackDownloadListByState(MyApp.app, NpcCommon.mThreeNum, 1).isEmpty());
        PlaybackDownload clip = DataManager.findPlaybackDownloadListByState(MyApp.app, NpcCommon.mThreeNum, 1).get(0);
        // Downloads land under the local video path, then the signed-in user, then the camera id,
        // then the stored file name.
        File file = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + NpcCommon.mThreeNum + "/8888888/" + clip.getFileName());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));

        Activity downloads = Robolectric.buildActivity(PlayBackDownloadListActivity.class).setup().get();
        downloads.findViewById(R.id.tx_downloaded).performClick();
        idle();
        // One clip was downloaded, so the downloaded tab shows one row.
        assertEquals(1, laidOut(downloads).getAdapter().getItemCount());
    }

    private static RecyclerView laidOut(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_downloading_list);
        // Robolectric does not lay views out by itself; measuring and laying out at 1000 by 1000
        // makes the RecyclerView create child views, without which getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void failedDownloadRetriedThenDeleted() throws Exception {
        Intent signedIn = Cloud.signIn(server, "13800000083", "secret123");
        // The camera goes straight into the device list, so the service can match the download to
        // a known camera without the home screen.
        FList.getInstance().insert(HomeTest.camera("9999999", "Drive"));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.buildService(PlaybackDownloadService.class).create();
        PlaybackDownload clip = new PlaybackDownload();
        // No file of this name exists on the server yet, so the first attempt must fail. The begin
        // and end values are 60 seconds apart and repeat in the download time below.
        clip.setUrl(server.getUrl() + "files/drive.mp4?begin=1796893200&end=1796893260");
        clip.setState(0);
        clip.setDownloadTime("1796893200-1796893260");
        clip.setDeviceId("9999999");
        // Queries filter on the signed-in user, so the record must carry that user or it would
        // never be found.
        clip.setActiveUser(NpcCommon.mThreeNum);
        new CloudBackModelImpl().sendDownloadBroadcast(MyApp.app, clip);
        // State 5 is what the failed attempt leaves behind; the list screen is opened only after
        // it is stored.
        Cloud.waitFor(() -> !DataManager.findPlaybackDownloadListByState(MyApp.app, NpcCommon.mThreeNum, 5).isEmpty());

        Activity downloads = Robolectric.buildActivity(PlayBackDownloadListActivity.class).setup().get();
        idle();
        RecyclerView downloading = laidOut(downloads);
        assertEquals(1, downloading.getAdapter().getItemCount());
        TextView state = (TextView) downloading.getChildAt(0).findViewById(R.id.tv_download_state);
        // The failure text may carry more after the fixed string, so only its prefix is compared.
        assertTrue(state.getText().toString().startsWith(MyApp.app.getString(R.string.playback_download_failed)));

        byte[] video = "a clip of the drive".getBytes("UTF-8");
        // The file now exists on the server, so the retry started by tapping the row can succeed.
        server.putFile("drive.mp4", video);
        downloading.getChildAt(0).performClick();
        // Tapping a failed row asks first; button 1 confirms the retry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Cloud.waitFor(() -> !DataManager.findPlaybackDownloadListByState(MyApp.app, NpcCommon.mThreeNum, 1).isEmpty());
        String name = DataManager.findPlaybackDownloadListByState(MyApp.app, NpcCommon.mThreeNum, 1).get(0).getFileName();
        File file = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + NpcCommon.mThreeNum + "/9999999/" + name);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));

        downloads.findViewById(R.id.tx_downloaded).performClick();
        idle();
        RecyclerView downloaded = laidOut(downloads);
        assertEquals(1, downloaded.getAdapter().getItemCount());
        // A long press on a downloaded row asks before deleting, and button 1 confirms.
        downloaded.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        idle();
        // Deleting removes the record, so no record in any state other than -1 remains, and the
        // file on disk goes with it.
        assertTrue(DataManager.findPlaybackDownloadListByStateNot(MyApp.app, NpcCommon.mThreeNum, -1).isEmpty());
        assertTrue(!file.exists());
    }

    @Test
    public void cameraWithoutCloudPlanGetsTheOfferPage() {
        HomeTest.homeWithSyncedCamera(server, "13800000084", "1212121", "Roof");
        // Recordings on the cloud are not served without the storage plan.
        server.addRecording("1212121", 1796893200000L, 1796893260000L, server.putFile("roof.mp4", new byte[10]));
        CloudPlayBackFragment cloud = cloudOf("1212121");
        // Without the plan, the server holds back the recording and the fragment switches to the
        // offer page, which is waited for because the answer comes asynchronously.
        Cloud.waitFor(() -> cloud.getView().findViewById(R.id.ll_not_start_cloud_storage).isShown());
        assertTrue(cloud.getView().findViewById(R.id.ll_not_start_cloud_storage).isShown());
        assertEquals(View.GONE, cloud.getView().findViewById(R.id.ll_cloud_playback_page).getVisibility());
    }

    @Test
    public void recordFileNamesReadAndSortedNewestFirst() {
        RecordFileName alarm = new RecordFileName("disc1/2026-12-02_09:30:00_A.av(90S)");
        // The type is the letter before ".av", and the date and time come from the part after the
        // folder.
        assertEquals("A", alarm.getRecordType());
        assertEquals("2026-12-02", alarm.getDate());
        assertEquals("09:30:00", alarm.getTime());
        // The end time is the start plus the bracketed length: 09:30:00 plus 90 seconds gives
        // 09:31:30.
        assertEquals("09:31:30", alarm.geteTime());
        RecordFileName older = new RecordFileName("disc1/2026-12-01_23:59:59_S.av(0S)");
        assertEquals("S", older.getRecordType());
        List<RecordFileName> list = new ArrayList<RecordFileName>(Arrays.asList(older, alarm));
        // Sorting puts the later start first, even though it was listed second in the input.
        Collections.sort(list);
        assertEquals(Arrays.asList(alarm, older), list);
    }
}
