/*
 * Extends BaseResponse with a room list that is held and returned as the same ArrayList and is
 * null until set.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** One page of a room list. */
public class RoomListResponse2 extends BaseResponse {
    private ArrayList<RoomInfoBean> roomList;

    public ArrayList<RoomInfoBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList<RoomInfoBean> roomList) {
        this.roomList = roomList;
    }
}
