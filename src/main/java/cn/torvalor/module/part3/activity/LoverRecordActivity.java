/*
 * Shows the current user's lover-bind records in a list with pull-to-refresh and paged load-more,
 * and lets the user agree to or refuse an entry. Pages are requested through
 * UserPresenter.queryLoverRecords with a page index and LOAD_LIMIT, and come back through success
 * or failed, which append rows and drive the adapter's load-more state. mIndex is the shared
 * paging state: initView and refresh reset it to 0, each further page increments it, and a failed
 * load-more rolls it back. Agree and refuse send Pomelo requests through the application client
 * and, on success, update the tapped row's status in place; agreeing also closes the screen.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.torvalor.bean.BaseResponse;
import cl.base.GiftInfo2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.LoverRecordAdapter;
import cn.torvalor.bean.LoverRecord;
import cn.torvalor.bean.LoverRecordResult;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ErrorParser;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rallera.xindong.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoverRecordActivity extends BaseActivity2
        implements View.OnClickListener, RequestCodes, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener
{
    /**
     * Current user's id, read from preferences and handed to the adapter when it is built.
     */
    private String mUid;
    private UserPresenter mUserPresenter;

    private SwipeRefreshLayout mSwipeRefresh;
    private LoverRecordAdapter mAdapter;
    private static final int LOAD_LIMIT = 20; // 每次加载的记录条数
    private int mIndex = 0; // 当前加载的页面索引

    public static void start(Context context){
        Intent intent=new Intent(context, LoverRecordActivity.class);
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
        // initView builds the adapter with mUid, so this must run before initView or the adapter
        // gets null.
        mUid = SpUtils.getString(this, "userId");
    }

    @Override
    public void initView() {

        mUserPresenter = new UserPresenter();
        // Attaching this activity lets the presenter deliver its results to success and failed
        // below.
        mUserPresenter.attachView(this);

        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView)findViewById(com.push.R.id.header_title)).setText("情侣记录");

        RecyclerView rvRecord = findViewById(com.ixvafen.qianshou.R.id.rv_qlRecord);
        mAdapter = new LoverRecordAdapter(mUid);

        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        rvRecord.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, rvRecord);
        // Keeps the load-more footer from firing while the first page does not yet fill the
        // screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnItemChildClickListener(this);

        // The lover gift list is loaded once and set on the adapter before any records are
        // fetched.
        ArrayList<GiftInfo2> loverGifts = GiftShopUtils.getLoverGifts(this);
        mAdapter.setGifts(loverGifts);

        mSwipeRefresh = findViewById(com.ixvafen.qianshou.R.id.swipe_refresh_record);
        mSwipeRefresh.setOnRefreshListener(this);

        // First page is index 0 with 20 records.
        mIndex = 0;
        mUserPresenter.queryLoverRecords(mIndex, LOAD_LIMIT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }

    /**
     * 网络请求回调
     */
    @Override
    public void success(int requestCode, Object result) {
        // Only the lover-record request code is handled; results for any other code are ignored
        // here.
        if (requestCode == LOVER_RECORD_STATE) {
            if (mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }

            // Pages are appended, never replaced, because refresh clears the list beforehand. A
            // full page of 20 leaves load-more open, while a page of, say, 12 is the last one, so
            // loadMoreEnd stops further requests. A null or empty page also ends paging.
            LoverRecordResult data = (LoverRecordResult) result;
            if (data != null && !CommonHelper.isEmpty(data.getLoverRecords())) {
                List<LoverRecord> records = data.getLoverRecords();
                mAdapter.addData(records);
                mAdapter.loadMoreComplete();
                if (records.size() < LOAD_LIMIT) { // 加载完成
                    mAdapter.loadMoreEnd();
                }
            }else{
                mAdapter.loadMoreEnd();
            }
        }

    }

    @Override
    public void failed(String msg) {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        // Only a failed load-more is rolled back: onLoadMoreRequested already incremented mIndex,
        // so decrementing lets the retry ask for the same page again. A failed first page (mIndex
        // 0) keeps its index and only shows the message.
        if (mAdapter.isLoading() && mIndex > 0) {
            mIndex--;
            mAdapter.loadMoreFail();
        }
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Clearing before the query keeps success from appending the new first page after the old
        // rows.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();

        mIndex = 0;
        mUserPresenter.queryLoverRecords(mIndex, LOAD_LIMIT);
    }

    @Override
    public void onLoadMoreRequested() {
        // If fewer rows are held than the full pages so far imply, the last page was short and
        // nothing is left. For example, with mIndex 1 this expects 40 rows: holding 33 ends
        // paging, while holding 40 requests page 2.
        if (mAdapter.getData().size() < (mIndex + 1) * LOAD_LIMIT) { // 加载完成
            mAdapter.loadMoreComplete();
            mAdapter.loadMoreEnd();
        } else {
            // Pre-increment, so the new index is both sent and kept for the next check.
            mUserPresenter.queryLoverRecords(++mIndex, LOAD_LIMIT);
        }
    }

    private long mCurClickTime = 0;
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps within 600 ms of the last accepted tap are dropped, so a double tap cannot send the
        // same agree or refuse twice.
        if ((System.currentTimeMillis() - mCurClickTime) <= 600) return;
        mCurClickTime = System.currentTimeMillis();
        
        // An empty list or a null row at the tapped position aborts the click.
        if (CommonHelper.isEmpty(mAdapter.getData())) return;
        LoverRecord item = mAdapter.getData().get(position);
        if (item == null) return;

        int id = view.getId();
        if (id == com.ixvafen.qianshou.R.id.tv_adapterLoverRecord_agree) { // 同意
            agreeLoverBindRecord(item.getSendUid(), position);
        } else if (id == com.ixvafen.qianshou.R.id.tv_adapterLoverRecord_refuse) { // 拒绝
            refuseLoverBindRecord(item, position);
        }
    }

    /**
     * Sends a loverBind request carrying the sender's uid, issued inside subscribe on the io
     * scheduler so it runs off the main thread.
     */
    public void agreeLoverBindRecord(int sendUid, int position) {
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {

                    JSONObject object = new JSONObject();
                    object.put("sendUid", sendUid);
                    TorvalorApplication.getClient().request("hall.hallHandler.loverBind", object.toString(), new PomeloCallback() {
                        @Override
                        public void onData(final PomeloPacket.Message message) {
                            // The response is handled on the UI thread because it updates the
                            // adapter and shows toasts.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                    // Error 0 means success; any other code is turned into a
                                    // message by ErrorParser and toasted.
                                    if (result.getError() == 0) {
                                        if (!CommonHelper.isEmpty(mAdapter.getData())){
                                            LoverRecord item = mAdapter.getData().get(position);
                                            if (item == null) return;
                                            // Agreed rows get status 2 and are redrawn, then the
                                            // activity finishes, so the screen closes after
                                            // agreeing.
                                            item.setLoverStatus(2);

                                            mAdapter.getData().set(position, item);
                                            mAdapter.notifyItemChanged(position);
                                            finish();
                                        }
                                    } else {
                                        ToastUtil.show(ErrorParser.parseError(result.getError()));
                                    }
                                }
                            });
                        }
                    });


                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            // Exceptions raised while building the chain are only logged; the user sees no
            // message.
            e.printStackTrace();
        }
    }

    private void refuseLoverBindRecord(LoverRecord item, int position) {
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // The refused message is identified by sender uid, receiver uid and creation
                    // time joined with underscores; for example, 5, 7 and 1000 give "5_7_1000".
                    String privateMsgId = item.getSendUid() + "_" + item.getRecUid() + "_" + item.getCreateTime();
                    JSONObject object = new JSONObject();
                    object.put("privateMsgId", privateMsgId);
                    TorvalorApplication.getClient().request("hall.hallHandler.loverRefuse", object.toString(), new PomeloCallback() {
                        @Override
                        public void onData(final PomeloPacket.Message message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                    if (result.getError() == 0) {
                                        if (!CommonHelper.isEmpty(mAdapter.getData())){
                                            LoverRecord item = mAdapter.getData().get(position);
                                            if (item == null) return;
                                            // Refused rows get status 3 and the screen stays open,
                                            // unlike agreeing, which closes it.
                                            item.setLoverStatus(3);

                                            mAdapter.getData().set(position, item);
                                            mAdapter.notifyItemChanged(position);
                                        }
                                    } else {
                                        ToastUtil.show(ErrorParser.parseError(result.getError()));
                                    }
                                }
                            });
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int layoutResId() {
        // Layout that must contain the rv_qlRecord and swipe_refresh_record views looked up in
        // initView.
        return com.ixvafen.qianshou.R.layout.layout_lc6vwd;
    }

}
