package cn.torvalor.module.sing

import cl.base.RoomKey
import cl.base.SongOrder
import cn.torvalor.bean.AngelRankResponse
import cn.torvalor.bean.FriendApply
import cn.torvalor.bean.SpeakerRankInfo

/**
 * One-shot events from SingRoomViewModel to SingRoomActivity. Only QuitRoom is a data class and
 * compares by its type; every other event is a distinct instance each time.
 */
sealed class SingRoomViewEvent {

    /**进房后摆放麦位*/
    class ShowSpeakerUI(var count: Int) : SingRoomViewEvent()

    /**麦位状态更改*/
    class ChangeSpeakerStatusUI : SingRoomViewEvent()

    /**显示 Toast*/
    class ShowToast(var message: String?) : SingRoomViewEvent()

    /**充值, source 为充值来源*/
    class Charge(var source: Int) : SingRoomViewEvent()

    /**退出房间*/
    data class QuitRoom(var type: Int) : SingRoomViewEvent() {
        /**
         * The quit type values that QuitRoom carries.
         */
        companion object {
            const val typeKick = 1
            const val typeBackPressed = 2
        }
    }

    /**上麦邀请*/
    class ShowInviteDialog(var inviteContent: String?) : SingRoomViewEvent()

    /**麦位类型更改*/
    class SpeakerUpdateType(var index: Int, var speakerType: Int) : SingRoomViewEvent()

    /**麦位视频框*/
    class ShowVideoFrameTag(var index: Int, var videoFrameTag: String) : SingRoomViewEvent()

    /**单个麦位刷新*/
    class ChangeSpeakerUI(var index: Int) : SingRoomViewEvent()

    /**房间结束*/
    class ShowFinishUI(var finishText: String) : SingRoomViewEvent()

    /**开始演唱弹窗*/
    class ShowSingBeginDialog(var songBean: SongOrder) : SingRoomViewEvent()

    /**全部麦位刷新*/
    class ChangeAllSpeakerUI : SingRoomViewEvent()

    /**清空歌词*/
    class ResetLrcUI : SingRoomViewEvent()

    /**歌词区提示文字*/
    class ChangeLrcUI(var message: String?) : SingRoomViewEvent()

    /**主播榜单*/
    class ShowRankDialog(var speakerRankResponse: SpeakerRankInfo) : SingRoomViewEvent()

    /**天使贡献榜单*/
    class ShowTotalRankDialog(var receiveRankAngelBean: AngelRankResponse) : SingRoomViewEvent()

    /**添加好友提示*/
    class ShowApplyFriendDialog(var actionApplyFriend: FriendApply?) : SingRoomViewEvent()

    /**上麦申请数更改*/
    class ChangeApplyCount : SingRoomViewEvent()

    /**重新进入房间*/
    class RestartActivity(var rid: String, var roomType: String) : SingRoomViewEvent()

    /**断网重连*/
    class ReconnectSocket : SingRoomViewEvent()

    /**用户升级*/
    class ShowLevelUpdate(var vipRank: Int) : SingRoomViewEvent()

    /**切换到另一个房间*/
    class RefreshRoom(var roomBean: RoomKey?) : SingRoomViewEvent()
}
