/*
 * Lets the user create a group from a name, an introduction and an avatar. initView fills in the
 * avatar from the saved "avatar" preference. It fills in the name from the saved user name plus a
 * configured tail. Tapping the avatar opens a camera/album popup; the picked photo is compressed
 * and uploaded through UserPresenter, and success(UPLOAD_AVATAR) replaces the stored avatar name
 * and preview. Confirm sends a "hall.hallHandler.groupCreate" request over the Pomelo client,
 * whose callback only posts EventBus events that onEvent handles on the main thread. EventBus
 * registration and presenter attachment happen in initView and are undone in onDestroy.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.PhotoPickBottomPopup;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.rallera.xindong.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "JA";
    /**
     * These are distinct request codes handed to PhotoPicker. onActivityResult treats both the
     * same way, so only their difference from other request codes matters.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;
    private UserPresenter userPresenter;
    private ImageView group_avatar;
    private EditText edit_group_name, edit_group_introduce;
    /**
     * Holds the value sent as "avatar" in the create request: a bare file name from the saved
     * preference, or whatever name the upload returned. It can be empty or null when nothing was
     * saved or uploaded, and org.json's put drops a key whose value is null.
     */
    private String avatar;

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            // Reached after compress() hands the file to UserPresenter.uploadAvatar. The returned
            // name is stored as it is. Only the preview chooses between a full http URL and a name
            // that needs the AppConfig.CND_AVATAR prefix.
            case UPLOAD_AVATAR:
                if (data instanceof UploadResult) {
                    String filename = ((UploadResult) data).getName();
                    this.avatar = filename;
                    if (StringUtils.isNotEmpty(filename) && filename.startsWith("http")) ImageUtils.showImg(this, filename, group_avatar, true);
                    else ImageUtils.showImg(this, (AppConfig.CND_AVATAR+filename), group_avatar, true);
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isSupport) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_0axtow;
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Registration must come before groupSetting runs, because the create result reaches this
        // screen only as an EventBus event.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View back = findViewById(R.id.header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        group_avatar = findViewById(com.ixvafen.qianshou.R.id.group_avatar);
        edit_group_name = findViewById(com.ixvafen.qianshou.R.id.edit_group_name);
        edit_group_introduce = findViewById(com.ixvafen.qianshou.R.id.edit_group_introduce);
        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupSetting();
            }
        });

        // A saved full URL is shown directly but stored as its last path segment, so the request
        // carries a file name either way. A bare saved name gets the AppConfig.CND_AVATAR prefix
        // for display only.
        String savedAvatar = SpUtils.getString(this, "avatar");
        if (StringUtils.isNotEmpty(savedAvatar)) {
            if(savedAvatar.startsWith("http")) {
                ImageUtils.showImg(this, savedAvatar,group_avatar, true);
                avatar = filterAvatarName(savedAvatar);
            }
            else {
                ImageUtils.showImg(this, (AppConfig.CND_AVATAR+savedAvatar),group_avatar, true);
                avatar = savedAvatar;
            }
        } else {
            avatar = savedAvatar;
        }
        if (SpUtils.getInt(this, "userGender") == 2) {
            // The name is pre-filled as the saved user name followed by the text AppConfigUtil
            // returns for "groupTail".
            edit_group_name.setText(String.format("%s%s", SpUtils.getString(this, "userName"), AppConfigUtil.getAppFieldNameByKey("groupTail","聚会派对群")));
        } else {
            edit_group_name.setText(String.format("%s%s", SpUtils.getString(this, "userName"), AppConfigUtil.getAppFieldNameByKey("groupTail","聚会派对群")));
        }
        // Puts the cursor after the pre-filled text, so typing appends to it.
        edit_group_name.setSelection(edit_group_name.getText().toString().length());
        group_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    /**
     * Returns the text after the last "/", so "a/b/c.jpg" gives "c.jpg". With no "/", lastIndexOf
     * is -1 and substring(0) returns the whole string. Any exception, such as a null input,
     * returns the input unchanged.
     */
    private String filterAvatarName(String avatar) {
        try {
            return avatar.substring(avatar.lastIndexOf("/")+1);
        }catch (Exception e) {
            return avatar;
        }
    }

    /**
     * Runs on the main thread whatever thread posted, which lets the Pomelo callback report
     * through events instead of touching views. On 20046 it broadcasts 11010 to other subscribers,
     * shows a toast and closes the screen. On 20047 it shows the error text the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 20046:
                EventBus.getDefault().post(new EventMessage(11010));
                ToastUtil.show("群组创建成功");
                finish();
                break;
            case 20047:
                ToastUtil.show(event.getContent());
                break;
        }
    }

    @Override
    public void parseIntent() {

    }

    private void groupSetting() {
        // Only the name is trimmed before the emptiness check; the introduction is checked and
        // sent as typed.
        String name = edit_group_name.getText().toString().trim();
        String introduce = edit_group_introduce.getText().toString();

        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(introduce)) {
            ToastUtil.show("群组名称/群组介绍不能为空");
            return;
        }
        try {
            JSONObject entity = new JSONObject();
            entity.put("name", name);
            entity.put("avatar", avatar);
            entity.put("introduction", introduce);
            // The result is not handled here. onData turns error code 0 into event 20046, and any
            // other code into 20047 carrying the text from ErrorParser.
            TorvalorApplication.getClient().request("hall.hallHandler.groupCreate", entity.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d(TAG, "onData: "+data.getBodyJson());
                    BaseResponse2 response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse2.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new EventMessage(20046));
                    } else {
                        EventBus.getDefault().post(new EventMessage(20047, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the JSON or sending the request. An error code from
            // the server instead arrives through onData.
            Log.e(TAG, "groupSetting: request failed", e);
            ToastUtil.show("群组创建失败");
        }
    }

    private void request() {
        // isDestroyOnDismiss(true) frees the popup when it closes, so each avatar tap builds a
        // fresh one.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new PhotoPickBottomPopup(this, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                    @Override
                    public void onCamera() {
                        PhotoPicker.getInstance().singleCreateCamera(GroupCreateActivity.this, REQUEST_CAMERA_CODE);
                    }

                    @Override
                    public void onAlbum() {
                        PhotoPicker.getInstance().singleCreateAlbum(GroupCreateActivity.this, REQUEST_PHOTO_SELECT_CODE);
                    }
                }))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, which leaves the current avatar as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                case REQUEST_PHOTO_SELECT_CODE:
                    if (data != null) {
                        try {
                            // Only the first photo in the result list is used. Any exception while
                            // reading the extras is printed and the pick is dropped.
                            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                            if (!CommonHelper.isEmpty(photos)) {
                                Photo photo = photos.get(0);
                                if (photo != null) {
                                    compress(photo.path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private void compress(String path) {
        File file = new File(path);
        Log.d(TAG, "compress: Before"+file.getAbsolutePath());
        // Compression runs on an IO thread and the result comes back on the main thread, where the
        // compressed file's path goes to uploadAvatar. A compression error is only printed, so the
        // avatar stays unchanged.
        new Compressor(this)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                               @Override
                               public void accept(File file) {
                                   Log.d(TAG, "compress: After"+file.length());
                                   Log.d(TAG, "compress: After"+file.getAbsolutePath());
                                   userPresenter.uploadAvatar(file.getAbsolutePath());
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
    }
}
