/*
 * The result comes through exactly one of the two methods: the device list with its flag, or the
 * error.
 */
package com.landalia.listener;

import com.cydara.entity.DeviceSync;

import java.util.List;

/**
 * The devices read from this phone's store, with the flag of the last sync.
 */
public interface DeviceReadyListener {
    void onSuccess(List<DeviceSync> localDevices, int myUpgradeFlag);

    void onError(Throwable error);
}
