/*
 * Tells the quick adapter's diff which chat gift messages are the same entry and whether a matched
 * entry needs rebinding.
 */
package cn.torvalor.adapter;

import android.text.TextUtils;

import cn.torvalor.bean.ChatMessage2;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;

import java.util.List;

public class ChatMessageDiffCallback extends BaseQuickDiffCallback<ChatMessage2> {
    public ChatMessageDiffCallback(List<ChatMessage2> newList, List<ChatMessage2> oldList) {
        super(newList);
        setOldList(oldList);
    }

    @Override
    protected boolean areItemsTheSame(ChatMessage2 oldItem, ChatMessage2 newItem) {
        // Identity is the sender uid, receiver id and gift id together; TextUtils.equals treats
        // two null ids as equal, so the same gift sent again to the same receiver counts as the
        // same row.
        return TextUtils.equals(oldItem.getUid(), newItem.getUid()) &&
                TextUtils.equals(oldItem.getReceiverId(), newItem.getReceiverId()) &&
                oldItem.getGiftId() == newItem.getGiftId();
    }

    @Override
    protected boolean areContentsTheSame(ChatMessage2 oldItem, ChatMessage2 newItem) {
        // Only the combo count is compared, so a change to any other field of a matched message
        // gives no content change.
        return oldItem.getComboCount() == newItem.getComboCount();
    }
}
