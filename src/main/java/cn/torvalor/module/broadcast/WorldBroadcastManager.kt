/*
 * Receives pushed server packets through EventBus, turns each broadcast into an overlay view and
 * queues it in one of three display lanes: full screen, top half or bottom half. onBroadCast
 * settles a host activity, parses the JSON body by route and type, and hands the result to
 * addQrView, addAwardView or insertWorldBroadcastPagView, or queues a treasure view directly.
 * Those helpers attach an end listener that removes the view from its lane, then call an add
 * method. The add method puts the view at the tail or, for the user's own and priority messages,
 * near the head, and then calls the lane's tryShow method to start the head unless the lane is
 * waiting. The room id and speaker list from setRoomData and the configs from setOnWorldPagBeans
 * steer several branches, and initWorldBroadcast must have run for any packet to arrive.
 */
package cn.torvalor.module.broadcast

import android.app.Activity
import android.text.TextUtils

import cl.base.ActivityTrackingApp
import cl.base.AppConfig2
import cl.base.ConfigContentHelper
import cl.base.LogUtil
import cl.base.ReplaceItem
import cl.base.RoomKey
import cl.base.UserPrefs
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil

import cn.torvalor.HomeActivity
import cn.torvalor.module.world.HalfWorldChatRoomActivity
import cn.torvalor.module.common.PumpkinDialogActivity
import cn.torvalor.SpeakerInfo
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.BroadcastMessage
import cn.torvalor.bean.LoveLevelEvent
import cn.torvalor.bean.QrItem
import cn.torvalor.module.activity.RedPacketSendActivity
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.part2.activity.AngelRoomActivity
import cn.torvalor.module.part2.activity.RoomChatActivity
import cn.torvalor.module.part2.activity.VoiceRoomActivity3
import cn.torvalor.module.pk.PkRoomActivity
import cn.torvalor.module.sing.SingRoomActivity
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventMessage
import cn.torvalor.views.BroadcastMarqueeView
import cn.torvalor.views.CoupleBroadcastView
import cn.torvalor.views.MarqueeNoticeView
import cn.torvalor.views.QrBroadcastView
import cn.torvalor.views.WorldTreasureView

import app.auction.AuctionRoomActivity

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.lang.ref.SoftReference
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

object WorldBroadcastManager {
    /**
     * Tag for every log line written by this object, so all queue activity can be filtered under
     * one name.
     */
    const val TAG = "BHP"

    /**
     * Speaker list of the room the user is in, stored by reference from setRoomData and reset to
     * null by release. The redPacket branch passes it to CommonHelper.isSpeaker, and the chest
     * branch scans it for the current user's uid.
     */
    private var chatSpeakerList: ArrayList<SpeakerInfo>? = null
    /**
     * Current room id, or null outside a room; each comparison in this object is against a
     * toString() of the incoming room id, so both sides are compared as strings.
     */
    private var rid: String? = null
    /**
     * Animation configs matched by type in the onWorld branch. A match overrides screen_type,
     * isFirst and animVoice on the parsed message and sends it down the PAG view path; a null list
     * means no type is matched.
     */
    private var onWorldPagBeans: List<AppConfig2.OnWorldPagBean>? = null

    /**
     * Registers this object so EventBus delivers PomeloPacket.Message events to onBroadCast.
     * Without this call nothing is shown, and registering the same subscriber twice makes EventBus
     * throw.
     */
    fun initWorldBroadcast() {
        EventBus.getDefault().register(this)
    }

    /** 全屏播报正在执行的动画 */
    var fullScreenAnimating: AtomicBoolean = AtomicBoolean(false)
        /**
         * Nothing in this object sets these three flags; it only reads them. The add methods use
         * them to place isFirst items, and the tryShow methods use them to decide whether to wait.
         * While a flag stays false, its tryShow method starts the head item on every call, and
         * isFirst items go to index 0.
         */
        set
    /** 上半屏播报正在执行的动画 */
    var topHalfScreenAnimating: AtomicBoolean = AtomicBoolean(false)
        set
    /** 下半屏播报正在执行的动画 */
    var bottomHalfScreenAnimating: AtomicBoolean = AtomicBoolean(false)
        set

    /**
     * Each queue is held through a SoftReference, so the list can be cleared under memory
     * pressure. When get() returns null, the add methods create a new list; removes are skipped
     * and tryShow does nothing.
     */
    private var fullScreenBroadcastList: SoftReference<ArrayList<BroadcastPlayable>> = SoftReference(ArrayList())
    /**
     * Top-half lane. Screen types other than 1, 2 or 3 fall back to this lane in tryShowBroadcast,
     * getBroadcastList and insertWorldBroadcastPagView, and the QR, marquee and award views always
     * use it.
     */
    private var topHalfScreenBroadcastList: SoftReference<ArrayList<BroadcastPlayable>> = SoftReference(ArrayList())
    /**
     * Bottom-half lane, fed only by PAG messages whose screen_type is "3".
     */
    private var bottomHalfScreenBroadcastList: SoftReference<ArrayList<BroadcastPlayable>> = SoftReference(ArrayList())

    /**
     * Template map for activityUnifyNew messages. It is loaded from ConfigContentHelper the first
     * time it is needed while empty, then reused for later messages.
     */
    private var mContentMaps = HashMap<String, String>()

