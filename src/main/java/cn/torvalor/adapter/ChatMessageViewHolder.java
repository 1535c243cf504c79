/*
 * Base view holder for chat rows. setData keeps the message for later use. It also rewrites an
 * activity tail of "0" to an empty string on the message object itself.
 */
package cn.torvalor.adapter;

import android.view.View;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class ChatMessageViewHolder extends BaseViewHolder {
    public ChatMessageViewHolder(View view) {
        super(view);
    }

    public ChatMessage2 chatMessage;

    public void setData(ChatMessage2 chatMessage) {
        this.chatMessage = chatMessage;
        if(chatMessage != null && StringUtils.isNotEmpty(chatMessage.getActivityTail()))
            if("0".equals(chatMessage.getActivityTail()))//值为0时清空
                chatMessage.setActivityTail("");
    }
}
