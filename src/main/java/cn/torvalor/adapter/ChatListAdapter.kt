package cn.torvalor.adapter

import android.widget.ImageView
import cl.app.utils.DialogUtil
import cl.app.utils.StringUtils
import cn.torvalor.ItemClickListener
import cn.torvalor.utils.AvatarFrameHelper
import cn.torvalor.utils.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R
import msg.db.MessageDatabase
import msg.db.UserEntity
import msg.db.subscribeDbResult

class ChatListAdapter : BaseQuickAdapter<UserEntity, BaseViewHolder>(R.layout.layout_avmmn5) {

    var onItemDeleteClickHandler: ItemClickListener? = null

    /**
     * A null row returns early and changes none of the views.
     */
    override fun convert(helper: BaseViewHolder, item: UserEntity?) {
        if (item == null) {
            return
        }
        item.apply {
            helper.addOnClickListener(R.id.item_icon)
            // The time label shows only for a positive timestamp. Null or 0 hides it.
            if ((lastMessageTime ?: 0L) > 0L) {
                helper.setGone(R.id.item_time, true)
                    .setText(R.id.item_time, StringUtils.getChatDistance(lastMessageTime ?: 0))
            }else{
                helper.setGone(R.id.item_time,false)
            }
            // The unread badge is filled asynchronously from the bubble query for this userId. An
            // empty result, a null or zero count, or a query error all hide it.
            MessageDatabase.instance.bubbleDao().queryBubbleByUid(userId, 0).subscribeDbResult(
                { result ->
                    if (result.isEmpty()) {
                        helper.setGone(R.id.item_unread, false)
                    } else {
                        if ((result[0].bubbleNum ?: 0L) > 0L) {
                            helper.setGone(R.id.item_unread, true)
                                .setText(R.id.item_unread, result[0].bubbleNum?.toString())
                        } else {
                            helper.setGone(R.id.item_unread, false)
                        }
                    }
                },
                {
                    helper.setGone(R.id.item_unread, false)
                })
            AvatarFrameHelper.setAvatarImageFrameData(mContext,item.userHeadId,helper.getView(R.id.item_iconFrame))
            ImageUtils.showCircleImage(
                mContext,
                helper.getView(R.id.item_icon),
                userAvatar,
                userGender ?: 2
            )

            val vsex = helper.getView<ImageView>(R.id.item_sex)
            // Only gender 2 gets this icon and age background. Null and every other value take the
            // else branch, unlike the avatar default above.
            if (userGender != null && userGender == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, vsex, false)
                helper.setBackgroundRes(R.id.layout_age, R.drawable.res_805xqect)
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, vsex, false)
                helper.setBackgroundRes(R.id.layout_age, R.drawable.res_4wsvuufg)
            }

            //年龄
            if ((userAge ?: 0) > 0) {
                helper.setGone(R.id.item_age, true)
                    .setText(R.id.item_age, userAge.toString())
            } else {
                helper.setGone(R.id.item_age, false)
            }
            //所在地址
            val location = userLocation
            // Location is set only when it is non-empty and has no underscore. Otherwise the
            // existing text is left unchanged.
            if (StringUtils.isNotEmpty(location) && location != null && !location.contains(
                    "_"
                )
            ) {
                helper.setText(R.id.item_location, location)
            }

            helper.setText(R.id.item_title, userName)
                .setText(R.id.item_title_sub, lastMessageContent)

            if (onItemDeleteClickHandler != null) {
                // The long-press listener is attached only if a delete handler is set before
                // binding. Returning false leaves the event unconsumed.
                helper.itemView.setOnLongClickListener {
                    // The position is read at press time, not at bind time.
                    showDeleteDialog(helper.bindingAdapterPosition)
                    return@setOnLongClickListener false
                }
            }
        }
    }

    /**
     * The handler runs only on confirm and receives pos unchanged, which may be NO_POSITION (-1).
     */
    private fun showDeleteDialog(pos: Int) {
        DialogUtil.getInstance()
            .show(mContext, "温馨提示", "是否删除该聊天", "删除", "取消", true) { _, _ ->
                onItemDeleteClickHandler?.onItemClick(pos)
            }
    }
}