    /**
     * Keyed by an item's hashCode, counts how many times checkIllegalChains has found that item at
     * the head of a lane. The remove methods drop the entry and clear empties the map. Items with
     * equal hash codes share one counter, even across lanes.
     */
    private var failedMap = HashMap<Int, Int>()
    /**
     * Builds a sample BroadcastMessage with the current user's uid and a random lane; it queues
     * nothing itself. If passed to insertWorldBroadcastPagView, the matching uid makes it take the
     * priority placement near the head of its lane.
     */
    fun mock(): BroadcastMessage {
        val bean = BroadcastMessage()
        bean.sendAvatar = "9fd7ff0f98644ff28636a91ef7cc816d.jpg"
        bean.receiverAvatar = "7e74dbb812944127b84dab68831fbf4b.jpg"
        bean.nickName = "送礼人名字"
        bean.receiverName = "收礼人名字"
        bean.contentMapId = "70"
        bean.uid = UserPrefs.getUid()
        // nextInt(3) yields 0, 1 or 2, so adding 1 gives "1", "2" or "3". The when below therefore
        // always sets a PAG asset for one of the three lanes, and only the top-half sample gets a
        // sound.
        bean.screen_type = (Random().nextInt(3) + 1).toString()
        when (bean.screen_type) {
            "1" -> {
                bean.andrPag = "full.pag"
            }

            "2" -> {
                bean.andrPag = "top.pag"
                bean.animVoice = "andriod_dreamCastle_v1.m4a"
            }

            "3" -> {
                bean.andrPag = "bottom.pag"
            }
        }
        bean.replaceAvatarIndex = arrayListOf(2, 1)
        bean.replaceTextIndex = arrayListOf(0)
        return bean
    }

    /**
     * Empties the three lanes and the failure counters, skipping any lane whose list has already
     * been collected, and swallows any exception. The animation flags, room data and configs keep
     * their values. Unlike the lane methods, it does not take the object lock.
     */
    fun clear() {
        try {
            fullScreenBroadcastList.get()?.clear()
            topHalfScreenBroadcastList.get()?.clear()
            bottomHalfScreenBroadcastList.get()?.clear()
            failedMap.clear()
        } catch (ignored: Exception) {
        }
    }

    /**
     * @param rid 房间id
     * @param chatSpeakerList 房间麦上人信息列表
     */
    fun setRoomData(rid: String?, chatSpeakerList: ArrayList<SpeakerInfo>?) {
        // Both values are stored as given, and the list by reference, so later edits to the
        // caller's list are seen when the redPacket and chest branches read it.
        this.rid = rid
        this.chatSpeakerList = chatSpeakerList
    }

    /**
     * @param onWorldPagBeans  动效
     */
    fun setOnWorldPagBeans(onWorldPagBeans: List<AppConfig2.OnWorldPagBean>?) {
        // Replaces the config list used by the onWorld type lookup; null turns the lookup off, so
        // every type follows its hard-coded branch.
        this.onWorldPagBeans = onWorldPagBeans
    }

    /**
     * 添加一个全屏播报到队列
     * @param worldBroadcastChain 播报view
     * @param isFirst 是否添加到播报队列头部
     */
    @Synchronized
    fun addFullScreenBroadcast(worldBroadcastChain: BroadcastPlayable, isFirst: Boolean = false) {
        // A lane collected under memory pressure is recreated empty here, so items queued before
        // the collection are gone. For isFirst, when the lane is animating and non-empty, the head
        // is treated as the item playing, so the new item goes to index 1 and plays next. For
        // example, [A playing, B] plus C gives [A, C, B]; otherwise the new item becomes index 0.
        if (fullScreenBroadcastList.get() == null) fullScreenBroadcastList = SoftReference(ArrayList())
        if (isFirst) {
            if (fullScreenAnimating.get() && fullScreenBroadcastList.get()?.isNotEmpty() == true) {
                fullScreenBroadcastList.get()?.add(1, worldBroadcastChain)
            } else {
                fullScreenBroadcastList.get()?.add(0, worldBroadcastChain)
            }
            LogUtil.log(TAG, "addFullScreenBroadcastFirst全屏头部添加 -> $worldBroadcastChain")
        } else {
            LogUtil.log(TAG, "addFullScreenBroadcastLast全屏尾部添加 -> $worldBroadcastChain")
            fullScreenBroadcastList.get()?.add(worldBroadcastChain)
        }

        // Adding always ends with a start attempt, so an idle lane begins its head right away.
        tryShowFullScreenBroadcast(fullScreenBroadcastList.get())
    }

    /**
     * 添加一个上半屏播报到队列
     * @param worldBroadcastChain 播报view
     * @param isFirst 是否添加到播报队列头部
     */
    @Synchronized
    fun addTopHalfScreenBroadcast(worldBroadcastChain: BroadcastPlayable, isFirst: Boolean = false) {
        // Same placement rules as the full-screen lane, checked against topHalfScreenAnimating:
        // recreate the list if it was collected, use index 1 while animating and non-empty, else
        // index 0, or the tail when isFirst is false.
        if (topHalfScreenBroadcastList.get() == null) topHalfScreenBroadcastList = SoftReference(ArrayList())
        if (isFirst) {
            if (topHalfScreenAnimating.get() && topHalfScreenBroadcastList.get()?.isNotEmpty() == true) {
                topHalfScreenBroadcastList.get()?.add(1, worldBroadcastChain)
            } else {
                topHalfScreenBroadcastList.get()?.add(0, worldBroadcastChain)
            }
            LogUtil.log(TAG, "addTopHalfScreenBroadcastFirst上半屏头部添加 -> $worldBroadcastChain")
        } else {
            LogUtil.log(TAG, "addTopHalfScreenBroadcastLast上半屏尾部添加 -> $worldBroadcastChain")
            topHalfScreenBroadcastList.get()?.add(worldBroadcastChain)
        }

        tryShowTopHalfScreenBroadcast(topHalfScreenBroadcastList.get())
    }

