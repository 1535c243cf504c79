/*
 * Shows and drives three verification rows for the current user: WeChat binding, phone binding and
 * real-name verification. initView creates a UserPresenter and registers with EventBus, and
 * onDestroy undoes both; the presenter answers through success(requestCode, response) or failed.
 * onResume redraws every row from the DeviceUtils checks each time the screen comes to the front,
 * so state changed on other screens shows up on return. WeChat binding takes two steps: a confirm
 * dialog, then a SendAuth request tagged with login_wx_tag = 10, whose result comes back as an
 * EventMessage of type 10000 that onEvent forwards only while that tag is 10. Phone binding goes
 * through OneKeyLoginManager and falls back to BindPhoneActivity2 when the auth page cannot open.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.WxUserInfo;
import cn.torvalor.module.common.BindPhoneActivity2;
import cn.torvalor.module.part4.activity.RealNameActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.LoginUiConfigs;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.WithdrawTipDialog;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 信息认证
 */

public class AuthCenterActivity extends BaseActivity2  implements RequestCodes, View.OnClickListener{
    /**
     * Created and attached in initView, detached in onDestroy; onDestroy relies on initView having
     * run.
     */
    private UserPresenter userPresenter;
    /**
     * Status texts of the WeChat, phone and real-name rows, in that order.
     */
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;

    private ImageView mIvArrowRightOne;
    private ImageView mIvArrowRightTwo;
    private ImageView mIvArrowRightThree;
    private TextView mTvInfo2PhoneNum;
    private TextView mTvPhoneNoUse;
    private TextView mTvWeChatName;
    private ImageView mIvWeChatIcon;
    /**
     * First-step WeChat dialog, built once in initView and reused on every click.
     */
    private AlertDialog mAlertDialog;
    /**
     * Created lazily by regToWx on the first accepted confirm.
     */
    private IWXAPI api;
    /**
     * Second-step WeChat dialog, created on first use by showRz2Dialog and kept afterwards.
     */
    private  WithdrawTipDialog typeRZ2Dialog;

