/*
 * Collects a real name and an ID number and hands valid input to FaceAuthAgreementActivity along
 * with the withdraw flag and cashType. Two toggles must both be on: checked for the user agreement
 * and isZbqyBook for the signing contract. Text watchers and onClick keep iv_confirm activated
 * only while the name has at least 2 characters, the number has at least 18, and both toggles are
 * true. Pressing confirm checks the toggles, then the camera and storage permissions, then runs
 * goToCheck, which validates with isLegalName and isLegalId. The activity registers with EventBus
 * in initView, finishes on an auth-success event, and unregisters in onDestroy.
 */
package cn.torvalor.module.part4.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SpannableBuilder;
import cl.app.utils.PermissionUtils;
import cl.app.utils.ClickableMovementMethod;
import cl.app.utils.StringUtils;

import cn.torvalor.WebPageActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证
 */
public class RealNameActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {

    /**
     * Intent key for the withdraw flag. cashType travels under its literal key "cashType".
     */
    private static final String PARAMS_IS_WITH_DRAW = "PARAMS_IS_WITH_DRAW";

    EditText edit_name;
    EditText edit_number;
    TextView iv_confirm;
    ImageView iv_check;
    UserPresenter userPresenter;
    private boolean mIsWithDraw = false;
    private int cashType;


    /**
     * initView resets these flags to true and false, so the confirm button starts inactive until
     * the contract toggle is turned on.
     */
    boolean checked = false;
    boolean isZbqyBook = false;
    ImageView mIvZbhyCheck;
    private TextView mTvHzxyStr;
    private TextView mTvYhxyStr;

    /**
     * Presenter failures are shown to the user as a toast with the message text.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        context.startActivity(intent);
    }

    /**
     * Carries the withdraw flag and cashType. The one-argument overload omits both, so parseIntent
     * falls back to false and 1.
     */
    public static void startActivity(Context context, boolean isWithDraw, int cashType) {
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra(PARAMS_IS_WITH_DRAW, isWithDraw);
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header);
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("实名认证");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration pairs with the unregister call in onDestroy. onDestroy also calls
        // userPresenter.detachView without a null check, so it relies on initView having run.
        EventBus.getDefault().register(this);
        mTvYhxyStr = findViewById(R.id.tv_yhxy_str);
        mTvHzxyStr = findViewById(R.id.tv_hzxy_str);

        edit_name = findViewById(R.id.edit_name);
        edit_number = findViewById(R.id.edit_number);
        View tv_info1 = findViewById(R.id.tv_info1);
        View tv_info2 = findViewById(R.id.tv_info2);
        iv_confirm = findViewById(R.id.iv_confirm);
        iv_check = findViewById(R.id.iv_check);
        mIvZbhyCheck = findViewById(R.id.iv_check_zbhy);

