/*
 * Groups the view, presenter and model interfaces of the cloud alarm message screen; they have
 * package access, so only classes in this package can implement or call them.
 */
package com.landalia.fragment.message.cloud;

import android.content.Context;

import com.landalia.interfac.BasePresenter;
import com.cydara.entity.HttpResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.subscribers.SubscriberListener;

import java.util.List;

public class CloudMsgContact {

    /**
     * Implemented by CloudMsgFrag; getLastMsgId supplies the paging cursor for the next list
     * request.
     */
    interface ICloudMsgView {

        Context getFrgContext();

        void showMsg(String msg);

        void refreshComplete();

        String getLastMsgId();

        void loadDataFinished(List<VasCloudAlarmResult> data);

        void showNoCloudAlarmPage();

        void showEnteyDataPage();

        void removeCloudALarmSuccessful(String msgId);

        void clearCloudAlarmSuccessful();
    }


    interface ICloudMsgPresenter extends BasePresenter {
        void removeCloudAlarm(String fid);

        void clearCloudAlarm();

        void reqeustData();

        void getPermissionCloudAlarm();//获取云告警的权限
    }

    /**
     * startLoadData takes that cursor as fm; removal and clearing report their outcome through the
     * given subscriber.
     */
    interface ICloudMsgModel {
        void startLoadData(String fm, SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> subcriber);

        boolean getPermissionCloudAlarm();//客户的是否开通了报警权限

        String getToken();

        void removeCloudAlarm(String fid, SubscriberListener<HttpResult> subcriber);

        void clearCloudAlarm(SubscriberListener<HttpResult> subcriber);

    }


}
