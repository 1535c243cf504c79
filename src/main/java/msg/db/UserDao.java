package msg.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insertUser(UserEntity user);

    @Update
    Single<Integer> updateUserBean(UserEntity user);

    @Query("DELETE FROM CGJ where userId=:userId")
    Single<Integer> deleteUserByUid(String userId);

    @Query("DELETE FROM CGJ")
    Single<Integer> deleteAllUser();

    @Query("SELECT * FROM CGJ where userId=:userId")
    Single<List<UserEntity>> queryUserByUid(String userId);

    /**
     * Friends (true) or strangers (false), latest conversation first.
     */
    @Query("SELECT * FROM CGJ where isFriend=:isFriend order by lastMessageTime desc")
    Single<List<UserEntity>> queryFriendUserList(boolean isFriend);
}
