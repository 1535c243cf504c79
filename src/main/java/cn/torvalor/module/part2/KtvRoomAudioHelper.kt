/*
 * Helpers for a KTV voice room that read mute deadlines, build full image and PAG addresses, pick
 * luxury-banner text, check image-upload permissions by room type, load background lists from
 * preferences and push audio settings into an Agora RtcEngine. Most methods are stateless and read
 * only their arguments, stored preferences or the current clock. The audio path runs from
 * setAdjustAllConfig, which reads three user preferences, through setAgoraConfigInfo, which
 * dispatches on the config type to the private setters. The effect-type constants at the end share
 * their numbering with getEffectImageRes and getEffectName.
 */
package cn.torvalor.module.part2

import android.app.Activity
import android.content.Context

import cl.base.ActivityTrackingApp
import cl.base.AppConfig2
import cl.base.AudioConfig
import cl.base.UserPrefs
import cl.base.LogUtil
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

import cn.torvalor.TorvalorApplication
import cn.torvalor.OnLongConnectResultListener
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.UserBean
import cn.torvalor.bean.RoomInfo
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppConfig

import com.bumptech.glide.Glide
import com.ixvafen.qianshou.R

import io.agora.rtc2.RtcEngine

import org.json.JSONArray
import org.json.JSONObject

import kotlin.math.max

object KtvRoomAudioHelper {

    /**
     * 判断用户是否被禁言
     */
    @JvmStatic
    fun isForbidSpeaker(context: Context?, enterRoom: RoomInfo?): Boolean {
        // The user counts as muted while the later of two deadlines is still in the future: the
        // room's forbidTime (0 when the room is null) and the value stored under key_forbid_time.
        // For example, with forbidTime 0 and a stored time 1000 ms after now, the maximum is still
        // ahead, so the result is true.
        var isForbiddenAudio = false
        val forbidTime = enterRoom?.forbidTime ?: 0L
        val uid = SpUtils.getLong(context, "key_forbid_time")
        val maxForbidTime = max(forbidTime, uid)
        if (maxForbidTime > System.currentTimeMillis()) {
            isForbiddenAudio = true
        }
        return isForbiddenAudio
    }
    /**
     * 判断是否是PK禁言用户
     */
    @JvmStatic
    fun isForbidPkUser(enterRoom: RoomInfo?): Boolean {
        // A missing room or end time counts as 0, which is always in the past, so such users are
        // never treated as PK-muted.
        var isPkForbidUser = false
        val skillForbidTalkEndTime = enterRoom?.skillForbidTalkEndTime ?: 0L
        if (skillForbidTalkEndTime > System.currentTimeMillis()) {
            isPkForbidUser = true
        }
        return isPkForbidUser
    }
    /**
     * 处理完整头像地址
     */
    fun getAllAvatar(avatar: String?): String? {
        // An empty input gives "". Values that already start with "http" are returned unchanged.
        // Anything else is treated as a relative path and prefixed, so "a.png" becomes
        // AppConfig.CND_AVATAR followed by "a.png".
        var headImg = avatar
        if (StringUtils.isEmpty(avatar)) {
            headImg = ""
        } else if (avatar?.startsWith("http") != true) {
            headImg = AppConfig.CND_AVATAR.plus(avatar)
        }
        return headImg
    }

    /**
     * 处理完整Pag存放地址
     */
    fun getPagPath(path: String?): String? {
        // Uses the same rule as getAllAvatar, but with the AppConfig.CND_PAG prefix.
        var resultPath = path
        if (StringUtils.isEmpty(resultPath)) {
            resultPath = ""
        } else if (resultPath?.startsWith("http") != true) {
            resultPath = AppConfig.CND_PAG.plus(resultPath)
        }
        return resultPath
    }


