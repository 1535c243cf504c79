/*
 * Lets the user edit one free-text declaration, prefilled from the "declaration" intent extra that
 * parseIntent stores and initView reads, and submits it through the shared user presenter. The
 * back button and the commit button both compare the trimmed input with that original text. Empty
 * or unchanged input just closes the screen. Changed text on back triggers the hint dialog, while
 * changed text on commit is sent as a one-entry map. A success callback for EDIT_DECLARATION shows
 * a toast and closes the screen, and a failure shows the message and keeps the edit.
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

public class DeclarationActivity extends BaseActivity2 implements RequestCodes {

    private EditText mEtUserFriend;
    private TextView mTvCommit;

    /**
     * The text is stored under the "declaration" extra, which is the key parseIntent reads back.
     */
    public static void startActivity(Context context, String content) {
        Intent starter = new Intent(context, DeclarationActivity.class);
        starter.putExtra("declaration", content);
        context.startActivity(starter);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_8duhhk;
    }

    private TextView mTvHint, mTvNum;
    private String declaration;

    @Override
    public void initView() {
        // Attaching lets the presenter deliver success and failed to this activity; onDestroy
        // detaches it again.
        mBaseUserPresenter.attachView(this);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means whitespace-only edits count as unchanged: with original "hi", the
                // input "hi  " equals it and the screen closes without prompting. A cleared field
                // also closes without prompting.
                String content = mEtUserFriend.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && !content.equals(declaration)) {
                    showHintDialog();
                } else {
                    finish();
                }
            }
        });
        header_title.setText("交友心声");
        mEtUserFriend = findViewById(com.ixvafen.qianshou.R.id.et_user_friend);
        mTvHint = findViewById(com.ixvafen.qianshou.R.id.tv_hint);
        mTvNum = findViewById(R.id.tv_num);
        // With no original text, nothing is prefilled and the counter keeps its layout text until
        // the first keystroke; otherwise the cursor goes to the end.
        if (!TextUtils.isEmpty(declaration)) {
            mEtUserFriend.setText(declaration);
            mEtUserFriend.setSelection(declaration.length());
            mTvNum.setText(declaration.length() + "/140");
        }

        mTvCommit = findViewById(com.ixvafen.qianshou.R.id.tv_commit);
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtUserFriend.getText().toString().trim();
                // An empty submission closes the screen without a request, so the stored
                // declaration cannot be cleared from here.
                if (TextUtils.isEmpty(content)) {
                    finish();
                } else {
                    if (content.equals(declaration)) {
                        finish();
                        return;
                    }
                    // Only the "declaration" key is sent; the presenter's result comes back
                    // through success or failed.
                    Map<String, String> map = new HashMap<>();
                    map.put("declaration", content);
                    mBaseUserPresenter.editDeclaration(map);
                }
            }
        });

        mEtUserFriend.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String trim = s.toString();
                // The counter uses the raw, untrimmed length, so "ab " shows "3/140" even though
                // the comparison would see "ab". Nothing in this listener stops input past 140.
                int length = s.length();
                mTvNum.setText(length + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void parseIntent() {
        declaration = getIntent().getStringExtra("declaration");
    }


    private ConfirmDialog3 hintDialog;

    /**
     * The dialog is created on first use and then reused; its confirm action closes the screen and
     * discards the edit.
     */
    private void showHintDialog() {
        if (hintDialog == null) {
            hintDialog = new ConfirmDialog3(this);
        }
        hintDialog.setDataAndEvent("温馨提示","你编辑的内容未进行保存，确定要退出当前页面？", new ConfirmDialog3.OnClickEvent() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void success(int requestCode, Object result) {
        // Results for other request codes are ignored and leave the screen open.
        if (requestCode == EDIT_DECLARATION) {
            ToastUtil.show("已提交审核");
            finish();
        }
    }

    @Override
    public void failed(String msg) {
        // The screen stays open on failure, so the user can retry with the same text.
        ToastUtil.show(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
