/*
 * Center popup that invites the current user to sing a song before a 15-second countdown ends.
 * onCreate wires three buttons and fills in the song title, the countdown text and the user's
 * avatar. It then calls timeDuration, which starts a ring animation and a one-second Rx tick that
 * rewrites the remaining seconds. Every exit goes through dismissAll, which stops the timer and
 * the ring and then closes the popup. The give-up and start choices each send a request carrying
 * the invite's music id and show a toast when the response error is not 0.
 */
package cn.torvalor.utils

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.ToastUtil
import cn.torvalor.bean.BaseResponse
import cl.base.OnSingInviteBean
import cl.base.UserPrefs
import cl.zj.pomelo.PomeloPacket
import cn.torvalor.TorvalorApplication
import cn.torvalor.views.CountDownRingView
import com.OnLazyClickListener
import com.google.gson.Gson
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * 点唱邀请弹窗
 */
class SingInvitePopupView(context: Context, onSingInviteBean: OnSingInviteBean) : CenterPopupView(context), OnLazyClickListener {

    private var mOnSingInviteBean : OnSingInviteBean = onSingInviteBean

    /**
     * Set in onSubscribe and disposed in dismissAll, so no tick updates the view after the popup
     * closes.
     */
    private var mDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_popupSingSong_giveUp).apply {
            setOnClickListener(this@SingInvitePopupView)
        }
        findViewById<TextView>(R.id.tv_popupSingSong_video).apply {
            setOnClickListener(this@SingInvitePopupView)
        }
        findViewById<TextView>(R.id.tv_popupSingSong_voice).apply {
            setOnClickListener(this@SingInvitePopupView)
        }
        findViewById<TextView>(R.id.tv_popupSingSong_name).apply {
            val musicName = mOnSingInviteBean.getMusicName()
            text = Html.fromHtml("演唱<font color='#FE3B54'>《${musicName}》</font>")
        }
        findViewById<TextView>(R.id.tv_popupSingSong_time).apply {
            // Shows the full 15s before the first tick arrives.
            text = Html.fromHtml("${DURATION_TIME_SING}s<font color='#46B0E6'>后不上麦，视为放弃</font>")
        }
        val ivAvatar = findViewById<ImageView>(R.id.iv_popupSingSong_avatar)
        ImageUtils.showCircleImage(
            context, ivAvatar,
            UserPrefs.getUserAvatar(),
            UserPrefs.getGender()
        )
        timeDuration()

    }



    private fun timeDuration() {
        findViewById<CountDownRingView>(R.id.view_borderCircle_view).startCountDown()
        // intervalRange(0, 15, 0, 1s) emits 0 through 14, starting immediately. onNext shows 15 -
        // t, so the text counts 15s, 14s and so on down to 1s, and completion follows the last
        // value.
        Observable.intervalRange(0, DURATION_TIME_SING, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    findViewById<TextView>(R.id.tv_popupSingSong_time).text = Html.fromHtml("${DURATION_TIME_SING - t}s<font color='#46B0E6'>后不上麦，视为放弃</font>")
                }

                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                    // When time runs out, the popup only closes and no give-up request is sent.
                    dismissAll()
                }
            })
    }

    override fun onLazyClick(v: View) {
        when(v.id) {
            com.rallera.xindong.R.id.tv_popupSingSong_giveUp -> {
                // Give up closes the popup before sending its request; the two start choices send
                // first and then close.
                dismissAll()
                giveUpMusic()
            }
            com.rallera.xindong.R.id.tv_popupSingSong_video -> {  //视频播放 type 2
                startMusic(2)
                dismissAll()
            }
            com.rallera.xindong.R.id.tv_popupSingSong_voice -> {//音频播放 type 1
                startMusic(1)
                dismissAll()
            }
        }
    }

    private fun dismissAll() {
        // Disposing before dismissing stops any further onNext from touching views of the closed
        // popup.
        mDisposable?.dispose()
        findViewById<CountDownRingView>(R.id.view_borderCircle_view).stopCountDown()
        dismiss()
    }

    private fun giveUpMusic() {
        try {
            val obj = JSONObject()
            obj.put("musicId", mOnSingInviteBean.getMusicId())
            TorvalorApplication.getClient().request("chat.chatHandler.giveupMusic", obj.toString()) { message: PomeloPacket.Message? ->
                if (null!=message) {
                    val response = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                    // Error 0 counts as success and shows nothing; any other code is turned into
                    // toast text by ErrorParser. A null message is ignored.
                    if (response.error != 0) {
                        ToastUtil.show(ErrorParser.parseError(response.error))
                    }
                }
            }
        } catch (e: Exception) {
            // Failures while building or sending the request are only printed; the user sees no
            // toast.
            e.printStackTrace()
        }
    }

    private fun startMusic(playType: Int = 1) {
        try {
            val obj = JSONObject()
            obj.put("musicId", mOnSingInviteBean.getMusicId())
            obj.put("type", playType) // 1:音频 2:视频
            TorvalorApplication.getClient().request("chat.chatHandler.ktvStartPlay", obj.toString()) { message: PomeloPacket.Message? ->
                if (null!=message) {
                    val response = Gson().fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                    if (response.error != 0) {
                        ToastUtil.show(ErrorParser.parseError(response.error))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_10587i
    }

    companion object {
        /**
         * Used both as the number of ticks and as the number of seconds shown.
         */
        const val DURATION_TIME_SING: Long = 15
    }
}
