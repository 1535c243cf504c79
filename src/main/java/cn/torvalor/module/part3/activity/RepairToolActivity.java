/*
 * Shows a repair tools screen that displays the app's version name, closes when the header back
 * button is tapped, and opens UploadLogActivity when the upload-log row is tapped.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.utils.DeviceUtils;

import com.push.R;

public class RepairToolActivity extends BaseActivity2 implements View.OnClickListener {

    public static void start(Context context){
        Intent intent=new Intent(context, RepairToolActivity.class);
        context.startActivity(intent);
    }

    /** 是否使用沉浸式状态栏 */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }


    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        TextView title= findViewById(R.id.header_title);
        title.setText("修复工具");
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(this);

        TextView tv_repair_version= findViewById(com.ixvafen.qianshou.R.id.tv_repair_version);
        String name=DeviceUtils.getAppVersionName(this);
        // The version text is set only when the name is non-empty; otherwise the layout's default
        // text stays.
        if (StringUtils.isNotEmpty(name)){
            tv_repair_version.setText(name);
        }
        findViewById(com.ixvafen.qianshou.R.id.fl_repair_upLog).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.rallera.xindong.R.id.header_back) {
            finish();
        }else if (id == com.ixvafen.qianshou.R.id.fl_repair_upLog){
            UploadLogActivity.start(this);
        }
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_591wc9;
    }


}
