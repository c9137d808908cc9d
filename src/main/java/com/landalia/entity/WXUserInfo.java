/*
 * Serializable holder of a WeChat user's union id, nickname and head image address.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * A WeChat user, as WeChat's user-info answer gives it.
 */
public class WXUserInfo implements Serializable {
    public String unionid;
    public String nickname;
    public String headimgurl;
}
