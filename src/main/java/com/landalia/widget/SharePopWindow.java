/*
 * Builds a share popup from the dialog_share_popup layout and wires each share row to a click
 * handler. Both constructors inflate the layout, create one WeChat SDK handle and call
 * initComponet, so the handlers are live as soon as the popup exists. Every handler first checks
 * that the target app is installed and shows a not-installed message otherwise. The WeChat rows
 * send the image at the public filePath, with a thumbnail, through IWXAPI, while the LINE and
 * WhatsApp rows hand filePath to a ShareDispatcher; the caller must set filePath before any row is
 * tapped. The Facebook row only opens the loading dialog that the show and close methods manage.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdLoginCallback;
import com.valtano.ThirdPartyPlatform;
import com.valtano.share.ShareDispatcher;

public class SharePopWindow extends BasePopWindow {
    private Context mContext;
    private LinearLayout ll_facebook, ll_wechat_fri,ll_wechat_pyq;
    private View conentView;
    /**
     * WeChat SDK handle, created once in either constructor and shared by both WeChat rows.
     */
    private IWXAPI api;
    private OnFacebookSharedClickListener listener;
    /**
     * Loading dialog, created lazily by showThirdPartySharedDialog and reset to null by
     * closeThirdPartySharedDialog, so the next show builds a fresh one.
     */
    private NormalDialog dialog;

    /**
     * Reuses an already created dialog, resets its title, puts it into loading state and blocks
     * dismissal by outside touches, so it stays up until closeThirdPartySharedDialog is called.
     */
    public void showThirdPartySharedDialog() {
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }
    public void closeThirdPartySharedDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The int is passed unchanged to BasePopWindow; apart from that, both constructors run the
     * same inflate-and-wire steps.
     */
    public SharePopWindow(Context context, int dialog) {
        super(context,dialog);
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, "wxabcdefg1234567890");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        conentView = inflater.inflate(R.layout.dialog_share_popup, null);

        // 设置弹窗的View
        this.setContentView(conentView);
        // Must run after conentView is inflated, because every row lookup goes through it.
        initComponet();
    }

    public SharePopWindow(Context context) {
        super(context);
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, "wxabcdefg1234567890");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        conentView = inflater.inflate(R.layout.dialog_share_popup, null);
        // 设置弹窗的View
        this.setContentView(conentView);
        initComponet();
    }

    public void initComponet() {
        ll_wechat_fri = (LinearLayout) conentView.findViewById(R.id.ll_wechat_fri);
        ll_wechat_pyq = (LinearLayout) conentView.findViewById(R.id.ll_wechat_pyq);
        ll_facebook = (LinearLayout) conentView.findViewById(R.id.ll_facebook);
        // The Facebook row is hidden right after lookup, so users cannot tap it unless something
        // makes it visible again.
        ll_facebook.setVisibility(View.GONE);
        ll_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Facebook is installed, only the loading dialog is shown; no share request
                // is built here.
                if (Utils.isFacebookAvilible(mContext)){
                    showThirdPartySharedDialog();
                }else {
                    T.showShort(mContext, R.string.facebook_not_install);
                }
            }
        });
        ll_wechat_fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isWeixinAvilible(mContext)){
                    WXImageObject wximgobj = new WXImageObject();
                    // filePath is read at click time, not at construction, so it only has to point
                    // to an image file by the moment the row is tapped.
                    wximgobj.setImagePath(filePath);
                    Bitmap b = BitmapFactory.decodeFile(filePath);
                    // The thumbnail is forced to 100x100 px whatever the source aspect ratio, e.g.
                    // a 1080x1920 image is squashed to 100x100 before it is converted to bytes.
                    Bitmap thumb = Bitmap.createScaledBitmap(b, 100, 100, true);
                    WXMediaMessage wxmsg = new WXMediaMessage();
                    wxmsg.mediaObject = wximgobj;
                    wxmsg.thumbData = Utils.bmpToByteArray(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = wxmsg;
                    // Scene 0 is the SDK's chat-session target; the Moments row below is identical
                    // except for scene 1.
                    req.scene = 0;
                    api.sendReq(req);
                    // Frees the full-size decode once sendReq has returned; the message keeps only
                    // the path and the thumbnail bytes.
                    b.recycle();
                }else {
                    T.showShort(mContext,R.string.wechat_not_install);
                }
            }
        });
        ll_wechat_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isWeixinAvilible(mContext)) {
                    WXImageObject wximgobj = new WXImageObject();
                    wximgobj.setImagePath(filePath);
                    Bitmap b = BitmapFactory.decodeFile(filePath);
                    Bitmap thumb = Bitmap.createScaledBitmap(b, 100, 100, true);
                    WXMediaMessage wxmsg = new WXMediaMessage();
                    wxmsg.mediaObject = wximgobj;
                    wxmsg.thumbData = Utils.bmpToByteArray(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = wxmsg;
                    // Scene 1 is the SDK's timeline (Moments) target.
                    req.scene = 1;
                    api.sendReq(req);
                    b.recycle();
                }
                else {
                    T.showShort(mContext, R.string.wechat_not_install);
                }
            }
        });
        LinearLayout ll_line = (LinearLayout) conentView.findViewById(R.id.ll_line);
        ll_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLineAvilible(MyApp.app)) {
                    // A new dispatcher is built on each tap, and all four callback methods are
                    // empty, so start, success, error and cancel produce no UI change.
                    ShareDispatcher shareDispatcher =  new ShareDispatcher<>(MyApp.app,ThirdPartyPlatform.LINE);
                    shareDispatcher.shareImage(filePath, new ThirdLoginCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // The LINE display name fills both format arguments of the app_dont_install
                    // template.
                    T.showShort(mContext, String.format(mContext.getResources().getString(R.string.app_dont_install),
                            mContext.getResources().getString(R.string.share_to_line), mContext.getResources().getString(R.string.share_to_line)));
                }
            }
        });
        LinearLayout ll_whatsapp = (LinearLayout) conentView.findViewById(R.id.ll_whatsapp);
        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isWhatsappAvilible(MyApp.app)) {
                    // Same flow as the LINE row, using the WHATSAPP platform and its own install
                    // check.
                    ShareDispatcher shareDispatcher =  new ShareDispatcher<>(MyApp.app,ThirdPartyPlatform.WHATSAPP);
                    shareDispatcher.shareImage(filePath, new ThirdLoginCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    T.showShort(mContext, String.format(mContext.getResources().getString(R.string.app_dont_install),
                            mContext.getResources().getString(R.string.share_to_WhatsApp), mContext.getResources().getString(R.string.share_to_WhatsApp)));
                }
            }
        });
    }
    /**
     * Image path used by every share row; nothing in this class assigns it, so callers set it
     * directly.
     */
    public String filePath;

    public void setOnFacebookSharedClickListener(OnFacebookSharedClickListener listener){
        this.listener = listener;
    }
    /**
     * Callback shape for a Facebook share, receiving the tapped view and an image path.
     */
    public interface OnFacebookSharedClickListener{
        void onClick(View v, String path);
    }
}
