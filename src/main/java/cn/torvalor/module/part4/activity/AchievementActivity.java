/*
 * Shows a dark-headed screen with a two-column grid of seven achievement levels and sends a tapped
 * level to a web page. initView builds the level beans locally with ids 1 to 7, so nothing has to
 * load before display. The presenter and EventBus registrations made there are released in
 * onDestroy. A failed presenter call shows a toast, and successful results are ignored.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.WebPageActivity;
import cn.torvalor.adapter.MemberLevelAdapter;
import cn.torvalor.bean.LevelBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.H5UrlConfig;
import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AchievementActivity extends BaseActivity2 implements RequestCodes {
    UserPresenter userPresenter;
    ArrayList<LevelBean> mList;
    /**
     * Ignores every successful presenter result; the grid content comes only from the beans built
     * in initView.
     */
    @Override
    public void success(int code, Object data) {

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AchievementActivity.class));
    }

    /**
     * Discards the requested value and always passes false, so the layout is not inset for the
     * system bars.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View backView = findViewById(R.id.header_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("成就特权");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Must be matched by the unregister in onDestroy, otherwise EventBus keeps a reference to
        // the finished activity.
        EventBus.getDefault().register(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        // The loop bounds give ids 1 through 7, one bean per grid cell.
        for (int i = 1; i < 8; i++) {
            LevelBean bean = new LevelBean();
            bean.setId(i);
            mList.add(bean);
        }
        adapter = new MemberLevelAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LevelBean levelBean = mList.get(position);
                // Ids 1 to 5 open the level explanation page in WebPageActivity; ids 6 and 7 go
                // through CommonHelper with the inviteAgent key.
                if (levelBean.getId() < 6) {
                    WebPageActivity.startActivity(AchievementActivity.this, H5UrlConfig.getLevelExplain());
                } else {
                    CommonHelper.toHtmlUrl(AchievementActivity.this, "inviteAgent");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_achievement_layout;
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    MemberLevelAdapter adapter;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        eventMessage.getType();
    }
}
