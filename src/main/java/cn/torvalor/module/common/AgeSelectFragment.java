/*
 * Lets the user pick their age in one of two ways and sends the chosen age through
 * UserPresenter.chooseAge. One way is a wheel of birth years; the other is six grids of ages. The
 * wheel keeps the derived age in ageCur, and the confirm button sends it. A grid tap marks the
 * tapped item, clears every other grid item and sends the age at once. Both paths write ageSent
 * and share one pressTime debounce. When request 20059 succeeds, success() records a tracking
 * entry and posts EVENT_AGE_CHOOSE on the EventBus. The fragment registers with the bus and the
 * presenter in onCreateView and releases both in onDestroy.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.PickerLayoutManager;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.NameListAdapter;
import cn.torvalor.adapter.StringListAdapter;
import cn.torvalor.bean.AgeItem;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgeSelectFragment extends Fragment implements RequestCodes
{
    TextView tv_age;
    View layout_middle, layout_content2;
    PickerLayoutManager mPickerLayoutManager;
    RecyclerView recyclerView;
    ArrayList<String> mList;
    StringListAdapter adapter;
    /**
     * The current calendar year, read in onCreateView. The wheel's birth years and ageCur are both
     * counted from it.
     */
    int year;
    /**
     * Time of the last accepted or rejected tap. Both chooseAge overloads share it, so a wheel
     * confirm and a grid tap less than a second apart also block each other.
     */
    private long pressTime;
    private Context activity;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static AgeSelectFragment newInstance(Bundle bundle)
    {
        AgeSelectFragment instance = new AgeSelectFragment();
        instance.setArguments(bundle);
        return instance;
    }

    private UserPresenter userPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // onCreateView can run again on the same instance when the view is recreated. EventBus
        // throws if the same subscriber registers twice, so this check is needed.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        // The presenter is created once per fragment instance and outlives view recreation. It is
        // detached only in onDestroy.
        if (userPresenter == null)
        {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        View view = inflater.inflate(R.layout.layout_em2c25, container, false);
        year = Calendar.getInstance().get(Calendar.YEAR);
        tv_age = view.findViewById(R.id.tv_age);
        layout_middle = view.findViewById(R.id.layout_middle);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_content2 = view.findViewById(R.id.layout_content2);


        mPickerLayoutManager = new PickerLayoutManager(activity, 1, false, 5, 0.4f, false);
        mPickerLayoutManager.setOnSelectedViewListener(new PickerLayoutManager.OnSelectedViewListener()
        {
            @Override
            public void onSelectedView(View view, int position)
            {
                // Removes the suffix from the selected entry, parses the birth year and subtracts
                // it from the current year. For example, with year Y, the entry for Y-25 gives
                // ageCur 25.
                ageCur = year - Integer.parseInt(mList.get(position).replace("年", ""));
                tv_age.setText(String.format("你出生在%s", mList.get(position)));
            }
        });
        mList = new ArrayList<>();
        // Builds 53 entries, oldest birth year first (Y-70 through Y-18), so the wheel covers ages
        // 70 down to 18, the same range as the six grids.
        for (int i = year - 70; i <= year - 18; i++)
        {
            mList.add(i + "年");
        }
        adapter = new StringListAdapter(activity, mList);
        recyclerView.setLayoutManager(mPickerLayoutManager);
        recyclerView.setAdapter(adapter);
        // Size the picker to five rows once the layout has been measured, then preselect 1990
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // These casts assume both views sit directly inside a ConstraintLayout; another
                // parent type would throw ClassCastException here.
                ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
                ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) layout_middle.getLayoutParams();
                // Integer division gives each row a whole pixel height. A measured height of 1003
                // gives h = 200, a wheel height of 1000 and a middle band of 200, so the band
                // lines up with exactly one row.
                int h = layout_content2.getMeasuredHeight() / 5;
                lp1.height = h * 5;
                recyclerView.setLayoutParams(lp1);
                lp2.height = h;
                layout_middle.setLayoutParams(lp2);
                adapter.setEachHeight(h);
                // indexOf returns -1 when 1990 is outside the Y-70..Y-18 range. Nothing is then
                // preselected and ageCur stays 0, so confirm does nothing until the user scrolls.
                int index = mList.indexOf("1990年");
                if (index != -1)
                {
                    // Sets ageCur and the label here with the same computation the selection
                    // listener uses, so confirm works even if the user never touches the wheel.
                    ageCur = year - Integer.parseInt(mList.get(index).replace("年", ""));
                    tv_age.setText(String.format("你出生在%s", mList.get(index)));
                    mPickerLayoutManager.scrollToPosition(index);
                }

            }
        }, 200);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseAge();
            }
        });
        // The six lists hold ages 18–20 (3 items) and then 21–30, 31–40, 41–50, 51–60 and 61–70
        // (10 items each). Their order matches the group index 0–5 that the click listeners pass
        // to chooseAge.
        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList3 = new ArrayList<>();
        mList4 = new ArrayList<>();
        mList5 = new ArrayList<>();
        mList6 = new ArrayList<>();
        for (int i = 18; i < 21; i++)
        {
            AgeItem item = new AgeItem();
            item.setName(String.format("%s岁", i));
            mList1.add(item);
        }
        for (int i = 21; i < 31; i++)
        {
            AgeItem item = new AgeItem();
            item.setName(String.format("%s岁", i));
            mList2.add(item);
        }
        for (int i = 31; i < 41; i++)
        {
            AgeItem item = new AgeItem();
            item.setName(String.format("%s岁", i));
            mList3.add(item);
        }
        for (int i = 41; i < 51; i++)
        {
            AgeItem item = new AgeItem();
            item.setName(String.format("%s岁", i));
            mList4.add(item);
        }
        for (int i = 51; i < 61; i++)
        {
            AgeItem item = new AgeItem();
            item.setName(String.format("%s岁", i));
            mList5.add(item);
        }
        for (int i = 61; i < 71; i++)
        {
            AgeItem item = new AgeItem();
            item.setName(String.format("%s岁", i));
            mList6.add(item);
        }
        RecyclerView recycler1 = view.findViewById(R.id.recycler1);
        RecyclerView recycler2 = view.findViewById(R.id.recycler2);
        RecyclerView recycler3 = view.findViewById(R.id.recycler3);
        RecyclerView recycler4 = view.findViewById(R.id.recycler4);
        RecyclerView recycler5 = view.findViewById(R.id.recycler5);
        RecyclerView recycler6 = view.findViewById(R.id.recycler6);
        recycler1.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler2.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler3.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler4.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler5.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler6.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler1.setNestedScrollingEnabled(false);
        recycler2.setNestedScrollingEnabled(false);
        recycler3.setNestedScrollingEnabled(false);
        recycler4.setNestedScrollingEnabled(false);
        recycler5.setNestedScrollingEnabled(false);
        recycler6.setNestedScrollingEnabled(false);
        // Each listener passes the tapped item from its own list, together with that list's fixed
        // group index, so chooseAge knows which list to search.
        adapter1 = new NameListAdapter(activity, mList1, new ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                chooseAge(mList1.get(position), 0);
            }
        });
        adapter2 = new NameListAdapter(activity, mList2, new ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                chooseAge(mList2.get(position), 1);
            }
        });
        adapter3 = new NameListAdapter(activity, mList3, new ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                chooseAge(mList3.get(position), 2);
            }
        });
        adapter4 = new NameListAdapter(activity, mList4, new ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                chooseAge(mList4.get(position), 3);
            }
        });
        adapter5 = new NameListAdapter(activity, mList5, new ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                chooseAge(mList5.get(position), 4);
            }
        });
        adapter6 = new NameListAdapter(activity, mList6, new ItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                chooseAge(mList6.get(position), 5);
            }
        });

        recycler1.setAdapter(adapter1);
        recycler2.setAdapter(adapter2);
        recycler3.setAdapter(adapter3);
        recycler4.setAdapter(adapter4);
        recycler5.setAdapter(adapter5);
        recycler6.setAdapter(adapter6);
        return view;
    }

    NameListAdapter adapter1, adapter2, adapter3, adapter4, adapter5, adapter6;
    private ArrayList<AgeItem> mList1, mList2, mList3, mList4, mList5, mList6;

    /**
     * Delivered on the main thread. Only EVENT_AGE_CHOOSE_POINT is acted on; it records a
     * page-load tracking entry, and every other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event)
    {
        if (event.getType() == EventMessage.EVENT_AGE_CHOOSE_POINT)
        {
            if (userPresenter != null)
            {
                userPresenter.traceAll(DeviceUtils.getTrackMap2(activity, "2014100000000", "选择年龄", "页面加载", null, null, SpUtils.getString(activity, "key_login_type_dot")));
            }
        }
    }

    /**
     * Age in years taken from the wheel. It stays 0 until a wheel selection or the 1990 preselect
     * runs. Grid taps never change it.
     */
    private int ageCur = 0;

    /**
     * Age last sent through userPresenter.chooseAge, from either the wheel or a grid.
     */
    private String ageSent;

    /**
     * Confirm-button path. It returns early while no wheel age has been set. A tap is accepted
     * only if more than 1000 ms have passed since the previous tap, and a rejected tap still moves
     * pressTime forward. Taps every 900 ms therefore keep being rejected, until a one-second
     * pause.
     */
    private void chooseAge()
    {
        if (ageCur <= 0) return;
        long t2 = System.currentTimeMillis();
        if (t2 - pressTime > 1000)
        {
            pressTime = t2;
            String age = String.valueOf(ageCur);
            ageSent = age;
            userPresenter.chooseAge(age);
        } else
        {
            pressTime = t2;
        }
    }

    /**
     * Grid path. It marks the tapped item as selected in its group's list, clears every other
     * group, removes the suffix and sends the bare number. It uses the same one-second debounce as
     * the wheel path.
     */
    private void chooseAge(AgeItem ageItem, int index)
    {
        String age = ageItem.getName();
        // An empty item name is dropped without touching pressTime or the selection.
        if (StringUtils.isEmpty(age))
        {
            return;
        }
        long t2 = System.currentTimeMillis();
        if (t2 - pressTime > 1000)
        {
            pressTime = t2;
            // Clears every group first, so at most one item across all six grids is selected after
            // this call.
            clearAdapter();
            // The group index chooses the list. Items are matched by name, and the loop stops at
            // the first match.
            if (index == 0)
            {
                for (int i = 0; i < mList1.size(); i++)
                {
                    AgeItem item = mList1.get(i);
                    if (age.equals(item.getName()))
                    {
                        item.setSelected(true);
                        mList1.set(i, item);
                        adapter1.setData(mList1);
                        break;
                    }
                }
            } else if (index == 1)
            {
                for (int i = 0; i < mList2.size(); i++)
                {
                    AgeItem item = mList2.get(i);
                    if (age.equals(item.getName()))
                    {
                        item.setSelected(true);
                        mList2.set(i, item);
                        adapter2.setData(mList2);
                        break;
                    }
                }
            } else if (index == 2)
            {
                for (int i = 0; i < mList3.size(); i++)
                {
                    AgeItem item = mList3.get(i);
                    if (age.equals(item.getName()))
                    {
                        item.setSelected(true);
                        mList3.set(i, item);
                        adapter3.setData(mList3);
                        break;
                    }
                }
            } else if (index == 3)
            {
                for (int i = 0; i < mList4.size(); i++)
                {
                    AgeItem item = mList4.get(i);
                    if (age.equals(item.getName()))
                    {
                        item.setSelected(true);
                        mList4.set(i, item);
                        adapter4.setData(mList4);
                        break;
                    }
                }
            } else if (index == 4)
            {
                for (int i = 0; i < mList5.size(); i++)
                {
                    AgeItem item = mList5.get(i);
                    if (age.equals(item.getName()))
                    {
                        item.setSelected(true);
                        mList5.set(i, item);
                        adapter5.setData(mList5);
                        break;
                    }
                }
            } else if (index == 5)
            {
                for (int i = 0; i < mList6.size(); i++)
                {
                    AgeItem item = mList6.get(i);
                    if (age.equals(item.getName()))
                    {
                        item.setSelected(true);
                        mList6.set(i, item);
                        adapter6.setData(mList6);
                        break;
                    }
                }
            }
            // Turns a name such as "25岁" into "25" before it is stored in ageSent and sent.
            age = age.replaceAll("岁", "");
            age = age.replaceAll("年", "");
            ageSent = age;
            userPresenter.chooseAge(age);
        } else
        {
            pressTime = t2;
        }
    }

    /**
     * Unselects every item in all six lists and then passes each list back to its adapter, so
     * every grid redraws without a highlight.
     */
    private void clearAdapter()
    {
        for (int i = 0; i < mList1.size(); i++)
        {
            AgeItem item = mList1.get(i);
            item.setSelected(false);
            mList1.set(i, item);
        }
        for (int i = 0; i < mList2.size(); i++)
        {
            AgeItem item = mList2.get(i);
            item.setSelected(false);
            mList2.set(i, item);
        }
        for (int i = 0; i < mList3.size(); i++)
        {
            AgeItem item = mList3.get(i);
            item.setSelected(false);
            mList3.set(i, item);
        }
        for (int i = 0; i < mList4.size(); i++)
        {
            AgeItem item = mList4.get(i);
            item.setSelected(false);
            mList4.set(i, item);
        }
        for (int i = 0; i < mList5.size(); i++)
        {
            AgeItem item = mList5.get(i);
            item.setSelected(false);
            mList5.set(i, item);
        }
        for (int i = 0; i < mList6.size(); i++)
        {
            AgeItem item = mList6.get(i);
            item.setSelected(false);
            mList6.set(i, item);
        }
        adapter1.setData(mList1);
        adapter2.setData(mList2);
        adapter3.setData(mList3);
        adapter4.setData(mList4);
        adapter5.setData(mList5);
        adapter6.setData(mList6);
    }


    @Override
    public void onDestroy()
    {
        // Undoes the presenter attachment and the EventBus registration made in onCreateView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, Object response)
    {
        // Only request 20059 is handled. It records a tracking entry carrying the submitted age, then
        // posts event 90002.
        if (requestCode == 20059)
        {
            if (userPresenter != null)
            {
                // Reads ageSent rather than ageCur because the grid path never updates ageCur; the
                // traced value is whatever the last accepted send used.
                String i = ageSent;
                userPresenter.traceAll(DeviceUtils.getTrackMap2(activity, "2014110000000", "选择年龄", "确定", null, i, SpUtils.getString(activity, "key_login_type_dot")));
            }

            EventMessage msg = new EventMessage(EventMessage.EVENT_AGE_CHOOSE);
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    public void failed(String mMessage)
    {
        // Only shows the message. The selection and ageSent stay as they were, so the user can
        // retry once the debounce window has passed.
        ToastUtil.show(mMessage);
    }
}
