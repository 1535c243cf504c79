package cl.zj.nama.entity;

/**
 * A makeup look: its name and the bundle that holds it (null for no makeup, "origin").
 */
public class MakeupCombination {

    private String name;
    private String bundlePath;

    public MakeupCombination(String name, String bundlePath) {
        this.name = name;
        this.bundlePath = bundlePath;
    }

    public String getName() {
        return name;
    }

    public String getBundlePath() {
        return bundlePath;
    }
}
