/*
 * Full-screen dialog that pages through the local screenshots of one device, starting at the
 * record it was opened with, and lets the user delete, share or play the shown item. The LocalRec
 * constructor builds the list from files whose names share the prefix before the first underscore,
 * drops records dated 1970-01-01, and groups them by date in descending string order. It then
 * hands the list to a PhotoViewAdapter inside a PhotoViewPagerImpl. recList and currentLocalRec
 * are shared state: page changes, deletion and playback all read or replace them, and the index of
 * currentLocalRec in recList decides which page is shown.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.landalia.entity.LocalRec;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.lib.scaleimage.PhotoViewAdapter;
import com.lib.scaleimage.PhotoViewCallback;
import com.lib.scaleimage.PhotoViewPagerImpl;
import com.liveeye.R;
import com.p2p.core.analytics.EventReporter;
import com.valtano.share.SharePanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click listener and as both adapter callbacks, so the pager reports play requests
 * through play and photo taps through onPhotoClicked.
 */
public class ScreenShotDialog extends Dialog implements View.OnClickListener, PhotoViewAdapter.Callback, PhotoViewCallback {
    private PhotoViewPagerImpl mViewPager;
    private ImageView iv_back, iv_delete, iv_share;
    private TextView tvFileSize;
    private Context context;
    //数据源
    private List<LocalRec> recList = new ArrayList<>();
    /**
     * Record on the shown page; initUI, onPageSelected and the delete flow replace it, and
     * getCurrentRecPosition finds it in recList with equals.
     */
    private LocalRec currentLocalRec;
    private RelativeLayout rl_content;
    /**
     * Index of the most recently selected page, written by onPageSelected.
     */
    private int lastItem = 0;
    private ConfirmOrCancelDialog deleteDialog;

    /**
     * True while the top and bottom bars are shown; it flips only when the bar animation ends, not
     * when it starts.
     */
    private boolean isShow = true;
    private VideoView videoView;
    private PhotoViewAdapter pagerAdapter;
    RelativeLayout rl_top,rl_bottom;
    /**
     * This constructor and the protected one leave context and currentLocalRec unset and never
     * call init, so no views are bound; only the LocalRec constructor builds the UI.
     */
    public ScreenShotDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ScreenShotDialog(Context context, LocalRec currentLocalRec) {
        super(context, R.style.screenshot_style);
        // Both fields must be set before init, because initUI reads context and currentLocalRec.
        this.context = context;
        this.currentLocalRec = currentLocalRec;
        init();
    }

