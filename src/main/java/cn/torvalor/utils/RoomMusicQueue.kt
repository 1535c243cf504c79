/*
 * Keeps the room's waiting-song queue in step with server pushes and works out the cut-in price
 * shown for each song. enterRoom seeds the queue, room price, gift id and current song from
 * RoomInfo. dispatchData then handles the onRequestSong, onMusicQueue, onStartPlay and
 * onFinishPlay routes. Each route changes musicQueue, recomputes showCutLineDiamond, and notifies
 * the UI through a room action event and an EventBus message.
 */
package cn.torvalor.utils

import android.content.Context
import cl.app.utils.GsonUtils
import cl.base.LogUtil
import cl.base.MusicPlayInfo
import cl.base.SongOrder
import cn.torvalor.bean.RoomInfo
import org.greenrobot.eventbus.EventBus

class RoomMusicQueue(context: Context?, rid: String?) : RoomEventObserver(context, rid) {

    private var TAG = "BOX"

    var roomCutLineDiamond: Long = 0L //点歌房间价格 随上首歌音乐播放切歌价格一起变化

    var musicQueue = mutableListOf<SongOrder>()
    
    /**
     * Set from enterRoom's playing music or from the song that onStartPlay removes. It is never
     * set back to null here.
     */
    var currentSongBean: SongOrder? = null

    var cutLineGiftId: Int? = 0

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        enterRoom?.apply {
            this@RoomMusicQueue.roomCutLineDiamond = enterRoom.roomCutLineDiamond
            // the owner's cut-in gift, which the cut-in settings show picked
            this@RoomMusicQueue.cutLineGiftId = enterRoom.cutLineGiftId
            AppConfigStore.getInstance().setJumpPrice(enterRoom.cutLineGiftId)
            // Inside apply, this musicQueue is RoomInfo's own queue. When it is null, the local
            // queue, the shown prices and the speaker refresh event are all left as they were.
            musicQueue?.apply {
                this@RoomMusicQueue.musicQueue.clear()
                this@RoomMusicQueue.musicQueue.addAll(this)
                updateCutLineDiamond()
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ENTER_ROOM_REFRESH_SPEAKER_STATE))
            }
        }
        enterRoom?.playingMusic?.apply {
            currentSongBean = this
        }
        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ENTER_ROOM_REFRESH_MUSIC))
    }

    /**
     * 更新队列中每首歌显示的切歌价格
     */
    private fun updateCutLineDiamond() {
        // Each shown price is the gap to the highest price. With a room price of 10 and song
        // prices of 0 and 15, max is 15, so the shown prices are 15 and 0. A negative song maximum
        // counts as 0.
        val max = if (musicQueue.isNotEmpty()) {
            val musicCutLineDiamond = musicQueue.maxOf { it.cutLineDiamond }.coerceAtLeast(0L)
            maxOf(roomCutLineDiamond, musicCutLineDiamond)
        } else {
            roomCutLineDiamond
        }
        musicQueue.forEach {
            it.showCutLineDiamond = max - it.cutLineDiamond
        }
    }

    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        when (route) {
            "onRequestSong" -> {
                LogUtil.log(TAG, "onRequestSong content ->$content")
                val song = if (content != null) GsonUtils.fromJson(content, SongOrder::class.java) else null
                song?.let { musicQueue.add(it) }
                updateCutLineDiamond()

                //公屏文字消息
                song?.apply {
                    // context!! throws when this observer was built with a null context and a song
                    // arrives.
                    val msg = getSongOrderChatMsg(context!!, 13)
                    sendRoomMsgEvent(msg)
                }
                sendRoomActionEvent(null, "notify_refresh_waiting_song_type")
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ON_REQUEST_SONG))
            }
            "onMusicQueue" -> {
                LogUtil.log(TAG, "onMusicQueue content ->$content")
                val musicPlayInfo = if (content != null) GsonUtils.fromJson(content, MusicPlayInfo::class.java) else null
                var cutLineSong: SongOrder? = null
                // The labelled run stops at the first song with a matching id. That song becomes
                // cutLineSong only when isTop is 1, but its cutLineDiamond is updated either way.
                run breaking@{
                    musicQueue.forEach {
                        if (musicPlayInfo?.musicId == it.id) {
                            cutLineSong = if (musicPlayInfo.isTop == 1) {
                                it
                            } else {
                                null
                            }
                            it.cutLineDiamond = musicPlayInfo.cutLineDiamond
                            return@breaking
                        }
                    }
                }
                cutLineSong?.let {
                    it.senderNickName = musicPlayInfo?.senderNickName
                    it.giftId = musicPlayInfo?.giftId
                    // Every queued entry with this id is removed before the song is reinserted at
                    // the head, so it appears only once.
                    musicQueue.removeAll { queued -> queued.id == it.id }
                    musicQueue.add(0, it)

                    val msg = it.getSongOrderChatMsg(context!!, 14)
                    sendRoomMsgEvent(msg)
                }
                updateCutLineDiamond()
                sendRoomActionEvent(null, "notify_refresh_waiting_song_type")
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_CUT_LINE_DIAMOND))
            }
            "onStartPlay" -> {
                LogUtil.log(TAG, "onStartPlay content ->$content")
                val musicPlayInfo = if (content != null) GsonUtils.fromJson(content, MusicPlayInfo::class.java) else null
                // Besides removing the song that started, removeAll records it as current. If
                // several entries share the id, the last one visited wins.
                musicQueue.removeAll {
                    val lastSong = it.id == musicPlayInfo?.musicId
                    if (lastSong) {
                        currentSongBean = it
                    }
                    return@removeAll lastSong
                }
                // A topped next song is moved to the head with the price from topMusic, or 0 if
                // none is given. If that song is not queued, nothing moves.
                if (musicPlayInfo?.isTop == 1) {
                    //下一首歌为切歌
                    musicQueue.find { it.id == musicPlayInfo.topMusic?.id }?.let { nextMusic ->
                        nextMusic.cutLineDiamond = musicPlayInfo.topMusic?.cutLineDiamond ?: 0L
                        musicQueue.removeAll { it.id == nextMusic.id }
                        musicQueue.add(0, nextMusic)
                    }
                }
                updateCutLineDiamond()
                sendRoomActionEvent(null, "notify_refresh_waiting_song_type")
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_START_PLAY_MUSIC, musicPlayInfo?.musicId ?: ""))
            }
            "onFinishPlay" -> {
                LogUtil.log(TAG, "onFinishPlay content ->$content")
                val musicPlayInfo = if (content != null) GsonUtils.fromJson(content, MusicPlayInfo::class.java) else null
                // Every remaining song's own price is reset to 0 before the finished song is
                // removed.
                musicQueue.forEach {
                    it.cutLineDiamond = 0
                    it.showCutLineDiamond = musicPlayInfo?.cutLineDiamond ?: 0
                }
                musicQueue.removeAll { it.id == musicPlayInfo?.finishMusicId }
                musicPlayInfo?.apply {
                    // The room price changes only when the push parses. Null content keeps the old
                    // value.
                    this@RoomMusicQueue.roomCutLineDiamond = musicPlayInfo.roomCutLineDiamond
                }
                // With all song prices at 0, every shown price becomes the room price, floored at
                // 0. For example, a room price of 20 gives each remaining song a shown price of
                // 20.
                updateCutLineDiamond()
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_FINISH_PLAY_MUSIC, musicPlayInfo))
                sendRoomActionEvent(null, "notify_refresh_waiting_song_type")
            }
        }
    }
}
