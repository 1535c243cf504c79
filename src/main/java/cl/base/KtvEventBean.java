package cl.base;

/**
 * EventBus event of the KTV screens; type says what happened.
 */
public class KtvEventBean {

    private int type;

    public KtvEventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
