/*
 * Answer holding a share link, beside the inherited error code and message.
 */
package com.cydara.entity;

public class GetInviteCodeResult extends HttpResult {

    private String ShareLink;

    public String getShareLink() {
        return ShareLink;
    }
}
