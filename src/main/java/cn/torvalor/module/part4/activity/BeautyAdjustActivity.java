/*
 * Hosts a filter page and a face page in a view pager at indexes 0 and 1, switched by two tabs.
 * The seek bar is shown only while the face page is selected. doAction picks the face item the bar
 * edits, and each bar change writes a 0–1 level back to that item and to the face fragment.
 * Confirm saves the first selected filter and seven face levels under keys prefixed with the user
 * id read in parseIntent. Reset asks the helper and both fragments to reset, then posts a reset
 * event. The back key, the header button and confirm return RESULT_OK; tapping the empty area
 * returns it only in open-living mode.
 */
package cn.torvalor.module.part4.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BeautyItem;
import cn.torvalor.helper.BeautyConfigHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part4.fragment.BeautyFilterFragment;
import cn.torvalor.module.part4.fragment.BeautyFragment;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.CustomViewPager;
import cn.torvalor.views.StatusBarPaddingView;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BeautyAdjustActivity extends BaseActivity2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String PARAMS_BEAUTY_ADJUST_TYPE = "PARAMS_BEAUTY_ADJUST_TYPE";
    public static final int TYPE_OPEN_LIVING = 1;
    public static final int TYPE_MINE = 2;
    /**
     * Used when the intent carries no type. initView reads it for header visibility, so
     * parseIntent must run before initView.
     */
    private int mType = TYPE_OPEN_LIVING;

    private List<Fragment> mFragments;
    private TextView meiyan_tv, lvjing_tv;
    private CustomViewPager mViewPager;
    private AppCompatSeekBar mSeekBar;
    private TextView mTvNumber;
    private LinearLayout mLlBeautyAdjustSeekBarContainer;
    private BeautyFilterFragment mBeautyFilterFragment;
    private BeautyFragment mBeautyFaceFragment;
    /**
     * The face item the seek bar edits. It is null until doAction is called.
     */
    private BeautyItem mCurBeautyBean;
    /**
     * Prefix for every saved key, so each user id keeps its own settings.
     */
    private String mUid;


    /**
     * Opened for a result, so the caller receives the RESULT_OK set on most exits.
     */
    public static void start(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, BeautyAdjustActivity.class);
        intent.putExtra(PARAMS_BEAUTY_ADJUST_TYPE, type);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.activity_open,0);
    }


    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Always passes false, whatever value is requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        ImageView header_back = findViewById(com.rallera.xindong.R.id.header_back);
        header_back.setImageResource(R.mipmap.res_naccwvs3);
        header_back.setOnClickListener(this);

        View emptyView = findViewById(R.id.view_beautyAdjust_emptyContainer);
        emptyView.setVisibility(View.VISIBLE);

        emptyView.setOnClickListener(this);
        StatusBarPaddingView header = findViewById(R.id.layout_header_beautyAdjust);
        // The header is hidden in open-living mode and shown in mine mode.
        header.setVisibility(mType == TYPE_OPEN_LIVING ? View.GONE : View.VISIBLE);

        mLlBeautyAdjustSeekBarContainer = findViewById(R.id.ll_beautyAdjust_seekBar);
        // INVISIBLE keeps the container's space in the layout, so the pages do not shift when the
        // bar appears on the face tab.
        mLlBeautyAdjustSeekBarContainer.setVisibility(View.INVISIBLE);

        lvjing_tv = findViewById(R.id.lvjing_tv);
        meiyan_tv = findViewById(R.id.meiyan_tv);


        mViewPager = findViewById(R.id.viewPager_beautyAdjust);
        mSeekBar = findViewById(R.id.seekBar_beautyAdjust);
        mTvNumber = findViewById(R.id.tv_beautyAdjust_number);

        mSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.ll_beautyAdjust_restartContainer).setOnClickListener(this);
        findViewById(R.id.tv_beautyAdjust_confirm).setOnClickListener(this);

        mFragments = new ArrayList<>();
        mBeautyFilterFragment = BeautyFilterFragment.newInstance();
        mFragments.add(mBeautyFilterFragment);
        mBeautyFaceFragment = BeautyFragment.newInstance();
        mFragments.add(mBeautyFaceFragment);

        // Page order follows mFragments: filter at 0 and face at 1, matching the indexes updatePos
        // uses.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        updatePos(0);
        lvjing_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePos(0);
            }
        });
        meiyan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updatePos(1);
            }
        });
    }
    /**
     * Highlights the chosen tab with white text and a background, clearing the other tab's
     * background with 0. The bar shows only for index 1 before the pager moves to that page.
     */
    private void updatePos(int pos) {
        lvjing_tv.setTextColor(pos == 0 ? Color.WHITE : Color.parseColor("#1B1B1D"));
        meiyan_tv.setTextColor(pos == 1 ? Color.WHITE : Color.parseColor("#1B1B1D"));


        lvjing_tv.setBackgroundResource(pos == 0 ? R.drawable.res_8yxsso3c : 0);
        meiyan_tv.setBackgroundResource(pos == 1 ? R.drawable.res_8yxsso3c : 0);
        if (pos==0){
            mLlBeautyAdjustSeekBarContainer.setVisibility(View.INVISIBLE);
        }else {
            mLlBeautyAdjustSeekBarContainer.setVisibility(View.VISIBLE);
        }
        mViewPager.setCurrentItem(pos);


    }

    @Override
    public void parseIntent() {
        mType = getIntent().getIntExtra(PARAMS_BEAUTY_ADJUST_TYPE, TYPE_OPEN_LIVING);
        mUid = SpUtils.getString(BeautyAdjustActivity.this, "userId");
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_m8jht1;
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied after finish so it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In mine mode no result is set before finishing.
            case R.id.view_beautyAdjust_emptyContainer:
                if (mType == TYPE_OPEN_LIVING) setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.ll_beautyAdjust_restartContainer: {
                BeautyConfigHelper.resetBeauty(this);
                if (mBeautyFaceFragment != null) mBeautyFaceFragment.resetFace();
                if (mBeautyFilterFragment != null) mBeautyFilterFragment.resetFilter();
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BEAUTY_RESET));
            }
            break;
            case R.id.tv_beautyAdjust_confirm: {
                // Only the first selected filter is saved; if none is selected, the stored filter
                // name stays as it was.
                List<BeautyItem> filterList = mBeautyFilterFragment.getBeautyFilterList();
                if (!CommonHelper.isEmpty(filterList)) {
                    for (BeautyItem mBeautyFilterBean : filterList) {
                        if (mBeautyFilterBean.isSelect()) {
                            SpUtils.saveString(BeautyAdjustActivity.this, mUid + "_mFilterName", mBeautyFilterBean.getBeautyParam());
                            break;
                        }
                    }
                }

                List<BeautyItem> beautyFaceList = mBeautyFaceFragment.getBeautyFaceList();
                if (!CommonHelper.isEmpty(beautyFaceList)) {
                    // Each face item is saved by matching its display name to one of seven keys,
                    // such as user id plus "_mBlurLevel". Items with other names are not saved.
                    for (BeautyItem sampleBeauty : beautyFaceList) {
                        if (sampleBeauty.getBeautyName().equals("美白")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mColorLevel", sampleBeauty.getFaceLevel());
                        }
                        if (sampleBeauty.getBeautyName().equals("磨皮")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mBlurLevel", sampleBeauty.getFaceLevel());
                        }
                        if (sampleBeauty.getBeautyName().equals("瘦脸")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mCheekThinning", sampleBeauty.getFaceLevel());
                        }
                        if (sampleBeauty.getBeautyName().equals("大眼")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mEyeEnlarging", sampleBeauty.getFaceLevel());
                        }
                        if (sampleBeauty.getBeautyName().equals("V脸")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mCheekV", sampleBeauty.getFaceLevel());
                        }
                        if (sampleBeauty.getBeautyName().equals("亮眼")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mEyeBright", sampleBeauty.getFaceLevel());
                        }
                        if (sampleBeauty.getBeautyName().equals("美牙")) {
                            SpUtils.saveFloat(BeautyAdjustActivity.this, mUid + "_mToothWhiten", sampleBeauty.getFaceLevel());
                        }
                    }
                }

                ToastUtil.show("修改美颜成功！");
                setResult(Activity.RESULT_OK);
                finish();
            }
            break;
            case com.rallera.xindong.R.id.header_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns RESULT_OK in both modes, unlike a tap on the empty area.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doAction(BeautyItem bean) {
        if (bean == null) return;
        mCurBeautyBean = bean;
        // Levels run 0–1 and progress runs 0–100. A level of 0.35 gives progress 35, and the int
        // cast drops any fraction.
        int value = (int) (bean.getFaceLevel() * 100);
        // mCurBeautyBean is assigned first because a change of progress calls onProgressChanged,
        // which writes into that item.
        mSeekBar.setProgress(value);
        mTvNumber.setText("" + value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for changes from code as well as from the user. It needs doAction to have set
        // mCurBeautyBean. Progress 35 becomes level 0.35, which is pushed to the face fragment.
        mTvNumber.setText("" + progress);

        mCurBeautyBean.setFaceLevel(progress / 100.0F);
        mBeautyFaceFragment.updateBeautyData(mCurBeautyBean);
    }

    /**
     * Returns the fragment instances created in initView rather than building new ones per
     * position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private MyPagerAdapter(@NonNull FragmentManager fm) {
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