    /**
     * 添加一个下半屏播报到队列
     * @param worldBroadcastChain T播报view
     * @param isFirst 是否添加到播报队列头部
     */
    @Synchronized
    fun addBottomHalfScreenBroadcast(worldBroadcastChain: BroadcastPlayable, isFirst: Boolean = false) {
        // Same placement rules as the other lanes, checked against bottomHalfScreenAnimating; only
        // the log order around the tail add differs.
        if (bottomHalfScreenBroadcastList.get() == null) bottomHalfScreenBroadcastList = SoftReference(ArrayList())
        if (isFirst) {
            if (bottomHalfScreenAnimating.get() && bottomHalfScreenBroadcastList.get()?.isNotEmpty() == true) {
                bottomHalfScreenBroadcastList.get()?.add(1, worldBroadcastChain)
            } else {
                bottomHalfScreenBroadcastList.get()?.add(0, worldBroadcastChain)
            }
            LogUtil.log(TAG, "addBottomHalfScreenBroadcastFirst下半屏头部添加 -> $worldBroadcastChain")
        } else {
            bottomHalfScreenBroadcastList.get()?.add(worldBroadcastChain)
            LogUtil.log(TAG, "addBottomHalfScreenBroadcastLast下半屏尾部添加 -> $worldBroadcastChain")
        }
        tryShowBottomHalfScreenBroadcast(bottomHalfScreenBroadcastList.get())
    }

    /**
     * Picks the head through checkIllegalChains, then either waits or starts it. It waits only
     * when the lane flag is set and the picked item is null, or both playing and visible; every
     * other case calls doAnimator on the item, if there is one. For example: flag set with the
     * head playing and visible means wait; flag set with the head not visible means start it; flag
     * clear means start the head even if it already plays.
     */
    @Synchronized
    fun tryShowBottomHalfScreenBroadcast(broadcastChains: ArrayList<BroadcastPlayable>?) {
        // Empty or missing lists return at once, which also guarantees the index 0 read inside
        // checkIllegalChains.
        if (broadcastChains.isNullOrEmpty().not()) {
            val worldBroadcastChain = checkIllegalChains(broadcastChains!!)

            if (((worldBroadcastChain == null || worldBroadcastChain.isPlayingAnim()) && (worldBroadcastChain == null || worldBroadcastChain.isVisibleToUser())) && bottomHalfScreenAnimating.get()) {
                LogUtil.log(TAG, "排队showBottomHalfScreenBroadcast下半屏尾部展示播报 size -> ${broadcastChains.size}")
            } else {
                LogUtil.log(TAG, "showBottomHalfScreenBroadcast下半屏尾部展示播报 size -> ${broadcastChains.size}")
                worldBroadcastChain?.doAnimator()
            }
        }
    }

    //检查非法的数据
    private fun checkIllegalChains(broadcastChains: ArrayList<BroadcastPlayable>): BroadcastPlayable? {
        // Each call counts one more sighting of the current head. From the fifth sighting on, a
        // head that is not visible to the user is dropped and the new head is returned, or null if
        // the lane is now empty; a visible head is always returned. For example, [H, X] with H
        // hidden on its fifth sighting yields X and leaves [X].
        val bhmHead = broadcastChains[0]
        val typeCode = bhmHead?.hashCode() ?: -1
        var num = 1
        // A first sighting stores 1, and each later one adds 1 to the stored count, so the map
        // holds the number of calls that found this item at the head.
        if (failedMap.containsKey(typeCode)) {
            val integer = failedMap[typeCode]
            num = (integer ?: 1) + 1
            failedMap[typeCode] = num
        } else {
            failedMap[typeCode] = 1
        }
        // Visibility is checked only here, so a head that stays visible is never dropped, however
        // high its count climbs.
        if ((failedMap[typeCode] ?: 0) >= 5 && bhmHead?.isVisibleToUser() == false) {
            LogUtil.log(TAG, "checked illegalChains --> $bhmHead")
            broadcastChains.remove(bhmHead)
            // The replacement head is returned without being counted, so its own count starts on
            // the next call.
            return broadcastChains.getOrNull(0)
        }
        return bhmHead
    }

    /**
     * Top-half variant of the same start check, with the same wait and drop rules, using
     * topHalfScreenAnimating.
     */
    @Synchronized
    fun tryShowTopHalfScreenBroadcast(broadcastChains: ArrayList<BroadcastPlayable>?) {
        if (broadcastChains.isNullOrEmpty().not()) {
            val worldBroadcastChain = checkIllegalChains(broadcastChains!!)
            if (((worldBroadcastChain == null || worldBroadcastChain.isPlayingAnim()) && (worldBroadcastChain == null || worldBroadcastChain.isVisibleToUser())) && topHalfScreenAnimating.get()) {
                LogUtil.log(TAG, "排队showTopHalfScreenBroadcast上半屏尾部展示播报 size -> ${broadcastChains.size}")
            } else {
                LogUtil.log(TAG, "showTopHalfScreenBroadcast上半屏尾部展示播报 size -> ${broadcastChains.size}")
                worldBroadcastChain?.doAnimator()
            }
        }
    }

