/*
 * Handles the cloud alarm screen's data access. List loading, single removal and clearing go
 * straight to HttpApi with the caller's subscriber, while the alarm permission flag and token are
 * read from VasSPUtils. queryAllDeviceVasPermission fetches service permissions for a set of
 * device ids and copies each device's deadlines into the matching contacts in FList. It also
 * records the coupon id and alarm state in VasSPUtils, and getPermissionCloudAlarm later reads
 * that same alarm flag.
 */
package com.landalia.fragment.message.cloud;

import android.text.TextUtils;

import com.hdl.log.AppLogger;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.BaseListener;
import com.landalia.utils.VasSPUtils;
import com.cydara.entity.HttpResult;
import com.cydara.entity.VasAllDevicePermissionReuslt;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.api.HttpApi;

import java.util.List;

public class CloudMsgModelImpl implements CloudMsgContact.ICloudMsgModel {

    /**
     * Sent as the second argument of every list request.
     */
    private static final String KEY_READ_TYPE = "0";

    @Override
    public void startLoadData(String fm, SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> subcriber) {
        // fm is the paging cursor taken from the view's getLastMsgId.
        HttpApi.getInstance().loadCloudMsgList2(fm, KEY_READ_TYPE, subcriber);

    }

    @Override
    public boolean getPermissionCloudAlarm() {
        // Returns the stored flag without any network call; queryAllDeviceVasPermission is what
        // sets it to true.
        boolean alarmState = VasSPUtils.getInstance().getAlarmSate();
        return alarmState;
    }

    public void loadCloudAlarmPermission() {

    }

    @Override
    public String getToken() {
        return VasSPUtils.getInstance().getToken();
    }

    @Override
    public void removeCloudAlarm(String fid, SubscriberListener<HttpResult> subcriber) {
        HttpApi.getInstance().removeCloudMsgById2(fid, subcriber);
    }

    @Override
    public void clearCloudAlarm(SubscriberListener<HttpResult> subcriber) {
        HttpApi.getInstance().clearCloudMsgList2(subcriber);
    }

    /**
     * 查询所有设备的vas权限
     */
    public void queryAllDeviceVasPermission(String ids, final BaseListener listener) {
        AppLogger.debug("ids=" + ids);
        // With empty ids no request is made, and the listener is told at once that the query
        // completed.
        if (!TextUtils.isEmpty(ids)) {
            HttpApi.getInstance().queryAllDeviceVasPermission2(ids, new SubscriberListener<VasBaseResult<VasDevicePermissionListResult>>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onNext(VasBaseResult<VasDevicePermissionListResult> permission) {
                    // These early returns, and those below when the contact list is empty, leave
                    // onNext without calling listener.onCompleted.
                    if (TextUtils.isEmpty(NpcCommon.mThreeNum)
                            || permission == null) {
                        return;
                    }


                    // Only error code "0" updates stored data; any other code goes straight to
                    // completion with no changes.
                    switch (permission.getError_code()) {
                        case "0":

                            // A coupon id that differs from the stored one replaces it and marks
                            // the coupon unread; an unchanged id leaves the read state alone.
                            String couponId = String.valueOf(permission.getData().getFcouponid());
                            if (!TextUtils.isEmpty(couponId)) {

                                if (!VasSPUtils.getInstance().getCouponID().equals(couponId)) {
                                    VasSPUtils.getInstance().saveCouponID(couponId);
                                    VasSPUtils.getInstance().saveReadCouponState(false);
                                }
                            }

                            if (FList.getInstance().list() == null || FList.getInstance().list().size() < 1) {
                                return;
                            }

                            //获取某个设备的权限
                            List<VasAllDevicePermissionReuslt> devices_packages = permission.getData().getDevices_packages();
                            // Each device entry is checked against every contact by id; a device
                            // id that matches no contact changes nothing.
                            for (VasAllDevicePermissionReuslt permissionReuslt : devices_packages) {

                                List<Contact> list = FList.getInstance().list();

                                if (list == null || list.size() == 0) {
                                    return;
                                }



                                for (int i = 0; i < list.size(); i++) {
                                    Contact c = list.get(i);
                                    if (c.contactId.equals(permissionReuslt.getDevice_id())) {
                                        c.setAlarmDeadline(permissionReuslt.getP_alert());

                                        String p_alert = permissionReuslt.getP_alert();

                                        // Any matched device with a non-empty alert deadline sets
                                        // the stored alarm flag to true; nothing here sets it back
                                        // to false.
                                        if(!TextUtils.isEmpty(p_alert)){
                                            VasSPUtils.getInstance().saveAlarmState(true);
                                        }

                                        c.setAlarmPhone(permissionReuslt.getP_tel());
                                        c.setStorageDeadline(permissionReuslt.getP_storage());
                                        c.setLiveDeadline(permissionReuslt.getP_live());
                                        // Writes the updated contact back into FList.
                                        FList.getInstance().update(c);
                                    }
                                }


                            }

                            break;

                        default:
                            break;
                    }
                    if (listener != null) {
                        listener.onCompleted();
                    }
                }

                @Override
                public void onError(final String e, Throwable tr) {
                    AppLogger.debug(e+"-------"+tr);
                    if (listener != null) {
                        // Request failures are passed to the listener unchanged.
                        listener.onError(e, tr);
                    }
                }
            });
        } else if (listener != null) {
            listener.onCompleted();
        }
    }

}
