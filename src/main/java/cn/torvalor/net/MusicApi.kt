/*
 * Retrofit declarations for the song library, a user's song queue and a KTV gift list. Every call
 * POSTs a RequestBody and returns an RxJava Observable of DataResponse around its payload.
 */
package cn.torvalor.net

import cl.base.DataResponse
import cl.base.GiftInfo2
import cl.base.SongItem
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface MusicApi {
    //删除音乐
    @POST("center-api-qqs/musicMenu/delMusic")
    fun delMusic(@Body body: RequestBody): Observable<DataResponse<Any>>


    //    热门音乐
    @POST("center-api-qqs/musicLibrary/hot")
    fun getMusicHot(@Body body: RequestBody): Observable<DataResponse<List<SongItem>>>

    //    搜索音乐
    @POST("center-api-qqs/musicLibrary/search")
    fun search(@Body body: RequestBody): Observable<DataResponse<List<SongItem>>>

    //    获取用户点歌列表
    @POST("center-api-qqs/musicMenu/getMusic")
    fun getMusicByUid(@Body body: RequestBody): Observable<DataResponse<List<SongItem>>>

    //    置顶音乐
    @POST("center-api-qqs/musicMenu/topMusic")
    fun topMusic(@Body body: RequestBody): Observable<DataResponse<Any>>

    //添加音乐
    @POST("center-api-qqs/musicMenu/addMusic")
    fun addMusic(@Body body: RequestBody): Observable<DataResponse<SongItem>>

    //查询礼物列表
    @POST("center-api-qqs/ktv/getGiftList")
    fun getGiftList(@Body body: RequestBody): Observable<DataResponse<List<GiftInfo2>>>

}
