/*
 * A cloud answer with nothing beyond the inherited error code and message.
 */
package com.cydara.entity;

public class CheckPhoneVKeyResult extends HttpResult {
}
