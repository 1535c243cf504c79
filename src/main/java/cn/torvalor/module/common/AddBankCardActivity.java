/*
 * Lets the user bind a bank card held under their own verified real name. initView reads the
 * stored real name and masks it for display. It keeps the confirm button disabled until the card
 * number has at least 15 characters. A tap sends numbers of 15 to 19 characters to
 * UserPresenter.bindBank, whose reply comes back through success or failed. A flag of 20073 closes
 * the screen after posting EVENT_GET_BANK, so an open card list reloads.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;

import com.rallera.xindong.R;

import org.greenrobot.eventbus.EventBus;

public class AddBankCardActivity extends BaseActivity2 implements RequestCodes {

    UserPresenter userPresenter;
    View btn_confirm;
    EditText edit_number;

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_25z7rl;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AddBankCardActivity.class));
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

        // The presenter must be attached before any request is made, because its replies arrive
        // through this activity's success and failed.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("添加银行卡");
        TextView item_title = findViewById(com.ixvafen.qianshou.R.id.item_title);
        TextView edit_name = findViewById(com.ixvafen.qianshou.R.id.edit_name);
        String name = SpUtils.getString(this, "key_real_name");
        // Without a stored real name there is nothing to mask or to check the card against, so the
        // screen closes at once and none of the card views are wired up.
        if (StringUtils.isEmpty(name) || name.length() == 0) {
            ToastUtil.show("实名信息错误");
            finish();
        } else {
            // mask the last character of the real name
            name = name.substring(0, name.length() - 1) + "*";
            // After masking, a two-character name such as "张三" shows as "张*", and a one-character
            // name becomes just "*".
            item_title.setText(String.format("请正确填入%s名下的银行卡号码", name));
            edit_name.setText(name);
            btn_confirm = findViewById(R.id.btn_confirm);
            // The button starts disabled. The watcher below turns it back on at full opacity, and
            // dims it to half opacity whenever the length drops under 15.
            btn_confirm.setEnabled(false);
            edit_number = findViewById(com.ixvafen.qianshou.R.id.edit_number);
            edit_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every character typed is counted here, and this check only gates the button;
                    // the upper bound is checked on tap.
                    if (edit_number.getText().toString().length() >= 15) {
                        btn_confirm.setEnabled(true);
                        btn_confirm.setAlpha(1.0f);
                    } else {
                        btn_confirm.setEnabled(false);
                        btn_confirm.setAlpha(0.5f);
                    }
                }
            });

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cardNo = edit_number.getText().toString();
                    // The watcher lets any length from 15 upward through, so a 20-character entry
                    // keeps the button enabled but ends here with an error toast instead of a
                    // request.
                    if (cardNo.length() >= 15 && cardNo.length() <= 19) {
                        userPresenter.bindBank(cardNo);
                    } else {
                        ToastUtil.show("请输入正确的银行卡号");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int flag, Object data) {
        // card bound: tell the list to reload
        if (flag == 20073) {
            ToastUtil.show("绑定成功");
            // BankCardListActivity answers this event type in onEvent by calling getBank again.
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_BANK));
            finish();
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }
}
