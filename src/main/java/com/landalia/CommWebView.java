/*
 * Wraps a WebView with a hidden retry button over it, sending page events to one WebViewCallback
 * and full-screen video to an optional listener. Set the URL with setCurWebUrl and optionally
 * setNetErrorConfig, then call startCallback, which installs the callback and loads; refresh
 * reloads the same URL and hides the button. A video the page shows full screen is laid over both
 * views and removed when the page hides it. Call onDestroy when the view is done.
 */
package com.landalia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.liveeye.R;

/**
 * A web page with JavaScript on, reporting its loading to a WebViewCallback; with
 * NetErrorConfig.DEFAULT_BUTTON a failed load shows a button that loads the page again.
 */
public class CommWebView extends FrameLayout {
    private final WebView webView;
    private final Button retry;
    private String curWebUrl;
    /**
     * Null unless setNetErrorConfig is called, and null keeps the retry button hidden on errors.
     */
    private NetErrorConfig netErrorConfig;
    /**
     * A placeholder with no overrides keeps callback non-null, so page events that come before
     * startCallback never meet a null.
     */
    private WebViewCallback callback = new WebViewCallback() {
    };

    private OnVedioFullScreenListener fullScreenListener;
    /**
     * The view the page asked to show full screen, kept so onHideCustomView can remove exactly
     * that view.
     */
    private View fullScreenView;

    public enum NetErrorConfig {
        DEFAULT_BUTTON
    }

    /**
     * A page's video going to and leaving full screen.
     */
    public interface OnVedioFullScreenListener {
        void onSetFullScreen();

        void onQuitFullScreen();
    }

    public CommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // JavaScript and DOM storage are both on; objects given to addJavascriptInterface become
        // reachable from page scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The WebView is added first, so the retry button added next draws on top of it, centered.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        retry = new Button(context);
        retry.setText(R.string.retry);
        retry.setVisibility(GONE);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through refresh, which hides the button again before reloading curWebUrl.
                refresh();
            }
        });
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count: a failed image or script inside a loaded page
                // neither shows the button nor reaches the callback.
                if (request.isForMainFrame()) {
                    // Visible only with DEFAULT_BUTTON; with a null config the button stays
                    // hidden.
                    retry.setVisibility(netErrorConfig == NetErrorConfig.DEFAULT_BUTTON ? VISIBLE : GONE);
                    // The description is a CharSequence, so it is turned into a String before
                    // reaching the callback, along with the failed URL.
                    callback.onError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.onProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                fullScreenView = view;
                // Added last, the video covers both the WebView and the retry button until the
                // page hides it.
                CommWebView.this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (fullScreenListener != null) {
                    fullScreenListener.onSetFullScreen();
                }
            }

            @Override
            public void onHideCustomView() {
                // The null check makes a hide with no prior show, or a second hide, do nothing to
                // the layout.
                if (fullScreenView != null) {
                    CommWebView.this.removeView(fullScreenView);
                    fullScreenView = null;
                }
                // The listener is told about leaving full screen even when no view was removed.
                if (fullScreenListener != null) {
                    fullScreenListener.onQuitFullScreen();
                }
            }
        });
    }

    public void setNetErrorConfig(NetErrorConfig config) {
        netErrorConfig = config;
    }

    /**
     * Only stores the URL; nothing loads until startCallback or refresh. It returns this so calls
     * can chain.
     */
    public CommWebView setCurWebUrl(String url) {
        curWebUrl = url;
        return this;
    }

    public String getCurWebUrl() {
        return curWebUrl;
    }

    /**
     * Objects added here show up in the page only after it next loads, so add them before
     * startCallback.
     */
    public CommWebView addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    /**
     * Loads the page, telling the callback how it goes.
     */
    public void startCallback(WebViewCallback callback) {
        // onStart runs before loading begins, so the callback sees the start before any progress,
        // finish or error.
        this.callback = callback;
        callback.onStart();
        refresh();
    }

    public void refresh() {
        retry.setVisibility(GONE);
        // Loads whatever curWebUrl holds at the moment, so setCurWebUrl has to come first.
        webView.loadUrl(curWebUrl);
    }

    public String getWebTitle() {
        return webView.getTitle();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public WebView getWebview() {
        return webView;
    }

    public void setOnVedioFullScreenListener(OnVedioFullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    public void onDestroy() {
        // The WebView is taken out of this layout before it is destroyed, and it cannot be used
        // afterwards.
        removeView(webView);
        webView.destroy();
    }
}
