/*
 * Shows the security center screen: a back button, a title and one entry that opens
 * CancelAccountCountdownActivity.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.torvalor.BaseActivity2;

import com.rallera.xindong.R;

public class SafetyCenterActivity extends BaseActivity2 {
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,SafetyCenterActivity.class));
    }
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }
    @Override
    public int layoutResId() {
        return R.layout.layout_1ndy8c;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title=findViewById(R.id.header_title);
        tv_title.setText("安全中心");
        // The layout_zx entry opens the account-cancellation countdown screen on top of this one,
        // which stays open.
        findViewById(R.id.layout_zx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelAccountCountdownActivity.startActivity(SafetyCenterActivity.this);
            }
        });
    }
}
