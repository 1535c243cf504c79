/*
 * Shows the user's invitations as a tab-styled header above a ViewPager. parseIntent reads the
 * launch index, which defaults to 0. initView highlights the first tab label when that index is 0
 * and sends clicks on both header layouts to this activity's onClick. It then fills the pager with
 * a single TeamInviteFragment created with teamLevel 0.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.module.part4.fragment.TeamInviteFragment;
import cn.torvalor.mvp.RequestCodes;

import com.rallera.xindong.R;

import java.util.ArrayList;

public class MyInvitationActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    private ViewPager pager;
    private TextView tv_fun1, tv_fun2;
    private View tv_fun1_tag, tv_fun2_tag;

    @Override
    public void success(int action, Object response) {

    }

    @Override
    public void failed(String message) {

    }

    /**
     * Only the value 0 changes anything in initView; any other index leaves both tab labels with
     * their layout styling.
     */
    private int index;

    public static void startActivity(Context context, int idx) {
        Intent intent = new Intent(context, MyInvitationActivity.class);
        intent.putExtra("index", idx);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean windows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("我的邀请");

        pager = findViewById(com.push.R.id.pager);

        tv_fun1 = findViewById(com.ixvafen.qianshou.R.id.tv_fun1);
        tv_fun2 = findViewById(com.ixvafen.qianshou.R.id.tv_fun2);
        tv_fun1_tag = findViewById(com.ixvafen.qianshou.R.id.tv_fun1_tag);
        tv_fun2_tag = findViewById(com.ixvafen.qianshou.R.id.tv_fun2_tag);

        if (index == 0) {
            // The selected look is 24sp text, fake-bold paint and a visible tag view under the
            // label.
            tv_fun1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tv_fun1.getPaint().setFakeBoldText(true);
            tv_fun1_tag.setVisibility(View.VISIBLE);
        }

        layout1 = findViewById(com.ixvafen.qianshou.R.id.layout1);
        layout2 = findViewById(com.ixvafen.qianshou.R.id.layout2);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);


        ArrayList<Fragment> fragmentList = new ArrayList<>();
        Bundle bundle = new Bundle();
        // The fragment receives its team level through the "teamLevel" key of this bundle.
        bundle.putInt("teamLevel", 0);
        fragmentList.add(TeamInviteFragment.newInstance(bundle));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(adapter);
        // The limit follows the list size, so every page in fragmentList stays created while the
        // pager is shown.
        pager.setOffscreenPageLimit(fragmentList.size());
    }

    private RelativeLayout layout1, layout2;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void parseIntent() {
        // Read in parseIntent and defaulting to 0, which selects the first tab styling.
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.activity_my_invitation;
    }
}
