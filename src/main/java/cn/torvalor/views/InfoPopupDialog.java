/*
 * Shows one bottom-anchored, full-width dialog whose content depends on the type of object given
 * to setDataAndEvent. A String opens the rose recharge sheet, a UserInfo opens a profile card, a
 * FriendApply opens a friend-request card with its gift, and any other type dismisses at once.
 * Charge goods come from a JSON list in SpUtils and stay in chargeList across calls on the same
 * instance. In the recharge sheet, the pay channel list, the agreement flag and a reward response
 * fetched through Retrofit shape what confirm sends. User choices go out through
 * OnClickEvent.onConfirm, after which the dialog dismisses itself; the reward request is disposed
 * on completion or in onStop.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class InfoPopupDialog extends AlertDialog {


    private static final String TAG = "BUF";
    /**
     * Context used for inflation, preferences, the window service and image loading; set once by
     * init from the constructor.
     */
    private Context mContext;
    /**
     * Gifts for the friend-request card, built lazily by parseGift without ids 99 and 100; null
     * until the first FriendApply call.
     */
    private ArrayList<GiftInfo2> giftList;
    /**
     * Charge goods shown in the recharge grid. The list is kept between setDataAndEvent calls on
     * the same instance, and the first entry marked selected is the one confirm sends.
     */
    private ArrayList<ChargeGoods> chargeList;

    /**
     * 获取充值奖励活动数据
     */
    private RewardResponse mChargeBean;
    /**
     * Subscription of the pending reward request; disposed and cleared in onComplete or onStop so
     * a late answer is not delivered after the dialog stops.
     */
    private Disposable mDisposable;

    public InfoPopupDialog(Context context) {
        this(context, 0);
    }

    public InfoPopupDialog(Context context, int theme) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * giftList is replaced before parsing, so if GiftShopUtils throws, the list stays empty and
     * the friend-request card finds no gift to show.
     */
    private void parseGift() {
        try {
            giftList = new ArrayList<>();
            ArrayList<GiftInfo2> gifts = GiftShopUtils.parseAllGiftData(mContext);
            for (GiftInfo2 gift : gifts) {
                if (gift.getId() == 100 || gift.getId() == 99) {
                    continue;
                }
                giftList.add(gift);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Grid adapter over chargeList, rebuilt on every String call; its own click listener calls
     * notifyDataSetChanged on this field to redraw the new selection.
     */
    private DiamondAdapter2 adapter;

    /**
     * Used when chargeList already exists. If the list is empty it is parsed again first. An empty
     * id returns without touching the flags, so the previous selection stays; otherwise only goods
     * whose id equals chargeId end up selected, e.g. id "c3" over [c1, c3, c5] selects only the
     * middle entry.
     */
    private void changeChargeListStatus(String chargeId) {
        if (chargeList == null || chargeList.isEmpty()) {
            parseCharge(chargeId);
        }
        if (StringUtils.isEmpty(chargeId)){
            return;
        }
        for (ChargeGoods chargeGoods : chargeList) {
            chargeGoods.setSelected(TextUtils.equals(chargeGoods.getId(), chargeId));
        }
    }

    /**
     * Rebuilds chargeList from the JSON array stored under "key_diamond_charge". With an id, only
     * the goods with that id is selected, and none is if nothing matches. Without an id, the
     * second entry (index 1) is selected by default, so a one-item list starts with nothing
     * selected. If the stored string is not valid JSON, chargeList keeps its previous value, or
     * is left empty if there was none.
     */
    private void parseCharge(String chargeGoodsId) {
        // chargeList is replaced only after the JSON text parses, and before the loop, so an
        // exception on a later element leaves just the goods read so far; each element is turned
        // back into JSON text for Gson.
        try {
            String chargeGoods = SpUtils.getString(mContext, "key_diamond_charge");
            JSONArray jsonArray = new JSONArray(chargeGoods);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ChargeGoods goods = gson.fromJson(jsonArray.get(i).toString(), ChargeGoods.class);
                if (StringUtils.isNotEmpty(chargeGoodsId)) {
                    goods.setSelected(TextUtils.equals(chargeGoodsId, goods.getId()));
                } else {
                    if (i == 1) {
                        goods.setSelected(true);
                    }
                }
                chargeList.add(goods);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
            if (chargeList == null) {
                chargeList = new ArrayList<>();
            }
        }
    }

    /**
     * Passes a null goods id. On a first charge call that selects the second entry; on later calls
     * the earlier selection is kept.
     */
    public void setDataAndEvent(Object data, OnClickEvent o) {
        setDataAndEvent(data, null, o);
    }

    /**
     * Shows the dialog first, then builds and installs a layout chosen by the runtime type of
     * data; o receives a ChargeGoods from the recharge sheet and an EventMessage from the two
     * cards.
     */
    public void setDataAndEvent(Object data, String chargeGoodsId, final OnClickEvent o) {
        setCanceledOnTouchOutside(false);
        // show() runs before setContentView, so the layout set below replaces the content
        // AlertDialog installs when it is first shown, and the window is sized afterwards by
        // setMargin.
        show();
        // A first call parses the stored goods with the given id; later calls only move the
        // selection over the existing list.
        if (data instanceof String) {
            if (chargeList == null) {
                parseCharge(chargeGoodsId);
            } else {
                changeChargeListStatus(chargeGoodsId);
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ntsalt, null);
            View dialog_close = view.findViewById(R.id.dialog_close);
            TextView title = view.findViewById(R.id.dialog_title);

            ImageView dialog_confirm = view.findViewById(R.id.dialog_confirm);

            TextView money_tv = view.findViewById(R.id.money_tv);

            // The tag carries the chosen pay type, 1 for Alipay and 0 for WeChat, matching the
            // payType values compared below; it starts at 1 and is read back as an Integer on
            // confirm.
            dialog_confirm.setTag(1);

            final RecyclerView rv_payDialog_order = view.findViewById(R.id.rv_payDialog_order);
            //  设置布局管理
            rv_payDialog_order.setLayoutManager(new LinearLayoutManager(mContext));

            final List<PayChannel> mList = PayUtils.getChoosePayResult();

            //  设置适配器
            final PayChannelAdapter mAdapter = new PayChannelAdapter(mList, null);
            rv_payDialog_order.setAdapter(mAdapter);
            // Each tap on a pay container marks only the channels of that pay type as selected and
            // stores the type in the confirm button's tag.
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //  已选中的支付方式不处理
                    if (mList.get(position).isSelect()) {
                        return;
                    }

                    // Ids other than the two pay containers fall through the switch with no
                    // effect.
                    switch (view.getId()) {
                        case R.id.ll_adapterPayNew_wechatChooseContainer:
                            //  微信支付
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(mList.get(i).getPayType() == 0);
                            }
                            dialog_confirm.setTag(0);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_adapterPayNew_aliChooseContainer:
                            //  支付宝支付
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(mList.get(i).getPayType() == 1);
                            }
                            dialog_confirm.setTag(1);
                            mAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });

            // Seeds the channel adapter with a price derived from chargeList before any goods is
            // tapped.
            mAdapter.setChoosePrice(RoomRoleUtils.getChargeDefaultPrice(chargeList));

            final TextView tv_info = view.findViewById(R.id.tv_info);
            tv_info.setText(Html.fromHtml(String.format("如遇问题<font color='#0091FF'>联系客服</font>")));

            String channel = DeviceUtils.getChannel(mContext);
            // The customer-service hint is shown only when the device channel is "5".
            if ("5".equals(channel)) {
                tv_info.setVisibility(View.VISIBLE);
            } else {
                tv_info.setVisibility(View.GONE);
            }

            // The agreement flag is true if the logged-in user has charged before or the store
            // remembers a charge; with no user, checked keeps the value left by an earlier call,
            // starting at false.
            UserBean.LoginUser loginUser = AppConfigStore.getInstance().getUser();
            if (loginUser != null) {
                checked = loginUser.isCharged();
                if (!checked) {
                    checked = AppConfigStore.getInstance().isCharged();
                }
            }


            View ll_pay_check_view = view.findViewById(R.id.ll_pay_check_view);

            ImageView btn_rule_check = view.findViewById(R.id.btn_rule_check);
            // Toggling the agreement row flips checked, swaps the checkbox drawable and writes the
            // new value to AppConfigStore, so it is remembered for the next sheet.
            ll_pay_check_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checked = !checked;
                    if (checked) {
                        btn_rule_check.setBackgroundResource(R.drawable.res_8zs7wilm);
                    } else {
                        btn_rule_check.setBackgroundResource(R.drawable.res_93n7ns7t);
                    }
                    AppConfigStore.getInstance().setCharge(checked);
                }
            });

            // Draws the checkbox for the initial state; the listener above only redraws on taps.
            if (checked) {
                btn_rule_check.setBackgroundResource(R.drawable.res_8zs7wilm);
            } else {
                btn_rule_check.setBackgroundResource(R.drawable.res_93n7ns7t);
            }

            view.findViewById(R.id.tv_myHeart_xiuqiu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonHelper.toHtmlUrl(view.getContext(),"chargeAgreement");
                }
            });

            tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxShareHelper.jumpToCustomer(mContext,"chargeExchange");
                }
            });

            // Grid taps move the single selection to the tapped goods and update the price label,
            // the reward shown by the channel adapter and the channel adapter's price.
            adapter = new DiamondAdapter2(mContext, chargeList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    // Every entry is cleared before this one is set, so exactly one goods is
                    // selected after any tap.
                    chargeList.get(position).setSelected(true);
                    money_tv.setText(String.format("%s", chargeList.get(position).getPrice()));

                    //  设置充值优惠赠送数据
                    if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        RewardBean choose_item = null;

                        ChargeGoods chargeGoods = chargeList.get(position);
                        for (RewardBean temp : mChargeBean.getRewardList()) {
                            if (chargeGoods.getId().equals(temp.getChargeId())) {
                                choose_item = temp;
                                break;
                            }
                        }
                        // choose_item stays null when no reward names this goods id, which clears
                        // any reward shown for the previous goods.
                        mAdapter.setRewardBean(choose_item);
                    } else {
                        mAdapter.setRewardBean(null);
                    }

                    // Keeps the channel adapter's price in step with the tapped goods, replacing
                    // the default set before the grid was built.
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());

                    adapter.notifyDataSetChanged();

                }
            });
            // Shows the price of the first selected goods; if none is selected, money_tv keeps its
            // layout text.
            for (int i = 0; i < chargeList.size(); i++) {
                if (chargeList.get(i).isSelected()) {
                    money_tv.setText(String.format("%s", chargeList.get(i).getPrice()));
                    break;
                }
            }
            // The title shows the diamond balance stored in preferences under "diamond".
            title.setText(String.format("玫瑰余额：%s", SpUtils.getInt(mContext, "diamond")));
            RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler);
            // Goods are laid out three per row.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(adapter);

            // Confirm runs three gates in order: a list must exist, the agreement must be checked,
            // and the phone must be bound; a missing binding posts EVENT_CHECK_PHONE_BIND and
            // leaves the dialog open.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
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
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHECK_PHONE_BIND));
                        return;
                    }
                    // Only the first selected goods is sent, stamped with the pay type from the
                    // tag; if nothing is selected, the click does nothing and the dialog stays
                    // open.
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            ChargeGoods chargeGoods = chargeList.get(i);
                            chargeGoods.setChargeType((Integer) dialog_confirm.getTag());
                            o.onConfirm(chargeGoods);
                            InfoPopupDialog.this.dismiss();
                            break;
                        }
                    }
                }
            });
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoPopupDialog.this.dismiss();
                }
            });

            // The reward request sends an empty map, which Gson writes as the JSON object {}.
            HashMap<String, Object> hashMap = new HashMap<>();


            Gson gson = new Gson();
            String json = gson.toJson(hashMap);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            //  请求奖励数据
            RetrofitProvider.getInstance().create(CenterApiService.class)
                    .getAlipayChargeReward(requestBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<RewardResponse>() {
                        // Keeps the subscription so onComplete or onStop can dispose it.
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(RewardResponse baseResponse) {
                            // The response is stored so later grid taps can look up rewards, and
                            // the reward for the goods selected right now is applied at once.
                            mChargeBean = baseResponse;
                            ChargeGoods choose_chargeGoods = null;

                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    choose_chargeGoods = chargeList.get(i);
                                    break;
                                }
                            }

                            // If no reward matches the selected goods, the channel adapter keeps
                            // the reward it already had.
                            if (choose_chargeGoods != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                                for (RewardBean rewardBean : mChargeBean.getRewardList()) {
                                    if (choose_chargeGoods.getId().equals(rewardBean.getChargeId())) {
                                        mAdapter.setRewardBean(rewardBean);
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed reward request only prints the trace; the sheet works
                            // without rewards, and mChargeBean stays as it was.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Disposing here drops the finished subscription so onStop has nothing
                            // left to release.
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });

            // Sizes the window to full screen width, content height and bottom gravity before the
            // view is installed.
            setMargin();
            setContentView(view);
        } else if (data instanceof UserInfo) {
            final UserInfo response = (UserInfo) data;
            //  个人信息卡片
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_68h3ur, null);

            ImageView dialog_close = view.findViewById(R.id.dialog_close);
            ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
            TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
            View dialog_fun_left = view.findViewById(R.id.dialog_fun_left);
            View dialog_fun_right = view.findViewById(R.id.dialog_fun_right);
            TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
            TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
            TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);

            ImageView dialog_fun_left_icon = view.findViewById(R.id.dialog_fun_left_icon);
            ImageView dialog_fun_right_icon = view.findViewById(R.id.dialog_fun_right_icon);

            ImageUtils.showImg(mContext, R.mipmap.res_3ul6xh0l, dialog_fun_left_icon, false);
            ImageUtils.showImg(mContext, AppConfig.CND_GIFT + "ring_v1.png", dialog_fun_right_icon, false);

            ImageView vip_tag = view.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag = view.findViewById(R.id.item_icon_tag);

            // Both badges appear for any non-empty vip type, but images are loaded here only for
            // "vip7" and "vip30".
            if (StringUtils.isNotEmpty(response.getVipType())) {
                vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);

                switch (response.getVipType()) {
                    case "vip7":
                        ImageUtils.showImg(mContext, R.mipmap.res_2zih9d6z, vip_tag, false);
                        ImageUtils.showImg(mContext, R.mipmap.res_k3x5gjwl, item_icon_tag, false);
                        break;
                    case "vip30":
                        ImageUtils.showImg(mContext, R.mipmap.res_8zucpuvj, vip_tag, false);
                        ImageUtils.showImg(mContext, R.mipmap.res_nwg5yc8k, item_icon_tag, false);
                        break;
                }
            }

            // Only the first avatar is used; a value starting with "http" is loaded as is, any
            // other value is appended to the CND_AVATAR_MID prefix, and the image is loaded with
            // the final true flag.
            if (!CommonHelper.isEmpty(response.getAvatar())) {
                String url = response.getAvatar().get(0);
                if (StringUtils.isNotEmpty(url)) {
                    if (url.startsWith("http")) {
                        ImageUtils.showImg(mContext, url, dialog_item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + url, dialog_item_icon, true);
                    }
                }
            }

            dialog_item_title.setText(response.getNickName());
            // Each profile tag is hidden when its value is empty; age gets the 岁 suffix, height
            // and location are shown as given.
            if (StringUtils.isNotEmpty(response.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(response.getAge() + "岁");
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoPopupDialog.this.dismiss();
                }
            });

            // Tapping the avatar, the left action or the right action each sends a different
            // EventMessage code with the user's uid and then dismisses.
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    o.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL, response.getUid()));
                    InfoPopupDialog.this.dismiss();
                }
            });

            dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    o.onConfirm(new EventMessage(EventMessage.EVENT_USER_PREFER_LEFT, response.getUid()));
                    InfoPopupDialog.this.dismiss();
                }
            });

            dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    o.onConfirm(new EventMessage(EventMessage.EVENT_USER_PREFER_RIGHT, response.getUid()));
                    InfoPopupDialog.this.dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else if (data instanceof FriendApply) {
            // Gifts are parsed once per dialog instance and reused by later friend-request cards.
            if (giftList == null) {
                parseGift();
            }
            final FriendApply response = (FriendApply) data;
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ikpuk9, null);
            ImageView dialog_close = view.findViewById(R.id.dialog_close);
            View dialog_confirm = view.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon_sub = view.findViewById(R.id.dialog_item_icon_sub);
            TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
            TextView dialog_item_count = view.findViewById(R.id.dialog_item_count);
            StringBuilder stringBuilder = new StringBuilder();
            // Title example: nickname "Lin", age "24", location "Shanghai" gives "Lin 24岁
            // Shanghai"; empty age or location parts are skipped.
            stringBuilder.append(response.getNickName()).append(" ");
            if (StringUtils.isNotEmpty(response.getAge())) {
                stringBuilder.append(response.getAge()).append("岁").append(" ");
            }
            if (StringUtils.isNotEmpty(response.getLocation())) {
                stringBuilder.append(response.getLocation());
            }
            dialog_item_title.setText(stringBuilder.toString());
            // The gift is found by matching its id with the request's gift id; when none matches,
            // the count and gift image keep their layout defaults.
            for (GiftInfo2 gift : giftList) {
                if (gift.getId() == response.getGiftId()) {
                    dialog_item_count.setText(String.format("%s", DiamondFormatter.getDiamondStr(gift)));
                    ImageUtils.showGiftImg(mContext, gift.getImg(), dialog_item_icon_sub, false);
                    break;
                }
            }

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoPopupDialog.this.dismiss();
                }
            });
            final ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
            // Unlike the profile card, a relative avatar here is appended to the CND_AVATAR
            // prefix.
            if (response.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, response.getAvatar(), dialog_item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + response.getAvatar(), dialog_item_icon, true);
            }

            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar tap opens the applicant's details using the apply id, not a uid.
                    o.onConfirm(new EventMessage(EventMessage.EVENT_USER_INFO_DETAIL, response.getApplyId()));
                    InfoPopupDialog.this.dismiss();
                }
            });
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting sends the whole FriendApply so the receiver has every field of the
                    // request.
                    o.onConfirm(new EventMessage(EventMessage.EVENT_USER_APPLY, response));

                    InfoPopupDialog.this.dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else {
            // The dialog is already showing, so an unsupported data type closes it right away.
            dismiss();
        }
    }


    /**
     * Makes the window span the full display width with content height, anchored to the bottom; it
     * returns early, leaving the style's sizing, if the window manager, display, window or its
     * attributes are null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager == null) {
            return;
        }
        if (windowManager.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }

        if (getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = dm.widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Single callback for all three layouts; the caller tells results apart by checking for
     * ChargeGoods or an EventMessage code.
     */
    public interface OnClickEvent {
        void onConfirm(Object bean);
    }

    /**
     * Agreement state of the recharge sheet, shared by the toggle listener and the confirm gate
     * and kept across calls on the same instance.
     */
    boolean checked = false;

    @Override
    protected void onStop() {
        // Dropping the reward subscription when the dialog stops keeps onNext from touching the
        // adapters of a closed sheet.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }
}
