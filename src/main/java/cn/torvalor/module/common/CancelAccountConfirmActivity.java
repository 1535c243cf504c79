/*
 * Final confirmation step of account cancellation: it warns what balances will be lost, then picks
 * how to confirm. initView shows the rose section only when the stored "diamond" count is above
 * zero, and the cash section only when the stored "money" value is above zero. A stored phone
 * number sends the user on to CancelAccountVerifyActivity for an SMS code. Without one, a dialog
 * asks for confirmation and calls userCancel with no code. A reply with flag 20075 records that
 * the account was cancelled and when, then logs out.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.ixvafen.qianshou.R;

public class CancelAccountConfirmActivity extends BaseActivity2 implements RequestCodes {

    View layout_part2;
    View layout_part3;
    UserPresenter userPresenter;

    @Override
    public int layoutResId() {
        return R.layout.layout_27wv95;
    }

    @Override
    public void success(int flag, Object data) {
        // account cancelled: remember when and log out
        if (flag == 20075) {
            // Only a BaseResponse carries the time stored below; any other payload saves nothing
            // and does not log out.
            if (data instanceof BaseResponse) {
                // Both values are saved before exitAndReLogin, so the flag and the cancellation
                // time are already stored when the login flow starts again.
                SpUtils.saveBoolean(this, "key_user_cancel", true);
                SpUtils.saveLong(this, "key_user_cancel_TIME", ((BaseResponse) data).getTime());
                TorvalorApplication.exitAndReLogin(this);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CancelAccountConfirmActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean use) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);
        View header_back = findViewById(com.rallera.xindong.R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("注销账号");
        int diamond = SpUtils.getInt(this, "diamond");
        // With a count of 3 the text says 3 roses will be cleared; zero or less hides the whole
        // section.
        if (diamond > 0) {
            layout_part2.setVisibility(View.VISIBLE);
            TextView tv_info2 = findViewById(R.id.tv_info2);
            tv_info2.setText(String.format("注销后你的%s支玫瑰将会被清空", diamond));
        } else {
            layout_part2.setVisibility(View.GONE);
        }

        int money = SpUtils.getInt(this, "money");
        if (money > 0) {
            layout_part3.setVisibility(View.VISIBLE);
            TextView tv_info3 = findViewById(R.id.tv_info3);
            // The stored integer goes through StringUtils.formatMoney before display, so the
            // amount shown is that formatter's output, not the raw value.
            tv_info3.setText(String.format("注销后你的%s元现金将会被清空", StringUtils.formatMoney(money, null, false)));
        } else {
            layout_part3.setVisibility(View.GONE);
        }

        findViewById(com.rallera.xindong.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = SpUtils.getString(CancelAccountConfirmActivity.this, "key_user_phone");
                // A bound phone means verification by SMS code. An empty one is treated as a
                // WeChat-registered account, as the dialog text says.
                if (StringUtils.isNotEmpty(phone)) {
                    CancelAccountVerifyActivity.startActivity(CancelAccountConfirmActivity.this);
                } else {
                    showDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Built on first use by showDialog and reused after that, so repeated taps show the same
     * dialog instead of stacking new ones.
     */
    private AlertDialog tipDialog;

    private void showDialog() {
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(this)
                    .setMessage("当前注册账号为微信注册，您确认需要注销该微信注册账号吗？")
                    .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tipDialog.dismiss();
                            // The dialog is dismissed first, then the cancel request goes out
                            // without a verification code. The outcome arrives in success or
                            // failed.
                            userPresenter.userCancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tipDialog.dismiss();
                        }
                    }).create();
        }
        tipDialog.show();
    }
}
