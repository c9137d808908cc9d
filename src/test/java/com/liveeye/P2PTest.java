/*
 * Drives the P2P core against the simulated camera engine and checks the broadcasts the core sends
 * back to the app, along with its pure password and key transforms. Each test calls a core method,
 * then reads the newest broadcast with the expected action once the main looper has run.
 */
package com.liveeye;

import android.content.Intent;
import android.os.Looper;

import com.landalia.global.MyApp;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P2PTest {
    private final P2PCore core = P2PCore.getInstance();
    private String pwd;

    @Before
    public void setUp() {
        // Engine state is static, so it is cleared before the camera is added; otherwise one
        // test's cameras and settings would leak into the next.
        P2PEngine.clear();
        pwd = core.encryptPassword("garden-door");
        P2PEngine.addCamera("7654321", pwd);
    }

    /**
     * The last broadcast with this action, after the camera's answers came.
     */
    private static Intent lastBroadcast(String action) {
        // Runs the main looper for a simulated second so the camera's queued answers are delivered
        // as broadcasts before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Intent> sent = shadowOf(MyApp.app).getBroadcastIntents();
        // Searches from the end because a test can gather several broadcasts with the same action,
        // and only the newest one answers the latest call.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + action);
    }

    @Test
    public void aSettingSetIsTheSettingRead() {
        core.setRtspType("7654321", pwd, 1);
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, lastBroadcast("com.liveeye.RET_SET_RTSP_TYPE").getIntExtra("result", -1));
        core.getRtspType("7654321", pwd);
        assertEquals(1, lastBroadcast("com.liveeye.RET_GET_RTSP_TYPE").getIntExtra("result", -1));
    }

    @Test
    public void wrongPasswordIsRefused() {
        core.checkPassword("7654321", core.encryptPassword("guess"));
        Intent ack = lastBroadcast("com.liveeye.ACK_RET_CHECK_PASSWORD");
        assertEquals(9999, ack.getIntExtra("result", 0));
        assertEquals("7654321", ack.getStringExtra("deviceId"));
        // The right password is answered with a different result code, so the two cases can be
        // told apart.
        core.checkPassword("7654321", pwd);
        assertEquals(9997, lastBroadcast("com.liveeye.ACK_RET_CHECK_PASSWORD").getIntExtra("result", 0));
    }

    @Test
    public void messageIdsTellLanFromIdTargets() {
        P2PEngine.addCamera("1", "0");
        core.sendDevicePassword("1", "0", pwd, "garden-door", "garden-door");
        // The camera added as "1" is expected to get an even message id, and the seven-digit one
        // an odd id. Each default is chosen so that a missing extra fails.
        assertEquals(0, lastBroadcast("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD").getIntExtra("msgId", 1) % 2);
        core.sendDevicePassword("7654321", pwd, pwd, "garden-door", "garden-door");
        assertEquals(1, lastBroadcast("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD").getIntExtra("msgId", 0) % 2);
    }

    @Test
    public void passwordTransforms() {
        assertEquals("123456", core.encryptPassword("123456"));
        // A six-digit input passes through unchanged, while this four-character input becomes a
        // different all-digit string that both transforms must agree on.
        String derived = core.encryptPassword("0123");
        assertTrue(derived.matches("\\d+"));
        assertNotEquals("0123", derived);
        assertEquals(derived, core.convertPassword("0123"));

        String key = core.encryptKey("1000", "visitor-pwd", 128);
        // A key made for one id with length 128 decodes back for that id, while a neighbouring id
        // yields no guest password.
        assertEquals("visitor-pwd", core.decryptKey("1000", key, 128));
        assertEquals("", core.getGuestPassword("1001", key, 128));
    }
}
