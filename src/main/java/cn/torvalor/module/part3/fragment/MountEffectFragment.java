/*
 * Lists the mount ("enter") effects the user owns and does not own, and lets the user put on or
 * take off an owned one. getData runs on every onResume and rebuilds mList from ShopListHelper as
 * a header row, the owned items, a second header row and the unowned items; header rows are the
 * entries with a non-empty typeName. A dress filter requested once in onViewCreated removes the
 * effect ids it lists, both when its response arrives in success and on each later rebuild, so the
 * list ends up filtered whichever comes first. Taps on owned items send wear or unwear requests
 * through the Pomelo client. Their callbacks cache the returned enter object and post
 * EventMessages, which onEvent handles on the main thread to refresh the worn flags.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.base.DressFilterData;
import cl.base.EnterWearBean;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.EffectShopAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.ShopListHelper;
import cn.torvalor.helper.EffectHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MountEffectFragment extends Fragment implements RequestCodes {
    private RecyclerView mRvMount;
    /**
     * A mix of header rows and effect rows, shared with the adapter; it is created in
     * onViewCreated, which runs before the first onResume calls getData.
     */
    private ArrayList<AppConfig2.EffectShop> mList;
    private EffectShopAdapter mAdapter;
    /**
     * Item last tapped; shopWear and shopUnWear read its effect id and return early while it is
     * null.
     */
    private AppConfig2.EffectShop curBean;
    private UserPresenter userPresenter;
    /**
     * Null until GET_DRESS_FILTER succeeds; after that getData applies it on every rebuild.
     */
    private DressFilterData dressFilterBean;


    public MountEffectFragment() {
    }

    public static MountEffectFragment newInstance(Bundle bundle) {
        MountEffectFragment fragment = new MountEffectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rpnv1f, container, false);
        mRvMount = view.findViewById(R.id.rv_mount);
        mRvMount.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered so that the wear results posted to EventBus reach onEvent; paired with
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Asynchronous; the filter is applied in success when the response arrives.
        userPresenter.getDressFilter();
        mList = new ArrayList<>();
        mAdapter = new EffectShopAdapter(getContext(), mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppConfig2.EffectShop bean = mList.get(position);
                String typeName = bean.getTypeName();
                // Header rows carry a typeName and do not respond to taps.
                if (StringUtils.isNotEmpty(typeName)) {
                    return;
                }
                // Unowned items only show the toast text the item supplies, and no request is
                // sent.
                if (!bean.isHave()) {
                    ToastUtil.show(bean.getDisHaveToast());
                    return;
                }
                curBean = bean;
                // The worn flag decides the direction: tapping a worn item takes it off, and
                // tapping any other owned item puts it on.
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
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up ownership changes made while another screen was
        // showing.
        getData();
    }

    private void getData() {
        // Cleared first so each rebuild replaces the rows instead of appending to them.
        mList.clear();
        // 获取我的座驾
        ArrayList<String> typeList = new ArrayList<>();  // 座驾类型
        // The same three type strings are passed on every rebuild; ShopListHelper picks the
        // effects to show from them.
        typeList.add("0");
        typeList.add("1");
        typeList.add("2");
        List<AppConfig2.EffectShop> enterShops = ShopListHelper.getEnterShops(getContext(), typeList);
        // 拥有的座驾
        AppConfig2.EffectShop enterFlt = new AppConfig2.EffectShop();
        enterFlt.setTypeName("已拥有");
        mList.add(enterFlt);
        List<AppConfig2.EffectShop> enterHave = ShopListHelper.getEnterHave(getContext(), enterShops);
        mList.addAll(enterHave);
        // 未拥有的座驾
        AppConfig2.EffectShop enterFltEmpty = new AppConfig2.EffectShop();
        enterFltEmpty.setTypeName("未拥有");
        mList.add(enterFltEmpty);
        // The unowned section is computed from the full enterShops list and the owned subset, so
        // both sections come from the same source list.
        List<AppConfig2.EffectShop> noEntersData = ShopListHelper.getNoEntersData(enterShops, enterHave);
        mList.addAll(noEntersData);
        // Filtering is skipped while the filter has not arrived, or when its id list is missing or
        // empty.
        if (dressFilterBean != null && !mList.isEmpty() && dressFilterBean.getData() != null
                && dressFilterBean.getData().getFilterEffectIdList() != null
                && !dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
            List<AppConfig2.EffectShop> filterList = new ArrayList<>();
            // Matches are collected first and removed after the loop, because removing from mList
            // while iterating over it would throw ConcurrentModificationException. Example: with
            // filter ids ["7"] and rows for "3" and "7", only the "7" row goes; calling equals on
            // the filter id means a null effectId on a row cannot throw.
            for (AppConfig2.EffectShop effectShop : mList) {
                List<String> filterEffectIdList = dressFilterBean.getData().getFilterEffectIdList();
                for (String effectId : filterEffectIdList) {
                    if (effectId.equals(effectShop.getEffectId())) {
                        filterList.add(effectShop);
                    }
                }
            }
            mList.removeAll(filterList);
        }
        mAdapter.setData(mList);
    }

    private void shopWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Wear and unwear both send type "enter" with the tapped effectId.
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            // The id and the application context are copied into finals before the request, so the
            // callback reads neither curBean nor the fragment, which may have changed or been
            // detached by the time the response arrives.
            final String effectId = curBean.getEffectId();
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    Log.d("MyMountActivity", "onData: " + data.getBodyJson().toString());
                    // An error value of 0 counts as success; any other value is turned into a
                    // message and posted as type 15002.
                    if (response.getError() == 0) {
                        // Applied locally only once the server has accepted the wear.
                        EffectHelper.updateEffect("enter", effectId);
                        // 保存座驾对象
                        JSONObject enter = data.getBodyJson().optJSONObject("enter");
                        if (enter != null) {
                            // Cache of the currently worn mount; both wear and unwear responses
                            // overwrite it.
                            SpUtils.saveString(appContext, "key_shop_enter", enter.toString());
                        }
                        // The whole response body becomes the event content so that onEvent can
                        // read the new wear state from it.
                        EventBus.getDefault().post(new EventMessage(40025, data.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are reported through the same type
            // 15002 event as server errors.
            EventBus.getDefault().post(new EventMessage(15002, e.toString()));
        }
    }

    private void shopUnWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d("MyMountActivity", "shopBuy: " + jsonObject.toString());
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    Log.d("MyMountActivity", "onData: " + data.getBodyJson().toString());
                    if (response.getError() == 0) {
                        // 保存座驾对象
                        JSONObject enter = data.getBodyJson().optJSONObject("enter");
                        if (enter != null) {
                            SpUtils.saveString(appContext, "key_shop_enter", enter.toString());
                        }
                        // onEvent answers this type by clearing the worn flag on every effect row.
                        EventBus.getDefault().post(new EventMessage(40026, data.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new EventMessage(15002, e.toString()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 40025:
                ToastUtil.show("装备成功");
                // The enter.wear value in the parsed content is the id of the effect now worn.
                EnterWearBean wearBean = GsonUtils.fromJson(event.getContent(), EnterWearBean.class);
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop bean = mList.get(i);
                    String typeName = bean.getTypeName();
                    if (StringUtils.isNotEmpty(typeName)) {
                        // 头部背景分割
                    } else {
                        // Only rows whose effectId equals that id are marked worn, and every other
                        // effect row is cleared; e.g. wearing "12" sets row "12" and clears a
                        // previously worn "5".
                        if (wearBean != null && wearBean.getEnter() != null && bean.getEffectId().equals(wearBean.getEnter().getWear())) {
                            bean.setWear(true);
                        } else {
                            bean.setWear(false);
                        }
                        mList.set(i, bean);
                    }
                }
                mAdapter.setData(mList);
                break;
            case 40026:
                ToastUtil.show("已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop bean = mList.get(i);
                    String typeName = bean.getTypeName();
                    if (StringUtils.isNotEmpty(typeName)) {
                        // 头部背景分割
                    } else {
                        // Clears every effect row, not just the tapped one.
                        bean.setWear(false);
                        mList.set(i, bean);
                    }
                }
                mAdapter.setData(mList);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the views go away, so events posted later are no longer delivered to
        // this fragment.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void success(int requestCode, Object data) {
        // Only the dress filter response is handled; other request codes are ignored.
        if (requestCode == GET_DRESS_FILTER) {
            dressFilterBean = (DressFilterData) data;
            // mList is assigned after getDressFilter is called, so the null check covers a
            // response that arrives first; dressFilterBean is stored either way for getData to
            // apply.
            if (mList != null && dressFilterBean != null && !mList.isEmpty() && dressFilterBean.getData() != null
                    && dressFilterBean.getData().getFilterEffectIdList() != null
                    && !dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
                List<AppConfig2.EffectShop> filterList = new ArrayList<>();
                for (AppConfig2.EffectShop effectShop : mList) {
                    List<String> filterEffectIdList = dressFilterBean.getData().getFilterEffectIdList();
                    for (String effectId : filterEffectIdList) {
                        if (effectId.equals(effectShop.getEffectId())) {
                            filterList.add(effectShop);
                        }
                    }
                }
                mList.removeAll(filterList);
            }
            mAdapter.setData(mList);
        }
    }

    @Override
    public void failed(String result) {

    }
}
