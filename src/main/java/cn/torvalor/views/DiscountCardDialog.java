/*
 * Lets the user pick one discount card from a list in a non-cancelable full-screen dialog.
 * setDataAndEvent first marks each card usable or not from the tab and room type. It then hands
 * the list to a RoomCardAdapter, whose empty view supplies a fallback button when there are no
 * cards. Tapping a card's child view toggles it as the single selection, reports its position to
 * OnClickEvent and dismisses. The empty-view button reports -1, and the cancel image only
 * dismisses. getRoomType separately reads a saved room-card list from preferences.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.RoomCard;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.adapter.RoomCardAdapter;
import cn.torvalor.bean.CouponInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountCardDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * Inside setDataAndEvent the parameter of the same name hides this field, so the code and the
     * click listener there work on the passed list.
     */
    private List<CouponInfo> discountCardList = new ArrayList<>();

    public DiscountCardDialog(Context context) {
        super(context);
        init(context);
    }

    public DiscountCardDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * The usable and isSel flags are written straight onto the passed CouponInfo objects, so the
     * caller sees them after the dialog closes. An empty list skips the marking, and the adapter
     * then shows the empty view.
     */
    public void setDataAndEvent(int tabTag, int roomType, List<CouponInfo> discountCardList, OnClickEvent onClickEvent) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_0z6aga, null);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_6lcyat, null);
        view.setOnClickListener(null);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        ImageView cancel = view.findViewById(R.id.item_cancel);
        Button btn = emptyView.findViewById(R.id.btn);

        RoomCardAdapter roomCardAdapter = new RoomCardAdapter(R.layout.layout_lzr796);
        // The empty view is inflated separately, which is why its button is looked up there and
        // not in the main layout.
        roomCardAdapter.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(roomCardAdapter);
        if (discountCardList.size() > 0) {

            /**
             * 按 tab 和房间类型标记折扣卡是否可用
             */
            boolean left_day = false;
            // Each tab accepts its own band of disType codes: tab 0 takes 1 to 3, tab 1 takes 4 to
            // 6 and tab 2 takes 7 to 9. Other tabTag values leave every usable flag as it was.
            switch (tabTag) {
                case 0:
                    for (int i = 0; i < discountCardList.size(); i++) {
                        int code = discountCardList.get(i).disType;
                        long endTime = discountCardList.get(i).deadTime;
                        // A card counts as unexpired only while deadTime, in epoch milliseconds,
                        // is later than the current time.
                        left_day = endTime > System.currentTimeMillis();
                        // A card is usable only when its disType equals roomType. Any code in the
                        // tab's band passes the second test alone, so expiry matters only for
                        // other codes. For example, on tab 0 an expired card with disType 2 and
                        // roomType 2 is usable, and an unexpired card with disType 5 and roomType
                        // 5 is usable too.
                        if (roomType == code
                                && (code == 3 || left_day || code == 1 || code == 2)) {
                            discountCardList.get(i).usable = true;
                        } else {
                            discountCardList.get(i).usable = false;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < discountCardList.size(); i++) {

                        int code = discountCardList.get(i).disType;
                        left_day = discountCardList.get(i).deadTime > System.currentTimeMillis();
                        if (roomType == code
                                && (code == 6 || left_day || code == 4 || code == 5)) {
                            discountCardList.get(i).usable = true;
                        } else {
                            discountCardList.get(i).usable = false;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < discountCardList.size(); i++) {

                        int code = discountCardList.get(i).disType;
                        left_day = discountCardList.get(i).deadTime > System.currentTimeMillis();
                        if (roomType == code
                                && (code == 9 || left_day || code == 7 || code == 8)) {
                            discountCardList.get(i).usable = true;
                        } else {
                            discountCardList.get(i).usable = false;
                        }
                    }
                    break;
            }

        }
        roomCardAdapter.setNewData(discountCardList);
        roomCardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the tapped card flips its isSel and every other card is
                // cleared. Tapping the card that is already selected leaves none selected and
                // shows the cancel-use toast, yet onConfirm still gets that position, so the
                // caller must read isSel to tell a choice from a cancel.
                for (int i = 0; i < discountCardList.size(); i++) {
                    if (i == position) {
                        discountCardList.get(i).isSel = !discountCardList.get(i).isSel;
                    } else {
                        discountCardList.get(i).isSel = false;
                    }
                }
                if (!discountCardList.get(position).isSel) {
                    ToastUtil.show("取消使用");
                }
                onClickEvent.onConfirm(position);
                dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks the empty-state button, since no card position can be negative.
                onClickEvent.onConfirm(-1);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Parses the JSON stored under key_room_card with Gson. The anonymous TypeToken subclass keeps
     * the generic ArrayList<RoomCard> type that erasure would otherwise drop, and a null stored
     * string gives a null result.
     */
    public ArrayList<RoomCard> getRoomType() {
        String roomJson = SpUtils.getString(mContext, "key_room_card");
        return new Gson().fromJson(roomJson,
                new TypeToken<ArrayList<RoomCard>>() {
                }.getType());
    }

    private void setMargin() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Width and height become the display's pixel size only when the window manager, display,
        // window and attributes are all present; otherwise the window keeps its default size.
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // width/height是以像素为单位的
            lp.width = outMetrics.widthPixels;
            lp.height = outMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int position);
    }

}
