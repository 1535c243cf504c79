/*
 * Shows the outcome of a real-name verification. A caller launches it through startActivity with a
 * success flag and a reason text, and parseIntent reads them into mSuccess and mResult. initView
 * then binds the views and renders those two fields with showResult, so the extras must already be
 * parsed by then. The back arrow posts EVENT_AUTH_SUCCESS2 on EventBus, which
 * FaceAuthAgreementActivity subscribes to in order to finish itself. The presenter attach and
 * EventBus registration done in initView are both undone in onDestroy.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.rallera.xindong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthResultActivity extends BaseActivity2 implements RequestCodes {
    ImageView iv_result;
    TextView tv_result, tv_result_tip, tv_result_fun;

    @Override
    public void success(int action, Object response) {

    }

    /**
     * Presenter errors only raise a toast; the result already on screen is left unchanged.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    boolean mSuccess;
    String mResult;

    /**
     * The extra keys "mSuccess" and "mResult" must match the ones read back in parseIntent.
     */
    public static void startActivity(Context context, boolean isSuccess, String result) {
        Intent intent = new Intent(context, AuthResultActivity.class);
        intent.putExtra("mSuccess", isSuccess);
        intent.putExtra("mResult", result);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean windows) {
        // Ignores the requested value and always hands false to the base implementation.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知FaceAuthAgreementActivity
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AUTH_SUCCESS2));
                // The event is posted before going back, so a subscribed agreement screen closes
                // instead of reappearing.
                onBackPressed();
            }
        });
        header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("实名认证");

        userPresenter = new UserPresenter();
        // Attaching routes the presenter's success and failed callbacks to this activity until
        // detachView runs in onDestroy.
        userPresenter.attachView(this);
        // Registration is needed because this class has a @Subscribe method; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        iv_result = findViewById(com.ixvafen.qianshou.R.id.iv_result);
        tv_result = findViewById(com.ixvafen.qianshou.R.id.tv_result);
        tv_result_tip = findViewById(com.ixvafen.qianshou.R.id.tv_result_tip);
        tv_result_fun = findViewById(com.ixvafen.qianshou.R.id.tv_result_fun);

        //展示结果
        showResult(mSuccess, mResult);
    }

    TextView header_title;
    UserPresenter userPresenter;

    public void showResult(boolean isSuccess, String result) {
        // Both branches set the title, tip, button text and icon. In both, the button only
        // finishes this screen. A failure call such as showResult(false, "x") shows the tip
        // "可能原因：x".
        if (isSuccess) {
            //认证成功
            tv_result.setText("认证成功");
            tv_result_fun.setText("返回");
            tv_result_tip.setText("感谢您的信任与支持");
            ImageUtils.showImg(this, com.ixvafen.qianshou.R.mipmap.icon_auth_success, iv_result, false);

            //返回
            tv_result_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            //认证失败
            tv_result.setText("验证不通过");
            // The reason is inserted verbatim, and a null reason is formatted as the text "null".
            tv_result_tip.setText(String.format("可能原因：%s", result));
            tv_result_fun.setText("重新认证");
            ImageUtils.showImg(this, com.ixvafen.qianshou.R.mipmap.icon_auth_fail, iv_result, false);

            //重新认证
            tv_result_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        eventMessage.getType();
    }

    @Override
    public void parseIntent() {
        // Defaults to false when the extra is absent, so a launch without extras renders the
        // failure layout.
        mSuccess = getIntent().getBooleanExtra("mSuccess", false);
        mResult = getIntent().getStringExtra("mResult");
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.activity_auth_result;
    }
}
