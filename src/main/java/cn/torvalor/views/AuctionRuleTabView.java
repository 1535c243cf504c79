/*
 * Renders a horizontal strip of five rule titles from an inflated layout and highlights one of
 * them on demand. bindData maps a position to one title view and passes it to selectTitleData.
 * That method gives the chosen view the selected drawable and colour and resets the other four to
 * the muted style. Positions outside 0 to 4 reset all five. A separate description title, wired in
 * initView, opens a web page whose address joins two stored strings.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cl.app.utils.SpUtils;

import cn.torvalor.H5WebActivity;

import com.ixvafen.qianshou.R;

/**
 * 主博间规则tabLayout自定义
 */
public class AuctionRuleTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Bound once in initView. bindData decides which one gets the selected style, and its position
     * order does not follow the field order.
     */
    private TextView mTvOneTitle, mTvTwoTitle, mTvThreeTitle, mTvFourTitle, mTvFiveTitle;
    /**
     * Kept for the preference lookups and the activity start in onClick, so it must be an
     * Activity.
     */
    private Context mContext;

    public AuctionRuleTabView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionRuleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionRuleTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with this view as parent and
     * attached, so findViewById finds its children directly.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_rld8xf, this);
        mTvOneTitle = findViewById(R.id.tv_auctionRoomRule_oneTitle);
        mTvTwoTitle = findViewById(R.id.tv_auctionRoomRule_twoTitle);
        mTvThreeTitle = findViewById(R.id.tv_auctionRoomRule_threeTitle);
        mTvFourTitle = findViewById(R.id.tv_auctionRoomRule_fourTitle);
        mTvFiveTitle = findViewById(R.id.tv_auctionRoomRule_fiveTitle);
        findViewById(R.id.tv_auctionRoomRule_descTitle).setOnClickListener(this);
    }

    /**
     * Position 0 selects the first title, 1 the third, 2 the fourth, 3 the second and 4 the fifth.
     * For example, bindData(2) passes mTvFourTitle first, so it turns pink-red and the other four
     * are reset. Any other value, such as -1 or 5, falls to the default branch and leaves no title
     * selected.
     */
    public void bindData(int position) {
        switch (position) {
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
            default:
                mTvOneTitle.setBackgroundResource(R.drawable.res_c5twstou);
                mTvOneTitle.setTextColor(Color.parseColor("#b3ffffff"));

                mTvTwoTitle.setBackgroundResource(R.drawable.res_c5twstou);
                mTvTwoTitle.setTextColor(Color.parseColor("#b3ffffff"));

                mTvThreeTitle.setBackgroundResource(R.drawable.res_c5twstou);
                mTvThreeTitle.setTextColor(Color.parseColor("#b3ffffff"));

                mTvFourTitle.setBackgroundResource(R.drawable.res_c5twstou);
                mTvFourTitle.setTextColor(Color.parseColor("#b3ffffff"));

                mTvFiveTitle.setBackgroundResource(R.drawable.res_c5twstou);
                mTvFiveTitle.setTextColor(Color.parseColor("#b3ffffff"));
                break;
        }
    }

    /**
     * 修改选中后的颜色
     */
    private void selectTitleData(TextView tvSelectTitle, TextView tvTextTitle1, TextView tvTextTitle2
            , TextView tvTextTitle3, TextView tvTextTitle4) {
        // Selected look: the highlight drawable and an opaque pink-red text colour.
        tvSelectTitle.setBackgroundResource(R.drawable.res_rwegij1s);
        tvSelectTitle.setTextColor(Color.parseColor("#FF426F"));

        // Unselected look for the remaining four: white text at alpha 0xb3, about 70 percent
        // opaque, over the plain drawable. The caller picks which four through argument order.
        tvTextTitle1.setBackgroundResource(R.drawable.res_c5twstou);
        tvTextTitle1.setTextColor(Color.parseColor("#b3ffffff"));

        tvTextTitle2.setBackgroundResource(R.drawable.res_c5twstou);
        tvTextTitle2.setTextColor(Color.parseColor("#b3ffffff"));

        tvTextTitle3.setBackgroundResource(R.drawable.res_c5twstou);
        tvTextTitle3.setTextColor(Color.parseColor("#b3ffffff"));

        tvTextTitle4.setBackgroundResource(R.drawable.res_c5twstou);
        tvTextTitle4.setTextColor(Color.parseColor("#b3ffffff"));
    }

    @Override
    public void onClick(View view) {
        // Only the description title gets this listener, so clicks with other ids are ignored.
        if (view.getId() == R.id.tv_auctionRoomRule_descTitle) {//关于说明

            //网页基础地址与说明页路径拼接
            String webViewKey = SpUtils.getString(mContext, "key_html_url");
            String auctionIntroKey = SpUtils.getString(mContext, "KEY_AUCTION_INTRODUCE_PAGE");
            // Plain string concatenation with no separator added, so the stored base must already
            // end where the page path begins.
            String webPath = webViewKey + auctionIntroKey;
            // The cast throws ClassCastException unless the view was created with an Activity
            // context.
            H5WebActivity.startActivity((Activity) mContext, webPath);

        }
    }
}
