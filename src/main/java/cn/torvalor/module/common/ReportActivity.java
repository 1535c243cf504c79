/*
 * Collects a complaint report and submits it in two phases: each evidence picture is uploaded
 * first, then the report itself is sent. initView builds the screen: a single-select grid of
 * violation types, an evidence grid of up to three pictures with an add slot, the target ID field,
 * and a JSON list of chat-room users taken from the launch intent. On confirm, the inputs are
 * validated and a JSON request body is built. Then `userPresenter` uploads the queued pictures one
 * at a time through `success`, collecting their returned keys into that body before posting it.
 * `mSubmitting` and a one-second click gap block duplicate submissions until `success` or `failed`
 * resets the flow.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.IconListAdapter;
import cn.torvalor.adapter.SelectableNameAdapter;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ReportItem;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.helper.MessageFilterHelper;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.PhotoPickBottomPopup;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives presenter results through `success` and `failed`, which drive the upload chain started
 * by the confirm button.
 */
public class ReportActivity extends BaseActivity2 implements RequestCodes {

    /**
     * Renders `picList` in the three-column evidence grid and receives its two click listeners.
     */
    private IconListAdapter avatarAdapter;
    /**
     * Local paths of chosen evidence pictures, where an empty string marks the add-photo slot;
     * `setPic` and the delete listener keep at most three real pictures plus one trailing slot
     * while fewer than three exist.
     */
    private ArrayList<String> picList;

    private SelectableNameAdapter jbAdapter;
    /**
     * One `ReportItem` per entry of the `R.array.jb` string array; at most one is selected at a
     * time.
     */
    private ArrayList<ReportItem> mList;
    /**
     * Request body for the report, built on confirm and serialized only after the last picture
     * upload succeeds.
     */
    private JSONObject jbJsonObject;
    /**
     * Receives upload keys in upload order; it is placed in `jbJsonObject` while still empty, so
     * keys added later appear when the body is serialized.
     */
    private JSONArray jbPicArray;
    /**
     * Queue of local paths still to upload; the head is always the one currently being posted.
     */
    private ArrayList<String> jbPicList;
    private ArrayList<ChatMessage2> mOnLineList;
    private ArrayList<SpeakerInfo> mChatSpeakerList;
    private EditText edit_content;
    /**
     * Chat-room users built from `mOnLineList`; stays null when the activity was started without
     * that list, and then no "users" field is sent.
     */
    private JSONArray mArray;
    private UserPresenter userPresenter;
    /**
     * Current user's ID read from `SpUtils`, used as the owner of the message stored after a
     * successful report.
     */
    private String mUid;

    private static final String PARAMS_ON_LIST = "PARAMS_ON_LIST";
    private static final String PARAMS_CHAT_SPEAKER_LIST = "PARAMS_CHAT_SPEAKER_LIST";
    private static final String PARAMS_REPORT_UID = "PARAMS_REPORT_UID"; //举报坐席信息
    /**
     * Passed to `PhotoPicker` and matched again in `onActivityResult` to accept the picked photo.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    /**
     * Time of the last confirm click that passed validation, compared against
     * `REPORT_TIME_DURATION`.
     */
    private long mCurClickTime = 0;
    /**
     * True from the first picture upload until `success` receives the report result or `failed` is
     * called; confirm is refused meanwhile.
     */
    private boolean mSubmitting = false;
    /**
     * 两次提交的时间间隔（1秒）
     */
    private static final long REPORT_TIME_DURATION = 1000;
    /**
     * Target ID input, prefilled from `mReportUid` when given; confirm refuses to submit while it
     * is blank.
     */
    private EditText mEtReport;
    private String mReportUid;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ReportActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the report screen with the target ID field prefilled with `uid`.
     */
    public static void startActivity(Context context,String uid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(PARAMS_REPORT_UID,uid);
        context.startActivity(intent);
    }

    /**
     * 聊天坐席举报传递参数
     */
    public static void startActivity(Context context, ArrayList<ChatMessage2> online, ArrayList<SpeakerInfo> chatSpeaker) {
        // Both lists travel as Serializable extras and are read back in `parseIntent`.
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(PARAMS_ON_LIST, online);
        intent.putExtra(PARAMS_CHAT_SPEAKER_LIST, chatSpeaker);
        context.startActivity(intent);
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }


