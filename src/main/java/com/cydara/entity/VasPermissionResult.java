/*
 * A cloud answer holding only the inherited error code and message.
 */
package com.cydara.entity;

public class VasPermissionResult extends HttpResult {
}
