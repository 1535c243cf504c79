package cn.torvalor.module.part2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.RtcEventListener;
import cl.base.PagEffectInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.activity.RedPacketSendActivity;
import cn.torvalor.module.helper.RedPacketDialogHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.part2.dialog.ConfirmDialog;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.views.ChatBottomBarView;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Party room screen with a host seat (slot 0) and six guest seats (slots 1 to 6); it drives gift
 * and entry-banner PAG effects, the apply-to-speak bar and the per-seat click handlers.
 */
public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState
{

   private String rid;
   private UserPresenter userPresenter;
   private String receiverId;
   private String roomType;

   //连麦的用户
   private ArrayList<SpeakerInfo> chatSpeakerList;
   /**
    * UIDs checked before a gift is sent: a receiver found here gets the leave dialog instead of
    * the gift request.
    */
   private ArrayList<String> speakerLeaveList;

   /**
    * Seat slot (0 to 6) of the current gift receiver, set only by showGiftChoose(int); the String
    * overload leaves it unchanged.
    */
   private int GIFTUSERINDEX;

   private TextView anchor_name;
   private TextView anchor_name_guest1;
   private TextView anchor_name_guest2;
   private TextView anchor_name_guest3;
   private TextView anchor_name_guest4;
   private TextView anchor_name_guest5;
   private TextView anchor_name_guest6;

   private View anchor_view_guest1_invite;
   private View anchor_view_guest2_invite;
   private View anchor_view_guest3_invite;
   private View anchor_view_guest4_invite;
   private View anchor_view_guest5_invite;
   private View anchor_view_guest6_invite;

   private View layout_group2;
   private View layout_group3;
   private View layout_group4;
   private View layout_group5;
   private View layout_group6;
   private View layout_group7;

   private View layout_fun1;
   private View layout_fun2;
   private View layout_fun3;
   private View layout_fun4;
   private View layout_fun5;
   private View layout_fun6;

   private ImageView avatar_rank_owner1;
   private ImageView avatar_rank_guest11;
   private ImageView avatar_rank_guest21;
   private ImageView avatar_rank_guest31;
   private ImageView avatar_rank_guest41;
   private ImageView avatar_rank_guest51;
   private ImageView avatar_rank_guest61;

   private View iv_fun1;
   private View iv_fun2;
   private View iv_fun3;
   private View iv_fun4;
   private View iv_fun5;
   private View iv_fun6;


   private View layout_apply;
   private TextView btn_apply_tag;
   private TextView btn_apply;
   private boolean isForbidSpeak = false;

   private GiftHandler giftHandler;
   private AngelAnimHandler angelAnimHandler;
   private List<AngelTopInfo> angelAnimList;
   private GiftContinueHandler mGiftContinueHandler;
   private boolean mGiftContinueShowed = false;
   private boolean showAfterView;
   private boolean angelAnimPlayState = false;

   private ChatMessage2 cardMsg;
   private RoomInfo enterRoom;


   private LoveBindQueue loveBindHelper;

   private RedPacketDialogHelper mRedPacketHelper = new RedPacketDialogHelper(this, this);

   private ChatBottomBarView roomInputView;

   private int mCurInitSelectIndex = 0;

   private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);

   private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);

   private void showBackCheckDialog()
   {
        // Dismissing or cancelling only closes the dialog; the activity finishes only on confirm.
        final ConfirmDialog commonButtonDialogFragment = new ConfirmDialog();
        Bundle bundle = new Bundle();

        bundle.putString("title", "提示");
        // Message text comes from app config under "leave", falling back to the built-in text.
        bundle.putString("content", AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
        bundle.putString("cancel_content","取消");
        bundle.putString("confirm_content", "确定");

       commonButtonDialogFragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener()
       {
            @Override
            public void onConfirm()
            {
                commonButtonDialogFragment.dismiss();
                finish();
            }

           @Override
           public void onCancel() {
               commonButtonDialogFragment.dismiss();
           }
       });
        commonButtonDialogFragment.setArguments(bundle);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
   }

   private void setRoomInputCallBack()
   {
       roomInputView.setRoomChatInputCallBack(new RoomChatInputCallback() {
           @Override
           public void onShowRedPackage() {
               // Once this flag is true the intro dialog is skipped and the send page opens
               // directly.
               if (SpUtils.getBoolean(AngelRoomActivity.this, "KEY_RED_PACKET_DIALOG")) {
                   //不再提示(直接跳转红包页)
                   RedPacketSendActivity.start(AngelRoomActivity.this);
               } else {
                   mRedPacketHelper.showGetRedPacketTag();
               }
           }

           @Override
           public boolean isForbidSpeak() {
               // Recomputed on every call rather than read from the cached field, so a mute change
               // in the room shows up at once.
               isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(AngelRoomActivity.this, enterRoom);
               return isForbidSpeak;
           }

           @Override
           public boolean isHasBlackList() {
               return BlackListHelper.isHasBlackList(AngelRoomActivity.this, rid);
           }

           @Override
           public void onBack() {
               showBackCheckDialog();
           }

           @Override
           public void onShowGift() {
               mCurInitSelectIndex = 0;
               showGiftChoose(0);
           }

           @Override
           public void onShare() {
               checkShareCondition();
           }

           @Override
           public void onShowChatDialog() {
               AngelRoomActivity.this.showRoomChatDialog();
           }
       });

       // The header back button goes through the same confirm dialog as the input bar's back
       // action.
       findViewById(R.id.header_back_new).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               showBackCheckDialog();
           }
       });
   }

   private void initPagView(){
       //房间礼物动画
       final RelativeLayout rl_pagView_container = (RelativeLayout) findViewById(R.id.rl_pagView_container);
       // Emptied before binding so a repeated call starts from an empty container.
       if (rl_pagView_container.getChildCount() > 0) {
           rl_pagView_container.removeAllViews();
       }
       mEffectAnimHelper.bindBaseData(AngelRoomActivity.this, userPresenter, rl_pagView_container, new OnEffectPlayingListener() {
           @Override
           public void startPlay(PagEffectInfo giftEffectInfo, int code) {
               if(giftEffectInfo == null){
                   return;
               }
               // Code 0 is the gift effect and plays through playSound; every other code plays
               // through playSounds.
               if(code == 0){
                   //礼物
                   if(StringUtils.isNotEmpty(giftEffectInfo.getAnimVoice())){
                       playSound(giftEffectInfo.getAnimVoice());
                   }
               }else{
                   if (StringUtils.isNotEmpty(giftEffectInfo.getAnimVoice())) {
                       playSounds(giftEffectInfo.getAnimVoice());
                   }
               }
           }

           @Override
           public void endPlay(int flag) {
               // Flag 0 pings the gift handler with 100 only while showAfterView is false.
               if(flag == 0){
                   if(!showAfterView){
                       if(giftHandler != null){
                           giftHandler.sendEmptyMessage(100);
                       }
                   }

               }else if(flag == 3){
                   //播放结束
                   angelAnimPlayState = false;
                   // The finished entry is taken off the head of the queue before either handler
                   // is messaged; an empty or null list is left alone.
                   if(angelAnimList != null){
                       if(angelAnimList.size() > 0){
                           angelAnimList.remove(0);
                       }
                   }
                   if(giftHandler != null){
                       giftHandler.sendEmptyMessage(0);
                   }

                   if(angelAnimHandler != null){
                       angelAnimHandler.sendEmptyMessage(0);
                   }
               }else if(flag == 4) {
                   // Flag 4 clears the continue-gift state before the continue handler is pinged,
                   // so that handler sees the effect as no longer shown.
                   mGiftContinueShowed = false;
                   if (mGiftContinueHandler != null) {
                       mGiftContinueHandler.sendEmptyMessage(100);
                   }
               }

               // The love-bind queue receives every end flag, including ones not handled above.
               if(loveBindHelper != null){
                   loveBindHelper.setPagePlayEndState(flag,cardMsg);
               }
           }
       },0);

       //进场横幅动画
       final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_pagView_enter_banner_container);
       if (rl.getChildCount() > 0) {
           rl.removeAllViews();
       }

       mEnterBannerAnimHelper.bindBaseData(AngelRoomActivity.this, userPresenter, rl, new OnEffectPlayingListener() {
           @Override
           public void startPlay(PagEffectInfo giftEffectInfo, int code) {
               if(giftEffectInfo == null){
                   return;
               }
               if (StringUtils.isNotEmpty(giftEffectInfo.getAnimVoice())) {
                   playSounds(giftEffectInfo.getAnimVoice());
               }
           }

           @Override
           public void endPlay(int flag) {

           }
       },0);

   }

    private void checkRoomBG(){
        // Guest seat N drives group N+1: while a seat's invite placeholder is visible, that group
        // is fully transparent, otherwise opaque.
        if(anchor_view_guest1_invite.getVisibility() == View.VISIBLE){
            layout_group2.setAlpha(0f);
        }else{
            layout_group2.setAlpha(1f);
        }
        if(anchor_view_guest2_invite.getVisibility() == View.VISIBLE){
            layout_group3.setAlpha(0f);
        }else{
            layout_group3.setAlpha(1f);
        }
        if(anchor_view_guest3_invite.getVisibility() == View.VISIBLE){
            layout_group4.setAlpha(0f);
        }else{
            layout_group4.setAlpha(1f);
        }
        if(anchor_view_guest4_invite.getVisibility() == View.VISIBLE){
            layout_group5.setAlpha(0f);
        }else{
            layout_group5.setAlpha(1f);
        }
        if(anchor_view_guest5_invite.getVisibility() == View.VISIBLE){
            layout_group6.setAlpha(0f);
        }else{
            layout_group6.setAlpha(1f);
        }
        if(anchor_view_guest6_invite.getVisibility() == View.VISIBLE){
            layout_group7.setAlpha(0f);
        }else{
            layout_group7.setAlpha(1f);
        }

    }


    private void checkApplyTag(boolean showToast,String type){
       // Only rooms whose type is not "2" touch the apply bar; for type "2" its visibility is left
       // as it was.
       if(!"2".equals(roomType)){
           layout_apply.setVisibility(View.VISIBLE);
           // Gender 2 shows the plain button with no tag; every other value gets a tag.
           if(SpUtils.getInt(AngelRoomActivity.this,"userGender") == 2)
           {
               btn_apply.setText("申请上麦");
               btn_apply_tag.setVisibility(View.GONE);
           }else{
               btn_apply_tag.setVisibility(View.VISIBLE);
               int speakerCardCount = SpUtils.getInt(this,"KEY_SPEAKER_CARD_COUNT");
               if(speakerCardCount > 0){
                   btn_apply.setText("申请上麦");
                   btn_apply_tag.setText(String.format("上麦卡%s次",speakerCardCount));
               }else {
                   // Usage is charged only when showToast is true and the type is not "card". Only
                   // gender 1 changes the stored counters: the first 3 uses raise speakerFree, and
                   // later ones take 20 off the stored diamond count.
                   if ((StringUtils.isEmpty(type) || !"card".equals(type)) && showToast) {
                       if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 1) {
                           int speakerFree = 3 - SpUtils.getInt(AngelRoomActivity.this, "speakerFree");
                           if (speakerFree > 0) {
                               SpUtils.saveInt(AngelRoomActivity.this, "speakerFree", SpUtils.getInt(AngelRoomActivity.this, "speakerFree") + 1);
                           } else {
                               SpUtils.saveInt(AngelRoomActivity.this, "diamond", SpUtils.getInt(AngelRoomActivity.this, "diamond") - 20);
                           }
                       }
                   }
                   // The tag is computed after any charge above, so it already shows the count
                   // after this use.
                   int diamond = SpUtils.getInt(this, "diamond");
                   // Example: speakerFree 1 gives freeU 2, shown as "免费上麦2次".
                   int freeU = 3 - SpUtils.getInt(this, "speakerFree");
                   int limitShare = SpUtils.getInt(AngelRoomActivity.this, "key_speaker_share_count");
                   // Example: limit 5 and speakerShare 2 give shareCount 3, shown as "今日免费3/5次";
                   // when both this and freeU are 0 or less, the rose price tag is shown.
                   int shareCount = limitShare - SpUtils.getInt(AngelRoomActivity.this, "speakerShare");
                   Log.d("AngelActivity", "checkApplyTag: " + shareCount);
                   if (freeU > 0) {
                       btn_apply.setText("申请上麦");
                       btn_apply_tag.setText(String.format("免费上麦%s次", freeU));
                   } else {
                       if (shareCount > 0) {
                           btn_apply.setText("申请上麦");
                           btn_apply_tag.setText(String.format("今日免费%s/%s次", shareCount, limitShare));
                       } else {
                           btn_apply.setText("申请上麦");
                           btn_apply_tag.setText("玫瑰x20");
                       }
                   }
               }
           }
       }
   }


    private void initTopAvatarEvent(View view)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each avatar maps to a fixed slot in chatSpeakerList: owner 0, guests 1 to 6. The
                // list must hold at least 7 entries or get() throws.
                switch (v.getId())
                {
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);
                        break;
                    case R.id.avatar_rank_guest31:
                        updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);
                       break;
                    case R.id.avatar_rank_guest41:
                        updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);
                        break;
                    case R.id.avatar_rank_guest51:
                        updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);
                        break;
                    case R.id.avatar_rank_guest61:
                        updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);
                        break;
                    case com.rallera.xindong.R.id.avatar_rank_owner1:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);
                        break;
                }

            }
        });
    }

    private void initFunEvent(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_fun1:
                        // Each icon toggles its own panel between VISIBLE and GONE.
                        if(layout_fun1.getVisibility() == View.VISIBLE){
                            layout_fun1.setVisibility(View.GONE);
                        }else{
                            layout_fun1.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun2:
                        if(layout_fun2.getVisibility() == View.VISIBLE){
                            layout_fun2.setVisibility(View.GONE);
                        }else{
                            layout_fun2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun3:
                        if(layout_fun3.getVisibility() == View.VISIBLE){
                            layout_fun3.setVisibility(View.GONE);
                        }else{
                            layout_fun3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun4:
                        if(layout_fun4.getVisibility() == View.VISIBLE){
                            layout_fun4.setVisibility(View.GONE);
                        }else{
                            layout_fun4.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun5:
                        if(layout_fun5.getVisibility() == View.VISIBLE){
                            layout_fun5.setVisibility(View.GONE);
                        }else{
                            layout_fun5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun6:
                        if(layout_fun6.getVisibility() == View.VISIBLE){
                            layout_fun6.setVisibility(View.GONE);
                        }else{
                            layout_fun6.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }


    private void initAvatarClickEvent(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.anchor_name:
                        // Seats with an empty uid do nothing on click. Code 10005 keeps this
                        // request apart from the 10004 request sent by the gift flow.
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(0).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(2).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(3).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(4).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest5:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(5).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest6:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(6).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(),10005);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 点击主持人或嘉宾的礼物按钮时打开送礼
     */
    private void initShowGiftChooseClickEvent(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    // The host's gift button and its part1 view both open gifting for slot 0.
                    // Every entry resets the initial selection to 0 first.
                    case R.id.anchor_gift:
                    case R.id.anchor_view_part1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_gift_guest5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_gift_guest6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                }
            }
        });
    }

   private void showGiftChoose(int i)
   {
      // Set before the request goes out, so the response can tell which seat the gift targets.
      GIFTUSERINDEX = i;
      // This local shadows the field; an empty seat uid falls back to the field's receiverId.
      String receiverId = chatSpeakerList.get(i).getUid();
      if (StringUtils.isEmpty(receiverId))
      {
         receiverId = this.receiverId;
      }
      if (speakerLeaveList.contains(receiverId))
      {
         showGiftLeaveDialog(receiverId);
      }
      else
      {
         userPresenter.getMainPage(receiverId, 10004);
      }
   }

   private void showGiftChoose(String receiverId)
   {
      // Same leave check as the slot overload, but for a known UID; GIFTUSERINDEX keeps its
      // previous value.
      if (speakerLeaveList.contains(receiverId))
      {
         showGiftLeaveDialog(receiverId);
      }
      else
      {
         userPresenter.getMainPage(receiverId, 10004);
      }
   }

}
