package com.landalia.listener;

/**
 * The cloud's answer to a third-party sign-in, bind or registration.
 */
public abstract class ThirdLoginListener<T> {
    public abstract void onStart();

    public abstract void onLoginSuccess(T result);

    public abstract void onError(String errorCode, Throwable e);

    /**
     * The third-party id belongs to no account yet.
     */
    public void onNoUser() {
    }
}
