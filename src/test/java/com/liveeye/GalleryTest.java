/*
 * Drives the gallery tab of MainActivity with picture and clip files written straight into the
 * folders the app scans. Before each test the server starts, both folders are wiped, and a
 * signed-in home screen opens with the cameras Porch and Garage. Helpers name files the way
 * LocalRecUtils parses them, open the tab, and measure and lay out the RecyclerView of days and
 * each day's GridView so their children exist to click. The tests cover grouping by day with the
 * newest day first, the viewer and its delete, select-and-delete, the camera filter and empty
 * notice, clip playback, panoramas and file-name parsing.
 */
package com.liveeye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.landalia.activity.ImageSeeActivity;
import com.landalia.activity.LocalPanoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.adapter.ImageBrowserAdapter;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.utils.LocalRecUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private CloudServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /**
     * Children go first, because File.delete removes a directory only when it is empty. listFiles
     * returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        // The phone's folders outlive a test's app.
        delete(new File(AppConfig.Relese.SCREENSHORT));
        delete(new File(AppConfig.Relese.LOCALVIDEO_PATH));
        // Keeping the controller lets tests pause and resume the home screen, which makes the
        // gallery read the folders again.
        controller = HomeTest.homeWith(server, "13800000121", HomeTest.camera("1111111", "Porch"),
                HomeTest.camera("2222222", "Garage"));
        home = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs main-looper work due within the next 300 ms of simulated time, so posted work after
        // a click has run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * A snapshot as the live view names it: camera, tag, kind, size, lens, time.
     */
    private static File snapshot(String id, String time) throws Exception {
        // The camera id is the first field, then five "0" fields, then the time.
        // fileNamesGiveTheDay shows how getInfo reads the id and the day back from such a name.
        File file = new File(AppConfig.Relese.SCREENSHORT, id + "_0_0_0_0_0_" + time + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes a real 8x8 JPEG, unlike recording, which leaves its file empty.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file;
    }

    private static File recording(String id, String time) throws Exception {
        // Clips go under the video folder, then NpcCommon.mThreeNum, then the camera id. The
        // clip's content is never read by these tests.
        File file = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + NpcCommon.mThreeNum + "/" + id,
                id + "_0_0_0_0_0_" + time + ".mp4");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    private RecyclerView gallery() {
        // Opens the tab. Measuring and laying out the list on a 1000x3000 box gives its rows a
        // size, so getChildAt finds them.
        home.findViewById(R.id.rbtn_gallery).performClick();
        idle();
        RecyclerView days = (RecyclerView) home.findViewById(R.id.list_gallery);
        days.measure(0, 0);
        days.layout(0, 0, 1000, 3000);
        return days;
    }

    private static GridView day(RecyclerView days, int position) {
        // Each day row holds a GridView of that day's files, with the id recyclerView. It also
        // needs layout before it has child views.
        GridView tiles = (GridView) days.getChildAt(position).findViewById(R.id.recyclerView);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        return tiles;
    }

    @Test
    public void picturesGroupedByDayOpenedAndDeleted() throws Exception {
        // Three pictures and one clip over two days. The first day has two Porch pictures; the
        // second has a Garage picture and a Porch clip. Each day therefore shows two tiles, so
        // clips are counted beside pictures.
        snapshot("1111111", "2026-12-01_10-00-00");
        snapshot("1111111", "2026-12-01_11-00-00");
        snapshot("2222222", "2026-12-02_09-00-00");
        recording("1111111", "2026-12-02_12-00-00");
        RecyclerView days = gallery();
        assertEquals(2, days.getAdapter().getItemCount());
        // Days are newest first, so row 0 is the second day.
        assertEquals("2026-12-02", ((TextView) days.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(2, day(days, 0).getAdapter().getCount());
        assertEquals(2, day(days, 1).getAdapter().getCount());

        // Both tiles of the older day are Porch pictures. The tap starts ImageSeeActivity with the
        // file's LocalRec in the "localrec" extra, and the viewer shows the camera's name.
        day(days, 1).getAdapter().getView(1, null, day(days, 1)).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Activity seen = Robolectric.buildActivity(ImageSeeActivity.class, open).setup().get();
        assertEquals("Porch", ((TextView) seen.findViewById(R.id.tv_imagegallay_contactname)).getText().toString());
        File shown = ((LocalRec) open.getSerializableExtra("localrec")).file;
        // Deleting from the viewer takes effect only after btn_yes in the confirmation dialog.
        seen.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(shown.exists());
        // Resuming makes the gallery rescan, and the list is laid out again so its rows are
        // rebuilt.
        controller.pause().resume();
        idle();
        days.layout(0, 0, 1000, 3000);

        // In select mode the tap marks tile 0 of the newest day, and bt_delete removes the marked
        // file once it is confirmed.
        home.findViewById(R.id.tx_select).performClick();
        GridView lastDay = day(days, 0);
        File chosen = ((ImageBrowserAdapter.ScreenShotImage) lastDay.getAdapter().getItem(0)).file;
        lastDay.getChildAt(0).performClick();
        home.findViewById(R.id.bt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(chosen.exists());
        days.layout(0, 0, 1000, 3000);
        // Each day now has one file left: the older day lost the viewer's picture, and the newer
        // day lost the selected tile.
        assertEquals(1, day(days, 0).getAdapter().getCount());
        assertEquals(1, day(days, 1).getAdapter().getCount());
    }

    @Test
    public void filteredByCameraAndEmptyShown() throws Exception {
        RecyclerView days = gallery();
        // With no files, the empty notice shows and the list has no rows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tx_no_picture).getVisibility());
        assertEquals(0, days.getAdapter().getItemCount());

        snapshot("1111111", "2026-12-01_10-00-00");
        snapshot("2222222", "2026-12-02_09-00-00");
        recording("2222222", "2026-12-03_12-00-00");
        // Back from the live view that saved them.
        controller.pause().resume();
        idle();
        home.findViewById(R.id.tx_filter).performClick();
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_radio);
        // All, then the cameras in the list's order, then the days.
        choices.getChildAt(2).performClick();
        idle();
        days.measure(0, 0);
        days.layout(0, 0, 1000, 3000);
        // Choice 2 is the second camera, Garage, which leaves its picture and its clip on two
        // separate days.
        assertEquals(2, days.getAdapter().getItemCount());
        // The clip's day is the newest, so it is row 0.
        assertEquals("2026-12-03", ((TextView) days.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tx_no_picture).getVisibility());
        // The filter still offers every day: all, two cameras and three days.
        home.findViewById(R.id.tx_filter).performClick();
        assertEquals(6, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_radio)).getChildCount());
    }

    /**
     * A tap on a clip in the viewer plays it there; a panoramic camera's picture opens in the
     * panorama view, and can be shared.
     */
    @Test
    public void viewerPlaysClipsAndOpensPanoramas() throws Exception {
        recording("1111111", "2026-12-02_12-00-00");
        RecyclerView days = gallery();
        // The clip is the only file, so tile 0 of row 0 opens it in the viewer.
        day(days, 0).getAdapter().getView(0, null, day(days, 0)).performClick();
        ImageSeeActivity clip = Robolectric.buildActivity(ImageSeeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View page = ((ViewGroup) clip.findViewById(R.id.viewer)).getChildAt(0);
        // A down and an up at the same point, 50 ms apart, form a tap on the viewer's first page.
        // The only check is that the viewer is still open afterwards.
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertFalse(clip.isFinishing());

        // The picture gets another camera id, a changed third field and a later day than the clip,
        // so it becomes the first tile of row 0.
        File panorama = new File(AppConfig.Relese.SCREENSHORT, "3333333_0_33_0_0_0_2026-12-05_10-00-00.jpg");
        snapshot("1111111", "2026-12-01_10-00-00").renameTo(panorama);
        controller.pause().resume();
        idle();
        days.layout(0, 0, 1000, 3000);
        day(days, 0).getAdapter().getView(0, null, day(days, 0)).performClick();
        ImageSeeActivity seen = Robolectric.buildActivity(ImageSeeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, seen.findViewById(R.id.iv_share).getVisibility());
        // iv_pano hands the picture on to LocalPanoActivity.
        seen.findViewById(R.id.iv_pano).performClick();
        assertEquals(LocalPanoActivity.class.getName(), shadowOf(seen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileNamesGiveTheDay() throws Exception {
        // getInfo reads only the name: the first field is the camera id, and the day comes from
        // the date part.
        LocalRec picture = LocalRecUtils.getInfo(new File("1111111_0_0_0_0_0_2026-12-01_10-00-00.jpg"), LocalRec.Type.TypeImage);
        assertEquals("2026-12-01", picture.getRecDate());
        assertEquals("1111111", picture.getContactId());
        // An extra field before the date, as in this panoramic clip's name, still yields the day.
        LocalRec panorama = LocalRecUtils.getInfo(new File("3333333_0_33_0_0_0_16x9_2026-12-05_10-00-00.mp4"), LocalRec.Type.TypeVideo);
        assertEquals("2026-12-05", panorama.getRecDate());
        // A name without these fields falls back to the epoch day instead of failing.
        assertEquals("1970-01-01", LocalRecUtils.getInfo(new File("shot.jpg"), LocalRec.Type.TypeImage).getRecDate());
        // The same name under another folder gives an equal LocalRec, so equality does not depend
        // on the path here.
        assertTrue(picture.equals(LocalRecUtils.getInfo(new File("/other/1111111_0_0_0_0_0_2026-12-01_10-00-00.jpg"), LocalRec.Type.TypeImage)));
    }
}
