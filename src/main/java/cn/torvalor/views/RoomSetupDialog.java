/*
 * Collects a room name and a welcome line, checks that both are filled in, and hands them back
 * with the caller's type through OnClickEvent. setDataAndEvent shows a full-screen window that
 * cannot be cancelled. It fills the name field, fills the welcome field from saved prefs or with a
 * random pick from eight built-in greetings, and wires the cancel, beauty and confirm items. Only
 * a welcome that is not one of the presets is saved under "key_welcome"; choosing a preset leaves
 * the stored value as it was.
 */
package cn.torvalor.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Random;

//房间设置
public class RoomSetupDialog extends Dialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * Preset greetings, rebuilt on each setDataAndEvent call and also used on confirm to tell
     * presets from custom text.
     */
    private ArrayList<String>mList;
    public RoomSetupDialog(Context context) {
        super(context);
        init(context);
    }

    public RoomSetupDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(String roomName, String type, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key close this dialog; only cancel or a confirm
        // that passes validation does.
        setCancelable(false);
        show();
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_icxs5w, null);
        headView.setOnClickListener(null);
        headView.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        EditText ed_content = headView.findViewById(R.id.ed_content);
        EditText ed_content2 = headView.findViewById(R.id.ed_content2);
        ed_content.setText(roomName);
        ed_content.setSelection(ed_content.getText().toString().length());
        mList = new ArrayList<>();
        mList.add("你好呀，遇见有眼缘的，要勇敢申请连麦哦！");
        mList.add("你好呀，怎么不经常看见你发言呢？");
        mList.add("你好呀，我的直播间因为你的到来多了一份热闹！");
        mList.add("你好呀，你可以赞美一下我吗？");
        mList.add("你好呀，来了就和大家一起聊聊天吧。");
        mList.add("你好呀，今天心情怎么样？");
        mList.add("你好呀，你对另一半的地域有要求吗？");
        mList.add("你好呀，你是哪里人呀？");
        headView.findViewById(R.id.item_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beauty item sends three nulls and leaves the dialog open, so the callback
                // must accept a null room name, type and welcome.
                onClickEvent.onConfirm(null,null,null);
            }
        });
        String string = SpUtils.getString(mContext, "key_welcome");
        if(StringUtils.isEmpty(string)){
            // nextInt(size) gives 0 to 7 for the eight presets, so any preset can be picked.
            ed_content2.setText(mList.get(new Random().nextInt(mList.size())));
        }else{
            ed_content2.setText(string);
        }
        headView.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ed_content.getText().toString();
                String welcome = ed_content2.getText().toString();
                // The empty name is checked before the empty welcome; either case shows a toast
                // and keeps the dialog open.
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.show("房间名称不能为空");
                    return;
                }
                if (StringUtils.isEmpty(welcome)) {
                    ToastUtil.show("房间欢迎语不能为空");
                    return;
                }
                // The match is exact, so a preset with any edit counts as custom text and is
                // stored.
                if(!mList.contains(welcome)){
                    SpUtils.saveString(mContext,"key_welcome",welcome);
                }
                onClickEvent.onConfirm(name, type, welcome);
                dismiss();
            }
        });
        setMargin();
        setContentView(headView);
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Width and height are set to the display's pixel size, and nothing changes if any
            // window piece is missing.
            lp.width = outMetrics.widthPixels;
            lp.height = outMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm(String roomName, String type, String welcome);
    }
}
