/*
 * Holds the parameters of one push request (package name, message type, timeout and retry count)
 * and converts them to and from a PayloadCodec. writeTo writes a string, an int, a long and an
 * int, and the codec constructor reads them back in the same order, so the two must change
 * together.
 */
package com.vivo.push.restructure.request.data;

import org.json.JSONException;

import com.vivo.push.restructure.PushContext;
import com.vivo.push.restructure.request.data.payload.Payload;
import com.vivo.push.restructure.request.data.payload.PayloadCodec;

public final class PushRequest implements Payload {

    public static final Payload.Creator<PushRequest> CREATOR = new PushRequestCreator();//创建PushRequest对象
    /**
     * 包名
     */
    private String packageName;
    /**
     * 消息类型
     */
    private int pushType;
    /**
     * 超时时间,默认为356
     */
    private long timeout;
    /**
     * 重试次数
     */
    private int retryCount;

    /**
     * PushContext must already hold a context, because the package name is read from it during
     * construction.
     */
    public PushRequest(int pushType, int retryCount) {
        //记录包名和消息类型
        this.packageName = PushContext.getInstance().getContext().getPackageName();
        this.pushType = pushType;
        this.timeout = 356;
        this.retryCount = retryCount;
    }

    protected PushRequest(PayloadCodec payloadCodec) {
        // A JSONException from any read stops the remaining reads and is swallowed. Fields already
        // read keep their values, and the rest stay null or 0.
        try {
            this.packageName = payloadCodec.readString();
            this.pushType = payloadCodec.readInt();
            this.timeout = payloadCodec.readLong();
            this.retryCount = payloadCodec.readInt();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // com.vivo.push.restructure.request.data.payload.Payload
    public final void writeTo(PayloadCodec payloadCodec) {
        payloadCodec.writeString(this.packageName);
        payloadCodec.writeInt(this.pushType);
        payloadCodec.writeLong(this.timeout);
        payloadCodec.writeInt(this.retryCount);
    }
}
