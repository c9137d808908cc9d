/*
 * Abstract ProgressSubscriber subtype that adds no behaviour; its onComplete just closes the
 * subscription through the parent.
 */
package com.cydara.subscribers;

/**
 * 同步返回
 *
 * @param <T> 网络返回类型
 */
public abstract class SyncSubscriberListener<T> extends ProgressSubscriber<T> {

    public SyncSubscriberListener(SubscriberListener subscriberListener) {
        super(subscriberListener);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
