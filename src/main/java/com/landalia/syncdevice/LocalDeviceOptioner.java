/*
 * Applies device entries to the local contact store for the active user. readDevice synchronously
 * loads the stored contacts and the saved upgrade flag. modifyDevice queues each entry on a lazily
 * built five-thread pool, where doModifyDevice skips unchanged entries and otherwise deletes,
 * updates or inserts through FList. addDevices queues a batch and reports completion once the pool
 * drains, and shutdown detaches the pool so a later call starts a new one.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DeviceReadyListener;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.cydara.entity.DeviceSync;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LocalDeviceOptioner {
    private static LocalDeviceOptioner localDeviceOptioner;

    private LocalDeviceOptioner() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static LocalDeviceOptioner getInstance() {
        if (localDeviceOptioner == null) {
            localDeviceOptioner = new LocalDeviceOptioner();
        }
        return localDeviceOptioner;
    }

    public void readDevice(Context context, DeviceReadyListener listener) {
        int myUpgradeFlag = DeviceSyncSPUtils.build().with(context).getLastUpgradeFlag();
        // A negative stored flag is clamped to 0.
        if (myUpgradeFlag < 0) {
            myUpgradeFlag = 0;
        }
        List<Contact> localDeviceList = DataManager.findContactByActiveUserAll(context,NpcCommon.mThreeNum);
        List<DeviceSync> deviceList = DevicesOptionUtils.castContacts2Devices(localDeviceList);
        // Calls onSuccess on the caller's thread before returning; onError is never called here.
        listener.onSuccess(deviceList, myUpgradeFlag);
    }

    public void addDevices(List<DeviceSync> deviceList, final SyncDeviceListener listener) {
        for (DeviceSync sync : deviceList) {
            modifyDevice(sync);
            // onSuccess fires once per device, each time with the full list and before that
            // device's queued write has run; three devices give three calls.
            listener.onSuccess(deviceList);
        }
        // The pool is captured before shutdown clears the field, so the waiting thread drains the
        // tasks already queued, including any left from earlier calls.
        final ExecutorService pool = threadPool;
        shutdown();
        // An empty list with no existing pool completes at once on the caller's thread.
        if (pool == null) {
            listener.onCompleted();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits with no practical time limit; onCompleted then runs on this background
                    // thread, also after an interrupt.
                    pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                listener.onCompleted();
            }
        }).start();
    }

    private  ExecutorService threadPool;
    /**
     * A null entry is ignored; up to five writes run in parallel, so the order in which they
     * finish is not fixed.
     */
    public void modifyDevice(final DeviceSync addDeviceSync) {
        if (null != addDeviceSync) {
            if (threadPool == null||threadPool.isShutdown()){
                threadPool = Executors.newFixedThreadPool(5);
            }

            // 将要执行的任务加入到线程池
            threadPool.execute(new Runnable() {
                public void run() {
                    doModifyDevice(addDeviceSync);
                }
            });

        }
    }

    private void doModifyDevice(DeviceSync deviceSync) {
        if (TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            System.gc();
            return;
        }
        List<Contact> localContacts = DataManager.findContactByActiveUser(MyApp.app, NpcCommon.mThreeNum);
        if(localContacts!=null){
            for(Contact contact: localContacts){
                // A stored copy that compares equal ends the task with no write; contacts with
                // other ids are only scanned.
                if (contact.getRealContactID().equals(deviceSync.getDeviceID())) {
                    DeviceSync localSync = DevicesOptionUtils.castContact2Device(contact);
                    if(localSync!=null){
                        boolean isSame = DevicesOptionUtils.compareDevice(localSync, deviceSync);
                        if(isSame)
                            return;
                    }
                }
            }
        }
        Contact oldContact = FList.getInstance().isContact(deviceSync.getDeviceID());
        if (oldContact != null) {//存在的情况下 检测下 dropflag 修改
            // Drop flag "0" removes the contact; delete needs its index in FList.list(), and the
            // handler below is passed along with it.
            if ("0".equals(deviceSync.getDropFlag())) {//需要进行删除
                List<Contact> contacts = FList.getInstance().list();
                for(int i=0;i<contacts.size();i++){
                    if(contacts.get(i).getRealContactID().equals(deviceSync.getDeviceID())){
                        oldContact.setModifyTime(deviceSync.getModifyTime());
                        FList.getInstance().delete(oldContact, i, handler);
                        break;
                    }
                }
            } else {
                // Any other drop flag copies the entry's fields onto the existing contact and
                // saves it.
                DevicesOptionUtils.castDevice2Contact(oldContact,deviceSync);
                FList.getInstance().update(oldContact);
            }
        } else {
            Contact newContact = new Contact();
            DevicesOptionUtils.castDevice2Contact(newContact,deviceSync);
            // A new contact is inserted only when its converted drop flag is 1; other entries not
            // known locally are discarded.
            if (newContact.getDropFlag() == 1) {
                FList.getInstance().insert(newContact);
                FList.updateLocalDeviceWithLocalFriends();
            }
        }
        System.gc();
    }

    /**
     * Queued tasks still finish after shutdown; nulling the field makes the next modifyDevice
     * build a new pool.
     */
    public void shutdown() {
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls getInstance; every message, whatever its what value, sends the refresh-contacts
     * broadcast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    Intent intent = new Intent();
                    intent.setAction("com.liveeye.refresh.contants");
                    MyApp.app.sendBroadcast(intent);
                    break;
            }
        }

    };
}
