/*
 * Shows a horizontal list of seven face-beauty options, each carrying a level read from shared
 * preferences under keys prefixed with the current user id. onCreateView builds the adapter, then
 * onViewCreated looks up the host activity and user id, fills the list and hands it to the
 * adapter. Item clicks move the single selection and pass the chosen item to the host activity's
 * doAction. The host can replace items with updateBeautyData, read the list with
 * getBeautyFaceList, or reload saved levels with resetFace.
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
import cn.torvalor.module.part4.activity.BeautyAdjustActivity;
import cn.torvalor.utils.EventMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 美颜
 */
public class BeautyFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    private BeautyAdapter mBeautyAdapter;
    /**
     * Null until onViewCreated runs, so the public methods that read it only work after the view
     * exists.
     */
    private List<BeautyItem> mList;
    private BeautyAdjustActivity mActivity;
    private String uid;

    public static BeautyFragment newInstance() {
        Bundle args = new Bundle();
        BeautyFragment fragment = new BeautyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty_face, container, false);
        RecyclerView rv_beautyFace = view.findViewById(R.id.rv_beautyFace);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_beautyFace.setLayoutManager(layoutManager);
        // The adapter is created here with no data; onViewCreated supplies the list once the
        // preference values have been read.
        rv_beautyFace.setAdapter(mBeautyAdapter = new BeautyAdapter(2));
        mBeautyAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before loadBeautyData because that method calls doAction on it. The cast throws
        // ClassCastException if the fragment is hosted by any other activity.
        mActivity = (BeautyAdjustActivity) getActivity();
        // Each level key is this id plus a suffix; for an id of "42", the whitening level is read
        // from "42_mColorLevel".
        uid = SpUtils.getString(requireContext(), "userId");
        mList = new ArrayList<>();
        loadBeautyData();
        mBeautyAdapter.setNewData(mList);
    }

    private void loadBeautyData() {
        // Only the first item is built with the selected flag set, so whitening starts selected
        // and is applied to the activity at the end of this method.
        mList.add(new BeautyItem("美白", true, SpUtils.getFloat(requireContext(), uid + "_mColorLevel")));
        mList.add(new BeautyItem("磨皮", SpUtils.getFloat(getContext(), uid + "_mBlurLevel")));
        mList.add(new BeautyItem("瘦脸", SpUtils.getFloat(getContext(), uid + "_mCheekThinning")));
        mList.add(new BeautyItem("大眼", SpUtils.getFloat(getContext(), uid + "_mEyeEnlarging")));
        mList.add(new BeautyItem("V脸", SpUtils.getFloat(getContext(), uid + "_mCheekV")));
        mList.add(new BeautyItem("亮眼", SpUtils.getFloat(getContext(), uid + "_mEyeBright")));
        mList.add(new BeautyItem("美牙", SpUtils.getFloat(getContext(), uid + "_mToothWhiten")));
        mActivity.doAction(mList.get(0));
    }

    /**
     * 更新美颜数据
     */
    public void updateBeautyData(BeautyItem beautyItem) {
        if (beautyItem == null) return;
        if (mList == null) return;
        // Items are matched by display name and only the first match is replaced. The event below
        // is posted even when no name matches.
        for(int i=0; i<mList.size(); i++) {
            if (mList.get(i).getBeautyName().equals(beautyItem.getBeautyName())) {
                mList.set(i, beautyItem);
                break;
            }
        }
        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BEAUTY_UPDATE, beautyItem));
    }

    public List<BeautyItem> getBeautyFaceList() {
        return mList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position indexes mList directly, which relies on the adapter showing the items
        // in the same order.
        BeautyItem beautyItem = mList.get(position);
        if (beautyItem == null) return;
        mActivity.doAction(beautyItem);
        for (BeautyItem item: mList) {
            // Keeps exactly one item selected by comparing names, then redraws the whole list.
            item.setSelect(item.getBeautyName().equals(beautyItem.getBeautyName()));
        }
        mBeautyAdapter.notifyDataSetChanged();
    }

    /**
     * 美颜重置
     */
    public void resetFace() {
        // Reloads every level from preferences and sends only the selected item back to the
        // activity, so the effect on screen matches the stored values again.
        for (BeautyItem beautyItem: mList) {
            if (beautyItem.getBeautyName().equals("美白")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mColorLevel"));
            }
            if (beautyItem.getBeautyName().equals("磨皮")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mBlurLevel"));
            }
            if (beautyItem.getBeautyName().equals("瘦脸")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mCheekThinning"));
            }
            if (beautyItem.getBeautyName().equals("大眼")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mEyeEnlarging"));
            }
            if (beautyItem.getBeautyName().equals("V脸")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mCheekV"));
            }
            if (beautyItem.getBeautyName().equals("亮眼")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mEyeBright"));
            }
            if (beautyItem.getBeautyName().equals("美牙")) {
                beautyItem.setFaceLevel(SpUtils.getFloat(requireContext(), uid + "_mToothWhiten"));
            }

            if (beautyItem.isSelect()) {
                mActivity.doAction(beautyItem);
            }
        }
    }

}
