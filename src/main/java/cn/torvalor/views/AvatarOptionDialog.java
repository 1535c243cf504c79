/*
 * Shows a dialog with three avatar actions, view, replace and delete, and hands the chosen one
 * back to the caller. Each constructor shows the dialog at once. setDataAndEvent must then be
 * called to inflate the layout, wire the buttons, size the window and set the content. Every
 * button passes its EventMessage constant plus the same imgUrl to OnClickEvent.onConfirm and then
 * dismisses.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;
import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

public class AvatarOptionDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 40;

    private Context mContext;

    public AvatarOptionDialog(Context context) {
        super(context);
        init(context);
    }

    public AvatarOptionDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        // Showing here, before setDataAndEvent, lets AlertDialog install its own layout first, so
        // the later setContentView call replaces it instead of being overwritten on first show.
        show();
    }

    public void setDataAndEvent(String imgUrl, int onlineStatus, OnClickEvent onClickEvent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_xni8cs, null);
        View btnRight = view.findViewById(R.id.dialog_avatar_check);
        View btnLeft = view.findViewById(R.id.dialog_avatar_replace);
        View btnDel = view.findViewById(R.id.dialog_avatar_del);
        View delLine = view.findViewById(R.id.del_line);
        // An onlineStatus of -1 hides the delete button and its divider line; any other value
        // shows both.
        if (onlineStatus == -1) {
            btnDel.setVisibility(View.GONE);
            delLine.setVisibility(View.GONE);
        } else {
            btnDel.setVisibility(View.VISIBLE);
            delLine.setVisibility(View.VISIBLE);
        }
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(EventMessage.EVENT_USER_AVATAR_CHECK, imgUrl);
                dismiss();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(EventMessage.EVENT_USER_AVATAR_REPLACE, imgUrl);
                dismiss();
            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(EventMessage.EVENT_USER_AVATAR_DELETE, imgUrl);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Hiding becomes dismissal, so the dialog cannot be kept and shown again.
     */
    @Override
    public void hide() {
        dismiss();
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If any of these lookups is null, the window keeps its default size.
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes(); //获取对话框当前的参数值
        // Width is the screen width minus MARGIN_DEFAULT run through Dp2Px; for a 1080px screen
        // where that gives 120, the dialog is 960px wide.
        lp.width = dm.widthPixels - StringUtils.Dp2Px(mContext, MARGIN_DEFAULT);  //宽度为屏幕宽度减去边距
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  //高度自适应内容
        getWindow().setAttributes(lp);
    }

    public interface OnClickEvent {
        void onConfirm(int actionType, String imgUrl);
    }
}
