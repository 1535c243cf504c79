/*
 * Shows, in a 5-column grid, the gifts a user received (roomType 1, the default) or sent (any
 * other roomType). initView registers with EventBus, sets up the header and adapter, then calls
 * parseGift. parseGift builds a catalog of gifts that have images from GiftShopUtils plus a JSON
 * array stored under "key_gift_down", and then requests the user's detail page with code 10002.
 * success hands the receive or send map from the returned UserInfo to showGift, which pairs
 * catalog entries with their counts. An EventBus message of type 70019 whose content equals this
 * uid closes the screen.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.GiftAdapter2;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;

import com.push.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "GV";
    /**
     * Gift catalog: bundled gifts plus stored extra gifts, all with a non-empty image.
     */
    private ArrayList<GiftInfo2> allGiftList;
    private RecyclerView mRv;
    private GiftAdapter2 userGiftAdapter;
    /**
     * Rows handed to the adapter, built by showGift.
     */
    private ArrayList<GiftInfo2> giftList;
    private int roomType;
    private String uid;

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_rzpt3k;
    }

    @Override
    public void parseIntent() {
        roomType = getIntent().getIntExtra("roomType", 1);
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    public void initView() {
        // The check stops a second register call, which EventBus rejects for an already registered
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        TextView header_title = findViewById(R.id.header_title);
        ImageView header_back = findViewById(com.rallera.xindong.R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_title.setText(roomType == 1 ? "收到的礼物" : "送出的礼物");

        mRv = findViewById(com.ixvafen.qianshou.R.id.rv);
        allGiftList = new ArrayList<>();
        giftList = new ArrayList<>();
        userGiftAdapter = new GiftAdapter2(com.ixvafen.qianshou.R.layout.layout_iexqs8);
        mRv.setLayoutManager(new GridLayoutManager(this, 5));
        mRv.setAdapter(userGiftAdapter);
        // mBaseUserPresenter comes from the base activity; attaching it routes its results to
        // success and failed here.
        mBaseUserPresenter.attachView(this);
        parseGift();
    }

    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            case 10002:
                // Only the log depends on this check; the cast below runs for any object.
                if (object instanceof UserInfo) {
                    Log.d(TAG, "success: " + object.toString());
                }
                UserInfo userInfo = (UserInfo) object;
                // Same roomType rule as the title: 1 shows received gifts, anything else shows
                // sent gifts.
                if (roomType == 1) {
                    showGift(userInfo.getGiftReceive());
                } else {
                    showGift(userInfo.getGiftSend());
                }
                break;
        }
    }

    @Override
    public void failed(String errorMsg) {

    }

    public static void startActivity(Context mContext, int flag, String uid) {
        Intent intent = new Intent(mContext, GiftListActivity.class);
        intent.putExtra("roomType", flag);
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only type 70019 is handled, and only when its content matches the uid this screen was
        // opened for.
        if (message.getType() == 70019) {
            String mUid = message.getContent();
            if (this.uid.equals(mUid)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void parseGift() {
        try {
            for (GiftInfo2 info : GiftShopUtils.parseAllGiftData(this)) {
                // Ids 100, 99 and 0 never enter the catalog, nor do gifts without an image.
                if (info.getId() == 100 || info.getId() == 99 || info.getId() == 0) {
                    continue;
                }
                if (StringUtils.isNotEmpty(info.getImg())) {
                    allGiftList.add(info);
                }
            }
            String key_gift_down = SpUtils.getString(this, "key_gift_down");
            // Extra gifts are stored as a JSON array of objects with id, name and img; entries
            // that are not objects are skipped.
            if (StringUtils.isNotEmpty(key_gift_down)) {
                try {
                    JSONArray array = new JSONArray(key_gift_down);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            GiftInfo2 downInfo = new GiftInfo2();
                            downInfo.setId(jsonObject.optInt("id", 0));
                            downInfo.setName(jsonObject.optString("name"));
                            downInfo.setImg(jsonObject.optString("img"));
                            // optInt defaults to 0, so an object without an id is dropped just
                            // like one without an image.
                            if (downInfo.getId() != 0 && StringUtils.isNotEmpty(downInfo.getImg())) {
                                allGiftList.add(downInfo);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Sent after the catalog is complete, so showGift has entries to match against the
            // response.
            mBaseUserPresenter.getUserDetailPage(uid, 10002);
        } catch (Exception ignore) {
        }
    }

    /**
     * Maps gift id to count. Example: a map {5: 3} and a catalog entry with id 5 give one row with
     * id 5, diamond 3 and that entry's image. Map ids missing from the catalog are not shown, rows
     * follow catalog order, and an id listed twice in the catalog yields two rows.
     */
    private void showGift(HashMap<Integer, Integer> receiveGift) {
        if (receiveGift != null) {
            if (allGiftList != null) {
                List<Object> listR = new ArrayList<>();
                for (int i = 0; i < allGiftList.size(); i++) {
                    // A missing key makes get return null, so catalog gifts the user lacks are
                    // skipped.
                    if (receiveGift.get(allGiftList.get(i).getId()) != null) {
                        GiftInfo2 giftInfo = new GiftInfo2();
                        giftInfo.setId(allGiftList.get(i).getId());
                        giftInfo.setDiamond(receiveGift.get(allGiftList.get(i).getId()));
                        giftInfo.setImg(allGiftList.get(i).getImg());
                        listR.add(allGiftList.get(i).getImg());
                        giftList.add(giftInfo);
                    }
                }
                userGiftAdapter.setNewData(giftList);
            }
        }
    }
}
