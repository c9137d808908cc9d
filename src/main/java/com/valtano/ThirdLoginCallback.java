/*
 * Callback a platform login reports to: start, profile result, error or cancel.
 */
package com.valtano;

public interface ThirdLoginCallback<T>{
    void onStart();
    void onSuccess(T result);
    void onError(Throwable t);
    void onCancel();
}
