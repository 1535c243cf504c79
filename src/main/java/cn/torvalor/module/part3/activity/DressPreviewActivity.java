/*
 * Shows a preview of one shop decoration (chat bubble, medal or head frame) passed in through the
 * launching Intent, and lets the user equip or unequip it when it is owned. start() packs the
 * item, parseIntent() reads it back, and initView() binds the views and fills them through
 * initData(). Tapping the confirm button sends a wear or unwear request over the Pomelo client. On
 * success the returned per-type data is saved to SharedPreferences, the button is restyled on the
 * UI thread and an EventBus message carries the updated item. The button's label is the only
 * record of which action a tap triggers.
 */
package cn.torvalor.module.part3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.base.AppConfig2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.EffectHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @desp：头像、气泡、勋章的预览页面
 */

public class DressPreviewActivity extends BaseActivity2 implements View.OnClickListener{

    /**
     * View references are filled in initView() and stay null until it runs; initData() and the
     * success callbacks depend on them being bound.
     */
    private LinearLayout mLlDressPreviewTopBubbleContainer;
    private RelativeLayout mRlDressPreviewHeadContainer;
    private ImageView mIvDressPreviewChatBubble;
    private ImageView mIvDressPreviewHead;
    private ImageView mIvDressPreviewHeadFrame;
    private TextView mTvDressPreviewTitle;
    private TextView mTvDressPreviewContent;
    private TextView mTvDressPreviewPoint;
    private TextView mTvDressPreviewSource;
    private TextView mTvDressPreviewGetWayOrTime;
    private TextView mTvDressPreviewConfirm;

    /**
     * Intent extra key shared by start() and parseIntent(); the item travels as a Serializable.
     */
    private static final String PARAMS_EFFECT_SHOP = "PARAMS_EFFECT_SHOP";
    /**
     * The item being previewed; null when the extra is missing. Its wear flag is changed in place
     * after a successful request, and the same instance is posted in EventBus messages.
     */
    private AppConfig2.EffectShop mEffectShop;

    /**
     * 跳转
     */
    public static void start(Activity activity, AppConfig2.EffectShop shopItem){
        // A null item opens nothing, so the activity is never started without an item from this
        // entry point.
        if(shopItem == null){
            return;
        }

        Intent intent = new Intent(activity, DressPreviewActivity.class);
        intent.putExtra(PARAMS_EFFECT_SHOP, shopItem);
        activity.startActivity(intent);
        // Enter animation only; finish() applies the matching stay/close pair when leaving.
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_h3xpaw;
    }

    @Override
    public void parseIntent() {
        // A missing extra leaves mEffectShop null, which initData(), shopWear() and shopUnWear()
        // each check before use.
        mEffectShop = (AppConfig2.EffectShop) getIntent().getSerializableExtra(PARAMS_EFFECT_SHOP);
    }

    @Override
    public void initView() {
        findViewById(R.id.view_dressPreview_dismiss).setOnClickListener(this);

        mLlDressPreviewTopBubbleContainer = findViewById(R.id.ll_dressPreview_topBubbleContainer);
        mRlDressPreviewHeadContainer = findViewById(R.id.rl_dressPreview_headContainer);
        mIvDressPreviewChatBubble = findViewById(R.id.iv_dressPreview_chatBubble);
        mIvDressPreviewHead = findViewById(R.id.iv_dressPreview_head);
        mIvDressPreviewHeadFrame = findViewById(R.id.iv_dressPreview_headFrame);
        mTvDressPreviewTitle = findViewById(R.id.tv_dressPreview_title);
        mTvDressPreviewContent = findViewById(R.id.tv_dressPreview_content);
        mTvDressPreviewPoint = findViewById(R.id.tv_dressPreview_point);
        mTvDressPreviewSource = findViewById(R.id.tv_dressPreview_source);
        mTvDressPreviewGetWayOrTime = findViewById(R.id.tv_dressPreview_getWay);

        mTvDressPreviewConfirm = findViewById(R.id.tv_dressPreview_confirm);
        mTvDressPreviewConfirm.setOnClickListener(this);

        // Called last because initData() writes into every view bound above.
        initData();
    }

