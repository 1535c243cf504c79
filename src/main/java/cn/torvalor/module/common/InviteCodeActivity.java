/*
 * Collects an invite code, sends it with a login request, and routes the user once the server
 * answers. The code can be typed, read from a QR image picked from the album (onActivityResult,
 * then showCode), or arrive as text in an EventBus message (onEvent, then showCodeFromText). Both
 * parse paths only fill edit_content, and sending still needs the confirm button. The confirm
 * handler validates the text as a number and checks it against the stored userId. bindCode then
 * builds the request map for UserPresenter.loginAppNew. success stores the returned token and user
 * data, then opens either ProfileSetupActivity or HomeActivity.
 */
package cn.torvalor.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PermissionUtils;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.HomeActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.LoginInfo;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.ads.OaidUploadEntry;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.WxShareHelper;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.rallera.xindong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteCodeActivity extends BaseActivity2 implements RequestCodes {

    /**
     * Passed to PhotoPicker when opening the album and matched again in onActivityResult to
     * recognise the picked photo.
     */
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Undoes the register and attachView calls made in initView.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Created lazily on the first camera request and reused afterwards.
     */
    private PermissionHelper permissionHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage em) {
        switch (em.getType()) {
            // Type 20009 closes this screen. Type 40059 carries text that is parsed for an invite
            // code.
            case 20009:
                finish();
                break;
            case 40059: {
                // The message content goes through the same inviteCode=/&name= parsing as a
                // scanned image.
                String content = em.getContent();
                showCodeFromText(content);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private View layout_tip;
    EditText edit_content;

    UserPresenter userPresenter;

    View btn_confirm;

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View btn_back = findViewById(R.id.header_back);
        TextView tv_title = findViewById(com.push.R.id.header_title);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText("");

        layout_tip = findViewById(com.ixvafen.qianshou.R.id.layout_tip);
        // Unlike the confirm button, tapping anywhere on the tip overlay hides it.
        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });

        edit_content = findViewById(com.ixvafen.qianshou.R.id.edit_content);
        btn_confirm = findViewById(R.id.btn_confirm);

        // Only changes the button's alpha: 1 when there is text, 0.5 when empty. The button stays
        // clickable either way, and its handler returns early on empty text.
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = edit_content.getText().toString();
                if (input.length() > 0) {
                    btn_confirm.setAlpha(1f);
                } else {
                    btn_confirm.setAlpha(0.5f);
                }
            }
        });

        // The watcher is attached above, so this prefill already fires afterTextChanged and the
        // button starts fully opaque. "20006" passes the > 20000 check below.
        edit_content.setText("20006");
        // Puts the cursor after the last character of the prefilled text.
        edit_content.setSelection(edit_content.getText().toString().length());

        View fun1 = findViewById(com.ixvafen.qianshou.R.id.layout_fun1);
        fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-photo album pick. The result returns to onActivityResult under
                // REQUEST_PHOTO_SELECT_CODE.
                PhotoPicker.getInstance().singleCreateAlbum(InviteCodeActivity.this, REQUEST_PHOTO_SELECT_CODE);
            }
        });
        View fun2 = findViewById(com.ixvafen.qianshou.R.id.layout_fun2);
        fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens directly when the camera is already granted. Otherwise the
                // permission is requested first.
                if (PermissionUtils.hasPermission(InviteCodeActivity.this, Manifest.permission.CAMERA)) {
                    QrScanActivity.startActivity(InviteCodeActivity.this);
                } else {
                    requestCameraPermission();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edit_content.getText().toString();
                // Empty input returns without any message.
                if (StringUtils.isEmpty(code)) {
                    return;
                }
                try {
                    // parseInt throws on non-digits or values beyond int range, for example "abc"
                    // or "99999999999". The catch below turns that into the format toast.
                    int id = Integer.parseInt(code);
                    // "20000" is rejected and "20001" accepted. Negative numbers also parse and
                    // land here.
                    if (id <= 20000) {
                        ToastUtil.show("请输入正确的用户ID");
                        return;
                    }
                    String selfId = SpUtils.getString(InviteCodeActivity.this, "userId");
                    // Compares the raw text with the stored userId string, so binding one's own ID
                    // is refused.
                    if (code.equals(selfId)) {
                        ToastUtil.show("不能绑定自己哦~");
                        return;
                    }
                    bindCode(code);
                } catch (Exception e) {
                    ToastUtil.show("邀请码格式错误");
                }
            }
        });
        View btn_cancel = findViewById(com.ixvafen.qianshou.R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestCameraPermission() {
        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
        }
        // Only the granted case is handled here, and it opens the scanner.
        permissionHelper.request(Manifest.permission.CAMERA, PermissionScene.camera, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPerms) {
                QrScanActivity.startActivity(InviteCodeActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 105, the permission is checked again. The scanner opens if it is
        // granted, otherwise a toast explains that the camera is needed.
        if (requestCode == 105) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                QrScanActivity.startActivity(InviteCodeActivity.this);
            } else {
                ToastUtil.show("打开摄像头权限方可扫码识别邀请码");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_SELECT_CODE) {
                try {
                    if (data == null) {
                        return;
                    }
                    // Reads the picked photos from the result extra. Only the first entry is used,
                    // and an empty or null list does nothing.
                    List<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (!CommonHelper.isEmpty(photos)) {
                        Photo photo = photos.get(0);
                        if (photo != null) {
                            showCode(photo.path);
                        }
                    }
                } catch (Exception e) {
                    // Failures while reading the result are only printed, with no toast.
                    e.printStackTrace();
                }
            }
        }
    }

    // The QR content carries the invite code between "inviteCode=" and "&name=".
    private void showCode(String path) {
        // An empty path returns without a toast. showCodeFromText shows a toast in that case.
        if (StringUtils.isNotEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            String code = GiftShopUtils.decodeQRCode(bitmap);
            if (StringUtils.isNotEmpty(code)) {
                if (code.contains("inviteCode=")) {
                    // Example: "a?inviteCode=123&name=x" splits into ["a?", "123&name=x"]. A
                    // second "inviteCode=" makes three parts and is rejected. A marker at the very
                    // end leaves one part, since split drops trailing empty strings.
                    String[] ary = code.split("inviteCode=");
                    if (ary.length == 2) {
                        String content = ary[1];
                        if (content.contains("&name=")) {
                            // From "123&name=x", takes everything before "&name=", giving "123".
                            String inviteCode = content.substring(0, content.indexOf("&name="));
                            edit_content.setVisibility(View.VISIBLE);
                            btn_confirm.setAlpha(1f);
                            edit_content.setText(inviteCode);
                            edit_content.setSelection(inviteCode.length());
                            // The field is made visible, enabled and filled, but nothing is sent.
                            // The user still confirms with btn_confirm.
                            edit_content.setEnabled(true);
                        } else {
                            ToastUtil.show("未识别出邀请码");
                        }
                    } else {
                        ToastUtil.show("未识别出邀请码");
                    }
                } else {
                    ToastUtil.show("未识别出邀请码");
                }
            } else {
                ToastUtil.show("未识别出邀请码");
            }
        }
    }

    /**
     * Applies the same rules as showCode to plain text. Null or empty content shows the
     * not-recognised toast.
     */
    private void showCodeFromText(String content) {
        if (StringUtils.isNotEmpty(content)) {
            if (content.contains("inviteCode=")) {
                String[] ary = content.split("inviteCode=");
                if (ary.length == 2) {
                    String afterMarker = ary[1];
                    if (afterMarker.contains("&name=")) {
                        String inviteCode = afterMarker.substring(0, afterMarker.indexOf("&name="));
                        edit_content.setVisibility(View.VISIBLE);
                        btn_confirm.setAlpha(1f);
                        edit_content.setText(inviteCode);
                        edit_content.setSelection(inviteCode.length());
                        edit_content.setEnabled(true);
                    } else {
                        ToastUtil.show("未识别出邀请码");
                    }
                } else {
                    ToastUtil.show("未识别出邀请码");
                }
            } else {
                ToastUtil.show("未识别出邀请码");
            }
        } else {
            ToastUtil.show("未识别出邀请码");
        }
    }

    private void bindCode(String code) {
        // Builds the parameter map for loginAppNew. The answer arrives through success or failed.
        Map<String, String> map = new HashMap<>();
        // The temp token stored earlier is sent here, and success replaces it with the server's
        // new value.
        map.put("tempToken", SpUtils.getString(InviteCodeActivity.this, "key_temp_token"));
        map.put("inviteCode", code);
        map.put("from", DeviceUtils.getChannel(InviteCodeActivity.this));
        // imei and mac are added only when non-empty. oaid below follows the same rule.
        if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(InviteCodeActivity.this))) {
            map.put("imei", DeviceUtils.getIMEI(InviteCodeActivity.this));
        }
        if (StringUtils.isNotEmpty(DeviceUtils.getMAC(InviteCodeActivity.this))) {
            map.put("mac", DeviceUtils.getMAC(InviteCodeActivity.this));
        }
        String uuid = SpUtils.getString(InviteCodeActivity.this, "key_uuid");
        // A random UUID is generated only on first use and saved under key_uuid. Later calls send
        // the same value.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtils.saveString(InviteCodeActivity.this, "key_uuid", uuid);
        }
        String oaid = AppConfigStore.getInstance().getOaid();
        if (StringUtils.isNotEmpty(oaid)) {
            map.put("oaid", oaid);
        }
        map.put("uuid", uuid);
        map.put("version", DeviceUtils.getAppVersionName(InviteCodeActivity.this));
        map.put("regType", SpUtils.getString(InviteCodeActivity.this, "key_login_type_dot"));
        userPresenter.loginAppNew(map);
    }

    @Override
    public void success(int operation, Object obj) {
        // Only operation 9998 with a LoginInfo payload is handled. Other operations or payload
        // types are ignored.
        if (operation == 9998) {
            if (obj instanceof LoginInfo) {
                LoginInfo data = (LoginInfo) obj;
                // Error 72 shows a dialog whose button opens the customer page, dismisses and
                // finishes. The early return means no token or user data is stored on this path.
                if (data.getError() == 72) {
                    DialogUtil.getInstance().showLoginError(InviteCodeActivity.this, ErrorParser.parseError(data.getError()), (dialog, which) -> {
                        WxShareHelper.jumpToCustomer(InviteCodeActivity.this, "");
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        finish();
                    });
                    return;
                }
                // All login data is written to preferences before either next screen is started.
                SpUtils.saveString(InviteCodeActivity.this, "token", data.getAuthToken());
                SpUtils.saveString(InviteCodeActivity.this, "userId", data.getUid());
                SpUtils.saveBoolean(InviteCodeActivity.this, "new_bie", data.isNewbie());
                LogUtil.log("II", "start isRegister->" + data.isRegister() + "  userPresenter : " + (mBaseUserPresenter != null));
                if (data.isRegister()) {
                    // Uses the base class's mBaseUserPresenter, not this activity's userPresenter,
                    // and only when the user was just registered.
                    OaidUploadEntry.getOaidAndUpService(mBaseUserPresenter, "register");
                }
                LogUtil.log("II", "end isRegister->" + data.isRegister() + "  userPresenter : " + (mBaseUserPresenter != null));
                if (data.isNewbie()) {
                    // The flag mirrors isNewbie and is overwritten on every login.
                    SpUtils.saveBoolean(InviteCodeActivity.this, "KEY_NEW_BIE_QQS_WARN", true);
                } else {
                    SpUtils.saveBoolean(InviteCodeActivity.this, "KEY_NEW_BIE_QQS_WARN", false);
                }
                SpUtils.saveString(InviteCodeActivity.this, "key_temp_token", data.getTempToken());
                if (data.isNewbie()) {
                    // The new-user path leaves this activity open, so going back returns here.
                    // Only the HomeActivity path calls finish.
                    ProfileSetupActivity.startActivity(this);
                } else {
                    HomeActivity.startActivity(this, true);
                    finish();
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_aq7tsh;
    }

    @Override
    public void parseIntent() {

    }

}