        mTvHzxyStr.setMovementMethod(ClickableMovementMethod.getInstance());
        // Gray lead text is followed by a blue clickable contract title. The click opens the
        // stored contract URL with the typed name, the stored phone and the typed ID number, and
        // does nothing when no URL is stored.
        mTvHzxyStr.setText(new SpannableBuilder()
                .append("继续代表您已同意")
                .setForegroundColor(getResources().getColor(R.color.color_lightGray))
                .append("《主播签约合作协议》")
                .setClickSpan(Color.parseColor("#5079d9"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key_contract_url = SpUtils.getString(RealNameActivity.this, "KEY_CONTRACT_URL");
                        if (StringUtils.isNotEmpty(key_contract_url)) {
                            String key_user_phone = SpUtils.getString(RealNameActivity.this, "key_user_phone");
                            WebPageActivity.startActivity(RealNameActivity.this, key_contract_url,
                                    edit_name.getText().toString(), key_user_phone, edit_number.getText().toString());
                        }
                    }
                })
                .create());
        // The service and privacy links open their stored URLs and do nothing when the stored
        // value is empty.
        tv_info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key_service = SpUtils.getString(RealNameActivity.this, "key_service");
                if (StringUtils.isNotEmpty(key_service)) {
                    WebPageActivity.startActivity(RealNameActivity.this, key_service);
                }
            }
        });
        tv_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key_privacy = SpUtils.getString(RealNameActivity.this, "key_privacy");
                if (StringUtils.isNotEmpty(key_privacy)) {
                    WebPageActivity.startActivity(RealNameActivity.this, key_privacy);
                }
            }
        });

        checked = true;
        isZbqyBook = false;
        iv_check.setOnClickListener(this);
        mIvZbhyCheck.setOnClickListener(this);
        // Tapping the contract text line toggles isZbqyBook the same way as its checkbox, through
        // onClick.
        mTvHzxyStr.setOnClickListener(this);
        mTvYhxyStr.setOnClickListener(this);

        // Only lengths and toggles are checked here, not validity. For example, "张三" plus an
        // 18-character number with both toggles on activates the button, while a 17-character
        // number deactivates it.
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = edit_name.getText().toString();
                String number = edit_number.getText().toString();
                if (name.length() >= 2 && number.length() >= 18 && checked && isZbqyBook) {
                    iv_confirm.setActivated(true);
                } else {
                    iv_confirm.setActivated(false);
                }
            }
        });
        // Applies the same activation rule when the number changes, so editing either field
        // updates the button.
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = edit_name.getText().toString();
                String number = edit_number.getText().toString();
                if (name.length() >= 2 && number.length() >= 18 && checked && isZbqyBook) {
                    iv_confirm.setActivated(true);
                } else {
                    iv_confirm.setActivated(false);
                }
            }
        });
        // The activated state is ignored here, so a short name or number still reaches goToCheck,
        // which rejects it with a toast.
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activation is only a visual state. The click checks both boxes and
                // permissions.
                if (!checked) {
                    ToastUtil.show("请先阅读并同意用户协议和隐私政策");
                } else if (!isZbqyBook) {
                    ToastUtil.show("请先阅读并同意主播签约合作协议");
                } else {
                    //判断是否有权限
                    if (PermissionUtils.hasPermission(RealNameActivity.this, Manifest.permission.CAMERA)
                            && PermissionUtils.hasPermission(RealNameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        goToCheck();
                    } else {
                        requestPermission();
                    }
                }
            }
        });

        // The helper is created last in initView. Until then, requestPermission returns without
        // doing anything.
        permissionHelper = new PermissionHelper(this);
    }

    private PermissionHelper permissionHelper;
    /**
     * The permission array is chosen once, when the field is initialized. On Android 13 and later
     * only the camera is requested; on earlier versions the camera and storage are requested
     * together.
     */
    private final String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
            new String[]{Manifest.permission.CAMERA} :
            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void requestPermission() {
        if (permissionHelper == null) {
            return;
        }
        PermissionScene scene = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                PermissionScene.camera : PermissionScene.camera_file_operate;
        // goToCheck runs from onGranted. No other callback method is overridden here.
        permissionHelper.request(permissions, scene, new PermissionCallback() {
            @Override
            public void onGranted(final String[] permission) {
                goToCheck();
            }
        });
    }

    /**
     * For result code 314, validation proceeds only if both the camera and storage permissions are
     * now held. Otherwise the user is told to enable them in settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) {
            return;
        }
        if (requestCode == 314) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)
                    && PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goToCheck();
            } else {
                ToastUtil.show("请前往设置中打开相机/文件存储权限");
            }
        }
    }

    /**
     * 验证姓名
     * 支持纯中文姓名，或以中间点(·)或(•)分隔的两段中文姓名
     *
     * @return 是否为合法姓名
     */
    public static boolean isLegalName(String name) {

        // Without a middle dot, the whole string must be characters in the 4e00–9fa5 range. For
        // example, "张三" passes, while "Tom" and "" fail because + needs at least one character. A
        // null name throws.
        if (!name.contains("·") && !name.contains("•")) {
            if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
                return true;
            } else {
                return false;
            }
        }
        // With a dot, there must be exactly one · or • between two non-empty runs of those
        // characters. "阿卜·杜拉" passes, while "·张三" and "阿·卜·杜" fail.
        if (name.matches("^[\\u4e00-\\u9fa5]+[\\·•][\\u4e00-\\u9fa5]+$")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 验证身份证
     */
    public static boolean isLegalId(String id) {
        //匹配规则：15位全为数字||18位前17位为数字，第18位为数字或大写X或小写x
        if (id.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"))
            return true;
        // Uppercasing first lets a trailing x match X. "11010119900101123x" passes and a 16-digit
        // string fails. Only the shape is checked; there is no checksum or date check.
        return false;
    }

    /**
     * Checks run in this order: both fields non-empty, then the name, then the ID, and the first
     * failure picks the toast. The number is passed uppercased, so a trailing x arrives as X.
     */
    private void goToCheck() {
        String name = edit_name.getText().toString();
        String number = edit_number.getText().toString();
        if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(number)) {
            if (isLegalName(name)) {
                if (isLegalId(number)) {
                    FaceAuthAgreementActivity.startActivity(RealNameActivity.this, name, number.toUpperCase(),
                            mIsWithDraw, cashType);
                } else {
                    ToastUtil.show("请输入正确身份证号");
                }
            } else {
                ToastUtil.show("请输入正确姓名");
            }
        } else {
            ToastUtil.show("姓名/身份证号码不能为空");
        }
    }

    /**
     * Presenter success results are ignored on this screen.
     */
    @Override
    public void success(int requestCode, Object obj) {

    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and unregisters from EventBus before super.onDestroy, so neither
        // callback reaches the view after teardown.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Only EVENT_AUTH_SUCCESS closes the screen, and every other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg.getType() == EventMessage.EVENT_AUTH_SUCCESS) {
            finish();
        }
    }

    @Override
    public void parseIntent() {
        // Absent extras default to false and 1.
        mIsWithDraw = getIntent().getBooleanExtra(PARAMS_IS_WITH_DRAW, false);
        cashType = getIntent().getIntExtra("cashType", 1);
    }

    @Override
    public void onClick(View v) {
        // Turning a toggle off always deactivates confirm. Turning it on re-activates confirm only
        // if the lengths and the other toggle pass, matching the watchers' rule. The res_8zs7wilm
        // image shows the on state and res_93n7ns7t the off state.
        switch (v.getId()) {
            case R.id.iv_check:
                if (checked) {
                    checked = false;
                    iv_confirm.setActivated(false);
                    ImageUtils.showImg(RealNameActivity.this, R.drawable.res_93n7ns7t, iv_check, false);
                } else {
                    checked = true;
                    String name = edit_name.getText().toString();
                    String number = edit_number.getText().toString();

                    if (name.length() >= 2 && number.length() >= 18 && isZbqyBook) {
                        iv_confirm.setActivated(true);
                    }
                    ImageUtils.showImg(RealNameActivity.this, R.drawable.res_8zs7wilm, iv_check, false);
                }
                break;
            case R.id.iv_check_zbhy:
            // The contract checkbox and its text line share one toggle branch.
            case R.id.tv_hzxy_str:
                if (isZbqyBook) {
                    isZbqyBook = false;
                    iv_confirm.setActivated(false);
                    ImageUtils.showImg(RealNameActivity.this, R.drawable.res_93n7ns7t, mIvZbhyCheck, false);
                } else {
                    isZbqyBook = true;
                    String name = edit_name.getText().toString();
                    String number = edit_number.getText().toString();

                    if (name.length() >= 2 && number.length() >= 18 && checked) {
                        iv_confirm.setActivated(true);
                    }
                    ImageUtils.showImg(RealNameActivity.this, R.drawable.res_8zs7wilm, mIvZbhyCheck, false);
                }
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_zkyfvr;
    }
}
