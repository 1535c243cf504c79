package cn.torvalor.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cl.app.utils.SpUtils;
import cl.base.UserInfo;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.utils.EventMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import msg.db.BubbleDao;
import msg.db.BubbleEntity;
import msg.db.MessageDao;
import msg.db.MessageDatabase;
import msg.db.MessageEntity;
import msg.db.SeenDao;
import msg.db.SeenUserEntity;
import msg.db.UserDao;
import msg.db.UserEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * The local chat store (msg.db) as the chat screens use it: messages, chat partners with their last
 * message and friend flag, unread bubbles and profile visitors. Writes run one after another on a
 * background thread and end with EventMessage 11006, which makes the conversation lists reload.
 * Java callers go through {@link #INSTANCE}; Kotlin callers call the static members directly.
 */
public class ChatDataManager {

    public static final ChatDataManager INSTANCE = new ChatDataManager();

    private static final String TAG = "ChatDataManager";

    /** Sender of the assistant's messages and owner of its bubble. */
    private static final String UID_SERVICE = "10000";
    /** Owner of the "who viewed me" bubble. */
    private static final String UID_SEEN = "10001";

    private static final int BUBBLE_TYPE_CHAT = 0;
    private static final int BUBBLE_TYPE_SEEN = 1;
    private static final int BUBBLE_TYPE_SERVICE = 3;

    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final AtomicBoolean refreshQueued = new AtomicBoolean();
    private static final Set<String> friendIds = ConcurrentHashMap.newKeySet();
    private static volatile boolean friendsLoaded;

    /** The user whose chat screen is open: messages from them raise no unread bubble. */
    public static String chatOtherId = "";

    private ChatDataManager() {
    }

    public static void initMessageDatabase() {
        MessageDatabase.init(TorvalorApplication.getInstance());
    }

    /**
     * Loads the friend ids that {@link #isFriend} answers from.
     *
     * @param reload true after a log-in: load again even when already loaded
     */
    public static void fetchInit(boolean reload) {
        if (friendsLoaded && !reload) {
            return;
        }
        execute(() -> {
            List<UserEntity> friends = userDao().queryFriendUserList(true).blockingGet();
            friendIds.clear();
            for (UserEntity user : friends) {
                friendIds.add(user.getUserId());
            }
            friendsLoaded = true;
        });
    }

    /**
     * Forgets the logged-out user's in-memory state.
     */
    public static void release() {
        chatOtherId = "";
        friendIds.clear();
        friendsLoaded = false;
    }

    /**
     * A friend loaded into the store, or one of the friend list the screens keep in preferences
     * (the user's id as key, comma-separated ids).
     */
    public static boolean isFriend(String uid) {
        if (uid == null || friendIds.contains(uid)) {
            return uid != null;
        }
        Context context = TorvalorApplication.getInstance();
        String friends = SpUtils.getString(context, SpUtils.getString(context, "userId"));
        return !TextUtils.isEmpty(friends) && Arrays.asList(friends.split(",")).contains(uid);
    }

    /**
     * Once per user, marks the users of the friend list kept in preferences (the user's id as key,
     * comma-separated ids) as friends in the store.
     */
    public static void dataMigration() {
        final Context context = TorvalorApplication.getInstance();
        final String uid = SpUtils.getString(context, "userId");
        final String doneKey = "KEY_MESSAGE_DB_MIGRATED_" + uid;
        if (TextUtils.isEmpty(uid) || SpUtils.getBoolean(context, doneKey)) {
            return;
        }
        final String legacyFriends = SpUtils.getString(context, uid);
        execute(() -> {
            if (!TextUtils.isEmpty(legacyFriends)) {
                for (String friendId : legacyFriends.split(",")) {
                    if (TextUtils.isEmpty(friendId)) {
                        continue;
                    }
                    friendIds.add(friendId);
                    UserEntity user = findUser(friendId);
                    if (user != null && !user.isFriend()) {
                        user.setFriend(true);
                        userDao().updateUserBean(user).blockingGet();
                    }
                }
            }
            SpUtils.saveBoolean(context, doneKey, true);
        });
    }

    /**
     * The row the chat screen shows for a message. Its id is sender_receiver_time.
     */
    public static MessageEntity changeMessageBean(ChatMessage message) {
        MessageEntity entity = new MessageEntity();
        entity.setMessageId(messageIdOf(message));
        entity.setMessageType(message.getType());
        entity.setMessageContent(message.getContent());
        entity.setSendUserId(message.getSendId());
        entity.setOtherUserId(message.getOtherId());
        entity.setOtherUserName(message.getNickName());
        entity.setOtherUserAvatar(message.getAvatar());
        entity.setOtherUserGender(message.getGender());
        entity.setOtherUserHeadId(message.getHeadId());
        entity.setMessageSendTime(message.getTime());
        entity.setMessageStatus(message.getTypeStatus());
        if (message.getGiftId() != 0) {
            entity.setMessageExt1(String.valueOf(message.getGiftId()));
            entity.setMessageExt3(TextUtils.isEmpty(message.getGiftAmount()) ? "1" : message.getGiftAmount());
        } else if (!TextUtils.isEmpty(message.getRoomCardId())) {
            entity.setMessageExt1(message.getRoomCardId());
        } else if (!TextUtils.isEmpty(message.getGid())) {
            entity.setMessageExt1(message.getGid());
        } else if (!TextUtils.isEmpty(message.getExt9())) {
            entity.setMessageExt1(message.getExt9());
        } else if (!TextUtils.isEmpty(message.getH5Url())) {
            entity.setMessageExt1(message.getH5Url());
        } else {
            // none: an invitation card without a group (a team's) reads ext1 as text
            entity.setMessageExt1("");
        }
        entity.setMessageExt2(!TextUtils.isEmpty(message.getExt7()) ? message.getExt7() : message.getGiftName());
        if (!TextUtils.isEmpty(message.getExt8())) {
            entity.setMessageExt4(message.getExt8());
        } else if (message.getLoverStatus() != 0) {
            entity.setMessageExt4(String.valueOf(message.getLoverStatus()));
        }
        entity.setMessageExt5(message.getLoverName());
        return entity;
    }

    /**
     * A message received while its chat is open: stored like {@link #insertUser} and returned as
     * the row to show.
     */
    public static MessageEntity changeMessage(ChatMessage message) {
        insertUser(message);
        return changeMessageBean(message);
    }

    /**
     * Stores a message sent from here (or made here) and makes it the partner's last message.
     */
    public static void insertMessage(ChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getOtherId())) {
            return;
        }
        final MessageEntity entity = changeMessageBean(message);
        execute(() -> {
            messageDao().insertMessage(entity).blockingGet();
            saveLastMessage(message, entity);
        });
    }

    /**
     * Stores a received message: the message, its sender as chat partner with this last message,
     * and one more unread on the sender's bubble, unless the message was stored before or its chat
     * is open.
     */
    public static void insertUser(ChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getOtherId())) {
            return;
        }
        final MessageEntity entity = changeMessageBean(message);
        final String otherId = message.getOtherId();
        final boolean chatOpen = TextUtils.equals(chatOtherId, otherId);
        execute(() -> {
            boolean known = !messageDao().queryMessagesByMessageUid(entity.getMessageId()).blockingGet().isEmpty();
            messageDao().insertMessage(entity).blockingGet();
            saveLastMessage(message, entity);
            if (!known && !chatOpen) {
                addBubble(otherId, UID_SERVICE.equals(otherId) ? BUBBLE_TYPE_SERVICE : BUBBLE_TYPE_CHAT, message.getTime());
            }
        });
    }

    /**
     * Stores a visit to my profile (a looker message) and counts it on the "who viewed me" bubble
     * when it is a new visit.
     */
    public static void insertSeen(ChatMessage looker) {
        if (looker == null) {
            return;
        }
        final String userId = !TextUtils.isEmpty(looker.getLookerId()) ? looker.getLookerId() : looker.getOtherId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final SeenUserEntity seen = new SeenUserEntity();
        seen.setUserId(userId);
        seen.setUserName(looker.getNickName());
        seen.setUserAvatar(looker.getAvatar());
        seen.setUserHeadId(looker.getHeadId());
        seen.setUserAge(looker.getAge() > 0 ? looker.getAge() : null);
        seen.setUserGender(looker.getGender());
        seen.setUserLocation(looker.getLocation());
        seen.setUserLookedTime(looker.getTime());
        execute(() -> {
            List<SeenUserEntity> old = seenDao().querySeenByUid(userId).blockingGet();
            long oldTime = old.isEmpty() || old.get(0).getUserLookedTime() == null ? -1 : old.get(0).getUserLookedTime();
            if (looker.getTime() < oldTime) {
                return;
            }
            seenDao().insertSeen(seen).blockingGet();
            if (looker.getTime() != oldTime) {
                addBubble(UID_SEEN, BUBBLE_TYPE_SEEN, looker.getTime());
            }
        });
    }

    /**
     * Profile loaded on the chat screen: refreshes the partner's name, avatar, frame, age, gender,
     * place and friend flag.
     */
    public static void insertMainPageUser(UserInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            return;
        }
        final String uid = info.getUid();
        final boolean friend = info.isIsfriend();
        if (friend) {
            friendIds.add(uid);
        } else {
            friendIds.remove(uid);
        }
        execute(() -> {
            UserEntity user = findOrNewUser(uid);
            user.setUserName(info.getNickName());
            if (info.getAvatar() != null && !info.getAvatar().isEmpty()) {
                user.setUserAvatar(info.getAvatar().get(0));
            }
            user.setUserHeadId(info.getHeadId());
            user.setUserGender(info.getGender());
            user.setUserAge(parseAge(info.getAge()));
            user.setUserLocation(info.getLocation());
            user.setFriend(friend);
            userDao().insertUser(user).blockingGet();
        });
    }

    /**
     * A user of the server's friend list.
     */
    public static void insertFriendUser(UserBean2 bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUid())) {
            return;
        }
        friendIds.add(bean.getUid());
        execute(() -> {
            UserEntity user = findOrNewUser(bean.getUid());
            user.setUserName(bean.getNickName());
            user.setUserAvatar(bean.getAvatar());
            user.setUserGender(bean.getGender());
            user.setUserAge(parseAge(bean.getAge()));
            user.setUserLocation(bean.getLocation());
            user.setFriend(true);
            userDao().insertUser(user).blockingGet();
        });
    }

    /**
     * The applicant of an accepted friend application (its applyId is the applicant's id).
     */
    public static void insertApplyFriendUser(FriendApply bean) {
        if (bean == null || TextUtils.isEmpty(bean.getApplyId())) {
            return;
        }
        friendIds.add(bean.getApplyId());
        execute(() -> {
            UserEntity user = findOrNewUser(bean.getApplyId());
            user.setUserName(bean.getNickName());
            user.setUserAvatar(bean.getAvatar());
            user.setUserAge(parseAge(bean.getAge()));
            user.setUserLocation(bean.getLocation());
            user.setFriend(true);
            userDao().insertUser(user).blockingGet();
        });
    }

    /**
     * Users stored as friends but missing from the server's friend list become strangers.
     */
    public static void checkNoFriendList(ArrayList<String> serverFriendList) {
        final Set<String> server = serverFriendList == null ? new HashSet<>() : new HashSet<>(serverFriendList);
        friendIds.clear();
        friendIds.addAll(server);
        execute(() -> {
            for (UserEntity user : userDao().queryFriendUserList(true).blockingGet()) {
                if (!server.contains(user.getUserId())) {
                    user.setFriend(false);
                    userDao().updateUserBean(user).blockingGet();
                }
            }
        });
    }

    public static void blackFriendUser(String uid, boolean black) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        execute(() -> {
            UserEntity user = findUser(uid);
            if (user != null) {
                user.setBlack(black);
                userDao().updateUserBean(user).blockingGet();
            }
        });
    }

    /**
     * A room card sent to receiveUser.
     *
     * @param cardId the card, or -1 when not known
     */
    public static void insertSendCardMessage(UserBean2 receiveUser, long time, int cardId) {
        ChatMessage message = cardMessage(receiveUser, time, "sendCardNormal");
        if (message == null) {
            return;
        }
        if (cardId > 0) {
            message.setRoomCardId(String.valueOf(cardId));
        }
        insertMessage(message);
    }

    /**
     * A room card asked from receiveUser.
     */
    public static void insertAskCardMessage(UserBean2 receiveUser, long time) {
        insertMessage(cardMessage(receiveUser, time, "askCardNormal"));
    }

    /**
     * A dragon card sent to user from an H5 page.
     */
    public static void insertDragCardMessage(UserBean2 user, int cardId) {
        ChatMessage message = cardMessage(user, System.currentTimeMillis(), "cnyearCard");
        if (message == null) {
            return;
        }
        message.setRoomCardId(String.valueOf(cardId));
        insertMessage(message);
    }

    /**
     * Sets the unread count of uid's bubble to 0.
     */
    public static void clearBubbleCount(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        execute(() -> {
            for (BubbleEntity bubble : bubbleDao().queryAllBubble().blockingGet()) {
                if (uid.equals(bubble.getBubbleUserId())) {
                    bubble.setBubbleNum(0L);
                    bubble.setLastBubbleTime(System.currentTimeMillis());
                    bubbleDao().updateBubbleBean(bubble).blockingGet();
                }
            }
        });
    }

    public static void clearAllBubbleCount() {
        execute(() -> {
            for (BubbleEntity bubble : bubbleDao().queryAllBubble().blockingGet()) {
                bubble.setBubbleNum(0L);
                bubble.setLastBubbleTime(System.currentTimeMillis());
                bubbleDao().updateBubbleBean(bubble).blockingGet();
            }
        });
    }

    /**
     * Deletes the received messages whose text matches regex, and recomputes their partners' last
     * message. Returns when done.
     *
     * @param uid the logged-in user; messages written by this user are kept
     */
    public static void clearMessage(String uid, String regex) {
        final Pattern pattern;
        try {
            pattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            Log.e(TAG, "clearMessage: bad pattern", e);
            return;
        }
        Future<?> done = DB_EXECUTOR.submit(() -> {
            try {
                Set<String> partners = new HashSet<>();
                for (MessageEntity message : messageDao().queryAllMessages().blockingGet()) {
                    String content = message.getMessageContent();
                    if (!TextUtils.equals(uid, message.getSendUserId()) && content != null && pattern.matcher(content).find()) {
                        messageDao().deleteMessageById(message.getMessageId()).blockingGet();
                        partners.add(message.getOtherUserId());
                    }
                }
                for (String partner : partners) {
                    UserEntity user = findUser(partner);
                    if (user == null) {
                        continue;
                    }
                    List<MessageEntity> last = messageDao().queryLastMessagesByOtherUid(partner).blockingGet();
                    user.setLastMessageContent(last.isEmpty() ? "" : previewOf(last.get(0)));
                    user.setLastMessageTime(last.isEmpty() ? 0L : last.get(0).getMessageSendTime());
                    userDao().updateUserBean(user).blockingGet();
                }
                if (!partners.isEmpty()) {
                    notifyChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, "clearMessage", e);
            }
        });
        try {
            done.get();
        } catch (Exception e) {
            Log.e(TAG, "clearMessage", e);
        }
    }

    private static ChatMessage cardMessage(UserBean2 user, long time, String type) {
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return null;
        }
        Context context = TorvalorApplication.getInstance();
        String myId = SpUtils.getString(context, "userId");
        ChatMessage message = new ChatMessage();
        message.setUid(myId);
        message.setOtherId(user.getUid());
        message.setSendId(myId);
        message.setType(type);
        message.setMsgType(1002);
        message.setTime(time > 0 ? time : System.currentTimeMillis());
        message.setNickName(user.getNickName());
        message.setAvatar(user.getAvatar());
        message.setGender(user.getGender());
        Integer age = parseAge(user.getAge());
        message.setAge(age == null ? 0 : age);
        message.setLocation(user.getLocation());
        message.setOtherNickName(SpUtils.getString(context, "userName"));
        message.setOtherAvatar(SpUtils.getString(context, "avatar"));
        return message;
    }

    /**
     * Makes message the partner's last message (unless a newer one is stored) and takes the
     * partner's profile from it. A new partner is a friend when {@link #isFriend} says so.
     */
    private static void saveLastMessage(ChatMessage message, MessageEntity entity) {
        UserEntity user = findOrNewUser(message.getOtherId());
        if (!TextUtils.isEmpty(message.getNickName())) {
            user.setUserName(message.getNickName());
        }
        if (!TextUtils.isEmpty(message.getAvatar())) {
            user.setUserAvatar(message.getAvatar());
        }
        if (!TextUtils.isEmpty(message.getHeadId())) {
            user.setUserHeadId(message.getHeadId());
        }
        if (message.getAge() > 0) {
            user.setUserAge(message.getAge());
        }
        if (message.getGender() != 0) {
            user.setUserGender(message.getGender());
        }
        if (!TextUtils.isEmpty(message.getLocation())) {
            user.setUserLocation(message.getLocation());
        }
        if (user.getLastMessageTime() == null || user.getLastMessageTime() <= message.getTime()) {
            user.setLastMessageContent(previewOf(entity));
            user.setLastMessageTime(message.getTime());
        }
        userDao().insertUser(user).blockingGet();
    }

    /**
     * The text the conversation lists show for a message.
     */
    private static String previewOf(MessageEntity message) {
        String type = message.getMessageType();
        if (!TextUtils.isEmpty(message.getMessageExt1()) && !TextUtils.isEmpty(message.getMessageExt3())) {
            return "[礼物]";
        }
        if ("voice".equals(type)) {
            return "语音消息";
        }
        if (ImMessageHelper.isLoverBindMessage(type)) {
            return "【情侣申请消息】";
        }
        if (ImMessageHelper.isLoverDelMessage(type)) {
            return "【情侣解除消息】";
        }
        if ("cnyearCard".equals(type)) {
            return "【龙卡】";
        }
        if (TextUtils.isEmpty(message.getMessageContent())
                && ("sendCardNormal".equals(type) || "askCardNormal".equals(type) || "askCardRefuse".equals(type) || "askCardAgree".equals(type))) {
            return "[开播卡]";
        }
        return message.getMessageContent();
    }

    private static void addBubble(String uid, int type, long time) {
        List<BubbleEntity> bubbles = bubbleDao().queryBubbleByUid(uid, type).blockingGet();
        BubbleEntity bubble;
        if (bubbles.isEmpty()) {
            bubble = new BubbleEntity();
            bubble.setBubbleUserId(uid);
            bubble.setBubbleType(type);
        } else {
            bubble = bubbles.get(0);
        }
        bubble.setBubbleNum((bubble.getBubbleNum() == null ? 0L : bubble.getBubbleNum()) + 1);
        bubble.setLastBubbleTime(time > 0 ? time : System.currentTimeMillis());
        bubbleDao().insertBubble(bubble).blockingGet();
    }

    private static String messageIdOf(ChatMessage message) {
        String myId = !TextUtils.isEmpty(message.getUid()) ? message.getUid()
                : SpUtils.getString(TorvalorApplication.getInstance(), "userId");
        boolean mine = !TextUtils.isEmpty(message.getSendId()) && TextUtils.equals(message.getSendId(), myId);
        String from = mine ? myId : message.getOtherId();
        String to = mine ? message.getOtherId() : myId;
        return from + "_" + to + "_" + message.getTime();
    }

    private static Integer parseAge(String age) {
        try {
            return TextUtils.isEmpty(age) ? null : Integer.valueOf(age.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static UserEntity findUser(String uid) {
        List<UserEntity> users = userDao().queryUserByUid(uid).blockingGet();
        return users.isEmpty() ? null : users.get(0);
    }

    private static UserEntity findOrNewUser(String uid) {
        UserEntity user = findUser(uid);
        if (user == null) {
            user = new UserEntity();
            user.setUserId(uid);
            user.setFriend(isFriend(uid));
        }
        return user;
    }

    /**
     * Runs a write on the store's thread, then asks the lists to reload.
     */
    private static void execute(Runnable work) {
        DB_EXECUTOR.execute(() -> {
            try {
                work.run();
                notifyChanged();
            } catch (Exception e) {
                Log.e(TAG, "db write failed", e);
            }
        });
    }

    /**
     * Posts EventMessage 11006 once after the writes queued so far.
     */
    private static void notifyChanged() {
        if (refreshQueued.compareAndSet(false, true)) {
            DB_EXECUTOR.execute(() -> {
                refreshQueued.set(false);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_MESSAGE));
            });
        }
    }

    private static MessageDao messageDao() {
        return MessageDatabase.getInstance().messageDao();
    }

    private static UserDao userDao() {
        return MessageDatabase.getInstance().userDao();
    }

    private static BubbleDao bubbleDao() {
        return MessageDatabase.getInstance().bubbleDao();
    }

    private static SeenDao seenDao() {
        return MessageDatabase.getInstance().seenDao();
    }
}
