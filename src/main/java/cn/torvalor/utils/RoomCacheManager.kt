/*
 * Holds a shared, in-memory list of recommended rooms, plus helpers used when a user enters a
 * room. enterRoomPlayPag picks entry-effect settings either from the message's vipEnter or from
 * the JSON payload. It then builds image and text replacement lists and plays the effect on the
 * head player, the banner player or both, returning how long to wait in milliseconds.
 * getRoomActRoomId scans the tracked activities for a RoomSpeakerState. findRoomRandom and
 * removeCacheRoomByRid read and prune cacheRoomList, which stays null, and so does nothing, until
 * someone assigns it.
 */
package cn.torvalor.utils

import android.text.TextUtils
import cl.app.utils.StringUtils
import cl.base.ActivityTrackingApp
import cl.base.ConfigContentHelper
import cl.base.PagEffectInfo
import cl.base.ReplaceItem
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.RoomInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

object RoomCacheManager {
    //房间推荐
    var cacheRoomList:ArrayList<RoomInfoBean>? = null
    /**
     * Returns pagDuration plus 1000; for example, a pagDuration of 3000 gives 4000. Any exception
     * thrown while parsing or playing returns a fixed 6000 instead, even if some animation has
     * already started.
     */
    fun enterRoomPlayPag(chatMessage: ChatMessage2, jsonObject: JSONObject, subType:String, effectAnimHelper: EffectPagPlayer?, enterBannerAnimHelper:EffectPagPlayer?): Int {
        var enterRoomTime = 0
        try {
            val vipEnter = chatMessage.vipEnter
            var isCustom = jsonObject.optInt("isCustom")
            // Each setting takes the vipEnter value only when isCustom is 1, vipEnter is non-null
            // and the value is non-empty. Otherwise it falls back to the JSON field, and optString
            // gives an empty string when that field is missing.
            val appAniPag = if(isCustom == 1 && vipEnter != null && StringUtils.isNotEmpty(vipEnter.appAniPag)) vipEnter.appAniPag else jsonObject.optString("appAniPag")
            val appBannerPag = if(isCustom == 1 && vipEnter != null && StringUtils.isNotEmpty(vipEnter.appBannerPag)) vipEnter.appBannerPag else jsonObject.optString("appBannerPag")
            var music = if(isCustom == 1 && vipEnter != null && StringUtils.isNotEmpty(vipEnter.music)) vipEnter.music else jsonObject.optString("music")
            // Duration tests for non-zero rather than emptiness. A missing JSON field gives 0 from
            // optInt, so the method would return 1000.
            enterRoomTime = if(isCustom == 1 && vipEnter != null && vipEnter.pagDuration != 0) vipEnter.pagDuration else jsonObject.optInt("pagDuration")
            val imgMap = if(isCustom == 1 && vipEnter != null && StringUtils.isNotEmpty(vipEnter.imgMap)) vipEnter.imgMap else jsonObject.optString("imgMap")
            val textMap = if(isCustom == 1 && vipEnter != null && StringUtils.isNotEmpty(vipEnter.textMap)) vipEnter.textMap else jsonObject.optString("textMap")
            val contentReplaceList = ArrayList<ReplaceItem>()
            val avatarReplaceList = ArrayList<ReplaceItem>()
            if (!TextUtils.isEmpty(imgMap)) {
                var gson = Gson()
                val listType = object : TypeToken<HashMap<String, String>>() {}.type
                // Keys are layer indexes stored as strings. A non-numeric key makes toInt throw,
                // which ends in the 6000 fallback.
                val map: HashMap<String, String> = gson.fromJson(imgMap, listType)
                for (item in map.entries) {
                    val key = item.key
                    val value = item.value
                    val replaceItem = ReplaceItem()
                    if ("vipRank" == value) {
                        //等级
                        val vipRank = chatMessage.vipRank
                        val iconId = AppConfigStore.getInstance().getRankImgById(vipRank, true)
                        replaceItem.avatar = iconId
                        replaceItem.index = key.toInt()
                        replaceItem.circle = false
                    } else if ("avatar" == value) {
                        //头像
                        val avatar = chatMessage.avatar
                        replaceItem.avatar = avatar
                        replaceItem.index = key.toInt()
                        replaceItem.circle = true
                        replaceItem.gender = chatMessage.gender
                    }
                    // Entries whose value is neither vipRank nor avatar are still added, as a
                    // default ReplaceItem with no index set.
                    avatarReplaceList.add(replaceItem)
                }
            }
            if (!TextUtils.isEmpty(textMap)) {
                var gson = Gson()
                val listType = object : TypeToken<HashMap<String, String>>() {}.type
                val map = gson.fromJson<HashMap<String, String>>(textMap, listType)
                // contentMap is the template that getReplaceContent fills, with the nickname
                // substituted after subPagString has processed it.
                val contentMap = if(isCustom == 1 && vipEnter != null && StringUtils.isNotEmpty(vipEnter.contentMap)) vipEnter.contentMap else jsonObject.optString("contentMap")
                for (item in map.entries) {
                    val key = item.key
                    val value = item.value
                    val replaceItem = ReplaceItem()
                    if ("nickName" == value) {
                        val nickContent = StringUtils.subPagString(chatMessage.nickName)
                        //昵称
                        replaceItem.content = ConfigContentHelper.getReplaceContent(contentMap, mutableMapOf("nickName" to nickContent))
                        replaceItem.index = key.toInt()
                    }
                    // As with images, entries other than nickName are added without content or
                    // index.
                    contentReplaceList.add(replaceItem)
                }
            }
            // subType 1 plays the head effect, 3 plays the banner and 2 plays both. Any other
            // value plays nothing but still returns the duration plus 1000.
            if ("1" == subType) {
                //头部
                if (StringUtils.isNotEmpty(appAniPag) && effectAnimHelper != null) {
                    val pagInfo = PagEffectInfo.Builder()
                        .setIsAssets(false)
                        .setAnimAni(appAniPag)
                        .setAnimVoice(music)
                        .setReplaceAvatarsList(avatarReplaceList)
                        .setReplaceContentList(contentReplaceList)
                        .build()
                    effectAnimHelper.play(pagInfo, 9)
                }
            } else if ("3" == subType) {
                //横幅
                if (StringUtils.isNotEmpty(appBannerPag) && enterBannerAnimHelper != null) {
                    val pagInfo = PagEffectInfo.Builder()
                        .setIsAssets(false)
                        .setAnimAni(appBannerPag)
                        .setAnimVoice(music)
                        .setReplaceAvatarsList(avatarReplaceList)
                        .setReplaceContentList(contentReplaceList)
                        .build()
                    enterBannerAnimHelper.play(pagInfo, 9)
                }
            } else if ("2" == subType) {
                // In the combined case the head effect carries no replacement lists and is played
                // with 1 as its second argument instead of 9. Only the banner gets the avatar and
                // text replacements.
                if (StringUtils.isNotEmpty(appAniPag) && effectAnimHelper != null) {
                    val pagInfo = PagEffectInfo.Builder()
                        .setIsAssets(false)
                        .setAnimAni(appAniPag)
                        .setAnimVoice(music)
                        .build()
                    effectAnimHelper.play(pagInfo, 1)
                }
                if (StringUtils.isNotEmpty(appBannerPag) && enterBannerAnimHelper != null) {
                    val bannerPagInfo = PagEffectInfo.Builder()
                        .setIsAssets(false)
                        .setAnimAni(appBannerPag)
                        .setAnimVoice(music)
                        .setReplaceAvatarsList(avatarReplaceList)
                        .setReplaceContentList(contentReplaceList)
                        .build()
                    enterBannerAnimHelper.play(bannerPagInfo, 9)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 6000
        }
        return enterRoomTime + 1000
    }



    /**
     * 获取房间id 默认
     */
    fun getRoomActRoomId(): String? {
        var roomId: String? = null
        val activities = ActivityTrackingApp.activities
        // Skips the lookup when the tracked activity collection is null or empty, leaving roomId
        // null.
        if (activities != null && !ActivityTrackingApp.activities.isEmpty()) {
            // 第一个为空或为房间页的元素
            val now = ActivityTrackingApp.activities?.firstOrNull { it == null || it is RoomSpeakerState }
            if (now is RoomSpeakerState) {
                val roomAct = now as RoomSpeakerState?
                roomId = roomAct!!.getRoomId()
            }
        }
        return roomId;
    }


    /**
     * 查询房间
     */
    fun findRoomRandom(): RoomInfoBean? {
        // shuffled works on a copy, so the cached order is left unchanged. Rooms whose roomType is
        // "2" are never picked, and null is returned when no other room remains.
        return cacheRoomList?.shuffled()
            ?.firstOrNull { it.roomType != "2" }
    }


    fun removeCacheRoomByRid(rid:String?,roomType:String?){
        // Only rooms matching both rid and roomType are removed. A null argument matches only
        // rooms whose corresponding field is also null.
        cacheRoomList?.removeAll { it.rid == rid && it.roomType == roomType }
    }
}
