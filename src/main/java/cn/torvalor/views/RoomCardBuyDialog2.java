/*
 * Shows a full-screen purchase dialog for one room card. The card is looked up by id in the JSON
 * list stored under "key_room_card". The user picks one of two pay types, and the chosen pay type
 * and card type go to the caller through OnClickEvent. The discount button sends type 4 without
 * closing the dialog, and the caller then sends coupon data back through firstUpdata or
 * updataDiscountInfo. Those two methods read views and the card that setDataAndEvent stored, so
 * they only work after a call that found a card.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.CouponInfo;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RoomCardBuyDialog2 extends AlertDialog {
    private static final String TAG = "BUY";
    private Context mContext;
    private TextView tv_money;
    private static final int MARGIN_DEFAULT = 55;
    private ImageView iv_buy_wx;
    private ImageView iv_buy_zfb;
    private TextView iv_buy_discount;
    private LinearLayout mHintCon;
    /**
     * The pay type currently selected: 1 or 2. It is reset to 1 each time setDataAndEvent runs and
     * is passed to the purchase callback.
     */
    private int payType;
    private ArrayList<RoomCard> cardList;

    public RoomCardBuyDialog2(Context context) {
        super(context);
        init(context);
    }

    public RoomCardBuyDialog2(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Rebuilds cardList from the stored JSON array, parsing each element into a RoomCard with
     * Gson. cardList is created before parsing begins. So if the string is missing or malformed,
     * the exception is swallowed and the list keeps whatever cards were parsed before the failure,
     * possibly none.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cardString = SpUtils.getString(mContext, "key_room_card");
            JSONArray jsonarr = new JSONArray(cardString);
            Gson gson = new Gson();
            for (int i = 0; i < jsonarr.length(); i++) {
                RoomCard card = gson.fromJson(jsonarr.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the dialog, then fills it from the card matching cardType. The list argument is not
     * read here.
     */
    public void setDataAndEvent(int cardType ,UserBean2 userBean, List<CouponInfo> list , RoomCardBuyDialog2.OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        int zKFlag = SpUtils.getInt(getContext(), "day_task_state");
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ob8bj6, null);
        view.setOnClickListener(null);
        mHintCon = view.findViewById(R.id.hint_con);
        iv_buy_discount = view.findViewById(R.id.iv_buy_discount);
        ImageView tag4 = view.findViewById(R.id.tag4);
        TextView tx_zkk = view.findViewById(R.id.tx_zkk);
        // When the stored "day_task_state" is -1, the discount button and its two related views
        // are hidden. Any other value, including an unset key read as 0, shows them.
        if (zKFlag == -1) {
            iv_buy_discount.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);
            tx_zkk.setVisibility(View.GONE);
        } else {
            iv_buy_discount.setVisibility(View.VISIBLE);
            tag4.setVisibility(View.VISIBLE);
            tx_zkk.setVisibility(View.VISIBLE);
        }
        parseCard();
        Log.d(TAG, "setDataAndEvent: "+cardType);
        // The first card whose id equals cardType wins. roomCard is reset first, so with no match
        // it is null even when an earlier call found a card.
        roomCard = null;
        for (int i = 0; i < cardList.size(); i++) {
            RoomCard card = cardList.get(i);
            if (cardType == card.getId()) {
                roomCard = card;
                break;
            }
        }
        // If no card matched, the dialog is dismissed right after being shown and none of the
        // fields below are set.
        if (roomCard == null) {
            dismiss();
            return;
        }
        tv_money = view.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_buy_wx = view.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = view.findViewById(R.id.iv_buy_zfb);
        payType = 1; // 1:微信,2:支付宝

        // The two images are swapped between the buttons to mark which pay type is selected. This
        // initial pair matches payType 1.
        ImageUtils.showImg(mContext, R.mipmap.res_0yw29laz, iv_buy_wx, false);
        ImageUtils.showImg(mContext, R.mipmap.res_ky8xx9dg, iv_buy_zfb, false);

        iv_buy_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ImageUtils.showImg(mContext, R.mipmap.res_0yw29laz, iv_buy_wx, false);
                ImageUtils.showImg(mContext, R.mipmap.res_ky8xx9dg, iv_buy_zfb, false);
            }
        });
        iv_buy_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                ImageUtils.showImg(mContext, R.mipmap.res_ky8xx9dg, iv_buy_wx, false);
                ImageUtils.showImg(mContext, R.mipmap.res_0yw29laz, iv_buy_zfb, false);
            }
        });
        TextView tv_day = view.findViewById(R.id.tv_day);
        // Card types form groups of three: a remainder of 1, 2 or 0 after dividing by 3 picks the
        // day, week or month text. Example: type 8 gives the week text. Types outside 1 to 12
        // leave the text as it is in the layout.
        switch (cardType) {
            case 1:
            case 4:
            case 7:
            case 10:
                tv_day.setText("畅享一天");
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                tv_day.setText("畅享一周");
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                tv_day.setText("畅享月卡");
                break;
        }
        ImageView iv_hy_type = view.findViewById(R.id.iv_hy_type);
        // Types 1 to 3 and 7 to 9 share the same image. Types 4 to 6 and 10 to 12 each get their
        // own. Types above 12 leave the view unset.
        if (cardType < 4) {
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, iv_hy_type, false);
        } else if (cardType < 7) {
            ImageUtils.showImg(mContext, R.mipmap.res_rh8pmr0l, iv_hy_type, false);
        } else if (cardType < 10) {
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, iv_hy_type, false);
        } else if (cardType < 13) {
            ImageUtils.showImg(mContext, R.mipmap.res_nxd81k28, iv_hy_type, false);
        }
        view.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card type is passed both as cardType and as the last argument. The dialog
                // closes only after the callback returns.
                onClickEvent.onConfirm(payType, cardType, userBean, cardType);
                dismiss();
            }
        });
        iv_buy_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 asks the caller to offer discount coupons. The dialog stays open so that
                // a later firstUpdata or updataDiscountInfo call can update it.
                onClickEvent.onConfirm(4, cardType, userBean, cardType);
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * The card found by the last setDataAndEvent call, or null if none was found. The discount
     * methods use its price as the base for discounted amounts.
     */
    private RoomCard roomCard;

    /**
     * type picks the coupon category: 0 for disType 1 to 3, 1 for 4 to 6, 2 for 7 to 9. Any other
     * type leaves flag false. disTypes is the disType the found coupon must match for flag to be
     * true.
     */
    public void firstUpdata(int type, List<CouponInfo> list ,int disTypes) {
        // only the first coupon of the card's category decides whether a discount is available
        boolean flag = false;
        if (list.size() > 0) {
            switch (type) {
                case 0:
                    for (int i = 0; i < list.size(); i++) {
                        int disType = list.get(i).disType;
                        long deadTime = list.get(i).deadTime;
                        if (disType == 1 || disType == 2 || disType == 3) {
                            // A coupon counts as available only if deadTime, compared with
                            // System.currentTimeMillis in milliseconds, is still in the future and
                            // its disType equals disTypes.
                            flag = deadTime > System.currentTimeMillis() && disType == disTypes;
                            break;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < list.size(); i++) {
                        int disType = list.get(i).disType;
                        long deadTime = list.get(i).deadTime;
                        if (disType == 4 || disType == 5 || disType == 6) {
                            flag = deadTime > System.currentTimeMillis() && disType == disTypes;

                            break;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < list.size(); i++) {
                        int disType = list.get(i).disType;
                        long deadTime = list.get(i).deadTime;
                        if (disType == 7 || disType == 8 || disType == 9) {
                            flag = deadTime > System.currentTimeMillis() && disType == disTypes;

                            break;
                        }
                    }
                    break;
            }
        }
        iv_buy_discount.setText(flag ? "可使用折扣卡" : "暂无可用折扣卡");
        if (flag) {
            iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
        } else {
            iv_buy_discount.setTextColor(Color.parseColor("#C2C2C2"));
        }
        // This pass scans the whole list, with no category filter. The first coupon marked isSel
        // overrides the text set above, even when flag is false.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSel) {
                // Integer arithmetic truncates the result. Example: price 30 with discount "8"
                // gives 240 / 10 = 24. Price 25 with "9" gives 225 / 10 = 22. discount must parse
                // as an integer.
                int money =  (roomCard.getPrice() *Integer.parseInt(list.get(i).discount )) /10;

                tv_money.setText(String.format("¥ %s元", money + ""));
                iv_buy_discount.setText(String.format("使用折扣卡 %s折", list.get(i).discount ));
                iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
                mHintCon.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Applies the user's coupon choice. A selected coupon with an empty discount updates only the
     * label, and the price and hint keep their previous state. Deselecting restores the full card
     * price and hides the hint.
     */
    public void updataDiscountInfo(CouponInfo info) {
        if (info.isSel) {
            iv_buy_discount.setText(String.format("使用折扣卡 %s折", info.discount ));
            if (StringUtils.isNotEmpty(info.discount )) {
                int money = (roomCard.getPrice() * Integer.parseInt(info.discount )) / 10;
                tv_money.setText(String.format("¥ %s元", money + ""));
                mHintCon.setVisibility(View.VISIBLE);
            }

        } else {
            iv_buy_discount.setText("可使用折扣卡");
            tv_money.setText(String.format("¥ %s元", roomCard.getPrice() + ""));
            mHintCon.setVisibility(View.GONE);
        }
        // The highlight color is applied in both branches, because this is only called after a
        // coupon has been offered.
        iv_buy_discount.setTextColor(Color.parseColor("#FD8D29"));
    }

    /**
     * Sets the window to the default display's full pixel width and height. It must run after
     * show(), and nothing changes if any of the checked objects is null.
     */
    private void setMargin() {
        WindowManager displayWindows = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (displayWindows != null && displayWindows.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            displayWindows.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Receives the selected pay type, or 4 for a discount request. It also receives the card type,
     * the user passed into setDataAndEvent, and the card type a second time.
     */
    public interface OnClickEvent {
        void onConfirm(int type, int cardType, UserBean2 userBean, int roomCard);

    }
}
