/*
 * A horizontal, centered row of five title tabs in which at most one is highlighted. initView
 * inflates the row and caches the five TextViews. bindData maps an index to one tab, and
 * selectTitleData paints that tab as selected and the other four as unselected. For an index
 * outside 0 to 4, all five tabs are painted unselected.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.qianshou.R;

public class AuctionRoomRuleView extends LinearLayout {

    private TextView mTvOneTitle;
    private TextView mTvTwoTitle;
    private TextView mTvThreeTitle;
    private TextView mTvFourTitle;
    private TextView mTvFiveTitle;
    private Context mContext;

    public AuctionRoomRuleView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionRoomRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionRoomRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mContext = context;
        // The layout is inflated with this view as parent and its children are attached directly,
        // so the five title ids must exist in it for the lookups below to return views.
        LayoutInflater.from(context).inflate(R.layout.layout_ymm594, this);
        mTvOneTitle = findViewById(R.id.tv_auctionRoomRule_oneTitle);
        mTvTwoTitle = findViewById(R.id.tv_auctionRoomRule_twoTitle);
        mTvThreeTitle = findViewById(R.id.tv_auctionRoomRule_threeTitle);
        mTvFourTitle = findViewById(R.id.tv_auctionRoomRule_fourTitle);
        mTvFiveTitle = findViewById(R.id.tv_auctionRoomRule_fiveTitle);
    }

    /**
     * Index to tab mapping: 0 selects the one title, 1 the three title, 2 the four title, 3 the
     * two title and 4 the five title. For example, bindData(1) passes mTvThreeTitle first, so it
     * alone gets the selected style. Any other value, negatives included, reaches default and
     * clears every highlight.
     */
    public void bindData(int index) {
        switch (index) {
            case 0:
                selectTitleData(mTvOneTitle, mTvTwoTitle, mTvThreeTitle, mTvFourTitle, mTvFiveTitle);
                break;
            case 1:
                selectTitleData(mTvThreeTitle, mTvTwoTitle, mTvOneTitle, mTvFourTitle, mTvFiveTitle);
                break;
            case 2:
                selectTitleData(mTvFourTitle, mTvTwoTitle, mTvThreeTitle, mTvFiveTitle, mTvOneTitle);
                break;
            case 3:
                selectTitleData(mTvTwoTitle, mTvOneTitle, mTvThreeTitle, mTvFourTitle, mTvFiveTitle);
                break;
            case 4:
                selectTitleData(mTvFiveTitle, mTvTwoTitle, mTvOneTitle, mTvFourTitle, mTvThreeTitle);
                break;
            // This is the same unselected style that selectTitleData gives its last four
            // arguments, applied to all five tabs so none stands out.
            default:
                mTvOneTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
                mTvOneTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvTwoTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
                mTvTwoTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvThreeTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
                mTvThreeTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvFourTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
                mTvFourTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvFiveTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
                mTvFiveTitle.setTextColor(Color.parseColor("#b3ffffff"));
                break;
        }
    }

    /**
     * Only the first argument gets the selected look: the res_zo2qdgoy background and opaque white
     * text. The other four get res_sa6hmcs2 and #b3ffffff, which is white at alpha 0xb3 (179 of
     * 255, about 70 percent). The parameters shadow the fields, so they refer to whatever views
     * the caller passed in.
     */
    private void selectTitleData(TextView mTvOneTitle, TextView mTvTwoTitle, TextView mTvThreeTitle, TextView mTvFourTitle, TextView mTvFiveTitle) {
        mTvOneTitle.setBackgroundResource(R.drawable.res_zo2qdgoy);
        mTvOneTitle.setTextColor(0xffffffff);
        mTvTwoTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
        mTvTwoTitle.setTextColor(Color.parseColor("#b3ffffff"));
        mTvThreeTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
        mTvThreeTitle.setTextColor(Color.parseColor("#b3ffffff"));
        mTvFourTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
        mTvFourTitle.setTextColor(Color.parseColor("#b3ffffff"));
        mTvFiveTitle.setBackgroundResource(R.drawable.res_sa6hmcs2);
        mTvFiveTitle.setTextColor(Color.parseColor("#b3ffffff"));
    }
}
