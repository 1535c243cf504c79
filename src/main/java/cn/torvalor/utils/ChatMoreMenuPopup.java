package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.ixvafen.qianshou.R;

/**
 * "More" menu of a user page or a private chat: report, block and, in a chat, shield messages.
 */
@SuppressLint("ViewConstructor")
public class ChatMoreMenuPopup extends BottomPopupView {
    /**
     * Values passed to OnMoreBottomListener.onClickType.
     */
    public static final int TYPE_CLICK_REPORT = 1; //举报
    public static final int TYPE_CLICK_BLOCK = 2; //拉黑
    public static final int TYPE_CLICK_SHIELD = 3; //屏蔽消息 / 取消屏蔽

    /**
     * Page type: 1 user page (no shield row), 2 private chat.
     */
    public static final int PAGE_USER = 1;
    public static final int PAGE_CHAT = 2;

    private final int pageType;
    private final boolean shield;
    private final OnMoreBottomListener mOnMoreBottomListener;

    /**
     * shield is whether the other user's messages are shielded now; it picks the label of the
     * shield row.
     */
    public ChatMoreMenuPopup(@NonNull Context context, int pageType, boolean shield, OnMoreBottomListener listener) {
        super(context);
        this.pageType = pageType;
        this.shield = shield;
        this.mOnMoreBottomListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_ah82bp;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_moreBottomPopupView_cancel).setOnClickListener(view -> dismiss());

        TextView report = findViewById(R.id.tv_moreBottomPopupView_report);
        report.setText("举报");
        report.setOnClickListener(view -> onClickType(TYPE_CLICK_REPORT));

        TextView block = findViewById(R.id.tv_moreBottomPopupView_block);
        block.setText("拉黑");
        block.setOnClickListener(view -> onClickType(TYPE_CLICK_BLOCK));

        TextView shieldView = findViewById(R.id.tv_moreBottomPopupView_shield);
        if (pageType == PAGE_CHAT) {
            shieldView.setVisibility(View.VISIBLE);
            shieldView.setText(shield ? "取消屏蔽" : "屏蔽消息");
            shieldView.setOnClickListener(view -> onClickType(TYPE_CLICK_SHIELD));
        } else {
            shieldView.setVisibility(View.GONE);
        }
    }

    private void onClickType(int type) {
        if (mOnMoreBottomListener != null) {
            mOnMoreBottomListener.onClickType(type);
        }
        dismiss();
    }

    public interface OnMoreBottomListener {
        void onClickType(int type);
    }
}
