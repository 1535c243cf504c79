/*
 * Shows the guardian ranking for the uid passed in the intent (mCurUid): the top fan in a header
 * when the backend reports a guardian, the remaining fans in a list, and the logged-in user's own
 * score, rank, id, gender, age and avatar. That user's uid (mUid) comes from preferences and is
 * used only to find their position in the ranking. initView registers on EventBus, creates its own
 * UserPresenter, builds the rules dialog and requests the ranking; success then fills the views.
 * onDestroy undoes the registration, dismisses the dialog and detaches the presenter.
 */
package cn.torvalor.module.part3.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.GuardianAdapter;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.FansRankBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserIdView;

import com.rallera.xindong.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的守护
 */

public class GuardianActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {

    /**
     * This intent extra key is shared by start and parseIntent.
     */
    private static final String PARAMS_UID = "uid";
    private ImageView mIvGuardianHeader;
    private ImageView mIvGuardianHeaderFrame;
    private TextView mTvGuardianName;
    private TextView mTvGuardianDiamondFirst;
    private TextView mTvGuardianMineDiamond;
    private TextView mTvGuardianMineId;
    private LinearLayout mLlGuardianMineSexAndAge;
    private ImageView mTvGuardianMineSex;
    private TextView mTvGuardianMineSort;
    private TextView mTvGuardianMineAge;
    private ImageView mIvGuardianMineHeader;
    private GuardianAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter in initView and refilled in success, so the
     * adapter always shows its current contents.
     */
    private ArrayList<FansRankBean.Fans> mList;
    private AlertDialog mTipDialog;
    /**
     * mUid is the logged-in user, taken from the "userId" preference, while mCurUid is the profile
     * whose guardians are shown. The two can differ.
     */
    private String mUid;
    private UserPresenter mUserPresenter;
    private View dialogView;
    private String mCurUid;

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, GuardianActivity.class);
        intent.putExtra(PARAMS_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isSetStatusBarColor) {
        // The caller's argument is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_zl8k4i;
    }

    @Override
    public void parseIntent() {
        mCurUid = getIntent().getStringExtra(PARAMS_UID);

    }

    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerTitle.setText("我的守护");
        TextView headerRightText = findViewById(com.ixvafen.qianshou.R.id.header_right_text);
        headerRightText.setText("规则");
        headerRightText.setOnClickListener(this);

        // The dialog is created empty; dialogView becomes its content only when the rules button
        // shows it in onClick.
        mTipDialog = new AlertDialog.Builder(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle).create();
        dialogView = LayoutInflater.from(this).inflate(com.ixvafen.qianshou.R.layout.layout_9nbgbt, null);
        // The close button inside the dialog uses this activity as its listener and is handled by
        // the dialog_close branch of onClick.
        dialogView.findViewById(com.ixvafen.qianshou.R.id.dialog_close).setOnClickListener(this);

        mIvGuardianHeader = findViewById(com.ixvafen.qianshou.R.id.iv_guardian_header);
        mTvGuardianName = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_name);
        mIvGuardianHeaderFrame = findViewById(com.ixvafen.qianshou.R.id.iv_guardian_headerFrame);
        mTvGuardianDiamondFirst = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_diamondFirst);
        mTvGuardianMineDiamond = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_mineDiamond);
        mTvGuardianMineId = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_mineId);
        mLlGuardianMineSexAndAge = findViewById(com.ixvafen.qianshou.R.id.ll_guardian_mineSexAndAge);
        mTvGuardianMineSex = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_mineSex);
        mTvGuardianMineSort = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_mineSort);
        mTvGuardianMineAge = findViewById(com.ixvafen.qianshou.R.id.tv_guardian_mineAge);
        mIvGuardianMineHeader = findViewById(com.ixvafen.qianshou.R.id.iv_guardian_mineHeader);
        UserIdView userIdView = findViewById(com.ixvafen.qianshou.R.id.beauty_num_view);
        mUid = SpUtils.getString(this, "userId");
        int userGender = SpUtils.getInt(this, "userGender");
        String age = SpUtils.getString(this, "age");
        String avatar = SpUtils.getString(this, "avatar");
        UserBean.LoginUser loginUser = AppConfigStore.getInstance().getUser();
        // A non-empty niceUid shows the special id view. Otherwise the plain text view shows the
        // preference uid, so a uid of 1234 renders as "ID:1234".
        if (loginUser != null && StringUtils.isNotEmpty(loginUser.getNiceUid())) {
            userIdView.setVisibility(View.VISIBLE);
            userIdView.setBeautyView(loginUser.getNiceUid());
        } else {
            userIdView.setVisibility(View.GONE);
            mTvGuardianMineId.setVisibility(View.VISIBLE);
            mTvGuardianMineId.setText(String.format("ID:%s", mUid));
        }

        // Gender 1 selects the first background and icon; any other stored value selects the
        // second pair.
        mLlGuardianMineSexAndAge.setBackgroundResource(userGender == 1 ? com.ixvafen.qianshou.R.drawable.res_4wsvuufg : com.ixvafen.qianshou.R.drawable.res_805xqect);
        mTvGuardianMineSex.setImageResource(userGender == 1 ? com.ixvafen.qianshou.R.mipmap.res_jnauqx80 : com.ixvafen.qianshou.R.mipmap.res_jvrgmcxs);
        mTvGuardianMineAge.setText(age);
        ImageUtils.showCircleImage(this, mIvGuardianMineHeader, avatar, userGender);

        TextView tvTipContent = dialogView.findViewById(com.ixvafen.qianshou.R.id.tv_tipContent);
        tvTipContent.setText("1.守护榜达到第一;\n2.激活守护身份必须赠送守护礼物（礼物盒中守护天使礼物）；\n3.守护榜每15天会掉榜（掉15天前所有礼物值）。");
        RecyclerView rvGuardian = findViewById(com.ixvafen.qianshou.R.id.rv_guardian);
        rvGuardian.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GuardianAdapter();
        rvGuardian.setAdapter(mAdapter);
        mList = new ArrayList<>();
        mAdapter.setNewData(mList);
        // The ranking is requested for the viewed uid, not the logged-in one. The empty list set
        // above stays visible until success runs.
        mUserPresenter.getRankFans(mCurUid);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == com.ixvafen.qianshou.R.id.header_right_text) {
            if ((mTipDialog != null) && !mTipDialog.isShowing()) {
                // show() comes before setContentView, so the inflated rules view replaces the
                // dialog's own layout after the dialog has been built.
                mTipDialog.show();
                mTipDialog.setContentView(dialogView);
            }
        } else if (id == com.ixvafen.qianshou.R.id.dialog_close) {
            dismissDialog();
        }
    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode == GET_RANK_FANS && data instanceof FansRankBean) {
            FansRankBean fansRankBean = (FansRankBean) data;
            ArrayList<FansRankBean.Fans> fansList = fansRankBean.getFansList();
            // The user's own score is set before the empty check, so it updates even when no fans
            // are returned. In that case the rank text and the list keep their previous contents.
            mTvGuardianMineDiamond.setText(fansRankBean.scoreMe);
            if (CommonHelper.isEmpty(fansList)) {
                return;
            }
            mList.clear();
            // The rank text starts empty and becomes "50+" for lists longer than 50; finding the
            // user's uid then overrides either value with the 1-based position. For example, with
            // 60 entries and the user at index 2 it shows "3". With 60 entries and the user absent
            // it shows "50+", and with 10 entries and the user absent it stays empty.
            String allNum = "";
            if (fansList.size() > 50) {
                allNum = "50+";
            }
            // The search runs before the top entry is removed below, so a position counts the
            // guardian shown in the header.
            for (int i = 0; i < fansList.size(); i++) {
                if (fansList.get(i).getUid().equals(mUid)) {
                    allNum = String.valueOf(i + 1);
                    break;
                }
            }
            mTvGuardianMineSort.setText(allNum);
            for (int j = 0; j < fansList.size(); j++) {
                // Each entry is marked with the same isGuard flag from the response, which the
                // adapter can read per row.
                fansList.get(j).setHasGuard(fansRankBean.isGuard);
            }
            // When a guardian exists, entry 0 moves to the header and is removed, so the list
            // starts from the second fan. Without a guardian the header views are left untouched
            // and every fan goes to the list.
            if (fansRankBean.isGuard) {
                FansRankBean.Fans fans = fansList.get(0);
                mTvGuardianName.setText(fans.getNickName());
                mTvGuardianDiamondFirst.setVisibility(View.VISIBLE);
                mTvGuardianDiamondFirst.setText(String.valueOf(fans.getScore()));
                ImageUtils.showCircleImage(this, mIvGuardianHeader, fans.getAvatar(), fans.getGender());
                fansList.remove(0);
            }
            mList.addAll(fansList);
            // mList is the instance the adapter already holds; passing it again makes the adapter
            // redraw with the refilled contents.
            mAdapter.setNewData(mList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Only this event type is handled, and the screen closes only when the event's content
        // equals the uid being viewed.
        if (eventMessage.getType() == 70019) {
            String uid = eventMessage.getContent();
            if (mCurUid.equals(uid)) {
                finish();
            }
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, so no further MAIN-thread events reach a
        // screen that is being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(GuardianActivity.this);
        }
        super.onDestroy();
        dismissDialog();
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
    }

    /**
     * Guarded so it can be called both from the close button and from onDestroy, whether or not
     * the dialog was ever created or shown.
     */
    private void dismissDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }
}
