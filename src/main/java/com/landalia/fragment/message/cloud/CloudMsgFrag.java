/*
 * Shows cloud alarm messages in a RecyclerView inside a pull-to-refresh frame and leaves requests
 * to a CloudMsgPresenterImpl that is handed this view. The list cloudMsgData is shared with the
 * adapter, and its size decides the clear-button state reported to the parent through
 * OnClearMessageListener. Paging works by cursor: getLastMsgId returns the fid of the last loaded
 * item, and scrolling to the end asks for the next page. A pull-to-refresh resets the cursor to
 * "0" and empties the list. Three areas are toggled: a page for users without cloud alarms, the
 * list area, and an empty-list notice.
 */
package com.landalia.fragment.message.cloud;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hdl.log.AppLogger;
import com.landalia.activity.vas.cloudmsg.CloudMsgDetailActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.CloudMsgAdapter;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.listener.OnClearMessageListener;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.cydara.entity.VasCloudAlarmResult;
import com.liveeye.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CloudMsgFrag extends BaseMvpFragment implements CloudMsgContact.ICloudMsgView {

    private PtrFrameLayout refresher;

    private LinearLayout llNotCloudAlarmPage;
    private RelativeLayout rlCloudAlarmPage;
    private LinearLayout llNoEnteyDataPage;

    private RecyclerView rvCloudMsgList;

    /**
     * Created at field initialisation with this fragment as its view, so it exists before initView
     * and initData run.
     */
    private CloudMsgContact.ICloudMsgPresenter presenter = new CloudMsgPresenterImpl(this);
    private List<VasCloudAlarmResult> cloudMsgData = new ArrayList<>();
    private CloudMsgAdapter adapter;
    private OnClearMessageListener onClearMessageListener;

    private LinearLayoutManager layoutManager;
    /**
     * Paging cursor read by the presenter; refresh sets it back to "0" to load from the start.
     */
    private String lastMsgId = "0";
    /**
     * Gate for scroll-triggered loading: cleared when a page request starts and set again in
     * loadDataFinished, so further scrolling sends no more requests until a result arrives.
     */
    private boolean isLoadingMore = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cloud_message;
    }

    @Override
    public void initData() {
        // Relies on initView having already set rvCloudMsgList; the adapter holds this same list
        // object, so later edits only need notifyDataSetChanged.
        adapter = new CloudMsgAdapter(getActivity(), cloudMsgData);

        rvCloudMsgList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CloudMsgAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, String msgId) {
                AppLogger.debug("点击了" + msgId);
                startActivity(new Intent(getActivity(), CloudMsgDetailActivity.class).putExtra("msgId", msgId));
            }

            @Override
            public void onLongClick(View v, String msgId) {
                AppLogger.debug("长按了" + msgId);
                tipRemoveMsg(msgId);
            }
        });

        // Asks the presenter to check cloud alarm permission once the list is wired up.
        presenter.getPermissionCloudAlarm();

    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        rvCloudMsgList = (RecyclerView) view.findViewById(R.id.list_allarm);


        layoutManager = new LinearLayoutManager(getActivity());

        RecyclerView.OnScrollListener liatener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items the last index is 19, so a downward scroll (dy > 0) that
                // shows item 19 requests the next page; upward scrolls and scrolls while a request
                // is pending do nothing.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (lastPosition >= layoutManager.getItemCount() - 1 && dy > 0 && isLoadingMore) {
                    isLoadingMore = false;
                    presenter.reqeustData();
                }
            }
        };

        rvCloudMsgList.addOnScrollListener(liatener);


        Button btnToStartCloudStorage = (Button) view.findViewById(R.id.btn_to_start_cloud_storage);
        btnToStartCloudStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCloudService("https://service.example:10443/vas/index.html");
            }
        });

        rvCloudMsgList.setLayoutManager(layoutManager);

        llNotCloudAlarmPage = (LinearLayout) view.findViewById(R.id.ll_not_start_cloud_alarm);
        rlCloudAlarmPage = (RelativeLayout) view.findViewById(R.id.rl_cloud_alarm_page);
        llNoEnteyDataPage = (LinearLayout) view.findViewById(R.id.ll_no_cloud_alarm);


        refresher = (PtrFrameLayout) view.findViewById(R.id.mPtrFrame);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getFrgContext());
        // The refresh indicator stays at least 1000 ms and the header retracts over 1500 ms.
        // Content moves 1/1.7 of the finger travel, and a release past 1.2 header heights triggers
        // a refresh. With pull-to-refresh off, the refresh starts on release rather than during
        // the pull.
        refresher.setLoadingMinTime(1000);
        refresher.setDurationToCloseHeader(1500);
        refresher.setResistance(1.7f);
        refresher.setRatioOfHeaderHeightToRefresh(1.2f);
        refresher.setDurationToClose(200);
        refresher.setPullToRefresh(false);
        refresher.setKeepHeaderWhenRefresh(true);
        refresher.setHeaderView(header);
        refresher.addPtrUIHandler(header);
        refresher.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AppLogger.debug("开始刷新了");
                // Resetting the cursor and emptying the list before requesting makes a refresh
                // reload from the first page instead of appending.
                lastMsgId = "0";
                cloudMsgData.clear();
                adapter.notifyDataSetChanged();
                presenter.reqeustData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIReresh(PtrFrameLayout frame) {
            }
        });
    }

    private void toCloudService(String url) {
        String deviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String currentTel = VasGetInfoUtils.getCurUserPhone(mContext);
        // Passes the target page, the stored device list and the current user's phone number to
        // the web screen.
        getActivity().startActivity(new Intent(getActivity(), ValueAddedWebActivity.class)
                .putExtra("url", url)
                .putExtra("deviceList", deviceList)
                .putExtra("currentTel", currentTel));

    }

    private void tipRemoveMsg(final String msgId) {
        // An empty id cannot be removed, so a notice is shown instead of the confirm dialog.
        if (TextUtils.isEmpty(msgId)) {
            T.showShort(getActivity(), getString(R.string.vas_cloud_alarm_unknow_type));
            return;
        }

        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(getActivity());
        dialog.setTitle(getActivity().getResources().getString(R.string.sure_to_delete));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only the id is sent here; the item leaves the list in removeCloudALarmSuccessful
                // once the presenter reports success.
                presenter.removeCloudAlarm(msgId);
            }
        });

        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    @Override
    public void refreshComplete() {
        // The null check covers calls that arrive before initView has found the frame.
        if (refresher != null) {
            refresher.refreshComplete();
        }
    }

    @Override
    public String getLastMsgId() {
        return lastMsgId;
    }

    @Override
    public void loadDataFinished(List<VasCloudAlarmResult> data) {
        // Re-enables scroll paging before merging, so the next end-of-list scroll can request
        // again.
        isLoadingMore = true;

        for (VasCloudAlarmResult msgResult : data) {
            boolean isExist = false;
            for (VasCloudAlarmResult cloudMsg : cloudMsgData) {
                // Compares by object identity, so only the very same instance is skipped; two
                // result objects with equal content are both added.
                if (msgResult == cloudMsg) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                cloudMsgData.add(msgResult);
            }
        }


        adapter.notifyDataSetChanged();
        if (cloudMsgData.size() > 0) {
            // The last item's fid becomes the cursor for the next page; with an empty list the old
            // cursor and page visibility are left untouched.
            lastMsgId = cloudMsgData.get(cloudMsgData.size() - 1).getFid();
            llNoEnteyDataPage.setVisibility(View.GONE);
            refresher.setVisibility(View.VISIBLE);
        }
        // Updates the parent's clear button from the merged list size.
        checkEntryData();
    }

    @Override
    public void showNoCloudAlarmPage() {

        AppLogger.debug("x显示没有开通云告警页面");

        llNotCloudAlarmPage.setVisibility(View.VISIBLE);
        // Hides the whole list area and the clear button, since there is nothing to clear without
        // cloud alarms.
        rlCloudAlarmPage.setVisibility(View.GONE);

        if (onClearMessageListener != null) {
            onClearMessageListener.onHideClearBtn();
        }

    }

    @Override
    public void showEnteyDataPage() {
        llNoEnteyDataPage.setVisibility(View.VISIBLE);

        if (onClearMessageListener != null) {
            onClearMessageListener.onHideClearBtn();
        }
    }

    @Override
    public Context getFrgContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public void showMsg(String msg) {
        T.showShort(getFrgContext(), msg);
    }

    @Override
    public void removeCloudALarmSuccessful(String msgId) {
        for (VasCloudAlarmResult cloudMsg : cloudMsgData) {
            if (msgId.equals(cloudMsg.getFid())) {
                // Breaks right after removing because continuing a for-each over a modified
                // ArrayList throws ConcurrentModificationException; only the first item with that
                // fid is removed.
                cloudMsgData.remove(cloudMsg);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearCloudAlarmSuccessful() {
        cloudMsgData.clear();
        adapter.notifyDataSetChanged();
        // Showing the empty page also hides the clear button through the listener.
        showEnteyDataPage();
    }

    public void onClearAllMsg() {
        tipClearCloudMsg();
    }

    private void tipClearCloudMsg() {
        // With nothing loaded there is nothing to clear, so a notice replaces the dialog.
        if (cloudMsgData.size() <= 0) {
            T.show(getActivity(), Utils.getStringByResouceID(R.string.no_alarm_record), 2000);
            return;
        }

        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(getActivity());
        dialog.setTitle(getActivity().getResources().getString(R.string.sure_to_empty));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The list is emptied only in clearCloudAlarmSuccessful, after the presenter
                // reports success.
                presenter.clearCloudAlarm();
            }
        });

        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void setOnClearMessageListener(OnClearMessageListener onClearMessageListener) {
        this.onClearMessageListener = onClearMessageListener;
    }

    /**
     * Does nothing until the parent has set a listener; after that, shows the clear button when
     * any message is loaded and hides it when the list is empty.
     */
    public void checkEntryData() {
        if (onClearMessageListener != null) {
            if (cloudMsgData.size() > 0) {
                onClearMessageListener.onShowClearBtn();
            } else {
                onClearMessageListener.onHideClearBtn();
            }
        }
    }

}