    /**
     * Full-screen variant of the same start check, with the same wait and drop rules, using
     * fullScreenAnimating.
     */
    @Synchronized
    fun tryShowFullScreenBroadcast(broadcastChains: ArrayList<BroadcastPlayable>?) {
        if (broadcastChains.isNullOrEmpty().not()) {
            val worldBroadcastChain = checkIllegalChains(broadcastChains!!)
            if (((worldBroadcastChain == null || worldBroadcastChain.isPlayingAnim()) && (worldBroadcastChain == null || worldBroadcastChain.isVisibleToUser())) && fullScreenAnimating.get()) {
                LogUtil.log(TAG, "排队showFullScreenBroadcast全屏尾部展示播报 size -> ${broadcastChains.size}")
            } else {
                LogUtil.log(TAG, "showFullScreenBroadcast全屏尾部展示播报 size -> ${broadcastChains.size}")
                worldBroadcastChain?.doAnimator()
            }
        }
    }

    /**
     * Retries a lane by numeric code: 1 is full screen, 2 top half and 3 bottom half, matching the
     * string screen_type values; any other code retries the top lane. The remove methods do not
     * start the next item, so a queued head starts only on a later add or a call to this method.
     */
    fun tryShowBroadcast(screenType: Int) {
        when (screenType) {
            1 -> {
                tryShowFullScreenBroadcast(fullScreenBroadcastList.get())
            }

            2 -> {
                tryShowTopHalfScreenBroadcast(topHalfScreenBroadcastList.get())
            }

            3 -> {
                tryShowBottomHalfScreenBroadcast(bottomHalfScreenBroadcastList.get())
            }

            else -> {
                tryShowTopHalfScreenBroadcast(topHalfScreenBroadcastList.get())
            }
        }
    }

    /**
     * Returns the lane holder itself, not a copy, with the same code mapping and top-lane fallback
     * as tryShowBroadcast. The list inside may already have been collected, so get() can return
     * null.
     */
    fun getBroadcastList(screenType: Int): SoftReference<ArrayList<BroadcastPlayable>> {
        return when (screenType) {
            1 -> {
                fullScreenBroadcastList
            }
            2 -> {
                topHalfScreenBroadcastList
            }
            3 -> {
                bottomHalfScreenBroadcastList
            }
            else -> {
                topHalfScreenBroadcastList
            }
        }
    }

