/*
 * Lets the user pick one of two genders by tapping an image or its tag, then sends the choice with
 * UserPresenter.chooseGender when confirm is pressed. The confirm button starts disabled and is
 * enabled by the first tap. On request 10019 succeeding, success() traces the sent value and posts
 * EVENT_GENDER_CHOOSE carrying it. Presenter and EventBus registration happen once per instance in
 * onCreateView and are released in onDestroy.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderSelectFragment extends Fragment implements View.OnClickListener, RequestCodes
{

    private View btn_confirm;
    private ImageView item_gender1_tag, item_gender2_tag, item_gender1, item_gender2;
    private Context activity;
    /**
     * -1 until the first tap; after that 1 or 2, as passed from onClick.
     */
    private int mGender = -1;
    /**
     * Copy of mGender taken at confirm time, so success() reports what was actually sent even if
     * the user taps the other gender before the response arrives.
     */
    private int mSentGender = -1;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static GenderSelectFragment newInstance(Bundle bundle)
    {
        GenderSelectFragment instance = new GenderSelectFragment();
        instance.setArguments(bundle);
        return instance;
    }

    private UserPresenter userPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (userPresenter == null)
        {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
            // Registering inside the null check means it happens once per fragment instance,
            // matching the single unregister in onDestroy.
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.layout_sh1dpp, container, false);
        item_gender1 = view.findViewById(R.id.item_gender1);
        item_gender2 = view.findViewById(R.id.item_gender2);
        item_gender1_tag = view.findViewById(R.id.item_gender1_tag);
        item_gender2_tag = view.findViewById(R.id.item_gender2_tag);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        ImageUtils.showImg(activity, R.mipmap.res_d7ql23a4, item_gender1_tag, false);
        ImageUtils.showImg(activity, R.mipmap.res_qsyw759q, item_gender1, false);
        ImageUtils.showImg(activity, R.mipmap.res_66fnlhkp, item_gender2_tag, false);
        ImageUtils.showImg(activity, R.mipmap.res_a9w1kn6z, item_gender2, false);
        item_gender1.setOnClickListener(this);
        item_gender1_tag.setOnClickListener(this);
        item_gender2.setOnClickListener(this);
        item_gender2_tag.setOnClickListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (userPresenter != null)
                {
                    mSentGender = mGender;
                    userPresenter.chooseGender(mGender);
                }
            }
        });

        // Records a page-load tracking entry each time the view is created.
        if (userPresenter != null)
        {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(activity, "2011130000000", "选择性别", "页面加载", null, null, SpUtils.getString(activity, "key_login_type_dot")));
        }
        // Keeps confirm disabled until chooseGender runs, so mGender is never sent as -1.
        btn_confirm.setEnabled(false);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // The image and its tag both select the same gender.
        switch (v.getId())
        {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event)
    {
        if (event.getType() == EventMessage.EVENT_GENDER_CHOOSE_POINT)
        {
            if (userPresenter != null)
            {
                userPresenter.traceAll(DeviceUtils.getTrackMap2(activity, "2011130000000", "选择性别", "页面加载", null, null, SpUtils.getString(activity, "key_login_type_dot")));
            }
        }
    }

    @Override
    public void onDestroy()
    {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void success(int requestCode, Object response)
    {
        // Only request 10019 is handled; results for other request codes are ignored.
        if (requestCode == 10019)
        {
            if (userPresenter != null)
            {
                userPresenter.traceAll(DeviceUtils.getTrackMap2(activity, "2011140000000", "选择性别", "确定", null, String.format("%s", mSentGender), SpUtils.getString(activity, "key_login_type_dot")));
            }

            // Carries mSentGender, the value that was sent with the request.
            EventMessage msg = new EventMessage(EventMessage.EVENT_GENDER_CHOOSE, mSentGender, true);
            EventBus.getDefault().post(msg);
        }
    }


    @Override
    public void failed(String mMessage)
    {
        ToastUtil.show(mMessage);
    }

    private void chooseGender(int g)
    {
        // Swaps the image pair so that only the chosen side shows its alternate image.
        switch (g)
        {
            case 1:
                ImageUtils.showImg(activity, R.mipmap.res_0fb082xu, item_gender1, false);
                ImageUtils.showImg(activity, R.mipmap.res_a9w1kn6z, item_gender2, false);
                break;
            case 2:
                ImageUtils.showImg(activity, R.mipmap.res_qsyw759q, item_gender1, false);
                ImageUtils.showImg(activity, R.mipmap.res_hxnatu6j, item_gender2, false);
                break;
        }
        this.mGender = g;
        btn_confirm.setEnabled(true);
        btn_confirm.setAlpha(1f);
    }
}
