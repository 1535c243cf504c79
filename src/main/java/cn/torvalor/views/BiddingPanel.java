/*
 * Panel for choosing how many of one auction gift to send. bindData shows the gift's image, name
 * and price plus the stored diamond balance, and fills a three-column grid with six fixed quantity
 * choices. The choices live in lists, whose isSelect flags are the only selection state. The
 * adapter's item-click listener rewrites those flags, and the send button reads the first selected
 * item and posts an EventBus message with the current gift and that item's amount. The charge,
 * exchange and card buttons open a screen or post an event, and each of these actions hides the
 * panel once done.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.BiddingAdapter;
import cn.torvalor.bean.AuctionItem;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.ExchangeActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BiddingPanel extends ConstraintLayout implements View.OnClickListener {

    private ImageView mIvGiftIcon;
    private TextView mTvGiftName;
    private TextView mTvGiftPrice;
    private TextView mTvBiddingNumber;
    private TextView mTvBiddingCurCount;
    private List<AuctionItem> lists;
    private BiddingAdapter mBiddingAdapter;
    private GiftInfo2 mCurGift;

    private Context mContext;

    public BiddingPanel(Context context) {
        super(context);
        initView(context);
    }

    public BiddingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BiddingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // The semi-transparent black backdrop fills the whole panel behind the inflated layout,
        // and view_bidding_dismiss is wired to the same hide as the close icon.
        setBackgroundColor(Color.parseColor("#66000000"));
        LayoutInflater.from(context).inflate(R.layout.layout_hbx81y, this);
        findViewById(R.id.iv_bidding_close).setOnClickListener(this);
        findViewById(R.id.view_bidding_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_bidding_send).setOnClickListener(this);
        findViewById(R.id.tv_bidding_charge).setOnClickListener(this);
        findViewById(R.id.tv_bidding_card).setOnClickListener(this);
        View exChangeView = findViewById(R.id.tv_bidding_duihuan);
        exChangeView.setOnClickListener(this);
        // The exchange entry is hidden for a live streamer, as AppConfigStore reports it at
        // construction time. The check is not repeated later, so a change of that flag needs a new
        // panel.
        if (AppConfigStore.getInstance().isLiveStreamer()) {
            exChangeView.setVisibility(GONE);
        } else {
            exChangeView.setVisibility(VISIBLE);
        }

        mIvGiftIcon = findViewById(R.id.iv_bidding_giftIcon);
        mTvGiftName = findViewById(R.id.tv_bidding_giftName);
        mTvGiftPrice = findViewById(R.id.tv_bidding_giftPrice);
        mTvBiddingCurCount = findViewById(R.id.tv_bidding_curNumber);
        RecyclerView recyclerView = findViewById(R.id.rv_bidding);
        // Three columns lay the six quantity choices out in two rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(mBiddingAdapter = new BiddingAdapter());
        mTvBiddingNumber = findViewById(R.id.tv_bidding_meiguiNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bidding_close:
            case R.id.view_bidding_dismiss:
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_charge:
                PayDiamondActivity.startActivity(mContext);
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_duihuan:
                ExchangeActivity.startActivity(mContext);
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_card:
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_USER_MAIN_PAGE));
                setVisibility(GONE);
                break;
            case R.id.tv_bidding_send:
                // Send needs a bound list and a selected item; otherwise it returns without
                // posting and the panel stays visible. Only the first item with isSelect true is
                // used, and bindData and the click listener both leave exactly one item selected.
                if (CommonHelper.isEmpty(lists)) {
                    return;
                }
                AuctionItem auctionItem = null;
                for (AuctionItem item : lists) {
                    if (item.isSelect()) {
                        auctionItem = item;
                        break;
                    }
                }
                if (auctionItem == null) {
                    return;
                }
                // The event carries mCurGift from the last bindData and the selected item's gift
                // amount. For the x99 choice this comes from the item built with 99 as its last
                // constructor argument.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AUCTION_GIFT_STATE,
                        mCurGift, auctionItem.getGiftAmount()));
                setVisibility(GONE);
                break;
        }
    }

    public void bindData(GiftInfo2 auctionInfo) {
        // A null gift returns before anything changes, so the panel keeps its previous visibility
        // and content.
        if (auctionInfo == null) {
            return;
        }
        setVisibility(VISIBLE);
        mCurGift = auctionInfo;
        if (StringUtils.isNotEmpty(auctionInfo.getImg())) {
            ImageUtils.showImg(mContext, AppConfig.CND_GIFT +
                    mCurGift.getImg(), mIvGiftIcon);
        }
        mTvGiftName.setText(mCurGift.getName());
        // Refreshes the balance on every bind, reading the stored value rather than anything in
        // the gift.
        updateDiamond();
        int price = auctionInfo.getDiamond();
        mTvGiftPrice.setText(String.valueOf(price));

        int id = auctionInfo.getId();

        // Every bind builds a fresh list of six choices that share the gift id and price, with x1
        // preselected, and resets the count label to match. Any earlier selection is not carried
        // over.
        lists = new ArrayList<AuctionItem>();
        lists.add(new AuctionItem(id, "x1", true, "", price, 1));
        lists.add(new AuctionItem(id, "x5", false, "", price, 5));
        lists.add(new AuctionItem(id, "x10", false, "", price, 10));
        lists.add(new AuctionItem(id, "x99", false, "", price, 99));
        lists.add(new AuctionItem(id, "x520", false, "", price, 520));
        lists.add(new AuctionItem(id, "x1314", false, "", price, 1314));
        mBiddingAdapter.setNewData(lists);
        mTvBiddingCurCount.setText("x1");
        // The listener is set again on each bind but reads the lists field, so it always works on
        // the newest list. It clears every flag and sets the tapped one, so tapping position 2
        // selects x10 and shows x10 in the count label. It then redraws all rows so the highlight
        // moves.
        mBiddingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < lists.size(); i++) {
                    AuctionItem item = lists.get(i);
                    item.setSelect(false);
                    if (position == i) {
                        lists.get(i).setSelect(true);
                        mTvBiddingCurCount.setText(lists.get(i).getTitle());
                    }
                }
                mBiddingAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Public, so the balance can be refreshed without rebinding the gift. It reads the int stored
     * under the diamond key through SpUtils and shows whatever value SpUtils returns.
     */
    public void updateDiamond(){
        int count = SpUtils.getInt(mContext, "diamond");
        mTvBiddingNumber.setText(String.valueOf(count));
    }
}
