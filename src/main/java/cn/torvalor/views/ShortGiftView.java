/*
 * Shows a sliding notice for a gift sent in the room, with the sender's avatar and name, the
 * receiver, the gift's name and icon, and a count. Incoming messages are queued through
 * addGiftToShortList. A main-thread handler takes the head, calls updateView to fill the views and
 * start a 3-second slide, and schedules the next check for when that slide ends, so notices play
 * one at a time. updateView looks up gift names and icons in a table built from the gift shop
 * data, a stored heart gift and a bundled gold-gift JSON file.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.app.utils.AnimUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShortGiftView extends RelativeLayout {
    private ImageView item_icon;
    private ImageView item_icon_sub;
    private TextView item_title;
    private TextView item_title_sub;
    private TextView tv_count;
    private Context mContext;
    /**
     * Pending gift messages; the head stays here until updateView has accepted it.
     */
    private List<ChatMessage2> shortGiftList;
    private ObjectAnimator animator;
    /**
     * True while the handler loop is draining the queue, so addGiftToShortList does not start a
     * second loop.
     */
    private boolean shortGiftShowed = false;
    private ArrayList<GiftInfo2> allGiftList;
    private String TAG = "Q";
    /**
     * Runs on the main looper, so queue checks and view updates happen on the UI thread; message 0
     * means check the queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                checkShortGiftList();
            }
        }
    };

    public ShortGiftView(Context context) {
        super(context);
        shortGiftList = new ArrayList<>();
        this.mContext = context;
        initView();
    }

    public ShortGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shortGiftList = new ArrayList<>();
        this.mContext = context;
        initView();
    }

    public ShortGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shortGiftList = new ArrayList<>();
        this.mContext = context;
        initView();
    }

    /**
     * 解析礼物
     */
    private void parseGift() {
        try {
            // The table is rebuilt from scratch, and any exception below is swallowed, leaving
            // whatever entries were added before it.
            allGiftList = new ArrayList<>();
            List<GiftInfo2> datas = GiftShopUtils.parseAllGiftData(mContext);
            for (int i = 0; i < datas.size(); i++) {
                // Entries with id 100 from the shop data are left out of the table.
                if (datas.get(i).getId() == 100) {
                    continue;
                }
                allGiftList.add(datas.get(i));
            }


            // A heart gift stored as JSON in preferences is appended when present; JSON that fails
            // to parse is skipped.
            String heartString = SpUtils.getString(mContext, "key_gift_heart");
            if (StringUtils.isNotEmpty(heartString)) {
                try {
                    GiftInfo2 bean = new Gson().fromJson(heartString, GiftInfo2.class);
                    allGiftList.add(bean);
                } catch (Exception e) {
                }
            }

            parseGoldGift();
        } catch (Exception e) {
        }
    }

    /**
     * 解析金币礼物
     */
    private void parseGoldGift() {
        try {
            // Reads the whole raw file into a buffer sized by available(), decodes it with the
            // platform default charset and appends each JSON array element as a gift.
            InputStream is = getResources().openRawResource(R.raw.gift2);
            byte[] bt;
            try {
                int len = is.available();
                bt = new byte[len];
                is.read(bt);
            } finally {
                is.close();
            }
            String string = new String(bt);

            JSONArray json = new JSONArray(string);
            Gson gson = new Gson();

            for (int j = 0; j < json.length(); j++) {
                GiftInfo2 item = gson.fromJson(json.get(j).toString(), GiftInfo2.class);
                allGiftList.add(item);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_g4a2sn, null);
        item_icon = mView.findViewById(R.id.item_icon);
        item_icon_sub = mView.findViewById(R.id.item_icon_sub);
        item_title = mView.findViewById(R.id.item_title);
        item_title_sub = mView.findViewById(R.id.item_title_sub);
        tv_count = mView.findViewById(R.id.tv_count);

        // Eleven evenly spaced keyframes: the view slides in from 280dp to the left during the
        // first tenth of the run, stays at 0, then slides back out during the last tenth.
        animator = ObjectAnimator.ofFloat(ShortGiftView.this, "translationX", new float[]{0 - StringUtils.Dp2Px(mContext, 280), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 - StringUtils.Dp2Px(mContext, 280)});

        parseGift();
        addView(mView);
    }

    public int updateView(ChatMessage2 item, List<GiftInfo2> giftList) {

        // Returns -1 without touching the views while a notice is still sliding; the caller
        // retries later.
        if (animator.isRunning()) {
            LogUtil.log(TAG, "play() shortGift is isPlaying!");
            return -1;
        }

        if (StringUtils.isNotEmpty(item.getAvatar())) {
            // Full URLs are used as they are; other avatar values are treated as paths under
            // AppConfig.CND_AVATAR.
            if (item.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, item.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getAvatar(), item_icon, true);
            }
        } else {
            // Without an avatar, a placeholder image is chosen by gender, and value 2 gets its own
            // image.
            if (item.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }

        }
        item_title.setText(item.getNickName());

        if (allGiftList == null) {
            parseGift();
        } else {
            // The table is rebuilt when its size is not exactly one more than a non-empty
            // giftList's size. For example, a giftList of 20 keeps a 21-entry table, and any other
            // table size triggers parseGift.
            if (!CommonHelper.isEmpty(giftList) && allGiftList.size() != giftList.size() + 1) {
                parseGift();
            }
        }
        String itemName = null, itemIcon = null;
        // Linear search for the first gift with a matching id; with no match, name and icon stay
        // null and the subtitle shows the text null.
        for (int i = 0; i < allGiftList.size(); i++) {
            GiftInfo2 itemInfo = allGiftList.get(i);
            if (item.getGiftId() == itemInfo.getId()) {
                itemName = itemInfo.getName();
                itemIcon = itemInfo.getImg();
                break;
            }
        }

        item_title_sub.setText(String.format("送给%s%s", item.getReceiverName(), itemName));
        ImageUtils.showGiftImg(mContext, itemIcon, item_icon_sub, false);

        // An empty amount is shown as x1.
        String count = StringUtils.isEmpty(item.getGiftAmount()) ? "1" : item.getGiftAmount();

        tv_count.setText(String.format("x%s", count));
        // The count is hidden first. It appears 500 ms later, while the gift icon runs a 400 ms
        // scale and the count fades in.
        tv_count.setVisibility(View.INVISIBLE);

        tv_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_count.setVisibility(View.VISIBLE);
                AnimUtils.generateSmallScaleAnim(item_icon_sub).setDuration(400).start();
                AnimUtils.generateAlphaAnimator(tv_count, 400, 0, 1).start();
            }
        }, 500);

        animator.setDuration(3000);
        animator.start();
        setVisibility(VISIBLE);
        // The return value is the delay in ms before the queue is checked again, and it matches
        // the duration set above.
        return 3000;
    }

    public boolean isPlaying() {
        if (animator != null) {
            return animator.isRunning();
        }
        return false;
    }

    /**
     * Cancels the view Animation on the gift icon; when the icon has none, the exception from the
     * null getAnimation() is swallowed.
     */
    public void clearAnimator() {
        try {
            item_icon_sub.getAnimation().cancel();
            item_icon_sub.clearAnimation();
        } catch (Exception e) {
        }
    }

    public void addGiftToShortList(ChatMessage2 item) {
        if (shortGiftList == null) {
            shortGiftList = new ArrayList<>();
        }
        // Only an add to an empty queue can wake the handler, and only if no loop is running;
        // otherwise the running loop picks the item up.
        if (shortGiftList.size() > 0) {
            shortGiftList.add(item);
        } else {
            shortGiftList.add(item);
            if (!shortGiftShowed) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    private void checkShortGiftList() {
        // Hidden between notices; updateView makes it visible again when it starts the next one.
        setVisibility(GONE);
        if (shortGiftList != null && shortGiftList.size() > 0) {
            ChatMessage2 item = shortGiftList.get(0);
            shortGiftShowed = true;

            int time = updateView(item, allGiftList);
            // A busy view returns -1; the head stays queued and is retried when the running
            // notice ends.
            if (time < 0) {
                mHandler.sendEmptyMessageDelayed(0, animator.getDuration() - animator.getCurrentPlayTime());
                return;
            }
            // On success the next check is due when this notice ends, and the shown head is
            // dropped from the queue.
            mHandler.sendEmptyMessageDelayed(0, time);

            shortGiftList.remove(item);
        } else {
            // An empty queue ends the loop, so the next addGiftToShortList restarts it.
            shortGiftShowed = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the queue and pending messages stops the loop, so no check touches the view
        // after it leaves the window.
        shortGiftList.clear();
        mHandler.removeCallbacksAndMessages(null);
        shortGiftShowed = false;
        clearAnimator();
    }
}
