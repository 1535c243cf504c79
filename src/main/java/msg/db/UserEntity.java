/*
 * Room maps each row of table CGJ onto this bean, reading and writing every private field through
 * its getter and setter pair and keying rows on userId. The boxed Integer and Long fields can hold
 * null when a value is unknown, while the two boolean flags start as false on a new instance.
 */
package msg.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat partner (table CGJ): profile, last message shown in the conversation lists, and whether
 * the user is a friend (friend list) or a stranger (stranger list), and blocked.
 */
@Entity(tableName = "CGJ")
public class UserEntity {

    /**
     * As primary key, userId can match only one row, so storing a second entity with the same id
     * addresses the same row. It is declared non-null and given an initial value, so a freshly
     * constructed entity already meets that rule.
     */
    @PrimaryKey
    @NonNull
    private String userId = "";
    private String userName;
    private String userAvatar;
    private String userHeadId;
    private Integer userAge;
    private Integer userGender;
    private String userLocation;
    private String lastMessageContent;
    /**
     * Boxed Long so a chat partner with no message yet can have no time at all, rather than a zero
     * time.
     */
    private Long lastMessageTime;
    /**
     * The boolean getters keep the is prefix (isFriend, isBlack) while the setters drop it
     * (setFriend, setBlack); a rename must keep each pair matched to its field.
     */
    private boolean isFriend;
    private boolean isBlack;

    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Callers must pass a non-null id, since the primary key column is declared non-null.
     */
    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserHeadId() {
        return userHeadId;
    }

    public void setUserHeadId(String userHeadId) {
        this.userHeadId = userHeadId;
    }

    public Integer getUserAge() {
        return userAge;
    }

    public void setUserAge(Integer userAge) {
        this.userAge = userAge;
    }

    public Integer getUserGender() {
        return userGender;
    }

    public void setUserGender(Integer userGender) {
        this.userGender = userGender;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public void setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
    }

    public Long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }
}
