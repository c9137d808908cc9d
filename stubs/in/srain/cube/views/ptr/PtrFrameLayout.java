/*
 * Stand-in for the pull-to-refresh library (a changed fork of ultra-pull-to-refresh, whose
 * published version has another handler): pulling the content down far enough, when the handler
 * allows it, begins a refresh, and refreshComplete() ends it.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends LinearLayout {
    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private PtrHandler handler;
    private View header;
    private float resistance = 1.7f;
    private float startY;
    private boolean refreshing;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHeaderView(View header) {
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        uiHandlers.add(uiHandler);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    /**
     * These setters have empty bodies, unlike the library's, so timing and header settings change
     * nothing here.
     */
    public void setLoadingMinTime(int millis) {
    }

    public void setDurationToCloseHeader(int millis) {
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
    }

    public void setDurationToClose(int millis) {
    }

    public void setPullToRefresh(boolean pullToRefresh) {
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() > startY && handler != null
                && handler.checkCanDoRefresh(this, content(), header);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = (event.getY() - startY) / resistance;
        // The threshold is a fixed 48 dp of resisted pull, not a ratio of the header's height as
        // in the library: resistance 1.7 needs about 82 dp of finger travel.
        if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && handler != null
                && pulled > 48 * getResources().getDisplayMetrics().density) {
            refreshing = true;
            for (PtrUIHandler uiHandler : uiHandlers) {
                uiHandler.onUIRefreshBegin(this);
            }
            handler.onRefreshBegin(this);
        }
        return true;
    }

    public void refreshComplete() {
        refreshing = false;
        for (PtrUIHandler uiHandler : uiHandlers) {
            uiHandler.onUIRefreshComplete(this);
        }
        if (handler != null) {
            handler.onRefreshComplete(this);
        }
    }
}
