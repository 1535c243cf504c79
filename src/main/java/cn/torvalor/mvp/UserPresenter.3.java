package cn.torvalor.mvp;

import android.content.Context;
import cl.base.AppConfig2;
import cl.base.DeviceAuthInfo;
import cl.base.LogUtil;
import cl.base.StatusResponse;
import cl.base.UserPrefs;
import cl.app.utils.GsonUtils;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.bean.GroupListBean;
import cn.torvalor.bean.GroupLogBean;
import cn.torvalor.bean.GroupMemberBean;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.HnInviteBean;
import cn.torvalor.bean.IncomeStatisticsBean;
import cn.torvalor.bean.InviteBean3;
import cn.torvalor.bean.InviteMoneyBean;
import cn.torvalor.bean.InviteNumBean;
import cn.torvalor.bean.MemberListBean;
import cn.torvalor.bean.PointRecordList;
import cn.torvalor.bean.RankBean;
import cn.torvalor.bean.ExamStatus;
import cn.torvalor.ads.OaidUploadEntry;
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ErrorParser;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Presenter that sends each request through ApiRequester and reports the outcome to the attached
 * view. It calls either success with a fixed request code and the payload, or failed with a
 * message. A view checks the request code to tell the answers apart, so each code here must stay
 * distinct per request type, except 10028, which two methods share on purpose.
 */
public class UserPresenter extends BasePresenter<RequestCodes> {
    /**
     * One requester serves every call made by this presenter.
     */
    private ApiRequester userModel = new ApiRequester();

