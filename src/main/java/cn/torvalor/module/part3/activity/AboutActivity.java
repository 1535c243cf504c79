/*
 * Builds the about screen: initView looks up views in the layout returned by layoutResId and wires
 * a back button, a version label, a logout button, two policy links, a logo long-press that toasts
 * build diagnostics, and an ICP text line. The two policy links read their URLs from SpUtils when
 * clicked, not when the screen opens. parseIntent reads nothing, so the screen needs no extras.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cl.base.ActivityTrackingApp;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.WebPageActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfig;

import com.meituan.android.walle.WalleChannelReader;
import com.rallera.xindong.R;

public class AboutActivity extends BaseActivity2 {

    /**
     * Static launcher; the intent carries no new-task flag, so callers should pass an Activity
     * context rather than an application context.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,AboutActivity.class));
    }


    /**
     * Ignores the argument and always passes false to the base implementation, so this screen
     * never fits system windows whatever a caller requests.
     */
    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setText("关于我们");

        TextView tv_version = findViewById(com.push.R.id.tv_version);
        // Prefixes the version name with "v", so a version name of 1.2.3 is shown as v1.2.3.
        tv_version.setText(String.format("v%s",DeviceUtils.getAppVersionName(this)));

        View btnLogout = findViewById(com.ixvafen.qianshou.R.id.btn_logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed entirely to TorvalorApplication.exitAndManualLogin with this
                // activity as context.
                TorvalorApplication.exitAndManualLogin(AboutActivity.this);
            }
        });

        View btnRuleService = findViewById(com.ixvafen.qianshou.R.id.btn_rule_service);
        View btnRulePrivate = findViewById(com.ixvafen.qianshou.R.id.btn_rule_private);

        btnRuleService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read on every click, so a value saved after the screen opened is
                // still picked up; a missing or empty value makes the click do nothing.
                String ruleServiceUrl = SpUtils.getString(AboutActivity.this, "key_service");
                if (StringUtils.isNotEmpty(ruleServiceUrl)){
                    WebPageActivity.startActivity(AboutActivity.this,ruleServiceUrl);
                }
            }
        });
        btnRulePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ruleServiceUrl = SpUtils.getString(AboutActivity.this, "key_privacy");
                if (StringUtils.isNotEmpty(ruleServiceUrl)){
                    WebPageActivity.startActivity(AboutActivity.this,ruleServiceUrl);
                }
            }
        });
        View logoIv = findViewById(com.ixvafen.qianshou.R.id.logo_iv);
        // The long press toasts one multi-line text: the Walle channel (falling back to
        // "official"), the version name, a literal false for DEBUG, and four AppConfig values.
        logoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append( WalleChannelReader.getChannel(ActivityTrackingApp.getInstance(),"official"));
                stringBuilder.append("\n");
                stringBuilder.append(DeviceUtils.getAppVersionName(AboutActivity.this));
                stringBuilder.append("\n DEBUG").append(" : ").append(false);
                stringBuilder.append("\n BASE_URL").append(" : ").append(AppConfig.BASE_URL);
                stringBuilder.append("\n BASE_CND").append(" : ").append(AppConfig.BASE_CND);
                stringBuilder.append("\n ROOM_HEAD").append(" : ").append(AppConfig.ROOM_HEAD);
                stringBuilder.append("\n H5_ENV").append(" : ").append(AppConfig.H5_ENV);
                ToastUtil.show(stringBuilder.toString());
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        TextView icpTv = findViewById(com.ixvafen.qianshou.R.id.icp_tv);
        // The ICP text comes from AppConfigUtil and is shown unchanged.
        String icp = AppConfigUtil.getIcpString();
        icpTv.setText(icp);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() { return com.ixvafen.qianshou.R.layout.layout_amuds5; }


}
