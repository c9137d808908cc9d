/*
 * Shows a firmware or app update prompt as one static dialog per context, switching its body
 * between a version summary, a no-version view, a changelog, a download progress ring and a
 * success note. setState stores the state and calls showContent to rebuild the views. The summary,
 * no-version and changelog views swap children of rlContent inside the inflated layout, while the
 * download and tips views replace the whole content view. User choices reach
 * onUpdateDialogListner, and ReleaseDialog clears the static instance and dismisses. The static
 * updateBackground flag outlives instances: while it is set, a new dialog opens straight into the
 * download view, and closing it is not reported as a cancel.
 */
package com.landalia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.libconfigprogress.ConfigProgress;
import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ProgressListener;
import com.hdl.log.AppLogger;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.liveeye.R;

import java.lang.ref.WeakReference;

public class UpdataDialog extends BaseDialog {
    /**
     * 默认状态
     */
    public final static int DialogState_Default = 0;
    /**
     * 无版本信息的默认状态
     */
    public final static int DialogState_Default_NoVersionInfo = 1;
    /**
     * Detail shows the changelog and Download shows the progress ring.
     */
    public final static int DialogState_Detail = 2;
    public final static int DialogState_Download = 3;

    /**
     * update_type values decide what "update now" does: device goes to the download view, SD goes
     * straight to the success note, and app just releases the dialog.
     */
    public final static int DEVICE_UPDATE = 0;
    public final static int APP_UPDATE = 1;
    public final static int SD_UPDATE = 2;//SD卡升级
    /**
     * 升级成功的提示弹框
     */
    public final static int DialogState_SuccessTips = 4;

    /**
     * Static, so it is shared by every instance. UpdateBackground sets it and UpadateCancel clears
     * it; init and the dismiss listener read it.
     */
    public static boolean updateBackground = false;//是否在后台升级
    /**
     * Instance returned by getInstence; ReleaseDialog clears it only when it points to the
     * releasing dialog.
     */
    private static UpdataDialog dialog;

    private TextView title;
    private RelativeLayout rlContent;
    private LinearLayout llControl;
    private TextView txNextTime;
    private Button btnUpdateNow;

    /**
     * Last state passed to setState; setDownLoadprogress reads it to ignore progress outside the
     * download view.
     */
    private int state = DialogState_Default;
    private onUpdateDialogListner listner;
    private Context mContext;
    /**
     * Read only when version views are built, so setNewVersion must come before the setState or
     * show call that builds them.
     */
    private String NewVersion = "0.0.0.0";
    private String VersionInfo = "";
    /**
     * Assigned only when the download view is built; stays null until then.
     */
    private ConfigProgressRing downLoading = null;
    /**
     * 是否下载完的标识
     */
    private boolean isLoadingFinish = false;
    private int fremworkLocation = 0;
    private int update_type = DEVICE_UPDATE;//升级的类型:0.设备升级。1.应用升级

    /**
     * Creates the dialog on first call; later calls with the same context return the existing one,
     * and a different context gets a new dialog. The WeakReference is dereferenced at once, so
     * the field holds a strong reference.
     */
    public static UpdataDialog getInstence(Context context) {
        if (dialog == null || dialog.mContext != context) {
            dialog = new UpdataDialog(new WeakReference<Context>(context).get());
        }

        return dialog;

    }

    private UpdataDialog(Context context) {
        this(context, R.style.dialog);
    }

    private UpdataDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * mContext is set first because canShow and the view builders depend on it. The layout must be
     * set before initUI looks up its views, and setState comes last so those views exist.
     */
    private void init(Context context) {
        mContext = new WeakReference<Context>(context).get();
        setContentView(R.layout.dialog_update_device);
        initW();
        initUI();

        // A download running in the background reopens directly in the progress view.
        if (updateBackground) {
            setState(DialogState_Download);
        } else {

            setState(DialogState_Default);
        }
    }

