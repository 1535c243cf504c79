/*
 * Shows the outcome of one auction round as an overlay. bindData makes the view visible and
 * switches between a success layout (two names and heads, a relation icon and label, a gift image
 * and count) and a failure layout (one head and a status tag). It then animates the container it
 * showed and schedules a hide five seconds later. The pending hide is held in mHideDisposable,
 * which bindData and onDetachedFromWindow share, so a newer bind or leaving the window cancels it.
 * Every constructor runs initView, so the view fields are looked up before any bindData call.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.base.GiftInfo2;
import cl.app.utils.AnimUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.RelationInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AuctionResultView extends FrameLayout {

    private static final String COLOR_BALL_IMAGE_PATH = AppConfig.CND_BG + "xq_auction_ani_boxOn.png";
    private TextView mTvSuccessFirstName;
    private TextView mTvSuccessSecondName;
    private TextView mTvSuccessRelationName;
    private TextView mTvSuccessCount;
    private ConstraintLayout mClSuccessContainer;
    private ConstraintLayout mClFailContainer;
    private ImageView mIvFailHead;
    private ImageView mIvSuccessRelationImg;
    private ImageView mIvSuccessGiftImg;

    private ImageView mIvSuccessBigHead;
    private ImageView mIvSuccessSmallHead;

    private Context mContext;
    private ImageView mIvAuctionView;
    private TextView mTvFailContentTag;
    private Disposable mHideDisposable;

    public AuctionResultView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its root, so the inflated children become children of
     * this FrameLayout and the findViewById calls below search them.
     */
    private void initView(Context context) {
        this.mContext = context;
        setBackgroundResource(R.mipmap.res_3e6q4rg2);
        LayoutInflater.from(mContext).inflate(R.layout.layout_eoe8vk, this);

        mClSuccessContainer = findViewById(R.id.cl_auctionSuccess);
        mTvSuccessFirstName = findViewById(R.id.tv_auctionSuccess_firstName);
        mTvSuccessSecondName = findViewById(R.id.tv_auctionSuccess_secondName);
        mIvSuccessRelationImg = findViewById(R.id.iv_auctionSuccess_relationImg);
        mTvSuccessRelationName = findViewById(R.id.tv_auctionSuccess_content);
        mIvSuccessGiftImg = findViewById(R.id.iv_auctionSuccess_giftImg);
        mTvSuccessCount = findViewById(R.id.tv_auctionSuccess_count);
        mIvSuccessBigHead = findViewById(R.id.iv_auctionSuccess_headBig);
        mIvSuccessSmallHead = findViewById(R.id.iv_auctionSuccess_headSmall);

        mClFailContainer = findViewById(R.id.cl_auctionFail);
        mIvFailHead = findViewById(R.id.iv_auctionFail_head);
        mTvFailContentTag = findViewById(R.id.tv_auctionFail_contentTag);
        mIvAuctionView = findViewById(R.id.iv_auctionSuccess_anim);
    }

    /**
     * 显示拍卖的结果，成功or失败
     */
    public void bindData(int auctionResult, SpeakerInfo auctionSpeaker, SpeakerInfo auctionFirst, RelationInfo relationInfo, GiftInfo2 giftInfo) {
        // Visible is set first for every result code. A code other than 0, -1 or -2 leaves both
        // containers as an earlier call left them, yet the five-second hide below still starts.
        setVisibility(VISIBLE);
        if (auctionResult == 0) {
            mClSuccessContainer.setVisibility(VISIBLE);
            mClFailContainer.setVisibility(GONE);

            // Each part is written only when its data is present. When auctionSpeaker is null or
            // has an empty uid, the second name and small head keep whatever an earlier call set.
            if (auctionSpeaker != null && StringUtils.isNotEmpty(auctionSpeaker.getUid())) {
                mTvSuccessSecondName.setText(auctionSpeaker.getStreamName());
                ImageUtils.showCircleImage(mContext, mIvSuccessSmallHead, auctionSpeaker.getStreamAvatar(), auctionSpeaker.getGender());
            }
            if (auctionFirst != null && StringUtils.isNotEmpty(auctionFirst.getUid())) {
                mTvSuccessFirstName.setText(auctionFirst.getStreamName());
                ImageUtils.showCircleImage(mContext, mIvSuccessBigHead, auctionFirst.getStreamAvatar(), auctionFirst.getGender());
            }

            // A null relationInfo skips both the icon and the label. A non-null one with an empty
            // icon still sets the label text, and a non-empty icon is loaded with the CND_BG base
            // path in front of it.
            if (relationInfo != null) {
                if (StringUtils.isNotEmpty(relationInfo.getIcon())) {
                    ImageUtils.showImg(mContext, AppConfig.CND_BG + relationInfo.getIcon(), mIvSuccessRelationImg, true);
                }
                mTvSuccessRelationName.setText(relationInfo.getRelation());
            }

            if (giftInfo != null) {
                if (StringUtils.isNotEmpty(giftInfo.getImg())) {
                    ImageUtils.showImg(mContext, AppConfig.CND_GIFT + giftInfo.getImg(), mIvSuccessGiftImg, true);
                }

                // The count needs both a gift and a first bidder with a uid. Its text is the
                // letter x followed by getTotalAmount, so a total of 5 gives x5.
                if (auctionFirst != null && StringUtils.isNotEmpty(auctionFirst.getUid())) {
                    mTvSuccessCount.setText("x" + auctionFirst.getTotalAmount());
                }
            }
            // Starts the AnimUtils alpha-and-scale animation on the container that was just made
            // visible; both failure branches do the same on the failure container.
            AnimUtils.generateAlphaAndScaleAnim(mClSuccessContainer, 400, 0f, 1f, 0f, 1f).start();

        } else if (auctionResult == -1) {
            // Codes -1 and -2 share the failure layout and differ only in the tag text. Each shows
            // the auction speaker's head only when that speaker has a uid.
            mClSuccessContainer.setVisibility(GONE);
            mClFailContainer.setVisibility(VISIBLE);
            mTvFailContentTag.setText("本轮将流拍");

            if (auctionSpeaker != null && StringUtils.isNotEmpty(auctionSpeaker.getUid())) {
                ImageUtils.showCircleImage(mContext, mIvFailHead, auctionSpeaker.getStreamAvatar(), auctionSpeaker.getGender());
            }

            AnimUtils.generateAlphaAndScaleAnim(mClFailContainer, 400, 0f, 1f, 0f, 1f).start();

        } else if (auctionResult == -2) {
            mClSuccessContainer.setVisibility(GONE);
            mClFailContainer.setVisibility(VISIBLE);
            mTvFailContentTag.setText("嘉宾已逃单");

            if (auctionSpeaker != null && StringUtils.isNotEmpty(auctionSpeaker.getUid())) {
                ImageUtils.showCircleImage(mContext, mIvFailHead, auctionSpeaker.getStreamAvatar(), auctionSpeaker.getGender());
            }

            AnimUtils.generateAlphaAndScaleAnim(mClFailContainer, 400, 0f, 1f, 0f, 1f).start();
        }

        // The wait runs on the io scheduler, and the hide is delivered on the main thread because
        // view changes must happen there. Each call replaces any earlier timer.
        if (mHideDisposable != null) {
            mHideDisposable.dispose();
        }
        // Observable.timer emits a single value after five seconds, so accept runs once and only
        // hides the whole view. The containers' own visibility is left for the next bindData to
        // set.
        mHideDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        setVisibility(GONE);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes the pending timer and clears the field, so no hide fires after the view has
        // left its window. It also hides the view at once, so a re-attached view shows nothing
        // until the next bindData.
        super.onDetachedFromWindow();
        if (mHideDisposable != null) {
            mHideDisposable.dispose();
            mHideDisposable = null;
        }
        setVisibility(GONE);
    }
}
