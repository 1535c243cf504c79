/*
 * Builds three customised one-key phone-number authorisation pages for the ShanYan SDK: a splash
 * login page, a login page with a light or dark style, and a phone binding page. Each builder
 * reads the agreement and privacy links from preferences, inflates a custom view, positions it
 * with RelativeLayout rules, and returns a built ShanYanUIConfig. The splash builder also installs
 * an action listener on the shared OneKeyLoginManager that updates the static isCanClick flag, and
 * the splash page's custom view checks that flag on every click to choose between showing the
 * privacy dialog and acting.
 */
package cn.torvalor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.base.ActivityTrackingApp;
import cl.base.DialogData;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.ScreenUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.module.common.PhoneLoginActivity;
import cn.torvalor.module.common.BindPhoneActivity2;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.ixvafen.qianshou.R;

public class LoginUiConfigs {
    public static final int ONE_KEY_LOGIN_TYPE = 1001;
    /**
     * Shared by every splash config: reset to false each time getSplashLoginConfig runs, changed
     * by the SDK action listener, and read when a custom-view click arrives.
     */
    static boolean isCanClick = false;
    /**
     * 开屏一键登录授权页 UI
     */
    public static ShanYanUIConfig getSplashLoginConfig(Context context, Callback2<String> callBack) {

        // Reset before building, so a newly built splash page stays locked until the listener
        // reports otherwise.
        isCanClick = false;
        LayoutInflater inflate = LayoutInflater.from(context);

        // A stored link wins; an empty or missing preference falls back to the H5UrlConfig
        // default. The other two builders use the stored values with no such fallback.
        String agreement = SpUtils.getString(context, "key_service");
        if(StringUtils.isEmpty(agreement)){
            agreement = H5UrlConfig.getAgreement();
        }
        String privacy = SpUtils.getString(context, "key_privacy");
        if(StringUtils.isEmpty(privacy)){
            privacy = H5UrlConfig.getPrivacy();
        }
        // 将布局导入
        View view= inflate.inflate(R.layout.layout_zejdno,null);
        // The custom view is centred horizontally and pinned to the parent's bottom edge, 227 dp
        // up, converted to pixels for the current screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(context, 227));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(layoutParams);

        // The callback reads the static isCanClick at click time, while the last argument passes
        // its value now, which is false right after the reset above.
        AuthPageManager.parseHelper(view,new Callback2<String>() {
            @Override
            public void onCall(String s) {
                // While the flag is false, every action code only opens the privacy dialog,
                // passing that code along.
                if (!isCanClick) {
                    showPrivacyDialog(context, s);
                } else {
                    // Code "800006" opens the manual phone-login screen with login=true; any other
                    // code goes to the caller's callback when one was given. NEW_TASK lets the
                    // start work when context is not an Activity.
                    if (TextUtils.equals(s, "800006")) {
                        Intent intent = new Intent(context, PhoneLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("login", true);
                        context.startActivity(intent);
                    } else if (callBack != null) {
                        callBack.onCall(s);
                    }
                }
            }
        },isCanClick);

        /**
         * 自定义授权页
         */
        Drawable authBgImgPath = context.getResources().getDrawable(R.drawable.res_5pk5ru8x);
        Drawable returnImgPath = context.getResources().getDrawable(R.mipmap.res_wb06x4fw);
        Drawable logoImgPath = context.getResources().getDrawable(R.drawable.res_xe5jac2x);
        Drawable logBtnImgPath = context.getResources().getDrawable(R.drawable.res_5dwqnjfo);
        Drawable uncheckedImgPath = context.getResources().getDrawable(R.drawable.res_93n7ns7t);
        Drawable checkedImgPath = context.getResources().getDrawable(R.drawable.res_8zs7wilm);

        // Vertical offsets here are counted from the bottom (number 390, slogan 362, button 278,
        // agreement 24), so larger values sit higher. The navigation settings are followed by
        // setAuthNavHidden(true), and the agreement checkbox starts unchecked.
        ShanYanUIConfig.Builder builder=new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(authBgImgPath)//设置自定义的授权页背景图
                .setNavColor(Color.parseColor("#00000000"))// 导航栏颜色
                .setNavText("手机登录")// 导航栏中间的文字
                .setNavTextColor(Color.WHITE)// 导航栏中间文字的颜色
                .setNavReturnImgPath(returnImgPath)//导航栏返回按钮图标
                .setNavReturnBtnWidth(24)
                .setNavReturnBtnHeight(24)
                .setNavReturnBtnOffsetX(10)
                .setLogoImgPath(logoImgPath)//logo图标
                .setLogoWidth(132)
                .setLogoHeight(183)
                .setLogoOffsetY(56)
                .setLogoHidden(false)


                .setNumberColor(Color.BLACK)//手机号码字体颜色

                .setNumFieldOffsetBottomY(390)
                .setNumberSize(28)//设置手机号码字体大小
                .setNumberBold(true)//设置号码为粗体


                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetBottomY(278)
                .setLogBtnTextSize(20)//设置登录按钮文字大小
                .setLogBtnText("本机号码一键登录")//设置登录按钮文字
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议",agreement)
                .setAppPrivacyTwo("用户隐私声明", privacy)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.BLACK)
                .setPrivacyOffsetBottomY(24)
                .setUncheckedImgPath(uncheckedImgPath)//未选时图标
                .setCheckedImgPath(checkedImgPath)//选中时图标
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#99000000"))//设置标语字体颜色
                .setSloganOffsetBottomY(362)
                .setSloganTextSize(12)//设置标语字体大小
                .setSloganHidden(false).addCustomView(view,false,false,null)
                .setShanYanSloganHidden(true).setAuthNavHidden(true);

        ShanYanUIConfig shanYanUIConfig = builder.build();



        // Registered on the shared manager every time this method runs. Only action type 2 is
        // handled: a j of 0 locks the page again and stores false under KEY_ONE_KEY_LOGIN_TAG_QQS;
        // any other j unlocks it and stores true.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int i, int j, String s) {
                if (i == 2) {
                    switch (j) {
                        case 0:
                            isCanClick = false;
                            SpUtils.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", false);
                            break;
                        default:
                            isCanClick = true;
                            // On the first unlock only, while key_has_tiped is not yet true, the
                            // application's initSdk runs; the flag is then saved so later unlocks
                            // skip it.
                            boolean hasTip = SpUtils.getBoolean(context, "key_has_tiped");
                            if (!hasTip) {
                                if ((Activity) context != null) {
                                    TorvalorApplication.getInstance().initSdk();
                                }
                                SpUtils.saveBoolean(context, "key_has_tiped", true);
                            }
                            SpUtils.saveBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS", true);
                            break;
                    }
                }
            }
        });
        return shanYanUIConfig;
    }

    /**
     * Reads operator info from the SDK as JSON (using the application instance, not context), maps
     * it to DialogData and hands it with the action code to context. Only a context that
     * implements PrivacyDialogShower shows anything; for any other context the call does nothing.
     */
    private static void showPrivacyDialog(Context context, String s){
        String operatorInfo = OneKeyLoginManager.getInstance().getOperatorInfo(ActivityTrackingApp.getInstance());
        DialogData dialogData = GsonUtils.fromJson(operatorInfo, DialogData.class);
        if (context instanceof PrivacyDialogShower) {
            ((PrivacyDialogShower) context).showPrivacyDialog(context, dialogData,s);
        }
    }

    private static void showPrivacyDialog(Context context){
        showPrivacyDialog(context,null);
    }

    /**
     * Type 4 selects the dark-on-light variant (grey #333333/#666666 text, plus its own background
     * and back icon); every other type gets white text, with the switch text at 0.8 alpha. Offsets
     * in this builder are measured from the top, unlike on the splash page.
     */
    public static ShanYanUIConfig getLoginConfig(Context context, int type) {

        /**
         * 切换其他手机号控件
         */
        TextView switchText = new TextView(context);
        switchText.setText("切换其他手机号 >");
        if (type == 4) {
            switchText.setTextColor(Color.parseColor("#333333"));
        } else {
            switchText.setTextColor(Color.WHITE);
            switchText.setAlpha(0.8f);
        }
        int textSize = 14;
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The switch text sits 480 dp below the top, centred horizontally, converted to pixels.
        lp.setMargins(0, ScreenUtils.dp2px(context, 480f), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switchText.setLayoutParams(lp);
        // A stored count of 0 is shown as 1090: a saved 250 puts 250 in the headline, while a
        // saved 0 puts 1090 there.
        int num = SpUtils.getInt(context, "key_login_match_num");
        if (num == 0) {
            num = 1090;
        }
        // 将布局导入
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_02jbvk, null);
        TextView tvHead = view.findViewById(R.id.tv_head);
        TextView tvHead2 = view.findViewById(R.id.tv_head2);
        if (type == 4) {
            tvHead.setTextColor(Color.parseColor("#666666"));
            tvHead2.setTextColor(Color.parseColor("#666666"));
        } else {
            tvHead.setTextColor(Color.parseColor("#FFFFFF"));
            tvHead2.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Html.fromHtml renders only the count in pink (#FF5E87) inside the headline text.
        tvHead.setText(Html.fromHtml("为你匹配到<font color='#FF5E87'>" + num + "</font>位同城异性对象"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, ScreenUtils.dp2px(context, 124), 0, 0);
        view.setLayoutParams(layoutParams);

        // Used as stored; unlike the splash page there is no fallback to H5UrlConfig when these
        // are empty.
        String agreement = SpUtils.getString(context, "key_service");
        String privacy = SpUtils.getString(context, "key_privacy");
        /**
         * 自定义授权页
         */
        SpUtils.getBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_QQS");
        Drawable authBgImgPath = context.getResources().getDrawable(type == 4 ? R.mipmap.res_pginx30p : R.mipmap.res_c32nfqbf);

        Drawable returnImgPath = context.getResources().getDrawable(type == 4 ? R.mipmap.res_ixaftqr3 : R.mipmap.res_wb06x4fw);
        Drawable logoImgPath = context.getResources().getDrawable(R.mipmap.res_5p34ii0x);
        Drawable logBtnImgPath = context.getResources().getDrawable(R.mipmap.res_oenajun7);
        Drawable uncheckedImgPath = context.getResources().getDrawable(R.mipmap.res_dw0pb2zv);
        Drawable checkedImgPath = context.getResources().getDrawable(R.mipmap.res_nnb7vl5e);

        // The navigation bar stays visible on this page. The number field is at 333 and the button
        // at 410 from the top, and the slogan is hidden.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(authBgImgPath)//设置自定义的授权页背景图
                .setNavColor(Color.parseColor("#00000000"))// 导航栏颜色
                .setNavText("绑定手机")// 导航栏中间的文字
                .setNavTextColor(Color.WHITE)// 导航栏中间文字的颜色
                .setNavReturnImgPath(returnImgPath)//导航栏返回按钮图标
                .setNavReturnBtnWidth(24)
                .setNavReturnBtnHeight(24)
                .setNavReturnBtnOffsetX(10)
                .setAuthNavHidden(false)

                .setLogoImgPath(logoImgPath)//logo图标


                .setLogoWidth(172)
                .setLogoHeight(60)
                .setLogoOffsetY(60)
                .setLogoHidden(false)


                .setNumberColor(type == 4 ? Color.parseColor("#666666") : Color.WHITE)//手机号码字体颜色

                .setNumFieldOffsetY(333)
                .setNumberSize(32)//设置手机号码字体大小


                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(410)
                .setLogBtnTextSize(20)//设置登录按钮文字大小
                .setLogBtnText("本机号码一键登录")//设置登录按钮文字
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议", agreement)
                .setAppPrivacyTwo("用户隐私声明", privacy)
                .setAppPrivacyColor(Color.parseColor("#80666666"), Color.parseColor("#666666"))
                .setPrivacyOffsetBottomY(24)
                .setUncheckedImgPath(uncheckedImgPath)//未选时图标

                .setCheckedImgPath(checkedImgPath)//选中时图标
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#E0E0E0"))//设置标语字体颜色


                .setSloganOffsetY(312)
                .setSloganTextSize(12)//设置标语字体大小
                .setSloganHidden(true)
                .addCustomView(switchText, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Tapping the switch text opens manual phone login with login=true;
                        // NEW_TASK is set because the context is supplied by the SDK callback.
                        Intent intent = new Intent(context, PhoneLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("login", true);
                        context.startActivity(intent);
                    }
                })
                .addCustomView(view, false, false, null)
                .setShanYanSloganHidden(true);

        return builder.build();
    }


    /**
     * 绑定手机号页UI
     */
    public static ShanYanUIConfig getBindConfig(Context context) {

        /**
         * 切换其他手机号控件
         */
        TextView switchText = new TextView(context);
        // Builds the binding page: white text only, no type switch. The switch text is 16 sp and
        // sits 462 dp from the top.
        switchText.setText("切换其他手机号 >");
        switchText.setTextColor(Color.WHITE);
        int textSize = 16;
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dp2px(context, 462f), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switchText.setLayoutParams(lp);
        // Same count rule as getLoginConfig: a stored 0 becomes 1090 in the headline.
        int num = SpUtils.getInt(context, "key_login_match_num");
        if (num == 0) {
            num = 1090;
        }
        // 将布局导入
        View view = LayoutInflater.from(context).inflate(R.layout.layout_02jbvk, null);
        TextView tvHead = view.findViewById(R.id.tv_head);
        tvHead.setText(Html.fromHtml("为你匹配到<font color='#FF5E87'>" + num + "</font>位同城异性对象"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, ScreenUtils.dp2px(context, 105), 0, 0);
        view.setLayoutParams(layoutParams);
        String agreement = SpUtils.getString(context, "key_service");
        String privacy = SpUtils.getString(context, "key_privacy");
        /**
         * 自定义授权页
         */
        Drawable authBgImgPath = context.getResources().getDrawable(R.mipmap.res_c32nfqbf);
        Drawable returnImgPath = context.getResources().getDrawable(R.mipmap.res_5m2av5ud);
        Drawable logoImgPath = context.getResources().getDrawable(R.mipmap.res_5p34ii0x);
        Drawable logBtnImgPath = context.getResources().getDrawable(R.drawable.res_ym401aum);
        Drawable uncheckedImgPath = context.getResources().getDrawable(R.mipmap.res_dw0pb2zv);
        Drawable checkedImgPath = context.getResources().getDrawable(R.mipmap.res_nnb7vl5e);

        // Compared with the login page, the back icon is larger (32), the button reads "本机号码一键绑定"
        // in white, the number is at 262 and the button at 366 from the top, and the slogan is not
        // hidden.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(authBgImgPath)//设置自定义的授权页背景图
                .setNavColor(Color.parseColor("#00000000"))// 导航栏颜色
                .setNavText("手机绑定")// 导航栏中间的文字
                .setNavTextColor(Color.WHITE)// 导航栏中间文字的颜色
                .setNavReturnImgPath(returnImgPath)//导航栏返回按钮图标
                .setNavReturnBtnWidth(32)
                .setNavReturnBtnHeight(32)
                .setNavReturnBtnOffsetX(10)

                .setLogoImgPath(logoImgPath)//logo图标


                .setLogoWidth(172)
                .setLogoHeight(60)
                .setLogoOffsetY(40)
                .setLogoHidden(false)


                .setNumberColor(Color.WHITE)//手机号码字体颜色

                .setNumFieldOffsetY(262)
                .setNumberSize(36)//设置手机号码字体大小


                .setLogBtnText("本机号码一键绑定").setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(366)
                .setLogBtnTextSize(21)//设置登录按钮文字大小
                .setLogBtnWidth(307)
                .setLogBtnHeight(56)
                .setAppPrivacyOne("用户服务协议", agreement)
                .setAppPrivacyTwo("用户隐私声明", privacy)
                .setAppPrivacyColor(Color.parseColor("#E0E0E0"), Color.parseColor("#E0E0E0"))
                .setPrivacyOffsetBottomY(32)
                .setUncheckedImgPath(uncheckedImgPath)//未选时图标
                .setCheckedImgPath(checkedImgPath)//选中时图标
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setSloganTextColor(Color.parseColor("#E0E0E0"))//设置标语字体颜色
                .setSloganOffsetY(312)
                .setSloganTextSize(12)//设置标语字体大小
                .addCustomView(switchText, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Opens the alternative binding screen, without the login extra that the
                        // login page passes.
                        Intent intent = new Intent(context, BindPhoneActivity2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).addCustomView(view, false, false, null)
                .setShanYanSloganHidden(true);

        return builder.build();
    }
}
