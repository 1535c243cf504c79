/*
 * Shows a user's own profile values and partner criteria, lets the user edit them, and sends the
 * edits to the server. parseIntent stores the uid that initView passes to the presenter, so it
 * must run first. The presenter answers through success() with code 10003, which fills the fields
 * and only then attaches change watchers. Selector fields open an OptionPickerDialog whose confirm
 * callback writes the chosen value back by type code and sets infoChanged. Saving builds a JSON
 * payload (every field when nothing was loaded, only changed fields otherwise) and sends it; the
 * outcome comes back as EventBus events handled in onEvent.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cl.base.UserInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.module.activity.MaritalProofActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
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
 * Acts as the presenter's view (success/failed), as the shared click listener for every selector
 * TextView, and as an EventBus subscriber for save results.
 */
public class MateConditionActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    private static final String TAG="HX";
    /**
     * Attached in initView and detached in onDestroy; it delivers the profile load result to
     * success() or failed().
     */
    private UserPresenter userPresenter;
    /**
     * Free-text fields: nickname, profession and declaration; each gets a TextWatcher that marks
     * infoChanged once data has loaded.
     */
    private EditText user_nick;
    private EditText user_profession;
    private EditText input_user_friend;
    /**
     * Fields ending in 2, plus user_location, hold the partner criteria sent under the cd-prefixed
     * keys; the plain ones hold the user's own profile values.
     */
    private TextView user_age,user_age2;
    private TextView user_education,user_education2;
    private TextView user_marriage;
    private TextView user_height,user_height2;
    private TextView user_income,user_income2;
    private TextView user_house;
    private TextView user_charm_part;
    private TextView user_blood_type;
    private TextView user_marriage_after;
    private TextView user_marriage_before;
    private TextView user_location;

    /**
     * Stays null until success() receives a UserInfo for code 10003; updateInfo sends every field
     * while it is null and only differing fields once it is set.
     */
    private UserInfo response;
    /**
     * Read from the "uid" intent extra in parseIntent and used as the target of the profile
     * request in initView.
     */
    private String uid;
    /**
     * Picker options for the profile selectors, each loaded from the string array resource of the
     * matching name in initView.
     */
    private List<String> ageList;
    private List<String>  educationList;
    private List<String>  marriageList;
    /**
     * Picker options for the partner criteria selectors (cd-prefixed resources), paired with type
     * codes 1001 and 1006 to 1009.
     */
    private List<String> cdAgeList;
    private List<String> cdHeightList;
    private List<String> cdEducationList;
    private List<String> cdIncomeList;
    private List<String> cdLocationList;
    private List<String>  heightList;
    private List<String>  incomeList;
    private List<String> houseList;
    private List<String> charmPartList;
    private List<String> bloodTypeList;
    private List<String> marryAfterList;
    private List<String> marryBeforeList;



    /**
     * Set by the text watchers and by any picker confirmation; updateInfo refuses to send anything
     * while it is false.
     */
    private boolean infoChanged;



    /**
     * The extra key "uid" must match the key read in parseIntent, or the screen loads the profile
     * with a null uid.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, MateConditionActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_p3p7io;
    }



    @Override
    public void initView() {
        // Attach before any request so the presenter has a view to call back into; onDestroy
        // performs the matching detach.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);



        // Arrays.asList wraps each resource array in a fixed-size list, which the picker only
        // reads.
        ageList= Arrays.asList(getResources().getStringArray(R.array.age));
        educationList= Arrays.asList(getResources().getStringArray(R.array.education));
        marriageList= Arrays.asList(getResources().getStringArray(R.array.maritalStatus));
        heightList= Arrays.asList(getResources().getStringArray(R.array.height));
        incomeList= Arrays.asList(getResources().getStringArray(R.array.income));
        houseList= Arrays.asList(getResources().getStringArray(R.array.house));
        charmPartList= Arrays.asList(getResources().getStringArray(R.array.charmPart));
        bloodTypeList= Arrays.asList(getResources().getStringArray(R.array.bloodType));
        marryAfterList= Arrays.asList(getResources().getStringArray(R.array.marryAfter));
        marryBeforeList= Arrays.asList(getResources().getStringArray(R.array.marryBefore));

        // Criteria option lists use separate cd* resources rather than reusing the profile lists
        // above.
        cdLocationList= Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList= Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList= Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList= Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList= Arrays.asList(getResources().getStringArray(R.array.cdIncome));

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);



        // The header back arrow behaves exactly like the system back button.
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("征友条件");


        input_user_friend = findViewById(R.id.input_user_friend);

        user_profession = findViewById(R.id.user_profession);
        user_nick = findViewById(R.id.user_nick);
        user_age = findViewById(R.id.user_age);
        user_education = findViewById(R.id.user_education);
        user_marriage = findViewById(R.id.user_marriage);
        user_height = findViewById(R.id.user_height);
        user_income = findViewById(R.id.user_income);
        user_house = findViewById(R.id.user_house);
        user_charm_part = findViewById(R.id.user_charm_part);
        user_blood_type = findViewById(R.id.user_blood_type);
        user_marriage_after = findViewById(R.id.user_marriage_after);
        user_marriage_before = findViewById(R.id.user_marriage_before);
        user_location = findViewById(R.id.user_location);
        user_age2 = findViewById(R.id.user_age2);
        user_height2 = findViewById(R.id.user_height2);
        user_education2 = findViewById(R.id.user_education2);
        user_income2 = findViewById(R.id.user_income2);

        user_age.setOnClickListener(this);
        user_education.setOnClickListener(this);
        user_marriage.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_income.setOnClickListener(this);
        user_house.setOnClickListener(this);
        user_charm_part.setOnClickListener(this);
        user_blood_type.setOnClickListener(this);
        user_marriage_after.setOnClickListener(this);
        user_marriage_before.setOnClickListener(this);
        user_location.setOnClickListener(this);
        user_age2.setOnClickListener(this);
        user_height2.setOnClickListener(this);
        user_education2.setOnClickListener(this);
        user_income2.setOnClickListener(this);
        // Saving goes through updateInfo, which checks infoChanged before building any request.
        findViewById(R.id.user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
        // Registration must happen before the save can post its result events; onDestroy
        // unregisters so the finished activity stops receiving them.
        EventBus.getDefault().register(this);
        // Code 10003 is the request code success() checks, so both places must change together.
        userPresenter.getMainPage(uid,10003);
    }

    @Override
    public void success(int code, Object response) {
        if(code==10003){
            if(response instanceof UserInfo){
                this.response= (UserInfo) response;
                user_nick.setText(this.response.getNickName());
                user_age.setText(this.response.getAge());
                user_education.setText(this.response.getEducation());
                // Marital status is shown as the string AppConfigUtil derives from getMarital2(),
                // not as a raw field value.
                user_marriage.setText(AppConfigUtil.getMaritalStatusStr(this.response.getMarital2()));
                user_height.setText(this.response.getHeight());
                user_income.setText(this.response.getIncome());
                user_house.setText(this.response.getHouse());
                user_charm_part.setText(this.response.getCharmPart());
                user_blood_type.setText(this.response.getBloodType());
                user_marriage_after.setText(this.response.getMarryAfter());
                user_marriage_before.setText(this.response.getMarryBefore());

                input_user_friend.setText(this.response.getDeclaration());
                // The cursor moves to the end of the text only when the text is non-empty, so
                // length() is never called on a null declaration.
                if(StringUtils.isNotEmpty(this.response.getDeclaration())){
                    input_user_friend.setSelection(this.response.getDeclaration().length());
                }

                user_profession.setText(this.response.getProfession());
                if(StringUtils.isNotEmpty(this.response.getProfession())){
                    user_profession.setSelection(this.response.getProfession().length());
                }

                // Watchers are added after the setText calls above, so filling the fields from the
                // server does not mark the form as changed.
                user_nick.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!infoChanged) {
                            infoChanged = true;
                        }
                    }
                });

                input_user_friend.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!infoChanged) {
                            infoChanged = true;
                        }
                    }
                });


                user_profession.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!infoChanged) {
                            infoChanged = true;
                        }
                    }
                });

                // Enter on key-down hides the keyboard and returns true, consuming the event;
                // every other key, including Enter's key-up, falls through with false.
                user_nick.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_DOWN == event.getAction()) {
                            //先隐藏键盘
                            SoftInputUtils.hideSoftInput(MateConditionActivity.this, user_nick);
                            return true;
                        }
                        return false;
                    }
                });

                user_profession.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_DOWN == event.getAction()) {
                            //先隐藏键盘
                            SoftInputUtils.hideSoftInput(MateConditionActivity.this, user_profession);
                            return true;
                        }
                        return false;
                    }
                });


                // Partner criteria values are filled after the watchers are added, but they are
                // TextViews without watchers, so this does not set infoChanged.
                user_location.setText(this.response.getCdLocation());
                user_age2.setText(this.response.getCdAge());
                user_height2.setText(this.response.getCdHeight());
                user_education2.setText(this.response.getCdEducation());
                user_income2.setText(this.response.getCdIncome());

                // Stores the server's marital-check flag globally; onClick reads it back to decide
                // whether the marital row shows a toast or the proof confirmation.
                AppConfigUtil.setUploadShipStatus(this.response.isMaritalCheck());
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * ThreadMode.MAIN lets the save result, posted from the network callback, update the UI and
     * call finish() on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {
            case 17005: //更新成功
                ToastUtil.show("信息修改成功");
                finish();
                break;
            case 17006: //更新失败
                ToastUtil.show(msg.getContent());
                break;
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean exc) {
        super.setFitsSystemWindows(false);

    }



    /**
     * One listener shared by every picker; the type code passed to setDataAndEvent in onClick
     * selects which TextView receives the value, so codes must stay in step between the two
     * switches.
     */
    private OptionPickerDialog.OnClickEvent clickEvent=new OptionPickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int type, String value) {
            // Any confirmation counts as a change, even when the chosen value equals the current
            // text.
            infoChanged = true;
            switch (type){
                case 2001:
                    user_age.setText(value);
                    break;
                case 2002:
                    user_education.setText(value);
                    break;
                case 2003:
                    user_marriage.setText(value);
                    break;
                case 2004:
                    user_height.setText(value);
                    break;
                case 2005:
                    user_income.setText(value);
                    break;
                case 2006:
                    user_house.setText(value);
                    break;
                case 2007:
                    user_charm_part.setText(value);
                    break;
                case 2008:
                    user_blood_type.setText(value);
                    break;
                case 2009:
                    user_marriage_after.setText(value);
                    break;
                case 2010:
                    user_marriage_before.setText(value);
                    break;
                case 1001:
                    user_location.setText(value);
                    break;
                case 1006:
                    user_age2.setText(value);
                    break;
                case 1007:
                    user_height2.setText(value);
                    break;
                case 1008:
                    user_education2.setText(value);
                    break;
                case 1009:
                    user_income2.setText(value);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        OptionPickerDialog dialog=new OptionPickerDialog(this);
        switch (v.getId()) {
            case R.id.user_age:
                dialog.setDataAndEvent(2001,ageList,clickEvent);
                break;
            case R.id.user_education:
                dialog.setDataAndEvent(2002,educationList,clickEvent);
                break;
            case R.id.user_marriage:
                // The marital row does not use the picker: while a proof is under review it only
                // shows a toast, otherwise a confirmation dialog leads to MaritalProofActivity.
                dialog.hide();
                if(AppConfigUtil.isUploadShipStatus()){
                    ToastUtil.show("情感状况正在审核中");
                }else{
                    DialogUtils.showShipConfirmDialog(new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean value) {
                            MaritalProofActivity.start(MateConditionActivity.this);
                        }
                    });
                }
                break;
            case R.id.user_height:
                dialog.setDataAndEvent(2004,heightList,clickEvent);
                break;
            case R.id.user_income:
                dialog.setDataAndEvent(2005,incomeList,clickEvent);
                break;
            case R.id.user_house:
                dialog.setDataAndEvent(2006,houseList,clickEvent);
                break;
            case R.id.user_charm_part:
                dialog.setDataAndEvent(2007,charmPartList,clickEvent);
                break;
            case R.id.user_blood_type:
                dialog.setDataAndEvent(2008,bloodTypeList,clickEvent);
                break;
            case R.id.user_marriage_after:
                dialog.setDataAndEvent(2009,marryAfterList,clickEvent);
                break;
            case R.id.user_marriage_before:
                dialog.setDataAndEvent(2010,marryBeforeList,clickEvent);

                break;
            case R.id.user_location:
                dialog.setDataAndEvent(1001,cdLocationList,clickEvent);
                break;
            case R.id.user_age2:
                dialog.setDataAndEvent(1006,cdAgeList,clickEvent);
                break;
            case R.id.user_height2:
                dialog.setDataAndEvent(1007,cdHeightList,clickEvent);
                break;
            case R.id.user_education2:
                dialog.setDataAndEvent(1008,cdEducationList,clickEvent);

                break;
            case R.id.user_income2:
                dialog.setDataAndEvent(1009,cdIncomeList,clickEvent);
                break;
            // Unknown ids hide the unused dialog instead of showing it.
            default:
                dialog.hide();
                break;
        }
    }

    /**
     * Sends the edited profile fields to the server; with loaded data only changed fields are sent.
     */
    private void updateInfo() {
        // Prevents an empty request when neither a watcher nor a picker has marked a change.
        if (!infoChanged) {
            ToastUtil.show("未修改任何信息");
            return;
        }


        // All JSON building and the request share one try block, so an exception from any put ends
        // the save without sending.
        JSONObject data = null;


        try {
            data = new JSONObject();
            // Without loaded data there is nothing to compare against, so every field is sent; an
            // empty field puts null, which org.json's put treats as removing the key, so an empty
            // house field leaves "house" out of the payload.
            if(response==null){

                data.put("nickName", StringUtils.isNotEmpty(user_nick.getText().toString())?user_nick.getText().toString():null);
                data.put("age", StringUtils.isNotEmpty(user_age.getText().toString())?user_age.getText().toString():null);
                data.put("education", StringUtils.isNotEmpty(user_education.getText().toString())?user_education.getText().toString():null);
                data.put("height", StringUtils.isNotEmpty(user_height.getText().toString())?user_height.getText().toString():null);
                data.put("income", StringUtils.isNotEmpty(user_income.getText().toString())?user_income.getText().toString():null);
                data.put("house", StringUtils.isNotEmpty(user_house.getText().toString())?user_house.getText().toString():null);
                data.put("charmPart", StringUtils.isNotEmpty(user_charm_part.getText().toString())?user_charm_part.getText().toString():null);
                data.put("bloodType", StringUtils.isNotEmpty(user_blood_type.getText().toString())?user_blood_type.getText().toString():null);
                data.put("marryAfter", StringUtils.isNotEmpty(user_marriage_after.getText().toString())?user_marriage_after.getText().toString():null);
                data.put("marryBefore", StringUtils.isNotEmpty(user_marriage_before.getText().toString())?user_marriage_before.getText().toString():null);
                data.put("declaration", StringUtils.isNotEmpty(input_user_friend.getText().toString())?input_user_friend.getText().toString():null);
                data.put("profession", StringUtils.isNotEmpty(user_profession.getText().toString())?user_profession.getText().toString():null);


                data.put("cdLocation", StringUtils.isNotEmpty(user_location.getText().toString())?user_location.getText().toString():null);
                data.put("cdAge", StringUtils.isNotEmpty(user_age2.getText().toString())?user_age2.getText().toString():null);
                data.put("cdIncome", StringUtils.isNotEmpty(user_income2.getText().toString())?user_income2.getText().toString():null);
                data.put("cdHeight", StringUtils.isNotEmpty(user_height2.getText().toString())?user_height2.getText().toString():null);
                data.put("cdEducation", StringUtils.isNotEmpty(user_education2.getText().toString())?user_education2.getText().toString():null);
            }else{
                // With loaded data each field goes through getInputData, so only changed,
                // non-empty values survive; if age was "25" and still reads "25", the key is
                // dropped, while "26" is sent.
                data.put("nickName", getInputData(user_nick, this.response.getNickName()));
                data.put("age", getInputData(user_age, this.response.getAge()));
                data.put("education", getInputData(user_education, this.response.getEducation()));
                data.put("height", getInputData(user_height, this.response.getHeight()));
                data.put("income", getInputData(user_income, this.response.getIncome()));
                data.put("house", getInputData(user_house, this.response.getHouse()));
                data.put("charmPart", getInputData(user_charm_part, this.response.getCharmPart()));
                data.put("bloodType", getInputData(user_blood_type, this.response.getBloodType()));
                data.put("marryAfter", getInputData(user_marriage_after, this.response.getMarryAfter()));
                data.put("marryBefore", getInputData(user_marriage_before, this.response.getMarryBefore()));
                data.put("declaration", getInputData(input_user_friend, this.response.getDeclaration()));
                data.put("profession", getInputData(user_profession, this.response.getProfession()));


                data.put("cdLocation", getInputData(user_location, this.response.getCdLocation()));
                data.put("cdAge", getInputData(user_age2, this.response.getCdAge()));
                data.put("cdIncome", getInputData(user_income2, this.response.getCdIncome()));
                data.put("cdHeight", getInputData(user_height2, this.response.getCdHeight()));
                data.put("cdEducation", getInputData(user_education2, this.response.getCdEducation()));
            }


            // Logs the full outgoing payload under the "HX" tag.
            Log.d(TAG, "updateInfo: "+data.toString());

            // Sent on the "hall.hallHandler.setting" route; the callback decodes the reply body
            // into BaseResponse and reports the result only through EventBus.
            TorvalorApplication.getClient().request("hall.hallHandler.setting", data.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: "+message.getBodyJson());
                    Gson gson=new Gson();
                    BaseResponse response= gson.fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    // Code 200 posts 17005, which onEvent turns into a toast and finish(), plus
                    // 17009; any other code posts 15004 with the error text from ErrorParser.
                    if(response.getCode()==200){
                        EventBus.getDefault().post(new EventMessage(17005));
                        EventBus.getDefault().post(new EventMessage(17009));
                    }else{
                        EventBus.getDefault().post(new EventMessage(15004, ErrorParser.parseError(response.getError())));
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the field's text if it is non-empty and differs from the stored value, else null.
     */
    private String getInputData(TextView input, String value) {
        if (StringUtils.isEmpty(value)) {
            return StringUtils.isNotEmpty(input.getText().toString()) ? input.getText().toString() : null;
        }
        return !value.equals(input.getText().toString()) && StringUtils.isNotEmpty(input.getText().toString()) ? input.getText().toString() : null;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and detaches the presenter before the base teardown, matching
        // the registration and attach done in initView.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Returns null when the extra is absent, and that null is then passed to getMainPage.
        uid = getIntent().getStringExtra("uid");
    }

}
