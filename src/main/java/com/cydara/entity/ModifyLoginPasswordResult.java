/*
 * A cloud answer with only the inherited error code and message.
 */
package com.cydara.entity;

public class ModifyLoginPasswordResult extends HttpResult {
}
