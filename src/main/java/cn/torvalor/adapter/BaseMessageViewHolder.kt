/*
 * Base holder for chat message rows: the constructor finds the shared row views, sizes both
 * avatars and inflates the subclass's content layout into the bubble container, then lets the
 * subclass wire it up. Each bind goes through setData, which stores the message and then lays out
 * avatar, nickname, timestamp, bubble side and background, subclass content and click handling in
 * that order. Side and visibility are decided by isReceivedMessage and isMiddleItem, which
 * subclasses can override together with the background, avatar and nickname hooks. Clicks on the
 * avatar, name and bubble are all reported through callback.onHeadClick.
 */
package cn.torvalor.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.text.TextUtils
import cl.base.UserPrefs
import cl.app.utils.SpannableBuilder
import cl.app.utils.TimeUtils
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.dp
import cn.torvalor.utils.getNormalDrawable
import cn.torvalor.views.AvatarView
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvafen.qianshou.R

/**
 * 聊天消息ViewHolder基类，子类提供内容布局并绑定数据
 */
abstract class BaseMessageViewHolder(itemView: View, val adapter: ChatMessageAdapter5?) : BaseViewHolder(itemView) {
	var isOwner = false
	var leftUserHead: AvatarView
	var rightUserHead: AvatarView
	var nameText: TextView
	var rightNickName: TextView
	var itemBodyView: View
	var timeText: TextView
	var contentLayout: FrameLayout
	var topEmptyView: View
	var timeRootView: View

	var contentView: View
	open var callback: ChatMessageAdapter5.OnMsgCallback? = null
	var chatMessage: ChatMessage2? = null
	var isHalf = false
	var roomType: String? = null

	/**
	 * holder初始化
	 */
	init {
		topEmptyView = itemView.findViewById(R.id.top_space_view)
		rightNickName = itemView.findViewById(R.id.message_right_item_nickname)
		timeRootView = itemView.findViewById(R.id.nim_base_item_root)
		timeText = itemView.findViewById(R.id.message_item_time)
		leftUserHead = itemView.findViewById(R.id.message_item_portrait_left)
		rightUserHead = itemView.findViewById(R.id.message_item_portrait_right)
		nameText = itemView.findViewById(R.id.message_item_nickname)
		itemBodyView = itemView.findViewById(R.id.message_item_body)
		contentLayout = itemView.findViewById(R.id.message_item_content)
		leftUserHead.setHeadSize(34.dp)
		rightUserHead.setHeadSize(34.dp)
		// 子类布局
		contentView = LayoutInflater.from(contentLayout.context).inflate(getContentResId(), contentLayout, false)
		contentLayout.addView(contentView)
		initContentView(contentView)
	}

	/**
	 * 在构造方法中调用
	 *
	 * @param contentView 子类布局容器
	 */
	abstract fun initContentView(contentView: View?)

	/**
	 * 绑定数据
	 */
	open fun setData(msgData: ChatMessage2?) {
		if (msgData == null) {
			return
		}

		// Room types "10" and "11" get 5dp side padding; every other value, including null, gets
		// 10dp.
		if (roomType == "10" || roomType == "11") {
			timeRootView.setPadding(PADDING_START_NORMAL, 0, PADDING_START_NORMAL, PADDING_BOTTOM)
		} else {
			timeRootView.setPadding(PADDING_START_WORLD, 0, PADDING_START_WORLD, PADDING_BOTTOM)
		}
		// Only the first row shows the top spacer, giving the list a gap above the first message.
		topEmptyView.visibility = if (bindingAdapterPosition == 0) View.VISIBLE else View.GONE

		// 获取item数据
		chatMessage = msgData
		// 设置头像
		setHeadImageView()
		// 设置名称
		setNameTextView()
		// 设置显示时间
		setTimeTextView()
		// Must follow the assignment of chatMessage, because these helpers read the property
		// rather than msgData.
		setContent()
		setContentData(msgData)
		setContentClick()
	}

	private fun setContentClick() {
		if (!enableSetContentClick()) {
			return
		}
		chatMessage?.run {
			// The listener reads chatMessage when clicked, so a recycled holder reports the
			// message it is currently bound to.
			contentView.setOnClickListener {
				callback?.onHeadClick(chatMessage)
			}
		}
	}

	/**
	 * 启用气泡点击回调，默认启用
	 */
	open fun enableSetContentClick(): Boolean {
		return true
	}

	/**
	 * 设置子类布局资源
	 *
	 * @return 布局资源id
	 */
	abstract fun getContentResId(): Int

	// 是否显示头像
	open fun isShowHeadImage(): Boolean {
		return true
	}


	abstract fun setContentData(bean: ChatMessage2)


	/**
	 * 设置头像
	 */
	private fun setHeadImageView() {
		val show: AvatarView
		val hide: AvatarView
		// Only one avatar is visible at a time: the opposite side's avatar is always hidden first.
		if (isReceivedMessage) {
			show = leftUserHead
			hide = rightUserHead
		} else {
			show = rightUserHead
			hide = leftUserHead
		}
		hide.visibility = View.GONE
		if (!isShowHeadImage()) {
			show.visibility = View.GONE
			return
		}
		// Middle items hide the avatar but still get the click listener below; returning early
		// when isShowHeadImage is false skips the listener.
		if (isMiddleItem) {
			show.visibility = View.GONE
		} else {
			show.visibility = View.VISIBLE
			show.setViewData(chatMessage)
		}
		setUserHeadClick(show)
	}

