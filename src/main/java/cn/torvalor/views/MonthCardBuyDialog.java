/*
 * Shows a full-screen, non-cancelable purchase dialog for one card chosen by id. setDataAndEvent
 * shows the dialog and reloads the card list from the JSON stored under "key_room_card". It finds
 * the card with the given id and dismisses at once if none matches. Otherwise it fills in the
 * price and tier image and tracks the selected pay type in payType as the two payment images are
 * tapped. When item_gm is pressed it reports payType and the id through OnClickEvent. setMargin
 * sizes the window to the display before the inflated view replaces the dialog content.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;

import cn.torvalor.module.part4.activity.FriendCardRequestActivity;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class MonthCardBuyDialog extends AlertDialog {

    private Context mContext;

    private final static int MARGIN_DEFAULT = 55;

    /**
     * Receives the pay type (1 or 2, set by the image taps below) and the card id when the buy
     * button is pressed. It is called before the dialog dismisses.
     */
    public interface OnClickEvent {
        void onConfirm(int paytype, int cardId);
    }

    /**
     * Rebuilt by parseCard on every setDataAndEvent call and read only by the id lookup there.
     */
    private ArrayList<RoomCard> cardList;

    public MonthCardBuyDialog(Context context) {
        super(context);
        init(context);
    }

    public MonthCardBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Each array element is turned back into JSON text and mapped to RoomCard by Gson. Any
     * failure, including a missing or malformed stored string, is swallowed. The list then keeps
     * only the cards added before the failure, possibly none, and the lookup in setDataAndEvent
     * dismisses the dialog.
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

    /**
     * Starts at 1 during setup and after a tap on iv_buy_wx, and becomes 2 after a tap on
     * iv_buy_zfb. It is read when the buy button is pressed.
     */
    private int payType;
    private RoomCard roomCard;

    public void setDataAndEvent(int cardId, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before setContentView, so AlertDialog has already installed its own layout
        // during creation. The later setContentView replaces that layout with the inflated view.
        show();

        final View contextView = LayoutInflater.from(mContext).inflate(R.layout.layout_s4t6sz, null);
        // Even a null listener marks the root clickable, so taps on its blank area are consumed
        // there.
        contextView.setOnClickListener(null);

        parseCard();
        roomCard = null;
        //确定购买的卡片，根据cardId
        for (int i = 0; i < cardList.size(); i++) {
            RoomCard card = cardList.get(i);
            if (cardId == card.getId()) {
                roomCard = card;
                break;
            }
        }
        // With no card of this id, the already shown dialog is dismissed and no listeners are
        // wired.
        if (roomCard == null) {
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

        // On each selection the same two drawables swap places: the selected view shows
        // res_0yw29laz and the other shows res_ky8xx9dg.
        payType = 1;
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

        TextView tv_day = contextView.findViewById(R.id.tv_day);
        tv_day.setText("畅享月卡");
        ImageView iv_hy_type = contextView.findViewById(R.id.iv_hy_type);

        // Ids fall into tiers by threshold: 1–3 get the first image, 4–6 the second, and every id
        // from 7 up the third. For example, cardId 5 fails < 4 and passes < 7.
        if (cardId < 4) {
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, iv_hy_type, false);
        } else if (cardId < 7) {
            ImageUtils.showImg(mContext, R.mipmap.res_rh8pmr0l, iv_hy_type, false);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_yllgw9uc, iv_hy_type, false);
        }

        TextView tv_title2 = contextView.findViewById(R.id.item_title2);
        tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FriendCardRequestActivity with the same card id and closes this dialog
                // without calling onConfirm.
                FriendCardRequestActivity.startActivity(mContext, cardId);
                dismiss();
            }
        });

        //确定充值
        contextView.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and reads payType as last set by the image
                // taps.
                onClickEvent.onConfirm(payType, cardId);
                dismiss();
            }
        });

        // The window is sized after show(), when it exists, and before the content view is
        // attached.
        setMargin();
        setContentView(contextView);
    }

    //让弹窗铺满屏幕
    private void setMargin() {
        // Stretches the dialog window to the default display's full width and height in pixels. If
        // the window manager, display, window or attributes are missing, it returns early and the
        // window keeps its default size.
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
