/*
 * A bottom-sheet gift picker that lets the user choose one or more recipients, pick a normal gift
 * or a bag item, and send it as a Pomelo request. Calling showGiftBoxSingleMode or
 * showGiftBoxMultipleMode loads the tab list and recipient state. Clicks pass a 500 ms debounce in
 * onClick and reach handleSendAction. That method routes to sendGift or sendPackageGift for one
 * recipient, or to sendMultipleGiftPopupView and sendGiftMult for several. The tab title in
 * mCurSelectTitle, the recipient list mCurChooseList and the balance cached under the "diamond"
 * preference key are shared by every path. Replies run on the UI thread, update the cached balance
 * or bag counts, notify the result listener and post EventBus messages, while GiftBoxTabView calls
 * back for combo state, bag selection, expiry text and banners.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.RtcConfigs;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.RoomResultListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.GiftBoxAdapter;
import cn.torvalor.adapter.GiftBoxTabAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TabItem;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftTargetPopupView;
import cn.torvalor.utils.RoomJumpHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.MultiplePopupView;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.EventUtil;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inflates its own layout as children of this ConstraintLayout, handles all of its own clicks, and
 * receives content and selection callbacks from the GiftBoxTabView it hosts.
 */
public class GiftBoxView extends androidx.constraintlayout.widget.ConstraintLayout implements View.OnClickListener, GiftBoxTabView.OnGiftBoxContentListener, GiftBoxTabView.OnGiftBoxSelectListener {

    /**
     * Static, so it is shared by every instance. showOperateView reads it to pick the white
     * palette. giftBoxUiShow(false) sets it back to false on every hide, so a caller must set it
     * again before each show.
     */
    public static boolean isMsgChat = false; // 消息界面礼物盒子，系统公屏都为false

    /**
     * Passed to dealGiftBoxType, which hands the value to GiftPackageUtils.getGiftBoxTitleList.
     * Only GIFT_BOX_TYPE_SINGLE hides the tab row.
     */
    public static final int GIFT_BOX_TYPE_ALL = 1;
    public static final int GIFT_BOX_TYPE_SINGLE = 2;
    public static final int GIFT_BOX_TYPE_PACKAGE = 3;
    /**
     * Stored in mCurMode by showGiftBoxSingleMode and showGiftBoxMultipleMode respectively.
     */
    private static final int SEND_GIFT_SINGLE_MODE = 1;
    private static final int SEND_GIFT_LIST_MODE = 2;

    private Context mContext;
    private RecyclerView mRvTopTab;// 礼物类型tab

    private GiftBoxTabAdapter mGiftBoxTitleAdapter;

    private GiftBoxTabView mGiftTabLayout;// 页面展示

    private GiftBoxListener actionListener;

    private TextView mTvBottomCharge;

    private TextView mTvBottomDiamond;// 礼物余额

    private LinearLayout mLlChangePersonContainer;// 切换接受礼物用户

    private TextView mTvTopName;// 单选礼物用户

    private TextView mTvTopCard;// 用户主页

    private TextView bottomSendTv;// 送出

    private View propSendView;

    private TextView tv_giftBox_prop_select;// 送出礼物数量

    private GiftBoxAdapter mGiftBoxAvatarAdapter;// 选中的礼物头像队列

    /**
     * Room speakers that have a non-empty uid. Their select flags mirror mCurChooseList, and the
     * list is handed to GiftTargetPopupView as the pickable set.
     */
    private List<SpeakerInfo> mChatSpeakers;// 所有说话列表

    private List<TabItem> mGiftBoxList;

    /**
     * Recipients of the next send. In multiple mode the entries are copies made by newChatSpeaker,
     * so their select flags are separate from mChatSpeakers. The list size decides between a
     * single send and a batch send.
     */
    private List<SpeakerInfo> mCurChooseList;// 当前选择的用户列表

    private int mCurMode = SEND_GIFT_SINGLE_MODE;

    private int mRoomType;

    private GiftTargetPopupView mChoosePopupView;

    /**
     * Copy of the normal gift list. sendGift looks up the price here by id when it deducts the
     * balance after a successful send.
     */
    private List<GiftInfo2> mGifts;// 礼物列表

    private String mUid;

    /**
     * Scene code. With 0, a socket disconnect blocks sending and the charge button, the profile
     * card and avatar removal are enabled. With any other value, "scene" is added to each single
     * send. With 5, "type" is set to "group".
     */
    private int mScene;

    /**
     * Compared literally with "普通礼物" and "背包" to pick the send path. A title matching neither
     * sends nothing.
     */
    private String mCurSelectTitle = "普通礼物";

    private Group mNormalGroup;

    private TextView mTvPackageTime;// 包裹过期时间

    private RoomResultListener mOnSendGiftResultListener;

    private View contentView;

    private ImageView giftBannerIv;

    public GiftBoxView(Context context) {
        super(context);
        initView(context);
    }

