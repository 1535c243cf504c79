/*
 * Wraps a Retrofit-built endpoint interface so callers can fire app requests with one call and get
 * the typed result on an RxJava Observer. Each request method builds a body (a JSON object that
 * Gson makes from a map or bean, a raw string, or a multipart form holding a file), passes it to
 * the matching method of a lazily created shared proxy, and subscribes on the io scheduler so the
 * network work leaves the calling thread. It observes on the Android main thread so the callback
 * can touch views. All state is static: one proxy serves the ordinary endpoints and a second,
 * built from a separate provider, serves only log upload. clear drops both so the next request
 * rebuilds them, and since nothing is returned, the Disposable handed to the Observer's
 * onSubscribe is the only way to cancel a call.
 */
package cn.torvalor.mvp;

import android.content.Context;
import android.location.Address;

import cl.base.ActivityTrackingApp;
import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.DataResponse;
import cl.base.TypeSwitch;
import cl.base.DeviceAuthInfo;
import cl.base.UserPrefs;
import cl.base.DressFilterData;
import cl.base.MusicHotBean;
import cl.base.PrivacyData;
import cl.base.SingleLoveRankBean;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.RequestProgressListener;
import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.HnInviteBean;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.PlainBean;
import cn.torvalor.bean.AmountRecordListBean;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.RecordListResponse;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.IncomeBean;
import cn.torvalor.bean.PunishBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendListResult;
import cn.torvalor.bean.GroupLogBean;
import cn.torvalor.bean.FaceCheckBean;
import cn.torvalor.bean.TaskInfoResult;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.bean.GroupMemberBean;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.bean.WithdrawResponse;
import cn.torvalor.bean.CommentDetailResult;
import cn.torvalor.bean.ConfigBean;
import cn.torvalor.bean.AuctionListResult;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.TeamInfo;
import cn.torvalor.bean.RedPacketList;
import cn.torvalor.bean.LoginInfo;
import cn.torvalor.bean.RewardState;
import cn.torvalor.bean.ConnectorBean;
import cn.torvalor.bean.MessageResponse;
import cn.torvalor.bean.DailyTaskData;
import cn.torvalor.bean.PointRecordList;
import cn.torvalor.bean.TrendCommentBean;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.FaceInfoBean;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.MatchmakerRanking;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.bean.RankBean;
import cn.torvalor.bean.PackageListBean;
import cn.torvalor.bean.CheckBean;
import cn.torvalor.bean.WithdrawStatusBean;
import cn.torvalor.bean.RecordBean;
import cn.torvalor.bean.AlipayWithdrawBean;
import cn.torvalor.bean.BrowseResult;
import cn.torvalor.bean.HitPumpkinBean;
import cn.torvalor.bean.SearchResponse;
import cn.torvalor.bean.CatchDollBean;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.bean.GroupListBean;
import cn.torvalor.bean.MonthIncomeBean;
import cn.torvalor.bean.TeamListBean;
import cn.torvalor.bean.BlessInfo;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.bean.DiscountCardInfo;
import cn.torvalor.bean.InviteInfo;
import cn.torvalor.bean.HostStats;
import cn.torvalor.bean.AlipayRecordBean;
import cn.torvalor.bean.CardDetail;
import cn.torvalor.bean.LoverRecordResult;
import cn.torvalor.bean.MoneyInfo;
import cn.torvalor.bean.IncomeReport;
import cn.torvalor.bean.ExamStatus;
import cn.torvalor.bean.LocationBean;
import cn.torvalor.bean.FansRankBean;
import cn.torvalor.bean.SharePosterInfo;
import cn.torvalor.bean.QixiRankBean;
import cn.torvalor.bean.ScoreRecords;
import cn.torvalor.bean.RecordResponse;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.SignInfo;
import cn.torvalor.bean.AvatarCheckBean;
import cn.torvalor.bean.GuardLoverInfo;
import cn.torvalor.bean.AliChargeReward;
import cn.torvalor.bean.ReplyBean;
import cn.torvalor.bean.MoneyListResponse;
import cn.torvalor.bean.TreeInfo;
import cn.torvalor.bean.AllIncomeBean;
import cn.torvalor.bean.IncomeDetailResult;
import cn.torvalor.bean.WxUserInfo;
import cn.torvalor.bean.BeansBean;
import cn.torvalor.bean.ActiveBeans;
import cn.torvalor.bean.CashBalanceBean;
import cn.torvalor.bean.PhoneRecordsResult;
import cn.torvalor.bean.EmptyBean;
import cn.torvalor.bean.CosCredential;
import cn.torvalor.bean.BlockInfoBean;
import cn.torvalor.bean.EmptyBaseBean;
import cn.torvalor.bean.RecordListBean;
import cn.torvalor.bean.InviteNumBean;
import cn.torvalor.bean.IncomeStatisticsBean;
import cn.torvalor.bean.InviteMoneyBean;
import cn.torvalor.bean.MemberListBean;
import cn.torvalor.bean.InviteBean3;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.TeamStatisticsBean;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.NoLogRetrofitProvider;
import cn.torvalor.net.LogUploadApi;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.net.ProgressRequestBody;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;

import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * <p>
 * description：给外界调用的应用层的api请求封装。
 * </p>
 */
public class ApiRequester {
    /**
     * Shared proxy for the main endpoint interface. It is volatile so that a thread reading it
     * outside the lock in getInstance sees a fully built object once another thread has published
     * it. It is null until first use and again after clear.
     */
    private static volatile CenterApiService service = null;

    /**
     * Second proxy, built from NoLogRetrofitProvider and read only through getNoLogInstance, which
     * postLog alone uses; it follows the same null-until-built and null-after-clear lifecycle as
     * service.
     */
    private static volatile LogUploadApi noLogUserService;

    /**
     * Double-checked lazy creation. The first unsynchronized read keeps the common path lock-free
     * once the proxy exists, and the second read inside the lock stops two threads that both saw
     * null from each building a proxy and overwriting the other's.
     */
    public static CenterApiService getInstance() {
        // Working on a local copy means the method returns exactly the object it checked, even if
        // clear nulls the field on another thread between the check and the return.
        CenterApiService result = service;
        if (null == result) {
            synchronized (ApiRequester.class) {
                result = service;
                if (null == result) {
                    // This is the only place the main proxy is created, so whatever Retrofit
                    // instance RetrofitProvider hands out at this moment stays behind every
                    // request until clear forces a rebuild.
                    result = RetrofitProvider.getInstance().create(CenterApiService.class);
                    service = result;
                }
            }
        }
        return result;
    }

    /**
     * Nulls both proxies without taking the lock; the next getInstance or getNoLogInstance call
     * builds fresh ones from their providers. Requests already subscribed, and callers that
     * fetched a proxy before this ran, keep using the old object.
     */
    public static void clear() {
        service = null;
        noLogUserService = null;
    }

    /**
     * Same double-checked pattern as getInstance and the same class-level lock, so the two lazy
     * builds never run at the same moment and neither can see a half-published proxy.
     */
    private static LogUploadApi getNoLogInstance() {
        LogUploadApi result = noLogUserService;
        if (null == result) {
            synchronized (ApiRequester.class) {
                result = noLogUserService;
                if (null == result) {
                    result = NoLogRetrofitProvider.getInstance().create(LogUploadApi.class);
                    noLogUserService = result;
                }
            }
        }
        return result;
    }