    protected ScreenShotDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        setContentView(R.layout.dialog_screenshot);
        initUI();
    }

    /**
     * 初始化UI
     */
    public void initUI() {

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        // The share button starts hidden unless Utils.isPrinodexPackge returns true, the same test
        // showShare applies.
        if (!Utils.isPrinodexPackge()) {
            iv_share.setVisibility(View.GONE);
        }
        tvFileSize = (TextView) findViewById(R.id.tv_imagegallay_filesize);
        // Shows the size of the opening record; it is overwritten below if that record is missing
        // from the rebuilt list.
        tvFileSize.setText(currentLocalRec.getFileSize());
        iv_share.setOnClickListener(this);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        //处理数据源
        initRecList();

        //加载数据
        pagerAdapter = new PhotoViewAdapter(context, recList, true);
        pagerAdapter.setPhotoViewCallback(this);
        pagerAdapter.setCallback(this);

        mViewPager = (PhotoViewPagerImpl) findViewById(R.id.viewer);
        // Keeps one page on each side of the shown page built, so a neighbour is ready when
        // swiping.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.setAdapter(pagerAdapter);

        // If currentLocalRec is not in the rebuilt list (for example its date is "1970-01-01"),
        // the first record is shown and becomes the current one.
        int startPosition = getCurrentRecPosition();
        if (startPosition < 0 && !recList.isEmpty()) {
            startPosition = 0;
            currentLocalRec = recList.get(0);
            tvFileSize.setText(currentLocalRec.getFileSize());
        }
        mViewPager.setCurrentItem(startPosition);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                //当前Item
                lastItem = i;
                // Pager index and recList index must match, so every change to recList has to be
                // followed by notifyDataSetChanged before the next selection.
                currentLocalRec = recList.get(i);
                //设置大小
                tvFileSize.setText(currentLocalRec.getFileSize());
                if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
                    hideShare();
                } else {
                    showShare();
                }

                // Stops any video started on the previous page and brings back the delete button.
                stopPlay();
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refreshes the adapter only once a swipe settles, so state set during the swipe,
                // such as the playing flag cleared by stopPlay, is applied while the pages are
                // still.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });

        videoView = (VideoView) findViewById(R.id.vv_play);
        // Share visibility for the first page is set here; later pages get theirs in
        // onPageSelected.
        if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
            hideShare();
        } else {
            showShare();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back, share and delete buttons register this listener, so the default branch
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                this.dismiss();
                break;
            case R.id.iv_share:
                // The analytics event is logged before share runs, whether or not sharing then
                // goes ahead.
                EventReporter.reportEvent(context, "pictureShare", "picture Sharing");
                share();
                break;
            case R.id.iv_delete:
                showDelDialog();
                break;
            default:

                break;
        }
    }

    /**
     * On confirmation it deletes the current file and announces the deletion by broadcast. It then
     * removes the record and moves to a neighbouring record, or closes the dialog when none are
     * left.
     */
    public void showDelDialog() {
        deleteDialog = new ConfirmOrCancelDialog(context);
        deleteDialog.setTitle(R.string.sure_to_delete);
        deleteDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnYesClickListener(new View.OnClickListener() {
            // A new listener, and so a fresh needBack, is created on every showDelDialog call.
            boolean needBack = false;

            @Override
            public void onClick(View v) {
                // Deleting the last record leaves no following record to land on, so needBack
                // sends the pager to the first page; with three records and the third shown, the
                // viewer returns to index 0.
                deleteDialog.dismiss();
                //当前是最后一项时，删除之后回到第一项
                if (getCurrentRecPosition() == (recList.size() - 1)) {
                    needBack = true;
                }
                //当前的真实删除
                if (currentLocalRec.type == LocalRec.Type.TypeImage) {
                    // The boolean result of delete is ignored; the steps below run either way.
                    currentLocalRec.file.delete();
                } else if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
                    if (currentLocalRec != null && currentLocalRec.file != null)
                        currentLocalRec.file.delete();
                }

                // The removed record travels in the broadcast so receivers can refresh their own
                // lists; putExtra accepts it only because LocalRec is Serializable or Parcelable.
                Intent intent = new Intent("com.liveeye.PHOTO_NEED_REFRESH");
                intent.putExtra("currentLocalRec", currentLocalRec);
                context.sendBroadcast(intent);

                //recList中删除
                int nextPosition = getCurrentRecPosition();
                // The index is taken before removal: after index p is removed, the record that was
                // at p + 1 sits at p, so get(nextPosition) yields the following record. With A, B,
                // C and B shown, nextPosition is 1 and C becomes current.
                recList.remove(currentLocalRec);
                pagerAdapter.notifyDataSetChanged();
                //如果没有图片了
                if (recList.size() == 0) {
                    // With no records left, both buttons are hidden and the dialog closes.
                    iv_share.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.GONE);
                    dismiss();
                } else {
                    if (needBack) {
                        mViewPager.setCurrentItem(0);
                        currentLocalRec = recList.get(0);
                    } else {
                        currentLocalRec = recList.get(nextPosition);
                    }
                    // Share visibility follows the newly current record, as in onPageSelected.
                    if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
                        hideShare();
                    } else {
                        showShare();
                    }
                }
            }
        });
        deleteDialog.show();
    }

    private void sharePic(String sPath) {
        // Opens the share panel at the bottom of rl_content with the image at sPath, after
        // hideFacebook removes that option.
        SharePanel panel = new SharePanel(context);
        panel.hideFacebook().setImage(sPath)
                .showAtLocation(rl_content, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享截图
     */
    private void share() {
        // Images are shared only when Utils.isWeixinAvilible returns true. Videos get the
        // share_type_not_support message, and a false check gets the wechat_not_install message.
        if (Utils.isWeixinAvilible(context)) {
            if (currentLocalRec.type == LocalRec.Type.TypeImage) {
                sharePic(currentLocalRec.file.getPath());
            } else if (currentLocalRec.type == LocalRec.Type.TypeVideo) {
                //分享类型不支持
                T.showShort(context, R.string.share_type_not_support);
            }
        } else {
            T.showShort(context, R.string.wechat_not_install);
        }
    }

    /**
     * isShow picks the out or in animations. Only the top animation carries animationListener, so
     * the state flips once per toggle. A second tap before it ends replays the same direction,
     * because isShow has not changed yet.
     */
    @Override
    public void onPhotoClicked() {
        //切换顶部和底部栏的显示动画
        if (isShow) {//关闭

            Animation animationTop =  AnimationUtils.loadAnimation(context ,R.anim.monitor_top_out);
            animationTop.setAnimationListener(animationListener);
            Animation animationBottom = AnimationUtils.loadAnimation(context ,R.anim.monitor_buttom_out);
            rl_top.startAnimation(animationTop);
            rl_bottom.startAnimation(animationBottom);
        } else {

            Animation animationTop =  AnimationUtils.loadAnimation(context , R.anim.monitor_top_in);
            animationTop.setAnimationListener(animationListener);
            Animation animationBottom = AnimationUtils.loadAnimation(context ,R.anim.monitor_buttom_in);
            rl_top.startAnimation(animationTop);
            rl_bottom.startAnimation(animationBottom);
        }
    }

    /**
     * The visibility check makes further play requests do nothing while a video is already
     * showing.
     */
    @Override
    public void play(LocalRec localRec) {
        if(videoView.getVisibility() != View.VISIBLE){
            // The adapter is told playback is active and refreshed before the VideoView appears
            // over the pager.
            pagerAdapter.setPlaying(true);
            pagerAdapter.notifyDataSetChanged();
            videoView.setVisibility(View.VISIBLE);
            MediaController mc = new MediaController(context);
            videoView.setMediaController(mc);
            // Delete stays hidden during playback; stopPlay shows it again.
            iv_delete.setVisibility(View.GONE);
            // The plain file path, without a scheme, is parsed as the video URI.
            Uri parse = Uri.parse(localRec.getFile().getPath());
            videoView.setVideoURI(parse);

            //播放出错或完成时停止播放
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                    // Error and completion both end playback and refresh the pages, so the item is
                    // shown as not playing again.
                    stopPlay();
                    pagerAdapter.notifyDataSetChanged();
                    // Returning false reports the error to VideoView as not handled.
                    return false;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlay();
                    pagerAdapter.notifyDataSetChanged();
                }
            });
            videoView.start();
        }
    }

    /**
     * Pauses and hides the video, shows delete again and clears the adapter's playing flag. It
     * does not refresh the adapter; callers do that or leave it to the scroll-idle refresh. It
     * does nothing while videoView is still null.
     */
    private void stopPlay() {
        if (videoView != null) {

            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if(videoView.getVisibility() == View.VISIBLE){
                videoView.setVisibility(View.GONE);
            }
            iv_delete.setVisibility(View.VISIBLE);
            pagerAdapter.setPlaying(false);
        }
    }

    /**
     * 获取当前的文件的坐标
     */
    public int getCurrentRecPosition() {

        // Linear search by equals; returns -1 when currentLocalRec is absent, for example when its
        // date was filtered out.
        for (int i = 0; i < recList.size(); i++) {
            if (recList.get(i).equals(currentLocalRec)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 用已有的Rec集合进行整理一个按照时间排好序了的数据源
     */
    private void initRecList() {
        // sortRecList writes its result into the recList field itself, so the list assigned here
        // only serves as its input.
        recList = getAllLocalRec();
        sortRecList(recList);
    }

    /**
     * Groups records by date in the order given by getLocalRecDateList, keeping source order
     * within one date. Sources x(a), y(c), z(a), w(b) become y, w, x, z, and each record appears
     * once because each date is listed once.
     */
    private void sortRecList(List<LocalRec> listRecSource) {
        List<LocalRec> listTemp = new ArrayList<LocalRec>();
        List<String> dates = getLocalRecDateList(listRecSource);
        for (int i = 0; i < dates.size(); i++) {
            String currentDate = dates.get(i);
            for (int k = 0; k < listRecSource.size(); k++) {
                LocalRec rec = listRecSource.get(k);
                if (rec.recDate.equals(currentDate)) {
                    listTemp.add(rec);
                }
            }
        }
        recList = listTemp;
    }


    /**
     * The contact id is the file name up to the first underscore. A name without one makes indexOf
     * return -1 and substring throw StringIndexOutOfBoundsException. Every listed file is read as
     * TypeImage.
     */
    public List<LocalRec> getAllLocalRec() {
        List<LocalRec> listRec = new ArrayList<LocalRec>();
        String name = currentLocalRec.getFile().getName();
        String contactId = name.substring(0, name.indexOf("_"));
        List<File> localImageListById = LocalRecUtils.getLocalImageListById(contactId);
        //筛选，去除日期错误的记录
        for (int i = 0; i < localImageListById.size(); i++) {
            File file = localImageListById.get(i);
            LocalRec lr = LocalRecUtils.getInfo(file, LocalRec.Type.TypeImage);// 图片格式
            if (!lr.recDate.equals("1970-01-01")) {
                listRec.add(lr);
            }
        }



        return listRec;
    }

    /**
     * Collects each distinct date once, then sorts descending, because the comparator inverts
     * String.compareTo: b, a, c become c, b, a. Since this is plain string order, it is
     * chronological only for fixed-width dates written from largest unit to smallest.
     */
    public List<String> getLocalRecDateList(List<LocalRec> listRec) {

        List<String> listResult = new ArrayList<String>();
        for (int i = 0; i < listRec.size(); i++) {
            String date = listRec.get(i).getRecDate();
            if (!listResult.contains(date)) {
                listResult.add(date);
            }
        }
        Collections.sort(listResult, new Comparator<String>() {

            @Override
            public int compare(String str1, String str2) {
                if (str1.compareTo(str2) > 0) {
                    return -1;
                } else if (str1.compareTo(str2) < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return listResult;
    }


    /**
     * Hides share without the package check; used when the shown record is a video.
     */
    public void hideShare(){
        iv_share.setVisibility(View.GONE);
    }
    /**
     * The share button is visible only when Utils.isPrinodexPackge returns true.
     */
    public void showShare(){
        if (!Utils.isPrinodexPackge()) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动画结束后切换顶部和底部栏的显示状态
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        // Fires when the top bar's animation ends, sets the bars' final visibility to match the
        // direction just played, then flips isShow.
        @Override
        public void onAnimationEnd(Animation animation) {
            if(isShow){
                isShow = false;

                rl_top.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);
            }else{
                isShow = true;

                rl_top.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Use instead of show: after showing, it clears the decor view's padding and sets both window
     * dimensions to MATCH_PARENT so the dialog fills the screen.
     */
    public void showDialog() {
        show();
        //去掉对话框默认的内边距
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置对话框大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
}
