/*
 * Platforms a third-party login can target; LoginManager maps FACEBOOK and LINE to handlers.
 */
package com.valtano;

/**
 * 第三方平台枚举
 */
public enum ThirdPartyPlatform {
    WEXIN,
    WEXIN_CIRCLE,
    FACEBOOK,
    LINE,
    WHATSAPP
}
