/*
 * Wraps requests to the CenterApiService in mService for payments, user pages, the moment feed,
 * rewards, world chat, skill comparison, file uploads, age checks, recall tickets, marital status
 * and room entrances. Every method except traceLog follows the same pattern: it builds a parameter
 * map and turns it into a body with toRequestBody, or builds multipart parts for files. It then
 * registers the subscription through addDispose, runs the request on the IO scheduler and handles
 * the reply on the Android main thread. Most replies must carry error == 0, and often status
 * "success", before the caller's callback runs; other codes go to showErrorMsg, ErrorParser or a
 * toast. Methods report only through callbacks and return nothing, and when mService is null the
 * safe calls skip the request, so no callback fires. Two shared properties are written here:
 * maritalStatusMap by queryMaritalStatus and isUploadShipStatus by the failure paths of the
 * marital uploads.
 */
package cn.torvalor.utils

import cl.base.ActivityTrackingApp
import cl.base.AwardInfo
import cl.base.DataResponse
import cl.base.EntranceBean
import cl.base.StatusBean
import cl.base.OwnSkillConfig
import cl.base.UserInfo
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil

import cn.torvalor.bean.AliPayOrder
import cn.torvalor.bean.AuctionListResult
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.EntranceListBean
import cn.torvalor.bean.ListResponse
import cn.torvalor.bean.PayResultBean
import cn.torvalor.bean.ReplyBean
import cn.torvalor.bean.RewardState
import cn.torvalor.bean.TopicBean
import cn.torvalor.bean.TrendBean
import cn.torvalor.bean.TrendCommentBean
import cn.torvalor.bean.TrendListResult
import cn.torvalor.bean.UploadResult
import cn.torvalor.bean.WxPayOrder
import cn.torvalor.net.BaseViewModel
import cn.torvalor.net.CenterApiService
import cn.torvalor.net.NetDisposableObserver

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Every public method here returns Unit and never hands back the Observable, so a caller cannot
 * cancel or combine a request except through what addDispose does with the subscription.
 */
class AppApiRepository : BaseViewModel<CenterApiService>() {
    //埋点
    fun traceLog(map: Map<String, Any>) {
        // Fire-and-forget: the body is subscribed on IO with no observer, no observeOn and no
        // addDispose, so the reply and any failure are ignored and no toast or callback follows;
        // run { null } discards the subscription.
        mService?.run {
            traceAll(map.toRequestBody())?.subscribeOn(Schedulers.io())?.subscribe().run { null }
        }
    }


