/*
 * Shows one group's details and lets the user manage, quit or join it, depending on the groupType
 * passed in the Intent. initView wires the views, styles the action button, then asks
 * UserPresenter for the group detail, which comes back through success to fill the header and
 * member grid. Join and quit go straight to the Pomelo client, and their callbacks post
 * EventMessage types 20041, 20043 or 20040 that onEvent handles on the main thread. A successful
 * join or quit also updates the locally stored "key_gids" list and the stored "diamond" balance
 * before the screen closes.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.RoomMemberAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.bean.GroupInfo;
import cn.torvalor.bean.GroupMember;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity2 implements RequestCodes {

    private ImageView img_room;
    private TextView tv_name, tv_introduce, tv_female;
    /**
     * Members shown in the grid. For groupType 1 and 2 a blank GroupMember is appended as the last
     * cell and serves as the invite entry.
     */
    private ArrayList<GroupMember> mList;
    private RoomMemberAdapter adapter;
    private TextView btn_confirm;
    /**
     * Built once in initView. Its confirm button calls groupQuit, so quitting always goes through
     * this dialog.
     */
    private AlertDialog quitDialog;

    private String gid;
    /**
     * Chooses the button and click behaviour: 1 shows "manage group", 2 "quit group", 3 "join
     * group". Any other value, including the -1 default from parseIntent, hides the button.
     */
    private int groupType;
    private UserPresenter userPresenter;

    /**
     * Last group info received. It stays null until the first successful detail reply, which is
     * why the manage button checks it.
     */
    private GroupInfo groupInfo;

    private static final String TAG = "IO";

    /**
     * The extra keys "gid" and "groupType" must match the ones read in parseIntent.
     */
    public static void startActivity(Context context, String gid, int groupType) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("groupType", groupType);
        context.startActivity(intent);
    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode != GET_GROUP_DETAIL) {
            return;
        }
        if (data instanceof BaseResponse2) {
            BaseResponse2 response = (BaseResponse2) data;
            if (response.getGroupInfo() != null) {
                // Kept in the field so the manage button and the admin marking below can use the
                // latest info.
                this.groupInfo = response.getGroupInfo();
                GroupInfo groupInfo = response.getGroupInfo();
                if (StringUtils.isNotEmpty(groupInfo.getAvatar())) {
                    if (groupInfo.getAvatar().startsWith("http")) {
                        // Absolute URLs have a trailing "/132" replaced with "/0", so ".../a/132"
                        // becomes ".../a/0". Relative paths get the AppConfig.CND_AVATAR_BIG
                        // prefix instead.
                        ImageUtils.showImg(this, groupInfo.getAvatar().replaceAll("/132$", "/0"), img_room, false);
                    } else {
                        ImageUtils.showImg(this, AppConfig.CND_AVATAR_BIG + groupInfo.getAvatar(), img_room, false);
                    }
                }
                tv_name.setText(groupInfo.getName());
                if (StringUtils.isNotEmpty(groupInfo.getIntroduction())) {
                    tv_introduce.setText(groupInfo.getIntroduction());
                } else {
                    tv_introduce.setText("暂无介绍");
                }
                // %s prints whatever getFemaleCount returns, so a count of 3 shows as "女性人数：3人".
                tv_female.setText(String.format("女性人数：%s人", groupInfo.getFemaleCount()));
            }
            // Cleared on every reply, so a re-fetch replaces the grid instead of appending to it.
            mList.clear();
            if (response.getMembers() != null) {
                ArrayList<String> admin = groupInfo.getAdmin();
                ArrayList<GroupMember> list = response.getMembers();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    GroupMember member = list.get(i);
                    // Marks the member as admin only when the admin list is non-null and holds its
                    // uid. For example, admin ["7"] and uid "7" gives admin = true.
                    if (!(admin == null || !admin.contains(member.getUid()))) {
                        member.setAdmin(true);
                    }
                    mList.add(member);
                }
                if (groupType == 1 || groupType == 2) {
                    // The blank entry that onItemClick treats as "invite a member".
                    mList.add(new GroupMember());
                }
            }
            adapter.setData(mList);
        }
    }

    /**
     * Styles btn_confirm for the current groupType. It returns early if the button is not yet
     * found, so it must run after initView assigns it.
     */
    private void updateFun() {
        if (btn_confirm == null) {
            return;
        }
        switch (groupType) {
            case 1:
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("管理群组");
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.res_5llgqn93);
                break;
            case 2:
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("退出群组");
                btn_confirm.setTextColor(Color.parseColor("#FF5758"));
                btn_confirm.setBackgroundResource(R.drawable.res_seopub08);
                break;
            case 3:
                btn_confirm.setVisibility(View.VISIBLE);
                if (SpUtils.getInt(this, "userGender") == 1) {
                    // The 20-rose cost shown here for gender 1 matches the check in groupJoin and
                    // the deduction in onEvent.
                    btn_confirm.setText("加入群组（消耗20玫瑰）");
                } else {
                    btn_confirm.setText("加入群组");
                }
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.res_5llgqn93);
                break;
            default:
                btn_confirm.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void setFitsSystemWindows(boolean setFitSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. onEvent only receives the join and quit
        // results while registered.
        EventBus.getDefault().register(this);
        img_room = findViewById(R.id.img_room);
        tv_name = findViewById(R.id.tv_name);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_female = findViewById(R.id.tv_female);
        TextView tv_gid = findViewById(R.id.tv_gid);
        // The ID comes from the Intent, so it shows before any network reply.
        tv_gid.setText(String.format("ID:%s", gid));

        // Only confirming calls groupQuit. Its outcome arrives later as event 20043 or 20040.
        quitDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出群组吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        groupQuit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        RecyclerView rv_introduce_member = findViewById(R.id.recyclerView);
        // The member grid has five columns.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rv_introduce_member.setLayoutManager(manager);
        mList = new ArrayList<>();
        adapter = new RoomMemberAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Types 1 and 2 open a screen. Type 3 only shows a toast, and other types do
                // nothing.
                switch (groupType) {
                    case 1:
                    case 2:
                        // Guards against a position outside the current list.
                        if (!(mList == null || position >= mList.size())) {
                            // A cell with an empty uid, such as the appended blank entry, opens
                            // the invite screen. It passes every uid in mList so that screen can
                            // hide friends who are already members.
                            if (StringUtils.isEmpty(mList.get(position).getUid())) {
                                ArrayList<String> idList = new ArrayList<>();
                                for (GroupMember bean : mList) {
                                    idList.add(bean.getUid());
                                }
                                InviteMemberActivity.startActivity(GroupDetailActivity.this, gid, idList);
                            } else {
                                GroupMemberListActivity.startActivity(GroupDetailActivity.this, gid);
                            }
                        }
                        break;
                    case 3:
                        ToastUtil.show("加入群组后才能查看成员列表");
                        break;
                }
            }
        });
        findViewById(R.id.layout_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outsiders (type 3) get a toast. Every other type opens the full member list.
                if (groupType == 3) {
                    ToastUtil.show("加入群组后才能查看成员列表");
                } else {
                    GroupMemberListActivity.startActivity(GroupDetailActivity.this, gid);
                }
            }
        });
        rv_introduce_member.setAdapter(adapter);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (groupType) {
                    case 1:
                        // groupInfo is still null if no detail reply has arrived yet.
                        if (null == groupInfo) {
                            ToastUtil.show("群组信息获取失败，请稍后重试");
                        } else {
                            GroupManageActivity.startActivity(GroupDetailActivity.this, groupInfo.getGid(),
                                    groupInfo.getName(), groupInfo.getAvatar(), groupInfo.getIntroduction(), groupInfo.getAdmin());
                        }
                        break;
                    case 2:
                        if (null != quitDialog) {
                            quitDialog.show();
                        }
                        break;
                    case 3:
                        groupJoin();
                        break;
                }
            }
        });
        // Runs after btn_confirm is assigned and before the request, so the button reflects
        // groupType right away.
        updateFun();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The reply arrives through success or failed.
        userPresenter.getGroupDetail(gid);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter first so a late reply no longer reaches this activity, then stops
        // receiving events.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 11011:
                // On type 11011 the group detail is fetched again and success rebuilds the screen.
                userPresenter.getGroupDetail(gid);
                break;
            case 20043:
                ToastUtil.show("退出群组");
                // Quit succeeded: removes this gid from the stored list, posts type 11010 and
                // closes the screen.
                updateJoin(false);
                EventBus.getDefault().post(new EventMessage(11010));
                finish();
                break;
            case 20041:
                // joining costs 20 roses for users with gender 1
                if (SpUtils.getInt(this, "userGender") == 1) {
                    // Mirrors the server's charge locally. For example, a stored 25 becomes 5.
                    SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                }
                ToastUtil.show("成功加入群组");
                updateJoin(true);
                EventBus.getDefault().post(new EventMessage(11010));
                finish();
                break;
            case 20040:
                // Type 20040 carries the ErrorParser text built in groupJoin or groupQuit.
                ToastUtil.show(event.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the "key_gids" JSON array of joined group ids in step. A join adds gid if it is
     * absent, and a quit rewrites the array without it. Any exception, such as an unreadable
     * stored value or a non-numeric gid, skips the save and leaves the stored value as it was.
     */
    private void updateJoin(boolean isJoin) {
        try {
            String gids = SpUtils.getString(this, "key_gids");
            JSONArray array = new JSONArray(gids);
            int index = -1;
            if (isJoin) { // 加入群聊 判断是否已传，没有传则添加
                for (int i = 0; i < array.length(); i++) {
                    // getString compares string forms, so a stored number 15 matches gid "15".
                    if (array.getString(i).equals(gid)) {
                        // Only serves as a "found" flag; the value 1 is not a position.
                        index = 1;
                        break;
                    }
                }
                if (index == -1) {
                    // Stored as a number, so [3] joined with gid "15" becomes [3,15].
                    array.put(Integer.parseInt(gid));
                }
                Log.d(TAG, "updateJoin: " + array.toString());
                SpUtils.saveString(this, "key_gids", array.toString());
            } else { // 退出群聊 清除改群组id
                JSONArray result = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    String groupId = array.getString(i);
                    if (!groupId.equals(gid)) {
                        // Copies every other id back as a number. For example, [3,15] after
                        // quitting "15" becomes [3].
                        result.put(Integer.parseInt(groupId));
                    }
                }
                Log.d(TAG, "updateJoin: " + result.toString());
                SpUtils.saveString(this, "key_gids", result.toString());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        // Defaults to -1 when the extra is missing, which hides the button.
        groupType = getIntent().getIntExtra("groupType", -1);
    }

    // 加入群组请求
    private void groupJoin() {
        // Users with gender 1 need at least 20 stored diamonds. With 19 the user only sees a toast
        // and no request is sent. Other users always send the request.
        final int diamond = SpUtils.getInt(this, "diamond");
        if (SpUtils.getInt(this, "userGender") == 1 && diamond < 20) {
            ToastUtil.show("玫瑰不足");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            // The reply is handled in onData. It posts events instead of touching views so that
            // onEvent applies the result on the main thread.
            TorvalorApplication.getClient().request("hall.hallHandler.groupJoin", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success requires both error 0 and code 200. Anything else becomes type 20040
                    // with ErrorParser's text.
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(20041));
                    } else {
                        // 错误提示
                        EventBus.getDefault().post(new EventMessage(20040, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // A failure to build or send the request is only logged. The user sees no message.
            Log.d(TAG, "groupJoin: error");
        }
    }

    /**
     * Same shape as groupJoin, without the rose check. Success posts 20043, which removes the gid
     * and closes the screen.
     */
    private void groupQuit() {
        try {
            JSONObject json = new JSONObject();
            json.put("gid", gid);
            TorvalorApplication.getClient().request("hall.hallHandler.groupQuit", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(20043));
                    } else {
                        // 错误提示
                        EventBus.getDefault().post(new EventMessage(20040, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupQuit: error");
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_1tg3ha;
    }
}
