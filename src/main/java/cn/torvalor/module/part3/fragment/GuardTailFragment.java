/*
 * Builds and drives a three-column grid of badges the user can wear, split into an owned group and
 * a not-owned group. onCreateView sets up the grid and adapter and sends the guard request to the
 * presenter. onViewCreated reads the cached admin flag, lover name, guard name and rank title, and
 * creates mList. The guard reply reaches success, which fills mList from the returned
 * GuardLoverInfo and the activity windows cached in preferences. A tap in onItemClick sends the
 * matching wear or guard request and then moves the selection locally.
 */
package cn.torvalor.module.part3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ActiveItem;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.LoverTailAdapter;
import cn.torvalor.bean.ExpandableGroupItem;
import cn.torvalor.bean.GuardLoverInfo;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.ActivityTailUtils;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.LoverConfigUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives presenter callbacks through success and failed once attached in onCreateView, and
 * handles taps on grid items through the adapter listener.
 */
public class GuardTailFragment extends Fragment implements RequestCodes, BaseQuickAdapter.OnItemClickListener {
    /**
     * Backs both the adapter and the span lookup, so an index into the adapter is an index into
     * this list; it is created in onViewCreated.
     */
    private List<MultiItemEntity> mList;
    private LoverTailAdapter adapter;

    private RecyclerView mRv;

    private UserPresenter userPresenter;
    /**
     * Taken from the guard reply and copied into the adapter; it also picks the lover title shown
     * on the type-2 badge.
     */
    public int loverConfigId;

    private String rankTitle;

    private String loverName;
    private String guardName;
    private boolean superAdmin;//超级管理员

    /**
     * Values are end-time strings in epoch milliseconds, as isBeOverdue parses them; a missing key
     * counts as expired.
     */
    private HashMap<String, String> mActiveMap;//活动胸卡
    /**
     * Kept after success so that badge building and click handling can read guardUid, infos and
     * the mutable activityTailInfos map, whose "wear" entry names the badge currently worn.
     */
    private GuardLoverInfo guardBean;
    /**
     * Time of the last accepted click; it is not updated by ignored clicks.
     */
    private long mCurClickTime = 0;
    private static final long CLICK_TIME_DURATION = 500;

