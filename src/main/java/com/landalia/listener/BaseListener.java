/*
 * Carries no result value; a request ends in one of its two methods.
 */
package com.landalia.listener;

/**
 * The end of a request: done, or failed with the cloud's code.
 */
public interface BaseListener {
    void onCompleted();

    void onError(String errorCode, Throwable throwable);
}
