/*
 * Shows the signed-in user's block list and lets them unblock entries. initView attaches a
 * UserPresenter and requests the list, and success receives it under BLOCK_LIST. success refills
 * mList, saves it through BlackListHelper and gives it to the adapter. Tapping an item's cancel
 * child opens a confirm dialog, and its positive button calls cancelBlackList. That method sends a
 * blockUser request with type 2 through the application's client and, when the error code is zero,
 * drops the entry from mList and records the change locally. Both flows edit mList in place and
 * then pass it to setNewData again.
 */
package cn.torvalor.module.part1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.BlackListAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.BlackListUser;
import cn.torvalor.bean.BlockInfoBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ErrorParser;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 展示黑名单用户列表
 */
public class BlackListActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes, BaseQuickAdapter.OnItemChildClickListener {

    private UserPresenter mUserPresenter;
    private BlackListAdapter mBlackListAdapter;
    private List<BlackListUser> mList;
    /**
     * Time of the last accepted item-child click, in milliseconds; clicks within 600 ms of it are
     * dropped.
     */
    private long mCurClickTime = 0;

    /**
     * No extras are added, which is why parseIntent has nothing to read.
     */
    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, BlackListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_7z9k5k;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        // The argument is ignored and false is always passed on.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView tvTitle = findViewById(com.push.R.id.header_title);
        tvTitle.setText("黑名单");
        RecyclerView recyclerView = findViewById(com.ixvafen.qianshou.R.id.rv_blackList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Stays empty until success delivers the block list.
        mList = new ArrayList<>();
        mBlackListAdapter = new BlackListAdapter();
        recyclerView.setAdapter(mBlackListAdapter);
        mBlackListAdapter.setOnItemChildClickListener(this);
        // The result comes back through success with request code BLOCK_LIST.
        mUserPresenter.blockList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        }
    }

    @Override
    public void success(int requestCode, Object results) {
        // Other request codes are ignored.
        if (requestCode == BLOCK_LIST) {
            BlockInfoBean bean = (BlockInfoBean) results;
            mList.clear();
            // When the response has no entries, mList stays empty, so the saved copy and the
            // displayed list are both cleared rather than left stale.
            if (!CommonHelper.isEmpty(bean.getBlockInfos())) {
                mList.addAll(bean.getBlockInfos());
            }
            // The local copy is written before the view is refreshed, so other screens that check
            // BlackListHelper see the same list.
            BlackListHelper.saveMyBlockList(this, mList);
            mBlackListAdapter.setNewData(mList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserPresenter.detachView();
    }

    @Override
    public void failed(String str) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // 点击
        if (System.currentTimeMillis() - mCurClickTime <= 600) {
            return;
        }
        // The timestamp is updated before the checks below, so even a tap on a null entry or on
        // another child starts a new 600 ms window.
        mCurClickTime = System.currentTimeMillis();
        int id = view.getId();
        // The adapter's position indexes mList, since mList is the list handed to setNewData.
        final BlackListUser blockInfo = mList.get(position);
        if (blockInfo == null) {
            return;
        }
        // 解除黑名单
        if (id == com.ixvafen.qianshou.R.id.tv_adapterBlackList_cancel) {
            AlertDialog build = new AlertDialog.Builder(this).setMessage("将Ta解除黑名单，你将正常接收对方消息")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is started before the dialog closes; its outcome is
                            // reported later by toast from the request callback.
                            BlackListActivity.this.cancelBlackList(blockInfo);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
            build.show();
        }
    }

    // 取消拉黑
    private void cancelBlackList(final BlackListUser blockInfo) {
        // The request body carries the signed-in uid from SpUtils, the target's blockUid and a
        // type of 2.
        String uid = SpUtils.getString(BlackListActivity.this, "userId");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("blockUid", blockInfo.getUid());
            jsonObject.put("type", 2);
            TorvalorApplication.getClient().request("hall.hallHandler.blockUser", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(final PomeloPacket.Message message) {
                    // All follow-up work runs through runOnUiThread because it changes mList, the
                    // adapter and shows toasts.
                    BlackListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // If the body parses to null, nothing happens and no toast is shown.
                            if (response != null) {
                                if (response.getError() == 0) {
                                    ToastUtil.show("取消拉黑成功!");
                                    // The entry is removed by equality with the captured object
                                    // rather than by position, so it still works if the list moved
                                    // after the dialog opened.
                                    mList.remove(blockInfo);
                                    mBlackListAdapter.setNewData(mList);
                                    // Writes the uid locally with the same value 2 that was sent
                                    // in the request.
                                    BlackListHelper.saveMyBlackOtherData(BlackListActivity.this, blockInfo.getUid(), 2);
                                } else {
                                    // A non-zero error code is turned into a message by
                                    // ErrorParser.
                                    ToastUtil.show((ErrorParser.parseError(response.getError())));
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If building the JSON or sending the request throws, the trace is printed and the
            // user sees nothing.
            e.printStackTrace();
        }
    }
}
