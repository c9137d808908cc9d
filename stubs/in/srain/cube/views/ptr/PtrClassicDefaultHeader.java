/*
 * Stand-in for the pull-to-refresh library (a changed fork of ultra-pull-to-refresh, whose
 * published version has another handler): pulling the content down far enough, when the handler
 * allows it, begins a refresh, and refreshComplete() ends it.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicDefaultHeader extends TextView implements PtrUIHandler {

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // This shows only fixed text while refreshing, unlike the library's header, which has pull
        // prompts and an arrow.
        setText("Refreshing…");
        setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setVisibility(GONE);
    }
}
