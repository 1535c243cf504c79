/*
 * Shows a full-screen dialog that cannot be cancelled and that breaks down one team member's
 * rebate income by level. Nothing appears until setDataAndEvent is called. It shows the dialog,
 * inflates the layout, wires two tab labels and a close icon, and sets the title from the member's
 * nickname and level. It then sizes the window and installs the view. The initial render and both
 * tab handlers go through showDetail, which parses per-level member counts and daily or cumulative
 * income from IncomeReport into a four-row grid whose visible cells depend on the member's team
 * level.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.IncomeReport;
import cn.torvalor.bean.NearbyUser;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.json.JSONObject;

/**
 * Holds only the context and view references; each call to setDataAndEvent rebinds every view
 * field to a freshly inflated layout, which the tab listeners and showDetail then share.
 */
public class TeamRebateDialog extends AlertDialog {
    /**
     * Context given to either constructor, used to inflate the layout, load images and look up the
     * window service.
     */
    private Context mContext;
    /**
     * Grid cells are named by row and column: row n is team level n, column 1 is a member count,
     * column 2 an amount, and column 3 the cell shown instead of both when the member's level is
     * below n. tv_sy is the headline total, and tv_fun1 and tv_fun2 are the today and cumulative
     * tab labels.
     */
    private TextView tv_sy, tv_11, tv_12, tv_13, tv_21, tv_22, tv_23, tv_31, tv_32, tv_33, tv_41, tv_42, tv_43, tv_fun1, tv_fun2;
    /**
     * Indicators under the two tabs; after any tab click one is VISIBLE and the other INVISIBLE,
     * so the layout keeps its space.
     */
    private View tv_fun1_tag, tv_fun2_tag;
    /**
     * One image per grid row; showDetail gives rows at or below the member's level their own image
     * and all higher rows one shared image.
     */
    private ImageView iv_right1, iv_right2, iv_right3, iv_right4;
    private static final int MARGIN_DEFAULT = 55;