    /**
     * Detaches the presenter before the base teardown, so results that arrive later are not
     * delivered to this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Any extra not supplied by the chosen `startActivity` overload is left null. For example, the
     * context-only overload leaves all three fields null.
     */
    @Override
    public void parseIntent() {
        mOnLineList = (ArrayList<ChatMessage2>) getIntent().getSerializableExtra(PARAMS_ON_LIST);
        mChatSpeakerList = (ArrayList<SpeakerInfo>) getIntent().getSerializableExtra(PARAMS_CHAT_SPEAKER_LIST);
        mReportUid = getIntent().getStringExtra(PARAMS_REPORT_UID);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mUid = SpUtils.getString(this, "userId");
        edit_content = findViewById(R.id.edit_content);
        // Each online user becomes an object with uid, nickName, avatar and gender. Users who are
        // also speakers get an extra "type" field.
        if (mOnLineList != null) {
            mArray = new JSONArray();
            try {
                // Collects the non-empty speaker IDs for a quick membership test before the slower
                // indexed search below.
                ArrayList<String> uids = new ArrayList<>();
                if (mChatSpeakerList != null) {
                    for (int i = 0; i < mChatSpeakerList.size(); i++) {
                        SpeakerInfo msg = mChatSpeakerList.get(i);
                        if (StringUtils.isNotEmpty(msg.getUid())) {
                            uids.add(msg.getUid());
                        }
                    }
                }
                for (int i = 0; i < mOnLineList.size(); i++) {
                    ChatMessage2 msg = mOnLineList.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", msg.getUid());
                    jsonObject.put("nickName", msg.getNickName());
                    jsonObject.put("avatar", msg.getAvatar());
                    jsonObject.put("gender", msg.getGender());
                    // "type" is the index of the first speaker with the same uid. For example,
                    // speakers [A "5", B "8"] give online user "8" type 1, and users missing from
                    // the list get no type field.
                    if (uids.contains(msg.getUid())) {
                        if (mChatSpeakerList != null) {
                            for (int j = 0; j < mChatSpeakerList.size(); j++) {
                                SpeakerInfo info = mChatSpeakerList.get(j);
                                if (StringUtils.isNotEmpty(info.getUid()) && info.getUid().equals(msg.getUid())) {
                                    jsonObject.put("type", j);
                                    break;
                                }
                            }
                        }

                    }
                    mArray.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses a second submission while an upload or report request is still in
                // flight.
                if (mSubmitting) {
                    ToastUtil.show(ErrorParser.parseError(85));
                    return;
                }
                // Stays -1 unless a selected item is found; the first selected name is mapped to a
                // numeric report type.
                int type = -1;
                for (int i = 0; i < mList.size(); i++) {
                    ReportItem item = mList.get(i);
                    if(item.isSelected()){
                        type = CommonHelper.reportTypeByName(item.getName());
                        break;
                    }
                }
                if (type == -1) {
                    ToastUtil.show("请选择违规项");
                    return;
                }
                String reportUid = mEtReport.getText().toString().trim();
                if (StringUtils.isEmpty(reportUid)) {
                    ToastUtil.show("请输入被投诉人的ID");
                    return;
                }

                String content = edit_content.getText().toString();
                // Only report type 9 requires a description of at least five characters. For other
                // types the content is optional but still sent when non-empty. The length check
                // does not trim, so spaces count.
                if (type == 9) {
                    if (StringUtils.isEmpty(content)) {
                        ToastUtil.show("请描述违规详情");
                        return;
                    } else if(content.length()<5){
                        ToastUtil.show("请描述违规详情(至少5字)");
                        return;
                    }
                }

                // Drops the add-photo slot so that only real paths are counted and uploaded. If
                // none remain, the slot is put back so the user can still add a picture.
                picList.remove("");
                if (picList.size() == 0) {
                    ToastUtil.show("请上传违规证据截图");
                    if (picList.size() < 3) {
                        if (!picList.contains("")) {
                            picList.add("");
                        }
                    }
                    avatarAdapter.setData(picList);
                    return;
                }
                // Rejects clicks that pass validation less than a second after the previous one;
                // clicks at 5000 ms and 5600 ms differ by 600 ms, so the second is refused.
                long curTime = System.currentTimeMillis();
                if(curTime-mCurClickTime<REPORT_TIME_DURATION){
                    ToastUtil.show(ErrorParser.parseError(85));
                    return;
                }
                mCurClickTime = curTime;

                try {
                    jbJsonObject = new JSONObject();
                    jbJsonObject.put("type", type);
                    if (StringUtils.isNotEmpty(content)) {
                        jbJsonObject.put("content", content);
                    }
                    // Chat-room users are attached only when the activity was opened with an
                    // online list that produced at least one entry.
                    if (mArray != null && mArray.length() > 0) {
                        jbJsonObject.put("users", mArray);
                    }
                    if(StringUtils.isNotEmpty(reportUid)){
                        JSONObject obj = new JSONObject();
                        obj.put("uid",reportUid);
                        jbJsonObject.put("user",obj);
                    }
                    // jbPicList is a copy of picList, so uploads leave the on-screen list
                    // intact.
                    jbPicList = new ArrayList<>(picList);
                    jbPicArray = new JSONArray();
                    jbJsonObject.put("pictures", jbPicArray);
                    // Starts the upload chain with the first picture; `success` uploads the rest
                    // and then posts the report.
                    if (jbPicList != null && jbPicList.size() > 0) {
                        mSubmitting = true;
                        userPresenter.postReportPic(jbPicList.get(0));
                    }

                } catch (Exception e) {

                }

            }
        });
        RecyclerView recyclerView2 = findViewById(R.id.recycler2);
        picList = new ArrayList<>();
        picList.add("");
        // The first listener handles taps on pictures, and the second handles delete requests on
        // them.
        avatarAdapter = new IconListAdapter(this, picList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < picList.size()) {
                    String s = picList.get(position);
                    // Only a tap on the empty add slot opens the camera or album choice; tapping a
                    // real picture does nothing.
                    if (!StringUtils.isNotEmpty(s)) {
                        //点击选择照片
                        new XPopup.Builder(ReportActivity.this)
                                .isDestroyOnDismiss(true)
                                .asCustom(new PhotoPickBottomPopup(ReportActivity.this, new PhotoPickBottomPopup.OnBottomPhotoListener() {

                                    @Override
                                    public void onCamera() {
                                        PhotoPicker.getInstance().singleCreateCamera(ReportActivity.this, REQUEST_CAMERA_CODE);
                                    }

                                    @Override
                                    public void onAlbum() {
                                        PhotoPicker.getInstance().singleCreateAlbum(ReportActivity.this, REQUEST_PHOTO_SELECT_CODE);
                                    }
                                }))
                                .show();
                    }
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removes the picture and restores the add slot when below three. For example,
                // ["a","b","c"] with position 1 deleted becomes ["a","c",""].
                picList.remove(position);
                if (picList.size() < 3) {
                    if (!picList.contains("")) {
                        picList.add("");
                    }
                }
                avatarAdapter.setData(picList);
            }
        });
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView2.setAdapter(avatarAdapter);
        recyclerView2.setNestedScrollingEnabled(false);

        RecyclerView recyclerView1 = findViewById(R.id.recycler1);
        mList = new ArrayList<>();
        // Item order follows the string array, and `CommonHelper.reportTypeByName` maps the chosen
        // name back to a type number on confirm.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.jb));
        for (String s : list) {
            ReportItem item = new ReportItem();
            item.setName(s);
            mList.add(item);
        }
        jbAdapter = new SelectableNameAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single-select: the tapped item becomes selected and every other item is cleared,
                // then the adapter redraws all of them.
                for (int i = 0; i < mList.size(); i++) {
                    ReportItem item = mList.get(i);
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    mList.set(i,item);
                }
                jbAdapter.setData(mList);
            }
        });
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView1.setAdapter(jbAdapter);
        recyclerView1.setNestedScrollingEnabled(false);
        View header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("投诉反馈");
        header_title.setTextColor(Color.parseColor("#1B1B1D"));
        TextView tv_ts_kf = findViewById(R.id.tv_ts_kf);
        // Only the "contact support" part is colored, via a font tag; a tap anywhere on the text
        // opens the customer service entry.
        tv_ts_kf.setText(Html.fromHtml(String.format("如有疑问，请<font color='#6F8FFF'>联系客服</font>")));
        tv_ts_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareHelper.jumpToCustomer(ReportActivity.this, "mineReport");
            }
        });
        mEtReport = findViewById(R.id.et_report_id);
        if(StringUtils.isNotEmpty(mReportUid)){
            mEtReport.setText(mReportUid);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is `Activity.RESULT_OK`, so cancelled picks are ignored.
        if (resultCode == -1) {
            if (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE) {
                if (data != null) {
                    try {
                        // Only the first photo in the picker's result list is used, because each
                        // pick adds a single picture.
                        List<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        if (!CommonHelper.isEmpty(photos)) {
                            Photo bean = photos.get(0);
                            if (bean != null) {
                                compress(bean.path);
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
     * Compresses the picked image on an IO thread and hands the compressed file's path to `setPic`
     * on the main thread. An empty path, a missing file or a compression error adds no picture;
     * errors are only printed.
     */
    private void compress(String path) {
        if (StringUtils.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                //压缩后的文件
                                setPic(file.getAbsolutePath());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }


    }

    /**
     * Replaces the add slot with the new path and appends a new slot while fewer than three items
     * exist. ["a",""] becomes ["a","p",""], while ["a","b",""] becomes ["a","b","p"] with no slot
     * left.
     */
    public void setPic(String path) {
        if (picList != null) {
            picList.remove("");
            picList.add(path);
            if (picList.size() < 3) {
                picList.add("");
            }
            avatarAdapter.setData(picList);
        }
    }

    @Override
    public void success(int code, Object data) {
        switch (code) {
            // A finished picture upload records its key and removes the uploaded path from the
            // queue. With ["a","b"] queued, the first result gives keys [k1] and posts "b". The
            // second gives [k1,k2] and an empty queue, so the report body is sent.
            case 20043:
                if (data instanceof UploadResult) {
                    UploadResult bean = (UploadResult) data;
                    String key = bean.getKey();
                    if (jbPicList != null) {
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(key);
                            jbPicList.remove(0);
                        }
                        if (jbPicList.size() > 0) {
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            // If picList is empty, the add-photo placeholder is restored
                            // before submitting.
                            if (CommonHelper.isEmpty(picList)) {
                                picList.add("");
                                avatarAdapter.setData(picList);
                            }
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;
            // Result of the report request: the flag is cleared and a confirmation toast is shown.
            // If a `BaseResponse` arrived, its data is stored as a local chat message and the
            // screen closes.
            case 20044:
                mSubmitting = false;
                ToastUtil.show("举报信息提交成功");
                if (data instanceof BaseResponse) {
                    BaseResponse bean = (BaseResponse) data;
                    ChatMessage message = MessageFilterHelper.getMessageData(mUid, "10000", 1002
                            , bean.getAvatar(), bean.getNickName(), bean.getContent(), 2, bean.getTime());
                    //数据库插入
                    ChatDataManager.INSTANCE.insertMessage(message);
                    // Hands off to a pool thread that posts `finish` back to the UI thread, so the
                    // screen closes after this callback returns rather than inside it.
                    ThreadPools2.getInstance().execute(() -> {
                        runOnUiThread(() -> {
                            finish();
                        });
                       });
                }
                break;
        }

    }

    /**
     * Called for a failed upload or report request. It clears the submitting flag so confirm works
     * again, and restores the add slot that confirm removed if fewer than three pictures remain.
     */
    @Override
    public void failed(String msg) {
        mSubmitting = false;
        if (picList != null && picList.size() < 3 && !picList.contains("")) {
            picList.add("");
            avatarAdapter.setData(picList);
        }
        ToastUtil.show(msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_main_report;
    }
}
