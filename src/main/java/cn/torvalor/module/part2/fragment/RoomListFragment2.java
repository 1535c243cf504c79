/*
 * Shows party rooms in a two-column grid. A header above the grid holds a search box, a banner
 * carousel and a second grid for the first rooms of page one. Rooms are requested through the
 * application client. GetRoomListHandler stores the reply and posts it as event 20034, and onEvent
 * parses it on the main thread, sorts it and splits it between mHeaderList and mList. Banner data
 * comes from UserPresenter.getBanner and arrives in success with request code 10050. The mPage
 * counter is shared by getRoomList and the 20034 handler and decides whether a reply replaces the
 * lists or is appended to them.
 */
package cn.torvalor.module.part2.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.SaluteActivity;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.BannerItem;
import cn.torvalor.adapter.RoomListAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.RoomListResponse2;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.activity.YuanDanWawaActivity;
import cn.torvalor.module.common.InviteShareActivity;
import cn.torvalor.module.common.RoomCardBuyActivity;
import cn.torvalor.module.helper.CommonHelper;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.SingleSongActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.GatheringFeedActivity;
import cn.torvalor.module.part2.activity.SearchUserActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomCacheManager;
import cn.torvalor.utils.MsgConfigHelper;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Presenter results come back through success and failed. The class also handles clicks on the
 * search box, the only view it registers itself for.
 */
public class RoomListFragment2 extends Fragment implements RequestCodes, View.OnClickListener {

    private static final String TAG = "XQFragment3";
    /**
     * Argument key read in onCreateView. It must map to a ThemeConfig or be absent, because the
     * value is cast to ThemeConfig.
     */
    public static final String PARAMS_UI_UPDATE_XQ3 = "PARAMS_UI_UPDATE_XQ3";

    private UserPresenter mUserPresenter;

    private RecyclerView mRvListRoomHeader;
    private SmartRefreshLayout mRefreshLayout;
    private HomeActivity mActivity;
    private View mEmptyView;
    private View mNoEmptyView;
    private RoomListAdapter mAdapter;
    /**
     * Rooms shown in the main grid. The same list instance is passed to mAdapter and given back to
     * it through setNewData after each change.
     */
    private ArrayList<RoomInfoBean> mList;
    /**
     * Raw rooms from the latest reply only. It is cleared on every 20034 event, and its size
     * decides whether load-more asks for another page.
     */
    private ArrayList<RoomInfoBean> mCurList;
    /**
     * Up to four header rooms that have both a guest avatar and a guest nickname. It is posted as
     * event 20022 and handed to GatheringFeedActivity on event 20021.
     */
    private ArrayList<RoomInfoBean> mRecommendList;
    /**
     * The first sorted rooms of page one, at most four, shown in the header grid. Later pages
     * never add to it.
     */
    private ArrayList<RoomInfoBean> mHeaderList;
    private ArrayList<BannerItem> mBannerList;
    private RoomListAdapter mHeaderAdapter;
    private Banner mXBanner;
    private View headerView;

    /**
     * Number of the last requested page. getRoomList increments it before sending, so resetting it
     * to 0 makes the next request page 1, which sends isRefresh true and clears both lists when
     * its reply arrives.
     */
    private int mPage;
    private LinearLayout llSearchContainer;
    /**
     * Time the last room request was sent, used by the 4-second throttle. Its start value of 0
     * lets the first non-refresh call through, since the current time minus 0 is far above 4000.
     */
    private long mCurSystemTime = 0;


    public RoomListFragment2() {
    }

