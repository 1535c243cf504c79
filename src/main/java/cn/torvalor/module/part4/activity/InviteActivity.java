/*
 * Shows an invite screen with the user's avatar, name and id, a QR code holding an invite link,
 * and two ways to share it. initView reads the stored profile fields and builds the link from the
 * download page URL, invite code, name, avatar and environment fragment. It then draws the link
 * into a square black-on-white bitmap. The first button asks for the storage permission, and
 * share() then snapshots layout_content, saves it to the media store and opens the system chooser.
 * The second button sends a share through WxShare using WxShareHelper data. Page entry and QR
 * shares are traced through mBaseUserPresenter only when it is non-null.
 */
package cn.torvalor.module.part4.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.StringUtils;
import cl.app.utils.PermissionUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SpUtils;
import cl.base.ShareBean;
import cl.base.ShareEventBean;
import cl.base.UserPrefs;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.UserBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.InviteBindActivity;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.H5UrlConfig;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.UserIdView;

import com.bumptech.glide.Glide;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.rallera.xindong.R;

public class InviteActivity extends BaseActivity2 {

    private static final String TAG = "IE";
    View layout_content;
    private UserIdView beautyNumView;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, InviteActivity.class));
    }

    /**
     * The argument is ignored, and super always receives false.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("邀请好友");
        // The header's right icon opens MyInvitationActivity with 0. A separate body view with id
        // check_invite_iv is wired below.
        ImageView check_invite_iv = findViewById(R.id.header_right);
        check_invite_iv.setImageResource(R.drawable.res_vukvq6uv);
        check_invite_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInvitationActivity.startActivity(InviteActivity.this, 0);
            }
        });

        findViewById(R.id.check_invite_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteBindActivity.startActivity(InviteActivity.this);
            }
        });

        ImageView iv_top = findViewById(R.id.iv_top);
        ImageView item_icon = findViewById(R.id.item_icon);

        ImageUtils.showImg(this, R.mipmap.res_r7kcy43m, iv_top, false);

        TextView tv_info1 = findViewById(R.id.tv_info1);
        TextView tv_info2 = findViewById(R.id.tv_info2);
        beautyNumView = findViewById(R.id.beauty_num_view);

        // A value starting with "http" is used as is. Any other stored value is treated as a path
        // and prefixed with AppConfig.CND_AVATAR, and avatar is reassigned so the QR link carries
        // the full address. For example, "a1.png" becomes CND_AVATAR + "a1.png". An empty value
        // leaves avatar as "", so the link gets an empty avatar parameter while the default image
        // is shown.
        String avatar = SpUtils.getString(this, "avatar");
        if (StringUtils.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(this, avatar, item_icon, true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, item_icon, true);
                avatar = AppConfig.CND_AVATAR + avatar;
            }
        } else {
            avatar = "";
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR, item_icon, true);
        }

        tv_info1.setText(SpUtils.getString(this, "userName"));
        // When the user has a non-empty nice uid, it replaces userId on screen and also becomes
        // the inviteCode in the QR link. Otherwise the stored userId is shown in tv_info2.
        UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
        String userId = SpUtils.getString(this, "userId");
        if (user != null && StringUtils.isNotEmpty(user.getNiceUid())) {
            beautyNumView.setVisibility(View.VISIBLE);
            tv_info2.setVisibility(View.GONE);
            beautyNumView.setBeautyTextColor(Color.WHITE);
            beautyNumView.setBeautyView(user.getNiceUid());
            userId = user.getNiceUid();
        } else {
            beautyNumView.setVisibility(View.GONE);
            tv_info2.setVisibility(View.VISIBLE);
            tv_info2.setText(userId);
        }
        layout_content = findViewById(R.id.layout_content);
        ImageView iv_code = findViewById(R.id.iv_code);
        // The 150dp value in pixels is used as both the width and height of the QR bitmap.
        int px = StringUtils.Dp2Px(this, 150);
        String intro = SpUtils.getString(this, "userName");
        // The slots are filled in this order: download page URL, invite code, name, avatar, the
        // raw H5_ENV fragment placed between & separators, and the share source. The name and
        // avatar are URL-encoded.
        String url = "%s&inviteCode=%s&name=%s&avatar=%s&%s&shareSource=%s";
        // Uri.encode escapes reserved characters in the name and avatar, so a space or & cannot
        // split the query. The H5_ENV fragment and the download URL are inserted unencoded.
        String format = String.format(url,
                CommonHelper.getHtmlUrl(this, "downloadApp", H5UrlConfig.getDownloadApp()),
                userId, Uri.encode(intro), Uri.encode(avatar),
                AppConfig.H5_ENV,
                "3000000000001_邀请好友_分享二维码");
        // Only a fixed message is logged, not the link itself.
        Log.d(TAG, "initView: path built");

        Bitmap bitmap = GiftShopUtils.createQRCodeBitmap(format,
                px, px, "utf-8", null, "0",
                Color.BLACK, Color.WHITE);

        // Glide loads the in-memory bitmap directly, so no file or network fetch is involved.
        Glide.with(this).load(bitmap).into(iv_code);

        View btn_confirm = findViewById(R.id.btn_confirm);
        View btn_confirm2 = findViewById(R.id.btn_confirm2);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        btn_confirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });

        // The entry trace carries the stored inviteCode and is skipped when no presenter is
        // attached.
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.traceAll(DeviceUtils.getTrackMap2(this,
                    "3000000000000", "邀请好友", "进入邀请好友界面", "", "", SpUtils.getString(this, "inviteCode")));
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_q94eur;
    }

    /**
     * Holds the layout_content snapshot from the first successful draw in share(). Later shares
     * reuse it, so changes to the layout after that point are not captured.
     */
    private Bitmap bmp;
    private PermissionHelper permissionHelper;

    /**
     * The helper is created lazily on first use. An already granted permission shares immediately.
     * Otherwise, share runs from onGranted, and no other callback method is overridden here.
     */
    private void requestPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (permissionHelper.isGranted(permission)) {
            share();
        } else {
            permissionHelper.request(permission, PermissionScene.file_operate, new PermissionCallback() {
                @Override
                public void onGranted(final String[] permission) {
                    share();
                }
            });
        }
    }

    /**
     * Second route to sharing for result code 314. It re-checks the storage permission and does
     * nothing once the activity is destroyed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) {
            return;
        }
        if (requestCode == 314) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                share();
            } else {
                ToastUtil.show("请前往设置中打开文件存储权限");
            }
        }
    }

    private void share() {
        try {
            if (mBaseUserPresenter != null) {
                mBaseUserPresenter.traceAll(DeviceUtils.getTrackMap2(this,
                        "3000000000000", "邀请好友", "分享二维码", "", "", SpUtils.getString(this, "inviteCode")));
            }
            Bitmap bitmap;
            if (bmp != null) {
                bitmap = bmp;
            } else {
                // Uses the measured size of layout_content. If the view has not been measured, a
                // zero width or height makes createBitmap throw, and the catch below shows the
                // failure toast.
                bitmap = Bitmap.createBitmap(layout_content.getMeasuredWidth(), layout_content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layout_content.draw(canvas);
                bmp = bitmap;
            }
            // insertImage adds a new media store entry on every call, even when bmp is reused. If
            // it returns null, Uri.parse throws and the catch handles it.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "动心视频", "邀请你加入动心视频");
            Uri imageUri = Uri.parse(url);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "动心视频"));
        } catch (Exception e) {
            // Any failure in tracing, drawing, saving or launching the chooser ends here with a
            // log entry and a retry toast.
            Log.e(TAG, "share failed", e);
            ToastUtil.show("分享失败，请重试");
        }
    }

    public void shareToMiniWX() {
        // Share data comes from fixed index 3. The image path is CND_SHARE plus the bean's img,
        // and the event bean carries the tracking fields and the user's invite code.
        ShareBean shareBean = WxShareHelper.getShareBeanData(3);
        new WxShare.WxBuilder().setShareTag("")
                .setUserPresenter(mBaseUserPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(AppConfig.CND_SHARE + shareBean.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000", "邀请好友", "分享微信好友", "&shareSource=3000000000001_", "", UserPrefs.getInviteCode(), "&shareId=6000"))
                .setShare(shareBean)
                .build().shareToWx();
    }
}