    /**
     * The bundle is attached as the fragment arguments.
     */
    public static GuardTailFragment newInstance(Bundle bundle) {
        GuardTailFragment fragment = new GuardTailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only a GET_GUARD result of type GuardLoverInfo is handled; any other code or result type is
     * ignored. It appends to mList, so it relies on onViewCreated having created the list.
     */
    @Override
    public void success(int requestCode, Object result) {
        if (requestCode == GET_GUARD && result instanceof GuardLoverInfo) {
            guardBean = (GuardLoverInfo) result;
            // 1：超级管理员、2：情侣（甜蜜情侣）、3：守护（心动守护）、4：推荐官、5+：活动所得
            loverName = guardBean.loverName;
            loverConfigId = guardBean.getLoverConfigId();
            if (adapter != null) adapter.loverConfigId = loverConfigId;
            // Must be loaded before any initHaveState call, because each badge looks up the end
            // time of the worn badge in this map.
            mActiveMap = ActivityTailUtils.INSTANCE.loadActivityActiveTail(guardBean);

            // A plain group item; the span lookup gives item type 0 a full row, which is how the
            // headers span all three columns.
            mList.add(new ExpandableGroupItem("已拥有"));
            if (superAdmin) {
                mList.add(initHaveState(1, "超级管理员", ""));
            }
            if (!CommonHelper.isEmpty(mActiveMap)) {
                // The six fixed activity keys each map to one badge whose uid is a fixed string
                // "1" to "6"; a badge appears only while its end time is still in the future.
                if (!isBeOverdue(mActiveMap.get("2023january_1"))) {
                    mList.add(initHaveState(5, "新年大明星", "1"));
                }
                if (!isBeOverdue(mActiveMap.get("2023january_2"))) {
                    mList.add(initHaveState(5, "新年至尊富豪", "2"));
                }
                if (!isBeOverdue(mActiveMap.get("2023goddess_1"))) {
                    mList.add(initHaveState(5, "女神驾到", "3"));
                }
                if (!isBeOverdue(mActiveMap.get("2023goddess_2"))) {
                    mList.add(initHaveState(5, "大哥登场", "4"));
                }

                if (!isBeOverdue(mActiveMap.get("2023foolSpring_1"))) {
                    mList.add(initHaveState(7, "大哥驾到", "5"));
                }
                if (!isBeOverdue(mActiveMap.get("2023foolSpring_2"))) {
                    mList.add(initHaveState(7, "靓女驾到", "6"));
                }
                //新年/情人节活动：记录活动玩家
                for (String key : mActiveMap.keySet()) {
                    // Any other unexpired key is treated as a per-player badge, and the three
                    // fixed prefixes are excluded so their keys are not listed twice.
                    if (!key.contains("2023january") && !key.contains("2023goddess") && !key.contains("2023foolSpring") && !isBeOverdue(mActiveMap.get(key))) {
                        // The second "_" segment is the partner uid; for example "2024qixi_123"
                        // gives uid "123", and a key with no "_" is skipped.
                        String[] values = key.split("_");
                        if (values.length > 1) {
                            String uid = values[1];
                            String nickname = ActivityTailUtils.INSTANCE.getLoveNickNameByUid(guardBean, uid);
                            mList.add(initHaveState(6, nickname, uid, key));
                        }
                    }
                }


            }

            // The lover badge is listed only when the reply carries a lover name.
            if (StringUtils.isNotEmpty(loverName)) {
                mList.add(initHaveState(2, loverName, ""));
            }

            if (!CommonHelper.isEmpty(guardBean.infos)) {
                // Two passes over infos put every entry whose uid equals guardUid ahead of the
                // rest, keeping the original order within each pass.
                List<GuardLoverInfo.InfosBean> mGuardList = new ArrayList<>();
                for (int i = 0; i < guardBean.infos.size(); i++) {
                    if (guardBean.infos.get(i).uid.equals(guardBean.guardUid)) {
                        mGuardList.add(guardBean.infos.get(i));
                    }
                }
                for (int i = 0; i < guardBean.infos.size(); i++) {
                    if (!guardBean.infos.get(i).uid.equals(guardBean.guardUid)) {
                        mGuardList.add(guardBean.infos.get(i));
                    }
                }
                //当前守护显示在前面
                for (int i = 0; i < mGuardList.size(); i++) {
                    GuardLoverInfo.InfosBean infosBean = mGuardList.get(i);
                    mList.add(initHaveState(3, infosBean.nickName, infosBean.uid));
                }
            }

            // rankTitle comes from preferences, not from the reply.
            if (StringUtils.isNotEmpty(rankTitle)) {
                mList.add(initHaveState(4, rankTitle, ""));
            }


            // Every not-owned badge below is built by initNotState, so none of them is clickable.
            mList.add(new ExpandableGroupItem("未拥有"));
            //活动
            if (activeTimeDeal("2023january")) {
                // If the user never had the activity, both of its badges are offered. Otherwise
                // only those whose stored end time has passed are offered, so an unexpired badge
                // never appears in both groups.
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2023january")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("新年大明星", "元旦活动获取", 5, "1");
                    mList.add(bean);

                    ExpandableGroupItem.TailTypeBean bean2 = initNotState("新年至尊富豪", "元旦活动获取", 5, "2");
                    mList.add(bean2);

                } else {
                    //如果当前活动胸卡获取处于过期状态，则显示未拥有的活动胸卡
                    if (isBeOverdue(mActiveMap.get("2023january_1"))) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("新年大明星", "元旦活动获取", 5, "1");
                        mList.add(bean);
                    }
                    if (isBeOverdue(mActiveMap.get("2023january_2"))) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("新年至尊富豪", "元旦活动获取", 5, "2");
                        mList.add(bean);
                    }
                }
            }
            if (activeTimeDeal("2023goddess")) {
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2023goddess")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("女神驾到", "女神节活动获取", 5, "3");
                    mList.add(bean);

                    ExpandableGroupItem.TailTypeBean bean2 = initNotState("大哥登场", "女神节活动获取", 5, "4");
                    mList.add(bean2);

                } else {
                    //如果当前活动胸卡获取处于过期状态，则显示未拥有的活动胸卡
                    if (isBeOverdue(mActiveMap.get("2023goddess_1"))) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("女神驾到", "女神节活动获取", 5, "3");
                        mList.add(bean);
                    }
                    if (isBeOverdue(mActiveMap.get("2023goddess_2"))) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("大哥登场", "女神节活动获取", 5, "4");
                        mList.add(bean);
                    }
                }
            }
            //新年/情人节活动：记录活动玩家 胸卡：2.14情侣
            if (activeTimeDeal("2023newYear4")) {
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2023newYear4")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("2.14情侣", "情人节活动获取", 6, "");
                    mList.add(bean);
                } else {
                    //当前没有该活动的胸卡时显示为未拥有
                    boolean isBeOverdue = true;
                    // The badge counts as owned if any key containing the activity name has an
                    // unexpired end time; otherwise a single not-owned placeholder is added.
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2023newYear4") && !isBeOverdue(mActiveMap.get(key))) {
                            isBeOverdue = false;
                            break;
                        }
                    }
                    if (isBeOverdue) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("2.14情侣", "情人节活动获取", 6, "");
                        mList.add(bean);
                    }
                }
            }

            //大哥靓女
            if (activeTimeDeal("2023foolSpring")) {
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2023foolSpring")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("大哥驾到", "愚你踏青活动获取", 7, "5");
                    mList.add(bean);

                    ExpandableGroupItem.TailTypeBean bean2 = initNotState("靓女驾到", "愚你踏青活动获取", 7, "6");
                    mList.add(bean2);

                } else {
                    //如果当前活动胸卡获取处于过期状态，则显示未拥有的活动胸卡
                    if (isBeOverdue(mActiveMap.get("2023foolSpring_1"))) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("大哥驾到", "愚你踏青活动获取", 7, "5");
                        mList.add(bean);
                    }
                    if (isBeOverdue(mActiveMap.get("2023foolSpring_2"))) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("靓女驾到", "愚你踏青活动获取", 7, "6");
                        mList.add(bean);
                    }
                }
            }

            //新年活动 胸卡：旷世情侣
            if (activeTimeDeal("2024newyear")) {
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2024newyear")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("旷世情侣", "新年活动获取", 8, "7");
                    mList.add(bean);
                } else {
                    //当前没有该活动的胸卡时显示为未拥有
                    boolean isBeOverdue = true;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2024newyear") && !isBeOverdue(mActiveMap.get(key))) {
                            isBeOverdue = false;
                            break;
                        }
                    }
                    if (isBeOverdue) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("旷世情侣", "新年活动获取", 8, "7");
                        mList.add(bean);
                    }
                }
            }


            // Same pattern as the other single-badge activities, with type 9 and uid "8"; a type-9
            // placeholder is added only while the activity window is open.
            if (activeTimeDeal("2024qixi")) {
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2024qixi")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("七夕情侣", "七夕情侣获取", 9, "8");
                    mList.add(bean);
                } else {
                    //当前没有该活动的胸卡时显示为未拥有
                    boolean isBeOverdue = true;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2024qixi") && !isBeOverdue(mActiveMap.get(key))) {
                            isBeOverdue = false;
                            break;
                        }
                    }
                    if (isBeOverdue) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("七夕情侣", "七夕情侣获取", 9, "8");
                        mList.add(bean);
                    }
                }
            }

            // Type 10 with uid "9"; its window is looked up under its own name in the cached
            // activity list.
            if (activeTimeDeal("2024qixi-2")) {
                if (!ActivityTailUtils.INSTANCE.isHaveActive(guardBean, "2024qixi-2")) {
                    //未拥有
                    ExpandableGroupItem.TailTypeBean bean = initNotState("至尊情侣", "七夕情侣获取", 10, "9");
                    mList.add(bean);
                } else {
                    //当前没有该活动的胸卡时显示为未拥有
                    boolean isBeOverdue = true;
                    for (String key : mActiveMap.keySet()) {
                        if (key.contains("2024qixi-2") && !isBeOverdue(mActiveMap.get(key))) {
                            isBeOverdue = false;
                            break;
                        }
                    }
                    if (isBeOverdue) {
                        ExpandableGroupItem.TailTypeBean bean = initNotState("至尊情侣", "七夕情侣获取", 10, "9");
                        mList.add(bean);
                    }
                }
            }

            // Placeholders for the lover and guard badges carry no uid. The guard placeholder
            // needs both an empty cached guard name and an empty infos list.
            if (StringUtils.isEmpty(loverName)) {
                mList.add(initNotState("甜蜜情侣", "锁定情侣获得", 2));
            }
            if (StringUtils.isEmpty(guardName) && CommonHelper.isEmpty(guardBean.infos)) {
                mList.add(initNotState("心动守护", "成功守护获得", 3));
            }

            // The adapter receives the same list instance that mList holds, so later edits to
            // mList show on the next setNewData.
            adapter.setNewData(mList);
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter starts with no data and is filled once the guard reply arrives in success.
        View view = inflater.inflate(R.layout.layout_mmb5ld, container, false);
        mRv = view.findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRv.setLayoutManager(layoutManager);
        adapter = new LoverTailAdapter(null);
        mRv.setAdapter(adapter);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The request is sent after the presenter is attached to this fragment, which is the view
        // that receives success or failed.
        userPresenter.getGuard();
        // Reads mList by adapter position, so the list and the adapter data must stay the same
        // instance.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一行
                if (mList.get(position).getItemType() == 0)
                    return 3;
                else
                    return 1;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These four cached values decide lock and selection in initHaveState and the not-owned
        // placeholders at the end of success.
        superAdmin = SpUtils.getBoolean(requireContext(), "key_trend_admin", false);
        loverName = SpUtils.getString(requireContext(), "key_lover_name");
        guardName = SpUtils.getString(requireContext(), "key_guard_name");
        rankTitle = SpUtils.getString(requireContext(), "KEY_USER_TITLE_END");

        // Creates the list before success appends to it.
        mList = new ArrayList<>();
        adapter.setOnItemClickListener(this);
    }

    // 当前时间是否在活动时间内
    private boolean activeTimeDeal(String name) {
        ActiveItem activeInfo = getActiveInfo(name);
        if (activeInfo == null)
            return false;
        return activeInfo.getEndTime() - 0 >= System.currentTimeMillis() && activeInfo.getStartTime() <= System.currentTimeMillis();
    }

    /**
     * Overload for badges that have no activity key; case 6 then falls back to the 2.14 labels.
     */
    private ExpandableGroupItem.TailTypeBean initHaveState(int type, String name, String uid) {
        return initHaveState(type, name, uid, null);
    }

    /**
     * Fills an owned badge for the requested type. The worn badge name is read from
     * activityTailInfos["wear"], and its end time is looked up in mActiveMap, so an expired or
     * unknown worn badge behaves as if nothing were worn. A type outside 1 to 7 returns a bean
     * with only default fields.
     */
    private ExpandableGroupItem.TailTypeBean initHaveState(int type, String name, String uid, String key) {
        ExpandableGroupItem.TailTypeBean bean = new ExpandableGroupItem.TailTypeBean();

        String wear = "";
        String endTime = "";

        // wear and endTime stay empty when activityTailInfos is empty, which makes the lover and
        // guard badges eligible for selection.
        if (!CommonHelper.isEmpty(guardBean.activityTailInfos)) {
            wear = (String) guardBean.activityTailInfos.get("wear");
            if (StringUtils.isNotEmpty(wear)) {
                endTime = mActiveMap.get(wear);
            }
        }

        switch (type) {
            case 1:
                bean.name = name;
                bean.title = "超级管理员";
                bean.desc = "管理员专属";
                bean.lock = false;
                bean.sel = true;
                bean.clickAble = false;
                bean.uid = uid;
                bean.type = 1;
                break;

            case 2:
                String loverTitle = LoverConfigUtils.getLoverTitleById(loverConfigId);

                bean.name = String.format("%s的%s", StringUtils.subString(name, 2), loverTitle);
                bean.title = "甜蜜情侣";
                bean.desc = "锁定情侣获得";
                bean.lock = superAdmin;
                // The lover badge is shown as worn only when the user is not a super admin and no
                // unexpired activity badge is worn.
                bean.sel = !superAdmin && (StringUtils.isEmpty(wear) || isBeOverdue(endTime));
                bean.usable = true;
                bean.clickAble = true;
                bean.uid = uid;
                bean.type = 2;
                break;

            case 3:
                bean.name = String.format("%s的守护", name);
                bean.title = "心动守护";
                bean.desc = "成功守护获得";
                // A guard badge is locked while a lover exists; only the entry whose uid equals
                // guardUid can show as selected, and uid must be non-null for the equals call.
                bean.lock = superAdmin || StringUtils.isNotEmpty(loverName);
                bean.sel = uid.equals(guardBean.guardUid) && (StringUtils.isEmpty(wear) || isBeOverdue(endTime));
                bean.usable = true;
                bean.clickAble = true;
                bean.uid = uid;
                bean.type = 3;
                break;

            case 4:
                bean.name = name;
                bean.title = rankTitle;
                bean.desc = "推荐官活动获得";
                // activity becomes true if any value in activityTailInfos is non-null, including
                // an empty "wear" string.
                boolean activity = false;
                if (!CommonHelper.isEmpty(guardBean.activityTailInfos)) {
                    activity = false;
                    for (Object object : guardBean.activityTailInfos.values()) {
                        if (object != null) {
                            activity = true;
                            break;
                        }
                    }
                }
                // sel is the exact negation of lock, so the rank badge is selected exactly when
                // nothing outranks it.
                bean.lock = superAdmin || StringUtils.isNotEmpty(loverName) || StringUtils.isNotEmpty(guardName) || activity;
                bean.sel = !superAdmin && StringUtils.isEmpty(loverName) && StringUtils.isEmpty(guardName) && !activity;
                bean.usable = true;
                bean.clickAble = true;
                bean.uid = uid;
                bean.type = 4;
                break;
            case 5:
                bean.name = name;
                bean.title = name;
                // Fixed uids "1" and "2" get the New Year's Day description, and any other uid
                // gets the Goddess Day description.
                bean.desc = !uid.equals("1") && !uid.equals("2") ? "女神节活动获得" : "元旦活动获得";

                bean.lock = superAdmin;
                // getUidNameByWear maps the worn badge name back to a fixed uid; the badge is
                // selected when that uid matches this badge's uid.
                bean.sel = !superAdmin && StringUtils.isNotEmpty(wear) && ActivityTailUtils.INSTANCE.getUidNameByWear(wear).equals(uid);
                bean.usable = true;
                bean.clickAble = true;
                bean.uid = uid;
                bean.type = 5;
                break;


            case 6:
                // Long partner nicknames are cut to two characters plus a dot, so "ABCD" shows as
                // "AB.", while a name of two or fewer characters is kept whole.
                if (StringUtils.isNotEmpty(name) && name.length() > 2)
                    name = name.substring(0, 2) + ".";
                if (StringUtils.isNotEmpty(key)) {
                    if (key.contains("2024newyear")) {
                        bean.name = String.format("%s的%s", name, "旷世情侣");
                        bean.title = "旷世情侣";
                        bean.desc = "新年活动获取";
                        bean.type = 8;
                    } else if (key.contains("2024qixi") || key.contains("2024qixi-2")) {
                        bean.name = String.format("%s的%s", name, key.contains("2024qixi-2") ? "至尊情侣" : "七夕情侣");
                        bean.title = "七夕情侣";
                        bean.desc = "七夕活动获取";
                        bean.type = key.contains("2024qixi-2") ? 10 : 9;
                    } else {
                        bean.name = String.format("%s的%s", name, "甜蜜情侣");
                        bean.title = "2.14情侣";
                        bean.desc = "情人节活动获得";
                        bean.type = 6;
                    }
                } else {
                    bean.name = String.format("%s的%s", name, "甜蜜情侣");
                    bean.title = "2.14情侣";
                    bean.desc = "情人节活动获得";
                    bean.type = 6;
                }


                bean.lock = superAdmin;
                // The worn uid is the second "_" segment of the wear name. For example, a wear
                // name of "2024newyear_77" selects the badge whose uid is "77".
                String wearUid = "";
                if (StringUtils.isNotEmpty(wear)) {
                    String[] arr = wear.split("_");
                    if (arr.length > 1) {
                        wearUid = arr[1];
                    }
                }
                bean.sel = !superAdmin && StringUtils.isNotEmpty(wear) && wearUid.equals(uid);
                bean.usable = true;
                bean.clickAble = true;
                bean.uid = uid;
                break;

            case 7:
                bean.name = name;
                bean.title = name;
                bean.desc = "愚你踏青活动获得";

                bean.lock = superAdmin;
                bean.sel = !superAdmin && StringUtils.isNotEmpty(wear) && ActivityTailUtils.INSTANCE.getUidNameByWear(wear).equals(uid);
                bean.usable = true;
                bean.clickAble = true;
                bean.uid = uid;
                bean.type = 7;
                break;
        }
        return bean;
    }

    /**
     * Not-owned placeholder: unusable, unlocked, unselected and unclickable, so onItemClick
     * returns before sending anything for it.
     */
    private ExpandableGroupItem.TailTypeBean initNotState(String title, String desc, int type) {
        ExpandableGroupItem.TailTypeBean bean = new ExpandableGroupItem.TailTypeBean();
        bean.title = title;
        bean.desc = desc;
        bean.usable = false;

        bean.lock = false;
        bean.sel = false;
        bean.clickAble = false;
        bean.type = type;
        return bean;
    }

    /**
     * Same as the three-argument form but also records the fixed badge uid, which keeps it
     * consistent with the owned badge it stands in for.
     */
    private ExpandableGroupItem.TailTypeBean initNotState(String title, String desc, int type, String uid) {
        ExpandableGroupItem.TailTypeBean bean = new ExpandableGroupItem.TailTypeBean();
        bean.title = title;
        bean.desc = desc;
        bean.usable = false;

        bean.lock = false;
        bean.sel = false;
        bean.clickAble = false;
        bean.type = type;
        bean.uid = uid;
        return bean;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Debounce: a tap within 500 ms of the last accepted tap is dropped. With accepted taps at
        // 1000 ms, a tap at 1300 is dropped (300 ≤ 500) and one at 1600 is accepted (600 > 500).
        if (System.currentTimeMillis() - mCurClickTime <= CLICK_TIME_DURATION) {
            return;
        }
        mCurClickTime = System.currentTimeMillis();

        // Header items are not TailTypeBean, so tapping them does nothing.
        if (mList.get(position) instanceof ExpandableGroupItem.TailTypeBean) {
            ExpandableGroupItem.TailTypeBean tailTypeBean = (ExpandableGroupItem.TailTypeBean) this.mList.get(position);
            if (!tailTypeBean.clickAble) return;
            if (tailTypeBean.sel) return;
            // A locked badge only shows a toast, and the selection is left as it is.
            if (tailTypeBean.lock) {
                ToastUtil.show("当前有更高等级装扮");
            } else {

                // Activity badges 5, 6 and 7 send their activity name and tail level looked up by
                // uid. For types 8, 9 and 10 the activity name is looked up by type instead, since
                // their uid is a partner uid.
                if (tailTypeBean.type == 5 || tailTypeBean.type == 6 || tailTypeBean.type == 7 || tailTypeBean.type == 8 || tailTypeBean.type == 9 || tailTypeBean.type == 10) {
                    if (tailTypeBean.type != 8 && tailTypeBean.type != 9 && tailTypeBean.type != 10) {
                        String tailLevel = "";
                        // Only the fixed-uid badges of types 5 and 7 send a tail level as the
                        // first argument; type 6 sends an empty one.
                        if (tailTypeBean.type == 5 || tailTypeBean.type == 7) {
                            tailLevel = ActivityTailUtils.INSTANCE.getTailLevelByUid(tailTypeBean.uid);
                        }
                        userPresenter.setActivityTailWear(tailLevel, ActivityTailUtils.INSTANCE.getActiveNameByUid(tailTypeBean.uid), ActivityTailUtils.INSTANCE.getTailLevelByUid(tailTypeBean.uid));
                    } else {
                        userPresenter.setActivityTailWear("", ActivityTailUtils.INSTANCE.getActiveYearNameByLevel(tailTypeBean.type), ActivityTailUtils.INSTANCE.getTailLevelByUid(tailTypeBean.uid));
                    }
                } else {
                    // Choosing the lover badge while an activity badge is worn sends an unwear
                    // request. Choosing it with nothing worn, or choosing the rank badge, sends no
                    // request, and only the local selection changes.
                    if (!CommonHelper.isEmpty(guardBean.activityTailInfos) && StringUtils.isNotEmpty((String) guardBean.activityTailInfos.get("wear")) && tailTypeBean.type == 2) {
                        userPresenter.unActivityWear(ActivityTailUtils.INSTANCE.getActiveNameByUid(tailTypeBean.uid));
                    } else if (tailTypeBean.type == 3) {
                        Map<String, String> map = new HashMap<>();
                        map.put("guardUid", tailTypeBean.uid);
                        userPresenter.setGuard(map);

                    }

                }

                // Selection is updated locally right after the request is sent, without waiting
                // for a reply. Exactly one row of item type 1 ends up selected: the clicked one.
                // The cast assumes every item of type 1 is a TailTypeBean. "wear" is rewritten
                // only when activityTailInfos is non-empty. An activity badge selection stores its
                // wear name, and any other type stores an empty string.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getItemType() == 1) {
                        ExpandableGroupItem.TailTypeBean group = (ExpandableGroupItem.TailTypeBean) mList.get(i);
                        group.sel = (i == position);
                        if (group.sel && !CommonHelper.isEmpty(guardBean.activityTailInfos)) {
                            if (group.type == 5 || group.type == 7) {
                                guardBean.activityTailInfos.put("wear", ActivityTailUtils.INSTANCE.getWearNameByUid(group.uid));
                            } else if (group.type == 6 || group.type == 8 || group.type == 9 || group.type == 10) {
                                guardBean.activityTailInfos.put("wear", getWearKeyByUid(group.type, group.uid));
                            } else {
                                guardBean.activityTailInfos.put("wear", "");
                            }
                        }
                    }
                }

                this.adapter.setNewData(mList);
            }

        }
    }

    /**
     * Parses the cached activity JSON array on every call and returns the first entry whose type
     * equals name. Null entries are skipped, and any parse failure is logged and yields null.
     */
    private ActiveItem getActiveInfo(String name) {
        String content = SpUtils.getString(requireContext(), "key_active_content");
        try {
            JSONArray rootArr = new JSONArray(content);
            Gson gson = new Gson();
            for (int i = 0; i < rootArr.length(); i++) {
                JSONObject object = rootArr.optJSONObject(i);
                if (object != null) {
                    ActiveItem item = gson.fromJson(object.toString(), ActiveItem.class);
                    if (name.equals(item.getType())) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 按类型和玩家uid查找活动胸卡的key
    private String getWearKeyByUid(int type, String uid) {
        if (CommonHelper.isEmpty(mActiveMap)) return "";
        for (String key : mActiveMap.keySet()) {
            if (key.contains("2023january") || key.contains("2023goddess") || key.contains("2023foolSpring")) continue;
            String[] values = key.split("_");
            // The "2024qixi-2" test must come before "2024qixi", or type 10 keys would be read as
            // 9. For example, "2024qixi-2_88" with uid "88" matches type 10, and any other
            // unmatched key counts as type 6.
            int keyType = key.contains("2024newyear") ? 8 : key.contains("2024qixi-2") ? 10 : key.contains("2024qixi") ? 9 : 6;
            if (values.length > 1 && values[1].equals(uid) && keyType == type) {
                return key;
            }
        }
        return "";
    }

    //是否过期
    private boolean isBeOverdue(String endTime) {
        // An empty or null end time counts as expired.
        if (StringUtils.isEmpty(endTime)) return true;
        try {
            long endTimes = Long.parseLong(endTime);
            return endTimes < System.currentTimeMillis();
        } catch (Exception ignore) {
            return true;
        }
    }
}
