/*
 * Shows one user's profile page, chosen by the "uid" extra, and handles what the viewer can do
 * from it: browse avatars, enter the user's current room, send a gift or a message, like or
 * comment on posts, report or block the user, and, on the viewer's own page, upload new avatars.
 * initView wires the views and asks UserPresenter for the profile under request code 10002. The
 * presenter answers through success, which fills the page and then requests the post list; every
 * later presenter response is dispatched by request code in that same switch. Several fields carry
 * state between asynchronous steps: operatePos names the post an action targets until its response
 * arrives, and uploadIndex and editAvatarType carry an avatar edit through picking, compressing,
 * uploading (10009) and the edit confirmation (20122). EventBus messages and socket broadcasts
 * reach onEvent and onBroadCast from registration in initView until onDestroy unregisters.
 */
package cn.torvalor.module.part2.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cl.base.UserInfo;
import cl.base.DataResponse;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.GroupListAdapter;
import cn.torvalor.adapter.TextListAdapter;
import cn.torvalor.adapter.CoverImageAdapter;
import cn.torvalor.adapter.GiftImageAdapter;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.adapter.SelectableAvatarAdapter;
import cn.torvalor.adapter.TrendAdapter3;
import cn.torvalor.adapter.ChatSpanBuilder;
import cn.torvalor.adapter.GiftAdapter4;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendListResult;
import cn.torvalor.bean.ConfigBean;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.AvatarCheckBean;
import cn.torvalor.bean.UserParcelBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part1.activity.TrendDetailActivity;
import cn.torvalor.module.part2.fragment.ImageFragment;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.module.part3.activity.UserInfoEditActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.part3.activity.LoverShowActivity2;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.MarginItemDecoration;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ChatMoreMenuPopup;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.PhotoPickBottomPopup;
import cn.torvalor.utils.TopicManager;
import cn.torvalor.views.UserInfoView;
import cn.torvalor.views.UserIdView;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.ChatInputPanel2;
import cn.torvalor.views.ObservableScrollView;
import cn.torvalor.views.GiftBoxView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ixvafen.qianshou.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import app.auction.AuctionRoomActivity;

/**
 * Serves as the presenter's view (attachView(this) in initView), as the click listener for the
 * more-menu button and the bottom action bar, and as the RoomResultListener whose onResult writes
 * sent gifts into chat history. UI updates are spread over success, onEvent and the socket
 * callbacks, so the same fields are read and written from each of those paths.
 */
public class UserDetailActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, RoomResultListener {
    private static final String TAG = "HU";
    private UserIdView beautyNumView;
    private ViewPager pager;
    private View dt_root_view;
    private TextView user_title, user_friend_declare, user_friend_condition, tvGuard;
    private UserInfoView levelView;
    private ImageView vipShowIv, iv_cover_default, playingIv, iv_fans1, iv_sh_tag;
    private CoverImageAdapter feedAdapter;
    private ImageView iv_rec_tag;
    private View layout_part_xq, iv_admin;
    private GroupListAdapter groupAdapter;
    /**
     * Backing list shared with groupAdapter; showGroup replaces its contents in place rather than
     * swapping the list, so the adapter keeps the same reference.
     */
    private ArrayList<UserInfo.Groups> groupsList;
    private GiftAdapter4 giftAdapter;
    /**
     * Gift catalog built by parseGift and used only to look up an image by gift id when building
     * the sent and received gift walls and when event 16004 adds a new received entry.
     */
    private ArrayList<GiftInfo2> giftList;
    /**
     * Gifts offered in the send box; rebuilt by parseGiftToSend at start-up and whenever event
     * 70002 arrives.
     */
    private ArrayList<GiftInfo2> mGiftList;
    /**
     * sendGiftList and receiveGiftList are the lists handed to sendAdapter and receiveAdapter at
     * construction, so clearing or appending to them changes what those adapters hold; the "All"
     * lists are filled alongside them during showGift.
     */
    private ArrayList<GiftInfo2> sendGiftList, receiveGiftList, sendAllGiftList, receiveAllGiftList;
    private GiftImageAdapter sendAdapter, receiveAdapter;
    /**
     * Uid of the profiled user. parseIntent replaces a missing extra with an empty string, so the
     * many uid.equals(...) calls do not need a null check.
     */
    private String uid;
    private TextView tvBindCouples;
    private UserPresenter userPresenter;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * receiverId is set from each profile response; mAuctionSpeakerId comes from the launch intent
     * (empty when absent) and is used by the block restrictions and passed on when opening a chat.
     */
    private String receiverId, mAuctionSpeakerId;
    private PermissionHelper permissionHelper;
    private TrendAdapter3 dtAdapter;
    /**
     * Adapter position of the post whose like, unlike, review, delete or comment request is in
     * flight; the matching success case reads the post back from this index, so it must be set
     * before the request is sent.
     */
    private int operatePos;
    /**
     * Request codes handed to the photo picker; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;
    private LinearLayout mLlBottomContainer;
    private ImageView mIvUserDetailPageIcon;
    private TextView mTvUserDetailPageContent;
    /**
     * Selects which wall showGift fills: GIFT_SEND uses the send lists and adapter, GIFT_RECEIVE
     * the receive ones.
     */
    private static final int GIFT_SEND = 0;
    private static final int GIFT_RECEIVE = 1;
    private ActionDialog customDialog;
    private View iv_send_all, iv_receive_all, couplesLoverContainer;
    /**
     * mMoneyType is the type passed to PayDiamondActivity from the recharge dialog; it starts at 1
     * and becomes 201 once the server reports insufficient roses. uploadIndex is the 1-based
     * avatar slot being edited. editAvatarType is read by case 20122 to pick its toast: 1 or 2 for
     * an upload (add or replace), 3 for a swap, 4 for a delete.
     */
    private int mMoneyType = 1, uploadIndex, editAvatarType;
    /**
     * Caps each gift wall at five entries, matching the five-column grids built in inflateView;
     * the loops in showGift break once this many gifts are collected.
     */
    private static int MAX_GIFT_MUN = 5;
    private LinearLayout mLyAllReceiveGift, mLyAllSendGift;
    private ObservableScrollView scrollView;
    private ChatInputPanel2 inputDialog;
    private TextView datingTv;
    private GiftBoxView mGiftContainer;
    /**
     * Avatar limit used when deciding whether to append the empty "add" slot. The check is
     * mList.size() - 1 < 4, so with 4 entries (3 < 4) a placeholder is added, giving 5 items,
     * while with 5 entries (4 < 4 is false) none is added.
     */
    private static final int MAX_AVATAR_NUM = 4;
    private ImageView iv_ql, iv_ql_tag, iv_ql_icon;
    private TextView tv_ql_title, tv_ql_title_sub, tv_ql_cancel, tv_ql_confirm;
    /**
     * Dialog for unbinding the lover, built in initView from a separately inflated layout whose
     * cancel and confirm buttons dismiss it.
     */
    private AlertDialog qlDialog;
    /**
     * Room id the viewer came from, empty when launched without one. It is compared with user ids
     * (userId.equals(mCurRid), uid.equals(mCurRid)) to tell whether the viewer or the profiled
     * user owns that room, which drives the block prompts and the "already in this room" checks.
     */
    private String mCurRid;

    /**
     * Profile chips shown in recyclerInfo1; rebuilt from scratch on every profile response.
     */
    private ArrayList<CharSequence> info1List;

    /**
     * Profile kept for onResult so a sent gift can be written to the chat with this user.
     */
    private UserInfo mReceiverResponse;


    /**
     * Lover data from the latest profile; read by setQLInfo, loverDel and event 50001.
     */
    private UserInfo.LoverInfo loverInfo;//情侣信息

    /**
     * Latest profile, null until the first 10002 response; showGiftChoose, the bottom button and
     * blockData check it before use.
     */
    private UserInfo mainPageResponse;//用户详情

    private String replacePath;
    /**
     * Server-side name returned by the avatar upload (case 10009) and sent as the "avatar" value
     * by editAvatar.
     */
    private String uploadAvatar;//上传并获取的路径


    /**
     * Avatar slots for the viewer's own page, created only in initPicRlv's own-profile branch.
     * Entries use type 1 for approved, 0 for awaiting review and -1 for the empty "add" slot.
     */
    private ArrayList<UserParcelBean> mList;//头像列表
    private SelectableAvatarAdapter feedAdapterNew;

    /**
     * Latest avatar check result; the add-slot click reads its approved list, photoCount and
     * photoLimit before allowing an upload.
     */
    private AvatarCheckBean userAvatarBean;

    private boolean avatatCheckState;

    /**
     * Horizontal thumbnail strip kept in step with the pager in both directions: tapping a
     * thumbnail moves the pager, and page changes scroll the strip.
     */
    private RecyclerView user_pager_indicator;

    /**
     * Risk warning block shown when the profile reports a risk history; the close icon hides it
     * for the rest of this page's life.
     */
    private View ship_warn_ll;
    private ImageView ship_hide_tip_iv;
    private View content_info_ll;

    private RecyclerView recyclerInfo1;


