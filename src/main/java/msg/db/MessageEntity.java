package msg.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One private message (table CGB), kept from the local user's side: otherUser* describe the chat
 * partner, sendUserId tells who wrote it. messageType is empty for text and names card and lover
 * messages; messageStatus holds the card request or group invite state. The ext columns: 1 the
 * gift, card or group id (or the link of an assistant message), 2 the lover gift name, 3 the gift
 * count, 4 the lover request state, 5 the lover title.
 */
@Entity(tableName = "CGB")
public class MessageEntity {

    @PrimaryKey
    @NonNull
    private String messageId = "";
    private String messageType;
    private String messageContent;
    private String sendUserId;
    private String otherUserId;
    private String otherUserName;
    private String otherUserAvatar;
    private Integer otherUserGender;
    private String otherUserHeadId;
    private Long messageSendTime;
    private String messageStatus;
    private String messageExt1;
    private String messageExt2;
    private String messageExt3;
    private String messageExt4;
    private String messageExt5;

    @NonNull
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(@NonNull String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    public String getOtherUserAvatar() {
        return otherUserAvatar;
    }

    public void setOtherUserAvatar(String otherUserAvatar) {
        this.otherUserAvatar = otherUserAvatar;
    }

    public Integer getOtherUserGender() {
        return otherUserGender;
    }

    public void setOtherUserGender(Integer otherUserGender) {
        this.otherUserGender = otherUserGender;
    }

    public String getOtherUserHeadId() {
        return otherUserHeadId;
    }

    public void setOtherUserHeadId(String otherUserHeadId) {
        this.otherUserHeadId = otherUserHeadId;
    }

    public Long getMessageSendTime() {
        return messageSendTime;
    }

    public void setMessageSendTime(Long messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageExt1() {
        return messageExt1;
    }

    public void setMessageExt1(String messageExt1) {
        this.messageExt1 = messageExt1;
    }

    public String getMessageExt2() {
        return messageExt2;
    }

    public void setMessageExt2(String messageExt2) {
        this.messageExt2 = messageExt2;
    }

    public String getMessageExt3() {
        return messageExt3;
    }

    public void setMessageExt3(String messageExt3) {
        this.messageExt3 = messageExt3;
    }

    public String getMessageExt4() {
        return messageExt4;
    }

    public void setMessageExt4(String messageExt4) {
        this.messageExt4 = messageExt4;
    }

    public String getMessageExt5() {
        return messageExt5;
    }

    public void setMessageExt5(String messageExt5) {
        this.messageExt5 = messageExt5;
    }
}
