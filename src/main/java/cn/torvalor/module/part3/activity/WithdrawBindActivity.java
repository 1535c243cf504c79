/*
 * Lets the user bind or change the payee account used for withdrawals: an Alipay account for types
 * 3, 6, 7, 8 and 10, a WeChat account for types 4, 9 and 11, or a bank card with an optional
 * reserved phone for type 5. Callers launch it through one of three static starters that pack
 * extras, and parseIntent reads them back. initView then shows the view groups for the type,
 * prefills any bound values and wires the watchers that restyle the commit button. On commit, the
 * input is checked and a confirmation dialog is shown; confirming calls the presenter, and
 * success() closes the screen. For WeChat, an auth request is sent after a tag is saved in
 * SharedPreferences; an incoming event of type 10000 with that tag still stored triggers
 * bindCashWxApp.
 */
package cn.torvalor.module.part3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.SignInfo;
import cn.torvalor.module.helper.PayTypeHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.RealNameTipDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe:提现绑定账号页面
 */
public class WithdrawBindActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    /**
     * Intent extra keys shared by the starters and parseIntent. An extra that a starter does not
     * write reads back as null, 0 or false.
     */
    private static final String PARAMS_NAME = "PARAMS_NAME";
    private static final String PARAMS_WITH_DRAW_TYPE = "PARAMS_WITH_DRAW_TYPE";
    private static final String PARAMS_ACCOUNT = "PARAMS_ACCOUNT";
    private static final String PARAMS_IS_NEED_PHONE = "PARAMS_IS_NEED_PHONE";
    private static final String PARAMS_BIND_PHONE = "PARAMS_BIND_PHONE";
    private static final String PARAMS_BANK_NUMBER = "PARAMS_BANK_NUMBER";
    private static final String PARAMS_WX_NAME = "PARAMS_WX_NAME";
    private static final String PARAMS_WX_AVATAR = "PARAMS_WX_AVATAR";

    /**
     * Withdrawal type code read by every switch here. 3, 6, 7, 8 and 10 take the Alipay path, 4, 9
     * and 11 the WeChat path, and 5 the bank card path. Any other value leaves the layout's
     * default visibility and makes commit do nothing.
     */
    private int mWithDrawType;
    private String name;
    /**
     * Currently bound values from the starter. They prefill the inputs, and the check methods use
     * them to reject a submission that changes nothing.
     */
    private String aLiPayAccount, mBankNumber, mBindPhone;

    private TextView mTvCommit;
    private EditText mEtAccount, mEtBindPhone;
    /**
     * 支付宝修改弹窗
     */
    private RealNameTipDialog zfbBindDialog;

    /**
     * Input captured in onClick at commit time. The confirmation callback sends these values, not
     * the live text, so they must be set before showZfbInfoDialog runs.
     */
    private String mChangeAccountName, mChangeBankNumber, mChangePhone;
    /**
     * Fixed in parseIntent from the type. Inside the confirmation callback it picks yzhBindAccount
     * over bindAlipayAccount.
     */
    private boolean mIsYzh;
    private boolean mIsNeedPhone;

    /**
     * Null until regToWx runs on the first WeChat button tap, then reused.
     */
    private IWXAPI mWxApi;
    /**
     * Stored under "login_wx_tag" just before the auth request. onEvent binds only while the
     * stored value still equals this one.
     */
    private final static int WX_BIND_TAG = 15;
    private String mWxNickName, mWxAvatar;

    /**
     * Bank card starter: passes the phone requirement, the bound phone and the card number, but no
     * account. It uses plain startActivity, so the caller gets no result.
     */
    public static void startActivity(Context mContext, String userName, int withDrawType,
                                     boolean isNeedPhone, String bindPhone, String bankNumber) {
        Intent intent = new Intent(mContext, WithdrawBindActivity.class);
        intent.putExtra(PARAMS_NAME, userName);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        intent.putExtra(PARAMS_IS_NEED_PHONE, isNeedPhone);
        intent.putExtra(PARAMS_BIND_PHONE, bindPhone);
        intent.putExtra(PARAMS_BANK_NUMBER, bankNumber);
        mContext.startActivity(intent);
    }

    /**
     * Alipay starter: passes the existing account. The phone flag reads back false and the bank
     * extras read back null.
     */
    public static void startActivity(Context mContext, String userName, String account, int withDrawType) {
        Intent intent = new Intent(mContext, WithdrawBindActivity.class);
        intent.putExtra(PARAMS_NAME, userName);
        intent.putExtra(PARAMS_ACCOUNT, account);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        mContext.startActivity(intent);
    }

    /**
     * 以 startActivityForResult 方式打开，用于绑定微信
     */
    public static void startActivity(Activity mContext, String userName, int withDrawType, String wxNickName,
                                     String wxAvatar) {
        // The caller receives request code 100 in onActivityResult. A successful CASH_BIND_WX
        // reply sets RESULT_OK before finishing.
        Intent intent = new Intent(mContext, WithdrawBindActivity.class);
        intent.putExtra(PARAMS_NAME, userName);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        intent.putExtra(PARAMS_WX_NAME, wxNickName);
        intent.putExtra(PARAMS_WX_AVATAR, wxAvatar);
        mContext.startActivityForResult(intent, 100);
    }

    @Override
    public void parseIntent() {
        // Extras missing from the chosen starter read back as null, 0 or false. initView decides
        // between "bind" and "change" wording from whether these strings are empty.
        name = getIntent().getStringExtra(PARAMS_NAME);
        mWithDrawType = getIntent().getIntExtra(PARAMS_WITH_DRAW_TYPE, 0);
        aLiPayAccount = getIntent().getStringExtra(PARAMS_ACCOUNT);
        mIsNeedPhone = getIntent().getBooleanExtra(PARAMS_IS_NEED_PHONE, false);
        mBindPhone = getIntent().getStringExtra(PARAMS_BIND_PHONE);
        mBankNumber = getIntent().getStringExtra(PARAMS_BANK_NUMBER);
        mWxNickName = getIntent().getStringExtra(PARAMS_WX_NAME);
        mWxAvatar = getIntent().getStringExtra(PARAMS_WX_AVATAR);
        mIsYzh = PayTypeHelper.isYzhPay(mWithDrawType);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystem) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_ttziu9;
    }

    @Override
    public void initView() {
        // The guard stops a second register call, which EventBus would reject as a duplicate
        // subscriber. onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Attaching this view routes the presenter's replies to success and failed below.
        // onDestroy detaches it.
        mBaseUserPresenter.attachView(this);
        ImageView headerBack = findViewById(R.id.header_back);
        mTvCommit = findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_commit);
        headerBack.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mEtAccount = findViewById(com.ixvafen.qianshou.R.id.account_name);
        ((TextView) findViewById(com.ixvafen.qianshou.R.id.name_tx)).setText(name);

        TextView mTvTitle = findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_title);
        TextView mTvContent = findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_content);
        Group mGroupSecond = findViewById(com.ixvafen.qianshou.R.id.group_secondContainer);
        Group mGroupWxContainer = findViewById(com.ixvafen.qianshou.R.id.group_wxContainer);
        Group mGroupTimeContainer = findViewById(com.ixvafen.qianshou.R.id.group_threeContainer);
        TextView mTvSecondTitle = findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_secondTitle);
        mEtBindPhone = findViewById(com.ixvafen.qianshou.R.id.et_bindInfo_phone);

        findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_bindWx).setOnClickListener(this);
        findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_changeWx).setOnClickListener(this);
        ConstraintLayout mClNoBindWxContainer = findViewById(com.ixvafen.qianshou.R.id.cl_bindInfo_wxNoBindContainer);
        ConstraintLayout mClBindWxContainer = findViewById(com.ixvafen.qianshou.R.id.cl_bindInfo_wxBindContainer);
        // Kept in a field because editDataListener reads this label's text later to choose the
        // commit button background.
        mTvWxName = findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_wxName);
        ImageView mIvWxAvatar = findViewById(com.ixvafen.qianshou.R.id.iv_bindInfo_wxAvatar);
        TextView mTvWxNoBind = findViewById(com.ixvafen.qianshou.R.id.tv_bindInfo_wxNoBindText);

        // Visible by default. Only the WeChat path hides it, since binding there goes through the
        // bind/change WeChat buttons instead.
        mTvCommit.setVisibility(View.VISIBLE);
        switch (mWithDrawType) {
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                // Example: started with account "a@b", the title reads "更换支付宝信息" and the field is
                // prefilled with "a@b". With no account, the title reads "绑定支付宝信息" and the field
                // stays empty.
                mTvTitle.setText(StringUtils.isEmpty(aLiPayAccount) ? "绑定支付宝信息" : "更换支付宝信息");
                mTvContent.setText(StringUtils.isEmpty(aLiPayAccount) ?
                        "收款支付宝帐号必须与平台实名认证身份证为同一人才可提现成功～" :
                        "更换的收款支付宝账号必须与平台实名认证身份证为同一人才可提现成功～");
                mTvSecondTitle.setText("收款人支付宝");
                mEtAccount.setHint("请输入" + name + "的支付宝账号");
                if (StringUtils.isNotEmpty(aLiPayAccount)) {
                    mEtAccount.setText(aLiPayAccount);
                }
                mGroupSecond.setVisibility(View.VISIBLE);
                mGroupTimeContainer.setVisibility(View.GONE);
                mGroupWxContainer.setVisibility(View.GONE);
                break;
            case 4:
            case 9:
            case 11:
                mTvTitle.setText(StringUtils.isEmpty(aLiPayAccount) ? "绑定微信信息" : "更换微信信息");
                mTvContent.setText(StringUtils.isEmpty(aLiPayAccount) ? "收款微信帐号的实名认证必须与平台实名认证身份证为同一人才可提现成功～" :
                        "更换的收款微信账号的实名认证必须与平台实名认证身份证为同一人才可提现成功～");
                mGroupSecond.setVisibility(View.GONE);
                mGroupTimeContainer.setVisibility(View.GONE);
                mGroupWxContainer.setVisibility(View.VISIBLE);
                mTvCommit.setVisibility(View.INVISIBLE);

                // The unbound container appears only when both nickname and avatar are empty. A
                // nickname without an avatar still shows the bound card, with the avatar view
                // hidden.
                if (StringUtils.isEmpty(mWxNickName) && StringUtils.isEmpty(mWxAvatar)) {
                    mClNoBindWxContainer.setVisibility(View.VISIBLE);
                    mClBindWxContainer.setVisibility(View.GONE);
                    mTvWxNoBind.setHint("请绑定" + name + "实名的微信");
                } else {
                    mClNoBindWxContainer.setVisibility(View.GONE);
                    mClBindWxContainer.setVisibility(View.VISIBLE);
                    mTvWxName.setText(mWxNickName);
                    if (StringUtils.isNotEmpty(mWxAvatar)) {
                        mIvWxAvatar.setVisibility(View.VISIBLE);
                        ImageUtils.showWithDrawCircleImage(this, mIvWxAvatar, mWxAvatar, 1);
                    } else {
                        mIvWxAvatar.setVisibility(View.GONE);
                    }

                }
                break;
            case 5:
                mTvTitle.setText(StringUtils.isEmpty(mBankNumber) ? "绑定银行卡信息" :
                        "更换银行卡信息");
                mTvContent.setText(StringUtils.isEmpty(mBankNumber) ?
                        "收款银行卡号必须与平台实名认证身份证为同一人才可提现成功～" :
                        "更换的收款银行卡号必须与平台实名认证身份证为同一人才可提现成功～");
                mTvSecondTitle.setText("收款银行卡号");
                mEtAccount.setHint("请输入" + name + "的银行卡号");
                if (StringUtils.isNotEmpty(mBankNumber)) {
                    mEtAccount.setText(mBankNumber);
                }
                if (StringUtils.isNotEmpty(mBindPhone)) {
                    mEtBindPhone.setText(mBindPhone);
                }
                // Only a hint. checkBankInfo is what enforces the phone when mIsNeedPhone is true.
                mEtBindPhone.setHint(mIsNeedPhone ? "请输入银行预留手机号" : "可不填写");

                mGroupSecond.setVisibility(View.VISIBLE);
                mGroupTimeContainer.setVisibility(View.VISIBLE);
                mGroupWxContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Installs the watchers, then runs editDataListener once so prefilled text is reflected in
        // the button background before any typing.
        listenerEditText();
        editDataListener();
    }

    /**
     * Checks run in order: empty card, then missing required phone, then unchanged data. Example:
     * bound card "6222" with phone "", flag false; resubmitting "6222" with an empty phone matches
     * both values, so the "未更新" toast shows and no dialog opens. A null mBindPhone never equals
     * the input, so the dialog opens.
     */
    private void checkBankInfo() {
        if (StringUtils.isEmpty(mChangeBankNumber)) {
            ToastUtil.show("请输入银行卡号");
            return;
        }
        if (mIsNeedPhone && StringUtils.isEmpty(mChangePhone)) {
            ToastUtil.show("请输入银行预留手机号");
            return;
        }

        if (mChangePhone.equals(mBindPhone) && mChangeBankNumber.equals(mBankNumber)) {
            ToastUtil.show("当前未更新银行卡信息");
            return;
        }
        showZfbInfoDialog();
    }

    /**
     * Compares the trimmed input with the passed account. Re-entering " abc " when "abc" is bound
     * counts as unchanged.
     */
    private void checkAccount() {
        if (StringUtils.isEmpty(mChangeAccountName)) {
            ToastUtil.show("请输入支付宝账号");
        } else if (mChangeAccountName.equals(aLiPayAccount)) {
            ToastUtil.show("当前未换绑支付宝账号");
        } else {
            showZfbInfoDialog();
        }
    }

    /**
     * For BIND_ALIPAY_ACCOUNT, a SignInfo with error 0 posts an EventMessage of type 60020 and
     * closes the screen; a non-zero error is shown through ErrorParser. CASH_BIND_WX closes with
     * RESULT_OK without reading the payload. Other request codes are ignored.
     */
    @Override
    public void success(int requestCode, Object user) {
        if (requestCode == BIND_ALIPAY_ACCOUNT) {
            if (user instanceof SignInfo) {
                SignInfo signInfo = (SignInfo) user;
                if (signInfo.getError() == 0) {
                    EventBus.getDefault().post(new EventMessage(60020));
                    finish();
                } else {
                    ToastUtil.show(ErrorParser.parseError(signInfo.error));
                }
            }
        } else if (requestCode == CASH_BIND_WX) {
            ToastUtil.show("绑定成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void failed(String msg) {
        // An empty message is dropped silently, leaving the screen unchanged.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        ToastUtil.show(msg);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == com.ixvafen.qianshou.R.id.tv_bindInfo_bindWx || id == com.ixvafen.qianshou.R.id.tv_bindInfo_changeWx) {
            // Must run before the install check, because mWxApi stays null until regToWx creates
            // it.
            regToWx();
            if (!mWxApi.isWXAppInstalled()) {
                ToastUtil.show("请先安装微信客户端");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            req.nonAutomatic = true;
            // The tag is saved before sending so it is already stored when onEvent receives the
            // auth result.
            SpUtils.saveInt(this, "login_wx_tag", WX_BIND_TAG);
            mWxApi.sendReq(req);
        } else if (id == com.ixvafen.qianshou.R.id.tv_bindInfo_commit) {
            // The WeChat types have no case here; their commit button is invisible.
            switch (mWithDrawType) {
                case 3:
                case 6:
                case 7:
                case 8:
                case 10:
                    // Only leading and trailing spaces are trimmed here. The non-yzh request also
                    // removes inner spaces.
                    mChangeAccountName = mEtAccount.getText().toString().trim();
                    checkAccount();
                    break;
                case 5:
                    mChangeBankNumber = mEtAccount.getText().toString().trim();
                    mChangePhone = mEtBindPhone.getText().toString().trim();
                    checkBankInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog is created once and reused, and each call rebinds the type and the confirm
     * callback. Each call also builds a fresh params map, which the callback fills only when the
     * user confirms.
     */
    private void showZfbInfoDialog() {
        if (zfbBindDialog == null) {
            zfbBindDialog = new RealNameTipDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }
        Map<String, String> params = new HashMap<>();
        zfbBindDialog.setDataAndEvent(mWithDrawType, () -> {
            // On the yzh path, a bank card sends the card and phone with an empty account, and the
            // Alipay types send the account with empty bank fields. The WeChat types send nothing
            // here because they bind through bindCashWxApp.
            if (mIsYzh) {
                switch (mWithDrawType) {
                    case 4:
                    case 9:
                    case 11:
                        break;
                    case 5:
                        mBaseUserPresenter.yzhBindAccount("",
                                "", mChangeBankNumber, mChangePhone);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                        mBaseUserPresenter.yzhBindAccount(mChangeAccountName,
                                "", "", "");
                        break;
                    default:
                        break;
                }
            } else {
                // Example: "abc 123" is sent as "abc123".
                params.put("alipayAccount", mChangeAccountName.replace(" ", ""));
                mBaseUserPresenter.bindAlipayAccount(params);
            }
        });
    }

    /**
     * @param eventMessage 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Delivered on the main thread. Only events of type 10000 are handled, and the event's
        // content is passed to bindCashWxApp.
        if (eventMessage.getType() == 10000) {
            int wxTag = SpUtils.getInt(this, "login_wx_tag");
            switch (wxTag) {
                case WX_BIND_TAG:
                    //绑定微信
                    mBaseUserPresenter.bindCashWxApp(eventMessage.getContent());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further events from reaching the destroyed activity. The presenter
        // detach is guarded against null.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }

    /**
     * Picks res_8t3bgh4v when the required inputs are non-empty and res_mwu6r6hf otherwise. This
     * only changes the look: commit stays clickable, and checkAccount/checkBankInfo still gate the
     * request.
     */
    private void editDataListener() {
        switch (mWithDrawType) {
            case 6:
            case 3:
            case 7:
            case 8:
            case 10:
                if (StringUtils.isNotEmpty(mEtAccount.getText().toString().trim())) {
                    mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_8t3bgh4v);
                } else {
                    mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_mwu6r6hf);
                }
                break;
            case 4:
            case 9:
            case 11:
                // Reads the nickname label, which is filled only in initView from the starter's
                // nickname.
                if (StringUtils.isNotEmpty(mTvWxName.getText().toString().trim())) {
                    mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_8t3bgh4v);
                } else {
                    mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_mwu6r6hf);
                }
                break;
            case 5:
                String bankCard = mEtAccount.getText().toString().trim();
                // Example: with the phone required, card "6222" and an empty phone give
                // res_mwu6r6hf; typing a phone switches the background to res_8t3bgh4v.
                if (mIsNeedPhone) {
                    String phone = mEtBindPhone.getText().toString().trim();
                    if (StringUtils.isNotEmpty(bankCard) && StringUtils.isNotEmpty(phone)) {
                        mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_8t3bgh4v);
                    } else {
                        mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_mwu6r6hf);
                    }
                } else {
                    if (StringUtils.isNotEmpty(bankCard)) {
                        mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_8t3bgh4v);
                    } else {
                        mTvCommit.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_mwu6r6hf);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void listenerEditText() {
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the button background on every text change.
                editDataListener();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mEtBindPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Phone edits matter only when a phone is required; otherwise the card alone
                // decides.
                if (mIsNeedPhone) {
                    editDataListener();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Creates and registers the API object on the first call; every later call returns early.
     */
    private void regToWx() {
        if (mWxApi != null) {
            return;
        }
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Assigned in initView, so editDataListener must not run before initView.
     */
    private TextView mTvWxName;


}
