/*
 * Lets the user edit the nickname handed in by the caller, with a live character count against 8,
 * and submits a change through the inherited mBaseUserPresenter. The nickname read in parseIntent
 * is the baseline. The commit button and the back button both compare the trimmed input with it:
 * an empty or unchanged name never reaches the server, and only a changed, non-empty name is sent
 * as a "nickName" parameter. The answer comes back in success with EDIT_NICKNAME, which toasts and
 * closes the screen; failed only shows the message.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.views.ConfirmDialog3;

import com.rallera.xindong.R;

import java.util.HashMap;
import java.util.Map;

public class EditNickNameActivity extends BaseActivity2 implements RequestCodes {
    private EditText mEtUserNickname;
    private TextView mTvCommit;
    private TextView mTvHint;
    private TextView mTvNum;
    private ConfirmDialog3 hintDialog;
    private String nickName;

    /**
     * The extra key "nickName" must match the one parseIntent reads; a null nickname is allowed
     * and leaves the field empty.
     */
    public static void startActivity(Context context, String nickname) {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("nickName", nickname);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        // The presenter is attached here and detached in onDestroy, so its success and failed
        // callbacks reach this screen only while it is alive.
        mBaseUserPresenter.attachView(this);
        View headBack = findViewById(R.id.header_back);
        TextView tvTitle = findViewById(com.push.R.id.header_title);
        headBack.setOnClickListener(v -> {
            // The unsaved-changes prompt is used only when the trimmed text is non-empty and
            // differs from the original. Clearing the field or restoring the old name closes the
            // screen directly.
            if (!TextUtils.isEmpty(mEtUserNickname.getText().toString().trim()) && !mEtUserNickname.getText().toString().trim().equals(nickName)) {
                showHintDialog();
            } else {
                finish();
            }

        });
        tvTitle.setText("修改昵称");
        mEtUserNickname = findViewById(com.ixvafen.qianshou.R.id.et_user_nickname);
        mTvHint = findViewById(com.ixvafen.qianshou.R.id.tv_hint);
        mTvNum = findViewById(R.id.tv_num);
        if (!TextUtils.isEmpty(nickName)) {
            mEtUserNickname.setText(nickName);
            // The cursor goes to the end only for names of at most 8 characters. The counter below
            // is still set for longer names, so an 11-character name shows "11/8".
            if (nickName.length() <= 8) {
                mEtUserNickname.setSelection(nickName.length());
            }
            mTvNum.setText(nickName.length() + "/8");
        }
        mTvCommit = findViewById(com.ixvafen.qianshou.R.id.tv_commit);
        findViewById(com.push.R.id.iv_clear).setOnClickListener(v -> {
            mEtUserNickname.setText("");
        });
        mTvCommit.setOnClickListener(v -> {
            // This local shadows the field, so the next checks compare the typed value (trimmed)
            // with this.nickName, the value from the intent.
            String nickName = mEtUserNickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtil.show("请输入昵称");
                return;
            }
            if (nickName.equals(this.nickName)) {
                finish();
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("nickName", nickName);
            // The result is not handled here: it arrives in success under EDIT_NICKNAME, or in
            // failed.
            mBaseUserPresenter.editNickName(params);
        });
        mEtUserNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charSequence = s.toString();
                int length = charSequence.length();
                // The counter uses the raw text length, including spaces that commit would trim.
                // For example, "ab " shows "3/8" but submits "ab".
                mTvNum.setText(length + "/8");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_3ama5i;
    }

    @Override
    public void parseIntent() {
        // initView reads this field to fill the input and to detect changes; it stays null when
        // the extra is absent.
        nickName = getIntent().getStringExtra("nickName");

    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode == EDIT_NICKNAME) {
            ToastUtil.show("已提交审核");
            finish();
        }
    }

    /**
     * The dialog is created once and reused on later back presses. Its texts and callback are set
     * again on each call, and confirming closes the screen without saving.
     */
    private void showHintDialog() {
        if (hintDialog == null) {
            hintDialog = new ConfirmDialog3(this);
        }
        hintDialog.setDataAndEvent("温馨提示", "你编辑的内容未进行保存，确定要退出当前页面？",
                new ConfirmDialog3.OnClickEvent() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
