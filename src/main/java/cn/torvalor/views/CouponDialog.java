/*
 * Shows a modal coupon dialog built from an ExclusiveInfosBean: a discount amount styled in two
 * sizes, a title with the withdrawal amount, a line counting how many more friend invites are
 * needed, and a row of invited-user avatars. setDataAndEvent shows the dialog, fills the layout,
 * wires the buttons and then stretches the window to the full screen. The close button only
 * dismisses, while the invite tile and the main button both report through OnClickEvent before
 * dismissing.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.adapter.CircleAvatarAdapter;
import cn.torvalor.bean.CashControlBean;

import com.ixvafen.qianshou.R;

/**
 * Although it implements View.OnClickListener, each button is wired with its own anonymous
 * listener.
 */
public class CouponDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = "BUK";
    private Context mContext;

    public CouponDialog(Context context) {
        super(context);
        init(context);
    }

    public CouponDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
    }

    //弹窗
    public void setDataAndEvent(CashControlBean.ExclusiveInfosBean exclusiveInfosBean, OnClickEvent onClickEvent) {
        // Neither a touch outside nor the back key closes this dialog, so only the close, invite
        // and main buttons can dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ek0a5v, null);
        // Setting a listener, even a null one, marks the root view clickable, so taps on empty
        // areas of the content are consumed by it.
        view.setOnClickListener(null);

        TextView discount = view.findViewById(R.id.discount);
        TextView title = view.findViewById(com.push.R.id.title);
        TextView desc = view.findViewById(R.id.desc);
        Button btn = view.findViewById(R.id.btn);
        RelativeLayout add = view.findViewById(com.push.R.id.add);

        //44*44，头像超过4个时34*34
        int weight = StringUtils.Dp2Px(mContext, 44);
        int height = StringUtils.Dp2Px(mContext, 44);
        // The invite tile is 44dp square and shrinks to 34dp once more than four avatars are
        // shown, so five avatars give a 34dp tile.
        if (exclusiveInfosBean.avatarInfos.size() > 4) {
            weight = StringUtils.Dp2Px(mContext, 34);
            height = StringUtils.Dp2Px(mContext, 34);
        }
        add.setLayoutParams(new LinearLayout.LayoutParams(weight, height));

        //折扣金额
        String discount_app = exclusiveInfosBean.discountMoney + "¥";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(discount_app);
        // discountMoney is a string: its characters get a 38dip size and the appended "¥" gets
        // 18dip, so "5" becomes "5¥" with spans covering 0 to 1 and 1 to 2.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(38, true), 0, exclusiveInfosBean.discountMoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), exclusiveInfosBean.discountMoney.length(), exclusiveInfosBean.discountMoney.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        discount.setText(spannableStringBuilder);

        //优惠券
        title.setText(String.format("%s元提现手续减免券", exclusiveInfosBean.withdrawMoney));

        // The remaining count is total minus avatars already present, e.g. total 5 with 2 avatars
        // shows an ask for 3 more; the wording changes only when no one has been invited yet.
        int need = exclusiveInfosBean.total - exclusiveInfosBean.avatarInfos.size();
        desc.setText(exclusiveInfosBean.avatarInfos.size() == 0 ? String.format("邀请%s位好友注册直接减免", need) : String.format("再邀请%s位好友注册直接减免", need));

        //关闭、邀请
        TextView close = view.findViewById(R.id.close);
        // Close dismisses without notifying the callback, unlike the invite tile and the main
        // button.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        //头像
        RecyclerView rv = view.findViewById(R.id.rv);
        // The adapter is given the avatar count when constructed and then receives the same list
        // as its data.
        CircleAvatarAdapter adapter = new CircleAvatarAdapter(R.layout.layout_oyabvs, exclusiveInfosBean.avatarInfos.size());
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        adapter.setNewData(exclusiveInfosBean.avatarInfos);

        // Sizing runs after show(), so it is applied to a window that already exists.
        setMargin();
        setContentView(view);
    }

    /**
     * 设置对话框，宽度
     */
    private void setMargin() {
        // Makes the window as wide and tall as the default display; if the window manager,
        // display, window or attributes are null, the default size stays.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the default branch exists, so this handler does nothing for any view id.
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Fired by both the invite tile and the main button; it carries no argument, so the two cannot
     * be told apart.
     */
    public interface OnClickEvent {
        void onConfirm();
    }
}
