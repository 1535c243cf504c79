/*
 * Sells room cards from a bottom-anchored dialog with four tabs (CardType 0 to 3): each card is
 * either bought for the current user or given to another user, and is paid through WeChat or
 * Alipay. Tapping one of three buy buttons picks a card from cardList and fetches discount
 * coupons. It then opens a chain of helper dialogs (buy, user search, gift, discount chooser)
 * whose confirm callbacks build an order map for UserPresenter. Presenter results arrive in
 * success(), which starts the WeChat request or an Alipay thread; the payment outcome returns
 * through EventBus events or mHandler and triggers a server check of orderId. The fields CardType,
 * mCardId, disCardId, discountCardList, orderId, isBuy and receiveUser carry state across these
 * asynchronous steps, so each step relies on what the previous one stored. After a confirmed gift,
 * a Pomelo request notifies the receiver, and the event it posts inserts the gift into the chat
 * history.
 */
package cn.torvalor.module.part4.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.base.BaseDialogFragment;
import cl.base.RoomCard;
import cl.base.UserInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.AliPayResult;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.CouponInfo;
import cn.torvalor.bean.DiscountCardInfo;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.part1.activity.DailyTaskActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.DiscountCardDialog;
import cn.torvalor.views.RoomCardBuyDialog2;
import cn.torvalor.views.UserSearchDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for the four tabs and three buy buttons; the UserPresenter attached in
 * initView reports back to it through success() and failed().
 */
public class RoomCardBuyDialog extends BaseDialogFragment implements RequestCodes, View.OnClickListener {
    private static final String TAG = "BKO";
    /**
     * 15 × 60 × 1000 = 900000 ms, compared with the time a payment using a discount card was
     * cancelled, stored under "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" plus the card id.
     */
    private static final long DISCOUNT_CARD_USER_TIME = 15 * 60 * 1000;//折扣卡使用时间为15分钟
    private View tagThree;
    private View layout_ktv, tagKtv;
    private View tagSeven;
    private View tagAuction;
    /**
     * Selected tab, 0 to 3; each value owns three consecutive cardList entries starting at
     * CardType × 3, so 2 maps to indices 6, 7 and 8. It also decides the order "type" field (2
     * auction, 3 ktv).
     */
    private int CardType;
    private TextView tv_day;
    private ImageView iv_hy_type;
    private View layout_fun1; //内页自定义布局
    private View layout_fun2; //内页自定义布局
    private View layout_auction; //内页自定义布局
    private TextView tv_buy12, tv_buy22, tv_buy32;
    private TextView tv_buy13, tv_buy23, tv_buy33;
    /**
     * Filled by parseCard() in stored order; the index arithmetic in onClick and showPrice assumes
     * that order groups the cards three per type.
     */
    private ArrayList<RoomCard> cardList; //购买的卡类型
    private cn.torvalor.views.RoomCardBuyDialog typeCardBuyDialog;
    private RoomCardBuyDialog2 typeCardSendDialog;
    private UserSearchDialog typeCardZSDialog;
    /**
     * openFree together with gender == 2 selects the layout in which tab 0 is removed and tab 1 is
     * the default.
     */
    private boolean openFree;
    private int gender;
    /**
     * In the general layout, true lets the auction tab show; in the openFree/gender 2 layout it
     * instead decides whether tag3 is shown.
     */
    private boolean isCloseAuction;
    private DiscountCardDialog typeCardDiscountDialog; //优惠卡对话框
    /**
     * Set when a gift order is confirmed and read by sendMessage() and by the EVENT_CARD_SEND
     * handler, so it must stay set until the gift's chat message is inserted.
     */
    private UserBean2 receiveUser;
    /**
     * Card chosen by the last buy button; passed to the buy dialog and reused by sendMessage()
     * after a gift payment.
     */
    private int mCardId;
    /**
     * Set from the WeChat or Alipay order the presenter returns and used to ask the server for the
     * pay result; cleared to null once APP_PAY_RESULT arrives, so a later pay event without a new
     * order queries nothing.
     */
    private String orderId;
    private IWXAPI api;
    private UserPresenter userPresenter;
    private boolean mKtvOpen;
    /**
     * Copy of mCardId taken when the gift message is sent, read when EVENT_CARD_SEND comes back.
     */
    private int mCurSureCardId;

