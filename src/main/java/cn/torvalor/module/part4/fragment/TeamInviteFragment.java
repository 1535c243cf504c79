/*
 * Lists users for one team level page by page through UserPresenter, with pull-to-refresh and
 * load-more when scrolling stops on the last item. Blacklisted users are filtered out, and an
 * empty view is shown when no one remains. An invite button starts a share through WxShare.
 * Tapping a user either enters their current room according to its room type, or, when rid or room
 * type is empty, requests their main page and opens a chat once success receives it. Room type 2
 * goes through a dialog chosen by gender and stored diamond balance, then an apply request over
 * the Pomelo client whose reply is turned into an EventBus message. index, loading and canLoad
 * coordinate scrolling, refresh, getData and the callbacks.
 */
package cn.torvalor.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cl.base.ShareEventBean;
import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.base.ShareBean;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.NearbyAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.NearbyUser;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小队邀请列表的fragment
 */
public class TeamInviteFragment extends Fragment implements RequestCodes {

    /**
     * The bundle's int "teamLevel" is picked up by the setArguments override below; if it is
     * missing, the level is 0.
     */
    public static TeamInviteFragment newInstance(Bundle bundle) {
        TeamInviteFragment fragment = new TeamInviteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Context activity;

    /**
     * Sent with every page request; it is set only through setArguments.
     */
    private int teamLevel;
    /**
     * Last requested page; 0 means the next getData asks for page 1, which success treats as a
     * fresh list.
     */
    private int index;
    private boolean loading;
    private boolean canLoad;
    private UserPresenter userPresenter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<NearbyUser> mList;
    private NearbyAdapter adapter;
    //空布局
    private View layout_empty;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context;
    }

