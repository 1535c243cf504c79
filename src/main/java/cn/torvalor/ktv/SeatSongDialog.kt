/*
 * A bottom dialog lists the room's seats horizontally and shows the song list of the selected
 * seat's user. It copies the helper's chatSpeakerList and picks a starting seat: the speaker
 * passed to setData, or otherwise the first occupied non-host seat. It then loads that seat's
 * songs into a SongListView. Ordering a song, or pressing submit for getRandomBean's song, opens
 * SongGiftDialog with the chosen speaker, the song, that speaker's request-song gift id and a
 * queue-full flag. The dialog then dismisses itself and posts EVENT_ORDER_MUSIC_SUCCESS.
 */
package cn.torvalor.ktv

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.app.utils.GsonUtils
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cl.base.BaseDialogFragment
import cl.base.LogUtil
import cl.base.SongItem
import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.SpeakerAdapter
import cn.torvalor.module.helper.RoomSpeakerHelper2
import cn.torvalor.module.sing.SingRoomViewModel
import cn.torvalor.utils.getViewModelStoreOwner
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.EventMessage
import com.google.gson.reflect.TypeToken
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SeatSongDialog : BaseDialogFragment() {
    private var singViewModel: SingRoomViewModel? = null

    /**
     * The cap of 200 is used when the room data gives no musicQueueLen.
     */
    private var musicQueueLen = 200
    private var songListViewModel: SongListView? = null

    private var seatList: List<SpeakerInfo>? = null

    /**
     * 房间歌曲等帮助类
     */
    private var roomSpeakerHelper: RoomSpeakerHelper2? = null
    private var seatNumTv: TextView? = null

    /**
     * 麦位Adapter
     */
    private var seatAdapter: SpeakerAdapter? = null

    /**
     * This is set through setData before the dialog is shown, and only decides which seat is
     * selected at the start.
     */
    private var chatSpeaker: SpeakerInfo? = null

    fun setData(chatSpeaker: SpeakerInfo?): SeatSongDialog {
        this.chatSpeaker = chatSpeaker
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_w51x23
    }

    override fun getDialogHeight(): Int {
        // The height is 69% of the display height; for example, 2000 px gives 1380.
        return (ScreenUtils.getDisplayHeight() * 0.69).toInt()
    }

    override fun initView(view: View) {
        singViewModel = context?.let {
            getViewModelStoreOwner(it)?.let { it1 ->
                ViewModelProvider(it1, ViewModelProvider.NewInstanceFactory()).get(
                    SingRoomViewModel::class.java
                )
            }
        }
        musicQueueLen = singViewModel?.enterRoom?.musicQueueLen ?: 200
        roomSpeakerHelper = singViewModel?.roomSpeakerHelper

        val backIv = view.findViewById<View>(R.id.back_iv)
        backIv?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Serialising to JSON and parsing it back gives a separate list with separate SpeakerInfo
        // objects. If that yields null, toMutableList is used instead, which builds a new list
        // holding the same element objects.
        seatList = GsonUtils.fromJson(
            GsonUtils.toJson(roomSpeakerHelper?.chatSpeakerList),
            object : TypeToken<MutableList<SpeakerInfo>?>() {}.type
        )
        if (seatList == null) {
            roomSpeakerHelper?.chatSpeakerList?.run {
                seatList = toMutableList()
            }
        }

        seatNumTv = view.findViewById(R.id.seat_num_tv)
        val songContainer: FrameLayout? = view.findViewById(R.id.song_container)
        val submitTv: TextView? = view.findViewById(R.id.tv_submit)
        val seatTlv: RecyclerView? = view.findViewById(R.id.seat_tlv)

        seatTlv?.run {
            layoutManager = LinearLayoutManager(this@SeatSongDialog.context, RecyclerView.HORIZONTAL, false)
        }
        seatAdapter = SpeakerAdapter()
        seatAdapter?.bindToRecyclerView(seatTlv)

        var pos = 0
        // Index 0 is skipped because it is labelled as the host, and the first seat with a
        // non-empty uid is taken. For example, seats [host, empty, A] give pos 2; if no seat is
        // occupied, pos stays 0.
        if (chatSpeaker == null) {//chatSpeaker 为空
            seatList?.run {
                for ((index, value) in this.withIndex()) {
                    if (index == 0) {
                        continue
                    }
                    if (StringUtils.isNotEmpty(value.uid)) {
                        pos = index
                        break
                    }
                }
            }
        } else {
            // The seat whose uid equals the given speaker's uid is chosen; if none matches, pos
            // stays 0.
            seatList?.run {
                for ((index, value) in this.withIndex()) {
                    if (chatSpeaker?.uid == value.uid) {
                        pos = index
                        break
                    }
                }
            }
        }

        // lastPos is set before setNewData so the first bind already highlights the starting seat.
        seatAdapter?.lastPos = pos
        seatAdapter?.setNewData(seatList)

        seatAdapter?.setOnItemClickListener { _, _, position ->
            seatAdapter?.getItem(position)?.run {
                // A seat with an empty streamId ignores the click: no fetch is made, the highlight
                // stays and the title is unchanged.
                if (StringUtils.isEmpty(streamId)) {
                    return@run
                }
                songListViewModel?.fetchData(uid, pos = position)
                seatAdapter?.notifyItemPos(position)
                // Position 0 is titled as the host's list, and any other position by its index;
                // for example, position 3 gives "3麦的歌单".
                seatNumTv?.text =
                    if (position == 0) String.format("%s的歌单", "房主")
                    else String.format("%d麦的歌单", position)
            }
        }

        seatNumTv?.text =
            if (pos == 0) String.format("%s的歌单", "房主")
            else String.format("%d麦的歌单", pos)

        // SongListView is created only while an activity is attached; otherwise songListViewModel
        // stays null and the later calls on it are skipped.
        activity?.run {
            songListViewModel = SongListView(this)
            songContainer?.addView(
                songListViewModel?.itemView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        songListViewModel?.orderAdapterClickListener = object :
            SongListView.SongAdapterClickListener {
            override fun orderSong(bean: SongItem) {
                showPersonDialog(bean)
            }
        }


        // An empty uid at the starting seat shows the empty view instead of fetching a song list.
        val uid = seatList?.get(pos)?.uid
        if (StringUtils.isEmpty(uid)) {
            songListViewModel?.setEmptyView()
        } else {
            songListViewModel?.fetchData(seatList?.get(pos)?.uid)
        }

        submitTv?.setOnClickListener {
            // The value of getRandomBean is passed on as is, including a possible null.
            showPersonDialog(songListViewModel?.getRandomBean())
        }
        registerEvent()
    }

    private fun showPersonDialog(songBean: SongItem?) {
        // The speaker comes from the adapter's current selection, not from chatSpeaker, so clicks
        // made after opening are respected.
        val speaker: SpeakerInfo? = seatAdapter?.getChooseSpeaker()

        // The queue size counts as 0 when it is unknown, and the flag is true once it reaches
        // musicQueueLen; for example, 200 queued songs with a cap of 200 give true.
        var maxSize: Boolean = singViewModel?.songDataHelper?.musicQueue?.size ?: 0 >= musicQueueLen
        activity?.run {
            this.showDialogFragment(SongGiftDialog.newInstance(
                    GsonUtils.toJson(speaker), GsonUtils.toJson(songBean)
                    , roomSpeakerHelper?.getRequestSongGiftId(speaker?.uid), maxSize
                )
            )
        }
        LogUtil.log("BMZ", "pos ->${seatAdapter?.lastPos}" + "   chatSpeaker?.uid => ${seatAdapter?.getChooseSpeaker()}")

        // The seat dialog closes right after SongGiftDialog is requested, and the success event
        // then goes to every EventBus subscriber.
        dismissAllowingStateLoss()

        EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ORDER_MUSIC_SUCCESS))

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so dismissing here is done on the UI
     * thread; an event of type 9011 closes this dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: EventMessage?) {
        if (event?.type == 9011) {
            dismissAllowingStateLoss()
        }
    }
}
