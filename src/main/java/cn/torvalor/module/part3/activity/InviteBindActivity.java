/*
 * Lets the user see or set the person who invited them. On start the presenter is asked for the
 * current invite info. If the reply names an inviter, the screen shows that user and locks;
 * otherwise the ID field is enabled. Searching an ID asks the presenter for that user's main page,
 * whose reply fills the same user card and arms confirm, and confirm sends a bind request for that
 * user. All presenter replies arrive in success, keyed by request code, and any new typing drops
 * the chosen user and hides the card.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cl.base.UserInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.InviteInfo;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserIdView;

import com.rallera.xindong.R;

import java.util.ArrayList;

/**
 * 绑定邀请人
 */

public class InviteBindActivity extends BaseActivity2 implements RequestCodes {
    /**
     * Created and attached in initView and detached in onDestroy; its replies come back through
     * success, failed and fail.
     */
    UserPresenter userPresenter;
    View layout_user;
    View layout_level;
    View layout_bind;
    ImageView item_icon;
    TextView item_title, item_id, tv_level;
    private UserIdView beautyNumView;

    EditText edit_content;
    View btn_search;
    TextView btn_confirm;
    /**
     * User returned by the last search. It is null until a search succeeds and is reset on every
     * edit, and confirm refuses to bind while it is null.
     */
    UserInfo mainPageResponse;
    //确认绑定后锁定生效
    private boolean canBind;
    /**
     * Time of the last confirm tap in milliseconds, used to throttle bind requests; it starts at
     * 0, so the first tap always passes the check.
     */
    long pressTime;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, InviteBindActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isFullScreen) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_mpjt6p;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        ImageView headerLeft = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("谁邀请的我");

        layout_user = findViewById(com.ixvafen.qianshou.R.id.layout_user);
        item_icon = findViewById(com.ixvafen.qianshou.R.id.item_icon);
        item_title = findViewById(com.ixvafen.qianshou.R.id.item_title);
        item_id = findViewById(com.ixvafen.qianshou.R.id.item_id);
        beautyNumView = findViewById(com.ixvafen.qianshou.R.id.beauty_num_view);
        layout_level = findViewById(com.ixvafen.qianshou.R.id.layout_level);

        tv_level = findViewById(com.ixvafen.qianshou.R.id.tv_level);

        layout_bind = findViewById(com.ixvafen.qianshou.R.id.layout_bind);
        edit_content = findViewById(com.ixvafen.qianshou.R.id.edit_content);
        btn_search = findViewById(com.ixvafen.qianshou.R.id.btn_search);
        btn_confirm = findViewById(R.id.btn_confirm);

        // Input stays disabled until checkInviteInfo reports no inviter, so nothing can be
        // searched before the current state is known.
        edit_content.setEnabled(false);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search shows only for more than four characters: "12345" shows it and "1234"
                // hides it.
                if (edit_content.getText().toString().length() > 4) {
                    btn_search.setVisibility(View.VISIBLE);
                } else
                    btn_search.setVisibility(View.GONE);
                // Any edit invalidates the previous search result, hides the user card and gives
                // confirm the same background used when an inviter is already bound.
                mainPageResponse = null;
                layout_user.setVisibility(View.INVISIBLE);
                btn_confirm.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_3j4vo721);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = edit_content.getText().toString();
                if (StringUtils.isEmpty(keyword)) return;

                try {
                    // Non-numeric text or values beyond int range throw NumberFormatException and
                    // get the same toast as IDs of 20000 or less. For example, "abc" and "20000"
                    // are rejected while "20001" passes on.
                    if (Integer.parseInt(keyword) <= 20000) {
                        ToastUtil.show("请输入正确的用户ID");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入正确的用户ID");
                    return;
                }
                // Compares the typed text with the stored own user ID as strings, so the user
                // cannot search for themselves.
                if (keyword.equals(SpUtils.getString(InviteBindActivity.this, "userId")))
                    ToastUtil.show("不能绑定自己哦~");
                else
                    userPresenter.getMainPage(keyword, 10002);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while canBind is false, that is, before the invite check answers
                // or once an inviter is bound.
                if (canBind) {
                    if (mainPageResponse != null) {
                        // A request goes out only if more than 2000 ms have passed since the
                        // previous tap, and every tap resets pressTime. So taps 1500 ms apart send
                        // only the first, since each is measured from the tap before it.
                        if (System.currentTimeMillis() - pressTime > 2000) {
                            pressTime = System.currentTimeMillis();
                            userPresenter.checkInviteBind(mainPageResponse.getUid());
                        } else
                            pressTime = System.currentTimeMillis();
                    } else
                        ToastUtil.show("请先选择要绑定的邀请人");
                }
            }
        });
        // Starts the flow; success decides from its reply whether the screen locks or the field is
        // enabled.
        userPresenter.checkInviteInfo();
    }

    @Override
    public void success(int requestCode, Object object) {
        // The initial check and the bind request both reply with InviteInfo and share one branch,
        // so a successful bind locks the screen the same way an existing binding does.
        switch (requestCode) {
            case CHECK_INVITE_INFO:
            case CHECK_INVITE_BIND:
                if (object instanceof InviteInfo) {
                    InviteInfo inviteInfo = (InviteInfo) object;
                    // A non-empty uid means an inviter is set: binding is switched off and the
                    // card shows that inviter. An empty uid enables the field instead.
                    if (StringUtils.isNotEmpty(inviteInfo.getUid())) {
                        canBind = false;
                        btn_confirm.setText("您已绑定邀请人");
                        btn_confirm.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_3j4vo721);
                        edit_content.setEnabled(false);
                        layout_user.setVisibility(View.VISIBLE);
                        layout_bind.setVisibility(View.GONE);

                        String str = inviteInfo.getAvatar();
                        if (StringUtils.isNotEmpty(str)) {
                            // Full URLs are used as given; any other value is treated as a path
                            // and prefixed with AppConfig.CND_AVATAR_MID, so "a.jpg" becomes
                            // CND_AVATAR_MID + "a.jpg".
                            if (str.startsWith("http"))
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, str, item_icon, true);
                            else
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, AppConfig.CND_AVATAR_MID + str, item_icon, true);
                        } else {
                            // With no avatar, a gender value of 2 picks one bundled default image
                            // and any other value picks the other.
                            if (inviteInfo.getGender() == 2)
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, com.ixvafen.qianshou.R.mipmap.res_ijsd0dov, item_icon, true);
                            else
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, com.ixvafen.qianshou.R.mipmap.res_tri192z8, item_icon, true);
                        }
                        item_title.setText(inviteInfo.getNickName());

                        //靓号展示判断
                        if (StringUtils.isNotEmpty(inviteInfo.getNiceUid())) {
                            // When niceUid is set, the plain ID line is hidden in favour of the
                            // UserIdView; otherwise the uid is shown as "ID:<uid>".
                            item_id.setVisibility(View.GONE);
                            beautyNumView.setVisibility(View.VISIBLE);
                            beautyNumView.setBeautyView(inviteInfo.getNiceUid());
                        } else {
                            beautyNumView.setVisibility(View.GONE);
                            item_id.setVisibility(View.VISIBLE);
                            item_id.setText(String.format("ID:%s", inviteInfo.getUid()));
                        }

                        // The level row is hidden in both the bound view and the search view.
                        layout_level.setVisibility(View.GONE);
                    } else {
                        canBind = true;
                        edit_content.setEnabled(true);
                    }
                }
                break;
            // Search reply: stores the found user for confirm and fills the same card used for a
            // bound inviter.
            case GET_MAIN_PAGE:
                if (object instanceof UserInfo) {
                    mainPageResponse = (UserInfo) object;
                    layout_user.setVisibility(View.VISIBLE);

                    ArrayList<String> list = mainPageResponse.getAvatar();
                    // Only the first avatar entry is used. A null or empty list, like an empty
                    // first entry, falls back to the gender default image.
                    if (list != null && list.size() > 0) {
                        String str = list.get(0);
                        if (StringUtils.isNotEmpty(str)) {
                            if (str.startsWith("http"))
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, str, item_icon, true);
                            else
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, AppConfig.CND_AVATAR_MID + str, item_icon, true);
                        } else {
                            if (mainPageResponse.getGender() == 2)
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, com.ixvafen.qianshou.R.mipmap.res_ijsd0dov, item_icon, true);
                            else
                                ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, com.ixvafen.qianshou.R.mipmap.res_tri192z8, item_icon, true);
                        }

                    } else {
                        if (mainPageResponse.getGender() == 2)
                            ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, com.ixvafen.qianshou.R.mipmap.res_ijsd0dov, item_icon, true);
                        else
                            ImageUtils.showImg(cn.torvalor.module.part3.activity.InviteBindActivity.this, com.ixvafen.qianshou.R.mipmap.res_tri192z8, item_icon, true);
                    }
                    item_title.setText(mainPageResponse.getNickName());

                    // Same ID display rule as for a bound inviter, applied to the searched user's
                    // fields.
                    if (StringUtils.isNotEmpty(mainPageResponse.getNiceUid())) {
                        item_id.setVisibility(View.GONE);
                        beautyNumView.setVisibility(View.VISIBLE);
                        beautyNumView.setBeautyView(mainPageResponse.getNiceUid());
                    } else {
                        beautyNumView.setVisibility(View.GONE);
                        item_id.setVisibility(View.VISIBLE);
                        item_id.setText(String.format("ID:%s", mainPageResponse.getUid()));
                    }
                    // Gives confirm its active background; only the look changes here, and canBind
                    // together with mainPageResponse still gates the tap.
                    btn_confirm.setBackgroundResource(com.ixvafen.qianshou.R.drawable.res_9dx2aky4);

                    layout_level.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Shows the presenter's error message as a toast.
        ToastUtil.show(msg);
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in initView and runs before the base class teardown.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void fail(int requestCode, String msg) {
        // Hands the error to the default fail of RequestCodes.
        RequestCodes.super.fail(requestCode, msg);
    }
}
