package com.landalia.listener;

/**
 * A message list tells its host whether the clear button has anything to clear.
 */
public interface OnClearMessageListener {
    void onShowClearBtn();

    void onHideClearBtn();
}
