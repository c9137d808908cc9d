/*
 * A popup that lets the user pick a target app and then shares either an image path or a link
 * through ShareDispatcher. The caller sets the content with setImage or setLink, either of which
 * also sets shareType. Each click checks that the target app is installed, and then shareVia
 * builds a dispatcher for that platform and sends the content with the panel's callback. That
 * callback shows a loading dialog on start and dismisses it on success, failure or cancel.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.BasePopWindow;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.p2p.core.utils.CommonUtils;
import com.valtano.ThirdLoginCallback;
import com.valtano.ThirdPartyPlatform;

/**
 * 介绍：自定义的分享面板
 */
public class SharePanel extends BasePopWindow implements View.OnClickListener {
    private LinearLayout wechatFriendsLayout;//微信好友
    private LinearLayout wechatMomentsLayout;//微信朋友圈
    private LinearLayout facebookLayout;

    private LinearLayout lineLayout;
    private LinearLayout whatsappLayout;

    private View contentView;
    private TextView titleView;

    private NormalDialog loadingDialog;

    private String linkTitle = "";
    private String linkUrl = "";
    private String linkDescription = "";
    private String imagePath;

    public static enum ShareType {
        IMAGE,
        LINK
    }

    /**
     * IMAGE is the default, so a panel shown without setImage or setLink takes the image branch in
     * shareVia with a null path.
     */
    private ShareType shareType = ShareType.IMAGE;

    private Context context;

    public SharePanel(Context context) {
        super(context);
        this.context = context;

        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_share_panel, null);

        setContentView(contentView);
        initViews();
    }

    public void initViews() {

        titleView = (TextView) contentView.findViewById(R.id.tv_sharepanel_title);
        wechatFriendsLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat_fri);

        //LINE, WhatsApp
        lineLayout = (LinearLayout) contentView.findViewById(R.id.ll_line);
        lineLayout.setOnClickListener(this);

        whatsappLayout = (LinearLayout) contentView.findViewById(R.id.ll_whatsapp);
        whatsappLayout.setOnClickListener(this);


        // When CommonUtils.isDomestic is true, the LINE and WhatsApp entries are hidden. Their
        // click listeners stay attached but cannot be reached.
        if (CommonUtils.isDomestic(MyApp.app)) {
            lineLayout.setVisibility(View.GONE);
            whatsappLayout.setVisibility(View.GONE);
        }

        wechatFriendsLayout.setOnClickListener(this);
        wechatMomentsLayout = (LinearLayout) contentView.findViewById(R.id.ll_wechat_pyq);
        wechatMomentsLayout.setOnClickListener(this);

        TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_sharepanel_cancel);
        cancelBtn.setOnClickListener(this);

        facebookLayout = (LinearLayout) contentView.findViewById(R.id.ll_facebook);
        facebookLayout.setOnClickListener(this);
        wechatFriendsLayout.setOnClickListener(this);
        wechatMomentsLayout.setOnClickListener(this);
    }

    /**
     * Returns this so it can be chained with setImage or setLink before the popup is shown.
     */
    public SharePanel hideFacebook() {

        facebookLayout.setVisibility(View.GONE);
        return this;
    }

    /**
     * setImage and setLink each overwrite shareType, so whichever was called last decides what
     * every later click shares. The other kind's values are kept but ignored.
     */
    public SharePanel setImage(String imagePath) {

        this.shareType = ShareType.IMAGE;
        this.imagePath = imagePath;
        return this;
    }

    public SharePanel setLink(String linkUrl, String linkTitle, String linkDescription) {

        this.shareType = ShareType.LINK;
        this.linkUrl = linkUrl;
        this.linkTitle = linkTitle;
        this.linkDescription = linkDescription;
        return this;
    }

    public void showLoading() {
        // The dialog is created lazily and reused while shown. dismissLoading drops it, so the
        // next showLoading builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new NormalDialog(context);
        }
        loadingDialog.setTitle(context.getResources().getString(R.string.login_ing));
        loadingDialog.showLoadingDialog();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * One callback instance serves every share started from this panel. onStart shows the loading
     * dialog, and each end state dismisses it; success and error also show a toast, while cancel
     * shows none.
     */
    private ThirdLoginCallback callback = new ThirdLoginCallback() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onError(Throwable throwable) {
            dismissLoading();
            T.showShort(context, R.string.wechat_share_fail);
        }

        @Override
        public void onSuccess(Object result) {

            dismissLoading();
            T.showShort(context, R.string.wechat_share_success);
        }

        @Override
        public void onCancel() {
            dismissLoading();
        }
    };

    private void shareToWechatMoments() {

        if (Utils.isWeixinAvilible(context)) {
            shareVia(ThirdPartyPlatform.WEXIN_CIRCLE);
        } else {
            T.showShort(context, R.string.wechat_not_install);
        }
    }

    private void shareVia(ThirdPartyPlatform platform) {

        // context must be an Activity because it is cast here. A new dispatcher is built on each
        // click, so the handler is looked up again for the chosen platform every time.
        ShareDispatcher dispatcher = new ShareDispatcher<>((Activity) context, platform);

        switch (shareType) {
            case IMAGE:

                // With the default IMAGE type and no image set, TextUtils.isEmpty is true for the
                // null path, so the user gets a toast instead of a share.
                if (TextUtils.isEmpty(imagePath)) {
                    T.showShort(context, R.string.choose_one_at_least);
                } else {
                    dispatcher.shareImage(imagePath, callback);
                }
                break;
            case LINK:

                dispatcher.shareLink(linkUrl, linkTitle, linkDescription, callback);
                break;
        }
    }

    private void shareToWechat() {

        if (Utils.isWeixinAvilible(context)) {

            shareVia(ThirdPartyPlatform.WEXIN);

        } else {
            T.showShort(context, R.string.wechat_not_install);
        }
    }

    private void shareToFacebook() {

        if (Utils.isFacebookAvilible(context)) {

            shareVia(ThirdPartyPlatform.FACEBOOK);
        } else {
            T.showShort(context, R.string.facebook_not_install);
        }
    }

    /**
     * appName is a string resource id, and its text fills both format arguments of
     * app_dont_install. For LINE, the text of R.string.share_to_line is inserted twice.
     */
    private void shareToApp(boolean installed, ThirdPartyPlatform platform, int appName) {
        if (installed) {
            shareVia(platform);
        } else {
            String name = context.getString(appName);
            T.showShort(context, String.format(context.getString(R.string.app_dont_install), name, name));
        }
    }

    @Override
    public void onClick(View v) {

        // Every app target checks through Utils that its app is installed before anything is
        // shared. The cancel entry only dismisses the popup.
        switch (v.getId()) {

            // 微信好友
            case R.id.ll_wechat_fri:

                shareToWechat();
                break;

            // 微信朋友圈
            case R.id.ll_wechat_pyq:

                shareToWechatMoments();
                break;

            case R.id.ll_facebook:

                shareToFacebook();
                break;

            case R.id.ll_line:
                shareToApp(Utils.isLineAvilible(context), ThirdPartyPlatform.LINE, R.string.share_to_line);
                break;

            case R.id.ll_whatsapp:
                shareToApp(Utils.isWhatsappAvilible(context), ThirdPartyPlatform.WHATSAPP, R.string.share_to_WhatsApp);
                break;

            // 取消
            case R.id.tv_sharepanel_cancel:

                dismiss();
                break;

            default:
                break;
        }
    }
}
