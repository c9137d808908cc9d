package com.landalia.listener;

import com.cydara.entity.DeviceSync;

import java.util.List;

/**
 * The stages of syncing the device list with the cloud.
 */
public interface SyncDeviceListener {
    void onStart();

    void onSuccess(List<DeviceSync> devices);

    void onError(String errorCode, Throwable throwable);

    void onCompleted();
}
