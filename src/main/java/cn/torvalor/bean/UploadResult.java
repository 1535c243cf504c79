package cn.torvalor.bean;

/** An uploaded file: its name and key on the storage; status is the envelope's. */
public class UploadResult extends BaseResponse {
    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
