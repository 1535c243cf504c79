/*
 * Shows a paged, pull-to-refresh feed of trend posts and turns taps on a row into chat, profile,
 * room entry, detail, like, comment, review and delete actions. Requests go out through a
 * UserPresenter, and their answers come back through success and failed, told apart by an integer
 * code. The row being acted on is kept in operatePos, and the paging cursor is kept in time.
 * EventBus messages start the first load and later reloads, and the location helpers send their
 * result out as an EventBus message. onCreateView attaches the presenter and registers for events;
 * onDestroyView undoes both and stops location updates.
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
import cn.torvalor.mvp.MvpView;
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
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the MvpView of its own UserPresenter, so presenter results arrive in success(code,
 * response) or failed(error).
 */
public class TrendFragment2 extends Fragment implements MvpView {

    private static final String TAG = "BIQ";

    private SmartRefreshLayout refreshLayout;
    private TrendAdapter3 mAdapter;
    private View emptyIv;
    /**
     * Set in onAttach and used as the Context for preferences, adapters, dialogs and activity
     * launches from then on.
     */
    private Context activity;

    private UserPresenter userPresenter;
    /**
     * canLoad is false once a page comes back short or empty, loading blocks a second request
     * while one is in flight, and inited records that a feed response has arrived at least once.
     */
    private boolean canLoad, loading, inited;
    /**
     * Paging cursor sent with each feed request: 0 asks for the first page, otherwise it holds the
     * createTime of the last row shown.
     */
    private long time;

    /**
     * Adapter position of the row whose like, review, delete or comment request is pending;
     * success reads it back to find the row to update.
     */
    private int operatePos;
    private ChatInputPanel2 inputDialog;
    private PermissionHelper permissionHelper;
    private View locationRootView;
    private LocationListener locationListener;
    /**
     * Set once a fix arrives or the provider is reported off, so the delayed fallback in
     * getLocation does not post a second location-less event.
     */
    private boolean isGetLocation;
    private TagBannerView headHelper;
    private TrendBean bean;
    private TrendBean mResponse;

