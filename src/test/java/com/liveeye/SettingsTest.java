/*
 * Exercises the camera settings screens reached from a camera's settings hub on the home screen,
 * against the simulated camera and a stub cloud server. Each test opens the hub, enters one
 * setting screen, changes it, and then reopens that screen to check that the value read back from
 * the camera matches. Helpers drive the picker by touch and pass the schedule editor's result back
 * by hand, since Robolectric does not route results between activities. The last test checks the
 * byte frames and email flags directly, without any UI.
 */
package com.liveeye;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.activity.AddWhiteLightScheduleActivity;
import com.landalia.activity.ChooseEmailTypeActivity;
import com.landalia.activity.GarageLightSetActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.MainControlActivity;
import com.landalia.activity.ModifyBoundEmailActivity;
import com.landalia.activity.ModifyNpcPasswordActivity;
import com.landalia.activity.ModifyRTSPPasswordActivity;
import com.landalia.activity.WhiteLightActivity;
import com.landalia.data.GarageLightState;
import com.landalia.entity.AlarmEmailResult;
import com.landalia.global.MyApp;
import com.landalia.widget.PickView;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cloudstub.CloudServer;

import static com.liveeye.AddCameraTest.next;
import static com.liveeye.AddCameraTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One camera id for the whole class; setUp registers it in the engine and on the signed-in
     * account under the same id.
     */
    private static final String ID = "4545454";
    private CloudServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        P2PEngine.clear();
        // Its password is derived from the id, and the wrong-password test later replaces it to
        // make the app's stored password stale.
        P2PEngine.addCamera(ID, P2PCore.getInstance().encryptPassword("pwd-" + ID));
        home = HomeTest.homeWith(server, "13800000111", HomeTest.camera(ID, "Shed")).get();
    }

    @After
    public void tearDown() {
        P2PEngine.clear();
        server.stop();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The camera's settings from its row on the home screen.
     */
    private MainControlActivity settings() {
        RecyclerView cameras = (RecyclerView) home.findViewById(R.id.list_device);
        // The home list fills asynchronously; the hub is opened only once the single camera row is
        // there.
        Cloud.waitFor(() -> cameras.getChildCount() == 1);
        ((ViewGroup) cameras.getChildAt(0).findViewById(R.id.device_control)).getChildAt(1).performClick();
        return open(MainControlActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static <A extends Activity> A entry(Activity hub, int row, Class<A> screen) {
        // Clicks the hub row and builds the screen that the click started, typed as the caller
        // expects.
        hub.findViewById(row).performClick();
        return open(screen, next(hub));
    }

    /**
     * Drags the picker up by that many rows.
     */
    private static void pick(PickView picker, int rows) {
        // The picker needs a size before it can take touches; 300 px tall with a 100 px step per
        // row is what this drag assumes.
        picker.layout(0, 0, 100, 300);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
        // Moves up by 100 px per row from y = 250, e.g. 7 rows ends at 250 - 700 = -450. All
        // events share one timestamp, so the drag counts as instant.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 250 - rows * 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 250 - rows * 100, 0));
    }

    /**
     * Adds a schedule entry at that hour in the editor, and hands the editor's answer back.
     */
    private static String addEntry(WhiteLightActivity schedule, int viewId, int hour, boolean turnOff) {
        schedule.findViewById(viewId).performClick();
        Intent request = shadowOf(schedule).getNextStartedActivity();
        AddWhiteLightScheduleActivity editor = Robolectric.buildActivity(AddWhiteLightScheduleActivity.class, request).setup().get();
        pick((PickView) editor.findViewById(R.id.pickview_hour), hour);
        if (turnOff) {
            ListView choice = (ListView) editor.findViewById(R.id.list_open_or_close);
            // Item 1 of the open or close list selects turning the light off; when turnOff is
            // false the editor's default choice stays.
            choice.performItemClick(choice.getAdapter().getView(1, null, choice), 1, 1);
        }
        // Clears earlier toasts so the returned text belongs to this save, or is null if the save
        // showed none.
        ShadowToast.reset();
        editor.findViewById(R.id.save).performClick();
        // A refused save leaves the editor open, so a result is passed back only when it finished.
        // Result code 2 and the editor's result intent are delivered to the schedule screen by
        // hand.
        if (editor.isFinishing()) {
            shadowOf(schedule).receiveResult(request, 2, shadowOf(editor).getResultIntent());
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void whiteLightScheduleSavedAndReadBack() {
        MainControlActivity hub = settings();
        WhiteLightActivity schedule = entry(hub, R.id.tx_white_light, WhiteLightActivity.class);
        // With no entries yet, the empty-state add panel is shown, which is why the first entry
        // uses its image button and later ones use the regular add button.
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.ll_add_new_whitelight).getVisibility());
        addEntry(schedule, R.id.img_add_whitelight_setting, 7, false);
        addEntry(schedule, R.id.button_add, 22, true);
        // The same time again is refused.
        assertEquals(MyApp.app.getString(R.string.the_timeset_already_exists), addEntry(schedule, R.id.button_add, 7, true));

        // Reopening reads the schedule back from the camera, so the two saved entries must have
        // reached it.
        WhiteLightActivity again = entry(hub, R.id.tx_white_light, WhiteLightActivity.class);
        RecyclerView entries = (RecyclerView) again.findViewById(R.id.rl_whitelight);
        // Laying the list out creates its row views, without which getChildAt would return null.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 1000);
        assertEquals(2, entries.getAdapter().getItemCount());
        assertEquals("07:00", ((TextView) entries.getChildAt(0).findViewById(R.id.tx_time)).getText().toString());
        // The second row is the entry added with turnOff set, so it reads as the close state.
        assertEquals(MyApp.app.getString(R.string.white_light_close),
                ((TextView) entries.getChildAt(1).findViewById(R.id.tx_state)).getText().toString());
        byte[] frames = again.getIntent().getByteArrayExtra("data");
        // copyOf keeps only the first 16 bytes, so anything after the two entries' frames is left
        // out of the comparison.
        assertArrayEquals(new byte[]{(byte) 0xF9, 0, 1, 7, 0, 1, 1, 0, (byte) 0xF9, 0, 1, 22, 0, 0, 1, 0},
                java.util.Arrays.copyOf(frames, 16));
    }

    @Test
    public void garageLightModeChanged() {
        MainControlActivity hub = settings();
        GarageLightSetActivity garage = entry(hub, R.id.tx_garage_light, GarageLightSetActivity.class);
        // The mode boxes become clickable only once the light's status has arrived, so nothing is
        // clicked before that.
        Cloud.waitFor(() -> garage.findViewById(R.id.checkbox_select3).isClickable());
        garage.findViewById(R.id.iv_switch_mode).performClick();
        idle();
        // The mode switch is toggled first, and only then is box 3 clicked.
        garage.findViewById(R.id.checkbox_select3).performClick();
        idle();
        GarageLightSetActivity again = entry(hub, R.id.tx_garage_light, GarageLightSetActivity.class);
        // The reopened screen reads the mode back from the camera, so box 3 checked with box 2
        // unchecked shows the change was stored there.
        Cloud.waitFor(() -> ((CheckBox) again.findViewById(R.id.checkbox_select3)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_select3)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_select2)).isChecked());
    }

    @Test
    public void rtspTurnedOnWithPassword() {
        MainControlActivity hub = settings();
        ModifyRTSPPasswordActivity rtsp = entry(hub, R.id.tx_rtsp, ModifyRTSPPasswordActivity.class);
        // The switch is used only after the current RTSP state has been read and the open control
        // shown.
        Cloud.waitFor(() -> rtsp.findViewById(R.id.tx_open_rtsp).getVisibility() == View.VISIBLE);
        rtsp.findViewById(R.id.switch_rtsp).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty field is refused with a toast and leaves the dialog open, so
        // the same dialog is filled and confirmed again.
        input.findViewById(R.id.btn_ok).performClick();
        assertEquals(MyApp.app.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input)).setText("Rtsp#2026pass");
        input.findViewById(R.id.btn_ok).performClick();
        Cloud.waitFor(() -> rtsp.findViewById(R.id.ll_modify_psw).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rtsp.findViewById(R.id.radio_group).getVisibility());

        ModifyRTSPPasswordActivity again = entry(hub, R.id.tx_rtsp, ModifyRTSPPasswordActivity.class);
        Cloud.waitFor(() -> again.findViewById(R.id.ll_modify_psw).getVisibility() == View.VISIBLE);
        // The reopened screen finds the RTSP password set on the camera and selects the
        // with-password option.
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.radio_with_psw)).isChecked());
    }

    @Test
    public void alarmEmailBoundAtAChosenService() {
        MainControlActivity hub = settings();
        ChooseEmailTypeActivity types = entry(hub, R.id.tx_alarm_email, ChooseEmailTypeActivity.class);
        RecyclerView services = (RecyclerView) types.findViewById(R.id.list_email);
        services.measure(0, 0);
        // A 2000 px tall layout creates rows for the services; row 0 is the first service listed.
        services.layout(0, 0, 1000, 2000);
        services.getChildAt(0).performClick();
        ModifyBoundEmailActivity bind = open(ModifyBoundEmailActivity.class, next(types));
        ((EditText) bind.findViewById(R.id.et_email)).setText("alice smith");
        bind.findViewById(R.id.bt_save).performClick();
        // A name with a space fails the format check before anything is sent.
        assertEquals(MyApp.app.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_email)).setText("alice");
        ((EditText) bind.findViewById(R.id.et_email_pwd)).setText("mail-pass");
        bind.findViewById(R.id.bt_save).performClick();
        Cloud.waitFor(bind::isFinishing);
        assertEquals(ChooseEmailTypeActivity.BOUND_SUCCESS, shadowOf(bind).getResultCode());
        AlarmEmailResult bound = (AlarmEmailResult) shadowOf(bind).getResultIntent().getSerializableExtra("alarmEmailResult");
        // The bare name typed was completed with the chosen service's domain, as the returned send
        // address shows.
        assertEquals("alice@qq.com", bound.getSendEmail());
        assertTrue(bound.isBound());

        // Asked again, the camera tells the address it keeps.
        AlarmEmailResult kept = (AlarmEmailResult) entry(hub, R.id.tx_alarm_email, ChooseEmailTypeActivity.class).getIntent()
                .getSerializableExtra("alarmEmailResult");
        assertEquals("alice@qq.com", kept.getReceiveEmail());
        assertEquals("smtp.qq.com", kept.getSmtpAdress());
        // An address bound through a listed service is not flagged as manually set.
        assertFalse(kept.isManualset());
    }

    @Test
    public void wrongCameraPasswordRefusedAndTimeZoneSet() {
        MainControlActivity hub = settings();
        // The hub first shows the zone the camera reports; nothing is tapped until it appears.
        Cloud.waitFor(() -> "UTC+8".equals(((TextView) hub.findViewById(R.id.tx_time_zone)).getText().toString()));
        hub.findViewById(R.id.rl_time_zone).performClick();
        RecyclerView zones = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_utc);
        zones.measure(0, 0);
        // A 10000 px tall layout makes every zone row exist, so row 25 can be clicked directly;
        // that row is expected to give UTC+9.
        zones.layout(0, 0, 1000, 10000);
        zones.getChildAt(25).performClick();
        Cloud.waitFor(() -> "UTC+9".equals(((TextView) hub.findViewById(R.id.tx_time_zone)).getText().toString()));
        assertEquals("UTC+9", ((TextView) hub.findViewById(R.id.tx_time_zone)).getText().toString());
        // Another camera's hub: its answers leave this hub as it is.
        P2PEngine.addCamera("4646464", P2PCore.getInstance().encryptPassword("pwd-4646464"));
        MainControlActivity other = Robolectric.buildActivity(MainControlActivity.class,
                new Intent().putExtra("contact", HomeTest.camera("4646464", "Gate"))).setup().get();
        // The second hub gets its own camera's UTC+8 answer, and the first hub must still show
        // UTC+9 afterwards.
        Cloud.waitFor(() -> "UTC+8".equals(((TextView) other.findViewById(R.id.tx_time_zone)).getText().toString()));
        assertEquals("UTC+9", ((TextView) hub.findViewById(R.id.tx_time_zone)).getText().toString());

        // Registering the same id again with another password makes the password the app holds no
        // longer match the camera.
        P2PEngine.addCamera(ID, P2PCore.getInstance().encryptPassword("changed-elsewhere"));
        ModifyNpcPasswordActivity password = entry(hub, R.id.tx_device_pwd, ModifyNpcPasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_new_pwd)).setText("Cam#2026pass");
        ((EditText) password.findViewById(R.id.et_again_pwd)).setText("Cam#2026pass");
        // Clears old toasts so the wait below ends only on the toast caused by this submit.
        ShadowToast.reset();
        password.findViewById(R.id.btn_submit).performClick();
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(MyApp.app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameRules() {
        // Frame for setting light mode 3; its message type sits at index 4 and the mode at index
        // 8, as checked below.
        byte[] flash = GarageLightState.getSetLightModeData(3);
        // (byte) 180 is stored as -76, so reading back 180 requires the status parser to take that
        // byte unsigned.
        GarageLightState state = new GarageLightState(new byte[]{0, 0, 1, 2, 1, 0, 0, 0, 3, 0, 0, 0, 3, 0, 0, 0, (byte) 180, 0, 0, 0});
        assertEquals(3, state.getLightMode());
        assertEquals(180, state.getInductionTime());
        // A set reply changes the item that it names, not the one the status listed first.
        state.retSetResult(GarageLightState.getSetInductionTimeData(60));
        assertEquals(60, state.getInductionTime());
        assertEquals(3, state.getLightMode());
        assertEquals(GarageLightState.MESG_GARAGE_LIGHT_WHITE_LIGHT_CTL_MODE, flash[4]);
        assertEquals(3, flash[8]);

        AlarmEmailResult bySmtp = new AlarmEmailResult(0x02 | 0x04, "bob@example.com",
                new String[]{"smtp.example.com", "bob@example.com", "pwd"}, 465, 0, 1);
        assertTrue(bySmtp.isBound());
        assertTrue(bySmtp.isManualset());
        assertTrue(bySmtp.isSupportManual());
        // Same address and SMTP settings as above but different flag bits and a last argument of 0
        // instead of 1, which is enough to make isBound false.
        AlarmEmailResult unchecked = new AlarmEmailResult(0x02 | 0x10, "bob@example.com",
                new String[]{"smtp.example.com", "bob@example.com", "pwd"}, 465, 0, 0);
        assertFalse(unchecked.isBound());
    }
}
