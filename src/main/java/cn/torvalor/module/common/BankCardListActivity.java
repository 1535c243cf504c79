/*
 * Shows the user's bound bank cards and, when opened with needResult set, lets the user pick one
 * to hand back. initView attaches the presenter, registers on EventBus and requests the list. The
 * reply with flag 20074 is parsed into BankInfo items that replace mList and feed the adapter. The
 * add button opens AddBankCardActivity once the real-name check passes, or RealNameActivity
 * otherwise. A later EVENT_GET_BANK event triggers a fresh request, and onDestroy undoes the
 * registration and detaches the presenter.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.BankCardAdapter;
import cn.torvalor.bean.BankInfo;
import cn.torvalor.module.part4.activity.RealNameActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rallera.xindong.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

@Deprecated
public class BankCardListActivity extends BaseActivity2 implements RequestCodes {

    View layout_empty;
    RecyclerView recyclerView;
    private BankCardAdapter adapter;
    ArrayList<BankInfo> mList;
    UserPresenter userPresenter;
    /**
     * Read from the intent in parseIntent. It is false unless the screen was started through the
     * two-argument startActivity with true.
     */
    boolean needResult;

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_9nqs8s;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BankCardListActivity.class));
    }

    public static void startActivity(Context context, boolean need) {
        Intent intent = new Intent(context, BankCardListActivity.class);
        intent.putExtra("needResult", need);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean use) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("我的银行卡");
        recyclerView = findViewById(com.push.R.id.recyclerView);
        layout_empty = findViewById(com.ixvafen.qianshou.R.id.layout_empty);
        // Stays hidden until the first reply arrives, so the empty-state view does not show before
        // loading ends.
        layout_empty.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new BankCardAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // In plain browsing mode a tap does nothing; only a picker launch saves the card
                // and returns.
                if (needResult) {
                    BankInfo bankInfo = mList.get(pos);
                    // Besides the event posted below, the chosen card's number and bank name are
                    // saved through DeviceUtils before the screen closes.
                    DeviceUtils.saveBankNo(BankCardListActivity.this, bankInfo.getCardNo());
                    DeviceUtils.saveBankName(BankCardListActivity.this, bankInfo.getBankName());
                    // hand the chosen card back to whoever asked for it
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BANK_INFO, bankInfo));
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The reply comes back through success with flag 20074.
        userPresenter.getBank();

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding needs a verified real name, because AddBankCardActivity reads the stored
                // name and closes without one.
                if (DeviceUtils.checkRealName(BankCardListActivity.this)) {
                    AddBankCardActivity.startActivity(BankCardListActivity.this);
                } else {
                    RealNameActivity.startActivity(BankCardListActivity.this);
                }
            }
        });
    }

    /**
     * Runs on the main thread, so getBank is called from the UI thread. AddBankCardActivity posts
     * this event type after a successful bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // a card was bound elsewhere: reload the list
        if (msg.getType() == EventMessage.EVENT_GET_BANK) {
            userPresenter.getBank();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        needResult = getIntent().getBooleanExtra("needResult", false);
    }

    @Override
    public void success(int flag, Object data) {
        // bank card list loaded
        if (flag == 20074) {
            // Any other payload type is ignored and the current list stays as it is.
            if (data instanceof JsonArray) {
                JsonArray json = (JsonArray) data;
                mList.clear();
                try {
                    // The Gson array is turned into text and re-parsed with org.json. Each
                    // element's string form is then mapped to a BankInfo by Gson.
                    JSONArray arr = new JSONArray(json.toString());
                    Gson gson = new Gson();
                    for (int i = 0; i < arr.length(); i++) {
                        BankInfo bank = gson.fromJson(arr.getString(i), BankInfo.class);
                        mList.add(bank);
                    }

                    adapter.setData(mList);
                    // An empty array shows the empty-state view; one or more cards hides it.
                    layout_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {

                }


            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }
}
