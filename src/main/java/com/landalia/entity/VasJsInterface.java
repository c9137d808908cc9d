/*
 * Receives JSON messages from a web page's JavaScript through postMsg, which the WebView can call
 * because of the @JavascriptInterface annotation. Each message is parsed on the UI thread. Only
 * mesgType "notificationOperation" is acted on, and its mesgContent.option picks the action: close
 * the dialog or open a URL through the OnVasJsInterfaceMethod callback, or flag the stored Contact
 * and broadcast it. The Contact is set only by the three-argument constructor, and without it the
 * cancel option only logs.
 */
package com.landalia.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.hdl.log.AppLogger;
import com.landalia.data.Contact;

import org.json.JSONException;
import org.json.JSONObject;

public class VasJsInterface {
    private Context mContext;
    private Contact contact;
    private OnVasJsInterfaceMethod onVasJsInterfaceMethod;

    /**
     * Implemented by the hosting screen; postMsg calls these on the UI thread and skips them when
     * the listener is null.
     */
    public interface OnVasJsInterfaceMethod {
        void closeDialog();

        void toCommWebView(String url);
    }

    public VasJsInterface(Context context, OnVasJsInterfaceMethod onVasJsInterfaceMethod) {
        this.onVasJsInterfaceMethod = onVasJsInterfaceMethod;
        mContext = context;
    }

    public VasJsInterface(Context context, OnVasJsInterfaceMethod onVasJsInterfaceMethod, Contact contact) {
        this.onVasJsInterfaceMethod = onVasJsInterfaceMethod;
        mContext = context;
        this.contact = contact;
    }

    /**
     * The JavaScript bridge calls this off the UI thread, hence the runOnUiThread hop. mContext
     * must be an Activity or the cast throws.
     */
    @JavascriptInterface
    public void postMsg(final String data) {
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.log("hdltag", data);
                    try {
                        JSONObject json = new JSONObject(data);
                        //先获取json中的mesgType属性
                        String mesgType = json.getString("mesgType");
                        switch (mesgType) {
                            case "notificationOperation":
                                JSONObject mesgContent = json.getJSONObject("mesgContent");
                                String option = mesgContent.getString("option");
                                // Option strings are matched exactly, and any unmatched value
                                // passes through every branch and is ignored.
                                if ("close".equals(option)) {
                                    if (onVasJsInterfaceMethod != null)
                                        onVasJsInterfaceMethod.closeDialog();
                                } else if ("openUrlInNative".equals(option)) {
                                    String commUrl = mesgContent.getString("URL");
                                    if (onVasJsInterfaceMethod != null)
                                        onVasJsInterfaceMethod.toCommWebView(commUrl);
                                } else if ("vasActivationCancel ".equals(option)) {
                                    Log.e("zxy", "vasActivationCancel : ");
                                    // contact is null when built with the two-argument
                                    // constructor, so this case then does nothing beyond the log
                                    // line.
                                    if (contact != null) {
                                        // vasRemind is changed on the held Contact itself before
                                        // it is attached to the broadcast intent.
                                        contact.vasRemind = 1;
                                        Intent intent = new Intent();
                                        intent.setAction("com.liveeye.refresh.contants");
                                        intent.putExtra("contact", contact);
                                        mContext.sendBroadcast(intent);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        Log.e("WebViewDialog", "js传给java的数据异常\t" + e);
                    }
                }
            });
        }
    }

}
