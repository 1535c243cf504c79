/*
 * Shows a centered, full-width card with another user's profile, fetched through UserPresenter for
 * the uid argument. onViewCreated reads rid and uid, starts the request with code 10020 and looks
 * up the card's views. success hands a matching result to parseUserInfo, which fills the avatar,
 * name, declaration, gender icon, age, location and two rows of tags, and only then makes the card
 * visible. Tapping the avatar opens the user's detail page unless that uid is on the blacklist,
 * and the close view dismisses the dialog.
 */
package cn.torvalor.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cl.base.UserInfo;
import cl.app.utils.StringUtils;

import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.TagLayout;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GuestInfoDialog extends DialogFragment implements RequestCodes {
    private static final String TAG = "BJH";

    /**
     * Made visible only after a UserInfo result has filled every part of the card.
     */
    private View layout_guest_info;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView guest_info_declare;
    private TagLayout wrapLayout;
    private TagLayout wrapLayout2;
    /**
     * Passed on to UserDetailActivity when the avatar is tapped.
     */
    private String rid;

    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_8wb9d6, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            rid = getArguments().getString("rid");
            uid = getArguments().getString("uid");
        }

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The request goes out before the views below are looked up; parseUserInfo needs all of
        // them set by the time a result is handled.
        userPresenter.getMainPage(uid, 10020);

        layout_guest_info = view.findViewById(R.id.layout_guest_info);
        View guest_close = view.findViewById(R.id.guest_close);
        guest_info_image = view.findViewById(R.id.guest_info_image);
        guest_info_title = view.findViewById(R.id.guest_info_title);
        guest_info_declare = view.findViewById(R.id.guest_info_declare);

        wrapLayout = view.findViewById(R.id.wrapLayout);
        wrapLayout2 = view.findViewById(R.id.wrapLayout2);

        item_age = view.findViewById(R.id.item_age);
        item_location = view.findViewById(R.id.item_location);
        layout_location = view.findViewById(R.id.layout_location);
        layout_age = view.findViewById(R.id.layout_age);
        item_sex = view.findViewById(R.id.item_sex);

        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private UserPresenter userPresenter;
    TextView item_age;
    TextView item_location;
    ImageView item_sex;
    View layout_age;
    View layout_location;

    /**
     * Anything that isn't a UserInfo is ignored and the card stays as it is.
     */
    private void parseUserInfo(Object obj) {
        if (obj instanceof UserInfo) {
            UserInfo response = (UserInfo) obj;

            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String avatar = response.getAvatar().get(0);
                // Values starting with http, https included, are used as given; a relative path
                // such as "a/b.jpg" becomes AppConfig.CND_AVATAR + "a/b.jpg".
                if (avatar.startsWith("http")) {
                    ImageUtils.showImg(getContext(), avatar, guest_info_image, true);
                } else {
                    ImageUtils.showImg(getContext(), AppConfig.CND_AVATAR + avatar, guest_info_image, true);
                }
            } else {
                // With no avatar, gender 2 picks one placeholder image and any other gender value
                // picks the other.
                if (response.getGender() == 2) {
                    ImageUtils.showImg(getContext(), R.mipmap.res_ijsd0dov, guest_info_image, false);
                } else {
                    ImageUtils.showImg(getContext(), R.mipmap.res_tri192z8, guest_info_image, false);
                }
            }

            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blacklist is checked at tap time, so a user blacklisted after the card
                    // opened is still blocked.
                    if (BlackListHelper.isHasBlackList(getContext(), response.getUid())) {
                        return;
                    }
                    UserDetailActivity.startActivity(getContext(), response.getUid(), rid,"");
                }
            });

            guest_info_title.setText(response.getNickName());
            // An empty declaration falls back to the placeholder text.
            guest_info_declare.setText(StringUtils.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");

            // The gender value also picks the sex icon and the age badge background, with 2 on one
            // side and every other value on the other.
            if (response.getGender() == 2) {
                ImageUtils.showImg(getContext(), R.mipmap.res_jvrgmcxs, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_805xqect);
            } else {
                ImageUtils.showImg(getContext(), R.mipmap.res_jnauqx80, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
            }
            // An empty age hides only the age text, while an empty location hides its whole
            // container.
            if (StringUtils.isNotEmpty(response.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(response.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(response.getLocation())) {
                layout_location.setVisibility(View.VISIBLE);
                item_location.setText(response.getLocation());
            } else {
                layout_location.setVisibility(View.GONE);
            }

            // First tag row, built from the Cd fields with labels for location, age, height,
            // minimum education and minimum income; an empty field adds no tag, so the row can end
            // up empty.
            ArrayList<String> stringArrayList = new ArrayList<>();
            if (StringUtils.isNotEmpty(response.getCdLocation())) {
                stringArrayList.add(String.format("所在地：%s", response.getCdLocation()));
            }
            if (StringUtils.isNotEmpty(response.getCdAge())) {
                stringArrayList.add(String.format("年龄：%s", response.getCdAge()));
            }
            if (StringUtils.isNotEmpty(response.getCdHeight())) {
                stringArrayList.add(String.format("身高：%s", response.getCdHeight()));
            }
            if (StringUtils.isNotEmpty(response.getCdEducation())) {
                stringArrayList.add(String.format("最低学历：%s", response.getCdEducation()));
            }
            if (StringUtils.isNotEmpty(response.getCdIncome())) {
                stringArrayList.add(String.format("最低收入：%s", response.getCdIncome()));
            }

            // Cleared first so that a second result replaces the tags instead of adding to them.
            wrapLayout.removeAllViews();

            for (String value : stringArrayList) {
                // Inflated with no parent, so the layout parameters on the item's XML root are not
                // applied.
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_klko2a, null);
                TextView textView = inflate.findViewById(R.id.guest_item);
                textView.setText(value);
                wrapLayout.addView(inflate);
            }


            ArrayList<String> giftArray = new ArrayList<>();
            // Height is skipped when empty or containing the unknown marker 未知, and otherwise gets
            // a cm suffix, so 170 shows as 170cm.
            if (StringUtils.isNotEmpty(response.getHeight()) && !response.getHeight().contains("未知")) {
                giftArray.add(String.format("%scm", response.getHeight()));
            }
            if (StringUtils.isNotEmpty(response.getEducation())) {
                giftArray.add(String.format("学历：%s", response.getEducation()));
            }
            if (StringUtils.isNotEmpty(response.getIncome())) {
                giftArray.add(String.format("月收入：%s", response.getIncome()));
            }
            if (StringUtils.isNotEmpty(response.getProfession())) {
                giftArray.add(String.format("职业：%s", response.getProfession()));
            }

            // Cleared for the same reason as the first row before the second row's tags are added.
            wrapLayout2.removeAllViews();

            for (String value : giftArray) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_j6tlw4, null);
                TextView textView = inflate.findViewById(R.id.guest_item);
                textView.setText(value);
                wrapLayout2.addView(inflate);
            }

            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void success(int requestCode, Object obj) {
        // Only request code 10020, the one sent in onViewCreated, is handled.
        if (requestCode == 10020) {
            parseUserInfo(obj);
        }
    }

    /**
     * Failures are ignored, so the card keeps the visibility the layout gives it.
     */
    @Override
    public void failed(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
