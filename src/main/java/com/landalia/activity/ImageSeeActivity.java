/*
 * Shows a swipeable full-screen gallery of locally saved images and videos. It opens on the record
 * passed in the launching intent and offers back, share and delete buttons. onCreate reads that
 * record and an optional filter; initUI builds recList, either from the filter results or from all
 * local files grouped by date with the newest first, hands it to a PhotoViewAdapter in the pager,
 * and jumps to the passed record. currentLocalRec tracks the record on screen and is kept in step
 * by the page listener and the delete handler, and updateText redraws the device, size and counter
 * labels from it. Ordinary videos play in an overlay VideoView through the adapter's play
 * callback, while panorama content opens LocalPanoActivity.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.hdl.log.AppLogger;
import com.landalia.data.Contact;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.entity.LocalRec.Type;
import com.landalia.global.FList;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.lib.scaleimage.PhotoViewAdapter;
import com.lib.scaleimage.PhotoViewPagerImpl;
import com.lib.scaleimage.PlayCallback;
import com.liveeye.R;
import com.p2p.core.utils.PanoUtils;
import com.p2p.core.analytics.EventReporter;
import com.valtano.share.SharePanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageSeeActivity extends BaseActivity implements OnClickListener, PhotoViewAdapter.OnPhotoClickListener, PlayCallback {
    private VideoView videoView;
    /**
     * Ordered list backing the pager, replaced as a whole by initRecList and sortRecList; after
     * the adapter is built, deletions remove items from this list and then call
     * notifyDataSetChanged.
     */
    private List<LocalRec> recList = new ArrayList<LocalRec>();
    private ImageView ivBg;
    private TextView tvDeviceName;
    private TextView tvDeviceID;
    private TextView tvFileSize;
    private TextView tvCurProgress;
    private ConfirmOrCancelDialog deleteDialog;
    private PhotoViewAdapter pagerAdapter;
    private ImageView iv_back;
    private PhotoViewPagerImpl mViewPager;
    /**
     * Record currently on screen: the intent extra at first, then updated on page change and after
     * a delete; share, delete and updateText all act on it.
     */
    private LocalRec currentLocalRec;
    private RelativeLayout rl_content;
    private ImageView iv_share, iv_delete;
    private Context mContext;
    private Intent mIntent;
    /**
     * Index of the most recently selected page; only written by onPageSelected.
     */
    private int lastItem = 0;
    private FilterOption filterOption;
    /**
     * Index of the starting record in recList, or -1 when getCurrentRecPosition finds no equal
     * record.
     */
    private int firstPosition = 0;
    /**
     * Captured in onPause; if a video was playing then, onResume closes the gallery instead of
     * resuming it.
     */
    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegallay);
        this.mContext = this;
        mIntent = getIntent();
        // initUI reads currentLocalRec.type, so this extra must be present before initUI runs.
        currentLocalRec = (LocalRec) mIntent.getSerializableExtra("localrec");
        filterOption = (FilterOption) mIntent.getSerializableExtra("filterOption");

        // initUI must come first because it builds recList; before that the list is empty and
        // getCurrentRecPosition would return -1.
        initUI();
        firstPosition = getCurrentRecPosition();
        updateText(firstPosition);
    }

    /**
     * Returns the contact for the record at position, or null. Position 0 looks up currentLocalRec
     * rather than recList.get(0), and an out-of-range position yields null. A contact with an
     * empty contactId is treated as absent.
     */
    private Contact getDeviceInfoByCurLocalRec(int position) {
        Contact contact = null;
        if (position == 0) {
            contact = FList.getInstance().isContact(currentLocalRec.getContactId());
        } else if (position > 0 && recList != null && position < recList.size()) {
            LocalRec localRec = recList.get(position);
            contact = FList.getInstance().isContact(localRec.getContactId());
            // 可能存在用户删除设备的情况
        }
        if (contact != null && !TextUtils.isEmpty(contact.contactId)) {
            return contact;
        }
        return null;
    }

    public void showThirdPartySharedDialog() {

        // Reuses the existing dialog if one is open, otherwise creates one.
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));

        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
        AppLogger.log("显示了");
    }

    public void closeThirdPartySharedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulled so the next showThirdPartySharedDialog builds a fresh dialog.
            dialog = null;
        }
    }

    /**
     * Order matters: views are bound first, then recList is built, then the adapter is created
     * over it, and only then is the pager moved to the starting record's index.
     */
    public void initUI() {
        ivBg = (ImageView) this.findViewById(R.id.iv_bg);
        tvDeviceName = (TextView) this.findViewById(R.id.tv_imagegallay_contactname);
        tvDeviceID = (TextView) this.findViewById(R.id.tv_imagegallay_contactid);
        tvFileSize = (TextView) this.findViewById(R.id.tv_imagegallay_filesize);
        tvCurProgress = (TextView) this.findViewById(R.id.tv_imagegallay_curprogress);
        rl_content = (RelativeLayout) this.findViewById(R.id.rl_content);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_delete = (ImageView) this.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        iv_share = (ImageView) this.findViewById(R.id.iv_share);
        // 仅特定包显示分享
        if (!Utils.isPrinodexPackge()) {
            iv_share.setVisibility(View.GONE);
        }
        iv_share.setOnClickListener(this);

        // 初始化列表
        this.initRecList();
        // Built after initRecList so the adapter receives the filtered and sorted list.
        pagerAdapter = new PhotoViewAdapter(mContext, recList, true);
        pagerAdapter.setPlayCallback(this);
        pagerAdapter.setPhotoClickListener(this);

        mViewPager = (PhotoViewPagerImpl) this.findViewById(R.id.viewer);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(getCurrentRecPosition());
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                lastItem = position;
                // currentLocalRec is updated before updateText because updateText reads its file
                // size and contact.
                currentLocalRec = recList.get(position);
                updateText(lastItem);
                if (currentLocalRec.type == Type.TypeVideo) {
                    hideShare();
                } else {
                    showShare();
                }

                // Swiping away hides and pauses any video overlay from the previous page.
                stopPlay();
                showPanoIcon(currentLocalRec);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 0 is the idle scroll state, so pages are refreshed once a swipe settles.
                if (arg0 == 0) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }

        });
        // 视屏播放
        videoView = (VideoView) findViewById(R.id.vv_play);
        // 初始化分享
        if (currentLocalRec.type == Type.TypeVideo) {
            // Initial share visibility follows the same rule as the page listener: videos hide the
            // share button.
            hideShare();
        } else {
            showShare();
        }

        // 初始化“全景”圖標
        showPanoIcon(currentLocalRec);
    }

    /***
     * 停止播放视频
     */
    private void stopPlay() {
        // 视屏播放
        if (null != videoView) {
            // Pauses rather than releasing the player; stopPlay runs on page change, playback
            // error and completion.
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            }
            // Restores the delete button that play hides while a video is showing.
            iv_delete.setVisibility(View.VISIBLE);
            pagerAdapter.setVideoPlaying(false);
        }
    }

    /***
     * 获取当前item位置
     */
    public int getCurrentRecPosition() {
        // Linear scan using equals; returns the first matching index, or -1. For example, when the
        // current record is the third of five, the result is 2.
        int position = -1;
        for (int i = 0; i < recList.size(); i++) {
            LocalRec rec = recList.get(i);
            if (rec.equals(currentLocalRec)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /***
     * 初始化列表
     */
    private void initRecList() {
        // Filter results are used only when a filter exists and has at least one result; an empty
        // filter falls back to every local file.
        if (filterOption == null || filterOption.getFilterResults().size() == 0) {
            recList = getAllLocalRec();
        } else {
            recList = filterOption.getFilterResults();
        }
        sortRecList(recList);

    }

    /***
     * 按日期倒序排列列表
     */
    private void sortRecList(List<LocalRec> recList) {
        // Groups records by date, newest date first, keeping the input order within each date. For
        // records P (date D2), Q (D1) and R (D2), where D2 is later than D1, the result is [P, R,
        // Q]. The cost is dates times records.
        List<LocalRec> newList = new ArrayList<LocalRec>();
        List<String> recdatelist = getLocalRecDateList(recList);
        for (int i = 0; i < recdatelist.size(); i++) {
            String recdate = recdatelist.get(i);
            for (int j = 0; j < recList.size(); j++) {
                LocalRec localRec = recList.get(j);
                if (localRec.recDate.equals(recdate)) {
                    newList.add(localRec);
                }
            }
        }
        // Assigns the field; the parameter with the same name only supplies the input.
        this.recList = newList;
    }

    /**
     * Collects videos first, then images, skipping records whose recDate is "1970-01-01";
     * sortRecList later sets the final order.
     */
    public List<LocalRec> getAllLocalRec() {
        List<LocalRec> recList = new ArrayList<LocalRec>();
        List<File> videoDir;
        List<File> imageList;
        videoDir = LocalRecUtils.getLocalRecFile();
        imageList = LocalRecUtils.getLocalImageList();
        for (int i = 0; i < videoDir.size(); i++) {
            LocalRec videoRec = LocalRecUtils.getInfo(videoDir.get(i), Type.TypeVideo);
            if (!videoRec.recDate.equals("1970-01-01")) {
                recList.add(videoRec);
            }
        }
        for (int i = 0; i < imageList.size(); i++) {
            LocalRec imageInfo = LocalRecUtils.getInfo(imageList.get(i), Type.TypeImage);
            if (!imageInfo.recDate.equals("1970-01-01")) {
                recList.add(imageInfo);
            }
        }
        return recList;
    }

    /***
     * 通过设备ID获取文件夹中所有的list
     */
    public List<LocalRec> getAllLocalRecByContactId(String contactId) {
        List<LocalRec> recList = new ArrayList<LocalRec>();
        List<File> videoDir;
        List<File> imageList;
        // Same collection as getAllLocalRec, limited to files belonging to the given contactId.
        videoDir = LocalRecUtils.getLocalRecFileById(contactId);
        imageList = LocalRecUtils.getLocalImageListById(contactId);
        for (int i = 0; i < videoDir.size(); i++) {
            LocalRec videoRec = LocalRecUtils.getInfo(videoDir.get(i), Type.TypeVideo);
            if (!videoRec.recDate.equals("1970-01-01")) {
                recList.add(videoRec);
            }
        }
        for (int i = 0; i < imageList.size(); i++) {
            LocalRec imageInfo = LocalRecUtils.getInfo(imageList.get(i), Type.TypeImage);
            if (!imageInfo.recDate.equals("1970-01-01")) {
                recList.add(imageInfo);
            }
        }
        return recList;
    }

    /***
     * 获取所有日期
     */
    public List<String> getLocalRecDateList(List<LocalRec> list) {
        // Collects distinct dates in first-seen order, with contains keeping each date once.
        List<String> newlist = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            LocalRec localRec = list.get(i);
            String date = localRec.getRecDate();
            if (!newlist.contains(date)) {
                newlist.add(date);
            }
        }
        // 倒序排序
        Collections.sort(newlist, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                // Returns -1 when x is greater, so larger strings come first; for fixed-width
                // year-month-day strings like "1970-01-01", that puts the newest first.
                return x.compareTo(y) > 0 ? -1 : x.compareTo(y) < 0 ? 1 : 0;
            }
        });
        return newlist;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlaying) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Read before super.onPause, while the VideoView still reports its playing state.
        isPlaying = videoView.isPlaying();
        super.onPause();
    }

    @Override
    public int getActivityInfo_2() {
        return 54;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onPhotoClicked() {
        // Any tap on a photo page closes the gallery.
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            this.finish();
            break;
        case R.id.iv_share:
            // The event is reported before share runs, including for videos, where share only
            // shows a toast.
            EventReporter.reportEvent(mContext, "pictureShare", "picture Sharing");
            share();
            break;
        case R.id.iv_delete:
            showDelDialog();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sharePic(String imagePath) {
        // Opens the share panel anchored to the bottom of rl_content, with the Facebook option
        // hidden.
        new SharePanel(mContext).hideFacebook().setImage(imagePath).showAtLocation(rl_content, Gravity.BOTTOM, 0, 0);
    }

    private void share() {
        // Only images are shared; videos get a "not supported" toast.
        if (currentLocalRec.type == LocalRec.Type.TypeImage) {
            sharePic(currentLocalRec.file.getPath());
        } else if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
            T.showShort(mContext, R.string.share_type_not_support);
        }
    }

    public void showDelDialog() {
        // A new dialog and new listeners are created on every call.
        deleteDialog = new ConfirmOrCancelDialog(mContext);
        deleteDialog.setTitle(R.string.sure_to_delete);
        deleteDialog.setOnNoClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnYesClickListener(new OnClickListener() {
            boolean needBack = false;

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Checked before removal: deleting the last item sends the pager back to the first
                // item.
                if (getCurrentRecPosition() == recList.size() - 1) {
                    needBack = true;
                }
                if (currentLocalRec.type == LocalRec.Type.TypeImage) {
                    // The return value of delete is not checked; the list is updated either way.
                    currentLocalRec.file.delete();
                } else if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
                    if (null != currentLocalRec && null != currentLocalRec.file) {
                        currentLocalRec.file.delete();
                    }
                }

                // 删除之后，发送广播刷新该列表
                Intent intent = new Intent("com.liveeye.PHOTO_NEED_REFRESH");
                intent.putExtra("currentLocalRec", currentLocalRec);
                mContext.sendBroadcast(intent);

                // 删除集合中元素前先记录当前位置
                final int curItem = getCurrentRecPosition();
                recList.remove(currentLocalRec);
                pagerAdapter.notifyDataSetChanged();
                AppLogger.log("删除之后，当前播放是哪个？" + currentLocalRec);
                // Deleting the only remaining item hides the action buttons and closes the
                // gallery.
                if (recList.size() == 0) {
                    iv_share.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.GONE);
                    finish();
                } else {
                    if (needBack) {
                        mViewPager.setCurrentItem(0);
                        currentLocalRec = recList.get(0);

                    } else {
                        currentLocalRec = recList.get(curItem);
                    }
                    if (currentLocalRec.type == Type.TypeVideo) {
                        hideShare();
                    } else {
                        showShare();
                    }
                }

                // Looks up the new current record again to refresh the counter. After the list
                // empties, currentLocalRec is still the deleted record, the lookup gives -1, and
                // the text update is skipped.
                final int newPos = getCurrentRecPosition();
                if (newPos >= 0) {
                    updateText(newPos);
                }
            }
        });
        deleteDialog.show();
    }

    @Override
    public void play(LocalRec currentLocalRec) {
        // Panorama videos open LocalPanoActivity only when the package check passes; everything
        // else plays inline.
        if (currentLocalRec.type == LocalRec.Type.TypeVideo && PanoUtils.isPanoSubtype(currentLocalRec.getSubtype()) && Utils.isPrinodexPackge()) {
            // 本地全景视频
            toLocalPanoMod(currentLocalRec);
        } else {
            // 普通视频
            if (videoView.getVisibility() != View.VISIBLE) {
                // The adapter is told first so its pages can reflect that a video is playing.
                pagerAdapter.setVideoPlaying(true);
                pagerAdapter.notifyDataSetChanged();
                videoView.setVisibility(View.VISIBLE);
                MediaController mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                iv_delete.setVisibility(View.GONE);
                // The local file path is parsed directly as the video URI.
                Uri uri = Uri.parse(currentLocalRec.getFile().getPath());
                videoView.setVideoURI(uri);
                videoView.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stopPlay();
                        pagerAdapter.notifyDataSetChanged();
                        // Returning true marks the error as handled, so VideoView does not show
                        // its own error dialog.
                        return true;
                    }
                });
                videoView.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
                videoView.start();
            }
        }
    }


    public void hideShare() {
        iv_share.setVisibility(View.GONE);
    }

    public void showShare() {
        // The share button only appears when the package check passes, whatever the record type.
        if (!Utils.isPrinodexPackge()) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the contact's name and real ID when the device is known. Otherwise it puts the record's
     * contactId in both fields, and when that is empty the previous text stays. The file size
     * always comes from currentLocalRec.
     */
    private void updateText(int curPosition) {
        Contact contact = this.getDeviceInfoByCurLocalRec(curPosition);
        if (contact != null) {
            tvDeviceName.setText(contact.contactName);
            tvDeviceID.setText("ID: " + contact.getRealContactID());
            String path = currentLocalRec.getFile().getAbsolutePath();
            blueBg(path);
        } else {
            String contactId = currentLocalRec.getContactId();
            if (!TextUtils.isEmpty(contactId)) {
                tvDeviceName.setText(contactId);
                tvDeviceID.setText("ID: " + contactId);
            }
        }

        tvFileSize.setText(currentLocalRec.getFileSize());

        // Counter is 1-based: position 2 in a list of 7 shows "3/7".
        tvCurProgress.setText(((curPosition + 1) + "/" + recList.size()));
    }

    /**
     * 获取分辨率字符串，如 " (640x480)"
     */
    private String getResulateText(int[] size) {
        return String.format(" (%dx%d)", size[0], size[1]);
    }

    private void blueBg(final String filePath) {
    }

    /**
     * 根据文件类型显示或隐藏“全景”图标
     */
    private void showPanoIcon(final LocalRec localRec) {
        // The icon appears only for panorama-subtype image records when the package check passes;
        // its drawable depends on whether the subtype is a 180-degree panorama.
        if (localRec != null && PanoUtils.isPanoSubtype(localRec.getSubtype()) && localRec.type == Type.TypeImage && Utils.isPrinodexPackge()) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_pano);
            if (PanoUtils.is180PanoSubtype(localRec.getSubtype())) {
                imageView.setImageResource(R.drawable.bg_button_pano_local);
            } else {
                imageView.setImageResource(R.drawable.bg_button_pano_local_180);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLocalPanoMod(localRec);
                }
            });
            imageView.setVisibility(View.VISIBLE);
        } else {
            View view = findViewById(R.id.iv_pano);
            // INVISIBLE keeps the icon's layout space, and the listener is cleared so a tap cannot
            // open a record from an earlier page.
            view.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
        }
    }

    private void toLocalPanoMod(LocalRec imageRec) {
        Intent intent = new Intent(this, LocalPanoActivity.class);
        // The record is passed under the key "LocalRec", which differs in case from the "localrec"
        // extra read in onCreate.
        intent.putExtra("LocalRec", imageRec);
        mContext.startActivity(intent);
    }
}
