package cn.torvalor.bean;

/** A level of the member level list. */
public class LevelBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
