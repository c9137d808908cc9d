/*
 * Contract for payment callbacks: start, success with result, error, cancellation.
 */
package com.landalia.entity.pay;

public interface PayCallback<T> {

    public void onStart();

    public void onSuccess(T t);

    public void onError(String errorCode, Throwable t);

    public void onCancle();
}
