/*
 * Resolves an audio path to a local cached file and hands the file path to a callback.
 * downloadAudio first checks the audio cache. If the file is not there, downloadFile requests
 * AppConfig.CND_VOICE plus the path through Retrofit. When the body arrives, its bytes are read
 * and then written to the audio cache on the ThreadPools2 pool. The saved path, or any error, is
 * then passed back on the main thread.
 */
package cn.torvalor.utils

import cl.app.utils.FileCacheUtils
import cl.app.utils.StringUtils
import cl.app.utils.ThreadPools2
import cn.torvalor.net.CenterApiService
import cn.torvalor.net.RetrofitProvider
import com.socks.library.KLog
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

object AudioDownloader {

    const val TAG = "BQL"

    /**
     * The success callback receives the bytes and the saved cache file path.
     */
    private fun downloadFile(url: String,fileName:String, success: (ByteArray?, String?) -> Unit, error: (Throwable) -> Unit) {

        // The request runs on the io scheduler, because subscribeOn applies upstream wherever it
        // sits in the chain, while onNext and onError are delivered on the main thread.
        RetrofitProvider.getInstance().create(CenterApiService::class.java)
            .dynamicDownLoadFile(url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {

                }

                // Network failures go straight to error, and onComplete does nothing, so a stream
                // that completes without onNext calls neither callback.
                override fun onError(e: Throwable) {
                    error(e)
                }

                override fun onComplete() {
                }

                override fun onNext(t: ResponseBody) {

                    try {
                        // The whole body is read into memory here, and an exception thrown while
                        // reading it is caught below and passed to error.
                        val bytes = t.bytes()

                        // The write runs on the ThreadPools2 pool. Its outcome is reported to
                        // callers on the main thread once the write has finished.
                        ThreadPools2.getInstance().execute {
                            FileCacheUtils.saveNetBytesFile(bytes, FileCacheUtils.AUDIO_CACHE_FILE,fileName,object :
                                FileCacheUtils.OnFileSaveListener {
                                override fun onSaveFinish(filePath: String?) {
                                    KLog.e(TAG,"download pag success ->" + filePath)
                                    AndroidSchedulers.mainThread().scheduleDirect { success(bytes, filePath) }
                                }

                                override fun onSaveError(e: Exception?) {
                                    KLog.e(TAG,"download pag fail ->" + e?.message + ")")
                                    // A null exception is replaced by a generic Exception, so
                                    // error always receives a non-null Throwable.
                                    AndroidSchedulers.mainThread().scheduleDirect { error(e ?: Exception("save failed")) }
                                }
                            })
                        }
                    } catch (e: Exception) {
                        error(e)
                    }
                }

            })
    }

    /**
     * success receives a local file path and fail is optional, so with no fail callback a failure
     * is only logged or silent.
     */
    fun downloadAudio(
        audioPath: String?,
        success: (String) -> Unit,
        fail: (() -> Unit)? = null
    ) {

        // An empty path fails at once, without a cache lookup or a request.
        if(StringUtils.isEmpty(audioPath)) {
            fail?.invoke()
            return
        }

        try {
            // On a cache hit, success runs at once on the calling thread and no request is made.
            val audioFile = FileCacheUtils.isExistsFile(FileCacheUtils.AUDIO_CACHE_FILE,audioPath)
            if(StringUtils.isNotEmpty(audioFile)) {
                success(audioFile)
            } else {
                try {
                    // The path serves both as the URL suffix and as the cache file name. For
                    // example, "x.mp3" is fetched from AppConfig.CND_VOICE + "x.mp3" and saved as
                    // "x.mp3", which is also the name the cache lookup above searches for.
                    downloadFile(AppConfig.CND_VOICE + audioPath, audioPath ?: "",{bytes, filePath ->
                        if(!filePath.isNullOrEmpty()) {
                            success(filePath)
                        } else {
                            fail?.invoke()
                        }

                    }, {
                        KLog.e(TAG,"download fail ->" + it.message + ")")
                        fail?.invoke()
                    })
                } catch (e: Exception) {
                    fail?.invoke()
                    KLog.e(TAG,"download fail ->" + e.message + ")")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            KLog.e(TAG,"download fail ->" + e.message + ")")
        }
    }
}
