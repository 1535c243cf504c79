/*
 * Shows the common-questions screen. initView attaches a UserPresenter, which onDestroy detaches,
 * and wires the header back button, a version label, logout, two policy links whose URLs are read
 * from SpUtils on click, and six rows that use this activity as their click listener. onClick maps
 * a row id to a help-page key passed to CommonHelper.toHtmlUrl. success ignores every reply, and
 * failed toasts the message.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.WebPageActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;

import com.ixvafen.qianshou.R;

/**
 * 常见问题
 */
public class FaqActivity extends BaseActivity2 implements View.OnClickListener , RequestCodes {

    /**
     * Created in initView and detached in onDestroy, so onDestroy depends on initView having run.
     */
    private UserPresenter userPresenter;


    @Override
    public void success(int requestCode, Object response) {

    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,FaqActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter=new UserPresenter();
        userPresenter.attachView(this);

        // The ids come from three different R classes; each must resolve to a view in the layout
        // that layoutResId returns.
        View header = findViewById(R.id.layout_header);
        View back = findViewById(com.rallera.xindong.R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText("常见问题");

        TextView tv_version = findViewById(com.push.R.id.tv_version);
        // Puts the version name right after the label, so version 1.2.3 is shown as 版本号1.2.3.
        tv_version.setText(String.format("版本号%s",DeviceUtils.getAppVersionName(this)));


        View btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through exitAndReLogin with this activity as context.
                TorvalorApplication.exitAndReLogin(FaqActivity.this);
            }
        });

        View btnRuleService = findViewById(R.id.btn_rule_service);
        View btnRulePrivate = findViewById(R.id.btn_rule_private);

        btnRuleService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time; a missing or empty value makes the click do
                // nothing.
                String ruleServiceUrl = SpUtils.getString(FaqActivity.this, "key_service");
                if (StringUtils.isNotEmpty(ruleServiceUrl)){
                    WebPageActivity.startActivity(FaqActivity.this,ruleServiceUrl);
                }
            }
        });
        btnRulePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the service link, but reads the key key_privacy.
                String ruleServiceUrl = SpUtils.getString(FaqActivity.this, "key_privacy");
                if (StringUtils.isNotEmpty(ruleServiceUrl)){
                    WebPageActivity.startActivity(FaqActivity.this,ruleServiceUrl);
                }
            }
        });
        View kf = findViewById(R.id.layout_kf);
        View zn = findViewById(R.id.layout_zn);
        View gy = findViewById(R.id.layout_gy);
        View hc = findViewById(R.id.layout_hc);
        View gx = findViewById(R.id.layout_gx);
        View wt = findViewById(R.id.layout_wt);
        // All six rows share this activity's onClick, which dispatches on the view id.
        gy.setOnClickListener(this);
        hc.setOnClickListener(this);
        gx.setOnClickListener(this);
        kf.setOnClickListener(this);
        zn.setOnClickListener(this);
        wt.setOnClickListener(this);

    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_p98cct;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_kf:
                CommonHelper.toHtmlUrl(this,"quesUser");
                break;
            case R.id.layout_zn:
                CommonHelper.toHtmlUrl(this,"quesBuy");
                break;

            case R.id.layout_wt:
                CommonHelper.toHtmlUrl(this,"quesMiai");
                break;
        }
    }
}
