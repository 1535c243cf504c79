/*
 * Pairs an int error code with an illRegular string; neither setter checks its value, and unset
 * fields read 0 and null.
 */
package cn.torvalor.bean;

public class IllRegularBean {

    private int error;
    private String illRegular;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getIllRegular() {
        return illRegular;
    }

    public void setIllRegular(String illRegular) {
        this.illRegular = illRegular;
    }
}
