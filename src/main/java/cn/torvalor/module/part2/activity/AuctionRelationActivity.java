/*
 * Shows a user's auction relations in a list loaded through UserPresenter. parseIntent reads the
 * viewed uid from the intent and the signed-in uid from SpUtils, and initView builds the header
 * and list, then requests the relations. success splits the result by whether the signed-in user
 * is the sender. When the screen shows the signed-in user's own relations, the header-right button
 * switches between the two halves. Any other user's relations are shown unsplit. mIsChangeRelation
 * records which half is showing and is reset to the default half on every load.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.RelationListAdapter;
import cn.torvalor.bean.AuctionListResult;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AuctionRelationActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {

    /**
     * Intent extra key written by start() and read back in parseIntent.
     */
    private static final String PARAMS_UID = "PARAMS_UID";
    private TextView header_title;
    private RelationListAdapter mUserRelationAdapter;
    /**
     * Uid whose relations are shown; 0 when the intent carries no PARAMS_UID.
     */
    private int mUid;
    /**
     * Signed-in uid; stays 0 when no "userId" is stored.
     */
    private int mMyUid;
    private List<AuctionListResult.AuctionList> mSendList;
    private List<AuctionListResult.AuctionList> mDefaultList;
    private UserPresenter mUserPresenter;

    private boolean mIsChangeRelation = false;

    private ImageView mIvHeaderRight;

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, AuctionRelationActivity.class);
        intent.putExtra(PARAMS_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_td3s7i;
    }

    @Override
    public void parseIntent() {
        mUid = getIntent().getIntExtra(PARAMS_UID, 0);
        String userId = SpUtils.getString(this, "userId");
        if (StringUtils.isNotEmpty(userId)) {
            // A stored value that is not a plain integer makes parseInt throw
            // NumberFormatException here.
            mMyUid = Integer.parseInt(userId);
        }
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        header_title = findViewById(com.push.R.id.header_title);
        mIvHeaderRight = findViewById(com.ixvafen.qianshou.R.id.header_right);
        mIvHeaderRight.setImageResource(com.ixvafen.qianshou.R.mipmap.res_33qrxhfy);
        // Owner view only when the viewed uid equals the signed-in uid; only then is the switch
        // button visible.
        if (mMyUid == mUid) {
            mIvHeaderRight.setVisibility(View.VISIBLE);
            header_title.setText("我的拍卖关系");
        } else {
            mIvHeaderRight.setVisibility(View.INVISIBLE);
            header_title.setText("Ta的拍卖关系");
        }
        mIvHeaderRight.setOnClickListener(this);
        RecyclerView rvUserRelation = findViewById(com.ixvafen.qianshou.R.id.rv_userRelation);
        rvUserRelation.setLayoutManager(new LinearLayoutManager(this));
        mUserRelationAdapter = new RelationListAdapter();
        rvUserRelation.setAdapter(mUserRelationAdapter);

        // Both lists exist before the request is sent, because success clears and refills them.
        mDefaultList = new ArrayList<>();
        mSendList = new ArrayList<>();
        mUserPresenter.auctionRelationList(mUid);
    }

    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            // Only this request code is handled; any other code is ignored.
            case 20101:
                AuctionListResult auctionListResult = (AuctionListResult) object;
                if (auctionListResult != null) {
                    // Cleared first so a repeated response replaces the halves rather than
                    // appending to them.
                    mDefaultList.clear();
                    mSendList.clear();
                    if (!CommonHelper.isEmpty(auctionListResult.getAuctionList())) {
                        for (AuctionListResult.AuctionList auctionList : auctionListResult.getAuctionList()) {
                            // Example: with mMyUid 42, an entry whose sendUid is 42 goes to
                            // mSendList, and an entry with sendUid 7 goes to mDefaultList.
                            if (auctionList.getSendUid() == mMyUid) {
                                mSendList.add(auctionList);
                            } else {
                                mDefaultList.add(auctionList);
                            }
                        }
                    }
                    // A reload always returns to the default half, so the flag must match the list
                    // set just below.
                    mIsChangeRelation = false;
                    if (mMyUid == mUid) {
                        mUserRelationAdapter.setNewData(mDefaultList);
                    } else {
                        // For another user the split lists are built but unused, and the raw list
                        // is shown.
                        mUserRelationAdapter.setNewData(auctionListResult.getAuctionList());
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserPresenter != null) {
            // Detaching releases the presenter's reference to this activity once it is destroyed.
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == com.ixvafen.qianshou.R.id.header_right) {
            // toggles between the relations received and the ones sent by the user
            if (!mIsChangeRelation) {
                // Flag, title and list change together; the else branch restores the owner title
                // from initView.
                mIsChangeRelation = true;
                header_title.setText("我拍卖的关系");
                mUserRelationAdapter.setNewData(mSendList);
            } else {
                mIsChangeRelation = false;
                header_title.setText("我的拍卖关系");
                mUserRelationAdapter.setNewData(mDefaultList);
            }
        }
    }
}
