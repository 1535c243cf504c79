/*
 * Shows a list picker dialog for one of several profile or filter fields; the dialog type picks
 * the title and whether choices are single or multiple. The constructor already shows the dialog,
 * and setDataAndEvent turns the strings into SelectableItem rows, binds them to a RecyclerView,
 * wires close and confirm, and sizes the window. Row taps change the selection flags in dataList,
 * and confirm reads those same flags to build the value passed to OnClickEvent. hide() is
 * overridden to dismiss, so every close ends the dialog instead of only hiding it.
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

import cn.torvalor.ItemClickListener;
import cn.torvalor.SelectableItem;
import cn.torvalor.adapter.SelectableItemAdapter;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Its window is sized to the screen width minus 40dp with content height, unlike the full-screen
 * dialogs in this package.
 */
public class OptionPickerDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 40;
    private Context mContext;

    /**
     * The adapter and the row list are shared with the tap and confirm listeners, which read and
     * change the selected flags in dataList.
     */
    private SelectableItemAdapter adapter;
    private ArrayList<SelectableItem> dataList;

    /**
     * Dialog types chosen by the caller; setText maps each to a title and TYPE_USER_CHARM_PART
     * alone turns on multiple selection.
     */
    public static final int TYPE_CD_LOCATION = 1001;//所在地
    public static final int TYPE_CD_AGE = 1002;//年龄
    public static final int TYPE_CD_HEIGHT = 1003;//身高
    public static final int TYPE_CD_EDUCATION = 1004;//最低学历
    public static final int TYPE_CD_INCOME = 1005;//最低收入

    public static final int TYPE_CD_AGE2 = 1006;//年龄
    public static final int TYPE_CD_HEIGHT2 = 1007;//身高
    public static final int TYPE_CD_EDUCATION2 = 1008;//最低学历
    public static final int TYPE_CD_INCOME2 = 1009;//最低收入

    public static final int TYPE_USER_AGE = 2001;//年龄
    public static final int TYPE_USER_EDUCATION = 2002;//学历
    public static final int TYPE_USER_MARRIAGE = 2003;//婚姻状况
    public static final int TYPE_USER_HEIGHT = 2004;//身高
    public static final int TYPE_USER_INCOME = 2005;//月收入
    public static final int TYPE_USER_HOUSE = 2006;//住房情况
    public static final int TYPE_USER_CHARM_PART = 2007;//魅力部位
    public static final int TYPE_USER_BLOOD_TYPE = 2008;//血型
    public static final int TYPE_USER_MARRIAGE_AFTER = 2009;//婚后与父母同居问题
    public static final int TYPE_USER_MARRIAGE_BEFORE = 2010;//婚前同居问题

    public static final int TYPE_CHARGE = 2011;//选择玫瑰数量

    public OptionPickerDialog(Context context) {
        super(context);
        init(context);
    }

    public OptionPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * The dialog is shown as soon as it is built, before any data is set, and touches outside it
     * do not close it.
     */
    private void init(Context mContext) {
        this.mContext = mContext;

        setCanceledOnTouchOutside(false);
        show();
    }

    public void setDataAndEvent(final int dialogType, List<String> list, final OnClickEvent onClickEvent) {
        // A null list dismisses the already shown dialog and returns without building content; an
        // empty list shows a dialog with no rows.
        if (list == null) {
            hide();
            return;
        }
        show();

        // Each call builds a fresh list with nothing selected, so earlier selections are not kept.
        dataList = new ArrayList<>();
        for (String item : list) {
            SelectableItem selectableItem = new SelectableItem();
            selectableItem.setContent(item);
            dataList.add(selectableItem);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_9a6a2z, null);

        TextView dialog_title = view.findViewById(R.id.dialog_title);
        setText(dialogType, dialog_title);

        View dialog_close = view.findViewById(R.id.dialog_close);
        View dialog_confirm = view.findViewById(R.id.dialog_confirm);
        RecyclerView dialog_recycler = view.findViewById(R.id.dialog_recycler);

        // The boolean tells the adapter whether this is the multiple-selection type.
        adapter = new SelectableItemAdapter(mContext, dialogType == TYPE_USER_CHARM_PART, dataList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In multiple mode a tap toggles just that row; in single mode every row is
                // cleared first and the tapped one is set, so at most one row stays selected.
                if (dialogType == TYPE_USER_CHARM_PART) {
                    boolean isSelected = dataList.get(position).isSelected();
                    dataList.get(position).setSelected(!isSelected);
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    dataList.get(position).setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog_recycler.setLayoutManager(new WrapLinearLayoutManager(mContext));
        dialog_recycler.setAdapter(adapter);

        // Close dismisses without calling the callback.
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In multiple mode the selected rows are joined with "、" in list order; with
                // nothing selected confirm does nothing and the dialog stays open.
                if (dialogType == TYPE_USER_CHARM_PART) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            builder.append(dataList.get(i).getContent());
                            builder.append("、");
                        }
                    }
                    if (builder.toString().length() > 0) {
                        // Drops the trailing separator: choosing A and C builds "A、C、" and reports
                        // "A、C".
                        String charm = builder.subSequence(0, builder.toString().length() - 1).toString();
                        onClickEvent.onConfirm(dialogType, charm);
                        hide();
                    }
                } else {
                    // Single mode reports the first selected row and dismisses; if no row is
                    // selected, confirm does nothing and the dialog stays open.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            onClickEvent.onConfirm(dialogType, dataList.get(i).getContent());
                            hide();
                            break;
                        }
                    }
                }
            }
        });

        setMargin();

        setContentView(view);
    }

    /**
     * Several types share a title, for example both age types show "选择年龄"; an unknown type leaves
     * the layout's own title text.
     */
    private void setText(int dialogType, TextView dialog_title) {
        switch (dialogType) {
            case TYPE_USER_AGE:
                dialog_title.setText("选择年龄");
                break;
            case TYPE_USER_EDUCATION:
                dialog_title.setText("修改学历");
                break;
            case TYPE_USER_INCOME:
                dialog_title.setText("修改月收入");
                break;
            case TYPE_USER_HEIGHT:
                dialog_title.setText("修改身高");
                break;
            case TYPE_USER_BLOOD_TYPE:
                dialog_title.setText("修改血型");
                break;
            case TYPE_USER_MARRIAGE_BEFORE:
                dialog_title.setText("婚前同居");
                break;
            case TYPE_USER_MARRIAGE_AFTER:
                dialog_title.setText("修改婚后与父母同居");
                break;
            case TYPE_USER_MARRIAGE:
                dialog_title.setText("修改婚姻状况");
                break;
            case TYPE_USER_HOUSE:
                dialog_title.setText("修改住房情况");
                break;
            case TYPE_USER_CHARM_PART:
                dialog_title.setText("修改魅力部位");
                break;
            case TYPE_CD_LOCATION:
                dialog_title.setText("选择所在地");
                break;
            case TYPE_CD_AGE:
                dialog_title.setText("选择年龄");
                break;
            case TYPE_CD_HEIGHT:
                dialog_title.setText("修改身高");
                break;
            case TYPE_CD_EDUCATION:
                dialog_title.setText("修改最低学历");
                break;
            case TYPE_CD_INCOME:
                dialog_title.setText("修改最低收入");
                break;
            case TYPE_CHARGE:
                dialog_title.setText("选择玫瑰数量");
                break;

            case TYPE_CD_AGE2:
                dialog_title.setText("选择年龄");
                break;
            case TYPE_CD_HEIGHT2:
                dialog_title.setText("修改身高");
                break;
            case TYPE_CD_EDUCATION2:
                dialog_title.setText("修改最低学历");
                break;
            case TYPE_CD_INCOME2:
                dialog_title.setText("修改最低收入");
                break;
            default:
                break;
        }
    }

    /**
     * Redirects hide to dismiss, so the close button, confirm and a null list all dismiss the
     * dialog.
     */
    @Override
    public void hide() {
        dismiss();
    }

    /**
     * 设置对话框，宽度
     */
    private void setMargin() {
        // Width is the screen width minus 40dp, e.g. 1080px minus 120px on a 3x density screen
        // gives 960px; the size is left unchanged if the window manager, display, window or
        // attributes are null.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dm.widthPixels - StringUtils.Dp2Px(mContext, MARGIN_DEFAULT);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * type echoes the dialog type given to setDataAndEvent, and value is either the single chosen
     * row or the "、"-joined list.
     */
    public interface OnClickEvent {
        void onConfirm(int type, String value);
    }
}