    public GiftBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view itself, so every findViewById below finds the inflated
     * children. Clickable parts report to this view's onClick, and both RecyclerViews scroll
     * horizontally. The last step, initData, leaves the box hidden.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pm776n, this);

        // Used to scope the per-user "don't ask again" preference keys checked by the batch
        // confirmation flow.
        mUid = SpUtils.getString(getContext(), "userId");
        mChatSpeakers = new ArrayList<>();
        mGiftBoxList = new ArrayList<>();
        mCurChooseList = new ArrayList<>();
        mGifts = new ArrayList<>();

        View giftBoxOtherDismiss = findViewById(R.id.view_giftBox_otherDismiss);
        giftBoxOtherDismiss.setOnClickListener(this);
        mTvBottomCharge = findViewById(R.id.tv_giftBox_bottomCharge);
        mTvBottomCharge.setOnClickListener(this);
        bottomSendTv = findViewById(R.id.tv_giftBox_bottomSendGift);
        bottomSendTv.setOnClickListener(this);
        propSendView = findViewById(R.id.prop_bag_send_ll);
        propSendView.setOnClickListener(this);
        tv_giftBox_prop_select = findViewById(R.id.tv_giftBox_prop_select);
        tv_giftBox_prop_select.setOnClickListener(this);

        // 礼物类型tab
        mRvTopTab = findViewById(R.id.rv_giftBox_topTab);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvTopTab.setLayoutManager(linearLayoutManager);
        mGiftBoxTitleAdapter = new GiftBoxTabAdapter();
        mRvTopTab.setAdapter(mGiftBoxTitleAdapter);

        mGiftTabLayout = findViewById(R.id.fl_giftBox_tabContainer);

        mTvBottomDiamond = findViewById(R.id.tv_giftBox_bottomDiamond);

        mLlChangePersonContainer = findViewById(R.id.ll_giftBox_topChangePersonContainer);
        mLlChangePersonContainer.setOnClickListener(this);
        mTvTopName = findViewById(R.id.tv_giftBox_topName);
        mTvTopCard = findViewById(R.id.tv_giftBox_topCard);

        View mTvTopCardHolder = findViewById(R.id.holder_giftBox_topCard);
        mTvTopCardHolder.setOnClickListener(this);
        contentView = findViewById(R.id.cl_giftBox_container);

        contentView.setOnClickListener(this);

        // 用户头像
        RecyclerView rvTopHead = findViewById(R.id.rv_giftBox_topHead);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext);
        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        rvTopHead.setLayoutManager(linearLayoutManager2);
        mGiftBoxAvatarAdapter = new GiftBoxAdapter();
        rvTopHead.setAdapter(mGiftBoxAvatarAdapter);

        mNormalGroup = findViewById(R.id.group_normalPackageBottom);
        mTvPackageTime = findViewById(R.id.tv_giftBox_bottomPackageTime);

        giftBannerIv = findViewById(R.id.gift_iv_banner);
        giftBannerIv.setOnClickListener(this);
        mGiftTabLayout.setSelectListener(this);

        initData();
    }

    /**
     * Order matters. The balance text is filled first. giftBoxUiShow(false) then hides the box and
     * resets the tab content and the send button. Finally the tab click handler is attached.
     */
    private void initData() {
        updateDiamond();
        giftBoxUiShow(false);
        adapterListener();
    }

    /**
     * Time of the last accepted click, compared with mTimeInterval in onClick.
     */
    private long mLastClickTime;
    private static final long mTimeInterval = 500L;

    public void setActionListener(GiftBoxListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        // Only a click more than 500 ms after the last accepted one gets through. For example,
        // clicks at 1000 ms and 1400 ms let only the first pass, because 400 is not above 500. A
        // click at 1501 ms passes.
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mLastClickTime) > mTimeInterval) {
            mLastClickTime = currentTimeMillis;
            onSingleClick(view);
        }
    }

    private PropMultPopup propBagSendView;
    private void onSingleClick(View view) {
        int id = view.getId();
        if (id == R.id.view_giftBox_otherDismiss) {
            giftBoxUiShow(false);
        } else if (id == R.id.tv_giftBox_bottomCharge) {
            showRechargePopup();
        } else if (id == R.id.tv_giftBox_bottomSendGift) {
            // The send buttons also get a 300 ms per-key guard from EventUtil, on top of the 500
            // ms view-wide debounce.
            if (EventUtil.INSTANCE.isFastClick("tv_giftBox_bottomSendGift", 300)) {
                return;
            }
            clickSendGift();
        } else if (id == R.id.prop_bag_send_ll) {
            if (EventUtil.INSTANCE.isFastClick("tv_giftBox_prop_bag_send_ll", 300)) {
                return;
            }
            clickSendPropBagGift();
        } else if (id == R.id.tv_giftBox_prop_select) {
            showPropBagNumPop(view);
        } else if (id == R.id.ll_giftBox_topChangePersonContainer) {
            // The popup gets the room type and the live mChatSpeakers. Its callback rebuilds
            // mCurChooseList from the entries marked selected and copies each flag back into
            // mChatSpeakers. An empty result is ignored and the previous selection stays.
            mChoosePopupView = (GiftTargetPopupView) new XPopup.Builder(mContext).isDestroyOnDismiss(true).
                    asCustom(new GiftTargetPopupView(mContext, mRoomType, mChatSpeakers, chooseList -> {
                        if (CommonHelper.isEmpty(chooseList)) {
                            return;
                        }
                        mCurChooseList.clear();
                        for (SpeakerInfo speaker : chooseList) {
                            updateSpeakerSelectStatus(speaker.getUid(), speaker.isSelect());
                            if (speaker.isSelect()) {
                                // Copied so that flags set on the recipient list do not touch the
                                // speaker objects shared with the popup.
                                SpeakerInfo speaker1 = newChatSpeaker(speaker);
                                speaker1.setSelect(true);
                                mCurChooseList.add(speaker1);
                            }
                        }
                        updateMultipleUI();
                    }));

            mChoosePopupView.show();
        } else if (id == R.id.holder_giftBox_topCard) {
            // Opens the first recipient's profile dialog through EventBus after hiding the box.
            // This happens only while the profile card is visible and the uid is non-empty.
            if (CommonHelper.isEmpty(mCurChooseList)) {
                return;
            }
            if (mTvTopCard.getVisibility() != View.VISIBLE) {
                return;
            }
            SpeakerInfo speakerInfo = mCurChooseList.get(0);
            if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                giftBoxUiShow(false);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_USER_PERSONAL_DIALOG_STATE, speakerInfo.getUid()));
            }
        }  else if (id == R.id.gift_iv_banner) {
            if (bannerItem == null) {
                return;
            }
            // The banner image URL is the CDN prefix plus the banner's image path. RoomJumpHelper
            // gets it together with the banner's type and target url.
            String url = cn.torvalor.utils.AppConfig.CND_BANNER + bannerItem.getImg();
            RoomJumpHelper.jump(getContext(), bannerItem.getType(), bannerItem.getUrl(), url);
        }
    }

    /**
     * Returns the single recipient once a send has been started for the current tab. sendGift can
     * still stop at its balance check after that. It returns null when the socket is reconnecting
     * in scene 0, when there are no recipients, when no gift is chosen, or when a bag rule fails.
     * It also returns null with more than one recipient, after handing off to the batch flow.
     * Callers treat a non-null result as the cue to update combo state.
     */
    private SpeakerInfo handleSendAction() {

        boolean socketDisconnectStatus = RtcConfigs.getSocketDisconnectStatus();
        // The reconnect check applies only in scene 0. Other scenes send even while the socket is
        // flagged as disconnected.
        if (mScene == 0 && socketDisconnectStatus) {
            ToastUtil.show("网络重连中。。。");
            return null;
        }

        SpeakerInfo choosePerson = null;
        if (!CommonHelper.isEmpty(mCurChooseList)) {
            // With two or more recipients the batch confirmation flow takes over. Returning null
            // keeps callers from starting combo handling.
            if (mCurChooseList.size() > 1) {
                sendMultipleGiftPopupView();
                return null;
            } else {
                choosePerson = mCurChooseList.get(0);
            }
        }

        // Reached only when mCurChooseList is empty.
        if (choosePerson == null) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return null;
        }

        if (mCurSelectTitle.equals("普通礼物")) {
            GiftInfo2 curGift = mGiftTabLayout.getCurSelectGift();
            if (curGift == null) {
                ToastUtil.show("请选择礼物");
                return null;
            } else {
                sendGift(curGift, choosePerson);
            }
        } else if (mCurSelectTitle.equals("背包")) {
            GiftSelectItem curSelectPackageBean = mGiftTabLayout.getCurSelectPackageBean();
            if (curSelectPackageBean == null) {
                ToastUtil.show("请选择礼物");
                return null;
            } else {
                // 背包礼物不能送给自己
                if (ComboGiftHelper.INSTANCE.getBagGiftMySelfLimit() &&
                        TextUtils.equals(choosePerson.getUid(), UserPrefs.getUid())) {
                    ToastUtil.show("背包礼物无法赠送给自己，请将礼物赠送给他人");
                    return null;
                }
                // The chosen send count may not exceed the owned amount. For example, owning 3 and
                // choosing 5 shows the shortage toast and sends nothing.
                if (curSelectPackageBean.getSendTotalAmount() > curSelectPackageBean.getTotalAmount()) {
                    ToastUtil.show("当前礼物数量不足");
                    return null;
                }
                sendPackageGift(curSelectPackageBean, choosePerson);
            }
        }

        return choosePerson;
    }


    /**
     * After a single-recipient send has started, the tab view is told about the click so it can
     * drive the combo button.
     */
    private void clickSendGift() {
        SpeakerInfo choosePerson = handleSendAction();
        if (choosePerson == null) {
            return;
        }
        if (mGiftTabLayout != null) {
            mGiftTabLayout.continuousClick(mCurSelectTitle, choosePerson);
        }
    }

    /**
     * Acts only on the bag tab. When more than one unit is chosen, the combo view is reset instead
     * of starting a combo. A single unit starts the same continuous-click handling as normal
     * gifts.
     */
    private void clickSendPropBagGift() {
        SpeakerInfo choosePerson = handleSendAction();
        if (choosePerson == null) {
            return;
        }
        if ("背包".equals(mCurSelectTitle)) {
            if (mGiftTabLayout.getCurSelectPackageBean().getSendTotalAmount() > 1) {
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.clearPropComboViewStatus();
                }
            } else {
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.continuousClick(mCurSelectTitle, choosePerson);
                }
            }
        }
    }

    /**
     * The count popup is created once and reused, but its listener is set again on every open. A
     * chosen count goes both to the tab view and to the count label beside the send button.
     */
    private void showPropBagNumPop(View view) {
        if (propBagSendView == null) {
            propBagSendView = new PropMultPopup(getContext());
        }
        propBagSendView.setMsgOperateListener(new PropMultPopup.MsgOperateListener() {
            @Override
            public void sendPropBagMulti(int count) {
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.updatePropBagNum(mCurSelectTitle, count);
                }
                updatePropChooseCount(count);
            }

            @Override
            public void showCustomAddDialog() {
                showPropCustomAddNumDialog();
            }
        });
        propBagSendView.show(view);
    }

    private void showPropCustomAddNumDialog() {
        if (propBagSendView == null) {
            return;
        }
        // The custom-number dialog belongs to the same popup and feeds its value through the same
        // two updates as a preset count.
        propBagSendView.showCustomNumDialog(getContext(), new Callback2<Integer>() {
            @Override
            public void onCall(Integer value) {
                if (mGiftTabLayout != null) {
                    mGiftTabLayout.updatePropBagNum(mCurSelectTitle, value);
                }
                updatePropChooseCount(value);
            }
        });
    }

    @Override
    public void onContinuousDeliveryGift(boolean first, boolean startSendGift) {
        handleSend(first, startSendGift);
    }

    /**
     * When first is true the button switches to the combo label and background. When it is false
     * the normal "赠送" look comes back. With startSendGift set, GiftBoxTabView can trigger another
     * send through handleSendAction without a click on this view.
     */
    private void handleSend(boolean first, boolean startSendGift) {
        // 切换赠送和连送按钮
        if (first) {
            bottomSendTv.setText("连送");
            bottomSendTv.setBackgroundResource(R.drawable.res_watcbtvs);
        } else {
            bottomSendTv.setText("赠送");
            bottomSendTv.setBackgroundResource(R.drawable.res_c56dieuq);
        }

        if (startSendGift) {
            handleSendAction();
        }
    }

    @Override
    public void onContinuousDeliveryPackage(boolean first, boolean startSendGift) {
        handleSend(first, startSendGift);
    }

    /**
     * Hides the box before the recharge event is posted and the action listener is told to open
     * recharge.
     */
    private void showRechargePopup() {
        giftBoxUiShow(false);
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RECHARGE_STATE));
        if (actionListener != null) {
            actionListener.goRecharge();
        }
    }

    /**
     * The cost is the recipient count times the unit price. The discount price applies while the
     * current time in milliseconds lies within the inclusive start and end. For example, 3
     * recipients, price 10 and discount 6 inside the window give 18. A confirmation popup appears
     * unless this user's no-tip preference is set.
     */
    private void sendMultipleGiftPopupView() {
        if (mCurSelectTitle.equals("普通礼物")) {
            GiftInfo2 curGift = mGiftTabLayout.getCurSelectGift();
            if (curGift == null) {
                ToastUtil.show("请选择礼物");
                return;
            }
            int selectCount = mCurChooseList.size();
            // Read once, before any dialog. The confirmation callback compares against this
            // captured value, not the balance at confirm time.
            int ownedDiamond = SpUtils.getInt(mContext, "diamond");
            int needDiamond;
            if (StringUtils.isNotEmpty(curGift.getDiscountEnd()) && StringUtils.isNotEmpty(curGift.getDiscountStart())) {
                // Both discount fields must hold numeric millisecond timestamps, because
                // Long.parseLong throws on anything else.
                long discountEnd = Long.parseLong(curGift.getDiscountEnd());
                long discountStart = Long.parseLong(curGift.getDiscountStart());
                if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                    needDiamond = selectCount * curGift.getDiscountDiamond();
                } else {
                    needDiamond = selectCount * curGift.getDiamond();
                }
            } else {
                needDiamond = selectCount * curGift.getDiamond();
            }
            // The key includes the current uid, so each account has its own preference.
            boolean isNoTip = SpUtils.getBoolean(getContext(), "KEY_MULTIPLE_GIFT_DIAMOND_TAG_" + mUid, false);
            if (isNoTip) {
                if (ownedDiamond < needDiamond) {
                    showRechargePopup();
                } else {
                    sendGiftMult(curGift, needDiamond);
                }
            } else {
                String content = String.format("本次消费你需要支付 %d 玫瑰，确认支付吗？", needDiamond);
                new XPopup.Builder(getContext()).isDestroyOnDismiss(true)
                        .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                        .asCustom(new MultiplePopupView(getContext(), mCurSelectTitle, content, new MultiplePopupView.OnMultipleListener() {
                            @Override
                            public void onResult() {
                                if (ownedDiamond < needDiamond) {
                                    showRechargePopup();
                                } else {
                                    sendGiftMult(curGift, needDiamond);
                                }
                            }
                        }))
                        .show();
            }
        } else if (mCurSelectTitle.equals("背包")) {
            GiftSelectItem gift = mGiftTabLayout.getCurSelectPackageBean();
            if (gift == null) {
                ToastUtil.show("请选择礼物");
                return;
            }
            // 背包礼物不能送给自己
            if (ComboGiftHelper.INSTANCE.getBagGiftMySelfLimit()) {
                for (SpeakerInfo speaker : mCurChooseList) {
                    if (TextUtils.equals(speaker.getUid(), UserPrefs.getUid())) {
                        ToastUtil.show("背包礼物无法赠送给自己，请将礼物赠送给他人");
                        return;
                    }
                }
            }

            // A bag batch sends one unit to each recipient. The owned amount must cover the
            // recipient count: owning 2 with 3 recipients shows "礼物数量不足". The diamond total is 0
            // because bag sends do not touch the cached balance.
            int selectCount = mCurChooseList.size();

            boolean isNoTip = SpUtils.getBoolean(getContext(), "KEY_MULTIPLE_PACKAGE_TAG_" + mUid, false);
            if (isNoTip) {
                if (gift.getTotalAmount() < selectCount) {
                    ToastUtil.show("礼物数量不足");
                } else {
                    sendGiftMult(gift.getGift(), 0);
                }
            } else {
                new XPopup.Builder(getContext()).isDestroyOnDismiss(true)
                        .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                        .asCustom(new MultiplePopupView(getContext(), mCurSelectTitle, "你确定要赠送背包礼物吗？", new MultiplePopupView.OnMultipleListener() {
                            @Override
                            public void onResult() {
                                if (gift.getTotalAmount() < selectCount) {
                                    ToastUtil.show("礼物数量不足");
                                } else {
                                    sendGiftMult(gift.getGift(), 0);
                                }
                            }
                        }))
                        .show();
            }
        }
    }

    /**
     * Sends one unit of the gift to every recipient in a single request. Each uid is parsed as an
     * int, and recipients with a blank uid are left out. A non-numeric uid throws inside the try,
     * so no request is sent and the exception is only printed.
     */
    private void sendGiftMult(GiftInfo2 gift, int totalDiamond) {
        // 取消连击状态
        ComboGiftHelper.INSTANCE.setComboGift(false);
        if (CommonHelper.isEmpty(mCurChooseList)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray receiverIds = new JSONArray();
            for (SpeakerInfo selectUser : mCurChooseList) {
                if (StringUtils.isEmpty(selectUser.getUid())) {
                    continue;
                }
                receiverIds.put(Integer.parseInt(selectUser.getUid()));
            }
            json.put("receiverIds", receiverIds);
            json.put("giftId", gift.getId());
            json.put("giftCurType", "diamond");
            json.put("giftAmount", 1);
            if (mCurSelectTitle.equals("背包")) {
                json.put("bagGift", true);
            }

            if (actionListener != null) {
                // The action listener may add its own fields to the payload before it is sent.
                actionListener.setGiftParams(json);
            }

            // The reply callback moves work to the UI thread through runOnUiThread, so mContext
            // must be an Activity.
            TorvalorApplication.getClient().request("hall.hallHandler.sendGiftMult", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        if (baseResponse == null) {
                            return;
                        }
                        // The scene is stamped onto the response before any listener or event sees
                        // it.
                        baseResponse.setScene(mScene);
                        if (baseResponse.getCode() == 200) {
                            // 刷新礼物数量、余额
                            if (mCurSelectTitle.equals("背包")) {
                                // A successful batch bag send takes one per recipient off the
                                // stored bag count for this gift.
                                GiftPackageUtils.updatePackageGiftNum(mContext, gift.getId(), mCurChooseList.size());
                            } else {
                                int balance = SpUtils.getInt(mContext, "diamond");
                                SpUtils.saveInt(mContext, "diamond", balance - totalDiamond);
                            }

                            // The result listener is called once per recipient, with the batch
                            // flag true. The response type is overridden from the types map when
                            // it holds an entry for that uid.
                            if (mOnSendGiftResultListener != null) {
                                for (SpeakerInfo speaker : mCurChooseList) {
                                    HashMap<String, String> types = baseResponse.getTypes();
                                    if (!CommonHelper.isEmpty(types)) {
                                        String type = types.get(speaker.getUid());
                                        if (StringUtils.isNotEmpty(type)) {
                                            baseResponse.setType(type);
                                        }
                                    }

                                    mOnSendGiftResultListener.onResult(baseResponse, gift, speaker, true);
                                }

                            }
                            updateDiamond();
                            // The box closes unless the gift id lies in [2000, 3000) and the scene
                            // is 0. For example, id 2500 in scene 0 stays open, id 2500 in scene 3
                            // closes, and id 150 always closes.
                            if ((gift.getId() < 2000 || gift.getId() >= 3000) || mScene != 0) {
                                giftBoxUiShow(false);
                            }
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GIFT_SEND,
                                    baseResponse.getTime(), gift, baseResponse));

                        } else {
                            // On failure the listener gets the raw error code, and a socket-error
                            // event carries the message from ErrorParser.
                            if (mOnSendGiftResultListener != null) {
                                mOnSendGiftResultListener.onError(baseResponse.getError());
                            }
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                        }
                    });
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * Sets the flag on the first speaker whose uid matches. A blank uid or an empty speaker list
     * changes nothing.
     */
    private void updateSpeakerSelectStatus(String uid, boolean select) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        if (CommonHelper.isEmpty(mChatSpeakers)) {
            return;
        }
        for (SpeakerInfo chatSpeaker : mChatSpeakers) {
            if (chatSpeaker == null) {
                continue;
            }
            if (uid.equals(chatSpeaker.getUid())) {
                chatSpeaker.setSelect(select);
                break;
            }
        }
    }

    /**
     * Sends a bag item to one recipient. giftAmount is the chosen count and bagGift is always
     * true. "scene" is added outside scene 0 and "type" is set to "group" in scene 5.
     */
    private void sendPackageGift(GiftSelectItem giftSelectItem, SpeakerInfo chatSpeaker) {
        try {
            JSONObject json = new JSONObject();
            if (chatSpeaker != null) {
                json.put("receiverId", chatSpeaker.getUid());
            }
            if (mScene == 5) {
                json.put("type", "group");
            }
            json.put("giftId", giftSelectItem.getGiftId());
            json.put("giftAmount", giftSelectItem.getSendTotalAmount());
            json.put("giftCurType", "diamond");
            if (mScene != 0) {
                json.put("scene", mScene);
            }
            json.put("bagGift", true);
            // Only a single-unit send can be marked as combo, and only when the gift supports
            // combos, bag combo mode is on and no reset is pending.
            if (!(giftSelectItem.getSendTotalAmount() > 1)) {
                if (ComboGiftHelper.INSTANCE.isSupportComGift(giftSelectItem.getGiftId()) &&
                        ComboGiftHelper.INSTANCE.isComboPackageGift() &&
                        !ComboGiftHelper.INSTANCE.isResetComboStatus()) {
                    // 添加标识，请求COMBO礼物
                    json.put("isCombo", 1);
                }
            }

            if (actionListener != null) {
                actionListener.setGiftParams(json);
            }

            TorvalorApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        if (baseResponse == null) {
                            return;
                        }
                        baseResponse.setScene(mScene);
                        // 重置连击状态
                        ComboGiftHelper.INSTANCE.setResetComboStatus(false);
                        if (baseResponse.getCode() == 200) {
                            // Gift ids 99 and 100 skip the result listener, but the stored count
                            // and the tab view are still updated below.
                            if ((giftSelectItem.getGiftId() != 100) && (giftSelectItem.getGiftId() != 99)) {
                                if (mOnSendGiftResultListener != null) {
                                    // The amount sent is written onto the gift as a string before
                                    // the listener sees it.
                                    giftSelectItem.getGift().setGiftAmount(giftSelectItem.getSendTotalAmount()+"");
                                    mOnSendGiftResultListener.onResult(baseResponse, giftSelectItem.getGift(), chatSpeaker, false);
                                }
                            }
                            // 刷新礼物数量、余额
                            GiftPackageUtils.updatePackageGiftNum(mContext, giftSelectItem.getGiftId(), giftSelectItem.getSendTotalAmount());
                            // Gifts that support combos keep the box open so that further units
                            // can be sent.
                            if (!ComboGiftHelper.INSTANCE.isSupportComGift(giftSelectItem.getGiftId())) {
                                giftBoxUiShow(false);
                            }
                            if (mGiftTabLayout != null) {
                                mGiftTabLayout.updatePackageGiftNum(giftSelectItem);
                            }
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GIFT_SEND,
                                    baseResponse.getTime(), giftSelectItem.getGift(), baseResponse));

                        } else {
                            if (mOnSendGiftResultListener != null) {
                                mOnSendGiftResultListener.onError(baseResponse.getError());
                            }
                            // Error 1050 closes the box and posts a package query tagged "noItem",
                            // in addition to the normal error handling.
                            if (baseResponse.getError() == 1050) {
                                giftBoxUiShow(false);
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_QUERY_PACKAGE_STATE, "noItem"));
                            }

                            // Error 1093 still reaches the result listener but is not posted as a
                            // socket-error event.
                            if (1093 != baseResponse.getError()) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET,
                                        ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * Checks the cached balance against the current price, the discount price inside its window
     * and the normal price otherwise, and opens recharge when it is short. For example, a balance
     * of 5 against a price of 10 opens recharge and sends nothing. Exactly one unit is requested.
     */
    public void sendGift(GiftInfo2 gift, SpeakerInfo chatSpeaker) {
        int balance = SpUtils.getInt(mContext, "diamond");
        if (StringUtils.isNotEmpty(gift.getDiscountEnd()) && StringUtils.isNotEmpty(gift.getDiscountStart())) {
            long discountEnd = Long.parseLong(gift.getDiscountEnd());
            long discountStart = Long.parseLong(gift.getDiscountStart());
            if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                if (balance < gift.getDiscountDiamond()) {
                    showRechargePopup();
                    return;
                }
            } else {
                if (balance < gift.getDiamond()) {
                    showRechargePopup();
                    return;
                }
            }
        } else {
            if (balance < gift.getDiamond()) {
                showRechargePopup();
                return;
            }
        }
        try {
            JSONObject json = new JSONObject();
            if (chatSpeaker != null) {
                json.put("receiverId", chatSpeaker.getUid());
            }
            if (mScene == 5) {
                json.put("type", "group");
            }
            json.put("giftId", gift.getId());
            json.put("giftAmount", 1);
            json.put("giftCurType", "diamond");
            if (mScene != 0) {
                json.put("scene", mScene);
            }

            // Combo is requested only when the gift supports it, combo mode is on and no reset is
            // pending.
            if (ComboGiftHelper.INSTANCE.isSupportComGift(gift.getId()) &&
                    ComboGiftHelper.INSTANCE.isComboGift() &&
                    !ComboGiftHelper.INSTANCE.isResetComboStatus()) {
                // 添加标识，请求COMBO礼物
                json.put("isCombo", 1);
            }

            if (actionListener != null) {
                actionListener.setGiftParams(json);
            }

            TorvalorApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        if (baseResponse == null) {
                            return;
                        }
                        // 重置礼物的状态
                        ComboGiftHelper.INSTANCE.setResetComboStatus(false);

                        baseResponse.setScene(mScene);
                        if (baseResponse.getCode() == 200) {
                            // Except for ids 99 and 100, the price to deduct is looked up in
                            // mGifts by id and uses the discount window at reply time. A gift
                            // missing from mGifts leaves the balance unchanged. Ids 99 and 100
                            // instead subtract 1 and skip the result listener.
                            if ((gift.getId() != 100) && (gift.getId() != 99)) {
                                // 刷新余额
                                for (GiftInfo2 mGift : mGifts) {
                                    if (mGift.getId() == gift.getId()) {
                                        int mBalance = SpUtils.getInt(mContext, "diamond");
                                        if (StringUtils.isNotEmpty(mGift.getDiscountEnd()) && StringUtils.isNotEmpty(mGift.getDiscountStart())) {
                                            long discountEnd = Long.parseLong(mGift.getDiscountEnd());
                                            long discountStart = Long.parseLong(mGift.getDiscountStart());
                                            if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                                                SpUtils.saveInt(mContext, "diamond", mBalance - mGift.getDiscountDiamond());
                                            } else {
                                                SpUtils.saveInt(mContext, "diamond", mBalance - mGift.getDiamond());
                                            }
                                        } else {
                                            SpUtils.saveInt(mContext, "diamond", mBalance - mGift.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                if (mOnSendGiftResultListener != null) {
                                    mOnSendGiftResultListener.onResult(baseResponse, gift, chatSpeaker, false);
                                }
                            } else {
                                int balance = SpUtils.getInt(mContext, "diamond");
                                SpUtils.saveInt(mContext, "diamond", balance - 1);
                            }

                            updateDiamond();
                            // Same closing rule as the batch send, except that combo-capable gifts
                            // also keep the box open.
                            if ((gift.getId() < 2000 || gift.getId() >= 3000) || mScene != 0) {
                                if (!ComboGiftHelper.INSTANCE.isSupportComGift(gift.getId())) {
                                    giftBoxUiShow(false);
                                }
                            }
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GIFT_SEND,
                                    baseResponse.getTime(), gift, baseResponse));
                        } else {
                            if (mOnSendGiftResultListener != null) {
                                mOnSendGiftResultListener.onError(baseResponse.getError());
                            }
                            if (1093 != baseResponse.getError()) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET,
                                        ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * The bag tab shows the block with the count selector and its own send button. Every other
     * title shows the plain send button.
     */
    private void changeSendViewStatus(String title) {
        if ("背包".equals(title)) {
            bottomSendTv.setVisibility(GONE);
            propSendView.setVisibility(VISIBLE);
        } else {
            bottomSendTv.setVisibility(VISIBLE);
            propSendView.setVisibility(GONE);
        }
    }

    /**
     * On a tab click, the tab view is rebuilt while mCurSelectTitle still holds the previous
     * title. The bottom bar, banner and send button are then adjusted, the title is stored, and
     * the select flag is set only on tabs with the clicked title.
     */
    private void adapterListener() {
        mGiftBoxTitleAdapter.setOnItemClickListener((adapter, view, position) -> {
            TabItem itemBean = mGiftBoxList.get(position);
            if (itemBean == null) {
                return;
            }
            mGiftTabLayout.updateGiftBoxTabLayoutUI(itemBean, GiftBoxView.this, false);
            // Must run before the branch below, which hides the charge button again for non-normal
            // tabs even in scene 0.
            bottomChargeShow();
            if (itemBean.getTitle().equals("普通礼物")) {
                mNormalGroup.setVisibility(VISIBLE);
                mTvPackageTime.setVisibility(View.INVISIBLE);
                updateBannerViewState(true);
            } else {
                mNormalGroup.setVisibility(View.INVISIBLE);
                mTvBottomCharge.setVisibility(View.INVISIBLE);
                // The bag expiry line shows only when a bag item is already selected. Otherwise
                // onUpdateBottomTime shows it later.
                if (mGiftTabLayout.getCurSelectPackageBean() == null) {
                    mTvPackageTime.setVisibility(View.INVISIBLE);
                } else {
                    mTvPackageTime.setVisibility(View.VISIBLE);
                }
                updateBannerViewState(false);
            }
            changeSendViewStatus(itemBean.getTitle());
            // Overrides the visibility bottomChargeShow just set: the profile card hides whenever
            // there are several recipients.
            if (mCurChooseList.size() > 1) {
                mTvTopCard.setVisibility(View.GONE);
            } else {
                mTvTopCard.setVisibility(View.VISIBLE);
            }
            // Opening the bag tab posts a query so the bag contents can be refreshed.
            if (itemBean.getTitle().equals("背包")) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_QUERY_PACKAGE_STATE));
            }

            mCurSelectTitle = itemBean.getTitle();

            for (TabItem item : mGiftBoxList) {
                item.setSelect(itemBean.getTitle().equals(item.getTitle()));
            }
            mGiftBoxTitleAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Set by onSelectGift from the selected gift's banner id. It is read by the banner click and
     * by updateBannerViewState.
     */
    private AppConfig.BannerList bannerItem;
    /**
     * 根据Tab状态更新Banner视图的状态
     */
    private void updateBannerViewState(boolean isShow) {
        if (giftBannerIv == null) {
            return;
        }
        if (isShow) {
            if (bannerItem == null) {
                giftBannerIv.setVisibility(View.GONE);
                return;
            }
            giftBannerIv.setVisibility(View.VISIBLE);
            String img = cn.torvalor.utils.AppConfig.CND_BANNER + bannerItem.getImg();
            ImageUtils.showImg(getContext(), img, giftBannerIv, false);
        } else {
            giftBannerIv.setVisibility(View.GONE);
        }
    }

    /**
     * Above 10000 the balance shows in units of 万 with two decimals rounded half up. For example,
     * 12345 shows 1.23万 and 15555 shows 1.56万. A balance of exactly 10000 shows as plain 10000.
     */
    public void updateDiamond() {
        int balance = SpUtils.getInt(mContext, "diamond");
        StringBuilder roseCount = new StringBuilder();
        if (balance > 10000) {
            BigDecimal bigDecimal = BigDecimal.valueOf(balance).divide(BigDecimal.valueOf(10000), 2, RoundingMode.HALF_UP);
            roseCount.append(bigDecimal).append("万");
        } else {
            roseCount.append(balance);
        }
        mTvBottomDiamond.setText(roseCount.toString());
    }

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its layout. On show, contentView's
     * measured height is reported to the action listener. On hide, 200 dp converted to pixels is
     * reported.
     */
    public void giftBoxUiShow(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
        if (show) {
            updateDiamond();
            mNormalGroup.setVisibility(View.VISIBLE);
            bottomChargeShow();
            mTvPackageTime.setVisibility(View.INVISIBLE);
            showOperateView();// 聊天页面用白色背景
        } else {
            if (mGiftTabLayout != null) {
                mGiftTabLayout.resetData();
            }
            // Hiding puts the bag count back to 1 and clears isMsgChat.
            updatePropChooseCount(1);
            isMsgChat = false;// 置空为false
        }
        // Every show and hide puts the send button back to the non-combo look.
        onContinuousDeliveryGift(false, false);
        if (actionListener != null) {
            int moreHeight;
            if (show) {
                int measuredHeight = contentView.getMeasuredHeight();
                moreHeight = measuredHeight;
            } else {
                moreHeight = StringUtils.dip2Pixel(200);
            }
            actionListener.onGiftBoxUiShow(moreHeight);
        }

        if (CommonHelper.isEmpty(mGiftBoxList) || !show) {
            return;
        }

        // Falls back to the first tab when none is flagged selected. The send button is then set
        // to the normal mode whatever tab is restored.
        TabItem select = mGiftBoxList.get(0);
        for (TabItem itemBean : mGiftBoxList) {
            if (itemBean.isSelect()) {
                select = itemBean;
                break;
            }
        }

        mCurSelectTitle = select.getTitle();
        mGiftTabLayout.updateGiftBoxTabLayoutUI(select, GiftBoxView.this, true);
        changeSendViewStatus("普通礼物");
    }

    /**
     * Chooses dark text on a white background without the top shadow when isMsgChat is set.
     * Otherwise it uses white text, the shadow and the drawable backgrounds.
     */
    private void showOperateView() {
        mTvBottomDiamond.setTextColor(isMsgChat ? Color.parseColor("#1B1B1D") : Color.WHITE);
        mTvPackageTime.setTextColor(isMsgChat ? Color.parseColor("#1B1B1D") : Color.parseColor("#66FFFFFF"));
        mTvTopName.setTextColor(isMsgChat ? Color.parseColor("#1B1B1D") : Color.WHITE);
        View viewLineOne = findViewById(R.id.cardView_giftBox_topLine);
        View shadowView = findViewById(R.id.top_shadow_view);
        if (isMsgChat) {
            shadowView.setVisibility(View.GONE);
            contentView.setBackgroundColor(Color.WHITE);
            viewLineOne.setBackgroundColor(Color.parseColor("#1A000000"));
        } else {
            shadowView.setVisibility(View.VISIBLE);
            viewLineOne.setBackgroundResource(R.mipmap.res_hmx5q14e);
            contentView.setBackgroundResource(R.drawable.res_lfax5a1x);
        }
    }

    /**
     * With no recipients, the name and card hide. With one, the name comes from the speaker with
     * the same uid in mChatSpeakers, and the avatar list refreshes only when such a speaker is
     * found. With several, only the avatar list shows.
     */
    private void updateMultipleUI() {
        if (CommonHelper.isEmpty(mCurChooseList)) {
            mTvTopName.setVisibility(View.GONE);
            mTvTopCard.setVisibility(View.GONE);
        } else if (mCurChooseList.size() == 1) {
            mTvTopName.setVisibility(View.VISIBLE);
            mTvTopCard.setVisibility(View.VISIBLE);

            if (!CommonHelper.isEmpty(mChatSpeakers)) {
                for (SpeakerInfo chatSpeaker : mChatSpeakers) {
                    if (mCurChooseList.get(0).getUid().equals(chatSpeaker.getUid())) {
                        mTvTopName.setText(chatSpeaker.getStreamName());
                        showUserAvatar();
                        break;
                    }
                }
            }
        } else {
            mTvTopName.setVisibility(View.GONE);
            mTvTopCard.setVisibility(View.GONE);
            showUserAvatar();
        }
    }

    private void showUserAvatar() {
        // The adapter gets mCurChooseList itself, so removing an entry here changes the list used
        // for sending.
        mGiftBoxAvatarAdapter.setNewData(mCurChooseList);
        mGiftBoxAvatarAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Removal by tapping an avatar works only in scene 0 and only while at least two
            // recipients remain, so the list never drops below one.
            if (mScene != 0) {
                return;
            }

            if (mCurChooseList.size() <= 1) {
                return;
            }

            SpeakerInfo chatSpeaker = mCurChooseList.get(position);
            if (chatSpeaker == null) {
                return;
            }

            updateSpeakerSelectStatus(chatSpeaker.getUid(), false);
            mCurChooseList.remove(position);
            updateMultipleUI();
        });
    }

    /**
     * The tabs are loaded and the box shown before the speakers are replaced. Entries in the
     * caller's list are changed in place: each kept speaker gets its index in the original list
     * and a cleared flag. For example, [A, blank uid, C] keeps A with index 0 and C with index 2.
     * The speaker whose uid equals streamId is preselected.
     */
    public void showGiftBoxMultipleMode(List<SpeakerInfo> chatSpeakers, String streamId, int type, int chatRoomType) {
        mCurMode = SEND_GIFT_LIST_MODE;
        mRoomType = chatRoomType;
        dealGiftBoxType(type);
        giftBoxUiShow(true);
        mLlChangePersonContainer.setVisibility(View.VISIBLE);
        mTvTopCard.setVisibility(View.VISIBLE);
        mChatSpeakers.clear();
        for (int i = 0; i < chatSpeakers.size(); i++) {
            if (StringUtils.isNotEmpty(chatSpeakers.get(i).getUid())) {
                chatSpeakers.get(i).setSpeakerIndex(i);
                chatSpeakers.get(i).setSelect(false);
                mChatSpeakers.add(chatSpeakers.get(i));
            }
        }
        mCurChooseList.clear();
        // 默认选择该主播
        if (StringUtils.isNotEmpty(streamId)) {
            for (SpeakerInfo chatSpeaker : mChatSpeakers) {
                if (streamId.equals(chatSpeaker.getUid())) {
                    chatSpeaker.setSelect(true);
                    SpeakerInfo speaker = newChatSpeaker(chatSpeaker);
                    speaker.setSelect(true);
                    mCurChooseList.add(speaker);
                    break;
                }
            }
        }

        updateMultipleUI();
    }

    /**
     * The single recipient is built from the arguments and marked selected. The person switcher is
     * hidden and mChatSpeakers is emptied, so the speaker list has no entries to choose from.
     */
    public void showGiftBoxSingleMode(String uid, String iconUrl, String name, int gender, int type) {
        mCurMode = SEND_GIFT_SINGLE_MODE;
        dealGiftBoxType(type);
        giftBoxUiShow(true);
        mLlChangePersonContainer.setVisibility(View.GONE);
        mTvTopName.setVisibility(View.VISIBLE);
        mTvTopName.setText(name);
        mChatSpeakers.clear();
        mCurChooseList.clear();
        SpeakerInfo chatSpeaker = new SpeakerInfo();
        chatSpeaker.setUid(uid);
        chatSpeaker.setStreamAvatar(iconUrl);
        chatSpeaker.setGender(gender);
        chatSpeaker.setStreamName(name);
        chatSpeaker.setSelect(true);
        mCurChooseList.add(chatSpeaker);
        showUserAvatar();
    }

    /**
     * Reloads the tab list for the box type and puts the stored package size on the bag tab as its
     * badge count.
     */
    private void dealGiftBoxType(int type) {
        if (type == GIFT_BOX_TYPE_SINGLE) {
            mRvTopTab.setVisibility(View.GONE);
        } else {
            mRvTopTab.setVisibility(View.VISIBLE);
        }
        mGiftBoxList = GiftPackageUtils.getGiftBoxTitleList(type);
        for (TabItem item : mGiftBoxList) {
            if (item.getTitle().equals("背包")) {
                item.setNoReadCount(GiftPackageUtils.getPackageSize(mContext));
                break;
            }
        }
        mGiftBoxTitleAdapter.setNewData(mGiftBoxList);
    }

    /**
     * Replaces the speaker list as showGiftBoxMultipleMode does, but keeps each speaker's select
     * flag. An open recipient popup gets the new list immediately.
     */
    public void updateChatSpeakers(List<SpeakerInfo> chatSpeakers) {
        mChatSpeakers.clear();
        for (int i = 0; i < chatSpeakers.size(); i++) {
            if (StringUtils.isNotEmpty(chatSpeakers.get(i).getUid())) {
                chatSpeakers.get(i).setSpeakerIndex(i);
                mChatSpeakers.add(chatSpeakers.get(i));
            }
        }

        if (mChoosePopupView != null && mChoosePopupView.isShow()) {
            mChoosePopupView.updateSpeakers(mChatSpeakers);
        }
    }

    /**
     * mGifts keeps only the first list, which sendGift uses for price lookups. The tab view also
     * receives the full list.
     */
    public void setNormalGifts(List<GiftInfo2> gifts, List<GiftInfo2> allGifts) {
        mGifts.clear();
        mGifts.addAll(gifts);

        mGiftTabLayout.setNormalGifts(gifts, allGifts);
    }

    public void setNormalGifts(List<GiftInfo2> gifts) {
        mGifts.clear();
        mGifts.addAll(gifts);

        mGiftTabLayout.setNormalGifts(gifts, gifts);
    }

    /**
     * Besides forwarding the lifecycle owner, this stores the listener that receives send results
     * and errors.
     */
    public void setLifecycleObserver(LifecycleOwner lifecycleObserver, RoomResultListener sendGiftResultListener) {
        mOnSendGiftResultListener = sendGiftResultListener;
        mGiftTabLayout.setLifecycleObserver(lifecycleObserver);
    }

    public void setLifecycleObserver(LifecycleOwner lifecycleObserver) {
        mGiftTabLayout.setLifecycleObserver(lifecycleObserver);
    }

    /**
     * Applies the charge button and profile card visibility for the new scene at once.
     */
    public void setScene(int scene) {
        mScene = scene;

        bottomChargeShow();
    }

    private void bottomChargeShow() {
        if (mScene != 0) {
            mTvBottomCharge.setVisibility(View.INVISIBLE);
            mTvTopCard.setVisibility(View.GONE);
        } else {
            mTvBottomCharge.setVisibility(View.VISIBLE);
            mTvTopCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies gender, uid, avatar and name only. The select flag and the speaker index start at
     * their defaults in the copy.
     */
    private SpeakerInfo newChatSpeaker(SpeakerInfo chatSpeaker) {
        SpeakerInfo speakerInfo = new SpeakerInfo();
        speakerInfo.setGender(chatSpeaker.getGender());
        speakerInfo.setUid(chatSpeaker.getUid());
        speakerInfo.setStreamAvatar(chatSpeaker.getStreamAvatar());
        speakerInfo.setStreamName(chatSpeaker.getStreamName());

        return speakerInfo;
    }

    @Override
    public void onUpdateChooseNewProp(GiftSelectItem selectItem) {
        GiftSelectItem curSelectPackageBean = mGiftTabLayout.getCurSelectPackageBean();
        if (curSelectPackageBean != null && selectItem.getGiftId() != curSelectPackageBean.getGiftId()) {
            // 更新数量
            mGiftTabLayout.updatePropBagNum("背包", 1);
            // 重置数量
            updatePropChooseCount(1);
        }
    }

    /**
     * 更新礼物数量角标
     */
    private void updatePropChooseCount(int count) {
        // Keeps the count label and the reusable count popup in step, so the popup opens with the
        // current number.
        if (tv_giftBox_prop_select != null) {
            tv_giftBox_prop_select.setText(count+"");
        }
        if (propBagSendView != null) {
            propBagSendView.setCurrentNum(count);
        }
    }

    @Override
    public void onUpdateBottomTime() {
        GiftSelectItem curGiftItem = mGiftTabLayout.getCurSelectPackageBean();
        if (curGiftItem != null) {
            mTvPackageTime.setVisibility(View.VISIBLE);
            long curEndTime = curGiftItem.getCurEndTime();

            if (curEndTime >= 9999999999999L) {
                mTvPackageTime.setText("永久");
            } else {
                mTvPackageTime.setText(String.format("有效期至 %s", StringUtils.formatDateToMinute(curEndTime)));
            }
        } else {
            mTvPackageTime.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onSelectGift(GiftInfo2 item, boolean select) {
        if (giftBannerIv == null) {
            return;
        }
        if (item == null) {
            resetBannerViewStatus();
            return;
        }
        bannerItem = AppConfigStore.getInstance().getBannerByBannerId(item.getBannerId());
        if (bannerItem == null) {
            resetBannerViewStatus();
            return;
        }
        giftBannerIv.setVisibility(View.VISIBLE);
        String img = cn.torvalor.utils.AppConfig.CND_BANNER + bannerItem.getImg();
        ImageUtils.showImg(getContext(), img, giftBannerIv, false);
    }

    /**
     * Clearing the drawable keeps an old banner from showing when the image becomes visible again
     * before a new one loads.
     */
    private void resetBannerViewStatus() {
        giftBannerIv.setVisibility(View.GONE);
        giftBannerIv.setImageDrawable(null);
    }

    public void setSwitchSpecialPos(long specialPos) {
        if (mGiftTabLayout != null) {
            mGiftTabLayout.setSwitchSpecialPos(specialPos);
        }
    }
}
