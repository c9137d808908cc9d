/*
 * Called by BaseMvpActivity and BaseMvpFragment from their onDestroy.
 */
package com.landalia.interfac;

/**
 * A presenter lets go of its view and requests when the view goes.
 */
public interface BasePresenter {
    void onDestroy();
}
