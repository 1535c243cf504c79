/*
 * Shows the user's discount cards in two lists, task cards and exclusive cards, which are passed
 * in through the intent, and lets the user pick at most one of them for a withdrawal. parseIntent
 * fills the lists and the cash type before initView binds them to adapters and asks the presenter
 * for withdrawal settings and banner config. Those answers come back through success, which stores
 * the response that the rules link and the share dialog need and may hide the task section. A pick
 * is posted on the default EventBus as a PositionInfo naming the list and the row, and the screen
 * closes once a card ends up selected.
 */
package cn.torvalor.module.part3.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserPrefs;
import cl.base.ShareEventBean;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.WebPageActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.CouponAdapter;
import cn.torvalor.adapter.ExclusiveCouponAdapter;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.bean.PositionInfo;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.DailyTaskActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.CouponDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.push.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class DiscountCardActivity extends BaseActivity2 implements RequestCodes , View.OnClickListener {

    /**
     * Created on first use by showMyWithdrawRedPacketDialog and reused, with fresh data, for each
     * later tap on an exclusive card.
     */
    private CouponDialog myWithdrawRedPacketDialog;
    private String TAG ="KK";
    /**
     * Both lists are the same instances the adapters hold; the click handlers change their usable
     * flags in place and then pass them back with setNewData so the rows redraw.
     */
    private ArrayList<CashControlBean.WithTaskInfosBean> taskList;
    private ArrayList<CashControlBean.ExclusiveInfosBean> exclusiveList;
    private CouponAdapter taskDiscountAdapter;
    private ExclusiveCouponAdapter exclusiveDiscountAdapter;
    private TextView mTaskTitle;
    private TextView mExclusiveTitle;
    private RecyclerView mTask_rv;
    private RecyclerView mExclusive_rv;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until the GET_WITH_DRAW request succeeds; until then the rules link and the share
     * confirm do nothing.
     */
    private CashControlBean mResponse;
    /**
     * Read from the intent with a default of 1 and sent with the withdrawal settings request.
     */
    private int cashType;
    /**
     * Set from the tapped exclusive card just before its dialog opens, and read when the share is
     * confirmed, where it becomes the &shareId= suffix of the share link.
     */
    private String shareId;
    private TextView mExclusiveDesc;


    /**
     * The extra keys written here are the ones parseIntent reads back, so a change to one key must
     * be made in both places.
     */
    public static void startActivity(Context context, ArrayList<CashControlBean.WithTaskInfosBean> taskList, ArrayList<CashControlBean.ExclusiveInfosBean>exclusiveList, int cashType){
        Intent intent = new Intent(context, DiscountCardActivity.class);
        intent.putParcelableArrayListExtra("task", taskList);
        intent.putParcelableArrayListExtra("exclusice", exclusiveList);
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }



    @Override
    public void initView() {
        // The dialog is handed to the withdrawal settings request below and dismissed in success
        // once that answer arrives; tapping outside it does not close it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("查询中。。。");
        mProgressDialog.setCanceledOnTouchOutside(false);

        mBaseUserPresenter.attachView(this);
        TextView tvTitle = findViewById(R.id.header_title);
        TextView rightTv = findViewById(R.id.header_right_text);
        rightTv.setOnClickListener(this);
        tvTitle.setText("我的卡劵");
        rightTv.setText("规则");
        ImageView back = findViewById(R.id.header_back);
        back.setOnClickListener(this);

        mBaseUserPresenter.attachView(this);
        mTaskTitle = findViewById(R.id.task_title);
        mTask_rv = findViewById(R.id.task_rv);
        mTask_rv.setLayoutManager(new LinearLayoutManager(this));
        taskDiscountAdapter = new CouponAdapter(R.layout.layout_zk1o2u);
        mTask_rv.setAdapter(taskDiscountAdapter);


        mExclusiveTitle = findViewById(R.id.exclusive_title);
        mExclusiveDesc = findViewById(R.id.exclusive_desc);
        mExclusive_rv = findViewById(R.id.exclusive_rv);
        exclusiveDiscountAdapter = new ExclusiveCouponAdapter(R.layout.layout_7wt0xi);
        mExclusive_rv.setLayoutManager(new LinearLayoutManager(this));
        mExclusive_rv.setAdapter(exclusiveDiscountAdapter);


        // Both requests answer asynchronously through success, keyed by GET_WITH_DRAW and
        // GET_BANNER.
        mBaseUserPresenter.getWithDraw(mProgressDialog, cashType);
        mBaseUserPresenter.getBanner();

        View taskEmptyView = View.inflate(this, R.layout.layout_g1j6ne, null);
        View exclusiveEmptyView = View.inflate(this, R.layout.layout_imm2iz, null);
        TextView taskEmptyBtn = taskEmptyView.findViewById(R.id.task_btn);
        taskEmptyBtn.setOnClickListener(this);

        // Each adapter shows its empty view when its list has no rows; the button in the task
        // empty view leads to the daily tasks screen through onClick.
        taskDiscountAdapter.setEmptyView(taskEmptyView);
        exclusiveDiscountAdapter.setEmptyView(exclusiveEmptyView);

        exclusiveDiscountAdapter.setNewData(exclusiveList);
        taskDiscountAdapter.setNewData(taskList);


        taskDiscountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // A card whose deadTime is at or before the current time in milliseconds cannot be
                // picked, and every flag stays as it was.
                if (taskList.get(i).deadTime <= System.currentTimeMillis()) {
                    ToastUtil.show("折扣卡已过期");
                    return;
                }

                // at most one card across both lists can be selected
                for (int j = 0; j < taskList.size(); j++) {
                    if (j ==i){
                        // Tapping the card that is already selected clears it, so the tapped row
                        // is toggled rather than set.
                        taskList.get(j).usable = !taskList.get(j).usable;
                    }else{
                        taskList.get(j).usable = false;
                    }
                }

                for (int j = 0; j < exclusiveList.size(); j++) {
                    exclusiveList.get(j).usable = false;
                }

                 taskDiscountAdapter.setNewData(taskList);
                 exclusiveDiscountAdapter.setNewData(exclusiveList);

                // type 1 marks the task list, and position is the row index in that list, so
                // listeners can find the chosen card.
                PositionInfo positionInfo = new PositionInfo();
                positionInfo.type = 1;
                positionInfo.position = i;
                EventBus.getDefault().post(new EventMessage(60021,positionInfo));


                // Read after the toggle: a card that was just selected closes the screen, while a
                // card that was just cleared leaves it open with nothing selected.
                boolean usable = taskList.get(i).usable;
                if (usable) {
                    finish();
                }

            }
        });

        exclusiveDiscountAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                CashControlBean.ExclusiveInfosBean exclusiveInfosBean = exclusiveList.get(i);
                // A deadTime of 0 opens the share dialog for that card instead of selecting it;
                // any other value goes through the same expiry check and single selection as the
                // task list.
                if (exclusiveInfosBean.deadTime == 0){

                    shareId = exclusiveInfosBean.shareId;
                    showMyWithdrawRedPacketDialog(exclusiveInfosBean);
                }else{
                    if (exclusiveInfosBean.deadTime <= System.currentTimeMillis()) {
                        ToastUtil.show("折扣卡已过期");
                        return;
                    }
                    for (int j = 0; j < exclusiveList.size(); j++) {
                        if (j ==i){
                            exclusiveList.get(j).usable = !exclusiveList.get(j).usable;
                        }else{
                            exclusiveList.get(j).usable = false;
                        }
                    }

                    for (int j = 0; j < taskList.size(); j++) {
                        taskList.get(j).usable = false;
                    }

                    exclusiveDiscountAdapter.setNewData(exclusiveList);
                    taskDiscountAdapter.setNewData(taskList);

                    PositionInfo positionInfo = new PositionInfo();
                    // type 2 marks the exclusive list in the posted PositionInfo.
                    positionInfo.type = 2;
                    positionInfo.position = i;
                    EventBus.getDefault().post(new EventMessage(60021,positionInfo));


                    boolean usable = exclusiveList.get(i).usable;
                    if (usable){
                        finish();
                    }

                }
            }
        });

    }

    @Override
    public int layoutResId() {
        return R.layout.layout_8wdabp;
    }

    @Override
    public void parseIntent() {
        taskList = getIntent().getParcelableArrayListExtra("task");
        exclusiveList = getIntent().getParcelableArrayListExtra("exclusice");
        cashType = getIntent().getIntExtra("cashType", 1);
    }


    @Override
    public void failed(String message) {
        // An empty message is dropped without a toast.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.show(message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.task_btn:
                DailyTaskActivity.startActivity(this);
                // Opening the daily tasks also closes this screen.
                finish();
                break;
            case R.id.header_right_text:
                // The rules page address comes from the withdrawal settings answer, so a tap made
                // before that answer arrives is ignored.
                if (mResponse != null) {
                    WebPageActivity.startActivity(this,mResponse.couponRuleUrl);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void showMyWithdrawRedPacketDialog(CashControlBean.ExclusiveInfosBean exclusiveInfosBean) {
        // The dialog is built once with the app's dialog style; setDataAndEvent replaces its card
        // and its confirm handler on every call.
        if (myWithdrawRedPacketDialog == null)
            myWithdrawRedPacketDialog = new CouponDialog(DiscountCardActivity.this, R.style.UserPreferDialogStyle);
        myWithdrawRedPacketDialog.setDataAndEvent(exclusiveInfosBean,new CouponDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (mResponse == null) {
                    return;
                }
                // One of the first three couponShare entries is picked at random; when the list is
                // empty, nothing is shared.
                List<CashControlBean.CouponShareBean> couponShare = mResponse.couponShare;

                if (!CommonHelper.isEmpty(couponShare)){

                     // The index is 0 to 2, limited to the entries couponShare holds.
                     int shareIndex = new Random().nextInt(Math.min(3, couponShare.size()));
                     String suffix = "&shareId=" + shareId;

                     // The same shareIndex picks both the text and the image, so they always come
                     // from one entry, and the image path is that entry's img appended to the
                     // share base address. Example: with two entries, min(3, 2) is 2, so the index
                     // is 0 or 1.
                     new WxShare.WxBuilder().setShareTag(TAG).setUserPresenter(mBaseUserPresenter).setWxContent(couponShare.get(shareIndex).content)
                                   .setWxShareImagePath(cn.torvalor.utils.AppConfig.CND_SHARE+couponShare.get(shareIndex).img).setShareEventBean(
                             new ShareEventBean("3000000000000",
                                                "提现选择卡劵",
                                                "红包折扣劵弹窗",
                                                "&shareSource=3000000000001_",
                                                "", UserPrefs.getInviteCode(),
                                                    suffix)).build().shareToWx();
                }
            }
        });
    }

    @Override
    public void success(int requestCode, Object object) {
        // Each request code has its own case, and an answer of an unexpected type is ignored.
        switch (requestCode) {
            case GET_WITH_DRAW:
                if (object instanceof CashControlBean) {
                    // If the answer is not a CashControlBean, the progress dialog stays up.
                    mProgressDialog.dismiss();
                    mResponse = (CashControlBean) object;
                }
                break;
            case GET_BANNER:
                if (object instanceof AppConfig) {
                    // A daily task setting of -1 hides the task title and list; any other value
                    // leaves them shown.
                    if (((AppConfig) object).isDailyTaskShow() ==-1){
                         mTaskTitle.setVisibility(View.GONE);
                         mTask_rv.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

}
