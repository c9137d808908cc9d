/*
 * Tests the home screen's camera list and holds helpers that the gallery and message tests reuse.
 * The helpers sign in, insert cameras into FList before MainActivity is built, and read the
 * cloud's device list back. The app syncs the inserted cameras to the cloud, so tests wait on
 * cloudDevices to see renames and deletes arrive. P2PEngine.clear runs before each test so no
 * earlier camera stays reachable, and addCamera makes one reachable, which the list shows as
 * Online.
 */
package com.liveeye;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.LoadDeviceResult;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.MainActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PCore;
import com.p2p.core.P2PEngine;
import com.p2p.core.api.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        P2PEngine.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in and opens the home screen with these cameras on the account.
     */
    static ActivityController<MainActivity> homeWith(CloudServer server, String phone, Contact... cameras) {
        // Sign-in comes first and yields the intent for the signed-in home screen. Cameras go into
        // FList before setup, so the first load already lists them.
        Intent signedIn = Cloud.signIn(server, phone, "secret123");
        for (Contact camera : cameras) {
            FList.getInstance().insert(camera);
        }
        return Robolectric.buildActivity(MainActivity.class, signedIn).setup();
    }

    /**
     * The home screen with the camera on the account, once the cloud has it too.
     */
    static MainActivity homeWithSyncedCamera(CloudServer server, String phone, String id, String name) {
        MainActivity home = homeWith(server, phone, camera(id, name)).get();
        // Returns only once the cloud names the camera, so a caller's later cloud calls find it.
        Cloud.waitFor(() -> name.equals(cloudDevices().get(id)));
        return home;
    }

    static Contact camera(String id, String name) {
        Contact contact = new Contact();
        contact.contactId = id;
        contact.contactName = name;
        // The password is "pwd-" plus the id, so a test can rebuild it for P2PEngine.addCamera, as
        // camerasListedRenamedAndDeleted does.
        contact.userPassword = "pwd-" + id;
        contact.contactPassword = P2PCore.getInstance().encryptPassword(contact.userPassword);
        contact.setPermission(15);
        // The modify time is in seconds and set one minute before now.
        contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000 - 60));
        return contact;
    }

    /**
     * The cloud's copy of the user's devices: id to name, with "(dropped)" for deleted ones.
     */
    static Map<String, String> cloudDevices() {
        Cloud.Answer<LoadDeviceResult> answer = new Cloud.Answer<LoadDeviceResult>();
        HttpApi.getInstance().loadDeviceInfo2("0", 200, 0, "", answer);
        Map<String, String> devices = new HashMap<String, String>();
        for (DeviceSync d : answer.await().getDevices()) {
            // A drop flag of "0" gets the " (dropped)" suffix, and each device id keeps one entry.
            devices.put(d.getDeviceID(), d.getRemarkName() + ("0".equals(d.getDropFlag()) ? " (dropped)" : ""));
        }
        return devices;
    }

    /**
     * The text of a view in the row of the camera with this name.
     */
    private static String rowText(RecyclerView list, String name, int id) {
        return ((TextView) row(list, name).findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, so a row that was never laid out counts as missing
        // and raises the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tx_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks the child at this index in the row's device_control group. Index 0 opens the dialog
     * that both renames and deletes.
     */
    private static void control(RecyclerView list, String name, int item) {
        ((android.view.ViewGroup) row(list, name).findViewById(R.id.device_control)).getChildAt(item).performClick();
    }

    @Test
    public void camerasListedRenamedAndDeleted() {
        // Without a sign-in intent, the home screen starts LoginActivity.
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Intent main = Cloud.signIn(server, "13800000002", "pwd12345");

        FList.getInstance().insert(camera("1111111", "Porch"));
        FList.getInstance().insert(camera("2222222", "Garage"));
        // Only Porch is made reachable, so Porch must show Online and Garage Offline.
        P2PEngine.addCamera("1111111", P2PCore.getInstance().encryptPassword("pwd-1111111"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.list_device);
        // Waits until both rows exist and Porch's state has arrived.
        Cloud.waitFor(() -> list.getChildCount() == 2 && "Online".equals(rowText(list, "Porch", R.id.tx_state)));
        assertEquals("Offline", rowText(list, "Garage", R.id.tx_state));
        assertEquals("Garage", cloudDevices().get("2222222"));

        control(list, "Garage", 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Carport");
        edit.findViewById(R.id.rl_edit).performClick();
        // rl_edit saves the new name, and the test waits until the cloud copy has it.
        Cloud.waitFor(() -> "Carport".equals(cloudDevices().get("2222222")));
        assertEquals("Carport", cloudDevices().get("2222222"));
        assertEquals("Online", rowText(list, "Porch", R.id.tx_state));

        control(list, "Porch", 0);
        // Deleting marks the camera dropped in the cloud rather than removing it, and removes its
        // row from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete).performClick();
        Cloud.waitFor(() -> "Porch (dropped)".equals(cloudDevices().get("1111111")));
        assertEquals("Porch (dropped)", cloudDevices().get("1111111"));
        Cloud.waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Fails with AssertionError unless the renamed camera's row is still there.
        rowText(list, "Carport", R.id.tx_name);
    }
}
