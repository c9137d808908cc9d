/*
 * Shows a web page whose URL and optional title come from the launching intent, with a progress
 * bar and back navigation through the WebView history. When the WebPageType extra is 1, a feedback
 * icon is shown that opens FeedBackActivity. Both the toolbar back button and the hardware back
 * key step back through page history before closing the screen.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liveeye.R;

/**
 * 网页界面
 */
public class WebPageActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private String url;
	private WebView webview;
	private ImageView img_back;
	private TextView tx_title;
	private String title;
	private ProgressBar progressBar;
	private ImageView iv;
	private TextView tx;
	/**
	 * The default of -1 applies when the extra is absent, and behaves like any value other than 1.
	 */
	private int WebPageType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_web_page);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		WebPageType = getIntent().getIntExtra("WebPageType", -1);
		initUI();
	}

	private void initUI() {
		img_back = (ImageView) findViewById(R.id.img_back);
		webview = (WebView) findViewById(R.id.webview);
		tx_title = (TextView) findViewById(R.id.tx_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tx = (TextView) findViewById(R.id.tx);
		iv = (ImageView) findViewById(R.id.iv);
		img_back.setOnClickListener(this);
		tx.setOnClickListener(this);
		iv.setOnClickListener(this);
		// An empty or missing title leaves the layout's own title text in place.
		if(!TextUtils.isEmpty(title)){
			tx_title.setText(title);
		}
		loadUrl();
		// tx is hidden in both branches. For other page types, iv is INVISIBLE rather than GONE,
		// so it still takes up its layout space.
		if(WebPageType == 1){
			tx.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.img_feedback);
			iv.setVisibility(View.VISIBLE);
		}else{
			tx.setVisibility(View.GONE);
			iv.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl() {
		// With a null or empty URL, nothing loads and no clients are attached, so the page stays
		// blank.
		if (!TextUtils.isEmpty(url)) {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().supportZoom();
			webview.getSettings().setAllowFileAccess(true);
			webview.loadUrl(url);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
					// Returning false lets the WebView load clicked links itself, instead of
					// handing them to another app.
					return false;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
				}
			});
			webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is shown on every update and hidden at 100. For example, 40 leaves
                    // it visible, and 100 removes it from the layout.
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                    if(newProgress == 100){
                    	progressBar.setVisibility(View.GONE);
                    }
                }
            });
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 102;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_back){
			// Steps back through page history first, and closes the screen only when no earlier
			// page remains.
			if (webview.canGoBack()) {
				webview.goBack();
			}else{
			    finish();
			}
		}else if(v.getId() == R.id.iv){
			Intent intent = new Intent(context,FeedBackActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The key is consumed only when there is history to go back to. Otherwise the superclass
		// handles it, which by default closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
