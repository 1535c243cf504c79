package cn.torvalor.bean;

/** The room chosen in the create-room dialog: the tab it was opened from (ROOMTYPE), its name and type. */
public class RoomBean {
    private int ROOMTYPE;
    private String name;
    private String type;

    public int getROOMTYPE() {
        return ROOMTYPE;
    }

    public void setROOMTYPE(int ROOMTYPE) {
        this.ROOMTYPE = ROOMTYPE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
