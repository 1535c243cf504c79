/*
 * Shows a screen with a header titled "我的背包" and a vertical list of 100 placeholder strings, "商品0"
 * to "商品99", held in mList and drawn by StringListAdapter2. initView wires the back button, fills
 * the list and attaches the adapter. Tapping any row opens a CloseDialog that is created on the
 * first tap and reused after that.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.StringListAdapter2;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.views.CloseDialog;

import com.rallera.xindong.R;

import java.util.ArrayList;

/**
 * 背包
 */
public class BackpackActivity extends BaseActivity2 implements RequestCodes{
    StringListAdapter2 adapter;
    ArrayList<String> mList;
    /**
     * Stays null until the first row tap, then holds one dialog instance that every later tap
     * reuses.
     */
    CloseDialog marketDetailDialog;

    /**
     * Builds a plain explicit Intent with no extras, which is why parseIntent has nothing to read.
     */
    public static void startActivity(Context activity) {
        activity.startActivity(new Intent(activity, BackpackActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean useStatusBarColor) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(com.push.R.id.header_title)).setText("我的背包");

        // A new list is built on each initView call, so the adapter always gets exactly these 100
        // generated entries.
        mList = new ArrayList<>();
        // Index i runs from 0 to 99, so the first entry is "商品0" and the last is "商品99".
        for (int i = 0; i < 100; i++) {
            mList.add("商品" + i);
        }
        adapter = new StringListAdapter2(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The tapped position is ignored, so every row opens the same dialog with the same
                // content.
                showMarketDetail();
            }
        });
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showMarketDetail() {
        // Lazy creation means the dialog and its style are built once, on the first tap.
        if(marketDetailDialog == null){
            marketDetailDialog= new CloseDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }
        // Runs on every tap, including when the cached dialog is reused.
        marketDetailDialog.setDataAndEvent();
    }

    /**
     * No requests are issued from this screen, so this callback and success below have no work to
     * do.
     */
    @Override
    public void failed(String msg) {

    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_e28olc;
    }

    @Override
    public void success(int requestCode, Object data) {

    }
}
