package cn.torvalor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import cl.app.utils.StringUtils;
import cn.torvalor.bean.RecordResponse;

/**
 * Attached popup listing the salute types of the record (one row per type name); a tap hands the
 * chosen type to the listener and closes the popup.
 */
@SuppressLint("ViewConstructor")
public class SaluteTypePopup extends AttachPopupView {

    private final RecordResponse mSaluteInfoBean;
    private final OnSaluteTypeListener mListener;

    public SaluteTypePopup(@NonNull Context context, RecordResponse bean, OnSaluteTypeListener listener) {
        super(context);
        this.mSaluteInfoBean = bean;
        this.mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_tlnkoh;
    }

    @Override
    protected int getPopupWidth() {
        return StringUtils.Dp2Px(getContext(), 140);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView rlv = findViewById(R.id.pop_rlv);
        ImageUtils.setImageBackGround(getContext(), AppConfig.CND_BG + "qqs_bg_rocket_costRight_v1.png", rlv);
        List<RecordResponse.SaluteConfigBean> types = new ArrayList<>();
        if (mSaluteInfoBean != null && mSaluteInfoBean.getSaluteConfig() != null) {
            types.addAll(mSaluteInfoBean.getSaluteConfig());
        }
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        rlv.setAdapter(new TypeAdapter(types));
    }

    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<RecordResponse.SaluteConfigBean> types;

        TypeAdapter(List<RecordResponse.SaluteConfigBean> types) {
            this.types = types;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StringUtils.Dp2Px(parent.getContext(), 40)));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecordResponse.SaluteConfigBean type = types.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(type != null ? type.getName() : "");
            tv.setOnClickListener(v -> {
                dismiss();
                if (mListener != null && type != null) {
                    mListener.onSelect(type);
                }
            });
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }

    public interface OnSaluteTypeListener {
        void onSelect(RecordResponse.SaluteConfigBean type);
    }
}
