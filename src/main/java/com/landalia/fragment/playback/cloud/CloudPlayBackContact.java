/*
 * Declares the contract between the cloud playback screen, its presenter and its model as
 * interfaces nested in one holder class. The presenter reads its inputs from the view (contact id,
 * requested date, context) and sends its results back to it (loading state, messages, date picker,
 * time ruler). It calls the model for network requests and the download hand-off. Only the dialog
 * listener is public; the other three interfaces are visible inside this package alone.
 */
package com.landalia.fragment.playback.cloud;

import android.content.Context;

import com.landalia.data.PlaybackDownload;
import com.landalia.interfac.BasePresenter;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.subscribers.SubscriberListener;

import java.util.List;

public class CloudPlayBackContact {
    /**
     * Cleanup on destroy comes from BasePresenter. Apart from the download span, these methods
     * take no parameters and read what they need from the view.
     */
    interface ICloudBackPresenter extends BasePresenter {
        void getCloudBackByTime();

        void getPlaybackableList();

        void getDownloadUrl(String startTime, String endTime);
    }

    interface ICloudBackModel {
        void getPlaybackableList(String deviceId, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> subscriberListener);

        void getCloudBackByTime(String deviceId, String requestStartTime, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> subscriberListener);

        void getPlaybackDownloadUrl(String contactId, String startTime, String endTime, SubscriberListener<VasBaseResult<String>> vasOneStringResultSubscriberListener);

        void startDownloadService(Context fgContext);

        void sendDownloadBroadcast(Context fgContext, PlaybackDownload playbackDownload);
    }

    interface ICloudBackView {

        /**
         * The presenter treats a null return as a detached screen and drops any reply that arrives
         * then.
         */
        Context getFrgContext();

        void showNotCloudStoragePage();

        void hideNotCloudStoragePage(String requestTime);

        void showLoadding();

        void hideLoadding();

        void initDatePickerData(List<VasPlaybackableResult> vasPlaybackableResultList);//初始化日期控件

        void savePlayBackReslt(String requestTime, List<VasPlayBackListResult> playBackListResultList);

        /**
         * The presenter passes the last entry of the list as lastRecord.
         */
        void showTimeRuler(VasPlayBackListResult lastRecord, List<VasPlayBackListResult> playBackListResultList);

        void updateDatePickerText(String requestTime);

        /**
         * The presenter reads this before and after a recording request and discards the reply if
         * the value has changed.
         */
        String getRequestTime();//获取当前的请求的时间

        /**
         * The same id is sent to the model as the device id in every request.
         */
        String getContactId();

        String getStringByResId(int resId);

        void showMsg(String msg);

        void startRedPoint();

        void exitActivity();

        void showNetTipDialog(String title, String msg, OnClickOkOrCancelBtnListener listener);
    }


    /**
     * Callback pair for the two buttons of the dialog opened through showNetTipDialog.
     */
    public interface OnClickOkOrCancelBtnListener {
        void onOk();

        void onCancel();
    }
}