    /**
     * Time of the last accepted WeChat confirm; it starts at 0, so the first confirm always passes
     * the 1500 ms check.
     */
    private long mCurClickWxTime = 0;

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,AuthCenterActivity.class));
    }


    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and unregisters from EventBus before the base teardown, so late
        // replies and events do not reach a destroyed screen.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText("认证中心");

        // The presenter is attached and EventBus registered before checkPhoneChange below, whose
        // reply arrives through success under PHONE_IS_CHANGE.
        userPresenter=new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View wechatItem = findViewById(com.ixvafen.qianshou.R.id.layout_fun1);
        View phoneItem = findViewById(com.ixvafen.qianshou.R.id.layout_fun2);
        View realNameItem = findViewById(com.ixvafen.qianshou.R.id.layout_fun3);

        tv_info1 = findViewById(com.ixvafen.qianshou.R.id.tv_info1);
        tv_info2 = findViewById(com.ixvafen.qianshou.R.id.tv_info2);
        tv_info3 = findViewById(com.ixvafen.qianshou.R.id.tv_info3);

        wechatItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        realNameItem.setOnClickListener(this);

        mTvPhoneNoUse = findViewById(com.ixvafen.qianshou.R.id.tv_phoneNoUser);
        mTvPhoneNoUse.setOnClickListener(this);

        userPresenter.checkPhoneChange();

        mIvArrowRightOne = findViewById(com.ixvafen.qianshou.R.id.iv_info1_rightArrow);
        mIvArrowRightTwo = findViewById(com.ixvafen.qianshou.R.id.iv_info2_rightArrow);
        mIvArrowRightThree = findViewById(com.ixvafen.qianshou.R.id.iv_info3_rightArrow);
        mTvInfo2PhoneNum = findViewById(com.ixvafen.qianshou.R.id.tv_info2_phoneNum);

        mTvWeChatName = findViewById(com.ixvafen.qianshou.R.id.tv_weChatName);
        mIvWeChatIcon = findViewById(com.ixvafen.qianshou.R.id.iv_weChat_icon);

        View rzDialogView = LayoutInflater.from(this).inflate(com.ixvafen.qianshou.R.layout.layout_kufrbw, null);
        // Not cancelable and not closed by an outside touch, so only its two buttons can close it.
        mAlertDialog = new AlertDialog.Builder(AuthCenterActivity.this)
                .setCancelable(false)
                .setView(rzDialogView)
                .create();
        mAlertDialog.setCanceledOnTouchOutside(false);

        View rzWechatDialogDismiss = rzDialogView.findViewById(com.ixvafen.qianshou.R.id.tv_rzWechatDialog_dismiss);
        View rzWechatDialogGo= rzDialogView.findViewById(com.ixvafen.qianshou.R.id.tv_rzWechatDialog_go);

        rzWechatDialogDismiss.setOnClickListener((v)->{
            if (mAlertDialog != null) mAlertDialog.dismiss();
        });

        // Go opens the second-step dialog first and then dismisses this one.
        rzWechatDialogGo.setOnClickListener((v) -> {
            if (mAlertDialog != null){
                showRz2Dialog();
                mAlertDialog.dismiss();
            }
        });
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_gdwjn1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When WeChat is bound, getWxInfo fetches the nickname and avatar, which success fills in
        // under GET_BIND_WECHAT_INFO.
        if (DeviceUtils.checkWxBind(this)){
            userPresenter.getWxInfo();
            tv_info1.setText("已绑定");
            tv_info1.setVisibility(View.GONE);
            mIvArrowRightOne.setVisibility(View.INVISIBLE);

            mTvWeChatName.setVisibility(View.VISIBLE);
            mIvWeChatIcon.setVisibility(View.VISIBLE);
        }else{
            tv_info1.setVisibility(View.VISIBLE);
            mIvArrowRightOne.setVisibility(View.VISIBLE);

            mTvWeChatName.setVisibility(View.GONE);
            mIvWeChatIcon.setVisibility(View.GONE);
        }
        if (DeviceUtils.checkPhoneBind(this)){
            String phoneNum = SpUtils.getString(this, "key_user_phone");
            // The mask needs at least 11 characters: the first three come from the whole string
            // and the last four from its final 11, so 13812345678 is shown as (138****5678).
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 11){
                mTvInfo2PhoneNum.setVisibility(View.VISIBLE);
                String substring = phoneNum.substring(phoneNum.length() - 11);
                mTvInfo2PhoneNum.setText(String.format("(%s****%s)" , phoneNum.substring(0,3) ,substring.substring(substring.length() - 4)));
                tv_info2.setVisibility(View.GONE);
            }else{
                tv_info2.setVisibility(View.VISIBLE);
                mTvInfo2PhoneNum.setVisibility(View.GONE);
            }
            // Set in both branches, but tv_info2 is visible only when no masked number could be
            // shown.
            tv_info2.setText("已绑定");
            mIvArrowRightTwo.setVisibility(View.INVISIBLE);
        }else{
            tv_info2.setVisibility(View.VISIBLE);
            mIvArrowRightTwo.setVisibility(View.VISIBLE);
            mTvInfo2PhoneNum.setVisibility(View.GONE);

        }
        // When not verified, tv_info3 keeps whatever text it already has.
        if (DeviceUtils.checkRealName(this)){
            tv_info3.setText("已认证");
            mIvArrowRightThree.setVisibility(View.INVISIBLE);
        }else{
            mIvArrowRightThree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row acts only while its item is not yet done; once bound or verified, a click does
        // nothing.
        switch (v.getId()){
            case com.ixvafen.qianshou.R.id.layout_fun1:  // 微信

                if (!DeviceUtils.checkWxBind(this)){
                    if (mAlertDialog != null){
                        // Dismisses a dialog that is already showing before showing it again.
                        if (mAlertDialog.isShowing()){
                            mAlertDialog.dismiss();
                        }
                        mAlertDialog.show();
                    }else {
                        showRz2Dialog();
                    }
                }

                break;
            case com.ixvafen.qianshou.R.id.layout_fun2:  // 手机
                if (!DeviceUtils.checkPhoneBind(this)){
                    // The bind theme must be set before openLoginAuth so that the auth page uses
                    // it.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getBindConfig(getApplicationContext()), null);
                    /**监听调起授权页面是否成功*/
                    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int i, String s) {
                            // Any open status other than 1000 means the auth page did not open, so
                            // the user is sent to manual binding instead.
                            if (i != 1000){
                                BindPhoneActivity2.startActivity(AuthCenterActivity.this);
                            }
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String msg) {

                            // Only code 1000 is handled: msg is parsed as JSON and its token sent
                            // to bindPhoneApp; an empty token shows a toast, other codes are
                            // ignored, and msg that is not valid JSON is dropped without feedback.
                            if (code == 1000){

                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    String token = jsonObject.optString("token");

                                    if (StringUtils.isNotEmpty(token)){
                                        userPresenter.bindPhoneApp(token);
                                    }else{
                                        ToastUtil.show("授权失败");
                                    }

                                } catch (Exception e) {
                                }
                            }

                        }
                    });
                }
                break;
            case com.ixvafen.qianshou.R.id.layout_fun3:  // 实名
                if (!DeviceUtils.checkRealName(this)){
                    RealNameActivity.startActivity(this);
                }
                break;

            case com.ixvafen.qianshou.R.id.tv_phoneNoUser:
                // Explains that the phone number can be changed only once; the positive button
                // opens customer service with the key "authentication".
                String content = String.format("每个账号仅支持更换一次手机号，如需更换手机号请咨询官方客服");
                DialogUtil.getInstance().show(this, "关于手机号绑定", content, "联系客服", "取消", false, (dialog, which) -> {
                    WxShareHelper.jumpToCustomer(this, "authentication");
                });
                break;

            default:
                break;
        }
    }
    /**
     * Reuses the dialog once it exists but sets a new confirm handler on every call.
     */
    private void showRz2Dialog(){
        if (typeRZ2Dialog==null){
            typeRZ2Dialog=new WithdrawTipDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }

        typeRZ2Dialog.setDataAndEvent(new WithdrawTipDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Debounce: with the last accepted confirm at t=1000 ms, a tap at 2200 (gap 1200)
                // is ignored and one at 2600 (gap 1600) is accepted and becomes the new reference
                // time.
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500){
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();
                regToWx();
                // WeChat must be installed; otherwise only a toast is shown and no request is
                // sent.
                boolean wxAppInstalled = api.isWXAppInstalled();
                if (!wxAppInstalled){
                    ToastUtil.show("请先安装微信客户端");
                }else{
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // The tag is saved before sendReq so that onEvent, which checks it for 10,
                    // accepts the authorization result this request produces.
                    SpUtils.saveInt(AuthCenterActivity.this, "login_wx_tag", 10);
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * Runs on the main thread; only type 10000 is handled, and its content is forwarded only when
     * login_wx_tag is still 10.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getType()){
            case 10000:  //微信授权
                int loginType = SpUtils.getInt(this, "login_wx_tag");
                if (loginType != 10){
                    return;
                }
                userPresenter.bindPhoneApp2(eventMessage.getContent());
                break;
        }
    }
    /**
     * Creates and registers the API object on the first call only; later calls reuse it.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (api==null){
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            // 将应用的appId注册到微信
            api.registerApp("YOUR_WX_APP_ID");
        }
    }
    @Override
    public void success(int requestCode, Object response) {

        BaseResponse baseResponse;
        switch (requestCode) {
            // Phone binding via token: only the status text changes here; arrows and the masked
            // number update on the next onResume.
            case BIND_PHONE_MOBILE:  //授权
                tv_info2.setText("已绑定");
                break;
            case BIND_PHONE_MOBILE2:  //授权
                ToastUtil.show("微信认证成功");
                // The WeChat bind flag is stored under key_wx_bind plus the saved user id; it is
                // skipped when no userId is saved.
                String uid = SpUtils.getString(this,"userId");
                if (StringUtils.isNotEmpty(uid)){
                    SpUtils.saveBoolean(this, "key_wx_bind" + uid , true);
                }
                tv_info1.setText("已绑定");

                break;


            case GET_BIND_WECHAT_INFO: // 查询信息
                // An empty nickname or avatar URL leaves the current view content unchanged.
                WxUserInfo wxUserInfo = (WxUserInfo) response;
                if (wxUserInfo != null){
                    if (!TextUtils.isEmpty(wxUserInfo.wxNickName)){
                        mTvWeChatName.setText(wxUserInfo.wxNickName);
                    }
                    if (!TextUtils.isEmpty(wxUserInfo.wxAvatarUrl)){
                        ImageUtils.showImg(this,wxUserInfo.wxAvatarUrl ,  mIvWeChatIcon ,true);
                    }
                }
                break;
            case PHONE_IS_CHANGE:

                baseResponse = (BaseResponse) response;
                if (baseResponse == null){
                    mTvPhoneNoUse.setVisibility(View.GONE);
                }else{
                    // Status "0" shows the phone-change hint; a null response or any other status
                    // hides it.
                    if ("0".equals(baseResponse.getStatus())){
                        mTvPhoneNoUse.setVisibility(View.VISIBLE);
                    }else{
                        mTvPhoneNoUse.setVisibility(View.GONE);
                    }
                 }
                break;

        }
    }

    @Override
    public void failed(String errorMsg) {
        // Every presenter error is shown as a toast with its raw message.
        ToastUtil.show(errorMsg);
    }


}
