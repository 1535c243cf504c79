/*
 * Shows a paged, pull-to-refresh feed of trend posts in a RecyclerView and lets the user act on
 * each post. List loads go through UserPresenter, and its results come back to success and failed;
 * the field time is the paging cursor: 0 means load the first page and replace the list, any other
 * value is the createTime of the last row and means append. Row actions record the tapped row in
 * operatePos before sending a request, and the reply handler updates that row with a partial
 * refresh. Scroll-idle events schedule delayed video playback, and a location-permission banner
 * and a one-shot location lookup report their results over EventBus.
 */
package cn.torvalor.module.part1.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.DataResponse;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.TrendAdapter3;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendListResult;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part1.activity.TrendDetailActivity;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ChatInputPanel2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements RequestCodes, which declares success and failed; the UserPresenter attached in
 * onCreateView calls them with the result of each request.
 */
public class TrendFragment extends Fragment  implements RequestCodes {
    private final static String TAG = "BIQ";
    /**
     * Context stored in onAttach; it is used for preferences, dialogs and starting activities, so
     * the view code assumes onAttach has already run.
     */
    private Context activity;
    private WrapLinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private TrendAdapter3 mAdapter;
    /**
     * Set true by the first list response; event 16028 only triggers a load while this is still
     * false.
     */
    private boolean inited;
    /**
     * Paging cursor sent with every list request. It is reset to 0 by refresh and by events 16030
     * and 70020, and set to the last row's createTime by load-more.
     */
    private long time;
    /**
     * Cleared when a page returns fewer than 10 items or a null list, and set true again by every
     * list response before that check.
     */
    private boolean canLoad;
    /**
     * True while a list request is in flight, so load-more does not send a second one. Only a list
     * response or any call to failed clears it.
     */
    private boolean loading;
    private UserPresenter userPresenter;
    /**
     * Adapter position of the row targeted by the latest like, unlike, delete, check or comment
     * request. The reply handler reads it when the reply arrives, so it always refers to the row
     * tapped last.
     */
    private int operatePos;
    private TagBannerView headHelper;
    private ChatInputPanel2 inputDialog;

