package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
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
import cn.torvalor.module.part4.activity.FriendCardRequestActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class RoomCardBuyDialog extends AlertDialog {
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;
    private ImageView iv_buy_wx;
    private ImageView iv_buy_zfb;
    /**
     * Kept as a field because the coupon methods rewrite the price after setup.
     */
    private TextView tv_money;
    /**
     * The card found by the last setup call. Its price is the base for every discount.
     */
    private RoomCard roomCard;
    private ArrayList<RoomCard> cardList;
    private int payType;
    /**
     * Shown while a coupon discount is applied. It is assigned only in setDataAndEvent; the
     * cancelable variant never looks it up.
     */
    private LinearLayout mHintCon;

    public RoomCardBuyDialog(Context context) {
        super(context);
        init(context);
    }

    public RoomCardBuyDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Each array element is turned back into JSON text and mapped by Gson. Any failure is
     * swallowed and leaves only the cards added so far, possibly none, which makes the lookup
     * below dismiss the dialog.
     */
    private void parseCard(){
        try {
            cardList = new ArrayList<>();
            String string = SpUtils.getString(mContext, "key_room_card");
            JSONArray json=new JSONArray(string);
            Gson gson=new Gson();
            for(int i=0;i<json.length();i++){
                RoomCard info=gson.fromJson(json.get(i).toString(),RoomCard.class);
                cardList.add(info);
            }
        }catch (Exception e){

        }
    }

    /**
     * Non-cancelable entry: the back key and outside taps are ignored, so only the buttons close
     * the dialog. show() runs before setContentView so that AlertDialog's own layout is already
     * installed and then replaced.
     */
    public void setDataAndEvent(int cardid,final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_mqlgxw, null);
        // Even a null listener marks the root clickable, so taps on its blank area stop there.
        rootView.setOnClickListener(null);
        mHintCon = rootView.findViewById(R.id.hint_con);
        parseCard();
        SpUtils.getInt(getContext(), "day_task_state");
        roomCard=null;
        for(int i=0;i<cardList.size();i++){
            RoomCard temp=cardList.get(i);
            if(cardid==temp.getId()){
                roomCard=temp;
                break;
            }
        }
        // With no card of this id, the already shown dialog closes and nothing is wired.
        if(roomCard==null){
            dismiss();
            return;
        }
        tv_money = rootView.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
        rootView.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomCardBuyDialog.this.dismiss();
            }
        });
        iv_buy_wx = rootView.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = rootView.findViewById(R.id.iv_buy_zfb);
        // Default selection is 1. On each tap the two drawables swap places, so the selected view
        // shows res_0yw29laz.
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
        TextView textView = rootView.findViewById(R.id.tv_day);
        // Ids 1–12 cycle through three labels by position within each group of three. So 1, 4, 7
        // and 10 get the first label, 2, 5, 8 and 11 the second, and 3, 6, 9 and 12 the third. For
        // example, 8 is second in 7–9. Any other id keeps the layout's own text.
        switch (cardid){
            case  1:
            case 4:
            case 7:
            case 10:
                textView.setText("畅享一天");
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                textView.setText("畅享一周");
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                textView.setText("畅享月卡");
                break;
        }
        ImageView ivHyType = rootView.findViewById(R.id.iv_hy_type);
        // Groups of three ids set the tier image and label color: 1–3, 4–6, 7–9 and 10–12. Groups
        // 4–6 and 7–9 share a color but differ in image. Ids above 12 match no branch, so the
        // layout's image and color remain.
        if(cardid<4){
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, ivHyType, false);
            textView.setTextColor(Color.parseColor("#A62CB2"));
        }else if(cardid<7){
            ImageUtils.showImg(mContext, R.mipmap.res_rh8pmr0l, ivHyType, false);
            textView.setTextColor(Color.parseColor("#5B41DB"));
        }else if(cardid<10){
            ImageUtils.showImg(mContext, R.mipmap.res_yllgw9uc, ivHyType, false);
            textView.setTextColor(Color.parseColor("#5B41DB"));
        }else if(cardid<13){
            ImageUtils.showImg(mContext, R.mipmap.res_nxd81k28, ivHyType, false);
            textView.setTextColor(Color.parseColor("#2C59B2"));
        }


        TextView tvTitle2 = rootView.findViewById(R.id.item_title2);
        // Ids beyond the twelve handled above hide this link, though its listener is still
        // attached.
        if (cardid > 12) {
           tvTitle2.setVisibility(View.GONE);
        }
        tvTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCardRequestActivity.startActivity(mContext,cardid);
                dismiss();
            }

        });
        rootView.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets payType as last set by the image taps, then the dialog closes.
                onClickEvent.onConfirm(payType,cardid);
                RoomCardBuyDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.item_zs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted first. onConfirm then receives pay type 0, a value the image
                // taps never set, together with the card id, and the dialog closes last.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY));
                onClickEvent.onConfirm(0,cardid);
                RoomCardBuyDialog.this.dismiss();
            }
        });


        setMargin();
        setContentView(rootView);
    }

    /**
     * Cancelable variant: the back key and outside taps close it. It inflates a different layout
     * and sets no hint container or label colors, but wires the same buttons, including item_zs.
     */
    public void setDataAndEventCancelable(int cardid,final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_gf3c28, null);
        rootView.setOnClickListener(null);
        parseCard();
        roomCard=null;
        for(int i=0;i<cardList.size();i++){
            RoomCard temp=cardList.get(i);
            if(cardid==temp.getId()){
                roomCard=temp;
                break;
            }
        }
        if(roomCard==null){
            dismiss();
            return;
        }
        tv_money = rootView.findViewById(R.id.tv_money);
        tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
        rootView.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomCardBuyDialog.this.dismiss();
            }
        });
        iv_buy_wx = rootView.findViewById(R.id.iv_buy_wx);
        iv_buy_zfb = rootView.findViewById(R.id.iv_buy_zfb);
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
        TextView textView = rootView.findViewById(R.id.tv_day);
        switch (cardid){
            case  1:
            case 4:
            case 7:
            case 10:
                textView.setText("畅享一天");
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                textView.setText("畅享一周");
                break;
            case 3:
            case 6:
            case 9:
            case 12:
                textView.setText("畅享月卡");
                break;
        }
        ImageView ivHyType = rootView.findViewById(R.id.iv_hy_type);
        if(cardid<4){
            ImageUtils.showImg(mContext, R.mipmap.res_54by5vis, ivHyType, false);
        }else if(cardid<7){
            ImageUtils.showImg(mContext, R.mipmap.res_rh8pmr0l, ivHyType, false);
        }else if(cardid<10){
            ImageUtils.showImg(mContext, R.mipmap.res_yllgw9uc, ivHyType, false);
        }else if(cardid<13){
            ImageUtils.showImg(mContext, R.mipmap.res_nxd81k28, ivHyType, false);
        }

        TextView tvTitle2 = rootView.findViewById(R.id.item_title2);
        if (cardid > 12) {
            tvTitle2.setVisibility(View.GONE);
        }
        tvTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCardRequestActivity.startActivity(mContext, cardid);
                dismiss();
            }

        });

        rootView.findViewById(R.id.item_gm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(payType,cardid);
                RoomCardBuyDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.item_zs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHOW_CARD_ZS_DIALOG_IN_BUY));
                onClickEvent.onConfirm(0,cardid);
                RoomCardBuyDialog.this.dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    /**
     * Applies or removes a coupon on the shown price. It needs an earlier setDataAndEvent that
     * found a card, since it reads roomCard, tv_money and mHintCon. The discount is parsed as a
     * whole number of tenths and divided with integer division. For example, price 30 with "8"
     * gives 30*8/10 = 24, and price 25 with "7" gives 175/10 = 17. A selected coupon with an empty
     * discount changes nothing.
     */
    public void updataDiscountInfo(CouponInfo info) {
        if (info.isSel) {
            if (StringUtils.isNotEmpty(info.discount)) {
                int moeny = roomCard.getPrice()*Integer.parseInt(info.discount)/10;
                tv_money.setText(String.format("¥ %s元",moeny));
                mHintCon.setVisibility(View.VISIBLE);
            }
        } else {
            tv_money.setText(String.format("¥ %s元", roomCard.getPrice()));
            mHintCon.setVisibility(View.GONE);
        }
    }

    /**
     * When the list is not empty, the first coupon marked isSel sets the shown price by the same
     * tenths formula, and mHintCon is left unchanged. For example, price 40 with discount "9"
     * shows 36. An empty list, or one with no selected coupon, leaves the price from setup.
     */
    public void firstUpdata(int mEnterType, List<CouponInfo> mData, int cardId) {
        if(mData.size()>0){
            boolean isFind = false;
            for(int i=0;i<mData.size();i++){
                if(mData.get(i).isSel){
                    isFind = true;
                    int moeny = roomCard.getPrice()*Integer.parseInt(mData.get(i).discount)/10;
                    tv_money.setText(String.format("¥ %s元",moeny));
                    break;
                }
            }

            if(!isFind){
                if(mEnterType==0){
                    for(int i=0;i<mData.size();i++){
                        int index = mData.get(i).disType;
                        long time = mData.get(i).deadTime;
                        if(index==1 || index==2 || index==3){
                            if(time>System.currentTimeMillis()){

                            }
                            break;
                        }
                    }
                }
                else if(mEnterType==1){
                    for(int i=0;i<mData.size();i++){
                        int index = mData.get(i).disType;
                        long time = mData.get(i).deadTime;
                        if(index==4 || index==5 || index==6){
                            if(time>System.currentTimeMillis()){

                            }
                            break;
                        }
                    }
                }
                else if(mEnterType==2){

                    for(int i=0;i<mData.size();i++){
                        int index = mData.get(i).disType;
                        long time = mData.get(i).deadTime;
                        if(index==7 || index==8 || index==9){
                            if(time>System.currentTimeMillis() ){

                            }
                            break;
                        }

                    }
                }
                else if(mEnterType==3){

                    for(int i=0;i<mData.size();i++){
                        int index = mData.get(i).disType;
                        long time = mData.get(i).deadTime;
                        if(index==10 || index==11 || index==12){
                            if(time>System.currentTimeMillis()){

                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stretches the window to the default display's full pixel size. Any missing manager, display,
     * window or attributes returns early and keeps the default size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if(wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null){
            return;
        }
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = displayMetrics.widthPixels;
        lp.height = displayMetrics.heightPixels;
        getWindow().setAttributes(lp);
    }

    /**
     * payType is 1 or 2 from the image selection, or 0 when item_zs is pressed.
     */
    public interface OnClickEvent {
        void onConfirm(int payType,int cardid);
    }
}
