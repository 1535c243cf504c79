/*
 * Binds the payment-channel list. It has two row layouts: view type 1 is the Alipay row, with a
 * selection icon, an optional bonus line and a reward section, and view type 0 is the WeChat row,
 * with only a selection icon. At construction it starts an RxJava request for a map from charge
 * price to bonus amount, which is stored in alipay. Together with choosePrice, set by the host,
 * that map decides the bonus line on the selected Alipay row. Both setChoosePrice and a successful
 * response trigger a redraw only when the data they need is present. Rewards come from a
 * RewardBean that the host can replace.
 */
package cn.torvalor.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.AlipayAmounts;
import cn.torvalor.bean.RewardBean;
import cn.torvalor.bean.PayChannel;
import cn.torvalor.bean.RewardBean2;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.ImageUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PayChannelAdapter extends BaseMultiItemQuickAdapter<PayChannel, BaseViewHolder> {

    /**
     * Source of the reward section on the Alipay row. If it is null or has no rewards, the section
     * is hidden.
     */
    private RewardBean mRewardBean;
    /**
     * The subscription of the latest bonus-map request, kept so that a new request can cancel the
     * previous one.
     */
    private Disposable disposable;
    /**
     * Maps a price string to its bonus amount. It is null until a successful response arrives, and
     * it is reset to null on error.
     */
    public HashMap<String, Integer> alipay;
    /**
     * The price the host has chosen, used as the key into alipay.
     */
    private String choosePrice;

    public PayChannelAdapter(
            List<PayChannel> data,
            RewardBean rewardBean
    ) {
        super(data);
        // 1: Alipay item, 0: WeChat item
        addItemType(1, R.layout.layout_z3rbi1);
        addItemType(0, R.layout.layout_vflecu);
        mRewardBean = rewardBean;
        // Starts the bonus-map request straight away, so the map may arrive before or after
        // choosePrice is set. Both paths redraw once both values exist.
        refreshAliPayPrizeData();
    }

    public void setChoosePrice(String choosePrice) {
        this.choosePrice = choosePrice;
        notifyChange();
    }

    /**
     * Redraws only when an entry of pay type 1 is selected and alipay is loaded. In every other
     * case the bonus line could not change. Any exception thrown while checking is swallowed, so
     * setChoosePrice never throws from here.
     */
    private void notifyChange() {
        try {
            if (getData().isEmpty()) return;
            PayChannel bem = null;
            for (PayChannel datum : getData()) {
                if (datum.getPayType() == 1 && datum.isSelect()) {
                    bem = datum;
                    break;
                }
            }
            if (bem != null) {
                if (alipay != null) notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    public void refreshAliPayPrizeData() {
        // Cancels a request still in flight, so an older response can never overwrite alipay after
        // a newer request.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        // The empty map serialises to "{}", which is sent as the JSON request body.
        HashMap<String, String> map = new HashMap<>(1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        RetrofitProvider.getInstance().create(CenterApiService.class)
                .getAppChargeRebateConfig(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AlipayAmounts>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(AlipayAmounts bdd) {
                        // Only an error code of 0 stores the map. A redraw is skipped until a
                        // price has been chosen, because the bonus line needs both values.
                        if (bdd.getError() == 0) {
                            alipay = bdd.alipay;
                            if (StringUtils.isNotEmpty(choosePrice)) {
                                notifyDataSetChanged();
                            }
                        }
                    }

                    // Clearing the map on failure makes getRewardDiamond return null, so the bonus
                    // line is hidden on the next bind.
                    @Override
                    public void onError(Throwable e) {
                        alipay = null;//请求异常，拿不到数据的情况
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns null unless both the map and a price exist and the price is a key. For example, a
     * map of {"30": 300} with choosePrice "30" gives "300".
     */
    private String getRewardDiamond() {
        String prize = null;
        if (alipay != null && !StringUtils.isEmpty(choosePrice)) {
            if (alipay.containsKey(choosePrice)) {
                Integer integer = alipay.get(choosePrice);
                prize = String.valueOf(integer);
            }
        }
        return prize;
    }

    public void setRewardBean(RewardBean rewardBean) {
        mRewardBean = rewardBean;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PayChannel item) {
        switch (helper.getItemViewType()) {
            case 1:
                ImageView iv_adapterPayNew_aliRightIcon = helper.getView(R.id.iv_adapterPayNew_aliRightIcon);
                if (item.isSelect()) {
                    iv_adapterPayNew_aliRightIcon.setImageResource(R.mipmap.res_5geuedug);
                } else {
                    iv_adapterPayNew_aliRightIcon.setImageResource(R.mipmap.res_qxmvtur9);
                }
                // The bonus line shows only on the selected Alipay row and only when a bonus was
                // found. BRVAH's setGone(id, true) makes the view visible.
                if (item.isSelect()) {
                    String prize = getRewardDiamond();
                    if (StringUtils.isNotEmptyStr(prize)) {
                        helper.setGone(R.id.pay_prize_ll, true)
                                .setText(R.id.prize_tv, String.format("赠送%s玫瑰", prize));
                    } else
                        helper.setGone(R.id.pay_prize_ll, false);
                } else {
                    helper.setGone(R.id.pay_prize_ll, false);
                }
                // The reward section and its divider are shown or hidden together.
                boolean aliRewardShow = mRewardBean != null && !CommonHelper.isEmpty(mRewardBean.getRewards());
                if (aliRewardShow) {
                    helper.setGone(R.id.view_adapterPayNew_aliLine, true);
                    helper.setGone(R.id.cl_adapterPayNew_aliContainer, true);
                    List<RewardBean2> rewards = mRewardBean.getRewards();
                    // Exactly one reward uses the single layout. Two or more use the combined
                    // layout with a grid.
                    if (rewards.size() == 1) {
                        RewardBean2 rewardBean = rewards.get(0);
                        helper.setGone(R.id.cl_adapterPayNew_aliSingleContainer, true)
                                .setGone(R.id.cl_adapterPayNew_aliAllContainer, false)
                                .setText(R.id.tv_adapterPayNew_reward, rewardBean.getContent());
                        ImageView iv_adapterPayNew_enterSingle = helper.getView(R.id.iv_adapterPayNew_enterSingle);
                        ImageView iv_adapterPayNew_other = helper.getView(R.id.iv_adapterPayNew_other);
                        // Only a type-2 reward whose effectId lies in the range 3000 to 3999 uses
                        // the enterSingle image view. Every other reward uses
                        // iv_adapterPayNew_other, and the view not used is set to INVISIBLE.
                        boolean isEnterEffect = rewardBean.getType() == 2 && (rewardBean.getEffectId() >= 3000 && rewardBean.getEffectId() < 4000);
                        if (isEnterEffect) {
                            iv_adapterPayNew_enterSingle.setVisibility(View.VISIBLE);
                            iv_adapterPayNew_other.setVisibility(View.INVISIBLE);
                            ImageUtils.showImg(mContext, rewardBean.getImg(), iv_adapterPayNew_enterSingle);
                        } else {
                            iv_adapterPayNew_enterSingle.setVisibility(View.INVISIBLE);
                            iv_adapterPayNew_other.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(mContext, rewardBean.getImg(), iv_adapterPayNew_other);
                        }
                    } else {
                        helper.setGone(R.id.cl_adapterPayNew_aliSingleContainer, false)
                                .setGone(R.id.cl_adapterPayNew_aliAllContainer, true);
                        // Joins the reward contents with "、" and adds no separator after the last
                        // one. For example, A, B, C becomes "A、B、C".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < rewards.size(); i++) {
                            if (i == rewards.size() - 1) {
                                builder.append(rewards.get(i).getContent());
                            } else {
                                builder.append(rewards.get(i).getContent()).append("、");
                            }
                        }
                        helper.setText(R.id.tv_adapterPayNew_rewardTwo, builder.toString());
                        RecyclerView recyclerView = helper.getView(R.id.rv_adapterPayNew);
                        GridLayoutManager manager = new GridLayoutManager(mContext, 6);
                        // The grid has 6 columns. Three or more rewards take 2 spans each, so
                        // three fit in a row. Two rewards take 3 spans each, so they share one
                        // row.
                        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return rewards.size() >= 3 ? 2 : 3;
                            }
                        });
                        recyclerView.setLayoutManager(manager);
                        GiftEffectAdapter adapter = new GiftEffectAdapter(rewards);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    helper.setGone(R.id.view_adapterPayNew_aliLine, false)
                            .setGone(R.id.cl_adapterPayNew_aliContainer, false);
                }
                break;
            case 0:
                ImageView iv_adapterPayNew_rightIcon = helper.getView(R.id.iv_adapterPayNew_rightIcon);
                if (item.isSelect()) {
                    iv_adapterPayNew_rightIcon.setImageResource(R.mipmap.res_5geuedug);
                } else {
                    iv_adapterPayNew_rightIcon.setImageResource(R.mipmap.res_qxmvtur9);
                }
                break;
        }
        // Both choose-container ids are registered for child clicks on every row, whatever its
        // type. The host's child-click listener then tells the two channels apart by view id.
        helper.addOnClickListener(R.id.ll_adapterPayNew_aliChooseContainer, R.id.ll_adapterPayNew_wechatChooseContainer);
    }
}
