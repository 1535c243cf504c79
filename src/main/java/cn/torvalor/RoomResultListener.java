/*
 * onResult delivers a response with gift, speaker and mike flag; onError delivers a code.
 */
package cn.torvalor;

import cl.base.GiftInfo2;

import cn.torvalor.bean.BaseResponse;

public interface RoomResultListener {
    void onResult(BaseResponse resp, GiftInfo2 giftInfo2, SpeakerInfo speakerInfo,
                  boolean isMike);

    void onError(int code);
}