    /**
     * Queries the server for an order's payment outcome and calls paySuccess only when the reply
     * has error 0 and status "success".
     */
    fun getPayedResult(orderId: String?, isWx: Boolean, paySuccess: (PayResultBean) -> Unit) {
        // isWx selects between the two endpoints; both receive the same map of orderId and appName
        // "xindong", and a null orderId is still put into the map as a null entry.
        val res =
            if (isWx) mService?.getPayedResult((mutableMapOf("orderId" to orderId, "appName" to "xindong")).toRequestBody()) else
                mService?.getAliPayedResult((mutableMapOf("orderId" to orderId, "appName" to "xindong")).toRequestBody())
        // doOnSubscribe passes the Disposable to addDispose as soon as the subscription starts,
        // before any network work on the IO thread; every method below repeats this step.
        res?.doOnSubscribe {
            addDispose(it)
        }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<PayResultBean>() {
                override fun onNext(t: PayResultBean) {
                    // Both checks must pass: for example error 0 with status "pending" shows the
                    // payment-exception toast and paySuccess is not called.
                    if (t.error == 0) {
                        if (t.status == "success") {
                            paySuccess(t)
                        } else {
                            "支付信息异常".showToastMsg()
                        }
                    } else {
                        // A non-zero error code is turned into a message by showErrorMsg instead
                        // of calling back.
                        t.error.showErrorMsg()
                    }
                }

                // Stream failures first run the base observer's handling and then toast the
                // throwable's message; paySuccess is not called.
                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * 创建阿里订单
     */
    fun createAliOrder(map: MutableMap<String, in Any>, success: (AliPayOrder) -> Unit) {
        // Writes into the caller's own map, so the caller sees the added appName afterwards and
        // any appName it set is overwritten.
        map["appName"] = "xindong"
        // Creates an Alipay order from the caller's parameters and hands the returned AliPayOrder
        // to success only when error is 0.
        mService?.createAliOrder(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<AliPayOrder>() {
                override fun onNext(t: AliPayOrder) {
                    if (t.error == 0) {
                        success.invoke(t)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * 创建微信订单
     */
    fun createWxOrder(map: MutableMap<String, in Any>, success: (WxPayOrder) -> Unit) {
        // Same mutation as the Alipay order; the map later given to PayHelper.jumpMiniPay
        // therefore already contains appName.
        map["appName"] = "xindong"
        mService?.createOrder(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<WxPayOrder>() {
                override fun onNext(t: WxPayOrder) {
                    if (t.error == 0) {
                        // When jumpMini is 1 the payment goes through PayHelper.jumpMiniPay with
                        // the request map and the returned price, and success is not invoked; any
                        // other value, such as 0, passes the order to success.
                        if (t.jumpMini == 1) {//跳转小程序支付
                            PayHelper.jumpMiniPay(map, t.price)
                        } else {
                            success.invoke(t)
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * Loads a user's main page; isNotSend defaults to false, which adds "simple" = 1 to the
     * request.
     */
    fun getMainPage(uid: String?, isNotSend: Boolean = false, success: (UserInfo) -> Unit) {
        val map = mutableMapOf<String, Any?>(
            "uid" to uid
        )
        // Example: getMainPage(uid) sends uid and simple = 1, while getMainPage(uid, true) sends
        // only uid.
        if (!isNotSend) {
            map["simple"] = 1
        }
        mService?.getMainPage(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<UserInfo>() {
                override fun onNext(t: UserInfo) {
                    if (t.error == 0) {
                        success.invoke(t)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * Fetches the auction relation list for uid.
     */
    fun auctionRelationList(uid: String?, success: (AuctionListResult) -> Unit) {
        val map = mutableMapOf(
            "uid" to uid
        )
        mService?.auctionRelationList(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<AuctionListResult>() {
                override fun onNext(t: AuctionListResult) {
                    // The reply is passed on without checking its error field, unlike most methods
                    // here.
                    success.invoke(t)
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     *  MOMENT
     *  获取话题列表
     */
    fun getTopicList(success: (List<TopicBean>) -> Unit) {
        // The empty map is still converted and sent as the request body.
        val map = emptyMap<String, Any>()
        mService?.topicList(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<TopicBean>>() {
                override fun onNext(t: DataResponse<TopicBean>) {
                    if (t.error == 0) {
                        // On error 0 the caller receives t.list.
                        success.invoke(t.list)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 动态留言
     */
    fun postTrendComment(
        trendId: String,
        content: String,
        location: String?,
        success: (TrendCommentBean) -> Unit
    ) {
        // location may be null and is then sent as a null entry in the map.
        val map = mutableMapOf(
            "trendId" to trendId,
            "content" to content,
            "location" to location
        )
        mService?.postTrendComment(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<TrendCommentBean>>() {
                override fun onNext(t: DataResponse<TrendCommentBean>) {
                    if (t.error == 0) {
                        // A reply with error 0 but a status other than "success" shows the
                        // reply-failed toast and does not call success.
                        if ("success" == t.status) {
                            success.invoke(t.data)
                        } else {
                            "回复失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 留言回复
     */
    fun postTrendReply(
        commentId: String,
        content: String,
        location: String?,
        replyUid: String?,
        success: (ReplyBean) -> Unit
    ) {
        // replyUid and location are both nullable and are put into the map whether or not they are
        // null.
        val map = mutableMapOf(
            "commentId" to commentId,
            "content" to content,
            "location" to location,
            "replyUid" to replyUid
        )
        mService?.postTrendReply(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<ReplyBean>>() {
                override fun onNext(t: DataResponse<ReplyBean>) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke(t.data)
                        } else {
                            "回复失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 动态留言列表
     */
    fun trendCommentList(
        trendId: String,
        time: Long,
        success: (List<TrendCommentBean>) -> Unit,
        fail: () -> Unit
    ) {
        // Pages through a trend's comments: time is the cursor passed straight to the server and
        // at most 10 items are requested per call.
        val map = mutableMapOf(
            "trendId" to trendId,
            "time" to time,
            "limit" to 10
        )
        mService?.trendCommentList(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<TrendCommentBean>>() {
                override fun onNext(t: DataResponse<TrendCommentBean>) {
                    if (t.error == 0) {
                        success.invoke(t.list)
                    } else {
                        t.error.showErrorMsg()
                        // fail runs both here and on a stream failure, so the caller is told about
                        // each unsuccessful outcome.
                        fail()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                    fail()
                }

            })
    }

    /**
     * MOMENT
     */
    fun replyList(trendId: String?, commentId: String?, time: Long, success: (List<ReplyBean>) -> Unit) {
        // Pages replies with the same time cursor and limit of 10 as trendCommentList, but has no
        // fail callback: errors are only shown to the user.
        val map = mutableMapOf(
            "trendId" to trendId,
            "commentId" to commentId,
            "time" to time,
            "limit" to 10
        )
        mService?.replyList(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<ReplyBean>>() {
                override fun onNext(t: DataResponse<ReplyBean>) {
                    if (t.error == 0) {
                        success.invoke(t.list)
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 获取动态列表
     */
    fun getTrendList(time: Long, topicId: Int?, success: (MutableList<TrendBean>) -> Unit, fail: () -> Unit) {
        // The map is typed HashMap<String, Any>, so only non-null values are added and optional
        // keys are simply left out.
        val map = HashMap<String, Any>()
        map["limit"] = 10
        // The time cursor is sent only when positive: time 0 omits the key, while time 12345 sends
        // "time" = 12345.
        if (time > 0) {
            map["time"] = time
        }
        if (topicId != null) {
            map["topicId"] = topicId
        }
        // Adds "superAdmin" = 1 when the boolean stored under "key_trend_admin" through SpUtils is
        // true.
        if (SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "key_trend_admin")) {
            map["superAdmin"] = 1
        }
        mService?.getTrendList(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<TrendListResult>() {
                override fun onNext(t: TrendListResult) {
                    if (t.error == 0) {
                        // On error 0 the caller receives trendList; a non-zero code shows the
                        // error and then calls fail.
                        success.invoke(t.trendList)
                    } else {
                        t.error.showErrorMsg()
                        fail()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                    fail()
                }

            })
    }

    /**
     * MOMENT
     * 审核
     */
    fun postTrendCheck(trendId: String?, success: () -> Unit) {
        // Submits a review action for a trend and calls success only when the reply has error 0
        // and status "success".
        val map = mutableMapOf(
            "trendId" to trendId
        )
        mService?.postTrendCheck(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "审核失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 删除动态
     */
    fun postTrendDel(trendId: String?, success: () -> Unit) {
        // Deletes a trend with the same two-level error and status check as postTrendCheck.
        val map = mutableMapOf(
            "trendId" to trendId
        )
        mService?.postTrendDel(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "删除失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 点赞
     */
    fun postTrendLike(trendId: String?, success: () -> Unit) {
        // Likes a trend; success runs only for error 0 with status "success".
        val map = mutableMapOf(
            "trendId" to trendId
        )
        mService?.postTrendLike(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "点赞失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * MOMENT
     * 点踩
     */
    fun postTrendDislike(trendId: String?, success: () -> Unit) {
        // Same request shape and checks as postTrendLike, sent to the dislike endpoint.
        val map = mutableMapOf(
            "trendId" to trendId
        )
        mService?.postTrendDislike(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<BaseResponse>() {
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        if ("success" == t.status) {
                            success.invoke()
                        } else {
                            "点赞失败".showToastMsg()
                        }
                    } else {
                        t.error.showErrorMsg()
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }

            })
    }

    /**
     * Claims a reward of the given type; there is no callback, and only error 0 produces feedback,
     * a toast, in this override.
     */
    fun acceptReward(type: String?) {
        val map = mutableMapOf(
            "type" to type
        )
        mService?.acceptReward(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<cn.torvalor.bean.BaseResponse>() {
                override fun onNext(t: cn.torvalor.bean.BaseResponse) {
                    if (t.error == 0) {
                        "领取成功，请在我的装扮中查看".showToastMsg()
                    }
                }
            })
    }

    /**
     * Reads the home reward state and calls success only when error is 0 and data.isHomeReward is
     * true; otherwise nothing is shown.
     */
    fun getHomeReward(success: (RewardState) -> Unit) {
        val map = emptyMap<String, Any>()
        mService?.getHomeReward(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<RewardState>>() {
                override fun onNext(t: DataResponse<RewardState>) {
                    if (t.error == 0) {
                        if (t.data.isHomeReward) {
                            success.invoke(t.data)
                        }
                    }
                }
            })
    }

    /**
     * Loads world chat messages starting at index, 30 per page.
     */
    fun getWordList(index: Int, success: (ArrayList<ChatMessage2>) -> Unit, fail: () -> Unit) {
        val map = mutableMapOf(
            "index" to index,
            "limit" to 30
        )
        mService?.msgWorldMsg(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<ListResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // Any stream failure calls fail without showing a message.
                    fail.invoke()
                }

                override fun onNext(t: ListResponse) {
                    // Each reply goes to success as t.data with no check of an error code.
                    success.invoke(t.data)
                }
            })
    }

    /**
     * Compares skills with targetUid for skillId; both may be null and are sent as null entries.
     */
    fun skillCompare(targetUid: String?, skillId: Int?, success: (List<OwnSkillConfig>) -> Unit) {
        val map = mutableMapOf(
            "targetUid" to targetUid,
            "skillId" to skillId
        )
        mService?.skillCompare(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<DataResponse<List<OwnSkillConfig>>>() {
                override fun onNext(t: DataResponse<List<OwnSkillConfig>>) {
                    // Only error 0 calls success; a non-zero code is ignored without a message.
                    if (t.error == 0) {
                        success.invoke(t.data)
                    }
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }
    /**
     * Uploads a voice file as a multipart form and reports through success and complete.
     */
    fun uploadVoice(filePath: String, success: (UploadResult) -> Unit, complete: () -> Unit) {
        val file = File(filePath)
        // asRequestBody reads the file only when the body is written, so a missing or unreadable
        // path shows up during the request and not as an exception in this method.
        val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The file goes into a form part named "voice", with the file's own name as the filename.
        builder.addFormDataPart("voice", file.name, requestBody)

        // addDispose receives this subscription as soon as it starts.
        mService?.uploadVoice(builder.build().parts)?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :NetDisposableObserver<UploadResult>(){
                override fun onNext(response: UploadResult) {
                    if (response.error == 0) {
                        if ("success" == response.status) {
                            success(response)
                        } else {
                            "发送失败".showToastMsg()
                        }

                    } else {
                        // parseError may return null, in which case no toast is shown for that
                        // code.
                        ErrorParser.parseError(response.error)?.let {
                            it.showToastMsg()
                        }
                    }

                    // complete runs after every reply handled in onNext, whether it was a success,
                    // a failed status or an error code.
                    complete()
                }

                override fun onComplete() {
                    // Only delegates to the base class; it adds no behavior.
                    super.onComplete()
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * Sends an empty request to nonageCode and calls success on error 0, otherwise shows the
     * error.
     */
    fun nonageCode(success: () -> Unit) {
      val map= emptyMap<String,Any>()
        mService?.nonageCode(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<BaseResponse>(){
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        success()
                    } else {
                        t.error.showErrorMsg()
                    }
                }
            })
    }
    //成年认证
    fun userNonage(map: MutableMap<String,Any>, success: () -> Unit) {
        // The caller's map is sent as given with no keys added.
        mService?.userNonage(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<BaseResponse>(){
                override fun onNext(t: BaseResponse) {
                    if (t.error == 0) {
                        success()
                    } else {
                        t.error.showErrorMsg()
                    }
                }
            })
    }

    /**
     * 召回兑换码
     */
    fun useBackTicket(ticket : String?, success: ((AwardInfo) -> Unit)? = null) {
        // Redeems a recall ticket; success is optional and, when null, the safe call skips it.
        val param =
            mutableMapOf(
                "ticket" to ticket
            )

        mService?.useBackTicket(param.toRequestBody())?.doOnSubscribe {
            addDispose(
                it
            )
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<AwardInfo>() {
                override fun onNext(value: AwardInfo) {
                    when (value.error) {
                        0 -> {
                            // The AwardInfo reply is handed to the optional callback only for
                            // error 0; other codes go to showErrorMsg.
                            success?.invoke(value)
                        }
                        else -> {
                            value.error.showErrorMsg()
                        }
                    }
                }

            })
    }

    /**
     * 批量查询婚恋状态
     */
    fun queryMaritalStatus(uids : List<String>, success: (() -> Unit)? = null) {
        // Queries marital status for a batch of uids, sent as one list under "uids".
        val param =
            mutableMapOf(
                "uids" to uids
            )

        mService?.queryMaritalStatus(param.toRequestBody())?.doOnSubscribe {
            addDispose(
                it
            )
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<StatusBean>() {
                override fun onNext(value: StatusBean) {
                    when (value.error) {
                        0 -> {
                            // The status map is stored before the callback runs, so success can
                            // read maritalStatusMap already updated; non-zero codes leave it
                            // unchanged.
                            maritalStatusMap = value.statusMap
                            success?.invoke()
                        }
                        else -> {
                        }
                    }
                }

            })
    }

    /**
     * 上传婚恋秀照片
     */
    fun updateMarital(imgs : String?, type : Int, success: (() -> Unit)? = null) {
        val param =
            mutableMapOf(
                "type" to type,
                "imgs" to arrayListOf(imgs)
            )

        mService?.updateMarital(param.toRequestBody())?.doOnSubscribe {
            addDispose(
                it
            )
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<cn.torvalor.bean.BaseResponse>() {
                override fun onNext(value: cn.torvalor.bean.BaseResponse) {
                    when (value.error) {
                        0 -> {
                            // Only error 0 reaches the optional callback; other codes are ignored
                            // silently.
                            success?.invoke()
                        }
                        else -> {
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Both failure paths reset isUploadShipStatus to false after the base
                    // handling; a successful reply does not touch it.
                    isUploadShipStatus = false
                }

                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    // Same reset on the NetDisposableObserver failure path.
                    isUploadShipStatus = false
                }
            })
    }

    /**
     * 取消召回兑换码
     */
    fun cancelRegisterTicket(success: (() -> Unit)? = null) {

        // Cancels the recall ticket with a request that takes no body, then calls the optional
        // success on error 0.
        mService?.cancelRegisterTicket()?.doOnSubscribe {
            addDispose(
                it
            )
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<cn.torvalor.bean.BaseResponse>() {
                override fun onNext(value: cn.torvalor.bean.BaseResponse) {
                    when (value.error) {
                        0 -> {
                            success?.invoke()
                        }
                        else -> {
                        }
                    }
                }
            })
    }
    /**
     * 婚恋秀上传图片
     */
    fun postCheckPic(filePath: String,success: (String) -> Unit,error: () -> Unit) {
        // Uploads a marital-show picture as a multipart form part named "avatar".
        val file = File(filePath)
        val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("avatar", file.name, requestBody)

        mService?.postCheckPic(builder.build().parts)?.doOnSubscribe{
            addDispose(it)
        }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :NetDisposableObserver<UploadResult>(){
            override fun onNext(response: UploadResult) {
                if (response.error == 0) {
                    if ("success" == response.status) {
                        // A null name is passed on as an empty string, so success always receives
                        // a non-null value.
                        success((response.name?:""))
                    } else {
                        "发送失败".showToastMsg()
                    }
                } else {
                    // As in uploadVoice, a null result from parseError means no toast.
                    ErrorParser.parseError(response.error)?.let {
                        it.showToastMsg()
                    }
                }
            }

            override fun onFaile(e: Throwable?) {
                super.onFaile(e)
                ToastUtil.show(e?.message)
                // Resets isUploadShipStatus after toasting the failure message.
                isUploadShipStatus = false
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                isUploadShipStatus = false
                // error() runs when the stream fails.
                error()
            }

            override fun onComplete() {
                super.onComplete()
                // error() also runs when the stream completes, whatever onNext did, so the
                // caller's loading dialog closes after every reply.
                error()
            }
        })
    }
    //查询入口列表
    fun queryEntrance(isOwner: Boolean, roomType:String, success: (ArrayList<EntranceBean?>) -> Unit) {
        // Loads room entrances for roomType and filters them for the current viewer before calling
        // success.
        val map= mutableMapOf<String,Any>(
          "roomType" to roomType
        )
        mService?.queryEntrance(map.toRequestBody())?.doOnSubscribe {
            addDispose(it)
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetDisposableObserver<EntranceListBean>(){
                override fun onNext(t: EntranceListBean) {
                    if(t.error==0){
                        // A fresh list is built on each reply; a null entrance list leaves it
                        // empty and success still runs with it.
                        val list=ArrayList<EntranceBean?>()
                        t.entrance?.forEach {
                            // Keeps an entry only if its type is not "redPacketRain" and the
                            // current time lies strictly between the converted startTime and
                            // endTime: with start 1000 and end 2000, a time of 1500 passes but
                            // 2000 or 1000 does not.
                            if(it.type!="redPacketRain"&&StringUtils.getRealTime(it.endTime) > System.currentTimeMillis() && System.currentTimeMillis() > StringUtils.getRealTime(it.startTime)){
                                // An entry with an empty displayRole is shown to everyone;
                                // otherwise isOwner or isOther decides, depending on the isOwner
                                // flag.
                                if(StringUtils.isNotEmpty(it.displayRole)){
                                    if (isOwner) {
                                        if (isOwner(it.displayRole)) {
                                            list.add(it)
                                        }
                                    }else {//其他角色
                                        if (isOther(it.displayRole)) {
                                            list.add(it)
                                        }
                                    }
                                }else{
                                    list.add(it)
                                }

                            }
                        }
                        // Only error 0 reaches success; a non-zero code produces no callback or
                        // message here.
                        success.invoke(list)
                    }
                }

            })


    }


}
