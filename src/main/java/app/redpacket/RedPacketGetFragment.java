/*
 * Shows a paged list of received red packet records, requesting page mIndex from the presenter,
 * starting at 1, and appending each page to the adapter. Scrolling near the end calls
 * onLoadMoreRequested, which advances the page. Results are handled in success and failed: success
 * stops paging on a short page, and failed rolls the page number back.
 */
package app.redpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;

import cn.torvalor.adapter.RedPacketAdapter2;
import cn.torvalor.bean.RedPacketList;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class RedPacketGetFragment extends Fragment implements RequestCodes, BaseQuickAdapter.RequestLoadMoreListener {
    private static final int DEFAULT_SIZE = 10;

    private RecyclerView mRvGetRedPacket;
    private RedPacketAdapter2 mAdapter;
    private UserPresenter mUserPresenter;
    /**
     * Page number of the next record request; it starts at 1, is incremented before each load-more
     * request and is decremented again when that request fails.
     */
    private int mIndex = 1;
    private List<RedPacketList.PacketBean> mRecordList = new ArrayList<>();

    public static RedPacketGetFragment NewInstance() {
        return new RedPacketGetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_k0626k, container, false);

        mRvGetRedPacket = view.findViewById(R.id.rv_getRedPacket);
        mRvGetRedPacket.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        mAdapter = new RedPacketAdapter2(false);
        mRvGetRedPacket.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(
                RedPacketGetFragment.this, mRvGetRedPacket);
        // Load-more is not offered until the list fills the screen, and it is then triggered when
        // the list is within two items of its end.
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setPreLoadNumber(2);

        mUserPresenter.getRedPacketRecord(mIndex);
    }

    @Override
    public void success(int requestCode, Object t) {
        // Only results for request code 20090 are handled; a page with fewer than DEFAULT_SIZE
        // records is taken as the last one.
        if (requestCode == 20090) {
            RedPacketList redPacketList = (RedPacketList) t;
            if (null != redPacketList && null != redPacketList.recordList) {
                // A short page, for example 4 records against 10, ends loading and removes the
                // listener so no further page is requested; those records are still appended
                // below.
                if (redPacketList.recordList.size() < DEFAULT_SIZE) {
                    mAdapter.loadMoreEnd();
                    mAdapter.setOnLoadMoreListener(null, mRvGetRedPacket);
                }

                mRecordList.addAll(redPacketList.recordList);
                mAdapter.addData(redPacketList.recordList);
                mAdapter.loadMoreComplete();
            } else {
                // A null body or a null list also ends paging, with the end view hidden.
                mAdapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        // Only load-more pages roll back: after a failed page 3 request mIndex returns to 2, so
        // the next load-more retries page 3, while a failed first page leaves mIndex at 1.
        if (mIndex > 1) {
            mIndex--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the fragment from the presenter created in onViewCreated; the null check covers
        // a view torn down before that ran.
        if (null != mUserPresenter) {
            mUserPresenter.detachView();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.getRedPacketRecord(mIndex);
    }

}
