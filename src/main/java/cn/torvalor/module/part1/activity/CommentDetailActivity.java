/*
 * Shows one post with its paged list of replies, and lets the user like, delete and reply to them.
 * Intent extras from startActivity give the post id and the author uid, and initView wires the
 * views and makes the first getData call. Every network call goes through userPresenter, and its
 * results come back to success(code, result), which updates the header, the list or the reply
 * input. The `time` cursor, the loading/canLoad flags and operatePos are shared between the click
 * handlers, the scroll listener and success, so each response is applied to the item or page that
 * started the request. A picked photo is compressed, uploaded and held in picList until
 * startPublish sends it with the reply text.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.DataResponse;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.UserTrendAdapter;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.CommentDetailResult;
import cn.torvalor.bean.CommentDetail;
import cn.torvalor.bean.ReplyBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.PhotoPickBottomPopup;
import cn.torvalor.views.ImageGridLayout;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @content 动态详情
 */
public class CommentDetailActivity extends BaseActivity2 implements RequestCodes {

    /**
     * Attached in initView and detached in onDestroy; results of its calls arrive in success or
     * failed.
     */
    private UserPresenter userPresenter;
    TextView item_age;
    ImageView item_fun1;
    TextView item_tv1;
    View item_del;
    TextView item_content;
    TextView item_title;
    ImageView item_icon;
    View layout_sex;
    TextView item_time;
    ImageGridLayout item_trend_pic;
    ImageView item_icon_tag;

    /**
     * trendId is sent with every detail request and every reply; mCurUid is compared with the
     * content of an incoming event in onEvent.
     */
    private String trendId, mCurUid;
    private UserTrendAdapter adapter;
    private TextView tv_comment_count, tv_zan_count;
    /**
     * Set only by a first-page response, so it stays null until the first load succeeds, and
     * startPublish does nothing until then.
     */
    private CommentDetail commentDetailBean;
    private EditText ed_comment;
    private View tv_send;

