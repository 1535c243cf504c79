/*
 * Lets a user write a post and publish it with text plus either a grid of compressed images (nine
 * at most) or one re-encoded video, an optional topic and an optional province. Picks come back
 * through onActivityResult. Images are compressed by Compressor and added to the grid adapter,
 * whose empty-string entry is the add-more slot. A video is re-encoded by FFmpeg and kept in
 * videoBean, which also switches the screen from the grid to the video card. Publishing uploads
 * the files with a CosCredential through ImageUploader, then passes text, file URLs, city and
 * topic id to UserPresenter. The presenter's answers arrive in success() and failed(); a
 * credential that arrives while isUpload is set starts the upload.
 */
package cn.torvalor.module.part1.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.GlideImageEngine;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.ImageFileUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.LoadingDialog;

import cn.torvalor.TopicSelectDialog;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.ImageGridAdapter2;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TopicBean;
import cn.torvalor.bean.CosCredential;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.module.activity.VideoPlayActivity;
import cn.torvalor.module.common.ImagePreviewActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.ImageUploader;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.PhotoPickBottomPopup;
import cn.torvalor.utils.EventUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

import id.zelory.compressor.Compressor;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity2 implements RequestCodes {
    private EditText ed_content;
    private ImageGridAdapter2 adapter;
    /**
     * Latest CosCredential delivered to success(); startPublish passes it straight to uploadFile
     * for image posts, so it is null until one has arrived.
     */
    private CosCredential curUploadConfig;
    private UserPresenter userPresenter;
    private RecyclerView recyclerView;
    /**
     * Province sent with the post; null or empty when the user has turned location off or none was
     * saved.
     */
    private String city;
    private View ll_publish_video_layout;
    private ImageView iv_video_image;
    /**
     * Decides whether the album picker offers videos; initView sets it to true.
     */
    private boolean isEnableUploadVideo;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false, so content can draw under the status bar
        // that ImmersionBar styles in initView.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_r8qpyl;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // keyboardEnable lets the bar helper adjust the layout for the soft keyboard so the input
        // stays visible.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        userPresenter = new UserPresenter();
        // The presenter reports back through success() and failed(); onDestroy detaches it again.
        userPresenter.attachView(this);

        TextView tv_location = findViewById(R.id.tv_location);
        TextView tv_publish = findViewById(R.id.tv_publish);
        final ImageView close_iv = findViewById(R.id.close_iv);

        // The tag on close_iv holds the location state: "y" means the province is shown and will
        // be sent, "n" means it is off and city is null.
        city = SpUtils.getString(this, "userProvince");
        if (StringUtils.isEmpty(city)) {
            tv_location.setText(String.format("%s", "开启定位"));
            close_iv.setImageResource(R.drawable.res_xilco33f);
            close_iv.setTag("n");
        } else {
            tv_location.setText(String.format("%s", city));
            close_iv.setImageResource(R.drawable.res_yqyvxm9e);
            close_iv.setTag("y");
        }

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (close_iv.getTag() != null) {
                    // Turning off clears city so postTrendPublish receives null; turning on
                    // rereads the saved province each time.
                    if (TextUtils.equals((String) close_iv.getTag(), "y")) {
                        city = null;
                        tv_location.setText(String.format("%s", "开启定位"));
                        close_iv.setImageResource(R.drawable.res_xilco33f);
                        close_iv.setTag("n");
                    } else {
                        city = SpUtils.getString(PublishActivity.this, "userProvince");
                        if (StringUtils.isEmpty(city)) {
                            // With no saved province the label switches to the fallback text, but
                            // city stays empty, so no province is sent even though the icon shows
                            // location on.
                            tv_location.setText(String.format("%s", "未知"));
                            close_iv.setImageResource(R.drawable.res_yqyvxm9e);
                            close_iv.setTag("y");
                        } else {
                            tv_location.setText(String.format("%s", city));
                            close_iv.setImageResource(R.drawable.res_yqyvxm9e);
                            close_iv.setTag("y");
                        }
                    }
                } else {
                    // A missing tag is treated the same as "n": location is switched on.
                    city = SpUtils.getString(PublishActivity.this, "userProvince");
                    if (StringUtils.isEmpty(city)) {
                        tv_location.setText(String.format("%s", "未知"));
                        close_iv.setImageResource(R.drawable.res_yqyvxm9e);
                        close_iv.setTag("y");
                    } else {
                        tv_location.setText(String.format("%s", city));
                        close_iv.setImageResource(R.drawable.res_yqyvxm9e);
                        close_iv.setTag("y");
                    }
                }
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap on the same view id within 1000 ms, so one post is not
                // submitted twice.
                if (EventUtil.INSTANCE.isFastClick("" + v.getId(), 1000)) {
                    return;
                }
                startPublish();
            }
        });
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_content = findViewById(R.id.ed_content);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ed_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent containers from taking the gesture, so a long text can scroll
                // inside the EditText.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        ed_content.setFocusable(true);
                        ed_content.setFocusableInTouchMode(true);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dropping focusability while dragging keeps a scroll gesture from
                        // focusing the field and raising the keyboard; ACTION_UP restores both
                        // flags and lets the parent intercept again.
                        ed_content.setFocusable(false);
                        break;
                }
                // Returning false lets the EditText still handle the event itself for cursor
                // placement and scrolling.
                return false;
            }
        });
        findViewById(R.id.layout_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.hideSoftInput(PublishActivity.this, ed_content);
            }
        });
        // The grid starts with one empty string, the add-more slot; code elsewhere looks for "" to
        // tell this slot apart from real image paths.
        List<String> data = new ArrayList<>();
        data.add("");
        adapter = new ImageGridAdapter2(this, data);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String imgUrl = PublishActivity.this.adapter.getItem(position);
                if (imgUrl == null) {
                    return;
                }
                if (view.getId() == R.id.item_icon_tag) {
                    // Only taps on the item_icon_tag child remove an entry; other child clicks do
                    // nothing.
                    PublishActivity.this.adapter.removeData(position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = PublishActivity.this.adapter.getItem(position);
                // A real path opens the preview over the valid images; the empty add-more slot
                // opens the camera/album popup instead.
                if (StringUtils.isNotEmpty(item)) {
                    ImagePreviewActivity.startActivity(PublishActivity.this, PublishActivity.this.adapter.getValidData()
                            , item, true);
                } else {
                    new XPopup.Builder(PublishActivity.this).isDestroyOnDismiss(true)
                            .asCustom(new PhotoPickBottomPopup(PublishActivity.this, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                                @Override
                                public void onCamera() {
                                    pictureSelect(false);
                                }

                                @Override
                                public void onAlbum() {
                                    pictureSelect(true);
                                }
                            }))
                            .show();
                }
            }
        });
        // A 3-column grid matches the nine-image limit at three rows.
        recyclerView.setAdapter(adapter);
        findViewById(R.id.photo_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.hideSoftInput(PublishActivity.this, ed_content);
                pictureSelect(true);
            }
        });

        findViewById(R.id.camera_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.hideSoftInput(PublishActivity.this, ed_content);
                pictureSelect(false);
            }
        });
        findViewById(R.id.hot_talk_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EventUtil.INSTANCE.isFastClick("" + v.getId(), 500)) {
                    return;
                }
                SoftInputUtils.hideSoftInput(PublishActivity.this, ed_content);
                showChooseTopicDialog();
            }
        });
        ll_publish_video_layout = findViewById(R.id.ll_publish_video_layout);
        iv_video_image = findViewById(R.id.iv_video_image);
        findViewById(R.id.iv_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the video card drops videoBean, so startPublish and uploadFile fall back
                // to the image grid.
                ll_publish_video_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                videoBean = null;
            }
        });
        ll_publish_video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoBean != null) {
                    // videoBean.path is the re-encoded file once FFmpeg has finished, otherwise
                    // the original pick.
                    VideoPlayActivity.start(PublishActivity.this, videoBean.path);
                }
            }
        });

        topic_root_ll = findViewById(R.id.topic_root_ll);
        tv_topic = findViewById(R.id.tv_topic);
        findViewById(R.id.topic_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the topic makes uploadFile send topic id 0.
                curTopicItemBean = null;
                topic_root_ll.setVisibility(View.GONE);
            }
        });
        topic_root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTopicDialog();
            }
        });
        isEnableUploadVideo = true;
        // With this flag true, compressVideo always re-encodes picked videos before showing them.
        isTrendVideoCompress = true;
    }

    private TopicSelectDialog dialog;
    private View topic_root_ll;
    private TextView tv_topic;
    private TopicBean curTopicItemBean;

    /**
     * Opens the topic picker unless one is already showing; the chosen topic is stored in
     * curTopicItemBean and shown in the topic chip.
     */
    private void showChooseTopicDialog() {
        if (dialog != null && dialog.isShow()) {
            return;
        }
        dialog = TopicSelectDialog.newInstance(new Callback2<TopicBean>() {
            @Override
            public void onCall(TopicBean data) {
                curTopicItemBean = data;
                topic_root_ll.setVisibility(View.VISIBLE);
                tv_topic.setText(data.getTitle());
            }
        });
        // The dialog is kept in a field so the isShow check above can block a second instance.
        DialogUtils.showDialogFrag(this, dialog);
    }

    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;
    private PermissionHelper permissionHelper;

    /**
     * isSelect true opens the album (file permission asked first if missing); false opens the
     * camera. Both report to onActivityResult.
     */
    private void pictureSelect(boolean isSelect) {
        if (isSelect) {
            if (permissionHelper == null) permissionHelper = new PermissionHelper(this);
            // Both album branches use the same settings: remaining slots as the maximum count, no
            // GIFs, videos up to 16 seconds when isEnableUploadVideo is set.
            if (PhotoPicker.getInstance().isGrantedFile(permissionHelper)) {
                EasyPhotos.createAlbum(this, true, false, GlideImageEngine.getInstance())
                        .setFileProviderAuthority("com.rallera.xindong.fileprovider")
                        .setCount(getUploadMaxSize())
                        .setGif(false)
                        .setPuzzleMenu(false)
                        .complexSelector(true, 1, getUploadMaxSize())
                        .setVideo(isEnableUploadVideo)
                        .setVideoMaxSecond(16)
                        .setOriginalMenu(false, false, "暂不支持选择原图")
                        .start(REQUEST_PHOTO_SELECT_CODE);
            } else {
                // The remaining slot count is read again when permission is granted, so it matches
                // the grid at that moment.
                permissionHelper.request(PhotoPicker.getInstance().permissions, PermissionScene.camera_file_operate
                        , new PermissionCallback() {
                            @Override
                            public void onGranted(String[] permissions) {
                                EasyPhotos.createAlbum(PublishActivity.this, true, false, GlideImageEngine.getInstance())
                                        .setFileProviderAuthority("com.rallera.xindong.fileprovider")
                                        .setCount(getUploadMaxSize())
                                        .setGif(false)
                                        .setPuzzleMenu(false)
                                        .complexSelector(true, 1, getUploadMaxSize())
                                        .setVideo(isEnableUploadVideo)
                                        .setVideoMaxSecond(16)
                                        .setOriginalMenu(false, false, "暂不支持选择原图")
                                        .start(REQUEST_PHOTO_SELECT_CODE);
                            }
                        });
            }
        } else {// camera
            // The camera result comes back under REQUEST_CAMERA_CODE and is read from the same
            // EasyPhotos extra as album results.
            PhotoPicker.getInstance().singleCreateCamera(this, REQUEST_CAMERA_CODE);
        }
    }

    private static final int REQUEST_CAMERA_CODE = 1000;

    private int getUploadMaxSize() {// get max size allow upload
        // Counts real entries by leaving out the "" slot. Example: ["a", "b", ""] has 2 real
        // images, so 9 - 2 = 7 more may be picked.
        return 9 - (adapter.getData().contains("") ? adapter.getData().size() - 1 : adapter.getData().size());
    }

    private boolean isUpload = false;

    private void startPublish() {
        // Size 1 with no video means the grid holds only the add-more slot, so nothing at all has
        // been entered.
        if (ed_content.getText().toString().length() == 0 && adapter.getData().size() == 1
                && videoBean == null) {
            ToastUtil.show("请说点什么吧");
            return;
        }
        // Marks a publish as pending, so a CosCredential that arrives later in success() starts
        // the upload.
        isUpload = true;
        if (videoBean != null) {
            // For a video only its byte size goes to the presenter; the upload itself is started
            // from success() when a credential comes back.
            userPresenter.trendVideo(new File(videoBean.path).length());
        } else {
            uploadFile(curUploadConfig);
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * Uploads either the single video or all valid grid images with the given credential, then
     * asks the presenter to publish the post with the returned paths.
     */
    private void uploadFile(CosCredential cos) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.get(this, "上传中...");
        }
        List<String> stringList = new ArrayList<>();
        if (videoBean != null) {
            stringList.add(videoBean.path);
        } else {
            stringList.addAll(adapter.getValidData());
        }
        String content = ed_content.getText().toString();
        // 0 means no topic was chosen.
        int topicId = 0;
        if(curTopicItemBean!=null){
            topicId = curTopicItemBean.getTopicId();
        }
        // A copy the anonymous listener can capture, since topicId is reassigned above.
        final int finalTopicId = topicId;
        loadingDialog.show();
        ImageUploader.INSTANCE.uploadSingleObserver(cos, stringList, videoBean != null, new ImageUploader.UploadFileListener() {
            @Override
            public void onUploadSuccess(List<String> imagePathList) {
                String videoUrl = null;
                // Keeps only what follows the first "v1/" in the returned URL. Example:
                // "a/v1/b.mp4" becomes "b.mp4"; a URL without "v1/" is sent unchanged.
                if (videoBean != null && !imagePathList.isEmpty()) {
                    videoUrl = imagePathList.get(0);
                    if (StringUtils.isNotEmpty(videoUrl) && videoUrl.contains("v1/")) {
                        videoUrl = videoUrl.substring(videoUrl.indexOf("v1/") + 3);
                    }
                } else {
                    // For image posts the add-more slot is taken out of the grid once the upload
                    // succeeds; failed() puts it back if the publish request fails.
                    int index = adapter.getData().indexOf("");
                    if (index >= 0) {
                        adapter.remove(index);
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Image posts send the uploaded path list and a null video URL; video posts send a
                // null list and the trimmed video URL.
                userPresenter.postTrendPublish(content, videoBean == null ? imagePathList : null, PublishActivity.this.city, finalTopicId, videoUrl);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Album and camera results share the EasyPhotos result extra, so both go through the
            // same branch.
            if ((requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE) && data != null) {
                try {
                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (!CommonHelper.isEmpty(photos)) {
                        Photo photo = photos.get(0);
                        if (photo != null) {
                            // Only the first pick's type is checked: a video sends just that one
                            // photo on, otherwise the whole list is treated as images.
                            if (photo.type.contains("video")) {
                                compressVideo(photo);
                            } else {
                                compress(photos);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed result is only logged, and the screen keeps its current state.
                    e.printStackTrace();
                }
            }
        }
    }

    private Photo videoBean;

    /**
     * Switches the screen to video mode and resets the grid to only the add-more slot, which drops
     * any picked images; also closes the compress dialog.
     */
    private void setVideoData(Photo photo) {
        if (compressDialog != null) {
            compressDialog.dismiss();
        }
        videoBean = photo;
        recyclerView.setVisibility(View.GONE);
        ll_publish_video_layout.setVisibility(View.VISIBLE);
        List<String> data = new ArrayList<>();
        data.add("");
        adapter.setNewData(data);
    }

    /**
     * Builds an FFmpeg command that re-encodes the video with libx264 (crf 30, ultrafast preset).
     *
     * @param photo  the selected video
     * @param output path of the encoded file
     * @return the command arguments
     */
    public static String[] getBoxblur(Photo photo, String output) {
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(photo.path);
        cmdlist.append("-c:v");
        cmdlist.append("libx264");
        cmdlist.append("-crf");
        cmdlist.append("30");
        cmdlist.append("-preset");
        cmdlist.append("ultrafast");
        // The output path goes last, after the input and the encoder options, which is where
        // ffmpeg expects the output file.
        cmdlist.append(output);
        return cmdlist.build();
    }

    private LoadingDialog compressDialog;
    private RxFFmpegSubscriber rxFFmpegSubscriber;
    private boolean isTrendVideoCompress;

    /**
     * Shows the video thumbnail at once, then re-encodes the file; whether that succeeds, fails or
     * throws, setVideoData is reached with a path, the compressed one only on success.
     */
    private void compressVideo(Photo photo) {
        videoBean = photo;
        ImageUtils.showImg(this, photo.path, iv_video_image, StringUtils.dip2Pixel(8.0f));
        if (isTrendVideoCompress) {
            if (compressDialog == null) {
                compressDialog = LoadingDialog.get(this, "压缩中...");
            }
            try {
                // Every compression writes to the same result.mp4 in the app root dir, so the old
                // file is deleted first and a new pick overwrites an earlier one.
                String finalPath = ImageFileUtils.getAppFileRootDir().getPath() + File.separator + "result.mp4";
                if (ImageFileUtils.isExist(finalPath)) {
                    ImageFileUtils.deleteFile(new File(finalPath));
                }
                String[] command = getBoxblur(photo, finalPath);
                // Disposes a still-running encode before starting a new one, so an old onFinish
                // cannot replace the new video's path.
                if (rxFFmpegSubscriber != null) {
                    rxFFmpegSubscriber.dispose();
                    rxFFmpegSubscriber = null;
                }
                compressDialog.show();
                rxFFmpegSubscriber = new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (videoBean != null) {
                            // The video now points to the compressed output, which is what gets
                            // uploaded.
                            videoBean.path = finalPath;
                            setVideoData(videoBean);
                        }
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        KLog.e("progress = " + progress + "  progressTime =  " + progressTime);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only closes the dialog and leaves the screen in image mode.
                        if (compressDialog != null) {
                            compressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // On error the original, uncompressed file is used.
                        setVideoData(videoBean);
                    }
                };
                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(command)
                        .subscribe(rxFFmpegSubscriber);
            } catch (Exception e) {
                if (videoBean != null) {
                    setVideoData(videoBean);
                }
            }
        } else {
            if (videoBean != null) {
                setVideoData(videoBean);
            }
        }
    }

    /**
     * Holds every image-compression subscription so onDestroy can cancel the ones still running.
     */
    private final CompositeDisposable compressDisposables = new CompositeDisposable();

    /**
     * Compresses each picked image off the main thread and adds each result to the grid on the
     * main thread as it finishes; picking images clears any chosen video.
     */
    private void compress(ArrayList<Photo> photos) {
        videoBean = null;
        // Once the grid reports 9 real images, further picks are refused with a toast.
        if (adapter.getRealSize() >= 9) {
            ToastUtil.show("一次性最多支持上传9张图");
            return;
        }
        // An activity result can arrive after destroy; nothing is started then.
        if (isDestroyed()) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        ll_publish_video_layout.setVisibility(View.GONE);
        Compressor compressor = new Compressor(this);
        for (Photo photo : photos) {
            compressDisposables.add(compressor.compressToFileAsFlowable(new File(photo.path))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(final File file) {
                            // Errors for a single image are only logged; the other images still go
                            // on.
                            notifyChoosePhoto(file);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }));
        }
    }

    /**
     * Adds the new path at the front and keeps the rule that the "" slot is present only while
     * fewer than 9 images are held. Example: 8 images plus "" become 9 images plus "", so the ""
     * is removed.
     */
    private void notifyChoosePhoto(File file) {
        adapter.addData(0, file.getAbsolutePath());
        if (adapter.getRealSize() < 9) {
            if (!adapter.getData().contains("")) {
                adapter.addData("");
            }
        } else {
            if (adapter.getData().contains("")) {
                int index = adapter.getData().indexOf("");
                adapter.remove(index);
            }
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Cancels image compressions and the FFmpeg run so their callbacks do not touch views
        // after destroy.
        compressDisposables.dispose();
        if (rxFFmpegSubscriber != null) {
            rxFFmpegSubscriber.dispose();
            rxFFmpegSubscriber = null;
        }
        super.onDestroy();
    }

    @Override
    public void success(int what, Object body) {
        switch (what) {
            case 20023:
                if (body instanceof UploadResult) {
                    // no action for this result
                }
                break;
            case 20248:
                if (body instanceof CosCredential) {
                    // Uploads with the credential from this result, then also stores it for later
                    // image publishes.
                    if (isUpload) {
                        uploadFile((CosCredential) body);
                    }
                    curUploadConfig = (CosCredential) body;
                }
                break;
            case 20024:
                if (body instanceof BaseResponse) {
                    // This result means the post went through; the screen closes after the toast.
                    ToastUtil.show("已提交，审核通过后可查看");
                    finish();
                }
                break;
        }
    }

    @Override
    public void failed(String failed) {
        ToastUtil.show(failed);
        // Puts the add-more slot back after a failed request in image mode under the limit, since
        // a successful upload removed it before publishing.
        if (videoBean == null && adapter.getRealSize() < 9 && !adapter.getData().contains("")) {
            adapter.addData("");
        }
    }
}
