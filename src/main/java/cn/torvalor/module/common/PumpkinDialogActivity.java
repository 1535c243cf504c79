/*
 * Shows one of three dialog-style layouts, chosen by an int type from the intent: a success
 * message, a failure message with retry, or a rule panel. The start overloads launch it with or
 * without waiting for a result. layoutResId reads the type and picks the layout, and initView
 * wires the click targets that the chosen layout contains. Every close path finishes with
 * RESULT_OK. The continue and retry buttons add a "CONTINUE_PLAY" extra so the caller can tell
 * them apart from a plain dismissal. A UserPresenter is attached in initView and detached in
 * onDestroy.
 */
package cn.torvalor.module.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.ixvafen.qianshou.R;

public class PumpkinDialogActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    private static final String PARAMS_DIALOG_MESSAGE = "PARAMS_DIALOG_MESSAGE";
    /**
     * Public because the same key carries the result extra. On a result it holds the string
     * "CONTINUE_PLAY", whereas on launch it holds an int type.
     */
    public static final String PARAMS_DIALOG_TYPE = "PARAMS_DIALOG_TYPE";
    public static final int DIALOG_PUMPKIN_SUCCESS_TYPE = 0;
    public static final int DIALOG_PUMPKIN_FAIL_TYPE = 1;

    /**
     * Types are not consecutive; only 0, 1 and 6 select a layout.
     */
    public static final int DIALOG_SHOW_YUANDAN_RULE = 6;
    /**
     * Overwritten in layoutResId; the success type is also the default when the intent has no
     * type.
     */
    private int mType = DIALOG_PUMPKIN_SUCCESS_TYPE;
    private UserPresenter mUserPresenter;

    private String mDialogMsg;

    private static final String PARAMS_ENTER_ROOM_UID = "PARAMS_ENTER_ROOM_UID";
    private static final String PARAMS_ENTER_ROOM_RID = "PARAMS_ENTER_ROOM_RID";
    private static final String PARAMS_ENTER_ROOM_NICK_NAME = "PARAMS_ENTER_ROOM_NICK_NAME";

    /**
     * 带消息启动弹窗，并等待返回结果
     */
    public static void start(Activity activity, int dialogType, String dialogMsg, int requestCode) {
        // The message is read by parseIntent and shown in the success or failure text view,
        // depending on dialogType.
        Intent intent = new Intent(activity, PumpkinDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TYPE, dialogType);
        intent.putExtra(PARAMS_DIALOG_MESSAGE, dialogMsg);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 按类型启动弹窗，不等待返回结果
     */
    public static void start(Activity activity, int dialogType) {
        // No message extra is added, so mDialogMsg stays null. Because startActivity is used, the
        // caller gets no result.
        Intent intent = new Intent(activity, PumpkinDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TYPE, dialogType);
        activity.startActivity(intent);
    }

    /**
     * 带进入房间参数启动弹窗，并等待返回结果
     */
    public static void start(Activity activity, int dialogType, String uid, String rid, String nickName, int requestCode) {
        // Stores uid, rid and nickName under the room keys alongside the type, and waits for a
        // result.
        Intent intent = new Intent(activity, PumpkinDialogActivity.class);
        intent.putExtra(PARAMS_DIALOG_TYPE, dialogType);
        intent.putExtra(PARAMS_ENTER_ROOM_UID, uid);
        intent.putExtra(PARAMS_ENTER_ROOM_RID, rid);
        intent.putExtra(PARAMS_ENTER_ROOM_NICK_NAME, nickName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int layoutResId() {
        // mType is read here rather than in parseIntent, and initView later branches on it.
        // initView therefore depends on this method having run first.
        mType = getIntent().getIntExtra(PARAMS_DIALOG_TYPE, DIALOG_PUMPKIN_SUCCESS_TYPE);

        // Any other type leaves 0, and initView also matches no branch for it.
        int layoutId = 0;

        if (mType == DIALOG_SHOW_YUANDAN_RULE) {
            layoutId = R.layout.layout_2w2c8a;
        } else if (mType == DIALOG_PUMPKIN_SUCCESS_TYPE) {
            layoutId = R.layout.layout_yqysul;
        } else if (mType == DIALOG_PUMPKIN_FAIL_TYPE) {
            layoutId = R.layout.layout_8b2rxj;
        }
        return layoutId;
    }

    @Override
    public void parseIntent() {
        mDialogMsg = getIntent().getStringExtra(PARAMS_DIALOG_MESSAGE);
    }

    @Override
    public void initView() {
        // Attached here and detached in onDestroy. The failed and success callbacks do nothing.
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        if (mType == DIALOG_PUMPKIN_SUCCESS_TYPE) {
            playPumpkinSuccess();
        } else if (mType == DIALOG_PUMPKIN_FAIL_TYPE) {
            playPumpkinFail();
        } else if (mType == DIALOG_SHOW_YUANDAN_RULE) {
            initLeaderRule();
        }
    }

    private void initLeaderRule() {
        LinearLayout llLeaderRuleContainer = findViewById(R.id.ll_leaderRule_container);
        // White background with 12dp rounded corners, converted to pixels for the current screen
        // density.
        Drawable leaderRuleContainerDrawable = DrawableBuilder.backGroundColor(Color.WHITE)
                .setAllRoundDp(StringUtils.Dp2Px(this, 12.0F))
                .build();
        llLeaderRuleContainer.setBackground(leaderRuleContainerDrawable);
        // Tapping anywhere on the outer container closes the panel.
        findViewById(R.id.rl_allContainer).setOnClickListener(this);
    }

    private void playPumpkinSuccess() {
        findViewById(R.id.rl_success_container).setOnClickListener(this);
        findViewById(R.id.tv_dialogPumpkin_continue).setOnClickListener(this);
        TextView tvMsg = findViewById(R.id.tv_dialogPumpkin_success);
        tvMsg.setText(mDialogMsg);
    }

    private void playPumpkinFail() {
        findViewById(R.id.rl_pumpkinFail_container).setOnClickListener(this);
        findViewById(R.id.iv_dialogPumpkinFail_close).setOnClickListener(this);
        findViewById(R.id.tv_dialogPumpkin_failRetry).setOnClickListener(this);
        TextView tvDialogMsg = findViewById(R.id.tv_dialogPumpkin_failMsg);
        tvDialogMsg.setText(mDialogMsg);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK with no extra, which is the same as tapping outside the dialog.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_success_container:
                // A plain RESULT_OK with no data means the dialog was simply dismissed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_dialogPumpkin_continue:
                // The "CONTINUE_PLAY" extra under the type key tells the caller to play again. Its
                // presence is what separates this from a dismissal.
                Intent intent = new Intent();
                intent.putExtra(PARAMS_DIALOG_TYPE, "CONTINUE_PLAY");
                setResult(RESULT_OK, intent);
                finish();
                break;
            // The rule panel and failure dialog close paths share the plain dismissal result.
            case R.id.rl_allContainer:
            case R.id.rl_pumpkinFail_container:
            case R.id.iv_dialogPumpkinFail_close:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_dialogPumpkin_failRetry:
                // Retry sends the same signal as continue, so the caller handles both alike.
                Intent retryIntent = new Intent();
                retryIntent.putExtra(PARAMS_DIALOG_TYPE, "CONTINUE_PLAY");
                setResult(RESULT_OK, retryIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter attached in initView.
        mUserPresenter.detachView();
    }

    @Override
    public void failed(String error) {
    }

    @Override
    public void success(int code, Object success) {
    }
}
