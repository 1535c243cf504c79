package cl.base;

/**
 * Push onCustomEvent: the server's custom event, its payload in data.
 */
public class OnCustomEventBean {

    private OnDataBean data;

    public OnDataBean getData() {
        return data;
    }

    public void setData(OnDataBean data) {
        this.data = data;
    }
}
