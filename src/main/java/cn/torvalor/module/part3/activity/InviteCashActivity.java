/*
 * Shows an invite-friends-for-cash screen in a full-screen or half-sheet style, picked by an
 * intent extra, and lets the user share an invite card to WeChat while saving a poster image to
 * the gallery. The type and the cached avatar, nickname and gender are read from the intent and
 * shared preferences. initView branches on mType, so the type must be read before it runs.
 * Presenter replies come back through success, keyed by request code: the rank data fills the
 * container view, and the Base64 share code becomes the QR image drawn on the poster. Saving needs
 * storage permission and runs at most once per 24 hours per user id.
 */
package cn.torvalor.module.part3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import cl.base.UserPrefs;
import cl.base.ShareBean;
import cl.base.ShareEventBean;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ImageFileUtils;
import cl.app.utils.PermissionUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.QixiRankBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.InviteFriendView;
import cn.torvalor.views.StatusBarPaddingView;

import com.bumptech.glide.Glide;
import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class InviteCashActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {

    /**
     * Full-screen style, also used when the extra is missing; the half style below opens with
     * activity_open, closes with activity_close and shows the group_inviteFriend views.
     */
    public static final int TYPE_INVITE_ALL = 0;
    public static final int TYPE_INVITE_HALF = 1;

    private static final String PARAMS_TYPE = "PARAMS_TYPE";

    private InviteFriendView mIfslContainer;

    private int mType = TYPE_INVITE_ALL;

    private UserPresenter mUserPresenter;

    //分享数据
    private String mAvatar;
    private String mNickName;
    private int mGender;
    /**
     * Stays null until GET_SHARE_CODE succeeds; while null, the poster is drawn without a QR
     * image.
     */
    private byte[] mShareSource;//二维码
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, the minimum gap between two poster saves.
     */
    private static final long SAVE_DURATION_TIME = 24 * 60 * 60 * 1000;

    public static void startAction(Context cxt, int type){
        Intent intent = new Intent(cxt, InviteCashActivity.class);
        intent.putExtra(PARAMS_TYPE,type);
        cxt.startActivity(intent);
        // The enter animation is overridden only for the half style, and only when the context is
        // an Activity, because overridePendingTransition exists only on Activity.
        if (type == TYPE_INVITE_HALF && (cxt instanceof Activity)){
            ((Activity) cxt).overridePendingTransition(R.anim.activity_open,0);
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        ImageView ivBack = findViewById(R.id.header_back);
        ivBack.setImageResource(R.mipmap.res_wb06x4fw);
        ivBack.setOnClickListener(this);
        findViewById(R.id.view_inviteFriend_dismiss).setOnClickListener(this);
        findViewById(R.id.iv_inviteFriend_halfBack).setOnClickListener(this);
        TextView title = findViewById(R.id.header_title);
        title.setText("邀好友赚现金");
        title.setTextColor(Color.WHITE);

        Group group = findViewById(R.id.group_inviteFriend);
        StatusBarPaddingView statusBarPaddingView = findViewById(R.id.layout_inviteFriend_header);
        // Half style shows the group and makes the status-bar padding INVISIBLE, so its space is
        // still taken; full style removes the group with GONE.
        if (mType == TYPE_INVITE_HALF) {
            group.setVisibility(View.VISIBLE);
            statusBarPaddingView.setVisibility(View.INVISIBLE);
        } else {
            group.setVisibility(View.GONE);
            statusBarPaddingView.setVisibility(View.VISIBLE);
        }

        mIfslContainer = findViewById(R.id.ifsl_container);
        // Sets up the container for the style before bindData delivers the rank data.
        mIfslContainer.initData(mType);
        // Both requests answer asynchronously through success or failed.
        mUserPresenter.getShareCode();
        mUserPresenter.qixiQueryRank();
    }

    @Override
    public void parseIntent() {
        mType = getIntent().getIntExtra(PARAMS_TYPE, TYPE_INVITE_ALL);

        mAvatar = SpUtils.getString(this, "avatar");
        mNickName = SpUtils.getString(this , "userName");
        mGender = SpUtils.getInt(this , "userGender");
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_2bouhk;
    }


    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing animation is used for this exit, matching the
        // half-style opening.
        if (mType == TYPE_INVITE_HALF){
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
            case R.id.view_inviteFriend_dismiss:
            case R.id.iv_inviteFriend_halfBack:
                finish();
                break;
        }
    }

    @Override
    public void success(int requestCode, Object response) {
        // The response is cast straight to QixiRankBean for this code.
        if (requestCode == QIXI_INVITE_FRIEND_DATA){
            QixiRankBean bean = (QixiRankBean)response;
            mIfslContainer.bindData(bean);
        }else if (requestCode == GET_SHARE_CODE){
            // Only a ResponseBody is handled; if reading or decoding throws, the stack trace is
            // printed and mShareSource keeps its old value.
            if (response instanceof ResponseBody){
                ResponseBody body =(ResponseBody)response;
                try {
                    String shareCode = body.string();
                    mShareSource = Base64.decode(shareCode, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void failed(String errorMsg) {
        // A failure from either request only shows its message.
        ToastUtil.show(errorMsg);
    }

    public void shareAndSaveBitmap(){
        // The share below runs at once and does not wait for the permission answer; if permission
        // is granted later, the save happens in onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            saveBitmap();
        }else {
            // 314 is the request code matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(InviteCashActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    314);
        }
        shareToMiniWX();
    }



    /**
     * 定时保存邀新分享图：
     * 记录上次保存时间，24小时内不重复保存
     */
    private void saveBitmap(){
        String userId = SpUtils.getString(this, "userId");
        // The timestamp key is per user id. Example: a save at time T followed by a call at T + 10
        // h gives 36,000,000 < 86,400,000, so it returns without saving.
        long lastSaveTime = SpUtils.getLong(this, "KEY_QQS_SAVE_SHARE_PIC_" + userId);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastSaveTime < SAVE_DURATION_TIME){
            return;
        }
        // The time is stored before drawing, so a save that fails afterwards still blocks another
        // try for a day.
        SpUtils.saveLong(this, "KEY_QQS_SAVE_SHARE_PIC_" + userId, currentTimeMillis);

        // Inflated with no parent and never attached; CreateBitmap gives it the window size to
        // draw at.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_8xyq95, null, false);
        ImageView ivQrCode = view.findViewById(R.id.iv_screenLayoutActive_qrCode);

        if (mShareSource != null) {
            Glide.with(this).load(mShareSource).into(ivQrCode);
        }
        ImageUtils.showCircleImage(this, view.findViewById(R.id.iv_screenLayoutActive_head), mAvatar,mGender);

        TextView tvName = view.findViewById(R.id.tv_screenLayoutActive_name);
        tvName.setText(mNickName);

        // Waits 200 ms so the asynchronous image loads into the detached view can finish before it
        // is drawn; they are not guaranteed to be done. The view is drawn and saved on the main
        // thread, where Glide sets its images, so a load finishing meanwhile cannot tear the poster.
        Observable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        // Renders the poster at full window width and height.
                        Bitmap bmp = CommonHelper.createBitmap(view,
                                DeviceUtils.getWindowWidth(InviteCashActivity.this),
                                DeviceUtils.getWindowHeight(InviteCashActivity.this));

                        // The file name contains the user id.
                        ImageFileUtils.updateAndSaveSystemImage(InviteCashActivity.this,bmp,"qqs_screenshot_" + userId);
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer can arrive after the screen is gone, so a destroyed activity does nothing.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode){
            case 314:
                // Checks the permission state again instead of reading grantResults.
                if (PermissionUtils.hasPermission(InviteCashActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //保存图片到系统图库
                    saveBitmap();
                }else {
                    ToastUtil.show("请前往设置中打开文件存储权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 邀请分享 3
     */
    public void shareToMiniWX() {
        // Share configuration number 3, the invite share.
        ShareBean shareData = WxShareHelper.getShareBeanData(3);

        // The image path is AppConfig.CND_SHARE followed by the bean's image name; the event bean
        // carries the user's invite code.
        new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(mUserPresenter)
                .setWxContent(shareData.getContent())
                .setWxShareImagePath(AppConfig.CND_SHARE + shareData.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000","邀请活动","邀请","&shareSource=3000000000001_","", UserPrefs.getInviteCode(),"&shareId=6000"))
                .setShare(shareData)
                .build()
                .shareToWx();
    }
}