    /**
     * The bundle should be given, because onCreateView calls requireArguments, which throws when
     * no arguments were set.
     */
    public static RoomListFragment2 NewInstance(Bundle bundle) {
        RoomListFragment2 fragment = new RoomListFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (HomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is matched by the unregister in onDestroyView, so a recreated view
        // registers again.
        EventBus.getDefault().register(this);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mList = new ArrayList<>();
        mHeaderList = new ArrayList<>();
        mRecommendList = new ArrayList<>();
        mCurList = new ArrayList<>();
        // May be null, in which case updateSkinUI returns without changing the search box.
        final ThemeConfig themeConfig = (ThemeConfig) requireArguments().getSerializable(PARAMS_UI_UPDATE_XQ3);

        View mRootView = inflater.inflate(R.layout.layout_8hvlcj, container, false);
        RecyclerView mRv = mRootView.findViewById(R.id.rv_room_normal);
        mRv.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new RoomListAdapter(mList);
        mRv.setAdapter(mAdapter);
        //预加载4个Item
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> {
            // The check runs on a later main-loop pass rather than inside the load-more callback
            // itself.
            mRv.post(() -> {
                // A reply with fewer rooms than the request limit of 50 is treated as the last
                // page. For example, 30 rooms ends loading, while 50 requests the next page.
                if (mCurList.size() < 50) {
                    mAdapter.loadMoreEnd();
                    return;
                }
                // Passes true so the 4-second throttle cannot block paging. loadMoreComplete is
                // called at once, before the reply arrives.
                getRoomList(true);
                mAdapter.loadMoreComplete();
            });
        }, mRv);
        mAdapter.disableLoadMoreIfNotFullPage();
        mEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_j6hnx4, null);
        // mEmptyView is used when the header grid is empty and mNoEmptyView when it has rooms; the
        // 20034 handler swaps between them.
        mAdapter.setEmptyView(mEmptyView);
        mNoEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_ma06s3, null);
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_hecbz5, null);
        // The header takes adapter position 0, so mList index i sits at adapter position i + 1, as
        // the 70017 handler relies on.
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
        // Must be found before updateSkinUI runs, which returns early while this field is null.
        llSearchContainer = headerView.findViewById(R.id.ll_search_container);
        llSearchContainer.setOnClickListener(this);

        // 首页搜索框颜色更新
        updateSkinUI(themeConfig);

        mXBanner = headerView.findViewById(R.id.banner_roomList);
        mRvListRoomHeader = headerView.findViewById(R.id.rv_listRoom_header);
        mRvListRoomHeader.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mHeaderAdapter = new RoomListAdapter(mHeaderList);
        mRvListRoomHeader.setAdapter(mHeaderAdapter);

        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With mPage back at 0, the next request is page 1, sent without a rid filter.
                // Passing true skips the throttle.
                mPage = 0;
                getBanner();
                getRoomList(true);
            }
        });
        adapterListener();
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when the fragment pauses while a refresh is still shown.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Both grids route clicks to adapterClick. The click position indexes the list that backs each
     * adapter.
     */
    private void adapterListener() {
        mHeaderAdapter.setOnItemClickListener((adapter, view, position) -> {
            RoomInfoBean bean = mHeaderList.get(position);
            if (bean == null) return;
            adapterClick(bean);
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            RoomInfoBean bean = mList.get(position);
            if (bean == null) return;
            adapterClick(bean);
        });
    }

    /**
     * Chooses the screen by the roomType string. Types 5, 7, 8, 9 and 10 each open their own
     * activity, and any other type shows a toast.
     */
    private void adapterClick(RoomInfoBean bean) {
        // 房间类型 1、2：语音聊天房（2 为专属房）
        if ("1".equals(bean.getRoomType()) || "2".equals(bean.getRoomType())) {
            // When the stored userId equals the room rid, the voice room is opened with the fourth
            // argument true.
            if (SpUtils.getString(mActivity, "userId").equals(bean.getRid())) {
                VoiceRoomActivity3.startActivity(getContext(), bean.getRid(), bean.getRoomType(), true, false);
            } else if (SpUtils.getBoolean(mActivity, "key_super_model") && SpUtils.getInt(mActivity, "userHide") == 2) {
                VoiceRoomActivity3.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
            } else {
                // For everyone else, a type "2" room goes through the dialogs in
                // checkSpecialRoomCondition instead of opening at once.
                if ("2".equals(bean.getRoomType())) {
                    checkSpecialRoomCondition(bean.getRid());
                } else {
                    VoiceRoomActivity3.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                }
            }
        } else if ("5".equals(bean.getRoomType())) {
            RoomOwnerEntryActivity.startActivity(mActivity, bean.getRid(), bean.getRoomType(), false);
        } else if ("7".equals(bean.getRoomType())) {
            AuctionRoomActivity.start(mActivity, bean.getRid(), bean.getRoomType(), false);
        } else if (String.valueOf(8).equals(bean.getRoomType())) {
            // Type 8 passes a fixed background file name instead of the room type.
            SingleSongActivity.start(mActivity, "qqs_bg_sing_roomBg_test1.png", bean.getRid());
        } else if (String.valueOf(9).equals(bean.getRoomType())) {
            SingRoomActivity.Companion.startActivity(mActivity, bean.getRid(), bean.getRoomType());
        } else if (String.valueOf(10).equals(bean.getRoomType())) {
            PkRoomActivity.Companion.startActivity(mActivity, bean.getRid(), bean.getRoomType());
        } else {
            ToastUtil.show("暂不支持此房间类型");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner request is sent again on every resume, and autoplay restarts; onStop stops
        // it.
        getBanner();
        mXBanner.start();
    }

    /**
     * Handles only request code 10050 carrying an AppConfig. It builds mBannerList, stores the
     * mine-page banner JSON, posts the config as event 40064, saves the daily-task flag and
     * contract URL, posts the popup bundle as event 44444, and then binds the banner.
     */
    @Override
    public void success(int requestCode, Object obj) {
        if (requestCode == 10050) {
            if (obj instanceof AppConfig) {
                AppConfig bannerResponse = (AppConfig) obj;
                // Replaced rather than cleared on each reply. The click listener below reads this
                // field when a click happens, so it sees the latest list.
                mBannerList = new ArrayList<>();
                if (bannerResponse.getBannerList() != null) {
                    for (AppConfig.BannerList mAppConfList : bannerResponse.getBannerList()) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.setId(mAppConfList.getId());
                        bannerItem.setImg(mAppConfList.getImg());
                        // The path is CND_BANNER followed by the image name. It is used both to
                        // load the image and for the keyword checks on click.
                        bannerItem.setPath(cn.torvalor.utils.AppConfig.CND_BANNER + mAppConfList.getImg());
                        bannerItem.setType(mAppConfList.getType());
                        bannerItem.setUrl(mAppConfList.getUrl());
                        mBannerList.add(bannerItem);
                    }
                }
                // 我的页面-保存一份banner数据
                if (CommonHelper.isEmpty(bannerResponse.getMineBannerList())) {
                    SpUtils.saveString(mActivity, "KEY_MINE_BANNER_LIST", "");
                } else {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(bannerResponse.getMineBannerList());
                    SpUtils.saveString(mActivity, "KEY_MINE_BANNER_LIST", jsonStr);
                }
                EventBus.getDefault().post(new EventMessage(40064, bannerResponse));
                // 是否开启每日任务
                SpUtils.saveInt(mActivity, "day_task_state", bannerResponse.isDailyTaskShow());
                String mHtmlUrl = SpUtils.getString(mActivity, "key_html_url");
                // With no stored key_html_url, the server's contract URL is kept as is. Otherwise,
                // the stored base and contractPage are joined, for example "a/" and "b.html"
                // become "a/b.html".
                if (StringUtils.isEmpty(mHtmlUrl)) {
                    SpUtils.saveString(mActivity, "KEY_CONTRACT_URL", bannerResponse.getContractUrl());
                } else {
                    SpUtils.saveString(mActivity, "KEY_CONTRACT_URL", mHtmlUrl + bannerResponse.getContractPage());
                }
                // 弹窗图片、类型、链接及强制标识
                Bundle toastBundle = new Bundle();
                // These keys are what a subscriber to event 44444 reads out of the bundle.
                toastBundle.putString("toastImg", bannerResponse.getToastImg());
                toastBundle.putString("toastType", bannerResponse.getToastType());
                toastBundle.putString("toastUrl", bannerResponse.getToastUrl());
                toastBundle.putBoolean("toastForce", bannerResponse.isToastForce());
                toastBundle.putBoolean("isForce", bannerResponse.isForce());
                EventBus.getDefault().post(new EventMessage(44444, toastBundle));
                // Without banners only the banner is hidden. The header stays, because the search
                // box and the header room grid live in the same header layout.
                if (mBannerList.size() > 0) {
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    mXBanner.setVisibility(View.VISIBLE);
                    // Each image loads through ImageUtils with 16dp corners. The banner itself is
                    // also rounded by 16dp and shows a circle indicator.
                    mXBanner.setAdapter(new BannerImageAdapter<BannerItem>(mBannerList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, BannerItem data, int position, int size) {
                            ImageUtils.showImg(mActivity, data.getPath(), holder.imageView, false, StringUtils.Dp2Px(mActivity, 16.0f));
                        }
                    }).setBannerRound(StringUtils.Dp2Px(mActivity, 16.0f)).setIndicator(new CircleIndicator(mActivity));
                    mXBanner.setOnBannerListener(new OnBannerListener<BannerItem>() {
                        @Override
                        public void OnBannerClick(BannerItem data, int position) {
                            if (data == null) {
                                return;
                            }
                            // The trace is sent before any navigation, with the banner id
                            // formatted as a string.
                            mUserPresenter.traceAll(DeviceUtils.getTrackMap(mActivity, "1012110000000", "聚会页面", "banner", null, String.format("%s", data.getId())));
                            // Type 2 with a non-empty url opens a web page. Any other banner is
                            // matched by keywords in its image path.
                            if (data.getType() == 2 && StringUtils.isNotEmpty(data.getUrl())) {
                                WebPageActivity.startActivity(mActivity, data.getUrl(), "1");
                            } else {
                                String url = mBannerList.get(position).getPath();
                                if (StringUtils.isNotEmpty(url)) {
                                    // These are separate ifs, not else-ifs. A path containing two
                                    // keywords starts two activities, and a path with none starts
                                    // nothing.
                                    if (url.contains("recommend")) {
                                        InviteShareActivity.startActivity(mActivity);
                                    }
                                    if (url.contains("national")) {
                                        RoomCardBuyActivity.startActivity(mActivity);
                                    }
                                    if (url.contains("newYear")) {
                                        YuanDanWawaActivity.start(mActivity, 401);
                                    }
                                    if (url.contains("inviteActivity")) {
                                        InviteCashActivity.startAction(mActivity, 0);
                                    }
                                    if (url.contains("salute")) {
                                        SaluteActivity.start(mActivity, 404);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    mXBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only stops the refresh spinner; the lists and banner keep what they showed before.
     */
    @Override
    public void failed(String desc) {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 获取Banner
     */
    private void getBanner() {
        // The spinner stops as soon as the request is started, without waiting for the reply.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        // When offline, a toast is shown and no request is sent.
        if (!DeviceUtils.isNetworkConnected(mActivity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        mUserPresenter.getBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops banner autoplay, which onResume starts again.
        mXBanner.stop();
    }

    @Override
    public void onDestroy() {
        if (mXBanner != null) {
            mXBanner.destroy();
        }
        mUserPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds a ThemeConfig from the string stored under KEY_MAIN_UI_SHOW and reapplies it. Any
     * exception is swallowed, leaving the current look.
     */
    private void updateMainUISetting() {
        // 首页UI更新
        try {
            String mMainUI = SpUtils.getString(mActivity, "KEY_MAIN_UI_SHOW");
            ThemeConfig bean = CommonHelper.getUpdateMainUiData(mMainUI);
            updateSkinUI(bean);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Runs on the main thread, so all list fields and adapters are touched from there.
        switch (eventMessage.getType()) {
            case 3000:
                // The event content is used as the owner uid in the search request.
                String mRid = eventMessage.getContent();
                searchRoom(mRid);
                break;
            case 5000:
                // Passing false applies the throttle, so a repeat within 4 seconds of the last
                // request is dropped, but mPage is still reset to 0.
                mPage = 0;
                getRoomList(false);
                break;
            case 5001:
            case 12000:
                mPage = 0;
                getRoomList(false);
                break;
            case 9110:
                updateMainUISetting();
                break;
            case 20021:
                // Opens the feed with the rooms collected in the last 20034 handling.
                GatheringFeedActivity.startActivity(mActivity, mRecommendList);
                break;
            case 20034://获取房间列表成功
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                Gson gson3 = new Gson();
                // Parses the raw reply body that GetRoomListHandler posted.
                RoomListResponse2 body3 = gson3.fromJson(eventMessage.getMessage().getBodyJson().toString(), RoomListResponse2.class);
                // mPage is read when the reply arrives, so it reflects the latest request sent.
                if (mPage == 1) {
                    mList.clear();
                    mHeaderList.clear();
                }
                // Cleared on every reply, so a failed code leaves it empty and the next load-more
                // ends paging.
                mCurList.clear();
                // Both code and error must be 0. Otherwise nothing is added, but the adapters are
                // still rebound and the recommend list is rebuilt.
                if (body3.getCode() == 0 && body3.getError() == 0) {
                    mCurList.addAll(body3.getRoomList());
                    int mMyGender = SpUtils.getInt(mActivity, "userGender");
                    ArrayList<RoomInfoBean> mBloodList = new ArrayList<>();
                    ArrayList<RoomInfoBean> mNoManList = new ArrayList<>();
                    ArrayList<RoomInfoBean> mSameGenderList = new ArrayList<>();
                    ArrayList<RoomInfoBean> mOtherGenderList = new ArrayList<>();
                    // Sorts into three groups that keep their input order: rooms with a non-zero
                    // guest uid first, then rooms whose owner gender differs from the stored
                    // userGender, then the rest. For example, with userGender 2, input C (owner
                    // 2), B (owner 1), A (guest 5) comes out as A, B, C.
                    for (RoomInfoBean roomInfo : body3.getRoomList()) {
                        if (roomInfo.getGusetUid() != 0) {
                            mBloodList.add(roomInfo);
                        } else if (mMyGender != roomInfo.getOwnerGender()) {
                            mSameGenderList.add(roomInfo);
                        } else {
                            mOtherGenderList.add(roomInfo);
                        }
                    }
                    mNoManList.addAll(mBloodList);
                    mNoManList.addAll(mSameGenderList);
                    mNoManList.addAll(mOtherGenderList);
                    if (mPage == 1) {
                        // On page one, the first four sorted rooms go to the header and the rest
                        // go to the main grid. For example, 10 rooms give 4 and 6, while 3 rooms
                        // give 3 and 0.
                        if (mNoManList.size() > 4) {
                            for (int i = 0; i < mNoManList.size(); i++) {
                                if (i < 4) {
                                    mHeaderList.add(mNoManList.get(i));
                                } else {
                                    mList.add(mNoManList.get(i));
                                }
                            }
                        } else {
                            mHeaderList.addAll(mNoManList);
                        }
                    } else {
                        // Later pages are appended to the main grid only.
                        mList.addAll(mNoManList);
                    }
                }
                mHeaderAdapter.setNewData(mHeaderList);
                mRecommendList.clear();
                // An empty header hides the header grid and gives the main grid mEmptyView;
                // otherwise, the main grid gets mNoEmptyView.
                if (mHeaderList.size() == 0) {
                    mRvListRoomHeader.setVisibility(View.GONE);
                    mAdapter.setEmptyView(mEmptyView);
                } else {
                    mRvListRoomHeader.setVisibility(View.VISIBLE);
                    mAdapter.setEmptyView(mNoEmptyView);
                }
                mAdapter.setNewData(mList);
                // Collects header rooms that have both a guest avatar and a nickname, stopping
                // once four are collected.
                for (RoomInfoBean roomInfo : mHeaderList) {
                    if (StringUtils.isNotEmpty(roomInfo.getGuestAvatar()) && StringUtils.isNotEmpty(roomInfo.getGuestNickName())) {
                        mRecommendList.add(roomInfo);
                    }
                    if (mRecommendList.size() == 4) {
                        break;
                    }
                }
                EventBus.getDefault().post(new EventMessage(20022, mRecommendList, true));
                // A copy is cached, so clearing mCurList on the next reply does not change the
                // cached list.
                RoomCacheManager.INSTANCE.setCacheRoomList(new ArrayList<>(mCurList));
                break;
            case 70017://从列表移除指定房间
                try {
                    String content = eventMessage.getContent();
                    // Content is a room rid. Only mList is searched, so a matching room in the
                    // header grid stays, and only the first match is removed.
                    if (!CommonHelper.isEmpty(mList) && StringUtils.isNotEmpty(content)) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (content.equals(mList.get(i).getRid())) {
                                mList.remove(i);
                                // The position is shifted by one for the header view. Items after
                                // the removed one are rebound when it was not the last.
                                mAdapter.notifyItemRemoved(i + 1);
                                if (i != mList.size()) {
                                    mAdapter.notifyItemRangeChanged(i + 1, mList.size() - i + 1);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops events from reaching the fragment after its view is gone. onCreateView registers
        // again if the view is recreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The search container is the only view given this listener.
        if (v.getId() == R.id.ll_search_container) {
            SearchUserActivity.startActivity(mActivity, 0);
        }
    }

    private void getRoomList(boolean mIsRefresh) {
        // The spinner stops before the request, as in getBanner.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        // The offline return comes before mPage++, so the page counter does not advance without a
        // request.
        if (!DeviceUtils.isNetworkConnected(mActivity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        // 非主动刷新时，4秒内不重复请求
        if (!mIsRefresh) {
            if (System.currentTimeMillis() - mCurSystemTime <= 4000) {
                return;
            }
        }
        // The timestamp is set before the JSON is built, so it advances even if building the
        // request fails.
        mCurSystemTime = System.currentTimeMillis();
        try {
            // The increment happens before sending. For example, after a refresh reset mPage goes
            // from 0 to 1, and the page-one branch sends isRefresh true.
            mPage++;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", 103);
            jsonObject.put("limit", 50);//聚会页每次请求的房间数量
            ArrayList<String> mFilterList = new ArrayList<>();
            // Pages after the first collect the rids of every room already shown, header and main.
            // They are sent as rids only when MsgConfigHelper.isFilterRidEnable is true and the
            // list is not empty.
            if (mPage != 1) {
                for (RoomInfoBean bean : mHeaderList) {
                    mFilterList.add(bean.getRid());
                }
                for (RoomInfoBean bean : mList) {
                    mFilterList.add(bean.getRid());
                }
                jsonObject.put("isRefresh", false);
            } else {
                jsonObject.put("isRefresh", true);
            }
            if (MsgConfigHelper.isFilterRidEnable()) {
                if (mFilterList.size() > 0) {
                    jsonObject.put("rids", mFilterList);
                }
            }
            jsonObject.put("isCacheRid", true);
            // The reply goes to GetRoomListHandler, which holds the fragment weakly.
            TorvalorApplication.getClient().request("hall.hallHandler.getRoomList", jsonObject.toString(), true, new GetRoomListHandler(this));
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: "+e.getMessage()+e.getCause());
            // On an exception, the main grid is emptied and its empty view is chosen by whether
            // the header has rooms. mPage keeps its incremented value.
            mList.clear();
            if (CommonHelper.isEmpty(mHeaderList)) {
                mAdapter.setEmptyView(mEmptyView);
            } else {
                mAdapter.setEmptyView(mNoEmptyView);
            }
            mAdapter.setNewData(mList);
        }
    }

    /**
     * 搜索房间
     */
    private void searchRoom(String mRid) {
        // Searches voice rooms with roomType "1" by owner uid. The result goes to
        // SearchRoomHandler.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ownerUid", mRid);
            jsonObject.put("roomType", "1");
            TorvalorApplication.getClient().request("hall.hallHandler.roomSearch", jsonObject.toString(), new SearchRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 专属聚会房上麦条件
     */
    private void checkSpecialRoomCondition(String mRid) {
        // Uses locally stored values only. userGender 2 gets an apply dialog without a cost
        // notice. Other users with a diamond count of 20 or more get an apply dialog that notes
        // the per-minute cost. Below 20, for example 19, they get a recharge dialog that opens
        // PayDiamondActivity with 402.
        if (SpUtils.getInt(mActivity, "userGender") != 2) {
            // 判断是否有20朵玫瑰花
            if (SpUtils.getInt(mActivity, "diamond") >= 20) {
                AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity).
                        setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）").
                        setPositiveButton("立即申请", (dialog, which) -> {
                            // The apply request is sent only when
                            // SpeakerForbidChecker.isStopUpForbid returns false. The dialog is
                            // dismissed either way.
                            if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                applySpecialRoom(mRid);
                            }
                            dialog.dismiss();
                        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create();
                mAlertDialog.show();
            } else {
                AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity).
                        setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？").
                        setPositiveButton("去充值", (dialog, which) -> {
                            PayDiamondActivity.startActivity(mActivity, 402);
                            dialog.dismiss();
                        }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create();
                mAlertDialog.show();
            }
        } else {
            AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity).
                    setMessage("专属聚会房只允许申请后上麦").
                    setPositiveButton("立即申请", (dialog, which) -> {
                        if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                            applySpecialRoom(mRid);
                        }
                        dialog.dismiss();
                    }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create();
            mAlertDialog.show();
        }
    }

    /**
     * 申请专属聚会房上麦
     */
    private void applySpecialRoom(String mRid) {
        try {
            // The rid is stored under key_msg_3 before the request is built, so it is saved even
            // if the request fails.
            SpUtils.saveString(mActivity, "key_msg_3", mRid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", mRid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取房间列表
     */
    private static class GetRoomListHandler implements PomeloCallback {

        /**
         * The weak reference means a pending request does not hold the fragment. The reply is
         * dropped once the fragment is collected or no longer added.
         */
        private final WeakReference<RoomListFragment2> weakReference;

        private GetRoomListHandler(RoomListFragment2 fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message msg) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                // Saves the raw body under room_list, then posts event 20034 so that parsing and
                // list changes happen in onEvent on the main thread.
                SpUtils.saveString(weakReference.get().mActivity, "room_list", msg.getBodyJson().toString());
                EventBus.getDefault().post(new EventMessage(20034, msg));
            }
        }
    }

    /**
     * 搜索房间
     */
    private static class SearchRoomHandler implements PomeloCallback {

        /**
         * Held weakly for the same reason as in GetRoomListHandler.
         */
        private final WeakReference<RoomListFragment2> weakReference;

        private SearchRoomHandler(RoomListFragment2 fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message msg) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                // The search result is posted as EVENT_ROOM_SEARCH1, which this fragment does not
                // handle.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_SEARCH1, msg));
            }
        }
    }

    /**
     * 申请专属房间回调
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {

        /**
         * Held weakly for the same reason as in GetRoomListHandler.
         */
        private final WeakReference<RoomListFragment2> weakReference;

        private ApplySpecialRoomHandler(RoomListFragment2 fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message msg) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                // Success here is code 200, unlike the room list reply, which checks for code 0.
                // It posts event 12001; any other code posts event 15004 with the parsed error.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new EventMessage(12001));
                } else {
                    EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Returns silently until the header and search container exist, or when the theme is null. A
     * non-zero searchType applies a fixed background, icon and text color. A non-zero
     * searchContentBgRes then overrides that background, because it is applied later. The bottom
     * image and border views are shown only when their resource is non-zero and are hidden
     * otherwise. Exceptions are swallowed.
     */
    private void updateSkinUI(final ThemeConfig themeConfig) {
        try {
            if (headerView == null || llSearchContainer == null || themeConfig == null) {
                return;
            }
            ImageView searchIcon = headerView.findViewById(R.id.iv_roomListThree_iconSearch);
            TextView searchText = headerView.findViewById(R.id.tv_roomListThree_search);
            if (themeConfig.searchType != 0) {
                llSearchContainer.setBackgroundResource(R.drawable.res_6lslsaye);
                searchIcon.setImageResource(R.mipmap.res_ekm5cvw5);
                searchText.setTextColor(Color.parseColor("#FF0F3E"));
            }
            if (themeConfig.searchContentBgRes != 0) {
                llSearchContainer.setBackgroundResource(themeConfig.searchContentBgRes);
            }
            View bottomMainBg = headerView.findViewById(R.id.view_newYear_bgNew);
            if (themeConfig.searchBottomImage != 0) {
                bottomMainBg.setVisibility(View.VISIBLE);
                bottomMainBg.setBackgroundResource(themeConfig.searchBottomImage);
            } else {
                bottomMainBg.setVisibility(View.GONE);
            }
            View viewBorder = headerView.findViewById(R.id.view_border_newYear_bg);
            if (themeConfig.searchBorderRes != 0) {
                viewBorder.setVisibility(View.VISIBLE);
                viewBorder.setBackgroundResource(themeConfig.searchBorderRes);
            } else {
                viewBorder.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
}
