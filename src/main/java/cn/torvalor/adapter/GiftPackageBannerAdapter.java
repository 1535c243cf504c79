/*
 * Shows gift items as banner pages, one list of GiftSelectItem per page, each laid out by a nested
 * GiftPackageAdapter in a four-column grid. A full bind maps the banner position to a data index,
 * tags the page view with its list and index, and fills the grid. Clicking a grid cell records the
 * clicked page's adapter position in lastPos and reports the page and cell to the
 * GiftViewListener. When notifyItemPos later sees a different page and ComboGiftHelper's flag is
 * on, it sends a payload to that recorded page so only its previous selection is cleared. A child
 * attach listener on each grid also reports selected cells to the GiftViewListener as they enter
 * or leave the window.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.GiftViewListener;
import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.views.ComboGiftHelper;

import com.socks.library.KLog;
import com.youth.banner.adapter.BannerAdapter;
import com.ixvafen.qianshou.R;

import java.util.List;

public class GiftPackageBannerAdapter extends BannerAdapter<List<GiftSelectItem>, GiftPackageBannerAdapter.BannerViewHolder> {

    /**
     * This is the same list passed to super, so the index returned by getRealPosition can be used
     * directly to look up the page's items here.
     */
    private List<List<GiftSelectItem>> mDatas;
    private Context mContext;
    private GiftViewListener mOnItemClickListener;

    public GiftPackageBannerAdapter(Context context, List<List<GiftSelectItem>> data, GiftViewListener listener) {
        super(data);
        mContext = context;
        mDatas = data;
        mOnItemClickListener = listener;
    }

    /**
     * Binding is done in the three-argument onBindViewHolder override below, so this hook has
     * nothing to do.
     */
    @Override
    public void onBindView(BannerViewHolder holder, List<GiftSelectItem> giftSelectItems, int position, int size) {

    }

    @Override
    public GiftPackageBannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_usxyyb, parent, false);
        // Replaces the layout params from inflation so that each page fills the banner in both
        // directions.
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(inflate);
    }

    /**
     * lastPos is the adapter position of the page last clicked, set by the click handler in
     * setViewData, and starts at 1. lastRealPos is the data index last passed to notifyItemPos.
     */
    private int lastPos = 1;
    private int lastRealPos = 0;

    /**
     * In the clear case, both positions are reset and every page is rebound. Otherwise, with the
     * combo flag on, a payload goes to lastPos only when the page has changed; for example,
     * lastRealPos 0 and currPos 2 refresh the page at lastPos, and a second call with 2 does
     * nothing. With the flag off, every call rebinds everything.
     */
    public void notifyItemPos(int currPos, boolean clear) {
        if (clear) {
            lastPos = 1;
            lastRealPos = 0;
            notifyDataSetChanged();
        } else {
            if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                if (lastRealPos != currPos) {
                    updateItem(lastPos, "refreshLastPag");
                }
            } else {
                notifyDataSetChanged();
            }
        }
        // This runs in every branch, so after a clear lastRealPos becomes currPos rather than
        // staying 0.
        lastRealPos = currPos;
    }

    /**
     * The given string becomes a Bundle key set to true. onBindViewHolder reacts only to the key
     * refreshLastPag, so any other key causes a partial bind that changes nothing.
     */
    public void updateItem(int position, String refreshLastPag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(refreshLastPag, true);
        notifyItemChanged(position, bundle);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base class binding runs first for both full and partial binds.
        super.onBindViewHolder(holder, position, payloads);
        // Empty payloads mean a full bind. Partial binds skip resetting the grid data, which keeps
        // the grid's scroll position and views intact.
        if (payloads.isEmpty()) {
            int true_position = getRealPosition(position);
            List<GiftSelectItem> list = mDatas.get(true_position);
            holder.itemView.setTag(com.push.R.id.banner_data_key, list);
            holder.itemView.setTag(com.push.R.id.banner_pos_key, true_position);
            holder.setViewData(list, true_position, position);
        } else {
            // Only the first payload is read, and it is cast to Bundle, as produced by updateItem;
            // any further payload entries are ignored.
            Bundle payload = (Bundle) payloads.get(0);
            for (String key : payload.keySet()) {
                if ("refreshLastPag".equals(key)) {
                    holder.updateSelect();
                }
            }
        }
    }

    // 一个Item布局
    class BannerViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvGiftList;
        GiftPackageAdapter giftPackageItemAdapter;

        public BannerViewHolder(View view) {
            super(view);
            rvGiftList = view.findViewById(R.id.rv_giftList);
            // Four columns, so for example a page list of 10 items fills three rows, with two
            // cells in the last one.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            rvGiftList.setLayoutManager(layoutManager);
            giftPackageItemAdapter = new GiftPackageAdapter();
            rvGiftList.setAdapter(giftPackageItemAdapter);
            // Field initializers run before the constructor body, so listener is already set here.
            // Removing it before adding keeps it registered once.
            rvGiftList.removeOnChildAttachStateChangeListener(listener);
            rvGiftList.addOnChildAttachStateChangeListener(listener);
        }

        /**
         * Each grid cell's view tag must hold its PackageNorVH, and that holder's
         * currentPackageBean must be non-null. Only selected items are reported: true on attach,
         * false on detach.
         */
        private RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                GiftPackageAdapter.PackageNorVH viewHolder = (GiftPackageAdapter.PackageNorVH) view.getTag();
                if (viewHolder != null) {
                    GiftSelectItem data = viewHolder.currentPackageBean;
                    if (data.isSelect()) {
                        if (data.getGift() != null) {
                            KLog.e("addOnChildAttachStateChangeListener attach -> " + data.getGift().getName());
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onPackageViewAttachedStatus(viewHolder, true);
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                GiftPackageAdapter.PackageNorVH viewHolder = (GiftPackageAdapter.PackageNorVH) view.getTag();
                if (viewHolder != null) {
                    GiftSelectItem data = viewHolder.currentPackageBean;
                    if (data.isSelect()) {
                        if (data.getGift() != null) {
                            KLog.e("addOnChildAttachStateChangeListener attach -> " + data.getGift().getName());
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onPackageViewAttachedStatus(viewHolder, false);
                        }
                    }
                }
            }
        };

        /**
         * Replaces the grid data and installs a new click listener that captures this page's data
         * index and adapter position. A click marks the cell in the inner adapter, reports (page
         * index, cell index, 1, view), and stores the page position for the next payload refresh.
         */
        public void setViewData(List<GiftSelectItem> listData, int true_position, int position) {
            giftPackageItemAdapter.setNewData(listData);
            giftPackageItemAdapter.setOnItemClickListener((adapter, view, clickPosition) -> {
                giftPackageItemAdapter.notifyItemPos(clickPosition);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onResult(true_position, clickPosition, 1, view);
                }
                lastPos = position;
            });
        }

        /**
         * Called for the refreshLastPag payload; the inner adapter does the clearing itself.
         */
        public void updateSelect() {
            giftPackageItemAdapter.clearLastSelectStatus();
        }
    }

}
