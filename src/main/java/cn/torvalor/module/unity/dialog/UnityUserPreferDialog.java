/*
 * Shows a full-width recharge dialog anchored to the bottom of the screen. setDataAndEvent builds
 * it only when given a String: it loads diamond packages from preferences, lists pay channels and
 * requests charge rewards from the network. The click listeners share the selected package, the
 * chosen pay type (an Integer tag on the confirm button) and the agreement flag. Confirming passes
 * the selected package to OnClickEvent and closes the dialog. The reward response is kept so later
 * package clicks can attach the matching reward, and the subscription is disposed when it
 * completes or when the dialog stops.
 */
package cn.torvalor.module.unity.dialog;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.PayChannelAdapter;
import cn.torvalor.adapter.DiamondAdapter2;
import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.RewardBean;
import cn.torvalor.bean.PayChannel;
import cn.torvalor.bean.UserBean;
import cn.torvalor.helper.PayUtils;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.WxShareHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class UnityUserPreferDialog extends AlertDialog {

    private static final String TAG = "UserPreferDialog";

    /**
     * Gift list filled by parseGift; it is not read anywhere else in this class.
     */
    private ArrayList<GiftInfo2> giftList;
    /**
     * Diamond packages from preferences. The list is kept across calls to setDataAndEvent, so a
     * reopened dialog keeps the previous selection.
     */
    private ArrayList<ChargeGoods> chargeList;
    private DiamondAdapter2 adapter;
    private Context mContext;
    /**
     * Last reward response, read by package clicks to find the reward for the newly selected
     * package; null until the request delivers.
     */
    private RewardResponse mChargeBean;
    /**
     * Handle of the reward request, released in onComplete or onStop.
     */
    private Disposable mDisposable;


    public UnityUserPreferDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Whatever themeResId holds, the dialog uses R.style.UserPreferDialogStyle.
     */
    public UnityUserPreferDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }


    /**
     * Keeps every parsed gift except ids 100 and 99. On an exception, giftList holds whatever was
     * added before the failure.
     */
    private void parseGift() {
        try {
            giftList = new ArrayList<>();
            for (GiftInfo2 bean : GiftShopUtils.parseAllGiftData(mContext)) {
                if (!(bean.getId() == 100 || bean.getId() == 99)) {
                    giftList.add(bean);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads a JSON array string from preferences and maps each element to ChargeGoods with Gson,
     * marking index 0 as selected. For example, three elements give three packages with the first
     * selected. The list is created before parsing, so bad or missing JSON leaves it empty or
     * partly filled rather than null.
     */
    private void parseCharge() {
        try {
            chargeList = new ArrayList<>();
            String mValue = SpUtils.getString(mContext, "key_diamond_charge");
            JSONArray array = new JSONArray(mValue);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                ChargeGoods bean = gson.fromJson(array.get(i).toString(), ChargeGoods.class);
                if (i == 0) {
                    bean.setSelected(true);
                }
                chargeList.add(bean);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Agreement flag shared by the checkbox toggle and the confirm check. It is package-visible
     * and keeps its value between calls when no user is stored.
     */
    boolean checked = false;

    /**
     * Any non-String obj closes the dialog without building content. A String builds the full
     * recharge view; its value is not used.
     */
    public void setDataAndEvent(Object obj, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, and that layout would replace a view set earlier.
        show();
        if (obj instanceof String) {
            // Parsing happens only on the first call, so the selection from an earlier opening
            // survives.
            if (chargeList == null) {
                parseCharge();
            }

            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ntsalt, null);
            View dialog_close = view.findViewById(R.id.dialog_close);
            TextView dialog_title = view.findViewById(R.id.dialog_title);
            ImageView dialog_confirm = view.findViewById(R.id.dialog_confirm);
            final TextView money_tv = view.findViewById(R.id.money_tv);
            // Default pay type is 1, the type the Alipay container selects. It changes only
            // through the channel click listener below.
            dialog_confirm.setTag(1);
            RecyclerView rv_payDialog_order = view.findViewById(R.id.rv_payDialog_order);
            rv_payDialog_order.setLayoutManager(new LinearLayoutManager(mContext));
            final List<PayChannel> mList = PayUtils.getChoosePayResult();
            final PayChannelAdapter mAdapter = new PayChannelAdapter(mList, null);
            rv_payDialog_order.setAdapter(mAdapter);
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // Tapping the channel that is already selected changes nothing.
                    if (mList.get(position).isSelect()) {
                        return;
                    }

                    switch (view.getId()) {
                        case R.id.ll_adapterPayNew_wechatChooseContainer: {
                            for (int i = 0; i < mList.size(); i++) {
                                // Marks only payType 0 as selected and stores 0 as the confirm
                                // button's tag. The Alipay branch below does the same with 1.
                                mList.get(i).setSelect(mList.get(i).getPayType() == 0);
                            }
                            dialog_confirm.setTag(0);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                        case R.id.ll_adapterPayNew_aliChooseContainer: {
                            for (int i = 0; i < mList.size(); i++) {
                                mList.get(i).setSelect(mList.get(i).getPayType() == 1);
                            }
                            dialog_confirm.setTag(1);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }


                }
            });
            // Initial price shown by the channel list, worked out by a helper from the loaded
            // packages.
            mAdapter.setChoosePrice(RoomRoleUtils.getChargeDefaultPrice(chargeList));


            TextView tv_info = view.findViewById(R.id.tv_info);
            tv_info.setText(Html.fromHtml(String.format("如遇问题<font color='#0091FF'>联系客服</font>")));
            // The support-contact line is shown only when the device channel is "5".
            if ("5".equals(DeviceUtils.getChannel(mContext))) {
                tv_info.setVisibility(View.VISIBLE);
            } else {
                tv_info.setVisibility(View.GONE);
            }

            view.findViewById(R.id.tv_myHeart_xiuqiu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(v.getContext(), "chargeAgreement");
                }
            });

            UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
            if (user != null) {
                // The flag comes from the logged-in user's charged state, falling back to the
                // value stored in AppConfigStore.
                checked = user.isCharged();
                if (!checked) {
                    checked = AppConfigStore.getInstance().isCharged();
                }
            }


            final ImageView btnRuleCheck = view.findViewById(R.id.btn_rule_check);
            View llBottomHintParent = view.findViewById(R.id.ll_pay_check_view);
            llBottomHintParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag, swaps the checkbox image and saves the new value, so the
                    // next opening starts from it.
                    checked = !checked;
                    if (checked) {
                        btnRuleCheck.setBackgroundResource(R.drawable.res_8zs7wilm);
                    } else {
                        btnRuleCheck.setBackgroundResource(R.drawable.res_93n7ns7t);
                    }
                    AppConfigStore.getInstance().setCharge(checked);
                }
            });
            // Sets the checkbox image to match the initial flag.
            if (checked) {
                btnRuleCheck.setBackgroundResource(R.drawable.res_8zs7wilm);
            } else {
                btnRuleCheck.setBackgroundResource(R.drawable.res_93n7ns7t);
            }

            tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxShareHelper.jumpToCustomer(mContext, "chargeExchange");
                }
            });

            adapter = new DiamondAdapter2(mContext, chargeList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Log.d(TAG, "onItemClick: " + position);
                    // Keeps exactly one package selected: every flag is cleared, then the tapped
                    // position is set.
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    money_tv.setText(String.format("%s", chargeList.get(position).getPrice()));


                    RewardBean rewardBean = null;
                    // Finds the first reward whose chargeId equals the selected package id. For
                    // example, selecting id "3" attaches the reward with chargeId "3". No match,
                    // or no response yet, passes null.
                    if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        ChargeGoods chargeGoods = chargeList.get(position);
                        for (RewardBean bean : mChargeBean.getRewardList()) {
                            if (chargeGoods.getId().equals(bean.getChargeId())) {
                                rewardBean = bean;
                                break;
                            }
                        }
                        mAdapter.setRewardBean(rewardBean);
                    } else {
                        mAdapter.setRewardBean(null);
                    }
                    // The channel list gets the new price, then the grid redraws to show the
                    // changed selection.
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());
                    adapter.notifyDataSetChanged();
                }
            });
            // Shows the price of the first selected package, which after parsing is index 0.
            if (chargeList != null) {
                for (int i = 0; i < chargeList.size(); i++) {
                    if (chargeList.get(i).isSelected()) {
                        money_tv.setText(String.format("%s", chargeList.get(i).getPrice()));
                        break;
                    }
                }
            }
            RecyclerView dialog_recycler = view.findViewById(R.id.dialog_recycler);
            // Packages are laid out three per row.
            dialog_recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            dialog_recycler.setAdapter(adapter);


            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: packages exist, the agreement is accepted, and a phone
                    // is bound. A missing binding posts EVENT_CHECK_PHONE_BIND and keeps the
                    // dialog open.
                    if (chargeList == null) {
                        return;
                    }
                    if (!checked) {
                        ToastUtil.show("请同意充值隐私协议");
                        return;
                    }
                    if (!DeviceUtils.checkPhoneBind(getContext())) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHECK_PHONE_BIND));
                        return;
                    }
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            ChargeGoods bean = chargeList.get(i);
                            // Copies the chosen pay type from the tag onto the package before
                            // handing it to the caller; the dialog closes only once a selected
                            // package is found.
                            bean.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(bean);
                            dismiss();
                            break;
                        }
                    }
                }
            });

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Load the charge rewards and attach the one matching the selected item
            Map<String, String> map = new HashMap<>();
            // The body is an empty JSON object, since the map is empty.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    new Gson().toJson(map));
            // The request runs on the io scheduler and its callbacks run on the main thread, where
            // the adapters are changed.
            RetrofitProvider.getInstance()
                    .create(CenterApiService.class)
                    .getAlipayChargeReward(requestBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<RewardResponse>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(@NonNull RewardResponse bean) {
                            // Stores the response for later package clicks, then attaches the
                            // reward matching the currently selected package, stopping at the
                            // first match.
                            mChargeBean = bean;
                            ChargeGoods selectChargeBean = null;
                            for (int i = 0; i < chargeList.size(); i++) {
                                if (chargeList.get(i).isSelected()) {
                                    selectChargeBean = chargeList.get(i);
                                    break;
                                }
                            }
                            if (selectChargeBean != null && mChargeBean.getRewardList() != null) {
                                for (RewardBean chargeRewardBean : mChargeBean.getRewardList()) {
                                    if (selectChargeBean.getId().equals(chargeRewardBean.getChargeId())) {
                                        mAdapter.setRewardBean(chargeRewardBean);
                                        return;
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // On failure, rewards stay unset and package clicks pass null to the
                            // channel list.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Releases the handle once the single response has been delivered.
                            if (mDisposable != null && !mDisposable.isDisposed()) {
                                mDisposable.dispose();
                                mDisposable = null;
                            }
                        }
                    });


            // Window size and gravity are applied before the content view is set.
            setMargin();
            setContentView(view);
        } else {
            dismiss();
        }
    }

    /**
     * Makes the dialog window as wide as the screen, with height wrapping its content and the
     * window pinned to the bottom. It does nothing if the window manager, display, window or
     * attributes are missing.
     */
    private void setMargin() {
        WindowManager winService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (winService != null && winService.getDefaultDisplay() != null) {
            if (getWindow() != null) {
                if (getWindow().getAttributes() != null) {
                    winService.getDefaultDisplay().getMetrics(dm);
                    WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
                    dialogParams.width = dm.widthPixels;
                    dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    getWindow().setAttributes(dialogParams);
                    getWindow().setGravity(Gravity.BOTTOM);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Disposing here stops reward callbacks from changing adapters after the dialog stops.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onStop();
    }

    /**
     * Receives the selected ChargeGoods, with its charge type already set, when the user confirms.
     */
    public interface OnClickEvent {
        void onConfirm(Object obj);
    }
}
