/*
 * Shows an invite link taken from the GetInviteCodeResult passed in the "result" extra and offers
 * three ways to pass it on: copy it to the clipboard, share it through WeChat or LINE depending on
 * locale, or use the system share chooser. The WeChat API handle is created in onCreate and used
 * only by shareWechat. The share row's icon, label and action all branch on Utils.isZh.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.cydara.entity.GetInviteCodeResult;
import com.liveeye.R;
import com.p2p.core.analytics.EventReporter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdLoginCallback;
import com.valtano.ThirdPartyPlatform;
import com.valtano.share.ShareDispatcher;

public class SocialToolShareActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tx_link;
    private ImageView back_btn;
    private Button bt_copy_link;
    private IWXAPI api;
    /**
     * Must arrive in the "result" extra, because initUI and the chooser read getShareLink() from
     * it without a null check.
     */
    private GetInviteCodeResult result;
    private RelativeLayout rl_share;
    private RelativeLayout rl_social_tools;
    private ImageView iv_share;
    private TextView tx_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_tool_share);
        context = this;
        result = (GetInviteCodeResult) getIntent().getSerializableExtra("result");
        initUI();
        // Created after initUI, and used only when the share row is tapped.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    }

    private void initUI() {
        tx_link = (TextView) findViewById(R.id.tx_link);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_copy_link=(Button)findViewById(R.id.bt_copy_link);
        rl_share=(RelativeLayout)findViewById(R.id.rl_share);
        rl_social_tools=(RelativeLayout)findViewById(R.id.rl_social_tools);
        iv_share=(ImageView)findViewById(R.id.iv_share);
        tx_share=(TextView)findViewById(R.id.tx_share);

        tx_link.setText(result.getShareLink());
        back_btn.setOnClickListener(this);
        bt_copy_link.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_social_tools.setOnClickListener(this);
        // Uses the same locale test as the rl_share click handler, so the icon and label match
        // what the tap does.
        if(Utils.isZh(context)){
            iv_share.setBackground(getResources().getDrawable(R.drawable.selector_social_tools));
            tx_share.setText(R.string.wechat_share);
        }else{
            iv_share.setBackground(getResources().getDrawable(R.drawable.selector_line));
            tx_share.setText(R.string.line_share);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 138;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_copy_link:
                // Reports the event, then copies the trimmed link. The button keeps its copied
                // text and blue style for the rest of the screen's life.
                EventReporter.reportEvent(context,"link_share","Link Share");
                Utils.setClipboard(tx_link.getText().toString().trim());
                bt_copy_link.setText(getResources().getText(R.string.copy_success));
                T.showShort(context,R.string.copy_success);
                bt_copy_link.setBackgroundResource(R.drawable.bt_click_blue);
                bt_copy_link.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.rl_share:
                if(Utils.isZh(context)){
                    // The event is reported before the install check, so it is counted even when
                    // WeChat is missing.
                    EventReporter.reportEvent(context,"wx_share","WeChat Share");
                    if(!Utils.isWeixinAvilible(context)){
                        T.showShort(context,R.string.wechat_not_install);
                        return;
                    }
                    shareWechat(tx_link.getText().toString().trim());
                }else {
                    // Checked against the application context, which is also what ShareDispatcher
                    // receives.
                    boolean lineAvilible = Utils.isLineAvilible(MyApp.app);
                    if(lineAvilible){
                        String shareLink = tx_link.getText().toString().trim();
                        // Each callback is empty, so the share's outcome is not shown to the user.
                        new ShareDispatcher<>(MyApp.app, ThirdPartyPlatform.LINE).shareText(shareLink, new ThirdLoginCallback() {
                            @Override
                            public void onStart() {
                                //分享开始的回调
                            }

                            @Override
                            public void onError(Throwable t) {
                                //分享错误的回调
                            }

                            @Override
                            public void onSuccess(Object o) {
                                //分享成功的回调
                            }

                            @Override
                            public void onCancel() {
                                //分享取消的回调
                            }
                        });
                    }else{
                        // The format string gets the share_to_line text for both of its arguments.
                        T.showShort(this,String.format(getResources().getString(R.string.app_dont_install),getResources().getString(R.string.share_to_line),getResources().getString(R.string.share_to_line)));
                    }

                }

                break;
            case R.id.rl_social_tools:
                Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                // Takes the link from result, not from tx_link, so it is not trimmed.
                intent1.putExtra(android.content.Intent.EXTRA_TEXT, result.getShareLink());
                intent1.setType("text/plain");
                startActivity(Intent.createChooser(intent1, "share"));
                break;
        }
    }
    /**
     * Wraps the link in a webpage message titled share_title, with the launcher icon turned into
     * bytes as the thumbnail. It then sends the request through the api created in onCreate.
     */
    private void shareWechat(final String shareLink) {
        //下面是初始化一个webpage
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareLink;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =getString(R.string.share_title) ;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        api.sendReq(req);
    }

}
