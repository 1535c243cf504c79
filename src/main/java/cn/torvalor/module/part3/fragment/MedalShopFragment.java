/*
 * Shows the effects from ShopListHelper.getHonorShops in a three-column grid, split by full-width
 * header rows into an owned section and a not-owned section. Tapping an item opens
 * DressPreviewActivity, while the adapter's second action on an owned item wears or takes it off
 * through the Pomelo client with type "medal". Replies to those requests, and wear changes posted
 * from elsewhere, arrive as EventBus events that onEvent handles on the main thread by updating
 * worn flags in the shared mList. The list is rebuilt on every onResume.
 */
package cn.torvalor.module.part3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.EffectShopAdapter3;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.ShopListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.DressPreviewActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MedalShopFragment extends Fragment {
    /**
     * Attaches args as the fragment arguments; nothing in this fragment reads them back.
     */
    public static MedalShopFragment newInstance(Bundle args) {
        MedalShopFragment fragment = new MedalShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private EffectShopAdapter3 adapter;
    private ArrayList<AppConfig2.EffectShop> mList;
    /**
     * Item the next wear or unwear request is sent for; set by the second click listener.
     */
    private AppConfig2.EffectShop curBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered in onCreateView and unregistered in onDestroyView, so the pairing follows the
        // view's lifetime.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_f0gynx, container, false);
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 3);
        // Headers take all 3 spans and items 1. For example, [H1, A, B, C, D, H2, E] lays out as
        // H1 / A B C / D / H2 / E, because a full-width header cannot share D's row. The lookup
        // reads mList only when layout runs, so assigning the list further down is in time.
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An empty list returns 1 without indexing into it.
                if (CommonHelper.isEmpty(mList)) return 1;
                // section headers span the whole row
                if (StringUtils.isNotEmpty(mList.get(position).getTypeName())) return 3;
                return 1;
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        // The first listener previews any item row; the second toggles wear on owned rows. Both
        // ignore header rows.
        adapter = new EffectShopAdapter3(getContext(), mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppConfig2.EffectShop bean = mList.get(position);
                if (StringUtils.isNotEmpty(bean.getTypeName())) return;
                DressPreviewActivity.start(getActivity(), bean);
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppConfig2.EffectShop bean = mList.get(position);
                if (StringUtils.isNotEmpty(bean.getTypeName())) return;
                // A not-owned item is ignored silently here, and wearing never asks for
                // confirmation.
                if (!bean.isHave()) {
                    return;
                }
                curBean = bean;
                if (curBean.isWear()) {
                    shopUnWear();
                } else {
                    shopWear();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Rebuilds mList as owned header, owned items, not-owned header, not-owned items, the
     * not-owned part being the full list minus the owned one; no dress filter is applied in this
     * grid.
     */
    private void getData() {
        mList.clear();

        List<AppConfig2.EffectShop> effectShops = ShopListHelper.getHonorShops(getContext());
        AppConfig2.EffectShop have = new AppConfig2.EffectShop();
        have.setTypeName("已拥有");
        mList.add(have);
        List<AppConfig2.EffectShop> haveData = ShopListHelper.getHonorHave(getContext(), effectShops);
        mList.addAll(haveData);
        AppConfig2.EffectShop noHave = new AppConfig2.EffectShop();
        noHave.setTypeName("未拥有");
        mList.add(noHave);
        List<AppConfig2.EffectShop> noData = ShopListHelper.getNoHonorData(effectShops, haveData);
        mList.addAll(noData);
        adapter.setData(mList);
    }

    private void shopWear() {
        // Sends {"type":"medal","effectId":...}. On error 0, the "medal" object from the reply
        // replaces key_shop_medal in SpUtils, and 9020 is posted. Otherwise 15002 carries the
        // parsed error, or the exception text when building or sending the request throws.
        if (curBean == null) return;
        // Snapshot of the target, so the 9020 event names the item this request was sent for even
        // if curBean changes before the reply comes back.
        final AppConfig2.EffectShop wearBean = curBean;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "medal");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    BaseResponse bbe = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + msg.getBodyJson().toString());
                    if (bbe.getError() == 0) {
                        JSONObject object = msg.getBodyJson().optJSONObject("medal");
                        if (object != null) {
                            SpUtils.saveString(appContext, "key_shop_medal", object.toString());
                        }
                        // 9020: medal worn
                        EventMessage wearMessage = new EventMessage(9020, msg.getBodyJson().toString());
                        // The item travels in the event's object field, and onEvent uses it to
                        // pick the row to flag as worn.
                        wearMessage.object = wearBean;
                        EventBus.getDefault().post(wearMessage);
                    } else {
                        // 15002: error message
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new EventMessage(15002, e.toString()));
        }
    }

    /**
     * Same request shape as shopWear, sent to effectUnwear. On error 0 it refreshes key_shop_medal
     * from the reply's "medal" object and posts 9021; otherwise 15002 carries the parsed error, or
     * the exception text if building or sending throws. No item is attached, since handling 9021
     * clears every row.
     */
    private void shopUnWear() {
        if (curBean == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "medal");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    BaseResponse bbe = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + msg.getBodyJson().toString());
                    if (bbe.getError() == 0) {
                        JSONObject object = msg.getBodyJson().optJSONObject("medal");
                        if (object != null) {
                            SpUtils.saveString(appContext, "key_shop_medal", object.toString());
                        }
                        // 9021: medal taken off
                        EventBus.getDefault().post(new EventMessage(9021, msg.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new EventMessage(15002, e.toString()));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Handles replies to this fragment's own requests (9020, 9021) and wear changes made elsewhere
     * (70009, 70010), which carry an effect in message.object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 9020:
                ToastUtil.show("装备成功");
                // The worn item is the one the wear request was sent for.
                AppConfig2.EffectShop wornBean = (AppConfig2.EffectShop) message.object;
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop shop = mList.get(i);
                    if (StringUtils.isNotEmpty(shop.getTypeName())) continue;
                    // Matches by effect id, so the right row is still flagged if getData replaced
                    // the row objects between request and reply; a null object leaves every item
                    // unworn.
                    if (wornBean != null && shop.getEffectId().equals(wornBean.getEffectId())) {
                        shop.setWear(true);
                    } else {
                        shop.setWear(false);
                    }
                    mList.set(i, shop);
                }
                adapter.setData(mList);
                break;
            case 9021:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop shop = mList.get(i);
                    if (StringUtils.isNotEmpty(shop.getTypeName())) continue;
                    shop.setWear(false);
                    mList.set(i, shop);
                }
                adapter.setData(mList);
                break;
            case 70009: {
                // an effect was worn elsewhere
                AppConfig2.EffectShop shop = (AppConfig2.EffectShop) message.object;
                // An event without an effect, or for an effect whose type is not "medal", leaves
                // the grid untouched; otherwise the matching row becomes the only worn one.
                if (shop != null && "medal".equals(shop.getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        AppConfig2.EffectShop bean = mList.get(i);
                        if (StringUtils.isNotEmpty(bean.getTypeName())) continue;
                        if (bean.getEffectId().equals(shop.getEffectId())) {
                            bean.setWear(true);
                        } else {
                            bean.setWear(false);
                        }
                        mList.set(i, bean);
                    }
                    adapter.setData(mList);
                }
            } break;
            case 70010: {
                // an effect was taken off elsewhere
                AppConfig2.EffectShop shop = (AppConfig2.EffectShop) message.object;
                // Only a "medal" effect taken off elsewhere clears the grid, and then every item
                // row is cleared, not just the matching one.
                if (shop != null && "medal".equals(shop.getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        AppConfig2.EffectShop bean = mList.get(i);
                        if (StringUtils.isNotEmpty(bean.getTypeName())) continue;
                        bean.setWear(false);
                        mList.set(i, bean);
                    }
                    adapter.setData(mList);
                }
            } break;
        }
    }
}
