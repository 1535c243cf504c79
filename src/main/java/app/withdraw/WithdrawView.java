/*
 * Builds and shows the list of withdrawal channels (WeChat, Alipay and bank-card variants) from a
 * CashControlBean and tracks which one is selected. bindData turns the bean's withdrawShow codes
 * into PayAccount rows, each with a bind state, a lock flag and hint text, picks one selected row
 * and hands the list to WithdrawAccountAdapter. Row taps move the selection and report the new
 * payType to the hosting WithDrawActivity. Child taps open the attention page, start WeChat
 * authorization, or open WithdrawBindActivity after a per-channel whitelist check. mPayTypeList is
 * shared state: bindData rebuilds it, and the click handlers and withDrawType read it.
 */
package app.withdraw;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.WithdrawAccountAdapter;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.bean.PayAccount;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.WithdrawBindActivity;
import cn.torvalor.utils.DeviceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import app.withdraw2.WithDrawActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the item and the child click listener for its own adapter; both are registered in
 * initView.
 */
public class WithdrawView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Used to inflate the layout and start screens, and cast to WithDrawActivity or Activity by
     * some callers, so it must be such a host for those paths.
     */
    private Context mContext;
    /**
     * Time in ms of the last accepted bindWechat call; it starts at zero, so the first call always
     * gets past the 1500 ms check.
     */
    private long mCurClickTime;
    /**
     * Created on the first regToWx call and reused afterwards.
     */
    private IWXAPI mApi;
    private WithdrawAccountAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter through setNewData, so a row position in
     * adapter callbacks indexes this list directly.
     */
    private List<PayAccount> mPayTypeList;
    /**
     * Assigned before bindData's null check, so binding null clears it; bindWithDrawStyle and the
     * tv_desc click then do nothing.
     */
    private CashControlBean mWithDrawResponse;     //提现参数

    public WithdrawView(Context context) {
        super(context);
        initView(context);
    }

    public WithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithdrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here; the list starts empty, so withDrawType returns 0 until
     * bindData has run.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_2wi75v, this);
        mPayTypeList = new ArrayList<>();
        RecyclerView rvPayType = findViewById(R.id.rv_pay_type);
        mAdapter = new WithdrawAccountAdapter(R.layout.layout_2gcnna);
        rvPayType.setLayoutManager(new LinearLayoutManager(mContext));
        rvPayType.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Rebuilds every row from the response, then restores or chooses a selection; calling it again
     * keeps the previously selected payType when that row is still usable.
     */
    public void bindData(CashControlBean response) {
        mWithDrawResponse = response;
        if (response == null)
            return;
        // -1 marks "no earlier selection", on the first bind or when no row was selected.
        int curWithDrawType = -1;
        //记录上次选中的item
        if (!CommonHelper.isEmpty(mPayTypeList)) {
            for (PayAccount account : mPayTypeList) {
                if (account.isSel) {
                    curWithDrawType = account.payType;
                    break;
                }
            }
        }
        // Cleared only after the old selection is read, since the old rows are dropped here.
        mPayTypeList.clear();
        // The WeChat row's bind state comes from a device check, not from the bean.
        boolean bindState = DeviceUtils.checkWxBind(mContext);    //微信绑定是否成功
        boolean alipayState = StringUtils.isNotEmpty(response.getAlipayAccount());  //支付宝绑定是否成功
        boolean bindWechat = response.isBindWx();
        boolean bankState = StringUtils.isNotEmpty(response.getCardNumber());    //银行卡 绑定是否成功
        // These bean flags are inverted: a false value from the bean marks that channel as locked.
        boolean alipayLock = !response.isAlipay();   //支付宝是否锁定(显示锁定样式，提示文案)
        boolean wechatLock = !response.isUnionid();  //微信是否锁定(显示锁定样式，提示文案)
        boolean bangyongbaowxLock = !response.isYzhWx();
        boolean bangyongbaolipayLock = !response.isYzhAlipay();
        boolean bangyongbaoBankLock = !response.isYzhBank();
        boolean baocheng_ali_Lock = !response.isAlipayAPI();
        boolean maositie_ali_Lock = !response.isMstAlipay();
        boolean maositie_wx_Lock = !response.isMstWx();
        boolean huayuangong_wx_lock = !response.isHygWx();
        boolean huayuangong_ali_lock = !response.isHygAlipay();
        // Global lock, OR'd into the isLock of every row built below.
        boolean lockState = response.isLock();
        // Rows are added in a fixed order (1, 3, merged WeChat, merged Alipay, 5), at most five;
        // an empty withdrawShow leaves the list empty and nothing selected.
        if (!CommonHelper.isEmpty(mWithDrawResponse.withdrawShow)) {
            if (mWithDrawResponse.withdrawShow.contains(1)) {
                PayAccount account = new PayAccount();
                account.payType = 1;
                account.bindState = bindState;
                // The same hint rule recurs for every row: under the global lock the notice wins
                // over the channel text, otherwise the channel text wins, and each falls back to
                // the other when empty. Example: lockState true, notice empty, wxText "A" gives
                // hint "A".
                account.isLock = lockState || wechatLock;
                //优先级大->小
                account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                        response.getNotice() : response.getWxText()) :
                        (StringUtils.isNotEmpty(response.getWxText()) ?
                                response.getWxText() : response.getNotice());
                mPayTypeList.add(account);
            }
            if (mWithDrawResponse.withdrawShow.contains(3)) {
                PayAccount account = new PayAccount();
                account.payType = 3;
                account.bindState = alipayState;
                // isAlipayShow is set only on the payType 3 row.
                account.isAlipayShow = response.isAlipayShow();
                if (StringUtils.isNotEmpty(mWithDrawResponse.getName()))
                    account.name = mWithDrawResponse.getName();
                if (StringUtils.isNotEmpty(mWithDrawResponse.getAlipayAccount()))
                    account.account = mWithDrawResponse.getAlipayAccount();
                account.isLock = lockState || alipayLock;
                account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                        response.getNotice() : response.getAlipayText()) :
                        (StringUtils.isNotEmpty(response.getAlipayText()) ?
                                response.getAlipayText() : response.getNotice());
                mPayTypeList.add(account);
            }
            // Codes 4, 9 and 11 share one row, so at most one WeChat-family row appears besides
            // type 1.
            if (mWithDrawResponse.withdrawShow.contains(4)
                    || mWithDrawResponse.withdrawShow.contains(9)
                    || mWithDrawResponse.withdrawShow.contains(11)) {
                PayAccount account = new PayAccount();
                // payType order is 11, then 4, then 9; for example withdrawShow [4, 9] gives
                // payType 4.
                if (mWithDrawResponse.withdrawShow.contains(11)) {
                    account.payType = 11;
                } else
                    account.payType = mWithDrawResponse.withdrawShow.contains(4) ? 4 : 9;
                account.bindState = bindWechat;
                account.name = response.getName();
                account.wxName = response.getWxNickname();
                account.wxAvatar = response.getWxAvatar();
                // The lock flag is taken from the 4 flag when 4 is present, otherwise the 11 flag
                // when 11 is present, otherwise the 9 flag.
                account.isLock = lockState || (mWithDrawResponse.withdrawShow.contains(4) ? bangyongbaowxLock
                        : (mWithDrawResponse.withdrawShow.contains(11) ? huayuangong_wx_lock : maositie_wx_Lock));
                // The hint text is chosen in the same 4, 11, 9 order as the lock flag.
                if (mWithDrawResponse.withdrawShow.contains(4)) {
                    account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                            response.getNotice() : response.getYzhWxText()) :
                            (StringUtils.isNotEmpty(response.getYzhWxText()) ?
                                    response.getYzhWxText() : response.getNotice());
                } else if (mWithDrawResponse.withdrawShow.contains(11)) {
                    account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                            response.getNotice() : response.getHygWxText()) :
                            (StringUtils.isNotEmpty(response.getHygWxText()) ?
                                    response.getHygWxText() : response.getNotice());
                } else {
                    account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                            response.getNotice() : response.getMstWxText()) :
                            (StringUtils.isNotEmpty(response.getMstWxText()) ?
                                    response.getMstWxText() : response.getNotice());
                }
                mPayTypeList.add(account);
            }
            // Codes 6, 7, 8 and 10 share one Alipay-family row.
            if (mWithDrawResponse.withdrawShow.contains(6) ||
                    mWithDrawResponse.withdrawShow.contains(7) ||
                    mWithDrawResponse.withdrawShow.contains(8) ||
                    mWithDrawResponse.withdrawShow.contains(10)) {
                PayAccount account = new PayAccount();
                // payType order is 6, 8, 10, then 7; for example [7, 10] gives payType 10.
                if (mWithDrawResponse.withdrawShow.contains(6)) {
                    account.payType = 6;
                } else if (mWithDrawResponse.withdrawShow.contains(8)) {
                    account.payType = 8;
                } else if (mWithDrawResponse.withdrawShow.contains(10)) {
                    account.payType = 10;
                } else {
                    account.payType = 7;
                }
                account.bindState = alipayState;
                if (StringUtils.isNotEmpty(mWithDrawResponse.getName())) {
                    account.name = mWithDrawResponse.getName();
                }
                if (StringUtils.isNotEmpty(mWithDrawResponse.getAlipayAccount()))
                    account.account = mWithDrawResponse.getAlipayAccount();
                // Lock source for the non-6 cases: 8 uses its own flag, 10 its own, and anything
                // else (type 7) the isAlipayAPI flag.
                boolean disableLock = mWithDrawResponse.withdrawShow.contains(8) ?
                        maositie_ali_Lock : (mWithDrawResponse.withdrawShow.contains(10)
                        ? huayuangong_ali_lock : baocheng_ali_Lock);
                account.isLock = lockState || (mWithDrawResponse.withdrawShow.contains(6) ?
                        bangyongbaolipayLock : disableLock);
                // Hint: 8 and 10 use their own texts; types 6 and 7 both use the YzhAlipay text.
                if (mWithDrawResponse.withdrawShow.contains(8)) {
                    account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                            response.getNotice() : response.getMstAlipayText()) :
                            (StringUtils.isNotEmpty(response.getMstAlipayText()) ?
                                    response.getMstAlipayText() : response.getNotice());
                } else if (mWithDrawResponse.withdrawShow.contains(10)) {
                    account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                            response.getNotice() : response.getHygAlipayText()) :
                            (StringUtils.isNotEmpty(response.getHygAlipayText()) ?
                                    response.getHygAlipayText() : response.getNotice());
                } else {
                    account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                            response.getNotice() : response.getYzhAlipayText()) :
                            (StringUtils.isNotEmpty(response.getYzhAlipayText()) ?
                                    response.getYzhAlipayText() : response.getNotice());
                }
                mPayTypeList.add(account);
            }
            if (mWithDrawResponse.withdrawShow.contains(5)) {
                PayAccount account = new PayAccount();
                account.payType = 5;
                // Bank row is bound when the bean carries a non-empty card number.
                account.bindState = bankState;
                account.name = response.getName();
                if (StringUtils.isNotEmpty(response.getCardNumber()))
                    account.account = response.getCardNumber();
                account.isLock = lockState || bangyongbaoBankLock;
                account.hint = lockState ? (StringUtils.isNotEmpty(response.getNotice()) ?
                        response.getNotice() : response.getYzhBankText()) :
                        (StringUtils.isNotEmpty(response.getYzhBankText()) ?
                                response.getYzhBankText() : response.getNotice());
                mPayTypeList.add(account);
            }
        }
        // With no earlier selection, Alipay-family rows take priority, then any other usable row.
        if (curWithDrawType == -1) {
            boolean enableOpt = false;
            // Selects only the first unlocked, bound row whose payType is 3, 6, 7, 8 or 10.
            for (PayAccount account : mPayTypeList) {   //已有列表显示状态非锁定,默认选中支付宝
                if (!account.isLock && account.bindState
                        && (account.payType == 3 || account.payType == 6
                        || account.payType == 7 || account.payType == 8 || account.payType == 10)) {
                    account.isSel = true;
                    enableOpt = true;
                    break;
                }
            }
            // If no row is both unlocked and bound, nothing is selected and withDrawType returns
            // 0.
            if (!enableOpt)  //没有匹配的支付宝，默认选中任意非锁定的
                for (PayAccount account : mPayTypeList) {
                    if (!account.isLock && account.bindState) {
                        account.isSel = true;
                        break;
                    }
                }
        } else {      //保持上次选中样式
            // Restores only the same payType and only if it is still unlocked and bound; otherwise
            // no row is selected and no default is chosen.
            for (PayAccount account : mPayTypeList) {
                if (!account.isLock && account.bindState && curWithDrawType == account.payType) {
                    account.isSel = true;
                    break;
                }
            }
        }
        // Passes the same list instance to the adapter, keeping adapter positions aligned with
        // mPayTypeList.
        mAdapter.setNewData(mPayTypeList);
    }

    /**
     * Gates each channel on its whitelist flag, showing a toast and stopping when it is off, then
     * opens the bind screen with the overload for that family. Types 1 and 2, or any code not
     * listed, do nothing.
     */
    private void bindWithDrawStyle(int payType) {
        if (mWithDrawResponse == null)
            return;
        // Whitelist flag per Alipay type: 8 uses isMstAlipayWhite, 6 and 3 use isWhite, 10 uses
        // isHygAlipayWhite and 7 uses isAlipayAPIWhite.
        if (payType == 6 || payType == 3 || payType == 7 || payType == 8 || payType == 10) {
            if (payType == 8) {
                if (!mWithDrawResponse.isMstAlipayWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            } else if (payType == 6 || payType == 3) {
                if (!mWithDrawResponse.isWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            } else if (payType == 10) {
                if (!mWithDrawResponse.isHygAlipayWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            } else {
                if (!mWithDrawResponse.isAlipayAPIWhite()) {
                    ToastUtil.show("支付宝功能正在开发中，敬请期待～");
                    return;
                }
            }
            // An empty or missing Alipay account is passed as "", so the bind screen gets a string
            // in either case.
            WithdrawBindActivity.startActivity(mContext,
                    mWithDrawResponse.getName(),
                    StringUtils.isEmpty(mWithDrawResponse.getAlipayAccount()) ? "" :
                            mWithDrawResponse.getAlipayAccount(), payType);
        } else if (payType == 4 || payType == 9 || payType == 11) {
            // Whitelist flag per WeChat type: 9 uses isMstWxWhite, 11 uses isHygWxWhite and 4 uses
            // isWxWhite.
            if (payType == 9) {
                if (!mWithDrawResponse.isMstWxWhite()) {
                    ToastUtil.show("微信功能正在开发中，敬请期待～");
                    return;
                }
            } else if (payType == 11) {
                if (!mWithDrawResponse.isHygWxWhite()) {
                    ToastUtil.show("微信功能正在开发中，敬请期待～");
                    return;
                }
            } else {
                if (!mWithDrawResponse.isWxWhite()) {   //微信白名单
                    ToastUtil.show("微信功能正在开发中，敬请期待～");
                    return;
                }
            }
            // This overload takes an Activity, so the cast throws ClassCastException if the view's
            // context is not one.
            WithdrawBindActivity.startActivity((Activity) mContext,
                    mWithDrawResponse.getName(),
                    payType, mWithDrawResponse.getWxNickname(),
                    mWithDrawResponse.getWxAvatar());
        } else if (payType == 5) {
            if (!mWithDrawResponse.isBankWhite()) {   //银行卡白名单
                ToastUtil.show("银行卡功能正在开发中，敬请期待～");
                return;
            }
            // The bank overload also passes whether a phone number is required, the stored phone
            // and the current card number.
            WithdrawBindActivity.startActivity(mContext,
                    mWithDrawResponse.getName(),
                    payType, mWithDrawResponse.isBankPhoneMust(), mWithDrawResponse.getBankPhone(),
                    mWithDrawResponse.getCardNumber());
        }
    }

    /**
     * 微信认证
     */
    public void bindWechat() {
        // Debounce: calls within 1500 ms of the last accepted call are dropped. The time is stored
        // before the install check, so a "not installed" toast also starts a new window.
        if ((System.currentTimeMillis() - mCurClickTime) <= 1500)
            return;
        mCurClickTime = System.currentTimeMillis();
        regToWx();
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";  //作用域(用于授权登录)
            req.state = "wechat_sdk_demo_test";
            // The tag value is written before sendReq, so it is already stored when the request
            // goes out.
            SpUtils.saveInt(mContext, "login_wx_tag", 3);
            mApi.sendReq(req);
        }
    }

    /**
     * Creates and registers the API client once; later calls reuse mApi.
     */
    private void regToWx() {
        if (mApi == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
            mApi.registerApp("YOUR_WX_APP_ID");    //注册到微信
        }
    }


    /**
     * 获取当前提现类型
     */
    public int withDrawType() {
        // Returns the payType of the first selected row; an empty list or no selected row gives 0.
        for (PayAccount account : mPayTypeList) {
            if (account.isSel)
                return account.payType;
        }
        return 0;
    }

    /**
     * Forwards to the host screen; the cast throws ClassCastException unless mContext is a
     * WithDrawActivity.
     */
    public void updateWithDrawType(int type) {
        ((WithDrawActivity) mContext).updateWithDrawType(type);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mPayTypeList directly, because the adapter holds this same list.
        boolean isLock = mPayTypeList.get(position).isLock;
        boolean bindState = mPayTypeList.get(position).bindState;
        // Taps on locked or unbound rows are ignored and leave the selection unchanged.
        if (!isLock && bindState) {
            // Keeps exactly one row selected: the tapped row is set and every other row is
            // cleared.
            for (int i = 0; i < mPayTypeList.size(); i++) {
                mPayTypeList.get(i).isSel = i == position;
            }
            mAdapter.setNewData(mPayTypeList);
            updateWithDrawType(mPayTypeList.get(position).payType);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The views ignore any other child id.
        switch (view.getId()) {
            case R.id.tv_desc:
                if (mWithDrawResponse == null)
                    return;
                // Opens the attention page only when the bean carries a non-empty URL.
                if (StringUtils.isNotEmpty(mWithDrawResponse.getAttentionPage()))
                    CommonHelper.toNormalHtmlUrl(mContext, mWithDrawResponse.getAttentionPage());
                break;
            case R.id.tv_bind_btn:   //认证按钮
                // Type 1 authorizes through the WeChat SDK instead of the bind screen; type 2 is
                // ignored.
                if (mPayTypeList.get(position).payType == 1) {
                    bindWechat();
                } else {
                    int payType = mPayTypeList.get(position).payType;
                    if (payType == 2)
                        return;
                    bindWithDrawStyle(payType);
                }
                break;
            // Same routing as the bind button except for type 1, which reaches bindWithDrawStyle
            // and so does nothing.
            case R.id.tv_withDrawAdapter_bind:
                int payType = mPayTypeList.get(position).payType;
                if (payType == 2) {
                    return;
                }
                bindWithDrawStyle(payType);
                break;
        }
    }
}
