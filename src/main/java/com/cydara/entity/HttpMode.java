/*
 * The two modes the HTTP layer can be in: release and debug.
 */
package com.cydara.entity;

public enum HttpMode {
    RELEASE, DEBUG
}
