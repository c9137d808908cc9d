/*
 * Runs a two-way sync of device entries between the local contact store and the server for the
 * current user. start() stores the listener and reads local entries through LocalDeviceOptioner,
 * then pages the server list with HttpApi.loadDeviceInfo2 until a page comes back short. checkSync
 * then compares the two lists: it downloads server-only entries, uploads local-only ones and
 * resolves entries present on both sides by modify time. Each successful server call stores its
 * lastUpgradeFlag through saveFlag. The listener and the four lists belong to the instance, so a
 * second start() while one is running clears and reuses the same lists.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hdl.log.AppLogger;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DeviceReadyListener;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;
import com.p2p.core.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpdater {
    /**
     * Replaced on every start(); all callbacks, including those of server calls still pending from
     * an earlier run, report to the latest listener.
     */
    private SyncDeviceListener listener;
    /**
     * Filled once per readLocalDevise; netDevice is cleared there too, so a second start() on one
     * instance pages the server list from the beginning.
     */
    private List<DeviceSync> localDevice = new ArrayList<DeviceSync>();
    /**
     * Collects server entries across pages; the device id of its last element is the cursor for
     * the next page request.
     */
    private List<DeviceSync> netDevice = new ArrayList<DeviceSync>();
    /**
     * Local-only entries found by checkSync; when non-empty, readNetDevise leaves onCompleted to
     * the upload callback in syncToNet.
     */
    private List<DeviceSync> localDeviceToNet = new ArrayList<DeviceSync>();
    /**
     * Server-only entries found by checkSync; it is also the list passed to listener.onSuccess
     * after the local insert and after a successful upload.
     */
    private List<DeviceSync> netDeviceToLocal = new ArrayList<DeviceSync>();
    /**
     * Page size sent to the server, and the threshold for asking for another page: a reported
     * count of 200 or more means more data may follow.
     */
    private static final int LOAD_DEVICE_CONTS_MAX = 200;
    private Context context;

    public DeviceUpdater(Context context) {
        this.context = context;
    }

    /**
     * listener must be non-null, because startRead calls onStart on it right away.
     */
    public void start(SyncDeviceListener listener) {
        this.listener = listener;
        startRead();
    }

    private void startRead() {
        listener.onStart();
        readLocalDevise();
    }

    private void readLocalDevise() {
        // LocalDeviceOptioner.readDevice runs on the calling thread and calls onSuccess before it
        // returns, so the first server request is issued from this same call.
        LocalDeviceOptioner.getInstance().readDevice(context, new DeviceReadyListener() {
            @Override
            public void onError(Throwable error) {
                listener.onError("0", error);
            }

            @Override
            public void onSuccess(List<DeviceSync> localDevice, int myUpgradeFlag) {
                DeviceUpdater.this.localDevice.clear();
                netDevice.clear();
                if (localDevice != null && localDevice.size() > 0) {
                    DeviceUpdater.this.localDevice.addAll(localDevice);
                }
                // Builds the id list from the raw callback argument, not from the copied field;
                // the first page always starts with cursor "0" and flag 0.
                String UpgDeviceList = DevicesOptionUtils.getLocalUpgDeviceIDs(localDevice);
                readNetDevise("0", 0, UpgDeviceList);
            }
        });
    }

    private void readNetDevise(String deviceID, final int lastUpgradeFlag, final String UpgDeviceList1) {
        // On the first call netDevice is empty, so the passed "0" is sent; on later pages the
        // cursor is the id of the last collected entry, which is the same value the caller passes.
        if (netDevice.size() > 0) {
            deviceID = netDevice.get(netDevice.size() - 1).getDeviceID();
        }
        // Every page repeats the same lastUpgradeFlag and id list; only the cursor changes.
        HttpApi.getInstance().loadDeviceInfo2(deviceID, LOAD_DEVICE_CONTS_MAX, lastUpgradeFlag, UpgDeviceList1, new SubscriberListener<LoadDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LoadDeviceResult result) {
                // Responses are dropped with no listener call while NpcCommon.mThreeNum is empty.
                if (TextUtils.isEmpty(NpcCommon.mThreeNum))
                    return;
                if (result != null) {
                    switch (result.getError_code()) {
                        case "0":
                            int listCount = 0;
                            //sp保存flag
                            DeviceUpdater.this.saveFlag(result.getLastUpgradeFlag());
                            List<DeviceSync> list = new ArrayList();
                            String deviceList = result.getDeviceInfo();
                            //过滤
                            if (!TextUtils.isEmpty(deviceList) && !"null".equals(deviceList) && !"NULL".equals(deviceList)) {
                                list = DeviceInfoCastUtils.getDevices(result.getDeviceInfo());
                            }
                            //合并
                            netDevice.addAll(list);
                            String countStr = result.getResponeCount();
                            //空检测
                            if (TextUtils.isEmpty(countStr) || "null".equals(countStr) || "NULL".equals(countStr)) {
                                countStr = "0";
                            }
                            listCount = Integer.valueOf(countStr);
                            //如果 反馈的list 个数等于200 说明后面还有更多的数据，
                            if (listCount >= LOAD_DEVICE_CONTS_MAX) {
                                //继续请求剩余的数据
                                if (netDevice.size() > 0) {
                                    String key = netDevice.get(netDevice.size() - 1).getDeviceID();
                                    readNetDevise(key, lastUpgradeFlag, UpgDeviceList1);
                                    return;
                                }
                            } else {

                                //数据已经全部传送，开启一次对比同步
                                checkSync();
                                if (localDeviceToNet != null && localDeviceToNet.size() > 0)
                                    return;
                            }
                            break;
                        case "10901004":
                            // Compares against whatever pages were collected before this response,
                            // which is none if this is the first response.
                            checkSync();//执行下同步，将无法在网上同步的数据进行同步
                            if (localDeviceToNet != null && localDeviceToNet.size() > 0)
                                return;
                            break;
                        case "10902012"://您的帐号已经在别的设备上登录
                            // The broadcast is sent and the method returns, so the sync listener
                            // gets neither onCompleted nor onError for this run.
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            return;
                        default:
                            // Any other error code reports onSuccess with null, then onCompleted
                            // below.
                            listener.onSuccess(null);
                            break;
                    }
                    // Fires once the server list is complete, unless a pending upload reports
                    // onCompleted itself.
                    listener.onCompleted();
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                // A failure on any page ends the run with onError; the pages already in netDevice
                // are kept but never compared.
                AppLogger.error("error_code" + error_code + "-" + throwable.toString());
                listener.onError(error_code, throwable);
            }
        });
    }

    /**
     * 双方缺失检测
     * 网络有本地缺少 同步到本地
     * 本地有 网络缺少 同步到网络
     */
    private void checkSync() {
        // Does nothing while NpcCommon.mThreeNum is empty, not even the pool shutdown at the end.
        if (TextUtils.isEmpty(NpcCommon.mThreeNum))
            return;
        // Order: server-only entries go to the local store first, then local-only entries go to
        // the server, and entries on both sides are resolved last.
        netDeviceToLocal = getNetDeviceAndLocalNo();

        if(netDeviceToLocal!=null&&netDeviceToLocal.size()>0){
            syncToLocal();
        }
        localDeviceToNet = getLocalDeviceAndNetNo();
        if(localDeviceToNet!=null&&localDeviceToNet.size()>0){
            syncToNet();
        }
        // Each returned item is treated as the local side of a pair; its server counterpart is
        // looked up by device id in netDevice.
        List<DeviceSync> localDiffrences = getDiffrenceWhenIdSame();
        for (DeviceSync localDiffrence : localDiffrences) {
            DeviceSync netSync = getNetDeviceSync(localDiffrence.getDeviceID());
            if (netSync != null) {
                // Modify times are parsed as numbers; any parse failure leaves both at 0, so the
                // server entry wins. Example: local "120" against server "100" pushes the local
                // entry, while equal times, both "100", write the server entry locally.
                Long modifyNetTime = 0L;
                Long modifyLocalTime = 0L;
                try {
                    modifyNetTime = Long.valueOf(netSync.getModifyTime());
                    modifyLocalTime = Long.valueOf(localDiffrence.getModifyTime());
                } catch (Exception e) {
                    modifyNetTime = 0L;
                }
                //如果本地的 比网络的新
                if (modifyLocalTime > modifyNetTime) {
                    // Even when the local entry is newer, permission and secret key are taken from
                    // the server entry and the local row is rewritten.
                    if (!netSync.getPermission().equals(localDiffrence.getPermission())) {//如果不相同
                        localDiffrence.setPermission(netSync.getPermission());
                        localDiffrence.setSecretKey(netSync.getSecretKey());
                        LocalDeviceOptioner.getInstance().modifyDevice(localDiffrence);
                    }
                    // Local drop flag "0" with server flag "1" asks the server to delete; local
                    // "0" with any other server flag sends nothing; any other local flag uploads
                    // the local entry through modifyDevice.
                    if("0".equals(localDiffrence.getDropFlag())){
                        if("1".equals(netSync.getDropFlag())){ //网络发现本地已经删除
                            deleteDevice(localDiffrence);
                        }
                    }else{
                        modifyDevice(localDiffrence);
                    }


                } else {
                    // Handles equal and older local times: the server entry is queued for writing
                    // into the local store.
                    LocalDeviceOptioner.getInstance().modifyDevice(netSync);
                }
            }

        }
        // Stops the local pool from taking new tasks; writes already queued still run, and the
        // next LocalDeviceOptioner.modifyDevice call creates a fresh pool.
        LocalDeviceOptioner.getInstance().shutdown();
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null when none matches;
     * deviceID must be non-null.
     */
    private DeviceSync getNetDeviceSync(String deviceID) {
        DeviceSync netDevice = null;
        for (DeviceSync sync : this.netDevice) {
            if(deviceID.equals(sync.getDeviceID())){
                return sync;
            }
        }
        return netDevice;
    }


    /**
     * Uploads one entry; on success it saves the returned flag, other error codes are ignored, and
     * only onError reaches the listener, with no onCompleted.
     */
    public void modifyDevice(DeviceSync sync) {
        HttpApi.getInstance().modifyDevice2(sync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {

                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null)
                    return;
                if ("0".equals(result.getError_code())) {
                    DeviceUpdater.this.saveFlag(result.getLastUpgradeFlag());
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                listener.onError(error_code, throwable);
            }
        });
    }

    /**
     * Works like modifyDevice but deletes by device id, sending the entry's modify time along.
     */
    public void deleteDevice(DeviceSync sync) {
        HttpApi.getInstance().deleteDevice2(sync.getDeviceID(), sync.getModifyTime(), new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {

                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null)
                    return;
                if ("0".equals(result.getError_code())) {
                    DeviceUpdater.this.saveFlag(result.getLastUpgradeFlag());
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                listener.onError(error_code, throwable);
            }
        });
    }

    /**
     * These three helpers pass the current localDevice and netDevice to DevicesOptionUtils; the
     * argument order differs from one helper to the next.
     */
    private List<DeviceSync> getDiffrenceWhenIdSame() {
        return DevicesOptionUtils.getLocalDeviceWhenIdSame(localDevice, netDevice);
    }

    private List<DeviceSync> getNetDeviceAndLocalNo() {
        return DevicesOptionUtils.getNetDeviceAndLocalNo(netDevice, localDevice);
    }

    private List<DeviceSync> getLocalDeviceAndNetNo(){
        return DevicesOptionUtils.getLocalDeviceAndNetNo(localDevice,netDevice);
    }

    /**
     * The local writes run later on the pool, but listener.onSuccess below is called at once,
     * before they finish; the inner listener's onSuccess and onCompleted do nothing.
     */
    private void syncToLocal() {
        LocalDeviceOptioner.getInstance().addDevices(netDeviceToLocal, new SyncDeviceListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                listener.onError(error_code, throwable);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccess(List<DeviceSync> localDeviceToNet) {

            }
        });
        listener.onSuccess(netDeviceToLocal);
    }


    private void syncToNet() {
        for (DeviceSync sync : localDeviceToNet) {
            // A blank or "null" modify time is set to the current time in whole seconds
            // (currentTimeMillis / 1000) before upload.
            if(TextUtils.isEmpty(sync.getModifyTime())||"null".equals(sync.getModifyTime()))
            sync.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        }
        HttpApi.getInstance().addDevices(localDeviceToNet, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null)
                    return;
                // On success the listener receives netDeviceToLocal, the downloaded list, not the
                // uploaded one; onCompleted follows for any error code.
                if ("0".equals(result.getError_code())) {
                    DeviceUpdater.this.saveFlag(result.getLastUpgradeFlag());
                    listener.onSuccess(netDeviceToLocal);
                }
                listener.onCompleted();
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                listener.onError(error_code, throwable);
            }
        });
    }

    /**
     * Stores the flag that LocalDeviceOptioner.readDevice reads back at the next start.
     */
    private void saveFlag(String lastUpgradeFlag) {
        DeviceSyncSPUtils.build().with(context).saveLastUpgradeFlag(lastUpgradeFlag);
    }

    /**
     * 对外提供一个接口 强制修改一个设备 通过id 找到云端的数据 进行覆盖
     * @param sync
     * @param listener
     */
    public void startSyncToNetById(DeviceSync sync, final SyncDeviceListener listener) {
        // Unlike modifyDevice, this reports to the caller's listener rather than the instance
        // listener, and calls onCompleted for any error code once a non-null result arrives.
        HttpApi.getInstance().modifyDevice2(sync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {

                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null)
                    return;
                if ("0".equals(result.getError_code())) {
                    DeviceUpdater.this.saveFlag(result.getLastUpgradeFlag());
                }
                listener.onCompleted();
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                listener.onError(error_code, throwable);
            }
        });
    }
}
