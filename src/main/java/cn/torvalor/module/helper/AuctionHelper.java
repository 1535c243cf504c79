/*
 * Wraps the actions an auction room screen sends to the chat server, plus the local helpers that
 * screen needs: a mini-program share, a report screen launch, stop-notice toasts, notification
 * clearing and id lookups. The constructor registers the helper as an observer of the owner's
 * lifecycle, and the destroy callback removes it again. initData must run before shareToMiniWX,
 * because the share path is built from mRid and mRoomType. Each server call sends a JSON body
 * through TorvalorApplication.getClient().request. Where a reply is read, it is parsed into
 * BaseResponse on the UI thread, and an error code of 0 counts as success.
 */
package cn.torvalor.module.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.torvalor.bean.BaseResponse;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.base.ShareEventBean;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.AuctionDuration;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RelationInfo;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;

import com.google.gson.Gson;

import app.auction.AuctionRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuctionHelper implements LifecycleObserver {

    private LifecycleOwner lifecycleOwner;

    private UserPresenter mUserPresenter;

    private Activity mActivity;
    private String mRid;
    private String mRoomType;

    /**
     * Static, so every AuctionHelper instance and every other caller of isFastDoubleClick shares
     * one debounce timestamp.
     */
    private static long lastClickTime;
    public final static int TIME_INTERVAL = 500;

    /**
     * Registration happens at once; with a null owner the helper is never observed, so onDestroy
     * is never invoked.
     */
    public AuctionHelper(LifecycleOwner lifecycleOwner,Activity mActivity) {

        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = mActivity;

        addObserver();
    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Called by the lifecycle on destroy; removing itself stops the lifecycle from keeping a
     * reference to this helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
    
    /**
     * Stores room context; until this runs, mRid and mRoomType are null and the share path would
     * contain the text "null".
     */
    public void initData(UserPresenter mUserPresenter,String mRoomType,String mRid) {

        this.mUserPresenter = mUserPresenter;
        this.mRid = mRid;
        this.mRoomType = mRoomType;
    }

    public void finishAuctionRoom() {

        // The callback finishes the activity without checking the Boolean it receives.
        DialogUtils.showCommonDialog("提示", "是否退出本次拍卖", new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean b) {

                mActivity.finish();
            }
        });
    }

    /**
     * Seat 0 is never examined, and seats needs at least two entries. When mRoomType is "3", seat
     * 1 becomes malr and the first later seat with a stream id becomes female; otherwise the roles
     * swap. Example: seats [s0, A, B without stream, C with stream] with type "3" gives malr=A and
     * female=C. If no later seat has a stream id, that role keeps an empty SpeakerInfo.
     */
    public void shareToMiniWX(List<SpeakerInfo> seats,String shareTag,int roomShareId,long roomShareTime,boolean isRoomShare,UserPresenter uid){
        StringBuilder sb = new StringBuilder();
        String imageUrl;

        SpeakerInfo female = new SpeakerInfo();
        SpeakerInfo malr = new SpeakerInfo();

        if("3".equals(mRoomType)){
            malr = seats.get(1);
            for (int i = 2; i < seats.size(); i++) {
                if(StringUtils.isNotEmpty(seats.get(i).getStreamId())){
                    female = seats.get(i);
                    break;
                }
            }
        }else{
            female = seats.get(1);
            for (int i = 2; i < seats.size(); i++) {
                if(StringUtils.isNotEmpty(seats.get(i).getStreamId())){
                    malr = seats.get(i);
                    break;
                }
            }
        }


        // Image priority is female avatar, then malr avatar, then the stored "avatar" preference,
        // then DEFAULT_AVATAR. Values not starting with "http" (which also covers https) get the
        // CND_AVATAR prefix.
        if (StringUtils.isNotEmpty(female.getStreamAvatar())){//女的有头像
            sb.append("发现一个单身美女正在聚会，不要错过！");
            if (female.getStreamAvatar().startsWith("http")){
                imageUrl = female.getStreamAvatar();
            }else{
                imageUrl = AppConfig.CND_AVATAR + female.getStreamAvatar();
            }
        }else{
            if (StringUtils.isNotEmpty(malr.getStreamAvatar())) {
                //女的没头像，男的有头像
                sb.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
                if (malr.getStreamAvatar().startsWith("http")){
                    imageUrl = malr.getStreamAvatar();
                }else{
                    imageUrl = AppConfig.CND_AVATAR + malr.getStreamAvatar();
                }
            }else{
                //男女都没头像
                sb.append("我在主播视频交友房间里等你！");
                imageUrl = SpUtils.getString(mActivity, "avatar");
                if (StringUtils.isNotEmpty(imageUrl)){
                    if (!imageUrl.startsWith("http")){
                        imageUrl = AppConfig.CND_AVATAR + imageUrl;
                    }
                }else{
                    imageUrl = AppConfig.DEFAULT_AVATAR;
                }
            }
        }

        String path;
        // Example: mRid "88" and mRoomType "2" give "&rid=88&roomType=2&shareId=1000".
        path = String.format("&rid=%s&roomType=%s&shareId=1000",mRid,mRoomType);
        
        if(isRoomShare){
            // With roomShareId 5 and roomShareTime 123, "&roomShareId=5&roomShareTime=123" is
            // appended.
            path = path + "&roomShareId="+roomShareId+"&roomShareTime="+roomShareTime;
        }
        

        WxShare.WxBuilder wxBuilder;

        wxBuilder = new WxShare.WxBuilder()
                .setShareTag(shareTag)
                .setUserPresenter(uid)
                .setWxContent(sb.toString())
                .setWxShareImagePath(imageUrl);

        ShareEventBean shareEventBean;
         // A non-empty shareTag selects the in-room label, "1000" and the full path. An empty
         // shareTag selects the other label, an empty string and a path with only rid and
         // roomType, so the room-share parameters are then dropped.
         shareEventBean = new ShareEventBean("3000000000000","拍卖房",StringUtils.isNotEmpty(shareTag)?"房间内分享":"红包雨分享" , "&shareSource=3000000000001_", StringUtils.isNotEmpty(shareTag)?"1000":"", UserPrefs.getInviteCode(),StringUtils.isNotEmpty(shareTag)?path:String.format("&rid=%s&roomType=%s",mRid,mRoomType));


        wxBuilder.setShareEventBean(shareEventBean)
                .build().shareToWx();
    }


    /**
     * Passes isRoomShare false, so the 1000 and 0 never reach the path.
     */
    public void shareToMiniWX(List<SpeakerInfo> seats,String shareTag,UserPresenter uid){
        shareToMiniWX(seats,shareTag,1000,0,false,uid);
    }

    /**
     * Builds the list of people the report screen offers as sources. The room owner and then the
     * current user are each added unless an entry with the same uid is already present. A non-null
     * froms is the caller's own list and is changed in place.
     */
    public void reportUser(RoomInfo roomInfo, ArrayList<ChatMessage2> froms, ArrayList<SpeakerInfo> tos) {

        ChatMessage2 roomUser = new ChatMessage2();

        // A null list is replaced so the duplicate checks and adds below always have a list to
        // work on.
        if (froms == null) froms = new ArrayList<>();

        if(roomInfo != null ){

            // A non-null roomInfo is expected to carry non-null owner info, since its fields are
            // read without a check.
            roomUser.setUid(roomInfo.getOwnerInfo().getUid());
            roomUser.setNickName(roomInfo.getOwnerInfo().getNickName());
            roomUser.setAvatar(roomInfo.getOwnerInfo().getAvatar());
            roomUser.setGender(roomInfo.getOwnerInfo().getGender());

            boolean is = false;

            for (int i = 0; i < froms.size(); i++) {
                // The comparison calls equals on each entry's uid, so entries need a non-null uid.
                if(froms.get(i).getUid().equals(roomInfo.getOwnerInfo().getUid())){
                    is = true;

                    break;
                }
            }

            if(!is)
                froms.add(roomUser);
        }



        ChatMessage2 user = new ChatMessage2();

        // The current user is rebuilt from values stored in preferences under these keys, not
        // taken from the presenter.
        String uid = SpUtils.getString(mActivity, "userId");
        user.setUid(uid);
        user.setNickName(SpUtils.getString(mActivity, "userName"));
        user.setAvatar(SpUtils.getString(mActivity, "avatar"));
        user.setGender(SpUtils.getInt(mActivity, "userGender"));
        
        boolean isContain = false;
        for (int i = 0; i < froms.size(); i++) {
            
            if(froms.get(i).getUid().equals(uid)){
                isContain = true;
                break;
            }
        }
        if(!isContain)
            froms.add(user);

        ReportActivity.startActivity(mActivity, froms, tos);
    }

    public void removeNotification() {
        // cancelAll clears every notification this app has posted, not just auction ones.
        NotificationManager manager = (NotificationManager) mActivity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public void stopDialog(AuctionStopInfo stopInfo) {
        // A "kickMsg" type only leaves the room, and only when the activity is an
        // AuctionRoomActivity; no toast is shown. Otherwise a time of 1 or less shows the message
        // or a generic stop text. A longer time shows the message, or failing that the formatted
        // minutes. Example: time 5 with no message shows the maintenance text with 5 inserted.
        if (!TextUtils.isEmpty(stopInfo.getType()) && stopInfo.getType().equals("kickMsg")) {
            if (mActivity instanceof AuctionRoomActivity) {
                ((AuctionRoomActivity) mActivity).leaveRoom();
            }
            if (mActivity instanceof AuctionRoomActivity) {
                ((AuctionRoomActivity) mActivity).leaveRoom();
            }
        } else if (stopInfo.getTime() <= 1) {
            if (StringUtils.isNotEmpty(stopInfo.getMsg())) {
                ToastUtil.show(stopInfo.getMsg());
            } else {
                ToastUtil.show("服务器停服");
            }
        } else if (StringUtils.isNotEmpty(stopInfo.getMsg())) {
            ToastUtil.show(stopInfo.getMsg());
        } else {
            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", Integer.valueOf(stopInfo.getTime())));
        }
    }

    /**
     * Receives the outcome of server requests that report back; both methods run on the UI thread.
     */
    public interface OnAuctionListener {
        void onSuccess();

        void onFail();
    }

    /**
     * Sends an empty JSON body. Request exceptions are only printed, so the listener is not told
     * about them.
     */
    public void auctionMark(OnAuctionListener auctionListener) {
            try {

                JSONObject obj = new JSONObject();
                TorvalorApplication.getClient().request("chat.chatHandler.auctionMark", obj.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message message) {

                        // The reply arrives on the client's thread, so handling moves to the UI
                        // thread before the listener is called.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no listener, the reply is not even parsed.
                                if (auctionListener == null) return;
                                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                if (response.getError() == 0) {
                                    auctionListener.onSuccess();
                                } else {
                                    auctionListener.onFail();
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Same flow as auctionMark, only against the end route.
     */
    public void auctionEnd(OnAuctionListener auctionListener) {

        try {

            JSONObject obj = new JSONObject();
            TorvalorApplication.getClient().request("chat.chatHandler.auctionEnd", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (auctionListener == null) return;
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getError() == 0) {
                                auctionListener.onSuccess();
                            } else {
                                auctionListener.onFail();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The reply is ignored, so the caller gets no confirmation of the mute change.
     */
    public void auctionRankMute(int uid, boolean isMute) {
        //设置user禁言或者取消禁言
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("mute", isMute);
            TorvalorApplication.getClient().request("chat.chatHandler.auctionRankMute", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void muteMic(int index, boolean enable) {
        // A call within 500 ms of the last accepted one is dropped silently, with no request sent.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("index", index);
            obj.put("mute", enable);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerMute", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                
                    // Only logs the reply body; the caller is never told about it.
                    Log.d("muteMic", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("muteMic", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }
    
    /**
     * Sends the status value unchanged and ignores the reply.
     */
    public void auctionVideoChange(int status) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("videoStatus", status);
            TorvalorApplication.getClient().request("chat.chatHandler.auctionVideoChange", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike auctionMark and auctionEnd, this parses the reply even with a null listener. On
     * failure it also shows a toast with the text ErrorParser gives for the error code.
     */
    public void auctionUnSpeaker(int index, OnAuctionListener onAuctionListener) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("index", index);
            TorvalorApplication.getClient().request("chat.chatHandler.unspeaker", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

                            if (response.getError() == 0) {
                                if (onAuctionListener != null) onAuctionListener.onSuccess();

                            } else {
                                if (onAuctionListener != null) onAuctionListener.onFail();
                                ToastUtil.show(ErrorParser.parseError(response.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Linear search returning the first entry with a matching id. A null config, an empty list or
     * no match all return null.
     */
    public AuctionDuration getDurationById(AuctionConfig config, int id) {
        if (config == null) return null;
        List<AuctionDuration> durations = config.getAuctionTime();
        if(CommonHelper.isEmpty(durations))
            return null;
        for (AuctionDuration duration : durations) {
            if (duration.getId() == id) {
                return duration;
            }
        }
        return null;
    }
    
    /**
     * Same search as getDurationById, over the relation list.
     */
    public RelationInfo getRelationById(AuctionConfig config, int id) {
        if (config == null) return null;
        List<RelationInfo> relations = config.getAuctionRelation();
        if (CommonHelper.isEmpty(relations))
            return null;
        for (RelationInfo relation : relations) {
            if (relation.getId() == id) {
                return relation;
            }
        }
        return null;
    }
    
    public GiftInfo2 getAuctionGiftById(int id) {
        // The whole gift list is parsed again on every call; the first gift with the id is
        // returned, or null if none matches.
        List<GiftInfo2> infos = GiftShopUtils.parseAllGiftData(mActivity);
        for (GiftInfo2 info : infos) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }
    
    /**
     * Only intervals strictly between 0 and TIME_INTERVAL count as double clicks, and a rejected
     * call does not move lastClickTime. Example: a call accepted at 1000 ms rejects one at 1300
     * ms, then accepts one at 1600 ms (interval 600). An interval of 0, or a negative one if the
     * clock goes back, is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
