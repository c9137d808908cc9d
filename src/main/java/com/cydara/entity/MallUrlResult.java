/*
 * Answer holding a store link, beside the inherited error code and message.
 */
package com.cydara.entity;

public class MallUrlResult extends HttpResult {

    private String StoreLink;

    public String getStoreLink() {
        return StoreLink;
    }
}
