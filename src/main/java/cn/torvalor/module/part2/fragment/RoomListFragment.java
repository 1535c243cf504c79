/*
 * Shows a two-column grid of rooms fetched page by page from the server, and opens the matching
 * room screen when one is tapped. getRoomList sends a "hall.hallHandler.getRoomList" request.
 * GetRoomListHandler turns the reply into an EventBus message, and onEvent receives it on the main
 * thread, merges the rooms into mList and refreshes the adapter. mPage, mList and mCurList are
 * shared across these steps: mPage is incremented before each request and read when the reply
 * arrives to choose between replacing and appending. Pull-to-refresh, load-more and an external
 * event start that cycle. A delayed reward check may show a dialog that opens a randomly weighted
 * room.
 */
package cn.torvalor.module.part2.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.HomeActivity;
import cn.torvalor.adapter.RoomListAdapter3;
import cn.torvalor.bean.RoomListResponse2;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.RewardState;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.module.helper.CommonHelper;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.SingleSongActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.SearchUserActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.MsgConfigHelper;
import cn.torvalor.views.RewardDialog;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页 -- 房间列表
 */
public class RoomListFragment extends Fragment implements RequestCodes, View.OnClickListener {

    private static final String TAG = "XQFragment7";
    /**
     * Argument key under which onCreateView expects the ThemeConfig, stored as a Serializable,
     * that styles the search bar; a missing value is tolerated because updateSkinUI ignores null.
     */
    public static final String PARAMS_UI_UPDATE_XQ7 = "PARAMS_UI_UPDATE_XQ7";
    /**
     * Page number of the most recent request. getRoomList increments it before sending, so 1 marks
     * a first-page request whose reply replaces mList, and any higher value marks a reply that is
     * appended.
     */
    private int mPage;
    /**
     * Every room loaded so far across pages; it is also the list the adapter displays.
     */
    private ArrayList<RoomInfoBean> mList;
    /**
     * Only the rooms from the latest reply; load-more compares its size with the page limit of 50
     * to decide whether another page may exist.
     */
    private ArrayList<RoomInfoBean> mCurList;
    private RoomListAdapter3 mAdapter;
    private HomeActivity mActivity;
    private SmartRefreshLayout mRefreshLayout;

    private View headerView;

    /**
     * True until the first room list reply is handled; getRoomList passes its negation as the
     * third request argument.
     */
    private boolean mIsFirstRoomList = true;
    /**
     * Time in milliseconds of the last sent request; getRoomList uses it to drop non-refresh
     * requests made within 4000 ms.
     */
    private long mCurSystemTime = 0;
    private LinearLayout llSearchContainer;

    private UserPresenter mUserPresenter;

