/*
 * A cloud answer that carries only the inherited error code and message.
 */
package com.cydara.entity;

public class AccountInfoResult extends HttpResult {
}