    public void friendRefuse(String uid) {
        userModel.friendRefuse(uid, new NetObserver<StatusResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(StatusResponse response) {
                // The view can detach while a request is in flight, so each callback checks it
                // first. An answer that arrives with no view attached is dropped, except in the
                // two getTestControl methods.
                if (getView() == null) {
                    return;
                }
                // A StatusResponse counts as done only when error is 0 and status is exactly
                // "success". Error 0 with any other status, null included, reports the fixed
                // message instead of the parsed error.
                if (response.getError() == 0) {
                    if ("success".equals(response.getStatus())) {
                        getView().success(10017, response);
                    } else {
                        getView().failed("拒绝好友申请失败");
                    }
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                // Throwable.getMessage can return null, so the view may receive a null failure
                // message here and in every other onFaile below.
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void chooseGender(int gender) {
        userModel.chooseGender(gender, new NetObserver<cn.torvalor.bean.BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(cn.torvalor.bean.BaseResponse response) {
                if (getView() == null) {
                    return;
                }
                // This response type is judged by code 200, not by an error field as most others
                // are. Any other code gives the fixed message, not a parsed one.
                if (response.getCode() == 200) {
                    getView().success(10019, response);
                } else {
                    getView().failed("信息更新失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void chooseGenderOnce(int gender) {
        userModel.chooseGenderOnce(gender, new NetObserver<cn.torvalor.bean.BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(cn.torvalor.bean.BaseResponse response) {
                if (getView() == null) {
                    return;
                }
                // Same check as chooseGender but with its own code 10029, so the view can tell the
                // two updates apart.
                if (response.getCode() == 200) {
                    getView().success(10029, response);
                } else {
                    getView().failed("信息更新失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Event report sent without waiting on the outcome: both the answer and any failure are
     * ignored and nothing reaches the view. It may therefore be called with no view attached.
     */
    public void postDot(Context context, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserPrefs.getUid());
        params.put("channel", DeviceUtils.getChannel(context));
        params.put("version", DeviceUtils.getAppVersionName(context));
        params.put("type", type);
        userModel.postDot(params, new NetObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse response) {
            }

            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Nothing reaches the view. A failure is only logged, together with the JSON of the params
     * that were sent.
     */
    public void traceAll(Map<String, Object> params) {
        userModel.traceAll(params, new NetObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse response) {
            }

            @Override
            public void onFaile(Throwable e) {
                // The whole params map is serialised into the log line, so everything put into it
                // ends up in the log.
                LogUtil.log("BHI", "traceAll upload params ->" + GsonUtils.toJson(params) + "  onFaile : " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Both the answer and any failure are ignored.
     */
    public void traceAllErr(DeviceAuthInfo authInfo) {
        userModel.traceAllErr(authInfo, new NetObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse response) {

            }

            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The map is handed to the requester as given.
     */
    public void getConfig(HashMap<String, String> map) {
        userModel.getConfig(map, new NetObserver<AppConfig2>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AppConfig2 response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10021, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getRankRecord() {
        userModel.getRankRecord(new NetObserver<ArrayList<RankBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ArrayList<RankBean> response) {
                if (getView() == null) {
                    return;
                }
                // The rank calls judge success by a non-null list, not by an error field. An empty
                // list is therefore still reported as success.
                if (response != null) {
                    getView().success(10022, response);
                } else {
                    getView().failed("纪录获取失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getRankInvite(int time) {
        userModel.getRankInvite(time, new NetObserver<ArrayList<RankBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ArrayList<RankBean> response) {
                if (getView() == null) {
                    return;
                }
                if (response != null) {
                    getView().success(10023, response);
                } else {
                    getView().failed("纪录获取失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getRankIncome(int time) {
        userModel.getRankIncome(time, new NetObserver<ArrayList<RankBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ArrayList<RankBean> response) {
                if (getView() == null) {
                    return;
                }
                if (response != null) {
                    getView().success(10024, response);
                } else {
                    getView().failed("纪录获取失败");
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getInviteList(int current) {
        userModel.getInviteList(current, new NetObserver<InviteBean3>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(InviteBean3 response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10025, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getInviteNum() {
        userModel.getInviteNum(new NetObserver<InviteNumBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(InviteNumBean response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10026, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getInviteMoneyList(int current) {
        userModel.getInviteMoneyList(current, new NetObserver<InviteMoneyBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(InviteMoneyBean response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10027, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same request and same success code 10028 as getTestControl, but silent toward the view
     * otherwise. A non-zero error sends nothing. The observer also overrides onError instead of
     * onFaile, with an empty body, so a transport failure sends nothing either.
     */
    public void getTestControlUpdate(String os, String deviceId, String deviceName) {
        userModel.getTestControl(os, deviceId, deviceName, new NetObserver<AppSettings>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AppSettings response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(10028, response);
                    }
                }
                // Handed to the store whatever the error value is and whether or not a view is
                // attached. Only a transport failure leaves the store untouched.
                AppConfigStore.getInstance().setConfigResponse(response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getTestControl(String os, String deviceId, String deviceName) {
        userModel.getTestControl(os, deviceId, deviceName, new NetObserver<AppSettings>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AppSettings response) {
                if (getView() != null) {
                    // The OAID upload starts only while a view is attached and before the error
                    // check. It therefore runs on every answer that finds a view, error answers
                    // included, and never when the view is gone.
                    OaidUploadEntry.getOaidAndUpService(UserPresenter.this, "activation");
                    if (response.getError() == 0) {
                        getView().success(10028, response);
                    } else {
                        getView().failed("网络异常");
                    }
                }
                // the config is stored even when no view is attached
                AppConfigStore.getInstance().setConfigResponse(response);
            }

            // Unlike onFaile elsewhere, a transport failure here reports a fixed message rather
            // than the exception text. The store is not updated.
            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed("网络异常");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void agreeJoin(String id) {
        userModel.agreeJoin(id, new NetObserver<StatusResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(StatusResponse response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    if ("success".equals(response.getStatus())) {
                        getView().success(10030, response);
                    } else {
                        getView().failed("加入团队失败");
                    }
                } else {
                    // Same two-level check as friendRefuse. Only error 0 with status "success"
                    // reports 10030.
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getGroupList(int index) {
        userModel.getGroupList(index, new NetObserver<GroupListBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(GroupListBean response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10040, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getGroupDetail(String id) {
        userModel.getGroupDetail(id, new NetObserver<BaseResponse2>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse2 response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10041, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies the gift banner list from a config answer into the shared store.
     */
    private void storeGiftBanner(AppConfig response) {
        AppConfigStore.getInstance().setGiftBannerList(response.getGiftBannerList());
    }

    public void getBanner() {
        userModel.getBanner(new NetObserver<AppConfig>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AppConfig response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    // The view hears of success before the banners are stored, so a success
                    // handler that reads the store still sees the previous list. Banners are
                    // stored only when a view is attached and error is 0.
                    getView().success(10050, response);
                    storeGiftBanner(response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getGroupMembers(int index, String groupId) {
        // The requester method name is used as it stands.
        userModel.getGruopMembers(index, groupId, new NetObserver<MemberListBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(MemberListBean response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(10042, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getGroupLogs(String id) {
        userModel.getGroupLogs(id, new NetObserver<GroupLogBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(GroupLogBean groupLogBean) {
                if (getView() == null) {
                    return;
                }
                if (groupLogBean.getError() == 0) {
                    getView().success(10043, groupLogBean);
                } else {
                    getView().failed(ErrorParser.parseError(groupLogBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void queryMember(String key, String groupId) {
        userModel.queryMember(key, groupId, new NetObserver<GroupMemberBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupMemberBean response) {
                if (getView() == null) {
                    return;
                }
                // The view must accept two payload types under 10044: a GroupMemberBean on success
                // and the parsed error value otherwise. failed is reached here only on a transport
                // failure.
                if (response.getError() == 0) {
                    getView().success(10044, response);
                    return;
                }
                // the parsed error message is delivered through success with the same request code
                getView().success(10044, ErrorParser.parseError(response.getError()));
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // type is the request code reported to the view on success
    public void getRoomGroupMember(int index, int type) {
        // Failures go through failed without the request code. A view running several of these
        // calls with different types cannot tell from the callback which one failed.
        userModel.getRoomGroupMember(index, new NetObserver<FamilyInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FamilyInfo response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    // The caller's type is passed through unchanged, so it must not clash with the
                    // fixed codes used by the other methods.
                    getView().success(type, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void getMonthPoint() {
        userModel.getMonthPoint(new NetObserver<IncomeStatisticsBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(IncomeStatisticsBean response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    // The point and exam calls use codes from 11000 upward. Further calls should
                    // continue that range rather than reuse a 10xxx code.
                    getView().success(11000, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getPointRecord() {
        userModel.getPointRecord(new NetObserver<PointRecordList>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PointRecordList response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    getView().success(11001, response);
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getHNInvite(int page) {
        userModel.getHNInvite(page, new NetObserver<HnInviteBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HnInviteBean hnInviteBean) {
                if (getView() == null) {
                    return;
                }
                if (hnInviteBean.getError() == 0) {
                    getView().success(11002, hnInviteBean);
                } else {
                    getView().failed(ErrorParser.parseError(hnInviteBean.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getCondition() {
        userModel.getCondition(new NetObserver<ExamStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ExamStatus examStatus) {
                if (getView() == null) {
                    return;
                }
                if (examStatus.getError() == 0) {
                    getView().success(11003, examStatus);
                } else {
                    getView().failed(ErrorParser.parseError(examStatus.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void levelUp(String id) {
        userModel.levelUp(id, new NetObserver<StatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(StatusResponse response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
                    // Same two-level check as friendRefuse. Error 0 with any status other than
                    // "success" reports the fixed message.
                    if ("success".equals(response.getStatus())) {
                        getView().success(11004, response);
                    } else {
                        getView().failed("升级失败");
                    }
                } else {
                    getView().failed(ErrorParser.parseError(response.getError()));
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
