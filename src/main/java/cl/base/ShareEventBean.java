package cl.base;

/**
 * What a share is tracked as: the event and page it comes from, a remark, the mini-program path
 * parts (path + shareSource + page + remark) and two free tracking values.
 */
public class ShareEventBean {

    private String currentEvent;
    private String currentPage;
    private String eventRemark;
    private String shareSource;
    private String path;
    private String msg1;
    private String msg2;

    public ShareEventBean(String currentEvent, String currentPage, String eventRemark, String shareSource, String path, String msg1, String msg2) {
        this.currentEvent = currentEvent;
        this.currentPage = currentPage;
        this.eventRemark = eventRemark;
        this.shareSource = shareSource;
        this.path = path;
        this.msg1 = msg1;
        this.msg2 = msg2;
    }

    public String getCurrentEvent() {
        return currentEvent;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getEventRemark() {
        return eventRemark;
    }

    public String getShareSource() {
        return shareSource;
    }

    public String getPath() {
        return path;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }
}
