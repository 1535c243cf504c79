/*
 * Shows the current user's friends and incoming friend requests, fetched through UserPresenter,
 * which reports back through success (by result code) or failed. Result 10015 carries the lists:
 * it refills both adapters and posts the full request list on EventBus. It also saves the
 * comma-joined friend uids in SpUtils and removes those uids from the saved stranger-id list.
 * Results 10016 to 10018 show a toast and fetch again. Row taps accept or refuse a request, open a
 * chat, enter the friend's room or open their profile, and EventBus events can also trigger a
 * fetch, accept or refuse. onCreateView must run before getData, because getData and success use
 * the presenter, views and lists it creates.
 */
package cn.torvalor.module.part1.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.FriendListAdapter;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part1.activity.BlackListActivity;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part1.activity.FriendManageActivity;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class FriendListFragment extends Fragment implements MvpView {
    private static final String TAG = "BIM";

    /**
     * Context captured in onAttach; used for preferences, toasts, image loading and starting
     * activities.
     */
    private Context activity;
    private TextView tv_tag;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView, applyRlv;
    /**
     * mList backs the main adapter; applyList holds every incoming request; tempApplyList holds at
     * most the first three requests and is the list given to applyAdapter.
     */
    private ArrayList<UserBean2> mList, applyList, tempApplyList;
    private FriendListAdapter adapter, applyAdapter;
    private ImageView layout_empty;

    private UserPresenter userPresenter;

    /**
     * Becomes true on the first friend-list result; while it is false, event 11008 starts an auto
     * refresh.
     */
    private boolean inited;
    private View more_tv;
    private View applyLl;

    @Override
    public void success(int what, Object object) {
        refreshLayout.finishRefresh();
        switch (what) {
            case 10015:
                if (object instanceof FriendListBean) {
                    inited = true;
                    FriendListBean userBean = (FriendListBean) object;
                    // All three lists are emptied before refilling, so repeated refreshes do not
                    // duplicate rows.
                    applyList.clear();
                    tempApplyList.clear();
                    mList.clear();
                    mList.addAll(userBean.getFriendList());

                    if (userBean.getApplyList() != null && userBean.getApplyList().size() != 0) {
                        for (UserBean2 apply : userBean.getApplyList()) {
                            // Flags each request row so the click listeners treat it as a request
                            // rather than a friend.
                            apply.setApply(true);
                            applyList.add(apply);
                        }
                    }
                    if (applyList.size() > 0) {
                        // For example, 5 requests show more_tv and put indices 0 to 2 into
                        // tempApplyList; 2 requests hide more_tv and show both.
                        if (applyList.size() > 3) {
                            more_tv.setVisibility(View.VISIBLE);
                            tempApplyList.addAll(applyList.subList(0, 3));
                        } else {
                            more_tv.setVisibility(View.GONE);
                            tempApplyList.addAll(applyList);
                        }
                        applyAdapter.setData(tempApplyList);
                        applyLl.setVisibility(View.VISIBLE);
                    } else {
                        applyLl.setVisibility(View.GONE);
                    }
                    //收到的好友申请
                    EventBus.getDefault().post(new EventMessage(40055, applyList, null));

                    // The friend uid list is stored under a key equal to the current user's id; it
                    // is cleared first and rewritten below only when friends exist.
                    SpUtils.saveString(activity, SpUtils.getString(activity, "userId"), null);

                    //存在好友
                    if (userBean.getFriendList() != null && userBean.getFriendList().size() > 0) {
                        String uid;
                        // The stranger list key is the stored "key_msg_stranger" value followed by
                        // the user id; its value is a comma-separated id list.
                        String key_msg_stranger_userId = String.format("%s%s", SpUtils.getString(activity, "key_msg_stranger"), SpUtils.getString(activity, "userId"));
                        String msgList = SpUtils.getString(activity, key_msg_stranger_userId);
                        ArrayList<String> strangerIds = new ArrayList<>();
                        // An empty or missing value leaves strangerIds empty; a value without a
                        // comma becomes a one-element list.
                        if (StringUtils.isNotEmpty(msgList)) {
                            if (msgList.contains(",")) {
                                strangerIds.addAll(Arrays.asList(msgList.split(",")));
                            } else {
                                strangerIds.add(msgList);
                            }
                        }

                        if (strangerIds != null && userBean.getFriendList().size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            // The stranger preference is rewritten only if at least one friend was
                            // found in it.
                            boolean remove = false;
                            // Every friend uid is appended with a trailing comma, and any friend
                            // uid present in strangerIds is removed from it (first occurrence
                            // only). Example: strangers "a,b,c" and friends b, d give strangers
                            // "a,c" and sb "b,d,".
                            for (UserBean2 friend : userBean.getFriendList()) {
                                uid = friend.getUid();
                                sb.append(uid);
                                sb.append(",");
                                if (strangerIds != null && strangerIds.size() > 0 && strangerIds.contains(uid)) {
                                    strangerIds.remove(uid);
                                    remove = true;
                                }
                            }
                            if (remove) {
                                StringBuilder strangerIdsBuilder = new StringBuilder();
                                for (String st : strangerIds) {
                                    strangerIdsBuilder.append(st);
                                    strangerIdsBuilder.append(",");
                                }
                                // Drops the trailing comma; if every stranger id was removed the
                                // key is saved as null.
                                if (strangerIdsBuilder.toString().length() > 0) {
                                    String list = strangerIdsBuilder.subSequence(0, strangerIdsBuilder.toString().length() - 1).toString();
                                    SpUtils.saveString(activity, String.format("%s%s", SpUtils.getString(activity, "key_msg_stranger"), SpUtils.getString(activity, "userId")), list);
                                } else {
                                    SpUtils.saveString(activity, String.format("%s%s", SpUtils.getString(activity, "key_msg_stranger"), SpUtils.getString(activity, "userId")), null);
                                }
                            }
                            // Drops the trailing comma, so friends b and d are saved as "b,d"
                            // under the user-id key.
                            if (sb.toString().length() > 0) {
                                uid = sb.subSequence(0, sb.toString().length() - 1).toString();
                                SpUtils.saveString(activity, SpUtils.getString(activity, "userId"), uid);
                            } else {
                                SpUtils.saveString(activity, SpUtils.getString(activity, "userId"), null);
                            }
                        }
                    } else {
                        SpUtils.saveString(activity, SpUtils.getString(activity, "userId"), null);
                    }

                    // Switches between the list and the empty image by friend count; the header
                    // shows the same count.
                    adapter.setData(mList);
                    if (mList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                    tv_tag.setText(String.format("我的好友（%d）", mList.size()));
                }
                break;
            // Codes 10016 to 10018 follow accept, refuse and delete calls; each refetches so both
            // lists match the server.
            case 10016:
                ToastUtils.show("好友添加成功");
                //重新获取
                getData();
                break;
            case 10017:
                ToastUtils.show("好友拒绝成功");
                //重新获取
                getData();
                break;
            case 10018:
                ToastUtils.show("好友删除成功");
                //重新获取
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        refreshLayout.finishRefresh();
        ToastUtils.show(message);
    }

    /**
     * Factory that stores the bundle as the fragment's arguments.
     */
    public static FriendListFragment newInstance(Bundle bundle) {
        FriendListFragment f = new FriendListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view exists.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.layout_1gsxtt, container, false);
        more_tv = rootView.findViewById(R.id.more_tv);
        tv_tag = rootView.findViewById(R.id.tv_tag);
        applyLl = rootView.findViewById(R.id.apply_ll);
        rootView.findViewById(R.id.tv_heimingdan).setOnClickListener(v -> BlackListActivity.startAction(getActivity()));
        rootView.findViewById(com.push.R.id.layout_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyList is created further down in this method, so the null check covers
                // clicks before it exists.
                if (applyList != null && applyList.size() > 0) {
                    //查看全部申请列表
                    EventBus.getDefault().post(new EventMessage(40052, applyList, null));
                }
            }
        });

        applyRlv = rootView.findViewById(R.id.apply_rlv);

        layout_empty = rootView.findViewById(R.id.layout_empty);
        ImageUtils.showImg(activity, R.mipmap.res_ehrjc84r,layout_empty, false);
        recyclerView = rootView.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        rootView.findViewById(R.id.manager_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendManageActivity.start(activity);
            }
        });
        mList = new ArrayList<>();
        // The adapter takes five listeners; here the first refuses a request or opens a chat, the
        // second accepts a request or enters the friend's room, the third opens the profile, and
        // the last two do nothing.
        adapter = new FriendListAdapter(activity, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                UserBean2 bean = mList.get(position);
                if (bean.isApply()) {
                    userPresenter.friendRefuse(mList.get(position).getUid());
                } else {
                    if (SpUtils.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                        PrivateChatActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    } else {
                        PrivateChatActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Bounds check so a stale position after a refresh does not index past mList.
                if (position < mList.size()) {
                    UserBean2 bean = mList.get(position);
                    if (bean.isApply()) {
                        //好友申请同意
                        userPresenter.friendAgree(bean.getUid(), bean);
                    } else {
                        // Enters the friend's current room only when its id is not on the local
                        // blacklist and both room id and room type are non-empty; the type string
                        // picks the room activity, and other types do nothing.
                        if (!BlackListHelper.isHasBlackList(getContext(), bean.getRid()) && StringUtils.isNotEmpty(bean.getRid()) && StringUtils.isNotEmpty(bean.getRoomType())) {
                            switch (bean.getRoomType()) {
                                case "1":
                                    VoiceRoomActivity3.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                    break;
                                case "2":
                                    //特殊聚会房间权限
                                    if (SpUtils.getBoolean(activity, "key_super_model") && SpUtils.getInt(activity, "userHide") != 0) {
                                        VoiceRoomActivity3.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                    } else {
                                        checkSpecialRoomCondition(bean.getRid());
                                    }
                                    break;
                                case "5":
                                    AngelRoomActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                                    break;
                                case "7":
                                    AuctionRoomActivity.start(activity, bean.getRid(), bean.getRoomType(), false);
                                    break;
                                case "9":
                                    SingRoomActivity.Companion.startActivity(activity, bean.getRid(), bean.getRoomType());
                                    break;
                                case "10":
                                    PkRoomActivity.Companion.startActivity(activity, bean.getRid(), bean.getRoomType());
                                    break;
                            }
                        }
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    UserBean2 bean = mList.get(position);
                    UserDetailActivity.startActivity(activity,bean.getUid());
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // Set only on the friend adapter; applyAdapter keeps its default.
        adapter.isFriendStatus = true;
        recyclerView.setAdapter(adapter);

        applyList = new ArrayList<>();
        tempApplyList = new ArrayList<>();
        // These listeners index tempApplyList, the visible slice of at most three requests, and
        // act only on rows flagged as requests.
        applyAdapter = new FriendListAdapter(activity, tempApplyList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                UserBean2 bean = tempApplyList.get(position);
                if (bean.isApply()) {
                    if (userPresenter != null) {
                        userPresenter.friendRefuse(bean.getUid());
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < tempApplyList.size()) {
                    UserBean2 bean = tempApplyList.get(position);
                    if (bean.isApply()) {
                        if (userPresenter != null) {
                            userPresenter.friendAgree(bean.getUid(), bean);
                        }
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < tempApplyList.size()) {
                    UserBean2 bean = tempApplyList.get(position);
                    UserDetailActivity.startActivity(activity,bean.getUid());
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        applyRlv.setLayoutManager(new WrapLinearLayoutManager(activity));
        applyRlv.setAdapter(applyAdapter);

        // The first load happens as soon as the view is built, whether or not the fragment is
        // visible.
        onFragmentFirstVisible();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) {
            rootView = view;
            //这里判断一下view是否初始化过
            if (!isHaveLoaded) {
                isHaveLoaded = true;
            }
        }
    }

    /**
     * Gender 2 from preferences gets the apply dialog directly; otherwise a balance of at least 20
     * gets the apply dialog with the cost note, and a lower balance gets a recharge dialog.
     * Example: diamond 19 shows the recharge dialog, 20 the apply dialog.
     */
    private void checkSpecialRoomCondition(String rid) {
        int sex = SpUtils.getInt(activity, "userGender");
        if (sex == 2) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface
                                                    dialog, int which) {
                            // The apply request is sent only when SpeakerForbidChecker reports no
                            // ban; the dialog closes either way.
                            if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            int left_diamond = SpUtils.getInt(activity, "diamond");
            if (left_diamond >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface
                                                        dialog, int which) {
                                if (!SpeakerForbidChecker.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface
                                                        dialog, int which) {
                                PayDiamondActivity.startActivity(activity, 402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Sends {"rid": rid} to the "hall.hallHandler.speakerExclusiveApply" route on the app's Pomelo
     * client; ApplySpecialRoomHandler receives the reply.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject body = new JSONObject();
            body.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", body.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Holds the fragment weakly so a pending reply does not keep it alive; replies are dropped
     * once it is gone or no longer added. The outcome is posted on EventBus only: code 200 posts
     * event 12001, other codes post 15004 with the parsed error.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback{

        private WeakReference<FriendListFragment> weakReference;

        private ApplySpecialRoomHandler(FriendListFragment cls){
            this.weakReference = new WeakReference<>(cls);
        }

        @Override
        public void onData(PomeloPacket.Message msg) {
            if(weakReference.get() != null && weakReference.get().isAdded()){
                Gson gson = new Gson();
                BaseResponse data = gson.fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                if (data.getCode() == 200) {
                    EventBus.getDefault().post(new EventMessage(12001));
                } else {
                    EventBus.getDefault().post(new EventMessage(15004,ErrorParser.parseError(data.getError())));
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {
            case 11008:
                if (inited == false) {
                    // autoRefresh shows the spinner and fires the refresh listener, which calls
                    // getData.
                    refreshLayout.autoRefresh();
                }
                break;
            case 40053:
                if (userPresenter != null) {
                    userPresenter.friendRefuse(msg.getContent());
                }
                break;
            case 40054:
                if (userPresenter != null) {
                    // For this event the payload object must be a UserBean2.
                    UserBean2 bean = (UserBean2) msg.object;
                    userPresenter.friendAgree(bean.getUid(), bean);
                }
                break;
            case 70020:
                getData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Undoes the presenter attach and EventBus registration done in onCreateView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Without a network connection it shows a toast and stops the spinner without a request;
     * otherwise the result arrives through success with code 10015 or through failed.
     */
    private void getData() {
        if (!DeviceUtils.isNetworkConnected(activity)) {
            ToastUtils.show("当前网络不可用");
            refreshLayout.finishRefresh();
            return;
        }
        userPresenter.getFriendList();

    }


    /**
     * One-shot flag for the visibility-triggered load in setUserVisibleHint.
     */
    private boolean isHaveLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser && !isHaveLoaded) {
            onFragmentFirstVisible();
            isHaveLoaded = true;
        }
    }

    private void onFragmentFirstVisible() {
        getData();
    }
}