    /**
     * Runs on the main thread for each pushed packet. It settles the host activity, drops the
     * packet when no host fits, then parses the JSON body per route. onLoverDay and most onWorld
     * types become QR-style views on the top lane; PAG-configured onWorld types and loveLevelUp
     * become WorldBroadcastView; chest becomes a full-screen treasure view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadCast(message: PomeloPacket.Message) {
        var activity = TorvalorApplication.getTopActivity()
        // When the top activity is one of these four, the activity just below it in the stack
        // becomes the host instead, provided the list holds at least two entries; otherwise the
        // top one is kept.
        if (activity is HalfWorldChatRoomActivity || activity is PumpkinDialogActivity || activity is RedPacketSendActivity || activity is RoomChatActivity) {
            val activities = TorvalorApplication.activities
            if (activities != null && activities.isNotEmpty() && activities.size >= 2) {
                activity = activities[activities.size - 2]
            }
        }
        // Nothing is shown while the active activity count is zero or below.
        if (ActivityTrackingApp.ACTIVE_ACTIVITY_COUNT <= 0) {
            return
        }
        // Only these room activities and HomeActivity may host a broadcast; any other host, or
        // none, ends handling here.
        if (activity is AngelRoomActivity ||
            activity is VoiceRoomActivity3 ||
            activity is AuctionRoomActivity ||
            activity is HomeActivity || activity is AuctionRoomActivity || activity is SingRoomActivity || activity is PkRoomActivity) {
            // A host that is finishing or destroyed drops the packet as well.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        } else {
            return
        }
        // Routes other than these three are ignored.
        when (message.route) {
            "onLoverDay" -> {
                // The QR item is used as parsed, so its own type field picks the view in
                // addQrView, and a type outside the handled codes shows nothing.
                val item = Gson().fromJson(message.bodyJson.toString(), QrItem::class.java)
                addQrView(activity, item)
            }

            "onWorld" -> {
                // A body that parses to null is dropped.
                val bean = Gson().fromJson(message.bodyJson.toString(), BroadcastMessage::class.java) ?: return
                var isFind = false
                if (onWorldPagBeans != null) {
                    // Only the first config whose type equals the message type applies.
                    val first = onWorldPagBeans?.firstOrNull {
                        it.type == bean.type
                    }
                    if (first != null) {
                        isFind = true
                        bean.screen_type = first.screen_type
                        bean.isFirst = first.isFirst
                        bean.animVoice = first.animVoice
                    }
                }
                // userUpgrade always takes the PAG view, whether or not a config matched. Other
                // types take it only when a config matched, and the hard-coded branches below run
                // only when none did.
                when (bean.type) {
                    "userUpgrade" -> {
                        val worldBroadcastView =
                            WorldBroadcastView(ActivityTrackingApp.getInstance().applicationContext)
                        insertWorldBroadcastPagView(bean, worldBroadcastView)
                    }
                    else -> {
                        if(isFind.not()){
                            if (bean.type == "userOnline") {
                                // Each imgMap entry maps a numeric index string to a source field:
                                // "avatar" gives a round avatar with gender, and "vipRank" gives a
                                // square rank image. For example, {"1":"avatar","3":"vipRank"}
                                // yields items at index 1 and 3. An entry with another value still
                                // adds an empty item, and a non-numeric key on a matched entry
                                // makes toInt throw.
                                val imgMap = bean.imgMap
                                if (imgMap != null && imgMap.isNotEmpty()) {
                                    val list: ArrayList<ReplaceItem> = ArrayList()
                                    for (entry in imgMap.entries) {
                                        val key = entry.key
                                        val value = entry.value

                                        val imageValue = ReplaceItem()
                                        if ("vipRank" == value) {
                                            imageValue.avatar =
                                                AppConfigStore.getInstance().getRankImgById(bean.vipRank, true)
                                            imageValue.index = key.toInt()
                                            imageValue.isCircle = false
                                        } else if ("avatar" == value) {
                                            imageValue.avatar = bean.avatar
                                            imageValue.index = key.toInt()
                                            imageValue.isCircle = true
                                            imageValue.gender = bean.gender
                                        }
                                        list.add(imageValue)
                                    }
                                    bean.replaceImageList = list
                                }
                                val textMap = bean.textMap
                                // textMap works the same way: a "nickName" entry becomes the
                                // sender's nickname followed by the online suffix at that index,
                                // and any other value adds an empty item.
                                if (textMap != null && textMap.isNotEmpty()) {
                                    val textList = ArrayList<ReplaceItem>()
                                    for (entry in textMap.entries) {
                                        val key = entry.key
                                        val value = entry.value

                                        val textValue = ReplaceItem()
                                        if ("nickName" == value) {
                                            textValue.content = bean.nickName + " 上线了!"
                                            textValue.index = key.toInt()
                                        }
                                        textList.add(textValue)
                                    }
                                    bean.replaceContentList = textList
                                }
                                val worldBroadcastView =
                                    WorldBroadcastView(ActivityTrackingApp.getInstance().applicationContext)
                                insertWorldBroadcastPagView(bean, worldBroadcastView)
                            } else if (bean.type == "redPacket" && bean.boardtype == 1) {
                                // Red packets with boardtype 1 become a QR item of type 99999,
                                // which addQrView shows with QrBroadcastView. isMySelfRoom is true
                                // when the packet's room is the current room, else when the
                                // speaker list is non-empty and CommonHelper.isSpeaker returns
                                // true; otherwise it takes CommonHelper.isOneAll's result.
                                val qrItem = QrItem()
                                qrItem.nickName = bean.nickName
                                qrItem.priorityUids = bean.priorityUids
                                qrItem.avatar = bean.avatar
                                qrItem.gender = bean.gender
                                qrItem.uid = bean.uid
                                qrItem.content = bean.content
                                qrItem.isFirst = bean.isFirst
                                qrItem.diamond = bean.diamond
                                qrItem.rid = bean.rid.toString()
                                if (rid == bean.rid.toString()) {
                                    qrItem.isMySelfRoom = true
                                } else if (chatSpeakerList != null && chatSpeakerList!!.isNotEmpty() && CommonHelper.isSpeaker(
                                        ActivityTrackingApp.getInstance(),
                                        chatSpeakerList
                                    )
                                ) {
                                    qrItem.isMySelfRoom = true
                                } else {
                                    qrItem.isMySelfRoom = CommonHelper.isOneAll(ActivityTrackingApp.getInstance())
                                }
                                qrItem.roomType = bean.roomType
                                qrItem.type = 99999
                                addQrView(activity, qrItem)
                            } else if ("chest" == bean.type) {
                                // The treasure view is hidden only when the chest is in a
                                // different room and the stored userId matches a speaker in the
                                // current room's list. In the chest's own room, or with no list,
                                // it is shown.
                                val mRid = bean.rid.toString()
                                var isSpeaker = false
                                if (rid != mRid && chatSpeakerList != null) {
                                    for (speaker in chatSpeakerList!!) {
                                        if (StringUtils.isNotEmpty(speaker.uid)) {
                                            if (speaker.uid == SpUtils.getString(ActivityTrackingApp.getInstance(), "userId")) {
                                                isSpeaker = true
                                                break
                                            }
                                        }
                                    }
                                }
                                if (!isSpeaker) {
                                    // The tap handler passes the host captured now to chestToRoom,
                                    // not the top activity at tap time. The view goes straight to
                                    // the full-screen tail, without the priority placement the
                                    // insert methods apply, and its end listener removes it from
                                    // that lane.
                                    val view = WorldTreasureView(ActivityTrackingApp.getInstance().applicationContext)
                                    view.updateView(bean) {
                                        chestToRoom(activity, it.roomType, it.rid.toString())
                                    }
                                    view.setAnimationEndListener(object : BroadcastOverlayView.AnimationEndListener {
                                        override fun onAnimationStart(view: BroadcastOverlayView) {
                                        }

                                        override fun onAnimationEnd(view: BroadcastOverlayView) {
                                            removeFullScreenBroadcast(view as BroadcastPlayable)
                                        }
                                    })
                                    addFullScreenBroadcast(view)
                                }
                            } else if ("angelBroadCast" == bean.type) { //天使直播间广播
                                // This branch hosts the view on the raw top activity rather than
                                // the host chosen above, and it leaves the item's type unset, so
                                // addQrView's choice rests on QrItem's default type.
                                val topActivity = TorvalorApplication.getTopActivity()
                                //非首页且是同一个房间时不播放
                                if (topActivity is HomeActivity || (!StringUtils.isNotEmpty(bean.rid.toString()) || rid != bean.rid.toString())) {
                                    val newQrItem = QrItem()
                                    newQrItem.onWorldType = bean.type
                                    newQrItem.angelAvatar = bean.angelAvatar //天使头像
                                    newQrItem.topAvatar = bean.topAvatar //榜1头像
                                    newQrItem.img = bean.img
                                    newQrItem.priorityUids = bean.priorityUids
                                    newQrItem.isFirst = bean.isFirst //是否队首发送
                                    newQrItem.uid = bean.uid //uid
                                    newQrItem.angelLevel = bean.angelLevel //天使等级
                                    newQrItem.angelNickName = bean.angelNickName //天使昵称
                                    newQrItem.topNickName = bean.topNickName //榜1昵称
                                    newQrItem.angelGender = bean.angelGender //天使性别
                                    newQrItem.topGender = bean.topGender //榜1性别
                                    addQrView(topActivity, newQrItem)
                                }
                            } else if ("confess" == bean.type) { //告白
                                // As with angelBroadCast, the type stays unset, so addQrView picks
                                // the view from QrItem's default; here the adjusted host is used.
                                val newQrItem = QrItem()
                                newQrItem.onWorldType = bean.type
                                newQrItem.img = bean.img
                                newQrItem.isFirst = bean.isFirst
                                newQrItem.priorityUids = bean.priorityUids
                                newQrItem.uid = bean.uid

                                newQrItem.sendAvatar = bean.sendAvatar
                                newQrItem.receiverAvatar = bean.receiverAvatar
                                newQrItem.gender = bean.gender
                                newQrItem.receiverGender = bean.receiverGender

                                newQrItem.content = bean.content
                                addQrView(activity, newQrItem)
                            } else if (TextUtils.equals("activityTopAllTime", bean.type)) {
                                //该类型不展示

                            } else if ("activityInvite" == bean.type) {
                                // activityInvite becomes a marquee on the top lane through
                                // addAwardView.
                                addAwardView(activity, bean)
                            } else {
                                // All three conditions must hold: a non-empty room id, equal to
                                // the current room, and fly equal to activityNormal. The return
                                // then leaves onBroadCast entirely, so nothing is queued for this
                                // message.
                                if (StringUtils.isNotEmpty(bean.rid.toString()) && rid == bean.rid.toString()
                                    && "activityNormal" == bean.fly
                                ) {
                                    //不让同一房间接收通知有跳转
                                    return
                                }
                                // Generic item carrying sender, receiver and image fields; its
                                // type also stays at QrItem's default for addQrView.
                                val newQrItem = QrItem()
                                newQrItem.onWorldType = bean.type
                                newQrItem.img = bean.img
                                newQrItem.priorityUids = bean.priorityUids
                                newQrItem.isFirst = bean.isFirst
                                newQrItem.uid = bean.uid

                                newQrItem.receiverAvatar = bean.receiverAvatar
                                newQrItem.receiverGender = bean.receiverGender
                                newQrItem.receiverName = bean.receiverName

                                newQrItem.nickName = bean.nickName
                                newQrItem.gender = bean.gender
                                newQrItem.avatar = bean.avatar

                                newQrItem.name = bean.name
                                // For activityUnifyNew, the text comes from the template map by
                                // contentMapId, filled with the message's replaces; other types
                                // use the content as sent.
                                if ("activityUnifyNew" == (bean.type)) {
                                    if (CommonHelper.isEmpty(mContentMaps)) {
                                        mContentMaps =
                                            ConfigContentHelper.getContentMap(ActivityTrackingApp.getInstance())
                                    }
                                    newQrItem.content = ConfigContentHelper.getContentByMapId(
                                        mContentMaps,
                                        bean.contentMapId,
                                        bean.replaces
                                    )
                                } else {
                                    newQrItem.content = bean.content
                                }
                                // A non-empty fly value is passed on and turns isJumpAll off;
                                // without one, both keep QrItem's defaults.
                                if (StringUtils.isNotEmpty(bean.fly)) {
                                    newQrItem.onWorldFly = bean.fly
                                    newQrItem.isJumpAll = false
                                }
                                addQrView(activity, newQrItem)
                            }
                        } else {
                            val worldBroadcastView =
                                WorldBroadcastView(ActivityTrackingApp.getInstance().applicationContext)
                            insertWorldBroadcastPagView(bean, worldBroadcastView)
                        }
                    }
                }
            }

            "onMessage" -> {
                // onMessage packets are not shown while HomeActivity hosts.
                if (activity is HomeActivity) return
                val event = GsonUtils.fromJson(
                    message.bodyJson.toString(),
                    LoveLevelEvent::class.java
                )
                // Invalid events and those with showRange zero or below are dropped; only
                // loveLevelUp is handled, and other event types are ignored.
                if (event == null || event.isNotValid) return
                if (event.showRange <= 0) return
                when (event.type) {
                    "loveLevelUp" -> {
                        // Builds a PAG message from the event with two round avatars and one text.
                        // Avatar slots come from replaceAvatarIndex and default to 1 for the
                        // sender and 2 for the receiver; for example, [4] gives 4 and 2, and [4,
                        // 6] gives 4 and 6. The text slot is the first replaceTextIndex entry, or
                        // 0. screen_type and isFirst are not set, so lane and placement follow
                        // BroadcastMessage's defaults and the uid checks.
                        val bean = BroadcastMessage()
                        val avatarList: ArrayList<ReplaceItem> = ArrayList()

                        val senderItem = ReplaceItem()
                        senderItem.avatar = event.avatar
                        val senderAvatarIndex = if (event.replaceAvatarIndex?.isNotEmpty() == true) {
                            event.replaceAvatarIndex?.get(0) ?: 1
                        } else {
                            1
                        }
                        senderItem.index = senderAvatarIndex
                        senderItem.isCircle = true
                        senderItem.gender = event.gender

                        avatarList.add(senderItem)

                        val receiverAvatarIndex = if (event.replaceAvatarIndex?.isNotEmpty() == true && event.replaceAvatarIndex.size > 1) {
                            event.replaceAvatarIndex?.get(1) ?: 2
                        } else {
                            2
                        }

                        val receiverItem = ReplaceItem()
                        receiverItem.avatar = event.receiverAvatar
                        receiverItem.index = receiverAvatarIndex
                        receiverItem.isCircle = true
                        receiverItem.gender = event.receiverGender
                        avatarList.add(receiverItem)

                        bean.replaceImageList = avatarList

                        val textList: ArrayList<ReplaceItem> = ArrayList()
                        // When the first template map load comes back empty, it is loaded once
                        // more before the lookup.
                        val tempMap: HashMap<String?, String> = ConfigContentHelper.getContentMap(activity)
                        val desc = ConfigContentHelper.getContentLimitByMapId(
                            if (CommonHelper.isEmpty(tempMap)) ConfigContentHelper.getContentMap(
                                activity
                            ) else tempMap, event.contentMapId.toString(), event.replaces, 5
                        )
                        val textValue = ReplaceItem()
                        textValue.content = desc
                        textValue.index = if (event.replaceTextIndex?.isNotEmpty() == true) {
                            event.replaceTextIndex?.get(0) ?: 0
                        } else {
                            0
                        }
                        textList.add(textValue)
                        bean.uid = event.uid
                        bean.replaceContentList = textList
                        bean.andrPag = event.pag
                        bean.priorityUids = event.priorityUids
                        val worldBroadcastView =
                            WorldBroadcastView(ActivityTrackingApp.getInstance().applicationContext)
                        insertWorldBroadcastPagView(bean, worldBroadcastView)
                    }
                }
            }
        }
    }

    /**
     * Only activityInvite messages produce a view; the marquee is built on the given host and
     * queued on the top lane.
     */
    private fun addAwardView(activity: Activity, bean: BroadcastMessage) {
        if (bean.type == "activityInvite") {
            val marqueeView = BroadcastMarqueeView(activity)
            marqueeView.updateView(bean)
            insertMsgWorldBroadcastView(bean, marqueeView)
        }
    }

