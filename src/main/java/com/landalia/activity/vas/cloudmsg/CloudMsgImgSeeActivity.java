/*
 * Shows a swipeable full-screen gallery of the image URLs passed as "datas", opening at
 * "position". A title of the form current/total tracks the page, and the current image is also
 * loaded at half opacity into a background view. Page changes update curPosition, which both
 * download and share read. downloadPic saves the current image into AppConfig.Relese.SCREENSHORT
 * under a name built from contactId and the current time; when it finishes, it either toasts the
 * folder or opens a SharePanel on the saved file.
 */
package com.landalia.activity.vas.cloudmsg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.activity.BaseActivity;
import com.landalia.global.AppConfig;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.SimpleDownloadMnager;
import com.landalia.utils.T;
import com.lib.scaleimage.PhotoViewAdapter;
import com.lib.scaleimage.PhotoViewPagerImpl;
import com.liveeye.R;
import com.p2p.core.analytics.EventReporter;
import com.valtano.share.SharePanel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * vas
 * 云报警界面的查看大图界面
 */
public class CloudMsgImgSeeActivity extends BaseActivity{
    private PhotoViewAdapter pagerAdapter;
    private PhotoViewPagerImpl photoViewPager;
    /**
     * Index of the page on screen; starts from the intent value and follows onPageSelected.
     */
    private int curPosition = 0;
    private ImageView tv_imgsee_bg;
    private TextView tvTitle;
    private ArrayList<String> imgs = new ArrayList<>(); //云报警截图 图片
    private Context context;

    private String contactId;
    private RelativeLayout rlControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_msg_img_see);
        imgs = getIntent().getStringArrayListExtra("datas");
        curPosition = getIntent().getIntExtra("position", 0);
        context = this;
        contactId = getIntent().getStringExtra("contactId");
        if (TextUtils.isEmpty(contactId)) {
            // A missing contact ID becomes "0" so download file names always have a prefix.
            contactId = "0";
        }
        initView();
    }

    private void updateTitle(int position) {
        // One-based for display: position 0 of 3 images reads "1/3".
        tvTitle.setText((position + 1) + "/" + imgs.size());
    }

    private void initView() {
        rlControl = (RelativeLayout) findViewById(R.id.rl_control);
        tv_imgsee_bg = (ImageView) findViewById(R.id.tv_imgsee_bg);
        tv_imgsee_bg.setAlpha(0.5f);
        // Reads imgs at curPosition, so the list must be non-empty and the start position in
        // range.
        blueBg(imgs.get(curPosition));
        pagerAdapter = new PhotoViewAdapter(this, imgs);
        photoViewPager = (PhotoViewPagerImpl) findViewById(R.id.pvp_gallay);
        photoViewPager.setOffscreenPageLimit(1);
        photoViewPager.setAdapter(pagerAdapter);
        photoViewPager.setCurrentItem(curPosition);
        photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPosition = position;
                blueBg(imgs.get(position));
                updateTitle(curPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Refreshes the pages each time a swipe settles.
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });

        // The listener was attached after setCurrentItem, so the first title is set here by hand.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        updateTitle(curPosition);
    }

    private void blueBg(String url) {
        ImageLoaderUtils.getInstance(this).loadCloudMsgHeaderBackground(url, tv_imgsee_bg);
    }

    @Override
    public int getActivityInfo_2() {
        return 133;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            finish();
            // Returning true consumes the Back key after finishing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下载
     * @param v
     */
    public void onDownload(View v){
        downloadPic(false);
    }

    private void downloadPic(final boolean isShare) {
        // Underscores replace colons in the time part, giving names of contactId, an underscore,
        // the date, a space, HH_mm_ss and then .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
        final String filePath = contactId + "_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";

        SimpleDownloadMnager.getInstance().dwonload(imgs.get(curPosition), AppConfig.Relese.SCREENSHORT, filePath, new SimpleDownloadMnager.OnFileDownloadListener() {
            @Override
            public void onStart() {
                showLoadingDialog(null, 1);
            }

            @Override
            public void onDownloading(long total, long current) {
                AppLogger.log(total + " --- " + current);
            }

            @Override
            public void onError(Throwable ex) {
                AppLogger.log(ex + "");
                dialog.dismiss();
                T.showShort(context, getString(R.string.net_error));
            }

            @Override
            public void onFinished() {
                AppLogger.log("下载完成了");
                dialog.dismiss();

                // Sharing reuses the download: the file is shared from the folder it was just
                // saved to.
                if (isShare) {
                    share(AppConfig.Relese.SCREENSHORT + "/" + filePath);
                } else {
                    T.showShort(context, getString(R.string.vas_message_download_success) + " ( " + AppConfig.Relese.SCREENSHORT + " )");
                }
            }
        });
    }

    public void onBack(View v) {
        finish();
    }

    /**
     * 分享
     * @param view
     */
    public void onShare(View view) {
        //埋点统计
        EventReporter.reportEvent(this,"pictureShare","picture Sharing");
        // Each share downloads the image again before opening the panel.
        downloadPic(true);
    }

    private void share(String mFilePath) {
        // Facebook is left out of the share panel, which opens at the bottom of rlControl.
        new SharePanel(this)
                .hideFacebook()
                .setImage(mFilePath)
                .showAtLocation(rlControl, Gravity.BOTTOM, 0, 0);
    }
}