    private LocationListener locationListener;
    private PermissionHelper permissionHelper;
    /**
     * Set by the location listener on a fix or when the provider is disabled; the 1500 ms timeout
     * in getLocation checks it before posting an empty result.
     */
    private boolean isGetLocation;
    private View locationRootView;
    private InformationVideoHelper playUtils;
    // 滑动状态，控制播放和静音问题
    private int currentScrollState;
    // 停止滑动后延迟播放，对于在列表中，快速滑动一下就停住的，不要播放了
    private final Runnable delayAds = new Runnable() {
        @Override
        public void run() {
            //如果不是静止状态，说明又开始滚动了，不播放
            if (currentScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            // Runs only when rows are laid out, and passes the first and last visible positions to
            // playUtils. Exceptions are only logged, so a failure during playback cannot crash the
            // main thread.
            if ((layoutManager != null) && (layoutManager.getChildCount() > 0)) {
                try {
                    if (playUtils != null) {
                        playUtils.onScrollPlayVideo(mAdapter, layoutManager, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
        }
    };

    /**
     * Dispatches on the request code. The list case rebuilds the feed; every other case touches
     * only the row at operatePos and refreshes it with a Bundle payload instead of rebinding the
     * whole row.
     */
    @Override
    public void success(int code, Object obj) {
        switch (code) {
            case 20015:
                // Loading state, the refresh spinner and the load-more footer are reset first, so
                // they end even if obj turns out not to be a TrendListResult.
                loading = false;
                canLoad = true;
                inited = true;
                refreshLayout.finishRefresh();
                mAdapter.loadMoreComplete();

                if (obj instanceof TrendListResult) {
                    ArrayList<TrendBean> data = ((TrendListResult) obj).getTrendList();
                    if (data != null) {
                        // A short page marks the end of the feed. For example, 7 items sets
                        // canLoad false and shows the end footer. The check runs before blacklist
                        // filtering, so items removed below do not count against the page size.
                        if (data.size() < 10) {
                            canLoad = false;
                            mAdapter.loadMoreEnd(true);
                        }
                        // 处理黑名单
                        Iterator<TrendBean> each = data.iterator();
                        while (each.hasNext()) {
                            TrendBean trend = each.next();
                            if (trend != null) {
                                if (BlackListHelper.isHasBlackList(getContext(), trend.getUid())) {
                                    each.remove();
                                }
                            }
                        }
                        // A cursor of 0 means a refresh or the first load, so the filtered page
                        // replaces the list; otherwise it is appended after the existing rows.
                        if (time == 0) {
                            mAdapter.setNewData(data);
                        } else {
                            mAdapter.addData(data);
                        }
                    } else {
                        // A null list is treated like a final page: paging stops and the end
                        // footer is shown.
                        canLoad = false;
                        mAdapter.loadMoreEnd(true);
                    }
                }
                break;

            case 20017://点赞
                if (obj instanceof BaseResponse) {
                    // Marks the row liked and raises its count by one, for example from 4 to 5.
                    // setLike is called with a boolean for the status and with an int for the
                    // count, and the payload carries both so the adapter can update just those
                    // views.
                    TrendBean data = mAdapter.getItem(operatePos);
                    if (data != null) {
                        data.setLike(true);
                        int likeCount = data.getLike();
                        likeCount++;
                        data.setLike(likeCount);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", likeCount);
                        bundle.putBoolean("likeStatus", true);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            case 20018://取消点赞
                if (obj instanceof BaseResponse) {
                    // Mirror of the like case: clears the liked status and lowers the count by
                    // one, for example from 5 to 4, then sends both in the payload.
                    TrendBean trend = mAdapter.getItem(operatePos);
                    if (trend != null) {
                        trend.setLike(false);
                        int likeCount = trend.getLike();
                        likeCount--;
                        trend.setLike(likeCount);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", likeCount);
                        bundle.putBoolean("likeStatus", false);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            case 20019://删除
                if (obj instanceof BaseResponse) {
                    // Removes the row at operatePos. The position was stored from the delete
                    // confirmation callback.
                    mAdapter.remove(operatePos);
                }
                break;

            case 20020:
                if (obj instanceof BaseResponse) {
                    TrendBean data = mAdapter.getItem(operatePos);
                    if (data != null) {
                        // Stores check status 1 on the row and sends it as the "checkStatus"
                        // payload; this is the reply to the request sent from the item_manager
                        // click.
                        data.setCheck(1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkStatus", 1);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            case 20027:// 评论动态
                if (obj instanceof DataResponse) {
                    // Raises the row's comment count by one after a comment posted from the input
                    // panel, and refreshes only the "comment" payload.
                    TrendBean trend = mAdapter.getItem(operatePos);
                    if (trend != null) {
                        int comment = trend.getComment();
                        comment++;
                        trend.setComment(comment);
                        Bundle bundle = new Bundle();
                        bundle.putInt("comment", comment);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String err) {
        // Called for any failed request, list or not. It clears loading and stops the spinner and
        // footer so the UI is never stuck, then shows the error text.
        loading = false;
        refreshLayout.finishRefresh();
        mAdapter.loadMoreComplete();
        ToastUtil.show(err);
    }

    public static TrendFragment newInstance(@Nullable Bundle args) {
        // Creates the fragment with args as its arguments; a null args is allowed by the
        // annotation.
        TrendFragment fragment = new TrendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is created and attached for each view. Both it and the EventBus
        // registration are undone in onDestroyView, so each view creation is paired with a view
        // destruction.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_1gnx13, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Kept in a field because delayAds reads the visible range from it after scrolling stops.
        layoutManager = new WrapLinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor makes the response replace the list; the header banner is
                // refreshed at the same time.
                time = 0;
                getData();
                if (headHelper != null) {
                    headHelper.fetchData();
                }
            }
        });
        // The adapter receives the current user id and the admin flag from preferences, read once
        // when the view is built.
        mAdapter = new TrendAdapter3(SpUtils.getString(activity, "userId"), SpUtils.getBoolean(activity, "key_trend_admin"));
        recyclerView.setAdapter(mAdapter);
        // Load-more fires when the user is within 8 rows of the end.
        mAdapter.setPreLoadNumber(8);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Declines when paging has ended, a request is in flight, or the list is empty.
                // Otherwise the createTime of the last row becomes the cursor; for example, if the
                // last of 10 rows has createTime T, the next request asks for posts from T.
                if (!canLoad || loading || mAdapter.getData().size() <= 0) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreateTime();
                    getData();
                }
            }
        }, recyclerView);
        headHelper = new TagBannerView(getContext());
        // The header is added only if its view exists and the adapter has no header yet, which
        // prevents a duplicate banner.
        if (headHelper.getView() != null && mAdapter.getHeaderLayoutCount() < 1) {
            mAdapter.addHeaderView(headHelper.getView());
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrendBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                // Tapping the row body opens the post's detail screen with its id and author uid.
                TrendDetailActivity.startActivity(activity, bean.get_id(), bean.getUid());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrendBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {//私聊
                    // The KEY_IS_MESSAGE_NEW preference picks between two chat screens. For either
                    // screen, a non-friend author opens the variant tagged with the source
                    // "trend".
                    if (SpUtils.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                        if (bean.isFriend()) {
                            PrivateChatActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            PrivateChatActivity.startActivityFromTrend(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    } else {
                        if (bean.isFriend()) {
                            ChatLauncher.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            ChatLauncher.startActivityFrom(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living || view.getId() == R.id.item_icon) {
                    // A post with both a room id and a room type opens that room by type, and a
                    // type not listed does nothing. A post missing either value opens the author's
                    // profile instead.
                    if (StringUtils.isNotEmpty(bean.getRid()) && StringUtils.isNotEmpty(bean.getRoomType())) {
                        switch (bean.getRoomType()) {
                            case "1":  //普通房间
                                RoomEntryActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                break;
                            case "2":     // 专属聚会房
                                // For type 2, users with the super-model flag and a nonzero
                                // userHide go straight into the room and return. Everyone else
                                // goes through checkSpecialRoomCondition.
                                if (SpUtils.getBoolean(activity, "key_super_model") && SpUtils.getInt(activity, "userHide") != 0) { //超级模式
                                    RoomEntryActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                    return;
                                }
                                checkSpecialRoomCondition(bean.getRid());
                                break;
                            case "7":
                                AuctionRoomActivity.start(activity, bean.getRid(), bean.getRoomType(), false);
                                break;
                            case "5":
                                RoomOwnerEntryActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                                break;
                            case "9":
                                SingRoomActivity.Companion.startActivity(activity, bean.getRid(), bean.getRoomType());
                                break;
                            case "10":
                                PkRoomActivity.Companion.startActivity(activity, bean.getRid(), bean.getRoomType());
                                break;
                        }
                    } else {
                        UserDetailActivity.startActivity(activity, bean.getUid());
                    }
                } else if (view.getId() == R.id.item_manager) {
                    // Recorded before the request so that success(20020) marks this row as
                    // checked.
                    operatePos = position;
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean cancel) {
                            // The position is stored inside the confirmation callback, just before
                            // the delete request that success(20019) answers by removing this row.
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    operatePos = position;
                    // Sends the opposite of the row's current like status; success(20017) or
                    // success(20018) then adjusts the count at operatePos.
                    if (bean.isLike()) {
                        userPresenter.postTrendDislike(bean.get_id());
                    } else {
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    // A post with no comments gets the inline input panel, and its row is kept for
                    // sendMsg and success(20027). A post with comments opens the detail screen.
                    if (bean.getComment() <= 0) {
                        operatePos = position;
                        inputDialog.show(true);
                    } else {
                        TrendDetailActivity.startActivity(activity, bean.get_id(), bean.getUid());
                    }
                }
            }
        });

        // Bound to this fragment; isGranted and requestLocation both use it.
        permissionHelper = new PermissionHelper(this);
        locationRootView = view.findViewById(R.id.location_tip_cl);
        // The input panel's send callback rejects empty text with a toast. It posts the comment
        // for the row at operatePos along with the stored userProvince, then hides the panel; a
        // null row makes it return without hiding.
        inputDialog = ChatInputPanel2.delegation(getContext(), ChatInputPanel2.DT_INPUT_MODE).setListener(new ChatInputPanel2.OnKeyBoardCallbackListener() {
            @Override
            public void sendMsg(String content, boolean isEarlyCommentClick) {
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.show("请说点什么吧");
                    return;
                }
                TrendBean bean = mAdapter.getItem(operatePos);
                if (bean == null) return;
                userPresenter.postTrendComment(bean.get_id(), content, null, SpUtils.getString(activity, "userProvince"));
                inputDialog.show(false);
            }
        });
        playUtils = new InformationVideoHelper(getActivity());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stored so delayAds can tell whether scrolling resumed during its delay.
                currentScrollState = newState;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if ((layoutManager != null) && (layoutManager.getChildCount() > 0) && (newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    // Removing before re-posting keeps only one pending run, so after several
                    // quick stops only the last one, 1000 ms later, can start playback.
                    MainHandler.removeCallbacks(delayAds);
                    MainHandler.postDelayed(delayAds, 1000);
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewAttachedToWindow(@NonNull View view) {}
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // When a row leaves the window, its holder is read from the view tag and playUtils
                // resets that row's ll_information view.
                TrendAdapter3.MyHolder holder = (TrendAdapter3.MyHolder)view.getTag();
                if(holder != null) {
                    if(holder.ll_information != null) {
                        playUtils.reset(holder.ll_information);
                    }
                }
            }
        });
        return view;
    }

    private boolean isGranted() {
        // A null helper counts as not granted.
        return permissionHelper != null && permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Only the grant result is handled: on grant, the banner is hidden, a location lookup starts
     * and the list is reloaded.
     */
    private void requestLocation() {
        if(permissionHelper != null) {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, PermissionScene.location, new PermissionCallback(){
                @Override
                public void onGranted(String[] strArr) {
                    locationRootView.setVisibility(View.GONE);
                    getLocation();
                    getData();
                }
            });
        }
    }

    /**
     * Returns silently when the fragment is detached or fine location is not granted. In every
     * other path, it eventually posts event 90008, with a Location when one is available and
     * without one otherwise.
     */
    private void getLocation() {
        if(getContext() == null) return;
        final LocationManager locationManager = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A one-shot listener: a fix or a disabled provider sets isGetLocation, posts 90008, and
        // removes the listener from both providers.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                isGetLocation = true;
                EventBus.getDefault().post(new EventMessage(90008, location));
                if(locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
            @Override
            public void onFlushComplete(int requestCode) {}
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override
            public void onProviderEnabled(String provider) {}
            @Override
            public void onProviderDisabled(String provider) {
                isGetLocation = true;
                EventBus.getDefault().post(new EventMessage(90008));
                if(locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
        };
        // With GPS enabled, a cached fix is posted at once. Otherwise updates are requested from
        // GPS and network every 3000 ms with no minimum distance, and after 1500 ms an empty event
        // is posted if no fix has come. A fix arriving after that timeout still posts a second
        // event.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener);
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isGetLocation) {
                            EventBus.getDefault().post(new EventMessage(90008));
                        }
                    }
                }, 1500);
            } else {
                EventBus.getDefault().post(new EventMessage(90008, location));
            }
        } else {
            // With GPS disabled, no lookup is made, and an event without a location is posted
            // right away.
            EventBus.getDefault().post(new EventMessage(90008));
        }
    }

    /**
     * Hides the banner once permission is granted and shows it otherwise. The visibility checks
     * mean the click listener is only set when the banner switches to visible.
     */
    private void showLocationView() {
        if(isGranted()) {
            if(locationRootView.getVisibility() != View.GONE) {
                locationRootView.setVisibility(View.GONE);
            }
        } else if(locationRootView.getVisibility() != View.VISIBLE) {
            locationRootView.setVisibility(View.VISIBLE);
            locationRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLocation();
                }
            });
        }
    }


    private void checkSpecialRoomCondition(final String rid) {
        // A userGender other than 2 needs a diamond balance of at least 20. For example, 25 shows
        // the apply dialog, and 15 shows a recharge dialog that opens PayDiamondActivity with 402.
        // A userGender of 2 skips the balance check and sees a shorter apply dialog.
        if (SpUtils.getInt(activity, "userGender") != 2) {
            if (SpUtils.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")

                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //申请上麦
                                if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PayDiamondActivity.startActivity(activity, 402);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    // 请求sock上麦
    private static class ApplySpecialRoomHandler implements PomeloCallback {
        /**
         * Holds the fragment weakly, so a late socket reply does not keep it alive. onData ignores
         * replies once the fragment is gone or no longer added.
         */
        private WeakReference<TrendFragment> weakReference;

        private ApplySpecialRoomHandler(TrendFragment fragment) {
            weakReference = new WeakReference<TrendFragment>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return;
            }
            Gson gson = new Gson();

            String data = message.getBodyJson().toString();

            // The message body is parsed into BaseResponse. Code 200 posts event 12001; any other
            // code posts 15004 with the text from ErrorParser.
            final BaseResponse response = gson.fromJson(data, BaseResponse.class);

            if (response.getCode() == 200) {//申请成功
                EventBus.getDefault().post(new EventMessage(12001));
            } else {
                EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(response.getError())));
            }
        }
    }

    /**
     * Sends {"rid": rid} over the application's socket client to the speakerExclusiveApply route,
     * and the reply goes to ApplySpecialRoomHandler. A JSON or send error is only logged.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", params.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }
    // 请求sock上麦===============end


    @Override
    public void onDestroyView() {
        // Undoes onCreateView's setup: detaches the presenter and unregisters from EventBus. It
        // also stops any location listener still waiting, so no further 90008 events come from
        // this fragment.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (locationListener != null && getContext() != null) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
        super.onDestroyView();
    }
    /**
     * Delivered on the main thread. 16028 updates the location banner, sends a trace record and
     * loads the feed once if it has not loaded yet. 16030 and 70020 reset the cursor and reload
     * from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 16028:
                showLocationView();
                userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
                if (!inited) {
                    getData();
                }
                break;
            case 16030:
            case 70020:
                time = 0;
                getData();
                break;
        }
    }
    private void getData() {
        // Without a network, it toasts, stops the spinner and returns, leaving loading unchanged.
        // Otherwise it marks loading and requests the page at the current cursor with the admin
        // flag.
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            refreshLayout.finishRefresh();
            return;
        }
        loading = true;
        userPresenter.getTrendList(time, null, false, SpUtils.getBoolean(activity, "key_trend_admin"));
    }

}