    /**
     * Top-lane placement for marquee views. A message from another user, with isFirst not 1 and
     * without the current uid in priorityUids, goes to the tail. The user's own message, isFirst 1
     * or a listed uid moves it to the head, or right behind a playing head. The end listener
     * removes the view from the top lane when its animation ends.
     */
    private fun insertMsgWorldBroadcastView(bean: BroadcastMessage, view: BroadcastOverlayView) {
        view.setAnimationEndListener(object : BroadcastOverlayView.AnimationEndListener {
            override fun onAnimationStart(view: BroadcastOverlayView) {
            }

            override fun onAnimationEnd(view: BroadcastOverlayView) {
                removeTopHalfScreenBroadcast(view as BroadcastPlayable)
            }
        })

        if (bean.uid != UserPrefs.getUid() && bean.isFirst != 1) {
            if (bean.priorityUids?.contains(UserPrefs.getUid()) != true) {
                addTopHalfScreenBroadcast(view)
                return
            }
        }
        addTopHalfScreenBroadcast(view, true)
    }

    /**
     * Picks the view class by item type: 0, 1, 5 and 99999 share QrBroadcastView with the type
     * passed on, 2 uses CoupleBroadcastView and 3 uses MarqueeNoticeView; any other type creates
     * nothing.
     */
    private fun addQrView(activity: Activity, bean: QrItem) {
        when (bean.type) {
            0, 1, 5, 99999 -> {
                val view = QrBroadcastView(activity)
                view.updateView(bean, bean.type)
                insertWorldBroadcastView(bean, view)
            }
            2 -> {
                val view = CoupleBroadcastView(activity)
                view.updateView(bean)
                insertWorldBroadcastView(bean, view)
            }
            3 -> {
                val view = MarqueeNoticeView(activity)
                view.updateView(bean)
                insertWorldBroadcastView(bean, view)
            }
        }
    }

