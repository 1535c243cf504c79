/*
 * Carries a gift message, user details or a type string between components.
 */
package cn.torvalor.utils

import cl.base.UserInfo
import cn.torvalor.bean.ChatMessage2

data class MsgActionEvent(
        val giftMsg: ChatMessage2? = null,
        val userDetail: UserInfo? = null,
        val type: String? = null
)
