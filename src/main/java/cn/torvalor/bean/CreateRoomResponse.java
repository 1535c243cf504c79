/*
 * Wraps the base response with one extra field, rid, the id of the room just created.
 */
package cn.torvalor.bean;

/** The room just created. */
public class CreateRoomResponse extends BaseResponse {
    private String rid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
