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
    private static ImageLoaderUtils instance = null;
    private WeakReference<Context> mActivityReference;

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
     * loadRes
     */
    @SuppressWarnings("unchecked")
    public void loadResouce(int resId, T targetView) {
        Glide.with(mActivityReference.get())
            .a(Integer.valueOf(resId))
            .a(targetView);
    }

    /**
     * loadUri
     */
    private void loadUri(int loadingId, int errorId, String url, T targetView, RequestListener
            requestListner) {
        Glide.with(mActivityReference.get())
            .a(url)
            .a(loadingId)
            .b(errorId)
            .a(requestListner)
            .a(targetView);
    }

    /**
     * loadUri
     */
    private void loadUri(int loadingId, int errorId, String url, T targetView, Transformation transformation, RequestListener
            requestListener) {
        Glide.with(mActivityReference.get())
            .a(url)
            .a(loadingId)
            .b(errorId)
            .a(transformation)
            .a(requestListener)
            .a(targetView);
    }

    /**
     * loadUri
     */
    private void loadUri(int loadingId, int errorId, String url, T targetView, RequestListener
            requestListner, float thumbSizeMultiplier) {
        Glide.with(mActivityReference.get())
            .a(url)
            .a(loadingId)
            .b(errorId)
            .a(thumbSizeMultiplier)
            .a(DiskCacheStrategy.RESULT)
            .a(requestListner)
            .a(targetView);
    }

    /**
     * loadResource
     */
    public void loadHeadResouce(int resId, T targetView) {
        Glide.with(mActivityReference.get())
            .a(Integer.valueOf(resId))
            .a(DiskCacheStrategy.ALL)
            .a(R.drawable.header_icon)
            .a(targetView);
    }

    /**
     * loadPath
     */
    public void loadFromPath(String path, final T targetView, final loadBitmapListner listner) {
        RequestListener<String, GlideDrawable> requestListner = new RequestListener<String, GlideDrawable>() {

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
                    listner.onComplete(s, targetView, targetView.getDrawingCache());
                }
                return false;
            }
        };

        Glide.with(mActivityReference.get())
            .a(path)
            .a(requestListner)
            .a(targetView);
    }

    /**
     * loadScreenShot
     */
    public void loadScreenShot(String url, T targetView) {
        Glide.with(mActivityReference.get())
            .a(url)
            .a(R.drawable.default_system_msg_img)
            .b(R.drawable.default_system_msg_img)
            .a(targetView);
    }

    /**
     * loadBitmap
     */
    public void loadBitmap(Bitmap bitmap, T targetView) {
        targetView.setImageBitmap(bitmap);
    }

    /**
     * loadHeader
     */
    public void loadHeader(String path, T targetView) {
        File file = new File(path);
        Glide.with(mActivityReference.get())
            .a(path)
            .a(R.drawable.header_icon)
            .b(R.drawable.header_icon)
            .a(DiskCacheStrategy.ALL)
            .a(new StringSignature(path + String.valueOf(file.lastModified())))
            .a(targetView);
    }

    /**
     * loadMonitorHeader
     */
    public void loadMonitorHeader(String path, T targetView) {
        File file = new File(path);

        Glide.with(mActivityReference.get())
            .a(path)
            .b(R.drawable.header_icon)
            .d()
            .a(DiskCacheStrategy.ALL)
            .a(new StringSignature(path + String.valueOf(file.lastModified())))
            .a(targetView);
    }

    /**
     * loadMonitorHeaderBackground
     */
    public void loadMonitorHeaderBackground(String path, T targetView) {
        File file = new File(path);
        Glide.with(mActivityReference.get())
            .a(path)
            .b(R.drawable.header_icon)
            .d()
            .a(DiskCacheStrategy.ALL)
            .a(new StringSignature(path + String.valueOf(file.lastModified())))
            .a(new BlurTransformation(MyApp.app, 5))
            .a(targetView);
    }

    /**
     * loadCancel
     */
    public void loadCancel(T targetView) {
        Glide.clear(targetView);
    }

    /**
     * loadVideo
     */
    public void loadVideo(String path, T targetView) {

        Glide.with(mActivityReference.get())
            .a(Uri.fromFile(new File(path)))
            .j()
            .a(R.drawable.default_system_msg_img)
            .b(R.drawable.default_system_msg_img)
            .a(targetView);
    }

    /**
     * 加载微信头像
     */
    public void loadWeixinHeader(String url, final T targetView, int placeholderId) {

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
        if (url == null || targetView == null) {

            throw new NullPointerException("loadWeixinHeader's parems uri or targetView is not " +
                    "be null");
        }
        loadUri(placeholderId, placeholderId, url, targetView, requestListener);
    }

    /**
     * 加载报警录像图片
     */
    public void loadAlarmRecoder(String path, T targetView, int redius, final loadBitmapListner
            listner) {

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
                    listner.onComplete(s, targetView, targetView.getDrawingCache());
                }
                return false;
            }
        };

        loadUri(R.drawable.alarm_default, R.drawable.alarm_default, path, targetView, new RoundedCornersTransformation(mActivityReference.get(), redius, 0), requestListner);
    }

    /**
     * loadAlarm
     */
    public void loadAlarm(final String uri, final T targetView, final loadBitmapListner listner) {

        Glide.with(mActivityReference.get())
            .a(uri)
            .j()
            .a(new SimpleTarget<Bitmap>() {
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
        File file = new File(path);
        Transformation<Bitmap> roundTranform = new CropCircleTransformation(mActivityReference.get());
        Glide.with(mActivityReference.get())
            .a(path)
            .a(R.drawable.remember_defalt)
            .b(R.drawable.remember_defalt)
            .a(new StringSignature(path + String.valueOf(file.lastModified())))
            .a(requestListner)
            .a(targetView);
    }

    /**
     * load系统消息中的图片
     */
    public void loadSystemMessage(final String uri, final T targetView, final loadBitmapListner
            listner) {

        SimpleTarget<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listner != null) {
                    listner.onComplete(uri, targetView, bitmap);
                }
            }
        };

        Glide.with(mActivityReference.get())
            .a(uri)
            .j()
            .a(true)
            .a(bitmapTarget);
    }

    /**
     * 加载启动的logo
     */
    public void loadStartLogo(String uri, final T targetView) {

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
        loadUri(R.drawable.startlogo, R.drawable.startlogo, uri, targetView, requestListener, 0.2f);
    }

    /**
     * 加载模糊的头像背景
     */
    public void loadCloudMsgHeaderBackground(String uri, final T targetView) {

        Glide.with(mActivityReference.get())
            .a(uri)
            .b(R.drawable.header_icon)
            .d()
            .a(new BlurTransformation(MyApp.app, 23))
            .a(targetView);
    }

    /**
     * 加载缩略图
     */
    public void loadMonitorScreenShot(String uri, T targetView, RequestListener listener) {
        Glide.with(mActivityReference.get())
            .a(uri)
            .b(R.drawable.header_icon)
            .d()
            .a(listener)
            .a(targetView);
    }

    /**
     * loadRoundedCorner
     */
    public void loadRoundedCorner(int resId, T targetView, int radius, int margin) {
        RoundedCornersTransformation roundedCornersTransformation = new
                RoundedCornersTransformation(mActivityReference.get(), radius, 0);

        Glide.with(mActivityReference.get())
            .a(Integer.valueOf(resId))
            .a(margin)
            .b(margin)
            .a(roundedCornersTransformation)
            .a(targetView);
    }

    public void loadCloudMsgScreenShot(String uri, final T targetView) {

        Glide.with(mActivityReference.get())
            .a(uri)
            .a(R.drawable.default_system_msg_img)
            .b(R.drawable.default_system_msg_img)
            .a(new GlideRoundTransform(mActivityReference.get()))
            .a(targetView);
    }

    public interface loadBitmapListner<T extends ImageView> {

        void onComplete(String uri, T targetView, Bitmap bitmap);

        void onError(String uri, T targetView);
    }
}
