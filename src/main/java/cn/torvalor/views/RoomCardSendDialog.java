/*
 * Shows a full-screen purchase sheet for one room card. setDataAndEvent shows the dialog, rebuilds
 * the card list from the JSON stored under "key_room_card", and picks the card whose id equals
 * cardId; with no match the dialog closes at once. The price, period label and badge come from
 * that card and its id. The two pay icons switch payType between 1 and 2, and confirm hands
 * payType, cardId and the user to the caller's OnClickEvent before dismissing.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;

import cn.torvalor.bean.UserBean2;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class RoomCardSendDialog extends AlertDialog {

    private static final String TAG = "BUY";
    private Context mContext;

    private final static int MARGIN_DEFAULT = 55;

    public interface OnClickEvent {
        /**
         * paytype is 1 or 2, whichever pay icon was tapped last; it is 1 if neither was tapped.
         */
        void onConfirm(int paytype, int cardId, UserBean2 userBean);
    }

    private ArrayList<RoomCard> cardList;

    public RoomCardSendDialog(Context context) {
        super(context);
        init(context);
    }

    public RoomCardSendDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Each array element is turned back into a JSON string and parsed by Gson into a RoomCard. Any
     * exception, such as a missing key or bad JSON, stops the loop. cardList then keeps the cards
     * added so far, possibly none, so the lookup in setDataAndEvent finds nothing and the dialog
     * closes.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String str = SpUtils.getString(mContext, "key_room_card");
            JSONArray jsonArray = new JSONArray(str);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                RoomCard card = gson.fromJson(jsonArray.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {
        }
    }

    private ImageView iv_buy_wx, iv_buy_zfb;

    private int payType;
    private RoomCard roomCard;

    public void setDataAndEvent(int cardId, UserBean2 userBean, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is shown before its content is set, so its window exists for setMargin and
        // setContentView.
        show();

        final View contextView = LayoutInflater.from(mContext).inflate(R.layout.layout_q1lh4w, null);
        contextView.setOnClickListener(null);

        SpUtils.getInt(getContext(), "day_task_state");

        parseCard();
        Log.d(TAG, "setDataAndEvent: " + cardId);
        // Cleared on every call so a card from an earlier call is never reused. The loop takes the
        // first card with a matching id.
        roomCard = null;
        //确定购买的卡片，根据cardId
        for (int i = 0; i < cardList.size(); i++) {
            RoomCard card = cardList.get(i);
            if (cardId == card.getId()) {
                roomCard = card;
                break;
            }
        }
        if (roomCard == null) {
            // The dialog was already shown, so with an unknown id it appears and closes at once
            // without calling the listener.
            dismiss();
            return;
        }

        //钱
        TextView tv_money = contextView.findViewById(R.id.tv_money);

        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));

        //取消
        contextView.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //微信和支付宝
        iv_buy_wx = contextView.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = contextView.findViewById(R.id.iv_buy_zfb);

        // Each call starts with pay type 1. The chosen icon gets res_0yw29laz and the other gets
        // res_ky8xx9dg.
        payType = 1;
        ImageUtils.showImg(mContext, R.mipmap.res_0yw29laz, iv_buy_wx, false);
        ImageUtils.showImg(mContext, R.mipmap.res_ky8xx9dg, iv_buy_zfb, false);

        TextView tvTitle2 = contextView.findViewById(R.id.iv_buy_discount);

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

        TextView tv_day = contextView.findViewById(R.id.tv_day);

        // Ids come in groups of three, and id mod 3 picks the period: 1 gives a day, 2 a week, 0 a
        // month. For example, 8 mod 3 is 2, so card 8 shows a week. Ids outside 1 to 12 keep the
        // layout's own text.
        switch (cardId) {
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

        ImageView iv_hy_type = contextView.findViewById(R.id.iv_hy_type);

        // The badge follows the group of three: ids 1–3 and 7–9 share one image, 4–6 get another
        // and 10–12 a third. Ids of 13 or more leave the image as the layout has it.
        if (cardId < 4) {
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, iv_hy_type, false);
        } else if (cardId < 7) {
            ImageUtils.showImg(mContext, R.mipmap.res_rh8pmr0l, iv_hy_type, false);
        } else if (cardId < 10) {
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, iv_hy_type, false);
        } else if (cardId < 13) {
            ImageUtils.showImg(mContext, R.mipmap.res_nxd81k28, iv_hy_type, false);
        }

        //确定充值
        contextView.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cardId and userBean are the values passed to setDataAndEvent, not taken from the
                // stored card.
                onClickEvent.onConfirm(payType, cardId, userBean);
                dismiss();
            }
        });

        setMargin();
        setContentView(contextView);
    }

    //让弹窗铺满屏幕
    private void setMargin() {
        // Returns early if the window manager, display, window or its attributes are missing. The
        // dialog then keeps its default size.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        if (getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
    }
}