    /**
     * 打开
     */
    public static void startActivity(Context context, String id, String uid) {
        // If the uid is found by BlackListHelper, a toast is shown and the screen does not open.
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, CommentDetailActivity.class);
        // These extra keys must match the ones read in parseIntent.
        intent.putExtra("trendId", id);
        intent.putExtra("curUid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFullScreen) {
        // Always passes false to the base class, whatever argument it receives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initView() {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initView from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        tv_comment_count = findViewById(R.id.tv_comment_count);
        tv_zan_count = findViewById(R.id.tv_zan_count);
        layout_sex = findViewById(R.id.layout_sex);
        item_age = findViewById(R.id.item_age);
        item_fun1 = findViewById(R.id.item_fun1);
        item_tv1 = findViewById(R.id.item_tv1);
        item_del = findViewById(R.id.item_del);
        item_time = findViewById(R.id.item_time);
        item_trend_pic = findViewById(R.id.item_trend_pic);
        item_icon = findViewById(R.id.item_icon);
        item_title = findViewById(R.id.item_title);
        item_content = findViewById(R.id.item_content);
        item_icon_tag = findViewById(R.id.item_icon_tag);

        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        header_title.setText("全部回复");

        ed_comment = findViewById(R.id.ed_comment);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish();
            }
        });
        View iv_comment_pic = findViewById(R.id.iv_comment_pic);
        iv_comment_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //单选图片
                new XPopup.Builder(CommentDetailActivity.this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PhotoPickBottomPopup(CommentDetailActivity.this, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                            @Override
                            public void onCamera() {
                                PhotoPicker.getInstance().singleCreateCamera(CommentDetailActivity.this, REQUEST_CAMERA_CODE);
                            }

                            @Override
                            public void onAlbum() {
                                PhotoPicker.getInstance().singleCreateAlbum(CommentDetailActivity.this, REQUEST_PHOTO_SELECT_CODE);
                            }

                        }))
                        .show();
            }
        });
        // Holds the name of the pending uploaded picture; every path that adds to it clears it
        // first, so it has at most one entry.
        picList = new ArrayList<>();
        layout_pic = findViewById(R.id.layout_pic);
        item_comment_icon = findViewById(R.id.item_comment_icon);
        item_icon_comment_tag = findViewById(R.id.item_icon_comment_tag);
        // Tapping the tag drops the pending picture, so the next startPublish sends text only.
        item_icon_comment_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pic.setVisibility(View.GONE);
                picList.clear();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // The adapter shares mList with this activity and gets the current user id and admin flag;
        // the listeners handle item click (empty), avatar, like and delete, in that order.
        adapter = new UserTrendAdapter(this, mList, SpUtils.getString(this, "userId"), SpUtils.getBoolean(this, "key_trend_admin"), new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                //头像
                if (pos < mList.size()) {
                    UserDetailActivity.startActivity(CommentDetailActivity.this, mList.get(pos).getUid());
                }

            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                //点赞
                operatePos = pos;
                ReplyBean mCurReplyBean = mList.get(pos);
                if (mCurReplyBean.isLike()) {
                    userPresenter.postCommentDislike(mCurReplyBean.getCommentId());
                } else {
                    userPresenter.postCommentLike(mCurReplyBean.getCommentId());
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                //删除
                operatePos = pos;
                ReplyBean bean = mList.get(pos);
                userPresenter.postReplyDel(bean.get_id());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //分页
                if (canLoad && !loading) {
                    if (mList != null && mList.size() > 0) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                // Loads more only when the last loaded reply is visible once
                                // scrolling stops; for example, with 20 replies and position 19
                                // visible, the next request uses the createTime of item 19.
                                if (lastVisibleItem == mList.size() - 1) {
                                    //分页
                                    ReplyBean bean = mList.get(mList.size() - 1);
                                    // The createTime of the last reply becomes the cursor, and the
                                    // server is asked for replies after it.
                                    time = bean.getCreateTime();
                                    getData();
                                }
                            }
                        }
                    }
                }
            }
        });
        //获取数据
        getData();
    }


    private void getData() {
        // Stays true until success handles a detail response or failed runs, so the scroll
        // listener cannot send a second request meanwhile.
        loading = true;
        // A time of 0 asks for the first page together with the post itself; any other value asks
        // for the next page of replies.
        userPresenter.getCommentDetail(trendId, time);
    }

    @Override
    public void parseIntent() {
        trendId = getIntent().getStringExtra("trendId");
        mCurUid = getIntent().getStringExtra("curUid");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 70019:
                String uid = event.getContent();
                if (mCurUid.equals(uid)) {
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering and detaching here pair with the register and attach in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int code, Object result) {
        // Each case matches a presenter request code and checks the result type before using it;
        // results of an unexpected type are ignored.
        switch (code) {
            case 20021:
                //删除主贴
                if (result instanceof BaseResponse) {
                    ToastUtil.show("删除成功");
                    finish();
                }
                break;
            case 20022:
                //删除回复
                if (result instanceof BaseResponse) {
                    // operatePos was set by the delete click, so the removed index is the reply
                    // that was tapped.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case 20025:
                    //点赞
                    if (result instanceof BaseResponse) {
                        // A value of -1 is set by the header like button, so the main post is
                        // updated instead of a list item.
                        if (operatePos == -1) {
                            //点赞主贴
                            commentDetailBean.setLike(true);
                            // The count is changed locally rather than reloaded; for example, 5
                            // likes become 6 and the header icon switches to the selected image.
                            int likeNum = commentDetailBean.getLike();
                            likeNum += 1;
                            commentDetailBean.setLike(likeNum);
                            item_tv1.setText(String.format("%s", likeNum));
                            ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.home_trend_icon_sel, item_fun1, false);
                        } else {
                            // The reply at operatePos is changed in place and the whole list is
                            // passed back to the adapter.
                            ReplyBean replyBean = mList.get(operatePos);
                            replyBean.setLike(true);
                            int likeNum = replyBean.getLike();
                            likeNum += 1;
                            replyBean.setLike(likeNum);
                            mList.set(operatePos, replyBean);
                            adapter.setData(mList);
                        }
                    }
                break;
            case 20026:
                    //取消点赞
                    if (result instanceof BaseResponse) {
                        if (operatePos == -1) {
                            //取消主贴的点赞
                            commentDetailBean.setLike(false);
                            // Mirrors the like case; for example, 6 likes become 5 and the header
                            // icon returns to the normal image.
                            int likeNum = commentDetailBean.getLike();
                            likeNum -= 1;
                            commentDetailBean.setLike(likeNum);
                            item_tv1.setText(String.format("%s", likeNum));
                            ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.home_trend_icon_nor, item_fun1, false);
                        } else {
                            ReplyBean replyBean = mList.get(operatePos);
                            replyBean.setLike(false);
                            int likeNum = replyBean.getLike();
                            likeNum -= 1;
                            replyBean.setLike(likeNum);
                            mList.set(operatePos, replyBean);
                            adapter.setData(mList);
                        }
                    }
                break;
            case 20029:
                        //主贴详情
                        if (result instanceof CommentDetailResult) {
                            // loading is set in getData and cleared here, on a successful
                            // detail response, or in failed().
                            loading = false;
                            canLoad = true;
                            // time is 0 on the first load and after the reload in the 20028 case,
                            // so isShow marks a first-page response.
                            boolean isShow = time == 0;
                            // The input is cleared and the keyboard hidden only on a first-page
                            // load, not on paging loads.
                            if (isShow) {
                                ed_comment.setText("");
                                SoftInputUtils.hideSoftInput(this, ed_comment);
                            }
                            CommentDetailResult commentDetailResult = (CommentDetailResult) result;
                            if (isShow) {
                                // A first page replaces the list and the header; later pages only
                                // append replies.
                                mList.clear();
                                //主贴内容
                                commentDetailBean = commentDetailResult.getCommentDetail();
                                setData(commentDetailBean);
                            }
                            //评论列表
                            if (commentDetailResult.getCommentDetail().getReplys() != null) {
                                // A page with fewer than 10 replies is treated as the last one;
                                // for example, 7 replies set canLoad to false, while exactly 10
                                // keep paging, and an empty next page then stops it.
                                if (commentDetailResult.getCommentDetail().getReplys().size() < 10) {
                                    //数据加载到底了
                                    canLoad = false;
                                }
                                mList.addAll(commentDetailResult.getCommentDetail().getReplys());
                            } else {
                                // A null reply list also ends paging.
                                canLoad = false;
                            }
                            adapter.setData(mList);

                        }
                break;
            case 20028:
                // Clears the pending picture and reloads from the first page; that reload in turn
                // empties the input and hides the keyboard in the 20029 case.
                if (result instanceof DataResponse) {
                    picList.clear();
                    layout_pic.setVisibility(View.GONE);
                    //刷新列表
                    time = 0;
                    getData();
                }
                break;
            case 20023:
                // The bare file name is kept in picList for startPublish, while the preview uses
                // AppConfig.CND_TREND plus the name.
                if (result instanceof UploadResult) {
                    UploadResult bean = (UploadResult) result;
                    String resUrl = bean.getName();
                    //设置图片
                    layout_pic.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(CommentDetailActivity.this, AppConfig.CND_TREND + resUrl, item_comment_icon, false);
                    picList.clear();
                    picList.add(resUrl);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Clearing loading lets the scroll listener try the same page again; canLoad and time are
        // left as they were.
        loading = false;
        ToastUtil.show(msg);
    }

    /**
     * Both codes are passed to PhotoPicker in the popup and matched again in onActivityResult.
     */
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    private static final int REQUEST_CAMERA_CODE = 1000;
    /**
     * canLoad starts false, so no paging happens before the first detail response sets it.
     */
    private boolean loading, canLoad;//分页
    /**
     * 0 means the first page; otherwise it holds the createTime of the last loaded reply.
     */
    private long time;//分页时间
    private ArrayList<ReplyBean> mList;
    /**
     * Index of the reply targeted by the last like or delete click, or -1 for the main post.
     */
    private int operatePos;
    private ArrayList<String> picList;
    private View layout_pic;
    private ImageView item_comment_icon, item_icon_comment_tag;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果用户没有选择图片，返回
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or camera capture returns here without any upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if ((requestCode == REQUEST_PHOTO_SELECT_CODE ||
                requestCode == REQUEST_CAMERA_CODE) && data != null) {
            try {
                // Only the first photo of the returned list is used, matching the single-pick
                // calls in the popup.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (!CommonHelper.isEmpty(photos)) {
                    Photo bean = photos.get(0);
                    //第二步，压缩，然后上传
                    if (bean != null) {
                        compress(bean.path);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the result is printed and dropped, so the screen stays
                // as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩
     *
     * @param uri 图片路径
     */
    private void compress(String uri) {
        // Skips compression once the activity is destroyed, because the upload would report back
        // to a detached presenter.
        if (isDestroyed()) {
            return;
        }
        File file = new File(uri);
        // Compression runs on the io scheduler and the compressed file is handed back on the main
        // thread for upload; errors are only printed, so no preview appears.
        new Compressor(this).compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        //第三步，上传
                        userPresenter.uploadPic(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 发送评论或者回复
     */
    private void startPublish() {
        //规则1：输入内容，或者选择图片（图片1张）二选一
        //规则2,发布评论或者回复
        String content = ed_comment.getText().toString();
        // A reply needs text or one picture; with neither, a toast is shown and nothing is sent.
        if (content.length() == 0 && picList.size() == 0) {
            ToastUtil.show("请说点什么吧");
            return;
        }
        // Without the main post loaded there is no reply uid to send, so nothing happens.
        if (commentDetailBean == null) {
            return;
        }
        //提交到服务器
        userPresenter.postTrendReply(trendId, content, picList, SpUtils.getString(this, "userProvince"), commentDetailBean.getReplyUid());
    }

    /**
     * 展示主贴
     */
    private void setData(CommentDetail commentDetailBean) {
        // An avatar that starts with "http" is used as it is; any other value is appended to
        // AppConfig.CND_AVATAR, and an empty one falls back to a default image chosen by gender.
        if (StringUtils.isNotEmpty(commentDetailBean.getAvatar())) {
            if (commentDetailBean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(CommentDetailActivity.this, commentDetailBean.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(CommentDetailActivity.this, AppConfig.CND_AVATAR + commentDetailBean.getAvatar(), item_icon, true);
            }
        } else {
            // Gender 2 selects the girl image, and any other value selects the boy image; the same
            // rule sets the badge below.
            if (commentDetailBean.getGender() == 2) {
                ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.im_gril_normal_icon, item_icon, true);
            } else {
                ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.im_boy_normal_icon, item_icon, true);
            }
        }
        item_title.setText(commentDetailBean.getNickName());
        item_content.setText(commentDetailBean.getContent());
        //展示图片
        if (commentDetailBean.getPictures() != null && commentDetailBean.getPictures().size() > 0) {
            item_trend_pic.setVisibility(View.VISIBLE);
            item_trend_pic.setData(commentDetailBean.getPictures());
        } else {
            item_trend_pic.setVisibility(View.GONE);
        }
        //展示时间
        if (StringUtils.isNotEmpty(commentDetailBean.getLocation())) {
            // Shows, for example, "<distance> | <location>" when a location is set, otherwise the
            // distance text alone.
            item_time.setText(String.format("%s | %s", StringUtils.getChatDistance(commentDetailBean.getCreateTime()), commentDetailBean.getLocation()));
        } else {
            item_time.setText(StringUtils.getChatDistance(commentDetailBean.getCreateTime()));
        }
        if (commentDetailBean.isLike()) {
            ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.home_trend_icon_sel, item_fun1, false);
        } else {
            ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.home_trend_icon_nor, item_fun1, false);
        }
        if (commentDetailBean.getGender() == 2) {
            layout_sex.setBackgroundResource(R.drawable.shape_gril_trend_bg);
            ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.home_trend_icon_gril, item_icon_tag, false);
        } else {
            layout_sex.setBackgroundResource(R.drawable.shape_man_trend_bg);
            ImageUtils.showImg(CommentDetailActivity.this, R.mipmap.home_trend_icon_boy, item_icon_tag, false);
        }
        // Counts are shown with %s, so an int is printed as its decimal text.
        item_tv1.setText(String.format("%s", commentDetailBean.getLike()));
        item_age.setText(String.format("%s", commentDetailBean.getAge()));
        // These listeners are set again on each first-page load, so they always see the current
        // post.
        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主页
                UserDetailActivity.startActivity(CommentDetailActivity.this, commentDetailBean.getUid());
            }
        });
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the main post as the target, so success updates the header instead of a
                // list row.
                operatePos = -1;
                //点赞
                if (CommentDetailActivity.this.commentDetailBean.isLike()) {
                    userPresenter.postCommentDislike(CommentDetailActivity.this.commentDetailBean.get_id());
                } else {
                    userPresenter.postCommentLike(CommentDetailActivity.this.commentDetailBean.get_id());
                }
            }
        });
        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful delete leads the 20021 case to close the screen.
                userPresenter.postCommentDel(commentDetailBean.get_id());
            }
        });
        boolean isAdmin = SpUtils.getBoolean(CommentDetailActivity.this, "key_trend_admin");
        String userId = SpUtils.getString(CommentDetailActivity.this, "userId");
        // Delete is shown to the post's author, matched by uid, or to any user whose admin flag is
        // set.
        if ((StringUtils.isNotEmpty(commentDetailBean.getUid()) && commentDetailBean.getUid().equals(userId)) || isAdmin) {
            item_del.setVisibility(View.VISIBLE);
        } else {
            item_del.setVisibility(View.GONE);
        }
    }
}
