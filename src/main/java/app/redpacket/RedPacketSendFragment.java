/*
 * Lists the red packets the user has sent, paging the same way as the received list, and opens a
 * detail popup when a row is tapped. Clicking a row stores that packet's diamond total and count,
 * then requests its receivers by id. The result arrives under code 20091 and is shown by
 * showSinglePacketDetail, which reads those stored values. Sent-list pages arrive under code
 * 20092.
 */
package app.redpacket;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;

import cn.torvalor.adapter.RedPacketAdapter;
import cn.torvalor.adapter.RedPacketAdapter2;
import cn.torvalor.bean.RedPacketList;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class RedPacketSendFragment extends Fragment implements RequestCodes, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final int DEFAULT_SIZE = 10;

    private RecyclerView mRvSendRedPacket;
    private RedPacketAdapter mAdapter;
    private UserPresenter mUserPresenter;
    private int mIndex = 1;
    private List<RedPacketList.PacketBean> mRecordList = new ArrayList<>();
    /**
     * Diamond total and packet count of the last clicked packet, held from onItemClick until its
     * detail result arrives and fills the popup header.
     */
    private int mCurDiamond;
    private int mNumber;

    public static RedPacketSendFragment NewInstance() {
        Bundle bundle = new Bundle();

        RedPacketSendFragment fragment = new RedPacketSendFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cpc5qv, container, false);
        mRvSendRedPacket = view.findViewById(R.id.rv_sendRedPacket);
        mRvSendRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mAdapter = new RedPacketAdapter();
        mRvSendRedPacket.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(RedPacketSendFragment.this, mRvSendRedPacket);
        mAdapter.setOnItemClickListener(this);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setPreLoadNumber(2);

        mUserPresenter.sendRedPacketRecord(mIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.sendRedPacketRecord(mIndex);
    }

    @Override
    public void success(int requestCode, Object t) {
        if (requestCode == 20092) {
            RedPacketList redPacketList = (RedPacketList) t;
            if (null != redPacketList && null != redPacketList.recordList) {
                // Records are appended before the size check, so a short final page still shows;
                // loadMoreEnd(true) then stops paging and hides the end view, but the load-more
                // listener stays set.
                mRecordList.addAll(redPacketList.recordList);
                mAdapter.addData(redPacketList.recordList);
                mAdapter.loadMoreComplete();

                if (redPacketList.recordList.size() < DEFAULT_SIZE) {
                    mAdapter.loadMoreEnd(true);
                }
            } else {
                mAdapter.loadMoreEnd(true);
            }
        } else if (requestCode == 20091) {
            RedPacketList redPacketList = (RedPacketList) t;
            if (null != redPacketList && null != redPacketList.recordList) {
                showSinglePacketDetail(redPacketList.recordList);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        // Rolls the page back only if a load-more was in progress, so a failed detail request
        // leaves mIndex unchanged.
        if (null != mAdapter && mAdapter.isLoading()) {
            mIndex--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != mUserPresenter) {
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // mRecordList is appended in step with the adapter, so a row position indexes the same
        // packet in both.
        RedPacketList.PacketBean packetBean = mRecordList.get(position);
        if (null != packetBean) {
            mCurDiamond = packetBean.diamond;
            mNumber = packetBean.number;
            mUserPresenter.getRedPacketInfoById(packetBean.redPacketId);
        }
    }

    private void showSinglePacketDetail(List<RedPacketList.PacketBean> recordList) {
        FragmentActivity activity = getActivity();
        // The result can arrive after the activity is gone, in which case no popup is built.
        if (null == activity || activity.isDestroyed()) {
            return;
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_rancq0, null);
        // The popup is focusable, dismisses on an outside touch and dims the screen behind it to
        // 0.6.
        EasyPopup easyPopup = EasyPopup.create(activity)
                .setContentView(R.layout.layout_rancq0)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();

        easyPopup.showAtLocation(mRvSendRedPacket, Gravity.CENTER, 0, 0);
        // The shared layout has its top bar, bottom area, grab button, icon, content and
        // description hidden, leaving the detail title, close button, counts and receiver list.
        easyPopup.findViewById(R.id.rl_redPacket_dialogTop).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.rl_redPacket_bottomContainer).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.iv_redPacket_dialogQiang).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogDetailTitle).setVisibility(View.VISIBLE);
        easyPopup.findViewById(R.id.iv_redPacket_icon).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogContent).setVisibility(View.GONE);
        easyPopup.findViewById(R.id.tv_redPacket_dialogDesc).setVisibility(View.GONE);
        ImageView iv_redPacket_dialogClose = easyPopup.findViewById(R.id.iv_redPacket_dialogClose);
        iv_redPacket_dialogClose.setImageResource(R.mipmap.res_zlppld5f);
        iv_redPacket_dialogClose.setVisibility(View.VISIBLE);

        iv_redPacket_dialogClose.setOnClickListener(v -> {
            easyPopup.dismiss();
        });

        TextView tv_redPacket_dialogGetNumber = easyPopup.findViewById(R.id.tv_redPacket_dialogGetNumber);
        TextView tv_redPacket_dialogGetAllMeigui = easyPopup.findViewById(R.id.tv_redPacket_dialogGetAllMeigui);
        RecyclerView rv_redPacket_dialogList = easyPopup.findViewById(R.id.rv_redPacket_dialogList);
        rv_redPacket_dialogList.setLayoutManager(new LinearLayoutManager(activity));

        // The header shows the received count over the packet's total count, for example 3 of 5,
        // followed by the stored diamond total.
        tv_redPacket_dialogGetNumber.setText(String.format("已领取%d/%d", recordList.size(), mNumber));
        tv_redPacket_dialogGetAllMeigui.setText(String.format("总玫瑰%d", mCurDiamond));

        RedPacketAdapter2 adapter = new RedPacketAdapter2(true);
        adapter.setIsAdd(false);
        rv_redPacket_dialogList.setAdapter(adapter);

        // 全部领完后标记领取最多的一个
        if (recordList.size() >= mNumber) {
            int bestDiamond = recordList.get(0).diamond;
            int index = 0;
            for (int i = 1; i < recordList.size(); i++) {
                if (bestDiamond < recordList.get(i).diamond) {
                    bestDiamond = recordList.get(i).diamond;
                    index = i;
                }
            }

            recordList.get(index).isBest = true;
        }

        // setNewData replaces the adapter's contents with the receivers, including the isBest flag
        // set above.
        adapter.setNewData(recordList);
    }
}
