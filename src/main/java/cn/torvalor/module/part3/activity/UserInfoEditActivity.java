/*
 * Edits the signed-in user's profile: it loads the profile and photo-review state through a
 * presenter, shows them in picker-backed fields and a five-cell photo grid, and submits changed
 * fields over the app's socket client. Each onResume starts two presenter requests, and their
 * results arrive in success keyed by an int code: 10003 fills the profile fields and 20123
 * rebuilds mList, the list behind the grid. A photo edit runs from replaceAvatar or
 * singleUploadAvatar, which set uploadIndex and editAvatarType, to request, onActivityResult,
 * compress and the presenter upload; the 10009 upload result then sends an add or replace edit,
 * and its 20122 confirmation fetches the photo state again. Save only sends data once infoChanged
 * is set by a picker choice or by typing a profession, and the 17005 event posted on a 200 reply
 * closes the screen.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ScreenUtils;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ConfigBean;
import cn.torvalor.bean.AvatarCheckBean;
import cn.torvalor.bean.UserParcelBean;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.module.activity.MaritalProofActivity;
import cn.torvalor.module.common.AvatarPreviewActivity;
import cn.torvalor.module.common.GenderChangeActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.PhotoPickBottomPopup;
import cn.torvalor.views.OptionPickerDialog;
import cn.torvalor.views.AvatarOptionDialog;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserInfoEditActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static final String TAG = "HX";
    /**
     * Request code handed to PhotoPicker for the camera; onActivityResult accepts only this code
     * and REQUEST_PHOTO_SELECT_CODE.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;
    /**
     * getItemCount always returns this, so the grid shows five cells whatever the size of mList;
     * cells past mList.size() render as empty add slots.
     */
    private static final int MAX_AVATAR_NUM = 5;
    /**
     * Read from the "uid" extra in parseIntent and passed to getMainPage on every onResume; it is
     * null if the caller left the extra out.
     */
    private String uid;

    /**
     * Option lists for OptionPickerDialog, loaded once in initView; each picker case in onClick
     * pairs one list with a type code that clickEvent maps back to its view.
     */
    private List<String> ageList;
    private List<String> educationList;
    private List<String> marriageList;
    private List<String> heightList;
    private List<String> incomeList;
    private List<String> houseList;
    private List<String> charmPartList;
    private List<String> bloodTypeList;
    private List<String> marryAfterList;
    private List<String> marryBeforeList;
    /**
     * The cd-prefixed lists back the second group of fields (user_location, user_age2,
     * user_height2, user_education2, user_income2), which updateInfo sends under cd-prefixed keys.
     */
    private List<String> cdLocationList;
    private List<String> cdAgeList;
    private List<String> cdHeightList;
    private List<String> cdEducationList;
    private List<String> cdIncomeList;

    private TextView input_user_friend;
    private EditText user_profession;
    private TextView user_nick;
    private TextView user_age;
    private TextView user_education;
    private TextView user_marriage;
    private TextView user_height;
    private TextView user_income;
    private TextView user_house;
    private TextView user_charm_part;
    private TextView user_blood_type;
    private TextView user_marriage_after;
    private TextView user_marriage_before;
    private TextView user_location;
    private TextView user_age2;
    private TextView user_height2;
    private TextView user_education2;
    private TextView user_income2;
    /**
     * Tapping this container opens MateConditionActivity rather than a picker.
     */
    private ConstraintLayout cl_condition;
    /**
     * Last profile from the 10003 result. It is null until the first load, and updateInfo uses it
     * to choose between sending every non-empty field and sending only the fields that differ.
     */
    private UserInfo response;

    /**
     * Kept in a field so the 20123 handler can call notifyDataSetChanged after rebuilding mList.
     */
    private PhotoAdapter mAdapter;
    private UserPresenter userPresenter;
    /**
     * Grid entries: index 0 is the main avatar, type 0 marks an entry under review and type 1 an
     * approved one; success clears and rebuilds it on each 20123 result.
     */
    private ArrayList<UserParcelBean> mList;
    /**
     * Sent as "index" by editAvatar and delAvatar; singleUploadAvatar sets 0, and replaceAvatar
     * sets the tapped cell.
     */
    private int uploadIndex;  //上传头像的位置
    private Group mGroupSexContainer;
    private TextView mTvUserSex;
    /**
     * Stays null until the first 20123 result; replaceAvatar and singleUploadAvatar return without
     * action while it is null.
     */
    private AvatarCheckBean userAvatarBean;
    //是否更改过信息；
    private boolean infoChanged;
    /**
     * Kept so the 10003 handler can detach the previous watcher before it sets the text; this
     * keeps a load from marking the form changed and keeps one watcher attached across repeated
     * loads.
     */
    private TextWatcher professionWatcher;
    //头像是否审核中
    private boolean avatatCheckState;
    //1 添加照片 2 替换照片
    private int editAvatarType;
    /**
     * File name from the 10009 upload result, sent as "avatar" by editAvatar.
     */
    private String uploadAvatar;

    /**
     * Puts the "uid" extra that parseIntent reads back.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_h5epq1;
    }

    /**
     * Creates and attaches the presenter, loads the option arrays, binds every field and registers
     * with EventBus; onDestroy undoes the registration and the attach. The presenter must exist
     * before onResume, which calls it right away.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Arrays.asList returns a fixed-size list backed by the resource array; these lists are
        // only read here.
        ageList = Arrays.asList(getResources().getStringArray(R.array.age));
        educationList = Arrays.asList(getResources().getStringArray(R.array.education));
        marriageList = Arrays.asList(getResources().getStringArray(R.array.maritalStatus));
        heightList = Arrays.asList(getResources().getStringArray(R.array.height));
        incomeList = Arrays.asList(getResources().getStringArray(R.array.income));
        houseList = Arrays.asList(getResources().getStringArray(R.array.house));
        charmPartList = Arrays.asList(getResources().getStringArray(R.array.charmPart));
        bloodTypeList = Arrays.asList(getResources().getStringArray(R.array.bloodType));
        marryAfterList = Arrays.asList(getResources().getStringArray(R.array.marryAfter));
        marryBeforeList = Arrays.asList(getResources().getStringArray(R.array.marryBefore));
        cdLocationList = Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList = Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList = Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList = Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList = Arrays.asList(getResources().getStringArray(R.array.cdIncome));

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        // Routes the header arrow through onBackPressed, so it acts like the system back key.
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("编辑资料");
        input_user_friend = findViewById(R.id.input_user_friend);
        user_profession = findViewById(R.id.user_profession);
        user_nick = findViewById(R.id.user_nick);
        user_age = findViewById(R.id.user_age);
        user_education = findViewById(R.id.user_education);
        user_marriage = findViewById(R.id.user_marriage);
        user_height = findViewById(R.id.user_height);
        user_income = findViewById(R.id.user_income);
        user_house = findViewById(R.id.user_house);
        user_charm_part = findViewById(R.id.user_charm_part);
        user_blood_type = findViewById(R.id.user_blood_type);
        user_marriage_after = findViewById(R.id.user_marriage_after);
        user_marriage_before = findViewById(R.id.user_marriage_before);
        user_location = findViewById(R.id.user_location);
        user_age2 = findViewById(R.id.user_age2);
        user_height2 = findViewById(R.id.user_height2);
        user_education2 = findViewById(R.id.user_education2);
        user_income2 = findViewById(R.id.user_income2);
        cl_condition = findViewById(R.id.cl_condition);
        // All the picker-backed fields share this activity as click listener, and onClick
        // dispatches by view id.
        cl_condition.setOnClickListener(this);
        user_age.setOnClickListener(this);
        user_nick.setOnClickListener(this);
        user_education.setOnClickListener(this);
        input_user_friend.setOnClickListener(this);
        user_marriage.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_income.setOnClickListener(this);
        user_house.setOnClickListener(this);
        user_charm_part.setOnClickListener(this);
        user_blood_type.setOnClickListener(this);
        user_marriage_after.setOnClickListener(this);
        user_marriage_before.setOnClickListener(this);
        user_location.setOnClickListener(this);
        user_age2.setOnClickListener(this);
        user_height2.setOnClickListener(this);
        user_education2.setOnClickListener(this);
        user_income2.setOnClickListener(this);

        // The gender row group, whose visibility onResume sets on each resume.
        mGroupSexContainer = findViewById(R.id.group_sexContainer);
        mTvUserSex = findViewById(R.id.user_sex);
        mTvUserSex.setOnClickListener(this);

        // Save goes straight to updateInfo, which refuses to send anything while infoChanged is
        // false.
        findViewById(R.id.user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
        initAvatarRlv();
        // Paired with unregister in onDestroy; onEvent then receives 17005 and 17006 on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the photo grid as a horizontal GridLayoutManager with two rows. The span lookup gives
     * position 0 both rows, so the main avatar fills the first column by itself, while positions 1
     * and 2 form the second column and 3 and 4 the third.
     */
    private void initAvatarRlv() {
        mList = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        RecyclerView rlv = findViewById(R.id.info_avatar);
        rlv.setLayoutManager(layoutManager);
        // Offsets match that layout. Between columns one and two the gap is 8dp right of cell 0
        // plus 4dp left of cells 1 and 2, which gives 12dp; between columns two and three it is
        // 4dp plus 8dp, also 12dp. Cells 1 and 3 get 4dp below and cells 2 and 4 get 4dp above,
        // which gives 8dp between rows.
        rlv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns -1 for a view with no adapter position, and -1
                // falls into the 4dp else branch.
                int position = parent.getChildAdapterPosition(view);
                // 添加左右间距
                if (position == 0) {
                    outRect.right = StringUtils.dip2Pixel(8);
                } else if (position == 3 || position == 4) {
                    outRect.left = StringUtils.dip2Pixel(8);
                } else {
                    outRect.right = StringUtils.dip2Pixel(4);
                    outRect.left = StringUtils.dip2Pixel(4);
                }
                // 添加上下间距
                if (position == 2 || position == 4) {
                    outRect.top = StringUtils.dip2Pixel(4);
                } else if (position == 1 || position == 3) {
                    outRect.bottom = StringUtils.dip2Pixel(4);
                }
            }
        });
        // Assigning mAdapter here lets the success handler refresh the grid later.
        rlv.setAdapter(mAdapter = new PhotoAdapter());
    }

    // 上传照片
    private void singleUploadAvatar() {

        // Handles the main avatar slot. It blocks while avatatCheckState is set, which happens
        // when the last 20123 result carried a non-empty checkAvatar.
        if (avatatCheckState) {
            ToastUtil.show("头像审核中");
            return;
        }

        if (userAvatarBean == null) {
            return;
        }

        // A null avatar list ends here; the toast shows only when avatarCount has reached
        // avatarLimit, and otherwise the tap does nothing.
        if (userAvatarBean.avatar == null) {
            if (userAvatarBean.avatarCount >= userAvatarBean.avatarLimit) {
                ToastUtil.show("上传次数已达上线");
            }
            return;
        }

        // The main slot is always index 0, so any later edit or upload targets it.
        uploadIndex = 0;

        // With no approved avatar the tap goes straight to the picker as an add (editAvatarType
        // 1); otherwise an option dialog shows the first approved avatar, with -1 as its index.
        if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
            editAvatarType = 1;
            request();
        } else {
            AvatarOptionDialog dialog = new AvatarOptionDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setDataAndEvent(userAvatarBean.avatar.get(0), -1, new AvatarOptionDialog.OnClickEvent() {
                @Override
                public void onConfirm(int type, String data) {
                    Log.d(TAG, "onConfirm: ");
                    switch (type) {
                        // 18000 sets editAvatarType 2 and opens the picker, so the upload result
                        // sends "replace"; 18003 wraps the first approved avatar in a one-item
                        // list marked type 1 and opens the preview with the dialog's data.
                        case 18000:
                            editAvatarType = 2;
                            request();
                            break;
                        case 18003:
                            UserParcelBean yx = new UserParcelBean();
                            yx.avatar = userAvatarBean.avatar.get(0);
                            yx.type = 1;   //已通过
                            ArrayList<UserParcelBean> list = new ArrayList<>();
                            list.add(yx);
                            AvatarPreviewActivity.startActivity(UserInfoEditActivity.this, list, data);
                            break;
                    }
                }
            });
        }
    }

    //替换头像
    private void replaceAvatar(final int index) {

        // 头像信息尚未加载
        if (userAvatarBean == null) {
            return;
        }

        // Grid clicks land here with the cell position. Slot 0 always goes to singleUploadAvatar.
        // Other cells that hold a photo in mList get the option dialog, and cells that are empty
        // or past mList go through the add checks below.
        if (index < mList.size()) {
            if (index == 0) {
                singleUploadAvatar();
            } else {
                //是否有图片
                if (StringUtils.isNotEmpty(mList.get(index).avatar)) {

                    // An entry under review (type 0) cannot be replaced, deleted or previewed
                    // until the next 20123 result marks it approved.
                    if (mList.get(index).type == 0) {
                        ToastUtil.show("图片审核中");
                        return;
                    }

                    // Set before the dialog opens so that a later replace or delete targets this
                    // cell.
                    uploadIndex = index;
                    AvatarOptionDialog dialog = new AvatarOptionDialog(this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setDataAndEvent(mList.get(index).avatar, index, new AvatarOptionDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type, String data) {
                            Log.d(TAG, "onConfirm: ");
                            switch (type) {
                                case 18000:
                                    editAvatarType = 2;
                                    request();
                                    break;
                                // Deletion is refused while mList holds one entry or fewer, so the
                                // last photo cannot be removed. Otherwise editAvatarType 4 picks
                                // the delete toast when the 20122 confirmation arrives.
                                case 18001:
                                    if (mList.size() <= 1) {
                                        ToastUtil.show("无法进行删除操作");
                                    } else {
                                        editAvatarType = 4;
                                        delAvatar();
                                    }
                                    break;
                                // Unlike slot 0, preview here gets the whole mList, entries under
                                // review included.
                                case 18003:
                                    AvatarPreviewActivity.startActivity(UserInfoEditActivity.this, mList, data);
                                    break;
                            }
                        }
                    });
                } else {
                    // Extra photos need at least one approved avatar. The limit checked is
                    // photoCount against photoLimit, not the avatar counters used in
                    // singleUploadAvatar.
                    if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
                        ToastUtil.show("您还没有头像，头像审核通过后在上传图片");
                        return;
                    } else {
                        // Example: with photoCount 4 and photoLimit 4 the upload is refused; with
                        // 3 it proceeds as an add at this index.
                        if (userAvatarBean.photoCount >= userAvatarBean.photoLimit) {
                            ToastUtil.show("上传次数已达上线");
                            return;
                        } else {
                            uploadIndex = index;
                            editAvatarType = 1;
                            request();
                        }
                    }
                }
            }
        } else {
            // Cells past the end of mList get the same rules as empty cells, except that slot 0
            // still goes to singleUploadAvatar.
            if (index == 0) {
                singleUploadAvatar();
            } else {
                if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
                    ToastUtil.show("您还没有头像，头像审核通过后在上传图片");
                    return;
                } else {
                    if (userAvatarBean.photoCount >= userAvatarBean.photoLimit) {
                        ToastUtil.show("上传次数已达上线");
                        return;
                    } else {
                        uploadIndex = index;
                        editAvatarType = 1;
                        request();
                    }
                }
            }
        }
    }

    /**
     * Renders the five grid cells from mList: cell 0 is wide and labelled, and the rest are
     * narrow.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserInfoEditActivity.this).inflate(R.layout.layout_9dlhhu, parent, false);
            // Widths are fractions of the display width; on a 1080px display cell 0 gets (int)
            // 437.76 = 437px and the others (int) 207.36 = 207px. Distinct view types keep a
            // narrow holder from being rebound as the wide one.
            if (viewType == 0) {
                view.getLayoutParams().width = (int) (ScreenUtils.getDisplayWidth() * 0.40533334f);
            } else {
                view.getLayoutParams().width = (int) (ScreenUtils.getDisplayWidth() * 0.192f);
            }
            return new PhotoViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            // Only cell 0 shows the avatar label.
            holder.tvAvatar.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // Cells backed by an mList entry show its image, its review badge and a click that
            // goes to replaceAvatar.
            if (position < mList.size()) {
                String avatar = mList.get(position).avatar;
                if (StringUtils.isNotEmpty(avatar)) {
                    // Values starting with "http" load as they are; anything else is taken as a
                    // name and prefixed with AppConfig.CND_AVATAR_MID. Both loads use a 12dp
                    // corner radius.
                    if (avatar.startsWith("http")) {
                        ImageUtils.showImg(UserInfoEditActivity.this, avatar, holder.ivPhoto, false, StringUtils.Dp2Px(UserInfoEditActivity.this, 12));
                    } else {
                        ImageUtils.showImg(UserInfoEditActivity.this, AppConfig.CND_AVATAR_MID + avatar, holder.ivPhoto, false, StringUtils.Dp2Px(UserInfoEditActivity.this, 12));
                    }
                } else {
                    holder.ivAdd.setVisibility(View.VISIBLE);
                }

                // Type 0 shows the review badge; anything else hides it.
                if (mList.get(position).type == 0) {
                    holder.tv_check_state.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_check_state.setVisibility(View.GONE);
                }

                // Sets ivAdd both ways because a recycled holder keeps the visibility from its
                // previous binding; this also supersedes the VISIBLE set a few lines up.
                holder.ivAdd.setVisibility(StringUtils.isNotEmpty(avatar) ? View.GONE : View.VISIBLE);
                // The position is captured at bind time; notifyDataSetChanged rebinds every cell,
                // so it stays current after mList is rebuilt.
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replaceAvatar(position);
                    }
                });
            } else {
                // Cells past mList clear any recycled image with resource 0, hide the badge and
                // show the add icon.
                holder.ivPhoto.setImageResource(0);
                holder.tv_check_state.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.ivAdd.getVisibility() == View.VISIBLE) {
                            replaceAvatar(position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return MAX_AVATAR_NUM;
        }
    }

    /**
     * Holds the four child views of one grid cell, looked up once per inflated cell.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        TextView tvAvatar;
        ImageView ivPhoto;
        ImageView ivAdd;
        View tv_check_state;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            tvAvatar = itemView.findViewById(R.id.tvAvatar);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            tv_check_state = itemView.findViewById(R.id.tv_check_state);
        }
    }

    //图片选择弹窗
    private void request() {
        // Opens a bottom popup offering camera or album, destroyed on dismiss. Either choice
        // starts a single-image pick whose result returns through onActivityResult with the
        // matching request code.
        new XPopup.Builder(UserInfoEditActivity.this)
                .isDestroyOnDismiss(true)
                .asCustom(new PhotoPickBottomPopup(UserInfoEditActivity.this, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                    @Override
                    public void onCamera() {
                        PhotoPicker.getInstance().singleCreateCamera(UserInfoEditActivity.this, REQUEST_CAMERA_CODE);
                    }

                    @Override
                    public void onAlbum() {
                        PhotoPicker.getInstance().singleCreateAlbum(UserInfoEditActivity.this, REQUEST_PHOTO_SELECT_CODE);
                    }
                }))
                .show();
    }

    /**
     * Takes the first photo of a successful camera or album pick, checks its extension and hands
     * the path to compress; cancelled results and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE)) {
            if (data != null) {
                try {
                    // The picker returns its photos under this extra key as a Parcelable list.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (!CommonHelper.isEmpty(resultPhotos)) {
                        // Only the first photo is used, since both pick calls ask for a single
                        // image.
                        Photo photo = resultPhotos.get(0);
                        if (photo != null) {
                            String path = photo.path;

                            // The check is case-insensitive: "IMG_1.JPG" passes, while ".webp" or
                            // ".heic" paths only get the unsupported-format toast.
                            if (path.toLowerCase().endsWith(".png") ||
                                    path.toLowerCase().endsWith(".jpg") ||
                                    path.toLowerCase().endsWith(".jpeg")) {
                                compress(photo.path);
                            } else {
                                ToastUtil.show("暂不支持该图片格式");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures such as a null path throwing on toLowerCase are printed, and the
                    // pick then ends without a toast.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Presenter callback, dispatched by result code; each branch checks the data type before
     * casting, so a mismatched payload is ignored.
     */
    @Override
    public void success(int type, Object data) {
        switch (type) {
            case 20123: //头像审核
                if (data instanceof AvatarCheckBean) {
                    // Photo state result. The check fields take priority over the approved ones
                    // for the nickname and declaration views, and if both are empty the view keeps
                    // its text.
                    userAvatarBean = (AvatarCheckBean) data;

                    //初始化昵称，签名
                    if (!TextUtils.isEmpty(userAvatarBean.checkNickName)) {
                        user_nick.setText(userAvatarBean.checkNickName);
                    } else if (!TextUtils.isEmpty(userAvatarBean.nickName)) {
                        user_nick.setText(userAvatarBean.nickName);
                    }

                    if (!TextUtils.isEmpty(userAvatarBean.checkDeclaration)) {
                        input_user_friend.setText(userAvatarBean.checkDeclaration);
                    } else if (!TextUtils.isEmpty(userAvatarBean.declaration)) {
                        input_user_friend.setText(userAvatarBean.declaration);
                    }

                    // Stores these under the keys onClick reads, so a non-empty check nickname or
                    // check declaration there blocks further edits of that field.
                    SpUtils.saveString(this, "userName", userAvatarBean.nickName);
                    SpUtils.saveString(this, "user_check_nick_name", userAvatarBean.checkNickName);
                    SpUtils.saveString(this, "user_check_declaration", userAvatarBean.checkDeclaration);
                    SpUtils.saveString(this, "user_declaration", userAvatarBean.declaration);

                    // Only this approved list and the non-empty checkAvatar and checkPhoto entries
                    // end up in mList, in the order built below.
                    List<String> avatar = userAvatarBean.avatar;//通过的头像；
                    // Reset here and set again below only when checkAvatar is non-empty, so
                    // approval clears the slot-0 block on the next load.
                    avatatCheckState = false;
                    // Cleared first so each result fully replaces the grid contents.
                    mList.clear();
                    //第一次头像
                    if (avatar != null && !avatar.isEmpty()) {
                        for (int i = 0; i < avatar.size(); i++) {
                            UserParcelBean yx = new UserParcelBean();
                            // When an avatar is under review it takes slot 0 in place of the first
                            // approved one. Example: avatar [a, b] with checkAvatar c gives [c
                            // type 0, b type 1].
                            if (i == 0 && StringUtils.isNotEmpty(userAvatarBean.checkAvatar)) {
                                yx.avatar = userAvatarBean.checkAvatar;
                                yx.type = 0;
                            } else {
                                yx.avatar = avatar.get(i);
                                yx.type = 1;   //已通过
                            }

                            mList.add(yx);
                        }
                    }
                    //如果初始化审核中的头像；
                    if (!StringUtils.isEmpty(userAvatarBean.checkAvatar)) {
                        // The entry built here is added only when there is no approved avatar,
                        // which gives mList [c type 0]; otherwise slot 0 already holds c from the
                        // loop above.
                        avatatCheckState = true;
                        UserParcelBean yx = new UserParcelBean();
                        yx.avatar = userAvatarBean.checkAvatar;
                        yx.type = 0;  //没通过
                        if (avatar == null || avatar.isEmpty()) {
                            mList.add(yx);
                        }
                    }
                    //获取替换的图片
                    List<AvatarCheckBean.CheckPhotoBean> checkPhoto = userAvatarBean.checkPhoto;
                    // Photos under review: an entry with an empty oldPhoto is appended as a new
                    // pending photo, and one with an oldPhoto overwrites every mList entry whose
                    // avatar equals it.
                    if (checkPhoto != null && checkPhoto.size() > 0) {
                        for (int j = 0; j < checkPhoto.size(); j++) {
                            if (StringUtils.isEmpty(checkPhoto.get(j).oldPhoto)) {
                                UserParcelBean yx = new UserParcelBean();
                                yx.avatar = checkPhoto.get(j).photo;
                                yx.type = 0;  //没通过
                                mList.add(yx);
                            } else {
                                // Example: mList [c, b] with a check entry of old b and photo d
                                // gives [c, d type 0]; an oldPhoto matching no entry changes
                                // nothing.
                                for (int k = 0; k < mList.size(); k++) {
                                    if (mList.get(k).avatar.equals(checkPhoto.get(j).oldPhoto)) {
                                        mList.get(k).avatar = checkPhoto.get(j).photo;
                                        mList.get(k).type = 0;  //没通过
                                    }
                                }
                            }
                        }
                    }
                    // Redraws all five cells, including those past the new mList size.
                    mAdapter.notifyDataSetChanged();

                }
                break;
            // Upload result: the returned name becomes uploadAvatar. editAvatarType 2 sends
            // "replace" and 1 sends "add"; any other value sends no edit.
            case 10009: //上传图片
                if (data instanceof UploadResult) {
                    uploadAvatar = ((UploadResult) data).getName();
                    if (editAvatarType == 2) {
                        editAvatar("replace");
                    } else if (editAvatarType == 1) {
                        editAvatar("add");
                    }
                }
                break;
            // Edit confirmation: the toast follows the editAvatarType in effect, then
            // checkUserAvatar starts a fresh 20123 result that rebuilds the grid from server
            // state.
            case 20122: //编辑图片成功
                if (data instanceof ConfigBean) {
                    switch (editAvatarType) {
                        case 1:
                        case 2:
                            ToastUtil.show("上传成功");
                            break;
                        case 3:
                            ToastUtil.show("操作成功");
                            break;
                        case 4:
                            ToastUtil.show("删除成功");
                            break;
                    }
                    userPresenter.checkUserAvatar();
                }
                break;
            // Profile result: fills every profile field from the loaded UserInfo and keeps it in
            // response for the diff in updateInfo.
            case 10003:
                if (data instanceof UserInfo) {
                    response = (UserInfo) data;
                    user_age.setText(response.getAge());
                    user_education.setText(response.getEducation());
                    // The marital view shows a mapped label rather than the raw value, and
                    // updateInfo never sends it; it changes only through MaritalProofActivity.
                    user_marriage.setText(AppConfigUtil.getMaritalStatusStr(response.getMarital2()));
                    user_height.setText(response.getHeight());
                    user_income.setText(response.getIncome());
                    user_house.setText(response.getHouse());
                    user_charm_part.setText(response.getCharmPart());
                    user_blood_type.setText(response.getBloodType());
                    user_marriage_after.setText(response.getMarryAfter());
                    user_marriage_before.setText(response.getMarryBefore());
                    // Repeated loads, one per onResume, would otherwise stack watchers on the same
                    // field.
                    if (professionWatcher != null) {
                        user_profession.removeTextChangedListener(professionWatcher);
                    }
                    user_profession.setText(response.getProfession());
                    // Moves the cursor to the end of the loaded text.
                    if (StringUtils.isNotEmpty(response.getProfession())) {
                        user_profession.setSelection(response.getProfession().length());
                    }
                    // Gender 1 shows 男 and any other value shows 女.
                    mTvUserSex.setText(response.getGender() == 1 ? "男" : "女");

                    // Stores the marital review flag that onClick checks before allowing a marital
                    // status change.
                    AppConfigUtil.setUploadShipStatus(response.isMaritalCheck());

                    // On each load the profession text is set while no watcher is attached, so
                    // loading it does not mark the form changed; later typing does.
                    user_profession.addTextChangedListener(professionWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // infoChanged only ever becomes true in this class, so after one edit
                            // the form counts as changed until the screen closes.
                            if (!infoChanged) {
                                infoChanged = true;
                            }
                        }
                    });

                    // Enter on key-down hides the soft keyboard and consumes the event, so the key
                    // inserts nothing and triggers no editor action.
                    user_profession.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                                SoftInputUtils.hideSoftInput(UserInfoEditActivity.this, user_profession);
                                return true;
                            }
                            return false;
                        }
                    });

                }
                break;
        }
    }

    //编辑头像；
    public void editAvatar(String type) {
        // Sends an add or replace for uploadIndex with the uploaded name; the presenter reports
        // success as 20122, where editAvatarType picks the toast.
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(uploadIndex));
        params.put("type", type);
        params.put("avatar", uploadAvatar);
        userPresenter.editUserAvatar(params);
    }

    //删除头像
    public void delAvatar() {
        // Sends a removal for the uploadIndex chosen in replaceAvatar; no avatar name is included.
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(uploadIndex));
        params.put("type", "remove");
        userPresenter.editUserAvatar(params);
    }

    @Override
    public void failed(String msg) {
        // Presenter errors are only shown as a toast; editAvatarType and uploadIndex keep their
        // values.
        ToastUtil.show(msg);
    }


    /**
     * Compresses the picked image on the io scheduler and delivers the new file on the main
     * thread, where the presenter upload starts; its result comes back as 10009.
     */
    private void compress(String path) {
        File oldFile = new File(path);
        Log.d(TAG, "compress: Before" + oldFile.getAbsolutePath());

        new Compressor(this).compressToFileAsFlowable(oldFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        Log.d(TAG, "compress: After" + file.length());
                        Log.d(TAG, "compress: After" + file.getAbsolutePath());
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A compression error is only printed, so the upload flow stops with no
                        // message to the user.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Runs on every resume, so coming back from the nickname, declaration, gender or marital
     * screens reloads both the profile and the photo state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userPresenter.getMainPage(uid, 10003);
        //当前用户是否已实名认证
        if (DeviceUtils.checkRealName(this)) {
            // A user with real-name verification never sees the gender row; otherwise it shows
            // only while the "key_gender_modify" preference is true.
            mGroupSexContainer.setVisibility(View.GONE);
        } else {
            if (SpUtils.getBoolean(this, "key_gender_modify")) {
                mGroupSexContainer.setVisibility(View.VISIBLE);
            } else {
                mGroupSexContainer.setVisibility(View.GONE);
            }
        }

        // Photo state is requested after the profile; the two results can arrive in either order
        // because each updates separate views.
        if (userPresenter != null) {
            userPresenter.checkUserAvatar();
        }
    }

    /**
     * Handled on the main thread. 17005 is posted by updateInfo after a 200 reply, so a successful
     * save shows a toast and closes the screen; 17006 shows the event's content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 17005:
                ToastUtil.show("信息修改成功");
                finish();
                break;
            case 17006:
                ToastUtil.show(message.getContent());
                break;
        }
    }

    /**
     * Builds a new OptionPickerDialog on each click. Picker fields pass a type code and their
     * list, and the chosen value comes back through clickEvent; other ids open their own screens.
     */
    @Override
    public void onClick(View v) {
        final OptionPickerDialog pickerDialog = new OptionPickerDialog(this);

        switch (v.getId()) {
            case R.id.user_age:
                pickerDialog.setDataAndEvent(2001, ageList, clickEvent);
                break;
            // Gender changes happen in a separate screen, and the new value shows up through the
            // onResume reload.
            case R.id.user_sex:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
                GenderChangeActivity.startActivity(this);
                break;
            case R.id.user_education:
                pickerDialog.setDataAndEvent(2002, educationList, clickEvent);
                break;
            // Marital status changes are blocked while the flag stored from isMaritalCheck is set;
            // otherwise a confirmation dialog leads to MaritalProofActivity, and onCall ignores
            // the Boolean it receives.
            case R.id.user_marriage:
                pickerDialog.hide();
                //是否正在审核
                if (AppConfigUtil.isUploadShipStatus()) {
                    ToastUtil.show("情感状况正在审核中");
                    return;
                }
                DialogUtils.showShipConfirmDialog(new Callback2<Boolean>() {
                    @Override
                    public void onCall(Boolean result) {
                        //更改情感状态
                        MaritalProofActivity.start(UserInfoEditActivity.this);
                    }
                });
                break;
            case R.id.user_height:
                pickerDialog.setDataAndEvent(2004, heightList, clickEvent);
                break;
            case R.id.user_income:
                pickerDialog.setDataAndEvent(2005, incomeList, clickEvent);
                break;
            case R.id.user_house:
                pickerDialog.setDataAndEvent(2006, houseList, clickEvent);
                break;
            case R.id.user_charm_part:
                pickerDialog.setDataAndEvent(2007, charmPartList, clickEvent);
                break;
            case R.id.user_blood_type:
                pickerDialog.setDataAndEvent(2008, bloodTypeList, clickEvent);
                break;
            case R.id.user_marriage_after:
                pickerDialog.setDataAndEvent(2009, marryAfterList, clickEvent);
                break;
            case R.id.user_marriage_before:
                pickerDialog.setDataAndEvent(2010, marryBeforeList, clickEvent);
                break;
            case R.id.user_location:
                pickerDialog.setDataAndEvent(1001, cdLocationList, clickEvent);
                break;
            case R.id.user_age2:
                pickerDialog.setDataAndEvent(1006, cdAgeList, clickEvent);
                break;
            case R.id.user_height2:
                pickerDialog.setDataAndEvent(1007, cdHeightList, clickEvent);
                break;
            case R.id.user_education2:
                pickerDialog.setDataAndEvent(1008, cdEducationList, clickEvent);
                break;
            case R.id.user_income2:
                pickerDialog.setDataAndEvent(1009, cdIncomeList, clickEvent);
                break;
            // The nickname editor opens with the approved name from preferences, but not while a
            // check nickname is stored there.
            case R.id.user_nick:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }

                String checkNickName = SpUtils.getString(this, "user_check_nick_name");
                String userNickName = SpUtils.getString(this, "userName");
                if (!TextUtils.isEmpty(checkNickName)) {
                    ToastUtil.show("资料审核中");
                    return;
                }

                EditNickNameActivity.startActivity(this, userNickName);
                break;
            // The declaration editor uses the same rule as the nickname editor, with the
            // declaration keys.
            case R.id.input_user_friend:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }

                String checkDeclaration = SpUtils.getString(this, "user_check_declaration");
                String userDeclaration = SpUtils.getString(this, "user_declaration");

                if (!TextUtils.isEmpty(checkDeclaration)) {
                    ToastUtil.show("资料审核中");
                    return;
                }
                DeclarationActivity.startActivity(this, userDeclaration);
                break;
            // The condition screen gets the user id from the "userId" preference, not this
            // screen's uid.
            case R.id.cl_condition:
                if (pickerDialog.isShowing()) {
                    pickerDialog.dismiss();
                }
                String userId = SpUtils.getString(this, "userId");
                MateConditionActivity.startActivity(this, userId);
                break;
            // Any other clicked id just hides the dialog.
            default:
                pickerDialog.hide();
                break;
        }
    }

    /**
     * Maps a picker's type code back to its view. Any confirmation sets infoChanged, even one that
     * re-selects the current value, so updateInfo relies on getInputData to drop unchanged fields
     * once response is loaded.
     */
    private OptionPickerDialog.OnClickEvent clickEvent = new OptionPickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int type, String data) {
            infoChanged = true;
            switch (type) {
                case 2001:
                    user_age.setText(data);
                    break;
                case 2002:
                    user_education.setText(data);
                    break;
                case 2003:
                    user_marriage.setText(data);
                    break;
                case 2004:
                    user_height.setText(data);
                    break;
                case 2005:
                    user_income.setText(data);
                    break;
                case 2006:
                    user_house.setText(data);
                    break;
                case 2007:
                    user_charm_part.setText(data);
                    break;
                case 2008:
                    user_blood_type.setText(data);
                    break;
                case 2009:
                    user_marriage_after.setText(data);
                    break;
                case 2010:
                    user_marriage_before.setText(data);
                    break;
                case 1001:
                    user_location.setText(data);
                    break;
                case 1006:
                    user_age2.setText(data);
                    break;
                case 1007:
                    user_height2.setText(data);
                    break;
                case 1008:
                    user_education2.setText(data);
                    break;
                case 1009:
                    user_income2.setText(data);
                    break;
            }
        }
    };

    /**
     * Sends the edited profile over the socket client as one JSON object; the reply is reported
     * through EventBus events, never directly.
     */
    private void updateInfo() {
        // With no picker choice and no profession typing nothing is sent, even if the view texts
        // differ from the loaded values.
        if (!infoChanged) {
            ToastUtil.show("未修改任何信息");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // Before any profile has loaded, every non-empty field is sent; org.json's put with a
            // null value removes the key, so empty fields are simply absent.
            if (response == null) {
                jsonObject.put("age", StringUtils.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);
                jsonObject.put("education", StringUtils.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);
                jsonObject.put("height", StringUtils.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);
                jsonObject.put("income", StringUtils.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);
                jsonObject.put("house", StringUtils.isNotEmpty(user_house.getText().toString()) ? user_house.getText().toString() : null);
                jsonObject.put("charmPart", StringUtils.isNotEmpty(user_charm_part.getText().toString()) ? user_charm_part.getText().toString() : null);
                jsonObject.put("bloodType", StringUtils.isNotEmpty(user_blood_type.getText().toString()) ? user_blood_type.getText().toString() : null);
                jsonObject.put("marryAfter", StringUtils.isNotEmpty(user_marriage_after.getText().toString()) ? user_marriage_after.getText().toString() : null);
                jsonObject.put("marryBefore", StringUtils.isNotEmpty(user_marriage_before.getText().toString()) ? user_marriage_before.getText().toString() : null);
                jsonObject.put("profession", StringUtils.isNotEmpty(user_profession.getText().toString()) ? user_profession.getText().toString() : null);
                jsonObject.put("cdLocation", StringUtils.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);
                jsonObject.put("cdAge", StringUtils.isNotEmpty(user_age2.getText().toString()) ? user_age2.getText().toString() : null);
                jsonObject.put("cdIncome", StringUtils.isNotEmpty(user_income2.getText().toString()) ? user_income2.getText().toString() : null);
                jsonObject.put("cdHeight", StringUtils.isNotEmpty(user_height2.getText().toString()) ? user_height2.getText().toString() : null);
                jsonObject.put("cdEducation", StringUtils.isNotEmpty(user_education2.getText().toString()) ? user_education2.getText().toString() : null);
            } else {
                // After a load only the differing non-empty fields are sent. Example: loaded
                // height "170" and view "175" sends "175", while an unchanged or cleared field is
                // left out.
                jsonObject.put("age", getInputData(user_age, response.getAge()));
                jsonObject.put("education", getInputData(user_education, response.getEducation()));
                jsonObject.put("height", getInputData(user_height, response.getHeight()));
                jsonObject.put("income", getInputData(user_income, response.getIncome()));
                jsonObject.put("house", getInputData(user_house, response.getHouse()));
                jsonObject.put("charmPart", getInputData(user_charm_part, response.getCharmPart()));
                jsonObject.put("bloodType", getInputData(user_blood_type, response.getBloodType()));
                jsonObject.put("marryAfter", getInputData(user_marriage_after, response.getMarryAfter()));
                jsonObject.put("marryBefore", getInputData(user_marriage_before, response.getMarryBefore()));
                jsonObject.put("profession", getInputData(user_profession, response.getProfession()));
                jsonObject.put("cdLocation", getInputData(user_location, response.getCdLocation()));
                jsonObject.put("cdAge", getInputData(user_age2, response.getCdAge()));
                jsonObject.put("cdIncome", getInputData(user_income2, response.getCdIncome()));
                jsonObject.put("cdHeight", getInputData(user_height2, response.getCdHeight()));
                jsonObject.put("cdEducation", getInputData(user_education2, response.getCdEducation()));
            }
            Log.d(TAG, "updateInfo: " + jsonObject.toString());

            // The reply body is parsed with Gson into BaseResponse. Code 200 posts 17005 and
            // 17009, and any other code posts 15004 with the parsed error text.
            TorvalorApplication.getClient().request("hall.hallHandler.setting", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d(TAG, "onData: " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse reply = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (reply.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(17005));
                        EventBus.getDefault().post(new EventMessage(17009));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(reply.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the view's text when it is non-empty and differs from the loaded value, otherwise
     * null. Example: loaded "" with view "IT" gives "IT"; loaded "IT" with view "IT" or view ""
     * gives null, so clearing a field never sends an empty value.
     */
    private String getInputData(TextView textView, String response) {
        if (StringUtils.isEmpty(response)) {
            if (StringUtils.isNotEmpty(textView.getText().toString())) {
                return textView.getText().toString();
            } else {
                return null;
            }
        } else {
            if (!response.equals(textView.getText().toString()) && StringUtils.isNotEmpty(textView.getText().toString())) {
                return textView.getText().toString();
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and detaches before the base teardown, so late events and presenter
        // callbacks no longer reach this activity.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }
}
