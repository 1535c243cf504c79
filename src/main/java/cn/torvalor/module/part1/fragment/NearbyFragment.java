/*
 * Shows nearby users in a pull-to-refresh list and pages through them with requests on the shared
 * application client. Server replies come back as EventBus events that onEvent handles on the main
 * thread. getData builds one of two request formats, chosen by the new-setting flag.
 * GetDataHandler reposts each reply as event 9038 (old format) or 11001 (new format). onEvent
 * drops null and blacklisted users, puts users who have a room ahead of the rest, fills the
 * adapter, then queries marital status for the shown uids. The isLoad flag blocks overlapping
 * requests, and isRefresh decides whether a reply replaces or appends rows; location permission, a
 * location lookup posted as event 90008, filter dialogs and room or chat launching round out the
 * screen.
 */
package cn.torvalor.module.part1.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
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

import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.NearUserAdapter2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.ViewModelUtilsKt;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppApiRepository;
import cn.torvalor.utils.CityPickerDialog;
import cn.torvalor.views.OptionPickerDialog;
import cn.torvalor.views.FilterDialog;
import cn.torvalor.views.WrapLinearLayoutManager;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 类描述：  附近的人
 */
public class NearbyFragment extends Fragment {
    /**
     * Tag shared by the Log.d calls in getData and the LogUtil call in GetDataHandler.
     */
    private static final String TAG = "BIT";
    private FilterDialog typeFilterDialog;
    private CityPickerDialog locationWheelDialog;
    /**
     * Page length for the new-format request: it equals the limit of 50 sent in getData, a reply
     * shorter than this ends load-more, and load-more only fires once the adapter holds at least
     * this many rows.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * 定位监听
     */
    private LocationListener locationListener;
    private NearUserAdapter2 nearByAdapter;
    /**
     * Obtained in onCreateView and used only by queryMaritalStatus, which returns early while it
     * is null.
     */
    private AppApiRepository userViewModel;
    /**
     * Read at view creation so the load-more listener can branch on it, and read again on every
     * getData call so the request format follows the current store setting.
     */
    private boolean useNewSetting;
    private SmartRefreshLayout refreshLayout;

    /**
     * Permission banner that showLocationView keeps GONE while fine location is granted and
     * VISIBLE otherwise.
     */
    private View locationRootView;
    /**
     * Set when the listener gets a fix or a provider-disabled callback, so the 1500 ms timeout in
     * getLocation posts an empty 90008 only if neither happened. Nothing resets it, so once it is
     * true a later timeout posts nothing.
     */
    private boolean isGetLocation;
    private PermissionHelper permissionHelper;

    /**
     * Filter choices from the dialogs: age, province and city. When they are empty, getData falls
     * back to the saved cdAge and userProvince values, and event 40061 with true clears all three.
     */
    private String mCdAge, mCdLocation, mCity;

