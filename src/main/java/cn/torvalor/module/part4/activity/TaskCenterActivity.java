/*
 * Hosts a four-tab task center whose pages are fragments in a CustomViewPager and whose header
 * tabs are the children of titleLayout. After a short delay it asks UserPresenter for task data.
 * success joins task configs with task records, counting records per config and copying config
 * fields onto each record, then broadcasts both lists on EventBus. Subscribers can ask for a
 * reload or a replay through EVENT_TASK_INFO_LIST_REFRESH and EVENT_TASK_INFO_LIST_REGET.
 * changeTab keeps the header styling in step with the pager page.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.module.part4.fragment.TaskListFragment;
import cn.torvalor.module.part4.fragment.SweepFragment;
import cn.torvalor.module.part4.fragment.PlaceholderFragment;
import cn.torvalor.module.part4.fragment.TaskRewardFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.CustomViewPager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskCenterActivity extends BaseActivity2 implements RequestCodes {
    LinearLayout titleLayout;
    CustomViewPager  pager;
    int mIndex;
    TaskListResult taskResponse;
    ArrayList<TaskListResult.TaskConfigs> taskConfigList;
    ArrayList<TaskListResult.TaskInfo> taskInfoList;
    UserPresenter userPresenter;

    @Override
    public int layoutResId() {
        return R.layout.activity_task_center;
    }

    @Override
    public void success(int code, Object obj) {
        // Only task list replies are handled; other codes are ignored.
        if (code == GET_TASK_LIST && obj instanceof TaskListResult) {
            taskResponse = (TaskListResult) obj;
            // Both lists are cleared and refilled, so a refresh replaces entries rather than
            // duplicating them.
            taskConfigList.clear();
            taskInfoList.clear();
            ArrayList<TaskListResult.TaskConfigs> taskConfigs = taskResponse.getTaskConfigs();
            ArrayList<TaskListResult.TaskInfo> taskInfo = taskResponse.getTaskInfo();
            // Counts, for each config, the records with its id: configs 5 and 6 with records for
            // 5, 5 and 6 get receive counts 2 and 1.
            for (int i = 0; i < taskConfigs.size(); i++) {
                TaskListResult.TaskConfigs configs = taskConfigs.get(i);
                int receiveCount = 0;
                for (int j = 0; j < taskInfo.size(); j++) {
                    if (taskInfo.get(j).getTaskId() == configs.getId())
                        receiveCount++;
                }
                configs.setReceiveCount(receiveCount);
                taskConfigList.add(configs);
            }

            // Copies name, beans, score, amount and day from the first config with the same id
            // onto each record; a record with no matching config is still added, left unfilled.
            for (int i = 0; i < taskInfo.size(); i++) {
                TaskListResult.TaskInfo info = taskInfo.get(i);
                for (int j = 0; j < taskConfigs.size(); j++) {
                    TaskListResult.TaskConfigs configs = taskConfigs.get(j);
                    if (info.getTaskId() == configs.getId()) {
                        info.setName(configs.getName());
                        info.setCostBeans(configs.getCostBeans());
                        info.setRewardBeans(configs.getRewardBeans());
                        info.setActiveScore(configs.getActiveScore());
                        info.setAmount(configs.getAmount());
                        info.setTaskDay(configs.getTaskDay());
                        break;
                    }
                }
                taskInfoList.add(info);
            }

            // These posts are not sticky, so a subscriber registered later misses them and can ask
            // again with EVENT_TASK_INFO_LIST_REGET.
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_INFO_LIST, taskInfoList, "1", "2", "3"));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_CONFIG_LIST, taskConfigList, "1", "2"));
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * index selects the starting tab and is read back by parseIntent.
     */
    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View back = findViewById(com.rallera.xindong.R.id.header_back);
        TextView tvTitle = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("任务中心");

        // The lists are created before registering on EventBus and before the first request, so
        // success and onEvent never see them null.
        taskConfigList = new ArrayList<>();
        taskInfoList = new ArrayList<>();

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);

        titleLayout = findViewById(R.id.titleLayout);
        pager = findViewById(com.push.R.id.pager);

        // Each header child carries its position as a tag so one listener can switch to it; the
        // header order must match the fragment order below.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View childView = titleLayout.getChildAt(i);
            childView.setTag(i);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    changeTab(position);
                }
            });
        }

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(TaskRewardFragment.newInstance(null));
        fragments.add(SweepFragment.newInstance(null));
        fragments.add(TaskListFragment.newInstance(null));
        fragments.add(PlaceholderFragment.newInstance(null));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Keeps every page alive for the life of the activity.
        pager.setOffscreenPageLimit(adapter.getCount());

        // Tab 0 is already the pager's start page, so only other indices need a switch.
        if (mIndex != 0) {
            changeTab(mIndex);
        }

        // The first load is delayed 200 ms on a Handler for the thread running initView; success
        // then posts the lists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userPresenter.getTaskResponse();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Does nothing when position is already current; otherwise the old tab's title drops to 14sp
     * and its line hides, the new one grows to 18sp with its line shown, and the pager jumps
     * without animation. Each header child must be a RelativeLayout with the title at index 0 and
     * the line at 1.
     */
    void changeTab(int position) {
        if (position != pager.getCurrentItem()) {
            {
                int titleChildIndex = pager.getCurrentItem();
                RelativeLayout oldTitle = (RelativeLayout) titleLayout.getChildAt(titleChildIndex);
                TextView title = (TextView) oldTitle.getChildAt(0);
                View highlightLine = oldTitle.getChildAt(1);

                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                highlightLine.setVisibility(View.INVISIBLE);
            }
            {
                RelativeLayout newTitle = (RelativeLayout) titleLayout.getChildAt(position);
                TextView title = (TextView) newTitle.getChildAt(0);
                View highlightLine = newTitle.getChildAt(1);

                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                highlightLine.setVisibility(View.VISIBLE);
            }

            pager.setCurrentItem(position, false);

            // Selecting the second tab also posts EVENT_TASK_PROGRESS_UPDATE.
            if (position == 1) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_PROGRESS_UPDATE));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case EventMessage.EVENT_TASK_INFO_LIST_REFRESH:
                userPresenter.getTaskResponse();
                break;
            case EventMessage.EVENT_TASK_INFO_LIST_REGET:
                // Replays the cached lists when present and fetches them otherwise, so a late
                // subscriber gets data either way.
                if (taskConfigList != null && taskConfigList.size() > 0) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_INFO_LIST, taskInfoList, "1", "2", "3"));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_CONFIG_LIST, taskConfigList, "1", "2"));
                }else {
                    userPresenter.getTaskResponse();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {
        // 0 when absent, which keeps the first tab.
        mIndex = getIntent().getIntExtra("index", 0);
    }
}