    private void initData(){
        if (mEffectShop == null)
            return;

        mTvDressPreviewTitle.setText(mEffectShop.getName());
        //已拥有
        if(mEffectShop.isHave()){
            mTvDressPreviewContent.setText("已拥有");
            mTvDressPreviewPoint.setVisibility(View.VISIBLE);
            mTvDressPreviewSource.setVisibility(View.VISIBLE);
            mTvDressPreviewSource.setText(mEffectShop.getSource());

            // An item time of exactly 10000 is shown as "永久有效"; any other value is formatted by
            // StringUtils.formatLeftDaysOrHours as remaining days or hours.
            if(mEffectShop.getTime() == 10000){
                mTvDressPreviewGetWayOrTime.setText("永久有效");
            }else {
                mTvDressPreviewGetWayOrTime.setText(String.format("剩余时间：%s", StringUtils.formatLeftDaysOrHours(mEffectShop.getTime())));
            }

            // An owned item that is not worn gets a filled red "装备" button; a worn one gets an
            // outlined grey "卸下" button. onClick later decides the request from this label.
            if(!mEffectShop.isWear()){
                mTvDressPreviewConfirm.setBackground(DrawableBuilder.backGroundColor(Color.parseColor("#f83e46")).setAllRoundDp(StringUtils.Dp2Px(DressPreviewActivity.this,33)).build());
                mTvDressPreviewConfirm.setText("装备");
                mTvDressPreviewConfirm.setTextColor(Color.WHITE);
            }else {
                mTvDressPreviewConfirm.setBackground(DrawableBuilder.backGroundColor(Color.TRANSPARENT).setAllRoundDp(StringUtils.Dp2Px(DressPreviewActivity.this,33)).setFrameColor(Color.parseColor("#E2E0E1")).setStrokeWidthDp(StringUtils.Dp2Px(DressPreviewActivity.this,1)).build());
                mTvDressPreviewConfirm.setText("卸下");
                mTvDressPreviewConfirm.setTextColor(Color.parseColor("#C4C4C4"));
            }
        }
        //未拥有
        else {
            // For items not yet owned, the point and source views are hidden and the source text
            // is shown in the get-way/time line instead.
            mTvDressPreviewContent.setText("暂未拥有");
            mTvDressPreviewPoint.setVisibility(View.GONE);
            mTvDressPreviewSource.setVisibility(View.GONE);
            mTvDressPreviewGetWayOrTime.setText(mEffectShop.getSource());

            mTvDressPreviewConfirm.setBackground(DrawableBuilder.backGroundColor(Color.parseColor("#EBEBEB")).setAllRoundDp(StringUtils.Dp2Px(DressPreviewActivity.this,33)).build());
            // The "拥有" label makes onClick ignore taps, so an unowned item can never send a wear
            // or unwear request from this page.
            mTvDressPreviewConfirm.setText("拥有");
            mTvDressPreviewConfirm.setTextColor(Color.WHITE);
        }


        // Only "bubbel", "medal" and "head" change the containers; any other type leaves both as
        // the layout defines them and loads no image.
        switch (mEffectShop.getType()){
            //气泡 和 勋章
            case "bubbel":
            case "medal":
                mLlDressPreviewTopBubbleContainer.setVisibility(View.VISIBLE);
                mRlDressPreviewHeadContainer.setVisibility(View.GONE);
                // Bubble and medal items show their preview picture; the head case below shows the
                // item's main picture as a frame over the user's own avatar.
                ImageUtils.showEffectImg(this,mEffectShop.getPreviewPic(),mIvDressPreviewChatBubble, false);
                break;
            //头像框
            case "head":
                mLlDressPreviewTopBubbleContainer.setVisibility(View.GONE);
                mRlDressPreviewHeadContainer.setVisibility(View.VISIBLE);
                // The avatar URL and gender come from values stored in SharedPreferences under
                // "avatar" and "userGender".
                String headUrl = SpUtils.getString(this, "avatar");
                int mGender = SpUtils.getInt(this,"userGender");
                ImageUtils.showCircleImage(this,mIvDressPreviewHead,headUrl,mGender);
                ImageUtils.showEffectImg(this,mEffectShop.getPic(),mIvDressPreviewHeadFrame, false);
                break;
        }

    }