    /**
     * Empty means no discount; sent as "disCardId" in every order and reset by
     * clearDiscountInfo().
     */
    private String disCardId = ""; //折扣卡id
    /**
     * Replaced as a whole by each DISCOUNT_CARD result; the selection lives in each entry's isSel
     * flag, and the same list is handed to the buy, gift and discount dialogs.
     */
    private List<CouponInfo> discountCardList = new ArrayList<>();//可用的折扣卡
    private boolean isBuy; //true:购买 false:赠送

    /**
     * Message "what" that aliPay() uses to route the Alipay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper so the Alipay result, produced on a background thread, is handled
     * on the UI thread where toasts and presenter calls run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success status only starts a server query; the purchase is reported
                        // once the presenter returns APP_PAY_RESULT.
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // Every other status is shown as a cancellation, and the time is stored so
                        // the discount check in the order callbacks can read it.
                        ToastUtil.show("取消支付");
                        if (StringUtils.isNotEmpty(disCardId)) {//记录折扣卡取消支付的时间
                            SpUtils.saveLong(getContext(), "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId, System.currentTimeMillis());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows a new dialog on the current top activity with CardType left at 0, so tab 0 is
     * preselected unless initView's openFree/gender rule moves it to tab 1. Does nothing when no
     * activity is on top.
     */
    public static void startActivity(Context context) {
        Activity activity = TorvalorApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        BaseDialogFragment dialogFragment = new RoomCardBuyDialog();
        DialogUtils.showDialogFrag(activity, dialogFragment);
    }

