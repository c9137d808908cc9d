/*
 * Stand-in for the pull-to-refresh library (a changed fork of ultra-pull-to-refresh, whose
 * published version has another handler): pulling the content down far enough, when the handler
 * allows it, begins a refresh, and refreshComplete() ends it.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);

    void onRefreshComplete(PtrFrameLayout frame);

    void onUIReresh(PtrFrameLayout frame);
}
