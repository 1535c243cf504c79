package msg.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface BubbleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insertBubble(BubbleEntity message);

    @Update
    Single<Integer> updateBubbleBean(BubbleEntity message);

    @Query("DELETE FROM CGG")
    Single<Integer> deleteAllBubble();

    @Query("DELETE FROM CGG where bubbleType=:bubbleType")
    Single<Integer> deleteBubbleByType(int bubbleType);

    @Query("DELETE FROM CGG where bubbleUserId=:bubbleUserId")
    Single<Integer> deleteBubbleByUid(String bubbleUserId);

    @Query("SELECT * FROM CGG where bubbleUserId=:bubbleUserId and bubbleType=:bubbleType")
    Single<List<BubbleEntity>> queryBubbleByUid(String bubbleUserId, int bubbleType);

    @Query("SELECT * FROM CGG where bubbleType=:bubbleType")
    Single<List<BubbleEntity>> queryBubbleByType(int bubbleType);

    @Query("SELECT * FROM CGG")
    Single<List<BubbleEntity>> queryAllBubble();
}