    //getGuard
    public void getGuard(Observer<GuardLoverInfo> callback) {
        // The proxy method runs on the calling thread and only creates the Observable.
        // subscribeOn(io) decides where the upstream subscription and so the HTTP call run,
        // whatever its place in the chain, and observeOn(mainThread) moves onNext, onError and
        // onComplete to the main thread.
        getInstance().getGuard().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void checkUserAvatar(Observer<AvatarCheckBean> callback) {
        // Parameterless endpoint: no body is built, so the endpoint declaration alone decides what
        // is sent, and the result arrives on the main thread like every other call here.
        getInstance().checkUserAvatar().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void editUserAvatar(Map<String, String> params, Observer<ConfigBean> callback) {
        // Serializes the caller's map as a flat JSON object of strings, exactly as given, with no
        // keys added or checked; with a default Gson, entries whose value is null are left out of
        // the JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().editUserAvatar(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void editNickName(Map<String, String> params, Observer<PlainBean> callback) {
        // Same pattern as editUserAvatar, but the result is a PlainBean; the map content decides
        // the fields, and a null map becomes the JSON literal null as the whole body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().editNickName(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void editDeclaration(Map<String, String> params, Observer<PlainBean> callback) {
        // Map-to-JSON body with no checks of its own; the keys the endpoint needs must come from
        // the caller.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().editDeclaration(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void setGuard(Map<String, String> params, Observer<GuardLoverInfo> callback) {
        // Caller-built map serialized as is; the reply is read as the same GuardLoverInfo that
        // getGuard returns.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().setGuard(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //setQixiLover
    public void setQixiLover(Observer<GuardLoverInfo> callback) {
        // No request body; the endpoint alone decides what is set, and the reply is a
        // GuardLoverInfo.
        getInstance().setQixiLover().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //unSetQixiLover
    public void unSetQixiLover(Observer<GuardLoverInfo> callback) {
        // Counterpart of setQixiLover with the same empty request and the same reply type.
        getInstance().unSetQixiLover().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //setSingleLoverWear
    public void setSingleLoverWear(String logUid, Observer<GuardLoverInfo> callback) {
        // Raw map: logUid goes under the key uid. A null logUid is dropped by Gson, so the body
        // becomes an empty object {} rather than a null field.
        Map params = new HashMap();
        params.put("uid", logUid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().setSingleLoverWear(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //unSetSingleLover
    public void unSetSingleLover(String logUid, Observer<GuardLoverInfo> callback) {
        // Mirrors setSingleLoverWear, same uid body, but calls the unSingleLoverWear endpoint.
        Map params = new HashMap();
        params.put("uid", logUid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().unSingleLoverWear(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void setActivityTailWear(String identity,String activityName,String activityTail, Observer<BaseResponse> callback) {
        // The identity argument is sent under the key tailLevel, next to activityName and
        // activityTail; any of the three that is null is missing from the JSON.
        Map params = new HashMap();
        params.put("tailLevel",identity);
        params.put("activityName",activityName);
        params.put("activityTail",activityTail);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().activityTailWear(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);

    }

    public void unActivityTail(String activityName,Observer<BaseResponse> callback){
        // Only the activity name is sent, so the server can tell which tail to take off without
        // the level or tail text.
        Map params = new HashMap();
        params.put("activityName", activityName);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().activityTailUnwear(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);

    }

    //getDiscountCard
    public void getDiscountCard(Observer<DiscountCardInfo> callback) {
        // Parameterless call; the result type DiscountCardInfo is the only contract visible here.
        getInstance().getDiscountCard().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getExclusiveCoupon(Observer<EmptyBaseBean> callback) {
        // No body; the reply is parsed as EmptyBaseBean.
        getInstance().getExclusiveCoupon().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //dailyTaskInfo
    public void dailyTaskInfo(Observer<DailyTaskData> callback) {
        // No body; the reply is parsed as DailyTaskData.
        getInstance().dailyTaskInfo().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //drawCard
    public void drawCard(Map<String, Integer> params, Observer<TaskInfoResult> callback) {
        // The map is typed Integer, so every value is written as a JSON number, not a quoted
        // string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().drawCard(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //alipaySign
    public void alipaySign(Map<String, Long> params, Observer<SignInfo> callback) {
        // Long values serialize as JSON numbers; no keys are added here, so the caller supplies
        // the whole request.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().alipaySign(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //bindAlipayAccount
    public void bindAlipayAccount(Map<String, String> params, Observer<SignInfo> callback) {
        // String map sent as is; the reply is the same SignInfo type as alipaySign.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().bindAlipayAccount(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //alipayWithdraw
    public void alipayWithdraw(String json, Observer<AlipayWithdrawBean> callback) {
        // The json string is the body verbatim, with no Gson step, so the caller must pass already
        // well-formed JSON text; nothing here checks it.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        getInstance().alipayWithdraw(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //alipayQuery
    public void alipayQuery(String json, Observer<EmptyBean> callback) {
        // Same raw-string body handling as alipayWithdraw; the reply is parsed as EmptyBean.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        getInstance().alipayQuery(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //alipayRecord
    public void alipayRecord(Map<String, Object> params,Observer<ArrayList<AlipayRecordBean>> callback){
        // Values are Object, so Gson writes each by its runtime type (numbers stay numbers,
        // strings are quoted); the reply is a list, not a wrapper bean.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().alipayRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //userConnector
    public void getUserConnector(String logUid, Observer<ConnectorBean> callback) {
        // The logUid string itself is the whole body, sent with the JSON media type and not
        // wrapped in an object, unlike setSingleLoverWear, which wraps the same kind of value
        // under uid.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), logUid);
        getInstance().getConnector(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void uploadAuthAvatar(String path, Observer<UploadResult> callback) {
        // new File only stores the path and never touches the disk; OkHttp opens the file when it
        // writes the body on the io thread, so a missing file shows up as an error delivered to
        // the callback.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The single form part is named avatar and carries the file's own name as its filename;
        // only the parts list reaches the proxy, so the endpoint declaration supplies the
        // multipart encoding.
        builder.addFormDataPart("avatar", file.getName(), requestBody);
        getInstance().uploadAuthAvatar(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void loginApp(Map<String, String> params, Observer<LoginInfo> callback) {
        // Plain login: the caller's map is serialized unchanged, with no app tag added, unlike
        // loginAppNew.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().loginApp(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 带appName
     */
    public void loginAppNew(Map<String, String> params, Observer<LoginInfo> callback) {
        // Adds the fixed appName entry into the caller's own map, so the caller sees the extra key
        // afterwards, and an unmodifiable map would throw here on the calling thread. A null map
        // skips the tag and Gson writes null as the whole body.
        if (null != params) {
            params.put("appName", "xindong");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().loginAppNew(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void loginAppPhone(Map<String, String> params, Observer<LoginInfo> callback) {
        // Phone login variant; the map is sent as is, with no appName added.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().loginAppPhone(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 获取首页
     */
    public void getMainPage(String lastTime, int index, boolean newest, Observer<UserInfo> next) {
        // The lastTime argument is sent under the key uid. When newest is false, simple:1 is
        // added, so newest=true sends just {"uid":...} and newest=false sends
        // {"uid":...,"simple":1}.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", lastTime);
        if (!newest) {
            params.put("simple", 1);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getMainPage(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(next);
    }

    /**
     * 获取首页
     * 是否更新情侣信息
     */
    public void getMainPage(String lastTime, int index, boolean newest, boolean updateLoverInfo, Observer<UserInfo> next) {
        // Same as the four-argument overload plus loverUpdate:1 when updateLoverInfo is true; for
        // example newest=false and updateLoverInfo=true give
        // {"uid":...,"simple":1,"loverUpdate":1}. Both flags are left out entirely when off.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", lastTime);
        if (!newest) {
            params.put("simple", 1);
        }
        if (updateLoverInfo) {
            params.put("loverUpdate", 1);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getMainPage(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(next);
    }

    /**
     * 获取首页
     * 是否更新情侣信息
     */
    public void getMainPage(String lastTime, int index, boolean newest, boolean updateLoverInfo, boolean trend, Observer<UserInfo> next) {
        // Builds the same body as the five-argument overload, then always adds trend.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", lastTime);
        if (!newest) {
            params.put("simple", 1);
        }
        if (updateLoverInfo) {
            params.put("loverUpdate", 1);
        }
        // trend goes out as a JSON boolean, true or false, and is present in every call. This
        // differs from simple and loverUpdate, which are the number 1 and are left out when off.
        params.put("trend", trend);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getMainPage(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(next);
    }


    public void getFamiliar(int userGuide, Observer<FamilyInfo> callback) {
        // Maps userGuide codes to a gender value: 10006 gives gender 1, 10007 gives gender 2. Any
        // other code leaves the map empty, so the body is {}.
        Map params = new HashMap();
        switch (userGuide) {
            case 10006:
                params.put("gender", 1);
                break;
            case 10007:
                params.put("gender", 2);
                break;
            default:
                break;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getFamiliar(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRankFans(String charmUid, Observer<FansRankBean> callback) {
        // One-key body holding the charmUid; a null id yields {}.
        Map params = new HashMap();
        params.put("charmUid", charmUid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getRankFans(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void uploadVoice(String path, Observer<UploadResult> callback) {
        // Same one-part multipart form as uploadAuthAvatar, but the form field is named voice and
        // the voice endpoint is used.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("voice", file.getName(), requestBody);
        getInstance().uploadVoice(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void uploadAvatar(String path, Observer<UploadResult> callback) {
        // Form field avatar with the file's name; it differs from uploadAuthAvatar only in the
        // endpoint method called.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("avatar", file.getName(), requestBody);
        getInstance().uploadAvatar(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void uploadPic(String path, Observer<UploadResult> callback) {
        // Also uses the form field name avatar, but posts to the uploadPic endpoint; the field
        // name and the endpoint are chosen separately.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("avatar", file.getName(), requestBody);
        getInstance().uploadPic(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void getMoneyRecord(int index, int range, Observer<MoneyRecordBean> callback) {
        // index is a 1-based page turned into an offset of (index-1)*20 with a fixed page size of
        // 20. Page 3 sends index 40, limit 20; page 0 would send an offset of -20. range is passed
        // through unchanged.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        map.put("range", range);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getMoneyRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getQubaoRecordCash(int index, Observer<MoneyRecordBean> callback) {
        // Same paging as getMoneyRecord with type fixed to 1; getQubaoRecordCash2 hits the same
        // endpoint with type 2, so type alone selects which record list comes back.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        map.put("type", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getQubaoRecordCash(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getQubaoRecordCash2(int index, Observer<MoneyRecordBean> callback) {
        // Identical to getQubaoRecordCash apart from type 2; page 1 sends
        // {"index":0,"limit":20,"type":2}.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        map.put("type", 2);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getQubaoRecordCash(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getPrivateMessage(Observer<MessageResponse> callback) {
        // No body; the reply is parsed as MessageResponse.
        getInstance().getPrivateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void clearMessageTalk(String sendId, Observer<BaseResponse> callback) {
        // sendId is the only field; a null value gives an empty object.
        Map map = new HashMap();
        map.put("sendId", sendId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().clearMessageTalk(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void createOrder(Map<String, Object> params, Observer<WxPayOrder> wxPayCallback) {
        // Tags the caller's map with appName before serializing, mutating it in place; a null map
        // skips the tag and the body becomes the JSON literal null.
        if (null != params) {
            params.put("appName", "xindong");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(params));

        getInstance().createOrder(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(wxPayCallback);
    }

    public void createAliOrder(Map<String, Object> params, Observer<AliPayOrder> callback) {
        // Same in-place appName tagging as createOrder, but routed to createAliOrder with an
        // AliPayOrder reply.
        if (null != params) {
            params.put("appName", "xindong");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(params));

        getInstance().createAliOrder(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getPayedResult(String orderId, Observer<PayResultBean> resultCallback) {
        // Builds its own map, so the appName tag is present whatever the caller passes; a null
        // orderId leaves only appName in the body.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("appName", "xindong");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getPayedResult(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(resultCallback);
    }

    public void getAliPayedResult(String orderId, Observer<PayResultBean> resultCallback) {
        // Same two fields as getPayedResult, sent to the getAliPayedResult endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("appName", "xindong");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getAliPayedResult(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(resultCallback);
    }

    public void getFriendList(Observer<FriendListBean> callback) {
        // No body; the reply is parsed as FriendListBean.
        getInstance().getFriendList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void friendAgree(String uid, Observer<BaseResponse> callback) {
        // The uid argument travels under the key applyId.
        Map map = new HashMap();
        map.put("applyId", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().friendAgree(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void friendRefuse(String uid, Observer<BaseResponse> callback) {
        // Same applyId body as friendAgree, sent to the refuse endpoint.
        Map map = new HashMap();
        map.put("applyId", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().friendRefuse(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void chooseGender(int userGuide, Observer<BaseResponse> callback) {
        // userGuide is sent as the numeric gender value with no mapping, unlike getFamiliar, which
        // turns codes into 1 or 2.
        Map map = new HashMap();
        map.put("gender", userGuide);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().chooseGender(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void chooseGenderOnce(int userGuide, Observer<BaseResponse> callback) {
        // Same body as chooseGender, sent to the chooseGenderOnce endpoint.
        Map map = new HashMap();
        map.put("gender", userGuide);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().chooseGenderOnce(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postDot(Map<String, Object> params, Observer<BaseResponse> callback) {
        // Caller's map is sent untouched; Object values keep their runtime JSON types.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postDot(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void traceAll(Map<String, Object> params, Observer<BaseResponse> callback) {
        // Passes the caller's map straight through, like postDot, to the traceAll endpoint.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().traceAll(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void traceAllErr(DeviceAuthInfo info, Observer<BaseResponse> callback) {
        // Serializes the DeviceAuthInfo bean itself, so Gson writes its fields by reflection
        // instead of a hand-built map.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(info));
        getInstance().traceAllErr(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getConfig(HashMap<String, String> map, Observer<AppConfig2> callback) {
        // HashMap of strings serialized as is; the reply is the AppConfig2 config bean.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getConfig(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRankRecord(Observer<ArrayList<RankBean>> callback) {
        // No body; the reply is a list of RankBean.
        getInstance().getRankRecord().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRankInvite(int type, Observer<ArrayList<RankBean>> callback) {
        // type 0 selects week and any other value selects month, so 1 and 5 both send
        // {"type":"month"}.
        Map map = new HashMap();
        map.put("type", type == 0 ? "week" : "month");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getRankInvite(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRankIncome(int type, Observer<ArrayList<RankBean>> callback) {
        // Same week/month rule as getRankInvite, sent to the income ranking endpoint.
        Map map = new HashMap();
        map.put("type", type == 0 ? "week" : "month");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(map));
        getInstance().getRankIncome(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getInviteList(int index, Observer<InviteBean3> callback) {
        // Offset paging by 20 as in getMoneyRecord, with total:1 sent on every page, not only the
        // first.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        map.put("total", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getInviteList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getInviteNum(Observer<InviteNumBean> callback) {
        // No body; the reply is parsed as InviteNumBean.
        getInstance().getInviteNum().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getInviteMoneyList(int index, Observer<InviteMoneyBean> callback) {
        // Offset (index-1)*20, limit 20, total 1 on every page, the same shape as getInviteList.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        map.put("total", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getInviteMoneyList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTestControl(String version, String uuid, String channel, Observer<AppSettings> callback) {
        // deviceType is fixed to android; the caller supplies version, uuid and channel, and any
        // null among them is left out.
        Map map = new HashMap();
        map.put("version", version);
        map.put("uuid", uuid);
        map.put("channel", channel);
        map.put("deviceType", "android");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTestControl(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getGroupList(int index, Observer<GroupListBean> callback) {
        // index is a 1-based page; the offset is (index-1)*20.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", index * 20);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getGroupList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void agreeJoin(String timeStamp, Observer<BaseResponse> callback) {
        // The timeStamp argument is sent under the key supervisor.
        Map map = new HashMap();
        map.put("supervisor", timeStamp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().agreeJoin(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getGroupDetail(String id, Observer<BaseResponse2> callback) {
        // The id argument goes under gid.
        Map map = new HashMap();
        map.put("gid", id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getGroupDetail(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getBanner(Observer<AppConfig> callback) {
        // type is fixed at 2, and the version name is read from the application instance at call
        // time, so this needs the tracked application object to be available.
        Map map = new HashMap();
        map.put("type", 2);
        map.put("version", DeviceUtils.getAppVersionName(ActivityTrackingApp.getInstance()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getBanner(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getGruopMembers(int index, String id, Observer<MemberListBean> callback) {
        // gid plus 1-based paging; page 1 sends offset 0.
        Map map = new HashMap();
        map.put("gid", id);
        map.put("index", (index - 1) * 20);
        map.put("limit", index * 20);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getGruopMembers(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getGroupLogs(String id, Observer<GroupLogBean> callback) {
        // Single gid field; the reply is parsed as GroupLogBean.
        Map map = new HashMap();
        map.put("gid", id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getGroupLogs(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void queryMember(String gid, String uid, Observer<GroupMemberBean> callback) {
        // Sends both gid and uid so the server can pick one member of one group.
        Map map = new HashMap();
        map.put("gid", gid);
        map.put("uid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().queryMember(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRoomGroupMember(int type, Observer<FamilyInfo> callback) {
        // type 0 means no gender filter and sends {}; any other value is passed through unchanged
        // as gender, so 2 sends {"gender":2}.
        Map map = new HashMap();
        if (type != 0)
            map.put("gender", type);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRoomGroupMember(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMonthPoint(Observer<IncomeStatisticsBean> callback) {
        // An empty HashMap serializes to {}, so the endpoint gets an empty JSON object and not a
        // missing body; the same idiom recurs in every method that builds an empty map.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMonthPoint(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getPointRecord(Observer<PointRecordList> callback) {
        // Empty-object body; the reply is parsed as PointRecordList.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getPointRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getHNInvite(int index, Observer<HnInviteBean> callback) {
        // Offset paging with page size 20 and no extra fields.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getHNInvite(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCondition(Observer<ExamStatus> callback) {
        // Empty-object body; the reply is the same ExamStatus type that getHNCondition returns
        // from a different endpoint.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getCondition(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void levelUp(String uid, Observer<BaseResponse> callback) {
        // The uid argument is sent under the key matchmaker.
        Map map = new HashMap();
        map.put("matchmaker", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().levelUp(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void hnLevelUp(String uid, Observer<BaseResponse> callback) {
        // Same matchmaker body as levelUp, sent to hnLevelUp.
        Map map = new HashMap();
        map.put("matchmaker", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().hnLevelUp(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamList(int type, Observer<TeamListBean> callback) {
        // Maps 0, 1 and 2 to week, month and all. Any other value adds no type key, so the body is
        // {} and the server's default applies.
        Map map = new HashMap();
        switch (type) {
            case 0:
                map.put("type", "week"); // week|month|all
                break;
            case 1:
                map.put("type", "month"); // week|month|all
                break;
            case 2:
                map.put("type", "all"); // week|month|all
                break;
            default:
                break;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTeamList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getDayIncome(Observer<IncomeBean> callback) {
        // type is fixed to day.
        Map map = new HashMap();
        map.put("type", "day");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getDayIncome(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getDayIncomeBack(Observer<IncomeBean> callback) {
        // Uses the same endpoint as getDayIncome, with the extra numeric field matchmaker:2, so
        // the reply type stays IncomeBean.
        Map map = new HashMap();
        map.put("type", "day");
        map.put("matchmaker", 2);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getDayIncome(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMonthIncome(Observer<MonthIncomeBean> callback) {
        // type is fixed to month; the reply is MonthIncomeBean, not IncomeBean.
        Map map = new HashMap();
        map.put("type", "month");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMonthIncome(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMonthDetailIncome(long time, Observer<IncomeBean> callback) {
        // Daily breakdown: type is day and time is sent as a JSON number taken from the long
        // argument.
        Map map = new HashMap();
        map.put("type", "day");
        map.put("time", time);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMonthDetailIncome(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getAllIncome(Observer<AllIncomeBean> callback) {
        // type is fixed to all.
        Map map = new HashMap();
        map.put("type", "all");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getAllIncome(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getIncomeDetail(String uid, Observer<IncomeDetailResult> callback) {
        // The uid argument goes under matchmaker.
        Map map = new HashMap();
        map.put("matchmaker", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getIncomeDetail(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void unBind(String uid, Observer<BaseResponse> callback) {
        // Single matchmaker field, sent to unBind.
        Map map = new HashMap();
        map.put("matchmaker", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().unBind(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void superSearch(String uid, Observer<SearchResponse> callback) {
        // Single matchmaker field; the reply is a SearchResponse.
        Map map = new HashMap();
        map.put("matchmaker", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().superSearch(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void agreeUpgrade(String timeStamp, Observer<BaseResponse> callback) {
        // The timeStamp argument goes under supervisor, the same shape as agreeJoin.
        Map map = new HashMap();
        map.put("supervisor", timeStamp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().agreeUpgrade(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getVipReward(Observer<JsonArray> callback) {
        // Empty-object body; the reply is left as a Gson JsonArray for the caller to walk.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getVipReward(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getVipRewardList(Observer<JsonArray> callback) {
        // Empty-object body and JsonArray reply, like getVipReward, from a different endpoint.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getVipRewardList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getWalletMoneyRecord(int index, Observer<MoneyRecordBean> callback) {
        // Offset paging by 20 with vip fixed to 1.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        map.put("vip", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getWalletMoneyRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void vipRedpack(Observer<BaseResponse> callback) {
        // Empty-object body; the reply is parsed as BaseResponse.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().vipRedpack(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getJDD(Observer<JsonArray> callback) {
        // Empty-object body; the reply is a raw JsonArray.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getJDD(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getDD(Observer<JsonArray> callback) {
        // Same empty body and JsonArray reply as getJDD, from its own endpoint.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getDD(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getHNCondition(Observer<ExamStatus> callback) {
        // Empty-object body; the reply type matches getCondition.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getHNCondition(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCashControl(int range, Observer<CashControlBean> callback) {
        // range is passed through as a number.
        Map map = new HashMap();
        map.put("range", range);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getCashControl(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void withdrawGeneral(int channel, int amount, String couponId, Observer<WithdrawResponse> callback) {
        // channel is sent under type and amount as an integer. A null couponId is omitted from the
        // JSON, so the body then carries only type and amount.
        Map map = new HashMap();
        map.put("type", channel);
        map.put("amount", amount);
        map.put("couponId", couponId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().withdrawGeneral(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getWithDraw2(Observer<CashControlBean> callback) {
        // Only total:1 is sent.
        Map map = new HashMap();
        map.put("total", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getWithDraw2(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getPunish(Observer<PunishBean> callback) {
        // Empty-object body; the reply is parsed as PunishBean.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getPunish(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRelegation(Observer<MatchmakerRanking> callback) {
        // Empty-object body; the reply is parsed as MatchmakerRanking.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRelegation(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCardInfo(Observer<CardDetail> callback) {
        // Empty-object body; the reply is parsed as CardDetail.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getCardInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getBlessInfo(Observer<BlessInfo> callback) {
        // Empty-object body; the reply is parsed as BlessInfo.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getBlessInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getShareCode(Observer<ResponseBody> callback) {
        // Sends only the app tag. The reply is a raw OkHttp ResponseBody, which the callback must
        // read and close itself.
        Map map = new HashMap();
        map.put("appName", "xindong");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getShareCode(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getXQRecord(int page, Observer<RecordBean> callback) {
        // page here is zero-based and scaled by 10: page 0 gives index 0 and page 2 gives index
        // 20. No limit is sent.
        Map map = new HashMap();
        map.put("index", page * 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getXQRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postComment(String cid, int starLevel, Observer<BaseResponse> callback) {
        // cid is sent under matchmaker and the star rating under type.
        Map map = new HashMap();
        map.put("matchmaker", cid);
        map.put("type", starLevel);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().postComment(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTrendListLimit(int limit, long time, String uid, boolean friend, boolean superAdmin,
                                  Observer<TrendListResult> callback) {
        // Only limit is always sent. time is added when positive, uid when non-empty, and the two
        // flags as the number 1 only when true. For example limit 5, time 0, uid "", friend true
        // gives {"limit":5,"friend":1}.
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        if (time > 0) {
            params.put("time", time);
        }
        if (StringUtils.isNotEmpty(uid)) {
            params.put("uid", uid);
        }
        if (friend) {
            params.put("friend", 1);
        }
        if (superAdmin) {
            params.put("superAdmin", 1);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getTrendList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTrendList(long time, String uid, boolean friend, boolean superAdmin, Observer<TrendListResult> callback) {
        // Same optional fields as getTrendListLimit with limit fixed to 10; time 0 or less is
        // treated as no cursor.
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 10);
        if (time > 0) {
            params.put("time", time);
        }
        if (StringUtils.isNotEmpty(uid)) {
            params.put("uid", uid);
        }
        if (friend) {
            params.put("friend", 1);
        }
        if (superAdmin) {
            params.put("superAdmin", 1);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getTrendList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTrendDetail(String trendId, Observer<TrendBean> callback) {
        // The trend id comes with a fixed limit of 30.
        Map<String, Object> params = new HashMap<>();
        params.put("trendId", trendId);
        params.put("limit", 30);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getTrendDetail(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCommentDetail(String commentId, long sign, Observer<CommentDetailResult> callback) {
        // A positive sign turns the request into a follow-up page: it adds time with that value
        // and type more. sign 0 fetches the first 10 with only commentId and limit.
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("limit", 10);
        if (sign > 0) {
            params.put("time", sign);
            params.put("type", "more");
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getCommentDetail(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postTrendLike(String trendId, Observer<BaseResponse> callback) {
        // The trend id is the only field; postTrendDislike, postTrendDel and postTrendCheck build
        // the same body for their own endpoints.
        Map<String, Object> params = new HashMap<>();
        params.put("trendId", trendId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendLike(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postTrendDislike(String trendId, Observer<BaseResponse> callback) {
        // Same trendId body as postTrendLike, sent to the dislike endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("trendId", trendId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendDislike(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postCommentLike(String commentId, Observer<BaseResponse> callback) {
        // commentId is the only field; the dislike and delete calls for comments use the same
        // shape.
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postCommentLike(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postCommentDislike(String commentId, Observer<BaseResponse> callback) {
        // Same commentId body, sent to postCommentDislike.
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postCommentDislike(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postTrendDel(String trendId, Observer<BaseResponse> callback) {
        // The trendId body goes to postTrendDel.
        Map<String, Object> params = new HashMap<>();
        params.put("trendId", trendId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendDel(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postTrendCheck(String trendId, Observer<BaseResponse> callback) {
        // The trendId body goes to postTrendCheck.
        Map<String, Object> params = new HashMap<>();
        params.put("trendId", trendId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendCheck(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postCommentDel(String commentId, Observer<BaseResponse> callback) {
        // Single commentId field, sent to postCommentDel.
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postCommentDel(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postDelBatch(ArrayList<String> uids, Observer<BaseResponse> callback) {
        // Gson writes the list as a JSON array under friendIds, so an empty list sends [] and a
        // null list leaves the key out.
        Map<String, Object> params = new HashMap<>();
        params.put("friendIds", uids);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postDelBatch(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postReplyDel(String replyId, Observer<BaseResponse> callback) {
        // Single replyId field.
        Map<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postReplyDel(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postTrendPublish(String content, List<String> pic, String city, int topicId, String video,  Observer<BaseResponse> callback) {
        // Each optional field is added only when it carries something: content when non-empty,
        // pictures when the list has entries, topicId when non-zero, video when non-empty.
        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isNotEmpty(content)) {
            params.put("content", content);
        }
        if (pic != null && pic.size() > 0) {
            params.put("pictures", pic);
        }
        // location is always put; a null city is then dropped by Gson, while an empty string is
        // kept as "".
        params.put("location", city);
        // topicId 0 stands for no topic, so it is left out rather than sent as 0.
        if (topicId != 0) {
            params.put("topicId", topicId);
        }
        if (StringUtils.isNotEmpty(video)) {
            params.put("video", video);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendPublish(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void trendVideo(long fileSize, Observer<CosCredential> callback){
        // fileType is fixed to mp4 and fileSize is the long byte count the caller passes. The
        // reply is a CosCredential, and this is one of the chains written subscribeOn first, which
        // behaves the same.
        Map<String, Object> params = new HashMap<>(1);
        params.put("fileType", "mp4");
        params.put("fileSize", fileSize);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().trendVideo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void postTrendComment(String trendId, String content, ArrayList<String> pictures, String location,
                                 Observer<DataResponse<TrendCommentBean>> callback) {
        // trendId and location are always put, so a null location is simply dropped; content and
        // pictures follow the same emptiness rules as postTrendPublish.
        Map<String, Object> params = new HashMap<>();
        params.put("trendId", trendId);
        if (StringUtils.isNotEmpty(content)) {
            params.put("content", content);
        }
        if (null != pictures && pictures.size() > 0) {
            params.put("pictures", pictures);
        }
        params.put("location", location);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendComment(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void postTrendReply(String commentId, String content, ArrayList<String> pictures, String location, String replyUid,
                               Observer<DataResponse<ReplyBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        // commentId is the reply's target. content and pictures are optional as in
        // postTrendComment, and location and replyUid are always put.
        params.put("commentId", commentId);
        if (StringUtils.isNotEmpty(content)) {
            params.put("content", content);
        }
        if (null != pictures && pictures.size() > 0) {
            params.put("pictures", pictures);
        }
        params.put("location", location);
        params.put("replyUid", replyUid);// 被回复的人id

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().postTrendReply(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    /**
     * 获取团队统计数据
     */
    public void getCSCondition(Observer<TeamStatisticsBean> callback) {
        // Empty-object body; the reply is parsed as TeamStatisticsBean.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getCSCondition(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postAgreeGold(String timeStamp, Observer<BaseResponse> callback) {
        // timeStamp under supervisor, the same body as agreeJoin and agreeUpgrade, sent to
        // postAgreeGold.
        Map map = new HashMap();
        map.put("supervisor", timeStamp);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().postAgreeGold(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getShareDetail(Observer<SharePosterInfo> callback) {
        // Empty-object body; the reply is parsed as SharePosterInfo.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getShareDetail(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getExchange(Observer<JsonArray> callback) {
        // Empty-object body; the reply is a raw JsonArray.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getExchange(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMoneyList(Observer<MoneyListResponse> callback) {
        // Empty-object body; the reply is parsed as MoneyListResponse.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMoneyList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMoneyInfo(Observer<MoneyInfo> callback) {
        // Empty-object body; getMoneyMore returns the same MoneyInfo type from a different
        // endpoint.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMoneyInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMoneyMore(Observer<MoneyInfo> callback) {
        // Same request and reply types as getMoneyInfo; only the endpoint differs.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMoneyMore(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMoneyBrowse(Observer<JsonArray> callback) {
        // Empty-object body; the reply is a JsonArray.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMoneyBrowse(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMoneyBrowseResult(Observer<BrowseResult> callback) {
        // Empty-object body; the reply is parsed as BrowseResult.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMoneyBrowseResult(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getMoneyReward(Observer<JsonArray> callback) {
        // Empty-object body; the reply is a JsonArray.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getMoneyReward(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getShareMoneyRecord(Observer<JsonArray> callback) {
        // Empty-object body; the reply is a JsonArray.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getShareMoneyRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void postReportPic(String path, Observer<UploadResult> callback) {
        // The form has two parts: the file under the field name file, and a plain text field path
        // with the value report/ that tells the server where to place it.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), requestBody);
        builder.addFormDataPart("path", "report/");
        getInstance().postReportPic(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void postLog(String path, Observer<UploadResult> callback, RequestProgressListener listener) {
        // Uploads through the separate no-log proxy. Each call builds a single part named file
        // with the file's own name.
        File logFile = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
        MultipartBody.Part part;
        // With no listener the plain file body is used and no progress is reported.
        if(null == listener){
            part = MultipartBody.Part.createFormData("file",logFile.getName(),requestBody);
        } else {
            // With a listener the file body is wrapped in ProgressRequestBody, which takes the
            // listener alongside the body it wraps.
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody,listener);
            part = MultipartBody.Part.createFormData("file", logFile.getName(), progressRequestBody);
        }

        // This is the only method that uses getNoLogInstance; every other request here goes
        // through getInstance.
        getNoLogInstance().postLog(part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void getReportResult(String json, Observer<BaseResponse> callback) {
        // Raw JSON text is passed through verbatim, as in alipayWithdraw.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        getInstance().getReportResult(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getPhoneCode(String phone, String uuid, String version, String sign, Observer<BaseResponse> callback) {
        // deviceType is fixed to android; phone, uuid, version and the caller-computed sign are
        // sent as given, and any null among them is dropped.
        Map params = new HashMap();
        params.put("phoneNumber", phone);
        params.put("uuid", uuid);
        params.put("version", version);
        params.put("deviceType", "android");
        params.put("sign", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getPhoneCode(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getBindCode(String phone, Observer<BaseResponse> callback) {
        // Only the phone number is sent.
        Map params = new HashMap();
        params.put("phoneNumber", phone);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getBindCode(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCancelCode(String phone, Observer<BaseResponse> callback) {
        // Same phoneNumber body as getBindCode, sent to getCancelCode.
        Map params = new HashMap();
        params.put("phoneNumber", phone);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().getCancelCode(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * @param code 验证码
     */
    public void bindPhone(String phone, String code, Observer<BaseResponse> callback) {
        // phoneNumber is always put. The code is added as phoneCode only when non-empty, so an
        // empty code sends just the number.
        Map params = new HashMap();
        params.put("phoneNumber", phone);
        if (StringUtils.isNotEmpty(code))
            params.put("phoneCode", code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().bindPhone(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void bindPhoneApp(String code, Observer<BaseResponse> callback) {
        // The code argument is sent under the key token.
        Map map = new HashMap();
        map.put("token", code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().bindPhoneApp(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void bindPhoneApp2(String code, Observer<BaseResponse> callback) {
        // The code is sent under code together with the app tag, and the call goes to the
        // bindWxApp endpoint despite the method name.
        Map map = new HashMap();
        map.put("code", code);
        map.put("appName", "xindong");
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().bindWxApp(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCJList(Observer<PhoneRecordsResult> callback) {
        // Empty-object body; the reply is parsed as PhoneRecordsResult.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getCJList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 树的信息，uid 为空时不传 ownerUid
     */
    public void getTreeInfo(String uid, Observer<TreeInfo> callback) {
        Map map = new HashMap();
        if (StringUtils.isNotEmpty(uid)) {
            map.put("ownerUid", uid);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTreeInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTreeTrend(long sign, Observer<JsonArray> callback) {
        // limit 10 on every call; time is added only for a positive cursor, so sign 0 loads the
        // newest page.
        Map map = new HashMap();
        map.put("limit", 10);
        if (sign > 0)
            map.put("time", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTreeTrend(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCJJL(long index, Observer<JsonArray> callback) {
        // index is multiplied by the long literal 10, so the offset is computed in long
        // arithmetic; index 3 sends 30.
        Map map = new HashMap();
        map.put("index", index * 10l);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getCJJL(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamMainInfo(Observer<TeamInfo> callback) {
        // Empty-object body; the reply is parsed as TeamInfo.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTeamMainInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamRebateInfo(int level, int index, Observer<JsonArray> callback) {
        // teamLevel plus 1-based paging by 10; level 2, page 1 sends
        // {"teamLevel":2,"index":0,"limit":10}.
        Map map = new HashMap();
        map.put("teamLevel", level);
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTeamRebateInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamRebateDetail(String uid, Observer<IncomeReport> callback) {
        // The uid argument goes under teamUid.
        Map map = new HashMap();
        map.put("teamUid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTeamRebateDetail(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getFreeOpen(Observer<HostStats> callback) {
        // Empty-object body; the reply is parsed as HostStats.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getFreeOpen(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamInviteList3(int type, int index, Observer<JsonArray> callback) {
        // type is sent as real, and total:1 is added only on page 1 when type is 0. The request
        // goes to getTeamInviteList and returns a raw JsonArray.
        Map map = new HashMap<>();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        map.put("real", type);
        if (index == 1 && type == 0)
            map.put("total", 1);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTeamInviteList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamInviteList(int type, int index, Observer<InviteBean3> callback) {
        // Same fields and total rule as getTeamInviteList3 but calls getInviteList and returns
        // InviteBean3; type 0, page 1 sends {"index":0,"limit":10,"real":0,"total":1}.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        map.put("real", type);
        if (index == 1 && type == 0)
            map.put("total", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getInviteList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTeamInviteList2(int type, int index, Observer<InviteBean3> callback) {
        // Differs from getTeamInviteList only in asking for total on the first page when type is 1
        // rather than 0.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        map.put("real", type);
        if (index == 1 && type == 1)
            map.put("total", 1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getInviteList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void chooseAge(String age, Observer<BaseResponse> callback) {
        // age is sent as a string, not a number.
        Map<String, String> map = new HashMap<>();
        map.put("age", age);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().chooseAge(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 注销
     */
    public void userCancel(Observer<BaseResponse> callback) {
        // Sends {} to the same endpoint the code-taking overload uses.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().userCancel(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 注销（带验证码）
     */
    public void userCancel(String code, Observer<BaseResponse> callback) {
        // A null code is dropped by Gson, so this then sends the same {} as the no-argument
        // overload.
        HashMap map = new HashMap();
        map.put("phoneCode", code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().userCancel(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 邀请信息
     */
    public void checkInviteInfo(Observer<InviteInfo> callback) {
        // Empty-object body; the reply is parsed as InviteInfo.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().checkInviteInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 邀请码绑定
     */
    public void checkInviteBind(String uid, Observer<InviteInfo> callback) {
        // The uid argument is sent under inviteUid; the reply has the same InviteInfo type as
        // checkInviteInfo.
        Map<String, String> map = new HashMap<>();
        map.put("inviteUid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().checkInviteBind(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTaskResponse(Observer<TaskListResult> callback) {
        // Empty-object body; the reply is parsed as TaskListResult.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTaskResponse(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRecordBeans(int index, Observer<BeansBean> callback) {
        // 1-based paging by 10.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRecordBeans(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRecordActive(int index, Observer<ActiveBeans> callback) {
        // Same paging by 10 as getRecordBeans, sent to the active-record endpoint.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRecordActive(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getTaskTimeResponse(int index, Observer<JsonArray> callback) {
        // Paging by 10; the reply is a raw JsonArray.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getTaskTimeResponse(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getBank(Observer<JsonArray> callback) {
        // Empty-object body; the reply is a JsonArray.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getBank(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRecommendRank(Observer<ScoreRecords> callback) {
        // Empty-object body; the reply is parsed as ScoreRecords.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRecommendRank(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRecommendRecord(int index, Observer<JsonArray> callback) {
        // Paging by 20, unlike the neighbouring record lists that page by 10.
        Map map = new HashMap();
        map.put("index", (index - 1) * 20);
        map.put("limit", 20);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRecommendRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void bindBank(String cardNo, Observer<BaseResponse> callback) {
        // Single cardNo field.
        Map map = new HashMap();
        map.put("cardNo", cardNo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().bindBank(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getAddressCheck(Observer<BaseResponse> callback) {
        // Empty-object body; the reply is parsed as BaseResponse.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getAddressCheck(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void queryIsShield(String uid, Observer<BaseResponse> callback) {
        // The uid argument goes under chatUid.
        Map map = new HashMap();
        map.put("chatUid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().queryIsShield(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void setShield(String uid, int state, Observer<BaseResponse> callback) {
        // chatUid plus state as a number; the caller chooses what each state value means.
        Map map = new HashMap();
        map.put("chatUid", uid);
        map.put("state", state);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().setShield(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void createCheck(Observer<CheckBean> callback) {
        // Empty-object body; the reply is parsed as CheckBean.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().createCheck(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void catchDollrecord(Observer<CatchDollBean> callback) {
        // Always the first 10 entries, offset 0; there is no page argument.
        Map map = new HashMap();
        map.put("index", 0);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().catchDollrecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void myCatchDollrecord(int index, Observer<CatchDollBean> callback) {
        // 1-based paging by 10 over the caller's own records.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().myCatchDollrecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRedPacketRecord(int index, Observer<RedPacketList> callback) {
        // 1-based paging by 10.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRedPacketRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getRedPacketInfoById(int id, Observer<RedPacketList> callback) {
        // Integer id under redPacketId, written as a JSON number.
        Map map = new HashMap();
        map.put("redPacketId", id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getRedPacketInfoById(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void sendRedPacketRecord(int index, Observer<RedPacketList> callback) {
        // Same paging as getRedPacketRecord, sent to the sent-records endpoint.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().sendRedPacketRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void queryDiamondRecord(int type, int index, Observer<AmountRecordListBean> callback) {
        // type is added only when positive, so 0 or less means no filter; type 0, page 2 sends
        // {"index":10,"limit":10}.
        Map map = new HashMap();
        if (type > 0) {
            map.put("type", type);
        }
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().queryDiamond(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getWEChatInfo(Observer<WxUserInfo> callback) {
        // Empty-object body, sent to queryGetWXInfo.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().queryGetWXInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void uploadPornPic(File file, Observer<BaseResponse> uploadCallback) {
        // Takes a File directly, not a path string, and sends it as the one part avatar.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("avatar", file.getName(), requestBody);
        getInstance().postPornPic(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(uploadCallback);
    }

    public void postUploadCreateRoom(File file, Observer<BaseResponse> callback) {
        // Same avatar form part as uploadPornPic, sent to postUploadCreateRoom.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("avatar", file.getName(), requestBody);
        getInstance().postUploadCreateRoom(builder.build().parts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(callback);
    }

    public void checkPhoneChange(Observer<BaseResponse> callback) {
        // Empty-object body; the reply is parsed as BaseResponse.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().checkPhoneChange(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void blockList(Observer<BlockInfoBean> callback) {
        // Empty-object body; the reply is parsed as BlockInfoBean.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().blockList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void qixiQueryRank(Observer<QixiRankBean> callback) {
        // Empty-object body, sent to the qixiInviteRank endpoint.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().qixiInviteRank(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void qixiInviteList(Observer<ResponseBody> callback) {
        // The reply is a raw ResponseBody that the callback must read and close.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().qixiInviteList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void messageConfigAuction(Observer<AuctionConfig> callback) {
        // Empty-object body; the reply is parsed as AuctionConfig.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().messageConfigAuction(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void auctionRelationList(int uid, Observer<AuctionListResult> callback) {
        // uid is an int here, so it is sent as a JSON number, not a string.
        Map map = new HashMap();
        map.put("uid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().auctionRelationList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getHitPumpkin(Observer<HitPumpkinBean> callback) {
        // Empty-object body; the reply is parsed as HitPumpkinBean.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getHitPumpkin(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getPersonPumpkinRecord(int index, Observer<RecordListBean> callback) {
        // 1-based paging by 10.
        Map map = new HashMap();
        map.put("index", (index - 1) * 10);
        map.put("limit", 10);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getPersonPumpkinRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 获取人脸认证信息
     */
    public void tencentFaceInfoData(String realName, String idcard, Observer<FaceInfoBean> callback) {
        // Sends realName and idcard as given; any null is omitted.
        Map map = new HashMap();
        map.put("realName", realName);
        map.put("idcard", idcard);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().tencentFaceInfoData(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }


    public void tencentFaceCheck(String orderNo, String realName, String idcard, Observer<FaceCheckBean> callback) {
        // Sends the orderNo together with the same realName and idcard fields as
        // tencentFaceInfoData.
        Map map = new HashMap();
        map.put("orderNo", orderNo);
        map.put("realName", realName);
        map.put("idcard", idcard);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().tencentFaceCheck(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void cancelRecover(Observer<BaseResponse> callback) {
        // Empty-object body; the reply is parsed as BaseResponse.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().cancelRecover(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void queryLoverRecords(Observer<LoverRecordResult> callback, int index, int limit) {
        // index and limit are sent exactly as passed, with no page-to-offset conversion, so the
        // caller supplies a raw offset.
        Map params = new HashMap();
        params.put("index", index);
        params.put("limit", limit);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().queryLoverRecords(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void yzhSign(Observer<SignInfo> callback) {
        // Empty-object body; the reply is a SignInfo. mstSign and hygSign below differ only in the
        // endpoint called.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().yzhSign(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void mstSign(Observer<SignInfo> callback) {
        // Same empty body and SignInfo reply as yzhSign.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().mstSign(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void hygSign(Observer<SignInfo> callback) {
        // Same empty body and SignInfo reply as yzhSign.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().hygSign(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void yzhBindAccount(Map<String, Object> map, Observer<SignInfo> callback) {
        // Caller's map is sent unchanged.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().yzhBindAccount(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }



    /**
     * 获取充值领取
     */
    public void getChargeReward(Observer<RewardResponse> callback) {
        // Empty-object body, sent to getAlipayChargeReward.
        HashMap map = new HashMap();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getAlipayChargeReward(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 获取城市
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void cityIpToRegion(double latitude, double longitude, Observer<LocationBean> callback) {
        // The coordinates go out as JSON numbers; a NaN or infinite value makes Gson throw here on
        // the calling thread, before any request is made.
        Map<String, Double> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().cityIpToRegion(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void geoQueryPoint(double lat, double lng, Observer<LocationBean> callback) {
        // Same coordinate body shape as cityIpToRegion but with the keys lat and lng.
        Map<String, Double> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().geoQueryPoint(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void reportCity(Address address, Observer<BaseResponse> callback) {
        // Joins up to the first three address lines with no separator; Address returns null for an
        // index past its last line, so shorter addresses just contribute fewer lines.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                sb.append(line);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("location", sb.toString());
        // province and city come from the admin area and locality; either may be null and is then
        // omitted. Address getters for latitude and longitude throw when no coordinate was set.
        params.put("province", address.getAdminArea());
        params.put("city", address.getLocality());
        params.put("latitude", address.getLatitude());
        params.put("longitude", address.getLongitude());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().reportCity(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 获取背包列表
     */
    public void propBagList(Observer<PackageListBean> callback) {
        // The endpoint is chosen from the stored message config: a config flagged for the new bag
        // list uses propBagListNew, and a missing config or a false flag falls back to
        // propBagList.
        AppConfig2 config = AppConfigStore.getInstance().getMsgConfig();
        if (null != config && config.isPropBagListNew()) {
            getInstance().propBagListNew().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
        } else {
            getInstance().propBagList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
        }
    }

    public void saluteInfo(Observer<RecordResponse> callback) {
        // No body; the reply is parsed as RecordResponse.
        getInstance().saluteInfo().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void querySaluteRecords(Observer<RecordListResponse> callback, int index, int limit) {
        // Raw index and limit are passed through, as in queryLoverRecords.
        Map params = new HashMap();
        params.put("index", index);
        params.put("limit", limit);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().saluteRecord(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    //获取升级信息
    public void checkForUpdate(Context context, Observer<AppUpdateInfo> callback) {
        // versionCode and version are always sent.
        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", AppUtils.getVersionCode(context));
        params.put("version", DeviceUtils.getAppVersionName(context));
        // The preference flag key_has_tiped gates all device details: brand, model, system version
        // and channel are sent only when that boolean is true.
        if (SpUtils.getBoolean(context, "key_has_tiped")) {
            params.put("brand", DeviceUtils.getBrand());
            params.put("sysModel", DeviceUtils.getModel());
            params.put("system", DeviceUtils.getSystemVersion());
            params.put("channel", DeviceUtils.getChannel(context));
            // IMEI is included only when non-empty.
            String imei = DeviceUtils.getIMEI(context);
            if (StringUtils.isNotEmpty(imei)) {
                params.put("imei", imei);
            }
            // getMAC is read once for the check and again for the value.
            if (StringUtils.isNotEmpty(DeviceUtils.getMAC(context))) {
                params.put("mac", DeviceUtils.getMAC(context));
            }
        }
        // The stored uid is added only when non-empty, so a logged-out user sends no uid.
        String uid = UserPrefs.getUid();
        if (StringUtils.isNotEmpty(uid)) {
            params.put("uid", uid);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().checkForUpdate(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void downloadLaunch(Observer<ResponseBody> downloadLaunchCallback,int code) {
        // Only the versionCode is sent; the reply is a raw ResponseBody for the callback to close.
        Map params = new HashMap();
        params.put("versionCode", code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().downloadLaunch(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(downloadLaunchCallback);
    }

    public void downloadFinish(Observer<ResponseBody> downloadFinishCallback,int code) {
        // versionCode plus the stored uid when one exists.
        Map params = new HashMap();
        params.put("versionCode", code);
        String uid = UserPrefs.getUid();
        if (StringUtils.isNotEmpty(uid)) {
            params.put("uid", uid);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().downloadFinish(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(downloadFinishCallback);
    }

    public void getDriveTrafficReward(Observer<AliChargeReward> callback) {
        // No body; the reply is parsed as AliChargeReward.
        getInstance().getDriveTrafficReward().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getHNDriveTrafficReward(Observer<BaseResponse> callback) {
        // No body; the reply is parsed as BaseResponse.
        getInstance().getHNDriveTrafficReward().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * cashBindWxApp
     */
    public void cashBindWxApp(String code, Observer<BaseResponse> callback) {
        // Sends only the code, with no app tag, unlike bindPhoneApp2.
        HashMap map = new HashMap();
        map.put("code", code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().cashBindWxApp(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * querySingleLoveRank
     */
    public void querySingleLoveRank(String uid, Observer<SingleLoveRankBean> callback) {
        // Single uid field; a null uid sends {}.
        HashMap map = new HashMap();
        map.put("uid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().querySingleLoveRank(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 获取热歌榜
     */
    public void queryMusicHot(Observer<MusicHotBean> callback) {
        // No body; the endpoint method is musicHot.
        getInstance().musicHot().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 历史唱过的歌
     */
    public void queryMusicHistorySing(Observer<MusicHotBean> callback) {
        // No body; the reply has the same MusicHotBean type as queryMusicHot.
        getInstance().musicHistorySing().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 搜索歌名
     */
    public void searchMusic(String keyWord, Observer<MusicHotBean> callback) {
        // The keyWord argument is sent under the lowercase key keyword.
        HashMap map = new HashMap();
        map.put("keyword", keyWord);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().musicSearch(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 终端信息上传
     */
    public void deviceUpdate(HashMap<String, Object> map, Observer<BaseResponse> callback) {
        // Caller-built map sent unchanged.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().deviceUpdate(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * 获取心动奖励
     */
    public void getXindongReward(Observer<BaseResponse> callback) {
        // new HashMap() serializes to {}. This chain is written subscribeOn then observeOn, which
        // runs the request on io and delivers on the main thread just like the reverse order used
        // elsewhere.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(new HashMap()));
        getInstance().getXindongReward(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 重置心动奖励
     */
    public void resetXindongReward(Observer<BaseResponse> callback) {
        // Same empty body and threading as getXindongReward, sent to the reset endpoint.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(new HashMap()));
        getInstance().resetXindongReward(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void getNiceAccount(Observer<BaseResponse> callback) {
        // Empty-object body; the reply is parsed as BaseResponse.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(new HashMap()));
        getInstance().getNiceAccount(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public void getEmceeCandidateList(String uid, Observer<DataResponse<ArrayList<UserInfoBean>>> callback) {
        // Single uid field; the reply is a DataResponse wrapping a list of UserInfoBean.
        HashMap map = new HashMap();
        map.put("uid", uid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().getEmceeCandidateList(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 动态文件下载
     */
    public void dynamicDownLoadFile(Observer<ResponseBody> downloadFinishCallback, String fileUrl) {
        // fileUrl is handed to the endpoint method itself, not put in a body. The callback gets
        // the raw ResponseBody on the main thread and must read and close it.
        getInstance().dynamicDownLoadFile(fileUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(downloadFinishCallback);
    }

    public void getPrivacyList(Observer<PrivacyData> callback) {
        // No body; the reply is parsed as PrivacyData.
        getInstance().getPrivacyList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void editPrivacyList(Observer<ResponseBody> downloadFinishCallback, TypeSwitch map) {
        // Serializes the TypeSwitch bean only when one is given; otherwise the body variable stays
        // null and is passed to the proxy as is.
        RequestBody body = null;
        if (map != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        }
        getInstance().editPrivacyList(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(downloadFinishCallback);
    }

    public void getDressFilter(Observer<DressFilterData> callback) {
        // No body; the reply is parsed as DressFilterData.
        getInstance().getDressFilter().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void getCashBalance(Observer<CashBalanceBean> callback) {
        // No body; the reply is parsed as CashBalanceBean.
        getInstance().cashBalance().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /**
     * 公共部分日志上传
     */
    public void tracePublicityDot(Map<String, Object> map, Observer<BaseResponse> callback) {
        // Caller's map is passed through unchanged to tracePublicityDot.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
        getInstance().tracePublicityDot(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    public void convertMoneyOld(Observer<BaseResponse> callback) {
        // Empty-object body; the capacity hint only sizes the map and does not change the {} that
        // is sent.
        HashMap params = new HashMap(1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().convertMoneyOld(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    public void getHomeReward(Observer<DataResponse<RewardState>> callback) {
        // Empty-object body; the reply is a DataResponse wrapping a RewardState.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(new HashMap()));
        getInstance().getHomeReward(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 查询提现状态
     */
    public void queryWithStatus(int withType, long amount, Observer<WithdrawStatusBean> callback) {
        // withType as an int and amount as a long, both sent as JSON numbers; for example 1 and
        // 500 give {"withType":1,"amount":500}.
        Map params = new HashMap(2);
        params.put("withType", withType);
        params.put("amount", amount);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        getInstance().queryWithStatus(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