    /**
     * Both constructors only store the context; no view exists until setDataAndEvent runs.
     */
    public TeamRebateDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TeamRebateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * teamRebateBean supplies the nickname, level and two headline totals, and
     * teamRebateDetailBean supplies the per-level maps read by showDetail. Both are captured by
     * the tab listeners, so later clicks re-render from the same objects.
     */
    public void setDataAndEvent(int index, NearbyUser teamRebateBean, IncomeReport teamRebateDetailBean) {
        // With both flags off, back presses and outside taps do not close the dialog; the close
        // icon's dismiss() is the only exit wired here.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // show() comes before setContentView at the end because AlertDialog installs its own
        // layout when first shown, which would replace content set earlier; showing first also
        // gives setMargin a window with attributes.
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_tsw355, null);
        // Even a null listener marks the root clickable, so taps on empty areas of the layout are
        // consumed by it.
        rootView.setOnClickListener(null);
        ImageView iv_close = rootView.findViewById(R.id.item_cancel);
        TextView tv_title = rootView.findViewById(R.id.item_title);
        tv_sy = rootView.findViewById(R.id.tv_sy);
        tv_11 = rootView.findViewById(R.id.tv_11);
        tv_12 = rootView.findViewById(R.id.tv_12);
        tv_13 = rootView.findViewById(R.id.tv_13);
        tv_21 = rootView.findViewById(R.id.tv_21);
        tv_22 = rootView.findViewById(R.id.tv_22);
        tv_23 = rootView.findViewById(R.id.tv_23);
        tv_31 = rootView.findViewById(R.id.tv_31);
        tv_32 = rootView.findViewById(R.id.tv_32);
        tv_33 = rootView.findViewById(R.id.tv_33);
        tv_41 = rootView.findViewById(R.id.tv_41);
        tv_42 = rootView.findViewById(R.id.tv_42);
        tv_43 = rootView.findViewById(R.id.tv_43);
        iv_right1 = rootView.findViewById(R.id.iv_right1);
        iv_right2 = rootView.findViewById(R.id.iv_right2);
        iv_right3 = rootView.findViewById(R.id.iv_right3);
        iv_right4 = rootView.findViewById(R.id.iv_right4);
        tv_fun1 = rootView.findViewById(R.id.tv_fun1);
        tv_fun2 = rootView.findViewById(R.id.tv_fun2);
        tv_fun1_tag = rootView.findViewById(R.id.tv_fun1_tag);
        tv_fun2_tag = rootView.findViewById(R.id.tv_fun2_tag);
        // Today tab: darkens its own label, greys the other, moves the indicator, and re-renders
        // the grid with tab 0, the daily figures.
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_fun1.setTextColor(Color.parseColor("#333333"));
                tv_fun2.setTextColor(Color.parseColor("#666666"));
                tv_fun1_tag.setVisibility(View.VISIBLE);
                tv_fun2_tag.setVisibility(View.INVISIBLE);
                // The income value is inserted through %s, so a day income of 12.5 reads
                // 今日带来收益：12.5元.
                tv_sy.setText(String.format("今日带来收益：%s元", teamRebateBean.getDayIncome()));
                showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, teamRebateDetailBean, 0);
            }
        });
        // Cumulative tab mirrors the today tab but passes tab 1, so showDetail reads the totals
        // map.
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_fun1.setTextColor(Color.parseColor("#666666"));
                tv_fun2.setTextColor(Color.parseColor("#333333"));
                tv_fun1_tag.setVisibility(View.INVISIBLE);
                tv_fun2_tag.setVisibility(View.VISIBLE);
                tv_sy.setText(String.format("累计带来收益：%s元", teamRebateBean.getTotalIncome()));
                showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, teamRebateDetailBean, 1);

            }
        });
        // The first render uses tab 0, matching the today headline set next; label colours are not
        // set here and start as the layout defines them.
        showDetail(teamRebateBean.getTeamLevel(), teamRebateBean, teamRebateDetailBean, 0);
        tv_sy.setText(String.format("今日带来收益：%s元", teamRebateBean.getDayIncome()));
        ImageUtils.showImg(mContext, R.mipmap.res_0j2c2p2j, iv_close, false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Levels 1 to 4 append a rank name in full-width parentheses, so level 3 gives
        // nickname（导师）; any other level shows the bare nickname.
        switch (teamRebateBean.getTeamLevel()) {
            case 1:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "实习会员"));
                break;
            case 2:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "超级会员"));
                break;
            case 3:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "导师"));
                break;
            case 4:
                tv_title.setText(String.format("%s（%s）", teamRebateBean.getNickName(), "合伙人"));
                break;
            default:
                tv_title.setText(String.format("%s", teamRebateBean.getNickName()));
        }
        // Runs after show(), when getWindow() already has attributes to resize.
        setMargin();
        setContentView(rootView);
    }

    /**
     * Single-method callback type that receives an int index.
     */
    public interface OnClickEvent {
        void onConfirm(int index);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 修改对话框的大小
     */
    private void setMargin() {
        // Sizes the window to the full pixel width and height reported for the default display.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If the window manager, display, window or its attributes is missing, the method returns
        // and the dialog keeps its default size.
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        Params.width = dm.widthPixels;
        Params.height = dm.heightPixels;
        // The changed params take effect only once they are written back through setAttributes.
        getWindow().setAttributes(Params);
    }

    /**
     * Rebuilds every grid cell for one tab: currTab 0 reads the daily map and any other value
     * reads the totals map. The switch takes the level from teamRebateBean, and a level outside 1
     * to 4 leaves the grid unchanged.
     */
    private void showDetail(int currentType, NearbyUser teamRebateBean, IncomeReport teamRebateDetailBean,
                            int currTab) {
        // An exception while converting or parsing the maps is caught below, and the cells keep
        // their previous text.
        try {
            // Each map is rebuilt from its toString() output as a JSONObject keyed by level number
            // as a string, "1" to "4". optInt turns a missing key into 0 and truncates a decimal,
            // so 12.75 is passed on as 12.
            JSONObject teamMaps = new JSONObject(teamRebateDetailBean.getTeamMembers().toString());
            JSONObject dayIncomeMaps = new JSONObject(teamRebateDetailBean.getDayIncomes().toString());
            JSONObject totalIncomeMaps = new JSONObject(teamRebateDetailBean.getTotalIncomes().toString());
            // For each level up to the member's own, a row is filled. The member's own row has a
            // fixed count of 1, lower rows take counts from teamMaps, and higher rows show only
            // their column-3 cell.
            switch (teamRebateBean.getTeamLevel()) {
                case 1:
                    // Level 1 populates only row 1, with the fixed count of one person.
                    tv_11.setText(String.format("%s人", 1));
                    if (currTab == 0)
                        tv_12.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("1", 0), "元",
                                false));
                    else
                        tv_12.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("1", 0), "元",
                                false));

                    ImageUtils.showImg(mContext, R.mipmap.res_ue9dccpq, iv_right1, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_0px0gjds, iv_right2, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_0px0gjds, iv_right3, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_0px0gjds, iv_right4, false);
                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.GONE);
                    tv_22.setVisibility(View.GONE);
                    tv_23.setVisibility(View.VISIBLE);
                    tv_31.setVisibility(View.GONE);
                    tv_32.setVisibility(View.GONE);
                    tv_33.setVisibility(View.VISIBLE);
                    tv_41.setVisibility(View.GONE);
                    tv_42.setVisibility(View.GONE);
                    tv_43.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Level 2 on the totals tab, with teamMembers {"1":5} and totalIncomes
                    // {"1":30,"2":8}: row 1 shows 5人 and formatted 30, row 2 shows 1人 and
                    // formatted 8, and rows 3 and 4 show their column-3 cells.
                    tv_11.setText(String.format("%s人", teamMaps.optInt("1", 0)));
                    if (currTab == 0)
                        tv_12.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("1", 0), "元",
                                false));
                    else
                        tv_12.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("1", 0), "元",
                                false));

                    tv_21.setText(String.format("%s人", 1));
                    if (currTab == 0)
                        tv_22.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("2", 0), "元",
                                false));
                    else
                        tv_22.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("2", 0), "元",
                                false));

                    // Images follow the same cut: rows 1 and 2 get their own image, and rows 3 and
                    // 4 the image shared by rows above the level.
                    ImageUtils.showImg(mContext, R.mipmap.res_ue9dccpq, iv_right1, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_qsedzo3h, iv_right2, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_0px0gjds, iv_right3, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_0px0gjds, iv_right4, false);

                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.VISIBLE);
                    tv_22.setVisibility(View.VISIBLE);
                    tv_23.setVisibility(View.GONE);
                    tv_31.setVisibility(View.GONE);
                    tv_32.setVisibility(View.GONE);
                    tv_33.setVisibility(View.VISIBLE);
                    tv_41.setVisibility(View.GONE);
                    tv_42.setVisibility(View.GONE);
                    tv_43.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Level 3 reads counts for rows 1 and 2 from teamMaps and fixes row 3 at one
                    // person.
                    tv_11.setText(String.format("%s人", teamMaps.optInt("1", 0)));
                    if (currTab == 0)
                        tv_12.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("1", 0), "元",
                                false));
                    else
                        tv_12.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("1", 0), "元",
                                false));

                    tv_21.setText(String.format("%s人", teamMaps.optInt("2", 0)));
                    if (currTab == 0)
                        tv_22.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("2", 0), "元",
                                false));
                    else
                        tv_22.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("2", 0), "元",
                                false));
                    tv_31.setText(String.format("%s人", 1));
                    if (currTab == 0)
                        tv_32.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("3", 0), "元",
                                false));
                    else
                        tv_32.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("3", 0), "元",
                                false));

                    ImageUtils.showImg(mContext, R.mipmap.res_ue9dccpq, iv_right1, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_qsedzo3h, iv_right2, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_9x6pyl8b, iv_right3, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_0px0gjds, iv_right4, false);
                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.VISIBLE);
                    tv_22.setVisibility(View.VISIBLE);
                    tv_23.setVisibility(View.GONE);
                    tv_31.setVisibility(View.VISIBLE);
                    tv_32.setVisibility(View.VISIBLE);
                    tv_33.setVisibility(View.GONE);
                    tv_41.setVisibility(View.GONE);
                    tv_42.setVisibility(View.GONE);
                    tv_43.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // Level 4 fills all four rows and hides every column-3 cell; only row 4's
                    // count is fixed.
                    tv_11.setText(String.format("%s人", teamMaps.optInt("1", 0)));
                    if (currTab == 0)
                        tv_12.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("1", 0), "元",
                                false));
                    else
                        tv_12.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("1", 0), "元",
                                false));

                    tv_21.setText(String.format("%s人", teamMaps.optInt("2", 0)));
                    if (currTab == 0)
                        tv_22.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("2", 0), "元",
                                false));
                    else
                        tv_22.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("2", 0), "元",
                                false));

                    tv_31.setText(String.format("%s人", teamMaps.optInt("3", 0)));
                    if (currTab == 0)
                        tv_32.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("3", 0), "元",
                                false));
                    else
                        tv_32.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("3", 0), "元",
                                false));
                    tv_41.setText(String.format("%s人", 1));
                    if (currTab == 0)
                        tv_42.setText(StringUtils.formatMoney(dayIncomeMaps.optInt("4", 0), "元",
                                false));
                    else
                        tv_42.setText(StringUtils.formatMoney(totalIncomeMaps.optInt("4", 0), "元",
                                false));

                    // At level 4 each row gets its own image.
                    ImageUtils.showImg(mContext, R.mipmap.res_ue9dccpq, iv_right1, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_qsedzo3h, iv_right2, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_9x6pyl8b, iv_right3, false);
                    ImageUtils.showImg(mContext, R.mipmap.res_3j3m90cf, iv_right4, false);

                    tv_11.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.GONE);
                    tv_21.setVisibility(View.VISIBLE);
                    tv_22.setVisibility(View.VISIBLE);
                    tv_23.setVisibility(View.GONE);
                    tv_31.setVisibility(View.VISIBLE);
                    tv_32.setVisibility(View.VISIBLE);
                    tv_33.setVisibility(View.GONE);
                    tv_41.setVisibility(View.VISIBLE);
                    tv_42.setVisibility(View.VISIBLE);
                    tv_43.setVisibility(View.GONE);
                    break;
            }

        } catch (Exception ex) {

        }
    }

}
