/*
 * Lists the members of one group page by page, searches one member by user ID, and lets an admin
 * grant or revoke admin rights or remove a member. getData raises index and asks
 * UserPresenter.getGroupMembers for that page; success type 10042 appends the page and decides
 * through canLoad whether scrolling may fetch more. search calls queryMember, and success type
 * 10044 shows that single member in a card that replaces the list. The operate dialog sends
 * groupAdmin with searchId as the target. Its callback posts EventMessage 20048, 20049 or 20050,
 * which onEvent handles on the main thread. The searchId, isAdmin and admin fields are shared by
 * these paths and must agree on the member being acted on.
 */
package cn.torvalor.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemActionListener;
import cn.torvalor.adapter.FansAdapter2;
import cn.torvalor.bean.GroupMember;
import cn.torvalor.bean.GroupMemberBean;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.bean.MemberListBean;
import cn.torvalor.module.part1.activity.GroupManageActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 成员界面
 */
public class GroupMemberFragment extends Fragment implements MvpView {

    /**
     * Log tag used for the raw groupAdmin response.
     */
    private static final String TAG = "BIS";
    private GroupManageActivity activity;
    private UserPresenter userPresenter;
    private SwipeRefreshLayout refreshLayout;
    private String gid;
    /**
     * Page number of the most recent request. getData increments it before asking, so after a
     * refresh sets it to 0 the request is for page 1.
     */
    private int index;
    /**
     * True only when the last page came back with 20 or more members; the scroll listener fetches
     * another page only while it is true.
     */
    private boolean canLoad;
    /**
     * Set by getData and cleared by success type 10042 or by failed, so a scroll cannot start a
     * second page request while one is pending.
     */
    private boolean loading;

    private FansAdapter2 adapter;
    private ArrayList<GroupMember> mList;
    private AlertDialog alertDialog;
    private TextView dialog_fun1, dialog_fun2;
    /**
     * Admin state of the member in searchId; it picks the dialog label and whether groupAdmin
     * sends type 1 or type 2.
     */
    private boolean isAdmin;
    /**
     * User ids of the group's admins; taken from the arguments, replaced after a successful admin
     * change, and may be null.
     */
    private ArrayList<String> admin;

    /**
     * User id targeted by groupAdmin and by the removal in onEvent; set by the list's operate
     * click or by a search result, and cleared whenever the search text changes.
     */
    private String searchId;
    private EditText edit_search;
    private View layout_search;
    private View item_fun;
    private ImageView item_icon, item_title_gift;
    private TextView item_title;

    View layout_age;
    ImageView item_sex;
    TextView item_location, item_age;

