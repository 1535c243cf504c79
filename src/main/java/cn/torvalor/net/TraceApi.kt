/*
 * A single suspending Retrofit endpoint that must be called from a coroutine. It posts a trace
 * body and returns BaseResponse directly.
 */
package cn.torvalor.net

import cn.torvalor.bean.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface TraceApi {

    @POST("center-api-traceqqs/traceAll/dot")
    suspend fun traceAll(@Body body: RequestBody): BaseResponse

}
