/*
 * Lists the point transfer records ("划拨记录") under a header showing the current point balance.
 * initView attaches the presenter and requests the records. success then replaces the list
 * contents when code 11001 arrives with a PointRecordList. onDestroy detaches the presenter.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.PointRecordAdapter;
import cn.torvalor.bean.PointRecordList;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class PointRecordActivity extends BaseActivity2 implements RequestCodes {
    private UserPresenter userPresenter;
    private PointRecordAdapter adapter;
    /**
     * The adapter shares this list instance, so success refills it in place.
     */
    private ArrayList<PointRecordList.PointRecord> mList;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PointRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_uuzh13;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    protected void setFitsSystemWindows(boolean visible) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View header_view = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_view.setBackgroundResource(R.drawable.res_9m3707qq);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("划拨记录");

        TextView item_title = findViewById(R.id.item_title);
        // The balance comes from the stored int "key_agent_point" and is read only once. Example:
        // a stored value of 120 shows "当前余额点数：120" with the number colored.
        item_title.setText(Html.fromHtml("当前余额点数：<font color='#40A5ED'>" + SpUtils.getInt(this, "key_agent_point") + "</font>"));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new PointRecordAdapter(this, mList);
        recyclerView.setAdapter(adapter);
        // Sent after the adapter is attached, so the records that arrive can be displayed.
        userPresenter.getPointRecord();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int code, Object data) {
        switch (code) {
            case 11001:
                // Any other data type for code 11001 leaves the list unchanged.
                if (data instanceof PointRecordList) {
                    PointRecordList pointRecordList = (PointRecordList) data;
                    // The list is cleared before the null or empty check, so a reply with no
                    // records empties the list instead of keeping old rows.
                    mList.clear();
                    if (pointRecordList.getRecords() != null && pointRecordList.getRecords().size() > 0) {
                        mList.addAll(pointRecordList.getRecords());
                    }
                    adapter.setData(mList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }
}