    public static GroupMemberFragment newInstance(Bundle args) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GroupManageActivity) context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        gid = args.getString("gid");
        // May be null when the arguments carry no "admin" list; every use checks for null.
        admin = args.getStringArrayList("admin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_group_member, null);
        edit_search = view.findViewById(R.id.edit_search);

        // The dialog view is inflated once, and the same AlertDialog is shown for every member
        // with only its first label changed.
        View dialogView = inflater.inflate(R.layout.dialog_member_operate, null);
        dialog_fun1 = dialogView.findViewById(R.id.dialog_fun1);
        dialog_fun2 = dialogView.findViewById(R.id.dialog_fun2);
        alertDialog = new AlertDialog.Builder(activity).setView(dialogView).create();

        layout_search = view.findViewById(R.id.layout_search);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        item_title_gift = view.findViewById(R.id.item_title_gift);
        item_fun = view.findViewById(R.id.item_fun);
        layout_age = view.findViewById(R.id.layout_age);
        item_sex = view.findViewById(R.id.item_sex);
        item_age = view.findViewById(R.id.item_age);
        item_location = view.findViewById(R.id.item_location);

        // Only the ACTION_DOWN of Enter runs search; returning true consumes it so the EditText
        // does not also handle Enter.
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData request page 1, which success treats as a full
                // reload and clears the list first.
                index = 0;
                getData();
            }
        });
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        mList = new ArrayList<>();
        adapter = new FansAdapter2(activity, mList, new ItemActionListener() {
            @Override
            public void onItemClick(int position, String id) {
                //用户详情
                UserDetailActivity.startActivity(activity, id);
            }
        }, new ItemActionListener() {
            @Override
            public void onItemClick(int position, String id) {
                // position indexes mList, which is the same list the adapter draws from.
                GroupMember user = mList.get(position);
                // Records the tapped member as the target so dialog_fun1 and dialog_fun2 act on
                // this member.
                isAdmin = user.isAdmin();
                searchId = id;
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }
                alertDialog.show();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only when scrolling stops with the last item of a non-empty list
                // visible and no request pending. With 20 items, the last visible position must be
                // 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && recyclerView.getLayoutManager() instanceof WrapLinearLayoutManager
                        && ((WrapLinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == mList.size() - 1
                        && mList.size() > 0 && !loading) {
                    // canLoad stops further requests once a short page has shown that the last
                    // page was reached.
                    if (canLoad) {
                        getData();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the search text drops the previous search target and brings the member
                // list back in place of the result card.
                searchId = null;
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        });
        //设置权限
        item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here isAdmin and searchId come from the last search result, so the dialog acts
                // on the searched member.
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }
                alertDialog.show();
            }
        });
        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the dialog before the request is sent; the outcome arrives later through
                // onEvent.
                alertDialog.dismiss();
                // A current admin gets type 2 and anyone else type 1; the matching success event
                // is 20048.
                if (isAdmin) {
                    groupAdmin(2);
                } else {
                    groupAdmin(1);
                }
                alertDialog.dismiss();
            }
        });
        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Type 3 removes the member from the group; success comes back as event 20050.
                groupAdmin(3);
                alertDialog.dismiss();
            }
        });
        getData();
        return view;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // 20048: posts 11011, then reads the group's new admin list from the response body and
            // recomputes every loaded member's flag.
            case 20048:
                //修改群管理成功
                EventBus.getDefault().post(new EventMessage(11011));
                // The event carries the Pomelo message that groupAdmin received, so the body is
                // parsed again here.
                BaseResponse2 response = new Gson().fromJson(event.getMessage().getBodyJson().toString(), BaseResponse2.class);
                if (response.getGroupInfo() != null) {
                    admin = response.getGroupInfo().getAdmin();
                    if (admin != null) {
                        // Each member is set to true or false, so a revoked admin loses the flag;
                        // success 10042 only ever sets flags to true.
                        for (int i = 0; i < mList.size(); i++) {
                            GroupMember member = mList.get(i);
                            if (admin.contains(member.getUid())) {
                                member.setAdmin(true);
                            } else {
                                member.setAdmin(false);
                            }
                            mList.set(i, member);
                        }
                        adapter.setData(mList);
                    }
                }
                break;
            case 20049:
                //修改群管理失败
                ToastUtil.show(event.getContent());
                break;
            // 20050: posts 11011, hides the search card and removes the loaded member whose uid
            // equals searchId.
            case 20050:
                EventBus.getDefault().post(new EventMessage(11011));
                //移出群成员成功
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mList.size(); i++) {
                    GroupMember member = mList.get(i);
                    if (searchId != null && searchId.equals(member.getUid())) {
                        mList.remove(i);
                        adapter.setData(mList);
                    }
                }
                break;
            case 99999:
                // 99999 hides the keyboard only if the view has been created, because edit_search
                // is null before onCreateView.
                if (edit_search != null) {
                    SoftInputUtils.hideSoftInput(activity, edit_search);
                }
                break;
        }
    }


    /**
     * index is increased before the request, so after a failure the failed method steps it back to
     * retry the same page.
     */
    private void getData() {
        loading = true;
        index++;
        userPresenter.getGroupMembers(index, gid);
    }


    @Override
    public void success(int type, Object data) {
        // The refresh spinner is stopped for every result type, including search results.
        refreshLayout.setRefreshing(false);
        switch (type) {
            case 10042:
                if (!(data instanceof MemberListBean))
                    return;
                MemberListBean memberListBean = (MemberListBean) data;
                loading = false;
                // Page 1 replaces the list; later pages are appended.
                if (index == 1) {
                    mList.clear();
                }
                if (memberListBean.getMembers() != null) {
                    // A page is treated as the last page when it holds fewer than 20 members: 20
                    // members leave paging on, and 7 turn it off.
                    if (memberListBean.getMembers().size() < 20) {
                        canLoad = false;
                    } else {
                        canLoad = true;
                    }
                    for (GroupMember member : memberListBean.getMembers()) {
                        if (admin != null) {
                            // Marks members found in the current admin list; members not in it
                            // keep whatever flag the parsed object already had.
                            if (admin.contains(member.getUid())) {
                                //是管理员
                                member.setAdmin(true);
                            }
                        }
                        mList.add(member);
                    }
                } else {
                    // A missing member list also ends paging.
                    canLoad = false;
                }
                adapter.setData(mList);
                break;
            case 10044:
                //查询用户的回调
                if (data instanceof String) {
                    ToastUtil.show(data.toString());
                    layout_search.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    if (data instanceof GroupMemberBean) {
                        GroupMemberBean bean = (GroupMemberBean) data;
                        GroupMemberBean.UserInfo userInfo = bean.getUserInfo();
                        if (userInfo != null) {
                            layout_search.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            // The admin badge is set first; the owner check below may replace it.
                            if (this.admin != null && this.admin.contains(userInfo.getUid())) {
                                //是管理员
                                isAdmin = true;
                                item_title_gift.setVisibility(View.VISIBLE);
                                ImageUtils.showImg(activity, R.mipmap.ic_group_admin, item_title_gift, false);
                            } else {
                                isAdmin = false;
                            }
                            // The searched member becomes the target for the dialog actions.
                            searchId = userInfo.getUid();
                            // This check runs after the admin check. The owner badge replaces
                            // the admin badge, and a non-owner keeps the admin badge if set. On
                            // a match the permission button is hidden.
                            if (gid.equals(userInfo.getUid())) {
                                item_title_gift.setVisibility(View.VISIBLE);
                                ImageUtils.showImg(activity, R.mipmap.ic_group_owner, item_title_gift, false);
                                item_fun.setVisibility(View.GONE);
                            } else {
                                item_title_gift.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                                item_fun.setVisibility(View.VISIBLE);
                            }
                            // A non-empty avatar starting with "http" is loaded as is; any other
                            // value is appended to AppConfig.CND_AVATAR. An empty avatar falls
                            // back to a default image, female for gender 2 and male otherwise.
                            if (StringUtils.isNotEmpty(userInfo.getAvatar())) {
                                if (userInfo.getAvatar().startsWith("http")) {
                                    ImageUtils.showImg(activity, userInfo.getAvatar(), item_icon, true);
                                } else {
                                    ImageUtils.showImg(activity, AppConfig.CND_AVATAR + userInfo.getAvatar(), item_icon, true);
                                }
                            } else {
                                if (userInfo.getGender() == 2) {
                                    ImageUtils.showImg(activity, R.mipmap.ic_avatar_female, item_icon, true);
                                } else {
                                    ImageUtils.showImg(activity, R.mipmap.ic_avatar_male, item_icon, true);
                                }
                            }

                            item_title.setText(userInfo.getNickName());
                            item_title.setText(userInfo.getNickName());
                            // Gender 2 picks the female icon and age background; every other value
                            // picks the male ones.
                            if (userInfo.getGender() == 2) {
                                ImageUtils.showImg(activity, R.mipmap.ic_sex_female, item_sex, false);
                                layout_age.setBackgroundResource(R.drawable.bg_age_female);
                            } else {
                                ImageUtils.showImg(activity, R.mipmap.ic_sex_male, item_sex, false);
                                layout_age.setBackgroundResource(R.drawable.bg_age_male);
                            }
                            // The age text is hidden when empty rather than shown blank.
                            if (StringUtils.isNotEmpty(userInfo.getAge())) {
                                item_age.setVisibility(View.VISIBLE);
                                item_age.setText(userInfo.getAge());
                            } else {
                                item_age.setVisibility(View.GONE);
                            }
                            String location = userInfo.getLocation();
                            item_location.setText(location);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
        // Steps index back after a failed page load so the next getData asks for the same page
        // again. The floor of 0 keeps a failure with index 0 from going negative.
        if (loading && --index < 0)
            index = 0;
        loading = false;
        ToastUtil.show(msg);
        // A failure of any request also closes the search card and shows the list again.
        layout_search.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Hides the keyboard first. Empty input only shows a prompt; otherwise the member query result
     * comes back as success type 10044.
     */
    private void search() {
        String content = edit_search.getText().toString();
        SoftInputUtils.hideSoftInput(activity, edit_search);
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show("请输入用户ID");
        } else {
            userPresenter.queryMember(gid, content);
        }
    }

    /**
     * Builds a request with the group id, searchId as operatedId, and the operation type (1 grant,
     * 2 revoke, 3 remove). The request is sent through the application's Pomelo client to
     * hall.hallHandler.groupAdmin.
     */
    private void groupAdmin(int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gid);
            jsonObject.put("operatedId", searchId);
            jsonObject.put("type", type);
            TorvalorApplication.getClient().request("hall.hallHandler.groupAdmin", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    // The reply is not handled here; it is turned into an EventMessage so that
                    // onEvent handles it on the main thread.
                    BaseResponse2 response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse2.class);
                    Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                    if (response.getError() == 0) {
                        // Error 0 means success: type 3 posts 20050 and the other types post
                        // 20048. Any other code posts 20049 with its parsed text.
                        if (type == 3) {
                            EventBus.getDefault().post(new EventMessage(20050, message));
                        } else {
                            EventBus.getDefault().post(new EventMessage(20048, message));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(20049, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