    /**
     * On filter confirm, the age is stored and a first page is requested with the current choices.
     * A non-empty chosen province is also posted as event 9028 for other subscribers.
     */
    private FilterDialog.OnClickEvent filterClickEvent = new FilterDialog.OnClickEvent() {
        @Override
        public void onConfirm(String age) {
            mCdAge = age;
            getData(true);
            if (StringUtils.isNotEmpty(mCdLocation)) {
                EventBus.getDefault().post(new EventMessage(9028, mCdLocation));
            }
        }
    };
    /**
     * Handles picks from the option picker opened by event 40049. Only tag 1002 is handled, and it
     * just pushes the value into the filter dialog, so mCdAge changes only when that dialog is
     * confirmed.
     */
    private OptionPickerDialog.OnClickEvent clickEvent = new OptionPickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int tag, String item) {
            if (tag == 1002) {    //年龄
                if (typeFilterDialog != null) {
                    typeFilterDialog.setAge(item);
                }
            }
        }
    };

    /**
     * The arguments are attached as given; this class never reads them back.
     */
    public static NearbyFragment newInstance(Bundle args) {

        NearbyFragment fragment = new NearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saved in onAttach, which runs before onCreateView, and used for SpUtils reads, dialogs and
     * activity launches.
     */
    private Context activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so list replies, filter commands and the
        // visibility event 11000 reach onEvent only while the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh always asks for a first page. The spinner stops either through
        // finishRefresh in the reply handling or when the network check in getData fails.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        permissionHelper = new PermissionHelper(this);
        nearByAdapter = new NearUserAdapter2(R.layout.item_nearby_user);
        userViewModel = ViewModelUtilsKt.getViewModel(this, AppApiRepository.class);

        // This call replaces the WrapLinearLayoutManager set above, and this manager is the one
        // that stays in effect.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        nearByAdapter.bindToRecyclerView(recyclerView);
        // Keeps load-more from firing while the first page does not fill the screen.
        nearByAdapter.disableLoadMoreIfNotFullPage();
        nearByAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item ends the click without opening anything.
                NearbyInfo.NearUser nearUser = nearByAdapter.getItem(position);
                if (nearUser == null) {
                    return;
                }
                UserDetailActivity.startActivity(activity, nearUser.getUid());
            }
        });
        nearByAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyInfo.NearUser nearUser = nearByAdapter.getItem(position);
                if (nearUser == null) {
                    return;
                }
                // The avatar and the live badge both try to open the user's room, and the greeting
                // container opens a chat.
                switch (view.getId()) {
                    case R.id.item_icon:
                    case R.id.ll_adapterNearBy_living:
                        // Only users with both a room id and a room type have a room to open, the
                        // same test that puts them in the live group of the list. Other users, and
                        // any room type not listed below, do nothing.
                        if (StringUtils.isNotEmpty(nearUser.getRid()) && StringUtils.isNotEmpty(nearUser.getRoomType())) {
                            switch (nearUser.getRoomType()) {
                                case "5":
                                    RoomOwnerEntryActivity.startActivity(activity, nearUser.getRid(), nearUser.getRoomType(), false);
                                    break;
                                case "1":
                                    RoomEntryActivity.startActivity(getContext(), nearUser.getRid(), nearUser.getRoomType(), false, false);
                                    break;
                                case "2":
                                    // Type 2 enters the room directly only when the stored
                                    // key_super_model flag is true and userHide is nonzero.
                                    // Otherwise checkSpecialRoomCondition decides through a
                                    // dialog.
                                    boolean isSuperModel = SpUtils.getBoolean(activity, "key_super_model");
                                    if (isSuperModel && SpUtils.getInt(activity, "userHide") != 0) {
                                        RoomEntryActivity.startActivity(getContext(), nearUser.getRid(), nearUser.getRoomType(), false, false);
                                    } else {
                                        checkSpecialRoomCondition(nearUser.getRid());
                                    }
                                    break;
                                case "9":
                                    SingRoomActivity.Companion.startActivity(activity, nearUser.getRid(), nearUser.getRoomType());
                                    break;
                                case "10":
                                    PkRoomActivity.Companion.startActivity(activity, nearUser.getRid(), nearUser.getRoomType());
                                    break;
                                case "7":
                                    AuctionRoomActivity.start(activity, nearUser.getRid(), nearUser.getRoomType(), false);
                                    break;
                            }
                        }
                        break;
                    case R.id.ll_adapterNearBy_hiContainer:
                        // The stored KEY_IS_MESSAGE_NEW flag picks which chat screen opens. In
                        // either screen a friend gets a plain chat, and a non-friend is opened
                        // with the source tag "trend".
                        if (SpUtils.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                            if (nearUser.isFriend()) {
                                PrivateChatActivity.startActivity(activity, nearUser.getUid(), nearUser.getNickName(), nearUser.getAvatar(), nearUser.getGender());
                            } else {
                                PrivateChatActivity.startActivityFromTrend(activity, nearUser.getUid(), nearUser.getNickName(), nearUser.getAvatar(), nearUser.getGender(), "trend");
                            }
                        } else {
                            if (nearUser.isFriend()) {
                                ChatLauncher.startActivity(activity, nearUser.getUid(), nearUser.getNickName(), nearUser.getAvatar(), nearUser.getGender());
                            } else {
                                ChatLauncher.startActivityFrom(activity, nearUser.getUid(), nearUser.getNickName(), nearUser.getAvatar(), nearUser.getGender(), "trend");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //新配置
        useNewSetting = AppConfigStore.getInstance().isUseNewSetting();
        // Load-more is requested when the list scrolls within six rows of its end.
        nearByAdapter.setPreLoadNumber(6);
        nearByAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Worked example with the new format: 50 rows and no running request fetch the
                // next page, while 37 rows end load-more. The old format never pages, because its
                // 9038 reply always ends load-more.
                if (useNewSetting) {
                    // 非加载状态，且列表已经填满，则继续加载
                    if (!isLoad && nearByAdapter.getData().size() >= PAGE_SIZE) {
                        getData(false);
                    } else {
                        nearByAdapter.loadMoreEnd(true);
                    }
                } else {
                    nearByAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);

        locationRootView = view.findViewById(R.id.location_tip_cl);

        return view;
    }

    /**
     * Returns false until onCreateView creates the helper, even when the permission is already
     * held.
     */
    private boolean isGranted() {
        return permissionHelper != null && permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Only the granted callback is handled, so a denial leaves the banner visible and posts no
     * location result.
     */
    private void requestLocation() {
        if (permissionHelper != null) {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION,
                    PermissionScene.location, new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull String[] permissions) {
                            locationRootView.setVisibility(View.GONE);
                            getLocation();
                        }
                    });
        }
    }

    /**
     * Posts a location result as event 90008. With GPS off it posts an empty event, and with a
     * cached GPS fix it posts that fix at once. Otherwise it listens to GPS and network updates
     * every 3000 ms and sets a 1500 ms timeout. It returns without posting anything when there is
     * no context or the fine location permission is missing.
     */
    private void getLocation() {
        if (getContext() == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Final so the listener below can unregister itself from this same manager.
        final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // The field is overwritten on each call, and both the callbacks below and onDestroyView
        // remove whichever listener the field holds at that moment.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Setting the flag first keeps the pending timeout from posting an empty result,
                // and removing the updates stops further fixes from posting again.
                isGetLocation = true;
                // 通过 id 返回给相应界面
                EventBus.getDefault().post(new EventMessage(90008, location));
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // A disabled provider is treated as a finished lookup: an empty 90008 is posted
                // and the updates stop, just as after a fix.
                isGetLocation = true;
                EventBus.getDefault().post(new EventMessage(90008));
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onFlushComplete(int requestCode) {
            }
        };
        // Only the GPS provider's state and last fix are checked here. The network provider is
        // used only as a second update source when GPS has no cached fix.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location gpsLocation = locationManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER);
            if (gpsLocation == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        3000, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        3000, 0, locationListener);
                // If no fix arrives within 1500 ms, a 90008 without a location is posted. The
                // listener stays registered until the view is destroyed, so a fix that arrives
                // later still posts a second 90008 carrying the location.
                MainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isGetLocation) {
                            // 超时未获取到位置，则发送不带位置的结果
                            EventBus.getDefault().post(new EventMessage(90008));
                        }
                    }
                }, 1500);
            } else {
                // 通过 id 返回给相应界面
                EventBus.getDefault().post(new EventMessage(90008, gpsLocation));
            }
        } else {
            // 通过 id 返回给相应界面
            EventBus.getDefault().post(new EventMessage(90008));
        }
    }

    /**
     * Runs on event 11000. The click listener is set only when the banner turns visible, so
     * repeated calls while it is already visible change nothing.
     */
    private void showLocationView() {
        if (isGranted()) {
            if (locationRootView.getVisibility() != View.GONE) {
                locationRootView.setVisibility(View.GONE);
            }
        } else {
            if (locationRootView.getVisibility() != View.VISIBLE) {
                locationRootView.setVisibility(View.VISIBLE);
                locationRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocation();
                    }
                });
            }
        }
    }

    /**
     * Chooses the dialog shown before applying to a type-2 room. A user whose stored gender is 2
     * gets only the apply prompt. Anyone else needs a stored diamond balance of at least 20, the
     * per-minute charge quoted in the message: for example, 25 shows the apply prompt, while 19
     * shows the recharge prompt that opens the pay screen with code 402.
     */
    private void checkSpecialRoomCondition(String rid) {
        int userGender = SpUtils.getInt(activity, "userGender");
        if (userGender != 2) {
            int userDiamond = SpUtils.getInt(activity, "diamond");
            if (userDiamond >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", (dialog, which) -> {
                            // The apply request is sent only when SpeakerForbidChecker reports no
                            // block, and the dialog closes in both cases.
                            if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create().show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", (dialog, which) -> {
                            PayDiamondActivity.startActivity(activity, 402);
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create().show();
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", (dialog, which) -> {
                        if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create().show();
        }
    }

    /**
     * Sends the room id to hall.hallHandler.speakerExclusiveApply, and ApplySpecialRoomHandler
     * handles the reply. A failure while building or sending the request is swallowed, so the user
     * sees nothing in that case.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", obj.toString(),
                    new ApplySpecialRoomHandler(this));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps later replies away from views that are being torn down.
        // Removing the location listener stops a late fix from posting 90008 after that.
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
     * Runs on the main thread for each EventMessage posted while the view exists. Codes not listed
     * here are ignored, including 90008, 9028, 12001 and 15004, which this class posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 40048:
                showFilterDialog();
                break;
            case 40049: //年龄
                List<String> list = Arrays.asList(getResources().getStringArray(R.array.cdAgeNear));
                new OptionPickerDialog(activity).setDataAndEvent(1002, list, clickEvent);
                break;
            case 40050://地区
                showLocationWheelDialog();
                break;
            // Both codes reload the first page with the current filters.
            case 11012:
            case 70020:
                getData(true);
                break;
            // Old-format reply: the whole list arrives at once, so load-more is ended and the rows
            // are replaced even when isRefresh is false.
            case 9038: {
                inited = true;
                isLoad = false;
                refreshLayout.finishRefresh();
                // A body with no user list yields an empty list, which clears the adapter.
                NearbyInfo nearbyInfo = new Gson().fromJson(message.getMessage().getBodyJson().toString(), NearbyInfo.class);
                List<NearbyInfo.NearUser> userList = new ArrayList<>();
                if (nearbyInfo != null && nearbyInfo.getUserList() != null) {
                    Iterator<NearbyInfo.NearUser> iterator = nearbyInfo.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearbyInfo.NearUser nearUser = iterator.next();
                        if (nearUser == null) {
                            iterator.remove();
                            continue;
                        }
                        // Null entries and blacklisted users are removed from the parsed list in
                        // place, before the live and non-live split reads it.
                        if (BlackListHelper.isHasBlackList(getContext(), nearUser.getUid())) {
                            iterator.remove();
                        }
                    }
                    // Users with both a room id and a room type go first, and each group keeps the
                    // server order; for example, [A no room, B room, C no room] is shown as B, A,
                    // C.
                    List<NearbyInfo.NearUser> liveList = new ArrayList<>();
                    List<NearbyInfo.NearUser> noLiveList = new ArrayList<>();
                    for (NearbyInfo.NearUser nearUser : nearbyInfo.getUserList()) {
                        if (StringUtils.isNotEmpty(nearUser.getRid()) && StringUtils.isNotEmpty(nearUser.getRoomType())) {
                            liveList.add(nearUser);
                        } else {
                            noLiveList.add(nearUser);
                        }
                    }

                    userList.addAll(liveList);
                    userList.addAll(noLiveList);
                }
                nearByAdapter.loadMoreEnd(true);
                nearByAdapter.setNewData(userList);

                // 请求已婚状态
                queryMaritalStatus();
                break;
            }
            // New-format reply: load-more is marked complete first, then ended below if the page
            // is short.
            case 11001: {
                inited = true;
                isLoad = false;
                refreshLayout.finishRefresh();
                nearByAdapter.loadMoreComplete();
                NearbyInfo nearbyInfo = new Gson().fromJson(message.getMessage().getBodyJson().toString(), NearbyInfo.class);
                List<NearbyInfo.NearUser> userList = new ArrayList<>();
                if (nearbyInfo != null && nearbyInfo.getUserList() != null) {
                    Iterator<NearbyInfo.NearUser> iterator = nearbyInfo.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearbyInfo.NearUser nearUser = iterator.next();
                        if (nearUser == null) {
                            iterator.remove();
                            continue;
                        }
                        if (BlackListHelper.isHasBlackList(getContext(), nearUser.getUid())) {
                            iterator.remove();
                        }
                    }
                    List<NearbyInfo.NearUser> liveList = new ArrayList<>();
                    List<NearbyInfo.NearUser> noLiveList = new ArrayList<>();
                    for (NearbyInfo.NearUser nearUser : nearbyInfo.getUserList()) {
                        if (StringUtils.isNotEmpty(nearUser.getRid()) && StringUtils.isNotEmpty(nearUser.getRoomType())) {
                            liveList.add(nearUser);
                        } else {
                            noLiveList.add(nearUser);
                        }
                    }

                    userList.addAll(liveList);
                    userList.addAll(noLiveList);

                    // The size is counted after the in-place filtering, so a full page of 50 with
                    // one blacklisted user becomes 49 and ends load-more.
                    if (nearbyInfo.getUserList().size() < PAGE_SIZE) {
                        nearByAdapter.loadMoreEnd(true);
                    }
                    // isRefresh holds the flag from the latest getData call: true replaces the
                    // rows, and false appends this page after them.
                    if (isRefresh) {
                        nearByAdapter.setNewData(userList);
                    } else {
                        nearByAdapter.addData(userList);
                    }
                }

                // 请求已婚状态
                queryMaritalStatus();
                break;
            }
            case 40061:

                // Only a true payload resets the filters, and the reload that follows falls back
                // to the stored cdAge and userProvince.
                if ((Boolean) message.object) {
                    mCdAge = "";
                    mCdLocation = "";
                    mCity = "";
                    getData(true);
                }
                break;
            case 11000:
                // showLocationView runs on every 11000 event, but the reload below is throttled by
                // the saved near_by_refresh_time.
                showLocationView();

                // 距上次刷新超过30秒才重新拉取
                if (System.currentTimeMillis() - SpUtils.getLong(activity, "near_by_refresh_time") > 30 * 1000) {
                    // The timestamp is saved before loading, so two 11000 events 10 seconds apart
                    // load only once.
                    SpUtils.saveLong(activity, "near_by_refresh_time", System.currentTimeMillis());
                    // Until the first list reply has been handled, the location lookup starts now
                    // and the load waits 1500 ms, the same length as the location timeout in
                    // getLocation.
                    if (!inited) {
                        MainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData(true);
                            }
                        }, 1500);
                        getLocation();
                    } else {
                        getData(true);
                    }
                }
                break;
        }
    }

    /**
     * Sends every uid now in the adapter, including rows from earlier pages, and redraws the list
     * when the view model calls back. An empty adapter only clears the shared marital-status map.
     */
    private void queryMaritalStatus() {
        if (userViewModel == null) {
            return;
        }
        List<NearbyInfo.NearUser> userList = nearByAdapter.getData();
        if (userList.isEmpty()) {
            AppConfigUtil.setMaritalStatusMap(new HashMap<>());
            return;
        }
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            uids.add(userList.get(i).getUid());
        }
        userViewModel.queryMaritalStatus(uids, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                nearByAdapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    /**
     * A dialog that is already showing is left alone. Otherwise one instance is created once and
     * reused, and its listener is reattached on every call.
     */
    private void showLocationWheelDialog() {
        if (locationWheelDialog != null && locationWheelDialog.isShow()) {
            return;
        }
        if (locationWheelDialog == null) {
            locationWheelDialog = CityPickerDialog.newInstance();
        }
        locationWheelDialog.setOnClickEvent(new CityPickerDialog.OnClickEvent() {
            @Override
            public void onConfirm(String location, String city) {
                // The choice is only stored here and does not reload the list. The filter dialog
                // shows province and city joined by a space, and the reload happens when that
                // dialog is confirmed.
                mCdLocation = location;
                mCity = city;
                if (typeFilterDialog != null) {
                    typeFilterDialog.setLocation(location + " " + city);
                }

            }
        });
        DialogUtils.showDialogFrag(getActivity(), locationWheelDialog);
    }

    /**
     * Reuses one FilterDialog and refills it with the last age, province and city, so confirming
     * it again keeps the earlier choices.
     */
    private void showFilterDialog() {
        if (typeFilterDialog == null) {
            typeFilterDialog = new FilterDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeFilterDialog.setDataAndEvent(filterClickEvent);
        // 设置筛选框上次的选择，不用重新选择
        typeFilterDialog.setLocation(mCdLocation, mCity);
        typeFilterDialog.setAge(mCdAge);
    }

    /**
     * Written by getData and read when a new-format reply is handled in onEvent.
     */
    private volatile boolean isRefresh = true;

    /**
     * The order of steps matters: isRefresh is stored first, then a missing network stops the
     * spinner and returns, then a running request turns this call into a no-op. A refresh clears
     * the marital-status map before the new rows arrive. isLoad is set before sending and is
     * cleared by the reply handling in onEvent or by the catch blocks below.
     */
    private void getData(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            refreshLayout.finishRefresh();
            return;
        }
        if (isLoad) {
            return;
        }
        if (isRefresh) {
            AppConfigUtil.setMaritalStatusMap(new HashMap<>());
        }
        isLoad = true;
        useNewSetting = AppConfigStore.getInstance().isUseNewSetting();
        // Old format: sends the stored gender and age, a province string and a limit of 150, with
        // no paging flag; the reply arrives as event 9038.
        if (!useNewSetting) {
            JSONObject json;
            try {
                json = new JSONObject();
                json.put("gender", SpUtils.getInt(activity, "userGender"));
                if (StringUtils.isNotEmpty(mCdAge)) {
                    json.put("cdAge", mCdAge);
                } else {
                    json.put("cdAge", SpUtils.getString(activity, "cdAge"));
                }
                if (StringUtils.isNotEmpty(mCdLocation)) {
                    json.put("location", mCdLocation);
                } else {
                    json.put("location", SpUtils.getString(activity, "userProvince"));
                }
                json.put("limit", 150);
                json.put("age", SpUtils.getString(activity, "age"));
                Log.d(TAG, "getData: " + json.toString());
                TorvalorApplication.getClient().request("hall.hallHandler.getNearby", json.toString(), new GetDataHandler(this, true));
            } catch (Exception e) {
                isLoad = false;
                Log.d(TAG, "onData: nearby ==: " + e.getMessage() + e.getCause());
            }
        } else {
            // New format: sends the refresh flag, a location object and a limit of 50 that matches
            // PAGE_SIZE; the reply arrives as event 11001.
            JSONObject json;
            try {
                json = new JSONObject();
                json.put("refresh", isRefresh);
                if (StringUtils.isNotEmpty(mCdAge)) {
                    json.put("ages", mCdAge);
                } else {
                    json.put("ages", SpUtils.getString(activity, "cdAge"));
                }
                JSONObject locationObj = new JSONObject();
                if (StringUtils.isNotEmpty(mCdLocation)) {
                    locationObj.put("province", mCdLocation);
                    if (StringUtils.isNotEmpty(mCity)) {  //市为空时不传city，按整个省查询
                        locationObj.put("city", mCity);
                    }
                } else {
                    locationObj.put("province", SpUtils.getString(activity, "userProvince"));
                }
                json.put("location", locationObj);
                json.put("limit", 50);
                Log.d(TAG, "getData: " + json.toString());
                TorvalorApplication.getClient().request("hall.hallHandler.getNearbyNew", json.toString(), new GetDataHandler(this, false));
            } catch (Exception e) {
                isLoad = false;
                Log.d(TAG, "onData: nearby ==: " + e.getMessage() + e.getCause());
            }
        }
    }

    /**
     * Becomes true once a list reply has been handled. Until then, event 11000 also starts a
     * location lookup.
     */
    private boolean inited;
    /**
     * True from sending a list request until its reply is handled in onEvent. While it is true,
     * getData does nothing and load-more ends instead of fetching.
     */
    private boolean isLoad = false;

    /**
     * Holds the fragment weakly so a pending request does not keep it reachable. isOld picks the
     * event code, 9038 for the old format and 11001 for the new, and the message is forwarded
     * unparsed for onEvent to decode.
     */
    private static class GetDataHandler implements PomeloCallback {

        private WeakReference<NearbyFragment> weakReference;
        private boolean isOld;

        private GetDataHandler(NearbyFragment fragment, boolean isOld) {
            this.weakReference = new WeakReference<>(fragment);
            this.isOld = isOld;
        }

        @Override
        public void onData(PomeloPacket.Message m) {
            // A reply that arrives after the fragment has gone or detached is dropped without
            // posting anything.
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                // 界面已销毁或未附着
                return;
            }
            LogUtil.e(TAG, "-->" + m.getBodyJson().toString());
            if (isOld) {
                EventBus.getDefault().post(new EventMessage(9038, m));
            } else {
                EventBus.getDefault().post(new EventMessage(11001, m));
            }
        }
    }

    /**
     * Code 200 posts 12001, and any other code posts 15004 with the text from ErrorParser. Both
     * are left to other subscribers, since onEvent here ignores them.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {

        private WeakReference<NearbyFragment> weakReference;

        private ApplySpecialRoomHandler(NearbyFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message m) {
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                // 界面已销毁或未附着
                return;
            }
            BaseResponse response = new Gson().fromJson(m.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(12001));
            } else {
                EventBus.getDefault().post(new EventMessage(15004,
                        ErrorParser.parseError(response.getError())));
            }
        }
    }
}
