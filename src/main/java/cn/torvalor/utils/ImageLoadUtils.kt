/*
 * Extension helpers that load images into ImageViews and view backgrounds through Glide or
 * ImageUtils, build nine-patch drawables and spans from resources, and append a scaled network
 * image to a SpannableBuilder. Most loaders first call isActivityDestroy on the view's context and
 * return early when no live Activity is found along the ContextWrapper chain, so no Glide request
 * starts for a destroyed screen. Remote urls pass through ImageUtils.parseUrl or get a configured
 * prefix before loading. getTargetWidth keeps the aspect ratio when span images are drawn at a
 * fixed height.
 */
@file:JvmName("ImageLoadUtils")

package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import cl.base.ActivityTrackingApp
import cl.app.utils.DrawableSpanBuilder
import cl.app.utils.NinePatchBuilder
import cl.app.utils.SpannableBuilder
import cl.app.utils.StringUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvafen.qianshou.R

val Number.dp:Int
    get() {
        // Uses the application instance from ActivityTrackingApp instead of a view context, so no
        // view or activity is needed at the call site; the number is widened to Float first.
        return StringUtils.Dp2Px(ActivityTrackingApp.getInstance() as Context,toFloat())
    }
val String?.notEmpty:Boolean
    get() {
        return StringUtils.isNotEmpty(this)
    }

fun ImageView.loadGif(@DrawableRes urlRes: Int = R.drawable.yh_loading) {
     try {
         if (context == null)
             return
         // Any exception raised while starting the Glide request is caught, leaving the view
         // unchanged.
         Glide.with(context).asGif().load(urlRes).into(this)
     }catch (e:Exception){

     }
}
fun ImageView.loadCircleImage(url:String?,gender:Int? = 1){
    // A null gender falls back to 1 before reaching ImageUtils.
    ImageUtils.showCircleImage(this.context,this,url,gender?:1)
}
fun ImageView.loadRoundGenderImage(url:String?,gender:Int? = 1,radius:Int = StringUtils.dip2Pixel(8f)){
    if (context.isActivityDestroy())
        return
    // An empty url shows a bundled default avatar chosen by gender: exactly 1 picks the male
    // image, and any other value, including null, picks the female one.
    if(StringUtils.isEmpty(url)){
        if (gender == 1) {
            ImageUtils.showImg(context, R.mipmap.defaultmale, this,
                false,radius)
        }else{
            ImageUtils.showImg(context, R.mipmap.defaultfemale, this,
                false,radius)
        }
    }else{
        // Urls starting with http are used as they are; anything else is prefixed with
        // AppConfig.CND_AVATAR_MID, so "a/b.jpg" becomes CND_AVATAR_MID + "a/b.jpg".
        val finalUrl = if(url?.startsWith("http") == true) url else (AppConfig.CND_AVATAR_MID + url)
        ImageUtils.showImg(context, finalUrl, this, false, radius)
    }
}
fun ImageView.loadPicRoundImage(url:String?,radius:Int = StringUtils.Dp2Px(ActivityTrackingApp.getInstance() as Context, 8f)){
    if (context.isActivityDestroy())
        return
    val transform = RoundedCornerTransform(radius)
    // All four corners are rounded with the same radius.
    transform.setNeedCorner(true, true, true, true)
    val options = RequestOptions.bitmapTransform(transform)
    Glide.with(context).load(ImageUtils.parseUrl(url)).apply(
        options
    ).into(this)
}
fun ImageView.loadRoundImage(url:String?,radius:Int = StringUtils.Dp2Px(ActivityTrackingApp.getInstance() as Context, 6f)) {
    if (context.isActivityDestroy())
        return
    // The same default image is shown while loading and on failure.
    val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
        .placeholder(R.drawable.default_person).error(
        R.drawable.default_person
    )
    Glide.with(context).load(ImageUtils.parseUrl(url)).apply(options).into(this)
}

fun ImageView.loadImage(url:String?){
   ImageUtils.showGiftImg(context, url, this, false)
}
fun ImageView.loadNormalImage(url:String?){
    ImageUtils.showImg(context, url, this,false,0)
}

