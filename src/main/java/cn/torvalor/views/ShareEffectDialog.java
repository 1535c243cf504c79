/*
 * Shows a share-reward dialog with the task's description and a horizontal strip of the effect
 * images that the task rewards. setDataAndEvent maps each reward effect id to a picture path from
 * the shop data returned by GiftShopUtils. It prefixes each path with AppConfig.CND_SHOP and feeds
 * the resulting URLs to an ImageAdapter2. The share button fires the callback and then dismisses,
 * while the close text only dismisses.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.ImageAdapter2;
import cn.torvalor.bean.TaskInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.GiftShopUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享奖励特效弹窗
 */
public class ShareEffectDialog extends AlertDialog {
    private static final String TAG = "BUS";

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public ShareEffectDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareEffectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * info.effectReward is read without a null check. When it is empty, no adapter is attached and
     * the strip stays blank.
     */
    public void setDataAndEvent(TaskInfo info, OnClickEvent event) {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_29mr1q, null);
        // A null listener still makes the root clickable, so background taps do nothing.
        view.setOnClickListener(null);
        RecyclerView rv = view.findViewById(R.id.rv);
        TextView desc = view.findViewById(R.id.desc);
        desc.setText(info.desc);
        TextView close = view.findViewById(R.id.close);
        Button share = view.findViewById(R.id.share);
        List<AppConfig2.EffectShop> shops = GiftShopUtils.getShopData(mContext);
        List<String> effectId = info.effectReward;
        List<String> picUrls = new ArrayList<>();
        if (effectId.size() > 0) {

            // Each id uses only the first shop entry with an equal effect id, and the inner loop
            // stops there even if that entry has no picture. For ids [a, b], where a maps to pic
            // x.png and b to an empty pic, the result is one URL, CND_SHOP plus x.png. Ids with no
            // match add nothing.
            for (int i = 0; i < effectId.size(); i++) {
                for (int j = 0; j < shops.size(); j++) {
                    if (effectId.get(i).equals(shops.get(j).getEffectId())) {
                        if (StringUtils.isNotEmpty(shops.get(j).getPic())) {
                            picUrls.add(AppConfig.CND_SHOP + shops.get(j).getPic());
                        }
                        break;
                    }
                }
            }

            ImageAdapter2 adapter = new ImageAdapter2(R.layout.layout_4mrxku);
            // A horizontal, non-reversed layout lets the images scroll sideways in list order.
            rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            rv.setAdapter(adapter);
            adapter.setNewData(picUrls);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still showing.
                event.onConfirm();
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setMargin runs after show() so the window exists, and before setContentView installs the
        // layout.
        setMargin();
        setContentView(view);
    }

    private void setMargin() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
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
        void onConfirm();
    }

}
