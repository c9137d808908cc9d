/*
 * Enumerates the two payment channels: ALIPAY and WXPAY.
 */
package com.landalia.entity.pay;

public enum  PayType {
    ALIPAY,
    WXPAY;
}
