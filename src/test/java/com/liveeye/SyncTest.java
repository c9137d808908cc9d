/*
 * Checks a full device sync between the local contact list and the cloud stub for one signed-in
 * account. Each case is seeded before the sync runs. Cameras are placed only on the cloud through
 * toCloud, only locally through FList, or on both with modify times in seconds that differ; one
 * more is placed on both and then deleted locally. syncAllDevise then runs, and the test polls
 * until the completion callback and every expected local and cloud name hold together.
 */
package com.liveeye;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionDeviceResult;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.landalia.utils.DevicesOptionUtils;
import com.p2p.core.api.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Cloud stub started before each test and stopped after it; setUp signs in before any device
     * is seeded.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
        Cloud.signIn(server, "13800000003", "pwd12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uploads a camera through the same modify call the app uses and blocks on the answer;
     * asserting error code "0" makes a refused upload fail here instead of showing up later as a
     * sync mismatch.
     */
    private static void toCloud(Contact contact) {
        Cloud.Answer<OptionDeviceResult> answer = new Cloud.Answer<OptionDeviceResult>();
        HttpApi.getInstance().modifyDevice2(DevicesOptionUtils.castContact2Device(contact), answer);
        assertEquals("0", answer.await().getError_code());
    }

    /**
     * Name of the active account's local camera with that id, or null when there is none; "
     * (dropped)" is appended when its drop flag reads 0.
     */
    private static String local(String id) {
        Contact c = DataManager.findContactByActiveUserAndContactId(MyApp.app, NpcCommon.mThreeNum, id);
        return c == null ? null : c.contactName + (c.getDropFlag() == 0 ? " (dropped)" : "");
    }

    @Test
    public void newerSideWinsAndMissingSidesFill() {
        // Modify times are Unix seconds; with now at 1000, the older copy of a pair gets 900 and
        // the newer one 990, so they are 90 s apart.
        long now = System.currentTimeMillis() / 1000;
        Contact onlyCloud = HomeTest.camera("3000001", "Cloud only");
        toCloud(onlyCloud);
        // A name with a percent sign must arrive locally unaltered.
        Contact percent = HomeTest.camera("3000005", "Gate 100%");
        toCloud(percent);
        Contact cloudNewer = HomeTest.camera("3000002", "Old name");
        cloudNewer.setModifyTime(String.valueOf(now - 100));
        FList.getInstance().insert(cloudNewer);
        Contact cloudCopy = HomeTest.camera("3000002", "Cloud name");
        cloudCopy.setModifyTime(String.valueOf(now - 10));
        toCloud(cloudCopy);
        Contact localNewer = HomeTest.camera("3000003", "Cloud old");
        localNewer.setModifyTime(String.valueOf(now - 100));
        toCloud(localNewer);
        Contact localCopy = HomeTest.camera("3000003", "Local name");
        localCopy.setModifyTime(String.valueOf(now - 10));
        FList.getInstance().insert(localCopy);
        Contact dropped = HomeTest.camera("3000004", "Dropped");
        dropped.setModifyTime(String.valueOf(now - 100));
        toCloud(dropped);
        FList.getInstance().insert(dropped);
        // Raising the time before the delete makes the local drop newer than the cloud copy, so
        // the sync must carry the drop up instead of restoring the camera.
        dropped.setModifyTime(String.valueOf(now - 10));
        FList.getInstance().delete(dropped, -1, new android.os.Handler());

        // A one-element array lets the anonymous listener set a flag that the polling lambda
        // reads; only onCompleted sets it.
        final boolean[] done = new boolean[1];
        SyncDeviceTaskImpl.build().with(MyApp.app).syncAllDevise(new SyncDeviceListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<DeviceSync> devices) {
            }

            @Override
            public void onError(String errorCode, Throwable throwable) {
            }

            @Override
            public void onCompleted() {
                done[0] = true;
            }
        });
        // Polls until the sync has completed and all five outcomes hold at once: cloud-only
        // cameras exist locally, the newer cloud name replaced the local one, and the newer local
        // name and the drop reached the cloud.
        Cloud.waitFor(() -> done[0] && "Cloud only".equals(local("3000001")) && local("3000005") != null && "Cloud name".equals(local("3000002"))
                && "Local name".equals(HomeTest.cloudDevices().get("3000003"))
                && "Dropped (dropped)".equals(HomeTest.cloudDevices().get("3000004")));
        // The separate asserts name the case that differs, if one does.
        assertEquals("Cloud only", local("3000001"));
        assertEquals("Gate 100%", local("3000005"));
        assertEquals("Cloud name", local("3000002"));
        assertEquals("Local name", HomeTest.cloudDevices().get("3000003"));
        assertEquals("Dropped (dropped)", HomeTest.cloudDevices().get("3000004"));
    }
}