fun View.getNormalDrawable(defaultRes:Int): Drawable?{
    return try {
        // Returns null instead of throwing when the resource cannot be loaded.
        ContextCompat.getDrawable(context,defaultRes)
    }catch (e:Exception){
        null
    }
}
fun View.getNineDrawable(defaultRes: Int): Drawable?{
    return try {
        val bitmap = BitmapFactory.decodeResource(resources, defaultRes)
        // Both axes get a centered region of 2 from NinePatchBuilder; any failure in decoding or
        // building yields null.
        val drawable = NinePatchBuilder(resources, bitmap)
            .addXCenteredRegion(2)
            .addYCenteredRegion(2)
            .build()
        drawable
    }catch (e:Exception){
        null
    }
}
fun View.imageSpan(@DrawableRes defaultRes: Int):DrawableSpanBuilder?{
    return try {
        val drawable = this.getNineDrawable(defaultRes)
        // A missing nine-patch yields null rather than an empty span builder.
        if (drawable !=null)
            DrawableSpanBuilder(drawable)
                .setDrawableSize(-1, 0)
                .setTextVisibility()
        else
            null
    }catch (e:Exception){
        null
    }
}

fun SpannableBuilder.loadSpanDrawable(tv: TextView,
                 url: String?,
                 w: Int = 93 * 2,
                 h: Int = 24 * 2,
                 enableCheck:Boolean = true) {
    val drawable: Drawable
    var scaleW = w
    var scaleH = h
    // With enableCheck, a medal config matched by url overrides the caller's size; without a
    // match, w and h are kept.
    if(enableCheck){
        val config = MedalConfigManager.getInstance().getMedalConfigByUrl(url)
        // 有勋章配置时用配置里的宽高
        if (config != null) scaleW = config.width
        if (config != null) scaleH = config.height
    }
    // 显示高度固定为 16dp，宽度按比例缩放
    val safeDrawHeight = 16.dp
    // With the default 186x48 size, the ratio is 3.875, so the drawn width is 3.875 times the 16dp
    // height, truncated to an Int.
    val drawWidth = getTargetWidth(scaleW, scaleH, safeDrawHeight)
    drawable = RoundedNetworkDrawable.Builder(tv.getContext(), drawWidth, safeDrawHeight)
        .setUri(ImageUtils.parseUrl(url))
        .build()
    // The TextView becomes the drawable's callback, so invalidations from the network drawable
    // redraw the text.
    drawable.setCallback(tv)
    this.appendImage(drawable, 2)
        .appendSpace(4.dp)
}

fun View.loadNormalDrawable(url:String?){
    if(context.isActivityDestroy())
        return
    // The loaded drawable replaces the background; onLoadCleared leaves the current background in
    // place.
    Glide.with(context).asDrawable().load(ImageUtils.parseUrl(url)).into(object : CustomTarget<Drawable>(){
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            background = resource
        }
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    })
}


fun View.loadNineDrawable(url:String?,defaultRes:Int = R.drawable.item_frame_redbag){
    if(context.isActivityDestroy())
        return
    Glide.with(context).asBitmap().load(ImageUtils.parseUrl(url)).into(object : CustomTarget<Bitmap>(){
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            val drawable = NinePatchBuilder(this@loadNineDrawable.context.resources, resource)
                .addXCenteredRegion(2)
                .addYCenteredRegion(2)
                .build()
            // When NinePatchBuilder returns null, the plain bitmap is used as the background.
            val resDrawable = drawable?:BitmapDrawable(this@loadNineDrawable.context.resources, resource)
            background = resDrawable
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // On failure the background falls back to defaultRes.
            background = ContextCompat.getDrawable(this@loadNineDrawable.context,defaultRes)
        }
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    })

}
fun ImageView.loadVipAliasImage(url: String?, scaleH: Int) {
    // Urls ending in .webp go to the animated WebP path with scaleH; all other values are prefixed
    // with AppConfig.CND_BG.
    if(url?.endsWith(".webp") == true) {
        ImageUtils.showWebPAnim(url,this,scaleH)
    }else{
        ImageUtils.showImg(context, AppConfig.CND_BG + url, this, false, 0)
    }
}

fun ImageView.loadVipShowImage(url: String?) {
    ImageUtils.showImg(context, AppConfig.CND_BG + url, this, false, 0)
}

fun Context?.isActivityDestroy(): Boolean {
    var context = this
    // 沿 baseContext 向上查找未销毁的 Activity
    while (context is ContextWrapper) {
        if (context is Activity && !context.isDestroyed) {
            return false
        }
        context = context.baseContext
    }
    return true
}

fun getTargetWidth(originW: Int, originH: Int, targetH: Int): Int {
    // A height of zero or less is replaced by 1 so the division never fails: originW 10, originH 0
    // and targetH 20 give 200, and the result is truncated toward zero.
    val safeHeight = if (originH > 0) originH else 1
    val ratio = (originW.toDouble() / safeHeight.toDouble()).toFloat()
    return (targetH * ratio).toInt()
}
