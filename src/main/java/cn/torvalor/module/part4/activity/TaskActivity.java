/*
 * Hosts a two-tab pager of task pages and turns the task-list response from UserPresenter into two
 * lists that it broadcasts over EventBus. initView must run before success, because it creates the
 * lists that success clears and refills. initView also wires the tab headers and the pager, and it
 * can jump to a tab passed in the launch intent. success joins task configurations with task
 * records by id: it counts the records for each configuration, copies configuration fields into
 * each record, then posts both lists.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import cn.torvalor.module.part4.fragment.ActiveDegreeFragment;
import cn.torvalor.module.part4.fragment.BeansRecordFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.CustomViewPager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskActivity extends BaseActivity2 implements RequestCodes {
    LinearLayout titleLayout;
    CustomViewPager pager;
    ArrayList<TaskListResult.TaskConfigs> taskConfigList;
    ArrayList<TaskListResult.TaskInfo> taskInfoList;
    UserPresenter userPresenter;
    TaskListResult taskResponse;
    /**
     * Only a GET_TASK_LIST result carrying a TaskListResult is handled; other codes are dropped.
     */
    @Override
    public void success(int code, Object data) {
        if (code == GET_TASK_LIST && data instanceof TaskListResult) {
            taskResponse = (TaskListResult) data;
            taskConfigList.clear();
            taskInfoList.clear();

            ArrayList<TaskListResult.TaskConfigs> taskConfigs = taskResponse.getTaskConfigs();
            ArrayList<TaskListResult.TaskInfo> taskInfo = taskResponse.getTaskInfo();
            // Counts task records per configuration by matching taskId to config id. For example,
            // records with taskIds 3, 3 and 5 give config 3 a receiveCount of 2, config 5 a count
            // of 1 and every other config 0.
            for (int i = 0; i < taskConfigs.size(); i++) {
                TaskListResult.TaskConfigs configs = taskConfigs.get(i);
                int receiveCount = 0;
                for (int j = 0; j < taskInfo.size(); j++) {
                    TaskListResult.TaskInfo innerInfo = taskInfo.get(j);
                    if (innerInfo.getTaskId() == configs.getId()) {
                        receiveCount++;
                    }
                }
                configs.setReceiveCount(receiveCount);
                taskConfigList.add(configs);
            }

            // Copies name, costs, rewards, score, amount and day from the first configuration
            // whose id matches each record. A record with no matching configuration is still
            // added, with those fields left untouched.
            for (int i = 0; i < taskInfo.size(); i++) {
                TaskListResult.TaskInfo info = taskInfo.get(i);
                for ( int j = 0; j < taskConfigs.size(); j++) {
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
            // The record list is posted before the configuration list, and each message carries
            // its refilled list with fixed string arguments.
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_INFO_LIST, taskInfoList, "1", "2", "3"));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TASK_CONFIG_LIST, taskConfigList, "1", "2"));

        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TaskActivity.class));
    }
    public static void startActivity(Context context, int tabIndex) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra("index", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // Defaults to 0, the first tab, when the extra is absent.
        mIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View backView = findViewById(R.id.header_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        taskConfigList = new ArrayList<>();
        taskInfoList = new ArrayList<>();


        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        titleLayout = findViewById(R.id.titleLayout);
        pager = findViewById(R.id.pager);
        // Each header child is tagged with its position, so the shared click handler maps a tap to
        // the pager page with the same index.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View childAt = titleLayout.getChildAt(i);
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    changeTab(tag);
                }
            });
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle beansArgs = new Bundle();
        // The beans page gets type 0 and the active-degree page type 1, matching their positions
        // in the pager.
        beansArgs.putInt("type", 0);

        Bundle activeArgs = new Bundle();
        activeArgs.putInt("type", 1);
        fragments.add(BeansRecordFragment.newInstance(beansArgs));
        fragments.add(ActiveDegreeFragment.newInstance(activeArgs));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Keeps every page created while off-screen, so neither fragment is torn down when the
        // other tab is shown.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Tab 0 is already the pager's starting item, and changeTab does nothing when the target
        // equals the current item.
        if (mIndex != 0) {
            changeTab(mIndex);
        }

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_task_layout;
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Expects each header child to be a RelativeLayout whose child 0 is the label and child 1 the
     * underline. The old tab drops to 14sp with its line hidden, the new tab grows to 18sp with
     * its line shown, and the pager jumps without animation. selectIndex must be valid for both
     * the header and the pager.
     */
    void changeTab(int selectIndex) {
        if (selectIndex != pager.getCurrentItem()) {
            int i = pager.getCurrentItem();
            RelativeLayout lastLayout = (RelativeLayout) titleLayout.getChildAt(i);
            TextView lastTv = (TextView) lastLayout.getChildAt(0);
            View lastLine = lastLayout.getChildAt(1);

            lastTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            lastLine.setVisibility(View.INVISIBLE);

            RelativeLayout curLayout = (RelativeLayout) titleLayout.getChildAt(selectIndex);
            TextView curTv = (TextView) curLayout.getChildAt(0);
            View curLine = curLayout.getChildAt(1);

            curTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            curLine.setVisibility(View.VISIBLE);
            pager.setCurrentItem(selectIndex, false);
        }
    }
    int mIndex;
    /**
     * Exists only so EventBus accepts this class on register; the message type is read and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        eventMessage.getType();
    }
}
