package cl.zj.nama.entity;

/**
 * A body beauty parameter, named by its FaceUnity key (e.g. "BodySlimStrength").
 */
public class BodyBeautyItem {

    private String key;

    public BodyBeautyItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
