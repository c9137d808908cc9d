/*
 * Wraps Glide image requests for the app's views behind one shared instance that holds the
 * application context through a weak reference. Each public method builds a single request with
 * its own placeholder, error image, cache policy and transformation. Optional loadBitmapListner
 * callbacks report the loaded bitmap or the failure together with the target view. Loads from
 * local files add a signature of path plus last-modified time, so a changed file is not served
 * from cache. The RequestListener callbacks all return false, so Glide still applies the result to
 * the view itself.
 */
package com.landalia.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.landalia.global.MyApp;
import com.landalia.utils.GlideRoundTransform;
import com.liveeye.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 使用Glide框架管理图片的加载
 */
public class ImageLoaderUtils<T extends ImageView> {
    /**
     * Created lazily and stored as a raw type, so every caller shares it whatever T they use.
     */
    private static ImageLoaderUtils instance = null;
    private WeakReference<Context> mActivityReference;

    /**
     * The first call's context decides the stored context, and it is reduced to the application
     * context so no activity is held. Creation is not synchronized.
     */
    public static ImageLoaderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtils(context.getApplicationContext());
        }
        return instance;
    }

    private ImageLoaderUtils(Context context) {
        mActivityReference = new WeakReference<Context>(context);
    }

    /**
     * Gives listener callbacks a Bitmap: the bitmap itself for a still image, the first frame for
     * a GIF, and null for any other drawable type, which listeners must accept.
     */
    private static Bitmap toBitmap(GlideDrawable drawable) {
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getFirstFrame();
        }
        return null;
    }

    /**
     * loadRes
     */
    @SuppressWarnings("unchecked")
    public void loadResouce(int resId, T targetView) {
        // Loads a drawable resource id with Glide defaults and no placeholder or error image.
        Glide.with(mActivityReference.get())
            .load(Integer.valueOf(resId))
            .into(targetView);
    }

    /**
     * loadUri
     */
    private void loadUri(int loadingId, int errorId, String url, T targetView, RequestListener
            requestListner) {
        // Used by loadWeixinHeader and loadStartLogo's sibling paths. The listener sees failures
        // and ready images before Glide applies them to the view.
        Glide.with(mActivityReference.get())
            .load(url)
            .placeholder(loadingId)
            .error(errorId)
            .listener(requestListner)
            .into(targetView);
    }

    /**
     * loadUri
     */
    private void loadUri(int loadingId, int errorId, String url, T targetView, Transformation transformation, RequestListener
            requestListener) {
        // Adds a bitmap transformation; used by loadAlarmRecoder for rounded corners.
        Glide.with(mActivityReference.get())
            .load(url)
            .placeholder(loadingId)
            .error(errorId)
            .bitmapTransform(transformation)
            .listener(requestListener)
            .into(targetView);
    }

    /**
     * loadUri
     */
    private void loadUri(int loadingId, int errorId, String url, T targetView, RequestListener
            requestListner, float thumbSizeMultiplier) {
        // Used by loadStartLogo. thumbnail(multiplier) first shows a copy at that fraction of the
        // target size, so 0.2f loads one fifth. RESULT keeps only the final transformed image in
        // the disk cache.
        Glide.with(mActivityReference.get())
            .load(url)
            .placeholder(loadingId)
            .error(errorId)
            .thumbnail(thumbSizeMultiplier)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .listener(requestListner)
            .into(targetView);
    }

    /**
     * loadResource
     */
    public void loadHeadResouce(int resId, T targetView) {
        // Shows header_icon while loading; ALL caches both the source and the result on disk.
        Glide.with(mActivityReference.get())
            .load(Integer.valueOf(resId))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.header_icon)
            .into(targetView);
    }

    /**
     * loadPath
     */
    public void loadFromPath(String path, final T targetView, final loadBitmapListner listner) {
        // Reports success with the bitmap from toBitmap, which may be null, or reports failure
        // with the model string. With a null listner both callbacks do nothing.
        RequestListener<String, GlideDrawable> requestListner = new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean
                    b) {
                if (listner != null) {
                    listner.onError(s, targetView);
                }
                // Returning false lets Glide carry on with its own error handling for the view.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable>
                    target, boolean b, boolean b1) {
                if (listner != null) {
                    listner.onComplete(s, targetView, toBitmap(glideDrawable));
                }
                // Returning false keeps Glide setting the drawable on targetView itself.
                return false;
            }
        };

        Glide.with(mActivityReference.get())
            .load(path)
            .listener(requestListner)
            .into(targetView);
    }

    /**
     * loadScreenShot
     */
    public void loadScreenShot(String url, T targetView) {
        // The same default image serves while loading and on failure.
        Glide.with(mActivityReference.get())
            .load(url)
            .placeholder(R.drawable.default_system_msg_img)
            .error(R.drawable.default_system_msg_img)
            .into(targetView);
    }

    /**
     * loadBitmap
     */
    public void loadBitmap(Bitmap bitmap, T targetView) {
        // Sets the bitmap directly without Glide, so no placeholder, caching or transformation
        // applies.
        targetView.setImageBitmap(bitmap);
    }

    /**
     * loadHeader
     */
    public void loadHeader(String path, T targetView) {
        // The file is read only for its last-modified time. A missing file gives 0, so the
        // signature becomes the path plus "0".
        File file = new File(path);
        // Because ALL keeps the image on disk, the path-plus-modification-time signature gives a
        // rewritten header file a new cache key instead of the old image.
        Glide.with(mActivityReference.get())
            .load(path)
            .placeholder(R.drawable.header_icon)
            .error(R.drawable.header_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .signature(new StringSignature(path + String.valueOf(file.lastModified())))
            .into(targetView);
    }

    /**
     * loadMonitorHeader
     */
    public void loadMonitorHeader(String path, T targetView) {
        // Like loadHeader, but centre-cropped and with only an error image, no loading
        // placeholder.
        File file = new File(path);

        Glide.with(mActivityReference.get())
            .load(path)
            .error(R.drawable.header_icon)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .signature(new StringSignature(path + String.valueOf(file.lastModified())))
            .into(targetView);
    }

    /**
     * loadMonitorHeaderBackground
     */
    public void loadMonitorHeaderBackground(String path, T targetView) {
        // Same request as loadMonitorHeader with a BlurTransformation of radius 5, built with
        // MyApp.app rather than the stored context.
        File file = new File(path);
        Glide.with(mActivityReference.get())
            .load(path)
            .error(R.drawable.header_icon)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .signature(new StringSignature(path + String.valueOf(file.lastModified())))
            .bitmapTransform(new BlurTransformation(MyApp.app, 5))
            .into(targetView);
    }

    /**
     * loadCancel
     */
    public void loadCancel(T targetView) {
        // Cancels any pending load for the view and releases what Glide holds for it.
        Glide.clear(targetView);
    }

    /**
     * loadVideo
     */
    public void loadVideo(String path, T targetView) {

        // Loads the local file through a file Uri and decodes it as a static bitmap.
        // default_system_msg_img serves as both placeholder and error.
        Glide.with(mActivityReference.get())
            .load(Uri.fromFile(new File(path)))
            .asBitmap()
            .placeholder(R.drawable.default_system_msg_img)
            .error(R.drawable.default_system_msg_img)
            .into(targetView);
    }

    /**
     * 加载微信头像
     */
    public void loadWeixinHeader(String url, final T targetView, int placeholderId) {

        // Sets the drawable itself and returns false, so Glide applies it as well. Failures are
        // only printed.
        RequestListener<String, GlideDrawable> requestListener = new RequestListener<String,
                GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean
                    b) {
                e.printStackTrace();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable>
                    target, boolean isFromMemoryCache, boolean isFirstResource) {
                targetView.setImageDrawable(resource);
                return false;
            }
        };
        // Checked after the listener is built but before any request, so a null argument throws
        // before Glide is called.
        if (url == null || targetView == null) {

            throw new NullPointerException("loadWeixinHeader's parems uri or targetView is not " +
                    "be null");
        }
        // placeholderId is used both while loading and on failure.
        loadUri(placeholderId, placeholderId, url, targetView, requestListener);
    }

    /**
     * 加载报警录像图片
     */
    public void loadAlarmRecoder(String path, T targetView, int redius, final loadBitmapListner
            listner) {

        // Same reporting as in loadFromPath: toBitmap's result on success, or the model string on
        // failure, and nothing when listner is null.
        RequestListener<String, GlideDrawable> requestListner = new RequestListener<String,
                GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean
                    b) {
                if (listner != null) {
                    listner.onError(s, targetView);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable>
                    target, boolean b, boolean b1) {
                if (listner != null) {
                    listner.onComplete(s, targetView, toBitmap(glideDrawable));
                }
                return false;
            }
        };

        // Corners of radius redius with zero margin; alarm_default covers loading and failure.
        loadUri(R.drawable.alarm_default, R.drawable.alarm_default, path, targetView, new RoundedCornersTransformation(mActivityReference.get(), redius, 0), requestListner);
    }

    /**
     * loadAlarm
     */
    public void loadAlarm(final String uri, final T targetView, final loadBitmapListner listner) {

        // Loads into a SimpleTarget rather than into the view, so Glide shows nothing and the
        // listener receives the bitmap to place. There is no failure callback, so onError is never
        // called from this method.
        Glide.with(mActivityReference.get())
            .load(uri)
            .asBitmap()
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (listner != null) {
                        listner.onComplete(uri, targetView, bitmap);
                    }
                }
            });
    }

    /**
     * loadRemberPoint
     */
    public void loadRemberPoint(String path, final T targetView) {

        // A failure returns false, so the error image stays on the view. A ready image is set by
        // the listener and then again by Glide.
        RequestListener<String, GlideDrawable> requestListner = new RequestListener<String,
                GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean
                    b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable>
                    target, boolean b, boolean b1) {

                targetView.setImageDrawable(resource);
                return false;
            }
        };
        // The file is used only for its modification time in the cache signature.
        File file = new File(path);
        Transformation<Bitmap> roundTranform = new CropCircleTransformation(mActivityReference.get());
        Glide.with(mActivityReference.get())
            .load(path)
            .placeholder(R.drawable.remember_defalt)
            .error(R.drawable.remember_defalt)
            .signature(new StringSignature(path + String.valueOf(file.lastModified())))
            .listener(requestListner)
            .into(targetView);
    }

    /**
     * load系统消息中的图片
     */
    public void loadSystemMessage(final String uri, final T targetView, final loadBitmapListner
            listner) {

        // The bitmap goes only to the listener; Glide does not load anything into the view.
        SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listner != null) {
                    listner.onComplete(uri, targetView, bitmap);
                }
            }
        };

        // skipMemoryCache(true) makes each call decode again instead of reusing a bitmap from the
        // memory cache. The disk cache keeps Glide's default.
        Glide.with(mActivityReference.get())
            .load(uri)
            .asBitmap()
            .skipMemoryCache(true)
            .into(bitmapTarget);
    }

    /**
     * 加载启动的logo
     */
    public void loadStartLogo(String uri, final T targetView) {

        // Same pattern as loadWeixinHeader: the drawable is set here and by Glide, and failures
        // are only printed.
        RequestListener<String, GlideDrawable> requestListener = new RequestListener<String,
                GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean
                    b) {
                e.printStackTrace();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable>
                    target, boolean isFromMemoryCache, boolean isFirstResource) {
                targetView.setImageDrawable(resource);
                return false;
            }
        };
        if (uri == null || targetView == null) {

            throw new NullPointerException("loadStartLogo's parems uri or targetView is not be null");
        }
        // startlogo covers loading and failure, with a 0.2f thumbnail shown first.
        loadUri(R.drawable.startlogo, R.drawable.startlogo, uri, targetView, requestListener, 0.2f);
    }

    /**
     * 加载模糊的头像背景
     */
    public void loadCloudMsgHeaderBackground(String uri, final T targetView) {

        // Blur radius 23, stronger than the 5 in loadMonitorHeaderBackground. There is an error
        // image but no placeholder.
        Glide.with(mActivityReference.get())
            .load(uri)
            .error(R.drawable.header_icon)
            .centerCrop()
            .bitmapTransform(new BlurTransformation(MyApp.app, 23))
            .into(targetView);
    }

    /**
     * 加载缩略图
     */
    public void loadMonitorScreenShot(String uri, T targetView, RequestListener listener) {
        // The caller's listener is passed untyped; its return value decides whether Glide also
        // sets the image itself.
        Glide.with(mActivityReference.get())
            .load(uri)
            .error(R.drawable.header_icon)
            .centerCrop()
            .listener(listener)
            .into(targetView);
    }

    /**
     * loadRoundedCorner
     */
    public void loadRoundedCorner(int resId, T targetView, int radius, int placeholderResId) {
        // Uses the caller's corner radius with zero margin. placeholderResId serves both while
        // loading and on failure.
        RoundedCornersTransformation roundedCornersTransformation = new
                RoundedCornersTransformation(mActivityReference.get(), radius, 0);

        Glide.with(mActivityReference.get())
            .load(Integer.valueOf(resId))
            .placeholder(placeholderResId)
            .error(placeholderResId)
            .bitmapTransform(roundedCornersTransformation)
            .into(targetView);
    }

    public void loadCloudMsgScreenShot(String uri, final T targetView) {

        // Rounded by GlideRoundTransform, built with the stored context. default_system_msg_img
        // covers loading and failure.
        Glide.with(mActivityReference.get())
            .load(uri)
            .placeholder(R.drawable.default_system_msg_img)
            .error(R.drawable.default_system_msg_img)
            .bitmapTransform(new GlideRoundTransform(mActivityReference.get()))
            .into(targetView);
    }

    /**
     * Callback used by loadFromPath, loadAlarmRecoder, loadAlarm and loadSystemMessage. bitmap can
     * be null when toBitmap cannot convert the drawable.
     */
    public interface loadBitmapListner<T extends ImageView> {

        void onComplete(String uri, T targetView, Bitmap bitmap);

        void onError(String uri, T targetView);
    }
}
