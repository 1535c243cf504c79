/*
 * Retrofit endpoint that POSTs one multipart file part and emits the parsed UploadResult through
 * an RxJava Observable.
 */
package cn.torvalor.net;

import cn.torvalor.bean.UploadResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LogUploadApi {

    @Multipart
    @POST("center-api-qqs/porn/uploadPrivate")
    Observable<UploadResult> postLog(@Part MultipartBody.Part filePart);
}