    /**
     * Same top-lane placement and removal as insertMsgWorldBroadcastView, applied to QR items. For
     * example, another user's item with isFirst 0 and priorityUids holding the current uid goes
     * near the head.
     */
    private fun insertWorldBroadcastView(bean: QrItem, view: BroadcastOverlayView) {
        view.setAnimationEndListener(object : BroadcastOverlayView.AnimationEndListener {
            override fun onAnimationStart(view: BroadcastOverlayView) {
            }

            override fun onAnimationEnd(view: BroadcastOverlayView) {
                removeTopHalfScreenBroadcast(view as BroadcastPlayable)
            }
        })

        if (bean.uid != UserPrefs.getUid() && bean.isFirst != 1) {
            if (bean.priorityUids?.contains(UserPrefs.getUid()) != true) {
                addTopHalfScreenBroadcast(view)
                return
            }
        }
        addTopHalfScreenBroadcast(view, true)
    }

    /**
     * Sets the data first, then uses the same screen_type mapping for both the end-of-animation
     * removal and the add: "1" is full screen, "2" top, "3" bottom and anything else top. The view
     * therefore leaves the lane it joined, as long as screen_type is not changed meanwhile.
     * Placement follows the same priority rule as the other insert methods.
     */
    fun insertWorldBroadcastPagView(bean: BroadcastMessage?, view: WorldBroadcastView) {
        view.setWorldBroadcastData(bean)

        view.setAnimationEndListener(object : BroadcastOverlayView.AnimationEndListener {
            override fun onAnimationStart(view: BroadcastOverlayView) {
            }

            override fun onAnimationEnd(view: BroadcastOverlayView) {
                when (bean?.screen_type) {
                    "1" -> {
                        removeFullScreenBroadcast(view as BroadcastPlayable)
                    }

                    "2" -> {
                        removeTopHalfScreenBroadcast(view as BroadcastPlayable)
                    }

                    "3" -> {
                        removeBottomHalfScreenBroadcast(view as BroadcastPlayable)
                    }

                    else -> {
                        removeTopHalfScreenBroadcast(view as BroadcastPlayable)
                    }
                }
            }
        })

        // With a null bean and a non-null current uid, both checks pass and the view goes to the
        // tail of the top lane.
        if (bean?.uid != UserPrefs.getUid() && bean?.isFirst != 1) {
            if (bean?.priorityUids?.contains(UserPrefs.getUid()) != true) {
                when (bean?.screen_type) {
                    "1" -> {
                        addFullScreenBroadcast(view)
                    }

                    "2" -> {
                        addTopHalfScreenBroadcast(view)
                    }

                    "3" -> {
                        addBottomHalfScreenBroadcast(view)
                    }

                    else -> {
                        addTopHalfScreenBroadcast(view)
                    }
                }
                return
            }
        }
        when (bean?.screen_type) {
            "1" -> {
                addFullScreenBroadcast(view, true)
            }

            "2" -> {
                addTopHalfScreenBroadcast(view, true)
            }

            "3" -> {
                addBottomHalfScreenBroadcast(view, true)
            }

            else -> {
                addTopHalfScreenBroadcast(view, true)
            }
        }
    }

