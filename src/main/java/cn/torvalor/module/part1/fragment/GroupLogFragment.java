/*
 * Shows a group's operation log in a list, with each entry marked to show or hide its date header.
 * An EventMessage of type 60016 calls getData, which asks UserPresenter.getGroupLogs for the gid
 * read from the fragment's arguments. The presenter hands the result back through success with
 * type 10043, which rebuilds the list shared with GroupOperateAdapter. The presenter and the
 * EventBus subscription are set up in onCreateView and released in onDestroy. Tapping an entry
 * opens the user detail screen for the id the adapter passes.
 */
package cn.torvalor.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemActionListener;
import cn.torvalor.adapter.GroupOperateAdapter;
import cn.torvalor.bean.GroupLogBean;
import cn.torvalor.module.part1.activity.GroupManageActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 操作日志界面
 */
public class GroupLogFragment extends Fragment implements MvpView {

    /**
     * Created and attached in onCreateView, so getData must not run before the view exists.
     */
    private UserPresenter userPresenter;
    private GroupManageActivity activity;
    private String gid;

    private GroupOperateAdapter adapter;
    private ArrayList<GroupLogBean.OperateList> mList;

    public static GroupLogFragment newInstance(Bundle args) {
        GroupLogFragment fragment = new GroupLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GroupManageActivity or this cast throws; it also serves as the
        // Context for the adapter and navigation.
        activity = (GroupManageActivity) context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads gid as soon as newInstance sets the arguments; a null Bundle would throw here.
        gid = args.getString("gid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; onEvent only receives messages while the
        // fragment is registered.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_group_log, container, false);

        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
        // This same list instance is handed to the adapter and later cleared and refilled in place
        // by success.
        mList = new ArrayList<>();
        adapter = new GroupOperateAdapter(activity, mList, new ItemActionListener() {
            @Override
            public void onItemClick(int position, String id) {
                //查看用户详情
                UserDetailActivity.startActivity(activity, id);
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Its result comes back asynchronously through success with type 10043, or through failed.
     */
    private void getData() {
        userPresenter.getGroupLogs(gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int type, Object data) {
        switch (type) {
            case 10043:
                //操作日志回调
                if (data instanceof GroupLogBean) {
                    GroupLogBean groupLogBean = (GroupLogBean) data;
                    // The list is cleared first, so a response with a null or empty operate list
                    // leaves the log empty instead of keeping stale entries.
                    mList.clear();
                    if (groupLogBean.getOperateList() != null && groupLogBean.getOperateList().size() > 0) {
                        ArrayList<GroupLogBean.OperateList> operateLists = groupLogBean.getOperateList();
                        for (int i = 0; i < operateLists.size(); i++) {
                            GroupLogBean.OperateList operateList = operateLists.get(i);
                            // The first entry always shows its date. A later entry shows it only
                            // when its create time falls on a different day from the entry before
                            // it: days A, A, B give true, false, true.
                            if (i == 0) {
                                operateList.setShowTime(true);
                            } else {
                                if (StringUtils.isSameDay(operateLists.get(i - 1).getCreateTime(), operateList.getCreateTime())) {
                                    operateList.setShowTime(false);
                                } else {
                                    operateList.setShowTime(true);
                                }
                            }
                            mList.add(operateList);
                        }
                    }
                    // Called even when nothing was added, so the adapter also redraws the emptied
                    // list.
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // Runs on the main thread because of ThreadMode.MAIN, so getData and the later list
            // refresh start from the UI thread.
            case 60016:
                //更新日志页面
                getData();
                break;
        }
    }

}
