/*
 * Shows a three-column grid of exchange options that turn wallet money into roses, and runs one
 * exchange per confirmed tap. initView attaches the presenter, registers for EventBus messages and
 * asks for the option list, which success fills in. A tap stores the option in chargeBean and
 * opens a confirmation dialog; confirming sends an exchange request whose ExchangeHandler turns
 * the reply into an EventMessage. onEvent receives that message on the main thread, adds the roses
 * to the stored "diamond" count and shows a toast. onDestroy undoes the presenter attachment and
 * the EventBus registration.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.DiamondAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rallera.xindong.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换玫瑰
 */

public class ExchangeActivity2 extends BaseActivity2 implements RequestCodes {
    //兑换玫瑰
    private RecyclerView recyclerView;
    private DiamondAdapter adapter;
    /**
     * The adapter and the click listener hold this same list instance, so success clears and
     * refills it in place instead of replacing it, and a tapped position indexes the row the
     * adapter shows.
     */
    private ArrayList<ChargeGoods> chargeList;
    private TextView tv_money;
    private AlertDialog confirmDialog;
    /**
     * The option last tapped, or null before any tap. showConfirmDialog, startExchange and the
     * success branch of onEvent all read it, so it has to stay set until the exchange reply
     * arrives.
     */
    private ChargeGoods chargeBean;
    private UserPresenter userPresenter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ExchangeActivity2.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_pv4ump;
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
        // Registration happens before the exchange can be started, so the 31008 and 50009 messages
        // reach onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("兑换玫瑰");

        tv_money = findViewById(R.id.tv_count);
        // The wallet balance is read from the stored int "money" and shown with the "元" suffix. It
        // is read once here and refreshed only by message 50009.
        tv_money.setText(StringUtils.formatMoney(SpUtils.getInt(this, "money"), "元", false));
        recyclerView = findViewById(R.id.recyclerView);
        // Three options per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        chargeList = new ArrayList<>();
        adapter = new DiamondAdapter(this, chargeList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                chargeBean = chargeList.get(position);
                showConfirmDialog();
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView tag22 = findViewById(R.id.tag22);
        TextView tv_info1 = findViewById(R.id.tv_info1);
        TextView tv_title = findViewById(R.id.tv_title);
        View iv_confirm = findViewById(R.id.iv_confirm);

        View tv_myHeart_xiuqiu = findViewById(R.id.tv_myHeart_xiuqiu);

        ImageUtils.showImg(this, R.mipmap.res_osmopgiz, tag22, false);
        tv_info1.setText("钱包余额");
        tv_title.setText("请选择兑换数量");
        iv_confirm.setVisibility(View.GONE);
        TextView tv_info3 = findViewById(R.id.tv_info3);
        tv_info3.setText(Html.fromHtml(String.format("客服微信：<font color='#F83E46'>点击查看></font>")));
        tv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxShareHelper.jumpToCustomer(ExchangeActivity2.this, "chargeExchange");
            }
        });

        // Sent after the adapter is attached, so the list that success fills appears in the grid.
        userPresenter.getExchange();

        tv_myHeart_xiuqiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(ExchangeActivity2.this, "chargeAgreement");
            }
        });

        // These sections of the shared layout are hidden on this screen.
        findViewById(R.id.pay_type_ll).setVisibility(View.GONE);
        findViewById(R.id.money_show_ll).setVisibility(View.GONE);
        findViewById(R.id.ll_myMeigui_xiuqiu).setVisibility(View.GONE);
        findViewById(R.id.line_view).setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread, so the handler can set tv_money directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            // 兑换成功
            case 31008:
                if (chargeBean != null) {
                    // Example: a stored "diamond" of 100 and an option worth 50 save 150. The
                    // option used is whatever chargeBean holds when the message arrives.
                    int new_diamond = SpUtils.getInt(ExchangeActivity2.this, "diamond") + chargeBean.getDiamond();
                    int new_money = SpUtils.getInt(ExchangeActivity2.this, "money");
                    SpUtils.saveInt(ExchangeActivity2.this, "diamond", new_diamond);
                    ToastUtil.show(String.format("成功兑换%s玫瑰", chargeBean.getDiamond()));
                }
                break;
            case 50009:
                // Re-reads the stored balance, so whoever posts 50009 must save "money" first.
                tv_money.setText(StringUtils.formatMoney(SpUtils.getInt(this, "money"), "元", false));
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog() {
        // The dialog is built on first use and then reused. Only its message changes, so each show
        // names the rose count of the current chargeBean.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            // The dialog is dismissed first, and the request is sent only from the
                            // positive button.
                            startExchange();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    }).create();
        }
        if (chargeBean != null) {
            confirmDialog.setMessage(String.format("是否确定兑换玫瑰%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    private void startExchange() {
        // Nothing is sent until an option has been tapped.
        if (chargeBean == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("exchangeId", chargeBean.getId());
            // The request body is {"exchangeId": id of the chosen option}. The reply comes back
            // asynchronously through ExchangeHandler rather than through the presenter.
            TorvalorApplication.getClient().request("hall.hallHandler.exchange", object.toString(), new ExchangeHandler(this));

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int code, Object data) {
        switch (code) {
            case 20035:
                if (data instanceof JsonArray) {
                    try {
                        // The Gson array is converted to an org.json JSONArray through its JSON
                        // text so that it can be walked by index.
                        JSONArray array = new JSONArray(data.toString());
                        Gson gson = new Gson();
                        chargeList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            ChargeGoods goods = gson.fromJson(array.get(i).toString(), ChargeGoods.class);
                            chargeList.add(goods);
                        }
                        adapter.setData(chargeList);
                    } catch (Exception e) {
                    }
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

    /**
     * Static, and holds the activity only weakly, so a reply still pending does not keep a closed
     * screen in memory.
     */
    private static class ExchangeHandler implements PomeloCallback {
        private WeakReference<ExchangeActivity2> weakReference;

        private ExchangeHandler(ExchangeActivity2 exchangeActivity) {
            weakReference = new WeakReference<ExchangeActivity2>(exchangeActivity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // Replies that arrive after the screen is gone or destroyed are dropped without
            // posting anything.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // A code of 200 posts 31008 with the raw message. Any other code posts 15002 with the
            // text that ErrorParser derives from the error.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(31008, message));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
            }
        }
    }
}
