/*
 * Callback that receives a list of GiftInfo2 results together with a tag.
 */
package cn.torvalor;

import cl.base.GiftInfo2;

import java.util.ArrayList;

/**
 * 请求结果回调
 */
public interface ListResultCallback {
    void onResult(ArrayList<GiftInfo2> gfInfoList, String tag);
}
