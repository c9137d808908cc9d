/*
 * A white 12sp label whose RelativeLayout params place it blackHigh pixels from the top. The first
 * setTime call pins its pts to the moment the view was created. Every later frame shows that
 * moment plus how far its pts has moved since the first one.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time written over the video, kept below the black band above the picture.
 */
public class MoniterTimeTextview extends TextView {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private long startPts = -1;
    private final long startTime = System.currentTimeMillis();

    public MoniterTimeTextview(Context context) {
        this(context, 0);
    }

    public MoniterTimeTextview(Context context, int blackHigh) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = blackHigh;
        // With no band the label sits 8 px from the left edge; below a band it starts at the edge.
        params.leftMargin = blackHigh > 0 ? 0 : 8;
        setLayoutParams(params);
    }

    /**
     * Shows the wall time of the frame with this presentation time (ms into the stream).
     */
    public void setTime(long pts) {
        if (startPts < 0) {
            startPts = pts;
        }
        // For a view made at 12:00:00.000 whose first pts was 5000, a frame at pts 8000 shows
        // 12:00:03.
        setText(format.format(new Date(startTime + pts - startPts)));
    }
}
