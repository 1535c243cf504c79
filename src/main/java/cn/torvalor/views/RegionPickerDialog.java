/*
 * Two-column province and city picker fed by AddressDataManager: the left list shows provinces,
 * and tapping one refills the right list with that province's cities and preselects the first. The
 * current picks are held in the province and city fields and in the selected flags of dataList and
 * dataListRight, which back the two SelectableItemAdapters. Confirm passes the chosen names to
 * OnClickEvent once a province has been picked. The constructors already show the dialog through
 * init, and setDataAndEvent then fills it.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.SelectableItem;
import cn.torvalor.adapter.SelectableItemAdapter;
import cn.torvalor.bean.WheelItem;
import cn.torvalor.bean.WheelItem2;
import cn.torvalor.utils.AddressDataManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RegionPickerDialog extends AlertDialog {

    private Context mContext;
    /**
     * Names of the current picks: province stays null until a left item is tapped, and city is
     * reset on every province change.
     */
    private String province;
    private String city;

    private SelectableItemAdapter adapter;
    private SelectableItemAdapter adapter2;

    /**
     * These lists are shared with the adapters, and the click handlers index into them by
     * position, so their order must match what each adapter displays.
     */
    private ArrayList<SelectableItem> dataList;
    private ArrayList<SelectableItem> dataListRight;

    private static final int MARGIN_DEFAULT = 40;
    /**
     * This is the only type value that makes setText change the title.
     */
    public static final int TYPE_CD_LOCATION = 1001;

    public RegionPickerDialog(Context context) {
        super(context);
        init(context);
    }

    public RegionPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Showing here makes the window visible from construction; setDataAndEvent shows it again and
     * then installs the real content.
     */
    private void init(Context context){
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        show();
    }

    public void setDataAndEvent(int type, OnClickEvent clickEvent){
        List<WheelItem2> proviceBeans = AddressDataManager.INSTANCE.getProviceBeans();
        // Without province data, the dialog is dismissed and nothing is bound.
        if (proviceBeans == null) {
            dismiss();
            return;
        }

        show();
        dataList = new ArrayList<>();
        dataListRight = new ArrayList<>();

        // Every province starts unselected and the right list starts empty, so nothing is chosen
        // until the user taps.
        for (WheelItem2 item : proviceBeans){
            SelectableItem selectableItem = new SelectableItem();
            selectableItem.setContent(item.name);
            dataList.add(selectableItem);
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.layout_k11a11, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        View closeView = dialogView.findViewById(R.id.dialog_close);
        View confirmView = dialogView.findViewById(R.id.dialog_confirm);
        RecyclerView recyclerView = dialogView.findViewById(R.id.dialog_recycler);
        //渲染左侧
        adapter = new SelectableItemAdapter(mContext, false, dataList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //每次执行该逻辑，切换右侧为重新选择的数据
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setSelected(false);
                }
                // Clearing every flag first keeps exactly one province marked; for example,
                // tapping index 2 after index 0 unmarks 0 and marks 2.
                dataList.get(position).setSelected(true);
                province = dataList.get(position).getContent();

                // The city list is rebuilt before the left adapter redraws, so both columns
                // reflect the new province.
                notifyCityView(province);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        //初始化右侧
        RecyclerView recyclerView2 = dialogView.findViewById(R.id.dialog_right_recycler);
        // This list uses the same single-selection scheme as the left one, but a tap updates only
        // city and leaves province untouched.
        adapter2 = new SelectableItemAdapter(mContext, false, dataListRight, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < dataListRight.size(); i++) {
                    dataListRight.get(i).setSelected(false);
                }
                dataListRight.get(position).setSelected(true);
                city = dataListRight.get(position).getContent();

                adapter2.notifyDataSetChanged();
            }
        });
        recyclerView2.setLayoutManager(new WrapLinearLayoutManager(mContext));
        recyclerView2.setAdapter(adapter2);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a province is chosen; city can still be null if that
                // province had no cities.
                if (StringUtils.isNotEmpty(province)){
                    clickEvent.onConfirm(province, city);
                    dismiss();
                }
            }
        });

        // The title is set first, then the window is sized and the view installed.
        setText(type, dialogTitle);
        setMargin();
        setContentView(dialogView);
    }

    /**
     * Looks up cities by the province's display name, empties the right list and city, and refills
     * both. For a province with cities A, B and C, the list becomes A, B, C with A selected and
     * city set to A. With a null or empty result, the list stays empty and city stays null.
     * setData then hands the same list object back to adapter2.
     */
    private void notifyCityView(String province){
        List<WheelItem> cityListByCode = AddressDataManager.INSTANCE.getCityListByCode(province);
        dataListRight.clear();
        city = null;
        if (cityListByCode != null){
            for (WheelItem item : cityListByCode){
                SelectableItem selectableItem = new SelectableItem();
                selectableItem.setContent(item.name);
                dataListRight.add(selectableItem);
            }
            if (!dataListRight.isEmpty()){
                dataListRight.get(0).setSelected(true);
                city = dataListRight.get(0).getContent();
            }
        }
        adapter2.setData(dataListRight);
    }

    /**
     * Only TYPE_CD_LOCATION sets a title; any other type keeps the layout's own title text.
     */
    private void setText(int type, TextView textView){
        switch (type){
            case TYPE_CD_LOCATION:
                textView.setText("修改所在地");
                break;
        }
    }

    /**
     * Hiding is turned into a full dismiss, so the dialog cannot be hidden and shown again with
     * its picks kept.
     */
    @Override
    public void hide() {
        dismiss();
    }

    /**
     * The width is the display width minus MARGIN_DEFAULT passed through Dp2Px; for example, if
     * Dp2Px yields 120, a 1080-pixel display gives 960. The height wraps the content.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.width = dm.widthPixels - StringUtils.Dp2Px(mContext, MARGIN_DEFAULT);
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(wlp);
        }
    }

    /**
     * Receives the content strings of the chosen province and city items, and the city may be
     * null.
     */
    public interface OnClickEvent{
        void onConfirm(String provinceCode, String cityCode);
    }

}
