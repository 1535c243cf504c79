package cn.torvalor.bean;

import java.util.ArrayList;

public class RoomListResponse2 extends BaseResponse {
    private ArrayList roomList;

    public ArrayList getRoomList() {
        return roomList;
    }

    public void setRoomList(ArrayList roomList) {
        this.roomList = roomList;
    }
}
