/*
 * Shows queued room-entry effects one at a time, each drawn from a ChatMessage2. addAngelToList
 * appends to angelList and, when nothing is running, posts a message to angelHandler. The
 * handler's checkAngelList hides every child view and passes the head of the list to showAngel.
 * showAngel picks a child view or a PAG player based on enterId and the shop "sub_type", then
 * schedules the next handler message after the duration that call returns. That chain of delayed
 * messages keeps the queue moving until angelList is empty; onDetachedFromWindow breaks the chain
 * and resets the state.
 */
package cn.torvalor.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cl.base.AppConfig2
import cl.base.LogUtil
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.TorvalorApplication
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.GiftShopUtils
import cn.torvalor.utils.RoomCacheManager
import com.ixvafen.qianshou.R

/**
 * 天使降临自定义控件
 */
class AngelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Pending messages in arrival order; the one on screen has already been removed from it.
     */
    private var angelList: ArrayList<ChatMessage2>
    /**
     * True from the moment a message is shown until checkAngelList finds the list empty, so it
     * also covers the last item's display time.
     */
    private var angelShowed: Boolean
    private var angel1View: EnterRoomView? = null
    private var angel2View: EnterRoomView2? = null
    private var shopEnterView: EnterRoomView4? = null
    private var angel3View: RoomEnterBanner? = null
    private var angel4View: EnterRoomView3? = null
    private var mAngelCrownBean: AppConfig2.AngelCrownBean? = null
    private val angelHandler: Handler
    var mEffectAnimHelper: EffectPagPlayer? = null
    var mEnterBannerAnimHelper: EffectPagPlayer? = null
    /**
     * Runs from init; the child-view properties are declared with null initializers before the
     * init block, so the values assigned here are kept.
     */
    private fun initView(context: Context) {
        visibility = GONE
        val view = LayoutInflater.from(context).inflate(R.layout.layout_nccny1, this, true) //直接添加
        angel1View = view.findViewById(R.id.angel1View)
        shopEnterView = view.findViewById(R.id.shopEnterView)
        angel2View = view.findViewById(R.id.angel2View)
        angel3View = view.findViewById(R.id.angel3View)
        angel4View = view.findViewById(R.id.angel4View)
        mAngelCrownBean = SpUtils.getObject(
            context,
            "key_angel_angelcrown"
        ) as AppConfig2.AngelCrownBean?
    }

    /**
     * Every child is hidden first, so the previous effect disappears even when the next message is
     * skipped. The head is removed after showAngel returns. An immediate sendEmptyMessage inside
     * showAngel is only queued on the main looper, so it runs after this removal and never sees
     * the same item twice.
     */
    private fun checkAngelList() {
        visibility = VISIBLE
        angel1View?.setVisibility(GONE)
        angel2View?.setVisibility(GONE)
        angel3View?.setVisibility(GONE)
        angel4View?.setVisibility(GONE)
        shopEnterView?.setVisibility(GONE)
        if (angelList.isNotEmpty()) {
            angelShowed = true
            val message = angelList[0]
            showAngel(message)
            angelList.removeAt(0)
        } else {
            angelShowed = false
        }
    }

    /**
     * Every branch posts message 0, so the chain never stalls. Skipped or unrecognised messages
     * advance at once; shown ones advance after the duration their view returns.
     */
    private fun showAngel(angel: ChatMessage2) {
        if (AppConfigStore.getInstance().isSkipGiftEffect(angel)) {
            angelHandler.sendEmptyMessage(0)
            return
        }
        LogUtil.log(TAG, "showAngel: " + angel.nickName + " and " + angel.enterId)
        if (StringUtils.isNotEmpty(angel.enterId)) {
            val shopBean = GiftShopUtils.getShopBean(context, angel.enterId)
            val subType = shopBean.optString("sub_type")
            // A "0" or missing sub_type uses the built-in child views. If the view reference is
            // null, the next step waits 1000 ms.
            if ("0" == subType || TextUtils.isEmpty(subType)) {
                when (angel.enterId) {
                    "angel1" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel1View?.updateView(angel)?.toLong() ?: 1000L
                    )

                    "angel2" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel2View?.updateView(
                            angel,
                            mEffectAnimHelper,
                            mEnterBannerAnimHelper,
                            mAngelCrownBean
                        )?.toLong() ?: 1000L
                    )

                    "angel3" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel3View?.updateView(
                            angel,
                            mEffectAnimHelper,
                            mEnterBannerAnimHelper,
                            mAngelCrownBean
                        )?.toLong() ?: 1000L
                    )

                    "angel4" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel4View?.updateView(
                            angel,
                            mEffectAnimHelper,
                            mEnterBannerAnimHelper,
                            mAngelCrownBean
                        )?.toLong() ?: 1000L
                    )

                    "angel5" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel4View?.updateView(
                            angel,
                            mEffectAnimHelper,
                            mEnterBannerAnimHelper,
                            mAngelCrownBean
                        )?.toLong() ?: 1000L
                    )

                    "angel6" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel4View?.updateView(
                            angel,
                            mEffectAnimHelper,
                            mEnterBannerAnimHelper,
                            mAngelCrownBean
                        )?.toLong() ?: 1000L
                    )

                    "angel7" -> angelHandler.sendEmptyMessageDelayed(
                        0,
                        angel4View?.updateView(
                            angel,
                            mEffectAnimHelper,
                            mEnterBannerAnimHelper,
                            mAngelCrownBean
                        )?.toLong() ?: 1000L
                    )

                    else -> {
                        // Any enterId other than angel1 to angel7 falls back to the generic shop
                        // entry view.
                        angelHandler.sendEmptyMessageDelayed(
                            0,
                            shopEnterView?.updateView(angel, mEffectAnimHelper)?.toLong() ?: 1000L
                        )

                        // 只有通用进场特效播放音效
                        if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                            val shopBean = GiftShopUtils.getShopBean(context, angel.enterId)
                            if (StringUtils.isNotEmpty(shopBean?.optString("music"))) {
                                playSounds(
                                    shopBean.optString("music")
                                )
                            }
                        }
                    }
                }
            } else if ("1" == subType || "2" == subType || "3" == subType) { //pag动画
                val time = RoomCacheManager.enterRoomPlayPag(
                    angel,
                    shopBean,
                    subType,
                    mEffectAnimHelper,
                    mEnterBannerAnimHelper
                )
                angelHandler.sendEmptyMessageDelayed(0, time.toLong())
            } else {
                angelHandler.sendEmptyMessage(0)
            }
        } else {
            angelHandler.sendEmptyMessage(0)
        }
    }

    /**
     * If the list already holds items, a running chain will reach the new one. If the list is
     * empty and an effect is still showing, the pending message picks it up. For example, after A
     * is shown the list is empty and angelShowed is true. Adding B then posts nothing, and B
     * appears when A's delay ends.
     */
    fun addAngelToList(angelType: ChatMessage2) {
        visibility = VISIBLE
        if (angelList.size > 0) {
            angelList.add(angelType)
        } else {
            angelList.add(angelType)
            if (!angelShowed) angelHandler.sendEmptyMessage(0)
        }
    }

    /**
     * The full path is AppConfig.CND_MUSIC followed by the file name, played on player slot 8.
     * onDetachedFromWindow releases that same slot.
     */
    private fun playSounds(animVoice: String) {
        if (StringUtils.isNotEmpty(animVoice)) {
            MusicPlayerManager.getInstance()
                .playMusic(String.format("%s%s", AppConfig.CND_MUSIC, animVoice), 8)
        }
    }

    /**
     * Clearing pending messages and resetting angelShowed lets a later addAngelToList start a new
     * chain from scratch.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MusicPlayerManager.getInstance().releaseMediaPlayer(8)
        angelList.clear()
        angelHandler.removeCallbacksAndMessages(null)
        angelShowed = false
    }

    companion object {
        const val TAG = "S"
    }

    init {
        initView(context)
        angelShowed = false
        angelList = ArrayList()
        angelHandler= @SuppressLint("HandlerLeak")
        // Bound to the main looper so checkAngelList and its view changes run on the UI thread.
        // The message content is ignored; any message advances the queue.
        object : Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                checkAngelList()
            }
        }
    }
}
