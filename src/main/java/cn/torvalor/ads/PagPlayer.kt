/*
 * Plays PAG animations described by a PagEffectInfo in a PAGView, loading them from app assets,
 * from a local cache file or from bytes downloaded from the network. playPag picks the source. For
 * network effects it first derives a cache name and asks FileCacheUtils whether that file already
 * exists, and only downloads on a miss; downloadFile plays the bytes at once and stores them under
 * the same name for later calls. Every load path can fit the file to the window width through
 * getCustomFAGFile, then runs replaceAllData to swap avatar images and texts into the layers, sets
 * the composition and calls onPlay. The window size cached on this object is shared by all
 * callers.
 */
package cn.torvalor.ads

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import cl.base.ActivityTrackingApp
import cl.base.LogUtil
import cl.base.PagEffectInfo
import cl.app.utils.FileCacheUtils
import cl.app.utils.StringUtils
import cl.app.utils.ThreadPools2
import cn.torvalor.ImagePagListener
import cn.torvalor.OnPagPlayListener
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.net.CenterApiService
import cn.torvalor.net.RetrofitProvider
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.notEmpty
import cn.torvalor.utils.ImageUtils
import com.socks.library.KLog
import com.tencent.bugly.crashreport.CrashReport
import com.ixvafen.qianshou.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import okhttp3.ResponseBody
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGScaleMode
import org.libpag.PAGView

/**
 * A singleton, so mWindowWidth and mWindowHeight below are shared by every caller in the process.
 */
object PagPlayer {
    //from assets
    private const val LOAD_PAG_TYPE_ASSET = 1

    //from local file
    private const val LOAD_PAG_TYPE_LOCAL = 2

    //from net bytes
    private const val LOAD_PAG_TYPE_NET = 3


    private const val TAG = "BHC"

    /**
     * The window size is filled lazily by getCustomFAGFile; a zero means not yet known and is
     * looked up again on the next call, while a non-zero value is kept and never refreshed by this
     * code.
     */
    private var mWindowWidth = 0
    private var mWindowHeight = 0

