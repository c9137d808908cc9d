/*
 * Carries the inherited error code and message and nothing more.
 */
package com.cydara.entity;

public class ModifyPermissionResult extends HttpResult {
}
