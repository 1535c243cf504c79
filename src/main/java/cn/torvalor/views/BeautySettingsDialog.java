/*
 * Lets the user adjust seven stored beauty levels with seek bars in a full-screen dialog that
 * cannot be cancelled by back press or outside taps. setDataAndEvent shows the dialog and loads
 * the saved values into the bars and their labels. It then installs the listeners: each bar
 * mirrors its progress into its label, a preset button moves all bars to fixed values, and confirm
 * writes every bar back through SpUtils, raises a change flag and closes.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import com.ixvafen.qianshou.R;

public class BeautySettingsDialog extends Dialog {
    /**
     * Set by init and used for inflating, SpUtils reads and writes, and the window manager lookup.
     */
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Kept as fields rather than locals because the preset and confirm listeners read and move the
     * bars after setDataAndEvent returns.
     */
    private AppCompatSeekBar seekBar1;
    private AppCompatSeekBar seekBar2;
    private AppCompatSeekBar seekBar3;
    private AppCompatSeekBar seekBar4;
    private AppCompatSeekBar seekBar5;
    private AppCompatSeekBar seekBar6;
    private AppCompatSeekBar seekBar7;

    /**
     * Each label shows its bar's current progress as a plain integer.
     */
    private TextView text_seekBar1;
    private TextView text_seekBar2;
    private TextView text_seekBar3;
    private TextView text_seekBar4;
    private TextView text_seekBar5;
    private TextView text_seekBar6;
    private TextView text_seekBar7;

    public BeautySettingsDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeautySettingsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_g1kqg3, null);
        // A null listener still makes the root clickable, so taps on the background are consumed
        // without closing the dialog.
        contentView.setOnClickListener(null);
        // Cancel only dismisses, so any bar changes made since opening are dropped unsaved.
        contentView.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.layout_zego);
        contentView.findViewById(R.id.layout_argo);
        seekBar1 = contentView.findViewById(R.id.seekBar1);
        seekBar2 = contentView.findViewById(R.id.seekBar2);
        seekBar3 = contentView.findViewById(R.id.seekBar3);
        seekBar4 = contentView.findViewById(R.id.seekBar4);
        seekBar5 = contentView.findViewById(R.id.seekBar5);
        seekBar6 = contentView.findViewById(R.id.seekBar6);
        seekBar7 = contentView.findViewById(R.id.seekBar7);
        text_seekBar1 = contentView.findViewById(R.id.text_seekBar1);
        text_seekBar2 = contentView.findViewById(R.id.text_seekBar2);
        text_seekBar3 = contentView.findViewById(R.id.text_seekBar3);
        text_seekBar4 = contentView.findViewById(R.id.text_seekBar4);
        text_seekBar5 = contentView.findViewById(R.id.text_seekBar5);
        text_seekBar6 = contentView.findViewById(R.id.text_seekBar6);
        text_seekBar7 = contentView.findViewById(R.id.text_seekBar7);

        // The user id prefixes the keys of the first four levels, so each user keeps separate
        // values; the other three keys are shared by all users.
        String userId = SpUtils.getString(mContext, "userId");

        // The first four levels are stored as fractions, scaled by 100 and truncated to an int for
        // the bar, e.g. a saved 0.5 becomes progress 50 and label "50".
        int mFilterLevel = (int) (SpUtils.getFloat(mContext, userId + "_mFilterLevel") * 100);
        seekBar1.setProgress(mFilterLevel);
        text_seekBar1.setText(String.format("%s", mFilterLevel));
        int mBlurLevel = (int) (SpUtils.getFloat(mContext, userId + "_mBlurLevel") * 100);
        seekBar2.setProgress(mBlurLevel);
        text_seekBar2.setText(String.format("%s", mBlurLevel));
        int mColorLevel = (int) (SpUtils.getFloat(mContext, userId + "_mColorLevel") * 100);
        seekBar3.setProgress(mColorLevel);
        text_seekBar3.setText(String.format("%s", mColorLevel));
        int mRedLevel = (int) (SpUtils.getFloat(mContext, userId + "_mRedLevel") * 100);
        seekBar4.setProgress(mRedLevel);
        text_seekBar4.setText(String.format("%s", mRedLevel));
        // These three are stored directly as integer progress, so no scaling applies.
        int argoBeautyWhite = SpUtils.getInt(mContext, "key_argo_beauty_white");
        seekBar5.setProgress(argoBeautyWhite);
        text_seekBar5.setText(String.format("%s", argoBeautyWhite));
        int argoBeautySmooth = SpUtils.getInt(mContext, "key_argo_beauty_smooth");
        seekBar6.setProgress(argoBeautySmooth);
        text_seekBar6.setText(String.format("%s", argoBeautySmooth));
        int argoBeautyRed = SpUtils.getInt(mContext, "key_argo_beauty_red");
        seekBar7.setProgress(argoBeautyRed);
        text_seekBar7.setText(String.format("%s", argoBeautyRed));

        // Only the label changes while the bar moves; the value itself is read from the bar at
        // confirm time. onProgressChanged also fires for setProgress calls, which keeps labels in
        // step when the preset button moves the bars.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar1.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar2.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar3.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar4.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar5.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar6.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar7.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar7.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Moves every bar to a fixed preset; the change listeners refresh the labels, but nothing
        // is saved until confirm. SeekBar clamps any value above a bar's max.
        contentView.findViewById(R.id.item_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar1.setProgress(100);
                seekBar2.setProgress(84);
                seekBar3.setProgress(62);
                seekBar4.setProgress(70);

                seekBar5.setProgress(70);
                seekBar6.setProgress(50);
                seekBar7.setProgress(10);
            }
        });
        contentView.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts progress back to the stored fraction, the inverse of the load step,
                // e.g. progress 84 becomes 0.84f.
                float mFilterLevel = seekBar1.getProgress() / 100f;
                float mBlurLevel = seekBar2.getProgress() / 100f;
                float mColorLevel = seekBar3.getProgress() / 100f;
                float mRedLevel = seekBar4.getProgress() / 100f;

                int whiteProgress = seekBar5.getProgress();
                int smoothProgress = seekBar6.getProgress();
                int redProgress = seekBar7.getProgress();

                // The user id is read again here, so the float keys follow whatever id is stored
                // when confirm is tapped, not when the dialog opened.
                String userId = SpUtils.getString(mContext, "userId");
                SpUtils.saveFloat(mContext, userId + "_mFilterLevel", mFilterLevel);
                SpUtils.saveFloat(mContext, userId + "_mBlurLevel", mBlurLevel);
                SpUtils.saveFloat(mContext, userId + "_mColorLevel", mColorLevel);
                SpUtils.saveFloat(mContext, userId + "_mRedLevel", mRedLevel);
                SpUtils.saveInt(mContext, "key_argo_beauty_white", whiteProgress);
                SpUtils.saveInt(mContext, "key_argo_beauty_smooth", smoothProgress);
                SpUtils.saveInt(mContext, "key_argo_beauty_red", redProgress);

                ToastUtil.show("保存成功");
                // The change flag is set only after all seven values have been written.
                SpUtils.saveBoolean(mContext, "key_beauty_change", true);
                dismiss();
            }
        });
        // Stretches the window to the display size before the layout is attached.
        setMargin();

        setContentView(contentView);
    }

    /**
     * @description 让窗口铺满屏幕宽高
     */
    private void setMargin() {
        // Copies the default display's pixel width and height into the window layout parameters,
        // e.g. 1080x2340 gives a window 1080 wide and 2340 high.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If the window manager, display, window or its attributes is null, the method returns and
        // the window keeps its default size.
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        // getMetrics fills the DisplayMetrics created above and runs only after the null checks
        // pass.
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    public interface OnClickEvent {
        void onConfirm(String age, String sex, String money);
    }
}
