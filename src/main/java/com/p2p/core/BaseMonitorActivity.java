package com.p2p.core;

/**
 * The base of the live-view screens that host the portrait control strip.
 */
public abstract class BaseMonitorActivity extends BaseP2PviewActivity {
}