    /**
     * 获取豪华横幅类型，便于画刷不同的UI样式
     */
    fun getEffectLuxuryTextType(textArray: MutableList<Int>?): Int {
        // Maps the list size to a banner style. A list that CommonHelper.isEmpty reports as empty
        // gives 0, one element gives 1, exactly two give 2, and three or more give 3.
        return if (CommonHelper.isEmpty(textArray)) {
            0
        } else {
            if (textArray?.size == 1) {
                1
            } else if (textArray != null && textArray.size > 2) {
                3
            } else {
                2
            }
        }
    }

    /**
     * 获取豪华横幅显示消息
     */
    fun getEffectLuxuryContent(message: ChatMessage2?): String {
        var luxuryContent = ""
        if (message == null) return luxuryContent
        // Only style 1 gets text. Every other style, including 0 for a missing index list, returns
        // "".
        val replaceTextIndex = getEffectLuxuryTextType(message.replaceTextIndex)
        if (replaceTextIndex == 1) {
            luxuryContent = message.luxuryContent ?: ""
            if (StringUtils.isEmpty(luxuryContent)) return ""
            // Placeholders are replaced only when both "nickName" and "receiverName" occur. For
            // example, "nickName sent receiverName a gift" becomes "A sent B a gift" for nickName
            // A and receiverName B, while text holding only one placeholder is returned unchanged.
            if (luxuryContent.contains("nickName")) {
                if (luxuryContent.contains("receiverName")) {
                    luxuryContent = luxuryContent.replace("nickName", message.nickName)
                    luxuryContent = luxuryContent.replace("receiverName", message.receiverName)
                }
            }
        }
        return luxuryContent
    }

    fun isCanUploadImageByRoomType(pornInfo: AppConfig2.PornInfo, curRoomType: String): Boolean {
        var isCanUpload = false
        // Matches by text, comparing each allowed type's toString with curRoomType, so an element
        // 3 matches the string "3". An empty roomType list always gives false.
        for (item in pornInfo.roomType) {
            if (curRoomType == item.toString()) {
                isCanUpload = true
                break
            }
        }
        return isCanUpload
    }

    fun isCanUploadImageDay(pornInfo: AppConfig2.PornInfo, curRoomType: String): Boolean {
        var isCanUpload = false
        // Uses the same text comparison as isCanUploadImageByRoomType, but against dayRoomType.
        for (item in pornInfo.dayRoomType) {
            if (curRoomType == item.toString()) {
                isCanUpload = true
                break
            }
        }
        return isCanUpload
    }

    /**
     * 获取KTV背景列表
     */
    fun getPlayLiveData(): ArrayList<AppConfig2.KTVBackgroundBean> {
        val ktvBackgroundList = ArrayList<AppConfig2.KTVBackgroundBean>()
        // Reads a JSON array from preferences. Each object element becomes a bean with id (0 when
        // missing) and url, and non-object elements are skipped.
        val ktvBackgroundStr = SpUtils.getString(ActivityTrackingApp.getInstance(), "key_ktv_background")
        if (StringUtils.isNotEmpty(ktvBackgroundStr)) {
            try {
                val dataArr = JSONArray(ktvBackgroundStr)
                for (i in 0 until dataArr.length()) {
                    val item = dataArr.optJSONObject(i)
                    if (item != null) {
                        val bean = AppConfig2.KTVBackgroundBean()
                        bean.id = item.optInt("id", 0)
                        bean.url = item.optString("url")
                        // Preloading here lets the images already be cached by the time the
                        // returned list is shown.
                        Glide.with(ActivityTrackingApp.getInstance()).load(AppConfig.CND_BG.plus(bean.url)).preload()
                        ktvBackgroundList.add(bean)
                    }
                }

            } catch (e: Exception) {
            }
        }
        return ktvBackgroundList
    }

