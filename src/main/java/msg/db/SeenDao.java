package msg.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface SeenDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insertSeen(SeenUserEntity user);

    @Query("DELETE FROM CGC")
    Single<Integer> deleteAllSeen();

    @Query("SELECT * FROM CGC where userId=:userId")
    Single<List<SeenUserEntity>> querySeenByUid(String userId);

    /**
     * Latest visit first.
     */
    @Query("SELECT * FROM CGC order by userLookedTime desc")
    Single<List<SeenUserEntity>> queryAllSeenList();
}
