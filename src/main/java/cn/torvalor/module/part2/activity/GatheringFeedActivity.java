/*
 * Shows a list of rooms handed in through the intent and decides what happens when a row is
 * tapped. parseIntent fills mList from the "data" extra, and initView builds the header and list
 * around that same list object. A tap either opens the room directly or, for room type "2", runs
 * an apply-to-speak flow that checks stored gender and diamond balance, shows a confirm dialog,
 * and sends a request through the shared client. The reply arrives in a static handler that shows
 * a toast on code 200 and otherwise posts an EventBus message.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.GuestListAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.google.gson.Gson;
import com.rallera.xindong.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GatheringFeedActivity extends BaseActivity2 {


    private GuestListAdapter adapter;
    private ArrayList<RoomInfoBean> mList;


    /**
     * The list goes in as a Serializable extra under "data", the same key parseIntent reads back.
     */
    public static void startActivity(Context context, ArrayList<RoomInfoBean> datas) {
        Intent intent = new Intent(context, GatheringFeedActivity.class);
        intent.putExtra("data", datas);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        // The isFit argument is ignored, so the base class always receives false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        ImageView headBack = findViewById(R.id.header_back);
        TextView headTitle = findViewById(com.push.R.id.header_title);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GatheringFeedActivity.this.onBackPressed();
            }
        });
        headTitle.setText("聚会动态");
        RecyclerView rv = findViewById(com.push.R.id.recyclerView);
        rv.setLayoutManager(new WrapLinearLayoutManager(this));
        // mList stays null when the intent carried no "data" extra, so an empty list is made here
        // to give the adapter something to hold.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        adapter = new GuestListAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes mList directly, which works because the adapter was built on
                // this same list instance.
                RoomInfoBean bean = mList.get(position);
                // A room whose rid equals the stored userId is treated as the user's own, and it
                // is the only case that passes true as the fourth argument.
                if (SpUtils.getString(GatheringFeedActivity.this, "userId").equals(bean.getRid())) {
                    //自己创建的房间
                    RoomEntryActivity.startActivity(GatheringFeedActivity.this, bean.getRid(), bean.getRoomType(), true, false);
                } else if (SpUtils.getBoolean(GatheringFeedActivity.this, "key_super_model") && 0 != SpUtils.getInt(GatheringFeedActivity.this, "userHide")) {
                    // With key_super_model set and a nonzero userHide, the room opens directly,
                    // even for type "2", so the apply flow is skipped.
                    RoomEntryActivity.startActivity(GatheringFeedActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                } else {
                    // The constant comes first in the comparison, so a null room type falls
                    // through to a plain entry.
                    if ("2".equals(bean.getRoomType())) {
                        //专属房间需要申请后上麦
                        checkSpecialRoomCondition(bean.getRid());
                    } else {
                        RoomEntryActivity.startActivity(GatheringFeedActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                    }

                }
            }
        });
        rv.setAdapter(adapter);
    }

    private void checkSpecialRoomCondition(String rid) {
        // A stored userGender of 2 goes straight to the apply dialog without looking at the
        // diamond balance.
        if (2 == SpUtils.getInt(this, "userGender")) {
            //性别为 2 时直接申请
            new AlertDialog.Builder(GatheringFeedActivity.this)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent only when isStopUpForbid returns false, and the
                            // dialog is closed in both cases.
                            if (!SpeakerForbidChecker.isStopUpForbid(GatheringFeedActivity.this)) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            //其他情况需要判断用户的钻石余额
            if (SpUtils.getInt(this, "diamond") >= 20) {
                // Reached only when the balance is at least 20. For example, a stored diamond
                // value of 20 shows this apply dialog, while 19 shows the top-up dialog below.
                new AlertDialog.Builder(GatheringFeedActivity.this)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!SpeakerForbidChecker.isStopUpForbid(GatheringFeedActivity.this)) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(GatheringFeedActivity.this)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the user to the top-up screen instead of applying, so no
                                // request goes out from this branch.
                                PayDiamondActivity.startActivity(GatheringFeedActivity.this, 402);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    private void showToast() {
        ToastUtil.show("申请成功");
    }


    /**
     * The class is static and holds the activity only through a WeakReference, so a pending
     * request does not keep a closed screen in memory.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {

        private WeakReference<GatheringFeedActivity> weakReference;

        private ApplySpecialRoomHandler(GatheringFeedActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message m) {
            // A reply that arrives after the screen is gone or destroyed is dropped before any UI
            // call.
            if (null == weakReference.get() || weakReference.get().isDestroyed()) {
                //页面为空或已销毁时不处理
                return;
            }
            Gson gson = new Gson();
            // The message body is turned back into JSON text and mapped onto BaseResponse to read
            // its code and error.
            BaseResponse baseResponse = gson.fromJson(m.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                weakReference.get().showToast();
            } else {
                // A failure is not shown here. It is posted with code 15004 and the parsed error
                // text for whatever listens on the EventBus.
                EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private void applySpecialRoom(String rid) {
        try {
            // The rid is stored under key_msg_3 before the request is sent. Any exception while
            // building or sending ends the method with no toast or event.
            SpUtils.saveString(this, "key_msg_3", rid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception ignored) {

        }
    }


    @Override
    public void parseIntent() {
        // This is an unchecked cast of the extra, and it yields null when the key is absent.
        mList = (ArrayList<RoomInfoBean>) getIntent().getSerializableExtra("data");
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_z8hdyo;
    }
}
