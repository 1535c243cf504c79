/*
 * Shows chat bubble effects in a three-column grid, split into owned and not-owned sections under
 * full-width header rows, and lets the user open a preview or wear and take off a bubble. The list
 * is rebuilt from ShopListHelper on each resume and kept in mList, which the adapter, the span
 * lookup and every click and event handler index by the same position. Tapping the wear button
 * sends an effectWear or effectUnwear request through the Pomelo client; on success the returned
 * bubble JSON is saved and the worn flags in mList are updated. EventBus wear and unwear events
 * update the same flags, so the grid follows changes posted elsewhere.
 */
package cn.torvalor.module.part4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.EffectShopAdapter2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.ShopListHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.DressPreviewActivity;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description: 聊天气泡商城
 */
public class ShopBubbleFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private RecyclerView mRvChatBubble;
    /**
     * Flat list mixing header rows, which have a non-empty type name, with effect rows; its
     * indexes match adapter positions, which the span lookup and all handlers rely on.
     */
    private ArrayList<AppConfig2.EffectShop> mList;
    private EffectShopAdapter2 mZbCommonAdapter;
    /**
     * Effect whose wear button was tapped last; shopWear and shopUnWear read its id to build the
     * request.
     */
    private AppConfig2.EffectShop mCurSelectEffect;


    public static ShopBubbleFragment newInstance() {
        Bundle args = new Bundle();
        ShopBubbleFragment fragment = new ShopBubbleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_3o8scr, container, false);
        mList = new ArrayList<>();
        mRvChatBubble = view.findViewById(R.id.rv_chatBubble);
        GridLayoutManager zbGrid = new GridLayoutManager(getContext(), 3);
        zbGrid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                // Guards the lookup while the list is still empty.
                if (CommonHelper.isEmpty(mList)) {
                    return spanSize;
                }
                // Header rows fill all three columns and effect rows take one; with two owned
                // effects the grid shows the first header alone, both effects side by side, then
                // the second header on its own line.
                String name = mList.get(position).getTypeName();
                if (StringUtils.isNotEmpty(name)) {
                    spanSize = 3;
                } else {
                    spanSize = 1;
                }
                return spanSize;
            }
        });
        mRvChatBubble.setLayoutManager(zbGrid);
        // The adapter is given mList itself, so later edits to mList are what it displays.
        mZbCommonAdapter = new EffectShopAdapter2(mList);
        mRvChatBubble.setAdapter(mZbCommonAdapter);
        mZbCommonAdapter.bindToRecyclerView(mRvChatBubble);
        mZbCommonAdapter.setEmptyView(R.layout.layout_6auvxf);
        mZbCommonAdapter.setOnItemClickListener(this);
        mZbCommonAdapter.setOnItemChildClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so it reflects ShopListHelper's current data each
        // time the fragment returns.
        getData();
    }

    private void getData() {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        mList.clear();
        String str = "已拥有";
        List<AppConfig2.EffectShop> bubbleShops = ShopListHelper.getBubbleShops(getContext());
        AppConfig2.EffectShop entity = new AppConfig2.EffectShop();
        entity.setTypeName(str);
        mList.add(entity);
        // Owned effects are picked out of the full shop list, so the full list must be loaded
        // before this call.
        List<AppConfig2.EffectShop> bubbleHave = ShopListHelper.getBubbleHave(getContext(),bubbleShops);
        mList.addAll(bubbleHave);
        AppConfig2.EffectShop notOwned = new AppConfig2.EffectShop();
        notOwned.setTypeName("未拥有");
        mList.add(notOwned);

        // Not-owned effects are derived from both the full and the owned lists, which is why this
        // runs last.
        List<AppConfig2.EffectShop> noBubblesData = ShopListHelper.getNoBubblesData(bubbleShops,bubbleHave);
        mList.addAll(noBubblesData);
        // Passes the same list back so the adapter redraws with the rebuilt rows.
        mZbCommonAdapter.setNewData(mList);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppConfig2.EffectShop entity = mList.get(position);
        String name = entity.getTypeName();
        // Header rows ignore taps; only effect rows open the preview.
        if (StringUtils.isNotEmpty(name)) {
            return;
        }
        DressPreviewActivity.start(getActivity(), entity);
    }


    private void shopWear() {
        if (mCurSelectEffect == null) {
            return;
        }
        // Captured so the reply marks the effect that was requested even if another tap changes
        // mCurSelectEffect before it arrives.
        final AppConfig2.EffectShop wearEffect = mCurSelectEffect;

        try {
            final JSONObject object = new JSONObject();
            // The type string is the same one onEvent checks to recognise bubble effects.
            object.put("type", "bubbel");
            object.put("effectId", mCurSelectEffect.getEffectId());
            TorvalorApplication.getClient().request("hall.hallHandler.effectWear", object.toString(), new PomeloCallback() {
                @Override
                public void onData(final PomeloPacket.Message message) {
                    final FragmentActivity activity = getActivity();
                    // A null activity means the fragment is detached; the reply is then dropped
                    // without touching views.
                    if (activity == null) {
                        return;
                    }
                    // Work is posted to the UI thread because it changes the adapter and shows
                    // toasts.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Error code 0 means success; any other code is turned into a message
                            // by ErrorParser.
                            if (response.getError() == 0) {
                                final JSONObject object = message.getBodyJson().optJSONObject("bubbel");
                                if (object != null) {
                                    // The returned bubble object is stored under a preferences
                                    // key; if the reply has none, the list is still updated.
                                    SpUtils.saveString(activity, "KEY_PERSONAL_GET_QQS_BUBBEL", object.toString());
                                }
                                shopData(wearEffect);
                            } else {
                                ToastUtil.show(ErrorParser.parseError(response.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Covers failures while building the JSON or starting the request; errors in the reply
            // are handled in the callback instead.
            ToastUtil.show("装备失败");
        }
    }

    /**
     * Marks only wearEffect as worn and clears the flag on all others, so at most one bubble
     * shows as worn.
     */
    private void shopData(AppConfig2.EffectShop wearEffect) {
        ToastUtil.show("装备成功");
        for (int i = 0; i < mList.size(); i++) {
            AppConfig2.EffectShop entity = mList.get(i);
            String name = entity.getTypeName();
            // Header rows carry only a type name, so they are skipped before comparing effect ids.
            if (StringUtils.isNotEmpty(name)) {
                continue;
            }
            if (entity.getEffectId().equals(wearEffect.getEffectId())) {
                entity.setWear(true);
            } else {
                entity.setWear(false);
            }
            // The entry was already changed in place; writing it back leaves the list the same.
            mList.set(i, entity);
        }

        mZbCommonAdapter.setNewData(mList);
    }

    private void shopUnWear() {
        if (mCurSelectEffect == null) {
            return;
        }

        try {
            final JSONObject object = new JSONObject();
            object.put("type", "bubbel");
            object.put("effectId", mCurSelectEffect.getEffectId());
            // Mirrors shopWear, calling the unwear handler with the same type and effect id.
            TorvalorApplication.getClient().request("hall.hallHandler.effectUnwear", object.toString(), new PomeloCallback() {
                @Override
                public void onData(final PomeloPacket.Message message) {
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getError() == 0) {
                                final JSONObject object = message.getBodyJson().optJSONObject("bubbel");
                                if (object != null) {
                                    SpUtils.saveString(activity, "KEY_PERSONAL_GET_QQS_BUBBEL", object.toString());
                                }
                                // Clears every flag instead of only the selected one, since
                                // shopData leaves at most one effect worn.
                                unShopData();
                            } else {
                                ToastUtil.show(ErrorParser.parseError(response.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ToastUtil.show("卸下失败");
        }
    }

    private void unShopData() {
        ToastUtil.show("已卸下");
        for (int i = 0; i < mList.size(); i++) {
            AppConfig2.EffectShop entity = mList.get(i);
            String name = entity.getTypeName();
            if (StringUtils.isNotEmpty(name)) {
                continue;
            }

            // Every effect row ends unworn, whichever one was tapped.
            entity.setWear(false);
            mList.set(i, entity);
        }

        mZbCommonAdapter.setNewData(mList);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AppConfig2.EffectShop entity = mList.get(position);
        String name = entity.getTypeName();
        if (StringUtils.isNotEmpty(name)) {
            return;
        }

        // Only the wear button acts; clicks on other child views do nothing.
        if (view.getId() == R.id.tv_bubbel_zb) {
            // Stored before the request because shopWear and shopUnWear send it.
            mCurSelectEffect = entity;
            // The entry's current worn flag decides whether the button takes the bubble off or
            // puts it on.
            if (entity.isWear()) {
                shopUnWear();
            } else {
                shopWear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        //注销订阅者
        EventBus.getDefault().unregister(this);
        // Unregistering before super ends delivery as the view is torn down, matching the
        // registration in onCreateView.
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Delivered on the main thread, so mList and the adapter are changed directly without
        // posting.
        switch (event.getType()) {

            // an effect was worn
            case EventMessage.EVENT_DRESS_WEAR_SUCCESS:
                AppConfig2.EffectShop effect = (AppConfig2.EffectShop) event.object;
                // Null effects and effects of any other type are ignored, so changes to other
                // kinds of effect leave this grid alone.
                if (effect != null && "bubbel".equals(effect.getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        AppConfig2.EffectShop entity = mList.get(i);
                        String name = entity.getTypeName();
                        if (StringUtils.isNotEmpty(name)) {
                            continue;
                        }
                        // Same marking as shopData, but without the success toast, since the wear
                        // was not started here.
                        if (entity.getEffectId().equals(effect.getEffectId())) {
                            entity.setWear(true);
                        } else {
                            entity.setWear(false);
                        }
                        mList.set(i, entity);
                    }
                    mZbCommonAdapter.setNewData(mList);
                }
                break;
            // an effect was taken off
            case EventMessage.EVENT_DRESS_UNWEAR_SUCCESS:
                effect = (AppConfig2.EffectShop) event.object;
                // Any bubble unwear clears all worn flags, whichever effect id the event carries.
                if (effect != null && "bubbel".equals(effect.getType())) {
                    for (int i = 0; i < mList.size(); i++) {
                        AppConfig2.EffectShop entity = mList.get(i);
                        String name = entity.getTypeName();
                        if (StringUtils.isNotEmpty(name)) {
                            continue;
                        }
                        // Header rows were skipped above, so only effect rows lose their worn
                        // flag.
                        entity.setWear(false);
                        mList.set(i, entity);
                    }
                    mZbCommonAdapter.setNewData(mList);
                }
                break;
            default:
                break;
        }
    }

}
