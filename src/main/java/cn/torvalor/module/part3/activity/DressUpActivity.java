/*
 * Shows the user's dress-up items as a row of icon tabs above a ViewPager of shop fragments.
 * initView builds a tab list and a fragment list in the same order. initTabs then wires a
 * MagicIndicator navigator whose titles come from the tab list and whose pages come from the
 * fragment list, and binds it to the pager so paging and title selection follow each other. The
 * enter-effect tab and its page appear only when the enter-effect shop list is non-empty, so the
 * screen has five or six tabs.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cl.base.AppConfig2;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.bean.DressTabEntity;
import cn.torvalor.helper.ShopListHelper;
import cn.torvalor.module.part3.fragment.MountEffectFragment;
import cn.torvalor.module.part3.fragment.GuardTailFragment;
import cn.torvalor.module.part3.fragment.EnterShopFragment;
import cn.torvalor.module.part3.fragment.MedalShopFragment;
import cn.torvalor.module.part3.fragment.AvatarShopFragment;
import cn.torvalor.module.part4.fragment.ShopBubbleFragment;

import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import tl.co.ITabEntity;

/**
 *装扮
 */
public class DressUpActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Tab titles and icons, read by index in the navigator adapter; entry i must describe the
     * fragment at position i in the pager's list.
     */
    private ArrayList<ITabEntity> mTabEntities = new ArrayList<>();
    private MagicIndicator mTabLayout;
    private ViewPager mViewPager;
    private CommonNavigator commonNavigator;
    /**
     * Launches the screen with a plain intent and no extras, which is why parseIntent has nothing
     * to read.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, DressUpActivity.class));
    }

    /**
     * Ignores the requested flag and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean isFullScreen) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_3fe9hx;
    }
    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(com.push.R.id.header_title)).setText("我的装扮");

        //进场动效列表
        ArrayList<String> list = new ArrayList<>();
        // Category filter handed to ShopListHelper; the result is used only to decide whether the
        // enter-effect tab and page exist.
        list.add("3");
        List<AppConfig2.EffectShop> enterShops = ShopListHelper.getEnterBannerShops(this,list);

        mViewPager = findViewById(com.ixvafen.qianshou.R.id.viewPager);
        mTabLayout = findViewById(com.ixvafen.qianshou.R.id.tabLayout_zbBg);

        //头像框----------
        mTabEntities.add(new DressTabEntity("头像框",com.ixvafen.qianshou.R.drawable.res_ycss5cbw, 0));
        //座驾----------
        mTabEntities.add(new DressTabEntity("座驾",com.ixvafen.qianshou.R.drawable.res_z1gbfzb4, 0));
        //进场动效----------
        if(!enterShops.isEmpty())
            mTabEntities.add(new DressTabEntity("进场动效",com.ixvafen.qianshou.R.drawable.res_nvsfs25x, 0));
        //聊天气泡----------
        mTabEntities.add(new DressTabEntity("聊天气泡",com.ixvafen.qianshou.R.drawable.res_egpkdmcl, 0));
        //进场小尾巴----------
        mTabEntities.add(new DressTabEntity("进场小尾巴",com.ixvafen.qianshou.R.drawable.res_a32r680u, 0));
        //荣誉标签----------
        mTabEntities.add(new DressTabEntity("荣誉标签",com.ixvafen.qianshou.R.drawable.res_kkrb7y3d, 0));

        // Built in the same order as mTabEntities, because a title's index is used directly as the
        // pager position.
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(AvatarShopFragment.newInstance(null));
        mFragments.add(MountEffectFragment.newInstance(null));
        // Must use the same condition as the enter-effect tab above, or titles and pages fall out
        // of step. With an empty list the bubble page moves from index 3 to index 2, and so does
        // its tab.
        if(!enterShops.isEmpty())
            mFragments.add(EnterShopFragment.newInstance(null));
        mFragments.add(ShopBubbleFragment.newInstance());
        mFragments.add(GuardTailFragment.newInstance(null));
        mFragments.add(MedalShopFragment.newInstance(null));
        initTabs(mFragments);


    }
    /**
     * Sets up the navigator adapter, attaches it to mTabLayout, binds it to mViewPager and only
     * then sets the pager adapter. getCount reads mTabEntities, so the tab list must be complete
     * before this runs.
     */
    private void initTabs(final ArrayList<Fragment> mFragments) {
        commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabEntities.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                //配置titleView 内容布局
                View customLayout = LayoutInflater.from(context).inflate(com.ixvafen.qianshou.R.layout.layout_w1r2im, null);
                final ImageView titleImg = customLayout.findViewById(com.ixvafen.qianshou.R.id.title_img);
                final TextView titleText = customLayout.findViewById(com.ixvafen.qianshou.R.id.title_text);
                // Root of the inflated title layout; its background is the only thing swapped when
                // selection changes, and it is final so the listener below can reach it.
                final View v = customLayout.findViewById(com.ixvafen.qianshou.R.id.dress_root_view);

                String tabTitle = mTabEntities.get(index).getTabTitle();
                // The selected icon is used in every state, so selected and unselected tabs differ
                // only in the root background.
                titleImg.setImageResource(mTabEntities.get(index).getTabSelectedIcon());
                titleText.setText(tabTitle);
                commonPagerTitleView.setContentView(customLayout);

                // ViewPagerHelper.bind forwards pager scroll and page changes to the navigator,
                // which calls onSelected and onDeselected here. onLeave and onEnter are empty, so
                // nothing changes gradually while swiping.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    // 选中时的背景
                    @Override
                    public void onSelected(int index, int totalCount) {
                        v.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_t2dqxn96);
                    }

                    // 没选中时的背景
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        v.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_8ikm4h2d);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skips setCurrentItem when the tapped tab is already showing, so a repeat
                        // tap does not select the same page again.
                        int currentItem = mViewPager.getCurrentItem();
                        if (currentItem != index) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null gives the navigator no indicator view, so selection is visible
                // only through the background swap above.
                return null;
            }
        });

        mTabLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mTabLayout, mViewPager);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(tabPagerAdapter);
        // A limit equal to the page count keeps every page attached on either side of the current
        // one, so switching tabs does not recreate the shop fragments.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setCurrentItem(0);
    }
    /**
     * Only the header back button registers this listener, and tapping it closes the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        }
    }

}
