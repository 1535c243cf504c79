/*
 * Hosts a chat text box inside a bottom-sheet dialog and keeps its input mode in step with the
 * soft keyboard. delegation inflates the layout, builds the dialog and registers this object with
 * SoftKeyboardStateHelper, which needs the context to be an Activity; callers then set a listener
 * and call show. show(true, ...) opens the dialog, focuses the field and raises the keyboard,
 * while the keyboard closing or the dialog being dismissed routes through parseKeyboardType or
 * show(false, ...) to hide it. The isWorld flag, toggled by the type label, picks the hint and
 * colour and is passed with every sent message.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.torvalor.utils.MainHandler;
import cl.app.utils.SoftKeyboardStateHelper;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.module.pk.PkSkillPropKt;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;

import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

/***
 *聊天输入框
 */
public class ChatInputPanel implements SoftKeyboardStateHelper.KeyboardLayoutListener
{

    private final Context mContext;
    /**
     * Current input mode; set to KEYBORAD when the panel opens or the keyboard rises, set to NONE
     * when it is hidden, and read by parseKeyboardType.
     */
    private InputMode keyBoardState = InputMode.NONE;
    private OnKeyBoardCallbackListener listener;
    private View mRootView;
    private FixedBottomSheetDialog mDialog;
    private EditText editText;
    private View sendView;
    private FrameLayout selectView;
    private TextView tvType;
    /**
     * Starts from the stored keyboard height and is replaced by the live height each time the
     * keyboard opens.
     */
    private int selectViewHeight;
    /**
     * True for world messages, false for chat-room messages; flipped by the type label and
     * overwritten by show(true, ...).
     */
    private boolean isWorld;


    private ChatInputPanel(Context context)
    {
        mContext = context;
    }

    @Override
    public void onKeyboardStateChanged(boolean isActive, int keyBoardHeight)
    {
        // Keyboard closing from KEYBORAD mode becomes NONE, and parseKeyboardType then hides the
        // whole panel; other modes are left as they are.
        if (!isActive)
        {
            if (keyBoardState == InputMode.KEYBORAD)
            {
                keyBoardState = InputMode.NONE;
            }
            parseKeyboardType();
        }
        else
        {
            keyBoardState = InputMode.KEYBORAD;
            selectViewHeight = keyBoardHeight;
            if (selectView.getMeasuredHeight() != selectViewHeight)
            {
                // The frame is sized to the keyboard height minus StringUtils.dip2Pixel(60), so
                // with a 900 px keyboard and a 180 px result it becomes 720 px.
                selectView.getLayoutParams().height = selectViewHeight - StringUtils.dip2Pixel(60.0F);
            }
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        }
    }

    /**
     * The constructor is private, so this factory is the only way to build a panel, and it must
     * receive an Activity because initEditLayout casts the context.
     */
    public static ChatInputPanel delegation(Context context)
    {
        ChatInputPanel chatInputHelper = new ChatInputPanel(context);
        chatInputHelper.mRootView = LayoutInflater.from(context).inflate(R.layout.layout_sugll5, null, false);
        chatInputHelper.initView();
        return chatInputHelper;
    }

    public ChatInputPanel setListener(OnKeyBoardCallbackListener listener)
    {
        this.listener = listener;
        return this;
    }

