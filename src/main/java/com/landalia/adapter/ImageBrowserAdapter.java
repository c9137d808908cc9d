/*
 * Wraps each LocalRec in a ScreenShotImage that carries its own selected flag, and keeps those
 * wrappers in one list that drives the grid, the selection calls and deletion. Select mode only
 * decides whether the check mark shows and what a tap does; the flags last until they are cleared.
 * A long press is passed to the hosting UtilsFrag.
 */
package com.landalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landalia.activity.ImageSeeActivity;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.fragment.UtilsFrag;
import com.landalia.imageload.ImageLoaderUtils;
import com.liveeye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures and recordings of one day in the gallery. A tap opens one in ImageSeeActivity, or
 * in select mode marks it; a long press starts select mode with it marked.
 */
public class ImageBrowserAdapter extends BaseAdapter {
    private final Context context;
    private final UtilsFrag host;
    private final FilterOption filter;
    /**
     * Built once in the constructor, so later changes to the caller's list are not seen; rows are
     * removed only through the two delete methods.
     */
    private final List<ScreenShotImage> shots = new ArrayList<ScreenShotImage>();
    private boolean selMode;

    /**
     * A row of the grid: the record, its file, and whether the row is marked.
     */
    public static class ScreenShotImage {
        public File file;
        public LocalRec rec;
        public boolean selected;

        ScreenShotImage(LocalRec rec) {
            this.rec = rec;
            this.file = rec.file;
        }
    }

    public ImageBrowserAdapter(Context context, UtilsFrag host, List<LocalRec> recList, FilterOption filter) {
        this.context = context;
        this.host = host;
        this.filter = filter;
        for (LocalRec rec : recList) {
            shots.add(new ScreenShotImage(rec));
        }
    }

    public void setSelMode() {
        selMode = true;
        notifyDataSetChanged();
    }

    /**
     * Marks every row whose file equals st's, not only st itself, and turns select mode on.
     */
    public void setSelMode(ScreenShotImage st) {
        selMode = true;
        for (ScreenShotImage shot : shots) {
            if (shot.file.equals(st.file)) {
                shot.selected = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaving select mode also clears every mark, so re-entering it starts with nothing chosen.
     */
    public void existSelectMode() {
        selMode = false;
        cancelSelectAll();
    }

    /**
     * Also turns select mode on, so it works from normal mode.
     */
    public void selecteAll() {
        selMode = true;
        for (ScreenShotImage shot : shots) {
            shot.selected = true;
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        for (ScreenShotImage shot : shots) {
            shot.selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * True when nothing is marked, including when the list is empty.
     */
    public boolean hasNoShotChoose() {
        for (ScreenShotImage shot : shots) {
            if (shot.selected) {
                return false;
            }
        }
        return true;
    }

    public boolean hasNoShots() {
        return shots.isEmpty();
    }

    /**
     * Deletes the marked files; gives what was deleted.
     */
    public List<ScreenShotImage> deleteSelShots() {
        List<ScreenShotImage> deleted = new ArrayList<ScreenShotImage>();
        for (ScreenShotImage shot : shots) {
            // A row leaves the list only when its file was deleted; a failed delete stays listed
            // and marked. For example, 3 marked rows with one failure return 2 and leave 1 marked.
            if (shot.selected && shot.file.delete()) {
                deleted.add(shot);
            }
        }
        shots.removeAll(deleted);
        notifyDataSetChanged();
        return deleted;
    }

    public void notifyDelImgByPos(LocalRec rec) {
        // Loops over a copy so rows can be removed from shots during the loop; every row whose
        // record equals rec is removed.
        for (ScreenShotImage shot : new ArrayList<ScreenShotImage>(shots)) {
            if (shot.rec.equals(rec)) {
                shots.remove(shot);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shots.size();
    }

    @Override
    public Object getItem(int position) {
        return shots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused, so every part below is set on each call, including hiding the video
        // and check icons.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_image_browser_item, parent, false);
        }
        final ScreenShotImage shot = shots.get(position);
        ImageView picture = (ImageView) convertView.findViewById(R.id.iv_shot);
        boolean video = shot.rec.type == LocalRec.Type.TypeVideo;
        if (video) {
            ImageLoaderUtils.getInstance(context).loadVideo(shot.file.getPath(), picture);
        } else {
            ImageLoaderUtils.getInstance(context).loadScreenShot(shot.file.getPath(), picture);
        }
        convertView.findViewById(R.id.iv_video).setVisibility(video ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.iv_check).setVisibility(selMode ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.iv_check).setSelected(shot.selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap only flips the mark; otherwise it opens the viewer with the
                // record and the filter.
                if (selMode) {
                    shot.selected = !shot.selected;
                    notifyDataSetChanged();
                } else {
                    context.startActivity(new Intent(context, ImageSeeActivity.class).putExtra("localrec", shot.rec)
                            .putExtra("filterOption", filter));
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                host.setSelMode(shot);
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
        return convertView;
    }
}
