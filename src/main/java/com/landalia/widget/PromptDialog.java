/*
 * Declares the two callbacks of the connection-failed prompt.
 */
package com.landalia.widget;

/**
 * The connection-failed prompt; PromptDialog2 shows it, with these two choices.
 */
public class PromptDialog {

    public interface connectFailListener {
        void onTryWird();

        void onTryAgain();
    }
}
