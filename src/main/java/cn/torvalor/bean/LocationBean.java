/*
 * Holds the province and city of the resolved location as two plain strings, set and read as
 * given. Each stays null if it is never set.
 */
package cn.torvalor.bean;

/** The user's location as the server resolved it. */
public class LocationBean extends BaseResponse {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
