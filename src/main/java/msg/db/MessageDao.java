package msg.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insertMessage(MessageEntity message);

    @Update
    Single<Integer> updateMessageBean(MessageEntity message);

    @Query("DELETE FROM CGB where otherUserId=:otherId")
    Single<Integer> deleteAllMessageByUid(String otherId);

    @Query("DELETE FROM CGB where messageId=:messageId")
    Single<Integer> deleteMessageById(String messageId);

    @Query("DELETE FROM CGB")
    Single<Integer> deleteAllMessage();

    /**
     * The newest 1000 messages with this user, newest first.
     */
    @Query("SELECT * FROM CGB where otherUserId=:otherId  order by messageSendTime desc limit 1000")
    Single<List<MessageEntity>> queryMessagesByOtherUid(long otherId);

    @Query("SELECT * FROM CGB where messageId=:messageId  order by messageSendTime asc")
    Single<List<MessageEntity>> queryMessagesByMessageUid(String messageId);

    @Query("SELECT * FROM CGB where messageType=:msgType order by messageSendTime asc")
    Single<List<MessageEntity>> queryMessagesByMsgType(String msgType);

    @Query("SELECT * FROM CGB order by messageSendTime asc")
    Single<List<MessageEntity>> queryAllMessages();

    @Query("SELECT * FROM CGB where otherUserId=:otherId order by messageSendTime desc limit 1")
    Single<List<MessageEntity>> queryLastMessagesByOtherUid(String otherId);
}
