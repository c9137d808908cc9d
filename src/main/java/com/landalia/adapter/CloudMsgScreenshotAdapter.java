/*
 * Shows a grid of screenshot thumbnails from a list of image addresses or paths, each cell a
 * square sized from the width in MyApp.SCREENWIGHT. Binding loads each image through
 * ImageLoaderUtils and reports taps, with the row position, to a listener the caller sets.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;

public class CloudMsgScreenshotAdapter extends RecyclerView.Adapter<CloudMsgScreenshotAdapter.MyViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<String> screenshots = new ArrayList<>();

    /**
     * Keeps the caller's list itself in place of the initial empty one, so changes the caller
     * makes later show up once the adapter is notified.
     */
    public CloudMsgScreenshotAdapter(List<String> datas, Context context) {
        screenshots = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.list_cloudmsg_screenshot_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each side is (MyApp.SCREENWIGHT - 160) / 3 with integer division, so three cells share
        // the width left after 160 px; for example 1080 gives 920 / 3 = 306 px squares.
        int pading = 160;
        int wight = MyApp.SCREENWIGHT - pading;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wight / 3, wight / 3);
        holder.ivScreenshot.setLayoutParams(layoutParams);
        // The position is fixed when the row is bound, and a tap is ignored until a listener is
        // set.
        holder.ivScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            }
        });
        // Each bind starts a fresh load into the reused ImageView, so a recycled cell gets the
        // image for its new position.
        ImageLoaderUtils.getInstance(mContext).loadCloudMsgScreenShot(screenshots.get(position), holder.ivScreenshot);
    }

    @Override
    public int getItemCount() {
        return screenshots.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }


    public interface OnItemClickListener {
        public void onClick(View v, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivScreenshot;

        public MyViewHolder(View view) {
            super(view);
            ivScreenshot = (ImageView) view.findViewById(R.id.iv_cloudmsg_scrrenshot);
        }
    }
}
