/*
 * Shows a full-width recharge sheet anchored to the bottom of the screen. It lists gold packages
 * from stored JSON in a three-column grid, offers two payment options, and hands the chosen
 * package, tagged with the payment type, to the caller on confirm. setDataAndEvent shows the
 * dialog, parses the list when it has none, inflates and wires the layout, then sizes the window
 * and sets the content. The selected package is held in the ChargeGoods flags, which the grid's
 * item callback and the confirm button share. The payment type is held in the confirm button's
 * tag.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;
import cl.app.utils.SpUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.GoldItemAdapter;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 充值弹框    dialog_pay_type1 + dialog_pay_type2
 */
public class ChargeDialog extends AlertDialog {

    private static final String TAG = "BVG";
    private Context mContext;
    /**
     * Parsed lazily on the first String call (again while it is empty) and kept for the life of this dialog, so the
     * selection persists between openings.
     */
    private ArrayList<ChargeGoods> chargeList;
    /**
     * Held as a field so the item-click callback can redraw the grid. It is rebuilt on every
     * String call to setDataAndEvent, but always over the same chargeList.
     */
    private GoldItemAdapter adapter;

    /**
     * onConfirm receives the selected ChargeGoods after its chargeType has been set from the
     * chosen payment option.
     */
    public interface OnClickEvent {
        void onConfirm(Object obj);
    }

    public ChargeDialog(Context ctx) {
        this(ctx, 0);
    }

    public ChargeDialog(Context context, int themeResId) {
        // The themeResId argument is not used; every instance takes UserPreferDialogStyle.
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Builds the list from the JSON array in "key_gold_charge", with the first item preselected so
     * confirm has a default. If the string is not a JSON array, the exception is logged and
     * chargeList is left empty, so the next call retries. An empty array gives an empty
     * list with nothing selected.
     */
    private void parseCharge() {
        try {
            String tmp = SpUtils.getString(mContext, "key_gold_charge");
            JSONArray jsonArray = new JSONArray(tmp);
            Gson mGson = new Gson();
            ChargeGoods temp;
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                temp = mGson.fromJson(jsonArray.get(i).toString(), ChargeGoods.class);
                if (i == 0) temp.setSelected(true);
                chargeList.add(temp);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseCharge: ", e);
            chargeList = new ArrayList<>();
        }
    }

    public void setDataAndEvent(Object obj, OnClickEvent onClickEvent) {
        // A tap outside the sheet dismisses it without calling onConfirm.
        setCanceledOnTouchOutside(true);
        // The dialog is shown first, and its content is set last, after setMargin has sized the
        // window.
        show();
        if (obj instanceof String) {
            // A list that already has items is reused, so the package picked earlier stays
            // selected when the sheet reopens.
            if (null == chargeList || chargeList.isEmpty())
                parseCharge();

            View dialog = LayoutInflater.from(mContext).inflate(R.layout.layout_t4fxlm, null);
            View itemClose = dialog.findViewById(R.id.dialog_close);
            TextView dialog_title = dialog.findViewById(R.id.dialog_title);
            TextView dialog_confirm = dialog.findViewById(R.id.dialog_confirm);

            View dialog_pay_type1 = dialog.findViewById(R.id.dialog_pay_type1);
            View dialog_pay_type2 = dialog.findViewById(R.id.dialog_pay_type2);

            // The res_izcvneqt background marks the chosen option and res_hfjumsfe marks the
            // other, so dialog_pay_type2 starts chosen to match the tag of 1 set below.
            dialog_pay_type1.setBackgroundResource(R.drawable.res_hfjumsfe);
            dialog_pay_type2.setBackgroundResource(R.drawable.res_izcvneqt);

            // The tag carries the payment type that confirm reads: 1 for dialog_pay_type2 (the
            // default) and 0 for dialog_pay_type1. It is always set as an Integer, which the cast
            // at confirm relies on.
            dialog_confirm.setTag(1);

            ImageView iv_pay_wx = dialog.findViewById(R.id.iv_pay_wx);
            ImageView iv_pay_zfb = dialog.findViewById(R.id.iv_pay_zfb);

            ImageUtils.showImg(mContext, R.mipmap.res_5l85s79h, iv_pay_wx, false);
            ImageUtils.showImg(mContext, R.mipmap.res_jyvpwfsf, iv_pay_zfb, false);

            // Each option swaps both backgrounds and rewrites the tag, so exactly one option is
            // marked and the tag always matches it.
            dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.res_izcvneqt);
                    dialog_pay_type2.setBackgroundResource(R.drawable.res_hfjumsfe);
                    dialog_confirm.setTag(0);
                }
            });

            dialog_pay_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.res_hfjumsfe);
                    dialog_pay_type2.setBackgroundResource(R.drawable.res_izcvneqt);
                    dialog_confirm.setTag(1);
                }
            });

            // The callback treats id as an index into chargeList. It clears every flag, sets the
            // tapped item and shows its price on the confirm button. For example, tapping index 2
            // with price 30 shows "立即支付（30元）". It then redraws the whole grid so the old highlight
            // disappears.
            adapter = new GoldItemAdapter(mContext, chargeList, new ItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    Log.d(TAG, "onItemClick: " + id);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(id).setSelected(true);
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(id).getPrice()));
                    adapter.notifyDataSetChanged();
                }
            });

            // The title shows the int stored under "key_gold" as plain text.
            dialog_title.setText(String.format("%s", SpUtils.getInt(mContext, "key_gold")));

            RecyclerView dialog_recycler = dialog.findViewById(R.id.dialog_recycler);
            dialog_recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            dialog_recycler.setAdapter(adapter);

            // Confirm acts on the first selected item only: it sets the chargeType, calls back,
            // and then dismisses. With an empty list nothing is selected, so a tap does nothing
            // and the sheet stays open.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeGoods item;
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            item = chargeList.get(i);
                            item.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(item);
                            dismiss();
                            break;
                        }
                    }
                }
            });

            itemClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setMargin();
            setContentView(dialog);
        } else {
            // Any non-String argument shows the dialog and dismisses it straight away, so nothing
            // is built.
            dismiss();
        }
    }

    /**
     * Sets the window to the full screen width and to content height, pinned to the bottom. It is
     * skipped when the window manager, display, window or attributes are null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (null != wm && null != wm.getDefaultDisplay() && null != getWindow() && null != getWindow().getAttributes()) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
