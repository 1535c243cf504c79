/*
 * Shows head effects in a three-column grid with two sections, each opened by a header entry that
 * spans a full row. The list is rebuilt on every resume. Tapping an item opens its preview. The
 * second click listener toggles wearing for an owned item by sending an effectWear or effectUnwear
 * request. Replies come back as EventBus messages, which this fragment receives on the main thread
 * while its view exists and turns into new wear flags before refreshing the adapter. curBean
 * carries the tapped item from the click listener into the request methods.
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

public class AvatarShopFragment extends Fragment {

    public static AvatarShopFragment newInstance(Bundle args) {
        AvatarShopFragment fragment = new AvatarShopFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private RecyclerView recyclerView;
    private EffectShopAdapter3 adapter;
    /**
     * Header entries have a non-empty typeName and item entries do not; every loop and click
     * handler skips headers by that test. The same list object is handed to the adapter and
     * refilled in place by getData.
     */
    private ArrayList<AppConfig2.EffectShop> mList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_f0gynx, container, false);
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Section header items take the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the mList field at layout time, not at creation, so it sees the
                // list assigned below; with no entries it falls back to one column.
                if (CommonHelper.isEmpty(mList)){
                    return 1;
                }
                // A header takes all 3 spans and so forces a row break: header, 2 items, header, 3
                // items lays out as four rows.
                if (StringUtils.isNotEmpty(mList.get(position).getTypeName())){
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        // The first listener opens the preview for a tapped item; taps on headers do nothing.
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
                if (!bean.isHave()) return;
                // Kept so shopWear and shopUnWear know which item to send.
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
        // Rebuilding in onResume refreshes ownership and wear state each time the fragment comes
        // back to the front.
        getData();
    }

    private void getData() {
        // Clearing first keeps repeated resumes from stacking duplicate sections; the owned header
        // and items come before the not-owned header and items.
        mList.clear();
        List<AppConfig2.EffectShop> shops = ShopListHelper.getAvatarShops(getContext());

        AppConfig2.EffectShop bean = new AppConfig2.EffectShop();
        bean.setTypeName("已拥有");
        mList.add(bean);
        List<AppConfig2.EffectShop> allMountData = ShopListHelper.getAvatarHave(getContext(), shops);
        mList.addAll(allMountData);

        bean = new AppConfig2.EffectShop();
        bean.setTypeName("未拥有");
        mList.add(bean);
        mList.addAll(ShopListHelper.getNoAvatarsData(shops, allMountData));
        adapter.setData(mList);
    }

    /**
     * Set only by the second click listener, just before shopWear or shopUnWear reads it.
     */
    private AppConfig2.EffectShop curBean;

    /**
     * Asks the server to wear curBean as a "head" effect. A successful reply's "head" object is
     * stored under key_shop_avatar and 40027 is posted. Otherwise 15002 is posted with the parsed
     * error text. An exception while building or sending is logged and posted as 15002.
     */
    private void shopWear() {
        if (curBean == null) return;
        // Captured so the reply is tied to the item this request was sent for, even if curBean
        // changes before the server answers.
        final AppConfig2.EffectShop wearBean = curBean;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "head");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());
            // Taken before sending so the callback saves with the application context and does not
            // need the fragment later.
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    // An error of 0 is success; any other code is turned into text and posted as
                    // type 15002.
                    if (response.getError() == 0) {
                        JSONObject headJson = message.getBodyJson().optJSONObject("head");
                        if (headJson != null) {
                            SpUtils.saveString(appContext, "key_shop_avatar", headJson.toString());
                        }
                        EventMessage wearMessage = new EventMessage(40027, message.getBodyJson().toString());
                        // The 40027 handler needs this object and stops after the toast without
                        // it.
                        wearMessage.object = wearBean;
                        EventBus.getDefault().post(wearMessage);
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(FlowLog.TAG, "shopWear: ", e);
            EventBus.getDefault().post(new EventMessage(15002, String.valueOf(e.getMessage())));
        }
    }

    /**
     * Same flow as shopWear but calls effectUnwear and posts 40028 with no item attached, since
     * that handler clears every wear flag.
     */
    private void shopUnWear() {
        if (curBean == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "head");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + jsonObject.toString());
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    if (response.getError() == 0) {
                        JSONObject headJson = message.getBodyJson().optJSONObject("head");
                        if (headJson != null) {
                            SpUtils.saveString(appContext, "key_shop_avatar", headJson.toString());
                        }
                        EventBus.getDefault().post(new EventMessage(40028, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(FlowLog.TAG, "shopUnWear: ", e);
            EventBus.getDefault().post(new EventMessage(15002, String.valueOf(e.getMessage())));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            // Applies only when the attached item has type "head". The item with the matching
            // effectId is marked worn and every other item unworn, so at most that id stays worn:
            // with ids 5 and 8 listed and 8 sent, 8 becomes worn and 5 unworn.
            case 70009:
                AppConfig2.EffectShop bean = (AppConfig2.EffectShop) message.object;

                if (bean!=null && "head".equals(bean.getType())){
                    for (int i = 0; i < mList.size(); i++) {
                        AppConfig2.EffectShop item = mList.get(i);
                        if (StringUtils.isNotEmpty(item.getTypeName())) continue;

                        if (item.getEffectId().equals(bean.getEffectId())) {
                            item.setWear(true);
                        } else {
                            item.setWear(false);
                        }
                        mList.set(i, item);
                    }
                    adapter.setData(mList);
                }
                break;
            // Clears the wear flag on every item, whichever head effect was removed.
            case 70010:
                AppConfig2.EffectShop unwornBean = (AppConfig2.EffectShop) message.object;
                if (unwornBean!=null && "head".equals(unwornBean.getType())){
                    for (int i = 0; i < mList.size(); i++) {
                        AppConfig2.EffectShop item = mList.get(i);
                        if (StringUtils.isNotEmpty(item.getTypeName())) continue;

                        item.setWear(false);
                        mList.set(i, item);
                    }
                    adapter.setData(mList);
                }
                break;
            // The toast is shown before the item check, so it appears even when no item is
            // attached. Wear flags then follow the same one-worn rule as 70009.
            case 40027:
                ToastUtil.show("装备成功");
                AppConfig2.EffectShop wornBean = message.object instanceof AppConfig2.EffectShop
                        ? (AppConfig2.EffectShop) message.object : null;
                if (wornBean == null) break;
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop item = mList.get(i);
                    if (StringUtils.isNotEmpty(item.getTypeName())) continue;

                    // Matches against the item the wear request was sent for.
                    if (item.getEffectId().equals(wornBean.getEffectId())) {
                        item.setWear(true);
                    } else {
                        item.setWear(false);
                    }
                    mList.set(i, item);
                }
                adapter.setData(mList);
                break;
            // Clears every wear flag after a successful unwear reply.
            case 40028:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop item = mList.get(i);
                    if (StringUtils.isNotEmpty(item.getTypeName())) continue;

                    item.setWear(false);
                    mList.set(i, item);
                }
                adapter.setData(mList);
                break;

        }
    }
}
