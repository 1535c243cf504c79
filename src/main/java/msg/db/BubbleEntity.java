package msg.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Unread count of one conversation (table CGG). bubbleType 0 is a private chat, 1 the "who viewed
 * me" entry (user "10001"), 3 the assistant (user "10000").
 */
@Entity(tableName = "CGG")
public class BubbleEntity {

    private int bubbleType;
    private Long bubbleNum;
    @PrimaryKey
    @NonNull
    private String bubbleUserId = "";
    private long lastBubbleTime;

    public int getBubbleType() {
        return bubbleType;
    }

    public void setBubbleType(int bubbleType) {
        this.bubbleType = bubbleType;
    }

    public Long getBubbleNum() {
        return bubbleNum;
    }

    public void setBubbleNum(Long bubbleNum) {
        this.bubbleNum = bubbleNum;
    }

    @NonNull
    public String getBubbleUserId() {
        return bubbleUserId;
    }

    public void setBubbleUserId(@NonNull String bubbleUserId) {
        this.bubbleUserId = bubbleUserId;
    }

    public long getLastBubbleTime() {
        return lastBubbleTime;
    }

    public void setLastBubbleTime(long lastBubbleTime) {
        this.lastBubbleTime = lastBubbleTime;
    }
}
