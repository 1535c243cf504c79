/*
 * Shows a gift panel with three tab states: normal gifts, a backpack of owned items, and a
 * privilege container. It keeps one current selection for normal gifts and one for backpack items.
 * Both lists are cut into pages of eight and bound to two Banner carousels. Their adapters report
 * taps back through selectGiftPosition, which marks the chosen item, notifies the listeners and
 * starts the matching combo controller. setNormalGifts fills the pages that loadGiftNormalData
 * binds, while the backpack pages are rebuilt from the full gift list when the backpack tab shows
 * or an item runs out.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.GiftViewListener;
import cn.torvalor.adapter.GiftPackageBannerAdapter;
import cn.torvalor.adapter.GiftPackageAdapter;
import cn.torvalor.adapter.BannerGiftAdapter;
import cn.torvalor.adapter.GiftSelectAdapter;
import cn.torvalor.bean.TabItem;
import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.PackageComboController;
import cn.torvalor.utils.PackageBagKt;
import cn.torvalor.utils.ComboGiftCounter;
import cn.torvalor.utils.ComboGiftController;
import com.youth.banner.util.ScrollSpeedManger;

import com.socks.library.KLog;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 说明：礼物盒子Tab布局
 */
public class GiftBoxTabView extends FrameLayout {
    /**
     * 每页礼物最大个数
     */
    private final static int MAX_COUNT_GIFT_BY_PAGE = 8;
    /**
     * 普通礼物
     */
    public static final int NORMAL_GIFT_TYPE = 0;
    /**
     * 背包礼物
     */
    public static final int PACKAGE_GIFT_TYPE = 1;
    /**
     * 全部礼物列表
     */
    private List<GiftInfo2> mAllGifts;
    /**
     * 展示的礼物List
     */
    private List<GiftInfo2> mShowGifts;
    /**
     * Kept for building adapters, indicators and the backpack item lookup after initView.
     */
    private Context mContext;
    /**
     * 头部Banner礼物
     */
    private Banner mBannerGiftNormal;
    /**
     * 背包Banner
     */
    private Banner mBannerGiftPackage;
    /**
     * 当前头部Banner数据
     */
    private List<List<GiftInfo2>> mCurBannerList;
    /**
     * 当前背包数据
     */
    private List<List<GiftSelectItem>> mCurPackageList;
    /**
     * 皇帝特权容器层
     */
    private FrameLayout mFlEmperorContainer;
    /**
     * Toggled as a whole when tabs switch, while loadPackageGift switches the package banner and
     * the empty view individually.
     */
    private FrameLayout mFlPackageEmptyContainer;
    /**
     * 背包空View
     */
    private View mPackageEmptyView;
    /**
     * Applied only when an adapter is first created, so it must be set before the first load of a
     * tab for that banner to observe it.
     */
    private LifecycleOwner mLifecycleOwner;
    /**
     * 当前选中的普通礼物
     */
    private GiftInfo2 mCurSelectNormalGift;
    /**
     * 当前选中的背包礼物
     */
    private GiftSelectItem mCurSelectPackageGift;
    /**
     * 礼物选择回调
     */
    private OnGiftBoxSelectListener selectListener;

    /**
     * Combo timer for normal gifts, built once in initCountDownView and torn down in
     * onDetachedFromWindow.
     */
    private ComboGiftController<GiftInfo2> giftContinuousDelivery;
    /**
     * Combo timer for backpack items, built and torn down together with the normal one.
     */
    private ComboGiftController<GiftSelectItem> packageContinuousDelivery;

    /**
     * Created on the first non-empty backpack load, then only given new pages through setDatas.
     */
    private GiftPackageBannerAdapter mPackageBannerAdapter;
    /**
     * Created on the first normal-tab load with the mCurBannerList instance itself, which
     * setNormalGifts later clears and refills in place.
     */
    private BannerGiftAdapter mGiftListAdapter;

    /**
     * Replaced on every updateGiftBoxTabLayoutUI call with a non-null tab item; each use checks it
     * for null.
     */
    private OnGiftBoxContentListener mOnGiftBoxContentListener;

    /**
     * All three constructors run initView, so the layout, lists and combo controllers exist before
     * any setter is called.
     */
    public GiftBoxTabView(Context context) {
        super(context);
        initView(context);
    }

