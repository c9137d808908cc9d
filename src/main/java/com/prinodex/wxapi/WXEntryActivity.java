/*
 * Receives WeChat SDK callbacks for login and share requests, turns each result into a broadcast
 * or a short message, and then closes itself with no transition animation. onCreate and
 * onNewIntent hand the incoming intent to the WeChat API, which reports the result to onResp on
 * this handler. A successful auth broadcasts its code to a receiver in this app. Cancelled,
 * denied, unsupported or failed auth instead sends the CLOSE_WXBIND_NETDIALOG broadcast. onCreate
 * also loads the recent account name and password into fields.
 */
package com.prinodex.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.landalia.activity.BaseActivity;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private String recentName;
    private String recentPassword;

    private IWXAPI wxApi;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadRecentAccount and onResp run, since both use context.
        this.context = this;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Parses the launch intent; a WeChat result found in it is reported back through onResp on
        // this handler.
        wxApi.handleIntent(this.getIntent(), this);
        loadRecentAccount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is reused, the new result arrives here. It relies on wxApi
        // having been created in onCreate.
        wxApi.handleIntent(intent, this);
    }

    /**
     * Reads the stored recent name and password through Utils into fields, using context.
     */
    public void loadRecentAccount() {

        recentName = Utils.getRecentName(context);
        recentPassword = Utils.getRecentPwd(context);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = resp.errCode;
        // Built up front so that each failure branch below can broadcast the same close action;
        // the success auth branch never sends it.
        Intent closeNetIntent = new Intent();
        closeNetIntent.setAction("com.liveeye.CLOSE_WXBIND_NETDIALOG");
        switch (result) {
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {


                }
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast holds only because the type check above guarantees a SendAuth
                    // response.
                    String code = ((SendAuth.Resp) resp).code;

                    Intent intent = new Intent("com.liveeye.GetAccessTokenTask");
                    // Restricting the intent to this package keeps the auth code from reaching
                    // receivers in other apps.
                    intent.setPackage(getPackageName());
                    closeNetIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra("code", code);
                    sendBroadcast(intent);

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {


                }
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(closeNetIntent);

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, R.string.auth_reject);
                }
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(closeNetIntent);
                    T.showShort(context, R.string.auth_reject);

                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, R.string.wx_share_not_support);
                }
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(closeNetIntent);
                    T.showShort(context, R.string.wx_share_not_support);

                }
                break;
            // There is no break here, so ERR_COMM logs and then falls through to default, which
            // shows the same messages as any unlisted code, with result included in the text.
            case BaseResp.ErrCode.ERR_COMM://其他
                Log.e("", "weixin errcode :" + result);
            default:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    T.showShort(context, Utils.getErrorWithCode(R.string.wechat_share_fail, result));
                }
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(closeNetIntent);
                    T.showShort(context, Utils.getErrorWithCode(R.string.auth_cancle, result));

                }
                break;
        }

        // Runs for every errCode and response type. overridePendingTransition(0,0) closes the
        // activity without an animation.
        finish();
        overridePendingTransition(0,0);

    }

    @Override
    public int getActivityInfo_2() {
        return 96;
    }

}
