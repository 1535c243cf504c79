/*
 * Lists task configurations and sends a claim request over the Pomelo client for the one the user
 * taps. The list is filled from EventBus messages of type 18006, keeping only configurations with
 * ids below 8. getData checks the locally saved bean balance, the claim limit and a 500 ms tap
 * guard before sending a request. On success it deducts the cost from the saved balance and posts
 * refresh events; a second click listener opens a detail dialog instead of claiming.
 */
package cn.torvalor.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.TaskConfigAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.TaskConfigDialog;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskListFragment extends Fragment {
    private Context activity;
    ArrayList<TaskListResult.TaskConfigs> mList;
    TaskConfigAdapter adapter;
    private static final String TAG = "BKR";
    private TaskConfigDialog taskDetailDialog;

    public static TaskListFragment newInstance(Bundle bundle) {
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }
    @Override
    public android.view.View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.layout_task_list, container, false);

        EventBus.getDefault().register(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        // The first listener stores the tapped configuration and tries to claim it; the second
        // opens its detail dialog.
        adapter = new TaskConfigAdapter(activity, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                curConfig = mList.get(pos);
                getData();
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                TaskListResult.TaskConfigs taskConfigs = mList.get(pos);
                showTaskDetail(taskConfigs);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        return view;
    }
    /**
     * Time of the last tap that reached the debounce check, whether accepted or not. It starts at
     * 0, so the first tap always passes.
     */
    private long pressTime;
    private void getData() {
        if (curConfig == null) {
            return;
        }
        // Reads the balance saved under key_beans; it must cover the cost before anything is sent.
        long beans = SpUtils.getLong(activity, "key_beans");
        if (beans < curConfig.getCostBeans()) {
            ToastUtil.show("趣豆不足");
            return;
        }
        // Id 1 gets the claim-limit message and every other id the exchange-limit message.
        if (curConfig.getReceiveCount() >= curConfig.getAmount()) {
            if (curConfig.getId() == 1) {
                ToastUtil.show("已达到最大领取次数");
            } else {
                ToastUtil.show("已达到最大兑换次数");
            }
            return;
        }
        // A rejected tap also moves pressTime, so steady tapping keeps blocking. For example, taps
        // at 0, 300 and 700 ms send only the first, since 700 − 300 is still under 500.
        if (System.currentTimeMillis() - pressTime < 500) {
            pressTime = System.currentTimeMillis();
            return;
        }
        pressTime = System.currentTimeMillis();
        // Captured before the asynchronous request, so the callback deducts the cost of the task
        // that was sent even if curConfig changes meanwhile.
        final long cost = curConfig.getCostBeans();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskId", curConfig.getId());
            TorvalorApplication.getClient().request("hall.hallHandler.taskReceive", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + data.getBodyJson().toString());
                    // Error 0 means success: the saved balance is reduced by cost, and two refresh
                    // events are posted. Any other code is turned into text by ErrorParser and
                    // posted as a socket error event.
                    if (baseResponse.getError() == 0) {
                        long beans = SpUtils.getLong(activity, "key_beans");
                        beans -= cost;
                        SpUtils.saveLong(activity, "key_beans", beans);
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_INFO_LIST_REFRESH));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_CONFIG_GET));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }

                }
            });
        } catch (Exception ex) {

        }

    }
    TaskListResult.TaskConfigs curConfig;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int type = eventMessage.getType();
        // Rebuilds the list from the message's configurations, keeping only ids below 8; for
        // example, ids 1, 5, 8 and 12 leave 1 and 5. Type 18009 only shows a toast.
        if (type == 18006) {
            mList.clear();
            ArrayList<TaskListResult.TaskConfigs> taskConfigList = eventMessage.getTaskConfigList();
            Iterator<TaskListResult.TaskConfigs> iterator = taskConfigList.iterator();
            while (iterator.hasNext()) {
                TaskListResult.TaskConfigs next = iterator.next();
                if (next.getId() < 8) {
                    mList.add(next);
                }
            }
            adapter.setData(mList);
        } else if (type == 18009) {
            ToastUtil.show("任务领取成功");
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so each new view registers only once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    private void showTaskDetail(TaskListResult.TaskConfigs configs) {
        // Created on first use; the same dialog instance is reused for every later detail tap.
        if (taskDetailDialog == null) {
            taskDetailDialog = new TaskConfigDialog(activity, R.style.UserPreferDialogStyle);
        }
        taskDetailDialog.setDataAndEvent(configs);
    }
}
