/*
 * Carries three leave-related values on top of BaseResponse: a route string, a surplus time kept
 * as a long and a leave time kept as an int. Each setter only stores its argument, with no range
 * check.
 */
package cn.torvalor.bean;


public class AskForLeaveBean extends BaseResponse {

    private String route;
    private long askForLeaveSurplusTime;
    private int askForLeaveTime;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public long getAskForLeaveSurplusTime() {
        return askForLeaveSurplusTime;
    }

    public void setAskForLeaveSurplusTime(long askForLeaveSurplusTime) {
        this.askForLeaveSurplusTime = askForLeaveSurplusTime;
    }

    public int getAskForLeaveTime() {
        return askForLeaveTime;
    }

    public void setAskForLeaveTime(int askForLeaveTime) {
        this.askForLeaveTime = askForLeaveTime;
    }
}
