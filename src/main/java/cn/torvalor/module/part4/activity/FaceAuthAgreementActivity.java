/*
 * Runs the consent step of face-based identity verification and carries it through to a result.
 * Pressing agree asks UserPresenter for session data using the name and ID number from the intent,
 * at most once per second. The action-20105 reply is kept in mTencentFace; its fields initialise
 * the face-verification SDK, whose login callback starts the capture. The capture callback asks
 * the presenter to check the order, and that check is answered as action 20106. Most outcomes end
 * in showResult, which opens either the withdrawal screen or AuthResultActivity and then finishes
 * this activity.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.FaceCheckBean;
import cn.torvalor.bean.FaceInfoBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.rallera.xindong.R;

import app.withdraw2.WithDrawActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 人脸核身授权声明页，同意后通过腾讯云人脸核身进行实名认证
 */
public class FaceAuthAgreementActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "IT";
    //规定时间内快速点击
    private static final long CLICK_GAP = 1000;
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes.
     */
    private long clickTime = 0;

    UserPresenter userPresenter;

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }
    private FaceInfoBean mTencentFace;
    TextView header_title;
    String mName, mNumber;
    /**
     * 是否提现页面强制跳转
     */
    private static final String PARAMS_IS_WITH_DRAW="PARAMS_IS_WITH_DRAW";
    private boolean mIsWithDraw=false;
    /**
     * Read from the intent in parseIntent, where it defaults to 1 when absent.
     */
    private int cashType;

    @Override
    public void success(int action, Object response) {
        //人脸核身信息
        if (action == 20105) {
            mTencentFace = (FaceInfoBean) response;
            // An error of 0 with a code of 0 starts the SDK, while an error of 0 with another code
            // shows the server message. Error 72 stores the KEY_ERROR_72 flag and forces a
            // re-login without calling showResult, so this activity is not finished on that path.
            // Any other error is shown as text from ErrorParser.
            if (mTencentFace.getError() == 0) {
                if (mTencentFace.getCode() == 0) {
                    initSdk();
                } else {
                    showResult(false, mTencentFace.getMsg());
                }
            }else if (mTencentFace.getError() == 72) {
                SpUtils.saveBoolean(this, "KEY_ERROR_72",true);
                //重新登录
                TorvalorApplication.exitAndReLogin(this);
            } else {
                showResult(false, ErrorParser.parseError( mTencentFace.getError()));
            }
        } else if (action == 20106) {
            FaceCheckBean bean = (FaceCheckBean) response;
            if (bean.getError() == 0) {
                // Only an error of 0 together with a code of 0 counts as verified. That path posts
                // EVENT_AUTH_SUCCESS and saves the name under key_real_name.
                if (bean.getCode() == 0) {//人脸认证结果
                    //通知更新认证状态
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AUTH_SUCCESS));
                    SpUtils.saveString(this, "key_real_name", mName);
                    // A gender of 0 is not saved, so any earlier stored value is kept.
                    if (bean.getGender() != 0) {
                        SpUtils.saveInt(this, "userGender", bean.getGender());
                    }
                    showResult(true, "");
                } else {
                    showResult(false, bean.getMsg());
                }
            } else {
                showResult(false, ErrorParser.parseError(bean.getError()));
            }
        }
    }

    public static void startActivity(Context context, String mName, String mIdNo,boolean isWithDraw,int cashType) {
        Intent intent = new Intent(context, FaceAuthAgreementActivity.class);
        intent.putExtra("mName", mName);
        intent.putExtra("mNumber", mIdNo);
        // Written with the literal key, which equals PARAMS_IS_WITH_DRAW and is read back in
        // parseIntent.
        intent.putExtra("PARAMS_IS_WITH_DRAW", isWithDraw);
        intent.putExtra("cashType", cashType);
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
        header_title.setText("授权声明");

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        findViewById(com.ixvafen.qianshou.R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tencentFaceData();
            }
        });
    }

    /**
     * 刷脸认证授权结果展示
     **/

    public void showResult(boolean isSuccess, String result) {
        //提现特殊处理
        if (mIsWithDraw && isSuccess){
            // A success started from withdrawal skips the result screen and goes straight to
            // WithDrawActivity with cashType. A failure still shows AuthResultActivity.
            WithDrawActivity.start(this,cashType);
        }else{
            AuthResultActivity.startActivity(this, isSuccess, result);
        }
        // Finishing on every branch keeps this screen out of the back stack behind the next one.
        finish();
    }

    private void tencentFaceData() {
        // clickTime only moves on accepted clicks. With clicks at 5000, 5600 and 6100 ms, the
        // second one is dropped because 600 < 1000. The third passes because 1100 ms have elapsed
        // since the accepted 5000.
        if (System.currentTimeMillis() - clickTime < CLICK_GAP) {
            Log.e(TAG, "duplicate click faceGradeFaceId!");
            return;
        }
        clickTime = System.currentTimeMillis();
        userPresenter.tencentFaceInfoData(mName, mNumber);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // EVENT_AUTH_SUCCESS2 comes from the back arrow of AuthResultActivity.
        if (eventMessage.getType() == EventMessage.EVENT_AUTH_SUCCESS2) {
            //直接关闭
            finish();
            return;
        }

    }

    @Override
    public void parseIntent() {
        mName = getIntent().getStringExtra("mName");
        mNumber = getIntent().getStringExtra("mNumber");
        mIsWithDraw = getIntent().getBooleanExtra("PARAMS_IS_WITH_DRAW",false);
        // Defaults to 1 when the caller passed no cash type.
        cashType =getIntent().getIntExtra("cashType",1);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.activity_face_auth_agreement;
    }

    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    private static final int PERMISSION_REQUEST_WRITE = 2;
    private static final int PERMISSION_REQUEST_WRITE_LOGIN = 3;
    private String base64Url = "";

    //初始化Sdk
    private void initSdk() {
        // Built entirely from the 20105 reply, so it requires mTencentFace to be set first. The
        // uid is converted to a string and the mode is fixed to GRADE.
        Bundle wbCloudFaceVerifySdkBundle = new Bundle();
        // input 对象
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                mTencentFace.getFaceId(),
                mTencentFace.getOrderNo(),
                mTencentFace.getAppId(),
                mTencentFace.getVersion(),
                mTencentFace.getNonce(),
                String.valueOf(mTencentFace.getUid()),
                mTencentFace.getSign(),
                FaceVerifyStatus.Mode.GRADE,
                mTencentFace.getLicence()
        );
        //必填参数
        wbCloudFaceVerifySdkBundle.putSerializable("inputData", inputData);

        // A successful SDK login starts the capture. A failed login is logged and ends with a
        // fixed failure message.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, wbCloudFaceVerifySdkBundle, new WbCloudFaceVerifyLoginListener() {

            @Override
            public void onLoginSuccess() {
                tencentSuccessData();
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.e(TAG, "登录失败---》" + Thread.currentThread().getName() + "===" + error.toString());
                showResult(false, "人脸认证初始化失败，请退出重试！");
            }
        });
    }

    private void tencentSuccessData() {
        // A null result ends as a capture failure. A success, or a failure that carries an error
        // object, is sent to the server check with the same order number, so the 20106 reply
        // decides the outcome. base64Url is stored only on the failure path, after the check
        // request is sent. A failure without an error object ends directly as a failure.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(FaceAuthAgreementActivity.this, result -> {
            if (result != null) {
                if (result.isSuccess()) { //刷脸认证成功
                    //请求人脸识别
                    userPresenter.tencentFaceCheck(
                            mTencentFace.getOrderNo(),
                            mName,
                            mNumber
                    );
                } else { //刷脸认证失败
                    if (result.getError() != null) {//刷脸失败，例如刷脸时活体检测失败等
                        //请求人脸识别
                        userPresenter.tencentFaceCheck(
                                mTencentFace.getOrderNo(),
                                mName,
                                mNumber
                        );
                        base64Url = result.getUserImageString();
                    } else {
                        showResult(false, "人脸认证失败" );
                    }
                }
            }else{
                showResult(false, "人脸采集失败" );
            }
        });
    }
}
