/*
 * Stand-in for the in-house "scaleimage" module (not served by any registry): a pager of pictures
 * (files, or web addresses that Glide fetches) and recordings; a double tap zooms a picture, a tap
 * on a recording asks to play it.
 */
package com.lib.scaleimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landalia.entity.LocalRec;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewAdapter extends PagerAdapter {
    private final Context context;
    private final List<LocalRec> recs;
    private final List<String> paths;
    private PlayCallback playCallback;
    private PhotoViewCallback photoViewCallback;
    private OnPhotoClickListener photoClickListener;
    private Callback callback;
    private boolean playing;

    public interface OnPhotoClickListener {
        void onPhotoClicked();
    }

    public interface Callback {
        void onPhotoClicked();
    }

    public PhotoViewAdapter(Context context, List<LocalRec> recs, boolean local) {
        this.context = context;
        this.recs = recs;
        this.paths = null;
    }

    public PhotoViewAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.recs = null;
        this.paths = paths;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setPhotoViewCallback(PhotoViewCallback photoViewCallback) {
        this.photoViewCallback = photoViewCallback;
    }

    public void setPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * While a recording plays, a tap does not ask to play again.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setVideoPlaying(boolean playing) {
        setPlaying(playing);
    }

    @Override
    public int getCount() {
        return recs != null ? recs.size() : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final LocalRec rec = recs != null ? recs.get(position) : null;
        String path = rec != null ? rec.file.getPath() : paths.get(position);
        if (rec != null && rec.type == LocalRec.Type.TypeVideo) {
            view.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            // A picture given by its web address is fetched and shown by Glide.
            Glide.with(context).load(path).into(view);
        } else {
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (rec != null && rec.type == LocalRec.Type.TypeVideo && !playing) {
                    if (playCallback != null) {
                        playCallback.play(rec);
                    }
                    if (photoViewCallback != null) {
                        photoViewCallback.play(rec);
                    }
                    // A tap that starts a video is not a photo click.
                    return true;
                }
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClicked();
                }
                if (callback != null) {
                    callback.onPhotoClicked();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = view.getScaleX() > 1f ? 1f : 2f;
                view.setScaleX(scale);
                view.setScaleY(scale);
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
