/*
 * Presents a withdrawal coupon red-packet dialog that holds four panels in one inflated layout.
 * The state passed to setDataAndEvent picks the panel, and for state 1 a saved preference also
 * takes part. setDataAndEvent looks up the views of every panel, registers this class as their
 * click listener and fills the chosen panel's list from the coupons. It then sizes the window and
 * sets the content. onClick reports the tapped button to the stored OnClickEvent as an integer
 * tag, and the preference written when a close is tapped decides where state 1 opens next time.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.adapter.CouponListAdapter;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.module.helper.CommonHelper;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券提现红包弹窗
 */
public class CouponRedPacketDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "BUK";

    private Context mContext;
    /**
     * The four panels share one view and only their visibility changes, so onClick can move from
     * panel 1 to panel 2 without inflating anything again.
     */
    private ConstraintLayout mRedPacketBg1;
    private ConstraintLayout mRedPacketBg2;
    private ConstraintLayout mRedPacketBg3;
    private ConstraintLayout mRedPacketBg4;
    /**
     * Replaced on each setDataAndEvent call. onClick calls it without a null check, so a listener
     * must be supplied.
     */
    private OnClickEvent onClickEvent;
    private int couponState;

    public CouponRedPacketDialog(Context context) {
        super(context);
        init(context);
    }

    public CouponRedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 根据 state 显示对应的红包布局
     */
    public void setDataAndEvent(int state, List<CashControlBean.CouponListBean> redPacketList, OnClickEvent event) {

        // State 1 needs a non-null list because its title reads redPacketList.size() directly,
        // while states 2 and 3 go through getFirstArr. Back and outside taps are disabled, so only
        // the buttons close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is shown before setContentView so that AlertDialog's own content setup has
        // already run and is then replaced by the inflated layout.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_6xla2u, null);
        // A null listener still makes the root clickable, so background taps are consumed.
        view.setOnClickListener(null);
        onClickEvent = event;
        couponState = state;

        mRedPacketBg1 = view.findViewById(R.id.withdraw_red_packet1);
        ImageView btn1 = view.findViewById(R.id.withdraw_red_packet1_btn);
        TextView close1 = view.findViewById(R.id.withdraw_red_packet1_close);
        btn1.setOnClickListener(this);
        close1.setOnClickListener(this);

        mRedPacketBg2 = view.findViewById(R.id.withdraw_red_packet2);
        TextView title2 = view.findViewById(R.id.withdraw_red_packet2_title);
        RecyclerView rv2 = view.findViewById(R.id.withdraw_red_packet2_rv);
        TextView btn2 = view.findViewById(R.id.withdraw_red_packet2_btn);
        TextView close2 = view.findViewById(R.id.withdraw_red_packet2_close);
        btn2.setOnClickListener(this);
        close2.setOnClickListener(this);

        mRedPacketBg3 = view.findViewById(R.id.withdraw_red_packet3);
        RecyclerView rv3 = view.findViewById(R.id.withdraw_red_packet3_rv1);
        RecyclerView rv4 = view.findViewById(R.id.withdraw_red_packet3_rv2);
        TextView close3 = view.findViewById(R.id.withdraw_red_packet3_close);
        TextView desc3 = view.findViewById(R.id.withdraw_red_packet3_desc);
        TextView btn3 = view.findViewById(R.id.withdraw_red_packet3_btn);
        RelativeLayout add = view.findViewById(R.id.withdraw_red_packet3_add);
        btn3.setOnClickListener(this);
        add.setOnClickListener(this);
        close3.setOnClickListener(this);

        mRedPacketBg4 = view.findViewById(R.id.withdraw_red_packet4);
        TextView desc4 = view.findViewById(R.id.withdraw_red_packet4_desc);
        RecyclerView rv5 = view.findViewById(R.id.withdraw_red_packet4_rv);
        TextView btn4 = view.findViewById(R.id.withdraw_red_packet4_btn);
        btn4.setOnClickListener(this);

        // One adapter serves whichever list the chosen state fills, and each case attaches it to
        // just one RecyclerView. Any other state value attaches it nowhere and changes no panel
        // visibility.
        CouponListAdapter adapter = new CouponListAdapter(R.layout.layout_rustye);

        switch (state) {
            case 1:
                // A saved 1, or no saved value at all since the default is 1, opens on panel 1.
                // Any other value, such as the 2 stored when panel 2 is closed, opens straight on
                // panel 2.
                if (SpUtils.getInt(mContext, "with_draw_redpack_state", 1) == 1) {
                    mRedPacketBg1.setVisibility(View.VISIBLE);
                    mRedPacketBg2.setVisibility(View.GONE);
                } else {
                    mRedPacketBg1.setVisibility(View.GONE);
                    mRedPacketBg2.setVisibility(View.VISIBLE);
                }
                // The title and list are filled even when panel 1 is showing, so panel 2 is ready
                // when panel 1's button reveals it. With three coupons the %s slot gets 3.
                title2.setText(String.format("恭喜你抽中提现减免券%s张", redPacketList.size()));
                rv2.setLayoutManager(new LinearLayoutManager(mContext));
                adapter.setNewData(redPacketList);
                rv2.setAdapter(adapter);
                break;
            case 2:
                mRedPacketBg3.setVisibility(View.VISIBLE);
                rv3.setLayoutManager(new LinearLayoutManager(mContext));
                // Only the first coupon is listed, and the description uses its total: a first
                // coupon with total 5 puts 5 into the invite text.
                List<CashControlBean.CouponListBean> firstList2 = getFirstArr(redPacketList);
                adapter.setNewData(firstList2);
                rv3.setAdapter(adapter);
                if (!CommonHelper.isEmpty(firstList2)) {
                    desc3.setText(String.format("邀请%s位好友注册直接减免", firstList2.get(0).total));
                }
                break;
            case 3:
                mRedPacketBg4.setVisibility(View.VISIBLE);
                rv5.setLayoutManager(new LinearLayoutManager(mContext));
                List<CashControlBean.CouponListBean> firstList3 = getFirstArr(redPacketList);
                adapter.setNewData(firstList3);
                rv5.setAdapter(adapter);
                if (!CommonHelper.isEmpty(firstList3)) {
                    // A nonzero deadTime selects the fixed large-coupon text, and zero falls back
                    // to the invite text built from total.
                    if (firstList3.get(0).deadTime != 0) {
                        desc4.setText("恭喜你获得大额提减免券一张");
                    } else {
                        desc4.setText(String.format("邀请%s位好友注册直接减免", firstList3.get(0).total));
                    }
                }

                break;
        }
        // Window attributes are adjusted here, after show() has created the window and before the
        // content is set.
        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the window to the default display's pixel size, so a 1080 by 2340 screen gives
     * lp.width 1080 and lp.height 2340. Nothing changes if the window manager, display, window or
     * attributes is null.
     */
    private void setMargin() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // width/height是以像素为单位的
            lp.width = outMetrics.widthPixels;
            lp.height = outMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // Tags sent to onConfirm are 0 for closing panel 1 or 2, 1 for the panel 2 button, 3 for
        // the panel 3 add area, and 2 for closing panel 3 and for the panel 3 and panel 4 buttons.
        switch (view.getId()) {
            case R.id.withdraw_red_packet1_btn:
                // Switches to panel 2 in place; the listener is not called and the dialog stays
                // open.
                mRedPacketBg1.setVisibility(View.GONE);
                mRedPacketBg2.setVisibility(View.VISIBLE);
                break;
            case R.id.withdraw_red_packet1_close:
                // Storing 1 makes the next state-1 showing open on panel 1 again.
                SpUtils.saveInt(mContext, "with_draw_redpack_state", 1);
                onClickEvent.onConfirm(0);
                dismiss();
                break;
            case R.id.withdraw_red_packet2_btn:
                // Unlike the close buttons, this leaves the saved panel choice unchanged.
                onClickEvent.onConfirm(1);
                dismiss();
                break;
            case R.id.withdraw_red_packet2_close:
                // Storing 2 makes the next state-1 showing skip panel 1 and open on panel 2.
                SpUtils.saveInt(mContext, "with_draw_redpack_state", 2);
                onClickEvent.onConfirm(0);
                dismiss();
                break;
            case R.id.withdraw_red_packet3_add:
                onClickEvent.onConfirm(3);
                dismiss();
                break;
            case R.id.withdraw_red_packet3_close:
            case R.id.withdraw_red_packet3_btn:
            case R.id.withdraw_red_packet4_btn:
                onClickEvent.onConfirm(2);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * btnTag receives one of the 0 to 3 values chosen in onClick.
     */
    public interface OnClickEvent {
        void onConfirm(int btnTag);
    }

    /**
     * Returns a new list holding at most the first element: [a, b, c] gives [a], and an input that
     * CommonHelper.isEmpty accepts gives an empty list. Callers therefore check the result before
     * indexing it.
     */
    public List<CashControlBean.CouponListBean> getFirstArr(List<CashControlBean.CouponListBean> arr) {
        List<CashControlBean.CouponListBean> firstArr = new ArrayList<>();
        if (!CommonHelper.isEmpty(arr)) {
            firstArr.add(arr.get(0));
        }
        return firstArr;
    }

}