	private fun setUserHeadClick(show: AvatarView) {
		chatMessage?.run {
			show.setOnClickListener {
				callback?.onHeadClick(chatMessage)
			}
		}
	}

	// 名字
	private fun setNameTextView() {
		val show: TextView
		val hide: TextView
		if (isReceivedMessage) {
			show = nameText
			hide = rightNickName
		} else {
			show = rightNickName
			hide = nameText
		}
		hide.visibility = View.GONE
		if (!shouldDisplayNick()) {
			show.visibility = View.GONE
			return
		} else {
			show.visibility = View.VISIBLE
			chatMessage?.let { message ->
				show.text = if (isReceivedMessage) {
					ChatSpanBuilder.buildName(SpannableBuilder(), message, Color.parseColor(if (isHalf) "#4E5969" else "#8DE6FF"))
						.appendSpace(5.dp)
						.apply {
							// A positive superAdmin shows one admin image in place of the level,
							// medal and honor spans chained through ChatSpanBuilder.
							if (message.superAdmin > 0) {
								show.getNormalDrawable(R.mipmap.res_ec9tfhy7)?.run {
									appendImage(this, 2).appendSpace(4.dp)
								}
							} else {
								ChatSpanBuilder.buildHonor(ChatSpanBuilder.buildMedal(ChatSpanBuilder.buildLevel(this, show, message), show, message), show, message)
							}
						}
						.create()
				} else {
					SpannableBuilder()
						.apply {
							if (message.superAdmin > 0) {
								show.getNormalDrawable(R.mipmap.res_ec9tfhy7)?.run {
									appendImage(this, 2).appendSpace(4.dp)
								}
							} else {
								ChatSpanBuilder.buildHonor(ChatSpanBuilder.buildMedal(ChatSpanBuilder.buildLevel(this, show, message), show, message), show, message)
							}
						}
						.appendSpace(5.dp)
						.run {
							ChatSpanBuilder.buildName(this, message, Color.parseColor(if (isHalf) "#4E5969" else "#8DE6FF"))
						}
						.create()
				}
			}
		}
		// Not reached when the nickname is hidden, so hidden names get no new click listener.
		chatMessage?.run {
			show.setOnClickListener {
				callback?.onHeadClick(chatMessage)
			}
		}
	}

	// 是否显示昵称
	open fun shouldDisplayNick(): Boolean {
		return !isMiddleItem
	}

	open val isMiddleItem: Boolean
		get() =// 是否居中显示
			false

	// 时间显示
	private fun setTimeTextView() {
		// Parsed as (isTimeShow ?: false) && roomType != "11": a null message or room type "11"
		// hides the time.
		val showTime = chatMessage?.isTimeShow ?: false && roomType != "11"
		if (showTime) {
			val color: Int = if (isHalf) Color.parseColor("#86909C") else Color.parseColor("#66FFFFFF")
			timeText.setTextColor(color)
			timeText.visibility = View.VISIBLE
			timeText.text = TimeUtils.getTimeShowString(chatMessage?.time ?: 0L, false)
		} else {
			timeText.visibility = View.GONE
		}
	}

	// 设置气泡背景
	open fun setContent() {
		// Centered items keep whatever background contentLayout already has.
		if (isMiddleItem) {
			setGravity(itemBodyView, Gravity.CENTER)
			return
		}
		if (isReceivedMessage) {
			setGravity(itemBodyView, Gravity.START)
			contentLayout.setBackgroundResource(leftBackground())
		} else {
			setGravity(itemBodyView, Gravity.END)
			contentLayout.setBackgroundResource(rightBackground())
		}
	}

	open fun setGravity(view: View?, gravity: Int) {
		// Changes the existing params in place; a non-null parent params object that is not
		// FrameLayout.LayoutParams makes the cast throw.
		val layoutParams = view?.layoutParams as FrameLayout.LayoutParams?
		layoutParams?.gravity = gravity
	}

	open val isReceivedMessage: Boolean get() {
		// In room types "10" and "11" every message counts as received, so even your own messages
		// show on the left; elsewhere a message is received when its uid differs from the stored
		// user id.
		return roomType == "10" || roomType == "11" || !TextUtils.equals(chatMessage?.uid, UserPrefs.getUid())
	}

	open fun leftBackground(): Int {
		return if (isHalf) R.drawable.ic_room_chat_half_left else R.drawable.ic_room_chat_bg_left
	}

	open fun rightBackground(): Int {
		return R.drawable.ic_room_chat_bg_right
	}

	open fun setLayoutParams(width: Int, height: Int, vararg views: View) {
		for (view in views) {
			// Reassigning the params after editing them is what makes the view lay itself out
			// again; each view must already have params.
			val params = view.layoutParams
			params.width = width
			params.height = height
			view.layoutParams = params
		}
	}

	companion object {
		val PADDING_START_NORMAL = 5.dp
		val PADDING_START_WORLD = 10.dp
		val PADDING_BOTTOM = 14.dp
	}
}
