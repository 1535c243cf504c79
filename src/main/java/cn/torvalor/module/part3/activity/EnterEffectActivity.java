/*
 * Lists the entrance effects the current user still owns and lets the user toggle which one is
 * worn. On every onResume, getData rebuilds mList from preferences. It reads seven angel expiry
 * times keyed by user id, a bless level with its own expiry, and a JSON map that ties shop effect
 * ids to expiry times and holds a "wear" entry. Tapping a row stores it in curBean and sends a
 * wear or unwear request over the Pomelo client. The callback saves the returned "enter" JSON back
 * to preferences and posts an EventMessage. onEvent receives that message on the main thread,
 * updates the wear flags in mList and refreshes the adapter.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.base.UserPrefs;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.EffectShopAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 座驾装扮
 */
@Deprecated
public class EnterEffectActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * mList is the same list instance handed to the adapter in initView; getData and onEvent
     * change it in place and then call setData.
     */
    private RecyclerView mRvMount;
    private ArrayList<AppConfig2.EffectShop> mList;
    private EffectShopAdapter mAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, EnterEffectActivity.class);
        context.startActivity(starter);
    }

    /**
     * Rebuilds the owned-effect list: angel entries come first, then the bless entry, then shop
     * entries, and finally the "wear" id marks the worn row.
     */
    private void getData() {
        // Clearing first keeps repeated onResume calls from stacking duplicate rows.
        mList.clear();
        // A missing value is read as an empty object. If the value is not JSON, the JSONObject
        // constructor below throws. The catch then skips the shop entries, the wear marking and
        // setData, so on that path the adapter is not told about the angel and bless items added
        // above.
        String shop_enter = SpUtils.getString(this, "key_shop_enter");

        // Only the angel keys carry the user id as a suffix; the bless level and bless time keys
        // are shared across users.
        String userId = SpUtils.getString(this, "userId");
        long level1 = SpUtils.getLong(this, "key_angel1_time" + userId);
        long level2 = SpUtils.getLong(this, "key_angel2_time" + userId);
        long level3 = SpUtils.getLong(this, "key_angel3_time" + userId);
        long level4 = SpUtils.getLong(this, "key_angel4_time" + userId);
        long level5 = SpUtils.getLong(this, "key_angel5_time" + userId);
        long level6 = SpUtils.getLong(this, "key_angel6_time" + userId);
        long level7 = SpUtils.getLong(this, "key_angel7_time" + userId);
        String blessLevel = SpUtils.getString(this, "key_bless_level");
        long blessTime = SpUtils.getLong(this, "key_bless_time");
        // A stored time of 0 is skipped. Any other value is kept only while the current time is
        // below it, so an expiry one hour ahead adds the row and one a millisecond past does not.
        if (level1 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level1) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level1);
                effectShop.setName("天使");
                effectShop.setEffectId("angel1");
                // For levels 1 to 3 the picture name comes from the effect id, for example
                // "xq_shop_enter_showBg_angel1.png"; levels 4 to 7 use fixed file names.
                effectShop.setPic(String.format("xq_shop_enter_showBg_%s.png", effectShop.getEffectId()));
                mList.add(effectShop);
            }
        }
        if (level2 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level2) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level2);
                effectShop.setName("天使");
                effectShop.setEffectId("angel2");
                effectShop.setPic(String.format("xq_shop_enter_showBg_%s.png", effectShop.getEffectId()));
                mList.add(effectShop);
            }
        }
        if (level3 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level3) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level3);
                effectShop.setName("天使");
                effectShop.setEffectId("angel3");
                effectShop.setPic(String.format("xq_shop_enter_showBg_%s.png", effectShop.getEffectId()));
                mList.add(effectShop);
            }
        }
        if (level4 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level4) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level4);
                effectShop.setName("天使");
                effectShop.setEffectId("angel4");
                effectShop.setPic("xq_shop_enter_showBg_angelNew3_v2.png");
                mList.add(effectShop);
            }
        }
        if (level5 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level5) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level5);
                effectShop.setName("天使");
                effectShop.setEffectId("angel5");
                effectShop.setPic("xq_shop_enter_showBg_angelNew4_v1.png");
                mList.add(effectShop);
            }
        }
        if (level6 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level6) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level6);
                effectShop.setName("天使");
                effectShop.setEffectId("angel6");
                // The gender value 1 selects the "_1" image, and any other value selects the "_2"
                // image.
                if (UserPrefs.getGender() == 1) {
                    effectShop.setPic("xq_shop_enter_showBg_angelNew5_1_v1.png");
                } else {
                    effectShop.setPic("xq_shop_enter_showBg_angelNew5_2_v1.png");
                }
                mList.add(effectShop);
            }
        }
        if (level7 != 0) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < level7) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(level7);
                effectShop.setName("天使");
                effectShop.setEffectId("angel7");
                effectShop.setPic("xq_shop_enter_showBg_angelNew6_v1.png");
                mList.add(effectShop);
            }
        }

        // The bless row needs a non-empty level and an expiry in the future. Levels "1" to "3"
        // become "bless1" to "bless3"; any other level matches no case, so setEffectId is never
        // called before the picture name is built from the id.
        if (StringUtils.isNotEmpty(blessLevel)) {
            //未到期代表已拥有
            if (System.currentTimeMillis() < blessTime) {
                AppConfig2.EffectShop effectShop = new AppConfig2.EffectShop();
                effectShop.setTime(blessTime);
                effectShop.setName("祈福");
                switch (blessLevel) {
                    case "1":
                        effectShop.setEffectId("bless1");
                        break;
                    case "2":
                        effectShop.setEffectId("bless2");
                        break;
                    case "3":
                        effectShop.setEffectId("bless3");
                        break;
                }
                effectShop.setPic(String.format("xq_shop_enter_showBg_%s.png", effectShop.getEffectId()));
                mList.add(effectShop);
            }
        }

        try {
            // An empty stored string is parsed as "{}", so the key loop runs zero times and only
            // the wear marking and setData follow.
            JSONObject json = new JSONObject(StringUtils.isNotEmpty(shop_enter) ? shop_enter : "{}");
            Iterator<String> iterator = json.keys();
            Gson gson = new Gson();
            String wearId = null;
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The "wear" key holds the id of the worn effect rather than an expiry. Every
                // other key is an effect id, and a key for which GiftShopUtils returns no bean is
                // skipped.
                if ("wear".equals(key)) {
                    wearId = json.getString("wear");
                } else {
                    JSONObject shopBean = GiftShopUtils.getShopBean(this, key);
                    if (shopBean != null) {
                        AppConfig2.EffectShop effectShop = gson.fromJson(shopBean.toString(), AppConfig2.EffectShop.class);
                        long time = json.getLong(key);
                        // A shop row is kept when its expiry lies in the future or equals exactly
                        // 10000. For example, {"x": 10000} is listed even though 10000 as epoch
                        // milliseconds is long past.
                        if (time > System.currentTimeMillis() || time == 10000) {
                            effectShop.setTime(time);
                            mList.add(effectShop);
                        }
                    }
                }
            }
            //处理是否穿戴
            for (int i = 0; i < mList.size(); i++) {
                AppConfig2.EffectShop effectShop = mList.get(i);
                // If the map has no "wear" key, wearId stays null and no row is marked.
                if (effectShop.getEffectId().equals(wearId)) {
                    effectShop.setWear(true);
                }
                mList.set(i, effectShop);
            }
            mAdapter.setData(mList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_vjgpdf;
    }

    @Override
    public void initView() {
        // Registering here, before any row can be tapped, means the events posted by the wear and
        // unwear callbacks reach onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_title.setText("座驾装扮");

        mRvMount = findViewById(com.ixvafen.qianshou.R.id.rv_mount);

        mRvMount.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // The position indexes mList directly. The tapped row becomes curBean, which is also what
        // onEvent later matches against.
        mAdapter = new EffectShopAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppConfig2.EffectShop effectShop = mList.get(position);
                curBean = effectShop;
                if (curBean.isWear()) {
                    shopUnWear();
                } else {
                    shopWear();
                }
            }
        });
        mRvMount.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes changes to the stored keys made while the user was away
        // show up.
        getData();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }

    private AppConfig2.EffectShop curBean;

    /**
     * Sends {"type":"enter","effectId":id} to the effectWear route. On error 0, the response's
     * "enter" object replaces key_shop_enter so the next getData sees the new wear id, and event
     * 40025 is posted. Any other error posts 15002 with ErrorParser's text. Exceptions thrown
     * while building the request are swallowed.
     */
    private void shopWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "enter");
            json.put("effectId", curBean.getEffectId());
            Log.d("GK", "shopBuy: " + json.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message response) {
                    BaseResponse baseResponse = new Gson().fromJson(response.getBodyJson().toString(), BaseResponse.class);
                    Log.d("GK", "onData: " + response.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        // Preferences are overwritten only when the response carries an "enter"
                        // object; otherwise the old map stays, but the success event is still
                        // posted.
                        JSONObject enterJson = response.getBodyJson().optJSONObject("enter");
                        if (enterJson != null) {
                            SpUtils.saveString(EnterEffectActivity.this, "key_shop_enter", enterJson.toString());
                        }
                        EventBus.getDefault().post(new EventMessage(40025, response.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }

                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Mirrors shopWear but uses the effectUnwear route and posts event 40026 on success.
     */
    private void shopUnWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "enter");
            json.put("effectId", curBean.getEffectId());
            Log.d("GK", "shopBuy: " + json.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", json.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message response) {
                    BaseResponse baseResponse = new Gson().fromJson(response.getBodyJson().toString(), BaseResponse.class);
                    Log.d("GK", "onData: " + response.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        JSONObject enterJson = response.getBodyJson().optJSONObject("enter");
                        if (enterJson != null) {
                            SpUtils.saveString(EnterEffectActivity.this, "key_shop_enter", enterJson.toString());
                        }
                        EventBus.getDefault().post(new EventMessage(40026, response.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }

                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops callbacks that finish later from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery runs the toasts and adapter refresh on the main thread, whichever thread
     * posted the message. Types other than 40025 and 40026, including the 15002 posted on errors,
     * fall through this switch untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            // Exactly one id stays worn, namely curBean's as it stands when the event arrives.
            // With [angel1, bless2] and curBean bless2, angel1 becomes false and bless2 becomes
            // true.
            case 40025:
                ToastUtil.show("装备成功");
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop effectShop = mList.get(i);
                    if (effectShop.getEffectId().equals(curBean.getEffectId())) {
                        effectShop.setWear(true);
                    } else {
                        effectShop.setWear(false);
                    }
                    mList.set(i, effectShop);
                }
                mAdapter.setData(mList);
                break;
            // Unwearing clears every row's flag, not only the row that was tapped.
            case 40026:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop effectShop = mList.get(i);
                    effectShop.setWear(false);
                    mList.set(i, effectShop);
                }
                mAdapter.setData(mList);
                break;
        }

    }
}
