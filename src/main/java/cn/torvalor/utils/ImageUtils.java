package cn.torvalor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixvafen.qianshou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import cl.base.ActivityTrackingApp;
import cn.torvalor.ImagePagListener;
import cn.torvalor.OnResultListener;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * Glide helpers for the app's images. A url that does not start with "http" is taken as a file
 * name under AppConfig.CND_BG (see parseUrl); an int source is a local resource. Loads into a
 * destroyed Activity are skipped.
 */
public class ImageUtils {

    /**
     * Full URLs are kept; a relative path gets the AppConfig.CND_BG prefix. Null gives "".
     */
    public static String parseUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }
        return AppConfig.CND_BG + url;
    }

    /**
     * Same rule with another prefix, for the image kinds that live in their own CDN folder.
     */
    private static String parseUrl(String url, String prefix) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }
        return prefix + url;
    }

    /**
     * False for a null context and for an Activity (also behind ContextWrappers) that is
     * finishing or destroyed; application contexts can always load.
     */
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return true;
    }

    private static boolean canLoad(View view) {
        return view != null && canLoad(view.getContext());
    }

    /**
     * Circle wins over radius; a radius of 0 or less loads the image as it is.
     */
    private static RequestOptions shapeOptions(boolean isCircle, int radius) {
        if (isCircle) {
            return RequestOptions.circleCropTransform();
        }
        if (radius > 0) {
            return RequestOptions.bitmapTransform(new RoundedCorners(radius));
        }
        return new RequestOptions();
    }

    private static void load(Context context, Object source, ImageView imageView, boolean isCircle, int radius) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = shapeOptions(isCircle, radius);
        if (isCircle) {
            // 圆形的都是头像，加载中和失败显示默认头像
            options = options.placeholder(R.drawable.default_person).error(R.drawable.default_person);
        }
        Glide.with(context).load(source).apply(options).into(imageView);
    }

    public static void showImg(Context context, String url, ImageView imageView) {
        load(context, parseUrl(url), imageView, false, 0);
    }

    public static void showImg(Context context, String url, ImageView imageView, boolean isCircle) {
        load(context, parseUrl(url), imageView, isCircle, 0);
    }

    public static void showImg(Context context, int resId, ImageView imageView, boolean isCircle) {
        load(context, resId, imageView, isCircle, 0);
    }

    /**
     * Rounded corners of radius pixels.
     */
    public static void showImg(Context context, String url, ImageView imageView, int radius) {
        load(context, parseUrl(url), imageView, false, radius);
    }

    public static void showImg(Context context, String url, ImageView imageView, boolean isCircle, int radius) {
        load(context, parseUrl(url), imageView, isCircle, radius);
    }

    public static void showImg(Context context, int resId, ImageView imageView, boolean isCircle, int radius) {
        load(context, resId, imageView, isCircle, radius);
    }

    public static void showImgWithRound(Context context, String url, ImageView imageView, boolean isCircle, int radius) {
        load(context, parseUrl(url), imageView, isCircle, radius);
    }

    public static void showImgResWithRound(Context context, int resId, ImageView imageView, boolean isCircle, int radius) {
        load(context, resId, imageView, isCircle, radius);
    }

    /**
     * Local resource without the memory cache, so a changed drawable is always decoded again.
     */
    public static void showImgWithoutMemory(Context context, int resId, ImageView imageView) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * Gift icons: a relative name is taken from AppConfig.CND_GIFT.
     */
    public static void showGiftImg(Context context, String url, ImageView imageView, boolean isCircle) {
        load(context, parseUrl(url, AppConfig.CND_GIFT), imageView, isCircle, 0);
    }

    /**
     * Shop effects (avatar frames, popups): a relative name is taken from AppConfig.CND_SHOP, and
     * a .webp file plays as an animation.
     */
    public static void showEffectImg(Context context, String url, ImageView imageView, boolean isCircle) {
        String path = parseUrl(url, AppConfig.CND_SHOP);
        if (path.endsWith(".webp")) {
            loadWebp(context, path, imageView, WebpDrawable.LOOP_FOREVER, null, null, 0);
        } else {
            load(context, path, imageView, isCircle, 0);
        }
    }

    private static int genderAvatar(int gender) {
        // 2 是女生，其它都按男生
        return gender == 2 ? R.mipmap.res_ijsd0dov : R.mipmap.res_tri192z8;
    }

    /**
     * Round avatar. An empty url shows the default avatar of the gender (2 female, anything else
     * male), which is also the placeholder and the error image; a relative url is taken from
     * AppConfig.CND_AVATAR.
     */
    public static void showCircleImage(Context context, ImageView imageView, String url, int gender) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        int defaultRes = genderAvatar(gender);
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(defaultRes).error(defaultRes);
        Object source = url == null || url.isEmpty() ? defaultRes : parseUrl(url, AppConfig.CND_AVATAR);
        Glide.with(context).load(source).apply(options).into(imageView);
    }

    /**
     * Round avatar with a coloured ring of borderWidth pixels; otherwise as showCircleImage.
     */
    public static void showCircleBorderImage(Context context, ImageView imageView, String url, int gender, int borderColor, int borderWidth) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        int defaultRes = genderAvatar(gender);
        Object source = url == null || url.isEmpty() ? defaultRes : parseUrl(url, AppConfig.CND_AVATAR);
        RequestOptions options = RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(borderWidth, borderColor))
                .placeholder(defaultRes).error(defaultRes);
        Glide.with(context).load(source).apply(options).into(imageView);
    }

    public static void setBorderCircleImage(Context context, int resId, ImageView imageView, int borderWidth, int borderColor) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId)
                .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(borderWidth, borderColor)))
                .into(imageView);
    }

    /**
     * Round image with the neutral default avatar while loading, on error and for an empty url.
     */
    public static void showCircleDefaultImage(Context context, ImageView imageView, String url) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.default_person).error(R.drawable.default_person);
        Object source = url == null || url.isEmpty() ? R.drawable.default_person : parseUrl(url);
        Glide.with(context).load(source).apply(options).into(imageView);
    }

    /**
     * Avatar kept square; the gender picks the default image as in showCircleImage.
     */
    public static void showSquareAvatarImage(Context context, ImageView imageView, String url, int gender) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        int defaultRes = genderAvatar(gender);
        Object source = url == null || url.isEmpty() ? defaultRes : parseUrl(url, AppConfig.CND_AVATAR);
        Glide.with(context).load(source).apply(new RequestOptions().placeholder(defaultRes).error(defaultRes)).into(imageView);
    }

    /**
     * WeChat avatar of a withdraw account: always a full URL, shown round with the gender
     * default until it arrives.
     */
    public static void showWithDrawCircleImage(Context context, ImageView imageView, String url, int gender) {
        showCircleImage(context, imageView, url, gender);
    }

    /**
     * Loads the url as a drawable and sets it as the view's background; the background is left
     * as it was when the load fails.
     */
    public static void setImageBackGround(Context context, String url, View view) {
        setImageBackGround(context, url, view, 0);
    }

    /**
     * As above; when the load fails, defaultRes (if not 0) becomes the background.
     */
    public static void setImageBackGround(Context context, String url, View view, int defaultRes) {
        if (view == null || !canLoad(context)) {
            return;
        }
        Glide.with(context).asDrawable().load(parseUrl(url)).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (defaultRes != 0) {
                    view.setBackgroundResource(defaultRes);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void showGifView(ImageView imageView, int resId) {
        if (!canLoad(imageView)) {
            return;
        }
        Glide.with(imageView).asGif().load(resId).into(imageView);
    }

    /**
     * First frame at frameSecond seconds of a video url as the preview image.
     */
    public static void loadVideoScreenshot(Context context, String url, ImageView imageView, long frameSecond) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = RequestOptions.frameOf(frameSecond * 1000 * 1000).centerCrop();
        Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
    }

    /**
     * Plays an animated webp (url or resource). loopCount is the number of plays, -1 forever.
     * The listener (may be null) hears onStartAnim when the animation starts and onResult(true)
     * when the last loop ends, or onResult(false) when the load fails.
     */
    public static void showWebPAnim(Context context, String url, ImageView imageView, int loopCount, OnResultListener listener) {
        loadWebp(context, parseUrl(url), imageView, loopCount, null, listener, 0);
    }

    public static void showWebPAnim(Context context, int resId, ImageView imageView, int loopCount, OnResultListener listener) {
        loadWebp(context, resId, imageView, loopCount, null, listener, 0);
    }

    /**
     * As above, with a scale transformation (CenterInside, CenterCrop, FitCenter …) applied to
     * every frame.
     */
    public static void showWebPAnim(Context context, String url, ImageView imageView, int loopCount,
                                    Transformation<Bitmap> transformation, OnResultListener listener) {
        loadWebp(context, parseUrl(url), imageView, loopCount, transformation, listener, 0);
    }

    /**
     * Local animated webp, looping forever.
     */
    public static void showWebPAnim(Context context, int resId, ImageView imageView) {
        loadWebp(context, resId, imageView, WebpDrawable.LOOP_FOREVER, null, null, 0);
    }

    /**
     * Animated webp looping forever, shown scaleH pixels high with the width that keeps its
     * aspect ratio.
     */
    public static void showWebPAnim(String url, ImageView imageView, int scaleH) {
        if (imageView == null) {
            return;
        }
        loadWebp(imageView.getContext(), parseUrl(url), imageView, WebpDrawable.LOOP_FOREVER, null, null, scaleH);
    }

    public static void showWebPAnimForever(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        loadWebp(imageView.getContext(), parseUrl(url), imageView, WebpDrawable.LOOP_FOREVER, null, null, 0);
    }

    /**
     * Plays the webp loopCount times, then reports onResult(true).
     */
    public static void showWebPAnimCountLimit(String url, ImageView imageView, int loopCount, OnResultListener listener) {
        if (imageView == null) {
            return;
        }
        loadWebp(imageView.getContext(), parseUrl(url), imageView, loopCount, null, listener, 0);
    }

    private static void loadWebp(Context context, Object source, ImageView imageView, int loopCount,
                                 Transformation<Bitmap> transformation, OnResultListener listener, int scaleH) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context).load(source);
        if (transformation != null) {
            builder = builder.optionalTransform(transformation)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation));
        }
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResult(false);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (scaleH > 0 && resource.getIntrinsicHeight() > 0) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    if (lp != null) {
                        lp.height = scaleH;
                        lp.width = resource.getIntrinsicWidth() * scaleH / resource.getIntrinsicHeight();
                        imageView.setLayoutParams(lp);
                    }
                }
                if (resource instanceof WebpDrawable) {
                    WebpDrawable webpDrawable = (WebpDrawable) resource;
                    webpDrawable.setLoopCount(loopCount < 0 ? WebpDrawable.LOOP_FOREVER : loopCount);
                    if (listener != null) {
                        webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                listener.onStartAnim();
                            }

                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                webpDrawable.unregisterAnimationCallback(this);
                                listener.onResult(true);
                            }
                        });
                    }
                } else if (listener != null) {
                    // 不是动图：没有动画可播，直接算播完
                    listener.onStartAnim();
                    listener.onResult(true);
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * Loads the image as a bitmap for a PAG layer and hands it to the listener; failures are
     * not reported.
     */
    public static void showPagImage(Context context, String url, ImagePagListener listener) {
        showPagImage(context, url, false, listener);
    }

    /**
     * Local resource (a default avatar) as a bitmap for a PAG layer.
     */
    public static void showPagImage(Context context, int resId, ImagePagListener listener) {
        if (listener == null || !canLoad(context)) {
            return;
        }
        Glide.with(context).asBitmap().load(resId).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onFinish(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void showPagImage(Context context, String url, boolean isCircle, ImagePagListener listener) {
        if (listener == null || !canLoad(context)) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(parseUrl(url));
        if (isCircle) {
            builder = builder.transform(new CircleCrop());
        }
        builder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onFinish(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Re-encodes the picture at filePath as a JPEG of the given quality (0–100) in the cache
     * directory, off the main thread, and passes the new file to the callback on the main
     * thread. Nothing is called when the picture cannot be read or written.
     */
    public static void compress(String filePath, int quality, Callback2<File> callback) {
        new Thread(() -> {
            File out = compressToFile(filePath, quality);
            if (out != null && callback != null) {
                MainHandler.post(() -> callback.onCall(out));
            }
        }, "image-compress").start();
    }

    private static File compressToFile(String filePath, int quality) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        Context context = ActivityTrackingApp.getInstance();
        File dir = context != null ? context.getCacheDir() : new File(filePath).getParentFile();
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), fos);
            return out;
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
