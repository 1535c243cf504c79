package cn.torvalor.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.List;

import cl.app.utils.StringUtils;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.HeadChangeInfo;

/**
 * Seat decorations of the room screens: the head mask over an avatar and the frame drawn around
 * a seat's video. Both are shop effects shown with ImageUtils.showEffectImg.
 */
public class FrameImageUtil {

    /**
     * Shows headType (a shop effect image) in typeMask, together with the seat's mask; an empty
     * headType hides both.
     */
    public static void replaceImage(Context context, String headType, ImageView typeMask, ImageView mask) {
        if (StringUtils.isEmpty(headType)) {
            if (typeMask != null) typeMask.setVisibility(View.INVISIBLE);
            if (mask != null) mask.setVisibility(View.INVISIBLE);
            return;
        }
        if (mask != null) mask.setVisibility(View.VISIBLE);
        if (typeMask != null) {
            typeMask.setVisibility(View.VISIBLE);
            ImageUtils.showEffectImg(context, headType, typeMask, false);
        }
    }

    /**
     * Shows the video frame videoFrameTag on the seat at index: the tag is a shop effect id whose
     * "pic" is the frame image (the tag itself is used as the image when the shop has no such
     * effect). An empty tag hides the frame. roomType tells the room kind the seat belongs to
     * (0 three-seat rooms, 1 seven-seat and sing rooms); both kinds use the same frame images.
     */
    public static void showVideoFrameBg(Context context, int index, ImageView frameView, String videoFrameTag, int roomType) {
        if (frameView == null) {
            return;
        }
        if (StringUtils.isEmpty(videoFrameTag)) {
            frameView.setVisibility(View.INVISIBLE);
            return;
        }
        JSONObject shop = GiftShopUtils.getShopBean(context, videoFrameTag);
        String pic = shop != null ? shop.optString("pic") : null;
        frameView.setVisibility(View.VISIBLE);
        ImageUtils.showEffectImg(context, StringUtils.isEmpty(pic) ? videoFrameTag : pic, frameView, false);
    }

    /**
     * Push onVideoFrameTag: the speaker whose uid the message names gets the new frame, on the
     * frame view of that seat (frameViews are in seat order, owner first). Rooms with more than
     * three seats are the seven-seat kind.
     */
    public static void setVideoFrameData(Context context, HeadChangeInfo info, List<SpeakerInfo> speakers, ImageView... frameViews) {
        if (info == null || speakers == null || frameViews == null || StringUtils.isEmpty(info.getUid())) {
            return;
        }
        int roomType = frameViews.length > 3 ? 1 : 0;
        for (int i = 0; i < speakers.size() && i < frameViews.length; i++) {
            SpeakerInfo speaker = speakers.get(i);
            if (speaker != null && info.getUid().equals(speaker.getUid())) {
                showVideoFrameBg(context, i, frameViews[i], info.getVideoFrameTag(), roomType);
            }
        }
    }
}
