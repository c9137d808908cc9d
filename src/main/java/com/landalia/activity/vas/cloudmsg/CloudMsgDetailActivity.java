/*
 * Loads one cloud alarm message by the msgId passed in the intent and shows its type, device name,
 * date, time, cover picture and a grid of extra screenshots. getDetail calls HttpApi with a
 * listener that shows a loading dialog on start and hides it on any reply or error; a success code
 * hands the data to showData. fpic keeps every picture with the cover first, while msgImgs, which
 * backs the grid adapter, holds fpic without its first item. Taps on the cover or on a screenshot
 * open CloudMsgImgSeeActivity over the full fpic list, so grid positions are shifted by one.
 */
package com.landalia.activity.vas.cloudmsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landalia.activity.BaseActivity;
import com.landalia.adapter.CloudMsgScreenshotAdapter;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;

import java.util.ArrayList;

/**
 * Vas
 * 云报警详情界面
 */
public class CloudMsgDetailActivity extends BaseActivity {

    private RecyclerView rvScreenshots;
    private TextView tvType;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDeviceName;
    private ImageView ivCover;
    private ImageView ivBack;

    private ScrollView svDataArea;
    private LinearLayout llNoCloudMsg;//无云报警画面时候使用

    private View vLine;

    /**
     * Set from the message's source ID in showData; null until the detail arrives, and passed to
     * the viewer where it names downloaded files.
     */
    private String contactId;

    private NormalDialog loadDialog;

    /**
     * The same list object the adapter was built with, so it is filled in place rather than
     * reassigned.
     */
    private ArrayList<String> msgImgs = new ArrayList<>();//云报警截图
    private ArrayList<String> fpic = new ArrayList<>();//云报警图片，包括封面和截图

    private CloudMsgScreenshotAdapter adapter;
    private String msgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_msg_detail);
        initView();
        msgId = getIntent().getStringExtra("msgId");
        initData();
    }

    private void initData() {
        adapter = new CloudMsgScreenshotAdapter(msgImgs, this);
        rvScreenshots.setAdapter(adapter);
        adapter.setOnItemClickListener(new CloudMsgScreenshotAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Grid item 0 is fpic item 1, since the cover is left out of the grid.
                toIamgeSeePage(position + 1);
            }
        });
        getDetail();
    }

    private void toIamgeSeePage(int msgImgsPosition) {
        Intent intent = new Intent(this, CloudMsgImgSeeActivity.class).putExtra("position", msgImgsPosition).putExtra("contactId", contactId).putStringArrayListExtra("datas", fpic);
        startActivity(intent);
    }

    private void getDetail() {
        HttpApi.getInstance().getCloudMsgDetail2(msgId, new com.cydara.subscribers.SubscriberListener<VasBaseResult<VasCloudAlarmResult>>() {
            @Override
            public void onStart() {
                showLoadding();
            }

            @Override
            public void onNext(VasBaseResult<VasCloudAlarmResult> cloudalarmDtetailResultVasBaseResult) {
                hideLoadding();
                // A reply flagged by Utils.isTostCmd is shown as a toast and not parsed further.
                if (Utils.isTostCmd(cloudalarmDtetailResultVasBaseResult)) {
                    showMsg(Utils.GetToastCMDString(cloudalarmDtetailResultVasBaseResult));
                    return;
                }
                switch (cloudalarmDtetailResultVasBaseResult.getError_code()) {
                    case "0":
                        showData(cloudalarmDtetailResultVasBaseResult.getData());
                        break;
                    // An invalid session is not handled on this screen; the broadcast leaves it to
                    // whatever receiver listens for that action.
                    case "10903007"://sessionid不合法

                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        showMsg(getString(R.string.vas_cloud_load_failed));
                        break;
                }
            }

            @Override
            public void onError(String s, Throwable throwable) {
                hideLoadding();
                showMsg(getString(R.string.vas_cloud_load_failed));
            }
        });
    }

    /**
     * 显示详情界面
     *
     * @param data
     */
    private void showData(VasCloudAlarmResult data) {
        contactId = data.getFsourceid();
        String typeStr = data.getFname();
        if (TextUtils.isEmpty(typeStr)) {
            typeStr = getString(R.string.vas_cloud_alarm_unknow_type);
        }
        tvType.setText(typeStr);
        // Falls back to the raw source ID when FList has no contact for it.
        String deviceName = data.getFsourceid();
        Contact item = FList.getInstance().isContact(data.getFsourceid());
        if (item != null) {
            deviceName = item.contactName;
        }
        tvDeviceName.setText(deviceName);
        // ftime is "date time", as in "2026-12-18 09:30:00".
        String[] dateTime = data.getFtime().split(" ", 2);
        tvDate.setText(dateTime[0]);
        tvTime.setText(dateTime.length > 1 ? dateTime[1] : "");
        ImageLoaderUtils.getInstance(this).loadCloudMsgScreenShot(data.getFurl(), ivCover);

        //在这里计算需要还是不需要显示下面的内容
        fpic = (ArrayList<String>) data.getFpic();

        // No pictures hides the data area and shows the empty view. Exactly one picture is the
        // cover alone, so the grid stays empty. With three pictures, the grid gets items 1 and 2.
        if (fpic.size() == 0) {
            svDataArea.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            llNoCloudMsg.setVisibility(View.VISIBLE);
        } else if (fpic.size() > 1) {
            msgImgs.addAll(fpic);
            msgImgs.remove(0);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        rvScreenshots = (RecyclerView) findViewById(R.id.rv_cloudmsg_screenshots_list);
        // Three columns, with scrolling turned off in both directions so the grid never scrolls by
        // itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvScreenshots.setLayoutManager(layoutManager);

        tvType = (TextView) findViewById(R.id.tv_cloudmsg_type);
        tvDate = (TextView) findViewById(R.id.tv_cloudmsg_date);
        tvTime = (TextView) findViewById(R.id.tv_cloudmsg_time);
        tvDeviceName = (TextView) findViewById(R.id.tv_cloudmsg_deviceName);

        svDataArea = (ScrollView) findViewById(R.id.sv_cloudmsg_data_area);
        llNoCloudMsg = (LinearLayout) findViewById(R.id.ll_no_cloud_msg);

        vLine = findViewById(R.id.v_line);

        ivCover = (ImageView) findViewById(R.id.iv_cloudmsg_pic);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents opening the viewer before the detail has loaded or when there are no
                // pictures, since the viewer reads the item at its start position.
                if (fpic.size() > 0) {
                    toIamgeSeePage(0);
                }
            }
        });
        ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 132;
    }

    public void showLoadding() {
        if (loadDialog == null) {
            loadDialog = new NormalDialog(this);
        }
        loadDialog.showLoadingDialog2();
        loadDialog.setCanceledOnTouchOutside(false);
    }

    public void hideLoadding() {
        // hideLoadding can run before showLoadding has created the dialog.
        if (loadDialog == null) {
            return;
        }
        loadDialog.dismiss();
    }

    public void showMsg(String msg) {
        T.showShort(this, msg);
    }

}
