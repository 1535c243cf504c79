/*
 * Shows a full-window reward popup built on XPopup's CenterPopupView, filled from an
 * AliChargeReward bean. When the popup is created it loads a remote background, styles the message
 * text, and lays the bean's rewards out in a horizontal RecyclerView through RewardAdapter.
 * Tapping the close icon only dismisses the popup. Tapping the bottom view dismisses it and then
 * reports true to the optional OnResultCommonListener.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.OnResultCommonListener;
import cn.torvalor.adapter.RewardAdapter;
import cn.torvalor.bean.AliChargeReward;

import com.lxj.xpopup.core.CenterPopupView;
import com.ixvafen.qianshou.R;

/**
 * 奖励弹窗
 */
public class AliChargeRewardPopup extends CenterPopupView implements View.OnClickListener {

    /**
     * Optional listener, called with true only from the bottom view's click and only after the
     * popup has been dismissed.
     */
    private OnResultCommonListener mOnResultCommonListener;
    /**
     * Reward data supplied by the caller; when it is null the message keeps its layout text and
     * the list gets no adapter, so it stays empty.
     */
    private AliChargeReward mBean;

    public AliChargeRewardPopup(Context context, AliChargeReward bean, OnResultCommonListener onResultCommonListener) {
        super(context);
        this.mBean = bean;
        this.mOnResultCommonListener = onResultCommonListener;
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        ConstraintLayout cl_reward_container = findViewById(R.id.cl_reward_container);
        ImageUtils.setImageBackGround(getContext(), AppConfig.CND_BG + "xq_bg_stopService_toastReward_v1.png", cl_reward_container);

        TextView tv_dialogAliChargeReward_text = findViewById(R.id.tv_dialogAliChargeReward_text);
        tv_dialogAliChargeReward_text.setTextColor(Color.parseColor("#C6811A"));
        tv_dialogAliChargeReward_text.setTextSize(14);
        RecyclerView rv_dialogAliChargeReward = findViewById(R.id.rv_dialogAliChargeReward);
        // A horizontal LinearLayoutManager puts all rewards in one sideways-scrolling row instead
        // of a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_dialogAliChargeReward.setLayoutManager(layoutManager);

        ImageView iv_itemReward_close = findViewById(R.id.iv_itemReward_close);
        iv_itemReward_close.setVisibility(VISIBLE);
        iv_itemReward_close.setOnClickListener(this);

        findViewById(R.id.view_dialogAliChargeReward_bottom).setOnClickListener(this);

        if (mBean != null) {
            String content = mBean.getContent();
            // The message is replaced only when the content is non-empty; otherwise the text
            // defined in the layout stays visible.
            if (StringUtils.isNotEmpty(content)) {
                tv_dialogAliChargeReward_text.setText(mBean.getContent());
            }
            RewardAdapter aliChargeReward = new RewardAdapter(mBean.getRewards());
            rv_dialogAliChargeReward.setAdapter(aliChargeReward);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_wcz2to;
    }

    /**
     * Width, height and both maximums all return the window size, so the popup always covers the
     * whole window.
     */
    @Override
    protected int getPopupWidth() {
        return DeviceUtils.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return DeviceUtils.getWindowWidth(getContext());
    }

    @Override
    protected int getPopupHeight() {
        return DeviceUtils.getWindowHeight(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return DeviceUtils.getWindowHeight(getContext());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_itemReward_close) {
            dismiss();
        } else if (id == R.id.view_dialogAliChargeReward_bottom) {
            dismiss();
            if (mOnResultCommonListener != null) {
                mOnResultCommonListener.onResult(true);
            }
        }
    }
}
