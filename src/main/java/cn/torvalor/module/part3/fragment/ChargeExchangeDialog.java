/*
 * Shows a bottom sheet of exchange packages, lets the user confirm one, and trades wallet money
 * for diamonds over the Pomelo client. initView registers with EventBus, attaches UserPresenter
 * and asks it for the package list, which arrives in success and fills chargeList. Tapping a
 * package stores it in chargeBean and opens a reused confirmation dialog. Confirming sends the
 * exchange request, and its ExchangeHandler reports back only by posting an EventMessage. onEvent
 * then credits the cached diamond count and closes the sheet, so chargeBean must still hold the
 * tapped package when that event arrives. onDestroyView undoes the EventBus registration and
 * presenter attachment made in initView.
 */
package cn.torvalor.module.part3.fragment;

import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.BaseDialogFragment;
import cl.base.ChargeGoods;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ScreenUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.DiamondAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rallera.xindong.R;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeExchangeDialog extends BaseDialogFragment implements RequestCodes {
    private RecyclerView recyclerView;
    private UserPresenter userPresenter;
    private DiamondAdapter adapter;
    /**
     * Shared with the adapter and with the item click handler, which reads the tapped entry from
     * it by adapter position.
     */
    private ArrayList<ChargeGoods> chargeList;
    private OnDiamondExchangeListener onDiamondExchangeListener;
    private TextView tv_money;
    private AlertDialog confirmDialog;
    /**
     * Package last tapped in the grid; read by the confirmation message, the exchange request and
     * the success handler, and not cleared afterwards.
     */
    private ChargeGoods chargeBean;

    public ChargeExchangeDialog() {
    }

    /**
     * Receives the new diamond total saved to SpUtils, not the amount that was added.
     */
    public interface OnDiamondExchangeListener {
        void diamondExchangeSuccess(int diamond);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run before a dialog or context exists, and the height calculation needs the
        // context for the dp conversion.
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            //根据实际的屏幕高度去设置dialog的高度，这里设置为屏幕的高度-150dp
            layoutParams.height = ScreenUtils.getDisplayHeight()
                    - AutoSizeUtils.dp2px(getContext(), 150);
            // Bottom gravity together with the reduced height anchors the sheet to the lower edge
            // and leaves a strip uncovered at the top.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            //设置view进入全屏模式
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_6prs42;
    }

    @Override
    public void initView(View view) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here so onEvent receives the exchange result and money refreshes; paired with
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        ImageView imageView = view.findViewById(R.id.header_back);
        TextView header_title = view.findViewById(R.id.header_title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        imageView.setImageResource(R.mipmap.res_gblzijmi);
        header_title.setText("兑换玫瑰");
        tv_money = view.findViewById(R.id.tv_count);
        // The balance comes from the cached "money" int in SpUtils, not from a request; onEvent
        // re-reads it on type 50009.
        tv_money.setText(StringUtils.formatMoney(SpUtils.getInt(getContext(), "money"),"元",false));

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        chargeList = new ArrayList<>();
        // The click handler indexes chargeList by position, so the adapter must show this same
        // list in the same order.
        adapter = new DiamondAdapter(getContext(), chargeList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                chargeBean = chargeList.get(position);
                showConfirmDialog();
            }
        });
        recyclerView.setAdapter(adapter);

        ImageView tag22 = view.findViewById(R.id.tag22);
        TextView tv_info1 = view.findViewById(R.id.tv_info1);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageUtils.showImg(getContext(), R.mipmap.res_osmopgiz, tag22, false);
        tv_info1.setText("钱包余额");
        tv_title.setText("请选择兑换数量");

        TextView tv_info3 = view.findViewById(R.id.tv_info3);
        String text = String.format("客服微信：<font color='#F83E46'>点击查看></font>");
        tv_info3.setText(Html.fromHtml(text));
        tv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxShareHelper.jumpToCustomer(getContext(),"chargeExchange");
            }
        });

        // Asynchronous; the package list comes back through success under GET_EXCHANGE.
        userPresenter.getExchange();
    }

    private void showConfirmDialog() {
        // Built once and reused; each tap only replaces the message, so the buttons always act on
        // the current chargeBean.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(getContext())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            // The confirmation is dismissed before the request is sent, so a slow
                            // response leaves no dialog open.
                            startExchange();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    })
                    .create();
        }
        // Nothing is shown until a package has been chosen.
        if (chargeBean != null) {
            confirmDialog.setMessage(String.format("是否确定兑换玫瑰%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    private void startExchange() {
        if (chargeBean == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            // Only the package id goes into the request body; the diamond amount credited locally
            // later is taken from chargeBean.
            jo.put("exchangeId", chargeBean.getId());
            // ExchangeHandler is a static class, so it holds no reference to this dialog and
            // reports only through EventBus.
            TorvalorApplication.getClient().request("hall.hallHandler.exchange", jo.toString(), new ExchangeHandler());
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // ThreadMode.MAIN delivers these events on the main thread, where the TextView and the
        // dialog can be touched.
        switch (event.getType()) {
            case 50009:
                tv_money.setText(StringUtils.formatMoney(SpUtils.getInt(getContext(), "money"),"元",false));
                break;
            // 31008 is what ExchangeHandler posts when the response code is 200.
            case 31008:
                if (chargeBean != null) {
                    int diamond = SpUtils.getInt(getContext(), "diamond");
                    SpUtils.getInt(getContext(), "money");
                    // Example: a cached count of 100 and a package of 50 saves 150 and passes 150
                    // to the listener.
                    diamond = diamond + chargeBean.getDiamond();
                    SpUtils.saveInt(getContext(), "diamond", diamond);
                    ToastUtil.show(String.format("成功兑换%s玫瑰", chargeBean.getDiamond()));
                    if (onDiamondExchangeListener != null) {
                        onDiamondExchangeListener.diamondExchangeSuccess(diamond);
                    }
                    // The sheet closes after each successful exchange, which also leads to
                    // onDestroyView unregistering it.
                    ChargeExchangeDialog.this.dismiss();
                }

                break;
        }
    }

    /**
     * Parses the body into BaseResponse and branches on its code: 200 posts type 31008 with the
     * raw packet, and any other code posts type 15002 with the message built by ErrorParser.
     */
    private static class ExchangeHandler implements PomeloCallback {
        @Override
        public void onData(PomeloPacket.Message data) {
            Gson gson = new Gson();
            String s = data.getBodyJson().toString();
            BaseResponse baseResponse = gson.fromJson(s, BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(31008,data));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    public void setOnDiamondExchangeListener(OnDiamondExchangeListener onDiamondExchangeListener) {
        this.onDiamondExchangeListener = onDiamondExchangeListener;
    }

    /**
     * Unregistering before super stops event delivery before the views are torn down.
     */
    @Override
    public void onDestroyView() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case GET_EXCHANGE:
                // Only a Gson JsonArray is accepted; it is re-read through its string form into an
                // org.json array so that each element can be handed to Gson one at a time.
                if (data instanceof JsonArray) {
                    try {
                        JSONArray jsonArray = new JSONArray(data.toString());
                        Gson gson = new Gson();
                        // Clearing first makes a repeated response replace the grid instead of
                        // appending to it.
                        chargeList.clear();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            ChargeGoods goods = gson.fromJson(jsonArray.get(i).toString(), ChargeGoods.class);
                            chargeList.add(goods);
                        }
                        adapter.setData(chargeList);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String result) {
        ToastUtil.show(result);
    }
}
