/*
 * Drives room entrance effects. It hands both PAG players to the AngelView in the activity, loads
 * the config content map once, and builds an ActivePagPlayer when the context is an
 * AppCompatActivity. Room entry and world broadcasts of type activityTopAllTime are passed to that
 * player along with the content map. Newly added room messages are filtered and then queued on the
 * view for animation.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import cl.app.utils.StringUtils
import cl.base.ConfigContentHelper
import cn.torvalor.bean.BroadcastMessage
import cn.torvalor.bean.RoomInfo
import cn.torvalor.ads.EffectPagPlayer
import cn.torvalor.views.AngelView
import com.ixvafen.qianshou.R
import java.util.HashMap

class RoomEffectManager(context: Context?, val mEffectAnimHelper: EffectPagPlayer?, val mEnterBannerAnimHelper: EffectPagPlayer?, rid: String?) : RoomEventObserver(context, rid) {

    private var mContentMaps: HashMap<String, String>? = null

    /**
     * The context must be null or an Activity, because any other Context makes this cast throw. A
     * null context leaves effectView null.
     */
    private var effectView: AngelView? = (context as Activity?)?.findViewById(R.id.enter_effect_view)

    private var activeRoomHelper: ActivePagPlayer? = null

    init {
        effectView?.mEffectAnimHelper = mEffectAnimHelper
        effectView?.mEnterBannerAnimHelper = mEnterBannerAnimHelper
        mContentMaps = ConfigContentHelper.getContentMap(context)
        (context as AppCompatActivity?)?.let {
            activeRoomHelper = ActivePagPlayer.createActive(it, mEffectAnimHelper)
        }
    }

    /**
     * A null message is ignored. Any other message goes straight to the view, without the
     * speakerHide or level checks that onMessageAction applies.
     */
    fun addAngelToList(roomMessage: cn.torvalor.bean.ChatMessage2?) {
        if (roomMessage != null) {
            effectView?.addAngelToList(roomMessage)
        }
    }

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        activeRoomHelper?.enterRoom(mContentMaps)
    }

    override fun onWordAction(onWorldEvent: BroadcastMessage?) {
        super.onWordAction(onWorldEvent)
        // Other broadcast types reach only the superclass handling.
        if ("activityTopAllTime" == onWorldEvent?.type) {
            activeRoomHelper?.showActivePag(onWorldEvent, mContentMaps)
        }
    }

    override fun onMessageAction(roomMessage: cn.torvalor.bean.ChatMessage2?, type: String) {
        super.onMessageAction(roomMessage, type)
        if ("onAdd" == type) {

            //按房间类型过滤隐藏发言者的消息
            if (StringUtils.isNotEmpty(roomMessage?.speakerHide)) {
                // In room type "2" only speakerHide "2" is dropped. In any other room type, "1"
                // and "2" are both dropped. For example, speakerHide "1" still animates in room
                // type 2 but is skipped elsewhere.
                if ("2" == roomType) {
                    if ("2" == roomMessage?.speakerHide) return
                } else {
                    if ("2" == roomMessage?.speakerHide || "1" == roomMessage?.speakerHide) return
                }
            }
            roomMessage?.messageType = 4//区别公屏进房动画
            //动画
            if (roomMessage != null) {
                val spoofLevel = roomMessage.spoofLevel
                val laborLevel = roomMessage.laborLevel
                // A message with no enterId, spoofLevel 3 and laborLevel 0 fails every test and is
                // not queued.
                if (StringUtils.isNotEmpty(roomMessage.enterId) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                    effectView?.addAngelToList(roomMessage)
                }
            }
        }
    }
}
