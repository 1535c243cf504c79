package msg.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user who viewed my profile (table CGC), with the time of the latest visit.
 */
@Entity(tableName = "CGC")
public class SeenUserEntity {

    @PrimaryKey
    @NonNull
    private String userId = "";
    private String userName;
    private String userAvatar;
    private String userHeadId;
    private Integer userAge;
    private Integer userGender;
    private String userLocation;
    private Long userLookedTime;

    @NonNull
    public String getUserId() {
        return userId;
    }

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

    public Long getUserLookedTime() {
        return userLookedTime;
    }

    public void setUserLookedTime(Long userLookedTime) {
        this.userLookedTime = userLookedTime;
    }
}
