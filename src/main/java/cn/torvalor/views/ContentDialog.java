/*
 * A bottom-docked dialog that builds one of three screens depending on the runtime type of the
 * object passed to setDataAndEvent. A String opens a recharge picker: goods read from shared
 * preferences, a payment channel list, an agreement checkbox and a reward lookup fetched over the
 * network. A UserInfo opens a profile card, and a FriendApply opens an application card that shows
 * the attached gift. Every screen reports the user's choice through the single OnClickEvent
 * callback and then dismisses. The goods and gift lists, the agreement flag and the pending
 * request handle stay in fields, so a reused instance keeps them between calls.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.PayChannelAdapter;
import cn.torvalor.adapter.DiamondAdapter2;
import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.RewardBean;
import cn.torvalor.bean.PayChannel;
import cn.torvalor.bean.UserBean;
import cn.torvalor.helper.PayUtils;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.DiamondFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Each screen's layout is inflated and attached inside setDataAndEvent. setMargin then stretches
 * the window to the full screen width and pins it to the bottom.
 */
public class ContentDialog extends AlertDialog {
    private static final String TAG = "BUF";
    private Context mContext;
    /**
     * Gift catalogue, filled lazily by parseGift and used only by the FriendApply screen to look
     * up the applied gift by id.
     */
    private ArrayList<GiftInfo2> giftList;
    /**
     * Recharge goods shown in the grid. Exactly one item is expected to be flagged selected, and
     * that item drives the price text, the reward lookup and the confirm action.
     */
    private ArrayList<ChargeGoods> chargeList;
    private DiamondAdapter2 adapter;
    /**
     * Handle of the reward request. It is released in onComplete or onStop, so a late response
     * cannot update adapters after the dialog has stopped.
     */
    private Disposable mDisposable;
    /**
     * Last reward response received. Item clicks use it to pick the reward for a newly selected
     * goods item without asking the server again.
     */
    private RewardResponse mChargeBean;
    /**
     * Agreement checkbox state, shared by the initial icon setup, the toggle listener and the
     * confirm check. The confirm button refuses to proceed while it is false.
     */
    boolean checked = false;

    public ContentDialog(Context context) {
        this(context, 0);
    }

    /**
     * The theme argument is not passed on; the dialog always uses its fixed style.
     */
    public ContentDialog(Context context, int theme) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Builds giftList from the full gift data, excluding the entries with ids 100 and 99. If
     * parsing throws, the error is only logged, and giftList keeps whatever was added before the
     * failure, possibly nothing.
     */
    private void parseGift(){
        try {
            giftList = new ArrayList<>();
            for (GiftInfo2 giftInfo : GiftShopUtils.parseAllGiftData(mContext)) {
                if (giftInfo.getId() != 100 && giftInfo.getId() != 99) {
                    giftList.add(giftInfo);
                }
            }
        }catch (Exception e){
            Log.e(TAG, "parseGift", e);
        }
    }

