/*
 * Looks up one user by a typed ID and shows the result as an animated card with avatar, name,
 * gender, age, ID and a live-room marker. From the card the viewer can enter that user's room or
 * send a gift. The IME search action runs searchRoom, which checks the input locally and then asks
 * UserPresenter for the user's detail page under request code 10002. The reply arrives in success
 * or failed, which fill or hide the card. The found user is kept in mResponse and read later by
 * the avatar tap, the gift button, gift results and EventBus events, so each of these does nothing
 * until a search has returned a user.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import cl.base.UserInfo;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.GiftBoxView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import app.auction.AuctionRoomActivity;

public class SearchUserActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes, RoomResultListener {
    /**
     * Intent extra key under which startActivity stores the search type.
     */
    private static final String PARAMS_SEARCH_TYPE = "PARAMS_SEARCH_TYPE";
    private EditText edit_search;
    private UserPresenter mUserPresenter;
    private ImageView layout_empty;
    private View btn_back;
    private View btn_back2;
    private View living_fl;
    private ImageView item_anim;

    private ConstraintLayout mClInfoContainer;
    private ConstraintLayout mClContentContainer;
    private ImageView mIvSearchAvatar;
    private TextView mTvPersonName;
    private LinearLayout mLlAgeContainer;
    private ImageView mIvSex;
    private TextView mTvAge;
    private LinearLayout mLlHeightContainer;
    private TextView mTvHeight;
    private LinearLayout mLlLocationContainer;
    private TextView mTvLocation;
    private TextView mTvPersonDesc;
    private TextView mTvSendGift;

    private GiftBoxView mGiftBoxContainer;

    /**
     * Last UserInfo returned for request 10002; it stays null until a search succeeds, and every
     * reader checks it before use.
     */
    private UserInfo mResponse;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra(PARAMS_SEARCH_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // The argument is ignored and false is always passed up, so the layout is never fitted to
        // the system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_2mf3nw;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The presenter is created in initView, so this teardown expects initView to have run
        // first.
        mUserPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gift box scene 4 is set again on every resume, not only at creation.
        mGiftBoxContainer.setScene(4);
    }

    @Override
    public void initView() {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        mGiftBoxContainer = findViewById(R.id.gbl_searchGiftBox_container);
        // The activity also implements RoomResultListener, and its onResult records gift results
        // for the found user.
        mGiftBoxContainer.setLifecycleObserver(this, this);

        living_fl = findViewById(R.id.living_fl);
        item_anim = findViewById(R.id.item_anim);
        View iv_clear = findViewById(com.push.R.id.iv_clear);
        edit_search = findViewById(R.id.edit_search);

        btn_back = findViewById(R.id.btn_back);
        btn_back2 = findViewById(R.id.btn_back2);
        layout_empty = findViewById(R.id.layout_empty);

        mClInfoContainer = findViewById(R.id.cl_search_infoContianer);
        mClContentContainer = findViewById(R.id.cl_search_contentContainer);
        mIvSearchAvatar = findViewById(R.id.iv_searchPerson_avatar);
        mTvPersonName = findViewById(R.id.tv_searchPerson_name);
        mLlAgeContainer = findViewById(R.id.layout_age);
        mIvSex = findViewById(R.id.item_sex);
        mTvAge = findViewById(R.id.item_age);
        mLlHeightContainer = findViewById(R.id.layout_height);
        mTvHeight = findViewById(R.id.item_height);
        mLlLocationContainer = findViewById(R.id.layout_location);
        mTvLocation = findViewById(R.id.item_location);
        mTvPersonDesc = findViewById(R.id.tv_searchPerson_contentDesc);

        mTvSendGift = findViewById(R.id.tv_searchPerson_sendGift);
        mTvSendGift.setOnClickListener(this);

        // Only the search action starts a lookup. Returning false leaves the action unconsumed, so
        // the editor's default handling still runs.
        edit_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchRoom();
            }
            return false;
        });

        // Clearing returns the screen to its start state: empty input, keyboard shown, card
        // hidden, and the empty view and its back button hidden.
        iv_clear.setOnClickListener(v -> {
            edit_search.setText("");
            edit_search.requestFocusFromTouch();
            SoftInputUtils.showSoftInput(this, edit_search);

            setClInfoContainerAnim(false);
            layout_empty.setVisibility(View.INVISIBLE);
            btn_back2.setVisibility(View.INVISIBLE);
        });

        btn_back.setOnClickListener(v -> {
            finish();
        });
        btn_back2.setOnClickListener(v -> {
            finish();
        });
        // The avatar opens a room only after a successful search whose user has a non-empty rid.
        // This is the same rid that makes success show the live marker.
        mIvSearchAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == mResponse) {
                    return;
                }
                if (StringUtils.isEmpty(mResponse.getRid())) {
                    return;
                }
                goToLive();
            }
        });

        // Gifts are loaded once here and reloaded whenever event 70002 arrives.
        parseGiftToSend();
        edit_search.requestFocus();
        // Focus is requested at once, but the keyboard is opened by a post delayed by 100 ms,
        // after initView has returned.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput(SearchUserActivity.this, edit_search);
            }
        }, 100);
    }

    @Override
    public void onClick(View view) {
        // Only the send-gift view is registered with this listener, so other ids fall through with
        // no effect.
        final int id = view.getId();
        if (id == R.id.tv_searchPerson_sendGift) {
            if (null == mResponse) {
                return;
            }
            if (StringUtils.isEmpty(mResponse.getUid())) {
                return;
            }
            // Opens the single-target gift box for the found user. The first avatar URL is used,
            // or "" when the list is empty; the final 2 is passed on unchanged.
            mGiftBoxContainer.showGiftBoxSingleMode(mResponse.getUid(), CommonHelper.isEmpty(mResponse.getAvatar()) ? "" : mResponse.getAvatar().get(0), mResponse.getNickName(), mResponse.getGender(), 2);
        }
    }

    /**
     * Dispatches on the room type string. For "1" and "2", the third flag to RoomEntryActivity is
     * true only when rid equals the stored userId, for example userId "123" and rid "123".
     * Otherwise, entry is direct when key_super_model is set and userHide is 2. If not, type "2"
     * goes through checkSpecialRoomCondition and type "1" enters directly. Types "5", "7", "9" and
     * "10" each open their own activity, and any other type shows a toast.
     */
    private void goToLive() {
        if (("1".equals(mResponse.getRoomType())) || ("2".equals(mResponse.getRoomType()))) {
            String mUserId = SpUtils.getString(this, "userId");
            String rId = mResponse.getRid();
            if (mUserId.equals(rId)) {
                RoomEntryActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), true, false);
                finish();
            } else {
                if (SpUtils.getBoolean(this, "key_super_model") && (SpUtils.getInt(this, "userHide") == 2)) {
                    RoomEntryActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), false, false);
                    finish();
                } else {
                    if ("2".equals(mResponse.getRoomType())) {
                        // This path does not finish, so the search screen stays beneath the
                        // dialogs opened by checkSpecialRoomCondition.
                        checkSpecialRoomCondition(mResponse.getRid());
                    } else {
                        RoomEntryActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), false, false);
                        finish();
                    }
                }
            }
        } else {
            if ("5".equals(mResponse.getRoomType())) {
                RoomOwnerEntryActivity.startActivity(this, mResponse.getRid(), mResponse.getRoomType(), false);
            } else if ("7".equals(mResponse.getRoomType())) {
                AuctionRoomActivity.start(this, mResponse.getRid(), mResponse.getRoomType(), false);
            } else if ("9".equals(mResponse.getRoomType())) {
                SingRoomActivity.Companion.startActivity(this, mResponse.getRid(), mResponse.getRoomType());
            } else if ("10".equals(mResponse.getRoomType())) {
                PkRoomActivity.Companion.startActivity(this, mResponse.getRid(), mResponse.getRoomType());
            } else {
                ToastUtil.show("\u6682\u4e0d\u652f\u6301\u6b64\u623f\u95f4\u7c7b\u578b");
            }

            // finish runs for every type outside "1" and "2", including the unsupported case after
            // its toast.
            finish();
        }
    }

    /**
     * Focus and the keyboard are dropped before validating, so they go away even when the input is
     * rejected. There are three local outcomes that send no request: empty input shows a toast,
     * your own ID hides the card, and an ID found by BlackListHelper shows the empty view.
     */
    private void searchRoom() {
        edit_search.clearFocus();
        SoftInputUtils.hideSoftInput(getApplicationContext(), edit_search);

        String input = edit_search.getText().toString();
        if (StringUtils.isEmpty(input)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u7528\u6237\u7684ID");
        } else {
            String userId = SpUtils.getString(SearchUserActivity.this, "userId");

            if(input.equals(userId)){
                ToastUtil.show("\u641c\u7d22\u7528\u6237\u4e3a\u60a8\u81ea\u5df1");
                // Unlike emptyViewShow, the own-ID case leaves the empty image and second back
                // button GONE, so the screen just returns to a plain background.
                mClContentContainer.setBackgroundColor(Color.parseColor("#F5F6FA"));
                layout_empty.setVisibility(View.GONE);
                btn_back2.setVisibility(View.GONE);
                setClInfoContainerAnim(false);
                return;
            }
            if(BlackListHelper.isHasBlackList(this,input)){
                emptyViewShow();
                return;
            }
            // The 10002 sent here must match the check in success; a reply under any other code is
            // ignored.
            mUserPresenter.getUserDetailPage(input, 10002);
        }
    }


    /**
     * Picks one of three dialogs. If the stored userGender is not 2, the stored diamond value
     * decides: 20 or more gives the apply dialog, while 19 gives a dialog that opens
     * PayDiamondActivity with 402. If userGender is 2, the apply dialog appears with no balance
     * check. In the apply dialogs the request is sent only when
     * SpeakerForbidChecker.isStopUpForbid returns false, and the dialog closes in both cases.
     */
    private void checkSpecialRoomCondition(String roomId) {
        if (SpUtils.getInt(this, "userGender") != 2) {
            int diamond = SpUtils.getInt(this, "diamond");
            if (diamond >= 20) {
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("\u4e13\u5c5e\u805a\u4f1a\u623f\u53ea\u5141\u8bb8\u7533\u8bf7\u540e\u4e0a\u9ea6\uff08\u4e0a\u9ea6\u540e\u5c06\u6d88\u801720\u73ab\u7470/1\u5206\u949f\uff09").setPositiveButton("\u7acb\u5373\u7533\u8bf7", (dialog1, which) -> {
                    if (!SpeakerForbidChecker.isStopUpForbid(SearchUserActivity.this)) {
                        applySpecialRoom(roomId);
                    }
                    dialog1.dismiss();
                }).setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss()).create();
                dialog.show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("\u4e13\u5c5e\u805a\u4f1a\u4e0a\u9ea6\u540e\u5c06\u6d88\u801720\u73ab\u7470/1\u5206\u949f\uff0c\u60a8\u7684\u4f59\u989d\u4e0d\u8db3\uff0c\u662f\u5426\u524d\u53bb\u5145\u503c\uff1f").setPositiveButton("\u53bb\u5145\u503c", (dialog13, which) -> {
                    PayDiamondActivity.startActivity(SearchUserActivity.this, 402);
                    dialog13.dismiss();
                }).setNegativeButton("\u53d6\u6d88", (dialog14, which) -> dialog14.dismiss()).create();
                dialog.show();
            }
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage("\u4e13\u5c5e\u805a\u4f1a\u623f\u53ea\u5141\u8bb8\u7533\u8bf7\u540e\u4e0a\u9ea6").setPositiveButton("\u7acb\u5373\u7533\u8bf7", (dialog15, which) -> {
                if (!SpeakerForbidChecker.isStopUpForbid(SearchUserActivity.this)) {
                    applySpecialRoom(roomId);
                }
                dialog15.dismiss();
            }).setNegativeButton("\u53d6\u6d88", (dialog16, which) -> dialog16.dismiss()).create();
            dialog.show();
        }
    }

    /**
     * Only request 10002 with a UserInfo is handled. A UserInfo with an empty uid is treated as no
     * match and shows the empty view. Each branch below sets or clears every field it touches, so
     * nothing from an earlier result stays on the card.
     */
    @Override
    public void success(int requestCode, Object response) {
        if (requestCode == 10002) {
            if (response instanceof UserInfo) {
                mResponse = (UserInfo) response;
                if (StringUtils.isNotEmpty(mResponse.getUid())) {
                    mClContentContainer.setBackgroundColor(Color.WHITE);

                    setClInfoContainerAnim(true);

                    layout_empty.setVisibility(View.INVISIBLE);
                    btn_back2.setVisibility(View.INVISIBLE);

                    showAvatar();
                    mTvPersonName.setText(mResponse.getNickName());

                    // Gender 1 gets one icon and age background, and every other value, including
                    // 0, gets the other pair.
                    if (mResponse.getGender() == 1) {
                        ImageUtils.showImg(this, R.mipmap.res_jnauqx80, mIvSex, false);
                        mLlAgeContainer.setBackgroundResource(R.drawable.res_4wsvuufg);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.res_jvrgmcxs, mIvSex, false);
                        mLlAgeContainer.setBackgroundResource(R.drawable.res_805xqect);
                    }
                    if (StringUtils.isNotEmpty(mResponse.getAge())) {
                        mTvAge.setVisibility(View.VISIBLE);
                        mTvAge.setText(mResponse.getAge());
                    } else {
                        mTvAge.setVisibility(View.GONE);
                    }
                    mTvPersonDesc.setText("ID:" + mResponse.getUid());
                    // A non-empty rid marks the user as having a room. This adds the live frame
                    // and a looping drawable; otherwise the frame, background and drawable are
                    // cleared.
                    if (StringUtils.isNotEmpty(mResponse.getRid())) {
                        mIvSearchAvatar.setBackgroundResource(R.drawable.res_bndkluqy);
                        living_fl.setVisibility(View.VISIBLE);

                        // With DiskCacheStrategy.RESOURCE, Glide writes only the decoded resource
                        // to disk, not the original data.
                        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        Glide.with(item_anim).load(R.drawable.res_xpniqfcu).apply(requestOptions).into(item_anim);
                    } else {
                        mIvSearchAvatar.setBackgroundResource(0);
                        living_fl.setVisibility(View.GONE);
                        item_anim.setImageDrawable(null);
                    }
                } else {
                    emptyViewShow();
                }
            }
        }
    }

    /**
     * The gender is passed on whether or not an avatar exists. An empty or null list sends ""
     * instead of a URL.
     */
    private void showAvatar() {
        List<String> avatars = mResponse.getAvatar();
        if (CommonHelper.isEmpty(avatars)) {
            ImageUtils.showCircleImage(SearchUserActivity.this, mIvSearchAvatar, "", mResponse.getGender());
        } else {
            String imgUrl = avatars.get(0);
            ImageUtils.showCircleImage(SearchUserActivity.this, mIvSearchAvatar, imgUrl, mResponse.getGender());
        }
    }

    /**
     * Every failure shows the same empty state, and msg is not displayed.
     */
    @Override
    public void failed(String msg) {
        emptyViewShow();
    }

    private void emptyViewShow() {
        mClContentContainer.setBackgroundColor(Color.parseColor("#F5F6FA"));
        layout_empty.setVisibility(View.VISIBLE);
        btn_back2.setVisibility(View.VISIBLE);
        setClInfoContainerAnim(false);
    }

    /**
     * Hiding an already GONE card returns early, so no exit animation plays twice, for example
     * when clearing after a failed search. Showing always replays the entry animation, even if the
     * card is already visible. The animation is attached before the visibility change so that it
     * plays on that change.
     */
    private void setClInfoContainerAnim(boolean isShow) {
        int j;
        int i = mClInfoContainer.getVisibility();
        if ((i == View.GONE) && (!isShow)) {
            return;
        }
        Animation anim;
        if (isShow) {
            anim = AnimationUtils.loadAnimation(SearchUserActivity.this, R.anim.anim_bottom_top_and_scale);
            j = View.VISIBLE;
        } else {
            anim = AnimationUtils.loadAnimation(SearchUserActivity.this, R.anim.anim_top_bottom_and_scale);
            j = View.GONE;
        }
        mClInfoContainer.setAnimation(anim);
        mClInfoContainer.setVisibility(j);
    }

    @Override
    public void onError(int requestCode) {

    }

    /**
     * Results missing either the response or the gift are dropped. Otherwise a gift message is
     * stored for the found user. If the response type counts as a lover message, a second message
     * is added with the gift name, the first avatar or "", and the user's name and gender.
     */
    @Override
    public void onResult(BaseResponse response, GiftInfo2 gift, SpeakerInfo speaker, boolean isCombo) {
        if (response == null || gift == null) {
            return;
        }
        if (mResponse != null) {
            ImMessageHelper.insertGiftMessage(this, mResponse.getUid(), response.getTime(), mResponse, gift);
        }
        if (StringUtils.isNotEmpty(response.getType()) && ImMessageHelper.isLoverMessage(response.getType())) {
            if (mResponse != null) {
                ImMessageHelper.insertLoverMessage(this, response.getTime(), response.getType(), mResponse.getUid(), gift.getName(), CommonHelper.isEmpty(mResponse.getAvatar()) ? "" : mResponse.getAvatar().get(0), mResponse.getName(), mResponse.getGender(), mResponse, response);
            }
        }
    }

    /**
     * Sends a JSON body holding only rid to the speakerExclusiveApply route on the shared client.
     * The reply goes to ApplySpecialRoomHandler rather than to this method.
     */
    private void applySpecialRoom(String roomId) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", roomId);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * The class is static and holds only a WeakReference, so a pending request does not keep a
     * closed activity in memory.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {
        private WeakReference<SearchUserActivity> weakReference;

        private ApplySpecialRoomHandler(SearchUserActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message json) {
            // The reply is dropped if the activity has been collected or destroyed, so nothing is
            // posted for a screen that is gone.
            if (null != weakReference.get()) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
            } else {
                return;
            }
            String text = json.getBodyJson().toString();
            BaseResponse response = new Gson().fromJson(text, BaseResponse.class);
            // Code 200 posts event 12001, and any other code posts 15004 with the parsed error
            // text. This class's onEvent handles neither, so other subscribers act on them.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(12001));
            } else {
                EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(response.getError())));
            }

        }
    }

    /**
     * Crit gift data is used whenever it is not empty, and the full list is the fallback. Ids 99
     * and 100 are always skipped. Only gifts with show == 1 that are not mystery-box gifts are
     * kept. On an exception, the gift box keeps its previous list.
     */
    private void parseGiftToSend() {
        try {
            List<GiftInfo2> result = new ArrayList<>();
            List<GiftInfo2> giftList;
            if (!GiftShopUtils.isCritGiftEmpty(this)) {
                giftList = GiftShopUtils.parseAllCritGiftData(this);
            } else {
                giftList = GiftShopUtils.parseAllGiftData(this);
            }

            // Example: gifts with ids 99 (show 1), 5 (show 1, not a box gift) and 6 (show 0) leave
            // only id 5 in the result.
            for(GiftInfo2 info : giftList) {
                if (info.getId() == 100 || info.getId() == 99) {
                    continue;
                }

                boolean isSend = !info.isMangBoxGift();
                if (info.getShow() == 1 && isSend) {
                    result.add(info);
                }
            }

            mGiftBoxContainer.setNormalGifts(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With ThreadMode.MAIN, delivery happens on the main thread, so the handlers can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {

        switch (msg.getType()) {
            case 70002:
                parseGiftToSend();
                break;
            case 16004:
                ToastUtil.show("\u793c\u7269\u8d60\u9001\u6210\u529f");
                // The success toast appears before this check, so it is shown even when no user
                // was found.
                if (mResponse == null) {
                    return;
                }
                // The button switches to its waiting style only once, after a gift to a user who
                // is neither already applied to nor a friend.
                if (mResponse.isApply() || mResponse.isIsfriend()) {
                    return;
                }
                mTvSendGift.setBackground(getDrawable(R.drawable.res_4uu8j1ri));
                mTvSendGift.setText("\u5f85\u5bf9\u65b9\u540c\u610f...");
                break;
            // 15002 only shows the message content it carries.
            case 15002:
                ToastUtil.show(msg.getContent());
                break;
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {

    }
}