    /**
     * Overridden so teamLevel is captured at the moment the arguments are set, rather than read
     * later in onCreateView.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            teamLevel = args.getInt("teamLevel", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View view = inflater.inflate(R.layout.layout_l45giv, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        ImageView iv_empty = view.findViewById(R.id.iv_empty);
        View iv_invite = view.findViewById(R.id.iv_invite);
        ImageUtils.showImg(activity, R.mipmap.res_241qjuvu, iv_empty, false);

        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });

        // Starts as true so load-more can work before any reply has set it.
        canLoad = true;
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //到达底部后再次滑动就加载更多
                if (canLoad && !loading && mList != null && mList.size() > 0 && newState == 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (lastItemPosition == mList.size() - 1) getData();
                    }
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(() -> {
            index = 0;
            canLoad = true;
            getData();
        });
        mList = new ArrayList<>();
        // The adapter takes four listeners: the first does nothing, the second and fourth share
        // the same room-entry dispatch, and the third always goes to the main-page lookup.
        adapter = new NearbyAdapter(activity, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NearbyUser user = mList.get(position);
                // Both rid and room type must be non-empty to enter a room. A room type not listed
                // below does nothing at all.
                if (StringUtils.isNotEmpty(user.getRid()) && StringUtils.isNotEmpty(user.getRoomType())) {
                    switch (user.getRoomType()) {
                        case "1":
                            RoomEntryActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                            break;
                        case "2":
                            // Type 2 is entered directly only when the stored super-model flag is
                            // set and userHide is non-zero; otherwise the dialog flow decides.
                            boolean isSuperModel = SpUtils.getBoolean(activity, "key_super_model");
                            if (isSuperModel && SpUtils.getInt(activity, "userHide") != 0) {
                                RoomEntryActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                            } else {
                                checkSpecialRoomCondition(user.getRid());
                            }
                            break;
                        case "5":
                            RoomOwnerEntryActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                            break;
                        case "7":
                            AuctionRoomActivity.start(activity, user.getRid(), user.getRoomType(), false);
                            break;
                        case "9":
                            SingRoomActivity.Companion.startActivity(activity, user.getRid(), user.getRoomType());
                            break;
                        case "10":
                            PkRoomActivity.Companion.startActivity(activity, user.getRid(), user.getRoomType());
                            break;
                    }

                } else {
                    // The reply arrives in success as GET_MAIN_PAGE, which opens a chat with this
                    // user.
                    userPresenter.getMainPage(user.getUid(), 10002);
                }

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NearbyUser user = mList.get(position);
                userPresenter.getMainPage(user.getUid(), 10002);
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same dispatch as the second listener; a change to room handling has to be made
                // in both places.
                NearbyUser user = mList.get(position);
                if (StringUtils.isNotEmpty(user.getRid()) && StringUtils.isNotEmpty(user.getRoomType())) {
                    switch (user.getRoomType()) {
                        case "1":
                            RoomEntryActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                            break;
                        case "2":
                            boolean isSuperModel = SpUtils.getBoolean(activity, "key_super_model");
                            if (isSuperModel && SpUtils.getInt(activity, "userHide") != 0) {
                                RoomEntryActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                            } else {
                                checkSpecialRoomCondition(user.getRid());
                            }
                            break;
                        case "5":
                            RoomOwnerEntryActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                            break;
                        case "7":
                            AuctionRoomActivity.start(activity, user.getRid(), user.getRoomType(), false);
                            break;
                        case "9":
                            SingRoomActivity.Companion.startActivity(activity, user.getRid(), user.getRoomType());
                            break;
                        case "10":
                            PkRoomActivity.Companion.startActivity(activity, user.getRid(), user.getRoomType());
                            break;
                    }
                } else {
                    userPresenter.getMainPage(user.getUid(), 10002);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        index = 0;
        // First request; index becomes 1.
        getData();

        return view;
    }

    /**
     * Holds the fragment weakly so a pending socket request does not keep it alive. A reply is
     * ignored once the fragment is collected or no longer added.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {

        private WeakReference<TeamInviteFragment> weakReference;

        private ApplySpecialRoomHandler(TeamInviteFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || !weakReference.get().isAdded()) return;
            String msg = message.getBodyJson().toString();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(msg, BaseResponse.class);
            // Code 200 posts event 12001. Any other code posts a socket-error event carrying the
            // parsed error text.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(12001));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET_IN_MAIN, ErrorParser.parseError(response.getError())));
            }
        }
    }

    /**
     * Sends the room id to the hall apply handler. An exception while building or sending the
     * request is caught, and no reply event is posted in that case.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply"
                    , params.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception ignored) {
        }
    }

    private void checkSpecialRoomCondition(String rid) {
        // Users with stored gender 2 only get a confirmation. Everyone else needs a stored diamond
        // count of at least 20, e.g. 19 leads to the recharge dialog instead.
        if (SpUtils.getInt(activity, "userGender") == 2) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", (dialog, which) -> {
                        // The apply is sent only if SpeakerForbidChecker reports no restriction;
                        // the dialog closes either way.
                        if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else {
            if (SpUtils.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", (dialog, which) -> {
                            if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", (dialog, which) -> {
                            PayDiamondActivity.startActivity(activity, 402);
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }

        }
    }

    @Override
    public void success(int type, Object data) {
        switch (type) {
            case GET_MAIN_PAGE:
                if (!(data instanceof UserInfo)) break;
                UserInfo userInfo = (UserInfo) data;
                // This flag chooses the chat screen. The first avatar is passed, or
                // AppConfig.DEFAULT_AVATAR when the avatar list is null or empty.
                if (SpUtils.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                    if (userInfo.getAvatar() != null && userInfo.getAvatar().size() > 0) {
                        PrivateChatActivity.startActivity(activity, userInfo.getUid(), userInfo.getNickName(), userInfo.getAvatar().get(0), userInfo.getGender());
                    } else {
                        PrivateChatActivity.startActivity(activity, userInfo.getUid(), userInfo.getNickName(), AppConfig.DEFAULT_AVATAR, userInfo.getGender());
                    }
                } else {
                    if (userInfo.getAvatar() != null && userInfo.getAvatar().size() > 0) {
                        ChatLauncher.startActivity(activity, userInfo.getUid(), userInfo.getNickName(), userInfo.getAvatar().get(0), userInfo.getGender());
                    } else {
                        ChatLauncher.startActivity(activity, userInfo.getUid(), userInfo.getNickName(), AppConfig.DEFAULT_AVATAR, userInfo.getGender());
                    }

                }
                break;

            case GET_TEAM_INVITE_LIST:
                if (!(data instanceof JsonArray)) break;
                JsonArray array = (JsonArray) data;

                // Cleared before parsing, so a parse failure still allows the next load-more.
                loading = false;
                // 如果是初始化页数，就先清空list
                if (index == 1) mList.clear();
                // A parse failure stops the loop. Users already added stay in mList, but the
                // empty-view switch and setData are skipped for that reply.
                try {
                    // The Gson array is converted to an org.json array through its string form.
                    // Each element is then read back as JSON text and parsed into a NearbyUser.
                    JSONArray jsonArray = new JSONArray(array.toString());

                    // The page size is counted before blacklist filtering, e.g. 10 received with 3
                    // blacklisted keeps paging on and adds 7. Only a refresh sets canLoad back to
                    // true.
                    if (jsonArray.length() < 10) {
                        canLoad = false;
                    }

                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        String json = jsonArray.getString(i);
                        NearbyUser user = gson.fromJson(json, NearbyUser.class);
                        boolean isOut=BlackListHelper.isHasBlackList(getContext(), user.getUid());
                        if (!isOut){
                            mList.add(user);
                        }

                    }

                    // The empty view also appears when every user on page 1 was blacklisted.
                    if (mList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.GONE);
                    }

                    adapter.setData(mList);
                } catch (Exception ignored) {
                }
                break;
        }
    }

    /**
     * For example, if page 2 fails, index drops back to 1 so the retry asks for page 2 again.
     */
    @Override
    public void failed(String msg) {
        // Clearing loading lets the next scroll to the bottom send another request for the same page.
        if (loading) index--;
        loading = false;
        ToastUtil.show(msg);
    }


    /**
     * Increments the page, marks loading and sends teamLevel with the page number. The refresh
     * spinner is stopped as soon as the request is sent, not when the reply arrives.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getTeamInviteList3(teamLevel, index);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds the share from WxShareHelper data: its content, an image URL made of
     * AppConfig.CND_SHARE plus the bean's image, and event details that carry the user's invite
     * code and the bean's unique number as shareId.
     */
    public void shareToMiniWX() {
        ShareBean shareBean = WxShareHelper.getShareBeanData(1);
        new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(AppConfig.CND_SHARE + shareBean.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000", "我的邀请", "邀请分享", "&shareSource=3000000000001_", "", UserPrefs.getInviteCode(), "&shareId=" + shareBean.getUniqueNumber()))
                .setShare(shareBean)
                .build()
                .shareToWx();
    }
}
