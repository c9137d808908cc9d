/*
 * T is fixed by whoever declares the result, so one class serves every such answer.
 */
package com.cydara.entity;

/**
 * Answer of the value-added service API: the common error code plus its payload in "data".
 */
public class VasBaseResult<T> extends HttpResult {

    private T data;

    public T getData() {
        return data;
    }
}
