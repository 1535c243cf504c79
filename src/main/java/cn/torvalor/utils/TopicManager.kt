/*
 * Keeps an in-memory cache of topics from CenterApiService.topicList and answers id lookups from
 * it. fetchRefreshData always requests and overwrites the cache, and falls back to the cached list
 * on failure. fetchData requests only when the cache is null or empty. Lookups return null until a
 * fetch has succeeded.
 */
package cn.torvalor.utils

import cl.base.DataResponse
import cn.torvalor.bean.TopicBean
import cn.torvalor.net.CenterApiService
import cn.torvalor.net.NetDisposableObserver
import cn.torvalor.net.RetrofitProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TopicManager {

    /**
     * Written only after a response with error 0.
     */
    var topicList: List<TopicBean>? = null

    fun fetchRefreshData(callBack: Callback2<List<TopicBean>>? = null) {
        RetrofitProvider.getInstance().create(CenterApiService::class.java).topicList(
            mapOf<String, String>().toRequestBody()
        )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<TopicBean>>() {

            override fun onNext(t: DataResponse<TopicBean>) {
                // Any other error code leaves the cache untouched and gives the caller no callback
                // at all.
                if (t.error == 0) {
                    topicList = t.list
                    callBack?.onCall(t.list)
                }
            }

            override fun onFaile(e: Throwable) {
                super.onFaile(e)
                // 刷新失败时回退到已缓存的列表
                if (!topicList.isNullOrEmpty()) {
                    callBack?.onCall(topicList)
                }
            }
        })
    }

    fun fetchData(callBack: Callback2<List<TopicBean>>? = null) {
        // An empty cached list counts as missing, so an empty server result is fetched again on
        // the next call.
        if(topicList.isNullOrEmpty()){
            RetrofitProvider.getInstance().create(CenterApiService::class.java).topicList(
                mapOf<String, String>().toRequestBody()
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : NetDisposableObserver<DataResponse<TopicBean>>() {

                override fun onNext(t: DataResponse<TopicBean>) {
                    if (t.error == 0) {
                        topicList = t.list
                        callBack?.onCall(t.list)
                    }
                }

                override fun onFaile(e: Throwable) {
                    super.onFaile(e)
                }
            })
        }else{
            callBack?.onCall(topicList)
        }
    }

    fun getTopicBeanById(id: Int): TopicBean? {
        // Linear scan; when topic ids repeat, the first match in list order wins.
        return topicList?.find {
            id == it.topicId
        }
    }

    fun getTopicTitleById(id: Int): String? {
        return topicList?.find {
            id == it.topicId
        }?.title
    }
}
