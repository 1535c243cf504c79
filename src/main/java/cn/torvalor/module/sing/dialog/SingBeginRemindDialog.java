/*
 * Shows a full-width, non-cancelable notice about a song order, filled from a SongOrder passed in
 * the arguments under "song". The dialog closes itself three seconds after its view is created, or
 * earlier through the close or gift controls. The gift control first calls an optional
 * OnButtonClickListener. A check toggle stores either today's date or "show" in preferences, so a
 * caller can skip the notice for the rest of the day.
 */
package cn.torvalor.module.sing.dialog;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import cl.base.SongOrder;
import cl.app.utils.ScreenUtils;
import cl.app.utils.SpUtils;

import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SingBeginRemindDialog extends DialogFragment {

    private static final String TAG = "CommonButtonDialogFragment";
    /**
     * Optional; set with setOnButtonClickListener before the gift control is tapped, otherwise the
     * tap only dismisses the dialog.
     */
    private SingBeginRemindDialog.OnButtonClickListener onButtonClickListener;
    /**
     * Per instance and starts false; it is not loaded from the stored preference value.
     */
    private boolean isChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sing_begin_remind, container);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being non-cancelable means back presses and outside touches do nothing, leaving the
        // close control, the gift control and the timer as the only ways out.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so the size and gravity are
        // applied here rather than in onCreate.
        if (getDialog() != null && getContext() != null) {
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            // Lets the content be laid out behind the status bar while keeping the layout stable
            // when system bars change.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, no text is filled and no click listener or timer is set.
        if (getArguments() != null) {
            SongOrder songOrder = (SongOrder) getArguments().getSerializable("song");
            TextView tv_song_name = view.findViewById(R.id.tv_song_name);
            TextView tv_singer_name = view.findViewById(R.id.tv_singer_name);
            ImageView iv_song = view.findViewById(R.id.iv_song);
            TextView tv_boss_name = view.findViewById(R.id.tv_boss_name);
            ImageView iv_boss = view.findViewById(R.id.iv_boss);
            ImageView iv_check = view.findViewById(R.id.iv_check);
            ImageView iv_close = view.findViewById(com.push.R.id.iv_close);
            View view_gift = view.findViewById(R.id.view_gift);
            ConstraintLayout root_view = view.findViewById(R.id.root_view);
            // Auto-dismisses after 3000 ms. dismissAllowingStateLoss avoids an
            // IllegalStateException if the host has already saved its state by then.
            root_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 3000);
            if (songOrder != null) {
                // A vertical gradient from white to the second color spans one line height and
                // repeats, so each wrapped line of the song name gets the same shading.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, tv_song_name.getLineHeight(), getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_FFF5C2), Shader.TileMode.REPEAT);
                tv_song_name.getPaint().setShader(linearGradient);
                tv_song_name.setText(songOrder.getMusicName());
                tv_singer_name.setText(songOrder.getSpeakerNickName());
                // The singer avatar gets a white 2 dp border and the ordering user's avatar a 1 dp
                // border in the second color; dp2px converts these widths to pixels.
                ImageUtils.showCircleBorderImage(getContext(), iv_song, songOrder.getSpeakerAvatar(), songOrder.getGender(), getResources().getColor(R.color.color_white), ScreenUtils.dp2px(getContext(), 2));
                tv_boss_name.setText(songOrder.getOrderNickName());
                ImageUtils.showCircleBorderImage(getContext(), iv_boss, songOrder.getOrderAvatar(), songOrder.getOrderGender(), getResources().getColor(R.color.color_F53F3F), ScreenUtils.dp2px(getContext(), 1));
            }
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking stores the current date as eight digits in year, month, day order;
                    // unchecking overwrites it with "show". Both write the same key, so the last
                    // tap wins.
                    isChecked = !isChecked;
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String res = sdf.format(calendar.getTime());
                    if (isChecked) {
                        iv_check.setImageResource(R.mipmap.icon_check_selected);
                        SpUtils.saveString(getContext(), "key_sing_begin_remind_check", res);
                    } else {
                        iv_check.setImageResource(R.mipmap.icon_check_normal);
                        SpUtils.saveString(getContext(), "key_sing_begin_remind_check", "show");
                    }
                }
            });
            view_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, so it is called while the dialog is
                    // still attached.
                    if (onButtonClickListener != null) onButtonClickListener.onGift();
                    dismissAllowingStateLoss();
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * @param listener 设置按钮单击监听器。
     */
    public void setOnButtonClickListener(SingBeginRemindDialog.OnButtonClickListener listener) {
        // Replaces any earlier listener; passing null turns off the gift callback.
        this.onButtonClickListener = listener;
    }

    /**
     * 按钮单击监听器。
     */
    public interface OnButtonClickListener {

        /**
         * Called once per gift tap, just before the dialog closes itself.
         */
        void onGift();
    }
}