    /**
     * Time of the last accepted click, shared by both clickable views. Starting at 0, the first
     * click always passes.
     */
    private long mCurClickTime = 0;
    private static final long DURATION_TIME = 600;//防止重复点击的间隔
    @Override
    public void onClick(View v) {
        // Taps within 600 ms of the last accepted one are dropped and do not reset the timer.
        // Example: accepted at t=1000, a tap at 1500 (difference 500) is dropped, a tap at 1700
        // (difference 700) is accepted.
        if(System.currentTimeMillis() - mCurClickTime <= DURATION_TIME){
            return;
        }else {
            mCurClickTime = System.currentTimeMillis();
        }

        switch (v.getId()){
            case R.id.view_dressPreview_dismiss:
                finish();
                break;
            case R.id.tv_dressPreview_confirm:
                // The trimmed label acts as the state machine: "拥有" does nothing, "装备" sends a
                // wear request, and any other text, in practice "卸下", sends an unwear request.
                String trimString = mTvDressPreviewConfirm.getText().toString().trim();
                if("拥有".equals(trimString))
                    return;
                else if("装备".equals(trimString))//装备时调用装备接口
                    shopWear();
                else//调用卸下接口
                    shopUnWear();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the close transition replaces the default one for every
        // exit path, including the dismiss view.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    /**
     * Sends the item's type and effectId to "hall.hallHandler.effectUnwear". The button label is
     * not changed until the server answers, so a second tap after the 600 ms window can send
     * another request.
     */
    private void shopUnWear() {
        if (mEffectShop == null) return;
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",mEffectShop.getType());
            jsonObject.put("effectId",mEffectShop.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());

            // UI updates are not done in this callback; unWearSuccess() posts them with
            // runOnUiThread.
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    // An error code of 0 means success. Any other code is turned into a message by
                    // ErrorParser and posted as event 15002 instead of being shown here.
                    if(response.getError() == 0){
                        //存储装扮信息
                        JSONObject optJSONObject = message.getBodyJson().optJSONObject(mEffectShop.getType());
                        if(optJSONObject != null){
                            if("head".equals(mEffectShop.getType())){
                                SpUtils.saveString(DressPreviewActivity.this, "key_shop_avatar", optJSONObject.toString());
                            }else if("bubbel".equals(mEffectShop.getType())){
                                SpUtils.saveString(DressPreviewActivity.this,"KEY_PERSONAL_GET_QQS_BUBBEL", optJSONObject.toString());
                            }else if("medal".equals(mEffectShop.getType())){
                                SpUtils.saveString(DressPreviewActivity.this,"key_shop_medal",optJSONObject.toString());
                            }
                        }
                        unWearSuccess();
                    }else
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                }
            });
        } catch (Exception e) {
            // This catch handles failures while building the JSON or issuing the request, and
            // shows "卸下失败".
            Log.e(FlowLog.TAG, "shopUnWear: ", e);
            ToastUtil.show("卸下失败");
        }
    }

    /**
     * Mirrors shopUnWear() against "hall.hallHandler.effectWear", with the same per-type storage
     * and the same error event 15002.
     */
    private void shopWear() {
        if (mEffectShop == null) return;
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",mEffectShop.getType());
            jsonObject.put("effectId",mEffectShop.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());

            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    if(response.getError() == 0){
                        //存储装扮信息
                        JSONObject optJSONObject = message.getBodyJson().optJSONObject(mEffectShop.getType());
                        if(optJSONObject != null){
                            if("head".equals(mEffectShop.getType())){
                                SpUtils.saveString(DressPreviewActivity.this, "key_shop_avatar", optJSONObject.toString());
                            }else if("bubbel".equals(mEffectShop.getType())){
                                SpUtils.saveString(DressPreviewActivity.this,"KEY_PERSONAL_GET_QQS_BUBBEL", optJSONObject.toString());
                            }else if("medal".equals(mEffectShop.getType())){
                                SpUtils.saveString(DressPreviewActivity.this,"key_shop_medal",optJSONObject.toString());
                            }
                        }
                        // Reached only for error code 0, whether or not per-type data was present
                        // to store.
                        wearSuccess();
                    }else
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                }
            });
        } catch (Exception e) {
            Log.e(FlowLog.TAG, "shopWear: ", e);
            ToastUtil.show("装备失败");
        }
    }

    /**
     * Runs on the UI thread and switches the button to the outlined "卸下" style, so the next
     * accepted tap sends an unwear request.
     */
    private void wearSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("装备成功");
                mTvDressPreviewConfirm.setBackground(DrawableBuilder.backGroundColor(Color.TRANSPARENT).setAllRoundDp(StringUtils.Dp2Px(DressPreviewActivity.this,33)).setFrameColor(Color.parseColor("#E2E0E1")).setStrokeWidthDp(StringUtils.Dp2Px(DressPreviewActivity.this,1)).build());
                mTvDressPreviewConfirm.setText("卸下");
                mTvDressPreviewConfirm.setTextColor(Color.parseColor("#C4C4C4"));
                // The wear flag is updated before the event is posted, so listeners receiving this
                // item see the new state.
                // An "enter" item is applied locally only once the server has accepted the wear.
                if(TextUtils.equals(mEffectShop.getType(),"enter"))
                    EffectHelper.updateEffect(mEffectShop.getType(), mEffectShop.getEffectId());
                mEffectShop.setWear(true);
                // Event 70009 carries the same mEffectShop instance, so receivers share this
                // activity's object rather than a copy.
                EventBus.getDefault().post(new EventMessage(70009,mEffectShop));
            }
        });
    }

    /**
     * Restores the red "装备" style so the next accepted tap sends a wear request, then clears the
     * wear flag before posting.
     */
    private void unWearSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("已卸下");
                mTvDressPreviewConfirm.setBackground(DrawableBuilder.backGroundColor(Color.parseColor("#f83e46")).setAllRoundDp(StringUtils.Dp2Px(DressPreviewActivity.this,33)).build());
                mTvDressPreviewConfirm.setText("装备");
                mTvDressPreviewConfirm.setTextColor(Color.WHITE);
                mEffectShop.setWear(false);
                // Event 70010 marks an unwear, paired with 70009 for a wear; both send the updated
                // item instance.
                EventBus.getDefault().post(new EventMessage(70010,mEffectShop));
            }
        });
    }
}
