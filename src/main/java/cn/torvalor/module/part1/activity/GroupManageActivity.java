/*
 * Hosts three group-management fragments (edit, members, log) in a pager, switched by a row of
 * custom tab views. startActivity packs the group id, name, avatar, introduction and admin list
 * into intent extras. parseIntent reads them back into fields, and initView copies those fields
 * into one Bundle given to all three fragments, so parseIntent must run before initView. The
 * activity saves nothing itself: the confirm button and tab switches only post EventBus events for
 * subscribers.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.module.part1.fragment.GroupEditFragment;
import cn.torvalor.module.part1.fragment.GroupLogFragment;
import cn.torvalor.module.part1.fragment.GroupMemberFragment;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.CustomViewPager;

import com.rallera.xindong.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupManageActivity extends BaseActivity2 {
    private String gid, name, avatar, introduction;
    private ArrayList<String> admin;
    private CustomViewPager pager;
    private LinearLayout layout_title;
    private View btn_confirm;

    public static void startActivity(Context context, String gid,
                                     String name, String avatar,
                                     String introduction, ArrayList<String> admin) {
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("introduction", introduction);
        intent.putExtra("admin", admin);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isSupport) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_52ql8l;
    }

    @Override
    public void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View back = findViewById(R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title.setText("管理群组");
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event 60015 instead of saving directly. The button is visible only while
                // the first (edit) tab is selected.
                EventBus.getDefault().post(new EventMessage(60015));
            }
        });
        pager = findViewById(com.push.R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("name", name);
        bundle.putString("avatar", avatar);
        bundle.putString("introduction", introduction);
        bundle.putStringArrayList("admin", admin);

        // The order in which fragments are added fixes the tab indexes that changeTitle relies on:
        // 0 is edit, 1 is members and 2 is log.
        GroupEditFragment editFragment = GroupEditFragment.newInstance(bundle);
        GroupMemberFragment memberFragment = GroupMemberFragment.newInstance(bundle);
        GroupLogFragment logFragment = GroupLogFragment.newInstance(bundle);

        fragments.add(editFragment);
        fragments.add(memberFragment);
        fragments.add(logFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // The limit equals the page count (3), so every page stays alive off-screen and switching
        // tabs never recreates a fragment.
        pager.setOffscreenPageLimit(adapter.getCount());

        layout_title = findViewById(com.ixvafen.qianshou.R.id.layout_title);
        // Each tab's index is stored in its tag and read back on click, so the child order in
        // layout_title must match the fragment order. Every child is cast to RelativeLayout.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            RelativeLayout child = (RelativeLayout) layout_title.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    changeTitle(index);
                }
            });
        }
    }

    private void changeTitle(int index) {
        // Tapping the tab already shown does nothing, so the events below fire only on a real
        // change. Passing false to setCurrentItem switches without the swipe animation.
        if (index != pager.getCurrentItem()) {
            pager.setCurrentItem(index, false);

            if (index == 0) btn_confirm.setVisibility(View.VISIBLE);
            else btn_confirm.setVisibility(View.GONE);

            // Switching to the log tab (index 2) also posts 60016, and every switch ends by
            // posting 99999.
            if (index == 2) EventBus.getDefault().post(new EventMessage(60016));
            for (int i = 0; i < layout_title.getChildCount(); i++) {
                RelativeLayout child = (RelativeLayout) layout_title.getChildAt(i);
                // Each tab expects a TextView as child 0 and an indicator view as child 1. The
                // selected tab gets the darker text colour and a visible indicator. The others get
                // the lighter colour and an INVISIBLE indicator, which still takes up space.
                TextView tv = (TextView) child.getChildAt(0);
                View v = child.getChildAt(1);
                if (i != index) {
                    tv.setTextColor(Color.parseColor("#666666"));
                    v.setVisibility(View.INVISIBLE);
                }
                else  {
                    tv.setTextColor(Color.parseColor("#333333"));
                    v.setVisibility(View.VISIBLE);
                }
            }
            EventBus.getDefault().post(new EventMessage(99999));
        }
    }

    @Override
    public void parseIntent() {
        // Fills the fields that initView packs into the fragment Bundle; a missing extra leaves
        // its field null.
        gid = getIntent().getStringExtra("gid");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        introduction = getIntent().getStringExtra("introduction");
        admin = getIntent().getStringArrayListExtra("admin");
    }
}