    private void initW() {

        // Width is 80% of MyApp.SCREENWIGHT; 1080 gives 864 px.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (MyApp.SCREENWIGHT * 0.8);
        getWindow().setAttributes(lp);
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.tx_update_title);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        llControl = (LinearLayout) findViewById(R.id.ll_update_control);
        // Runs on every dismissal, including the one ReleaseDialog triggers. While not in
        // background mode it goes through UpadateCancel, so closing a dialog that was showing
        // reports onCancel even after "got it" or an app update.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!updateBackground) {

                    UpadateCancel();
                } else {
                    ReleaseDialog();
                }

            }
        });
    }

    /**
     * Summary body: version, image and a "details >>" hint. Tapping anywhere in rlContent switches
     * to the changelog.
     */
    private void showDefaultContent() {
        View v = CreateDefaultView();
        rlContent.removeAllViews();
        rlContent.setGravity(Gravity.CENTER);
        rlContent.addView(v);
        rlContent.setPadding(0, Utils.dip2px(mContext, 14), 0, Utils.dip2px(mContext, 22));
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(DialogState_Detail);
            }
        });

        initUpdateControl();
    }

    /**
     * Empties the body and removes its click handler, so only the title and the later/update
     * controls stay.
     */
    private void showDefaultNoVersionContent() {


        rlContent.removeAllViews();
        rlContent.setGravity(Gravity.CENTER);
        rlContent.setOnClickListener(null);
        initUpdateControl();
    }

    /**
     * Uses no bottom padding and left alignment so the changelog scroll view fills the width.
     */
    private void showDetailContent() {
        View v = CreateDetailView(VersionInfo);
        rlContent.setPadding(0, Utils.dip2px(mContext, 14), 0, 0);
        rlContent.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlContent.addView(v, lp);
        initUpdateControl();
    }

    /**
     * Replaces the whole content view, so the title and controls from the first layout are no
     * longer shown. Outside taps stop closing the dialog, so the user must pick cancel or
     * background.
     */
    private void showDownLoadingContent() {
        View v = CreateDownLoadView();
        setContentView(v);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Also replaces the whole content view, with the success note.
     */
    private void showTips() {
        setContentView(CreateTipsView());
    }

    @SuppressWarnings("unused")
    private void initCancelControl() {
        llControl.removeAllViews();
        TextView btn = new TextView(mContext);
        llControl.addView(btn);

    }

    /**
     * Looks the buttons up again on every call; the null checks cover content views that lack
     * them. "Later" reports onNextTime and then cancels, which also reports onCancel.
     */
    private void initUpdateControl() {
        txNextTime = (TextView) findViewById(R.id.tx_next);
        btnUpdateNow = (Button) findViewById(R.id.btn_update);

        if (txNextTime != null) {
            txNextTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onNextTime(UpdataDialog.this);
                    }
                    UpadateCancel();
                }
            });
        }
        if (btnUpdateNow != null) {
            btnUpdateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner != null) {
                        listner.onUpdateNow(UpdataDialog.this);
                    }

                    // SD updates need no download, so the flow jumps to the success note.
                    if (update_type == DEVICE_UPDATE) {
                        setState(DialogState_Download);
                    } else if (update_type == SD_UPDATE) {//sd卡升级不需要下载过程
                        showSuccessTipsDialog();
                    } else {
                        ReleaseDialog();
                    }
                }
            });
        }

    }

    /**
     * Does nothing while mContext is null. An unknown state shows the summary, but the state field
     * keeps the unknown value. Entering the download view resets isLoadingFinish.
     */
    public void showContent(int state) {
        if (canShow()) {
            switch (state) {
                case DialogState_Default:
                    showDefaultContent();
                    break;
                case DialogState_Default_NoVersionInfo:
                    showDefaultNoVersionContent();
                    break;
                case DialogState_Detail:
                    showDetailContent();
                    break;
                case DialogState_Download:
                    isLoadingFinish = false;
                    showDownLoadingContent();
                    break;
                case DialogState_SuccessTips:
                    showTips();
                    break;

                default:
                    showDefaultContent();
                    break;
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Rebuilds the views even when the state has not changed.
     */
    public void setState(int state) {
        this.state = state;
        showContent(state);
    }

    public void setOnUpdateDialogListner(onUpdateDialogListner listner) {
        this.listner = listner;
    }

    private View CreateDefaultView() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.addView(CreateTextVersion());
        ll.addView(CreateBitmap());
        ll.addView(CreateVersionClick());

        return ll;
    }

    private TextView CreateTextVersion() {
        TextView txVersion = new TextView(mContext);
        txVersion.setText(R.string.version);
        txVersion.append(NewVersion);
        txVersion.setTextSize(14);
        txVersion.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        txVersion.setGravity(Gravity.CENTER);
        return txVersion;
    }

    private TextView CreateVersionClick() {
        TextView txVersionClick = new TextView(mContext);
        txVersionClick.setText(R.string.version_info_tip);
        txVersionClick.append(">>");
        txVersionClick.setTextSize(12);
        txVersionClick.setTextColor(mContext.getResources().getColor(R.color.light_gray));
        txVersionClick.setGravity(Gravity.CENTER);
        return txVersionClick;
    }

    private ImageView CreateBitmap() {
        ImageView paoniao = new ImageView(mContext);
        paoniao.setImageResource(R.drawable.device_update_iv);
        paoniao.setPadding(0, Utils.dip2px(mContext, 28), 0, Utils.dip2px(mContext, 15));
        return paoniao;
    }

    /**
     * Reuses the version line with 19 dp under it, then adds the scrollable changelog.
     */
    private View CreateDetailView(String info) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView v = CreateTextVersion();
        v.setPadding(0, 0, 0, Utils.dip2px(mContext, 19));
        ll.addView(v);
        ll.addView(CreateVersionInfoView(info));
        return ll;
    }

    /**
     * info must not be null, since replace is called on it. Each "|" becomes a line break, so "Fix
     * A|Fix B" shows on two lines.
     */
    private View CreateVersionInfoView(String info) {
        MyScrollView scrollView = new MyScrollView(mContext);

        scrollView.setVerticalScrollBarEnabled(false);
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(12);
        tv.setText(R.string.version_info);
        tv.setTextColor(mContext.getResources().getColor(R.color.black));
        tv.append("\n\n");
        info = info.replace("|", "\n");
        tv.append(info);
        scrollView.addView(tv);
        return scrollView;

    }

    /**
     * Cancel goes through UpadateCancel and background goes through UpdateBackground. The ring's
     * onFinish counts only result 0 as finished, and only then calls onUpdateSuccess.
     */
    private View CreateDownLoadView() {
        View v = View.inflate(mContext, R.layout.layout_update_download, null);
        TextView txCancel = (TextView) v.findViewById(R.id.tx_update_cancel);
        TextView txBackground = (TextView) v.findViewById(R.id.tx_update_background);

        TextView txDownTitle = (TextView) v.findViewById(R.id.tx_down_title);
        txCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UpadateCancel();
            }
        });
        txBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateBackground();
            }
        });
        downLoading = (ConfigProgressRing) v.findViewById(R.id.load_update);
        downLoading.setProgrssType(1);
        downLoading.setProgressListner(new ProgressListener() {
            @Override
            public void onFinish(ConfigProgress po, int result) {
                isLoadingFinish = result == 0 ? true : false;
                if (listner != null && isLoadingFinish) {
                    listner.onUpdateSuccess(UpdataDialog.this, result);
                }
            }
        });
        return v;
    }

    /**
     * The flag is set before ReleaseDialog so the dismiss listener sees it and skips the cancel
     * path.
     */
    private void UpdateBackground() {

        updateBackground = true;//标记设备在后台升级
        //结束弹框
        ReleaseDialog();

    }

    /**
     * "Got it" reports onIGotIt and then releases the dialog.
     */
    private View CreateTipsView() {
        View v = View.inflate(mContext, R.layout.layout_update_success_tips, null);
        TextView tips = (TextView) v.findViewById(R.id.tx_updatesucess_tips);
        TextView gotIt = (TextView) v.findViewById(R.id.tx_update_cancel);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onIGotIt(UpdataDialog.this);
                }
                ReleaseDialog();
            }
        });
        return v;
    }

    /**
     * Always resets to the summary view before showing. If the Activity is finishing, the state is
     * still set but the dialog is only logged, not shown. Needs an Activity context for the cast.
     */
    public void showDialog() {
        if (canShow()) {
            setState(DialogState_Default);
            if (!((Activity) mContext).isFinishing()) {
                show();
            } else {
                AppLogger.d("showDialog  error");
            }
        }
    }

    /**
     * Same as showDialog but opens the progress view; isLoadingFinish is reset through
     * showContent.
     */
    public void showDownloadDialog() {
        if (canShow()) {
            setState(DialogState_Download);
            if (!((Activity) mContext).isFinishing()) {
                show();
            } else {
                AppLogger.d("showDialog  error");
            }

        }
    }

    public void showDialogNoversionInfo() {
        if (canShow()) {
            setState(DialogState_Default_NoVersionInfo);
            if (!((Activity) mContext).isFinishing()) {
                show();
            } else {
                AppLogger.d("showDialog  error");
            }
        }
    }

    /**
     * Unlike the other show methods, it does not check whether the Activity is finishing.
     */
    public void showDetail() {
        if (canShow()) {

            setState(DialogState_Detail);
            show();
        }
    }

    public void showSuccessTipsDialog() {
        if (canShow()) {

            setState(DialogState_SuccessTips);
            if (!((Activity) mContext).isFinishing()) {
                show();
            } else {
                AppLogger.d("showDialog  error");
            }
        }
    }

    /**
     * Clears the background flag first, so the next dialog opens in the summary view.
     */
    public void UpadateCancel() {
        updateBackground = false;
        if (listner != null) {
            listner.onCancel(this);
        }
        ReleaseDialog();
    }

    /**
     * Clearing only a matching instance keeps an older dialog from dropping a newer one stored in
     * the static field.
     */
    public void ReleaseDialog() {
        if (dialog == this) {
            dialog = null;
        }
        dismiss();

    }

    public String getNewVersion() {
        return NewVersion;
    }

    public void setNewVersion(String newVersion) {
        NewVersion = newVersion;
    }

    public String getVersionInfo() {
        return VersionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        VersionInfo = versionInfo;
    }

    /**
     * 设置下载进度
     *
     * @param proress      当前进度
     * @param Downloadpro： 下载进度的百分比
     */
    public void setDownLoadprogress(int proress, int Downloadpro) {
        if (state == DialogState_Download) {
            if (downLoading != null) {
                downLoading.updateProgress(proress, Downloadpro);
            }

        }
    }

    /**
     * Checks only that a context is held; whether the Activity is finishing is checked separately
     * by the show methods.
     */
    private boolean canShow() {
        return mContext != null;


    }

    /**
     * Takes DEVICE_UPDATE, APP_UPDATE or SD_UPDATE; any other value makes "update now" just
     * release the dialog.
     */
    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }


    public interface onUpdateDialogListner {
        /**
         * 某种特定条件下隐藏弹框时操作
         */
        public void onCancel(UpdataDialog dialog);

        /**
         * Called before the dialog cancels itself through UpadateCancel.
         */
        public void onNextTime(UpdataDialog dialog);

        /**
         * Called before the dialog acts on update_type.
         */
        public void onUpdateNow(UpdataDialog dialog);

        /**
         * result is the ring's finish code and is 0 whenever this is called.
         */
        public void onUpdateSuccess(UpdataDialog dialog, int result);

        public void onIGotIt(UpdataDialog dialog);
    }

    /**
     * The title belongs to the first layout, so after the download or tips view replaces the
     * content it is no longer shown.
     */
    public void setUpdateTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    public static boolean hasDialog() {
        return dialog != null;
    }

    /**
     * Caps the changelog at 200 dp with an AT_MOST spec, so long text scrolls; at density 3 that
     * is 600 px.
     */
    private class MyScrollView extends ScrollView {

        public MyScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(
                            Utils.dip2px(getContext(), 200), MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
