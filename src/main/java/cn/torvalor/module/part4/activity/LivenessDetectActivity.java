/*
 * Hosts a timed liveness-detection screen for real-name verification. initView binds the views and
 * the camera overlay fragment, starts a 15-second countdown on a main-looper Handler, and calls
 * initDetect. Presenter replies arrive in success: action 20104 supplies a TokenResponse for
 * initParam, and actions 20066 and 20082 report the verification result. Verification outcomes,
 * the timeout and presenter failures all go through showResult, which stops the countdown, opens
 * AuthResultActivity and finishes. countDownHandler is set to null once stopped, so every later
 * null check skips it.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.TokenResponse;
import cn.torvalor.bean.FaceCheckBean;
import cn.torvalor.module.part4.fragment.CameraOverlayFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.rallera.xindong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivenessDetectActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "IU";
    private byte[] imgData;
    private CameraOverlayFragment cameraOverlapFragment;

    UserPresenter userPresenter;

    @Override
    public void success(int action, Object response) {
        if (action == 20104) {
            //初始化
            TokenResponse bean = (TokenResponse) response;
            // The token is accepted only when the bean is non-null, its error is 0 and the token
            // is non-empty. Otherwise the screen shows a toast and finishes without opening the
            // result screen.
            if (bean != null && bean.getError() == 0 && StringUtils.isNotEmpty(bean.getToken())) {
                initParam(bean);
            } else {
                ToastUtil.show("初始化失败，请退出后重试");
                finish();
            }
        } else if (action == 20066) {//人脸认证
            FaceCheckBean bean = (FaceCheckBean) response;
            // Action 20066 counts an error of 0 as verified and checks no separate code. It posts
            // EVENT_AUTH_SUCCESS, saves the name, and saves the gender only when it is non-zero.
            if (bean.getError() == 0) {
                //通知更新认证状态
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AUTH_SUCCESS));
                SpUtils.saveString(this,"key_real_name",mName);
                //userGender赋值
                if(bean.getGender()!= 0) {
                    SpUtils.saveInt(this, "userGender", bean.getGender());
                }
                showResult(true, "");
            } else {
                showResult(false, ErrorParser.parseError(bean.getError()));
            }
        } else if (action == 20082) {
            //通知更新认证状态
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AUTH_SUCCESS));
            SpUtils.saveString(this,"key_real_name",mName);
            showResult(true, "");
        }
    }

    @Override
    public void failed(String message) {
        // Any presenter failure ends the attempt on the result screen, with the message as the
        // reason.
        showResult(false, message);
    }

    public static void startActivity(Context context, String mName, String mIdNo) {
        Intent intent = new Intent(context, LivenessDetectActivity.class);
        intent.putExtra("mName", mName);
        intent.putExtra("mNumber", mIdNo);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean windows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title = findViewById(com.push.R.id.header_title);
        tv_time = findViewById(com.ixvafen.qianshou.R.id.tv_time);
        mTvLiveRzContent = findViewById(com.ixvafen.qianshou.R.id.tv_liveRz_content);
        mTvLiveRzError = findViewById(com.ixvafen.qianshou.R.id.tv_liveRz_contentError);
        header_title.setText("实名认证");

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        cameraOverlapFragment = (CameraOverlayFragment) getSupportFragmentManager().findFragmentById(com.ixvafen.qianshou.R.id.overlapFragment);
        layout_detect = findViewById(com.ixvafen.qianshou.R.id.layout_detect);
        // The first tick comes one second later and each tick decrements first. mTime therefore
        // shows 14, 13 and so on, and reaches 0 on the fifteenth tick, about 15 s in, which
        // triggers the timeout.
        mTime = 15;
        // Once showResult or onDestroy has run, the handler is null and cannot be restarted here.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
        //初始化
        initDetect();
    }

    TextView tv_time, mTvLiveRzError;
    TextView header_title, mTvLiveRzContent;
    private int mTime;
    View layout_detect;

    //读秒
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mTime--;
            if (mTime > 0) {
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                //超时
                showResult(false, "人脸识别超时");
            }
            //更新剩余秒数
            tv_time.setText(String.format("%s", mTime));
        }
    };

    /**
     * Matching is exact and case-sensitive, and two of the keys use the typographic apostrophe ’.
     * Any other string, including an empty one, maps to the generic "认证失败". A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    private String getErrorMsg(String gidResult) {
        String result;

        switch (gidResult) {
            case "Name and idcard number doesn’t match":
                result = "姓名与身份证号不匹配";
                break;

            case "Invalid name":
                result = "身份证姓名有误";
                break;

            case "Invalid idcard number":
                result = "查无此身份证号";
                break;

            case "Gongan photo doesn’t exist":
                result = "姓名和身份证号匹配，近照不存在";
                break;
            case "Gongan service timeout":
                result = "接口获取超时";
                break;

            case "Network error":
                result = "网络错误";
                break;

            case "Gongan service is unavailable temporarily":
                result = "服务不可用";
                break;

            default:
                result = "认证失败";
                break;
        }

        return result;
    }

    private void updateUi(String msg) {
        mTvLiveRzContent.setText(msg);
    }

    public void showResult(boolean isSuccess, String result) {
        //停止倒数
        if (countDownHandler != null) {
            // Removing pending ticks and nulling the handler stops a late tick from calling
            // showResult a second time after the result screen is opened.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }

        AuthResultActivity.startActivity(this, isSuccess, result);

        finish();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        //停止倒数
        if (countDownHandler != null) {
            // Repeats the stop from showResult for exits that did not go through it, such as the
            // back arrow.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        EventBus.getDefault().unregister(this);
        cameraOverlapFragment = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        eventMessage.getType();
    }

    @Override
    public void parseIntent() {
        // Either extra is null when the caller omitted it.
        mName = getIntent().getStringExtra("mName");
        mNumber = getIntent().getStringExtra("mNumber");
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.activity_liveness_detect;
    }

    //名字
    String mName;
    //身份证号码
    String mNumber;
    /**
     * 包名签名
     */
    private String mPackageSign = "YOUR_PACKAGE_SIGN";

    private void initDetect() {
    }

    /**
     * Only reached with a non-null token response whose error is 0 and whose token is non-empty.
     */
    private void initParam(TokenResponse token) {
    }

    private void onLivenessDetectCallBack(int livenessScore, int allScore) {
    }
}
