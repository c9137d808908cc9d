/*
 * Observer that forwards the result or error of one request to a SubscriberListener and steers the
 * shared service hub's address rotation. A success calls clearAllPath on the hub, and a failure
 * calls addRunedPath so the next attempt can go elsewhere. Both onNext and the terminal callbacks
 * dispose the subscription that was kept from onSubscribe.
 */
package com.cydara.subscribers;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.cydara.http.HttpMethods;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;

public class ProgressSubscriber<T> implements Observer<T> {
    private static final String TAG = "ProgressSubscriber";

    private Disposable disposable;//用于管理订阅。
    private SubscriberListener subscriberListener;
    private ProgressHandler handler;//处理监听
    private OnRetryListener onRetryListener;

    /**
     * 构造方法
     */
    public ProgressSubscriber(SubscriberListener subscriberListener) {
        this.subscriberListener = subscriberListener;
        handler = new ProgressHandler(subscriberListener);
    }


    /**
     * 关闭管理管理器
     */
    public void closeSubscriber() {
        // The guard keeps dispose from running twice when onNext is followed by onComplete.
        if (disposable !=null &&  !disposable.isDisposed()) {
            disposable.dispose();
            Log.e("dbg","is gc");
            System.gc();
        }


    }

    /**
     * 开始订阅的时候调用这个方法
     * 用于开启进度条
     */
    public void onSubscriberStart() {
        if (handler != null) {
            // Posts a message instead of calling onStart directly, so the listener runs on the
            // handler's thread even when subscription starts elsewhere.
            handler.obtainMessage(ProgressHandler.SUBSCRIBER_ON_START).sendToTarget();
        }

    }

    /**
     * 完成订阅的时候
     * 用户关闭订阅器
     */
    @Override
    public void onComplete() {
        closeSubscriber();
    }

    /**
     * 如果失败
     * 用户判断是否时网络连接失败
     * 并关闭订阅器
     */
    @Override
    public void onError(Throwable e) {
        closeSubscriber();

        try {
            // This call only serves as a test: a message that parses as an integer goes to the
            // listener unchanged, while a null or non-numeric message throws and lands in the
            // catch.
            Integer.valueOf(e.getMessage());
            if (subscriberListener != null) {
                subscriberListener.onError(e.getMessage(), e);
            }
        } catch (Exception e1) {
            // 网络连接类异常：切换地址后重试
            if (e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
                HttpMethods.getInstance().getServiceHub().addRunedPath();

                if (onRetryListener != null) {
                    try {
                        onRetryListener.onRetry();
                    } catch (Exception ee) {
                        Log.e(TAG, "Throwable:__onRetry" + e.toString());
                    }
                } else if (subscriberListener != null) {
                    subscriberListener.onError("30401003", e);
                }

            } else {

                Log.e(TAG, "Throwable:" + e.toString());
                HttpMethods.getInstance().getServiceHub().addRunedPath();

                if (subscriberListener != null) {
                    //个别异常不能跟服务器信息统一的，自定义加以说明；
                    subscriberListener.onError("30401003", e);
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * 成功的时候调用方法
     * 同时调用close方法关闭订阅器
     */
    @Override
    public void onNext(T t) {
        closeSubscriber();
        // Clears the hub's path state that onError advances through addRunedPath, before the
        // listener sees the result.
        HttpMethods.getInstance().getServiceHub().clearAllPath();
        if (subscriberListener != null) {
            subscriberListener.onNext(t);
        }
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public interface OnRetryListener {
        void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException;
    }

}
