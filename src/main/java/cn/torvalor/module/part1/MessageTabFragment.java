/*
 * Hosts the message screen's tab header and a ViewPager, and keeps each header label's color, bold
 * state and indicator view in step with the selected page. onCreateView inflates the layout,
 * attaches a UserPresenter and registers with the default EventBus. It then wires header clicks to
 * pager.setCurrentItem and installs a page listener that routes every selection to changeTab.
 * changeTab restyles the three labels and, for pages 0 and 2, posts an EventMessage to other
 * subscribers. An incoming EventMessage of type 7000 makes onEvent send a tracking record tagged
 * by the current page. onDestroy detaches the presenter and unregisters from the bus.
 */
package cn.torvalor.module.part1;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.module.part1.activity.MyFriendsActivity;
import cn.torvalor.module.part1.fragment.MessageListFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;

import com.gyf.immersionbar.ImmersionBar;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RequestCodes supplies the success and failed callbacks the presenter is attached with; both are
 * empty here, so presenter responses have no effect on this screen.
 */
public class MessageTabFragment extends Fragment implements RequestCodes {

    private ViewPager pager;
    private View create_group_iv;

    /**
     * Stored in onAttach and passed to DeviceUtils.getTrackMap when a tracking event is sent.
     */
    private Context activity;

    private UserPresenter userPresenter;

    /**
     * Header labels and their indicators pair up by page: normal and normal2 for page 0, special
     * and special2 for page 1, special33 and special233 for page 2.
     */
    private TextView btn_room_normal;
    private View btn_room_normal2;
    private TextView btn_room_special;
    private View btn_room_special2;
    private TextView btn_room_special33;
    private View btn_room_special233;

    /**
     * Arguments go through setArguments, so the framework keeps them when it recreates the
     * fragment.
     */
    public static MessageTabFragment newInstance(Bundle args) {
        MessageTabFragment fragment = new MessageTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean visible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached for the tracking calls in onEvent, which have no other context at hand.
        activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vdq54z, container, false);
        // A fresh presenter is attached whenever the view is created, and it is detached only in
        // onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration is paired with the unregister in onDestroy, so events reach the
        // fragment from its first view creation until destruction.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pager = view.findViewById(com.push.R.id.pager);
        create_group_iv = view.findViewById(R.id.create_group_iv);
        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);
        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);
        btn_room_special33 = view.findViewById(R.id.btn_room_special33);
        btn_room_special233 = view.findViewById(R.id.btn_room_special233);
        btn_room_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the page is switched here; the label styling follows from the page
                // listener's call to changeTab.
                pager.setCurrentItem(1);
            }
        });
        btn_room_special33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });
        // Page 0 starts out selected, and changeTab never runs for it because the listener is
        // added after setCurrentItem(0), so its label is made bold by hand here.
        btn_room_normal.getPaint().setFakeBoldText(true);

        create_group_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFriendsActivity.start(getContext());
            }
        });
        // Holds the pager's pages in index order; only a MessageListFragment is added, at index 0.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(MessageListFragment.Companion.newInstance());
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page alive once it has been created, so
        // switching pages does not rebuild them.
        pager.setOffscreenPageLimit(list.size());
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // layout_empty is treated as the title bar so that it sits below the status bar, and dark
        // status-bar icons are requested with 0.2f as the alpha argument.
        ImmersionBar.with(this).titleBar(view.findViewById(R.id.layout_empty)).statusBarDarkFont(true, 0.2f).init();
        return view;
    }


    /**
     * The selected label gets #1A1B1C and bold text, and the other two get #4E5969 and regular
     * text. Only the selected label's indicator is VISIBLE; INVISIBLE keeps the others' space so
     * the header does not shift. Case 0 also posts event 11006 and hides create_group_iv, case 1
     * hides create_group_iv, and case 2 posts 11009 without touching create_group_iv. Any other
     * index changes nothing.
     */
    private void changeTab(int indexTab) {
        switch (indexTab) {
            case 0:
                btn_room_normal.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_special.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special33.setTextColor(Color.parseColor("#4E5969"));
                btn_room_normal.getPaint().setFakeBoldText(true);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_special33.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_special233.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new EventMessage(11006));
                create_group_iv.setVisibility(View.GONE);
                break;
            case 1:

                btn_room_normal.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_special33.setTextColor(Color.parseColor("#4E5969"));
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(true);
                btn_room_special33.getPaint().setFakeBoldText(false);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.VISIBLE);
                btn_room_special233.setVisibility(View.INVISIBLE);
                create_group_iv.setVisibility(View.GONE);
                break;
            case 2:
                btn_room_normal.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special.setTextColor(Color.parseColor("#4E5969"));
                btn_room_special33.setTextColor(Color.parseColor("#1A1B1C"));
                btn_room_normal.getPaint().setFakeBoldText(false);
                btn_room_special.getPaint().setFakeBoldText(false);
                btn_room_special33.getPaint().setFakeBoldText(true);
                btn_room_normal2.setVisibility(View.INVISIBLE);
                btn_room_special2.setVisibility(View.INVISIBLE);
                btn_room_special233.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventMessage(11009));
                break;
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so reading pager here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        int eventType = event.getType();
        if (eventType == 7000) {
            // Registration in onCreateView happens before pager is assigned, so an event can in
            // principle arrive while pager is still null.
            if (pager != null) {
                // The current page picks the last tag: 0 gives msg, 1 gives friend and 2 gives
                // group. Any other index sends nothing.
                int tabIndex = pager.getCurrentItem();
                switch (tabIndex) {
                    case 0:
                        userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "msg"));
                        break;
                    case 1:
                        userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "friend"));
                        break;
                    case 2:
                        userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "group"));
                        break;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering here rather than in onDestroyView pairs with the isRegistered check in
        // onCreateView, which stops a recreated view from registering the fragment twice.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void success(int code, Object results) {

    }

    @Override
    public void failed(String str) {

    }
}
