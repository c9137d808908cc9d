/*
 * Loads, removes and clears cloud alarm messages through a model the presenter creates itself, and
 * routes each asynchronous result back to the view. Every success callback follows the same order.
 * It first returns if the view or its fragment context is gone. It then shows a toast command when
 * Utils reports one. Otherwise it branches on the error code string: "0" updates the view,
 * "10903007" broadcasts a session error through the application, and any other code shows a
 * failure string. onDestroy clears the view reference, so callbacks that arrive later do nothing.
 */
package com.landalia.fragment.message.cloud;

import android.content.Intent;

import com.hdl.log.AppLogger;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.cydara.entity.HttpResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;

import java.util.List;

public class CloudMsgPresenterImpl implements CloudMsgContact.ICloudMsgPresenter {
    /**
     * This is the page-size threshold for a load. With 2 alarms returned, the list is updated and
     * the no-record message is shown as well. With 3 or more alarms, only the list is updated.
     */
    private static final int ITEM_COUNT_MAX = 3;
    /**
     * This reference is set to null by onDestroy, which is why every callback checks it before
     * use.
     */
    private CloudMsgContact.ICloudMsgView cloudMsgView;
    private CloudMsgContact.ICloudMsgModel cloudMsgModule;

    public CloudMsgPresenterImpl(CloudMsgContact.ICloudMsgView cloudMsgView) {
        this.cloudMsgView = cloudMsgView;
        // The model is built here rather than passed in, so this presenter owns it for its whole
        // lifetime.
        this.cloudMsgModule = new CloudMsgModelImpl();
    }

    @Override
    public void reqeustData() {
        // The view's last message id goes to the model together with the callback. All handling of
        // the result happens asynchronously in the listener below.
        cloudMsgModule.startLoadData(cloudMsgView.getLastMsgId(), new SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(VasBaseResult<List<VasCloudAlarmResult>> result) {
                // refreshComplete runs before the toast check. This means the loading indicator
                // ends in every branch reached after the guard, including toast and
                // session-expired results.
                if (cloudMsgView != null && cloudMsgView.getFrgContext() != null) {
                    cloudMsgView.refreshComplete();  //加载数据结束
                    // When a toast command is present, the error code is never examined and the
                    // list is not updated.
                    if(Utils.isTostCmd(result)){
                        cloudMsgView.showMsg(Utils.GetToastCMDString(result));
                        return;
                    }
                    switch (result.getError_code()) {
                        case "0":
                            cloudMsgView.loadDataFinished(result.getData());
                            if (result.getData().size() < ITEM_COUNT_MAX) {
                                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.no_alarm_record));
                            }
                            break;
                        // In the session-expired branch the view gets neither a message nor data.
                        // Only the broadcast action is sent, through the application object.
                        case "10903007":
                            // session expired
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        default:
                            cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_failed));
                            break;
                    }
                }
            }

            @Override
            public void onError(String error, Throwable e) {
                // This uses the same guard as onNext. A transport error also ends the refresh and
                // shows the generic load-failure string.
                if (cloudMsgView == null || cloudMsgView.getFrgContext() == null) {
                    return;
                }
                cloudMsgView.refreshComplete();  //加载数据结束
                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_failed));
            }
        });
    }

    @Override
    public void getPermissionCloudAlarm() {
        // The permission check is a synchronous boolean from the model. Only when it is true does
        // loading go through reqeustData.
        if (cloudMsgModule.getPermissionCloudAlarm()) {
            //开通了
            AppLogger.log("开通了");
            reqeustData();
        } else {
            //未开通
            AppLogger.log("未开通");

            // When permission is missing, the view is checked because it may already have been
            // cleared by onDestroy.
            if (cloudMsgView != null) {
                cloudMsgView.showNoCloudAlarmPage();
            }
        }
    }

    @Override
    public void removeCloudAlarm(final String id) {
        // The id is final so the anonymous callback can hand it back to removeCloudALarmSuccessful
        // once the server confirms with "0".
        cloudMsgModule.removeCloudAlarm(id, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult result) {
                if (cloudMsgView == null || cloudMsgView.getFrgContext() == null) {
                    return;
                }
                if(Utils.isTostCmd(result)){
                    cloudMsgView.showMsg(Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // The success message is shown before the view removes the item.
                        cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.clear_success));
                        cloudMsgView.removeCloudALarmSuccessful(id);
                        break;
                    case "10903007":
                        // session expired
                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_remove_failed));
                        break;
                }
            }


            @Override
            public void onError(String error, Throwable e) {
                if (cloudMsgView == null || cloudMsgView.getFrgContext() == null) {
                    return;
                }
                // Unlike the load error path, a failed removal does not call refreshComplete; it
                // only shows the removal-failure string.
                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_remove_failed));
            }
        });
    }


    @Override
    public void clearCloudAlarm() {
        // Clearing follows the same guard, toast and error-code order as removal, but on success
        // the view drops every alarm instead of one id.
        cloudMsgModule.clearCloudAlarm(new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult result) {
                if (cloudMsgView == null || cloudMsgView.getFrgContext() == null) {
                    return;
                }

                if(Utils.isTostCmd(result)){
                    cloudMsgView.showMsg(Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.clear_success));
                        cloudMsgView.clearCloudAlarmSuccessful();
                        break;
                    case "10903007":
                        // session expired
                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_clear_failed));
                        break;
                }
            }

            @Override
            public void onError(String error, Throwable e) {
                if (cloudMsgView == null || cloudMsgView.getFrgContext() == null) {
                    return;
                }
                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_clear_failed));
            }
        });
    }


    @Override
    public void onDestroy() {

        // After this, every pending callback's null check returns early instead of touching a
        // destroyed view.
        cloudMsgView = null;

        // This only requests a garbage collection, which the runtime is free to ignore.
        System.gc();
    }
}
