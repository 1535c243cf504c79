/*
 * Runs a two-step profile setup in a pager that holds a gender fragment and then an age fragment.
 * Steps advance on EventBus messages, not on controls in this activity. The activity registers on
 * EventBus in initView and unregisters in onDestroy. Event 90001 shows step 2, reveals the back
 * button and posts the age event; 90002 opens HomeActivity, posts the close-login event and
 * finishes. The header back button returns to step 1 and posts the gender event, while the system
 * back key does nothing.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.HomeActivity;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.CustomViewPager;

import com.push.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileSetupActivity extends BaseActivity2 implements RequestCodes {

    private UserPresenter userPresenter;
    private CustomViewPager pager;
    private View header_back;
    private TextView header_title;


    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_b8o8ob;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        pager = findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(GenderSelectFragment.newInstance(null));
        fragments.add(AgeSelectFragment.newInstance(null));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the fragment count keeps both fragments attached, so moving between the
        // steps does not rebuild either one.
        pager.setOffscreenPageLimit(fragments.size());


        header_back = findViewById(com.rallera.xindong.R.id.header_back);
        // The back button is hidden on step 1, which has nothing before it; the click handler and
        // onEvent toggle it along with the page.
        header_back.setVisibility(View.GONE);
        header_title = findViewById(R.id.header_title);
        header_title.setText("完善资料1/2");

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only acts on the second page.
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0, false);
                    header_back.setVisibility(View.GONE);
                    header_title.setText("完善资料1/2");
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GENDER_CHOOSE_POINT));
                }
            }
        });


    }


    /**
     * ThreadMode.MAIN runs this on the UI thread, so the pager and header views can be changed
     * whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        switch (messageEvent.getType()) {
            case 90001:
                pager.setCurrentItem(1, false);
                header_back.setVisibility(View.VISIBLE);
                header_title.setText("完善资料2/2");
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AGE_CHOOSE_POINT));

                break;
            case 90002:
                HomeActivity.startActivity(this, true);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CLOSE_LOGIN));
                // Finishing after HomeActivity starts removes the setup screen from the back
                // stack.
                finish();
                break;
        }
    }

    /**
     * The empty override swallows the system back key, so the flow cannot be left partway; only
     * the header button moves back, and only from step 2 to step 1.
     */
    @Override
    public void onBackPressed() {
        //禁用
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Unregistering here stops EventBus from keeping and calling the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Presenter responses are ignored here; only failures are shown, as a toast.
     */
    @Override
    public void success(int requestCode, Object result) {

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ProfileSetupActivity.class);
        context.startActivity(intent);
    }

}
