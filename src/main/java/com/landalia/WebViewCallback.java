/*
 * Web view event hooks with empty defaults; subclasses override only what they need.
 */
package com.landalia;

public abstract class WebViewCallback {
    public void onStart(){};
    public void onProgress(int progress){};
    public void onError(int errorCode, String description, String failingUrl){};
    public void onPageFinished(){};
}
