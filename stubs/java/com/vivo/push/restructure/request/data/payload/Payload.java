// Stand-in for the vivo push SDK (com.vivo.push.restructure.request.data.payload.Payload): an object that writes its
// fields, in order, to a PayloadCodec and is made again from one by its Creator.
package com.vivo.push.restructure.request.data.payload;

public interface Payload {

    void writeTo(PayloadCodec payloadCodec);

    interface Creator<T extends Payload> {
        T createFromCodec(PayloadCodec payloadCodec);
    }
}
