/*
 * Shows a fan ranking for the uid passed in the intent, with up to three top fans on podium slots
 * and the rest in a list. initView wires the header, a rule dialog, five fixed images, the podium
 * views and a FansAdapter whose item click opens UserDetailActivity, then asks UserPresenter for
 * the ranking. success handles request code 10008 and places the leading entries on slots whose
 * positions depend on the top fan's score, putting the remainder into mList for the adapter.
 * onDestroy dismisses the dialog and detaches the presenter.
 */
package cn.torvalor.module.part2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemActionListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.FansAdapter;
import cn.torvalor.bean.FansRankBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

@Deprecated
public class GuardRankActivity extends BaseActivity2 implements RequestCodes {
    private FansAdapter adapter;
    private ImageView iv_head1, iv_head2, iv_head3;
    /**
     * tv_head1..3 hold nicknames and tv_head11..33 hold scores for podium slots 1 to 3.
     */
    private TextView tv_head1, tv_head2, tv_head3, tv_head11, tv_head22, tv_head33;
    /**
     * Same list instance the adapter was built with; it is rebuilt on each response.
     */
    private ArrayList<FansRankBean.Fans> mList;
    private UserPresenter userPresenter;
    private String uid;
    private AlertDialog dialog;
    private View dialogView;

    public static void startActivity(Context mContext, String uid) {
        Intent intent = new Intent(mContext, GuardRankActivity.class);
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }

    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            case 10008:
                // A result of any other type is ignored and the screen is left unchanged.
                if (object instanceof FansRankBean) {
                    ArrayList<FansRankBean.Fans> fansList = ((FansRankBean) object).getFansList();
                    // Cleared before refilling so repeated responses do not stack entries.
                    mList.clear();
                    if (fansList != null && fansList.size() > 0) {
                        // Only the first entry's score decides the layout. Example: scores [800,
                        // 500, 200, 100] put 800 and 500 on slots 2 and 3 and list [200, 100];
                        // scores [1500, 900, 300, 50] fill slots 1 to 3 and list [50].
                        long score = fansList.get(0).getScore();
                        // below 1000 the first place stays empty and the list starts at the second place
                        if (score < 1000) {
                            if (fansList.size() > 0) {
                                setImage(iv_head2, fansList.get(0).getAvatar(), fansList.get(0).getGender());
                                tv_head2.setText(fansList.get(0).getNickName());
                                // The score is followed by the "玫瑰" label, e.g. 800 shows as
                                // "800玫瑰".
                                tv_head22.setText(String.format("%s玫瑰", fansList.get(0).getScore()));
                            }
                            if (1 < fansList.size()) {
                                setImage(iv_head3, fansList.get(1).getAvatar(), fansList.get(1).getGender());
                                tv_head3.setText(fansList.get(1).getNickName());
                                tv_head33.setText(String.format("%s玫瑰", fansList.get(1).getScore()));
                            }
                            for (int i = 2; i < fansList.size(); i++) {
                                mList.add(fansList.get(i));
                            }
                        } else {
                            if (fansList.size() > 0) {
                                setImage(iv_head1, fansList.get(0).getAvatar(), fansList.get(0).getGender());
                                tv_head1.setText(fansList.get(0).getNickName());
                                tv_head11.setText(String.format("%s玫瑰", fansList.get(0).getScore()));
                            }
                            if (1 < fansList.size()) {
                                setImage(iv_head2, fansList.get(1).getAvatar(), fansList.get(1).getGender());
                                tv_head2.setText(fansList.get(1).getNickName());
                                tv_head22.setText(String.format("%s玫瑰", fansList.get(1).getScore()));
                            }
                            if (2 < fansList.size()) {
                                setImage(iv_head3, fansList.get(2).getAvatar(), fansList.get(2).getGender());
                                tv_head3.setText(fansList.get(2).getNickName());
                                tv_head33.setText(String.format("%s玫瑰", fansList.get(2).getScore()));
                            }
                            for (int i = 3; i < fansList.size(); i++) {
                                mList.add(fansList.get(i));
                            }
                        }
                    }
                    // Runs even for an empty or missing list, which leaves the adapter with no
                    // rows while the podium views keep their earlier contents.
                    adapter.setData(mList);
                }
                break;
        }
    }

    /**
     * An avatar starting with "http" is used as is, and any other non-empty value is prefixed with
     * AppConfig.CND_AVATAR; gender 2 picks one default image and any other gender picks the other.
     */
    private void setImage(ImageView imageView, String avatar, int gender) {
        if (StringUtils.isNotEmpty(avatar)) { //为空就是非正常数据，按照默认头像处理
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(this, avatar, imageView, true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, imageView, true);
            }
        } else if (gender == 2) {
            ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, imageView, true);
        } else {
            ImageUtils.showImg(this, R.mipmap.res_tri192z8, imageView, true);
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_zvges3;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // The dialog and its view are built once and reused on every rule click.
        dialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).create();
        dialogView = LayoutInflater.from(this).inflate(R.layout.layout_9nbgbt, null);

        View dialog_close = dialogView.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        View header_back = findViewById(com.rallera.xindong.R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("守护榜");
        iv_head1 = findViewById(R.id.iv_head1);
        iv_head2 = findViewById(R.id.iv_head2);
        iv_head3 = findViewById(R.id.iv_head3);
        tv_head1 = findViewById(R.id.tv_head1);
        tv_head2 = findViewById(R.id.tv_head2);
        tv_head3 = findViewById(R.id.tv_head3);
        tv_head11 = findViewById(R.id.tv_head11);
        tv_head22 = findViewById(R.id.tv_head22);
        tv_head33 = findViewById(R.id.tv_head33);

        ImageView iv1 = findViewById(R.id.iv_t1);
        ImageView iv2 = findViewById(R.id.iv_t2);
        ImageView iv3 = findViewById(R.id.iv_t3);
        ImageView iv4 = findViewById(R.id.iv_t4);
        ImageView iv5 = findViewById(R.id.iv_t5);
        ImageUtils.showImg(this, R.mipmap.res_5atzjqgi, iv1, false);
        ImageUtils.showImg(this, R.mipmap.res_742lih8u, iv2, false);
        ImageUtils.showImg(this, R.mipmap.res_o2dgm090, iv3, false);
        ImageUtils.showImg(this, R.mipmap.res_b1yii5pv, iv4, false);
        ImageUtils.showImg(this, R.mipmap.res_4481f8fh, iv5, false);
        findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // The content view is set after show because an AlertDialog installs its own
                // layout when it is first shown, which would otherwise replace dialogView.
                dialog.setContentView(dialogView);
            }
        });
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();
        adapter = new FansAdapter(this, mList, new ItemActionListener() {
            @Override
            public void onItemClick(int position, String s) {
                // The string passed with the click is used as the user id for the detail page.
                UserDetailActivity.startActivity(GuardRankActivity.this, s);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        // Relies on uid having been read in parseIntent before initView.
        userPresenter.getRankFans(uid);
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before destruction avoids a leaked-window error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        userPresenter.detachView();
        super.onDestroy();
    }
}
