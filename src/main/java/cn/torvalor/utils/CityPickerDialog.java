/*
 * Shows a two-wheel province and city picker in a dialog fragment and hands the chosen pair to a
 * callback. initView loads provinces from AddressDataManager into the main wheel. Each selection
 * there calls notifyCityView, which refills the second wheel with that province's cities, and one
 * extra call does the same for the province selected at start. The confirm listener reads both
 * wheels and calls OnClickEvent.onConfirm, so setOnClickEvent must be called before the dialog can
 * be confirmed.
 */
package cn.torvalor.utils;

import android.os.Bundle;
import android.view.View;

import cl.base.BaseDialogFragment;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.WheelItem;
import cn.torvalor.bean.WheelItem2;

import com.ixvafen.qianshou.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialog extends BaseDialogFragment {

    /**
     * Attaches an empty Bundle so the fragment always has an arguments object; no options travel
     * in it.
     */
    public static CityPickerDialog newInstance(){
        CityPickerDialog dialog = new CityPickerDialog();
        dialog.setArguments(new Bundle());
        return  dialog;
    }

    public static final String TAG = "BSU";

    private OnClickEvent onClickEvent;

    private WheelView<WheelItem2> mainWheel;
    private WheelView<WheelItem> subWheel;

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aeacv6;
    }

    @Override
    public void initView(View view) {
        List<WheelItem2> prociveList = AddressDataManager.INSTANCE.getProviceBeans();
        // A null province list dismisses the dialog before any listener or wheel is set up, so
        // neither wheel field is assigned in that case.
        if (prociveList == null) {
            dismiss();
            return;
        }

        view.findViewById(R.id.tv_condition_wheel_confirm).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_condition_wheel_cancel).setOnClickListener(onClickListener);

        mainWheel = view.findViewById(R.id.wheel_view_main);
        mainWheel.setTextSize(20, true);
        mainWheel.setTextBoundaryMargin(5, true);
        mainWheel.setDividerHeight(0.1F, true);
        mainWheel.setNormalItemTextColor(getResources().getColor(R.color.color_86909c));
        mainWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_1a1b1c));
        mainWheel.setVisibleItems(7);
        mainWheel.setShowDivider(true);
        mainWheel.setLineSpacing(StringUtils.dip2Pixel(6));
        mainWheel.setData(prociveList);


        mainWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<WheelItem2>() {
            @Override
            public void onItemSelected(WheelView<WheelItem2> wheelView, WheelItem2 item2, int i) {
                // The province's name, not a code, is what gets passed to the city lookup.
                String provinceName = item2.name;
                notifyCityView(provinceName);
            }
        });

        subWheel = view.findViewById(R.id.wheel_view_second);
        subWheel.setTextSize(20, true);
        subWheel.setTextBoundaryMargin(5, true);
        subWheel.setDividerHeight(0.1F, true);
        subWheel.setNormalItemTextColor(getResources().getColor(R.color.color_86909c));
        subWheel.setSelectedItemTextColor(getResources().getColor(R.color.color_1a1b1c));
        subWheel.setVisibleItems(7);
        subWheel.setShowDivider(true);
        subWheel.setLineSpacing(StringUtils.dip2Pixel(6));
        // The city wheel starts with one blank item so it has data before any province is known;
        // notifyCityView below replaces it.
        List<WheelItem> cityList = new ArrayList<>(1);
        cityList.add(new WheelItem());
        subWheel.setData(cityList);
        // Asks the wheel to reset its selected position whenever its data is replaced, so a new
        // city list is shown from its first entry rather than the previous index.
        subWheel.setResetSelectedPosition(true);
        // Fills the city wheel once for the province selected after setData, so the cities match
        // the visible province before the user scrolls.
        WheelItem2 initialProvince = mainWheel.getSelectedItemData();
        if (initialProvince != null) {
            notifyCityView(initialProvince.name);
        }


    }

    /**
     * Looks up cities by the given string, which is a province name at both call sites. A null or
     * empty result is replaced by a single blank WheelItem, so the wheel is never given an empty
     * list.
     */
    private void notifyCityView(String parentCode) {
        List<WheelItem> list = AddressDataManager.INSTANCE.getCityListByCode(parentCode);
        if (list == null||list.isEmpty()) {
            List<WheelItem> data = new ArrayList<>(1);
            data.add(new WheelItem());
            subWheel.setData(data);
        } else {
            subWheel.setData(list);
        }
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.onClickEvent = onClickEvent;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirm with no selected province returns without dismissing. A missing city becomes
            // the empty string, so the callback may receive a province with "" as city. Any other
            // clicked view, here the cancel button, only dismisses.
            if (view.getId() == R.id.tv_condition_wheel_confirm) {
                WheelItem2 mainValue = mainWheel.getSelectedItemData();
                if (mainValue == null) {
                    return;
                }
                WheelItem subValue = subWheel.getSelectedItemData();
                String city = "";
                if (subValue != null) {
                    city = subValue.getWheelText();
                }
                onClickEvent.onConfirm(mainValue.getWheelText(), city);
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // once the host's state has been saved.
                dismissAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        }
    };

    /**
     * Receives the getWheelText values of the selected province and city.
     */
    public interface OnClickEvent {
        void onConfirm(String mainValue, String subValue);
    }
}