    /**
     * Parses the JSON array stored under "key_diamond_charge" into ChargeGoods and marks the first
     * element selected, so the grid and price always start on item 0. A missing or malformed value
     * throws into the catch block. That block leaves chargeList non-null, at worst empty, so later
     * loops over it do not fail on null.
     */
    private void parseCharge(){
        try{
            String chargeStr = SpUtils.getString(mContext, "key_diamond_charge");
            JSONArray chargeJson = new JSONArray(chargeStr);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int j = 0; j < chargeJson.length(); j++) {
                ChargeGoods chargeGoods = gson.fromJson(chargeJson.get(j).toString(), ChargeGoods.class);
                if (j == 0) {
                    chargeGoods.setSelected(true);
                }
                chargeList.add(chargeGoods);
            }
        }catch (Exception e){
            Log.e(TAG, "parseCharge", e);
            // An exception after the list was created keeps the items parsed so far. An exception
            // before it was created substitutes an empty list.
            if (chargeList == null) chargeList = new ArrayList<>();
        }
    }


    /**
     * Shows the dialog first, then chooses the layout by the type of obj. Any other type closes
     * the dialog straight away. The listener receives a ChargeGoods from the recharge screen and
     * an EventMessage from the other two.
     */
    public void setDataAndEvent(Object obj, OnClickEvent onClickEventListener) {
        this.setCanceledOnTouchOutside(false);
        this.show();
        if(obj instanceof String){
            // The goods list is parsed only once per instance. It is parsed again only if it is
            // still null or came out empty.
            if (chargeList == null || chargeList.isEmpty()){
                parseCharge();
            }
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ntsalt, null);
            View dialogClose = rootView.findViewById(R.id.dialog_close);
            TextView mTvTitle = rootView.findViewById(R.id.dialog_title);
            ImageView confirmImage = rootView.findViewById(R.id.dialog_confirm);
            TextView mMoneyTv = rootView.findViewById(R.id.money_tv);

            // The tag holds the chosen payment type and is later copied into the goods' charge
            // type. It starts at 1, matching payType 1 in the channel list.
            confirmImage.setTag(1);

            RecyclerView chooseChannelRv = rootView.findViewById(R.id.rv_payDialog_order);
            chooseChannelRv.setLayoutManager(new LinearLayoutManager(mContext));
            List<PayChannel> payChannelList = PayUtils.getChoosePayResult();
            PayChannelAdapter mPayChannelAdapter = new PayChannelAdapter(payChannelList,null);
            chooseChannelRv.setAdapter(mPayChannelAdapter);
            // 支付渠道选择点击事件
            mPayChannelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the channel that is already selected does nothing. Otherwise exactly
                    // the channels whose payType matches the tapped container become selected, and
                    // the tag follows them.
                    PayChannel currentPayChannel = payChannelList.get(position);
                    if (currentPayChannel.isSelect()) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.ll_adapterPayNew_aliChooseContainer:
                            for (int i = 0; i < payChannelList.size(); i++) {
                                boolean aliOrder = payChannelList.get(i).getPayType() == 1;
                                payChannelList.get(i).setSelect(aliOrder);
                            }
                            confirmImage.setTag(1);
                            mPayChannelAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_adapterPayNew_wechatChooseContainer:
                            for (int i = 0; i < payChannelList.size(); i++) {
                                boolean wechatOrder = payChannelList.get(i).getPayType() == 0;
                                payChannelList.get(i).setSelect(wechatOrder);
                            }
                            confirmImage.setTag(0);
                            mPayChannelAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });

            // 设置默认需要支付的价格
            mPayChannelAdapter.setChoosePrice(RoomRoleUtils.getChargeDefaultPrice(chargeList));


            TextView tv_info = rootView.findViewById(R.id.tv_info);
            // Html.fromHtml renders the font tag, so only the trailing words appear in the given
            // blue colour.
            tv_info.setText(Html.fromHtml(String.format("如遇问题<font color='#0091FF'>联系客服</font>")));
            // The help link is shown only when the device channel equals "5"; every other channel
            // hides it.
            if("5".equals(DeviceUtils.getChannel(mContext))){
                tv_info.setVisibility(View.VISIBLE);
            }else {
                tv_info.setVisibility(View.GONE);
            }

            tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxShareHelper.jumpToCustomer(mContext, "chargeExchange");
                }
            });

            // A grid tap clears every selection flag and sets it on the tapped item. It then
            // updates the price text and the channel adapter's price. Finally it re-renders the
            // grid so only one cell looks selected.
            adapter = new DiamondAdapter2(mContext, chargeList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: "+position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    mMoneyTv.setText(String.format("%s",(chargeList.get(position).getPrice())));

                    // 积分自定义奖励
                    RewardBean mChargeRewardBean = null;

                    // Finds the reward whose chargeId equals the selected goods id. For example,
                    // with goods id "g2" and rewards for "g1" and "g2", the "g2" reward is passed
                    // to the channel adapter. If there is no match or no cached response, the
                    // adapter gets null, which clears any earlier reward.
                    if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        ChargeGoods selectedChargeBean = chargeList.get(position);
                        for (RewardBean chargeRewardBean : mChargeBean.getRewardList()) {
                            if (selectedChargeBean.getId().equals(chargeRewardBean.getChargeId())) {
                                mChargeRewardBean = chargeRewardBean;
                                break;
                            }
                        }
                        mPayChannelAdapter.setRewardBean(mChargeRewardBean);
                    } else {
                        mPayChannelAdapter.setRewardBean(null);
                    }
                    mPayChannelAdapter.setChoosePrice(chargeList.get(position).getPrice());
                    adapter.notifyDataSetChanged();
                }
            });
            // Shows the price of the first selected goods. After parseCharge that is item 0; if
            // nothing is selected, the layout's default text stays.
            for (int i = 0; i < chargeList.size(); i++) {
                if (chargeList.get(i).isSelected()) {
                    mMoneyTv.setText(String.format("%s",(chargeList.get(i).getPrice())));
                    break;
                }
            }
            mTvTitle.setText(String.format("玫瑰余额：%s", SpUtils.getInt(mContext, "diamond")));
            RecyclerView mRecyclerView = rootView.findViewById(R.id.dialog_recycler);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            mRecyclerView.setAdapter(adapter);
            // The agreement box starts checked if the logged-in user has charged before or the
            // stored charge flag is set. With no logged-in user, the value from an earlier call on
            // this instance is kept.
            UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
            if (user != null) {
                checked = user.isCharged();
                if (!checked) {
                    checked = AppConfigStore.getInstance().isCharged();
                }
            }
            View ll_pay_check_view = rootView.findViewById(R.id.ll_pay_check_view);
            ImageView btn_rule_check = rootView.findViewById(R.id.btn_rule_check);
            // Each tap flips the flag, swaps the checkbox image and saves the new state, so the
            // next dialog opens with the same choice.
            ll_pay_check_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = !checked;
                    if (checked) {
                        btn_rule_check.setBackgroundResource(R.drawable.res_8zs7wilm);
                    } else {
                        btn_rule_check.setBackgroundResource(R.drawable.res_93n7ns7t);
                    }
                    AppConfigStore.getInstance().setCharge(checked);
                }
            });
            // Sets the initial checkbox image to match the flag computed above.
            if (checked) {
                btn_rule_check.setBackgroundResource(R.drawable.res_8zs7wilm);
            } else {
                btn_rule_check.setBackgroundResource(R.drawable.res_93n7ns7t);
            }
            //充值协议

            View tv_myHeart_xiuqiu = rootView.findViewById(R.id.tv_myHeart_xiuqiu);
            tv_myHeart_xiuqiu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(v.getContext(), "chargeAgreement");
                }
            });

            // The checks run in order: goods list present, agreement accepted, phone bound. A
            // missing phone binding posts an event for another screen to handle and keeps the
            // dialog open. Only the first selected goods is sent, stamped with the current payment
            // type tag; if none is selected, the tap does nothing.
            confirmImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chargeList == null) {
                        return;
                    }
                    if (!checked) {
                        ToastUtil.show("请同意充值隐私协议");
                        return;
                    }
                    if (!DeviceUtils.checkPhoneBind(getContext())) {
                        // 未绑定手机号
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHECK_PHONE_BIND));
                        return;
                    }

                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            ChargeGoods selectedGoods = chargeList.get(i);
                            // The tag is always an Integer here because only the values 1 and 0
                            // are ever stored.
                            selectedGoods.setChargeType((Integer)confirmImage.getTag());
                            onClickEventListener.onConfirm(selectedGoods);
                            dismiss();
                            break;
                        }
                    }
                }
            });

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // 获取阿里奖励信息
            Map<String, Object> params = new HashMap<>();
            // Gson serialises the empty map as "{}", so the reward request carries an empty JSON
            // object as its body.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));

            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where the adapters can be updated.
            RetrofitProvider.getInstance()
                    .create(CenterApiService.class)
                    .getAlipayChargeReward(requestBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<RewardResponse>(){
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(RewardResponse chargeBean) {
                            // Applies the reward for whichever goods is selected when the response
                            // arrives. Later grid taps reuse this cached response. With no
                            // selection or an empty reward list, nothing changes.
                            mChargeBean = chargeBean;

                            ChargeGoods selectedChargeBean = null;
                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    selectedChargeBean = chargeList.get(i);
                                    break;
                                }
                            }
                            if (selectedChargeBean == null || CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                                return;
                            }

                            for (RewardBean chargeRewardBean : mChargeBean.getRewardList()) {
                                if (selectedChargeBean.getId().equals(chargeRewardBean.getChargeId())) {
                                    mPayChannelAdapter.setRewardBean(chargeRewardBean);
                                    break;
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed reward request only prints the stack trace; the channel
                            // list stays without a reward.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // The handle is released after completion and nulled, so onStop has
                            // nothing left to dispose.
                            if (null != mDisposable && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });

            // The window size is applied before the content view is attached; setContentView
            // replaces whatever content the dialog had.
            setMargin();
            setContentView(rootView);

        }else if(obj instanceof UserInfo){
            UserInfo response = (UserInfo) obj;
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_p7bd8c, null);
            ImageView dialogClose = rootView.findViewById(R.id.dialog_close);
            ImageView mSubIcon = rootView.findViewById(R.id.dialog_item_icon);
            TextView mTitle = rootView.findViewById(R.id.dialog_item_title);
            View dialogLeft = rootView.findViewById(R.id.dialog_fun_left);
            View dialogRight = rootView.findViewById(R.id.dialog_fun_right);
            TextView mTvLeft = rootView.findViewById(R.id.dialog_info_tag1);
            TextView mTvMid = rootView.findViewById(R.id.dialog_info_tag2);
            TextView mTvRight = rootView.findViewById(R.id.dialog_info_tag3);
            ImageView dialogLeftImg = rootView.findViewById(R.id.dialog_fun_left_icon);
            ImageView dialogRightImg = rootView.findViewById(R.id.dialog_fun_right_icon);
            ImageView item_vip_tag = rootView.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag = rootView.findViewById(R.id.item_icon_tag);
            // The VIP badge views become visible for any non-empty type. Only "vip7" and "vip30"
            // load images, so any other value shows the views with their layout defaults.
            if (StringUtils.isNotEmpty(response.getVipType())) {
                item_vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);
                switch (response.getVipType()) {
                    case "vip7":
                        ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, item_vip_tag, false);
                        ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, item_icon_tag, false);
                        break;
                    case "vip30":
                        ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, item_vip_tag, false);
                        ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, item_icon_tag, false);
                        break;
                }

            }

            // Only the first avatar entry is used. A value starting with "http" is loaded as is;
            // any other value is treated as a path under CND_AVATAR_MID. For example, "a/b.jpg"
            // becomes CND_AVATAR_MID + "a/b.jpg".
            if (!CommonHelper.isEmpty(response.getAvatar())) {
                String imgUrl = response.getAvatar().get(0);
                if (StringUtils.isNotEmpty(imgUrl)) {
                    if (imgUrl.startsWith("http")) {
                        ImageUtils.showImg(mContext, imgUrl, mSubIcon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + imgUrl, mSubIcon, true);
                    }
                }
            }

            mTitle.setText(response.getNickName());
            // Age, height and location each get their own tag, hidden when empty, so a profile
            // missing some of them shows only the remaining tags.
            if (StringUtils.isNotEmpty(response.getAge())) {
                mTvLeft.setVisibility(View.VISIBLE);
                mTvLeft.setText(response.getAge() + "岁");
            } else {
                mTvLeft.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(response.getHeight())) {
                mTvMid.setVisibility(View.VISIBLE);
                mTvMid.setText(response.getHeight());
            } else {
                mTvMid.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(response.getLocation())) {
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText(response.getLocation());
            } else {
                mTvRight.setVisibility(View.GONE);
            }

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The avatar and the two action areas all report the user's uid, with a different
            // event type for each, and then close the dialog.
            mSubIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEventListener.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL,response.getUid()));
                    dismiss();
                }
            });

            dialogLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEventListener.onConfirm(new EventMessage(EventMessage.EVENT_USER_PREFER_LEFT,response.getUid()));
                    dismiss();
                }
            });

            dialogRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEventListener.onConfirm(new EventMessage(EventMessage.EVENT_USER_PREFER_RIGHT,response.getUid()));
                    dismiss();
                }
            });

            setMargin();
            setContentView(rootView);

        }else if(obj instanceof FriendApply){
            // Gift data is parsed on the first FriendApply display and reused afterwards while the
            // list is non-empty.
            if (giftList == null || giftList.isEmpty()){
                parseGift();
            }
            FriendApply response = (FriendApply) obj;
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ikpuk9, null);
            ImageView dialogClose = rootView.findViewById(R.id.dialog_close);
            View dialogConfirm = rootView.findViewById(R.id.dialog_confirm);
            ImageView mSubIcon = rootView.findViewById(R.id.dialog_item_icon_sub);
            TextView mTitle = rootView.findViewById(R.id.dialog_item_title);
            TextView mCount = rootView.findViewById(R.id.dialog_item_count);
            // The title joins the nickname, then age with the 岁 suffix, then location, separated
            // by spaces. For example, name "A", age "25" and location "X" give "A 25岁 X". The
            // nickname's trailing space is always added.
            StringBuilder titleSb = new StringBuilder();
            titleSb.append(response.getNickName()).append(" ");
            if (StringUtils.isNotEmpty(response.getAge())){
                titleSb.append(response.getAge()).append("岁").append(" ");
            }
            if (StringUtils.isNotEmpty(response.getLocation())){
                titleSb.append(response.getLocation());
            }
            mTitle.setText(titleSb.toString());
            // The first gift whose id equals the applied gift id fills the price text and image.
            // With no match, both views keep their layout defaults.
            for (GiftInfo2 gift : giftList) {
                if(gift.getId() == response.getGiftId()){
                    mCount.setText(DiamondFormatter.getDiamondStr(gift));
                    ImageUtils.showGiftImg(mContext, gift.getImg(), mSubIcon, false);
                    break;
                }
            }
            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ImageView mLeftIcon = rootView.findViewById(R.id.dialog_item_icon);
            // The applicant avatar must be non-null here. Relative paths use the CND_AVATAR
            // prefix, not the MID prefix used on the profile card.
            if (response.getAvatar().startsWith("http")){
                ImageUtils.showImg(mContext, response.getAvatar(), mLeftIcon, true);
            }else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + response.getAvatar(), mLeftIcon, true);
            }

            mLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar tap reports the applicant's id as a detail request; the confirm
                    // button below passes the whole FriendApply object instead.
                    onClickEventListener.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL,response.getApplyId()));
                    dismiss();
                }
            });

            dialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEventListener.onConfirm(new EventMessage(EventMessage.EVENT_USER_APPLY,response));
                    dismiss();
                }
            });

            setMargin();
            setContentView(rootView);
        }else {
            dismiss();
        }
    }

    /**
     * Makes the dialog as wide as the display, sizes its height to the content and docks it at the
     * bottom. If the window manager, display, window or its attributes are missing, it leaves the
     * window unchanged.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = outMetrics.widthPixels;//屏幕宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Disposes any reward request still running before the dialog stops, so its callbacks cannot
     * reach views that are gone.
     */
    @Override
    protected void onStop() {
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }

    /**
     * Single callback for every screen. Callers must check the argument's type, since it is a
     * ChargeGoods for recharge and an EventMessage otherwise.
     */
    public interface OnClickEvent {
        void onConfirm(Object obj);
    }
}
