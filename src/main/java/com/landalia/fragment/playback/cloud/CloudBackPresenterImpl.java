/*
 * Drives the cloud playback screen by asking the model for three things: the dates that have
 * recordings, the recordings of one date, and a download link for a time span. Each reply becomes
 * calls on the view. Before touching the UI, every reply callback checks for a null view and a
 * null view context, which lets onDestroy cut off late replies by clearing the view. Replies
 * branch on the string error_code. In the recording and download paths a toast command in the
 * reply takes priority over that code, and a session error is broadcast app-wide rather than
 * shown.
 */
package com.landalia.fragment.playback.cloud;

import android.content.Intent;

import com.hdl.log.AppLogger;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;

import java.util.List;

public class CloudBackPresenterImpl implements CloudPlayBackContact.ICloudBackPresenter {
    private CloudPlayBackContact.ICloudBackView cloudBackView;
    /**
     * Created in the constructor and never replaced; only the view is supplied from outside.
     */
    private CloudPlayBackContact.ICloudBackModel cloudBackModule;

    public CloudBackPresenterImpl(CloudPlayBackContact.ICloudBackView cloudBackView) {
        this.cloudBackView = cloudBackView;
        this.cloudBackModule = new CloudBackModelImpl();
    }

    @Override
    public void getCloudBackByTime() {
        AppLogger.debug("获取回放了" + cloudBackView.getRequestTime());
        // The requested date is remembered here, so if the user changes the date before the
        // reply arrives, the reply is dropped instead of being saved under the new date.
        final String requestTime = cloudBackView.getRequestTime();
        // The contact id is sent as the device id, together with the date the view shows at call
        // time.
        cloudBackModule.getCloudBackByTime(cloudBackView.getContactId(), cloudBackView.getRequestTime(), new SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>>() {
            @Override
            public void onStart() {
                if (cloudBackView != null) {
                    cloudBackView.showLoadding();
                }
            }

            @Override
            public void onNext(VasBaseResult<List<VasPlayBackListResult>> playBackListResultVasBaseResult) {
                if (cloudBackView != null) {
                    AppLogger.debug("成功拿到结果了" + playBackListResultVasBaseResult);
                    // A null context means the fragment is detached, so the reply is dropped
                    // without touching the UI. A reply for an earlier date is dropped too.
                    if (cloudBackView.getFrgContext() != null && requestTime.equals(cloudBackView.getRequestTime())) {
                        cloudBackView.hideLoadding();
                        // A toast command overrides the error code: its text is shown and no other
                        // branch runs.
                        if (Utils.isTostCmd(playBackListResultVasBaseResult)) {
                            cloudBackView.showMsg(Utils.GetToastCMDString(playBackListResultVasBaseResult));
                        } else {
                            switch (playBackListResultVasBaseResult.getError_code()) {
                                case "0":
                                    // This is the current getRequestTime(), which equals
                                    // requestTime because of the check above. An empty list is
                                    // still stored for that date.
                                    cloudBackView.savePlayBackReslt(cloudBackView.getRequestTime(), playBackListResultVasBaseResult.getData());
                                    if (playBackListResultVasBaseResult.getData().size() > 0) {
                                        cloudBackView.updateDatePickerText(cloudBackView.getRequestTime());
                                        // The ruler gets the last list entry as its own record,
                                        // plus the whole list; with three records that entry is
                                        // index 2.
                                        cloudBackView.showTimeRuler(playBackListResultVasBaseResult.getData().get(playBackListResultVasBaseResult.getData().size() - 1),
                                                playBackListResultVasBaseResult.getData());
                                    } else {
                                        cloudBackView.showMsg(cloudBackView.getFrgContext().getString(R.string.playback_vedio_not_found));
                                    }
                                    break;
                                case "10903001"://未开通云服务
                                    // For this code a separate page replaces the playback view
                                    // instead of a message being shown.
                                    cloudBackView.showNotCloudStoragePage();
                                    break;
                                case "10903007"://session过期
                                    // The session error goes out through the application object
                                    // rather than the fragment context, and the screen shows no
                                    // message of its own for it.
                                    Intent intent = new Intent();
                                    intent.setAction("com.liveeye.SESSION_ID_ERROR");
                                    MyApp.app.sendBroadcast(intent);
                                    break;
                                // Both codes show the same "not found" text that an empty list
                                // gets.
                                case "10908102":
                                case "10908103":
                                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_not_found));
                                    break;
                                default:
                                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_error));
                                    break;

                            }
                            cloudBackView.hideLoadding();
                        }
                    }
                }
            }

            @Override
            public void onError(String e, Throwable throwable) {
                if (cloudBackView != null) {
                    AppLogger.debug(e + "--" + throwable);
                    if (cloudBackView.getFrgContext() != null) {
                        // Network or parse failures show the generic playback error, and nothing
                        // is saved for the date.
                        cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_error));
                        cloudBackView.hideLoadding();
                    }
                }
            }
        });
    }


    @Override
    public void getPlaybackableList() {
        AppLogger.debug("请求可回放日期列表了");
        // Fetches only the dates that have recordings; the reply fills the date picker and does
        // not request any recordings.
        cloudBackModule.getPlaybackableList(cloudBackView.getContactId(), new SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>>() {
            @Override
            public void onStart() {
                AppLogger.debug("开始获取了");
                if (cloudBackView != null) {
                    cloudBackView.showLoadding();
                }
            }

            @Override
            public void onNext(VasBaseResult<List<VasPlaybackableResult>> listVasBaseResult) {
                // Unlike the recording path, this also drops a null reply. It skips the
                // toast-command and stale-date checks because the request carries no date.
                if (cloudBackView != null && listVasBaseResult != null && cloudBackView.getFrgContext() != null) {
                    cloudBackView.hideLoadding();
                    AppLogger.debug("listVasBaseResult = " + listVasBaseResult);
                    switch (listVasBaseResult.getError_code()) {
                        case "0":
                            cloudBackView.initDatePickerData(listVasBaseResult.getData());
                            break;
                        case "10903007"://session过期
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "10903001"://未开通云服务
                            cloudBackView.showNotCloudStoragePage();
                            break;
                        // Any other code is ignored without a message; loading was already hidden
                        // above.
                        default:
                            break;
                    }
                } else {
                    AppLogger.debug("某个为空了");
                }
            }

            @Override
            public void onError(String e, Throwable throwable) {
                if (cloudBackView != null && cloudBackView.getFrgContext() != null) {
                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_error));
                    cloudBackView.hideLoadding();
                }
            }
        });
    }


    @Override
    public void getDownloadUrl(final String startTime, final String endTime) {
        // The service start comes first, before the link request and the later job broadcast. With
        // a null context the model skips both.
        cloudBackModule.startDownloadService(cloudBackView.getFrgContext());
        cloudBackModule.getPlaybackDownloadUrl(cloudBackView.getContactId(), startTime, endTime, new SubscriberListener<VasBaseResult<String>>() {

            @Override
            public void onStart() {
                cloudBackView.showLoadding();
            }

            @Override
            public void onNext(VasBaseResult<String> vasOneStringResult) {
                if (cloudBackView != null) {
                    AppLogger.debug("" + vasOneStringResult);
                    if (cloudBackView.getFrgContext() != null) {
                        cloudBackView.hideLoadding();
                        if (Utils.isTostCmd(vasOneStringResult)) {
                            cloudBackView.showMsg(Utils.GetToastCMDString(vasOneStringResult));
                        } else {
                            switch (vasOneStringResult.getError_code()) {
                                case "0":
                                    // The red point is the only UI feedback on success and starts
                                    // before the job is built.
                                    cloudBackView.startRedPoint();
                                    //请求下载
                                    PlaybackDownload dv = new PlaybackDownload();
                                    dv.setUrl(vasOneStringResult.getData());
                                    dv.setState(0);
                                    dv.setDownloadTime(startTime + "-" + endTime);
                                    dv.setDeviceId(cloudBackView.getContactId());
                                    dv.setActiveUser(NpcCommon.mThreeNum);
                                    AppLogger.debug("下载对象" + dv);
                                    cloudBackModule.sendDownloadBroadcast(cloudBackView.getFrgContext(), dv);
                                    break;
                                case "-1"://不在下载区间内
                                    // A span outside the allowed range gets its own message
                                    // instead of the generic download failure.
                                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_beyond_download_area));
                                    break;
                                case "10908103":
                                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_not_found));
                                    break;
                                case "10903007":
                                    Intent intent = new Intent();
                                    intent.setAction("com.liveeye.SESSION_ID_ERROR");
                                    MyApp.app.sendBroadcast(intent);
                                    break;
                                default:
                                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_download_failed));
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String e, Throwable throwable) {
                if (cloudBackView != null) {
                    AppLogger.debug(e + "--" + throwable);
                    if (cloudBackView.getFrgContext() != null) {
                        // Failures on the link request show the download-failed text, not the
                        // playback error.
                        cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_download_failed));
                        cloudBackView.hideLoadding();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the view makes every callback still in flight fail its null check and return
        // without touching the UI; the model and its pending requests are left as they are.
        cloudBackView = null;
        System.gc();
    }
}
