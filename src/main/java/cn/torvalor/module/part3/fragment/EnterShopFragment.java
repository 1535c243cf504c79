/*
 * Shows the entry effects for the tab list holding "3" as a single-column list split into an owned
 * section and a not-owned section, each opened by a header row whose type name is set, and lets
 * the user wear or take off an owned effect. onResume asks the UserPresenter for a dress filter
 * and rebuilds the list, and effect ids in that filter are removed both while rebuilding and when
 * the filter result arrives in success. A click sets curBean and sends a wear or unwear request
 * over the Pomelo client. The reply is posted on the default EventBus and onEvent updates the worn
 * flags on the main thread, all working on the one mList that the adapter also shows.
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
import cn.torvalor.module.part2.dialog.ConfirmDialog;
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

public class EnterShopFragment extends Fragment implements RequestCodes {
    /**
     * Attaches args as the fragment arguments; nothing in this fragment reads them back.
     */
    public static EnterShopFragment newInstance(Bundle args) {
        EnterShopFragment fragment = new EnterShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView mRvEnterBanner;
    private EffectShopAdapter mAdapter;
    private ArrayList<AppConfig2.EffectShop> mList;
    /**
     * The item a wear or unwear request is sent for: set by the click handler and read by shopWear
     * and shopUnWear, which do nothing while it is null.
     */
    private AppConfig2.EffectShop curBean;
    private UserPresenter userPresenter;
    /**
     * Last dress filter delivered to success; kept across resumes, so getData filters with the
     * previous result until a newer one arrives.
     */
    private DressFilterData dressFilterBean;

    /**
     * Only inflates the view and sets a vertical layout; the adapter, presenter and EventBus are
     * set up in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_g1yyry, container, false);
        mRvEnterBanner = view.findViewById(R.id.rv_enter_banner);
        mRvEnterBanner.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mList = new ArrayList<>();
        // The adapter and the click handler share mList, so a position from the adapter indexes
        // straight into it.
        mAdapter = new EffectShopAdapter(getContext(), mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AppConfig2.EffectShop bean = mList.get(position);
                // Header rows carry a type name and ignore clicks; a not-owned item only shows its
                // toast and sends nothing.
                if (StringUtils.isNotEmpty(bean.getTypeName())) return;
                if (!bean.isHave()) {
                    ToastUtil.show(bean.getDisHaveToast());
                    return;
                }
                // Finds the item currently flagged as worn; if several were flagged, the last one
                // in list order wins.
                curBean = null;
                for (AppConfig2.EffectShop shop : mList) {
                    if (shop.isWear()) curBean = shop;
                }
                // When no item in the list is worn, wearing goes through a confirm dialog. curBean
                // is set only in onConfirm, so cancelling leaves it null and sends no request.
                if (curBean == null) {
                    ConfirmDialog commonButtonDialogFragment = new ConfirmDialog();
                    Bundle args = new Bundle();
                    args.putString("title", "温馨提示");
                    args.putString("content", "装扮进场动效将自动卸下已装扮的进场座驾，确定要装扮吗？");
                    args.putString("cancel_content", "取消");
                    args.putString("confirm_content", "确定");
                    commonButtonDialogFragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            curBean = bean;
                            commonButtonDialogFragment.dismiss();
                            shopWear();
                        }

                        @Override
                        public void onCancel() {
                            commonButtonDialogFragment.dismiss();
                        }
                    });
                    commonButtonDialogFragment.setArguments(args);
                    commonButtonDialogFragment.show(getChildFragmentManager(), "BJI");
                } else {
                    // With an item already worn, clicking that same item takes it off and clicking
                    // any other owned item wears it. For example, with B worn, clicking B calls
                    // shopUnWear and clicking C calls shopWear.
                    curBean = bean;
                    if (bean.isWear()) {
                        shopUnWear();
                    } else {
                        shopWear();
                    }
                }
            }
        });
        mRvEnterBanner.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter request answers through success, possibly after getData below has built the
        // list, which is why success filters the shown list again.
        userPresenter.getDressFilter();
        getData();
    }

    /**
     * Rebuilds mList as owned header, owned items, not-owned header, not-owned items; the
     * not-owned items come from the full tab list minus the owned ones. Any row whose effect id is
     * in the stored dress filter is then dropped, e.g. rows [H1, A, B, H2, C] with filter ids
     * ["B"] become [H1, A, H2, C].
     */
    private void getData() {
        mList.clear();
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("3");
        List<AppConfig2.EffectShop> enterBannerShops = ShopListHelper.getEnterBannerShops(getContext(), tabs);

        AppConfig2.EffectShop have = new AppConfig2.EffectShop();
        have.setTypeName("已拥有");
        mList.add(have);
        List<AppConfig2.EffectShop> enterHaveData = ShopListHelper.getEnterHave(getContext(), enterBannerShops);
        mList.addAll(enterHaveData);
        AppConfig2.EffectShop noHave = new AppConfig2.EffectShop();
        noHave.setTypeName("未拥有");
        mList.add(noHave);
        List<AppConfig2.EffectShop> noData = ShopListHelper.getNoEntersData(enterBannerShops, enterHaveData);
        mList.addAll(noData);
        // Filters only when a non-empty id list is present; a null filter, null data or null list
        // leaves every row in place.
        if (!mList.isEmpty() && dressFilterBean != null && dressFilterBean.getData() != null && dressFilterBean.getData().getFilterEffectIdList() != null && !dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
            List<AppConfig2.EffectShop> effectShops = new ArrayList<>();
            for (AppConfig2.EffectShop mShop : mList) {
                for (String filterId : dressFilterBean.getData().getFilterEffectIdList()) {
                    if (filterId.equals(mShop.getEffectId())){
                        effectShops.add(mShop);
                    }
                }
            }
            // Matches are collected first and removed after the loop, because removing from mList
            // inside its own for-each loop would throw ConcurrentModificationException.
            mList.removeAll(effectShops);
        }
        mAdapter.setData(mList);
    }

    private void shopWear() {
        // Sends {"type":"enter","effectId":...}. On error 0, the "enter" object from the reply
        // replaces key_shop_enter in SpUtils, and 40025 is posted with the whole body. Otherwise
        // 15002 carries the parsed error. Any exception while building or sending the request
        // posts 15002 with the exception text.
        if (curBean == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            // The callback writes preferences through this application context captured at request
            // time, not through the fragment.
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    // The callback only parses the reply and posts an event; the list itself is
                    // changed in onEvent, which EventBus runs on the main thread.
                    BaseResponse bbe = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d("MyMountActivity", "onData: " + msg.getBodyJson().toString());
                    if (bbe.getError() == 0) {
                        JSONObject object = msg.getBodyJson().optJSONObject("enter");
                        if (object != null) {
                            SpUtils.saveString(appContext, "key_shop_enter", object.toString());
                        }
                        // 40025: enter effect worn
                        EventBus.getDefault().post(new EventMessage(40025, msg.getBodyJson().toString()));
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
     * Same request body as shopWear, sent to effectUnwear. On error 0 it refreshes key_shop_enter
     * from the reply's "enter" object and posts 40026 with the whole body; otherwise it posts
     * 15002 with the parsed error, or with the exception text if building or sending throws.
     */
    private void shopUnWear() {
        if (curBean == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d("MyMountActivity", "shopBuy: " + jsonObject.toString());
            final Context appContext = getContext().getApplicationContext();
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    BaseResponse bbe = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d("MyMountActivity", "onData: " + msg.getBodyJson().toString());
                    if (bbe.getError() == 0) {
                        JSONObject object = msg.getBodyJson().optJSONObject("enter");
                        if (object != null) {
                            SpUtils.saveString(appContext, "key_shop_enter", object.toString());
                        }
                        // 40026: enter effect taken off
                        EventBus.getDefault().post(new EventMessage(40026, msg.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new EventMessage(15002, e.toString()));
        }
    }

    /**
     * Reacts to the success events posted by shopWear and shopUnWear; any other type falls through
     * the switch unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 40025:
                ToastUtil.show("装备成功");
                // The reply, not curBean, decides which row is worn: the item whose effect id
                // equals enter.wear is flagged and every other item row is cleared. If the body
                // has no enter object or fails to parse, every item row ends up unworn.
                EnterWearBean wearBean = GsonUtils.fromJson(message.getContent(), EnterWearBean.class);
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop shop = mList.get(i);
                    if (StringUtils.isNotEmpty(shop.getTypeName())) continue;
                    if (wearBean != null && wearBean.getEnter() != null && shop.getEffectId().equals(wearBean.getEnter().getWear())) {
                        shop.setWear(true);
                    } else {
                        shop.setWear(false);
                    }
                    mList.set(i, shop);
                }
                mAdapter.setData(mList);
                break;
            case 40026:
                ToastUtil.show("已卸下");
                // Clears the worn flag on every item row rather than only on curBean; header rows
                // are skipped.
                for (int i = 0; i < mList.size(); i++) {
                    AppConfig2.EffectShop shop = mList.get(i);
                    if (StringUtils.isNotEmpty(shop.getTypeName())) continue;
                    shop.setWear(false);
                    mList.set(i, shop);
                }
                mAdapter.setData(mList);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus registration and presenter attach made in onViewCreated, before the
        // view is torn down.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }

    /**
     * Presenter callback that uses only the dress filter result. It stores the filter for later
     * getData runs and applies the same removal to the list already shown, so filtering takes
     * effect whether the result comes before or after getData.
     */
    @Override
    public void success(int requestCode, Object object) {
        // 20201: dress filter result
        if (requestCode == GET_DRESS_FILTER) {
            dressFilterBean = (DressFilterData) object;
            if (!mList.isEmpty() && dressFilterBean != null && dressFilterBean.getData() != null && dressFilterBean.getData().getFilterEffectIdList() != null && !dressFilterBean.getData().getFilterEffectIdList().isEmpty()) {
                List<AppConfig2.EffectShop> effectShops = new ArrayList<>();
                for (AppConfig2.EffectShop mShop : mList) {
                    for (String filterId : dressFilterBean.getData().getFilterEffectIdList()) {
                        if (filterId.equals(mShop.getEffectId())){
                            effectShops.add(mShop);
                        }
                    }
                }
                mList.removeAll(effectShops);
            }
            mAdapter.setData(mList);
        }
    }

    /**
     * A failed presenter request changes nothing: the list stays as built, filtered only by any
     * filter stored earlier.
     */
    @Override
    public void failed(String message) {

    }
}
