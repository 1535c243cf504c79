/*
 * Full-screen image gallery. A static launcher puts a list of image paths, the path to open at and
 * optionally a local-file flag into the Intent. parseIntent reads these into fields, and initView
 * builds one PhotoViewFragment per non-empty path and pages them in a ViewPager. A "current/total"
 * counter follows the selected page. initView relies on the fields that parseIntent fills.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.fragment.PhotoViewFragment;

import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.Locale;

public class ImagePreviewActivity extends BaseActivity2 {
    private String path;
    private ArrayList<String> mList;
    private boolean isLocalFile; // 是否本地文件

    /**
     * This launcher sets no isLocalFile extra, so parseIntent falls back to false.
     */
    public static void startActivity(Context context, ArrayList<String> list, String pos) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("path", pos);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, ArrayList<String> list, String pos, boolean isLocalFile) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("path", pos);
        intent.putExtra("list", list);
        intent.putExtra("isLocalFile", isLocalFile);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean use) {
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
        ViewPager pager = findViewById(com.push.R.id.pager);
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        TextView posTv = findViewById(com.ixvafen.qianshou.R.id.pos_tv);
        // When CommonHelper.isEmpty reports the list empty, the pager gets no adapter and the
        // counter is left as the layout defines it.
        if (!CommonHelper.isEmpty(mList)) {
            // The start page is the page built from the first entry equal to path, or the first
            // page if none matches. The counter is one-based: index 2 of 5 reads "3/5".
            int pos = -1;
            for (int i = 0; i < mList.size(); i++) {
                // Empty entries get no page, so page indexes can lag behind list indexes: for
                // ["a","","b"] with path "b", pos becomes 1, not 2.
                if (StringUtils.isNotEmpty(mList.get(i))) {
                    if (pos < 0 && mList.get(i).equals(path)) {
                        pos = list.size();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("path", mList.get(i));
                    bundle.putBoolean("isLocalFile", isLocalFile);
                    list.add(PhotoViewFragment.newInstance(bundle));
                }
            }
            pos = Math.max(pos, 0);
            pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), list));
            // Keeps every page attached, so no page is rebuilt while swiping.
            pager.setOffscreenPageLimit(list.size());
            // Passing false jumps straight to the start page without a scroll animation.
            pager.setCurrentItem(pos, false);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    posTv.setText(String.format(Locale.CHINA, "%d/%d", position + 1, list.size()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Visibility is decided by the raw list size, while the total shown counts only pages:
            // ["a","b",""] shows "1/2".
            if (mList.size() <= 1) {
                posTv.setVisibility(View.GONE);
            } else {
                posTv.setVisibility(View.VISIBLE);
                posTv.setText(String.format(Locale.CHINA, "%d/%d", pos + 1, list.size()));
            }
        }
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mList = getIntent().getStringArrayListExtra("list");
        // Defaults to false when the extra is absent.
        isLocalFile = getIntent().getBooleanExtra("isLocalFile", false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_7lfw6r;
    }
}
