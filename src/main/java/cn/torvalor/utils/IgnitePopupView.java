/*
 * Anchored popup that offers three ignite choices for one salute, keyed by the amounts 1, 10 and
 * 100, and reports the chosen config to an OnIgniteListener. onCreate reads the user's fragment
 * count for the current salute id from the RecordResponse, keeps only the lit configs whose salute
 * id matches, and writes a price label for each amount into its row. onClick dismisses the popup
 * and looks the clicked amount up in that same filtered list, so the labels shown and the config
 * passed back come from one source.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.RecordResponse;
import cn.torvalor.module.helper.CommonHelper;

import com.lxj.xpopup.core.AttachPopupView;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IgnitePopupView extends AttachPopupView implements View.OnClickListener {

    private OnIgniteListener mOnIgniteListener;
    private RecordResponse mSaluteInfoBean;
    private String mCurSaluteId;
    /**
     * Filled in onCreate and read by onClick, so it stays null until the popup has been created.
     */
    private List<RecordResponse.SaluteLitConfigBean> mCurConfigList;

    public IgnitePopupView(Context context, String curSaluteId, RecordResponse bean, OnIgniteListener onIgniteListener) {
        super(context);
        this.mSaluteInfoBean = bean;
        this.mOnIgniteListener = onIgniteListener;
        this.mCurSaluteId = curSaluteId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mCurConfigList = new ArrayList<>();

        LinearLayout llContainer = findViewById(R.id.ll_popupIgnite_viewContainer);
        // The background image is fetched from AppConfig.CND_BG plus the file name and applied to
        // the container.
        ImageUtils.setImageBackGround(getContext(), AppConfig.CND_BG + "qqs_bg_rocket_costRight_v1.png", llContainer);

        TextView tvFragment1 = findViewById(R.id.tv_popupIgniteOne_fragment);
        TextView tvDiamond1 = findViewById(R.id.tv_popupIgniteOne_diamond);
        TextView tvFragment2 = findViewById(R.id.tv_popupIgniteTen_fragment);
        TextView tvDiamond2 = findViewById(R.id.tv_popupIgniteTen_diamond);
        TextView tvFragment3 = findViewById(R.id.tv_popupIgniteAll_fragment);
        TextView tvDiamond3 = findViewById(R.id.tv_popupIgniteAll_diamond);

        findViewById(R.id.cl_popupIgnite_oneContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupIgnite_tenContainer).setOnClickListener(this);
        findViewById(R.id.cl_popupIgnite_allContainer).setOnClickListener(this);

        if (mSaluteInfoBean != null) {

            Map<String, Integer> debris = mSaluteInfoBean.getDebris();
            // The salute id keys the debris map; with no entry, the three fragment labels keep
            // their layout text.
            Integer fragmentCount = debris.get(mCurSaluteId);
            if (fragmentCount != null) {

                tvFragment1.setText(String.format("拥有碎片：%d", fragmentCount));
                tvFragment2.setText(String.format("拥有碎片：%d", fragmentCount));
                tvFragment3.setText(String.format("拥有碎片：%d", fragmentCount));

            }


            List<RecordResponse.SaluteLitConfigBean> configRecList = mSaluteInfoBean.getSaluteLitConfig();

            mCurConfigList.clear();

            if (!CommonHelper.isEmpty(configRecList)) {

                for (RecordResponse.SaluteLitConfigBean bean : configRecList) {

                    // mCurSaluteId is the receiver, so it must be non-null, while a config's
                    // saluteId may be null and simply fails to match.
                    if (mCurSaluteId.equals(bean.getSaluteId())) {

                        mCurConfigList.add(bean);

                    }

                }

            }

            if (!CommonHelper.isEmpty(mCurConfigList)) {

                for (int i = 0; i < mCurConfigList.size(); i++) {

                    RecordResponse.SaluteLitConfigBean configBean = mCurConfigList.get(i);
                    // A null entry ends the whole labeling pass, so rows for later entries keep
                    // their layout text.
                    if (configBean == null) {
                        return;
                    }

                    // A price of -1 marks a currency that is not offered. Example: diamond 5 and
                    // debris 20 give "5玫瑰或20碎片"; diamond 5 and debris -1 give "5玫瑰"; diamond -1
                    // and debris 20 reach the last branch and give "20碎片". If two configs share an
                    // amount, the later one's text wins.
                    if (configBean.getAmount() == 1) {

                        if (configBean.getDebris() != -1 && configBean.getDiamond() != -1) {

                            tvDiamond1.setText(String.format("%d玫瑰或%d碎片", configBean.getDiamond(), configBean.getDebris()));

                        } else if (configBean.getDebris() == -1) {

                            tvDiamond1.setText(String.format("%d玫瑰", configBean.getDiamond()));

                        } else {

                            tvDiamond1.setText(String.format("%d碎片", configBean.getDebris()));

                        }

                    }

                    if (configBean.getAmount() == 10) {

                        if (configBean.getDebris() != -1 && configBean.getDiamond() != -1) {

                            tvDiamond2.setText(String.format("%d玫瑰或%d碎片", configBean.getDiamond(), configBean.getDebris()));

                        } else if (configBean.getDebris() == -1) {

                            tvDiamond2.setText(String.format("%d玫瑰", configBean.getDiamond()));

                        } else {

                            tvDiamond2.setText(String.format("%d碎片", configBean.getDebris()));

                        }

                    }

                    // Amount 100 fills the third row, whose container id is named for all.
                    if (configBean.getAmount() == 100) {

                        if (configBean.getDebris() != -1 && configBean.getDiamond() != -1) {

                            tvDiamond3.setText(String.format("%d玫瑰或%d碎片", configBean.getDiamond(), configBean.getDebris()));

                        } else if (configBean.getDebris() == -1) {

                            tvDiamond3.setText(String.format("%d玫瑰", configBean.getDiamond()));

                        } else {

                            tvDiamond3.setText(String.format("%d碎片", configBean.getDebris()));

                        }

                    }

                }

            }

        }

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_jguwsk;
    }

    /**
     * Fixed 200 dp width, converted to pixels for the current display density.
     */
    @Override
    protected int getPopupWidth() {
        return StringUtils.Dp2Px(getContext(), 200);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // With no listener or no matching configs, the click is ignored and the popup stays open.
        if (mOnIgniteListener == null) {
            return;
        }

        if (CommonHelper.isEmpty(mCurConfigList)) {
            return;
        }

        if (id == R.id.cl_popupIgnite_oneContainer) {

            // The popup is dismissed before the lookup, so clicking an amount with no config
            // closes it without any callback.
            dismiss();

            RecordResponse.SaluteLitConfigBean configBean = getSaluteLitConfigBean(1);
            if (configBean != null) {
                mOnIgniteListener.onIgniteResult(configBean);
            }

        } else if (id == R.id.cl_popupIgnite_tenContainer) {

            dismiss();

            RecordResponse.SaluteLitConfigBean configBean = getSaluteLitConfigBean(10);
            if (configBean != null) {
                mOnIgniteListener.onIgniteResult(configBean);
            }

        } else if (id == R.id.cl_popupIgnite_allContainer) {

            dismiss();

            RecordResponse.SaluteLitConfigBean configBean = getSaluteLitConfigBean(100);
            if (configBean != null) {
                mOnIgniteListener.onIgniteResult(configBean);
            }

        }

    }

    /**
     * Linear scan returning the first config with the given amount, or null. With duplicate
     * amounts this is the first match, while the label showed the last.
     */
    private RecordResponse.SaluteLitConfigBean getSaluteLitConfigBean(int amount) {

        for (int i = 0; i < mCurConfigList.size(); i++) {

            RecordResponse.SaluteLitConfigBean configBean = mCurConfigList.get(i);
            if (amount == configBean.getAmount()) {

                return configBean;

            }

        }

        return null;

    }

    public interface OnIgniteListener {

        /**
         * Receives the config matching the clicked row; it is never null here.
         */
        void onIgniteResult(RecordResponse.SaluteLitConfigBean configBean);

    }

}
