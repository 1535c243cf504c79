/*
 * Shows an invite-friend ranking panel with the user's avatar, a scrolling notice list, invite
 * count and income totals, and a ranked list of invite records. bindData stores the ranking bean
 * and refreshes every display. onUiChange then picks the claim button background from
 * isCanGetReward, which combines the bean's reward status, the user's presence in the records and
 * a claimed-in-this-view flag. A claim tap sends a request through the application's Pomelo
 * client; on success it clears that flag, redraws the button and opens the reward dialog with the
 * user's own record. The click handlers open web pages through one of two activities, chosen by
 * the type set in initData.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.H5WebActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.InviteFriendAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.InviteBean2;
import cn.torvalor.bean.QixiRankBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.module.part3.activity.MyInviteActivity;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.H5UrlConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InviteFriendView extends FrameLayout implements View.OnClickListener {
    /**
     * This is cast to Activity on the web page, reward and share paths, so the view must be hosted
     * by an Activity for those to work.
     */
    private Context mContext;
    private ActivityRewardDialog mActiveDialog;

    private MarqueeView mMarqueeView;
    private TextView mTvTotalInCome;
    private TextView mTvTotalPerson;
    private TextView mTvFastGetMoney;
    private QixiRankBean mInviteRankBean;
    private InviteFriendAdapter mAdapter;
    /**
     * A value of 0 opens pages with WebPageActivity; any other value uses H5WebActivity.
     */
    private int mType = 0;
    /**
     * True while the reward may still be claimed. Every bindData sets it again, and a successful
     * claim clears it.
     */
    private boolean mIsGetAward = true;

    public InviteFriendView(Context context) {
        super(context);
        init(context);
    }

    public InviteFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InviteFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_568w79, this);
        setBackgroundColor(Color.parseColor("#FFAC41"));

        mActiveDialog = new ActivityRewardDialog(mContext);

        mMarqueeView = findViewById(R.id.marqueeView_inviteFriend);
        ImageView ivMyHead = findViewById(R.id.iv_inviteFriend_myHead);
        // Avatar and gender are read by key through SpUtils to draw the circular head image.
        String avatar = SpUtils.getString(mContext, "avatar");
        int userGender = SpUtils.getInt(mContext, "userGender");
        ImageUtils.showCircleImage(mContext, ivMyHead, avatar, userGender);

        RecyclerView rvSort = findViewById(R.id.rv_inviteFriend_sort);
        rvSort.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new InviteFriendAdapter();
        rvSort.setAdapter(mAdapter);
        // The list starts empty until bindData supplies records.
        mAdapter.setNewData(new ArrayList<>());

        mTvTotalInCome = findViewById(R.id.tv_inviteFriend_totalInCome);
        mTvTotalPerson = findViewById(R.id.tv_inviteFriend_totalPerson);

        findViewById(R.id.tv_inviteFriend_totalInComeContent).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriend_totalPersonContent).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriend_getMoneyGl).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriend_rule).setOnClickListener(this);
        mTvFastGetMoney = findViewById(R.id.tv_inviteFriend_fastGetMoney);
        mTvFastGetMoney.setOnClickListener(this);

        NestedScrollView nsvInviteFriend = findViewById(R.id.nsv_inviteFriend);
        final TextView tvInviteFriendShareHb = findViewById(R.id.tv_inviteFriend_shareHb);
        final LinearLayout llInviteFriendShareContainer = findViewById(R.id.ll_inviteFriend_bottomShare);
        tvInviteFriendShareHb.setOnClickListener(this);
        llInviteFriendShareContainer.setOnClickListener(this);
        // On every scroll, hides the bottom share bar whenever CommonHelper.isShowView reports the
        // inline share button, and shows the bar otherwise.
        nsvInviteFriend.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (CommonHelper.isShowView(tvInviteFriendShareHb)) {
                    llInviteFriendShareContainer.setVisibility(View.GONE);
                }else{
                    llInviteFriendShareContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only stores the type, which takes effect on later clicks.
     */
    public void initData(int type) {
        mType = type;
    }

    public void showGetDialog(InviteBean2 bfo) {
        if (mActiveDialog == null) {
            mActiveDialog = new ActivityRewardDialog(mContext);
        }
        // On the claim path, bfo is the user's own entry, looked up after the server accepted the
        // claim.
        mActiveDialog.setDataAndEvent(6, bfo, 0);
    }

    public void bindData(QixiRankBean bean) {
        // A null bean is ignored and the previous display stays as it was.
        if (bean == null) return;

        mInviteRankBean = bean;
        mIsGetAward = true;
        List<String> noticeList = new ArrayList<>();
        if (!CommonHelper.isEmpty(mInviteRankBean.getNotice())) {
            noticeList.addAll(mInviteRankBean.getNotice());
        }
        // An empty list is passed when the bean has no notices.
        mMarqueeView.startWithList(noticeList, com.push.R.anim.anim_bottom_in, com.push.R.anim.anim_top_out);

        mTvTotalPerson.setText(String.valueOf(mInviteRankBean.getInviteCount()));
        mTvTotalInCome.setText(StringUtils.formatMoney(mInviteRankBean.getIncome(), "", false));

        onUiChange();

        // Records replace the list only when non-empty, so empty or null records leave the
        // previous rows showing.
        if (!CommonHelper.isEmpty(mInviteRankBean.getRecords())) {
            mAdapter.setNewData(mInviteRankBean.getRecords());
        }
    }

    private void onUiChange() {
        if (isCanGetReward()) {
            mTvFastGetMoney.setBackgroundResource(R.drawable.res_1skylkk9);
        }else{
            mTvFastGetMoney.setBackgroundResource(R.drawable.res_dlptjg40);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_inviteFriend_totalInComeContent:
            case R.id.tv_inviteFriend_totalPersonContent:
                // Ignored until bindData has supplied a bean.
                if (mInviteRankBean == null) return;

                String totalInCome = StringUtils.formatMoney(mInviteRankBean.getIncome(), "", false);
                MyInviteActivity.start(mContext, totalInCome);
                break;
            case R.id.tv_inviteFriend_fastGetMoney:
                // Eligibility is checked again, so a tap on the inactive-looking button sends
                // nothing.
                if (isCanGetReward()) {
                    getQixiReward();
                }
                break;
            case R.id.tv_inviteFriend_getMoneyGl:
                if (mType == 0) {
                    WebPageActivity.startActivity(mContext, H5UrlConfig.getInviteActivityTodo());
                }else{
                    H5WebActivity.startActivity((Activity) mContext, H5UrlConfig.getInviteActivityTodo());
                }
                break;
            case R.id.tv_inviteFriend_rule:
                String startTime = "";
                String endTime = "";
                if (mInviteRankBean != null) {
                    startTime = String.valueOf(mInviteRankBean.getStartTime());
                    endTime = String.valueOf(mInviteRankBean.getEndTime());
                }
                // Without a bean both times are empty, giving "&startTime=&endTime=". The values
                // are joined with '&', so they follow whatever query the rule URL already carries.
                String url = String.format("%s&startTime=%s&endTime=%s", H5UrlConfig.getInviteActivityRule(), startTime, endTime);
                if (mType == 0) {
                    WebPageActivity.startActivity(mContext, url);
                }else{
                    H5WebActivity.startActivity((Activity) mContext, url);
                }
                break;
            case R.id.tv_inviteFriend_shareHb:
            case R.id.ll_inviteFriend_bottomShare:
                // Sharing is delegated to the hosting InviteCashActivity; in any other host the
                // tap does nothing.
                if (mContext instanceof InviteCashActivity) {
                    ((InviteCashActivity) mContext).shareAndSaveBitmap();
                }
                break;
        }

    }

    private void getQixiReward() {
        try {
            JSONObject msg = new JSONObject();
            // The request body is an empty JSON object.
            TorvalorApplication.getClient().request("hall.hallHandler.getQixiInviteReward", msg.toString(), new PomeloCallback() {
                @Override
                public void onData(final PomeloPacket.Message message) {
                    Gson gson = new Gson();
                    final BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success needs both error 0 and code 200; any other result turns the error
                    // number into a toast.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        // The record is looked up and the flag cleared in the callback itself;
                        // only the UI work is posted to the main thread with runOnUiThread.
                        final InviteBean2 record = getMyCurRecord();
                        mIsGetAward = false;
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onUiChange();
                                showGetDialog(record);
                            }
                        });
                    }else{
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ErrorParser.parseError(response.getError()));
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the records in order for the stored user id. On a match it writes the 1-based
     * position into that record, so index 2 gives curSort 3. Returns null when there is no bean,
     * no records, or no entry for the user. Integer.parseInt throws NumberFormatException if the
     * stored id is not numeric.
     */
    private InviteBean2 getMyCurRecord() {
        if (mInviteRankBean == null) return null;

        InviteBean2 bfo = null;
        ArrayList<InviteBean2> records = mInviteRankBean.getRecords();
        if (CommonHelper.isEmpty(records)) {
            return bfo;
        }

        String myId = SpUtils.getString(mContext, "userId");
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getUid() == Integer.parseInt(myId)) {
                bfo = records.get(i);
                bfo.setCurSort(i+1);
                break;
            }
        }

        return bfo;
    }

    /**
     * True only when a bean is bound, its reward status is 1, the user appears in the records,
     * income is above 0, and no claim has succeeded since the last bindData.
     */
    private boolean isCanGetReward() {
        if (mInviteRankBean == null) return false;

        if (mInviteRankBean.getRewardStatus() != 1) {
            return false;
        }

        if (getMyCurRecord() == null) return false;

        if (mInviteRankBean.getIncome() > 0 && mIsGetAward) {
            return true;
        }

        return false;
    }
}
