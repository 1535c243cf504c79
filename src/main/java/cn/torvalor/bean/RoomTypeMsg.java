/*
 * Carries roomType as a String, unlike the int roomType in QrItem.
 */
package cn.torvalor.bean;

/** The room's type changed. */
public class RoomTypeMsg {
    private String roomType;

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
