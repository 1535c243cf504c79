/*
 * Posts trace parameters as a JSON body to TraceApi.traceAll and maps the reply to a PageState.
 * getInstance lazily builds one shared repository together with its Retrofit service.
 */
package cn.torvalor

import cn.torvalor.bean.BaseResponse
import cn.torvalor.net.RetrofitProvider
import cn.torvalor.net.TraceApi
import com.google.gson.Gson
import le.core.PageState
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class TraceRepository {

    private lateinit var roomService: TraceApi

    companion object {
        @Volatile
        private var instance: TraceRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: TraceRepository().also {
                    it.roomService = RetrofitProvider
                        .getInstance()
                        .create(TraceApi::class.java)
                    // The service is set before the instance is published to the volatile field,
                    // so no caller sees the lateinit field unset.
                    instance = it
                }
            }
    }

    suspend fun traceAll(         params: Map<String?, Any?>?): PageState<BaseResponse> {

        val mediaType: MediaType? = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val jsonStr = Gson().toJson(params)
        val requestBody = RequestBody.create(mediaType, jsonStr)


        val response: BaseResponse = roomService.traceAll(requestBody)
        // Only error code 0 counts as success; exceptions thrown by the call are not caught here
        // and reach the caller.
        return if (response.error == 0) PageState.Success(response) else PageState.Error("Failed to traceAll")
    }
}
