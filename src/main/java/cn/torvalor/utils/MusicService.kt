/*
 * Builds request parameters for MusicApi endpoints that list, search, add, delete and top songs
 * and fetch gifts, then hands the results to plain Kotlin callbacks. Every method takes the same
 * path. It puts parameters into an ordered LinkedHashMap and turns that map into a body with
 * toRequestBody. It passes the subscription to addDispose as soon as it is subscribed. The network
 * work runs on the io scheduler and is observed on the Android main thread, so callbacks run on
 * the UI thread. Methods that return lists report every failure as success(null). addMusic,
 * deleteMusic and topMusic only toast the server's errorMsg and never call back on failure. If
 * mService is null, the safe-call chain stops and no callback fires.
 */
package cn.torvalor.utils

import cl.base.DataResponse
import cl.base.GiftInfo2
import cl.base.SongItem
import cn.torvalor.net.BaseViewModel
import cn.torvalor.net.MusicApi
import cn.torvalor.net.NetDisposableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MusicService : BaseViewModel<MusicApi>() {

    /**
     * 获取热门歌曲列表，skip 为从 1 开始的页码
     */
    fun getMusicHot(skip: Int = 1,success : (songBeans: List<SongItem>?) -> Unit) {
        val mParams: MutableMap<String, Any> = LinkedHashMap()
        // Converts the 1-based page into an offset at 20 songs per page: skip = 3 gives offset 40
        // with limit 20, and the default skip = 1 gives offset 0.
        mParams["skip"] = (skip - 1) * 20
        mParams["limit"] = 20

        mService?.getMusicHot(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<List<SongItem>>>() {

                override fun onNext(response: DataResponse<List<SongItem>>) {
                    if(response.isSuccess){
                        // The server can report success with null data, so callers must handle
                        // null even on success.
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                // Calls the base observer's failure handling first, then reports the network error
                // the same way as a server error, as null.
                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }

    fun getMusicByUid(uid: String?,pageIndex: Int,success : (songBeans: List<SongItem>?) -> Unit) {
        val mParams: MutableMap<String, Any?> = LinkedHashMap()
        mParams["uid"] = uid
        // pageIndex is multiplied directly by 10, so it works as a 0-based page of 10 (pageIndex 2
        // gives offset 20). No limit is sent here, unlike getMusicHot.
        mParams["skip"] = pageIndex * 10
        mService?.getMusicByUid(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<List<SongItem>>>() {

                override fun onNext(response: DataResponse<List<SongItem>>) {
                    if(response.isSuccess){
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }

    fun searchMusic(keyword: String?,success : (songBeans: List<SongItem>?) -> Unit) {
        val mParams: MutableMap<String, Any?> = LinkedHashMap()
        // A null keyword is still put into the map as a null value rather than being dropped.
        mParams["keyword"] = keyword
        mService?.search(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<List<SongItem>>>() {

                override fun onNext(response: DataResponse<List<SongItem>>) {
                    if(response.isSuccess){
                        success(response.data)
                    }else{
                        success(null)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }

    fun addMusic(songBean: SongItem?,success : (songBean: SongItem?) -> Unit) {
        val mParams: MutableMap<String, Any?> = LinkedHashMap()
        // Copies six fields of the song into the body; a null songBean still makes the call, with
        // every field sent as null.
        mParams["songCode"] = songBean?.songCode
        mParams["musicName"] = songBean?.musicName
        mParams["duration"] = songBean?.duration
        mParams["poster"] = songBean?.poster
        mParams["singer"] = songBean?.singer
        mParams["isCustom"] = songBean?.isCustom
        mService?.addMusic(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<SongItem>>() {

                // With no onFaile override here, a network error goes only to the base observer
                // and success is never called.
                override fun onNext(response: DataResponse<SongItem>) {
                    if(response.isSuccess){
                        success(response.data)
                    }else{
                        // On a server-reported failure, a toast appears only when errorMsg is
                        // non-null; the caller gets no callback in either case.
                        response.errorMsg?.let { it.showToastMsg() }
                    }
                }
            })
    }

    /**
     * The callback takes no arguments and fires only when the server reports success; failures
     * show the server message instead.
     */
    fun deleteMusic(id: String?,success : () -> Unit){
        val mParams: MutableMap<String, Any?> = LinkedHashMap()
        mParams["id"] = id
        mService?.delMusic(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :NetDisposableObserver<DataResponse<Any>>(){
                override fun onNext(response: DataResponse<Any>) {
                    if(response.isSuccess){
                        success()
                    }else{
                        response.errorMsg?.let {
                            it.showToastMsg()
                        }
                    }
                }

            })
    }

    /**
     * Same request shape as deleteMusic: only the id is sent, to the topMusic endpoint, and
     * success fires only on a successful response.
     */
    fun topMusic(id: String?,success : () -> Unit){
        val mParams: MutableMap<String, Any?> = LinkedHashMap()
        mParams["id"] = id
        mService?.topMusic(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :NetDisposableObserver<DataResponse<Any>>(){
                override fun onNext(response: DataResponse<Any>) {
                    if(response.isSuccess){
                        success()
                    }else{
                        response.errorMsg?.let {
                            it.showToastMsg()
                        }
                    }
                }

            })
    }

    fun getGiftList(type: Int?, success: (List<GiftInfo2>?) -> Unit) {
        val mParams: MutableMap<String, Any?> = LinkedHashMap()
        // A null type is sent as a null value; failure of either kind reaches the caller as
        // success(null), as in the song-list methods.
        mParams["type"] = type
        mService?.getGiftList(mParams.toRequestBody())?.doOnSubscribe { addDispose(it) }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<List<GiftInfo2>>>() {

                override fun onNext(response: DataResponse<List<GiftInfo2>>) {
                    if (response.isSuccess) {
                        success(response.data)
                    } else {
                        success(null)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                    success(null)
                }
            })
    }



    companion object {
        const val ORDER_TYPE = 1
        const val JUMP_PRICE_TYPE = 2
    }
}
