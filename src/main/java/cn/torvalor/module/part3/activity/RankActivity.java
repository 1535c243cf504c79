/*
 * Shows a ranking screen with three tabs: a host income list, an invite list and a records list.
 * The first two can switch between weekly and monthly periods. Each tab button sets index and
 * sends the matching UserPresenter request. The week/month toggle flips rankType, restyles the
 * header and requests the current tab again. Replies arrive in success, which refills the shared
 * mList, finds the signed-in user's position on ranked lists and installs a new RankRecordAdapter.
 * initView creates the list, the views and the presenter before the first request, and onDestroy
 * detaches the presenter.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.RankRecordAdapter;
import cn.torvalor.bean.RankBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * success treats result codes 10022, 10023 and 10024 the same way, so all three list requests
 * share one rendering path.
 */
public class RankActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "IN";
    /**
     * These values match rankType's 0 for weekly and 1 for monthly, but the toggle handler
     * compares rankType with the literal 0 rather than with these constants.
     */
    public static final int TYPE_WEEK = 0;
    public static final int TYPE_MONTH = 1;
    private TextView text_title, text_week_month, tip_title;
    private TextView text_change, text_reward1, text_reward2, text_reward3, text_reward4;
    private View layout_dialog, layout_title_rank,layout_title_rank2, bottomCard, layout_title;
    private TextView text_rank_mine;
    private ImageView image_rank_tag;
    private RecyclerView recyclerView;
    private View image_tag1, image_tag2, image_tag3, back_tag1;

    /**
     * Defaults to 0, which matches the host income request sent at the end of initView.
     */
    private int index;//0:主播周/月榜 1：邀请周/月榜  2:记录
    /**
     * Starts at 0 and is kept across tab switches, so a tab opened after toggling to monthly
     * requests the monthly list.
     */
    private int rankType;//0：周榜 1：月榜
    /**
     * The same list is reused for every response: success clears and refills it, then hands it to
     * each new adapter.
     */
    private ArrayList<RankBean> mList;

    private UserPresenter userPresenter;

    @Override
    public void success(int code, Object result) {
        switch (code) {
            case 10022:
            case 10023:
            case 10024:
                // Clearing happens before the cast. A reply that throws inside the try then leaves
                // an empty list rather than the previous tab's rows.
                mList.clear();
                try {
                    // A null or non-list result throws inside the try. The catch only logs it, and
                    // the code below still builds an adapter over the now-empty mList.
                    ArrayList<RankBean> list = (ArrayList<RankBean>) result;
                    // The records tab (index 2) has no own-rank line, so the lookup is skipped
                    // there.
                    if (index != 2) {
                        // The text is reset to "no ranking" first, so that text remains only when
                        // no entry's uid matches the stored userId.
                        text_rank_mine.setText(String.format("我的排名：%s", "暂无排名"));
                        for (int i = 0; i < list.size(); i++) {
                            RankBean rankBean = list.get(i);
                            String uid = SpUtils.getString(this, "userId");
                            if (uid.equals(rankBean.getUid())) {
                                // Rank is the 1-based position in list order: an entry at list
                                // index 0 shows rank 1 and one at index 4 shows 5. The break keeps
                                // only the first match.
                                text_rank_mine.setText(String.format("我的排名：%s", i + 1));
                                break;
                            }
                        }
                    }
                    mList.addAll(list);
                } catch (Exception exception) {
                    Log.d(TAG, "success: error" + exception.getMessage());
                }
                // A new adapter is built for every response instead of notifying the old one. It
                // receives rankType as it stands when the reply arrives.
                RankRecordAdapter adapter = new RankRecordAdapter(RankActivity.this, mList, rankType);
                recyclerView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // On failure only a toast appears; the list and the own-rank text keep their previous
        // content.
        ToastUtil.show(msg);
    }


    /**
     * Starts the screen with no extras, which fits parseIntent reading nothing.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }


    /**
     * The argument is ignored and false is always passed to the superclass.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        //禁用fitsSystemWindows
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_7214yi;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(v -> finish());
        layout_dialog = findViewById(R.id.layout_dialog);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // overlay are consumed and do not reach the views beneath it.
        layout_dialog.setOnClickListener(null);
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button hides the overlay; layout_tip's handler shows it again.
                layout_dialog.setVisibility(View.GONE);
            }
        });
        text_week_month = findViewById(R.id.text_week_month);
        tip_title = findViewById(R.id.tip_title);
        text_reward1 = findViewById(R.id.text_reward1);
        text_reward2 = findViewById(R.id.text_reward2);
        text_reward3 = findViewById(R.id.text_reward3);
        text_reward4 = findViewById(R.id.text_reward4);
        View layout_tip = findViewById(R.id.layout_tip);
        image_tag1 = findViewById(R.id.image_tag1);
        image_tag2 = findViewById(R.id.image_tag2);
        image_tag3 = findViewById(R.id.image_tag3);
        layout_title_rank = findViewById(R.id.layout_title_rank);
        layout_title_rank2 = findViewById(R.id.layout_title_rank2);
        back_tag1 = findViewById(R.id.back_tag1);
        bottomCard = findViewById(R.id.bottomCard);
        layout_title = findViewById(R.id.layout_title);
        image_rank_tag = findViewById(R.id.image_rank_tag);

        text_title = findViewById(com.push.R.id.text_title);
        text_change = findViewById(R.id.text_change);
        text_rank_mine = findViewById(R.id.text_rank_mine);
        View layout_change = findViewById(R.id.layout_change);
        View btn_part1 = findViewById(R.id.btn_part1);
        View btn_part2 = findViewById(R.id.btn_part2);
        View btn_part3 = findViewById(R.id.btn_part3);
        btn_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is set before the request so that success knows, when the reply arrives,
                // whether to compute the user's own rank.
                index = 0;
                userPresenter.getRankIncome(rankType);
                bottomCard.setVisibility(View.VISIBLE);
                layout_title_rank.setVisibility(View.VISIBLE);
                layout_title_rank2.setVisibility(View.GONE);

                // Exactly one of the three tag views is visible, marking the active tab.
                image_tag1.setVisibility(View.VISIBLE);
                image_tag2.setVisibility(View.GONE);
                image_tag3.setVisibility(View.GONE);
            }
        });
        btn_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                userPresenter.getRankInvite(rankType);
                bottomCard.setVisibility(View.VISIBLE);
                layout_title_rank.setVisibility(View.VISIBLE);
                layout_title_rank2.setVisibility(View.GONE);

                image_tag1.setVisibility(View.GONE);
                image_tag2.setVisibility(View.VISIBLE);
                image_tag3.setVisibility(View.GONE);
            }
        });
        btn_part3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records request takes no rankType, so the week/month toggle does not change
                // this tab's data. The bottom card is hidden and the second header row is shown
                // instead.
                index = 2;
                userPresenter.getRankRecord();
                bottomCard.setVisibility(View.GONE);
                layout_title_rank.setVisibility(View.GONE);
                layout_title_rank2.setVisibility(View.VISIBLE);

                image_tag1.setVisibility(View.GONE);
                image_tag2.setVisibility(View.GONE);
                image_tag3.setVisibility(View.VISIBLE);
            }
        });
        layout_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //index==2时候不需要考虑
                if (rankType == 0) {
                    // Flips between 0 and 1; any value other than 0 is treated as monthly and goes
                    // back to weekly.
                    rankType = 1;
                    // The button names the period the next tap switches to, which is the opposite
                    // of the one now shown.
                    text_change.setText("切换周榜");
                    text_title.setText(String.format("排行榜·%s", "月榜"));
                    back_tag1.setBackgroundResource(R.drawable.res_5x519tuw);
                    layout_title.setBackgroundColor(getResources().getColor(R.color.rank_title_back_month));
                    image_rank_tag.setImageResource(R.mipmap.res_6uc0lyly);
                    text_week_month.setText("月榜奖励将在次月月初发放到您钱包里");
                } else {
                    rankType = 0;
                    text_change.setText("切换月榜");
                    text_title.setText(String.format("排行榜·%s", "周榜"));
                    back_tag1.setBackgroundResource(R.drawable.res_3s0dq7q6);
                    layout_title.setBackgroundColor(getResources().getColor(R.color.rank_title_back_week));
                    image_rank_tag.setImageResource(R.mipmap.res_pbc7jylb);
                    text_week_month.setText("周榜奖励将在每周一发放到您钱包里");
                }
                // Only the current tab is requested again. On the records tab (index 2) no request
                // is sent, although the header styling still changes.
                switch (index) {
                    case 0:
                        userPresenter.getRankIncome(rankType);
                        break;
                    case 1:
                        userPresenter.getRankInvite(rankType);
                        break;
                }
            }
        });
        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the reward texts for the current tab and period. On the records tab
                // neither branch runs, so the dialog keeps whatever text it last held.
                if (index == 0) {
                    if (rankType == 0) {
                        tip_title.setText("主播周奖励");
                        // The 2 passed with each string equals the length of its two-character 奖励
                        // prefix.
                        StringUtils.setSpanColor(text_reward1, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward2, "奖励250元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward3, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward4, "奖励50元", 2, getResources().getColor(R.color.rank_title_back_month));
                    } else {
                        tip_title.setText("主播月奖励");
                        StringUtils.setSpanColor(text_reward1, "奖励1800元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward2, "奖励1000元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward3, "奖励600元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward4, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                    }
                } else if (index == 1) {
                    if (rankType == 0) {
                        tip_title.setText("邀请周奖励");
                        StringUtils.setSpanColor(text_reward1, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward2, "奖励80元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward3, "奖励50元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward4, "奖励30元", 2, getResources().getColor(R.color.rank_title_back_month));
                    } else {
                        tip_title.setText("邀请月奖励");
                        StringUtils.setSpanColor(text_reward1, "奖励500元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward2, "奖励300元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward3, "奖励200元", 2, getResources().getColor(R.color.rank_title_back_month));
                        StringUtils.setSpanColor(text_reward4, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                    }
                }


                // The overlay becomes visible only after its texts are set.
                layout_dialog.setVisibility(View.VISIBLE);
            }
        });

        recyclerView = findViewById(com.push.R.id.recyclerView);
        // The list is created before any request is sent, so success can always clear it.
        mList = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));

        // The presenter is attached before the first request so the reply can reach success. The
        // first load is the host tab with rankType 0, matching index's default.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        userPresenter.getRankIncome(rankType);
    }


    @Override
    protected void onDestroy() {
        // Detaches the view that initView attached, before the activity itself is torn down.
        userPresenter.detachView();
        super.onDestroy();
    }

}
