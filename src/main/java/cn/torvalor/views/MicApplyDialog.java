/*
 * Shows a non-cancelable, full-screen dialog for a SpeakerInfo item, filling in name, age,
 * location and avatar, plus a charge label and tip chosen by the stream id, and reports the user's
 * button choice through OnClickEvent. setDataAndEvent shows the dialog first, inflates and binds
 * the custom layout, resizes the window with setMargin, and only then installs the view with
 * setContentView. mContext, stored by both constructors through init, supplies the inflater, the
 * image loading and the window service.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class MicApplyDialog extends AlertDialog {

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public MicApplyDialog(Context context) {
        super(context);
        init(context);
    }

    public MicApplyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    /**
     * Both buttons call back and then dismiss, so onClickEvent must be non-null whenever the item
     * is a SpeakerInfo; any other item type is dismissed without binding anything.
     */
    public void setDataAndEvent(Object item, OnClickEvent onClickEvent){
        // With back and outside taps disabled, the dialog closes only through the two buttons or
        // the dismiss calls below.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        if (item instanceof SpeakerInfo){
            SpeakerInfo speakerInfo = (SpeakerInfo) item;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.layout_7pe0xq, null);


            View cancelView = dialogView.findViewById(R.id.item_cancel);
            View confirmView = dialogView.findViewById(R.id.item_confirm);
            ImageView iconView = dialogView.findViewById(R.id.item_icon);
            TextView titleView = dialogView.findViewById(R.id.item_title);
            TextView ageView = dialogView.findViewById(R.id.item_age);
            TextView locationView = dialogView.findViewById(R.id.item_location);

            // This id comes from a different R class than the other views, so the inflated layout
            // must contain a view with that id or chargeView is null.
            TextView chargeView = dialogView.findViewById(com.push.R.id.tv_confirm);
            TextView tvOwner = dialogView.findViewById(R.id.tv_owner);

            titleView.setText(speakerInfo.getStreamName());
            ageView.setText(speakerInfo.getAge());
            locationView.setText(speakerInfo.getLocation());


            // Only stream ids "3" and "4" set the charge label and the tip; any other id calls
            // dismiss(), and the labels keep the layout's own text.
            switch (speakerInfo.getStreamId()){
                case "3":
                    chargeView.setText("免费上麦");
                    // Html.fromHtml turns the font tags into colour spans, so the tip's prefix and
                    // message show in two different greys.
                    tvOwner.setText(Html.fromHtml("<font color='#333333'>情感提示：</font><font color='#666666'>上麦才有机会表白</font>"));
                    break;
                case "4":
                    chargeView.setText("此次上麦0.1元");
                    tvOwner.setText(Html.fromHtml("<font color='#333333'>大数据：</font><font color='#666666'>59%的用户在上麦后找到了另一半</font>"));
                    break;
                default:
                    dismiss();
                    break;
            }

            // A value starting with "http" is loaded as is, while any other value, e.g. "a.jpg",
            // is appended to AppConfig.CND_AVATAR_MID; an empty avatar leaves the layout's icon.
            if (StringUtils.isNotEmpty(speakerInfo.getStreamAvatar())){
                if (speakerInfo.getStreamAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, speakerInfo.getStreamAvatar(), iconView, true);
                }else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID+speakerInfo.getStreamAvatar(), iconView, true);
                }
            }


            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives "1" for cancel and "2" for confirm, typed as Object.
                    onClickEvent.onConfirm("1");
                    dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm("2");
                    dismiss();
                }
            });

            // The window is resized while it is already showing, before the custom view replaces
            // its content.
            setMargin();
            setContentView(dialogView);
        }else {
            dismiss();
        }


    }

    /**
     * Stretches the window to the display's full pixel size, e.g. 1080 by 2340 on such a screen;
     * if the window manager, display, window or attributes are null, the size is left unchanged.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.width = dm.widthPixels;
            wlp.height = dm.heightPixels;
            getWindow().setAttributes(wlp);
        }
    }

    public interface OnClickEvent{
        void onConfirm(Object value);
    }

}
