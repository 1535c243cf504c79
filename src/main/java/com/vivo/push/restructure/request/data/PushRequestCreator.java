package com.vivo.push.restructure.request.data;

import com.vivo.push.restructure.request.data.payload.Payload;
import com.vivo.push.restructure.request.data.payload.PayloadCodec;

/**
 * Makes a PushRequest again from the fields that PushRequest.writeTo wrote, in the same order.
 */
public final class PushRequestCreator implements Payload.Creator<PushRequest> {

    @Override // com.vivo.push.restructure.request.data.payload.Payload.Creator
    public final PushRequest createFromCodec(PayloadCodec payloadCodec) {
        return new PushRequest(payloadCodec);
    }
}
