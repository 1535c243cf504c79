/*
 * Hosts two record pages in a ViewPager below a two-tab TabLayout. initView creates the tabs and
 * the fragment list in matching order, so tab position N shows mFragments entry N. Swipes reach
 * the tabs through TabLayoutOnPageChangeListener, and taps reach the pager through onTabSelected.
 * MyPagerAdapter serves pages directly from mFragments.
 */
package cn.torvalor.module.activity;

import app.redpacket.RedPacketSendFragment;
import app.redpacket.RedPacketGetFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;

import com.google.android.material.tabs.TabLayout;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class RedPacketRecordActivity extends BaseActivity2 implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Page fragments in tab order: index 0 goes with the first tab and index 1 with the second.
     */
    private List<Fragment> mFragments;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, RedPacketRecordActivity.class));
        context.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_7pt2uh;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // White background whose top two corners are rounded by 16 dp.
        findViewById(R.id.cl_redPacketRecord_container).setBackground(DrawableBuilder.backGroundColor(0xffFFFFFF)
                .setLeftTopDp(StringUtils.Dp2Px(this, 16.0F))
                .setRightTopDp(StringUtils.Dp2Px(this, 16.0F))
                .build());
        findViewById(R.id.iv_redPacketRecord_back).setOnClickListener(this);
        mTabLayout = findViewById(R.id.tabLayout_redPacketRecord);
        // Both tabs are added before any listener is attached, so selecting the first tab here
        // does not call onTabSelected.
        mTabLayout.addTab(mTabLayout.newTab().setText("抢中红包"));
        mTabLayout.addTab(mTabLayout.newTab().setText("发出红包"));
        mViewPager = findViewById(R.id.viewPager_redPacketRecord);
        mFragments = new ArrayList<>();
        RedPacketGetFragment receivedFragment = RedPacketGetFragment.NewInstance();
        RedPacketSendFragment sentFragment = RedPacketSendFragment.NewInstance();
        mFragments.add(receivedFragment);
        mFragments.add(sentFragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        // Wires one direction of the link: swipes select the matching tab. The tab listener added
        // next covers the other direction, where taps move the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(this);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_redPacketRecord_back) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the pager index, which works only while the tabs
        // and mFragments share the same order.
        int position = tab.getPosition();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Reads mFragments on every call, so getCount follows the list size, which is two once
     * initView has run.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
