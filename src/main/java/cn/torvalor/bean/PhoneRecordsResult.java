/*
 * Holds an error code, a list of InviteBean2 records and phoneInfos, a raw Gson JsonObject that is
 * kept unparsed.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class PhoneRecordsResult {

    private int error;
    private ArrayList<InviteBean2> records;
    /**
     * Any JSON object shape fits here; getPhoneInfos returns this same instance, so edits to it
     * change this result.
     */
    private JsonObject phoneInfos;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<InviteBean2> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<InviteBean2> records) {
        this.records = records;
    }

    public JsonObject getPhoneInfos() {
        return phoneInfos;
    }

    public void setPhoneInfos(JsonObject phoneInfos) {
        this.phoneInfos = phoneInfos;
    }
}
