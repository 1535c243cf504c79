/*
 * Lets the user select friends and delete them in one batch. initView builds a UserPresenter and
 * an adapter over mList, then loads the list. Taps on a row toggle the UserBean2 selected flag and
 * keep delList in step with it. Both the header's right text and the layout_del view open a
 * confirm dialog that sends delList to postDelBatch. Results come back through success: 10015
 * refills the list, and 20030 clears the selection, posts an event and reloads.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.FriendListAdapter;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FriendManageActivity extends BaseActivity2 implements RequestCodes {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendManageActivity.class));
    }

    /**
     * Shown only when the loaded list is empty.
     */
    private ImageView layout_empty;
    private UserPresenter userPresenter;
    private FriendListAdapter adapter;
    /**
     * Backing list given to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter and the click callbacks keep indexing the same object.
     */
    private ArrayList<UserBean2> mList;
    /**
     * uids of the selected friends; each uid appears at most once, because every add is guarded by
     * contains.
     */
    private ArrayList<String> delList;

    @Override
    public int layoutResId() {
        return R.layout.layout_3g2t2q;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int taskId, Object o) {
        // Code 10015 replaces the list contents and toggles the empty view; 20030 marks a finished
        // batch delete.
        if (taskId == 10015) {
            if (o instanceof FriendListBean) {
                FriendListBean friendListBean = (FriendListBean) o;
                adapter.setEditAble(true);//设置可编辑
                mList.clear();
                mList.addAll(friendListBean.getFriendList());
                adapter.setData(mList);

                if (mList.size() > 0) {
                    layout_empty.setVisibility(View.GONE);
                } else {
                    layout_empty.setVisibility(View.VISIBLE);
                }
            }
        } else if (taskId == 20030) {
            // Posts EventMessage 70020 after each successful batch delete, then empties the
            // selection before reloading.
            EventBus.getDefault().post(new EventMessage(70020));
            ToastUtil.show("删除成功");
            delList.clear();
            getData();
        }
    }

    @Override
    public void failed(String msg) {

    }

    private void getData() {

        // Offline, it only shows a toast, and the list keeps its current contents.
        if (!DeviceUtils.isNetworkConnected(this)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        userPresenter.getFriendList();
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).titleBar(findViewById(R.id.top_bar_view)).statusBarDarkFont(true, 0.2f).init();
        // This screen's own presenter, attached here and detached in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerTitle.setText("好友管理");

        TextView headerRightTv = findViewById(R.id.header_right_text);
        headerRightTv.setTextColor(-7564892);
        headerRightTv.setText("删除");
        headerRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del();
            }
        });

        delList = new ArrayList<>();
        findViewById(R.id.layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del();
            }
        });

        layout_empty = findViewById(R.id.layout_empty);
        ImageUtils.showImg(this, R.mipmap.res_ehrjc84r, layout_empty, false);
        RecyclerView recyclerView = findViewById(R.id.rlv);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        // The adapter takes five click callbacks: the first and fifth toggle selection in the same
        // way, the third opens the user's detail page, and the second and fourth do nothing.
        adapter = new FriendListAdapter(FriendManageActivity.this, mList,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions at or beyond mList.size() are ignored. Toggling flips selected
                        // and adds or removes the uid, so two taps on the same row leave delList
                        // as it was.
                        if (position < mList.size()) {
                            UserBean2 bean = mList.get(position);
                            if (bean.isSelected()) {
                                bean.setSelected(false);
                                if (delList.contains(bean.getUid())) {
                                    delList.remove(bean.getUid());
                                }
                            } else {
                                bean.setSelected(true);
                                if (!delList.contains(bean.getUid())) {
                                    delList.add(bean.getUid());
                                }
                            }
                            // The same object is set back, so mList does not change;
                            // notifyItemChanged redraws only that row.
                            mList.set(position, bean);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    UserBean2 bean = mList.get(position);
                    UserDetailActivity.startActivity(FriendManageActivity.this, bean.getUid());
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    UserBean2 bean = mList.get(position);
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                        if (delList.contains(bean.getUid())) {
                            delList.remove(bean.getUid());
                        }
                    } else {
                        bean.setSelected(true);
                        if (!delList.contains(bean.getUid())) {
                            delList.add(bean.getUid());
                        }
                    }
                    mList.set(position, bean);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        adapter.isFriendStatus = true;
        recyclerView.setAdapter(adapter);
        // First load; the shown code reloads only after a successful delete.
        getData();
    }

    /**
     * Both delete entry points go through the confirm dialog, and the empty-selection check runs
     * only after the user confirms.
     */
    private void del() {
        showDeleteFriendDialog();
    }

    private void showDeleteFriendDialog() {

        // The cancel callback does nothing. On confirm, an empty delList shows a prompt instead of
        // sending; otherwise the whole list goes to postDelBatch, and it is cleared only when
        // success reports 20030.
        DialogUtils.showCommonDialog("温馨提示", "是否删除好友", "取消", "删除", new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean cancel) {

            }
        }, new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean sure) {
                //删除好友
                if (delList.size() == 0) {
                    ToastUtil.show("请选择要删除的好友");
                } else {
                    userPresenter.postDelBatch(delList);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check covers a destroy that happens before initView created the presenter.
        if (userPresenter != null) {
            userPresenter.detachView();
        }
    }
}
