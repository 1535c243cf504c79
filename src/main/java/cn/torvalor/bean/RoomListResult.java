/*
 * Holds a list of InviteBean rooms, an error code and one recommended InviteBean. All three are
 * plain accessors with no checks.
 */
package cn.torvalor.bean;

import java.util.List;

public class RoomListResult {

    private List<InviteBean> roomLists;

    /**
     * Defaults to 0 when no value is set.
     */
    private int error;

    private InviteBean recommendInfo;

    public List<InviteBean> getRoomLists() {
        return roomLists;
    }

    public void setRoomLists(List<InviteBean> roomLists) {
        this.roomLists = roomLists;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public InviteBean getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(InviteBean recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    @Override
    public String toString() {
        // Prints only recommendInfo under the label "BBN", so the room list and error code never
        // appear in this string.
        return "BBN{" +
                 "recommendInfo=" + recommendInfo +
                '}';
    }
}
