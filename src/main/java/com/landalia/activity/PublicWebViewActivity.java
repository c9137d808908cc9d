/*
 * Shows a web page in a CommWebView, taking its URL, optional title and header layout from the
 * launching Intent, with a progress bar while it loads. Pages talk back through a JavaScript
 * object registered as "nativeObj": they post JSON messages that open external links, share, close
 * the screen, show toasts, or store a back-navigation rule in backOptioner and targetUrl. The
 * header back button and the hardware Back key both consult that rule through optionBack when the
 * web view has history; otherwise they step back or finish. Pause, resume and destroy are
 * forwarded to the web view.
 */
package com.landalia.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.CommWebView;
import com.landalia.WebViewCallback;
import com.landalia.entity.BackOptioner;
import com.landalia.utils.T;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.valtano.share.SharePanel;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicWebViewActivity extends BaseActivity{
    /**
     * Progress value at which loading counts as done; onProgress hides the bar and applies the
     * page-title fallback only when progress equals exactly this value.
     */
    private static final int TOTAL_PROGRESS = 100;
    private CommWebView webView;
    private ProgressBar progressBar;
    private TextView tvTitle,tvRight;
    /**
     * Starts with no backWay, so Back acts as plain history navigation until a page posts a "page"
     * message without "option" that fills it in.
     */
    private BackOptioner backOptioner;

    /**
     * Set only when a page's backWay is "redirect"; optionBack loads it on Back. Until then it
     * holds the empty string.
     */
    private String targetUrl = "";

    private Context mContext;

    /**
     * Title from the Intent; when it is null or empty, the page's own title is shown once loading
     * reaches TOTAL_PROGRESS.
     */
    private String titleText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        mContext = this;
        backOptioner = new BackOptioner();
        initView();
        initData();
    }

    private void initView() {
        webView = (CommWebView) findViewById(R.id.cwv_webview);
        webView.setNetErrorConfig(CommWebView.NetErrorConfig.DEFAULT_BUTTON);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_progress);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same decision as onKeyDown: a stored back rule only applies while there is web
                // history; with no history the activity closes even if a rule is set.
                if(webView.canGoBack()){
                    if(!TextUtils.isEmpty(backOptioner.getBackWay())){
                        optionBack();
                    }else{
                        webView.goBack();
                    }
                }else{
                    PublicWebViewActivity.this.finish();
                }
            }
        });
        // This second back control always closes the screen, ignoring both web history and the
        // stored back rule.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Only 1 shows the feedback button on the right; any other value, including 0 when the
        // extra is absent, hides it.
        int flag = getIntent().getIntExtra("webPageType",0);
        AppLogger.debug("webPageType="+flag);
        switch (flag){
            case 1:
                tvRight.setVisibility(View.VISIBLE);
                Drawable drawable= getResources().getDrawable(R.drawable.img_feedback);
                // setCompoundDrawables draws a drawable using its existing bounds, so the bounds
                // are set to its minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvRight.setCompoundDrawables(drawable,null,null,null);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,FeedBackActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            default:
                tvRight.setVisibility(View.GONE);
                break;
        }
        titleText = getIntent().getStringExtra("title");
        // getStringExtra returns null when the extra is absent; isEmpty covers null and keeps the
        // layout's default title.
        if(!TextUtils.isEmpty(titleText)){
            tvTitle.setText(titleText);
        }
        String url = getIntent().getStringExtra("url");
        // The bridge object is registered in this chain before startCallback, so the loaded page
        // can reach it as window.nativeObj.
        webView.setCurWebUrl(url).addJavascriptInterface(new PayJsInteface(), "nativeObj").startCallback(new WebViewCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                AppLogger.debug("curProgress="+progress);
                // Each report re-shows the bar, so a new load after a finished one displays
                // progress again.
                if(webView != null){
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    if(progress == TOTAL_PROGRESS){
                        progressBar.setVisibility(View.GONE);
                        if(TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(webView.getWebTitle())){
                            tvTitle.setText(webView.getWebTitle());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                super.onError(errorCode, description, failingUrl);
                // Code, description and URL are joined with no separator.
                AppLogger.error(errorCode+""+description+""+failingUrl);
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null) {
            // WebView.onPause lets the view suspend work such as animations while the activity is
            // in the background; onResume undoes it.
            webView.getWebview().onPause();
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 117;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when Back moved within web history or applied a back rule. In every
        // other case, including Back with no history after finish(), it returns false without
        // calling super, so the key is not consumed here.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(webView.canGoBack()){
                    if(!TextUtils.isEmpty(backOptioner.getBackWay())){
                        optionBack();
                    }else{
                        webView.goBack();
                    }
                    flag = true;
                }else{
                    finish();
                }
                break;
        }
        return flag;
    }

    /**
     * Both callers run this only after checking that backWay is non-empty. "back" steps back in
     * history, "redirect" reloads targetUrl in place, "exitWebView" closes the screen, asking
     * first if an alert text was supplied; any other value does nothing. Example: after a page
     * stores backWay "redirect" with redirect "X", Back reloads X instead of the previous page.
     */
    private void optionBack(){
        switch (backOptioner.getBackWay()){
            case "back":
                if(webView.canGoBack()){
                    webView.goBack();
                }
                break;
            case "redirect":
                webView.setCurWebUrl(targetUrl);
                webView.refresh();
                break;
            case "exitWebView":
                if (!TextUtils.isEmpty(backOptioner.getPageName())){
                }

                // With an alert text the screen closes only after OK; cancelling the dialog leaves
                // the page open.
                if(!TextUtils.isEmpty(backOptioner.getAlertMsg())){
                    showTipDialog(backOptioner.getAlertMsg(), new OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            PublicWebViewActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else{
                    PublicWebViewActivity.this.finish();
                }
                break;
        }
    }
    /**
     * Two-outcome callback used by showTipDialog to report how the prompt was closed.
     */
    interface OnClickOkOrCancelBtnListener{
        void onOk();
        void onCancel();
    }
    private void showTipDialog(String tipText, final OnClickOkOrCancelBtnListener btnListener){
        NormalDialog dialog = new NormalDialog(mContext);
        // Cancelable, so the dialog can be dismissed without pressing OK; that path reports
        // onCancel through the cancel listener.
        dialog.setCancelable(true);
        dialog.setContentStr(tipText);
        dialog.setTitle(getString(R.string.prompt));
        dialog.setbtnStr1(getString(R.string.confirm));
        dialog.setbtnStr2(getString(R.string.cancel));
        dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
               btnListener.onOk();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnListener.onCancel();
            }
        });
        dialog.showNetTipDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webView.getWebview().onResume();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null) {
            webView.onDestroy();
        }
    }
    /**
     * T.showShort is given the activity as its context.
     */
    public void showMsg(String msg){
        T.showShort(this,msg);
    }
    private void shareLink(final String content, final String imgUrl, final String linkUrl){
        // Shares are requested from the JavaScript bridge, whose calls arrive off the main thread,
        // so the panel is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null argument into the text "null". The panel hides its
                // Facebook option and pops up at the bottom of the web view.
                new SharePanel(mContext).hideFacebook().setLink(linkUrl, String.valueOf(imgUrl), String.valueOf(content)).showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            }
        });

    }
    private void openView(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The address goes to whichever installed app handles ACTION_VIEW for it; this screen
        // stays open underneath.
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the phone opens this address.
            showMsg(getString(R.string.operator_error));
        }
    }
    class PayJsInteface {
        @JavascriptInterface
        public void postMsg(final String msg) {
            AppLogger.debug(""+webView.getCurWebUrl());
            AppLogger.debug("h5调用本地方法，拿到信息： " + msg);
            // Rejects null, empty and the literal text "undefined" with an error toast.
            if(!TextUtils.isEmpty(msg) && !"undefined".equals(msg)){
                try {
                    // Expected shape: {"mesgType": ..., "mesgContent": {...}}. A missing key or
                    // malformed JSON throws JSONException and shows the error toast; an unknown
                    // mesgType is ignored.
                    JSONObject json = new JSONObject(msg);
                    final String mesgType = json.getString("mesgType");
                    final JSONObject jsonObject = json.getJSONObject("mesgContent");
                    switch (mesgType){
                        case "openview":
                            final String url = jsonObject.getString("url");
                            // An empty URL gives the error toast instead of launching anything.
                            if(!TextUtils.isEmpty(url)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openView(url);
                                    }
                                });
                            }else{
                                showMsg(getString(R.string.operator_error));
                            }
                            break;
                        case "share":
                            final String shareUrl = jsonObject.getString("url");
                            final String shareTitle = jsonObject.getString("title");
                            final String shareMsg = jsonObject.getString("msg");
                            shareLink(shareMsg,shareTitle,shareUrl);
                            break;
                        case "page":
                           // The test looks at the whole raw message text, so "option" anywhere in
                           // it selects this branch. Example:
                           // {"mesgType":"page","mesgContent":{"option":"toast","msg":"Hi"}} shows
                           // "Hi"; option "close" finishes the screen.
                           if(msg.contains("option")){
                               try {
                                   String option = String.valueOf(jsonObject.getString("option"));
                                   if("close".equals(option)){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PublicWebViewActivity.this.finish();
                                            }
                                        });

                                   }else  if("toast".equals(option)){
                                        String msgstr = ""+ jsonObject.getString("msg");
                                       runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               showMsg(msgstr);
                                           }
                                       });
                                    }
                               }catch (Exception e){
                                   e.printStackTrace();
                               }
                           }else{
                               try {
                                   // Keys are read in order: backWay is stored first, so if a
                                   // later key such as "alert" or "pageName" is missing, the
                                   // exception leaves the new backWay (and targetUrl for
                                   // "redirect") in place while the alert and page name keep
                                   // earlier values.
                                   backOptioner.setBackWay(jsonObject.getString("backWay"));
                                   if("redirect".equals(backOptioner.getBackWay())){
                                       targetUrl = jsonObject.getString("redirect");
                                   }
                                   backOptioner.setAlertMsg(jsonObject.getString("alert"));
                                   backOptioner.setPageName(jsonObject.getString("pageName"));
                               }catch (Exception e){
                                   e.printStackTrace();
                               }
                           }
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    showMsg(getString(R.string.operator_error));
                }

            }else{
                showMsg(getString(R.string.operator_error));
            }
        }

    }
}
