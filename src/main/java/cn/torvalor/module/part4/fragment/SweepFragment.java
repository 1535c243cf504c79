/*
 * Loads paged call records into a list and animates a circular gauge whose percentage comes from
 * one matching record. Pages are fetched through UserPresenter when the user scrolls to the
 * bottom. The first page replaces the list and restarts the gauge; later pages are appended. The
 * animation runs on a main-looper Handler that steps cProgress toward mProgress every 10 ms,
 * redrawing the percentage text and the SweepCircleView angle. Presenter, EventBus and handler
 * lifetimes follow the fragment's view: set up in onCreateView and released in onDestroyView.
 */
package cn.torvalor.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.adapter.CallRecordAdapter;
import cn.torvalor.bean.CallRecord;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.SweepCircleView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class SweepFragment extends Fragment implements RequestCodes {
    private Context activity;
    SweepCircleView iv_c3;
    /**
     * mProgress is the target percentage taken from the data. cProgress is the value currently
     * drawn, and the handler raises it until it reaches mProgress.
     */
    int mProgress, cProgress;

    TextView tv_info;

    public static SweepFragment newInstance(Bundle bundle) {
        SweepFragment fragment = new SweepFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }
    @Override
    public android.view.View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered on each view creation and unregistered in onDestroyView, so the pairing still
        // holds when the view is recreated.
        EventBus.getDefault().register(this);

        android.view.View view = inflater.inflate(R.layout.layout_fragment_sweep_new, container, false);
        tv_info = view.findViewById(R.id.tv_info);
        iv_c3 = view.findViewById(R.id.iv_c3);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);
        ImageView iv_c1 = view.findViewById(R.id.iv_c1);
        ImageView iv_c2 = view.findViewById(R.id.iv_c2);
        ImageUtils.showImg(activity, R.mipmap.bg0009__1, iv_bg, false);
        ImageUtils.showImg(activity, R.mipmap.icon_switch__2, iv_c1, false);
        ImageUtils.showImg(activity, R.mipmap.icon_jiaobiao__3, iv_c2, false);


        scrollView = view.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Skips when the last page has been seen or a request is in flight, so one
                    // scroll to the bottom cannot fire several page requests.
                    if(!canLoad || loading)return;
                    if(mList != null && mList.size() > 0) {
                        View content = v.getChildAt(0);
                        // Bottom is detected only when scrollY equals exactly the content height
                        // minus the viewport height.
                        boolean touchBottom = (scrollY == content.getMeasuredHeight() - v.getMeasuredHeight());
                        if (touchBottom) {
                            //滚动到底部
                            getData();
                        }
                    }
                }
            });
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        adapter = new CallRecordAdapter(activity, mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Resets paging so the next getData asks for page 1, which success treats as a fresh load.
        index = 0;
        canLoad = true;
        // Restores the handler that onDestroyView set to null, from the reference kept in
        // sweepLoop, so a recreated view can animate again.
        sweepHandler = sweepLoop;
        getData();
        return view;
    }
    ArrayList<CallRecord> mList;
    CallRecordAdapter adapter;
    boolean loading;
    boolean canLoad;
    int index;
    NestedScrollView scrollView;
    /**
     * Advances the page number before requesting it; failed undoes the advance, so the next
     * attempt asks for the same page.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getTaskTimeResponse(index);
    }
    private static final String TAG = "BKS";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        int type = eventMessage.getType();
        if (type == EventMessage.EVENT_TASK_PROGRESS_UPDATE) {
            // Replays the animation from 0% up to the current mProgress without fetching data
            // again.
            if (sweepHandler != null) {
                sweepHandler.removeCallbacksAndMessages(null);
                cProgress = 0;
                tv_info.setText(cProgress + "%");
                if (cProgress < mProgress) {
                    sweepHandler.sendEmptyMessageDelayed(0, 10);
                }
                Log.d(TAG, "onEvent: " + System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onDestroyView() {

        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        if (sweepHandler != null) {
            sweepHandler.removeCallbacksAndMessages(null);
            sweepHandler = null;
        }
        super.onDestroyView();
    }
    /**
     * Each tick adds 2, clamps to mProgress, then sets the angle at 3.6 degrees per percent. For
     * example, mProgress 40 takes 20 ticks of 10 ms, about 200 ms, and ends at 144 degrees.
     */
    private Handler sweepHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            cProgress++;
            cProgress++;
            if (cProgress > mProgress) {
                cProgress = mProgress;
            }
            tv_info.setText(cProgress + "%");
            float cf = cProgress * 3.6f;
            iv_c3.updateAngel(cf);
            if (cProgress < mProgress) {
                sweepHandler.sendEmptyMessageDelayed(0, 10);
            } else {
                Log.d(TAG, "onEvent: " + System.currentTimeMillis());
            }
        }
    };
    /**
     * Field initializers run in source order, so this captures the handler created just above.
     * This is the reference that survives sweepHandler being set to null.
     */
    private final Handler sweepLoop = sweepHandler;
    UserPresenter userPresenter;

    @Override
    public void success(int what, Object obj) {
        if(what == GET_TASK_TIME_LIST && obj instanceof JsonArray) {//分页获取
            JsonArray jsonArray = (JsonArray) obj;
            // Cleared before parsing, so a parse failure in the try block still leaves paging
            // unblocked.
            loading = false;
            if (index == 1) {
                mList.clear();
                //定时器停止并重新开启
            }
            try {
                // Any parse error is swallowed. Records parsed before the error stay in mList, but
                // the adapter is not updated.
                JSONArray jArray = new JSONArray(jsonArray.toString());
                // A page with fewer than 10 records is taken as the last one and stops scroll
                // loading.
                if (jArray.length() < 10) {
                    canLoad = false;
                }
                Gson gson = new Gson();
                for (int i = 0; i < jArray.length(); i++) {
                    CallRecord callRecord = gson.fromJson(jArray.getString(i), CallRecord.class);
                    mList.add(callRecord);
                }
                if (index == 1) {
                    for (CallRecord info: mList) {
                        if (StringUtils.isSameDay(info.getDate())) {
                            // Integer division keeps only whole minutes, at 20 percent each: 150
                            // seconds gives 2 minutes and 40%, and 59 seconds gives 0%. Only the
                            // first record that StringUtils.isSameDay accepts is used; if none
                            // matches, mProgress keeps its previous value.
                            mProgress = info.getSecond() / 60 * 20;
                            break;
                        }
                    }
                    if (sweepHandler != null) {
                        sweepHandler.removeCallbacksAndMessages(null);
                        cProgress = 0;
                        tv_info.setText(cProgress + "%");
                        if (cProgress < mProgress) {
                            sweepHandler.sendEmptyMessageDelayed(0, 10);
                        }
                        Log.d(TAG, "onEvent: " + System.currentTimeMillis());
                    }
                }
                adapter.setData(mList);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void failed(String msg) {
        loading = false;
        index--;
        ToastUtil.show(msg);
    }
}