    /**
     * Returns a new fragment with the given Bundle as its arguments.
     */
    public static TrendFragment2 newInstance(Bundle args) {
        TrendFragment2 fragment = new TrendFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter and the EventBus registration are created here and released in
        // onDestroyView, so they live only as long as the view.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_1gnx13, container, false);
        RecyclerView mCheckRecyclerView = view.findViewById(com.push.R.id.recyclerView);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
        // Lets the list measure its rows when its own height is not fixed.
        layoutManager.setAutoMeasureEnabled(true);
        mCheckRecyclerView.setLayoutManager(layoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A pull to refresh restarts from the first page once no other page is loading.
                if (loading) {
                    refreshlayout.finishRefresh();
                    return;
                }
                time = 0;
                getData();
            }
        });
        // The stored admin flag goes to the adapter and is sent again with every feed request in
        // getData.
        boolean isOpen = SpUtils.getBoolean(activity, "key_trend_admin");
        mAdapter = new TrendAdapter3(SpUtils.getString(activity, "userId"), isOpen);
        mAdapter.setRelation(true);
        mCheckRecyclerView.setAdapter(mAdapter);
        // Asks for the next page while 8 rows are still left to scroll, rather than at the very
        // end.
        mAdapter.setPreLoadNumber(8);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is keyed by the createTime of the last row held. For example, if
                // the last row has createTime 1700, the request asks for posts from that point on.
                // With no rows, or after a short page has cleared canLoad, the footer is shown as
                // finished instead.
                if (canLoad && !loading && mAdapter.getData().size() > 0) {
                    time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreateTime();
                    getData();
                } else
                    mAdapter.loadMoreEnd(true);
            }
        }, mCheckRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrendBean trend = mAdapter.getItem(position);
                if (trend == null)
                    return;
                TrendDetailActivity.startActivity(activity, trend.get_id(), trend.getUid());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final TrendBean bean = mAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // The greet button picks one of two chat screens from the stored message flag, and
                // non-friends are opened with the "trend" source tag.
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {
                    boolean isNewWs = SpUtils.getBoolean(activity, "KEY_IS_MESSAGE_NEW");
                    if (isNewWs) {
                        if (bean.isFriend()) {
                            PrivateChatActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            PrivateChatActivity.startActivityFromTrend(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    } else {
                        if (bean.isFriend()) {
                            ChatLauncher.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            ChatLauncher.startActivityFrom(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(),
                                    bean.getGender(), "trend");
                        }
                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living) {
                    // Both a room id and a room type are needed to enter a room, and a type not
                    // listed below does nothing.
                    if (!StringUtils.isNotEmpty(bean.getRid()) || !StringUtils.isNotEmpty(bean.getRoomType())) {
                        return;
                    }
                    switch (bean.getRoomType()) {
                        case "1":
                            RoomEntryActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                            break;
                        case "2":
                            // Type "2" rooms open directly only when the stored super-model flag
                            // is set and userHide is not 0; otherwise the user goes through the
                            // apply dialogs.
                            if (SpUtils.getBoolean(activity, "key_super_model") && SpUtils.getInt(activity, "userHide") != 0) {
                                RoomEntryActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                            } else {
                                checkSpecialRoomCondition(bean.getRid());
                            }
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
                        case "7":
                            AuctionRoomActivity.start(activity, bean.getRid(), bean.getRoomType(), false);
                            break;
                    }
                } else if (view.getId() == R.id.item_icon) {
                    UserDetailActivity.startActivity(activity, bean.getUid());
                } else if (view.getId() == R.id.item_manager) {
                    // operatePos is set before the review request so that case 20020 in success
                    // can mark this row.
                    operatePos = position;
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    // The delete is sent only from the confirm dialog's callback, and operatePos
                    // is set there rather than before the dialog opens.
                    DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean data) {
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    operatePos = position;
                    // The current like flag picks unlike or like; success then adjusts the count
                    // by one in the matching direction.
                    if (bean.isLike()) {
                        userPresenter.postTrendDislike(bean.get_id());
                    } else {
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    // A post with no comments opens the inline input panel for this row, while a
                    // post that has comments opens its detail screen.
                    if (bean.getComment() <= 0) {
                        operatePos = position;
                        inputDialog.show(true);
                    } else {
                        TrendDetailActivity.startActivity(activity, bean.get_id(), bean.getUid());
                    }
                }
            }
        });

        permissionHelper = new PermissionHelper(this);
        locationRootView = view.findViewById(R.id.location_tip_cl);
        inputDialog = ChatInputPanel2.delegation(getContext(), ChatInputPanel2.DT_INPUT_MODE)
                .setListener(new ChatInputPanel2.OnKeyBoardCallbackListener() {
                    @Override
                    public void sendMsg(String msg, boolean r18Status) {
                        // Empty input is refused with a toast and the panel stays open.
                        if (StringUtils.isEmpty(msg)) {
                            ToastUtil.show("请说点什么吧");
                            return;
                        }
                        // The comment goes to the row remembered in operatePos when the panel was
                        // opened, along with the user's stored province.
                        TrendBean bean = mAdapter.getItem(operatePos);
                        if (bean == null) {
                            return;
                        }
                        userPresenter.postTrendComment(bean.get_id(), msg, null, SpUtils.getString(activity, "userProvince"));
                        inputDialog.show(false);
                    }
                });
        emptyIv = view.findViewById(R.id.empty_iv);
        return view;
    }

    /**
     * False when the helper does not exist yet as well as when fine location is not granted.
     */
    private boolean isGranted() {
        return permissionHelper != null && permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Once fine location is granted, the tip is hidden, a location is fetched, and the feed is
     * loaded again.
     */
    private void requestLocation() {
        if (permissionHelper != null)
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, PermissionScene.location, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    locationRootView.setVisibility(View.GONE);
                    getLocation();
                    getData();
                }
            });
    }

    /**
     * Posts event 90008 once, with a Location when one is found and without one otherwise, and
     * does nothing if there is no context or fine location is not granted.
     */
    private void getLocation() {
        if (getContext() == null) {
            return;
        }
        final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The first fix is posted and the listener then removes itself, so only one
                // location is ever sent per listener.
                isGetLocation = true;
                EventBus.getDefault().post(new EventMessage(90008, location));
                if (locationListener != null)
                    locationManager.removeUpdates(locationListener);

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
                // A provider switched off is treated like a finished lookup with no location.
                isGetLocation = true;
                EventBus.getDefault().post(new EventMessage(90008));
                if (locationListener != null)
                    locationManager.removeUpdates(locationListener);
            }

            @Override
            public void onFlushComplete(int requestCode) {

            }
        };
        // With GPS on, a cached fix is sent at once when there is one. Otherwise GPS and network
        // updates are both requested every 3000 ms with no minimum distance, and the first fix
        // from either one wins.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.0f, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0.0f, locationListener);
                // If no fix has come 1500 ms later, an event without a location is posted so
                // listeners are not left waiting.
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isGetLocation) {
                            EventBus.getDefault().post(new EventMessage(90008));//降级处理
                        }
                    }
                }, 1500);
            } else {
                EventBus.getDefault().post(new EventMessage(90008, location));
            }

        } else {
            // With GPS off, no update is requested and the event goes out without a location.
            EventBus.getDefault().post(new EventMessage(90008));
        }
    }

    /**
     * Shows the location tip only while permission is missing, and attaches the click that asks
     * for it. The visibility checks keep the listener from being set again on every call.
     */
    private void showLocationView() {
        if (isGranted()) {
            if (locationRootView.getVisibility() != View.GONE)
                locationRootView.setVisibility(View.GONE);
        } else {
            if (locationRootView.getVisibility() != View.VISIBLE) {
                locationRootView.setVisibility(View.VISIBLE);
                locationRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestLocation();
                    }
                });
            }
        }
    }

    /**
     * A stored userGender of 2 gets the apply dialog with no cost line. Any other value needs a
     * stored diamond count of at least 20, the per-minute cost named in the message, to get the
     * apply dialog; below 20 it gets a recharge prompt instead.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (SpUtils.getInt(activity, "userGender") != 2) {
            if (SpUtils.getInt(activity, "diamond") >= 20) {
                //弹框  立即申请
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The apply request is sent only when SpeakerForbidChecker does
                                // not report a block, but the dialog is dismissed either way.
                                if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                //提示充值
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Opens the recharge screen with request value 402.
                                PayDiamondActivity.startActivity(activity, 402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        } else {
            //弹框  立即申请
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Sends the room id as a JSON body to the speakerExclusiveApply route; the answer is handled
     * by ApplySpecialRoomHandler, which holds this fragment only weakly.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", obj.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView set up, so presenter callbacks and events stop reaching a view
        // that no longer exists.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        // Location updates are removed here as well, in case no fix came before the view was torn
        // down.
        if (locationListener != null && getContext() != null) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because these events trigger requests that go on to touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // Event 16029 always sends a page-load trace, but loads the feed only if no feed
            // response has arrived yet.
            case 16029:
                userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1011100000000", "熟人页面", "页面加载", null, "trend"));
                if (!inited) {
                    getData();
                }
                break;
            // Events 16030 and 70020 reset the cursor and reload from the first page.
            case 16030:
            case 70020:
                time = 0;
                getData();
                break;
        }
    }

    private void getData() {
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            // The spinners are stopped here because no response will come to stop them.
            refreshLayout.finishRefresh();
            mAdapter.loadMoreComplete();
            return;
        }
        // loading stays true until success case 20015 or failed clears it.
        loading = true;
        userPresenter.getTrendList(time, null, true, SpUtils.getBoolean(activity, "key_trend_admin"));
    }

    @Override
    public void success(int code, Object response) {
        switch (code) {
            case 20020:
                // A successful review marks the row's check status as 1 and redraws only that
                // field through the payload bundle.
                if (response instanceof BaseResponse) {
                    TrendBean trend = mAdapter.getItem(operatePos);
                    if (trend != null) {
                        trend.setCheck(1);
                        Bundle payload = new Bundle();
                        payload.putInt("checkStatus", 1);
                        mAdapter.refreshNotifyItemChanged(operatePos, payload);
                    }
                }
                break;
            case 20017:
                if (response instanceof BaseResponse) {
                    TrendBean trend = mAdapter.getItem(operatePos);
                    if (trend != null) {
                        // The boolean setLike flips the liked state and the int overload stores
                        // the count. For example, a row at 4 likes becomes liked with 5, and the
                        // payload carries both values for a partial redraw.
                        trend.setLike(true);
                        int like = trend.getLike() + 1;
                        trend.setLike(like);
                        Bundle payload = new Bundle();
                        payload.putInt("likeCount", like);
                        payload.putBoolean("likeStatus", true);
                        mAdapter.refreshNotifyItemChanged(operatePos, payload);
                    }
                }
                break;
            case 20018:
                if (response instanceof BaseResponse) {
                    TrendBean trend = mAdapter.getItem(operatePos);
                    if (trend != null) {
                        // The reverse of the like case: a liked row at 5 becomes unliked with 4.
                        trend.setLike(false);
                        int like = trend.getLike() - 1;
                        trend.setLike(like);
                        Bundle payload = new Bundle();
                        payload.putInt("likeCount", like);
                        payload.putBoolean("likeStatus", false);
                        mAdapter.refreshNotifyItemChanged(operatePos, payload);
                    }
                }
                break;
            case 20019:
                if (response instanceof BaseResponse) {
                    // The row at operatePos is removed from the list once the delete succeeds.
                    mAdapter.remove(operatePos);
                }
                break;
            case 20027:
                // A comment reply is checked as DataResponse rather than BaseResponse, and it
                // raises the row's comment count by one.
                if (response instanceof DataResponse) {
                    TrendBean trend = mAdapter.getItem(operatePos);
                    if (trend != null) {
                        int comment = trend.getComment() + 1;
                        trend.setComment(comment);
                        Bundle payload = new Bundle();
                        payload.putInt("comment", comment);
                        mAdapter.refreshNotifyItemChanged(operatePos, payload);
                    }
                }
                break;
            case 20015:
                // The feed flags and spinners are reset before the response type is checked, so
                // they are cleared even when the response is not a TrendListResult.
                loading = false;
                canLoad = true;
                inited = true;
                refreshLayout.finishRefresh();
                mAdapter.loadMoreComplete();
                if (response instanceof TrendListResult) {
                    TrendListResult userModel = (TrendListResult) response;
                    ArrayList<TrendBean> dateModels = userModel.getTrendList();
                    if (dateModels != null) {
                        // A page with fewer than 10 posts ends paging. The count is taken before
                        // blacklisted authors are removed, so 10 posts with 3 blacklisted still
                        // show 7 rows and keep paging open.
                        if (dateModels.size() < 10) {
                            canLoad = false;
                            mAdapter.loadMoreEnd();
                        }
                        Iterator<TrendBean> mIterator = dateModels.iterator();
                        while (mIterator.hasNext()) {
                            TrendBean trend = mIterator.next();
                            // Posts whose author is on the local blacklist are dropped before they
                            // reach the adapter.
                            if (trend != null && BlackListHelper.isHasBlackList(getContext(), trend.getUid())) {
                                mIterator.remove();
                            }
                        }
                        // A cursor of 0 replaces the whole list, and any other cursor appends the
                        // page to it.
                        if (time == 0) {
                            mAdapter.setNewData(dateModels);
                        } else {
                            mAdapter.addData(dateModels);
                        }
                    } else {
                        canLoad = false;
                        mAdapter.loadMoreEnd();
                    }
                    // The empty image is updated only for a first-page load, so an empty later
                    // page keeps the rows already shown.
                    if (time == 0) {
                        emptyIv.setVisibility(dateModels == null || dateModels.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // A failure releases the loading guard and stops both spinners but leaves canLoad as it
        // was, so a later scroll can try the same page again.
        loading = false;
        refreshLayout.finishRefresh();
        mAdapter.loadMoreComplete();
        ToastUtil.show(error);
    }

    /**
     * Static and holding the fragment through a WeakReference, so a pending network reply does not
     * keep a destroyed fragment in memory.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {
        private WeakReference<TrendFragment2> weakReference;

        private ApplySpecialRoomHandler(TrendFragment2 fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message response) {
            // The reply is ignored once the fragment has been collected or is no longer added.
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return;
            }
            BaseResponse result = new Gson().fromJson(response.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts event 12001; any other code posts event 15004 with the error text
            // from ErrorParser.
            if (result.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(12001));
            } else {
                EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(result.getError())));
            }
        }
    }
}
