/*
 * Static helpers that open screens from activity entries and move the user between rooms. jump
 * opens a web page, or screens chosen by keywords in a tag. fetchRecommendRoom picks a room from
 * RoomCacheManager or from the server's recommendRoom reply and hands it to autoShowGiftBox,
 * jumpOtherRoom or jumpRoomAct. Both room methods switch on the room type string, finish the
 * current activity, post EventBus events and start the room screen for that type.
 */
package cn.torvalor.utils;

import android.app.Activity;
import android.content.Context;

import cl.base.RoomKey;
import cl.app.utils.StringUtils;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.SaluteActivity;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.WebPageActivity;
import cn.torvalor.bean.RoomListResult;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.module.activity.YuanDanWawaActivity;
import cn.torvalor.module.common.InviteShareActivity;
import cn.torvalor.module.common.RoomCardBuyActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;

import com.google.gson.Gson;

import app.auction.AuctionRoomActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RoomJumpHelper {

    public static void jump(Context context, int type, String attachUrl, String activityTag) {
        // Type 2 with a URL opens the web page and ignores activityTag.
        if (type == 2 && StringUtils.isNotEmpty(attachUrl)) {
            WebPageActivity.startActivity(context, attachUrl, "1");
        } else if (StringUtils.isNotEmpty(activityTag)) {
            // The keyword checks are independent, so a tag containing several keywords starts
            // every matching screen, and a tag with none does nothing.
            if (activityTag.contains("recommend")) {
                InviteShareActivity.startActivity(context);
            }
            if (activityTag.contains("national")) {
                RoomCardBuyActivity.startActivity(context);
            }
            if (activityTag.contains("newYear")) {
                YuanDanWawaActivity.start(context, 401);
            }
            if (activityTag.contains("inviteActivity")) {
                InviteCashActivity.startAction(context, 0);
            }
            if (activityTag.contains("salute")) {
                SaluteActivity.start(context, 404);
            }
        }
    }

    public static void fetchRecommendRoom(Activity context, boolean isRoomRandom) {
        if (context == null) {
            return;
        }
        try {
            // Random mode never contacts the server. It uses the cached room id if set, otherwise
            // a random cached room, and does nothing if neither exists.
            if (isRoomRandom) {
                //从房间缓存获取
                String rid = RoomCacheManager.INSTANCE.getRoomActRoomId();
                if (StringUtils.isNotEmpty(rid)) {
                    // The cached id is only broadcast in EVENT_GO_ROOM_CLEAR; no activity is
                    // started here.
                    autoShowGiftBox(true, rid);
                } else {
                    //随机房间
                    RoomInfoBean bean = RoomCacheManager.INSTANCE.findRoomRandom();
                    if (bean != null) {
                        jumpOtherRoom(context, bean.getRoomType(), bean.getRid());
                    }
                }
            } else {
                JSONObject object = new JSONObject();
                // The request body is an empty JSON object; the reply is parsed in the callback.
                TorvalorApplication.getClient().request("hall.hallHandler.recommendRoom",
                        object.toString(), new PomeloCallback() {
                            @Override
                            public void onData(PomeloPacket.Message msg) {
                                RoomListResult recommendResponse = new Gson().fromJson(msg.getBodyJson().toString(), RoomListResult.class);
                                // Only error code 0 with recommend info leads to a jump, and other
                                // replies are dropped. The outer try only covers sending the
                                // request; anything thrown inside onData happens later and is not
                                // caught by it.
                                if (recommendResponse.getError() == 0 && recommendResponse.getRecommendInfo() != null) {
                                    // The jump finishes and starts activities, so it is run on the
                                    // UI thread of the given activity.
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The recommended info's uid is passed as the room id.
                                            jumpRoomAct(context, recommendResponse.getRecommendInfo().getRoomType(), recommendResponse.getRecommendInfo().getUid());
                                        }
                                    });
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void autoShowGiftBox(boolean isLive, String rid) {
        // With isLive false nothing is posted.
        if (isLive) {
            // The event is posted 200 ms later through MainHandler rather than immediately.
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GO_ROOM_CLEAR, rid));
                }
            }, 200L);
        }
    }

    /**
     * 同一个界面不同直播不能finish
     */
    public static void jumpRoomAct(Context context, String roomType, String mRid) {
        // roomType must be non-null, since switching on a null String throws NullPointerException;
        // unknown types do nothing. For types 1, 5, 7 and 9, when context is already that type's
        // room activity, EVENT_REFRESH_CHEST_ROOM is posted with a RoomKey of the rid and the
        // numeric type, and the screen is kept. Otherwise the close event is posted, the current
        // activity is finished and the new room is started.
        switch (roomType) {
            case "1":
                // Example: jumping to type "1" from a VoiceRoomActivity3 posts RoomKey(mRid, 1)
                // and starts nothing.
                if (context instanceof VoiceRoomActivity3) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, new RoomKey(mRid, 1)));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                    // finish() only applies when context is an Activity; with a plain Context the
                    // new room is still started.
                    if (context instanceof Activity) {
                        Activity mActivity = (Activity) context;
                        mActivity.finish();
                    }
                    RoomEntryActivity.startActivity(context, mRid, roomType, false, false);
                }
                break;
            // Type 2 only finishes the current activity and starts no room screen.
            case "2":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                break;
            case "5":
                if (context instanceof AngelRoomActivity) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, new RoomKey(mRid, 5)));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                    if (context instanceof Activity) {
                        Activity mActivity = (Activity) context;
                        mActivity.finish();
                    }
                    RoomOwnerEntryActivity.startActivity(context, mRid, roomType, false);
                }
                break;
            case "7":
                if (context instanceof AuctionRoomActivity) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, new RoomKey(mRid, 7)));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                    if (context instanceof Activity) {
                        Activity mActivity = (Activity) context;
                        mActivity.finish();
                    }
                    AuctionRoomActivity.start(context, mRid, roomType, false);
                }
                break;
            case "9":
                if (context instanceof SingRoomActivity) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_CHEST_ROOM, new RoomKey(mRid, 9)));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                    if (context instanceof Activity) {
                        Activity mActivity = (Activity) context;
                        mActivity.finish();
                    }
                    SingRoomActivity.Companion.startActivity(context, mRid, roomType);
                }
                break;
            // Type 10 has no same-screen check: it always finishes the context activity and starts
            // PkRoomActivity.
            case "10":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                PkRoomActivity.Companion.startActivity(context, mRid, roomType);
                break;
        }
    }

    private static void jumpOtherRoom(Context context, String roomType, String mRid) {
        // Unlike jumpRoomAct, no case here keeps the current screen. The activity is finished
        // first and the close event posted after, and each start call gets mRid as an extra final
        // argument. Type 10 posts no close event, and unknown types do nothing.
        switch (roomType) {
            case "1":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                RoomEntryActivity.startActivity(context, mRid, roomType, false, false, mRid);
                break;
            case "2":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                break;
            case "5":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                RoomOwnerEntryActivity.startActivity(context, mRid, roomType, false, mRid);
                break;
            case "7":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                AuctionRoomActivity.start(context, mRid, roomType, false, mRid);
                break;
            case "9":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ARGO_ROOM_CLOSE));
                SingRoomActivity.Companion.startActivity(context, mRid, roomType, mRid);
                break;
            case "10":
                if (context instanceof Activity) {
                    Activity mActivity = (Activity) context;
                    mActivity.finish();
                }
                PkRoomActivity.Companion.startActivity(context, mRid, roomType);
                break;
        }
    }
}
