/*
 * Stand-in for the pull-to-refresh library (a changed fork of ultra-pull-to-refresh, whose
 * published version has another handler): pulling the content down far enough, when the handler
 * allows it, begins a refresh, and refreshComplete() ends it.
 */
package in.srain.cube.views.ptr;

public interface PtrUIHandler {
    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
