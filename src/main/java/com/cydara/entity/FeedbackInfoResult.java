/*
 * Answer with no fields of its own beyond the inherited code and message.
 */
package com.cydara.entity;

public class FeedbackInfoResult extends HttpResult {
}
