/*
 * Edits a user's match conditions: location, age, height, education and income. initView loads the
 * option lists from string arrays, makes each field open an OptionPickerDialog, and asks
 * UserPresenter for the user's info with request code 10003; success then fills the fields.
 * Confirming a pick sets infoChanged. Save builds a JSON object and sends it through the
 * application's Pomelo client to "hall.hallHandler.setting". The reply becomes EventBus event
 * 17005 or 17006, which onEvent handles on the main thread, either finishing the screen or showing
 * the error.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.base.UserInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.OptionPickerDialog;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 匹配条件编辑
 */
public class MatchConditionActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {

    private static final String TAG = "HZ";

    private TextView user_location, user_age, user_height, user_education, user_income;

    /**
     * Option lists for the five pickers, read from string array resources in initView.
     * Arrays.asList gives fixed-size lists.
     */
    private List<String> cdLocationList;
    private List<String> cdAgeList;
    private List<String> cdHeightList;
    private List<String> cdEducationList;
    private List<String> cdIncomeList;

    /**
     * One callback serves all five pickers; the id set in onClick (1001 to 1005) picks which field
     * gets the text. infoChanged is set before the switch, so any confirmed pick counts as a
     * change, even one that re-selects the current value.
     */
    private OptionPickerDialog.OnClickEvent clickEvent = new OptionPickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int id, String text) {
            infoChanged = true;
            switch (id) {
                case 1001:
                    user_location.setText(text);
                    break;
                case 1002:
                    user_age.setText(text);
                    break;
                case 1003:
                    user_height.setText(text);
                    break;
                case 1004:
                    user_education.setText(text);
                    break;
                case 1005:
                    user_income.setText(text);
                    break;
            }
        }
    };

    private UserPresenter userPresenter;
    private String uid;
    /**
     * The info loaded by request 10003. It stays null until that request succeeds, and updateInfo
     * uses it to send only fields whose values differ.
     */
    private UserInfo response;

    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, MatchConditionActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void success(int what, Object response) {
        // Ignores any other request code and any response that is not a UserInfo.
        if (what == 10003 && response instanceof UserInfo) {
            this.response = (UserInfo) response;
            user_location.setText(this.response.getCdLocation());
            user_age.setText(this.response.getCdAge());
            user_height.setText(this.response.getCdHeight());
            user_education.setText(this.response.getCdEducation());
            user_income.setText(this.response.getCdIncome());
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(error);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_am9gm8;
    }

    @Override
    protected void setFitsSystemWindows(boolean useStatusBarColor) {
		
		super.setFitsSystemWindows(false);
	}

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        cdLocationList = Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList = Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList = Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList = Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList = Arrays.asList(getResources().getStringArray(R.array.cdIncome));

        View header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header.setBackgroundResource(R.drawable.res_ch3x3wbz);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("征友条件");

        user_location = findViewById(R.id.user_location);
        user_age = findViewById(R.id.user_age);
        user_height = findViewById(R.id.user_height);
        user_education = findViewById(R.id.user_education);
        user_income = findViewById(R.id.user_income);
        View user_save = findViewById(R.id.user_save);

        user_location.setOnClickListener(this);
        user_age.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_education.setOnClickListener(this);
        user_income.setOnClickListener(this);
        user_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
        EventBus.getDefault().register(this);
        // uid comes from parseIntent and is null when the intent carried no "uid" extra.
        userPresenter.getMainPage(uid, 10003);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each click. In the shown code only the five fields register
        // this listener, and their ids all have cases, so the default branch only matters for
        // other views.
        OptionPickerDialog dialog = new OptionPickerDialog(this);
        switch (v.getId()) {
            case R.id.user_location:
                dialog.setDataAndEvent(1001, cdLocationList, clickEvent);
                break;
            case R.id.user_age:
                dialog.setDataAndEvent(1002, cdAgeList, clickEvent);
                break;
            case R.id.user_height:
                dialog.setDataAndEvent(1003, cdHeightList, clickEvent);
                break;
            case R.id.user_education:
                dialog.setDataAndEvent(1004, cdEducationList, clickEvent);
                break;
            case R.id.user_income:
                dialog.setDataAndEvent(1005, cdIncomeList, clickEvent);
                break;
            default:
                dialog.hide();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // updateInfo posts 17005 on success and 17006 with the parsed error text on failure.
            case 17005://用户信息设置成功
                ToastUtil.show("信息修改成功");
                finish();
                break;
            case 17006:
                ToastUtil.show(event.getContent());
                break;
        }
    }

    private boolean infoChanged;

    private void updateInfo() {
        // Nothing is sent unless a picker was confirmed since the screen opened.
        if (!infoChanged) {
            ToastUtil.show("未修改任何信息");
            return;
        }
        try {
            JSONObject param = new JSONObject();
            // Without loaded info, every non-empty field is sent. Empty fields are put as null,
            // and org.json's put with a null value removes the key, so those keys are left out.
            if (response == null) {
                param.put("cdLocation", StringUtils.isNotEmpty(user_location.getText().toString()) ? user_location.getText().toString() : null);//地区
                param.put("cdAge", StringUtils.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);//年龄
                param.put("cdIncome", StringUtils.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);//收入
                param.put("cdHeight", StringUtils.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);//身高
                param.put("cdEducation", StringUtils.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);//学历

            } else {
                // With loaded info, getInputData returns null for unchanged or emptied fields, so
                // those keys are left out and only changed values are sent.
                param.put("cdLocation", getInputData(user_location, response.getCdLocation()));
                param.put("cdAge", getInputData(user_age, response.getCdAge()));
                param.put("cdIncome", getInputData(user_income, response.getCdIncome()));
                param.put("cdHeight", getInputData(user_height, response.getCdHeight()));
                param.put("cdEducation", getInputData(user_education, response.getCdEducation()));
            }
            // The reply arrives through the callback. Code 200 posts 17005 and 17009, and any
            // other code posts 17006 with ErrorParser's text. Because onEvent uses
            // ThreadMode.MAIN, the UI work happens on the main thread whichever thread runs
            // onData.
            TorvalorApplication.getClient().request("hall.hallHandler.setting", param.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse result = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(17005));
                        EventBus.getDefault().post(new EventMessage(17009));
                    } else {
                        EventBus.getDefault().post(new EventMessage(17006, ErrorParser.parseError(result.getCode())));
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the JSON or making the request call; anything thrown
            // later inside onData is not caught here.
            Log.e(TAG, "updateInfo: ", e);
            ToastUtil.show("信息修改失败");
        }
    }

    /**
     * Returns the field text only when it is a real change. With an empty stored value "" and text
     * "A", it returns "A". Stored "A" with text "A" gives null, stored "A" with empty text gives
     * null, and stored "A" with text "B" gives "B".
     */
    private String getInputData(TextView et, String data) {
        if (StringUtils.isEmpty(data)) {
            return StringUtils.isNotEmpty(et.getText().toString()) ? et.getText().toString() : null;
        } else {
            if (!data.equals(et.getText().toString()) && StringUtils.isNotEmpty(et.getText().toString())) {
                return et.getText().toString();
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in initView and the attachView call there.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        // Read before initView uses it to request the user's info.
        uid = intent.getStringExtra("uid");
    }
}