    public static RoomListFragment NewInstance(Bundle params) {
        RoomListFragment fragment = new RoomListFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (HomeActivity) activity;

    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; room list replies reach this fragment only
        // through this subscription.
        EventBus.getDefault().register(this);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        LogUtil.log(TAG, "onCreate View");
        mList = new ArrayList<>();
        mCurList = new ArrayList<>();
        // requireArguments throws if no Bundle was set, so the fragment must be built with
        // arguments, as NewInstance does.
        Bundle bundle = requireArguments();

        ThemeConfig uiConfig = (ThemeConfig) bundle.getSerializable(PARAMS_UI_UPDATE_XQ7);

        View rootView = inflater.inflate(R.layout.layout_lha9r6, container, false);
        RecyclerView rv = rootView.findViewById(R.id.rv_room_angel);
        rv.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new RoomListAdapter3(mList);
        rv.setAdapter(mAdapter);
        mAdapter.setPreLoadNumber(4);
        // The adapter fires load-more when the user scrolls within 4 items of the end. The check
        // is posted to the RecyclerView, so it runs on a later main-thread turn instead of inside
        // the adapter callback.
        mAdapter.setOnLoadMoreListener(() -> rv.post(() -> {
            // 判断如果 mCurList 的数量已经小于一页的大小,那么就可以确定已经是最后一页
            if (mCurList.size() >= 50) {
                // A full page of 50 means more rooms may exist. Example: after the first page
                // mPage is 1, this call raises it to 2 and sends the 50 loaded rids, and the reply
                // is appended. loadMoreComplete runs as soon as the request is sent, not when the
                // reply arrives.
                getRoomList(true);
                mAdapter.loadMoreComplete();
            } else {
                // Fewer than 50 rooms in the last reply ends loading. This includes an empty or
                // failed reply, because onEvent always clears mCurList.
                mAdapter.loadMoreEnd();
            }
        }), rv);
        mAdapter.disableLoadMoreIfNotFullPage();
        View emptyLayout = LayoutInflater.from(mActivity).inflate(R.layout.layout_j6hnx4, null);
        mAdapter.setEmptyView(emptyLayout);
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_hecbz5, null);
        // The header holds the search bar and sits at adapter position 0, so list index i is
        // adapter position i + 1. setHeaderAndEmpty keeps the header shown beside the empty view.
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
        // 屏蔽掉 Banner Layout
        headerView.findViewById(R.id.include_banner).setVisibility(View.GONE);
        llSearchContainer = headerView.findViewById(R.id.ll_search_container);
        llSearchContainer.setOnClickListener(this);
        headerView.findViewById(R.id.head_line_view).setVisibility(View.GONE);
        // Called after headerView and llSearchContainer are assigned, since updateSkinUI does
        // nothing while either is null.
        updateSkinUI(uiConfig);


        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 lets getRoomList's increment produce 1, so the request sends
                // isRefresh true with no rids and the reply replaces mList. Passing true skips the
                // 4000 ms throttle.
                mPage = 0;
                getRoomList(true);
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The click position indexes mList directly, and a null item is ignored.
            RoomInfoBean item = mList.get(position);
            if (item == null) return;
            // The room type string picks the screen to open; each start call gets the room's rid,
            // and types not listed only show a toast.
            switch (item.getRoomType()) {
                case "5":
                    RoomOwnerEntryActivity.startActivity(mActivity, item.getRid(), item.getRoomType(), false);
                    break;
                case "7":
                    AuctionRoomActivity.start(mActivity, item.getRid(), item.getRoomType(), false);
                    break;
                case "8":
                    SingleSongActivity.start(mActivity, "qqs_bg_sing_roomBg_test1.png", item.getRid());
                    break;
                case "9":
                    //k歌房
                    SingRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                    break;
                case "10":
                    // pk
                    PkRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                    break;
                default:
                    ToastUtil.show("暂不支持此房间类型");
                    break;
            }
        });
        // Reset on each view creation, so the next request is sent with the first-list flag again.
        mIsFirstRoomList = true;
        // 触发礼物状态 通知
        getOldUserReward();
        return rootView;
    }

    /**
     * Restyles the header's search bar from a ThemeConfig. A null config or a header that is not
     * built yet leaves it unchanged, any exception is only logged, and zero in a resource field
     * means that setting is absent.
     */
    private void updateSkinUI(ThemeConfig uiConfig) {
        try {
            if (headerView != null && llSearchContainer != null) {
                if (uiConfig != null) {
                    ImageView iconSearch = headerView.findViewById(R.id.iv_roomListThree_iconSearch);
                    TextView searchText = headerView.findViewById(R.id.tv_roomListThree_search);
                    if (uiConfig.searchType != 0) {
                        // A nonzero searchType applies a fixed background, icon and red text. A
                        // nonzero searchContentBgRes is applied after it and so decides the final
                        // background.
                        llSearchContainer.setBackgroundResource(R.drawable.res_6lslsaye);
                        iconSearch.setImageResource(R.mipmap.res_ekm5cvw5);
                        searchText.setTextColor(Color.parseColor("#FF0F3E"));
                    }
                    if (uiConfig.searchContentBgRes != 0) {
                        llSearchContainer.setBackgroundResource(uiConfig.searchContentBgRes);
                    }
                    View newYearBgView = headerView.findViewById(R.id.view_newYear_bgNew);
                    // Each decorative view is shown only when its resource is given and hidden
                    // otherwise, so reapplying a config can also remove it.
                    if (uiConfig.searchBottomImage != 0) {
                        newYearBgView.setVisibility(View.VISIBLE);
                        newYearBgView.setBackgroundResource(uiConfig.searchBottomImage);
                    } else {
                        newYearBgView.setVisibility(View.GONE);
                    }
                    View searchBorderView = headerView.findViewById(R.id.view_border_newYear_bg);
                    if (uiConfig.searchBorderRes != 0) {
                        searchBorderView.setVisibility(View.VISIBLE);
                        searchBorderView.setBackgroundResource(uiConfig.searchBorderRes);
                    } else {
                        searchBorderView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pull-to-refresh spinner that is still running when the fragment pauses.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the presenter attach and EventBus registration done in onCreateView.
        mUserPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {
            // Type 20035 is the message GetRoomListHandler posts for a room list reply.
            case 20035:
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                //房间列表回调
                PomeloPacket.Message msgInfo = msg.getMessage();
                RoomListResponse2 bean = new Gson().fromJson(msgInfo.getBodyJson().toString(), RoomListResponse2.class);
                // mPage still holds the page of the latest request, so a first-page reply replaces
                // mList while later pages append. mCurList is always cleared, so a reply with a
                // nonzero code or error leaves it empty and ends the next load-more.
                if (mPage == 1) {
                    this.mList.clear();
                }
                this.mCurList.clear();
                if (bean.getCode() == 0 && bean.getError() == 0) {
                    this.mCurList.addAll(bean.getRoomList());
                    this.mList.addAll(bean.getRoomList());

                }
                mAdapter.setNewData(mList);
                // From here on getRoomList sends true as the request's third argument.
                mIsFirstRoomList = false;
                break;
            case 6000:
                // Forces a first-page request without the refresh bypass, because setting mPage to
                // 0 lets getRoomList raise it to 1. If getRoomList returns early (offline or
                // throttled), mPage is still 0 and the old page is restored. Example: with oldPage
                // 3 and a request sent 2 s ago, nothing is sent and mPage is back to 3. With the
                // last request 5 s ago, mPage stays 1 and the reply replaces mList.
                int oldPage = mPage;
                mPage = 0;
                getRoomList(false);
                if (mPage == 0) {
                    mPage = oldPage;
                }
                break;
            case 9110:
                // Reloads the skin saved in preferences and reapplies it to the header.
                updateMainUISetting();
                break;
            case 70018:
                try {
                    // The message content is a room id; only the first room in mList with that rid
                    // is removed.
                    String rid = msg.getContent();
                    if (!CommonHelper.isEmpty(mList) && StringUtils.isNotEmpty(rid)) {
                        int index = -1;
                        for (int i = 0; i < mList.size(); i++) {
                            if (rid.equals(mList.get(i).getRid())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            mList.remove(index);
                            // Adapter positions are shifted by one for the header view, so list
                            // index i is notified as position i + 1.
                            mAdapter.notifyItemRemoved(index + 1);
                            // When the removed room was not the last one, the rows after it are
                            // rebound so they show their new positions.
                            if (index != mList.size()) {
                                mAdapter.notifyItemRangeChanged(index + 1, mList.size() - index + 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.log(TAG, "SPECIAL - DESTROY--->" + e);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 更新UI 配置
     */
    private void updateMainUISetting() {
        try {
            // Reads the string stored under KEY_MAIN_UI_SHOW, converts it to a ThemeConfig through
            // CommonHelper and reapplies it with updateSkinUI.
            String localData = SpUtils.getString(mActivity, "KEY_MAIN_UI_SHOW");
            ThemeConfig uiConfig = CommonHelper.getUpdateMainUiData(localData);
            updateSkinUI(uiConfig);
        } catch (Exception e) {
            // 配置解析失败时保持当前界面
        }
    }

    /**
     * 获取礼物状态
     */
    private void getOldUserReward() {
        // Waits 1500 ms on the main handler before asking the presenter for the home reward state.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserPresenter.getHomeReward(new Callback2<RewardState>() {
                    @Override
                    public void onCall(RewardState rewardState) {
                        // A null state, or one with no home reward, does nothing.
                        if (rewardState == null) return;
                        if (rewardState.isHomeReward()) {
                            // Posts type 40007 to EventBus before the dialog is built.
                            EventBus.getDefault().post(new EventMessage(40007));
                            // Uses the application's top activity as the dialog host and falls
                            // back to this fragment's activity when there is none. Both branches
                            // build the same type-6 dialog and differ only in that host.
                            Activity activity = TorvalorApplication.getTopActivity();
                            if (activity == null) {
                                activity = getActivity();
                                new RewardDialog(activity).setDataAndEvent(6, new RewardDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(int type) {
                                        if (type == 6) {
                                            // nextInt(100) gives 0 to 99. Values 0 to 70 (71 of
                                            // 100) prefer type 7, 71 to 95 (25 of 100) prefer type
                                            // 5, and 96 to 99 (4 of 100) prefer type 9.
                                            int randomData = new Random().nextInt(100);
                                            boolean hasAuctionRoom = false;
                                            boolean hasAngelRoom = false;
                                            boolean hasSingRoom = false;
                                            // The first pass only records which of types 7, 5 and
                                            // 9 exist in mList, so the second pass knows whether
                                            // the preferred type can be found.
                                            Iterator<RoomInfoBean> iterator = mList.iterator();
                                            while (iterator.hasNext()) {
                                                RoomInfoBean bean = iterator.next();
                                                if (String.valueOf(7).equals(bean.getRoomType())) {
                                                    hasAuctionRoom = true;
                                                } else if (String.valueOf(5).equals(bean.getRoomType())) {
                                                    hasAngelRoom = true;
                                                } else if (String.valueOf(9).equals(bean.getRoomType())) {
                                                    hasSingRoom = true;
                                                }
                                            }
                                            // The second pass returns at the first room it opens.
                                            // If the preferred type exists, its first room in list
                                            // order opens. Otherwise the first room of either
                                            // other type in list order opens. Example: roll 80
                                            // prefers type 5; with mList holding a type 9 room A
                                            // and then a type 7 room B, room A is reached first
                                            // and its sing room opens. An empty list, or one with
                                            // none of these types, opens nothing.
                                            Iterator<RoomInfoBean> iterator2 = mList.iterator();
                                            while (iterator2.hasNext()) {
                                                RoomInfoBean bean2 = iterator2.next();
                                                if (randomData <= 70) {
                                                    // 7 的概率高
                                                    if (hasAuctionRoom && String.valueOf(7).equals(bean2.getRoomType())) {
                                                        // 进入房间
                                                        AuctionRoomActivity.start(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                        return;
                                                    } else if (!hasAuctionRoom) {
                                                        if (hasAngelRoom && String.valueOf(5).equals(bean2.getRoomType())) {
                                                            // 7 房间没有， 5 有
                                                            // 进入房间
                                                            RoomOwnerEntryActivity.startActivity(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        } else if (hasSingRoom && String.valueOf(9).equals(bean2.getRoomType())) {
                                                            // 7 房间没有， 9 有
                                                            // 进入房间
                                                            SingRoomActivity.Companion.startActivity(mActivity, bean2.getRid(), bean2.getRoomType());
                                                            return;
                                                        }
                                                        continue;
                                                    } else {
                                                        continue;
                                                    }
                                                } else if (randomData <= 95) {
                                                    // 5 的概率中
                                                    if (hasAngelRoom && String.valueOf(5).equals(bean2.getRoomType())) {
                                                        // 进入房间
                                                        RoomOwnerEntryActivity.startActivity(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                        return;
                                                    } else if (!hasAngelRoom) {
                                                        if (hasAuctionRoom && String.valueOf(7).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            AuctionRoomActivity.start(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        } else if (hasSingRoom && String.valueOf(9).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            SingRoomActivity.Companion.startActivity(mActivity, bean2.getRid(), bean2.getRoomType());
                                                            return;
                                                        }
                                                        continue;
                                                    } else {
                                                        continue;
                                                    }
                                                } else {
                                                    // 9 的概率低
                                                    if (hasSingRoom && String.valueOf(9).equals(bean2.getRoomType())) {
                                                        // 进入房间
                                                        SingRoomActivity.Companion.startActivity(mActivity, bean2.getRid(), bean2.getRoomType());
                                                        return;
                                                    } else if (!hasSingRoom) {
                                                        if (hasAuctionRoom && String.valueOf(7).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            AuctionRoomActivity.start(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        } else if (hasAngelRoom && String.valueOf(5).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            RoomOwnerEntryActivity.startActivity(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        }
                                                        continue;
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                new RewardDialog(activity).setDataAndEvent(6, new RewardDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(int type) {
                                        if (type == 6) {
                                            // Same weighted pick as the other dialog branch: 0 to
                                            // 70 prefers type 7, 71 to 95 type 5, and 96 to 99
                                            // type 9, falling back to the first room in list order
                                            // of the other two types.
                                            int randomData = new Random().nextInt(100);
                                            boolean hasAuctionRoom = false;
                                            boolean hasAngelRoom = false;
                                            boolean hasSingRoom = false;
                                            Iterator<RoomInfoBean> iterator = mList.iterator();
                                            while (iterator.hasNext()) {
                                                RoomInfoBean bean = iterator.next();
                                                if (String.valueOf(7).equals(bean.getRoomType())) {
                                                    hasAuctionRoom = true;
                                                } else if (String.valueOf(5).equals(bean.getRoomType())) {
                                                    hasAngelRoom = true;
                                                } else if (String.valueOf(9).equals(bean.getRoomType())) {
                                                    hasSingRoom = true;
                                                }
                                            }
                                            Iterator<RoomInfoBean> iterator2 = mList.iterator();
                                            while (iterator2.hasNext()) {
                                                RoomInfoBean bean2 = iterator2.next();
                                                if (randomData <= 70) {
                                                    // 7 的概率高
                                                    if (hasAuctionRoom && String.valueOf(7).equals(bean2.getRoomType())) {
                                                        // 进入房间
                                                        AuctionRoomActivity.start(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                        return;
                                                    } else if (!hasAuctionRoom) {
                                                        if (hasAngelRoom && String.valueOf(5).equals(bean2.getRoomType())) {
                                                            // 7 房间没有， 5 有
                                                            // 进入房间
                                                            RoomOwnerEntryActivity.startActivity(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        } else if (hasSingRoom && String.valueOf(9).equals(bean2.getRoomType())) {
                                                            // 7 房间没有， 9 有
                                                            // 进入房间
                                                            SingRoomActivity.Companion.startActivity(mActivity, bean2.getRid(), bean2.getRoomType());
                                                            return;
                                                        }
                                                        continue;
                                                    } else {
                                                        continue;
                                                    }
                                                } else if (randomData <= 95) {
                                                    // 5 的概率中
                                                    if (hasAngelRoom && String.valueOf(5).equals(bean2.getRoomType())) {
                                                        // 进入房间
                                                        RoomOwnerEntryActivity.startActivity(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                        return;
                                                    } else if (!hasAngelRoom) {
                                                        if (hasAuctionRoom && String.valueOf(7).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            AuctionRoomActivity.start(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        } else if (hasSingRoom && String.valueOf(9).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            SingRoomActivity.Companion.startActivity(mActivity, bean2.getRid(), bean2.getRoomType());
                                                            return;
                                                        }
                                                        continue;
                                                    } else {
                                                        continue;
                                                    }
                                                } else {
                                                    // 9 的概率低
                                                    if (hasSingRoom && String.valueOf(9).equals(bean2.getRoomType())) {
                                                        // 进入房间
                                                        SingRoomActivity.Companion.startActivity(mActivity, bean2.getRid(), bean2.getRoomType());
                                                        return;
                                                    } else if (!hasSingRoom) {
                                                        if (hasAuctionRoom && String.valueOf(7).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            AuctionRoomActivity.start(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        } else if (hasAngelRoom && String.valueOf(5).equals(bean2.getRoomType())) {
                                                            // 进入房间
                                                            RoomOwnerEntryActivity.startActivity(mActivity, bean2.getRid(), bean2.getRoomType(), false);
                                                            return;
                                                        }
                                                        continue;
                                                    } else {
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }, 1500);
    }

    @Override
    public void onClick(View v) {
        // Only the search container registers this listener; a click opens the user search screen
        // with argument 1.
        if (v.getId() == R.id.ll_search_container) {
            SearchUserActivity.startActivity(mActivity, 1);
        }
    }

    /**
     * Sends one room list request. It first stops any refresh spinner, then drops the call with a
     * toast when offline. A call that is not a refresh is also dropped within 4000 ms of the last
     * sent request. Only a request that passes these checks updates mCurSystemTime and mPage.
     */
    private void getRoomList(boolean isRefrsh) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (!DeviceUtils.isNetworkConnected(mActivity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        if (!isRefrsh && (System.currentTimeMillis() - mCurSystemTime <= 4000)) {
            return;
        }
        mCurSystemTime = System.currentTimeMillis();
        try {
            // The increment happens before the request is built, because the reply handler reads
            // mPage to choose between replacing and appending.
            mPage++;
            JSONObject json = new JSONObject();
            json.put("roomType", "5");
            // 50 is the page size that load-more compares mCurList against.
            json.put("limit", 50);
            List<String> rids = new ArrayList<>();
            // Later pages collect the rids of every loaded room and send isRefresh false; the
            // first page sends isRefresh true with no rids.
            if (mPage != 1) {
                for (RoomInfoBean bean : mList) {
                    rids.add(bean.getRid());
                }
                json.put("isRefresh", false);
            } else {
                json.put("isRefresh", true);
            }

            // rids are attached only when the config flag allows it and at least one room is
            // loaded, so a first-page request never carries them.
            if (MsgConfigHelper.isFilterRidEnable() && rids.size() > 0) {
                json.put("rids", rids);
            }
            json.put("isCacheRid", true);
            // The reply goes to a GetRoomListHandler that holds this fragment only through a weak
            // reference.
            TorvalorApplication.getClient().request("hall.hallHandler.getRoomList", json.toString(), mIsFirstRoomList ? false : true, new GetRoomListHandler(this));
        } catch (Exception e) {
            LogUtil.log(TAG, "getRoomList: " + e);
            // Any exception while building or sending the request empties the displayed list;
            // mPage keeps its increment.
            mList.clear();
            mAdapter.setNewData(mList);
        }
    }

    @Override
    public void failed(String content) {
        // On a presenter failure this only stops a refresh spinner that is still running.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void success(int what, Object data) {

    }

    @Override
    public void fail(int code, String content) {
        RequestCodes.super.fail(code, content);
    }

    /**
     * Bridges the Pomelo callback to EventBus. Holding the fragment only through a WeakReference
     * means a request still in flight does not keep a destroyed fragment in memory.
     */
    private static class GetRoomListHandler implements PomeloCallback {
        private final WeakReference<RoomListFragment> weakReference;

        private GetRoomListHandler(RoomListFragment activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message msgInfo) {
            // Posts only while the fragment still exists and is added. EventBus then delivers the
            // message to onEvent on the main thread, whatever thread onData runs on.
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                EventMessage msg = new EventMessage(20035, msgInfo);
                EventBus.getDefault().post(msg);
            }

        }
    }
}