    /**
     * Like the method above, but presets the tab; a value outside 0 to 3 that initView does not
     * override selects no tab at all.
     */
    public static void startActivity(Context context, int type) {
        Activity activity = TorvalorApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        RoomCardBuyDialog roomCardBuyDialog = new RoomCardBuyDialog();
        // Assigned before showing because initView reads CardType while the view is built.
        roomCardBuyDialog.CardType = type;
        DialogUtils.showDialogFrag(activity, roomCardBuyDialog);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.layout_bpq7az;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Buy buttons resolve a card id and start the discount fetch; tab buttons clear any chosen
     * discount, show their own panel, set CardType and refresh the labels through showPrice().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy1:
                // The first button needs index CardType × 3; with CardType 3 and only 9 cards, 9
                // <= 9 is true, so the tap is ignored instead of reading index 9.
                if (cardList.size() <= CardType * 3) break;
                if (CardType == 2) {
                    mCardId = cardList.get(6).getId();
                } else if (CardType == 1) {
                    mCardId = cardList.get(3).getId();
                } else if (CardType == 0) {
                    mCardId = cardList.get(0).getId();
                } else if (CardType == 3) {
                    mCardId = cardList.get(9).getId();
                }
                // The buy dialog is not opened here: it opens from success() when the
                // DISCOUNT_CARD result arrives, so a failed request ends with the toast from
                // failed().
                getDiscountCard();
                break;
            case R.id.iv_buy2:
                // The second button needs index CardType × 3 + 1; CardType 1 needs at least 5
                // cards to read index 4.
                if (cardList.size() <= CardType * 3 + 1) break;
                if (CardType == 2) {
                    mCardId = cardList.get(7).getId();
                } else if (CardType == 1) {
                    mCardId = cardList.get(4).getId();
                } else if (CardType == 0) {
                    mCardId = cardList.get(1).getId();
                } else if (CardType == 3) {
                    mCardId = cardList.get(10).getId();
                }
                getDiscountCard();
                break;
            case R.id.iv_buy3:
                // The third button needs index CardType × 3 + 2; CardType 3 needs all 12 cards to
                // read index 11.
                if (cardList.size() <= CardType * 3 + 2) break;
                if (CardType == 2) {
                    mCardId = cardList.get(8).getId();
                } else if (CardType == 1) {
                    mCardId = cardList.get(5).getId();
                } else if (CardType == 0) {
                    mCardId = cardList.get(2).getId();
                } else if (CardType == 3) {
                    mCardId = cardList.get(11).getId();
                }
                getDiscountCard();
                break;
            case R.id.tag1:
                // A discount belongs to one tab's purchase, so switching tabs drops disCardId and
                // every isSel flag.
                clearDiscountInfo();
                layout_fun1.setVisibility(View.VISIBLE);
                // The chosen panel is VISIBLE; every other panel becomes INVISIBLE, keeping its
                // space, when its tab is shown, or GONE when its tab is hidden.
                layout_fun2.setVisibility((tagSeven.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                // GONE under the same condition (isCloseAuction false or type 7 hidden) under
                // which initView's general branch hides the auction tab.
                if (!isCloseAuction || AppConfigUtil.isHideRoomByType(7)) {
                    layout_auction.setVisibility(View.GONE);
                } else {
                    layout_auction.setVisibility((tagAuction.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                }
                if (mKtvOpen) {
                    layout_ktv.setVisibility(View.INVISIBLE);
                } else {
                    layout_ktv.setVisibility(View.GONE);
                }
                iv_hy_type.setImageResource(R.mipmap.res_54by5vis);
                CardType = 0;
                showPrice();
                break;
            case R.id.tag2:
                clearDiscountInfo();
                // In this layout tab 0 is removed, so its panel is GONE, and the auction panel
                // simply follows its tab's visibility.
                if (openFree && gender == 2) {
                    layout_fun1.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    layout_auction.setVisibility((tagAuction.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                } else {
                    layout_fun1.setVisibility((tagThree.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    if (!isCloseAuction || AppConfigUtil.isHideRoomByType(7)) {
                        layout_auction.setVisibility(View.GONE);
                    } else {
                        layout_auction.setVisibility((tagAuction.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    }
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                }
                iv_hy_type.setImageResource(R.mipmap.res_rh8pmr0l);
                CardType = 1;
                showPrice();
                break;
            case R.id.tag_auction:
                clearDiscountInfo();
                if (openFree && gender == 2) {
                    layout_fun1.setVisibility(View.GONE);
                    layout_fun2.setVisibility((tagSeven.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    layout_auction.setVisibility(View.VISIBLE);
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                } else {
                    layout_fun1.setVisibility((tagThree.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    layout_fun2.setVisibility((tagSeven.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    layout_auction.setVisibility(View.VISIBLE);
                    if (mKtvOpen) {
                        layout_ktv.setVisibility(View.INVISIBLE);
                    } else {
                        layout_ktv.setVisibility(View.GONE);
                    }
                }
                iv_hy_type.setImageResource(R.mipmap.res_yllgw9uc);
                CardType = 2;
                showPrice();
                break;
            case R.id.tag_ktv:
                clearDiscountInfo();
                if (openFree && gender == 2) {
                    layout_fun1.setVisibility(View.GONE);
                    layout_fun2.setVisibility((tagSeven.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    layout_auction.setVisibility((tagAuction.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                } else {
                    layout_fun1.setVisibility((tagThree.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    layout_fun2.setVisibility((tagSeven.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    if (!isCloseAuction || AppConfigUtil.isHideRoomByType(7)) {
                        layout_auction.setVisibility(View.GONE);
                    } else {
                        layout_auction.setVisibility((tagAuction.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
                    }
                }
                // The KTV tab exists only when mKtvOpen, so this case is reached only in that mode
                // or through performClick in initView.
                layout_ktv.setVisibility(View.VISIBLE);
                iv_hy_type.setImageResource(R.mipmap.res_nxd81k28);
                CardType = 3;
                showPrice();
                break;
        }
    }

    //解析房卡类型列表
    private void parseCard() {
        // Rebuilds cardList from the stored JSON array, decoding one RoomCard per element with
        // Gson. Any parse failure is swallowed and leaves the cards decoded so far, possibly none;
        // the size guards in onClick and the try blocks in showPrice absorb a short list.
        try {
            // Created before parsing, so cardList is not null after this method even when the
            // stored string is missing or invalid.
            cardList = new ArrayList<>();
            String cardsJson = SpUtils.getString(getContext(), "key_room_card");
            JSONArray jsonArray = new JSONArray(cardsJson);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard roomCard = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(roomCard);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void initView(View rootView) {
        // The feature switches (KTV, open free, gender, auction) are read once here, when the view
        // is built; changes made while the dialog is open are not picked up.
        mKtvOpen = SpUtils.getBoolean(getContext(), "KEY_KTV_OPEN_QQS");
        // The presenter is attached and EventBus registered here, and both are released in
        // onDestroy().
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        rootView.findViewById(com.push.R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        tv_day = rootView.findViewById(R.id.tv_day);
        iv_hy_type = rootView.findViewById(R.id.iv_hy_type);
        layout_fun1 = rootView.findViewById(R.id.layout_fun1);
        layout_fun2 = rootView.findViewById(R.id.layout_fun2);
        layout_auction = rootView.findViewById(R.id.layout_auction);
        layout_ktv = rootView.findViewById(R.id.layout_ktv);
        tagThree = rootView.findViewById(R.id.tag1);
        tagSeven = rootView.findViewById(R.id.tag2);
        View buy1 = rootView.findViewById(R.id.iv_buy1);
        View buy2 = rootView.findViewById(R.id.iv_buy2);
        View buy3 = rootView.findViewById(R.id.iv_buy3);
        tagThree.setOnClickListener(this);
        tagSeven.setOnClickListener(this);
        tagAuction = rootView.findViewById(R.id.tag_auction);
        tagKtv = rootView.findViewById(R.id.tag_ktv);
        tagAuction.setOnClickListener(this);
        tagKtv.setOnClickListener(this);
        buy1.setOnClickListener(this);
        buy2.setOnClickListener(this);
        buy3.setOnClickListener(this);
        View tag3 = rootView.findViewById(R.id.tag3);
        openFree = SpUtils.getBoolean(getContext(), "key_open_free");
        gender = SpUtils.getInt(getContext(), "userGender");
        isCloseAuction = SpUtils.getBoolean(getContext(), "KEY_AUCTION_CLOSE_QQS");
        // Open-free layout for gender 2: tab 0 and its panel are removed, and tab 1 becomes the
        // default unless KTV (3) was requested.
        if (openFree && gender == 2) {
            // startActivity(ctx, 2) in this mode ends with CardType 1, while startActivity(ctx, 3)
            // keeps 3.
            if (CardType != 3) {
                CardType = 1;
            }
            if (!isCloseAuction) {
                tag3.setVisibility(View.GONE);
            } else {
                tag3.setVisibility(View.VISIBLE);

            }
            tagThree.setVisibility(View.GONE);
            layout_fun1.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            if (!AppConfigUtil.isHideRoomByType(7)) {
                tagAuction.setVisibility(View.VISIBLE);
                layout_auction.setVisibility(View.VISIBLE);
            } else {
                tagAuction.setVisibility(View.GONE);
                layout_auction.setVisibility(View.GONE);
            }
        } else {
            tagThree.setVisibility(View.VISIBLE);
            layout_fun1.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility((tagSeven.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.GONE);
            tag3.setVisibility(View.VISIBLE);
            if (isCloseAuction && !AppConfigUtil.isHideRoomByType(7)) {
                tagAuction.setVisibility(View.VISIBLE);
                layout_auction.setVisibility(View.VISIBLE);
            } else {
                tagAuction.setVisibility(View.GONE);
                layout_auction.setVisibility(View.GONE);
            }
        }
        // The KTV panel starts INVISIBLE and only becomes VISIBLE when its tab is clicked.
        if (mKtvOpen) {
            tagKtv.setVisibility(View.VISIBLE);
            layout_ktv.setVisibility(View.INVISIBLE);
        } else {
            tagKtv.setVisibility(View.GONE);
            layout_ktv.setVisibility(View.GONE);
        }
        tv_buy12 = rootView.findViewById(R.id.tv_buy12);
        tv_buy22 = rootView.findViewById(R.id.tv_buy22);
        tv_buy32 = rootView.findViewById(R.id.tv_buy32);
        tv_buy13 = rootView.findViewById(R.id.tv_buy13);
        tv_buy23 = rootView.findViewById(R.id.tv_buy23);
        tv_buy33 = rootView.findViewById(R.id.tv_buy33);
        // Has to run before the performClick below, because each tab click calls showPrice(),
        // which reads cardList.
        parseCard();
        //如果外面传入了卡型 则默认选择该卡
        if (CardType == 0) {
            // performClick runs onClick synchronously, so the initial tab goes through the same
            // panel, discount reset and price path as a user tap.
            tagThree.performClick();
        } else if (CardType == 1) {
            tagSeven.performClick();
        } else if (CardType == 2) {
            tagAuction.performClick();
        } else if (CardType == 3) {
            tagKtv.performClick();
        }
    }

    //获取可用的折扣优惠券
    private void getDiscountCard() {
        // Only sends the request; the result arrives in success() as DISCOUNT_CARD, which stores
        // the list and opens the buy dialog.
        userPresenter.getDiscountCard();
    }

    /**
     * Fills the price labels (tv_buy13/23/33) from the current tab's three cardList entries and
     * the status labels (tv_buy12/22/32) from that tab's stored end time. A missing entry is only
     * logged, and from that label on the price labels keep their earlier text.
     */
    @SuppressLint("SetTextI18n")
    private void showPrice() {
        // End times in milliseconds, read again on every call, so calling this after a payment
        // shows whatever values are stored at that moment.
        long three_time = SpUtils.getLong(getContext(), "key_three_time");
        long seven_time = SpUtils.getLong(getContext(), "key_seven_time");
        long auction_time = SpUtils.getLong(getContext(), "KEY_AUCTION_TIME");
        long ktv_time = SpUtils.getLong(getContext(), "KEY_KTV_TIME");
        if (CardType == 1) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(3).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(4).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(5).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            // While now is before the end time, all three status labels show the same remaining
            // time; once it has passed they show the fixed end text.
            if (System.currentTimeMillis() < seven_time) {
                tv_buy12.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(seven_time)));
                tv_buy22.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(seven_time)));
                tv_buy32.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(seven_time)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else if (CardType == 0) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(0).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(1).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(2).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < three_time) {
                tv_buy12.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(three_time)));
                tv_buy22.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(three_time)));
                tv_buy32.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(three_time)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else if (CardType == 2) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(6).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(7).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(8).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < auction_time) {
                tv_buy12.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(auction_time)));
                tv_buy22.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(auction_time)));
                tv_buy32.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(auction_time)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else if (CardType == 3) {
            try {
                tv_buy13.setText(String.format("¥ %s元", cardList.get(9).getPrice()));
                tv_buy23.setText(String.format("¥ %s元", cardList.get(10).getPrice()));
                tv_buy33.setText(String.format("¥ %s元", cardList.get(11).getPrice()));
            } catch (Exception e) {
                KLog.e(e.getMessage());
            }
            if (System.currentTimeMillis() < ktv_time) {
                tv_buy12.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(ktv_time)));
                tv_buy22.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(ktv_time)));
                tv_buy32.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(ktv_time)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        }
    }

    //购买房卡对话框
    private void showCardBuyDialog() {
        // The view dialog is created once and reused; each call rebinds the callback and passes
        // current state through setDataAndEvent and firstUpdata.
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new cn.torvalor.views.RoomCardBuyDialog(getContext(), R.style.UserPreferDialogStyle);
        }
        // payWay 0 starts the gift path, 3 the discount chooser, 1 a WeChat order and 2 an Alipay
        // order; any other value does nothing.
        typeCardBuyDialog.setDataAndEvent(mCardId, new cn.torvalor.views.RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payWay, int goodsId) {
                switch (payWay) {
                    case 0: //赠送
                        showCardZSDialog(goodsId);
                        break;
                    case 3: //折扣卡
                        showTypeCardDiscountDialog(goodsId);
                        break;
                    case 1://自己购买
                    case 2:
                        // Reads the cancel time stored for the selected discount card by mHandler
                        // or the EVENT_PAY_CANCLE handler.
                        long disCountTime = SpUtils.getLong(getContext(), "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId);
                        if (StringUtils.isNotEmpty(disCardId) && disCountTime != 0) {
                            // With a card selected and a cancel time stored, the order stops here
                            // when that cancel lies within DISCOUNT_CARD_USER_TIME; a cancel at t
                            // and a retry at t + 600000 gives 600000 <= 900000 and returns, while
                            // a retry at t + 1000000 goes on.
                            if ((System.currentTimeMillis() - disCountTime) <= DISCOUNT_CARD_USER_TIME) { //判断折扣卡是否过期
                                ToastUtil.show("折扣卡已过期");
                                return;
                            }
                        }
                        // Fields shared by both payment routes; "type" is added only for auction
                        // and KTV cards, the other tabs send none.
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", goodsId);
                        map.put("goodsType", "roomCard");
                        map.put("disCardId", disCardId);//折扣卡id
                        map.put("source", 701);
                        if (CardType == 2) {
                            map.put("type", "auction");
                        } else if (CardType == 3) {
                            map.put("type", "ktv");
                        }
                        // Set before the request so success() later chooses the purchase toast;
                        // the gift path sets false and sends the receiver message instead.
                        isBuy = true;
                        if (payWay == 1) {
                            userPresenter.createOrder(map);//微信支付
                        } else {
                            userPresenter.createAliOrder(map);//支付宝支付
                        }
                        break;
                }
            }
        });
        // Clears disCardId and every isSel flag in the freshly fetched list before the buy dialog
        // shows it, so a discount from an earlier purchase is not carried over.
        clearDiscountInfo();
        typeCardBuyDialog.firstUpdata(CardType, discountCardList, mCardId);
    }

    //赠送用户搜索对话框
    private void showCardZSDialog(int goodsId) {
        // Reuses the search dialog; lookups go through the EVENT_CARD_ZS_DIALOG_SEARCH handler and
        // come back via setData in success() or failed(), which touch the dialog only while it is
        // showing. Confirming passes the chosen user on to the gift dialog.
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new UserSearchDialog(getContext(), R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(goodsId, new UserSearchDialog.OnClickEvent() {
            @Override
            public void onConfirm(int goodsId, UserBean2 user) {
                showCardSendDialog(goodsId, user);
            }
        });
    }


    //购买房卡赠送对话框
    private void showCardSendDialog(int goodsId, UserBean2 user) {
        // Gift variant of the buy dialog: payWay 4 opens the discount chooser with the given
        // index, and 1 or 2 builds a gift order that adds receiveId.
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new RoomCardBuyDialog2(getContext(), R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(goodsId, user, discountCardList, new RoomCardBuyDialog2.OnClickEvent() {
            @Override
            public void onConfirm(int payWay, int goodsId, UserBean2 user, int index) {
                switch (payWay) {
                    case 4: //折扣卡
                        showTypeCardDiscountDialog(index);
                        break;
                    case 1://自己购买
                    case 2:
                        long disCountTime = SpUtils.getLong(getContext(), "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId);
                        if (StringUtils.isNotEmpty(disCardId) && disCountTime != 0) {
                            if ((System.currentTimeMillis() - disCountTime) <= DISCOUNT_CARD_USER_TIME) { //判断折扣卡是否过期,折扣卡使用时间为15分钟
                                ToastUtil.show("折扣卡已过期");
                                return;
                            }
                        }
                        // Stored before the order so sendMessage() and the later chat insert know
                        // who received the card.
                        receiveUser = user;
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", goodsId);
                        map.put("goodsType", "roomCard");
                        map.put("receiveId", user.getUid());
                        map.put("disCardId", disCardId);//折扣卡id
                        map.put("source", 701);
                        if (CardType == 2) {
                            map.put("type", "auction");
                        } else if (CardType == 3) {
                            map.put("type", "ktv");
                        }
                        isBuy = false;
                        if (payWay == 1) {
                            userPresenter.createOrder(map);//微信支付
                        } else {
                            userPresenter.createAliOrder(map);//支付宝支付
                        }
                        break;
                }
            }
        });
        // No clearDiscountInfo() here, so a discount chosen in the buy dialog stays selected when
        // the user moves on to the gift step.
        typeCardSendDialog.firstUpdata(CardType, discountCardList, goodsId);
    }

    //显示折扣卡对话框
    private void showTypeCardDiscountDialog(int index) {
        // The chooser's result is applied to whichever of the buy and gift dialogs have been
        // created.
        if (typeCardDiscountDialog == null) {
            typeCardDiscountDialog = new DiscountCardDialog(getContext(), R.style.UserPreferDialogStyle);
        }
        typeCardDiscountDialog.setDataAndEvent(CardType, index, discountCardList, new DiscountCardDialog.OnClickEvent() {
            @Override
            public void onConfirm(int index) {
                // This fragment is dismissed too, so after the task screen the purchase starts
                // again from the first step.
                if (index == -1) {//跳转去完成相应任务
                    DailyTaskActivity.startActivity(getContext());
                    dismiss();
                } else {
                    // isSel is read as the entry stands after the chooser returns; a deselected
                    // entry clears disCardId so no discount is sent.
                    boolean isSelect = discountCardList.get(index).isSel;
                    disCardId = isSelect ? discountCardList.get(index).disCardId : "";
                    if (typeCardBuyDialog != null) {
                        typeCardBuyDialog.updataDiscountInfo(discountCardList.get(index));
                    }
                    if (typeCardSendDialog != null) {
                        typeCardSendDialog.updataDiscountInfo(discountCardList.get(index));
                    }
                }
            }
        });
    }

    /**
     * Empties disCardId and clears isSel on every entry; on an empty list only the id is cleared.
     */
    public void clearDiscountInfo() {
        disCardId = "";
        for (int i = 0; i < discountCardList.size(); i++) {
            discountCardList.get(i).isSel = false;
        }
    }

    /**
     * Delivered on the main thread while the fragment is registered, that is between initView()
     * and onDestroy().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            // Posted by sendMessage() when the server accepts the gift message; carries the server
            // time and uses receiveUser and mCurSureCardId stored earlier.
            case EventMessage.EVENT_CARD_SEND:
                //在聊天记录中插入赠送房卡消息
                ChatDataManager.INSTANCE.insertSendCardMessage(receiveUser, message.getTime(), mCurSureCardId);
                break;
            case EventMessage.EVENT_PAY_SUCCESS:  //微信支付成功
                // WeChat success only asks the server about orderId; an empty or null orderId, as
                // after a result already handled, skips the query.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            case EventMessage.EVENT_PAY_CANCLE:
                // Same timestamp record as the Alipay cancel branch in mHandler, read by the
                // checks in the order callbacks.
                if (StringUtils.isNotEmpty(disCardId)) {//记录折扣卡取消支付的时间
                    SpUtils.saveLong(getContext(), "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId, System.currentTimeMillis());
                }
                break;

            case EventMessage.EVENT_CARD_ZS_DIALOG_SEARCH:
                // The event content is the lookup value; the answer comes back in success() as
                // GET_MAIN_PAGE_DETAIL.
                userPresenter.getMainPage(message.getContent(), 10003);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes initView's attach and register, so neither the presenter nor EventBus keeps
        // calling into a destroyed fragment.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dispatches presenter results by request tag; each case checks the data type before casting
     * and otherwise does nothing.
     */
    @Override
    public void success(int tag, Object data) {
        switch (tag) {
            case APP_PAY_ORDER: //微信支付
                if (data instanceof WxPayOrder) {
                    // pay() stores orderId and hands the request to WeChat; the outcome arrives
                    // later as an EventBus event.
                    pay((WxPayOrder) data);
                }
                break;
            case APP_PAY_ORDER_ALI: //支付宝支付
                if (data instanceof AliPayOrder) {
                    AliPayOrder aliPayOrder = (AliPayOrder) data;
                    // Stored before the Alipay thread starts so mHandler can query the result by
                    // this id.
                    orderId = aliPayOrder.getOrderId(); //支付宝支付返回订单
                    aliPay(aliPayOrder);
                }
            case APP_PAY_RESULT: //支付结果回调成功处理
                if (data instanceof PayResultBean) {
                    // Cleared first so repeated pay events for the same order no longer query the
                    // server.
                    orderId = null;
                    if (isBuy) {
                        ToastUtil.show("购买成功");
                    } else {
                        ToastUtil.show("赠送成功");
                        // Only the gift path notifies the receiver, using receiveUser and mCardId.
                        sendMessage();//发送消息通知受赠方
                    }
                    // Re-reads the stored end times and tells other screens to refresh through
                    // EVENT_BUY_CARD_REFRESH.
                    showPrice();
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BUY_CARD_REFRESH));
                }
                break;
            case DISCOUNT_CARD: //获取折扣卡回调成功
                if (data instanceof DiscountCardInfo) {
                    // The buy dialog opens with this list and the mCardId set by the buy tap.
                    discountCardList = ((DiscountCardInfo) data).discountCard;
                    showCardBuyDialog();
                }
                break;
            case GET_MAIN_PAGE_DETAIL: //查询用户信息
                if (data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) data;
                    // Lookup results are dropped when the search dialog is not showing.
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(userInfo);
                    }

                }
                break;
        }
    }


    /**
     * Any presenter failure shows its message; if the search dialog is open its result is reset
     * with null, whichever request failed.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }

    /**
     * Creates and registers a WeChat API instance; pay() calls this before every request.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Copies the order fields, signature included, from WxPayOrder into a PayReq and sends it
     * through the API registered just before.
     */
    private void pay(WxPayOrder wxOrder) {
        regToWx();
        orderId = wxOrder.getOrderId(); //微信支付返回订单
        PayReq req = new PayReq();
        req.appId = wxOrder.getAppid();
        req.partnerId = wxOrder.getPartnerid();
        req.prepayId = wxOrder.getPrepayid();
        req.packageValue = wxOrder.getPackagevalue();
        req.nonceStr = wxOrder.getNoncestr();
        req.timeStamp = wxOrder.getTimestamp();
        req.sign = wxOrder.getPaySign();
        api.sendReq(req);
    }


    //阿里支付
    private void aliPay(AliPayOrder aliPay) {
        // The order string from the server is passed unchanged to PayTask.
        final String orderInfo = aliPay.getOrderInfo();   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 waits until the Alipay flow ends, so it runs on the separate thread
                // started below rather than on the UI thread.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map goes back to the main thread, where mHandler checks the status.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //购买并赠送成功后，发送socket消息通知对方
    private void sendMessage() {
        // Builds the private-message JSON and sends it on the "hall.hallHandler.sendPrivate"
        // route; a reply with code 200 posts EVENT_CARD_SEND with the server time, and any other
        // code posts event 15002 with the parsed error text.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", "【开播卡赠送消息】");
            jsonObject.put("receiverId", receiveUser.getUid());
            jsonObject.put("type", "sendCardNormal");
            jsonObject.put("roomCardId", mCardId);
            // Copy kept so the chat insert in onEvent uses the card that was actually sent, even
            // if mCardId changes later.
            mCurSureCardId = mCardId;
            Log.d(TAG, "sendMessage: " + jsonObject.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND,
                                baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002
                                , ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

}
