/*
 * Handler that turns a SUBSCRIBER_ON_START message into a call to the listener's onStart, so that
 * call runs on the thread whose looper the handler was created with; other message codes are
 * ignored.
 */
package com.cydara.subscribers;

import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler {

    public static final int SUBSCRIBER_ON_START = 1;


    private SubscriberListener subscriberListener;

    public ProgressHandler(SubscriberListener subscriberListener) {
        this.subscriberListener = subscriberListener;
    }

    /**
     * 处理进度条
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SUBSCRIBER_ON_START:
                if (null != subscriberListener) {
                    subscriberListener.onStart();
                }
                break;
            default:
                break;
        }
    }
}