    public GiftBoxTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftBoxTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with this view as parent, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_k161or, this);
        //普通礼物
        mBannerGiftNormal = findViewById(R.id.banner_giftBoxTab_giftNormal);
        mFlEmperorContainer = findViewById(R.id.fl_giftBoxTab_emperorContainer);
        // Keeps three pages on each side of the current one alive, so swiping between nearby gift
        // pages does not rebuild them.
        if (mBannerGiftNormal.getViewPager2() != null) {
            //设置viewpager2缓存页面数
            mBannerGiftNormal.getViewPager2().setOffscreenPageLimit(3);
        }
        //背包
        mBannerGiftPackage = findViewById(R.id.banner_giftBoxTab_giftPackage);
        mFlPackageEmptyContainer = findViewById(R.id.fl_giftBoxTab_giftPackageContainer);
        mPackageEmptyView = findViewById(R.id.layout_packageEmptyView);
        if (mBannerGiftPackage.getViewPager2() != null) {
            //设置viewpager2缓存页面数
            mBannerGiftPackage.getViewPager2().setOffscreenPageLimit(3);
        }
        // Applied only to the backpack banner; the normal banner keeps its default layout manager.
        ScrollSpeedManger.reflectLayoutManager(mBannerGiftPackage);
        // The four lists are created once and afterwards only cleared and refilled, so components
        // holding these instances keep seeing current contents.
        mCurBannerList = new ArrayList<>();
        mCurPackageList = new ArrayList<>();
        mShowGifts = new ArrayList<>();
        mAllGifts = new ArrayList<>();
        // The callbacks wired here read selectListener and the current selection only when they
        // fire, so setSelectListener may be called later.
        initCountDownView();
    }

    /**
     * Stores the owner only; it reaches a banner when that banner's adapter is first created.
     */
    public void setLifecycleObserver(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * 设置普通礼物
     *
     * @param list 展示的列表数据
     * @param all  全部礼物列表
     */
    public void setNormalGifts(List<GiftInfo2> list, List<GiftInfo2> all) {
        // The visible pages are emptied first, and mAllGifts is replaced with the full list, which
        // parsePackageListData later uses to build the backpack.
        mCurBannerList.clear();
        mShowGifts.clear();
        mAllGifts.clear();
        mAllGifts.addAll(all);
        // Also clears the backpack pages and resets both combo controllers, so a new gift set
        // drops any running combo.
        resetData();
        // A null or empty list leaves zero pages, and the selection call still runs with page 0,
        // index 0.
        if (CommonHelper.isEmpty(list)) {
            selectGiftPosition(0, 0, 0, null);
            return;
        }
        mShowGifts.addAll(list);
        // Full pages of eight plus one partial page: 19 gifts give pageCount 2 and remainder 3, so
        // the pages hold indices 0–7, 8–15 and 16–18.
        int pageCount = list.size() / MAX_COUNT_GIFT_BY_PAGE;
        int remainder = list.size() % MAX_COUNT_GIFT_BY_PAGE;
        List<GiftInfo2> itemDatas;
        for (int i = 0; i < pageCount; i++) {
            itemDatas = new ArrayList<>();
            for (int j = i * MAX_COUNT_GIFT_BY_PAGE; j < (i + 1) * MAX_COUNT_GIFT_BY_PAGE; j++) {
                itemDatas.add(list.get(j));
            }
            mCurBannerList.add(itemDatas);
        }
        if (remainder != 0) {
            itemDatas = new ArrayList<>();
            for (int i = pageCount * MAX_COUNT_GIFT_BY_PAGE; i < list.size(); i++) {
                itemDatas.add(list.get(i));
            }
            mCurBannerList.add(itemDatas);
        }
        // Selects the first gift of the first page with a null view, so notifyItemPos receives
        // true.
        selectGiftPosition(0, 0, 0, null);
    }

    /**
     * 按钻石数切换选中礼物
     *
     * @param diamond 钻石数，选中第一个价格高于该值的礼物
     */
    public void setSwitchSpecialPos(long diamond) {
        // Nothing is searched before setNormalGifts has built pages, and a diamond value of zero
        // leaves the current selection untouched.
        if (mCurBannerList == null || mCurBannerList.isEmpty()) {
            return;
        }
        if (diamond == 0) {
            return;
        }
        // Page 0, index 0 stays the result when no gift costs more than diamond.
        int selectPos = 0;
        int realSelectPos = 0;
        int curListSize = mCurBannerList.size();
        // Scans pages in order and stops at the first gift whose effective price is strictly
        // greater. For example, diamond 100 over prices 50, 100, 120 picks index 2, not the gift
        // priced exactly 100.
        out:
        for (int i = 0; i < curListSize; i++) {
            List<GiftInfo2> curList = mCurBannerList.get(i);
            if (curList == null || curList.isEmpty()) {
                continue;
            }
            int curWindowSize = curList.size();
            for (int j = 0; j < curWindowSize; j++) {
                GiftInfo2 info = curList.get(j);
                int curDiamond = info.getDiamond();
                // The discount bounds are parsed as millisecond timestamps and compared
                // inclusively with the current time. The discounted price applies only when both
                // bounds are non-empty and now lies between them.
                if (StringUtils.isNotEmpty(info.getDiscountEnd()) && StringUtils.isNotEmpty(info.getDiscountStart()) &&
                        Long.parseLong(info.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= Long.parseLong(info.getDiscountEnd())) {
                    //优惠期内使用优惠钻石
                    curDiamond = info.getDiscountDiamond();
                }
                if (curDiamond > diamond) {
                    realSelectPos = i;
                    selectPos = j;
                    break out;
                }
            }
        }
        // Converts the page index into the banner's item position; both values are written to the
        // adapter below so its own tracking matches the jump.
        int realPos = mGiftListAdapter.getPositionFromRealPosition(realSelectPos);
        mBannerGiftNormal.setCurrentItem(realPos, false);
        // The indicator is given the page count and real page index directly after the
        // non-animated jump.
        mBannerGiftNormal.getIndicator().onPageChanged(mCurBannerList.size(), realSelectPos);
        // Marks the item and starts the normal combo timer with a null view.
        selectGiftPosition(realSelectPos, selectPos, 0, null);
        mGiftListAdapter.lastRealPos = realSelectPos;
        mGiftListAdapter.lastPos = realPos;
    }

    /**
     * 初始化连送计时器
     */
    private void initCountDownView() {
        // The event callback relays the controller's on/off state with isReload false. The click
        // callback re-reports the selected gift and then signals delivery with both flags true.
        giftContinuousDelivery = new ComboGiftCounter(getContext());
        giftContinuousDelivery.setContinuousDeliveryEvent(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (selectListener != null) {
                    selectListener.onContinuousDeliveryGift(aBoolean, false);
                }
                return null;
            }
        });
        giftContinuousDelivery.setContinuousClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (selectListener != null) {
                    selectListener.onSelectGift(mCurSelectNormalGift, true);
                    selectListener.onContinuousDeliveryGift(true, true);
                }
                return null;
            }
        });
        //背包
        packageContinuousDelivery = new PackageComboController(getContext());
        // Backpack wiring mirrors the normal one, except its click callback does not re-report a
        // selection.
        packageContinuousDelivery.setContinuousDeliveryEvent(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (selectListener != null) {
                    selectListener.onContinuousDeliveryPackage(aBoolean, false);
                }
                return null;
            }
        });
        packageContinuousDelivery.setContinuousClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (selectListener != null) {
                    selectListener.onContinuousDeliveryPackage(true, true);
                }
                return null;
            }
        });
    }

    /**
     * 更新选中 page
     *
     * @param position 当前Banner选中页
     * @param pos      当前Banner选中位置
     * @param type     选中类型（普通礼物、背包）
     * @param view     选中view
     */
    private void selectGiftPosition(int position, int pos, int type, View view) {
        // Type 0 drives the gift pages and any other value the backpack pages. Every page is
        // walked, so only the page equal to position keeps a selected item and all others are
        // cleared.
        if (type == NORMAL_GIFT_TYPE) {
            for (int i = 0; i < mCurBannerList.size(); i++) {
                updateListSelected(pos, mCurBannerList.get(i), position == i, view);
            }
            if (mGiftListAdapter != null) {
                // view == null tells the adapter whether the change came without a tapped view, as
                // from setNormalGifts or a tab load.
                mGiftListAdapter.notifyItemPos(position, view == null);
            }
            // Runs after the page loop, so the timer starts for the item just picked; null means
            // no page has marked one yet.
            if (mCurSelectNormalGift != null) {
                //启动连送计时
                startCountNormalGift(view, mCurSelectNormalGift);
            }
        } else {
            for (int i = 0; i < mCurPackageList.size(); i++) {
                updatePackageListSelected(pos, mCurPackageList.get(i), position == i, view);
            }
            if (mPackageBannerAdapter != null) {
                mPackageBannerAdapter.notifyItemPos(position, view == null);
            }
            if (mCurSelectPackageGift != null) {
                //启动连送计时
                startCountPackageGift(view, mCurSelectPackageGift);
            }
        }
    }

    /**
     * The controller receives the tapped view, which is null for selections made in code.
     */
    private void startCountPackageGift(View selectView, GiftSelectItem bean) {
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.startCountGift(selectView, bean);
        }
    }

    /**
     * 背包单个列表更新选中
     *
     * @param pos        选中位置
     * @param curList    当前列表数据
     * @param isSelected 是否应用选中效果
     * @param view       当前视图
     */
    private void updatePackageListSelected(int pos, List<GiftSelectItem> curList, boolean isSelected, View view) {
        // Empty pages are skipped and neither clear nor set a selection.
        if (CommonHelper.isEmpty(curList)) {
            return;
        }
        for (int i = 0; i < curList.size(); i++) {
            if (isSelected) {
                curList.get(i).setSelect(i == pos);
                // onUpdateChooseNewProp runs while mCurSelectPackageGift still holds the previous
                // item; onUpdateBottomTime runs only after the field holds the new one.
                if (i == pos) {
                    if (mOnGiftBoxContentListener != null) {
                        //通知选中的新道具
                        mOnGiftBoxContentListener.onUpdateChooseNewProp(curList.get(i));
                    }
                    mCurSelectPackageGift = curList.get(i);
                    if (mOnGiftBoxContentListener != null) {
                        //更新底部有效期
                        mOnGiftBoxContentListener.onUpdateBottomTime();
                    }
                }
            } else {
                curList.get(i).setSelect(false);
            }
        }
    }

    /**
     * 更新礼物列表选中index
     *
     * @param pos        选中位置
     * @param curList    当前列表数据
     * @param isSelected 是否应用选中效果
     * @param view       当前视图
     */
    private void updateListSelected(int pos, List<GiftInfo2> curList, boolean isSelected, View view) {
        // Empty pages are skipped and neither clear nor set a selection.
        if (CommonHelper.isEmpty(curList)) {
            return;
        }
        for (int i = 0; i < curList.size(); i++) {
            if (isSelected) {
                curList.get(i).setSelected(i == pos);
                // The listener hears every new normal selection with isUpdateTime true, including
                // those made in code with a null view.
                if (i == pos) {
                    mCurSelectNormalGift = curList.get(i);
                    //外部回调
                    if (selectListener != null) {
                        selectListener.onSelectGift(mCurSelectNormalGift, true);
                    }
                }
            } else {
                curList.get(i).setSelected(false);
            }
        }
    }

    private void startCountNormalGift(View selectView, GiftInfo2 bean) {
        if (giftContinuousDelivery != null) {
            giftContinuousDelivery.startCountGift(selectView, bean);
        }
    }

    /**
     * 获取当前选择的普通礼物
     */
    public GiftInfo2 getCurSelectGift() {
        // Null until a gift page has had an item selected.
        return mCurSelectNormalGift;
    }

    /**
     * 获取当前选中的背包礼物
     */
    public GiftSelectItem getCurSelectPackageBean() {
        // Null before a backpack item is selected and again once the backpack is found empty with
        // a content listener set.
        return mCurSelectPackageGift;
    }

    /**
     * 更新LayoutGiftBoxTab页面
     *
     * @param tabItemData     当前点击的tabItem
     * @param contentListener 对应的回调事件
     * @param isTabClick      是否tab点击触发
     */
    public void updateGiftBoxTabLayoutUI(TabItem tabItemData, OnGiftBoxContentListener contentListener, boolean isTabClick) {
        // A null tab item returns before the content listener is replaced.
        if (tabItemData == null) {
            return;
        }
        mOnGiftBoxContentListener = contentListener;
        // Titles other than the three cases only store the listener and change no visibility.
        switch (tabItemData.getTitle()) {
            case "普通礼物":
                mBannerGiftNormal.setVisibility(View.VISIBLE);
                mFlEmperorContainer.setVisibility(View.INVISIBLE);
                mFlPackageEmptyContainer.setVisibility(View.INVISIBLE);
                // The normal tab only rebinds its banner and resets its selection on a tab click;
                // other refreshes just toggle visibility.
                if (isTabClick) {
                    loadGiftNormalData();
                }
                break;
            case "背包":
                mBannerGiftNormal.setVisibility(View.INVISIBLE);
                mFlEmperorContainer.setVisibility(View.INVISIBLE);
                mFlPackageEmptyContainer.setVisibility(View.VISIBLE);
                //背包礼物
                Pair<List<List<GiftSelectItem>>, Integer> pair = parsePackageListData();
                //背包数据数量无变化
                boolean updateDatas = !isTabClick && !mCurPackageList.isEmpty() && pair.second.intValue() == PackageBagKt.getCurTotalSize(mCurPackageList);
                // Reloads when the tab was clicked, when no pages are held, or when the fresh item
                // count differs from the total in the held pages. For example, a refresh finding
                // 12 items while the held pages total 13 reloads.
                if (!updateDatas) {
                    //重新加载数据
                    loadPackageGift(pair.first);
                } else if (CommonHelper.isEmpty(mCurPackageList)) {
                    mBannerGiftPackage.setVisibility(View.INVISIBLE);
                    //无数据
                    mPackageEmptyView.setVisibility(View.VISIBLE);
                    //背包中道具都没了，底部框里无道具，有效期/送出道具为--
                    if (mOnGiftBoxContentListener != null) {
                        // Cleared only when a content listener is set, and then the listener
                        // refreshes the bottom area.
                        mCurSelectPackageGift = null;
                        mOnGiftBoxContentListener.onUpdateBottomTime();
                    }
                }
                break;
            case "帝皇特权":
                mBannerGiftNormal.setVisibility(View.INVISIBLE);
                mFlEmperorContainer.setVisibility(View.VISIBLE);
                mFlPackageEmptyContainer.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 清理背包缓存数据
     */
    public void clearPackageData() {
        // Empties the held page list in place and pushes it to the adapter; any exception is
        // logged rather than thrown.
        try {
            if (mCurPackageList != null) {
                mCurPackageList.clear();
                if (mPackageBannerAdapter != null) {
                    mPackageBannerAdapter.setDatas(mCurPackageList);
                }
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * 解析获取背包数据
     */
    private Pair<List<List<GiftSelectItem>>, Integer> parsePackageListData() {
        // Returns the pages together with the raw item count. When the lookup yields no items the
        // count is 0 and no pages are built.
        List<List<GiftSelectItem>> curPackageList = new ArrayList<>();
        int size = 0;
        //当前全部背包道具
        List<GiftSelectItem> allPackageList = GiftPackageUtils.getCurAllPackageList(mContext, mAllGifts);
        if (!CommonHelper.isEmpty(allPackageList)) {
            size = allPackageList.size();
            // Sorted by gift weight, highest first, so heavier items land on earlier pages.
            Collections.sort(allPackageList, new Comparator<GiftSelectItem>() {
                @Override
                public int compare(GiftSelectItem o1, GiftSelectItem o2) {
                    return o2.getGift().getWeight() - o1.getGift().getWeight();
                }
            });
            // Paged like the normal gifts: eight items per page, plus one partial page for the
            // rest.
            int pageCount = allPackageList.size() / MAX_COUNT_GIFT_BY_PAGE;
            int remainder = allPackageList.size() % MAX_COUNT_GIFT_BY_PAGE;
            for (int i = 0; i < pageCount; i++) {
                List<GiftSelectItem> itemDatas = new ArrayList<>();
                for (int j = i * MAX_COUNT_GIFT_BY_PAGE; j < (i + 1) * 8; j++) {
                    itemDatas.add(allPackageList.get(j));
                }
                curPackageList.add(itemDatas);
            }
            if (remainder != 0) {
                List<GiftSelectItem> itemDatas = new ArrayList<>();
                for (int i = pageCount * MAX_COUNT_GIFT_BY_PAGE; i < allPackageList.size(); i++) {
                    itemDatas.add(allPackageList.get(i));
                }
                curPackageList.add(itemDatas);
            }
        }
        return Pair.create(curPackageList, size);
    }

    /**
     * 加载背包数据
     */
    private void loadPackageGift(List<List<GiftSelectItem>> datas) {
        // The adapter keeps its own copy of the pages (the banner's setDatas copies them), so a
        // later load hands it the new pages.
        mCurPackageList.clear();
        // Replaces the contents in place, keeping the list instance the adapter was constructed
        // with.
        mCurPackageList.addAll(datas);
        // With no items, the banner is hidden and the empty view is shown instead.
        if (CommonHelper.isEmpty(mCurPackageList)) {
            mBannerGiftPackage.setVisibility(View.INVISIBLE);
            //无数据
            mPackageEmptyView.setVisibility(View.VISIBLE);
            //背包中道具都没了，底部框里无道具，有效期/送出道具为--
            if (mOnGiftBoxContentListener != null) {
                mCurSelectPackageGift = null;
                mOnGiftBoxContentListener.onUpdateBottomTime();
            }
        } else {
            mBannerGiftPackage.setVisibility(View.VISIBLE);
            mPackageEmptyView.setVisibility(View.INVISIBLE);
            //Banner Adapter
            if (mPackageBannerAdapter == null) {
                // The first non-empty load creates the adapter on the held list. Taps come back
                // through selectGiftPosition, and holder attach/detach events are forwarded to the
                // backpack combo controller.
                mPackageBannerAdapter = new GiftPackageBannerAdapter(mContext, mCurPackageList, new GiftViewListener() {
                    @Override
                    public void onResult(int position, int pos, int type, View view) {
                        selectGiftPosition(position, pos, type, view);
                    }

                    @Override
                    public void onPackageViewAttachedStatus(GiftPackageAdapter.PackageNorVH holder, boolean attached) {
                        GiftViewListener.super.onPackageViewAttachedStatus(holder, attached);
                        if (packageContinuousDelivery != null) {
                            packageContinuousDelivery.onPackageViewAttachedStatus(holder, attached);
                        }
                    }
                });
                mBannerGiftPackage.setAdapter(mPackageBannerAdapter);
                // The lifecycle observer and indicator are attached only in this branch, once.
                if (mLifecycleOwner != null) {
                    mBannerGiftPackage.addBannerLifecycleObserver(mLifecycleOwner);
                }
                //设置指示器
                CircleIndicator indicator = new CircleIndicator(mContext);
                mBannerGiftPackage.setIndicator(indicator);
            } else {
                // Later loads pass the pages to the existing adapter and jump to item 0 without
                // animation.
                mPackageBannerAdapter.setDatas(mCurPackageList);
                mBannerGiftPackage.setCurrentItem(0, false);
            }
            // Each non-empty load reselects the first item of the first page.
            selectGiftPosition(0, 0, PACKAGE_GIFT_TYPE, null);
        }
        // Runs for empty and non-empty loads alike, after any selection.
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.resetPackage();
        }
    }

    /**
     * 加载普通礼物数据
     */
    private void loadGiftNormalData() {
        //刷新数据
        if (mGiftListAdapter == null) {
            // The first call creates the adapter on mCurBannerList, with taps and holder attach
            // events routed back as for the backpack. No selection is made here, since
            // setNormalGifts already selected page 0, index 0.
            mGiftListAdapter = new BannerGiftAdapter(mContext, mCurBannerList, new GiftViewListener() {
                @Override
                public void onResult(int position, int pos, int type, View view) {
                    selectGiftPosition(position, pos, type, view);
                }

                @Override
                public void onViewAttachedStatus(GiftSelectAdapter.GiftNorVH holder, boolean attached) {
                    GiftViewListener.super.onViewAttachedStatus(holder, attached);
                    if (giftContinuousDelivery != null) {
                        giftContinuousDelivery.onViewAttachedStatus(holder, attached);
                    }
                }
            });
            mBannerGiftNormal.setAdapter(mGiftListAdapter);
            if (mLifecycleOwner != null) {
                mBannerGiftNormal.addBannerLifecycleObserver(mLifecycleOwner);
            }
            //设置指示器
            CircleIndicator indicator = new CircleIndicator(mContext);
            mBannerGiftNormal.setIndicator(indicator);
        } else {
            // Later tab clicks reselect the first gift, move the banner to item 1 without
            // animation and set the indicator to page 0.
            selectGiftPosition(0, 0, NORMAL_GIFT_TYPE, null);
            mBannerGiftNormal.setCurrentItem(1, false);
            mBannerGiftNormal.getIndicator().onPageChanged(mCurBannerList.size(), 0);
        }
    }

    /**
     * The title picks the controller. Any title but the backpack one goes to the normal
     * controller, which receives mCurSelectNormalGift as it is, possibly null.
     */
    public void continuousClick(String title, SpeakerInfo speakerInfo) {
        if (TextUtils.equals("背包", title)) {
            //未选中背包礼物或送出数量大于1时不连送
            if (mCurSelectPackageGift == null || mCurSelectPackageGift.getSendTotalAmount() > 1) {
                return;
            }
            if (packageContinuousDelivery != null) {
                packageContinuousDelivery.bottomContinuousClick(mCurSelectPackageGift, speakerInfo);
            }
        } else {
            if (giftContinuousDelivery != null) {
                giftContinuousDelivery.bottomContinuousClick(mCurSelectNormalGift, speakerInfo);
            }
        }
    }

    /**
     * Only the backpack title has an effect. The amount is stored on the selected item, and
     * continuousClick later reads it to allow or refuse a combo.
     */
    public void updatePropBagNum(String title, int updateNum) {
        if (TextUtils.equals("背包", title)) {
            if (mCurSelectPackageGift != null) {
                mCurSelectPackageGift.setSendTotalAmount(updateNum);
            }
        }
    }

    /**
     * Clears the backpack pages and resets both combo controllers; the normal gift pages are left
     * as they are.
     */
    public void resetData() {
        clearPackageData();
        if (giftContinuousDelivery != null) {
            giftContinuousDelivery.reset();
        }
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.reset();
        }
    }

    /**
     * 使用背包道具后，通知刷新背包列表数据
     */
    public void updatePackageGiftNum(GiftSelectItem bean) {
        // With no held pages there is nothing to update.
        if (mCurPackageList == null || mCurPackageList.isEmpty()) {
            return;
        }
        // The callback's Boolean tells whether an item ran out; the Integer argument is not used
        // here.
        PackageBagKt.updatePackageBagNum(mCurPackageList, bean, new Function2<Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(Integer integer, Boolean ret) {
                // When an item ran out, the pages are rebuilt from mAllGifts and reloaded, which
                // reselects the first backpack item and resets the controller again inside
                // loadPackageGift. Otherwise only the combo count for bean is refreshed.
                if (ret) {
                    if (packageContinuousDelivery != null) {
                        //某个背包道具数量消耗完，重新计算List，在刷新前先重置
                        packageContinuousDelivery.resetPackage();
                    }
                    //某个背包道具数量消耗完
                    Pair<List<List<GiftSelectItem>>, Integer> pair = parsePackageListData();
                    //重新加载背包数据
                    loadPackageGift(pair.first);
                } else {
                    if (packageContinuousDelivery != null) {
                        packageContinuousDelivery.updateCountNum(bean);
                    }
                }
                return null;
            }
        });
    }

    /**
     * 清理道具连续赠送的索引
     */
    public void clearPropComboViewStatus() {
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.clearComboViewStatus();
        }
    }

    /**
     * Read at call time by the combo callbacks and selection helpers, so it can be set or replaced
     * at any point.
     */
    public void setSelectListener(OnGiftBoxSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both combo controllers are destroyed before the superclass handles the detach.
        if (giftContinuousDelivery != null) {
            giftContinuousDelivery.destroy();
        }
        if (packageContinuousDelivery != null) {
            packageContinuousDelivery.destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Backpack selection notifications, registered through updateGiftBoxTabLayoutUI.
     */
    public interface OnGiftBoxContentListener {
        /**
         * 功能描述：记录当前选中的背包道具
         */
        void onUpdateChooseNewProp(GiftSelectItem bean);

        /**
         * 功能描述：更新有效期
         */
        void onUpdateBottomTime();
    }

    /**
     * Selection and combo events for both gift kinds. isReload is false when a controller reports
     * its own state and true when a combo click triggers the call.
     */
    public interface OnGiftBoxSelectListener {
        /**
         * 功能描述：选中普通礼物
         */
        void onSelectGift(GiftInfo2 curSelect, boolean isUpdateTime);

        /**
         * 功能描述：连送控制
         *
         * @param isOpen   连送执行状态
         * @param isReload 是否由连送点击触发
         */
        void onContinuousDeliveryPackage(boolean isOpen, boolean isReload);

        /**
         * Normal-gift counterpart of onContinuousDeliveryPackage, with the same flag meanings.
         */
        void onContinuousDeliveryGift(boolean isOpen, boolean isReload);
    }
}
