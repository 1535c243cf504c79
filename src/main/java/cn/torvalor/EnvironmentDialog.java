/*
 * Centered dialog fragment for switching the server environment, cancelable by back or by touching
 * outside. initView hides the environment radio group. A checked radio id maps to "debug", "stage"
 * or "release", and changeEnvironment then asks for confirmation. Confirming stores the choice
 * through EnvironmentConfig and exits the app; cancelling re-checks the original radio. Both
 * buttons also dismiss this fragment.
 */
package cn.torvalor;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.ScreenUtils;
import cl.app.utils.StringUtils;
import cl.base.BaseDialogFragment;

import cn.torvalor.utils.EnvironmentConfig;

import com.ixvafen.qianshou.R;

public class EnvironmentDialog extends BaseDialogFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.layout_7do4bb;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /**
     * 获得窗口的宽
     */
    @Override
    public int getDialogWidth() {
        // The width is the display width minus StringUtils.dip2Pixel(60): if that returns 180 on a
        // 1080-pixel display, the dialog is 900 wide.
        int margin = StringUtils.dip2Pixel(60.0f);
        int screenWidth = ScreenUtils.getDisplayWidth();
        return screenWidth - margin;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void initView(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.settings_environment_radio_group);
        radioGroup.setVisibility(View.GONE);
    }

    private void onEnvironmentChecked(int originCheckedId, RadioGroup radioGroup, RadioGroup checkedGroup, int checkedId) {
        // Re-selecting the current environment shows no confirmation.
        if (originCheckedId == checkedId) return;
        // Ids other than the three environment radios do nothing.
        switch (checkedId) {
            case R.id.settings_environment_radio_debug: {
                changeEnvironment("debug", radioGroup, originCheckedId);
            }
            break;

            case R.id.settings_environment_radio_stage: {
                changeEnvironment("stage", radioGroup, originCheckedId);
            }
            break;
            case R.id.settings_environment_radio_release: {
                changeEnvironment("release", radioGroup, originCheckedId);
            }
            break;
        }
    }

    /**
     * 改变环境并退出应用
     */
    private void changeEnvironment(String environment, RadioGroup radioGroup, int originCheckedId) {
        // The release text is the default; debug and stage replace it, so any other name gets the
        // release message.
        String message = "\u5207\u6362\u81f3Release\u73af\u5883\uff1f";
        if ("debug".equals(environment)) {
            message = "\u5207\u6362\u81f3Debug\u73af\u5883\uff1f";
        } else if ("stage".equals(environment)) {
            message = "\u5207\u6362\u81f3Stage\u73af\u5883\uff1f";
        }
        new AlertDialog.Builder(getContext())
                .setTitle("\u73af\u5883\u5207\u6362")
                .setMessage(message)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is stored before TorvalorApplication.exit runs, and then both
                        // the alert and this fragment are dismissed.
                        EnvironmentConfig.setEnvironment(environment);
                        TorvalorApplication.exit(getContext(), false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", (dialog, which) -> {
                    ((RadioButton) radioGroup.findViewById(originCheckedId)).setChecked(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cancel first re-checks originCheckedId, so the group shows the environment
                    // that was selected before.
                    dismissAllowingStateLoss();
                })
                .create()
                .show();
    }
}