    /**
     * Removes the view only while it is still queued and drops its failure counter. It does not
     * start the next item; that waits for a later add or tryShowBroadcast call.
     */
    @Synchronized
    internal fun removeTopHalfScreenBroadcast(view: BroadcastPlayable) {
        if (topHalfScreenBroadcastList.get() != null && topHalfScreenBroadcastList.get()!!.contains(view)) {
            topHalfScreenBroadcastList.get()?.remove(view)
            failedMap.remove(view.hashCode())
            LogUtil.log(TAG, "removeTopHalfScreenBroadcast上半屏移除播报 -> $view")
        }
    }

    /**
     * Bottom-lane counterpart with the same rules.
     */
    @Synchronized
    internal fun removeBottomHalfScreenBroadcast(view: BroadcastPlayable) {
        if (bottomHalfScreenBroadcastList.get() != null && bottomHalfScreenBroadcastList.get()!!.contains(view)) {
            bottomHalfScreenBroadcastList.get()?.remove(view)
            failedMap.remove(view.hashCode())
            LogUtil.log(TAG, "removeBottomHalfScreenBroadcast下半屏移除播报 -> $view")
        }
    }

    /**
     * Full-screen counterpart with the same rules; the chest treasure view and full-screen PAG
     * views end here.
     */
    @Synchronized
    internal fun removeFullScreenBroadcast(view: BroadcastPlayable) {
        if (fullScreenBroadcastList.get() != null && fullScreenBroadcastList.get()!!.contains(view)) {
            fullScreenBroadcastList.get()?.remove(view)
            failedMap.remove(view.hashCode())
            LogUtil.log(TAG, "removeFullScreenBroadcast全屏移除播报 -> $view")
        }
    }

    /**
     * 跳转房间
     */
    private fun chestToRoom(activity: Activity, roomType: Int, mRid: String) {
        // Comparing with rid.toString() turns a null rid into the text "null", so outside a room
        // any real id passes this check. Room types map to activities: 1 and 2 voice, 5 angel, 7
        // auction, 9 sing and 10 PK; other types do nothing.
        if (mRid == rid.toString()) {
            ToastUtil.show("已在房间内")
            return
        }
        when (roomType) {
            1,
            2 -> {
                // When the host is already the target activity class, it gets an
                // EVENT_REFRESH_CHEST_ROOM event carrying the RoomKey instead of being restarted.
                // Otherwise the host is finished and the target is started from it, which works
                // because finish only schedules the close.
                if (activity is VoiceRoomActivity3) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, RoomKey(mRid, roomType)))
                    return
                }
                activity.finish()
                VoiceRoomActivity3.startActivity(activity, mRid, roomType.toString(), false, false)
            }
            5 -> {
                if (activity is AngelRoomActivity) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, RoomKey(mRid, roomType)))
                    return
                }
                activity.finish()
                AngelRoomActivity.startActivity(activity, mRid, roomType.toString(), false)
            }
            7 -> {
                if (activity is AuctionRoomActivity) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, RoomKey(mRid, roomType)))
                    return
                }
                activity.finish()
                AuctionRoomActivity.start(activity, mRid, roomType.toString(), false)
            }
            9 -> {
                if (activity is SingRoomActivity) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, RoomKey(mRid, roomType)))
                    return
                }
                activity.finish()
                SingRoomActivity.startActivity(activity, mRid, roomType.toString())
            }
            10 -> {
                if (activity is PkRoomActivity) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, RoomKey(mRid, roomType)))
                    return
                }
                activity.finish()
                PkRoomActivity.startActivity(activity, mRid, roomType.toString())
            }
        }
    }

    /**
     * Clears only the room data; the queues, configs, flags and EventBus registration stay as they
     * are.
     */
    fun release() {
        chatSpeakerList = null
        rid = null
    }
}
