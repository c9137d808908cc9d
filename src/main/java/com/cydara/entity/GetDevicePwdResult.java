/*
 * Carries just the inherited error code and message, with no other fields.
 */
package com.cydara.entity;

public class GetDevicePwdResult extends HttpResult {
}
