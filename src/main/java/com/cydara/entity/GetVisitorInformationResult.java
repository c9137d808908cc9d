/*
 * Read-only answer naming a visitor by remark name and user ID, beside the error fields.
 */
package com.cydara.entity;

public class GetVisitorInformationResult extends HttpResult {

    private String RemarkName;
    private String UserID;

    public String getRemarkName() {
        return RemarkName;
    }

    public String getUserID() {
        return UserID;
    }
}
