/*
 * Shows an auction setup overlay where the user picks one relation, one duration and one gift,
 * then sends the choice to the server. bindData fills three RecyclerViews from an AuctionConfig
 * and the local gift list, and each adapter's click listener keeps at most one item selected in
 * its list. Choosing a relation replaces the duration grid with only the durations that relation
 * allows. Confirm reads the selected ids from mRelations, mTimes and mGifts and passes them to
 * startAuction, which hides the view once the server reports success. bindData has to run before
 * confirm, because mGifts is only created there.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.bean.BaseResponse;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.AuctionGiftAdapter;
import cn.torvalor.adapter.AuctionTabAdapter;
import cn.torvalor.adapter.AuctionListAdapter;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.AuctionDuration;
import cn.torvalor.bean.RelationInfo;
import cn.torvalor.bean.AuctionItem;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.GridSpacingItemDecoration;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AuctionSettingView extends ConstraintLayout implements View.OnClickListener {

    private AuctionTabAdapter mRelationAdapter;
    private AuctionListAdapter mDurationAdapter;
    private AuctionGiftAdapter mGiftAdapter;

    /**
     * Backing lists for the relation and duration grids. bindData replaces them with new lists,
     * and the click listeners read the fields rather than a captured list, so they act on the
     * current one.
     */
    private List<AuctionItem> mRelations = new ArrayList<>();
    private List<AuctionItem> mTimes = new ArrayList<>();
    /**
     * Gifts with ids from 1000 to 1999, sorted by diamond cost; null until bindData runs.
     */
    private List<GiftInfo2> mGifts;
    private Context mContext;

    private RecyclerView mRvRelation;
    private RecyclerView mRvDuration;
    private RecyclerView mRvGift;

    public AuctionSettingView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Semi-transparent black backdrop behind the inflated panel.
        setBackgroundColor(Color.parseColor("#66000000"));

        LayoutInflater.from(context).inflate(R.layout.layout_nvtuvy, this);

        // The close icon and the dismiss area both just hide the view; only confirm validates and
        // sends a request.
        findViewById(R.id.iv_settingAuction_close).setOnClickListener(this);
        findViewById(R.id.view_settingAuction_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_settingAuction_confirm).setOnClickListener(this);

        mRvRelation = findViewById(R.id.rv_settingAuction_relation);
        // Relations and durations are laid out 4 per row with 8dp spacing, while gifts scroll in a
        // single horizontal row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
        mRvRelation.setLayoutManager(mGridLayoutManager);
        mRvRelation.addItemDecoration(new GridSpacingItemDecoration(4, StringUtils.dip2Pixel(8), true));
        mRelationAdapter = new AuctionTabAdapter();
        mRvRelation.setAdapter(mRelationAdapter);

        mRvDuration = findViewById(R.id.rv_settingAuction_duration);
        mRvDuration.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRvDuration.addItemDecoration(new GridSpacingItemDecoration(4, StringUtils.dip2Pixel(8), true));
        mDurationAdapter = new AuctionListAdapter();
        mRvDuration.setAdapter(mDurationAdapter);

        mRvGift = findViewById(R.id.rv_settingAuction_gift);
        mRvGift.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mGiftAdapter = new AuctionGiftAdapter();
        mRvGift.setAdapter(mGiftAdapter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Hiding rather than removing keeps the view and its adapters ready for the next bindData
        // call.
        if (i == R.id.iv_settingAuction_close || i == R.id.view_settingAuction_dismiss) {
            setVisibility(GONE);

        } else if (i == R.id.tv_settingAuction_confirm) {
            // 0 means nothing is selected, so real ids must be nonzero. mRelations and mTimes
            // start empty and, like mGifts, are filled in bindData.
            int relationId = 0;
            // Takes the first selected relation; the click listeners allow only one selection per
            // list anyway.
            for (AuctionItem item : mRelations) {
                if (item.isSelect()) {
                    relationId = item.getId();
                    break;
                }
            }
            // Each check returns at the first missing choice, so the user is prompted for
            // relation, then duration, then gift, in that order.
            if (relationId == 0) {
                ToastUtil.show("请选择拍卖关系");
                return;
            }

            int timeId = 0;
            for (AuctionItem item : mTimes) {
                if (item.isSelect()) {
                    timeId = item.getId();
                    break;
                }
            }
            if (timeId == 0) {
                ToastUtil.show("请选择拍卖时长");
                return;
            }

            int giftId = 0;
            for (GiftInfo2 item : mGifts) {
                if (item.isSelect()) {
                    giftId = item.getId();
                    break;
                }
            }
            if (giftId == 0) {
                ToastUtil.show("请选择拍卖礼物");
                return;
            }

            startAuction(giftId, relationId, timeId);

        }
    }

    public void bindData(AuctionConfig config) {
        // Binding also shows the view. New lists replace the old ones, so earlier selections are
        // dropped.
        setVisibility(VISIBLE);
        List<RelationInfo> auctionRelation = config.getAuctionRelation();
        List<AuctionDuration> auctionTime = config.getAuctionTime();

        if (!CommonHelper.isEmpty(auctionRelation)) {
            // One AuctionItem per RelationInfo in the same order, so position i in mRelations
            // matches auctionRelation.get(i) in the click listener below.
            mRelations = new ArrayList<>();
            for (RelationInfo relation : auctionRelation) {
                mRelations.add(new AuctionItem(relation.getId(), relation.getRelation(), false));
            }
            mRelationAdapter.setNewData(mRelations);
        // Clicking a relation selects it alone and swaps the duration grid to that relation's
        // allowed durations, which also drops any duration already chosen. This listener is only
        // set when the config has relations.
        mRelationAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mRelations.size(); i++) {
                mRelations.get(i).setSelect(false);
                if (i == position)
                    mRelations.get(i).setSelect(true);
            }
            for (int i = 0; i < mRelations.size(); i++) {
                if (mRelations.get(i).isSelect()) {
                    mTimes.clear();
                    // getTime() holds duration ids; they are resolved against the full auctionTime
                    // list captured from this bindData call.
                    mTimes.addAll(getTimeByRelationId(auctionRelation.get(i).getTime(), auctionTime));
                    mDurationAdapter.setNewData(mTimes);
                    break;
                }
            }
            mRelationAdapter.notifyDataSetChanged();
        });
        }

        if (!CommonHelper.isEmpty(auctionTime)) {
            mTimes = new ArrayList<>();
            for (AuctionDuration duration : auctionTime) {
                // Durations are in seconds: under an hour shows minutes, under a day hours,
                // otherwise days, all by integer division. For example 1800 gives 30分, 7200 gives
                // 2小时, 5400 gives 1小时 and 172800 gives 2天.
                if (duration.getDuration() < 3600) {
                    mTimes.add(new AuctionItem(duration.getId(), String.format("%d分", duration.getDuration() / 60), false));

                } else if (duration.getDuration() < 86400) {
                    mTimes.add(new AuctionItem(duration.getId(), String.format("%d小时", duration.getDuration() / 3600), false));

                } else {
                    mTimes.add(new AuctionItem(duration.getId(), String.format("%d天", duration.getDuration() / 86400), false));
                }
            }
            // The full list is shown in reverse config order, while lists built per relation in
            // getTimeByRelationId keep the relation's order.
            Collections.reverse(mTimes);
            mDurationAdapter.setNewData(mTimes);
        }
        // Set even when auctionTime is empty, since a relation click can still fill mTimes.
        mDurationAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mTimes.size(); i++) {
                mTimes.get(i).setSelect(false);
                if (i == position)
                    mTimes.get(i).setSelect(true);
            }
            mDurationAdapter.notifyDataSetChanged();
        });

        mGifts = new ArrayList<>();
        // Gifts come from the local gift shop data rather than from the config, and only ids 1000
        // to 1999 are offered.
        List<GiftInfo2> gifts = GiftShopUtils.parseAllGiftData(mContext);
        for (GiftInfo2 gift : gifts) {
            if (gift.getId() >= 1000 && gift.getId() < 2000) {
                mGifts.add(gift);
            }
        }
        // Cheapest gift first, by ascending diamond value.
        Collections.sort(mGifts, (o1, o2) -> (o1.getDiamond() - o2.getDiamond()));
        mGiftAdapter.setNewData(mGifts);
        mGiftAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < mGifts.size(); i++) {
                mGifts.get(i).setSelect(false);
                if (i == position)
                    mGifts.get(i).setSelect(true);
            }
            mGiftAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Turns a relation's duration ids into display items in the order of times. An id with no
     * matching AuctionDuration adds nothing, and each match in durations adds one item. Labels
     * follow the same seconds rule as bindData.
     */
    private List<AuctionItem> getTimeByRelationId(List<Integer> times, List<AuctionDuration> durations) {
        if (CommonHelper.isEmpty(times)) {
            return new ArrayList<>();
        }
        if (CommonHelper.isEmpty(durations)) {
            return new ArrayList<>();
        }
        List<AuctionItem> items = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            for (AuctionDuration duration : durations) {
                if (times.get(i) == duration.getId()) {
                    if (duration.getDuration() < 3600) {
                        items.add(new AuctionItem(duration.getId(), String.format("%d分", duration.getDuration() / 60), false));

                    } else if (duration.getDuration() < 86400) {
                        items.add(new AuctionItem(duration.getId(), String.format("%d小时", duration.getDuration() / 3600), false));

                    } else {
                        items.add(new AuctionItem(duration.getId(), String.format("%d天", duration.getDuration() / 86400), false));
                    }
                }
            }
        }
        return items;
    }

    /**
     * Sends giftId, relationId and timeId as JSON to the chat.chatHandler.auctionStart route. The
     * reply is handled only when mContext is an Activity, and it is moved onto that Activity's UI
     * thread before touching views.
     */
    private void startAuction(int giftId, int relationId, int timeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("giftId", giftId);
            jsonObject.put("relationId", relationId);
            jsonObject.put("timeId", timeId);
            TorvalorApplication.getClient().request("chat.chatHandler.auctionStart", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    if (mContext instanceof Activity)
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                // Error code 0 means success: show a confirmation and hide. Any
                                // other code is turned into a message by ErrorParser.
                                if (baseResponse.getError() == 0) {
                                    ToastUtil.show("设置成功");
                                    setVisibility(GONE);
                                } else
                                    ToastUtil.show(ErrorParser.parseError(baseResponse.getError()));
                            }
                        });
                }
            });

        } catch (Exception e) {
            // A failure while building or sending the request is only logged; the view stays open
            // and no message is shown.
            e.printStackTrace();
        }
    }
}
