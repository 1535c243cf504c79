/*
 * Shows a fixed horizontal row of seven filter choices and marks as selected the one whose param
 * matches the name stored for the current user. Tapping an item posts an EVENT_BEAUTY_UPDATE event
 * carrying that item and moves the selection to it. No code here writes the stored name.
 * resetFilter reads the stored name again to restore the saved selection. uid is read in
 * onViewCreated and must be set before loadBeautyData or resetFilter build the preference key.
 */
package cn.torvalor.module.part4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.adapter.BeautyAdapter;
import cn.torvalor.bean.BeautyItem;
import cn.torvalor.utils.EventMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 美颜模块里的滤镜fragment
 */
public class BeautyFilterFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    public static BeautyFilterFragment newInstance() {
        Bundle args = new Bundle();
        BeautyFilterFragment fragment = new BeautyFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String uid;
    private BeautyAdapter mBeautyAdapter;
    private List<BeautyItem> mList;

    public BeautyFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.layout_5vm4ji, container, false);

        RecyclerView rvBeautyFilter = root.findViewById(R.id.rv_beautyFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBeautyFilter.setLayoutManager(layoutManager);

        mBeautyAdapter = new BeautyAdapter(1);
        rvBeautyFilter.setAdapter(mBeautyAdapter);

        mBeautyAdapter.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // uid prefixes the key "<uid>_mFilterName", so each user has their own saved filter.
        uid = SpUtils.getString(requireContext(), "userId");
        mList = new ArrayList<>();
        loadBeautyData();
        // The list is filled and its selection flags are set before the adapter gets it, so the
        // first draw already shows the saved choice.
        mBeautyAdapter.setNewData(mList);
    }

    private void loadBeautyData() {
        // 原画
        mList.add(new BeautyItem("原画", "origin"));
        // 自然
        mList.add(new BeautyItem("自然", "ziran1"));
        // 白亮
        mList.add(new BeautyItem("白亮", "bailiang2"));
        // 粉嫩
        mList.add(new BeautyItem("粉嫩", "fennen1"));
        // 蜜桃
        mList.add(new BeautyItem("蜜桃", "mitao1"));
        // 清新
        mList.add(new BeautyItem("清新", "xiaoqingxin1"));
        // 个性
        mList.add(new BeautyItem("个性", "gexing1"));

        // Matching is done on the param, not the label, e.g. a stored "bailiang2" selects 白亮. A
        // stored value that matches no param leaves every item unselected.
        String mFilterName = SpUtils.getString(requireContext(), uid + "_mFilterName");
        for (BeautyItem item : mList) {
            item.setSelect(item.getBeautyParam().equals(mFilterName));
        }
    }

    /**
     * Returns the same list the adapter shows, so callers see later selection changes.
     */
    public List<BeautyItem> getBeautyFilterList() {
        return mList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps straight into mList because the adapter was given this list.
        BeautyItem beautyItem = mList.get(position);
        if (beautyItem == null) return;

        // The event is posted before the flags change, and receivers get the item object itself.
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BEAUTY_UPDATE, beautyItem));

        // 改变选中状态
        for (BeautyItem item : mList) {
            // Here items are compared by label, while load and reset compare by param. The seven
            // labels are distinct, so exactly one item ends up selected.
            item.setSelect(item.getBeautyName().equals(beautyItem.getBeautyName()));
        }
        mBeautyAdapter.notifyDataSetChanged();
    }

    /**
     * Drops a tapped but unsaved selection in favour of the stored one. It needs an attached
     * fragment, because of requireContext, and onViewCreated must already have run so that mList
     * exists.
     */
    public void resetFilter() {
        String mFilterName = SpUtils.getString(requireContext(), uid + "_mFilterName");
        for (BeautyItem item : mList) {
            item.setSelect(item.getBeautyParam().equals(mFilterName));
        }
        mBeautyAdapter.notifyDataSetChanged();
    }
}
