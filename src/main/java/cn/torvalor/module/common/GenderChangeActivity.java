/*
 * Lets the user pick one of two genders and submits the choice through UserPresenter after a
 * confirmation dialog. Taps on any of the four gender images go through onClick to chooseGender.
 * chooseGender debounces the taps, stores 1 or 2 in mGender and opens showDialog. Only the
 * dialog's positive button sends mGender with chooseGenderOnce. The presenter answers through
 * success or failed. initView attaches the presenter and registers with EventBus, and onDestroy
 * undoes both.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.HomeActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderChangeActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GenderChangeActivity.class);
        context.startActivity(intent);
    }

    private ImageView item_gender1;
    private ImageView item_gender2;
    private ImageView item_gender1_tag;
    private ImageView item_gender2_tag;

    private View layout_tip;
    private View btn_confirm;

    private UserPresenter userPresenter;

    @Override
    public void success(int operation, Object obj) {
        // Only operation 10029 is acted on. Any other operation reported as a success is ignored
        // silently.
        if (operation == 10029) {
            ToastUtil.show("性别修改成功");
            // Stores false under key_gender_modify before leaving, so the flag already reads false
            // when HomeActivity starts.
            SpUtils.saveBoolean(GenderChangeActivity.this, "key_gender_modify", false);
            HomeActivity.startActivity(this);
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        item_gender1 = findViewById(R.id.item_gender1);
        item_gender2 = findViewById(R.id.item_gender2);
        item_gender1_tag = findViewById(R.id.item_gender1_tag);
        item_gender2_tag = findViewById(R.id.item_gender2_tag);

        layout_tip = findViewById(R.id.layout_tip);
        btn_confirm = findViewById(com.rallera.xindong.R.id.btn_confirm);

        // A null listener still makes the view clickable. The tip overlay therefore consumes taps
        // instead of letting them reach the views underneath, and only btn_confirm dismisses it.
        layout_tip.setOnClickListener(null);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });

        View btn_back = findViewById(com.rallera.xindong.R.id.header_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenderChangeActivity.this.finish();
            }
        });

        TextView tv_title = findViewById(com.push.R.id.header_title);
        tv_title.setText("性别修改");

        ImageUtils.showImg(this, R.mipmap.res_d7ql23a4, item_gender1_tag, false);
        ImageUtils.showImg(this, R.mipmap.res_qsyw759q, item_gender1, false);
        ImageUtils.showImg(this, R.mipmap.res_exi67shq, item_gender2_tag, false);
        ImageUtils.showImg(this, R.mipmap.res_a9w1kn6z, item_gender2, false);
        // All four image views share this activity's onClick. The image and its tag both map to
        // the same gender value.
        item_gender1.setOnClickListener(this);
        item_gender1_tag.setOnClickListener(this);
        item_gender2.setOnClickListener(this);
        item_gender2_tag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four gender views fall through without effect.
        switch (v.getId()) {
            case R.id.item_gender1:
            case R.id.item_gender1_tag:
                chooseGender(1);
                break;
            case R.id.item_gender2:
            case R.id.item_gender2_tag:
                chooseGender(2);
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_ambxb4;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * This subscriber is registered in initView, but no event type is handled, so every message
     * falls to default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage em) {
        switch (em.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches before super.onDestroy, mirroring the attachView and register calls in
        // initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts at 0, so the first tap is always far more than a second after it and passes the
     * debounce.
     */
    private long pressTime;

    /**
     * Holds 1 or 2 from the last accepted tap. It is read only when the dialog's positive button
     * is pressed.
     */
    private int mGender;

    // Ignores taps that come within a second of the previous one.
    private void chooseGender(int gender) {
        long currentTime = System.currentTimeMillis();
        // Example: accepted tap at 5000 ms, next at 5800 ms, 800 ≤ 1000, ignored. A tap at 6001 ms
        // gives 1001 and is accepted.
        if ((currentTime - pressTime) <= 1000) {
            return;
        }
        mGender = gender;

        // Only accepted taps move pressTime, so the one-second window is measured from the last
        // tap that opened the dialog.
        pressTime = currentTime;

        showDialog();
    }

    /**
     * Built once on first use and reused for every later choice.
     */
    private AlertDialog confirmDialog;

    private void showDialog() {
        if (null == confirmDialog) {
            confirmDialog = new AlertDialog.Builder(GenderChangeActivity.this)
                    .setMessage("性别只能修改一次，修改后无法更改")
                    .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();
                            // mGender is read at click time, so the gender sent is the one from
                            // the most recent accepted tap.
                            userPresenter.chooseGenderOnce(mGender);
                        }
                    })
                    .create();
        }
        confirmDialog.show();
    }
}