    /**
     * Opens the profile unless uid is on the local block list, in which case only a privacy toast
     * is shown and no activity starts.
     */
    public static void startActivity(Context context, String uid) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Same block-list gate as the single-uid overload, but also passes the current room id and
     * auction speaker id so the page can tailor its bottom button, block prompts and room-entry
     * behaviour.
     */
    public static void startActivity(Context context, String uid, String curRid, String auctionSpeakerId) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("curRid", curRid);
        intent.putExtra("auctionSpeakerId",auctionSpeakerId);
        context.startActivity(intent);
    }

    /**
     * Presenter success callback; each case checks the payload type before casting, so a payload
     * of the wrong type for its code is ignored.
     */
    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            // Full profile response. It fills every section of the page, stores the receiver and
            // lover data, and only at the end asks for the post list through getData, so the posts
            // always load after the profile.
            case 10002:
                if (data instanceof UserInfo) {
                    Log.d(TAG, "success: " + data.toString());
                    UserInfo response = ((UserInfo) data);


                    // Stored before any view work so later handlers see this profile even if a
                    // step below throws.
                    mainPageResponse = response;

                    user_title.setText(response.getNickName());

                    //守护信息
                    if (response.guarderInfo != null) {
                        // Uses the guardian's first avatar when the list is non-empty; otherwise
                        // the empty string makes showFansAvatar fall back to a gender default.
                        String avatar = "";
                        if (!CommonHelper.isEmpty(response.guarderInfo.getAvatar())) {
                            avatar = response.guarderInfo.getAvatar().get(0);
                        }
                        showFansAvatar(iv_fans1, avatar, response.guarderInfo.getGender());
                        iv_sh_tag.setVisibility(View.VISIBLE);
                        tvGuard.setText(response.guarderInfo.getNickName());
                    } else {
                        iv_sh_tag.setVisibility(View.INVISIBLE);
                        tvGuard.setText("虚位以待");
                    }


                    // Any positive super-admin value shows the admin badge.
                    if (response.getSuperAdmin() > 0) {
                        iv_admin.setVisibility(View.VISIBLE);
                    } else {
                        iv_admin.setVisibility(View.GONE);
                    }


                    //设置按钮消息类型
                    if (response.isIsfriend()) {
                        mIvUserDetailPageIcon.setImageResource(R.mipmap.res_yj7413e0);
                        mTvUserDetailPageContent.setText("发消息");
                    } else {
                        if (StringUtils.isNotEmpty(mCurRid)) {
                            mIvUserDetailPageIcon.setImageResource(R.mipmap.res_qcyta3y6);
                            mTvUserDetailPageContent.setText("送礼物加好友");
                        } else {
                            mIvUserDetailPageIcon.setImageResource(R.mipmap.res_yj7413e0);
                            mTvUserDetailPageContent.setText("发消息");
                        }
                    }

                    // setVipAliasView runs before setViewData; both receive the whole profile.
                    if (levelView != null) {
                        levelView.setVipAliasView(response);
                        levelView.setViewData(response,false);

                    }

                    if (beautyNumView != null) {
                        beautyNumView.setViewData(response,true);

                    }


                    //展示隐藏提示
                    if (StringUtils.isNotEmpty(response.getMarital2())) {
                        ship_hide_tip_iv.setVisibility(View.GONE);
                    } else {
                        ship_hide_tip_iv.setVisibility(View.VISIBLE);
                    }

                    //风险提示快
                    if (response.isRiskHistory()) {
                        content_info_ll.setBackgroundColor(Color.WHITE);
                        ship_warn_ll.setVisibility(View.VISIBLE);
                    } else {
                        ship_warn_ll.setVisibility(View.GONE);
                    }

                    //推荐官
                    String tuiJianUrl = ChatSpanBuilder.INSTANCE.getTuiJianUrl(response.getRankTitle());
                    if (StringUtils.isNotEmpty(tuiJianUrl)) {
                        iv_rec_tag.setVisibility(View.VISIBLE);
                        ImageUtils.showImg(UserDetailActivity.this, tuiJianUrl, iv_rec_tag, false, 0);
                    } else {
                        iv_rec_tag.setVisibility(View.GONE);
                    }


                    if (vipShowIv != null) {
                        // Shows the VIP image only when a user rank exists and carries a non-empty
                        // vipShow value.
                        if (mainPageResponse.getUserRank() != null && StringUtils.isNotEmpty(mainPageResponse.getUserRank().getVipShow())) {
                            vipShowIv.setVisibility(View.VISIBLE);
                            ImageLoadUtils.loadVipShowImage(vipShowIv, mainPageResponse.getUserRank().getVipShow());
                        } else {
                            vipShowIv.setVisibility(View.GONE);
                        }
                    }

                    user_friend_declare.setText(StringUtils.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");

                    // Chips are added only for non-empty fields, in a fixed order. For example,
                    // age "25", height "170" and profession "teacher" with the rest empty give
                    // ["25岁", "170cm", "职业：teacher"].
                    info1List = new ArrayList<>();


                    if (StringUtils.isNotEmpty(response.getAge())) {
                        info1List.add(response.getAge() + "岁");
                    }
                    if (StringUtils.isNotEmpty(response.getHeight())) {
                        info1List.add(response.getHeight() + "cm");
                    }
                    if (StringUtils.isNotEmpty(response.getIncome())) {
                        info1List.add("月收入：" + response.getIncome());
                    }
                    if (StringUtils.isNotEmpty(response.getProfession())) {
                        info1List.add("职业：" + response.getProfession());
                    }
                    if (StringUtils.isNotEmpty(response.getEducation())) {
                        info1List.add("学历：" + response.getEducation());
                    }
                    if (StringUtils.isNotEmpty(response.getHouse())) {
                        info1List.add("住房情况：" + response.getHouse());
                    }
                    if (StringUtils.isNotEmpty(response.getBloodType())) {
                        info1List.add("血型：" + response.getBloodType());
                    }
                    if (StringUtils.isNotEmpty(response.getMarryAfter())) {
                        info1List.add("婚后与父母同居：" + response.getMarryAfter());
                    }
                    if (StringUtils.isNotEmpty(response.getMarryBefore())) {
                        info1List.add("婚前同居：" + response.getMarryBefore());
                    }
                    // A new adapter and flexbox layout manager are attached on each response; rows
                    // wrap and pack to the start.
                    TextListAdapter infoAdapter = new TextListAdapter(this, info1List);
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                    recyclerInfo1.setLayoutManager(flexboxLayoutManager);
                    recyclerInfo1.setAdapter(infoAdapter);


                    // The room card shows only when the target's room is not on the block list,
                    // the target is not the viewer, both rid and roomType are non-empty, and the
                    // viewer is not the owner of the room they came from.
                    String userId = SpUtils.getString(UserDetailActivity.this, "userId");
                    if (!BlackListHelper.isHasBlackList(UserDetailActivity.this, response.getRid()) && !response.getUid().equals(userId) && StringUtils.isNotEmpty(response.getRid()) && StringUtils.isNotEmpty(response.getRoomType())
                            && !userId.equals(mCurRid)) {
                        layout_part_xq.setVisibility(View.VISIBLE);
                        // Caches the decoded resource so the looping indicator image is not
                        // decoded again on each load.
                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        // Picks the card background per room type; types "2" and "10" share one
                        // background, and any unlisted type hides the card again.
                        switch (response.getRoomType()) {
                            case "1":
                                //普通房间
                                layout_part_xq.setBackgroundResource(R.drawable.res_6l7fqzad);
                                break;
                            case "2":
                                //专属房间
                                layout_part_xq.setBackgroundResource(R.drawable.res_5ur61b73);
                                break;
                            case "5":
                                //直播
                                layout_part_xq.setBackgroundResource(R.drawable.res_ur26vsz8);
                                break;
                            case "7":
                                //星球房间
                                layout_part_xq.setBackgroundResource(R.drawable.res_l25aly5x);
                                break;
                            case "9":
                                //唱歌房间
                                layout_part_xq.setBackgroundResource(R.drawable.res_1qlxovi7);
                                break;
                            case "10":
                                layout_part_xq.setBackgroundResource(R.drawable.res_5ur61b73);
                                break;
                            default:
                                layout_part_xq.setVisibility(View.GONE);
                        }
                        Glide.with(playingIv).load(R.drawable.res_xpniqfcu).apply(options).into(playingIv);
                        // The click re-reads response.getRoomType(). For each known type it posts
                        // event 18014 and opens the matching room screen only when the target's
                        // rid differs from mCurRid, then finishes this page in either case, so
                        // tapping the card for the room the viewer is already in just returns to
                        // it.
                        layout_part_xq.setOnClickListener(v -> {
                            switch (response.getRoomType()) {
                                case "1":
                                    if (!mCurRid.equals(response.getRid())) {
                                        //普通房间
                                        EventBus.getDefault().post(new EventMessage(18014));
                                        RoomEntryActivity.startActivity(UserDetailActivity.this, response.getRid(), response.getRoomType(), false, false);
                                    }
                                    finish();
                                    break;
                                case "2":
                                    // Exclusive rooms go through checkSpecialRoomCondition unless
                                    // the local "key_super_model" flag is set and "userHide" is
                                    // non-zero, in which case the room opens directly like a
                                    // normal room.
                                    if (!SpUtils.getBoolean(UserDetailActivity.this, "key_super_model") || SpUtils.getInt(UserDetailActivity.this, "userHide") == 0) {
                                        checkSpecialRoomCondition(response.getRid());
                                    } else {
                                        if (!mCurRid.equals(response.getRid())) {
                                            //专属房间
                                            EventBus.getDefault().post(new EventMessage(18014));
                                            RoomEntryActivity.startActivity(UserDetailActivity.this, response.getRid(), response.getRoomType(), false, false);
                                        }
                                        finish();
                                    }
                                    break;
                                case "5":
                                    //直播
                                    if (!mCurRid.equals(response.getRid())) {
                                        //直播
                                        EventBus.getDefault().post(new EventMessage(18014));
                                        RoomOwnerEntryActivity.startActivity(UserDetailActivity.this, response.getRid(), response.getRoomType(), false);
                                    }
                                    finish();
                                    break;
                                case "7":
                                    //星球房间
                                    if (!mCurRid.equals(response.getRid())) {
                                        //星球房间
                                        EventBus.getDefault().post(new EventMessage(18014));
                                        AuctionRoomActivity.start(UserDetailActivity.this, response.getRid(), response.getRoomType(), false);
                                    }
                                    finish();
                                    break;
                                case "9":
                                    if (!mCurRid.equals(response.getRid())) {
                                        EventBus.getDefault().post(new EventMessage(18014));
                                        SingRoomActivity.Companion.startActivity(this, response.getRid(), response.getRoomType());
                                    }
                                    finish();
                                    break;
                                case "10":
                                    if (!mCurRid.equals(response.getRid())) {
                                        EventBus.getDefault().post(new EventMessage(18014));
                                        PkRoomActivity.Companion.startActivity(this, response.getRid(), response.getRoomType());
                                    }
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        });
                    } else {
                        layout_part_xq.setVisibility(View.GONE);
                    }

                    // Builds the partner-condition line from the non-empty fields. For example,
                    // location "A", age "20-30", an empty height and income "5k" give "A 20-30岁
                    // 收入5k"; when every field is empty the text becomes "暂无".
                    StringBuilder builder = new StringBuilder();
                    if (StringUtils.isNotEmpty(response.getCdLocation())) {
                        builder.append(response.getCdLocation());
                        builder.append(" ");
                    }
                    if (StringUtils.isNotEmpty(response.getCdAge())) {
                        builder.append(response.getCdAge());
                        builder.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(response.getCdHeight())) {
                        builder.append(response.getCdHeight());
                        builder.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(response.getCdIncome())) {
                        builder.append("收入");
                        builder.append(response.getCdIncome());
                    }
                    user_friend_condition.setText(builder.toString().length() > 0 ? builder.toString() : "暂无");
                    // Fills avatars, both gift walls and groups from this response, then asks for
                    // the fan ranking.
                    showAvatar(response.getAvatar(), response.getGender());
                    showGift(response.getGiftSend(), GIFT_SEND);
                    showGift(response.getGiftReceive(), GIFT_RECEIVE);
                    showGroup(response.getGroups());
                    userPresenter.getRankFans(uid);
                    // receiverId, mReceiverResponse and loverInfo are replaced on every profile
                    // response; setQLInfo must run after loverInfo is assigned because it reads
                    // the field.
                    receiverId = response.getUid();
                    mReceiverResponse = response;
                    loverInfo = response.getLoverInfo();
                    setQLInfo();
                    // A lover avatar starting with "http" is loaded as is, anything else gets the
                    // CDN avatar prefix; with no avatar, gender 2 gets one default image and every
                    // other value the other.
                    if (response.getLoverInfo() != null) {
                        iv_ql_tag.setVisibility(View.VISIBLE);
                        String avatar = response.getLoverInfo().getAvatar();
                        if (StringUtils.isNotEmpty(avatar)) {
                            if (avatar.startsWith("http")) {
                                ImageUtils.showImg(this, avatar, iv_ql, true);
                            } else {
                                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, iv_ql, true);
                            }
                        } else {
                            if (response.getLoverInfo().getGender() == 2) {
                                ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, iv_ql, true);
                            } else {
                                ImageUtils.showImg(this, R.mipmap.res_tri192z8, iv_ql, true);
                            }
                        }


                        tvBindCouples.setText(response.getLoverInfo().getNickName());
                    } else {
                        tvBindCouples.setText("虚位以待");
                        iv_ql_tag.setVisibility(View.INVISIBLE);
                    }
                    getData();
                }
                break;
            // Post list response. Posts whose author is on the local block list are removed
            // through the iterator, which avoids a ConcurrentModificationException; null entries
            // are skipped and left in place.
            case 20015:
                if (data instanceof TrendListResult) {
                    ArrayList<TrendBean> trendList = ((TrendListResult) data).getTrendList();
                    if (trendList != null && trendList.size() > 0) {
                        //判断列表数据，黑名单人员不能查看
                        for (Iterator<TrendBean> iterator = trendList.iterator(); iterator.hasNext(); ) {
                            TrendBean trend = iterator.next();
                            if (trend == null) continue;
                            if (BlackListHelper.isHasBlackList(this, trend.getUid())) {
                                iterator.remove();
                            }
                        }
                        dtAdapter.setNewData(trendList);
                        dt_root_view.setVisibility(View.VISIBLE);
                    } else {
                        dt_root_view.setVisibility(View.GONE);
                    }
                }
                break;
            // Comment accepted: the post at operatePos gets its count raised by one, and only the
            // "comment" payload is pushed so the adapter can update that row without a full
            // rebind.
            case 20027:
                if (data instanceof DataResponse) {
                    TrendBean item = dtAdapter.getItem(operatePos);
                    if (item != null) {
                        int comment = item.getComment();
                        comment++;
                        item.setComment(comment);
                        Bundle bundle = new Bundle();
                        bundle.putInt("comment", comment);
                        dtAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            // Upload finished: stores the returned file name, then sends a replace when
            // editAvatarType is 2 or an add when it is 1; any other value leaves the upload
            // unused.
            case 10009:
                if (data instanceof UploadResult) {
                    uploadAvatar = ((UploadResult) data).getName();
                    if (editAvatarType == 2) {
                        editAvatar("replace");
                    } else if (editAvatarType == 1) {
                        editAvatar("add");
                    }
                }
                break;
            // Avatar edit confirmed: shows a toast matched to editAvatarType and re-requests the
            // avatar check, whose answer arrives later as 20123.
            case 20122:
                if (data instanceof ConfigBean) {
                    if (editAvatarType == 1 || editAvatarType == 2) {
                        ToastUtil.show("上传成功");
                    } else if (editAvatarType == 3) {
                        ToastUtil.show("操作成功");
                    } else if (editAvatarType == 4) {
                        ToastUtil.show("删除成功");
                    }

                    //刷新本地
                    userPresenter.checkUserAvatar();

                }
                // fall through
            case 20123:
                // Reached directly for code 20123 and by fall-through from 20122; a ConfigBean
                // fails this type check, so the fall-through adds nothing and the list is rebuilt
                // only when the AvatarCheckBean arrives.
                if (data instanceof AvatarCheckBean) {

                    userAvatarBean = (AvatarCheckBean) data;
                    List<String> avatar = userAvatarBean.avatar;
                    avatatCheckState = false;//切换数据结束

                    // Rebuilds mList in place. Approved avatars come first; pending items with no
                    // oldPhoto are appended as new; pending items with an oldPhoto overwrite the
                    // approved entry they replace. For example, approved [a, b] with pending [{c,
                    // ""}, {d, "b"}] gives [a(1), d(0), c(0)], then the add slot is appended.
                    mList.clear();
                    if (avatar != null && !avatar.isEmpty()) {
                        //已经审核通过的数据添加
                        for (int i = 0; i < avatar.size(); i++) {
                            UserParcelBean photoItem = new UserParcelBean();
                            photoItem.avatar = avatar.get(i);
                            photoItem.type = 1;

                            mList.add(photoItem);

                        }

                    }
                    List<AvatarCheckBean.CheckPhotoBean> checkPhoto = userAvatarBean.checkPhoto;
                    if (checkPhoto != null && checkPhoto.size() > 0) {
                        for (int i = 0; i < checkPhoto.size(); i++) {
                            if (StringUtils.isEmpty(checkPhoto.get(i).oldPhoto)) {
                                //待审核的新增头像
                                UserParcelBean photoItem = new UserParcelBean();
                                photoItem.avatar = checkPhoto.get(i).photo;
                                photoItem.type = 0;
                                mList.add(photoItem);

                            } else {

                                //待审核数据类型替换
                                for (int j = 0; j < mList.size(); j++) {
                                    if (mList.get(j).avatar.equals(checkPhoto.get(i).oldPhoto)) {
                                        mList.get(j).avatar = checkPhoto.get(i).photo;
                                        mList.get(j).type = 0;
                                    }
                                }


                            }

                        }
                    }

                    // Appends the empty add slot (type -1) while there is still room under
                    // MAX_AVATAR_NUM.
                    if (mList.size() - 1 < MAX_AVATAR_NUM) {
                        UserParcelBean photoItem = new UserParcelBean();
                        photoItem.avatar = "";
                        photoItem.type = -1;
                        mList.add(photoItem);
                    }

                    // feedAdapterNew exists only on the viewer's own page, so other profiles skip
                    // the refresh.
                    if (feedAdapterNew != null) {
                        feedAdapterNew.setData(mList);
                    }


                }
                break;

            // Like accepted: marks the post liked, raises its count by one and pushes likeCount
            // and likeStatus as a partial update for that row.
            case 20017:

                //点赞
                if (data instanceof BaseResponse) {
                    TrendBean item = dtAdapter.getItem(operatePos);
                    if (item != null) {
                        item.setLike(true);
                        int temp = item.getLike();
                        temp += 1;
                        item.setLike(temp);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", temp);
                        bundle.putBoolean("likeStatus", true);
                        dtAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            // Unlike accepted: clears the liked flag and lowers the count by one, for example 3
            // becomes 2, then pushes the same two payload keys.
            case 20018:
                //取消点赞
                if (data instanceof BaseResponse) {
                    TrendBean item = dtAdapter.getItem(operatePos);
                    if (item != null) {
                        item.setLike(false);
                        int temp = item.getLike();
                        temp -= 1;
                        item.setLike(temp);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", temp);
                        bundle.putBoolean("likeStatus", false);
                        dtAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            // Review request accepted: sets the post's check status to 1 and refreshes that row.
            case 20020:
                //重新被审核
                if (data instanceof BaseResponse) {
                    TrendBean item = dtAdapter.getItem(operatePos);
                    if (item != null) {
                        item.setCheck(1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkStatus", 1);
                        dtAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            // Delete accepted: reloads the whole post list rather than removing one row, so
            // positions stay consistent with the server.
            case 20019:
                //删除
                if (data instanceof BaseResponse) {
                    getData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads the first page (offset 0) of the profiled user's posts, with the admin flag from
     * preferences; without a network it only shows a toast.
     */
    private void getData() {
        if (!DeviceUtils.isNetworkConnected(this)) {
            ToastUtil.show("当前网络不可用");
            return;
        }

        userPresenter.getTrendListLimit(0L, uid, false, SpUtils.getBoolean(this, "key_trend_admin"));
    }

    /**
     * Loads an avatar into the given view: a non-empty path starting with "http" is used as is,
     * any other non-empty path gets the CDN prefix, and an empty path shows the gender 2 default
     * or, for every other gender value, the other default. A null view is ignored.
     */
    private void showFansAvatar(ImageView iv_fans, String path, int gender) {
        if (iv_fans == null) {
            return;
        }
        if (StringUtils.isNotEmpty(path)) {
            if (path.startsWith("http")) {
                ImageUtils.showImg(this, path, iv_fans, true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + path, iv_fans, true);
            }
        } else {
            if (gender == 2) {
                ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, iv_fans, true);
            } else {
                ImageUtils.showImg(this, R.mipmap.res_tri192z8, iv_fans, true);
            }
        }
    }


    /**
     * Sends an avatar add or replace for slot uploadIndex (1-based) with the file name from the
     * last upload, so uploadAvatar must be set by case 10009 first.
     */
    public void editAvatar(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(uploadIndex));
        map.put("type", type);
        map.put("avatar", uploadAvatar);
        userPresenter.editUserAvatar(map);


    }

    /**
     * Either shows the default cover chosen by gender (1 gets one image, any other value the
     * other) or builds one image page per non-empty avatar string. Empty strings are skipped, so
     * the page count can be smaller than the list.
     */
    private void showAvatar(ArrayList<String> list, int gender) {
        //展示封面处理
        if (list == null || list.size() == 0) {
            if (gender == 1) {
                iv_cover_default.setBackgroundResource(R.mipmap.res_tri192z8);
            } else {
                iv_cover_default.setBackgroundResource(R.mipmap.res_ijsd0dov);
            }
            iv_cover_default.setVisibility(View.VISIBLE);
        } else {
            if (feedAdapter != null) {
                feedAdapter.setNewData(list);
            }
            iv_cover_default.setVisibility(View.GONE);
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (String s : list) {
                if (StringUtils.isNotEmpty(s)) {
                    Bundle bundle = new Bundle();
                    if (s.startsWith("http")) {
                        // Remote avatar URLs have a trailing "/132" or "/64" size segment
                        // rewritten to "/0" before paging. For example ".../a/132" becomes
                        // ".../a/0". Bare file names get the big-avatar CDN prefix instead.
                        bundle.putString("path", s.replaceAll("/132$", "/0").replaceAll("/64$", "/0"));
                    } else {
                        bundle.putString("path", AppConfig.CND_AVATAR_BIG + s);
                    }
                    fragments.add(ImageFragment.newInstance(bundle));
                }
            }
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            pager.setAdapter(pagerAdapter);
            // Keeps every page alive because the limit equals the page count.
            pager.setOffscreenPageLimit(pagerAdapter.getCount());
            // Keeps the thumbnail strip in step with swipes: the selected position is highlighted
            // in whichever thumbnail adapter exists, and the strip scrolls to it.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "onPageSelected: " + position);
                    if (feedAdapter != null) {
                        feedAdapter.notifyItemPos(position);
                    }
                    if (feedAdapterNew != null) {
                        feedAdapterNew.notifyItemPos(position);
                    }
                    user_pager_indicator.scrollToPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d(TAG, "onPageScrollStateChanged: " + state);
                }
            });
        }
    }

    /**
     * Null or empty groups leave the previous list and adapter untouched.
     */
    private void showGroup(ArrayList<UserInfo.Groups> groups) {
        if (groups == null || groups.size() == 0) {
            return;
        }
        groupsList.clear();
        groupsList.addAll(groups);
        groupAdapter.setData(groupsList);
    }

    /**
     * Builds one gift wall from a map of gift id to count. It walks the catalog order, not the
     * map, so the wall follows catalog order and stops after MAX_GIFT_MUN matches; each count is
     * stored in the diamond field. For example, data {12: 3, 40: 1} with 40 listed before 12 in
     * the catalog gives [40 x1, 12 x3]. A null map or catalog returns without changing the wall.
     */
    private void showGift(HashMap<Integer, Integer> data, int type) {
        if (data == null || giftList == null) {
            return;
        }
        switch (type) {
            case GIFT_SEND:
                try {
                    sendGiftList.clear();
                    sendAllGiftList.clear();
                    // The "all gifts" link depends on the map size, which counts every id sent by
                    // the server, including ids missing from the catalog.
                    mLyAllSendGift.setVisibility(data.size() >= 5 ? View.VISIBLE : View.GONE);
                    List<String> list0 = new ArrayList<>();
                    int version = 0;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (data.get(giftList.get(i).getId()) != null) {
                            GiftInfo2 info = new GiftInfo2();
                            info.setId(giftList.get(i).getId());
                            info.setDiamond(data.get(giftList.get(i).getId()));
                            info.setImg(giftList.get(i).getImg());
                            list0.add(giftList.get(i).getImg());
                            sendGiftList.add(info);
                            sendAllGiftList.add(info);
                            version += 1;
                            if (version == MAX_GIFT_MUN) {
                                break;
                            }
                        }
                    }

                    ArrayList<GiftInfo2> list1 = new ArrayList<>();
                    for (int i = 0; i < sendGiftList.size(); i++) {
                        if (list0.contains(sendGiftList.get(i).getImg())) {
                            if (list1.size() >= i) {
                                list1.add(sendGiftList.get(i));
                            } else {
                                list1.set(i, sendGiftList.get(i));
                            }
                        } else {
                            list1.add(sendGiftList.get(i));
                        }
                    }

                    sendAdapter.setData(list1);


                } catch (Exception e) {
                    Log.d(TAG, "showGiftError: " + e.getMessage());
                }
                break;
            case GIFT_RECEIVE:
                try {
                    receiveGiftList.clear();
                    mLyAllReceiveGift.setVisibility(data.size() >= 5 ? View.VISIBLE : View.GONE);

                    List<String> list0 = new ArrayList<>();
                    int version = 0;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (data.get(giftList.get(i).getId()) != null) {
                            GiftInfo2 info = new GiftInfo2();
                            info.setId(giftList.get(i).getId());
                            info.setDiamond(data.get(giftList.get(i).getId()));
                            info.setImg(giftList.get(i).getImg());
                            list0.add(giftList.get(i).getImg());
                            receiveGiftList.add(info);
                            receiveAllGiftList.add(info);
                            version += 1;
                            if (version == MAX_GIFT_MUN) {
                                break;
                            }
                        }
                    }

                    ArrayList<GiftInfo2> list1 = new ArrayList<>();
                    for (int i = 0; i < receiveGiftList.size(); i++) {
                        if (list0.contains(receiveGiftList.get(i).getImg())) {
                            if (list1.size() >= i) {
                                list1.add(receiveGiftList.get(i));
                            } else {
                                list1.set(i, receiveGiftList.get(i));
                            }
                        } else {
                            list1.add(receiveGiftList.get(i));
                        }
                    }

                    receiveAdapter.setData(list1);
                } catch (Exception e) {
                    Log.d(TAG, "showGiftError: " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the lookup catalog from the crit gift data when that store is non-empty, otherwise
     * from the full gift data. Ids 100, 99 and 0 and gifts without an image are dropped. Extra
     * gifts stored as JSON under "key_gift_down" are then appended when they have a non-zero id
     * and an image. Any exception stops the parse and leaves giftList with whatever was added so
     * far.
     */
    private void parseGift() {
        try {
            giftList = new ArrayList<>();
            List<GiftInfo2> allGiftList;
            if (!GiftShopUtils.isCritGiftEmpty(this)) {
                allGiftList = GiftShopUtils.parseAllCritGiftData(this);
            } else {
                allGiftList = GiftShopUtils.parseAllGiftData(this);
            }
            for (GiftInfo2 giftInfo : allGiftList) {
                if (giftInfo.getId() != 100
                        && giftInfo.getId() != 99
                        && giftInfo.getId() != 0
                        && StringUtils.isNotEmpty(giftInfo.getImg())) {
                    giftList.add(giftInfo);
                }
            }
            String downGiftString = SpUtils.getString(UserDetailActivity.this, "key_gift_down");
            if (StringUtils.isNotEmpty(downGiftString)) {
                JSONArray jsonArray = new JSONArray(downGiftString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.optJSONObject(i);
                    if (jobj != null) {
                        GiftInfo2 giftInfo = new GiftInfo2();
                        giftInfo.setId(jobj.optInt("id", 0));
                        giftInfo.setName(jobj.optString("name"));
                        giftInfo.setImg(jobj.optString("img"));
                        if (giftInfo.getId() != 0 && StringUtils.isNotEmpty(giftInfo.getImg())) {
                            giftList.add(giftInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Presenter failure callback; only shows the message, whatever request it came from.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Fills the lover-unbind dialog: the nickname is cut to five characters and the id is shown as
     * "ID:x". The confirm label is free when the viewer is the lover's sendUid and mentions a
     * 2000-rose cost otherwise, matching the local deduction made on event 50001.
     */
    private void setQLInfo() {
        if (loverInfo != null) {

            showFansAvatar(iv_ql_icon, loverInfo.getAvatar(), loverInfo.getGender());
            tv_ql_title.setText(StringUtils.subString(loverInfo.getNickName(), 5));
            tv_ql_title_sub.setText(String.format("ID:%s", loverInfo.getUid()));
            if (SpUtils.getString(this, "userId").equals(loverInfo.getSendUid())) {
                tv_ql_confirm.setText("解除");
            } else {
                tv_ql_confirm.setText("解除(2000玫瑰)");
            }
        }
    }

    /**
     * Order matters here: inflateView must run first because it creates the adapters and lists
     * that success fills; parseGift runs before the profile request so giftList is ready for
     * showGift; EventBus registration is paired with the unregister in onDestroy.
     */
    @Override
    public void initView() {
        inflateView();
        // Inflated without a parent because the layout becomes the content of qlDialog rather than
        // part of the page.
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_f93j9l, null);
        iv_ql_icon = layout.findViewById(R.id.iv_ql_icon);
        tv_ql_title = layout.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = layout.findViewById(R.id.tv_ql_title_sub);
        tv_ql_cancel = layout.findViewById(R.id.tv_ql_cancel);
        tv_ql_confirm = layout.findViewById(R.id.tv_ql_confirm);
        iv_cover_default = findViewById(R.id.iv_cover_default);

        tv_ql_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });
        tv_ql_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the unbind request and dismisses at once; the page changes only when the
                // 50001 event from loverDel's callback arrives.
                loverDel();
                if (qlDialog != null) {
                    qlDialog.dismiss();
                }
            }
        });

        // Invitation dialog reused by showInviteDialog and dismissed in onDestroy if it is still
        // showing.
        customDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);
        qlDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(layout).create();
        // The presenter must be attached before the profile request so its answer can reach
        // success.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        parseGift();
        EventBus.getDefault().register(this);
        userPresenter.getUserDetailPage(uid, 10002);
        permissionHelper = new PermissionHelper(this);


        TextView user_info_couples = findViewById(R.id.tv_popupCouples_loverTitle);


        // The couple section title comes from app configuration, with a built-in default when the
        // key is missing.
        user_info_couples.setText(AppConfigUtil.getAppFieldNameByKey("couple", "虚拟情侣"));


        content_info_ll = findViewById(R.id.content_info_ll);

        ship_hide_tip_iv = findViewById(R.id.ship_hide_tip_iv);//隐藏关系的提示

        ship_warn_ll = findViewById(R.id.ship_warn_ll);//警告提示
        ImageView imageView = findViewById(R.id.warn_close_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭警告
                ship_warn_ll.setVisibility(View.GONE);
            }
        });

        iv_rec_tag = findViewById(R.id.iv_rec_tag);
    }

    /**
     * On the viewer's own page, each resume re-requests the avatar check so the slot list reflects
     * the current review state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mGiftContainer.setScene(1);

        if (userPresenter != null) {
            if (uid.equals(UserPrefs.getUid())) {
                userPresenter.checkUserAvatar();
            }
        }

    }

    @Override
    protected void setFitsSystemWindows(boolean isSetFit) {
        super.setFitsSystemWindows(false);
    }

    /**
     * The thumbnail strip uses the editable SelectableAvatarAdapter over mList only on the
     * viewer's own page; every other profile gets a read-only CoverImageAdapter. Exactly one of
     * feedAdapterNew and feedAdapter is created, which is why later callers null-check both.
     */
    private void initPicRlv() {

        user_pager_indicator = findViewById(R.id.user_pager_indicator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        user_pager_indicator.setLayoutManager(layoutManager);

        // Adds a 5dp gap between thumbnails.
        user_pager_indicator.addItemDecoration(new MarginItemDecoration(StringUtils.dip2Pixel(5.0F), false));

        if (uid.equals(SpUtils.getString(this, "userId"))) {

            mList = new ArrayList<>();
            feedAdapterNew = new SelectableAvatarAdapter(this, mList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    pager.setCurrentItem(position);//设置viewpager滑动到对应的页面
                    if (position < mList.size()) {
                        String avatar = mList.get(position).avatar;
                        // An empty avatar marks the add slot. An upload needs at least one
                        // approved avatar and photoCount below photoLimit; then the 1-based slot
                        // is stored, for example position 3 becomes index 4, and the picker opens
                        // with editAvatarType 1 (add).
                        if (!StringUtils.isNotEmpty(avatar)) {

                            if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
                                ToastUtil.show("您还没有头像，头像审核通过后在上传图片");
                                return;
                            }

                            if (userAvatarBean.photoCount >= userAvatarBean.photoLimit) {
                                ToastUtil.show("上传次数已达上线");
                                return;
                            }

                            uploadIndex = position + 1;
                            editAvatarType = 1;
                            request();

                        }
                    }


                }
            });
            user_pager_indicator.setAdapter(feedAdapterNew);
        } else {
            feedAdapter = new CoverImageAdapter();
            feedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Highlights the tapped thumbnail and moves the pager to the same index.
                    feedAdapter.notifyItemPos(position);
                    pager.setCurrentItem(position);
                }
            });
            user_pager_indicator.setAdapter(feedAdapter);
        }

    }

    private static <E> void swap(List<E> a, int i, int j) {
        E tmp = a.get(i);
        a.set(i, a.get(j));
        a.set(j, tmp);
    }

    /**
     * Swaps two avatar slots, converting the 0-based positions to the server's 1-based indexes,
     * for example (0, 2) becomes index1 "1" and index2 "3". editAvatarType 3 makes the
     * confirmation toast read as a generic success.
     */
    public void swapAvatar(int index1, int index2) {
        editAvatarType = 3;
        Map<String, String> map = new HashMap<>();
        map.put("type", "swap");
        map.put("index1", String.valueOf(index1 + 1));
        map.put("index2", String.valueOf(index2 + 1));
        userPresenter.editUserAvatar(map);

    }


    /**
     * Asks the server to remove the slot currently held in uploadIndex.
     */
    public void delAvatar() {
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(uploadIndex));
        map.put("type", "remove");
        userPresenter.editUserAvatar(map);
    }

    /**
     * Looks up and wires every view of the page and creates the adapters and backing lists that
     * success and onEvent later fill. Must run before any presenter response is handled.
     */
    private void inflateView() {
        pager = findViewById(R.id.pager);
        initPicRlv();

        findViewById(R.id.tv_guardian).setOnClickListener(v -> {
            GuardianActivity.start(UserDetailActivity.this, uid);
        });

        iv_ql = findViewById(R.id.iv_ql);
        iv_ql_tag = findViewById(R.id.iv_ql_tag);
        tvGuard=findViewById(R.id.tv_popupCouples_guardName);
        tvBindCouples=findViewById(R.id.tv_popupCouples_loverName);
        FrameLayout fl = findViewById(R.id.fl_userDetail_moreContainer);
        fl.setOnClickListener(this);
        View editView = findViewById(R.id.edit_iv);
        editView.setOnClickListener(v -> {
            UserInfoEditActivity.startActivity(UserDetailActivity.this, uid);
        });
        couplesLoverContainer = findViewById(R.id.cl_popupCouples_loverContainer);
        couplesLoverContainer.setOnClickListener(v -> {
            LoverShowActivity2.start(UserDetailActivity.this, uid, mCurRid);
        });
        iv_admin = findViewById(R.id.iv_admin);
        user_title = findViewById(R.id.user_title);
        vipShowIv = findViewById(R.id.vip_show_iv);
        levelView = findViewById(R.id.mine_level_view);
        beautyNumView=findViewById(R.id.beauty_num_view);
        user_friend_declare = findViewById(R.id.user_friend_declare);
        recyclerInfo1 = findViewById(R.id.recyclerInfo1);
        user_friend_condition = findViewById(R.id.user_friend_condition);
        mLlBottomContainer = findViewById(R.id.ll_userDetailPage_bottomContainer);
        mIvUserDetailPageIcon = findViewById(R.id.iv_userDetailPage_icon);
        mTvUserDetailPageContent = findViewById(R.id.tv_userDetailPage_content);
        mLlBottomContainer.setOnClickListener(this);

        // Sets the bottom bar's first state before the profile arrives: hidden (but still taking
        // space) on the viewer's own page, a gift label when opened from a room, and a message
        // label otherwise. success may change the label once friendship is known.
        if (uid.equals(SpUtils.getString(this, "userId"))) {
            mLlBottomContainer.setVisibility(View.INVISIBLE);
        } else {
            mLlBottomContainer.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(mCurRid)) {
                mIvUserDetailPageIcon.setImageResource(R.mipmap.res_qcyta3y6);
                mTvUserDetailPageContent.setText("送礼物");
            } else {
                mIvUserDetailPageIcon.setImageResource(R.mipmap.res_yj7413e0);
                mTvUserDetailPageContent.setText("发消息");
            }
        }
        datingTv = findViewById(R.id.dating_tv);
        layout_part_xq = findViewById(R.id.layout_part_xq);
        playingIv = findViewById(R.id.playing_iv);

        iv_fans1 = findViewById(R.id.iv_fans1);
        iv_sh_tag = findViewById(R.id.iv_sh_tag);


        findViewById(R.id.cl_popupCouples_guardContainer).setOnClickListener(v -> {
            GuardianActivity.start(UserDetailActivity.this, uid);
        });

        RecyclerView group_recyclerView = findViewById(R.id.group_recyclerView);
        RecyclerView gift_send_recyclerView = findViewById(R.id.gift_send_recyclerView);
        RecyclerView gift_receive_recyclerView = findViewById(R.id.gift_receive_recyclerView);

        // Five-column grids hold exactly the MAX_GIFT_MUN entries showGift builds per wall.
        GridLayoutManager managerSend = new GridLayoutManager(this, 5);
        GridLayoutManager managerReceive = new GridLayoutManager(this, 5);
        LinearLayoutManager managerGroup = new LinearLayoutManager(this);

        gift_send_recyclerView.setLayoutManager(managerSend);
        gift_receive_recyclerView.setLayoutManager(managerReceive);
        group_recyclerView.setLayoutManager(managerGroup);

        sendGiftList = new ArrayList<>();
        sendAllGiftList = new ArrayList<>();

        receiveGiftList = new ArrayList<>();
        receiveAllGiftList = new ArrayList<>();
        groupsList = new ArrayList<>();
        groupAdapter = new GroupListAdapter(this, groupsList);
        groupAdapter.setCurUid(uid);
        // The gift adapters share the lists created just above, so showGift and event 16004 change
        // what they show by editing those lists.
        sendAdapter = new GiftImageAdapter(this, sendGiftList);
        receiveAdapter = new GiftImageAdapter(this, receiveGiftList);

        gift_send_recyclerView.setAdapter(sendAdapter);
        gift_receive_recyclerView.setAdapter(receiveAdapter);
        group_recyclerView.setAdapter(groupAdapter);

        // Nested scrolling is off so the outer scroll view handles all scrolling of these inner
        // lists.
        gift_send_recyclerView.setNestedScrollingEnabled(false);
        gift_receive_recyclerView.setNestedScrollingEnabled(false);
        group_recyclerView.setNestedScrollingEnabled(false);
        recyclerInfo1.setNestedScrollingEnabled(false);

        findViewById(R.id.header_back).setOnClickListener(v -> onBackPressed());
        scrollView = findViewById(R.id.scrollView);
        mGiftContainer = findViewById(R.id.gbl_userDetailContainer);
        mGiftContainer.setLifecycleObserver(this, this);
        mLyAllReceiveGift = findViewById(R.id.ly_all_receive_gift);
        mLyAllSendGift = findViewById(R.id.ly_all_send_gift);

        // GiftListActivity is opened with 1 for the received list and 2 for the sent list of this
        // user.
        mLyAllReceiveGift.setOnClickListener(v -> {
            GiftListActivity.startActivity(this, 1, uid);
        });
        mLyAllSendGift.setOnClickListener(v -> {
            GiftListActivity.startActivity(this, 2, uid);
        });

        // Needs mGiftContainer, which is looked up a few lines above.
        parseGiftToSend();
        // The viewer's own page swaps the report/block menu button for the edit button.
        if (SpUtils.getString(this, "userId").equals(uid)) {
            fl.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        } else {
            fl.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
        }
        //动态
        dt_root_view = findViewById(R.id.dt_root_view);
        RecyclerView recycler_dt = findViewById(R.id.recycler_dt);
        recycler_dt.setLayoutManager(new WrapLinearLayoutManager(this));
        // The adapter receives the viewer's uid and admin flag, which it can use to decide which
        // per-post controls to show.
        dtAdapter = new TrendAdapter3(UserPrefs.getUid(), SpUtils.getBoolean(this, "key_trend_admin"));
        recycler_dt.setAdapter(dtAdapter);
        // Posts word their topic from TopicManager's list: loaded here, the posts shown by then bound again.
        TopicManager.INSTANCE.fetchData(topics -> dtAdapter.notifyDataSetChanged());
        dtAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                TrendBean item = dtAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                TrendDetailActivity.startActivity(UserDetailActivity.this, item.get_id(), item.getUid());
            }
        });
        // Dispatches taps on a post's child views by view id; each branch that sends a request
        // first records operatePos so the matching success case finds the post.
        dtAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final TrendBean bean = dtAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // The "say hi" button opens PrivateChatActivity when the new-message flag is set
                // and ChatLauncher otherwise; non-friends get the "trend" source variant in both
                // cases.
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {
                    boolean newMsg = SpUtils.getBoolean(UserDetailActivity.this, "KEY_IS_MESSAGE_NEW");
                    if (newMsg) {
                        if (bean.isFriend()) {
                            PrivateChatActivity.startActivity(UserDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            PrivateChatActivity.startActivityFromTrend(UserDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    } else {
                        if (bean.isFriend()) {
                            ChatLauncher.startActivity(UserDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            ChatLauncher.startActivityFrom(UserDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living || view.getId() == R.id.item_icon) {
                    if (StringUtils.isNotEmpty(bean.getRid()) && StringUtils.isNotEmpty(bean.getRoomType())) {
                        switch (bean.getRoomType()) {
                            case "1":
                                //普通房间
                                RoomEntryActivity.startActivity(UserDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                                break;
                            case "2":
                                //专属房间
                                if (!SpUtils.getBoolean(UserDetailActivity.this, "key_super_model") || SpUtils.getInt(UserDetailActivity.this, "userHide") == 0) {
                                    checkSpecialRoomCondition(bean.getRid());
                                } else {
                                    RoomEntryActivity.startActivity(UserDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                                }
                                break;
                            case "5":
                                //直播
                                RoomOwnerEntryActivity.startActivity(UserDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                                break;
                            case "7":
                                //星球房间
                                AuctionRoomActivity.start(UserDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                                break;
                            case "9":
                                SingRoomActivity.Companion.startActivity(
                                        UserDetailActivity.this,
                                        bean.getRid(),
                                        bean.getRoomType()
                                );
                                break;
                            case "10":
                                PkRoomActivity.Companion.startActivity(
                                        UserDetailActivity.this,
                                        bean.getRid(),
                                        bean.getRoomType()
                                );
                                break;
                            default:
                                break;
                        }
                    } else {
                        startActivity(UserDetailActivity.this, bean.getUid());
                    }
                } else if (view.getId() == R.id.item_manager) {
                    //动态审核
                    operatePos = position;
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    //删除
                    DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean aBoolean) {
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    //点赞
                    operatePos = position;
                    // Sends unlike or like from the post's current state; cases 20018 and 20017
                    // adjust the count.
                    if (bean.isLike()) {
                        //取消点赞
                        userPresenter.postTrendDislike(bean.get_id());
                    } else {
                        //点赞
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    //评论
                    if (bean.getComment() <= 0) {
                        operatePos = position;
                        inputDialog.show(true);
                    } else {
                        TrendDetailActivity.startActivity(UserDetailActivity.this, bean.get_id(), bean.getUid());
                    }
                }
            }

        });
        // Comment input panel. A send posts the text, with the stored province, against the post
        // at operatePos, then hides the panel; empty text only shows a toast and keeps the panel
        // open. The new count appears through case 20027.
        inputDialog = ChatInputPanel2.delegation(this, ChatInputPanel2.DT_INPUT_MODE).setListener(new ChatInputPanel2.OnKeyBoardCallbackListener() {
            @Override
            public void sendMsg(String callbackMsg, boolean isBlockSend) {
                if (StringUtils.isEmpty(callbackMsg)) {
                    ToastUtil.show("请说点什么吧");
                    return;
                }
                final TrendBean bean = dtAdapter.getItem(operatePos);
                if (bean == null) {
                    return;
                }
                String api = bean.get_id();
                userPresenter.postTrendComment(api, callbackMsg, null,
                        SpUtils.getString(UserDetailActivity.this, "userProvince"));
                inputDialog.show(false);
            }
        });
    }

    /**
     * Fills the send box with only visible (show == 1) gifts that are not blind-box gifts, never
     * ids 99 or 100. It is rerun on event 70002.
     */
    private void parseGiftToSend() {
        // An exception while reading gift data is only printed, and the gift box keeps whatever
        // list it had before.
        try {
            mGiftList = new ArrayList<>();
            List<GiftInfo2> allGiftList;
            if (!GiftShopUtils.isCritGiftEmpty(this)) {
                allGiftList = GiftShopUtils.parseAllCritGiftData(this);
            } else {
                allGiftList = GiftShopUtils.parseAllGiftData(this);
            }
            for (GiftInfo2 giftInfo : allGiftList) {
                if (giftInfo.getId() == 100
                        || giftInfo.getId() == 99) {
                    continue;
                }
                boolean csz = !giftInfo.isMangBoxGift();
                if (giftInfo.getShow() == 1 && csz) {
                    mGiftList.add(giftInfo);
                }
            }
            mGiftContainer.setNormalGifts(mGiftList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus handler run on the main thread. Most cases update the page; 70019 and 9025 close
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // Show and hide the inherited alertDialog, guarded so repeated events do not stack or
            // fail.
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case 70002:
                parseGiftToSend();
                break;
            // The local uid shadows the field, hence this.uid below. Content "0" (posted by
            // blockData after a successful block) closes the page; a uid equal to this profile
            // shows the privacy toast and closes it.
            case 70019:
                String uid = event.getContent();
                if ("0".equals(uid)) {
                    finish();
                } else if (this.uid.equals(uid)) {
                    ToastUtil.show("对方已设置隐私");
                    finish();
                }
                break;
            case 9025:
                finish();
                break;
            // Gift sent to this user. The toast is shown even when the event carries no gift, in
            // which case only the gift box is hidden. Otherwise the matching received entry has
            // its count raised by one, or, if none matches, the catalog entry is appended with
            // count 1. For example, received [12 x3] with gift 12 gives [12 x3+1 = 4].
            case 16004:
                ToastUtil.show("礼物赠送成功");
                GiftInfo2 giftInfo2 = event.getGift();
                if (giftInfo2 == null) {
                    mGiftContainer.giftBoxUiShow(false);
                    return;
                }
                int count = 0;
                for (int i = 0; i < receiveGiftList.size(); i++) {

                    GiftInfo2 info2 = receiveGiftList.get(i);
                    // Both ids are turned into strings before comparing.
                    if (String.valueOf(giftInfo2.getId()).equals(String.format("%s", info2.getId()))) {
                        info2.setDiamond(info2.getDiamond() + 1);
                        receiveGiftList.set(i, info2);
                        count = 1;
                        break;
                    }
                }
                if (count == 0) {
                    for (int j = 0; j < giftList.size(); j++) {
                        if (giftInfo2.getId() == giftList.get(j).getId()) {
                            GiftInfo2 info = new GiftInfo2();
                            info.setId(giftList.get(j).getId());
                            info.setDiamond(1);
                            info.setImg(giftList.get(j).getImg());
                            receiveGiftList.add(info);
                            break;
                        }
                    }
                }
                receiveAdapter.setData(receiveGiftList);
                break;
            // Shows the error text; the text "玫瑰不足" (not enough roses) also offers a recharge
            // dialog that closes the gift box and opens PayDiamondActivity with the current
            // mMoneyType.
            case 15002:
                ToastUtil.show(event.getContent());
                if ("玫瑰不足".equals(event.getContent())) {
                    new AlertDialog.Builder(this).setMessage("您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mGiftContainer.giftBoxUiShow(false);
                            PayDiamondActivity.startActivity(UserDetailActivity.this, mMoneyType);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }

                break;
            // Lover unbound: hides the lover image and tag, and when the viewer was not the
            // lover's sendUid subtracts 2000 from the locally cached diamond balance, matching the
            // cost on the unbind button.
            case 50001:
                ToastUtil.show("情侣已解除绑定");
                iv_ql.setVisibility(View.GONE);
                iv_ql_tag.setVisibility(View.GONE);
                if (loverInfo != null) {
                    if (!SpUtils.getString(this, "userId").equals(loverInfo.getSendUid())) {
                        SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 2000);
                    }
                }
                break;
            // Starts the avatar-add flow by opening the photo picker with editAvatarType 1;
            // uploadIndex keeps its last value.
            case 90006:
                editAvatarType = 1;
                request();
                break;
            default:
                break;
        }
    }

    /**
     * Socket broadcast handler on the main thread. Only "onInviteGuest" is handled, and only when
     * the invite's uid equals the id stored under "key_msg_3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message message) {
        switch (message.getRoute()) {
            case "onInviteGuest":
                String myUid = SpUtils.getString(this, "key_msg_3");
                InviteBean inviteBean = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                if (inviteBean != null) {
                    if (inviteBean.getUid().equals(myUid)) {
                        showInviteDialog(inviteBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records tracking events and, when every check passes, shows the invitation dialog. The outer
     * test passes when the uid is non-empty or the nickname is empty. A stored lover name blocks
     * normal-room ("1") invites, and a false "key_dialog_show" preference blocks all of them; each
     * of these exits first records its own tracking call.
     */
    private void showInviteDialog(InviteBean inviteBean) {
        Log.d(TAG, "showInviteDialog: " + inviteBean.toString());
        if (!StringUtils.isEmpty(inviteBean.getUid()) || !StringUtils.isNotEmpty(inviteBean.getNickName())) {
            if (StringUtils.isNotEmpty(inviteBean.getRoomType()) && StringUtils.isNotEmpty(inviteBean.getUid())) {
                traceRoom("1", null, inviteBean.getUid(), inviteBean.getRoomType());
            } else {
                traceRoomTrouble("1", null, null);
            }
            if (StringUtils.isEmpty(inviteBean.getUid())) {
                traceRoomTrouble("2", "1", null);
                return;
            }

            if (StringUtils.isNotEmpty(SpUtils.getString(this, "key_lover_name")) && StringUtils.isNotEmpty(inviteBean.getRoomType()) && "1".equals(inviteBean.getRoomType())) {
                traceRoom("2", "3", inviteBean.getUid(), inviteBean.getRoomType());
                return;
            }

            if (!SpUtils.getBoolean(this, "key_dialog_show")) {
                //点击屏蔽
                traceRoom("2", "4", inviteBean.getUid(), inviteBean.getRoomType());
                return;
            }
            traceRoom("3", null, inviteBean.getUid(), inviteBean.getRoomType());
            if (customDialog != null && !customDialog.isShowing()) {
                customDialog.show();
            }
            // Exclusive rooms ("2") send one more tracking event when the dialog is shown.
            if (StringUtils.isNotEmpty(inviteBean.getRoomType())) {
                switch (inviteBean.getRoomType()) {
                    case "2":
                        //专属房间
                        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1019000000000", "专属邀请弹框", null, null, null));
                        break;
                    default:
                        break;
                }
            }
            // Only exclusive-room invites act on confirm: a cancel is tracked as a refusal; an
            // accept is tracked, and a viewer with gender 1 must hold at least 20 roses (for
            // example 15 shows a toast) before the permission request opens the room.
            customDialog.setDataAndEvent(inviteBean, new ActionDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof InviteBean) {
                        InviteBean bean = (InviteBean) data;
                        switch (bean.getRoomType()) {
                            case "2":
                                //专属房间
                                if (bean.isCancel()) {
                                    userPresenter.traceAll(DeviceUtils.getTrackMap(UserDetailActivity.this, "1019100000000", "专属邀请弹框", "拒绝", null, null));
                                } else {
                                    userPresenter.traceAll(DeviceUtils.getTrackMap(UserDetailActivity.this, "1019110000000", "专属邀请弹框", "接受", null, null));
                                    if (SpUtils.getInt(UserDetailActivity.this, "userGender") == 1) {
                                        if (SpUtils.getInt(UserDetailActivity.this, "diamond") >= 20) {
                                            request(bean.getUid(), bean.getRoomType());
                                        } else {
                                            ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                        }
                                    } else {
                                        request(bean.getUid(), bean.getRoomType());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the photo source popup, destroyed on dismiss; the camera and album results come back
     * to onActivityResult under REQUEST_CAMERA_CODE or REQUEST_PHOTO_SELECT_CODE.
     */
    private void request() {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new PhotoPickBottomPopup(this, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                    @Override
                    public void onCamera() {
                        PhotoPicker.getInstance().singleCreateCamera(UserDetailActivity.this, REQUEST_CAMERA_CODE);
                    }

                    @Override
                    public void onAlbum() {
                        PhotoPicker.getInstance().singleCreateAlbum(UserDetailActivity.this, REQUEST_PHOTO_SELECT_CODE);
                    }
                }))
                .show();
    }

    /**
     * Only a successful result for one of the two photo codes with data continues. The first
     * picked photo is used; its path must end, ignoring case, in .png, .jpg or .jpeg, so "IMG.PNG"
     * is accepted and "IMG.heic" gets an unsupported-format toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != REQUEST_CAMERA_CODE && requestCode != REQUEST_PHOTO_SELECT_CODE) {
            return;
        }
        if (data == null) {
            return;
        }
        try {
            List<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (CommonHelper.isEmpty(photos)) {
                return;
            }
            Photo photo = photos.get(0);
            if (photo == null) {
                return;
            }
            String path = photo.path;
            if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg")) {
                compress(photo.path);
            } else {
                ToastUtil.show("暂不支持该图片格式");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses on the IO scheduler and uploads from the main thread; the upload answer arrives
     * as case 10009. A compression error is only printed, so the edit then stops without a
     * message.
     */
    private void compress(String path) {
        File imageFile = new File(path);
        Log.d(TAG, "compress: Before" + imageFile.getAbsolutePath());

        new Compressor(this)
                .compressToFileAsFlowable(imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        Log.d(TAG, "compress: After" + file.length());
                        Log.d(TAG, "compress: After" + file.getAbsolutePath());
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Requests camera and audio permission, then opens RoomEntryActivity with the given uid in the
     * room-id argument; a missing helper returns without a request.
     */
    private void request(String uid, String roomType) {
        if (null == permissionHelper) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                RoomEntryActivity.startActivity(UserDetailActivity.this, uid, roomType, false, false);
            }
        });
    }

    /**
     * Reports an invitation trace event only for exclusive rooms ("2"), using the fixed tracking
     * code and labels, the viewer's id from "key_msg_3" and the given uid.
     */
    private void traceRoom(String eventId, String errorId, String uid, String roomType) {
        if (!"2".equals(roomType)) return;

        String myUid = SpUtils.getString(this, "key_msg_3");
        userPresenter.traceAll(DeviceUtils.getTrackMap4(
                this,
                "1019120000000",
                "专属邀请弹框",
                "排查问题",
                null,
                eventId,
                errorId,
                myUid,
                uid));
    }

    /**
     * Same report as traceRoom but with no room-type filter, so it is sent for every invite that
     * reaches it; every call in this class passes a null uid.
     */
    private void traceRoomTrouble(String eventId, String errorId, String uid) {
        String myUid = SpUtils.getString(this, "key_msg_3");
        userPresenter.traceAll(DeviceUtils.getTrackMap4(
                this,
                "1019120000000",
                "专属邀请弹框",
                "排查问题",
                null,
                eventId,
                errorId,
                myUid,
                uid));
    }

    /**
     * Detaches the presenter so late responses no longer reach this page, dismisses a showing
     * invite dialog, then posts 88888 before unregistering; onEvent has no case for 88888, so this
     * page ignores its own post.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_p1ky5j;
    }

    /**
     * Reads the launch extras and replaces each missing one with an empty string, so the string
     * comparisons elsewhere never meet null.
     */
    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        mCurRid = getIntent().getStringExtra("curRid");

        if (uid == null) {
            uid = "";
        }
        if (mCurRid == null) {
            mCurRid = "";
        }
        mAuctionSpeakerId = getIntent().getStringExtra("auctionSpeakerId");
        if (mAuctionSpeakerId == null) {
            mAuctionSpeakerId = "";
        }
    }

    /**
     * Opens the gift box in single-receiver mode for this user, using the first avatar or an empty
     * string; does nothing until the profile has loaded.
     */
    private void showGiftChoose() {
        if (mainPageResponse == null) {
            return;
        }
        mGiftContainer.showGiftBoxSingleMode(uid,
                CommonHelper.isEmpty(mainPageResponse.getAvatar()) ? "" : mainPageResponse.getAvatar().get(0),
                mainPageResponse.getNickName(), mainPageResponse.getGender(), 2);
    }

    /**
     * Exclusive room entry. A viewer whose gender is not 2 needs at least 20 roses: enough shows
     * the apply dialog, fewer (for example 19) shows a recharge dialog. A gender 2 viewer always
     * gets the apply dialog. Applying is skipped when SpeakerForbidChecker reports the viewer as
     * forbidden.
     */
    private void checkSpecialRoomCondition(String rid) {
        if (SpUtils.getInt(this, "userGender") != 2) {
            if (SpUtils.getInt(this, "diamond") >= 20) {
                new AlertDialog.Builder(this).setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!SpeakerForbidChecker.isStopUpForbid(UserDetailActivity.this)) {
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayDiamondActivity.startActivity(UserDetailActivity.this);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(this).setMessage("专属聚会房只允许申请后上麦").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!SpeakerForbidChecker.isStopUpForbid(UserDetailActivity.this)) {
                        applySpecialRoom(rid);
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Sends the exclusive-speaker application over the application socket. Code 200 posts event
     * 12001, any other code posts 15004 with the parsed error; EventBus then delivers to MAIN
     * subscribers on the main thread. An exception while building or sending the request is
     * swallowed.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(12001));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the lover unbind request. Success posts 50001, handled in onEvent. On failure, the
     * "not enough roses" error sets mMoneyType to 201 so a later recharge dialog opens with that
     * type, and the parsed error is posted as EVENT_ERROR_ON_SOCKET.
     */
    private void loverDel() {
        if (loverInfo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loverUid", loverInfo.getUid());
            TorvalorApplication.getClient().request("hall.hallHandler.loverDel", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(50001));
                    } else {
                        String e = ErrorParser.parseError(response.getError());
                        if ("玫瑰不足".equals(e)) {
                            mMoneyType = 201;
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, e));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Click handler for the more-menu button and the bottom action bar; other views fall through
     * to the default case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_userDetail_moreContainer:
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new ChatMoreMenuPopup(this, 1, false, new ChatMoreMenuPopup.OnMoreBottomListener() {
                            @Override
                            public void onClickType(int type) {
                                // Menu type 1 opens the report screen; type 2 blocks after the
                                // checks below and a confirmation popup.
                                switch (type) {
                                    case 1:
                                        ReportActivity.startActivity(UserDetailActivity.this, uid);
                                        break;
                                    case 2:

                                        String userId = SpUtils.getString(UserDetailActivity.this, "userId");
                                        //对方在拍卖房间时的拉黑限制
                                        if (mainPageResponse != null&&"7".equals(mainPageResponse.getRoomType())) {
                                            if (userId.equals(mCurRid)) {
                                                //拍卖流程中无法拉黑拍卖嘉宾
                                                if (StringUtils.isNotEmpty(mAuctionSpeakerId) && uid.equals(mAuctionSpeakerId)) {
                                                    ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作");
                                                    return;
                                                }
                                            } else {
                                                if (uid.equals(mCurRid) && userId.equals(mAuctionSpeakerId)) {
                                                    ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作");
                                                    return;
                                                }
                                            }
                                        }
                                        // The confirmation text depends on the room relation: a
                                        // viewer who owns the room is warned the target will be
                                        // removed, blocking the room owner is warned to exit the
                                        // room, and every other case gets the plain question.
                                        String blackMessage;
                                        if (StringUtils.isNotEmpty(mCurRid)) {
                                            if (userId.equals(mCurRid)) {
                                                blackMessage = "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？";
                                            } else {
                                                if (uid.equals(mCurRid)) {
                                                    blackMessage = "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？";
                                                } else {
                                                    blackMessage = "您是否确定要将对方拉黑？";
                                                }
                                            }
                                        } else {
                                            blackMessage = "您是否确定要将对方拉黑？";
                                        }
                                        BlackListHelper.blackPopupView(UserDetailActivity.this, blackMessage, new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                blockData();//进行拉黑操作
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }))
                        .show();
                break;
            case R.id.ll_userDetailPage_bottomContainer:
                // The label set in success or inflateView decides the action: "发消息" opens chat,
                // anything else opens the gift box.
                if (mTvUserDetailPageContent.getText().toString().trim().equals("发消息")) {
                    if (mainPageResponse == null) {
                        return;
                    }
                    // The first avatar is passed only when the list is non-empty and its first
                    // entry is non-null; otherwise an empty string.
                    ArrayList<String> list = mainPageResponse.getAvatar();
                    boolean newMsg = SpUtils.getBoolean(this, "KEY_IS_MESSAGE_NEW");
                    if (newMsg) {
                        PrivateChatActivity.startActivityFromRid(this,
                                mainPageResponse.getUid(),
                                mainPageResponse.getNickName(),
                                CommonHelper.isEmpty(list) || list.get(0) == null ? "" : list.get(0),
                                mainPageResponse.getGender(),
                                mCurRid,
                                mAuctionSpeakerId);
                    } else {
                        ChatLauncher.startActivity(this,
                                mainPageResponse.getUid(),
                                mainPageResponse.getNickName(),
                                CommonHelper.isEmpty(list) || list.get(0) == null ? "" : list.get(0),
                                mainPageResponse.getGender(),
                                mainPageResponse.getHeadType(),
                                mainPageResponse.getVipType(),
                                mCurRid,
                                mAuctionSpeakerId);
                    }
                    // When opened from a room, the page closes after opening chat.
                    if (StringUtils.isNotEmpty(mCurRid)) {
                        finish();
                    }
                } else {
                    showGiftChoose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Blocks the profiled user. If the target's lover uid is the viewer, blocking is refused and a
     * dialog offers the lover page instead. Otherwise blockUser is sent with type 1, and the reply
     * is handled on the UI thread.
     */
    private void blockData() {
        String userId = SpUtils.getString(this, "userId");
        final String curUserId = userId;
        //判断用户是否为情侣双方，符合则不能拉黑
        if (mainPageResponse != null) {
            UserInfo.LoverInfo loverInfo = mainPageResponse.getLoverInfo();
            if (loverInfo != null) {
                String sendUid = loverInfo.getUid();
                if (StringUtils.isNotEmpty(sendUid) && sendUid.equals(userId)) {
                    //情侣拉黑
                    new AlertDialog.Builder(this).setMessage("你与Ta是情侣关系，解除情侣后才能拉黑").setNegativeButton("暂不解除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) dialog.dismiss();
                        }
                    }).setPositiveButton("解除情侣", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoverShowActivity2.start(UserDetailActivity.this, curUserId, mCurRid);
                            if (dialog != null) dialog.dismiss();
                        }
                    }).create().show();
                    return;
                }
            }
        }
        try {
            JSONObject object = new JSONObject();
            object.put("uid", userId);
            object.put("blockUid", this.uid);
            object.put("type", 1);// type=1  拉黑用户
            TorvalorApplication.getClient().request("hall.hallHandler.blockUser", object.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message pr) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse baseResponse = new Gson().fromJson(pr.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse != null) {
                                // 错误码 1072 也按成功处理
                                if (baseResponse.getError() == 0 || baseResponse.getError() == 1072) {
                                    ToastUtil.show("拉黑成功!");
                                    String uid = SpUtils.getString(UserDetailActivity.this, "userId");
                                    BlackListHelper.deleteSingleChat(uid, UserDetailActivity.this.uid);//删除聊天
                                    BlackListHelper.saveMyBlackOtherData(UserDetailActivity.this, UserDetailActivity.this.uid, 1);//本地存储缓存  1 代表我屏蔽的人
                                    EventBus.getDefault().post(new EventMessage(70019, "0"));
                                    EventBus.getDefault().post(new EventMessage(70020));
                                } else {
                                    ToastUtil.show(ErrorParser.parseError(baseResponse.getError()));
                                }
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
     * Called after a gift send: writes the gift into the chat with the receiver and, when the
     * response type is a lover message, writes that message too. Both require the stored profile,
     * and nothing is written when the response or gift is null.
     */
    @Override
    public void onResult(BaseResponse baseResponse, GiftInfo2 giftInfo, SpeakerInfo speakerInfo, boolean isLoveMessage) {
        if (baseResponse != null && giftInfo != null) {
            if (mReceiverResponse != null) {
                ImMessageHelper.insertGiftMessage(this,
                        mReceiverResponse.getUid(),
                        baseResponse.getTime(),
                        mReceiverResponse,
                        giftInfo);
            }
            if (StringUtils.isNotEmpty(baseResponse.getType()) && ImMessageHelper.isLoverMessage(baseResponse.getType())) {
                if (mReceiverResponse != null) {
                    ImMessageHelper.insertLoverMessage(this,
                            baseResponse.getTime(),
                            baseResponse.getType(),
                            mReceiverResponse.getUid(),
                            giftInfo.getName(),
                            CommonHelper.isEmpty(mReceiverResponse.getAvatar()) ? "" : mReceiverResponse.getAvatar().get(0),
                            mReceiverResponse.getName(),
                            mReceiverResponse.getGender(),
                            mReceiverResponse,
                            baseResponse);
                }
            }
        }
    }

    /**
     * Only the "not enough roses" error is acted on; it switches mMoneyType to 201 for the next
     * recharge dialog.
     */
    @Override
    public void onError(int errorCode) {
        String e = ErrorParser.parseError(errorCode);
        if ("玫瑰不足".equals(e)) {
            mMoneyType = 201;
        }
    }

}
