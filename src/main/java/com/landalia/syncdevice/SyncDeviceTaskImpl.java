/*
 * Shared entry point for device sync: build() returns one instance, with(context) gives it a fresh
 * DeviceUpdater, and the task methods forward to that updater. with() must run before
 * syncAllDevise or modifyDevice, because deviceUpdater is set only there.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.listener.SyncDeviceListener;
import com.cydara.entity.DeviceSync;

import java.util.List;

public class SyncDeviceTaskImpl implements ISyncDeviceTask {

    private static SyncDeviceTaskImpl syncDeviseTaskImpl;
    private  Context context;
    private static final String TAG = "SyncDeviceTaskImpl";
    public static SyncDeviceTaskImpl build() {
        if (syncDeviseTaskImpl == null) {
            syncDeviseTaskImpl = new SyncDeviceTaskImpl();
        }
        return syncDeviseTaskImpl;
    }

    private DeviceUpdater deviceUpdater;
    private SyncDeviceTaskImpl() {

    }

    public SyncDeviceTaskImpl with(Context context) {
        this.context = context;
        // Each call replaces the updater, so a sync still running keeps its old updater and new
        // calls use the new one.
        deviceUpdater = new DeviceUpdater(context);
        return this;
    }


    @Override
    public void syncAllDevise() {
        // Starts a full sync whose callbacks all do nothing.
        deviceUpdater.start(new SyncDeviceListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<DeviceSync> localDeviceToNet) {
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Sends three broadcasts in turn; the first two carry the contact as the "contact" extra.
     */
    private void sendSuccessBroadcast(Contact deivce){
        Intent intent = new Intent();
        intent.setAction("com.liveeye.refresh.contants");
        intent.putExtra("contact",deivce);
        MyApp.app.sendBroadcast(intent);
        intent = new Intent();
        intent.setAction("com.liveeye.ADD_CONTACT_SUCCESS");
        intent.putExtra("contact",deivce);
        MyApp.app.sendBroadcast(intent);

        intent = new Intent();
        intent.setAction("com.liveeye.ACTION_REFRESH_NEARLY_TELL");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void syncAllDevise(SyncDeviceListener listener) {
        deviceUpdater.start(listener);
    }

    @Override
    public void modifyDevice(DeviceSync deviceSync, final SyncDeviceListener listener) {
        // Uploads one entry straight to the server with no local comparison; the listener gets
        // onCompleted or onError.
        deviceUpdater.startSyncToNetById(deviceSync,listener);
    }
}
