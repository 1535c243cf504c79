/*
 * Bottom popup for choosing which speakers receive a gift. It keeps its own copies of the given
 * speakers in mAllSpeakers, which the horizontal list shows. An item tap toggles one speaker and
 * the "all" row toggles every speaker, and each change is followed by updateChooseUi and an
 * adapter refresh. Confirm hands the whole list, with each speaker's select flag, to the listener.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.GiftChooseAdapter;
import cn.torvalor.module.helper.CommonHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class GiftTargetPopupView extends BottomPopupView implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    private final int mRoomType;
    private final OnChoosePersonListener mOnChoosePersonListener;
    private GiftChooseAdapter mAdapter;

    private List<SpeakerInfo> mAllSpeakers;
    private ImageView mIvChooseIcon;
    private TextView mTvChooseName;

    public GiftTargetPopupView(Context context, int roomType, List<SpeakerInfo> allSpeakers, OnChoosePersonListener onChoosePersonListener) {
        super(context);
        mRoomType = roomType;
        // The list is copied rather than kept, so selection changes in the popup never alter the
        // caller's SpeakerInfo objects.
        initAllSpeakers(allSpeakers);
        mOnChoosePersonListener = onChoosePersonListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_gift_person;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView rvTarget = findViewById(R.id.rv_popupChooseGift_person);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTarget.setLayoutManager(layoutManager);
        mAdapter = new GiftChooseAdapter(mRoomType);
        rvTarget.setAdapter(mAdapter);

        mAdapter.setNewData(mAllSpeakers);
        mAdapter.setOnItemClickListener(this);

        findViewById(R.id.ll_popupChooseGift_allContainer).setOnClickListener(this);
        findViewById(R.id.tv_popupChooseGift_confirm).setOnClickListener(this);

        mIvChooseIcon = findViewById(R.id.iv_popupChooseGift_icon);
        mTvChooseName = findViewById(R.id.tv_popupChooseGift_allName);

        // Syncs the "all" header with the select flags copied from the caller.
        updateChooseUi();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is used as an index into mAllSpeakers, the list given to the adapter in
        // onCreate.
        SpeakerInfo speakerInfo = mAllSpeakers.get(position);
        if (speakerInfo == null) {
            return;
        }

        // Deselecting is refused when it would leave nobody chosen: with one selected speaker
        // choosePeopleNum returns 1, so the toast shows and the flag stays set.
        if (speakerInfo.isSelect()) {
            int speakNum = choosePeopleNum();
            if (speakNum <= 1) {
                ToastUtil.show("至少选择一位送礼对象");
                return;
            }
            speakerInfo.setSelect(false);
        } else {
            speakerInfo.setSelect(true);
        }

        updateChooseUi();
        mAdapter.notifyDataSetChanged();
    }

    private void updateChooseUi() {
        // The header uses the selected icon and colored text only when every speaker is selected.
        boolean chooseAll = isChooseAll();
        mIvChooseIcon.setImageResource(chooseAll ? R.mipmap.ic_choose_all_selected : R.mipmap.ic_choose_all_normal);
        mTvChooseName.setTextColor(Color.parseColor(chooseAll ? "#F83E46" : "#333333"));
    }

    private boolean isChooseAll() {
        // An empty list never counts as all chosen, so the header stays in its normal state.
        if (CommonHelper.isEmpty(mAllSpeakers)) {
            return false;
        }

        for (SpeakerInfo speakerInfo : mAllSpeakers) {
            if (!speakerInfo.isSelect()) {
                return false;
            }
        }
        return true;
    }

    private int choosePeopleNum() {
        if (CommonHelper.isEmpty(mAllSpeakers)) {
            return 0;
        }

        int count = 0;
        for (SpeakerInfo speakerInfo : mAllSpeakers) {
            if (speakerInfo.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Refills the same list instance, keeping the incoming select flags, then redraws the header
     * and rows. It uses mAdapter and the header views, so it must only run after onCreate.
     */
    public void updateSpeakers(List<SpeakerInfo> allSpeakers) {
        initAllSpeakers(allSpeakers);
        updateChooseUi();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_popupChooseGift_allContainer) {
            // The row acts as a toggle. When everyone is already selected it clears all flags,
            // which leaves zero chosen, and confirm then refuses until the user picks again.
            if (isChooseAll()) {
                for (SpeakerInfo speakerInfo : mAllSpeakers) {
                    speakerInfo.setSelect(false);
                }
                updateChooseUi();
                mAdapter.notifyDataSetChanged();
            } else {
                // With an empty list there is nothing to select, so the header is left unchanged.
                if (CommonHelper.isEmpty(mAllSpeakers)) {
                    return;
                }
                for (SpeakerInfo speakerInfo : mAllSpeakers) {
                    speakerInfo.setSelect(true);
                }
                updateChooseUi();
                mAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_popupChooseGift_confirm) {
            // Without a listener the popup stays open and nothing is reported.
            if (mOnChoosePersonListener == null) {
                return;
            }

            if (choosePeopleNum() == 0) {
                ToastUtil.show("至少选择一位送礼对象");
                return;
            }
            // The popup is dismissed before the callback. The listener receives every speaker,
            // selected or not, and must read isSelect to know the targets.
            dismiss();
            mOnChoosePersonListener.onSelectPersonList(mAllSpeakers);
        }
    }

    private void initAllSpeakers(List<SpeakerInfo> allSpeakers) {
        // The list is created on first use; after that it is cleared and refilled in place.
        if (mAllSpeakers == null) {
            mAllSpeakers = new ArrayList<>();
        }
        mAllSpeakers.clear();
        if (!CommonHelper.isEmpty(allSpeakers)) {
            for (SpeakerInfo speakerInfo : allSpeakers) {
                // Entries with an empty uid are dropped, so the popup list can be shorter than the
                // input and item positions refer to the filtered list.
                if (StringUtils.isEmpty(speakerInfo.getUid())) {
                    continue;
                }
                // Only uid, stream name, seat index, avatar, gender and select flag are copied;
                // other SpeakerInfo fields keep their defaults.
                SpeakerInfo temp = new SpeakerInfo();
                temp.setUid(speakerInfo.getUid());
                temp.setStreamName(speakerInfo.getStreamName());
                temp.setSpeakerIndex(speakerInfo.getSpeakerIndex());
                temp.setStreamAvatar(speakerInfo.getStreamAvatar());
                temp.setGender(speakerInfo.getGender());
                temp.setSelect(speakerInfo.isSelect());
                mAllSpeakers.add(temp);
            }
        }
    }

    public interface OnChoosePersonListener {
        void onSelectPersonList(List<SpeakerInfo> allPerson);
    }
}
