/*
 * Shows a recruiting and invite page. The header holds the stored avatar, name and user id, there
 * is a QR code whose link carries those values, and a rank list is filled from the presenter.
 * initView wires every view and sends the rank request last; the rank list, the user's own place
 * and the score arrive later through success. There are two share paths. btn_confirm draws
 * layout_content into a bitmap, inserts it into the media store and opens the system chooser, but
 * only once the storage permission is held. btn_confirm2 sends a mini-program card through the
 * WeChat OpenSDK. Profile values are read from SpUtils where each step needs them, not kept in
 * fields.
 */
package cn.torvalor.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ImageFileUtils;
import cl.app.utils.PermissionUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.RankListAdapter;
import cn.torvalor.bean.InviteBean2;
import cn.torvalor.bean.ScoreRecords;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.H5UrlConfig;
import cn.torvalor.utils.ImageUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class InviteShareActivity extends BaseActivity2 implements RequestCodes {
    private UserPresenter userPresenter;
    /**
     * The adapter is built over this same list, and success clears and refills it in place, so the
     * adapter and the rank search always see the same records.
     */
    private ArrayList<InviteBean2> mList;
    private RankListAdapter adapter;

    /**
     * item_tag2 shows the user's 1-based place in the rank list and item_tag3 their score; both
     * are written only in success.
     */
    private TextView item_tag2;
    private TextView item_tag3;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean useSystemWindow) {
        // Ignores the argument and always forwards false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.layout_0q79pg;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        // attachView here pairs with detachView in onDestroy; presenter replies come back through
        // success and failed.
        userPresenter.attachView(this);
        View tvBack = findViewById(com.rallera.xindong.R.id.header_back);
        TextView tvTitle = findViewById(com.push.R.id.header_title);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("高薪招聘推荐官");

        item_tag2 =findViewById(R.id.item_tag2);
        item_tag3 =findViewById(R.id.item_tag3);

        mList = new ArrayList<InviteBean2>();
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // The item listener is empty, so tapping a rank row does nothing.
        adapter = new RankListAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointsDetailActivity.startActivity(InviteShareActivity.this);
            }
        });

        ImageView iv_t1 = findViewById(R.id.iv_t1);
        ImageView iv_p1 = findViewById(R.id.iv_p1);
        ImageView iv_p2 = findViewById(R.id.iv_p2);
        ImageView iv_p3 = findViewById(R.id.iv_p3);
        ImageView iv_p4 = findViewById(R.id.iv_p4);
        ImageView iv_p5 = findViewById(R.id.iv_p5);
        ImageView iv_t5 = findViewById(R.id.iv_t5);
        ImageView iv_t6 = findViewById(R.id.iv_t6);
        ImageView iv_t7 = findViewById(R.id.iv_t7);
        ImageView iv_top = findViewById(R.id.iv_top);
        ImageView item_icon = findViewById(R.id.item_icon);


        // The top banner comes from a bundled mipmap, so it needs no network data.
        ImageUtils.showImg(InviteShareActivity.this,R.mipmap.res_r7kcy43m,iv_top,false);
        TextView tv_info1 =findViewById(R.id.tv_info1);
        TextView tv_info2 =findViewById(R.id.tv_info2);
        String avatar=SpUtils.getString(this,"avatar");
        // A value starting with "http" is used as is. Any other non-empty value is treated as a
        // relative path, so "a/b.png" becomes CND_AVATAR + "a/b.png". An empty value shows
        // DEFAULT_AVATAR and resets avatar to "", so the QR link below carries an empty avatar
        // parameter.
        if (StringUtils.isNotEmpty(avatar)){
            if (avatar.startsWith("http")){
                ImageUtils.showImg(InviteShareActivity.this,avatar,item_icon,true);
            }else {
                avatar = AppConfig.CND_AVATAR+avatar;
                ImageUtils.showImg(InviteShareActivity.this,avatar,item_icon,true);
            }
        }else {
            avatar="";
            ImageUtils.showImg(InviteShareActivity.this,AppConfig.DEFAULT_AVATAR,item_icon,true);
        }

        tv_info1.setText(SpUtils.getString(this,"userName"));
        String userId=SpUtils.getString(this,"userId");
        tv_info2.setText(userId);

        // layout_content is the view that share() later renders into the image it saves and
        // shares.
        layout_content=findViewById(R.id.layout_content);
        ImageView iv_code =findViewById(R.id.iv_code);


        // The QR side is 135dp converted to pixels, and the height equals the width, so the code
        // is square.
        int QR_WIDTH = StringUtils.Dp2Px(this, 135);
        int QR_HEIGHT = QR_WIDTH;
        // Name and avatar go through Uri.encode because '&', '=' or non-ASCII characters would
        // otherwise split or corrupt the query string.
        String userName=SpUtils.getString(this,"userName");
        // Parameters are joined with '&' in this order: inviteCode (the user id), name, avatar
        // (both URL-encoded), then AppConfig.H5_ENV.
        Bitmap bitmap = GiftShopUtils.createQRCodeBitmap(String.format("%s&inviteCode=%s&name=%s&avatar=%s&%s",
                CommonHelper.getHtmlUrl(this, "downloadApp", H5UrlConfig.getDownloadApp()),
                userId,Uri.encode(userName),Uri.encode(avatar),
                AppConfig.H5_ENV), QR_WIDTH, QR_HEIGHT, "utf-8", null, "0", Color.BLACK, Color.WHITE);
        // Glide only displays the bitmap that createQRCodeBitmap has already built; nothing is
        // fetched.
        Glide.with(this).load(bitmap).into(iv_code);

        View btn_confirm = findViewById(com.rallera.xindong.R.id.btn_confirm);
        View btn_confirm2 = findViewById(R.id.btn_confirm2);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share() runs at once only if WRITE_EXTERNAL_STORAGE is already granted.
                // Otherwise the permission is requested with code 314, and
                // onRequestPermissionsResult continues the share when that code comes back
                // granted.
                if (PermissionUtils.hasPermission(InviteShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    share();
                else {
                    ActivityCompat.requestPermissions(InviteShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 314);
                }
            }
        });
        btn_confirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });

        // Sent last, after the adapter and both tag views exist, because success writes to all of
        // them.
        userPresenter.getRecommendRank();
    }


    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, Object action) {
        // Only code 20080 with a ScoreRecords payload is handled; any other code or payload type
        // is ignored.
        switch (requestCode) {
            case 20080:
                if (action instanceof ScoreRecords) {
                    ScoreRecords data = (ScoreRecords) action;
                    mList.clear();
                    mList.addAll(data.getRecords());
                    adapter.setData(mList);
                    String userId=SpUtils.getString(this,"userId");
                    boolean tag = false;
                    // Compares each record's uid, as a string, with the stored userId. The first
                    // match gives the place i + 1, so a match at index 2 shows "3". With no match,
                    // including an empty list, the loop leaves tag false.
                    for (int i=0;i<mList.size();i++) {
                        InviteBean2 item =mList.get(i);
                        if(String.valueOf(item.getUid()).equals(userId)){
                            item_tag2.setText(String.format("%s",i+1));
                            tag = true;
                            break;
                        }
                    }
                    if (!tag) {
                        item_tag2.setText("100+");
                    }
                    // The score is stored under key_zm_score and also shown.
                    SpUtils.saveString(this, "key_zm_score",data.getScoreMe());
                    item_tag3.setText(data.getScoreMe());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result can arrive after the activity is destroyed; returning early stops
        // share() from using a dead activity.
        if (isDestroyed())
            return;
        // 314 must match the code passed to requestPermissions in initView, or this branch never
        // runs.
        if (requestCode == 314) {//选择权限
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                share();
            else
                ToastUtil.show("请前往设置中打开文件存储权限");
        }
    }

    View layout_content;

    /**
     * The bitmap is taken once from layout_content's measured size and cached in bmp, so every
     * later share in this activity reuses that first snapshot even if the rank or score text
     * changes afterwards.
     */
    private void share() {
        if (bmp == null) {
            bmp = Bitmap.createBitmap(layout_content.getMeasuredWidth(), layout_content.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_content.draw(canvas);
        }
        // insertImage returns the new image's content URI as a string, or null when the insert
        // fails; null shows a toast and stops before any intent is built.
        String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "动心视频", "邀请你加入动心视频");
        if (imagePath == null) {
            ToastUtil.show("保存图片失败");
            return;
        }
        Uri bmpUri = Uri.parse(imagePath);

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("image/png");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, bmpUri);//添加分享内容
        // The chooser lets the user pick the target app; the image goes as EXTRA_STREAM with an
        // image/png type.
        startActivity(Intent.createChooser(share_intent, "动心视频"));
    }
    private Bitmap bmp;

    /**
     * Returns with a toast when the WeChat client is missing. Otherwise it decodes a bundled image
     * and hands it to share(Bitmap), an overload separate from the image-saving share().
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }
        Bitmap share_image = BitmapFactory.decodeResource(getResources(), R.mipmap.res_lkf2dhn4);
        share(share_image);
    }

    /**
     * If the decode gave null, nothing is sent and no message is shown. The mini-program path
     * carries the stored inviteCode, and the title carries the stored userName.
     */
    private void share(Bitmap share_image) {
        if (share_image != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = AppConfig.WX_APP_MINI_ID; // 小程序原始id
            miniProgramObj.path = "pages/index/index?inviteCode="
                    + SpUtils.getString(this, "inviteCode") + "&shareId=6000";
            // 小程序页面路径；对于低版本，忽略此 path
            WXMediaMessage mMediaMessage = new WXMediaMessage(miniProgramObj);
            mMediaMessage.title = String.format("我是%s，加入我的团队，0成本月赚6000元！", SpUtils.getString(this, "userName"));
            // The thumbnail is scaled to 300x240 before share_image is recycled, so the copy comes
            // from a live bitmap; share_image must not be used after the recycle.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(share_image, 300, 240, true);
            share_image.recycle();
            mMediaMessage.thumbData = ImageFileUtils.parseBmpToBytes(thumbBmp);
            // 发送请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, labels this request so its reply can
            // be told apart.
            req.transaction = System.currentTimeMillis() + "";
            req.message = mMediaMessage;
            // WXSceneSession sends the card to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            wxapi.sendReq(req);
            // key_share_tag is cleared to an empty string once the request has been handed to the
            // SDK.
            SpUtils.saveString(this, "key_share_tag","");
        }
    }

}