    private fun pagCacheName(url: String): String {
        // ".pag" URLs keep the cache name already stored on devices, their last path segment.
        if (url.endsWith(".pag")) return url.substring(url.lastIndexOf("/") + 1)
        // MD5 yields 16 bytes and "%02x" writes each as two lowercase hex digits, with zero
        // padding, so a byte of 0x0a becomes "0a".
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) } + ".pag"
    }

    /**
     * Type 1 and types 5 to 7 letterbox the animation inside the view; every other type, including
     * the default 0, uses Zoom. The play count is passed straight to setRepeatCount.
     */
    fun initPagView(pagView: PAGView?, playCount: Int = 1, type: Int = 0) {
        if (pagView == null) {
            throw RuntimeException("PagView is null, must call bindBaseData()")
        } else {
            when (type) {
                1 -> pagView.setScaleMode(PAGScaleMode.LetterBox)
                5, 6, 7 -> pagView.setScaleMode(PAGScaleMode.LetterBox)
                else -> pagView.setScaleMode(PAGScaleMode.Zoom)
            }
            pagView.setRepeatCount(playCount)
        }
    }

    /**
     * Changes only the repeat count and leaves the scale mode as initPagView set it.
     */
    fun setPlayCount(pagView: PAGView?, playCount: Int = 1) {
        if (pagView == null) {
            throw RuntimeException("PagView is null, must call bindBaseData()")
        } else {
            pagView.setRepeatCount(playCount)
        }
    }

    /**
     * The cache decides the path: a cached file is played with playLocalPag, and a miss starts a
     * download in playNetPag whose result is also saved under pagName.
     */
    fun playPag(pagView: PAGView?, effectAnimBuild: PagEffectInfo, onPagPlayListener: OnPagPlayListener?) {
        // The null check sits outside the try, so this RuntimeException reaches the caller instead
        // of being swallowed by the catch below.
        if (pagView == null) {
            throw RuntimeException("PagView is null, must call bindBaseData()")
        }
        try {
            val animApiBean = effectAnimBuild
            if (animApiBean.isAssets) { // assets file
                playAssetPag(pagView, animApiBean, onPagPlayListener)
            } else { // network file
                // The cache key is the last path segment for URLs ending in ".pag", so two such
                // URLs with the same file name in different folders share one cache entry. Any
                // other URL gets a key derived from the whole URL.
                var pagName = ""
                // When animAni is empty, pagName stays empty and the cache lookup is done with an
                // empty name.
                if (StringUtils.isNotEmpty(animApiBean.animAni)) {
                    pagName = pagCacheName(animApiBean.animAni)
                }
                val localFilePath = FileCacheUtils.isExistsFile(FileCacheUtils.PAG_ANIM_FILE, pagName)
                // A non-empty path from isExistsFile means the file is already in the cache
                // folder, so no network request is made.
                if (StringUtils.isNotEmpty(localFilePath)) {
                    playLocalPag(pagView, localFilePath, animApiBean, onPagPlayListener)
                    LogUtil.log(TAG, "playCache -----$localFilePath")
                } else {
                    playNetPag(pagView, pagName, animApiBean, null, onPagPlayListener)
                }
            }
        } catch (e: Exception) {
            // This catch only logs; the load helpers call onError themselves for failures they
            // catch.
            e.printStackTrace()
            LogUtil.log(TAG, "playPag exception--->$e")
        }
    }

    /**
     * Same flow as the other playPag, except that a cache hit is not logged and userPresenter goes
     * to the deprecated playNetPag, which forwards everything but userPresenter.
     */
    fun playPag(pagView: PAGView?, effectAnimBuild: PagEffectInfo, userPresenter: UserPresenter?, onPagPlayListener:
        OnPagPlayListener?) {
        if (pagView == null) {
            throw RuntimeException("PagView is null, must call bindBaseData()")
        }
        try {
            val animApiBean = effectAnimBuild
            if (animApiBean.isAssets) { // assets file
                playAssetPag(pagView, animApiBean, onPagPlayListener)
            } else { // network file
                var pagName = ""
                if (StringUtils.isNotEmpty(animApiBean.animAni)) {
                    pagName = pagCacheName(animApiBean.animAni)
                }
                val localFilePath = FileCacheUtils.isExistsFile(FileCacheUtils.PAG_ANIM_FILE, pagName)
                if (StringUtils.isNotEmpty(localFilePath)) {
                    playLocalPag(pagView, localFilePath, animApiBean, onPagPlayListener)
                } else {
                    playNetPag(pagView, pagName, animApiBean, userPresenter, onPagPlayListener)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.log(TAG, "playPag exception--->$e")
        }
    }

    /**
     * Loads the cached file from disk and follows the same order as playAssetPag: load, replace
     * layer data, flush, set the composition, then call onPlay. Any exception on that path calls
     * onError instead.
     */
    private fun playLocalPag(
        pagView: PAGView?,
        localPath: String,
        effectAnimBuild: PagEffectInfo,
        onPagPlayListener: OnPagPlayListener?
    ) {
        try {
            // pagShowType 0 gets a matrix that fits the file to the window width; any other value
            // loads the file untransformed.
            val pagFile: PAGFile = if (effectAnimBuild.pagShowType == 0) {
                getCustomFAGFile(LOAD_PAG_TYPE_LOCAL, localPath, null, pagView)
            } else {
                PAGFile.Load(localPath)
            }
            // Layer content is replaced on the PAGFile before it becomes the composition. Avatar
            // images arrive through ImageUtils listeners and are written into the same PAGFile
            // whenever those listeners fire.
            replaceAllData(pagView, pagFile, effectAnimBuild)
            pagView?.flush()
            LogUtil.log(TAG, "playLocalPag ---pag已经就绪--${pagFile.path()}")
            pagView?.composition = pagFile
            onPagPlayListener?.onPlay()
        } catch (e: Exception) {
            onPagPlayListener?.onError()
            LogUtil.log(TAG, "playLocalPag()--->$e")
            e.printStackTrace()
        }
    }

    /**
     * Here animAni is an asset path, used either through getCustomFAGFile or directly with the
     * app's AssetManager.
     */
    private fun playAssetPag(pagView: PAGView?, effectAnimBuild: PagEffectInfo, onPagPlayListener: OnPagPlayListener?) {
        try {
            val pagFile: PAGFile = if (effectAnimBuild.pagShowType == 0) {
                getCustomFAGFile(LOAD_PAG_TYPE_ASSET, effectAnimBuild.animAni, null, pagView)
            } else {
                PAGFile.Load(ActivityTrackingApp.getInstance().assets, effectAnimBuild.animAni)
            }
            replaceAllData(pagView, pagFile, effectAnimBuild)
            pagView?.flush()
            LogUtil.log(TAG, "playAssetPag ---pag已经就绪--${pagFile.path()}")
            pagView?.composition = pagFile
            onPagPlayListener?.onPlay()
        } catch (e: Exception) {
            LogUtil.log(TAG, "playAssetPag()-----$e")
            onPagPlayListener?.onError()
            e.printStackTrace()
        }
    }

    /**
     * Downloads url and hands the bytes to success with a null path; fileName is the cache name
     * that the save step below writes under PAG_ANIM_FILE.
     */
    fun downloadFile(url: String, fileName: String, success: (bytes: ByteArray?, path: String?) -> Unit, error: (e: Throwable?) -> Unit) {
        // The request runs on the io scheduler and its callbacks are delivered on the Android main
        // thread.
        RetrofitProvider.getInstance().create(CenterApiService::class.java).dynamicDownLoadFile(url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ResponseBody> {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    error(e)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    try {
                        // The whole body is read into memory once; the same array is played
                        // through success and then written to the cache.
                        val realBytes = t.bytes()
                        success(realBytes, null)
                        // 下载的文件在后台线程缓存到本地
                        ThreadPools2.getInstance().execute(Runnable {
                            FileCacheUtils.saveNetBytesFile(
                                realBytes,
                                FileCacheUtils.PAG_ANIM_FILE,
                                fileName,
                                object : FileCacheUtils.OnFileSaveListener {
                                    override fun onSaveFinish(filePath: String?) {
                                        KLog.e(TAG, "download pag success ->$filePath")
                                    }

                                    override fun onSaveError(e: Exception?) {
                                        KLog.e(TAG, "download pag fail ->${e?.message})")
                                    }
                                })
                        })
                    } catch (e: Exception) {
                        // Reached when reading the body fails or when success itself throws, since
                        // both run inside this try.
                        error(e)
                    }
                }
            })
    }

    /**
     * Download callbacks arrive on the main thread. Each outcome ends in exactly one listener
     * call: onPlay after the composition is set, or onError for a download error, missing data or
     * a setup exception.
     */
    private fun playNetPag(
        pagView: PAGView?,
        name: String,
        effectAnimBuild: PagEffectInfo,
        onPagPlayListener: OnPagPlayListener?
    ) {
        try {
            val animUrl = effectAnimBuild.animAni
            downloadFile(
                animUrl,
                name,
                { bytes: ByteArray?, path: String? ->
                    if (bytes != null) {
                        // Bytes from the response are loaded directly. LOAD_PAG_TYPE_NET makes
                        // getCustomFAGFile ignore the empty name and read the byte array.
                        val pagFile = if (effectAnimBuild.pagShowType == 0) {
                            getCustomFAGFile(LOAD_PAG_TYPE_NET, "", bytes, pagView)
                        } else {
                            PAGFile.Load(bytes)
                        }
                        replaceAllData(pagView, pagFile, effectAnimBuild)
                        pagView?.composition = pagFile
                        onPagPlayListener?.onPlay()
                    } else if (!path.isNullOrEmpty()) {
                        // When only a path is given, the whole file is read into memory and loaded
                        // like downloaded bytes.
                        val file = File(path)
                        val realBytes = file.readBytes()
                        val pagFile = if (effectAnimBuild.pagShowType == 0) {
                            getCustomFAGFile(LOAD_PAG_TYPE_NET, "", realBytes, pagView)
                        } else {
                            PAGFile.Load(realBytes)
                        }
                        replaceAllData(pagView, pagFile, effectAnimBuild)
                        pagView?.composition = pagFile
                        onPagPlayListener?.onPlay()
                    } else {
                        // Neither bytes nor a path arrived, so there is nothing to play.
                        LogUtil.log(TAG, "playNetPag()--net-- byte、path not valid")
                        onPagPlayListener?.onError()
                    }
                },
                {
                    // A failed request or a failure while reading the body ends up here through
                    // downloadFile's error callback.
                    LogUtil.log(TAG, "playNetPag()--net--onError" + it?.message)
                    onPagPlayListener?.onError()
                })
        } catch (e: Exception) {
            // Exceptions thrown while setting up the request are also sent to Bugly through
            // postCatchedException.
            LogUtil.log(TAG, "playNetPag()--exception--->$e")
            onPagPlayListener?.onError()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Forwards to the four-argument playNetPag and ignores userPresenter; its own catch only
     * handles exceptions that escape that call.
     */
    @Deprecated("废弃")
    private fun playNetPag(
        pagView: PAGView?,
        name: String,
        effectAnimBuild: PagEffectInfo,
        userPresenter: UserPresenter?,
        onPagPlayListener: OnPagPlayListener?
    ) {
        try {
            playNetPag(pagView, name, effectAnimBuild, onPagPlayListener)
        } catch (e: Exception) {
            LogUtil.log(TAG, "playNetPag()--exception--->$e")
            onPagPlayListener?.onError()
            e.printStackTrace()
        }
    }

    /**
     * Images are requested first, then texts are written; both change the given PAGFile in place
     * and never touch pagView beyond null checks.
     */
    internal fun replaceAllData(pagView: PAGView?, pagFile: PAGFile, effectAnimBuild: PagEffectInfo) {
        replaceAllImage(pagView, pagFile, effectAnimBuild)
        replaceAllText(pagView, pagFile, effectAnimBuild)
    }


    /**
     * 替换文本图层：优先使用replaceContentList，否则按replaceTextIndex替换文案或发送者、接收者名称
     */
    private fun replaceAllText(pagView: PAGView?, pagFile: PAGFile, effectAnimBuild: PagEffectInfo) {
        // A non-empty replaceContentList takes priority and writes each content at its own index;
        // the index arrays below are then ignored.
        if (effectAnimBuild.replaceContentList != null && effectAnimBuild.replaceContentList.isNotEmpty()) {
            effectAnimBuild.replaceContentList.forEach {
                replaceText(pagFile, pagView, it.content, it.index)
            }
        } else {
            // The type comes from replaceTextIndex: 0 changes nothing, 1 writes commonContent at
            // index 0, and any other type writes name at index 0 and receiveName at index 1.
            val effectLuxuryTextType = KtvRoomAudioHelper.getEffectLuxuryTextType(effectAnimBuild.replaceTextIndex)
            when (effectLuxuryTextType) {
                0 -> {
                }
                1 -> {
                    // A negative index means the animation has no such text layer, so the method
                    // returns without changes.
                    val normalTextIndex = effectAnimBuild.replaceTextIndex[0]
                    if (normalTextIndex < 0) {
                        return
                    }
                    replaceText(pagFile, pagView, effectAnimBuild.commonContent, normalTextIndex)
                }
                else -> {
                    // Sender and receiver names are checked separately, so either may be skipped
                    // with a negative index while the other is still written.
                    val fromNameIndex: Int = effectAnimBuild.replaceTextIndex[0]
                    if (fromNameIndex >= 0) {
                        replaceText(pagFile, pagView, effectAnimBuild.name, fromNameIndex)
                    }
                    val toNameIndex: Int = effectAnimBuild.replaceTextIndex[1]
                    if (toNameIndex >= 0) {
                        replaceText(pagFile, pagView, effectAnimBuild.receiveName, toNameIndex)
                    }
                }
            }
        }
    }


    /**
     * 替换头像图层：优先使用replaceAvatars，否则按replaceAvatarIndex替换发送者和接收者头像，
     * 没有头像时按性别使用默认头像
     */
    private fun replaceAllImage(pagView: PAGView?, pagFile: PAGFile, effectAnimBuild: PagEffectInfo) {
        // A non-empty replaceAvatars list takes priority. Each entry is loaded and placed at its
        // own index, and the sender and receiver fields are not used.
        if (effectAnimBuild.replaceAvatars != null && effectAnimBuild.replaceAvatars.isNotEmpty()) {
            effectAnimBuild.replaceAvatars
                .forEach {
                    // A non-empty avatar goes through getAllAvatar and is loaded with the entry's
                    // isCircle flag.
                    if (it.avatar != null && it.avatar!!.notEmpty) {
                        ImageUtils.showPagImage(
                            ActivityTrackingApp.getInstance(),
                            KtvRoomAudioHelper.getAllAvatar(it.avatar),
                            it.isCircle,
                            object : ImagePagListener {
                                override fun onFinish(bitmap: Bitmap) {
                                    if (bitmap != null) {
                                        val pagImage = PAGImage.FromBitmap(bitmap)
                                        replaceImage(pagFile, pagView, pagImage, it.index)
                                    }
                                }
                            }
                        )
                    } else {
                        // Without an avatar, gender 1 gets default_avatar_gender1 and every other
                        // value, including 0, gets default_avatar_other.
                        val defaultAvatar =
                            if (it.gender == 1) R.mipmap.default_avatar_gender1 else R.mipmap.default_avatar_other
                        ImageUtils.showPagImage(
                            ActivityTrackingApp.getInstance(),
                            defaultAvatar,
                            object : ImagePagListener {
                                override fun onFinish(bitmap: Bitmap) {
                                    if (bitmap != null) {
                                        val pagImage = PAGImage.FromBitmap(bitmap)
                                        replaceImage(pagFile, pagView, pagImage, it.index)
                                    }
                                }
                            }
                        )
                    }


                }
        } else {
            // Index 0 of replaceAvatarIndex is the sender's image layer and index 1, if present,
            // the receiver's. A negative value skips that slot, and an empty array skips both.
            val imgIndex = effectAnimBuild.replaceAvatarIndex
            if (CommonHelper.isEmpty(imgIndex)) {
                return
            }
            val avatarIndex = imgIndex[0]
            if (avatarIndex >= 0) {
                // A sender avatar URL is always loaded as a circle; without one, the gender-based
                // default is loaded.
                if (StringUtils.isNotEmpty(effectAnimBuild.avatar)) {
                    ImageUtils.showPagImage(
                        ActivityTrackingApp.getInstance(),
                        effectAnimBuild.avatar,
                        true,
                        object : ImagePagListener {
                            override fun onFinish(bitmap: Bitmap) {
                                if (bitmap != null) {
                                    val pagImage = PAGImage.FromBitmap(bitmap)
                                    replaceImage(pagFile, pagView, pagImage, avatarIndex)
                                }
                            }
                        }
                    )
                } else {
                    val defaultAvatar =
                        if (effectAnimBuild.gender == 1) R.mipmap.default_avatar_gender1 else R.mipmap.default_avatar_other
                    ImageUtils.showPagImage(
                        ActivityTrackingApp.getInstance(),
                        defaultAvatar,
                        object : ImagePagListener {
                            override fun onFinish(bitmap: Bitmap) {
                                if (bitmap != null) {
                                    val pagImage = PAGImage.FromBitmap(bitmap)
                                    replaceImage(pagFile, pagView, pagImage, avatarIndex)
                                }
                            }
                        }
                    )
                }
            }

            // The size check allows a one-element array that only sets the sender slot.
            if (imgIndex.size > 1) {
                val receiveAvatarIndex = imgIndex[1]
                if (receiveAvatarIndex >= 0) {
                    // Same rule as the sender slot, using receiveAvatar and receiveGender.
                    if (StringUtils.isNotEmpty(effectAnimBuild.receiveAvatar)) {
                        ImageUtils.showPagImage(
                            ActivityTrackingApp.getInstance(),
                            effectAnimBuild.receiveAvatar,
                            true,
                            object : ImagePagListener {
                                override fun onFinish(bitmap: Bitmap) {
                                    if (bitmap != null) {
                                        val pagImage = PAGImage.FromBitmap(bitmap)
                                        replaceImage(pagFile, pagView, pagImage, receiveAvatarIndex)
                                    }
                                }
                            }
                        )
                    } else {
                        val defaultAvatar =
                            if (effectAnimBuild.receiveGender == 1) R.mipmap.default_avatar_gender1 else R.mipmap.default_avatar_other
                        ImageUtils.showPagImage(
                            ActivityTrackingApp.getInstance(),
                            defaultAvatar,
                            object : ImagePagListener {
                                override fun onFinish(bitmap: Bitmap) {
                                    if (bitmap != null) {
                                        val pagImage = PAGImage.FromBitmap(bitmap)
                                        replaceImage(pagFile, pagView, pagImage, receiveAvatarIndex)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * 替换pag文件中第 [index] 个图片图层
     */
    internal fun replaceImage(pagFile: PAGFile?, pagView: PAGView?, pagImage: PAGImage?, index: Int = -1) {
        // Returns without change when the file or view is null, the file has no image layers, or
        // index is the default -1; any other index is passed straight to PAGFile.replaceImage.
        if (pagFile == null || pagView == null) {
            return
        }
        if (pagFile.numImages() <= 0) {
            return
        }
        if (index == -1) {
            return
        }
        pagFile.replaceImage(index, pagImage)
    }

    /**
     * Uses the same guards as replaceImage, but checks text layers with numTexts.
     */
    private fun replaceText(pagFile: PAGFile?, pagView: PAGView?, text: String, index: Int = -1) {
        if (pagFile == null || pagView == null) {
            return
        }
        if (pagFile.numTexts() <= 0) {
            return
        }
        if (index == -1) {
            return
        }
        // The layer's current text data is read and only its text field is changed before being
        // written back, so the other fields of that data carry over.
        val textData = pagFile.getTextData(index)
        textData.text = text
        pagFile.replaceText(index, textData)
    }

    /**
     * Turns an asset image into a PAGImage. An empty name returns null; if opening the asset
     * fails, the exception is printed and the stream stays null.
     */
    private fun createPAGImage(imageName: String?): PAGImage? {
        if (StringUtils.isEmpty(imageName)) {
            return null
        }
        val assetFileData = ActivityTrackingApp.getInstance().assets
        var inputStream: InputStream? = null
        try {
            inputStream = assetFileData.open(imageName!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // A failed decode, including one after a failed open, gives a null bitmap and therefore a
        // null result.
        val bitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)
        if (bitmap == null) {
            return null
        }
        return PAGImage.FromBitmap(bitmap)
    }

    /**
     * 按loadType加载pag文件，并按窗口宽度缩放、居中；
     * 获取不到窗口尺寸时交给pagView按LetterBox缩放
     */
    internal fun getCustomFAGFile(loadType: Int = LOAD_PAG_TYPE_LOCAL, name: String = "", byteArray: ByteArray? = null, pagView:
    PAGView?):
            PAGFile {
        // Picks the source by loadType: ASSET reads name from the app's assets, NET reads
        // byteArray, and anything else treats name as a file path.
        val pagFile: PAGFile = when (loadType) {
            LOAD_PAG_TYPE_ASSET -> PAGFile.Load(ActivityTrackingApp.getInstance().assets, name)
            LOAD_PAG_TYPE_NET -> PAGFile.Load(byteArray)
            else -> PAGFile.Load(name)
        }
        // The window size is looked up only while the cached value is still zero.
        if (mWindowWidth == 0) {
            mWindowWidth = DeviceUtils.getWindowWidth(ActivityTrackingApp.getInstance())
        }
        if (mWindowHeight == 0) {
            mWindowHeight = DeviceUtils.getWindowHeight(ActivityTrackingApp.getInstance())
        }
        // Without a known window size, no matrix is applied and the view letterboxes the
        // untransformed file instead.
        if (mWindowWidth == 0 || mWindowHeight == 0) {
            pagView?.setScaleMode(PAGScaleMode.LetterBox)
            return pagFile
        }
        val matrix = Matrix()
        // 先缩放，缩放到同样的宽度
        val fileWidth = pagFile.width()
        val fileHeight = pagFile.height()
        val width: Float = mWindowWidth.toFloat()
        // 宽度缩放比例,可能非整数
        val scale1X: Float = width.times(1.0f).div(fileWidth.toFloat())
        // Scaling about the centre (375, 667) moves the left edge to -165 and the top to about
        // -293.48. The translation of (1080-750)/2 = 165 and (1334*1.44-1334)/2 = 293.48 puts the
        // file at x 0 to 1080 and y 0 to about 1920.96.
        matrix.postScale(scale1X, scale1X, fileWidth.toFloat() / 2.0f, fileHeight.toFloat() / 2.0f)
        // 缩放后平移：水平移动的距离是（屏幕宽度-文件宽度）/2
        // 垂直移动的距离是（缩放后的高度-原高度）/2
        matrix.postTranslate(
            (mWindowWidth - fileWidth) / 2.0f,
            (fileHeight.toFloat() * scale1X - fileHeight.toFloat()) / 2
        )
        // 将矩阵设置到pag文件
        pagFile.setMatrix(matrix)
        // The returned file carries the matrix, so callers only need to replace its layers and set
        // it as the view's composition.
        return pagFile
    }

}
