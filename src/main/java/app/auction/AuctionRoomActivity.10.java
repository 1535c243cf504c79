package app.auction;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.UserPrefs;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.App;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.UserPreferDialog;
import com.github.elvodex.PermissionHelper;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {
    private static final String TAG;
    private SpeakerSeatManager aucRoomSpeakerHelper;
   private AuctionSpeakerLayout mArsmlContainer;
    private int invitedPos;
    private TextView mTvRightItem;
    private RelativeLayout mRlUnSpeakerContainer;
    private ImageView mIvMaskAuction;
    private ArrayList<ChatMessage2> onlineList;
    private ApplyUserAdapter part1Adapter;
    private UserListAdapter2 allAdapter;
    private ArrayList<ApplyUser> applyUserList;
    private ArrayList<TextView> titleList;
    private UserPreferDialog userPreferDialog;
   private UserPresenter userPresenter;
    private boolean applyed;
    private PermissionHelper permissionHelper;
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private TextView mTvJpOrInvite;
    private View layout_online;
    private List<UserInfoBean> speakerRanks;
    private int mAuctionStatus = 0;
    private RoomInfo enterRoom;
    private int mMoneyType = 1;


    /**
     * The mask shows whenever headType is set; it is hidden only when both ids are empty, and with
     * only headId set its visibility is left as it was.
     */
    private void setAnchorImage(ImageView mIvAuctionMask, String headType, String headId) {
        if (StringUtils.isNotEmpty(headId)) {
            if (StringUtils.isNotEmpty(headType)) {
                mIvAuctionMask.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this,headType, mIvAuctionMask, false);
            }
        } else {
            if (StringUtils.isNotEmpty(headType)) {
                mIvAuctionMask.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this,headType, mIvAuctionMask, false);
            } else {
                mIvAuctionMask.setVisibility(View.INVISIBLE);
            }
        }
    }
    //更新排名
    private void updateRankMuteSpeakerData() {
        ArrayList<SpeakerInfo> arrayList = aucRoomSpeakerHelper.getChatSpeakerList();
        int i = 3;
        // Only seats from index 3 onward are refreshed; indices 0 to 2 are left to other code.
        while (i < arrayList.size()) {
            mArsmlContainer.setSpeakerMuteUIChange(i, arrayList.get(i));
            i++;
        }
    }
    //更新排名
    private void settingSpeakerData() {
        ArrayList<SpeakerInfo> arrayList = aucRoomSpeakerHelper.getChatSpeakerList();
        int i = 3;
        // Starts at index 3 like updateRankMuteSpeakerData, so the first three seats are never
        // touched here.
        while (i<arrayList.size()){
            mArsmlContainer.setSpeakerUIChange(i, arrayList.get(i));
            i++;
        }
    }
    //更新用户余额
    private void updateDiamond() {
        // A stored balance of 0 skips the server refresh; the balance is saved only when the reply
        // has error 0.
        if (SpUtils.getInt(this, "diamond") == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            App.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    String json = message.getBodyJson().toString();
                    DiamondBean baseResponse = new Gson().fromJson(json, DiamondBean.class);
                    if (baseResponse.getError() == 0) {
                        SpUtils.saveInt(AuctionRoomActivity.this, "diamond", baseResponse.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void inviteClickEvent(View card_invite, int currentSpeakerIndex) {
        card_invite.setOnClickListener(v -> {
            // The seat index is stored before the online panel opens so the later invite goes to
            // this seat; clicking the first tab loads its list.
            invitedPos = currentSpeakerIndex;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        });
    }
    private void updateAuctionViewStatus() {
         // status 3: the reserve price is being set
         if (mAuctionStatus == 3) {
             if(isJiaBinUser()){
                 mTvJpOrInvite.setText("设置拍卖底价");
                  mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
             }else {
                 mTvJpOrInvite.setText("设置中...");
                      if(aucRoomSpeakerHelper.isAnchor()){
                           mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                      }else {
                          mRlUnSpeakerContainer.setVisibility(View.GONE);
                      }
                  }

         } else {
             mRlUnSpeakerContainer.setVisibility(View.GONE);
         }
         // In status 1 the anchor's right button depends on speakerRanks: with ranks it closes the
         // deal, with none it marks the lot unsold; in status 2 it ends the auction. Other
         // statuses leave that button unchanged.
         if (mAuctionStatus == 1) {
             if (!CommonHelper.isEmpty(speakerRanks)) {
                 if (mAuctionStatus == 1) {
                     if(aucRoomSpeakerHelper.isAnchor()){
                         mTvRightItem.setVisibility(View.VISIBLE);
                         mTvRightItem.setText("成 交");
                     }else {
                         mTvRightItem.setVisibility(View.GONE);
                     }
                 }
             } else {
                 if(aucRoomSpeakerHelper.isAnchor()){
                     mTvRightItem.setVisibility(View.VISIBLE);
                     mTvRightItem.setText("流 拍");
                 }else {
                     mTvRightItem.setVisibility(View.GONE);
                 }
             }
             mTvJpOrInvite.setText("点击竞拍");
         } else if (mAuctionStatus == 2) {
             if(aucRoomSpeakerHelper.isAnchor()){
                 mTvRightItem.setVisibility(View.VISIBLE);
                 mTvRightItem.setText("结 束");
             }else {
                 mTvRightItem.setVisibility(View.GONE);
             }
         }
         updateAllChatSpeakers();
    }

  private void setChatSpeaker(int index,UserInfoBean speakerInfo) {
      if(speakerInfo==null){
            return;
      }
    try {
       SpeakerInfo speaker = aucRoomSpeakerHelper.updateChatSpeakerInfo(index,speakerInfo);
       if (speaker != null) {
           if (speakerInfo.getUid().equals(UserPrefs.getUid())) {
               SpeakerInfo ownerSpeakers = aucRoomSpeakerHelper.getOwnerSpeakers();
               SpeakerInfo emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
               SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
               // Only a local user who is none of the owner, emcee or guest seat holders gets the
               // role switch and audio handling below.
               if ((!TextUtils.equals(ownerSpeakers.getUid(), speakerInfo.getUid()))
                       && (!TextUtils.equals(emceeSpeakers.getUid(), speakerInfo.getUid()))
                       && (!TextUtils.equals(guestSpeakers.getUid(), speakerInfo.getUid()))) {
                   setClientRole(1, speakerInfo.getUid());
                   // Without RECORD_AUDIO the seat is forced to muted locally, in the rank list
                   // and on the server, so all three agree.
                   if(permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)){
                       muteLocalAudioStream(speakerInfo.isMute(), speakerInfo.getUid());
                   }else {
                       disableAudio(speakerInfo.getUid());
                       aucRoomSpeakerHelper.updateSpeakersRankById(speakerInfo.getUid(),true);
                       AuctionSocketApi.muteSeatVip(speakerInfo.getUid(),true);
                   }

              }
           }
       }
    }catch (Exception e){
        Log.d(TAG, "setChatSpeaker:Exception== "+e.getMessage());
    }
  }

    private boolean isJiaBinUser() {
       return aucRoomSpeakerHelper.isJiaBinUser();
    }
    private void parseApplyFriend(FriendApply friendApply) {
        // Blacklisted applicants are dropped without showing the dialog.
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        userPreferDialog.setDataAndEvent(friendApply, data -> {

            if (data instanceof EventMessage) {
                EventMessage event = (EventMessage) data;
                int status2 = event.getType();
                // 17002 opens the user's detail page, passing the guest seat uid or "" when there
                // is no guest; 17003 accepts the friend request.
                if (status2 == 17002) {
                    SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                    UserDetailActivity.startActivity(this, event.getContent(), enterRoom.getRid(),guestSpeakers==null?"":guestSpeakers.getUid());
                }  if (status2 == 17003) {
                    FriendApply param = (FriendApply) event.object;
                    userPresenter.friendAgree(param.getApplyId(), param);
                }

            }
        });
        // Message 10 is scheduled 20 seconds after the dialog is set up.
        mLifeHandler.sendEmptyMessageDelayed(10, 20000L);
    }
    private void speakerOn(SpeakerOnAction action){
        // Only the local user goes through the camera and audio permission request, and their seat
        // is filled only once it is granted; other users are placed at once with isGranted false.
        if(action.getUser().getUid().equals(SpUtils.getString(this, "userId"))){
            request2(action);
        }else
        setInitSpeakerOn(action,false);
    }
    private void request2(SpeakerOnAction action) {
        // With no permission helper the request is silently dropped and the seat is never filled.
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, com.github.elvodex.util.PermissionScene.camera_audio, new com.github.elvodex.PermissionCallback() {

            @Override
            public void onGranted(String[] permissions) {
                setInitSpeakerOn(action,true);
            }
        });
    }

    private void setInitSpeakerOn( SpeakerOnAction action,boolean isGranted) {
            // Every speaker-on action fills seat index 2.
            setSpeakerOn(2,isGranted,action);
    }

    private void setSpeakerOn(int currentSpeakerIndex, boolean isGranted, SpeakerOnAction action){
        SpeakerInfo oldSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(action.getUser().getUid());
        // The stream id is the uid with "qqs" appended, e.g. uid "1024" gives stream id "1024qqs".
        String userId = action.getUser().getUid() + "qqs";
        SpeakerInfo guestSpeakers =aucRoomSpeakerHelper.getChatSpeakerList().get(currentSpeakerIndex);
        guestSpeakers.setUid(action.getUser().getUid());
        guestSpeakers.setStreamId(userId);
        guestSpeakers.setGender(action.getUser().getGender());
        guestSpeakers.setStreamName(action.getUser().getNickName());
        guestSpeakers.setStreamAvatar(action.getUser().getAvatar());
        guestSpeakers.setAge(action.getUser().getAge());
        guestSpeakers.setCdAge(action.getUser().getCdAge());
        guestSpeakers.setLocation(action.getUser().getLocation());
        // A user who already holds a VIP seat keeps that seat's mute flag; anyone else starts
        // unmuted.
        if(oldSpeaker!=null&&StringUtils.isNotEmpty(oldSpeaker.getUid())){
            guestSpeakers.setSpeakerMute(oldSpeaker.isSpeakerMute());
        }else {
            guestSpeakers.setSpeakerMute(false);
        }
        aucRoomSpeakerHelper.getChatSpeakerList().set(currentSpeakerIndex, guestSpeakers);
        Log.e(TAG,"当前的speakerId--->"+guestSpeakers.getUid());
        if (mAuctionStatus == 3) {
            if(isJiaBinUser()){
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                mTvJpOrInvite.setText("设置拍卖底价");
            }else {
                mTvJpOrInvite.setText("设置中...");
                if(aucRoomSpeakerHelper.isAnchor()){
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                }else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }

        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }
        if(isGranted){
            applyed = false;
            checkApplyTag(true);
            setupLocalVideo(action.getUser().getUid(),2);
        }else {
            SpeakerInfo speakerInfo =aucRoomSpeakerHelper.getVipValidSpeaker(action.getUser().getUid());
            if(speakerInfo!=null&&StringUtils.isNotEmpty(speakerInfo.getUid())&&currentSpeakerIndex==2){
                setupLocalVideo(action.getUser().getUid(),2);
            }else {
                // Remote video takes the uid as an int, so a uid that is not a decimal number
                // within int range throws NumberFormatException here.
                setupRemoteVideo(Integer.parseInt(action.getUser().getUid()));
            }
        }
        // The anchor mask is only updated when filling seat index 1.
        if(action.getUser()!=null&&currentSpeakerIndex==1){
            setAnchorImage(mIvMaskAuction,action.getUser().getHeadType(),action.getUser().getHeadId());
        }
        // Removing from the list inside the for-each is only valid because the loop breaks right
        // after, so only the first matching applicant is dropped.
        for (ApplyUser user:applyUserList) {
            if (user.getUid().equals(action.getUser().getUid())) {
                applyUserList.remove(user);
                break;
            }
        }
        updateOnlineListApplyStatus(action.getUser().getUid());
        updateOnlineCount();
        updateAllChatSpeakers();
    }

    private void updateOnlineListApplyStatus(String uid) {
        // A null or empty online list is a no-op; every entry with the uid has its apply flag
        // cleared.
        if(onlineList!=null&&!onlineList.isEmpty()){
            for (ChatMessage2 chatMessage:onlineList) {
                if(TextUtils.equals(uid,chatMessage.getUid())){
                    chatMessage.setSpeakerApply(false);
                 }
            }
        }
    }

    private void request4() {
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, com.github.elvodex.util.PermissionScene.camera_audio, new com.github.elvodex.PermissionCallback() {

            @Override
            public void onGranted(String[] permissions) {
                goToSpeaker();
            }
        });
    }
    private void applySpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();
            App.getClient().request("hall.hallHandler.speakerApply", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:applySpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(16001));
                    } else {
                        // On the insufficient-rose error mMoneyType becomes 102 before the 15002
                        // event is posted, so its handlers already see the new value.
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                           mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }
private   void goToSpeaker(){
        try {
            SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
            // The "already on the mic" check must come before the generic occupied check, or the
            // local user would get the wrong toast.
            if(StringUtils.isNotEmpty(guestSpeakers.getUid())&&SpUtils.getString(this,"userId").equals(guestSpeakers.getUid())){
                ToastUtil.show("该用户已在麦上");
                return;
            }
            if(StringUtils.isNotEmpty(guestSpeakers.getUid())){
                ToastUtil.show("麦上有人");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // The request always asks for seat index 0.
            jsonObject.put("index",0 );
            App.getClient().request("hall.hallHandler.speaker", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:goToSpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(14000));
                    } else {
                        // Same as in applySpeaker: mMoneyType is set before the error event is
                        // posted.
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
}
    private void updateApplyData(ChatMessage2 chatMessage) {
       try {
           // Only a message flagged as an invite clears the flag and removes the user from the
           // applicant list; errors are swallowed.
           if (chatMessage.isFishInvite()) {
               chatMessage.setFishInvite(false);
               if(applyUserList!=null){
                   // Same pattern as in setSpeakerOn: the break right after remove keeps the
                   // for-each from iterating a modified list.
                   for (ApplyUser user : applyUserList) {
                       if (user.getUid().equals(chatMessage.getUid())) {
                           applyUserList.remove(user);
                           updateOnlineListApplyStatus(chatMessage.getUid());
                           break;
                       }
                   }
               }
           }
       }catch (Exception e){}
    }

    private void addUser(ChatMessage2 newUser) {
        // The local user is never stored in onlineList; a uid already present is not added again
        // but has its invite state refreshed.
        if (!newUser.getUid().equals(SpUtils.getString(this, "userId"))) {
            boolean exist = false;
            for (int idx = 0, lenIdx = onlineList.size(); idx < lenIdx; idx++) {
                ChatMessage2 tmpUser = onlineList.get(idx);
                if (tmpUser.getUid().equals(newUser.getUid())) {
                    exist = true;
                     updateApplyData(tmpUser);
                    break;
                }
            }
            if (!exist) {
                onlineList.add(newUser);
            }
        }
        List<String> onlineIdList = new ArrayList<>();
        for (ChatMessage2 chatMessage: onlineList) {
            onlineIdList.add(chatMessage.getUid());
        }
        // The local user's id is still appended so leaveStatusData counts them as present.
        String userId = SpUtils.getString(this, "userId");
        if (StringUtils.isNotEmpty(userId)){
            onlineIdList.add(userId);
        }
        // Ranks are recomputed on every join, even when the list did not change.
        aucRoomSpeakerHelper.updateAuctionRank(speakerRanks);
        mArsmlContainer.leaveStatusData(speakerRanks,onlineIdList);
        if (part1Adapter != null) {
            part1Adapter.setData(onlineList);
        }
        if(allAdapter!=null){
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }
    private void addApply(ApplyUser newUser) {
        if (BlackListHelper.isHasBlackList(this, newUser.getUid())) {
            return;
        }
        int removePos;
        removePos = 0;
        // Applicants not found in onlineList are ignored entirely, including the applicant list.
        for (int idx = 0, lenIdx = onlineList.size(); idx < lenIdx; idx++) {
            ChatMessage2 tmpUser = onlineList.get(idx);
            if (tmpUser.getUid().equals(newUser.getUid())) {
                ChatMessage2 chat = onlineList.get(idx);
                chat.setSpeakerApply(newUser.isSpeakerApply());
                onlineList.set(idx, chat);
                // An earlier entry for this uid is dropped and the new one appended, so it moves
                // to the end of the list.
                for (int idx1 = removePos; idx1 < applyUserList.size(); idx1++) {
                    ApplyUser tmpUser1 = applyUserList.get(idx1);
                    if (tmpUser1.getUid().equals(newUser.getUid())) {
                        applyUserList.remove(tmpUser1);
                    }
                }
                applyUserList.add(newUser);
                break;
            }
        }

        updateOnlineCount();
    }

}
