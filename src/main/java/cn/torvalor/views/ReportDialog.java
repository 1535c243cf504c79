/*
 * Collects a violation report: the user picks one reason from a grid built from a string array
 * resource, may type details, and attaches up to three screenshots shown in a second grid.
 * setDataAndEvent must run first, because it shows the dialog and creates picList, mList and both
 * adapters that addPic and setPic later update. Tapping the empty add tile asks the caller for an
 * image through onConfirmChoose. The caller hands the image back through addPic or setPic.
 * Submitting validates the input and passes it to onConfirm together with the JSON array given at
 * setup.
 */
package cn.torvalor.views;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.SelectableNameAdapter;
import cn.torvalor.adapter.ImageGridAdapter3;
import cn.torvalor.bean.ReportItem;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class ReportDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    private static final String TAG = "BXG";

    private EditText edit_content;//文本框
    /**
     * Report reasons in resource order. The reason grid's click handler keeps at most one of them
     * selected.
     */
    private ArrayList<ReportItem> mList;
    /**
     * Image paths plus at most one empty string, which stands for the add tile while fewer than
     * three entries are held.
     */
    private ArrayList<String> picList;

    private SelectableNameAdapter jbAdapter;
    private ImageGridAdapter3 avatarAdapter;

    public ReportDialog(Context context) {
        super(context);
        init(context);
    }


    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Does the same as setPic but deferred by 100 ms on a Handler bound to the calling thread's
     * looper, so the caller's thread needs a looper. Before setDataAndEvent, picList is null and
     * the call does nothing.
     */
    public void addPic(String pic) {
        Log.d(TAG, "addPic: " + pic);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (picList != null) {
                    if (picList.contains("")) {
                        picList.remove("");
                    }

                    // Example: [a, ""] becomes [a], then [a, b], then [a, b, ""] because two
                    // entries are under the limit of three. A third image leaves [a, b, c] with no
                    // add tile.
                    picList.add(pic);
                    if (picList.size() < 3) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                }

            }
        }, 100);
    }

    public void setPic(String url) {
        if (picList != null) {
            picList.remove("");

            picList.add(url);
            if (picList.size() < 3) {
                picList.add("");
            }
            avatarAdapter.setData(picList);
        }
    }

    /**
     * Shows the dialog, then builds the layout. jsonArray is not read here and is only forwarded
     * to onConfirm on submit.
     */
    public void setDataAndEvent(JSONArray jsonArray, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View adView = LayoutInflater.from(mContext).inflate(R.layout.layout_4u1bqw, null);
        adView.setOnClickListener(null);

        edit_content = adView.findViewById(R.id.edit_content);//文本框

        TextView btnSubmit = adView.findViewById(com.push.R.id.tv_confirm);//确定
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断
                int index = -1;
                // Finds the first selected reason. index stays -1 when none has been tapped, which
                // blocks submission with a toast.
                for (int i = 0; i < mList.size(); i++) {
                    ReportItem item = mList.get(i);
                    if (item.isSelected()) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    ToastUtil.show("请选择违规项");
                    return;
                }

                String mark = edit_content.getText().toString();
                // Only the last reason in the array requires a non-empty description; every other
                // reason accepts an empty one.
                if (index == mList.size() - 1 && StringUtils.isEmpty(mark)) {
                    ToastUtil.show("请描述违规详情");
                    return;
                }

                // Strips the add tile so the caller receives only real images. If none remain, the
                // tile is put back and the grid refreshed so the user can still add one.
                picList.remove("");
                if (picList.size() == 0) {
                    ToastUtil.show("请上传违规证据截图");
                    if (picList.size() < 3 && !picList.contains("")) {
                        picList.add("");
                    }
                    avatarAdapter.setData(picList);
                    return;
                }

                // The reason is passed 1-based, so the first array entry is sent as 1.
                onClickEvent.onConfirm(index + 1, mark, picList, jsonArray);
                dismiss();
            }
        });

        //图片
        RecyclerView recycler2 = adView.findViewById(R.id.recycler2);
        // The image grid starts with just the add tile.
        picList = new ArrayList<>();
        picList.add("");
        avatarAdapter = new ImageGridAdapter3(mContext, picList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the empty add tile triggers image selection; taps on real images do nothing
                // here.
                if (position < picList.size() && !StringUtils.isNotEmpty(picList.get(position))) {
                    onClickEvent.onConfirmChoose();
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Deleting an image puts the add tile back if it is missing and the count is below
                // three, e.g. removing b from [a, b, c] gives [a, c, ""].
                picList.remove(position);
                if (picList.size() < 3 && !picList.contains("")) {
                    picList.add("");
                }
                avatarAdapter.setData(picList);
            }
        });
        recycler2.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycler2.setAdapter(avatarAdapter);
        recycler2.setNestedScrollingEnabled(false);

        //选项
        RecyclerView recycler1 = adView.findViewById(R.id.recycler1);
        mList = new ArrayList<>();
        // Builds one ReportItem per entry of the jb string array, keeping the array order.
        for (String s : Arrays.asList(mContext.getResources().getStringArray(R.array.jb))) {
            ReportItem item = new ReportItem();
            item.setName(s);
            mList.add(item);
        }

        jbAdapter = new SelectableNameAdapter(mContext, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single choice: the tapped position becomes selected and every other item is
                // cleared before the grid is redrawn.
                for (int i = 0; i < mList.size(); i++) {
                    ReportItem item = mList.get(i);
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }

                    mList.set(i, item);
                }

                jbAdapter.setData(mList);
            }
        });
        recycler1.setLayoutManager(new GridLayoutManager(mContext, 3));
        recycler1.setAdapter(jbAdapter);
        recycler1.setNestedScrollingEnabled(false);

        View iv_close = adView.findViewById(com.push.R.id.iv_close);//取消
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Sizing runs after show() and before setContentView, so the window exists when its
        // attributes are changed.
        setMargin();
        setContentView(adView);
    }

    /**
     * Stretches the window to the full display width and height in pixels. The change is skipped
     * if any link in the lookup chain is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outMetrics.widthPixels;
            params.height = outMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    public interface OnClickEvent {
        void onConfirmChoose();

        void onConfirm(int pos, String s, ArrayList<String> list, JSONArray jsonArray);
    }
}
