package cn.torvalor.module.part2.activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.ClientListener;
import cl.zj.pomelo.RequestCallback;
import cl.zj.pomelo.PomeloProtocol;
import cl.app.utils.PrefUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.MainApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomViewListener;
import cn.torvalor.ChatSpeaker;
import cn.torvalor.bean.ChatUserBean;
import cn.torvalor.bean.RedPacketInfoBean;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.ApplyUserBean;
import cn.torvalor.bean.EnterRoomBean;
import cn.torvalor.bean.HeartBean;
import cn.torvalor.bean.RedPacketBean;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.bean.SpeakerBean;
import cn.torvalor.helper.CountDownHelper;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.UtilCallback;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.RedPacketView;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity
    implements MvpView, View.OnClickListener, CountDownHelper.OnCountDownListener, RoomViewListener,
    ClientListener, UtilCallback {

  private boolean isOwner;
  private ArrayList<ApplyUserBean> applyUserList;
  private boolean applyed;
  private TextView anchor_name_guest1_heart;
  private TextView anchor_name_guest2_heart;
  private TextView anchor_name_guest3_heart;
  private TextView anchor_name_guest4_heart;
  private TextView anchor_name_guest5_heart;
  private TextView anchor_name_guest6_heart;
  private View layout_area6;
  private View layout_area5;
  private View layout_area4;
  private View layout_area3;
  private View layout_area2;
  private View layout_area1;
  private View layout_fun6;
  private View layout_fun5;
  private View layout_fun4;
  private View layout_fun3;
  private View layout_fun2;
  private View layout_fun1;
  private View iv_fun1;
  private View iv_fun2;
  private View iv_fun3;
  private View iv_fun4;
  private View iv_fun5;
  private View iv_fun6;
  private ImageView iv_mask1;
  private ImageView iv_mask2;
  private ImageView iv_mask3;
  private ImageView iv_mask4;
  private ImageView iv_mask5;
  private ImageView iv_mask6;
  private ImageView anchor_mic_guest1;
  private ImageView anchor_mic_guest2;
  private ImageView anchor_mic_guest3;
  private ImageView anchor_mic_guest4;
  private ImageView anchor_mic_guest5;
  private ImageView anchor_mic_guest6;
  private ImageView anchor_mic_guest11;
  private ImageView anchor_mic_guest22;
  private ImageView anchor_mic_guest33;
  private ImageView anchor_mic_guest44;
  private ImageView anchor_mic_guest55;
  private ImageView anchor_mic_guest66;
  private TextView anchor_name_guest1;
  private TextView anchor_name_guest2;
  private TextView anchor_name_guest3;
  private TextView anchor_name_guest4;
  private TextView anchor_name_guest5;
  private TextView anchor_name_guest6;
  private ArrayList<HeartBean> heartList;
  private EnterRoomBean enterRoom;
  private ArrayList<ChatSpeaker> chatSpeakerList;
  private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
  private RelativeLayout mRlRedContainer;
  private ImageView mIvSendHeadImg;
  private RedPacketView mSmallPacket;
  private String roomType;
  private String rid;
  private List<RedPacketBean> mRedPackets = new ArrayList<>();

  private void getRedPacketData() {

    // Posted to the UI thread because the container, avatar and small packet views are touched.
    runOnUiThread(() -> {
      try {
        if (enterRoom != null) {

          HashMap<String, RedPacketInfoBean> redPacket = enterRoom.getRedPacket();

          if (redPacket != null && redPacket.size() > 0) {
            for (String key : redPacket.keySet()) {

              RedPacketBean mRedBean = new RedPacketBean();

              // A non-numeric key, rid or room type throws NumberFormatException. The outer catch
              // ends the whole loop, and packets already added stay in the list.
              mRedBean.redPacketId = Integer.parseInt(key);
              mRedBean.rid = Integer.parseInt(rid);
              mRedBean.roomType = Integer.parseInt(enterRoom.getRoomType());

              RedPacketInfoBean bean = redPacket.get(key);
              // A key with a null info bean still adds a packet, with only its id, rid and room
              // type set.
              if (bean != null) {
                mRedBean.uid = bean.getUid();
                mRedBean.nickName = bean.getNickName();
                mRedBean.gender = bean.getGender();
                mRedBean.surplusTime = bean.getSurplusTime();
                mRedBean.snatchTime = bean.getSnatchTime();
                mRedBean.avatar = bean.getAvatar();
                mRedBean.time = bean.getTime();
              }

              // Appends to mRedPackets, which this method never clears, so entries from earlier
              // calls remain and are sorted together with the new ones.
              mRedPackets.add(mRedBean);
            }

            if (mRedPackets.size() > 0) {
              Collections.sort(mRedPackets, new Comparator<RedPacketBean>() {
                @Override
                public int compare(RedPacketBean red1, RedPacketBean red2) {
                  // Sorts ascending by time, so element 0, the packet whose countdown and sender
                  // avatar are shown, has the smallest time. The difference is cast to int.
                  return (int)(red1.time - red2.time);
                }
              });

              mRlRedContainer.setVisibility(View.VISIBLE);
              ImageUtils.showCircleImage(AngelRoomActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar,
                      mRedPackets.get(0).gender);

              // The total duration is the remaining time plus the snatch window. For example,
              // surplusTime 10 and snatchTime 5 give 15, with 5 passed as the snatch part.
              mCountDownHelper.countDownTimer(
                      mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime,
                      mRedPackets.get(0).snatchTime, true);

              // Style 1 marks that more packets are queued behind the one shown; a single packet
              // uses style 0.
              if (mRedPackets.size() > 1) {
                mSmallPacket.setImageStyle(1);
              } else {
                mSmallPacket.setImageStyle(0);
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  private JSONObject avatarObject;

  private void setAvatarRank(String streamId, ArrayList<String> rankList) {
    // Each guard returns silently, so an empty or null rank list leaves any earlier entry for this
    // stream unchanged. A non-empty list replaces it.
    if (avatarObject == null) return;
    if (!StringUtils.isNotEmpty(streamId)) return;
    if (rankList == null) return;
    if (rankList.size() <= 0) return;
    try {
      JSONArray rankArray = new JSONArray();
      for (String user : rankList) {
        rankArray.put(user);
      }
      avatarObject.put(streamId, rankArray);
    } catch (Exception e) {
      Log.d("AngelActivity", "setAvatarRank: error" + e.getMessage());
    }
  }

  private void updateDiamond() {
    // No request is sent while the cached diamond count is 0.
    if (PrefUtils.getInt(this, "diamond") == 0) return;
    try {
      JSONObject obj = new JSONObject();
      MainApplication.getClient().request("hall.hallHandler.updateDiamond", obj.toString(),
          new RequestCallback() {
            @Override
            public void onData(PomeloProtocol.Message data) {
              String json = data.getBodyJson().toString();
              Gson gson = new Gson();
              DiamondBean bean = gson.fromJson(json, DiamondBean.class);
              // The cached count is overwritten only when the server reports error 0; otherwise
              // the old value stays.
              if (bean.getError() == 0) {
                PrefUtils.saveInt(AngelRoomActivity.this, "diamond", bean.diamond);
              }
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置主播
   */
  private void setOwnerSpeaker(UserBean userBean) {
    try {
      // Slot 0 of chatSpeakerList is the owner. An empty list throws here, and the exception is
      // only logged.
      ChatSpeaker bean = chatSpeakerList.get(0);
      bean.setStreamAvatar(userBean.getAvatar());
      // The stream id is the uid with "qqs" appended, e.g. uid "123" gives "123qqs".
      // setChatSpeaker and setSpeakerOn build it the same way.
      bean.setStreamId(userBean.getUid() + "qqs");
      bean.setStreamName(userBean.getNickName());
      bean.setGender(userBean.getGender());
      bean.setLocation(userBean.getLocation());
      bean.setUid(userBean.getUid());

      chatSpeakerList.set(0, bean);
    } catch (Exception e) {
      Log.d("AngelActivity", "setOwnerSpeaker:Exception== " + e.getMessage());
    }
  }

  /**
   * index is 0-based over guests: 0..5 map to list slots 1..6 and to guest views 1..6. Other
   * values only update the list slot, or are logged if out of range.
   */
  private void setChatSpeaker(int index, ChatUserBean user) {
    if (user == null) return;
    try {
      // The +1 skips slot 0, which setOwnerSpeaker keeps for the owner.
      ChatSpeaker bean = chatSpeakerList.get(index + 1);
      bean.setAge(user.getAge());
      bean.setGender(user.getGender());
      bean.setLocation(user.getLocation());
      bean.setSpeakerMute(user.isMute());
      bean.setStreamAvatar(user.getAvatar());
      bean.setUid(user.getUid());
      bean.setStreamId(user.getUid() + "qqs");
      bean.setStreamName(user.getNickName());

      chatSpeakerList.set(index + 1, bean);

      switch (index) {
        case 0:
          setContent(anchor_name_guest1, user.getNickName());
          break;
        case 1:
          setContent(anchor_name_guest2, user.getNickName());
          break;
        case 2:
          setContent(anchor_name_guest3, user.getNickName());
          break;
        case 3:
          setContent(anchor_name_guest4, user.getNickName());
          break;
        case 4:
          setContent(anchor_name_guest5, user.getNickName());
          break;
        case 5:
          setContent(anchor_name_guest6, user.getNickName());
          break;
      }
    } catch (Exception e) {
      Log.d("AngelActivity", "setChatSpeaker:Exception== " + e.getMessage());
    }
  }

  /**
   * 开麦
   */
  private void setSpeakerOn(int index, boolean isLocal, SpeakerBean speakerBean) {
    String ss = speakerBean.getUser().getUid() + "qqs";
    ChatSpeaker bean = chatSpeakerList.get(index);
    bean.setUid(speakerBean.getUser().getUid());
    bean.setStreamId(ss);
    bean.setStreamName(speakerBean.getUser().getNickName());
    bean.setStreamAvatar(speakerBean.getUser().getAvatar());
    bean.setAge(speakerBean.getUser().getAge());
    bean.setCdAge(speakerBean.getUser().getCdAge());
    bean.setLocation(speakerBean.getUser().getLocation());
    // A speaker who has just taken a seat always starts unmuted, whatever the earlier state of the
    // slot.
    bean.setSpeakerMute(false);
    chatSpeakerList.set(index, bean);

    switch (index) {
      case 1:
        // Reset to "0" first, so a speaker with no matching heart entry does not show the previous
        // occupant's count. The first entry with an equal uid wins.
        anchor_name_guest1_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          HeartBean bg =
              heartList.get(i);
          if (StringUtils.isNotEmpty(bg.getUid())) {
            if (bg.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest1_heart.setText(String.format("%s", bg.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 2:
        anchor_name_guest2_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          HeartBean bg =
              heartList.get(i);
          if (StringUtils.isNotEmpty(bg.getUid())) {
            if (bg.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest2_heart.setText(String.format("%s", bg.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 3:
        anchor_name_guest3_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          HeartBean bg =
              heartList.get(i);
          if (StringUtils.isNotEmpty(bg.getUid())) {
            if (bg.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest3_heart.setText(String.format("%s", bg.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 4:
        anchor_name_guest4_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          HeartBean bg =
              heartList.get(i);
          if (StringUtils.isNotEmpty(bg.getUid())) {
            if (bg.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest4_heart.setText(String.format("%s", bg.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 5:
        anchor_name_guest5_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          HeartBean bg =
              heartList.get(i);
          if (StringUtils.isNotEmpty(bg.getUid())) {
            if (bg.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest5_heart.setText(String.format("%s", bg.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 6:
        anchor_name_guest6_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          HeartBean bg =
              heartList.get(i);
          if (StringUtils.isNotEmpty(bg.getUid())) {
            if (bg.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest6_heart.setText(String.format("%s", bg.getTotalAmount()));
              break;
            }
          }
        }
        break;
    }

    // The local user took the seat: the pending application flag is cleared and the local camera
    // preview is shown in that seat.
    if (isLocal) {
      applyed = false;
      // Room type "2" does not update the apply tag.
      if (!"2".equals(roomType)) {
        if (speakerBean.getUser() != null) {
          checkApplyTag(true, speakerBean.getUser().getSpeakerType());
        } else {
          checkApplyTag(true, "");
        }
      }

      switch (index) {
        case 1:
          layout_area1.setVisibility(View.VISIBLE);
          // The empty-seat controls are hidden once the seat is occupied.
          iv_fun1.setVisibility(View.GONE);
          layout_fun1.setVisibility(View.GONE);
          anchor_mic_guest11.setVisibility(View.VISIBLE);
          anchor_mic_guest1.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest11.setImageResource(R.mipmap.ic_mic_open);
          // Runs after the seat views are shown and before the preview is attached to seat index.
          updateLocalRoleInfo(true);
          setupLocalVideo(1);
          break;
        case 2:
          layout_area2.setVisibility(View.VISIBLE);
          iv_fun2.setVisibility(View.GONE);
          layout_fun2.setVisibility(View.GONE);
          anchor_mic_guest22.setVisibility(View.VISIBLE);
          anchor_mic_guest2.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest22.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(2);
          break;
        case 3:
          layout_area3.setVisibility(View.VISIBLE);
          iv_fun3.setVisibility(View.GONE);
          layout_fun3.setVisibility(View.GONE);
          anchor_mic_guest33.setVisibility(View.VISIBLE);
          anchor_mic_guest3.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest33.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(3);
          break;
        case 4:
          layout_area4.setVisibility(View.VISIBLE);
          iv_fun4.setVisibility(View.GONE);
          layout_fun4.setVisibility(View.GONE);
          anchor_mic_guest44.setVisibility(View.VISIBLE);
          anchor_mic_guest4.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest44.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(4);
          break;
        case 5:
          layout_area5.setVisibility(View.VISIBLE);
          iv_fun5.setVisibility(View.GONE);
          layout_fun5.setVisibility(View.GONE);
          anchor_mic_guest55.setVisibility(View.VISIBLE);
          anchor_mic_guest5.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest55.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(5);
          break;
        case 6:
          layout_area6.setVisibility(View.VISIBLE);
          iv_fun6.setVisibility(View.GONE);
          layout_fun6.setVisibility(View.GONE);
          anchor_mic_guest66.setVisibility(View.VISIBLE);
          anchor_mic_guest6.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest66.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(6);
          break;
      }
    } else {
      // For a remote speaker, the remote stream is unmuted and the seat view is updated by numeric
      // uid. parseInt throws on a non-numeric uid.
      if (speakerBean.getUser() != null) {
        if (StringUtils.isNotEmpty(speakerBean.getUser().getUid())) {
          String uid = speakerBean.getUser().getUid();
          muteRemoteData(Integer.parseInt(uid), false);
        }
      }
      updateSeatViewStatus(Integer.parseInt(speakerBean.getUser().getUid()), index, false);
    }
    // The name and head frame are set only when the user is present.
    if (speakerBean.getUser() != null) {
      switch (index) {
        case 1:
          anchor_name_guest1.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask1, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 2:
          anchor_name_guest2.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask2, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 3:
          anchor_name_guest3.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask3, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 4:
          anchor_name_guest4.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask4, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 5:
          anchor_name_guest5.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask5, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 6:
          anchor_name_guest6.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask6, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
      }
    }

    // Refreshes all speakers after this slot has been written.
    updateAllChatSpeakers();

    // Only the owner keeps the apply list.
    if (isOwner) {
      // The speaker is no longer waiting in the apply list
      for (ApplyUserBean u : applyUserList) {
        if (u.getUid().equals(speakerBean.getUser().getUid())) {
          // Removing inside the for-each is followed straight away by break. Continuing the
          // iteration after remove would throw ConcurrentModificationException. Only the first
          // matching entry is removed, and the online count is refreshed only when one was found.
          applyUserList.remove(u);
          updateOnlineCount();
          break;
        }
      }
    }
  }

}
