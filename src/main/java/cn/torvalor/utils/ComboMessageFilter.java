/*
 * Holds back combo gift messages so that repeated sends of one gift reach the listener as a single
 * message carrying the latest combo count. filterMsg passes non-combo messages straight through.
 * Otherwise it looks up a pending entry by the count-free tag and either caches the message with a
 * delayed flush or merges it into the pending one. Pending entries live in mMsgRecord and their
 * flush runnables on a main-looper Handler, so a merge must cancel and repost the runnable. When
 * the owning lifecycle is destroyed, pending flushes are dropped and the listener is detached.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.views.ComboGiftHelper;

import java.util.HashMap;

/*
 * 连击消息过滤器
 */
public class ComboMessageFilter implements DefaultLifecycleObserver {
    private static final String TAG = "BPY";
    // key:tag (不包括 cnt 字段!!), value:消息及其runnable

    private final HashMap<String, MsgUpdateRunnableBean> mMsgRecord = new HashMap<>();
    private Context mActivity;
    /**
     * Main-looper handler, so every flush runnable runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MsgValidCountListener msgValidCountListener;

    /**
     * Registers for lifecycle callbacks only when the context is a LifecycleOwner; with any other
     * context onDestroy is never called for it and pending flushes stay posted.
     */
    public ComboMessageFilter(Context activity, MsgValidCountListener msgValidCountListener) {
        this.mActivity = activity;
        this.msgValidCountListener = msgValidCountListener;
        if (activity instanceof LifecycleOwner)
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
    }

    public void filterMsg(ChatMessage2 message) {
        //不支持连击或连击数为0的消息直接添加
        if (!ComboGiftHelper.INSTANCE.isSupportComGift(message.getGiftId()) || message.getComboCount() == 0) {
            if (msgValidCountListener != null) msgValidCountListener.addMsg(message);
            return;
        }

        long timeNow = System.currentTimeMillis();
        logWithDebug(", [isFilterMsg], logMsg: " + message.getTagWithoutCount() + ", cnt: " + message.getComboCount());
        message.buildGiftTag();
        // The stamp set here is what handleCacheItem compares against the cached message's stamp
        // to decide whether the combo window has expired.
        message.setComboTimeNow(timeNow);

        // The lookup uses the tag without the count, so successive messages of one combo, e.g.
        // counts 1, 2, 3, map to the same entry.
        MsgUpdateRunnableBean oldRunnableBean = mMsgRecord.get(message.getTagWithoutCount());
        if (oldRunnableBean == null) cacheMsgItem(message);
        else handleCacheItem(oldRunnableBean, message, timeNow);
    }

    private void handleCacheItem(MsgUpdateRunnableBean runnableBean, ChatMessage2 chatMessage, long timeNow) {
        try {
            ChatMessage2 oldChatMessage = runnableBean.chatMessage;
            long duration = (chatMessage.getComboTimeNow() - oldChatMessage.getComboTimeNow());
            // The timeout is in seconds and scaled to ms. With a 3 s timeout, a cached stamp of
            // 10000 and a new stamp of 13500 give 3500 > 3000, so the cached message takes the new
            // count and is delivered at once, and the new message itself is not cached.
            if (duration > ComboGiftHelper.INSTANCE.getCombonTimeout() * 1000L) {//超过了时间，覆盖oldMessageItem里的连击数
                oldChatMessage.setComboCount(chatMessage.getComboCount());
                logWithDebug(", [overTime handleCacheItem], logMsg: " + chatMessage.getTagWithoutCount() + ", cnt: " + chatMessage.getComboCount());
                mHandler.removeCallbacks(runnableBean.runnable);
                mMsgRecord.remove(oldChatMessage.getTagWithoutCount());
                if (msgValidCountListener != null) msgValidCountListener.addMsg(oldChatMessage);
                return;
            }

            // An isCombo of 0 closes the current combo: the pending message is delivered now, and
            // the new one opens its own entry and timer.
            if (chatMessage.getIsCombo() == 0) {
                mHandler.removeCallbacks(runnableBean.runnable);
                mMsgRecord.remove(oldChatMessage.getTagWithoutCount());
                if (msgValidCountListener != null) msgValidCountListener.addMsg(oldChatMessage);
                cacheMsgItem(chatMessage);
            } else {
                // Otherwise the cached object is updated in place; the flush runnable captured
                // this same object, so whatever it delivers carries the latest count.
                oldChatMessage.setIsCombo(chatMessage.getIsCombo());
                oldChatMessage.setComboCount(chatMessage.getComboCount());
                oldChatMessage.setComboTimeNow(timeNow);
                runnableBean.chatMessage = oldChatMessage;
                mMsgRecord.put(chatMessage.getTagWithoutCount(), runnableBean);
                mHandler.removeCallbacks(runnableBean.runnable);
                // Reposting restarts the full timeout from this update, so a combo that keeps
                // arriving within the window is delivered only once it goes quiet.
                mHandler.postDelayed(runnableBean.runnable, ComboGiftHelper.INSTANCE.getCombonTimeout() * 1000L);
            }
        } catch (Exception e) {
            // On any failure the incoming message is delivered unmerged rather than lost.
            if (msgValidCountListener != null) msgValidCountListener.addMsg(chatMessage);
        }
    }

    private void cacheMsgItem(ChatMessage2 chatMessage) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Removing the entry first means the next message with this tag starts a fresh
                    // combo instead of merging into one already delivered.
                    mMsgRecord.remove(chatMessage.getTagWithoutCount());
                    logWithDebug(", [cacheMsgItem], logMsg: " + chatMessage.getTagWithoutCount() + ", cnt: " + chatMessage.getComboCount());
                    if (msgValidCountListener != null) msgValidCountListener.addMsg(chatMessage);
                }
            };

            MsgUpdateRunnableBean oldRunnableBean = new MsgUpdateRunnableBean(chatMessage, runnable);
            mMsgRecord.put(chatMessage.getTagWithoutCount(), oldRunnableBean);
            mHandler.postDelayed(runnable, ComboGiftHelper.INSTANCE.getCombonTimeout() * 1000L);
        } catch (Exception e) {
            if (msgValidCountListener != null) msgValidCountListener.addMsg(chatMessage);
        }
    }

    /**
     * Empty here; subclasses can override it to receive the trace strings built above.
     */
    protected void logWithDebug(String s) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().removeObserver(this);
        }
        // A null token removes every pending flush, so cached combos not yet delivered are
        // discarded; with the listener nulled, later filterMsg calls deliver nothing.
        mHandler.removeCallbacksAndMessages(null);
        mMsgRecord.clear();
        msgValidCountListener = null;
    }

    /**
     * Pairs a cached message with the runnable that flushes it, so a merge can cancel exactly that
     * runnable.
     */
    private static class MsgUpdateRunnableBean {
        ChatMessage2 chatMessage;
        Runnable runnable;

        public MsgUpdateRunnableBean(ChatMessage2 chatMessage, Runnable runnable) {
            this.chatMessage = chatMessage;
            this.runnable = runnable;
        }
    }

    public interface MsgValidCountListener {
        void addMsg(ChatMessage2 chatMessage2);
    }
}
