/*
 * Lists claimable tasks and sends a reward claim when an item is tapped. The task list arrives by
 * EventBus: an EVENT_TASK_INFO_LIST message replaces the list with tasks whose status is 1 and
 * task id is below 8. A tap stores the task in curTaskInfo, and getData sends its _id to the
 * hall.hallHandler.taskReward route through the application's Pomelo client, ignoring taps within
 * two seconds of the previous one. A reply with error 0 posts a list-refresh event and a reward
 * event, the latter shown here as a toast; any other error is posted as a socket-error event.
 */
package cn.torvalor.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.TaskProgressAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.module.part4.activity.RuleActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskRewardFragment extends Fragment implements View.OnClickListener {
    private Context activity;
    private final static String TAG = "BKX";
    /**
     * Time of the last tap seen by getData, in epoch milliseconds; it starts at 0, so the first
     * tap always passes the two-second check.
     */
    private long pressTime;
    ArrayList<TaskListResult.TaskInfo> mList;
    TaskProgressAdapter adapter;
    /**
     * Task chosen by the last item tap; getData sends its _id.
     */
    TaskListResult.TaskInfo curTaskInfo;

    public static TaskRewardFragment newInstance(Bundle bundle) {
        TaskRewardFragment fragment = new TaskRewardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_t63a9h, container, false);

        view.findViewById(R.id.iv_task_rule).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new TaskProgressAdapter(activity, mList,new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index from the adapter's click is read against mList, the same list the
                // adapter was built on.
                curTaskInfo = mList.get(index);
                getData();//领取任务奖励
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        return view;
    }

    private void getData() {
        if (curTaskInfo == null)
            return;
        // Each ignored tap also moves pressTime, so the window restarts: taps at 0, 1500 and 3000
        // ms send only the first, since 3000 minus 1500 is still under 2000.
        if (System.currentTimeMillis() - pressTime < 2000) {//2秒内
            pressTime = System.currentTimeMillis();
            return;
        }
        pressTime = System.currentTimeMillis();
        try {
            JSONObject object = new JSONObject();
            object.put("_id", curTaskInfo.get_id());
            Log.d(TAG, "getData: " + object.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.taskReward", object.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    // The reply body is parsed as a BaseResponse, and only its error code decides
                    // what happens next.
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (response.getError() == 0) {
                        // Success posts a list-refresh event for other subscribers, plus a reward
                        // event that onEvent here turns into a success toast.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_INFO_LIST_REFRESH));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_REWARD_GET));
                    } else {
                        // Non-zero codes go out as a socket-error event carrying ErrorParser's
                        // text; no toast is shown here.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is logged and shown as a failure
            // toast; nothing retries, and the tap still counts toward the two-second window.
            Log.e(TAG, "getData: ", e);
            ToastUtil.show("领取失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case EventMessage.EVENT_TASK_INFO_LIST:
                // Each list event replaces the whole list rather than merging into it.
                mList.clear();
                ArrayList<TaskListResult.TaskInfo> tasks = message.getTaskInfoList();
                for (TaskListResult.TaskInfo task : tasks) {
                    // A task is kept only when its status is 1 and its id is below 8, so id 7
                    // passes and id 8 does not.
                    if (task.getStatus() == 1) {
                        if (task.getTaskId() < 8) {
                            mList.add(task);
                        }
                    }
                }
                adapter.setData(mList);
                break;

            case EventMessage.EVENT_TASK_REWARD_GET:
                ToastUtil.show("领取成功");
                break;


        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so the next view creation can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_task_rule) {
            RuleActivity.startActivity(activity);
        }
    }
}
