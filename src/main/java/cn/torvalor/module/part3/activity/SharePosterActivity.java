/*
 * Builds a share poster from the saved avatar, user name, background and text, and asks
 * UserPresenter for a share code image. It then draws one of two layouts into a bitmap and writes
 * it as a PNG to a fixed folder on external storage. The save crosses threads through EventBus.
 * shareToWX draws into bmp and posts 20057. onSaveEvent writes the file on a background thread and
 * posts 20059. onEvent then shows the folder path on the main thread. fromDialog, read from the
 * intent, picks which layout is drawn.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.bumptech.glide.Glide;
import com.rallera.xindong.R;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享海报页面
 */
@Deprecated
public class SharePosterActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {

    private View layout_share1, layout_share2, layout_share3;
    private ImageView iv_12, iv_share_code, iv_22, iv_11;
    /**
     * The last drawn poster. It is written by shareToWX on the main thread and read by onSaveEvent
     * on a background thread.
     */
    private Bitmap bmp;
    private UserPresenter userPresenter;
    /**
     * Read from the intent in parseIntent. True draws layout_share2 and false draws layout_share1.
     */
    private boolean fromDialog;
    /**
     * Screen size cached on the first shareToWX call. Both being 0 means it has not been read yet.
     */
    private int widthPixels;
    private int heightPixels;
    private static final String TAG = "HB3Activity";

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_i6z9az;
    }

    /**
     * The extra set here is the one parseIntent reads back, and it defaults to false when absent.
     */
    public static void startActivity(Context context, boolean fromDialog) {
        Intent intent = new Intent(context, SharePosterActivity.class);
        intent.putExtra("fromDialog", fromDialog);
        context.startActivity(intent);
    }

    @Override
    public void success(int captcha, Object date) {
        switch (captcha) {
            case 20012:
                if (date instanceof ResponseBody) {
                    // The reply body's text is Base64, and the decoded bytes go to Glide for all
                    // three code image views. Errors while reading the body or decoding are
                    // logged, and the views are left unchanged.
                    ResponseBody body = (ResponseBody) date;
                    String base64 = null;
                    try {
                        base64 = body.string();
                        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                        Glide.with(this).load(decode).into(iv_share_code);
                        Glide.with(this).load(decode).into(iv_12);
                        Glide.with(this).load(decode).into(iv_22);
                    } catch (Exception e) {
                        Log.d(TAG, "success: share code " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Pairs with the unregister in onDestroy. Both onEvent and onSaveEvent receive messages
        // while registered.
        EventBus.getDefault().register(this);
        ImageView back = findViewById(R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("生成海报");

        ImageView iv_icon = findViewById(com.ixvafen.qianshou.R.id.item_icon);
        ImageView item_icon2 = findViewById(com.ixvafen.qianshou.R.id.item_icon2);
        TextView tv_name = findViewById(com.ixvafen.qianshou.R.id.item_title);
        String avatar = SpUtils.getString(this, "avatar");
        // An avatar starting with http is used as is, and any other value is prefixed with the
        // avatar base. An empty value shows the default avatar.
        if (StringUtils.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(this, avatar, iv_icon, true);
                ImageUtils.showImg(this, avatar, item_icon2, true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, iv_icon, true);
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, item_icon2, true);
            }
        } else {
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR, iv_icon, true);
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR, item_icon2, true);
        }
        tv_name.setText(SpUtils.getString(this, "userName"));

        layout_share1 = findViewById(com.ixvafen.qianshou.R.id.layout_share1);
        layout_share2 = findViewById(com.ixvafen.qianshou.R.id.layout_share2);
        layout_share3 = findViewById(com.ixvafen.qianshou.R.id.layout_share3);
        iv_share_code = findViewById(com.ixvafen.qianshou.R.id.iv_share_code);
        iv_11 = findViewById(com.ixvafen.qianshou.R.id.iv_11);
        iv_12 = findViewById(com.ixvafen.qianshou.R.id.iv_12);
        iv_22 = findViewById(com.ixvafen.qianshou.R.id.iv_22);
        TextView content = findViewById(com.ixvafen.qianshou.R.id.tv_t51);

        String bg = SpUtils.getString(this, "key_tag_share_poster_bg");
        content.setText(SpUtils.getString(this, "key_tag_share_content1"));
        // The stored background name is appended to the background base path.
        ImageUtils.showImg(this, AppConfig.CND_BG + bg, iv_11, false);

        // The share code reply arrives later in success, under code 20012.
        userPresenter.getShareCode();
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWX();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixvafen.qianshou.R.id.btn_back) {
            onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // 9997 shows and 20000 dismisses the inherited alertDialog. Each case checks the current
        // state first, so a repeated event changes nothing.
        switch (msg.getType()) {
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;

            case 20059:
                // Builds the same path that onSaveEvent writes to, and shows it only if the folder
                // exists.
                String DIRPath = String.format("%s%s%s%s%s%s%s"
                        , Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator
                        , "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                File dirFile = new File(DIRPath);
                if (dirFile.exists()) {
                    ToastUtil.show(String.format("图片已保存至%s", dirFile.getAbsolutePath()));
                }
                break;
        }
    }

    @Override
    public void parseIntent() {
        fromDialog = getIntent().getBooleanExtra("fromDialog", false);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(EventMessage msg) {
        switch (msg.getType()) {
            case 20057:
                if (bmp != null) {
                    try {
                        String DIRPath = String.format("%s%s%s%s%s%s%s"
                                , Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator
                                , "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                        File dirFile = new File(DIRPath);  //目录转化成文件夹
                        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
                            dirFile.mkdirs();
                        }                                                     //文件夹有啦，就可以保存图片啦
                        // The file name is the current time in milliseconds plus .png, for example
                        // 123456.png.
                        File file = new File(dirFile.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));// 在SDcard的目录下创建图片文件
                        // Removes a file left with the same name, which could only come from a
                        // save in the same millisecond.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out;
                        out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        // Posted only after the stream is closed. Any exception skips it, so no
                        // path message appears for a failed save.
                        EventBus.getDefault().post(new EventMessage(20059));
                    } catch (Exception e) {
                        Log.d(TAG, "onSaveEvent: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void shareToWX() {
        // The metrics are read only while both values are still 0, and the values stay cached
        // after that.
        if (widthPixels == 0 && heightPixels == 0) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                widthPixels = outMetrics.widthPixels;
                //此处可以关注下 在横竖屏切换时，widthPixels与heightPixels是否会发生变化
                heightPixels = outMetrics.heightPixels;
            }
        }
        if (fromDialog) {
            // The bitmap takes the layout's measured size, and draw renders the view tree as it is
            // currently laid out. If the layout has not been measured, both sizes are 0 and
            // createBitmap throws.
            bmp = Bitmap.createBitmap(layout_share2.getMeasuredWidth(), layout_share2.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share2.draw(canvas);
        } else {
            bmp = Bitmap.createBitmap(layout_share1.getMeasuredWidth(), layout_share1.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share1.draw(canvas);
        }
        if (bmp != null) {
            Log.d(TAG, "shareToWX: " + bmp.getByteCount());
            // Posting 20057 hands the bitmap to onSaveEvent for writing.
            EventBus.getDefault().post(new EventMessage(20057));
        }
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes the size it wants, lays it out at the
     * origin, and returns its drawing cache as the bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
