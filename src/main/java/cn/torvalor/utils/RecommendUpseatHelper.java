/*
 * Periodically tries to fill a room's female seat from nearby users. startCountDown ticks once a
 * minute, and each tick (or an error) runs notifyActiveFinish. That method does nothing without a
 * SeatFemaleObserver and uses the next cached page of ten users if there is one. Otherwise it
 * stops when the female seat already has a stream id, or else requests nearby users from the
 * server. The reply is filtered, ordered with recently created accounts first, and cut into pages
 * of ten, and the first page goes to inviteFemaleRequest.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.util.Log;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.helper.BlackListHelper;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendUpseatHelper {

    private static final String TAG = "RecommendUpseatHelper";
    /**
     * Handle of the running interval; it is set on each subscribe and disposed by cancelCountDown.
     */
    private Disposable mDisposable;

    private final Context context;
    private final String rid;
    private final String roomType;

    /**
     * Queue of pages holding at most ten users each; pages are taken from the front, and the whole
     * queue is rebuilt on each server reply.
     */
    private ArrayList<List<NearbyInfo.NearUser>> femalePageList = new ArrayList<>();

    private SeatFemaleObserver seatFemaleObserver;

    public static RecommendUpseatHelper create(Context context, String rid, String roomType) {
        return new RecommendUpseatHelper(context, rid, roomType);
    }

    private RecommendUpseatHelper(Context context, String rid, String roomType) {
        this.rid = rid;
        this.context = context;
        this.roomType = roomType;
    }

    public void cancelCountDown() {
        if (mDisposable == null) {
            return;
        }

        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void startCountDown() {
        // Cancelling first keeps at most one timer running when this is called again.
        cancelCountDown();
        // interval first emits after one full period, so the first attempt happens sixty seconds
        // after the call, not immediately. Ticks are delivered on the main thread.
        Observable.interval(1 * 60, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long time) {
                Log.e("RecommendUpseatHelper", "tttttttttttime -> " + time);

                notifyActiveFinish();
            }

            @Override
            public void onError(Throwable e) {
                // An error also triggers one attempt; after onError the interval emits nothing
                // more.
                notifyActiveFinish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void notifyActiveFinish() {
        if (seatFemaleObserver == null) {
            return;
        }

        // Cached pages are consumed first, one per tick, without checking the seat; the server is
        // only asked again once the queue is empty.
        if (!femalePageList.isEmpty()) {
            inviteFemaleRequest(femalePageList.remove(0));

            ToastUtil.show("当前缓存数据有效");
            return;
        }

        SpeakerInfo femaleSeatData = seatFemaleObserver.getFemaleSeatData();
        // A non-empty stream id on the female seat means it is occupied, so no new data is
        // fetched.
        if (femaleSeatData != null && StringUtils.isNotEmpty(femaleSeatData.getStreamId())) {
            ToastUtil.show("麦位女嘉宾已有人");
            return;
        }

        //请求数据
        getActiveNear();
    }

    private void getActiveNear() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);

            String cdAge = null;
            String age = null;
            String location = null;

            SpeakerInfo femaleSeatData = null;
            if (seatFemaleObserver != null) {
                femaleSeatData = seatFemaleObserver.getFemaleSeatData();
            }

            // Filter values come from the seated female guest when the seat has a stream id,
            // otherwise from the user's stored cdAge, age and province.
            if (femaleSeatData != null && StringUtils.isNotEmpty(femaleSeatData.getStreamId())) {
                cdAge = femaleSeatData.getCdAge();
                age = femaleSeatData.getAge();
                location = femaleSeatData.getLocation();
            } else {
                cdAge = SpUtils.getString(context, "cdAge");
                age = SpUtils.getString(context, "age");
                location = SpUtils.getString(context, "userProvince");
            }

            object.put("cdAge", cdAge);
            object.put("age", age);
            object.put("location", location);
            object.put("gender", 1);
            Log.d(TAG, "getActiveNear:request== " + object.toString());

            // limit is added after the log line, so the logged request omits it; the server is
            // asked for up to 100 users.
            object.put("limit", 100);
            TorvalorApplication.getClient().request("hall.hallHandler.getNearby", object.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    requestData(msg.getBodyJson().toString());
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void requestData(String body) {
        try {
            ArrayList<NearbyInfo.NearUser> finalUsers = new ArrayList<>();
            NearbyInfo nearbyInfo = new Gson().fromJson(body, NearbyInfo.class);
            // A null result or missing user list leaves the cached pages untouched. Parse
            // exceptions are logged below.
            if (nearbyInfo == null || nearbyInfo.getUserList() == null) {
                return;
            }
            //女用户
            getSplitFinalUsers(finalUsers, nearbyInfo);
            // Replaces femalePageList entirely with pages built from this reply.
            splitPageUsers(finalUsers);

            if (!femalePageList.isEmpty()) {
                inviteFemaleRequest(femalePageList.remove(0));
            }

        } catch (Exception e) {
            Log.e(TAG, "requestData: " + e.getMessage(), e);
        }
    }

    private void splitPageUsers(ArrayList<NearbyInfo.NearUser> finalUsers) {
        femalePageList.clear();
        // Example: 23 users give size 2 and remainder 3, so the pages hold users 0–9, 10–19 and
        // 20–22. Exactly 20 users give two full pages and no tail page, and zero users leave the
        // queue empty.
        int size = finalUsers.size() / 10;
        int remainder = finalUsers.size() % 10;

        for (int i = 0; i < size; i++) {
            List<NearbyInfo.NearUser> item = new ArrayList<>();
            for (int j = i * 10; j < (i + 1) * 10; j++) {
                item.add(finalUsers.get(j));
            }
            femalePageList.add(item);
        }

        if (remainder != 0) {
            List<NearbyInfo.NearUser> item = new ArrayList<>();
            for (int j = size * 10; j < finalUsers.size(); j++) {
                item.add(finalUsers.get(j));
            }
            femalePageList.add(item);
        }
    }

    private void getSplitFinalUsers(ArrayList<NearbyInfo.NearUser> finalUsers, NearbyInfo nearbyInfo) {
        //剔除黑名单
        Iterator<NearbyInfo.NearUser> iterator = nearbyInfo.getUserList().iterator();
        while (iterator.hasNext()) {
            NearbyInfo.NearUser temp = iterator.next();
            if (temp != null) {
                if (BlackListHelper.isHasBlackList(context, temp.getUid())) {
                    iterator.remove();
                }
            }
        }

        for (NearbyInfo.NearUser user : nearbyInfo.getUserList()) {
            // Only users with gender 2 are kept.
            if (user != null && user.getGender() == 2) {
                finalUsers.add(user);
            }
        }

        List<NearbyInfo.NearUser> goodUsers = new ArrayList<>();
        List<NearbyInfo.NearUser> commonUsers = new ArrayList<>();

        for (NearbyInfo.NearUser finalUser : finalUsers) {
            // key_new_time is read as minutes and turned into milliseconds. Example: 30 gives
            // 1,800,000 ms, so a user created 20 minutes ago is marked good and one created an
            // hour ago is common.
            long newTime = SpUtils.getInt(context, "key_new_time") * 60 * 1000;
            newTime = finalUser.getCreateTime() + newTime;
            if (newTime > System.currentTimeMillis()) {
                finalUser.setShowGood(true);
                goodUsers.add(finalUser);
            } else {
                commonUsers.add(finalUser);
            }
        }

        // Good users go first, and each group keeps the server's order.
        finalUsers.clear();
        finalUsers.addAll(goodUsers);
        finalUsers.addAll(commonUsers);
    }

    private void inviteFemaleRequest(List<NearbyInfo.NearUser> nearUserList) {
        // An empty page is ignored.
        if (nearUserList.isEmpty()) {
            return;
        }

        ArrayList<String> list = new ArrayList<>();

        // Only users whose selected flag is set go into invitedUids; the body is built with the
        // room type and logged.
        for (NearbyInfo.NearUser nearUser : nearUserList) {
            if (nearUser.isSelected()) {
                list.add(nearUser.getUid());
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);

            JSONArray jsonArray = new JSONArray();
            for (String uid : list) {
                jsonArray.put(uid);
            }
            jsonObject.put("invitedUids", jsonArray);

            Log.d(TAG, "sendInvite: " + jsonObject.toString());

        } catch (Exception e) {
            Log.d(TAG, "inviteFemaleRequest: " + e.getMessage() + e.getCause());
        }
    }

    public interface SeatFemaleObserver {

        SpeakerInfo getFemaleSeatData();
    }

    /**
     * Ticks do nothing until this is set, because notifyActiveFinish returns at once while the
     * observer is null.
     */
    public void setSeatFemaleObserver(SeatFemaleObserver seatFemaleObserver) {
        this.seatFemaleObserver = seatFemaleObserver;
    }

    public void onDestroy() {
        // Clearing the observer also turns any later notifyActiveFinish call into a no-op.
        cancelCountDown();
        seatFemaleObserver = null;
    }
}
