/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with optional
 * tab titles matched to the fragments by index.
 */
package cn.torvalor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPage加载数据
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mList;
    private ArrayList<String> mTitles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> list, ArrayList<String> titles) {
        super(fm);
        mList = list;
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, the base class title is used. With titles, the list must be at least as
        // long as the fragment list, or ArrayList.get throws for the later positions.
        if (mTitles == null) {
            return super.getPageTitle(position);
        } else {
            return mTitles.get(position);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // A null list gives a count of zero, so no page is requested in that case.
        return mList == null ? null : mList.get(i);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

}