    private void initView()
    {
        init();
        mDialog = new FixedBottomSheetDialog(mContext);
        mDialog.setContentView(mRootView);

        // Dismissing by any route resets the mode and hides the frame; show(false, false) then
        // returns early if the root view is already GONE.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                keyBoardState = InputMode.NONE;
                selectView.setVisibility(View.GONE);
                show(false, false);
            }
        });
    }

    private void init()
    {
        initEditLayout();
    }

    private void initEditLayout()
    {
        editText = mRootView.findViewById(R.id.input_message);
        sendView = mRootView.findViewById(R.id.tv_send);
        selectView = mRootView.findViewById(R.id.single_chat_frame_layout);
        tvType = mRootView.findViewById(com.push.R.id.tv_type);
        selectViewHeight = AppConfigStore.getInstance().getKeyHeight();
        selectView.setVisibility(View.GONE);
        // Registers this panel for keyboard open and close callbacks on the Activity.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(((Activity) mContext));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        initListener();
    }

    public void setTypeViewStatus(boolean show)
    {
        if (tvType != null)
            tvType.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 发送消息
     */
    private void sendMsg()
    {
        if (listener != null)
        {
            String text = editText.getText().toString();
            // Text is trimmed only when non-empty, and even empty text reaches the listener, which
            // decides what to do with it.
            if (StringUtils.isNotEmpty(text))
            {
                text = text.trim();
            }
            listener.sendMsg(text, isWorld);
        }

    }


    private void initListener()
    {
        editText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter sends, so one press sends once; returning true
                // consumes the event so the field does not handle that Enter itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    sendMsg();
                    return true;
                }
                return false;
            }
        });


        sendView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendMsg();
            }
        });


        tvType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                isWorld = !isWorld;
                // The cast requires the label's background to be a GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) tvType.getBackground();
                if (isWorld)
                {
                    editText.setHint(String.format("发世界消息%s玫瑰", getSendWorldCost()));
                    tvType.setText("世界");
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_f4c210));

                }
                else
                {
                    editText.setHint("打个招呼...");
                    tvType.setText("聊天室");
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_8de6ff));
                }
                // Other components learn of the switch through an EventBus event carrying the new
                // isWorld value.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_TYPE_SWITCH, isWorld));

            }
        });
    }

    private int getSendWorldCost()
    {
        return PkSkillPropKt.getSendWorldCost();
    }

    //清空消息框
    public void clear()
    {
        if (editText == null)
        {
            return;
        }
        editText.setText("");
    }

    public void setInputText(String text)
    {
        if (editText == null)
        {
            return;
        }
        // Prefixes a mention, for example "Tom" becomes "@Tom ", with the trailing space ready for
        // the message.
        text = String.format("@%s ", text);
        setText(text);
    }

    public void setText(String text)
    {
        if (editText == null)
        {
            return;
        }
        editText.setText(text);
        // The cursor moves to the end only when there is text; an empty field keeps its selection.
        if (editText.getText() != null && editText.getText().toString().length() > 0)
        {
            editText.setSelection(editText.getText().toString().length());
        }
    }


    public void show(boolean show, boolean isWorld)
    {
        KLog.e("show");
        if (show)
        {
            GradientDrawable gradientDrawable = (GradientDrawable) tvType.getBackground();
            // The caller's mode overrides whatever the label toggle last set.
            this.isWorld = isWorld;
            if (isWorld)
            {
                editText.setHint(String.format("发世界消息%s玫瑰", getSendWorldCost()));
                tvType.setText("世界");
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_f4c210));

            }
            else
            {
                editText.setHint("打个招呼...");
                tvType.setText("聊天室");
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.color_8de6ff));
            }
            mRootView.setVisibility(View.VISIBLE);
            mDialog.show();
            editText.requestFocus();
            // The keyboard request is posted 150 ms later so it runs after the dialog is shown and
            // the field has focus.
            MainHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    SoftInputUtils.showSoftInputView(mContext, editText);
                }
            }, 150);
            // Mode is set to KEYBORAD before the keyboard actually appears, so a later keyboard
            // close is read as leaving keyboard mode.
            keyBoardState = InputMode.KEYBORAD;
        }
        else
        {
            // Guards against a repeat hide, such as the call from the dismiss listener after the
            // panel is already hidden.
            if (mRootView.getVisibility() == View.GONE)
            {
                return;
            }
            keyBoardState = InputMode.NONE;


            if (mDialog != null)
            {
                mDialog.dismiss();
            }
            mRootView.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(mContext, editText);
            // The field is cleared so the next show starts empty.
            editText.setText("");
        }
    }

    /**
     * 点击表情
     */
    private void showEmojiMessage()
    {
        mRootView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                SoftInputUtils.hideSoftInput(mContext, editText);
            }
        }, 50);
        if (keyBoardState == InputMode.EMOJI)
        {
            keyBoardState = InputMode.NONE;
            selectView.setVisibility(View.GONE);
            parseKeyboardType();
        }
        else if (keyBoardState == InputMode.KEYBORAD)
        {

            keyBoardState = InputMode.EMOJI;
        }
        else if (keyBoardState == InputMode.NONE)
        {
            keyBoardState = InputMode.EMOJI;
            parseKeyboardType();
        }
    }

    /**
     * Keyboard mode shows the field and hides the frame; NONE closes the whole panel through
     * show(false, false).
     */
    private void parseKeyboardType()
    {
        if (keyBoardState == InputMode.KEYBORAD)
        {
            editText.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
        }
        else if (keyBoardState == InputMode.NONE)
        {
            show(false, false);
        }
    }


    public interface OnKeyBoardCallbackListener
    {

        void sendMsg(String msg, boolean isWorld);


    }
}
