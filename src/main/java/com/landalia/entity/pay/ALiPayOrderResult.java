package com.landalia.entity.pay;

/**
 * Alipay's "result" of a payment, kept as it came.
 */
public class ALiPayOrderResult {
}
