/*
 * Builds a chat input bar inside a bottom sheet dialog and reports typed text to a listener.
 * Instances come only from the delegation factories, which inflate the layout and run initView to
 * wire the edit field, send view, danmu check box and a soft keyboard listener. An InputMode held
 * in keyBoardState is changed by keyboard callbacks, the emoji button, show and dismissal.
 * parseKeyboardType turns that state into view changes, and NONE closes the whole panel through
 * show(false). Sending passes the text together with the check box state; the check box stays
 * hidden in DT_INPUT_MODE or until the message config allows it.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import cl.base.AppConfig2;
import cl.base.UserPrefs;
import cn.torvalor.utils.MainHandler;
import cl.app.utils.SoftKeyboardStateHelper;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.UserBean;
import cn.torvalor.utils.AppConfigStore;

import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import java.util.Locale;

public class ChatInputPanel2 implements SoftKeyboardStateHelper.KeyboardLayoutListener {

    private final Context mContext;
    private FixedBottomSheetDialog mDialog;
    private CheckBox checkBox;
    private EditText editText;
    private View sendView;
    private View emojiView;
    /**
     * Starts at NONE. show(true) sets KEYBORAD, dismissal and show(false) reset it to NONE, and
     * the emoji button moves it to or from EMOJI.
     */
    private InputMode keyBoardState = InputMode.NONE;
    private View mRootView;
    private OnKeyBoardCallbackListener listener;
    private Animation showEmojiAni;
    private FrameLayout selectView;
    /**
     * Seeded from the stored key height in initEditLayout and replaced by the measured keyboard
     * height each time the keyboard opens.
     */
    private int selectViewHeight;
    /**
     * Read by initEditLayout and updateDanmuState, so it must be set before initView runs for the
     * hint to change.
     */
    private String mode;

    public void setType(String type) {
        this.mode = type;
    }

    //打投模式 用于区分是否关闭弹幕展示
    public static String DT_INPUT_MODE = "dt_input_mode";

    //私有化，不让外部直接new
    private ChatInputPanel2(Context context) {
        mContext = context;
    }

    /**
     * Leaves mode null, so the default hint is kept and the danmu check box may become visible.
     */
    public static ChatInputPanel2 delegation(Context context) {
        ChatInputPanel2 panel = new ChatInputPanel2(context);
        panel.mRootView = LayoutInflater.from(context).inflate(R.layout.layout_y8it2l, null, false);
        panel.initView();
        return panel;
    }

    public static ChatInputPanel2 delegation(Context context, String type) {
        ChatInputPanel2 panel = new ChatInputPanel2(context);
        panel.mRootView = LayoutInflater.from(context).inflate(R.layout.layout_y8it2l, null, false);
        // setType runs before initView so initEditLayout already sees the mode when it chooses the
        // hint.
        panel.setType(type);
        panel.initView();
        return panel;
    }

    /**
     * 软键盘弹出或收起时更新输入面板状态
     */
    @Override
    public void onKeyboardStateChanged(boolean show, int keyHeight) {
        // Keyboard hidden: only KEYBORAD drops to NONE, so an EMOJI state chosen while typing
        // survives and is then applied. A NONE result closes the panel.
        if (!show) {
            if (keyBoardState == InputMode.KEYBORAD) {
                keyBoardState = InputMode.NONE;
            }
            parseKeyboardType();
        } else {
            keyBoardState = InputMode.KEYBORAD;
            selectViewHeight = keyHeight;
            if (selectView.getMeasuredHeight() != selectViewHeight) {
                // Example: a keyHeight of 800 gives a frame height of 800 minus dip2Pixel(60f).
                // The frame is hidden right after, so this only sizes it for later use.
                selectView.getLayoutParams().height = selectViewHeight - StringUtils.dip2Pixel(60f);
            }
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        }
    }

    public ChatInputPanel2 setListener(OnKeyBoardCallbackListener listener) {
        this.listener = listener;
        return this;
    }


    private void initView() {
        init();
        mDialog = new FixedBottomSheetDialog(mContext);
        mDialog.setContentView(mRootView);
        // Dismissal by any route, such as a back press, resets the state and runs the same close
        // path as show(false), which returns early once the root view is already GONE.
        mDialog.setOnDismissListener(dialog -> {
            keyBoardState = InputMode.NONE;
            selectView.setVisibility(View.GONE);
            show(false);
        });
    }


    private void init() {
        initEditLayout();
    }

    private void initEditLayout() {
        editText = mRootView.findViewById(R.id.input_message);
        sendView = mRootView.findViewById(R.id.tv_send);
        emojiView = mRootView.findViewById(R.id.emoji_iv);
        checkBox = mRootView.findViewById(R.id.switch_iv);
        selectView = mRootView.findViewById(R.id.single_chat_frame_layout);

        emojiView.setVisibility(View.GONE);

        selectViewHeight = AppConfigStore.getInstance().getKeyHeight();
        selectView.setVisibility(View.GONE);
        //监听软键盘弹出和收起
        SoftKeyboardStateHelper keyboardStateHelper =
                new SoftKeyboardStateHelper((Activity) mContext);
        // Registers this panel for keyboard changes. The helper is built from mContext cast to
        // Activity, so the factories need an Activity context.
        keyboardStateHelper.addSoftKeyboardStateListener(this);

        initListener();
        showEmojiAni = AnimationUtils.loadAnimation(mContext, R.anim.pull_bottom_in);

        // Only a DT_INPUT_MODE panel gets the alternative hint; other panels keep the layout's
        // own.
        if (TextUtils.equals(DT_INPUT_MODE, mode)) {
            editText.setHint("友善评论...");
        }
    }


    /**
     * Reads the danmu check box at send time and passes the raw text, empty text included. The
     * field is not cleared here; that is left to the caller through clear, or to closing the
     * panel.
     */
    private void sendMsg() {
        boolean open = checkBox.isChecked();
        if (listener != null) {
            listener.sendMsg(editText.getText().toString(), open);
        }
    }

    private void initListener() {
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Matching only ACTION_DOWN sends once per Enter press instead of again on key-up.
            // Returning true keeps Enter from reaching the EditText.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                sendMsg();
                return true;
            }
            return false;
        });

        sendView.setOnClickListener(view -> {
            sendMsg();
        });


        //弹幕开关
        checkBox.setOnClickListener(view -> {
            // By the time this runs the CheckBox has already toggled itself, so every branch below
            // works from the toggled value.
            UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
            if (user == null || user.getRankDanmuId() <= 0) {//财富等级不足
                // With no user record or a non-positive rank id, the toggle is undone and a toast
                // names the required level; nothing is saved.
                checkBox.setChecked(!checkBox.isChecked());
                ToastUtil.show(getDanmuMsg());
                return;
            }

            // checked holds the state before the click. Example: clicking an unchecked box makes
            // isChecked true, so checked is false, the box stays checked and true is saved under
            // the user-id key.
            boolean checked = !checkBox.isChecked();
            checkBox.setChecked(!checked);
            AppConfigStore.getInstance().saveBooleanValue(UserPrefs.getUid() + "_danmu_state", !checked);
        });
        // Hidden by default and restored from the saved setting; updateDanmuState then decides
        // whether it appears.
        checkBox.setVisibility(View.GONE);
        checkBox.setChecked(AppConfigStore.getInstance().isEnableShowDanmu());
        updateDanmuState();


        emojiView.setOnClickListener(view -> showEmojiMessage());
    }

    /**
     * Uses a fixed level of 70 in the message when the config or its feature node is missing;
     * otherwise the level comes from the config.
     */
    private String getDanmuMsg() {
        AppConfig2 appConfig = AppConfigStore.getInstance().getMsgConfig();
        if (appConfig == null || appConfig.getFeatNode() == null) {
            return "财富等级达到70级解锁";
        }
        return String.format(Locale.CHINA, "财富等级达到%d级解锁", appConfig.getFeatNode().getDanmu());
    }

    private boolean enableShowDanmuOpen() {
        AppConfig2 appConfig = AppConfigStore.getInstance().getMsgConfig();
        // True only when the config exists, rankCountDown is non-null and it is zero or below. A
        // missing value counts as closed.
        return appConfig != null && appConfig.getRankCountDown() != null && appConfig.getRankCountDown() <= 0;
    }

    private void updateDanmuState() {
        if (checkBox == null) return;

        if (TextUtils.equals(DT_INPUT_MODE, mode)) {
            return ;
        }

        // Only ever reveals the check box: once it is visible it is not rechecked or hidden again
        // here. The DT_INPUT_MODE return above keeps it hidden in that mode.
        if (checkBox.getVisibility() != View.VISIBLE) {
            boolean enableShowDanmuOpen = enableShowDanmuOpen();
            checkBox.setVisibility(enableShowDanmuOpen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opening refreshes the check box, shows the dialog and focuses the field. It asks for the
     * soft keyboard 150 ms later on the main handler, then marks the state as KEYBORAD.
     */
    public void show(boolean show) {
        KLog.e("show");
        if (show) {
            mRootView.setVisibility(View.VISIBLE);
            updateDanmuState();
            mDialog.show();

            editText.requestFocus();
            MainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtils.showSoftInputView(mContext, editText);
                }
            }, 150L);

            keyBoardState = InputMode.KEYBORAD;
        } else {
            // Already closed: returning here stops repeated close work when both dismissal and
            // parseKeyboardType reach this path.
            if (mRootView.getVisibility() == View.GONE) return;
            keyBoardState = InputMode.NONE;
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mRootView.setVisibility(View.GONE);

            SoftInputUtils.hideSoftInput(mContext, editText);
            // Closing always discards any unsent text.
            editText.setText("");
        }

    }


    public interface OnKeyBoardCallbackListener {
        void sendMsg(String msg, boolean open);
    }


    /**
     * The keyboard is hidden 50 ms later in every case. EMOJI goes to NONE and closes the panel.
     * KEYBORAD goes to EMOJI and waits for the keyboard-hidden callback to apply it. NONE goes to
     * EMOJI and applies it at once.
     */
    private void showEmojiMessage() {
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.hideSoftInput(mContext, editText);
            }
        }, 50L); //延迟50ms隐藏软键盘

        if (keyBoardState == InputMode.EMOJI) {
            keyBoardState = InputMode.NONE;
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        } else if (keyBoardState == InputMode.KEYBORAD) {
            keyBoardState = InputMode.EMOJI;
        } else if (keyBoardState == InputMode.NONE) {
            keyBoardState = InputMode.EMOJI;
            parseKeyboardType();
        }
    }

    /**
     * Applies keyBoardState to the views: KEYBORAD shows the field and hides the extra frame,
     * EMOJI calls showEmojiView, and NONE closes the panel.
     */
    private void parseKeyboardType() {
        if (keyBoardState == InputMode.KEYBORAD) {//系统键盘
            editText.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
        } else if (keyBoardState == InputMode.EMOJI) {//表情
            showEmojiView();
        } else if (keyBoardState == InputMode.NONE) {
            show(false);
        }
    }


    public void clear() {
        if (editText == null) return;
        editText.setText("");
    }

    public void setInputText(String userName) {
        if (editText == null) return;
        // Example: a name of abc becomes the text "@abc " with the cursor after the trailing
        // space.
        setText(String.format("@%s ", userName));
    }

    public void setText(String text) {
        if (editText == null) return;
        editText.setText(text);
        // Moves the cursor to the end only for non-empty text, so setSelection is never called on
        // empty text.
        if (editText.getText() != null && editText.getText().toString().length() > 0) {
            editText.setSelection(editText.getText().toString().length());
        }
    }


    private void showEmojiView() {

    }

}
