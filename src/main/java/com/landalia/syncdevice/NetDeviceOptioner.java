/*
 * Pushes single local contact changes (add, modify, delete) to the server and reports back to no
 * caller. Each call converts the contact to a DeviceSync, sends it through HttpApi and then,
 * whatever the outcome, stores an upgrade flag: the server's value on success and 0 otherwise.
 * Callers get the shared instance through getInstance.
 */
package com.landalia.syncdevice;

import com.hdl.log.AppLogger;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.api.HttpApi;

public class NetDeviceOptioner {
    private static NetDeviceOptioner netDeviceOptioner;

    private NetDeviceOptioner() {
    }

    public static NetDeviceOptioner getInstance() {
        if (netDeviceOptioner == null) {
            netDeviceOptioner = new NetDeviceOptioner();
        }
        return netDeviceOptioner;
    }

    /**
     * A null contact, or one the converter turns into null, sends nothing; the contact's own
     * modify time is copied onto the entry.
     */
    public void addDevice(Contact contact) {
        if (contact == null)
            return;
        DeviceSync sync = DevicesOptionUtils.castContact2Device(contact);
        if (sync==null)
            return;
        sync.setModifyTime(contact.getModifyTime());
        HttpApi.getInstance().addDevice2(sync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(OptionDeviceResult result) {
                // result may be null here, in which case saveFlag stores 0.
                AppLogger.debug("" + result);
                saveFlag(result);
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                saveFlag(null);
                AppLogger.debug("error_code" + error_code);
                AppLogger.debug("" + throwable);
            }
        });
    }

    public void modifyDevice(Contact contact) {
        if (contact == null)
            return;
        DeviceSync sync = DevicesOptionUtils.castContact2Device(contact);
        if (sync==null)
            return;
        sync.setModifyTime(contact.getModifyTime());
        // Modify requests always send DeviceInfoVersion "0".
        sync.setDeviceInfoVersion("0");
        HttpApi.getInstance().modifyDevice2(sync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(OptionDeviceResult result) {
                saveFlag(result);
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                saveFlag(null);
            }
        });
    }

    /**
     * There is no local lookup: the id and modify time are sent exactly as given.
     */
    public void deleteDevice(String contactId, String modifyTime) {
        HttpApi.getInstance().deleteDevice2(contactId, modifyTime, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {
                saveFlag(result);
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                saveFlag(null);
            }
        });
    }

    /**
     * Stores an int flag using the application context; the overload below maps results onto it.
     */
    public void saveFlag(int flag) {
        DeviceSyncSPUtils.build().with(MyApp.app).saveLastUpgradeFlag(flag);
    }

    /**
     * Example: error code "0" with flag "37" stores 37, while code "0" with a non-numeric flag,
     * any other code, or a null result stores 0.
     */
    public void saveFlag(OptionDeviceResult result) {
        if (result == null) {
            saveFlag(0);
        } else {
            if ("0".equals(result.getError_code())) {
                try {
                    saveFlag(Integer.parseInt(result.getLastUpgradeFlag()));
                } catch (Exception e) {
                    e.printStackTrace();
                    saveFlag(0);
                }
            } else {
                saveFlag(0);
            }
        }
    }

}
