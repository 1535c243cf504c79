/*
 * Shows a full-screen filter dialog with an age field and a location field; only its own buttons
 * can close it. Tapping either field posts an EventBus event and leaves the text unchanged, so the
 * fields change only through setAge or one of the setLocation methods, which show a placeholder
 * for empty values. On confirm the placeholder is turned back into an empty string, and the dialog
 * closes only when at least one field holds a value. setDataAndEvent must run before the setters,
 * because it assigns the two field references.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

public class FilterDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    private TextView item_age, item_location;

    public FilterDialog(Context context) {
        super(context);
        init(context);
    }

    public FilterDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

    }

    /**
     * Does nothing until setDataAndEvent has assigned item_age; an empty age shows the placeholder
     * text instead.
     */
    public void setAge(String age) {
        if (item_age != null) {
            item_age.setText(StringUtils.isEmpty(age) ? "请选择" : age);
        }
    }

    public void setLocation(String location) {
        if (item_location != null) {
            item_location.setText(StringUtils.isEmpty(location) ? "请选择" : location);
        }
    }

    /**
     * Empty parts become empty strings before joining, so location1 "A" with an empty location2
     * shows "A", and the placeholder appears only when both parts are empty.
     */
    public void setLocation(String location1, String location2) {
        if (StringUtils.isEmpty(location1)) location1 = "";
        if (StringUtils.isEmpty(location2)) location2 = "";
        String str = location1 + location2;

        if (item_location != null) {
            item_location.setText(StringUtils.isEmpty(str) ? "请选择" : location1 + location2);
        }
    }

    public void setDataAndEvent (final OnClickEvent clickEvent) {
        // Neither the back key nor a touch outside closes the dialog; only the cancel and confirm
        // handlers dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before the view is inflated, so the layout and the full-screen size below
        // are applied to a dialog that is already showing.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_7e95t7, null);
        view.setOnClickListener(null);

        View layout_content = view.findViewById(R.id.layout_content);
        View confirmBtn = view.findViewById(R.id.item_confirm);
        View cancelBtn = view.findViewById(R.id.item_cancel);
        item_age = view.findViewById(R.id.item_age);
        item_location = view.findViewById(R.id.item_location);

        // Both field taps only post an event on the default EventBus; nothing in this class
        // updates the text in response.
        item_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SX_GET_AGE));
            }
        });
        item_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SX_GET_LOCATION));
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder is mapped back to an empty string so it is never passed on as a
                // chosen value.
                String age = item_age.getText().toString();
                String location = item_location.getText().toString();
                if ("请选择".equals(age)) age = "";
                if ("请选择".equals(location)) location = "";
                // Confirming is blocked only when both are empty or show the placeholder. clickEvent may be null.
                if (StringUtils.isEmpty(age) && StringUtils.isEmpty(location)) {
                    ToastUtil.show("请选择筛选条件");
                    return;
                }
                if (clickEvent != null) {
                    // The callback receives the age text, which is empty when no age was chosen.
                    clickEvent.onConfirm(age);
                }

                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Sets the window to the default display's full pixel width and height; if the window manager,
     * display, window or its attributes are null, the size is left unchanged.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outmetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outmetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outmetrics.widthPixels;
            params.height = outmetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    /**
     * onclick interface
     */
    public interface OnClickEvent {
        public void onConfirm(String str);
    }
}
