/*
 * Edits a group's name, introduction and avatar inside a GroupManageActivity host. Arguments seed
 * the fields, and onCreateView fills the views. A tap on the avatar opens a camera/album popup;
 * the picked photo comes back through onActivityResult, is compressed, then uploaded through
 * UserPresenter, and success() stores and shows the returned avatar name. An EventBus message of
 * type 60015 triggers groupSetting, which validates the inputs and sends the request. Its reply is
 * posted back as type 20046 or 20047 and handled in onEvent. The avatar field is shared: an upload
 * replaces it and the next save sends it.
 */
package cn.torvalor.module.part1.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.GroupManageActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.PhotoPickBottomPopup;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupEditFragment extends Fragment implements RequestCodes {

    private static final String TAG = "BIS";

    private EditText edit_group_name, edit_group_introduce;

    private ImageView group_avatar;

    /**
     * 请求照相的 ID
     */
    private static final int REQUEST_CAMERA_CODE = 1000;

    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    private String avatar;
    private String introduction;
    private String name;
    private String gid;
    private GroupManageActivity activity;
    private UserPresenter userPresenter;
    private Disposable compressDisposable;

    public static GroupEditFragment newInstance(Bundle bundle) {
        GroupEditFragment fragment = new GroupEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // may only be attached to GroupManageActivity.
        this.activity = (GroupManageActivity) context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Every key is read straight from args, so newInstance needs a non-null bundle; a missing
        // key leaves the field null, which the isNotEmpty checks below skip.
        gid = args.getString("gid");
        name = args.getString("name");
        avatar = args.getString("avatar");
        introduction = args.getString("introduction");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy, so events reach this fragment
        // only between those two calls.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View rootView = inflater.inflate(R.layout.layout_g3mqku, container, false);

        edit_group_name = rootView.findViewById(R.id.edit_group_name);
        group_avatar = rootView.findViewById(R.id.group_avatar);
        edit_group_introduce = rootView.findViewById(R.id.edit_group_introduce);

        if (StringUtils.isNotEmpty(name)) {
            edit_group_name.setText(name);
            edit_group_name.setSelection(name.length());
        }
        if (StringUtils.isNotEmpty(avatar)) {
            // Full URLs are loaded with a trailing "/132" swapped for "/0", so ".../a/132" becomes
            // ".../a/0". Any other value is a bare name appended to CND_AVATAR_BIG.
            if (avatar.startsWith("http")) {
                // The regex is anchored, so only a "/132" at the very end is replaced; "/132/x"
                // stays unchanged.
                ImageUtils.showImg(activity, avatar.replaceAll("/132$", "/0"), group_avatar, true);
            } else {
                ImageUtils.showImg(activity, AppConfig.CND_AVATAR_BIG + avatar, group_avatar, true);
            }
        }
        group_avatar.setOnClickListener((view) -> {
            request();
        });
        if (StringUtils.isNotEmpty(introduction)) {
            edit_group_introduce.setText(introduction);
            edit_group_introduce.setSelection(edit_group_introduce.getText().toString().length());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing stops a compression that is still running, so its callback cannot call
        // uploadAvatar after the presenter is detached below.
        if (compressDisposable != null) {
            compressDisposable.dispose();
        }
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            // Hides the keyboard for both fields, but only after onCreateView has bound them.
            case 99999:
                /* 隐藏软键盘 */
                if (null != edit_group_name && null != edit_group_introduce) {
                    SoftInputUtils.hideSoftInput(activity, edit_group_name);
                    SoftInputUtils.hideSoftInput(activity, edit_group_introduce);
                }
                break;
            case 60015:
                groupSetting();
                break;
            // Posted by the groupSetting callback; because onEvent runs in MAIN mode, the toast is
            // shown on the main thread whatever thread the reply arrived on.
            case 20046:
                /* 保存群设置成功 */
                EventBus.getDefault().post(new EventMessage(11010));
                EventBus.getDefault().post(new EventMessage(11011));
                ToastUtil.show("保存成功");
                break;
            case 20047:
                /* 保存群设置失败 */
                ToastUtil.show(message.getContent());
                break;
            default:
                break;
        }
    }

    private void groupSetting() {

        // These locals shadow the fields, so the field values from the arguments are not changed
        // by editing; only avatar is read from the field.
        String name = edit_group_name.getText().toString().trim();
        // The introduction is not trimmed, unlike the name, but an introduction of only spaces
        // fails the empty check.
        String introduction = edit_group_introduce.getText().toString();

        // For example, a name of "  " trims to "" and is rejected here with no request sent.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(introduction.trim())) {
            ToastUtil.show("群组名称/群组介绍不能为空");
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("gid", gid);
            request.put("name", name);
            // This is the argument value unless success() has replaced it with an uploaded name; a
            // null value makes JSONObject.put drop the key, so the request then has no avatar.
            request.put("avatar", avatar);
            request.put("introduction", introduction);
            TorvalorApplication.getClient().request("hall.hallHandler.groupSetting",
                    request.toString(), new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Log.d(TAG, "onData: " + message.getBodyJson());

                            BaseResponse response = new Gson().fromJson(
                                    message.getBodyJson().toString(), BaseResponse.class);

                            // Both checks must pass; an error of 0 with a code other than 200
                            // still goes to the failure branch.
                            if (response.getError() == 0 && response.getCode() == 200) {
                                EventBus.getDefault().post(new EventMessage(20046));
                            } else {
                                // The failure text comes from the error number alone, and onEvent
                                // shows it as a toast under type 20047.
                                String msg = ErrorParser.parseError(response.getError());
                                EventBus.getDefault().post(
                                        new EventMessage(20047, msg));
                            }
                        }
                    });

        } catch (Exception e) {
            // Exceptions from building the JSON or starting the request end here and are only
            // logged, so the user sees no message.
            Log.d(TAG, "groupJoin: " + e.getMessage());
        }
    }

    /**
     * Shows a one-shot bottom popup; either choice starts the picker with this fragment, so its
     * result returns to onActivityResult below.
     */
    private void request() {
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)      //对于只使用一次的弹窗，推荐设置这个
                .asCustom(new PhotoPickBottomPopup(activity, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                    @Override
                    public void onCamera() {
                        /* 拍照 */
                        PhotoPicker.getInstance().singleCreateCamera(GroupEditFragment.this, REQUEST_CAMERA_CODE);
                    }

                    @Override
                    public void onAlbum() {
                        /* 打开相册 */
                        PhotoPicker.getInstance().singleCreateAlbum(GroupEditFragment.this, REQUEST_PHOTO_SELECT_CODE);
                    }
                }))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Camera and album results are handled the same way: both deliver a Photo list under
            // the same extra key.
            if (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE) {
                if (null != data) {
                    try {
                        // Only the first photo is used; an empty or null list, or a null first
                        // entry, ends without doing anything.
                        ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        if (!CommonHelper.isEmpty(photos)) {
                            Photo photo = photos.get(0);
                            if (null != photo) {
                                compress(photo.path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Compression runs on the io scheduler, and the result is delivered on the main thread, where
     * the upload is started.
     */
    private void compress(String path) {
        File before = new File(path);
        Log.d(TAG, "compress: Before" + before.getAbsolutePath());

        compressDisposable = new Compressor(activity)
                .compressToFileAsFlowable(before)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        Log.d(TAG, "compress: After" + file.length());
                        Log.d(TAG, "compress: After" + file.getAbsolutePath());
                        // The compressed file's path is uploaded; the outcome comes back through
                        // success() or failed().
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A compression error is only printed, so the avatar stays as it was and
                        // no message is shown.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void success(int requestCode, Object object) {
        if (requestCode == UPLOAD_AVATAR) {
            if (object instanceof UploadResult) {
                // The new name replaces avatar even when it is empty; it is only saved to the
                // group when the next 60015 event runs groupSetting.
                avatar = ((UploadResult) object).getName();
                if (StringUtils.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        // Same URL rule as in onCreateView, so a returned full URL ending in
                        // "/132" loads as "/0".
                        ImageUtils.showImg(activity, avatar.replaceAll("/132$", "/0"), group_avatar, true);
                    } else {
                        ImageUtils.showImg(activity, AppConfig.CND_AVATAR_BIG + avatar, group_avatar, true);
                    }
                }
            }
        }
    }

    /**
     * Shows the presenter's failure text as given, with no other change to the fragment's state.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }
}
