/*
 * Shows a centered popup with a title and three buttons; the two option buttons store a per-user
 * boolean preference for the gift or backpack tab, then notify the listener and close, while
 * cancel only closes. Clicks pass through a 500 ms throttle before being handled. Each preference
 * key joins a tab-specific prefix with the user id read from SpUtils when the popup is built.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.ixvafen.qianshou.R;

public class MultiplePopupView extends CenterPopupView implements View.OnClickListener {

    private String mCurSelectTitle;
    private String mContentTitle;
    private OnMultipleListener mOnMultipleListener;
    private String mUid;


    /**
     * 多次点击间隔不能少于500ms
     */
    private static final long mTimeInterval = 500L;
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes.
     */
    private long mLastClickTime;

    public MultiplePopupView(Context context, String curSelectTitle, String contentTitle, OnMultipleListener onMultipleListener) {
        super(context);
        mCurSelectTitle = curSelectTitle;
        mContentTitle = contentTitle;
        mOnMultipleListener = onMultipleListener;
        // Read once at construction, so the keys written later use the id stored at that moment.
        mUid = SpUtils.getString(getContext(), "userId");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_clmqsz;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_multiplePopup_title);
        tvTitle.setText(mContentTitle);
        findViewById(R.id.tv_multiplePopup_cancel).setOnClickListener(this);
        findViewById(R.id.tv_multiplePopup_one).setOnClickListener(this);
        findViewById(R.id.tv_multiplePopup_two).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are dropped, and dropped clicks don't move
        // the timer forward.
        if (currentTimeMillis - mLastClickTime > mTimeInterval) {
            mLastClickTime = currentTimeMillis;
            onSingleClick(v);
        }
    }

    private void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_multiplePopup_cancel) {
            dismiss();
        } else if (id == R.id.tv_multiplePopup_one) {
            // mCurSelectTitle must not be null, since equals is called on it; any title other than
            // these two writes nothing but still calls the listener and dismisses.
            if (mCurSelectTitle.equals("普通礼物")) {
                SpUtils.saveBoolean(getContext(), "KEY_MULTIPLE_GIFT_DIAMOND_TAG_" + mUid, true);
            } else if (mCurSelectTitle.equals("背包")) {
                SpUtils.saveBoolean(getContext(), "KEY_MULTIPLE_PACKAGE_TAG_" + mUid, true);
            }
            // The listener runs after the flag is saved, so it can read the new value.
            mOnMultipleListener.onResult();
            dismiss();
        } else if (id == R.id.tv_multiplePopup_two) {
            // Uses the same keys as the first option but stores false.
            if (mCurSelectTitle.equals("普通礼物")) {
                SpUtils.saveBoolean(getContext(), "KEY_MULTIPLE_GIFT_DIAMOND_TAG_" + mUid, false);
            } else if (mCurSelectTitle.equals("背包")) {
                SpUtils.saveBoolean(getContext(), "KEY_MULTIPLE_PACKAGE_TAG_" + mUid, false);
            }
            mOnMultipleListener.onResult();
            dismiss();
        }
    }

    public interface OnMultipleListener {
        void onResult();
    }
}
