/*
 * Declares the sync operations that SyncDeviceTaskImpl implements: a full sync with or without a
 * listener, and a single-device upload.
 */
package com.landalia.syncdevice;

import com.landalia.listener.SyncDeviceListener;
import com.cydara.entity.DeviceSync;

interface ISyncDeviceTask {
    /**
     * 开始同步所有本地设备入库
     */
    void syncAllDevise();

    /**
     * 开始同步所有本地设备入库
     * 带监听
     */
    void syncAllDevise(SyncDeviceListener listener);
    void modifyDevice(DeviceSync deviceSync, final SyncDeviceListener listener);
}
