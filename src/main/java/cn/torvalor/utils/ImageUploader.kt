/*
 * Uploads a list of local files one after another and reports the names or keys of the successful
 * uploads to one listener on the main thread. Videos go to a storage host as a PUT built from the
 * CosCredential. Other files go as a multipart form through CenterApiService. Each file becomes an
 * Observable that emits at most one string and completes empty on failure, so the concatenated
 * stream skips that file and moves on. The listener and the result list live in the object and are
 * shared by all calls.
 */
package cn.torvalor.utils

import cn.torvalor.bean.CosCredential
import cn.torvalor.bean.UploadResult
import cn.torvalor.net.CenterApiService
import cn.torvalor.net.NetObserver
import cn.torvalor.net.RetrofitProvider

import com.socks.library.KLog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

object ImageUploader {
    /**
     * Base client; createPutImageCall derives a per-call client from it.
     */
    private val mOkHttpClient: OkHttpClient = OkHttpClient()
    /**
     * Both fields are shared by every call: each call replaces the listener and clears the list.
     */
    private var onFilterSuccess: UploadFileListener? = null
    private val successList = mutableListOf<String>()

    fun uploadSingleObserver(
        trendUploadData: CosCredential?,
        imagePath: List<String>,
        isVideo: Boolean,
        success: UploadFileListener?
    ) {
        onFilterSuccess = success
        successList.clear()
        // For video, every file emits the same cosKey from the credential, because the key is not
        // taken from the file.
        val list = arrayListOf<Observable<String>>()
        if(isVideo){
            imagePath.forEach {  list.add(getUploadDataObserver(it, trendUploadData)) }
        }else{
            imagePath.forEach {  list.add(getUploadImgDataObserver(it)) }
        }
        // concat subscribes to each inner Observable only after the previous one completes.
        // Uploads therefore run one at a time, and results arrive in input order. An empty path
        // list completes at once and reports an empty list.
        Observable
            .concat(list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }
                override fun onNext(t: String) {
                    successList.add(t)
                }
                // An error ends the stream without calling the listener. The inner Observables
                // complete rather than error on failure, so a failed file normally just shortens
                // the list.
                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                    // Passes the shared list itself, not a copy, so a later call's clear() also
                    // empties the list this listener received.
                    onFilterSuccess?.onUploadSuccess(successList)
                }
            })
    }

    /**
     * Sends the file as form part "avatar". It emits the returned name only when error is 0 and
     * status is "success"; every other outcome completes empty. Each outcome must complete,
     * because concat waits for that before starting the next file.
     */
    private fun getUploadImgDataObserver(imageData: String): Observable<String> {
       return  Observable.create<String> { emitter ->
            try {
                var file = File(imageData)
                var body = file.asRequestBody("multipart/form-data".toMediaType())
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                builder.addFormDataPart("avatar", file.name, body)
                RetrofitProvider.getInstance().create(CenterApiService::class.java)
                    .uploadPic(builder .build().parts).subscribeOn(Schedulers.io())
                    .subscribe(object : NetObserver<UploadResult>() {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: UploadResult) {
                            if (t.error == 0) {
                                if ("success" == t.status) {
                                    emitter.onNext(t.name)
                                    emitter.onComplete()
                                } else {
                                    emitter.onComplete()
                                }
                            } else {
                                emitter.onComplete()
                            }
                        }

                        override fun onComplete() {

                        }

                        override fun onFaile(e: Throwable) {
                            emitter.onComplete()
                        }
                    })
            } catch (e: Exception) {
                // If building the request throws, this file completes empty and is left out.
                emitter.onComplete()
                KLog.e("detect face = " + e.message)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Runs the PUT asynchronously with enqueue, so the emitter is finished from OkHttp's callback
     * thread, not from the io scheduler thread.
     */
    private fun getUploadDataObserver(imageData: String, trendUploadData: CosCredential?): Observable<String> {
        return Observable.create<String> { emitter ->
            try {
                createPutImageCall(
                    trendUploadData,
                    File(imageData)
                ).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        emitter.onComplete()
                    }
                    override fun onResponse(call: Call, response: Response) {
                        response.body?.apply {
                            // Only status 200 emits, and it emits the credential's cosKey, or an
                            // empty string when that is null; the body is closed in both cases.
                            if (response.code == 200) {
                                emitter.onNext(trendUploadData?.cosKey?:"")
                                emitter.onComplete()
                            }else{
                                emitter.onComplete()
                            }
                            close()
                        }
                    }
                })
            } catch (e: Exception) {
                // Also reached when createPutImageCall throws, so that file completes empty as
                // well.
                emitter.onComplete()
                KLog.e("detect face = " + e.message)
            }
        }.subscribeOn(Schedulers.io())
    }


    private fun createPutImageCall(trendUploadData: CosCredential?, imageFile: File): Call {
        val requestUrl = String.format("https://%s%s", trendUploadData?.cosHost ?: "", trendUploadData?.cosKey ?: "")
        val builder = MultipartBody.Builder().setType(MultipartBody.MIXED)
        val requestBody: RequestBody = "application/octet-stream".toMediaType().let { imageFile.asRequestBody(it) }
        // Missing credential fields are sent as empty header values, and file-size carries the
        // file's length in bytes.
        val request = Request.Builder()
            .header("Authorization", trendUploadData?.authorization ?: "")
            .header("x-cos-security-token", trendUploadData?.securityToken ?: "")
            .header("Host", trendUploadData?.cosHost ?: "")
            .header("Content-Type", "application/octet-stream")
            .header("file-size", java.lang.String.valueOf(imageFile.length()))
            .url(requestUrl)
            .put(requestBody)
            .build()
        // newBuilder shares the base client's connection pool and dispatcher and only sets the
        // write timeout to 20 seconds for this call.
        val newClient = mOkHttpClient.newBuilder()
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .build()
        return newClient.newCall(request)
    }

    /**
     * Receives the results in upload order, with failed files left out.
     */
    interface UploadFileListener{
        fun onUploadSuccess(imgList:List<String>)
    }
}
