/*
 * Callbacks for a request's start, its typed result T, and a failure with its code and cause.
 */
package com.cydara.subscribers;

/**
 * Receives the stages of one cloud request on the main thread.
 */
public interface SubscriberListener<T> {
    void onStart();

    void onNext(T t);

    void onError(String error_code, Throwable throwable);
}
