package cl.zj.nama.entity;

/**
 * A skin or face-shape beauty parameter, named by its FaceUnity key (e.g. "blur_level").
 */
public class SkinParam {

    private String key;

    public SkinParam(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
