/*
 * Shows gifts as swipeable banner pages, each page being a four-column grid of gifts with its own
 * GiftSelectAdapter. The outer adapter keeps two values: the banner position of the page whose
 * gift was last clicked (lastPos), and the last real page index reported to it (lastRealPos). When
 * the combo feature is on and a different page is reported, notifyItemPos sends a payload that
 * only clears the old page's selection instead of rebinding it. Clicks inside a page go to the
 * GiftViewListener with the page index and gift index. Attach and detach of a selected gift's view
 * are reported too.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.GiftInfo2;

import cn.torvalor.GiftViewListener;
import cn.torvalor.views.ComboGiftHelper;

import com.socks.library.KLog;
import com.youth.banner.adapter.BannerAdapter;
import com.ixvafen.qianshou.R;

import java.util.List;
import java.util.Set;

/**
 * @Description: 礼物数据适配器
 */
public class BannerGiftAdapter extends BannerAdapter<List<GiftInfo2>, BannerGiftAdapter.BannerViewHolder> {
    private Context mContext;
    private GiftViewListener mOnItemClickListener;

    /**
     * Banner position of the page holding the last clicked gift; it starts at 1, which
     * getPositionFromRealPosition gives for real page 0.
     */
    public int lastPos = 1;
    /**
     * Real page index last passed to notifyItemPos, compared against the next one to detect a page
     * change.
     */
    public int lastRealPos = 0;

    private List<List<GiftInfo2>> mDatas;

    public BannerGiftAdapter(Context mContext, List<List<GiftInfo2>> mDatas, GiftViewListener listener) {
        super(mDatas);
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mOnItemClickListener = listener;
    }

    /**
     * With force, both trackers are reset and every page rebinds. Otherwise, with the combo
     * feature on, only a page change sends a payload to the page at lastPos; with it off, every
     * page rebinds. lastRealPos always ends equal to realPage, so after a forced call it holds
     * realPage, not 0. Example: lastRealPos 0, realPage 2, combo on, so the page at lastPos gets
     * "refreshLastPag" and lastRealPos becomes 2.
     */
    public void notifyItemPos(int realPage, boolean force) {

        if (force) {
            lastPos = 1;
            lastRealPos = 0;
            notifyDataSetChanged();
        } else {
            if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                if (lastRealPos != realPage) {
                    updateItem(lastPos, "refreshLastPag");
                }
            } else {
                notifyDataSetChanged();
            }
        }
        lastRealPos = realPage;
    }

    /**
     * Shifts a real page index one ahead and sends the last page to 0; with 3 pages, 0 → 1, 1 → 2,
     * 2 → 0.
     */
    public int getPositionFromRealPosition(int realPosition) {
        return realPosition == getRealCount() - 1 ? 0 : realPosition + 1;
    }

    /**
     * The key goes into a Bundle as a true flag and is passed as the change payload, so
     * onBindViewHolder takes its partial path and acts on the key.
     */
    public void updateItem(int pos, String key) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, true);
        notifyItemChanged(pos, bundle);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_gift_page, parent, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindView(BannerViewHolder holder, List<GiftInfo2> data, int position, int size) {}

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full bind: the page's gift list and real index are stored
        // as tags on the item view, then the grid is filled.
        if (payloads.isEmpty()) {
            int realPos = getRealPosition(position);
            List<GiftInfo2> lGiftInfos = mDatas.get(realPos);
            holder.itemView.setTag(com.push.R.id.banner_data_key, lGiftInfos);
            holder.itemView.setTag(com.push.R.id.banner_pos_key, realPos);
            holder.setViewData(realPos, position);
        } else {
            // 局部刷新
            Bundle bundle = (Bundle) payloads.get(0);
            // Only the first payload is read, and it must be the Bundle from updateItem; keys
            // other than "refreshLastPag" are ignored.
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                if ("refreshLastPag".equals(key)) {
                    holder.updateSelect();
                }
            }

        }
    }

    /**
     * One page: a fixed-size four-column grid whose adapter lives as long as the holder and is
     * refilled by setViewData.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        GiftSelectAdapter giftAdapter;
        RecyclerView rvGiftList;

        public BannerViewHolder(View itemView) {
            super(itemView);
            rvGiftList = itemView.findViewById(R.id.rv_giftList);
            rvGiftList.setHasFixedSize(true);
            rvGiftList.setLayoutManager(new GridLayoutManager(mContext, 4));

            giftAdapter = new GiftSelectAdapter();
            rvGiftList.setAdapter(giftAdapter);

            // The listener field is initialised before this constructor body runs, so it is
            // non-null here; removing it first keeps a single registration.
            rvGiftList.removeOnChildAttachStateChangeListener(listener);
            rvGiftList.addOnChildAttachStateChangeListener(listener);
        }

        public void setViewData(int realPos, int position) {
            giftAdapter.setNewData(mDatas.get(realPos));
            // Marks the clicked cell first, then reports real page, gift index and view, skipping
            // the call when no listener was given; the banner position is stored so a later page
            // change can clear this page.
            giftAdapter.setOnItemClickListener((adapter, view, pos) -> {
                giftAdapter.notifyItemPos(pos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onResult(realPos, pos, 0, view);
                }

                lastPos = position;
            });
        }

        public void updateSelect() {
            giftAdapter.clearLastSelectStatus();
        }

        /**
         * Each grid child is expected to carry its GiftNorVH as tag; children without one are
         * skipped.
         */
        private RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                GiftSelectAdapter.GiftNorVH holder = (GiftSelectAdapter.GiftNorVH) view.getTag();
                if (holder != null) {
                    GiftInfo2 gift = holder.currentGift;
                    // Only a selected gift is reported, so the listener learns when the selected
                    // cell's view enters or leaves the window.
                    if (gift.isSelected()) {
                        KLog.e("addOnChildAttachStateChangeListener attach -> " + gift.getName()
                                + " hasTransientState->" + view.hasTransientState());
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onViewAttachedStatus(holder, true);
                        }
                    }
                    // The cover's tag records attachment: "attach" while on screen, cleared on
                    // detach.
                    holder.coverFl.setTag("attach");
                }

            }

            @Override
            public void onChildViewDetachedFromWindow(final View view) {
                GiftSelectAdapter.GiftNorVH holder = (GiftSelectAdapter.GiftNorVH) view.getTag();
                if (holder != null) {
                    GiftInfo2 gift = holder.currentGift;
                    if (gift.isSelected()) {
                        KLog.e("addOnChildAttachStateChangeListener deAttach -> " + gift.getName()
                                + " hasTransientState->" + view.hasTransientState());
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onViewAttachedStatus(holder, false);
                        }
                    }
                    holder.coverFl.setTag(null);
                }
            }
        };
    }
}
