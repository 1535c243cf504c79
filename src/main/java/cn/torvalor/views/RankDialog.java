/*
 * Shows one of two kinds of ranking data in the same layout, which has a close button, a tip
 * label, a totals label and a list. setDataAndEvent checks the item's type, binds the matching
 * adapter and labels, sizes the window to the display and installs the view; any other item type
 * is dismissed straight away. Only outside-touch cancelling is turned off, so the back key can
 * still close the dialog.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.adapter.SpeakerRankAdapter;
import cn.torvalor.adapter.AngelRankAdapter;
import cn.torvalor.bean.AngelRankResponse;
import cn.torvalor.bean.SpeakerRankInfo;

import com.ixvafen.qianshou.R;

public class RankDialog extends AlertDialog {

    private Context mContext;

    public RankDialog(Context context) {
        super(context);
        init(context);
    }

    public RankDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public void setDataAndEvent(Object item){
        this.setCanceledOnTouchOutside(false);
        show();

        if (item instanceof SpeakerRankInfo){
            SpeakerRankInfo responseEntity = (SpeakerRankInfo) item;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.layout_jzmh9t, null);
            // A null listener still makes the root view clickable, so taps on its background are
            // absorbed.
            dialogView.setOnClickListener(null);
            View closeView = dialogView.findViewById(R.id.dialog_close);
            TextView titleSubView = dialogView.findViewById(R.id.dialog_item_title_sub);
            TextView tipsView = dialogView.findViewById(R.id.tag2);
            RecyclerView recyclerView = dialogView.findViewById(R.id.dialog_recycler);
            // The layout manager is set even when the rank list is null, which leaves an empty
            // list with no adapter.
            recyclerView.setLayoutManager(new WrapLinearLayoutManager(mContext));
            // A null rank list skips the adapter only; the tip and totals labels below are still
            // filled.
            if (null != responseEntity.getSpeakerRanks()){
                recyclerView.setAdapter(new SpeakerRankAdapter(mContext, responseEntity.getSpeakerRanks()));
            }

            // The rank name, after StringUtils.subString with 4, fills the %s in front of the
            // fixed tip text.
            tipsView.setText(String.format("%s本场获得玫瑰:", StringUtils.subString(responseEntity.getRankName(), 4)));
            // "%s" turns any totals value into text, so a null totals shows as "null".
            titleSubView.setText(String.format("%s",responseEntity.getTotals()));

            // Closing only dismisses the dialog and reports no result.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setMargin();
            setContentView(dialogView);
        }else if (item instanceof AngelRankResponse){
            AngelRankResponse responseEntity = (AngelRankResponse) item;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.layout_jzmh9t, null);
            dialogView.setOnClickListener(null);
            View closeView = dialogView.findViewById(R.id.dialog_close);
            TextView titleSubView = dialogView.findViewById(R.id.dialog_item_title_sub);
            TextView tipsView = dialogView.findViewById(R.id.tag2);
            RecyclerView recyclerView = dialogView.findViewById(R.id.dialog_recycler);
            recyclerView.setLayoutManager(new WrapLinearLayoutManager(mContext));
            // This adapter is built empty and receives its rows through setNewData before it is
            // attached.
            if (null != responseEntity.getReceiveRanks()){
                AngelRankAdapter adapter = new AngelRankAdapter();
                adapter.setNewData(responseEntity.getReceiveRanks());
                recyclerView.setAdapter(adapter);
            }

            // Unlike the speaker branch, this tip is fixed text and does not include a rank name.
            tipsView.setText("本场累计玫瑰：");
            titleSubView.setText(String.format("%s",responseEntity.getTotals()));

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setMargin();
            setContentView(dialogView);
        }else {
            dismiss();
        }
    }

    /**
     * Makes the window match the display's pixel width and height, e.g. 720 by 1280; the resize is
     * skipped if any of the checked objects is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.width = dm.widthPixels;
            wlp.height = dm.heightPixels;
            getWindow().setAttributes(wlp);
        }
    }

    public interface OnClickEvent{
        void onConfirm(Object value);
    }

}
