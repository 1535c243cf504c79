/*
 * Hosts FriendListFragment in frame_container under a header whose back arrow closes the screen
 * and whose right text opens FriendManageActivity. The list itself is loaded and shown entirely by
 * the fragment.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.torvalor.BaseActivity2;
import cn.torvalor.module.part1.fragment.FriendListFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.ixvafen.qianshou.R;

public class MyFriendsActivity extends BaseActivity2 {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFriendsActivity.class));
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_1l0ixa;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever value is requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // ImmersionBar pads top_bar_view below the status bar and asks for dark status icons, with
        // 0.2f as the fallback bar alpha.
        ImmersionBar.with(this).titleBar(findViewById(R.id.top_bar_view)).statusBarDarkFont(true, 0.2f).init();
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerTitle.setText("我的好友");

        TextView headerRightTv = findViewById(R.id.header_right_text);
        headerRightTv.setTextColor(-7564892);
        headerRightTv.setText("管理");
        headerRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //好友管理
                FriendManageActivity.start(MyFriendsActivity.this);
            }
        });

        FragmentManager childFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // replace removes anything already in frame_container before adding a new fragment
        // instance.
        transaction.replace(R.id.frame_container, new FriendListFragment());
        transaction.commit();
    }
}
