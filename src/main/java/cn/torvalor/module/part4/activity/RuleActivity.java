/*
 * Shows a static rules screen: a dark header with the rules title and a back button that acts like
 * the system back key. The body comes entirely from activity_rule_layout.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.torvalor.BaseActivity2;

import com.ixvafen.qianshou.R;

public class RuleActivity extends BaseActivity2 {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RuleActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false, as the other activities in this package
        // do.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View backView = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        headerTitle.setText("规则说明");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_rule_layout;
    }
}
