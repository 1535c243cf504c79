// Stand-in for the vivo push SDK (com.vivo.push.restructure.request.data.payload.PayloadCodec): values written in order
// into a JSONObject (keys "0", "1", ...) and read back in the same order.
package com.vivo.push.restructure.request.data.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadCodec {
    private final JSONObject mJson;
    private int mWriteIndex;
    private int mReadIndex;

    public PayloadCodec() {
        this(new JSONObject());
    }

    public PayloadCodec(JSONObject json) {
        mJson = json;
        mWriteIndex = json.length();
    }

    private void put(Object value) {
        try {
            mJson.put(String.valueOf(mWriteIndex++), value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeString(String value) {
        put(value == null ? JSONObject.NULL : value);
    }

    public void writeInt(int value) {
        put(value);
    }

    public void writeLong(long value) {
        put(value);
    }

    public String readString() throws JSONException {
        String key = String.valueOf(mReadIndex++);
        return mJson.isNull(key) && mJson.has(key) ? null : mJson.getString(key);
    }

    public int readInt() throws JSONException {
        return mJson.getInt(String.valueOf(mReadIndex++));
    }

    public long readLong() throws JSONException {
        return mJson.getLong(String.valueOf(mReadIndex++));
    }
}
