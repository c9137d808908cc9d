/*
 * A cloud answer made of the inherited error code and message alone.
 */
package com.cydara.entity;

public class SystemMessageResult extends HttpResult {
}
