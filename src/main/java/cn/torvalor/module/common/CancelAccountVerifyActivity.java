/*
 * Verifies account cancellation with an SMS code sent to the stored phone number. initView
 * attaches the presenter, shows the masked number and asks for a code at once through
 * getCancelCode; flag 20076 reports that the code was sent. Confirm sends the entered code with
 * userCancel. Flag 20075 then saves the cancel flag and time and logs out, the same as the dialog
 * path in CancelAccountConfirmActivity.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.rallera.xindong.R;

public class CancelAccountVerifyActivity extends BaseActivity2 implements RequestCodes {

    EditText edit_content;
    UserPresenter userPresenter;

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_dyig7u;
    }

    @Override
    public void success(int flag, Object data) {
        // 20075: account cancelled, 20076: verification code sent
        if (flag == 20075) {
            // Only a BaseResponse carries the time saved below; other payloads store nothing and
            // do not log out.
            if (data instanceof BaseResponse) {
                SpUtils.saveBoolean(this, "key_user_cancel", true);
                SpUtils.saveLong(this, "key_user_cancel_TIME", ((BaseResponse) data).getTime());
                TorvalorApplication.exitAndReLogin(this);
            }
        } else if (flag == 20076) {
            ToastUtil.show("验证码已发送");
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CancelAccountVerifyActivity.class));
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
        View header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("注销账号");
        edit_content = findViewById(com.ixvafen.qianshou.R.id.edit_content);
        String phone = SpUtils.getString(this, "key_user_phone");
        TextView tv_info = findViewById(com.ixvafen.qianshou.R.id.tv_info);
        // The length check keeps both substring calls in range. For example, "13800001234" shows
        // as "138******34", keeping the first three and last two digits.
        if (StringUtils.isNotEmpty(phone) && phone.length() >= 3) {
            tv_info.setText(String.format("当前验证的手机%s******%s是你注册动心视频账号时绑定的手机号码", phone.substring(0, 3), phone.substring(phone.length() - 2)));
        }
        // The code is requested as soon as the screen opens, not on a tap, so each visit requests
        // a new code.
        userPresenter.getCancelCode(phone);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edit_content.getText().toString();
                // Only emptiness is checked here. Whether the code is correct is left to the
                // request, and a rejection arrives through failed as a toast.
                if (content.length() == 0) {
                    ToastUtil.show("请输入验证码");
                } else {
                    userPresenter.userCancel(content);
                }
            }
        });
    }
}
