/*
 * Runs a health check over six conditions: whether the app is current, camera permission,
 * microphone permission, real-name verification, phone binding and WeChat binding. checkPoint
 * recomputes every row and the overall score. It runs on resume, when the fix panel closes, after
 * a permission grant, when a DownloadInfo event arrives and after presenter success callbacks.
 * Each failing row gets a click handler that starts the matching remedy. initView must run first,
 * because it creates the presenter, registers with EventBus and looks up the views that checkPoint
 * writes to; onDestroy undoes those registrations.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.PermissionUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.module.part3.activity.RepairToolActivity;
import cn.torvalor.module.part4.activity.RealNameActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.LoginUiConfigs;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.WithdrawTipDialog;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.R;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CheckHealthActivity extends BaseActivity2 implements RequestCodes {

    /**
     * Launches with a plain intent; parseIntent reads nothing, so no extras are expected.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,CheckHealthActivity.class));
    }
    /**
     * Always hands false to the superclass whatever the argument, so this screen never fits to
     * system windows.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_4carga;
    }

    @Override
    public void parseIntent() {

    }
   /**
    * Created and attached in initView and detached in onDestroy; its phone and WeChat binding
    * requests report back through success and failed.
    */
   UserPresenter userPresenter;
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        OneKeyLoginManager.getInstance().removeAllListener();
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter=new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title=findViewById(R.id.header_title);
        tv_title.setText("检查异常");
        ImageView header_right_small=findViewById(R.id.header_right_small);
        header_right_small.setImageResource(R.mipmap
                .res_vtx5zw4x);
        header_right_small.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepairToolActivity.start(CheckHealthActivity.this);
                    }
                });
        TextView item_kf=findViewById(R.id.item_kf);
        item_kf.setText(Html.fromHtml(String.format("如有问题请联系客服：<font color='#F83E46'>立即联系></font>")));
        item_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareHelper.jumpToCustomer(CheckHealthActivity.this,"checkHealth");
            }
        });
        tv_info12 = findViewById(R.id.tv_info12);
        tv_info13 = findViewById(R.id.tv_info13);
        tv_info14 = findViewById(R.id.tv_info14);
        tv_info22 = findViewById(R.id.tv_info22);
        tv_info23 = findViewById(R.id.tv_info23);
        tv_info24 = findViewById(R.id.tv_info24);
        tv_info32 = findViewById(R.id.tv_info32);
        tv_info33 = findViewById(R.id.tv_info33);
        tv_info34 = findViewById(R.id.tv_info34);
        tv_info42 = findViewById(R.id.tv_info42);
        tv_info43 = findViewById(R.id.tv_info43);
        tv_info44 = findViewById(R.id.tv_info44);
        tv_info52 = findViewById(R.id.tv_info52);
        tv_info53 = findViewById(R.id.tv_info53);
        tv_info54 = findViewById(R.id.tv_info54);
        tv_info62 = findViewById(R.id.tv_info62);
        tv_info63 = findViewById(R.id.tv_info63);
        tv_info64 = findViewById(R.id.tv_info64);
        layout_fix = findViewById(R.id.layout_fix);
        // On Android, setting even a null click listener makes the view clickable, so the open fix
        // panel swallows taps meant for the rows beneath it.
        layout_fix.setOnClickListener(null);
        final View iv_close = findViewById(R.id.iv_close);
        TextView tv_phone = findViewById(R.id.tv_phone);
        tv_phone.setText(String.format("%s %s", DeviceUtils.getBrand(), DeviceUtils.getModel()));
        iv_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the panel is followed by a rescore, because conditions may have
                        // changed while it was open.
                        layout_fix.setVisibility(View.GONE);
                        checkPoint();
                    }
                });
        View btn_copy = findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringUtils.clipboardCopyText(DeviceUtils.getDeviceInfo());

                    }
                });
        item_icon = findViewById(R.id.item_icon);
        tv_info = findViewById(R.id.tv_info);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info3 = findViewById(R.id.tv_info3);
        tv_info4 = findViewById(R.id.tv_info4);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the time of this check under key_user_check; checkPoint later
                        // reads it to show how many days have passed since the last check.
                        SpUtils.saveLong(CheckHealthActivity.this, "key_user_check",
                                System.currentTimeMillis());
                        layout_fix.setVisibility(View.VISIBLE);
                    }
                });
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APP_VERSION_UPDATE_STATE));
        // Created last; until this runs, requestPermission returns without doing anything.
        permissionHelper = new PermissionHelper(this);
    }

    TextView tv_info12;
    TextView tv_info13;
    TextView tv_info14;
    TextView tv_info22;
    TextView tv_info23;
    TextView tv_info24;
    TextView tv_info32;
    TextView tv_info33;
    TextView tv_info34;
    TextView tv_info42;
    TextView tv_info43;
    TextView tv_info44;
    TextView tv_info52;
    TextView tv_info53;
    TextView tv_info54;
    TextView tv_info62;
    TextView tv_info63;
    TextView tv_info64;
    ImageView item_icon;
    TextView tv_info;
    TextView tv_info2;
    TextView tv_info3;
    TextView tv_info4;
    TextView btn_confirm;
    View layout_fix;

    @Override
    protected void onResume() {
        super.onResume();
        // Rescores on every return to the screen, so changes made in RealNameActivity,
        // BindPhoneActivity2, the WeChat app or system settings show up here.
        checkPoint();
    }

    private PermissionHelper permissionHelper;
    private void requestPermission(PermissionScene permissionScene) {
        // The camera scene maps to CAMERA and any other scene to RECORD_AUDIO; the score is
        // recomputed only in onGranted.
        if(permissionHelper==null)return;
        String permission=permissionScene==PermissionScene.camera
                ?android.Manifest.permission.CAMERA:android.Manifest.permission.RECORD_AUDIO;
        permissionHelper.request(
                permission
                , permissionScene, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                checkPoint();
            }

        });
    }
    /**
     * Sum of 100 for each passing check, so it ranges from 0 to 600 before scaling.
     */
    private int point;
    /**
     * Resets point and rebuilds each row. For the permission, real-name, phone and WeChat rows,
     * only the passing branch rewrites texts, colors and backgrounds and clears the listener.
     * Their failing branch only attaches a remedy handler, so it leaves the text as it was.
     */
    private void checkPoint() {
        point=0;
        // Without version information the app counts as up to date and earns its 100 points.
        if(mDownLoadInfo==null){
            point+=100;
            tv_info12.setText("（当前已经是最新版）");
            tv_info12.setTextColor(Color.parseColor("#16D96D"));
            tv_info13.setText("当前版本已经是最新版本");
            tv_info14.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info14.setOnClickListener(null);
            tv_info14.setText("暂无更新");
        }else if(AppUtils.getVersionCode(this)>=mDownLoadInfo.getProdVersionCode()){
            point+=100;
            tv_info12.setText("（当前已经是最新版）");
            tv_info12.setTextColor(Color.parseColor("#16D96D"));
            tv_info13.setText("当前版本已经是最新版本");
            tv_info14.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info14.setOnClickListener(null);
            tv_info14.setText("暂无更新");
        }else{
            tv_info12.setText("（版本不是最新版本）");
            tv_info12.setTextColor(Color.parseColor("#FF5758"));
            tv_info13.setText("警告：版本不符，会造成非常多异常情况，必须立即升级版本！");
            tv_info14.setBackgroundResource(R.mipmap.res_2uw5a2hb);
            tv_info14.setText("升级版本");
            tv_info14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A forceUpdateFlag of -1 blocks the upgrade with a toast; any other value
                    // re-posts the update event.
                    if (mDownLoadInfo.getForceUpdateFlag() == -1) {
                        ToastUtil.show("请关播或退出直播间后再更新！");
                        return;
                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APP_VERSION_UPDATE_STATE));
                }
            });
        }
        if(PermissionUtils.hasPermission(this,android.Manifest.permission.CAMERA)){
            point+=100;
            tv_info22.setText("（摄像头已授权）");
            tv_info22.setTextColor(Color.parseColor("#16D96D"));
            tv_info23.setText("摄像头已授权，可正常上麦视频");
            tv_info24.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info24.setOnClickListener(null);
            tv_info24.setText("已授权");
        }else{
            tv_info24.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermission(PermissionScene.camera);
                        }
                    });
        }
        if(PermissionUtils.hasPermission(this,android.Manifest.permission.RECORD_AUDIO)){
            point+=100;
            tv_info32.setText("（麦克风已授权）");
            tv_info32.setTextColor(Color.parseColor("#16D96D"));
            tv_info33.setText("麦克风已授权，可正常上麦说话");
            tv_info34.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info34.setOnClickListener(null);
            tv_info34.setText("已授权");
        }else{
            tv_info34.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermission(PermissionScene.audio);
                        }
                    });
        }
        if(DeviceUtils.checkRealName(this)){
            point+=100;
            tv_info42.setText("（身份已认证）");
            tv_info42.setTextColor(Color.parseColor("#16D96D"));
            tv_info43.setText("身份已认证，可正常开播、提现");
            tv_info44.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info44.setOnClickListener(null);
            tv_info44.setText("已认证");
        }else{
            tv_info44.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RealNameActivity.startActivity(CheckHealthActivity.this);
                        }
                    });
        }
        if(DeviceUtils.checkPhoneBind(this)){
            point+=100;
            tv_info52.setText("（手机已绑定）");
            tv_info52.setTextColor(Color.parseColor("#16D96D"));
            tv_info53.setText("手机已绑定，可正常开播、提现");
            tv_info54.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info54.setOnClickListener(null);
            tv_info54.setText("已绑定");
        } else{
            tv_info54.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Applies the binding theme before the authorization page opens, since
                            // openLoginAuth shows that page.
                            OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginUiConfigs.getBindConfig(getApplicationContext()),
                                    null);
                            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                                @Override
                                public void getOpenLoginAuthStatus(int i,String s) {
                                    // one-key auth page could not be opened, fall back to manual binding
                                    if (i != 1000) {
                                        BindPhoneActivity2.startActivity(CheckHealthActivity.this);
                                    }

                                }
                            }, new OneKeyLoginListener() {
                                @Override
                                public void getOneKeyLoginStatus(int code, String result) {
                                    // On code 1000 the result JSON is parsed for a token. A
                                    // non-empty token goes to bindPhoneApp, whose success arrives
                                    // as type 20051; an empty token shows a failure toast. A parse
                                    // exception ends the attempt without any message.
                                    if (code == 1000) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String token = jsonObject.optString("token");
                                            if (StringUtils.isNotEmpty(token)) {
                                                userPresenter.bindPhoneApp(token);

                                            } else {
                                                ToastUtil.show("授权失败");
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                }
                            });
                        }
                    });
        }
        if(DeviceUtils.checkWxBind(this)){
            point+=100;
            tv_info62.setText("（微信已绑定）");
            tv_info62.setTextColor(Color.parseColor("#16D96D"));
            tv_info63.setText("微信已绑定，可正常提现");
            tv_info64.setBackgroundResource(R.mipmap.res_qs1avfmh);
            tv_info64.setOnClickListener(null);
            tv_info64.setText("已绑定");
        } else{
            tv_info64.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts WeChat authorization through showRz2Dialog; the result comes
                            // back as EventBus type 10000.
                            showRz2Dialog();
                        }
                    });
        }
        // six checks of 100 points each, scaled to a score out of 100
        int p=(int)(point/6f);
        // One failed check gives 500/6f = 83.33, stored as 83; all six passing give exactly 100,
        // and the cap holds the score at that ceiling.
        if(p>100)p=100;
        tv_info.setText(String.format("%s", p));
        if(p<100){
            tv_info2.setText("建议优化");
            btn_confirm.setText("立即修复");
            // A stored value of 0 counts as never checked; otherwise the whole days since the last
            // confirm are shown, and the line is hidden on the same day.
            long lastCheckHealthTime=SpUtils.getLong(this, "key_user_check");
            if(lastCheckHealthTime==0){
                tv_info3.setVisibility(View.VISIBLE);
                tv_info3.setText("未进行过体检，请立即体检");
            }else{
                long t=System.currentTimeMillis();
                int oneDay=StringUtils.differentDays(new Date(lastCheckHealthTime),new Date(t));
                if(oneDay>0){
                    tv_info3.setVisibility(View.VISIBLE);
                    tv_info3.setText(String.format("已%s天未体检，请立即体检",oneDay));
                }else{
                    tv_info3.setVisibility(View.GONE);
                }
            }

        }else{
            tv_info2.setText("系统健康");
            btn_confirm.setText("立即体检");
            tv_info3.setVisibility(View.GONE);
        }
        // With six equal checks the score can only be 100, 83, 66, 50, 33, 16 or 0. One failure
        // lands in the 80 band, two or three failures in the 50 band, and four or more below 50.
        if(p==100){
            ImageUtils.showImg(this,R.mipmap.res_5wnmxjex,item_icon,false);
            tv_info4.setText("当前系统健康，请放心使用");
        }else if(p>=80){
            ImageUtils.showImg(this,R.mipmap.res_ijbs3iuz,item_icon,false);
            tv_info4.setText("系统存在一定问题，请体检并优化");
        }else if(p>=50){
            ImageUtils.showImg(this,R.mipmap.res_ijbs3iuz,item_icon,false);
            tv_info4.setText("系统存在问题，请体检并优化");
        }else{
            ImageUtils.showImg(this,R.mipmap.res_fievv68w,item_icon,false);
            tv_info4.setText("系统存在很大问题，立即体检优化");
        }
    }
    /**
     * Handles permission results delivered to the activity under request codes 101 and 102. It
     * rescores only if the permission is now held and shows a toast otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skips the view updates once the activity is destroyed, since checkPoint writes to its
        // views.
        if(isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 101: {
                if(PermissionUtils.hasPermission(this,android.Manifest.permission.CAMERA)){
                    checkPoint();
                }else{
                    ToastUtil.show("未打开摄像头权限");
                }
                break;
            }
            case 102: {
                if(PermissionUtils.hasPermission(this,android.Manifest.permission.RECORD_AUDIO)){
                    checkPoint();
                }else{
                    ToastUtil.show("未打开麦克风权限");
                }
                break;
            }
        }
    }
    private WithdrawTipDialog typeRZ2Dialog;
    /**
     * Time of the last accepted WeChat tap, used by the 1.5-second debounce in showRz2Dialog.
     */
    private long mCurClickWxTime = 0L;
    /**
     * Shows no dialog. It lazily registers the WeChat API, asks the user to install WeChat if it
     * is missing, and otherwise sends a SendAuth request with scope snsapi_userinfo. Before
     * sending, it stores login_wx_tag as 100 so that onEvent handles the auth reply only for
     * requests started here.
     */
    private void showRz2Dialog() {
        // ignore repeated taps within 1.5 seconds
        if (System.currentTimeMillis() - mCurClickWxTime > 1500) {
            mCurClickWxTime = System.currentTimeMillis();
            regToWx();
            if (!api.isWXAppInstalled()) {
                ToastUtil.show("请先安装微信客户端");
            }else{
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                SpUtils.saveInt(this, "login_wx_tag", 100);
                api.sendReq(req);
            }

        }
    }
    private void regToWx() {
        // Creates and registers the API object only once and reuses it for later taps.
        if(api==null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }
    private IWXAPI api;
    /**
     * Runs on the main thread. Type 70027 stores a DownloadInfo and rescores, ignoring any other
     * payload; type 10000 forwards the content to bindPhoneApp2 only when login_wx_tag is 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {

        switch (msg.getType()) {
            case 70027: {
                if (msg.object instanceof DownloadInfo) {
                    mDownLoadInfo = (DownloadInfo) msg.object;
                    checkPoint();
                }
                break;
            }
            case 10000:{
                // only handled when the WeChat auth was started from this screen
                int tag=SpUtils.getInt(this, "login_wx_tag");
                if(tag!=100)return;
                userPresenter.bindPhoneApp2(msg.getContent());
                break;
            }
        }



    }

    @Override
    public void success(int type, Object obj) {
        if (type == 20051) {
            checkPoint();

        } else if (type == 20052) {
            ToastUtil.show("微信绑定成功");
            String userId= SpUtils.getString(this, "userId");
            if(StringUtils.isNotEmpty(userId)){
                SpUtils.saveBoolean(this, "key_wx_bind"+userId,true);
            }
            checkPoint();

        }
    }

    @Override
    public void failed(String message) {
        // Shows any presenter failure message as a toast.
        ToastUtil.show(message);
    }
    /**
     * Stays null until a DownloadInfo event arrives; checkPoint treats null as already up to date.
     */
    private DownloadInfo mDownLoadInfo;
}
