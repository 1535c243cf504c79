/*
 * Feeds chat messages into a RecyclerView through the quick-adapter base and decides, for each
 * message of type 2, whether its time row is shown. Messages arrive as a full replacement
 * (setNewData), a batch insert (addData with a position) or a single append (appendData). Each
 * path compares a message's time with lastMsg, the last message that showed a time, and shows the
 * time when the gap exceeds three minutes. Holders come from ChatViewHolderFactory by the item's
 * type and copy the owner, half, room-type and callback settings when created. bindToRecyclerView
 * must run before any holder is built.
 */
package cn.torvalor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserPrefs;

import cn.torvalor.bean.ChatMessage2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatMessageAdapter5 extends BaseQuickAdapter<ChatMessage2, BaseMessageViewHolder> {

    private boolean isOwner = false;
    private boolean isHalf = false;
    private String roomType;

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public void setHalf(boolean half) {
        isHalf = half;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    private LayoutInflater mLayoutInflater;
    /**
     * 3 × 60 × 1000 = 180000 ms. A gap of exactly 180000 ms is not greater than this, so no time
     * is shown for it.
     */
    private static final long SUB_TIME = 3 * 60 * 1000;
    /**
     * Anchor for the time-gap check: the most recent message marked to show its time. Only
     * setNewData clears it.
     */
    private ChatMessage2 lastMsg;
    private OnMsgCallback callback;

    public ChatMessageAdapter5() {
        super(new ArrayList<>());
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // onCreateDefViewHolder inflates through this field, so holders cannot be built before the
        // adapter is bound to a RecyclerView.
        mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    /**
     * 是否能看到最后一条消息
     */
    public boolean isLastMessageVisible() {
        // With no RecyclerView or layout manager, the bottom is reported as visible.
        if (getRecyclerView() == null) return true;
        // The cast assumes a LinearLayoutManager; any other manager throws ClassCastException
        // here.
        LinearLayoutManager lastLayout = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        if (lastLayout == null) return true;
        int lastItem = lastLayout.findLastCompletelyVisibleItemPosition();
        // Example: 20 items gives a bottom data position of 15, and a last completely visible
        // position of 16 returns true.
        return lastItem >= getBottomDataPosition();
    }

    public boolean isMyMsg(ChatMessage2 msg) {
        // TextUtils.equals also treats two null uids as equal, so a message with no uid counts as
        // mine when no user uid is stored.
        return TextUtils.equals(msg.getUid(), UserPrefs.getUid());
    }

    public int getBottomDataPosition() {
        // The last five positions are treated as non-data. With 3 items the result is -2, so even
        // a "none completely visible" result of -1 counts as visible.
        int footerLayoutCount = 5;
        return getItemCount() - footerLayoutCount;
    }

    public void scrollToBottom() {
        if (getRecyclerView() == null) return;
        // Both branches target the last adapter position. Any exception, such as a failed cast, is
        // only logged.
        try {
            LinearLayoutManager lm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            if (lm == null) {
                getRecyclerView().scrollToPosition(getItemCount() - 1);
            } else {
                lm.scrollToPositionWithOffset(getItemCount() - 1, Integer.MIN_VALUE);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    public void appendData(ChatMessage2 message) {
        if (message == null) return;
        // Only type-2 messages are checked. Unlike updateTimeShow, this path neither clears the
        // flag on other messages nor skips room type "11".
        if (message.getMessageType() == 2) {
            // Example: anchor at 10:00:00 and new message at 10:02:00 gives 120000 ms, so no time
            // is shown. A message at 10:04:00 shows its time and becomes the new anchor.
            if (lastMsg == null || Math.abs(lastMsg.getTime() - message.getTime()) > SUB_TIME) {
                message.setTimeShow(true);
                lastMsg = message;
            }
        }
        addData(message);
    }

    @Override
    public void setNewData(List<ChatMessage2> data) {
        // Clearing the anchor makes the first type-2 message of the new list always show its time.
        lastMsg = null;
        // Flags are set before the base stores the list, so the first bind already sees them.
        updateTimeShow(data);
        super.setNewData(data);
    }

    @Override
    public void addData(int position, @NonNull Collection<? extends ChatMessage2> newData) {
        // Flags are computed in the batch's iteration order before the base inserts it.
        updateTimeShow(newData);
        super.addData(position, newData);
    }

    private void updateTimeShow(Collection<? extends ChatMessage2> data) {
        if (data == null || data.isEmpty()) return;
        // roomType must be set before any non-empty data arrives, because it is dereferenced here.
        // For room type "11", flags and the anchor are left untouched.
        if (roomType.equals("11")) return;
        for (ChatMessage2 msg : data) {
            if (msg.getMessageType() == 2) {
                // Math.abs makes the gap check work whatever the time order. lastMsg is reset only
                // when the list is replaced, so an added batch's first message is compared with earlier data.
                if (lastMsg == null || Math.abs(lastMsg.getTime() - msg.getTime()) > SUB_TIME) {
                    msg.setTimeShow(true);
                    lastMsg = msg;
                } else {
                    msg.setTimeShow(false);
                }
            } else {
                // Non-type-2 messages never show a time and never move the anchor.
                msg.setTimeShow(false);
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Positions past the data, such as header or footer rows added by the base, get view type
        // -1.
        if (position > getData().size() - 1) return -1;
        return getData().get(position).getItemType();
    }

    @Override
    protected BaseMessageViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every view type shares one outer layout, and the factory chooses the holder class by
        // viewType.
        View root = mLayoutInflater.inflate(R.layout.layout_4l7xvy, parent, false);
        // Tapping any row asks the callback to hide the keyboard. The callback is read at click
        // time, so setCallback takes effect on existing rows.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHideKeyboard();
                }
            }
        });
        // The factory may return null. In that case the settings are skipped and null is returned.
        BaseMessageViewHolder messageViewHolder = ChatViewHolderFactory.getDefaultViewHolderByType(viewType, root, this);
        // The settings are copied only at creation, so later calls to setOwner, setHalf or
        // setRoomType affect only holders created afterwards.
        if (messageViewHolder != null) {
            messageViewHolder.setHalf(isHalf);
            messageViewHolder.setRoomType(roomType);
            messageViewHolder.setOwner(isOwner);
            messageViewHolder.setCallback(callback);
        }
        return messageViewHolder;
    }

    @Override
    protected void convert(BaseMessageViewHolder helper, ChatMessage2 item) {
        helper.setData(item);
    }

    public void onDestroy() {
        // Clears the backing list directly without notifying the RecyclerView, and drops the
        // callback so root-click handlers do nothing.
        this.mData.clear();
        callback = null;
    }

    public void setCallback(OnMsgCallback callback) {
        this.callback = callback;
    }

    /**
     * Only onHeadClick must be implemented; the other methods default to doing nothing.
     */
    public interface OnMsgCallback {
        void onHeadClick(ChatMessage2 message);

        default void onHideKeyboard() {

        }

        //分享
        default void share(Integer id, long fId) {

        }

        default void showUserDialog(String uid) {

        }
    }
}
