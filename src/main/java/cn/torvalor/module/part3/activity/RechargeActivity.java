/*
 * Offers point packages for purchase and passes the chosen one to ChargeActivity. The packages
 * come from a JSON array string stored under "key_agent_charge_point", not from a request.
 * parseCharge turns that string into PointBean items and builds the grid adapter, and taps keep
 * exactly one item selected. The confirm button finds the selected item and starts the payment.
 * EventMessage 19999 refreshes the remaining points from the stored "key_agent_point".
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.PointBean;
import cn.torvalor.adapter.PointPackageAdapter;
import cn.torvalor.module.common.ChargeActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;

import com.google.gson.Gson;
import com.rallera.xindong.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class RechargeActivity extends BaseActivity2 {
    private RecyclerView recyclerView;
    private PointPackageAdapter adapter;
    /**
     * Starts as an empty list, so the confirm loop still works when parseCharge fails before
     * assigning its own list.
     */
    private ArrayList<PointBean> chargeList = new ArrayList<>();
    private TextView tv_count;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_t60oo1;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    protected void setFitsSystemWindows(boolean visible) {
        super.setFitsSystemWindows(false);
    }

    private void parseCharge() {
        try {
            String str = SpUtils.getString(this, "key_agent_charge_point");
            // If the stored string is missing or is not a JSON array, this throws before
            // chargeList is replaced or any adapter is set, and the grid stays empty.
            JSONArray array = new JSONArray(str);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                PointBean bean = gson.fromJson(array.get(i).toString(), PointBean.class);
                chargeList.add(bean);
            }
            adapter = new PointPackageAdapter(this, chargeList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // 单选：只保留点击项为选中状态
                    for (int i = 0; i < chargeList.size(); i++) {
                        PointBean pointBean = chargeList.get(i);
                        if (i != position) {
                            pointBean.setSelected(false);
                        } else {
                            pointBean.setSelected(true);
                        }
                        chargeList.set(i, pointBean);
                    }
                    // adapter is already assigned by the time a tap can occur, because the
                    // listener runs only after construction.
                    adapter.setData(chargeList);
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {
        ImageView header_back = findViewById(R.id.header_back);
        header_back.setImageResource(R.mipmap.res_naccwvs3);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("充值点数");

        ImageView tag22 = findViewById(R.id.tag22);
        ImageUtils.showImg(this, R.mipmap.res_ka18o7mz, tag22, false);
        TextView tv_info1 = findViewById(R.id.tv_info1);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_info1.setText("剩余点数");
        tv_title.setText("充值点数");

        tv_count = findViewById(R.id.tv_count);
        // Appending "" makes this the CharSequence overload of setText; the int overload would
        // treat the number as a resource id.
        tv_count.setText(SpUtils.getInt(this, "key_agent_point") + "");

        View iv_confirm = findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means nothing is selected, and then the button does nothing. Example: with
                // item 2 selected, its id, price and point count are sent along with the type
                // "point".
                int index = -1;
                for (int i = 0; i < chargeList.size(); i++) {
                    PointBean pointBean = chargeList.get(i);
                    if (pointBean.isSelected()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    ChargeActivity.startActivity(RechargeActivity.this, chargeList.get(index).getId(), "point", chargeList.get(index).getPrice(), chargeList.get(index).getPoint(), 202);
                }
            }
        });

        // recyclerView must be found before parseCharge runs, because parseCharge attaches the
        // adapter to it.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        parseCharge();
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        TextView tv_info3 = findViewById(R.id.tv_info3);
        tv_info3.setText(Html.fromHtml(String.format("如遇充值问题请联系客服<font color='#F83E46'>点击查看></font>")));
        tv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxShareHelper.jumpToCustomer(RechargeActivity.this, "chargeExchange");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 19999:
                // Re-reads the stored points, so whoever posts 19999 must have saved
                // "key_agent_point" first.
                tv_count.setText(SpUtils.getInt(this, "key_agent_point") + "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
