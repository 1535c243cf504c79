/*
 * Shows a swipeable, full-screen preview of avatars, opened on the one matching a given path.
 * startActivity packs the path and a parcelable list into the intent, and parseIntent reads them
 * back into path and mList. initView then filters mList into avatarList, finds the starting index,
 * builds one PhotoViewFragment per avatar and hands them to a ViewPager. initView reads path and
 * mList, which only parseIntent sets.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.bean.UserParcelBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.fragment.PhotoViewFragment;

import com.rallera.xindong.R;

import java.util.ArrayList;

/**
 * 头像查看
 */
public class AvatarPreviewActivity extends BaseActivity2 {
    private String path;
    private ArrayList<UserParcelBean> mList;
    private ArrayList<UserParcelBean> avatarList;

    /**
     * The extra keys "path" and "list" must match the ones read in parseIntent. The list is passed
     * as parcelables, so each UserParcelBean is rebuilt on the receiving side.
     */
    public static void startActivity(Context context, ArrayList<UserParcelBean> list, String path) {
        Intent intent = new Intent(context, AvatarPreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isSetTabBar) {
        // Passes false whatever argument the caller gives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View header_back = findViewById(R.id.header_back);
        avatarList = new ArrayList<>();

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager pager = findViewById(com.push.R.id.pager);
        ArrayList<Fragment> list = new ArrayList<>();
        // If CommonHelper.isEmpty reports the list empty, the pager gets no adapter and only the
        // header is shown.
        if (!CommonHelper.isEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                // Only entries of type 1 with an avatar are previewed; all others are dropped.
                if (mList.get(i).type == 1 && StringUtils.isNotEmpty(mList.get(i).avatar)){
                    avatarList.add(mList.get(i));
                }
            }

            // Stays 0 when no avatar equals path, so the pager opens on the first page.
            int index = 0;
            // 找到与 path 相同的头像
            for (int i = 0; i < avatarList.size(); i++) {
                if (avatarList.get(i).avatar.equals(path)) {
                    index = i;
                    break;
                }
            }

            // avatarList was already filtered by the same non-empty check, so this adds one
            // fragment per entry. Fragment positions therefore match avatarList indexes, which
            // keeps index pointing at the matching avatar.
            for (int i = 0; i < avatarList.size(); i++) {
                if (StringUtils.isNotEmpty(avatarList.get(i).avatar)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", avatarList.get(i).avatar);
                    list.add(PhotoViewFragment.newInstance(bundle));
                }
            }

            pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), list));
            // Keeps every page retained, so swiping back to a photo does not rebuild its fragment.
            pager.setOffscreenPageLimit(list.size());
            // Passing false jumps straight to the page without a scroll animation.
            pager.setCurrentItem(index, false);
        }
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_7lfw6r;
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mList = getIntent().getParcelableArrayListExtra("list");
    }
}