    /**
     * 预加载KTV背景图片
     */
    fun preloadKtvBackgroundData() {
        // Parses the same stored array as getPlayLiveData, but only starts Glide preloads and
        // builds no list.
        val ktvBackgroundStr = SpUtils.getString(ActivityTrackingApp.getInstance(), "key_ktv_background")
        if (StringUtils.isNotEmpty(ktvBackgroundStr)) {
            try {
                val dataArr = JSONArray(ktvBackgroundStr)
                for (i in 0 until dataArr.length()) {
                    val item = dataArr.optJSONObject(i)
                    if (item != null) {
                        val bean = AppConfig2.KTVBackgroundBean()
                        bean.url = item.optString("url")
                        Glide.with(ActivityTrackingApp.getInstance()).load(AppConfig.CND_BG.plus(bean.url)).preload()
                    }
                }

            } catch (e: Exception) {
            }
        }

    }


    /**
     * 邀请用户上座位
     */
    fun inviteUserUpSpeaker(index:Int=2,chatMessage: ChatMessage2,longConnectListener: OnLongConnectResultListener?){
        // Builds a request with the seat index (default 2) and the invited user's uid as
        // speakerId. The server response is passed to the listener only when one is given, and a
        // build or send exception is printed instead of being thrown.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("index", index)
            jsonObject.put("speakerId", chatMessage.uid)
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", jsonObject.toString()) {
                longConnectListener?.onResult(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示退出房间弹窗
     */
    fun showExitRoomView(activity: Activity,exitRoomBean: UserBean.ExitRoomBean) {
        // The popup is shown only for role 1. Every other role returns without any UI.
        if (exitRoomBean.role == 1) {
            CommonPopupHelper.showExitRoomPopupView(activity,exitRoomBean)
        }
    }

    fun getEffectImageRes(type: Int=0): Int {
        // Types 1 to 5 map to their own icons. Any other value, including the default 0, falls to
        // else and gets the icon for SOUND_EFFECT_TYPE_TRACK.
        val image: Int = when (type) {
            1 -> {
                R.mipmap.res_0ms99s9j
            }
            2 -> {
                R.mipmap.res_fkqtme31
            }
            3 -> {
                R.mipmap.res_1zxdnr0o
            }
            4 -> {
                R.mipmap.res_6hvijcpe
            }
            5 -> {
                R.mipmap.res_s9q39nbp
            }
            else -> {
                R.mipmap.res_pake0odv
            }
        }
        return image
    }

    fun getEffectName(type: Int=0): String {
        // Uses the same numbering as getEffectImageRes, so an unknown type gives the 原声 label.
        val image: String = when (type) {
            1 -> {
                "KTV"
            }
            2 -> {
                "流行"
            }
            3 -> {
                "低沉"
            }
            4 -> {
                "演唱会"
            }
            5 -> {
                "洪亮"
            }
            else -> {
                "原声"
            }
        }
        return image
    }



    fun setAgoraConfigInfo(rtcEngine:RtcEngine?,onAgoraConfigBean: AudioConfig?) {
        // A null engine or config makes this a no-op.
        if (rtcEngine ==null||onAgoraConfigBean ==null) return
        // A known type changes only its own setting. A null or unrecognised type applies all three
        // settings from the same bean.
        when (onAgoraConfigBean.type) {
            "signal_volume" -> {
                setSignalVolume(rtcEngine,onAgoraConfigBean.signalVolume)
            }
            "opensl" -> {
                setOpenSl(rtcEngine,onAgoraConfigBean.isOpenSl)
            }
            "3a" -> {
                set3A(rtcEngine,onAgoraConfigBean.isOpen3A)
            }
            else -> {
                setSignalVolume(rtcEngine,onAgoraConfigBean.signalVolume)
                setOpenSl(rtcEngine,onAgoraConfigBean.isOpenSl)
                set3A(rtcEngine,onAgoraConfigBean.isOpen3A)
            }

        }
    }

    private fun setSignalVolume(rtcEngine:RtcEngine, volumeSize: Int=200) {
        // Hands the value directly to the engine, which uses it as the recording signal volume.
        rtcEngine.adjustRecordingSignalVolume(volumeSize)
    }

    private fun setOpenSl(rtcEngine:RtcEngine,isOpenSl: Boolean = true) {
        if (isOpenSl) {
            // Switches OpenSL audio on or off through the engine's JSON parameter string.
            rtcEngine.setParameters("{\"che.audio.opensl\": true}")
        } else {
            rtcEngine.setParameters("{\"che.audio.opensl\": false}")
        }
    }

    private fun set3A(rtcEngine:RtcEngine,isOpen3A: Boolean = true) {
        if (isOpen3A) {
            // The three parameters switch echo cancellation, noise suppression and gain control
            // together, so they are always all on or all off.
            rtcEngine.setParameters("{\"che.audio.enable.aec\": true}")
            rtcEngine.setParameters("{\"che.audio.enable.ns\": true}")
            rtcEngine.setParameters("{\"che.audio.enable.agc\": true}")
        } else {
            rtcEngine.setParameters("{\"che.audio.enable.aec\": false}")
            rtcEngine.setParameters("{\"che.audio.enable.ns\": false}")
            rtcEngine.setParameters("{\"che.audio.enable.agc\": false}")
        }
    }

    /**
     * 更新音频路由，当前为空实现
     */
    fun updateAudioRouteData(activity: Activity, routing: Int = 3,rtcEngine: RtcEngine?,userPresenter: UserPresenter?) {
    }



    /**
     * 应用全部音频配置
     */
    fun setAdjustAllConfig( rtcEngine: RtcEngine?) {
        // Logs and returns when there is no engine, so no preference is read.
        if (rtcEngine ==null) {
            LogUtil.log("BIW","setAdjustAllConfig-->mRtcEngine is null!")
            return
        }
        val isOpen3A = UserPrefs.getIsOpen3A()
        LogUtil.log("BIW","setAdjustAllConfig-->isOpen3A=$isOpen3A")
        // Each setting travels in its own AudioConfig whose type names only that setting. Because
        // of this, setAgoraConfigInfo applies just that one value and skips the else branch, which
        // would send the bean's other, unset fields. The order is 3A, then volume, then OpenSL.
        val onAgoraConfigBean3A = AudioConfig()
        onAgoraConfigBean3A.type = "3a"
        onAgoraConfigBean3A.isOpen3A = isOpen3A
        setAgoraConfigInfo(rtcEngine,onAgoraConfigBean3A)

        val volumeSize = UserPrefs.getSignalVolume()
        LogUtil.log("BIW","setAdjustAllConfig-->volumeSize=$volumeSize")
        val onAgoraConfigBeanSignal = AudioConfig()
        onAgoraConfigBeanSignal.type = "signal_volume"
        onAgoraConfigBeanSignal.signalVolume = volumeSize
        setAgoraConfigInfo(rtcEngine,onAgoraConfigBeanSignal)

        val isOpenSl = UserPrefs.getIsOpenSl()
        LogUtil.log("BIW","setAdjustAllConfig-->isOpenSl=$isOpenSl")
        val onAgoraConfigBeanOpenSl = AudioConfig()
        onAgoraConfigBeanOpenSl.type = "opensl"
        onAgoraConfigBeanOpenSl.isOpenSl = isOpenSl
        setAgoraConfigInfo(rtcEngine,onAgoraConfigBeanOpenSl)

    }




    /**
     * 音效按钮类型：
     * 0:原声
     * 1:KTV
     * 2:流行
     * 3:低沉
     * 4:演唱会
     * 5:洪亮
     */
    const val SOUND_EFFECT_TYPE_TRACK: Int =  0//原声
    const val SOUND_EFFECT_TYPE_KTV: Int =  1//KTV
    const val SOUND_EFFECT_TYPE_POPULAR: Int =  2//流行
    const val SOUND_EFFECT_TYPE_LOW: Int =  3//低沉
    const val SOUND_EFFECT_TYPE_VOCAL_CONCERT: Int =  4//演唱会
    /**
     * Values above 5 or below 0 fall to the else branch of getEffectImageRes and getEffectName and
     * behave like 0.
     */
    const val SOUND_EFFECT_TYPE_RESONANT: Int =  5//洪亮

}
