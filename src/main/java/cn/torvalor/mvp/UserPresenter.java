/*
 * Sends user, payment, social, feed, income and media requests through one ApiRequester and turns
 * each asynchronous reply into a call on the attached view. Most methods build a NetObserver
 * inline. Its onNext drops the reply when getView() is null, treats an error field of 0 (sometimes
 * also a status of "success" or a code of 200) as success, and calls success(requestCode,
 * payload). Otherwise it calls failed with the text ErrorParser.parseError gives for the code;
 * onFaile passes the throwable's message. Several request codes are shared by more than one
 * method, so the view must dispatch on the code and the payload type together. Some methods also
 * write local state (ChatDataManager, SpUtils, MessageDatabase, AppConfigStore) or save downloads
 * through FileCacheUtils on ThreadPools2, and getVipEnters calls RetrofitProvider directly. No
 * shown onSubscribe keeps its Disposable, so requests here are not cancelled by the presenter.
 */
package cn.torvalor.mvp;

import cn.torvalor.bean.AmountRecordListBean;
import cl.base.UserInfo;
import cn.torvalor.bean.AlipayRecordBean;
import cn.torvalor.bean.AvatarCheckBean;
import cn.torvalor.bean.ConfigBean;
import cn.torvalor.bean.ConnectorBean;
import cn.torvalor.bean.DailyTaskData;
import cn.torvalor.bean.DiscountCardInfo;
import cn.torvalor.bean.EmptyBaseBean;
import cn.torvalor.bean.GuardLoverInfo;
import cn.torvalor.bean.LoginInfo;
import cn.torvalor.bean.PlainBean;
import cn.torvalor.bean.SignInfo;
import cn.torvalor.bean.TaskInfoResult;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.ErrorParser;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;
import cl.base.ActivityTrackingApp;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.MessageResponse;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.bean.WithdrawStatusBean;
import cn.torvalor.bean.FansRankBean;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.utils.WxShareHelper;
import cl.base.AppConfig2;
import cl.base.DeviceAuthInfo;
import cl.base.LogUtil;
import cl.base.UserPrefs;
import cl.app.utils.GsonUtils;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.BaseResponse2;
import cn.torvalor.bean.GroupListBean;
import cn.torvalor.bean.GroupLogBean;
import cn.torvalor.bean.GroupMemberBean;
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
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.DeviceUtils;
import android.app.ProgressDialog;
import cn.torvalor.bean.AllIncomeBean;
import cn.torvalor.bean.BlessInfo;
import cn.torvalor.bean.CardDetail;
import cn.torvalor.bean.CashBalanceBean;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.bean.IncomeBean;
import cn.torvalor.bean.IncomeDetailResult;
import cn.torvalor.bean.MatchmakerRanking;
import cn.torvalor.bean.MonthIncomeBean;
import cn.torvalor.bean.PunishBean;
import cn.torvalor.bean.RecordBean;
import cn.torvalor.bean.SearchResponse;
import cn.torvalor.bean.TeamListBean;
import cn.torvalor.bean.WithdrawResponse;
import com.google.gson.JsonArray;
import okhttp3.ResponseBody;
import cl.base.DataResponse;
import cn.torvalor.bean.CosCredential;
import cn.torvalor.bean.BrowseResult;
import cn.torvalor.bean.CommentDetailResult;
import cn.torvalor.bean.MoneyInfo;
import cn.torvalor.bean.MoneyListResponse;
import cn.torvalor.bean.ReplyBean;
import cn.torvalor.bean.TeamStatisticsBean;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.TrendCommentBean;
import cn.torvalor.bean.TrendListResult;
import cn.torvalor.utils.EventMessage;
import java.util.List;
import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;
import org.greenrobot.eventbus.EventBus;
import cl.app.utils.ToastUtil;
import cn.torvalor.RequestProgressListener;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.bean.TeamInfo;
import cn.torvalor.bean.InviteInfo;
import cn.torvalor.bean.HostStats;
import cn.torvalor.bean.IncomeReport;
import cn.torvalor.bean.TreeInfo;
import cn.torvalor.bean.BeansBean;
import cn.torvalor.bean.PhoneRecordsResult;
import io.reactivex.Observer;
import java.io.File;
import cl.app.utils.FileCacheUtils;
import cn.torvalor.bean.ActiveBeans;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.AuctionListResult;
import cn.torvalor.bean.CatchDollBean;
import cn.torvalor.bean.CheckBean;
import cn.torvalor.bean.FaceCheckBean;
import cn.torvalor.bean.FaceInfoBean;
import cn.torvalor.bean.HitPumpkinBean;
import cn.torvalor.bean.InviteBean2;
import cn.torvalor.bean.BlockInfoBean;
import cn.torvalor.bean.LoverRecordResult;
import cn.torvalor.bean.QixiRankBean;
import cn.torvalor.bean.RecordListBean;
import cn.torvalor.bean.RedPacketList;
import cn.torvalor.bean.ScoreRecords;
import cn.torvalor.bean.WxUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.lang.reflect.Type;
import android.location.Address;
import cl.base.TypeSwitch;
import cl.base.DressFilterData;
import cl.base.MusicHotBean;
import cl.base.PrivacyData;
import cl.base.SingleLoveRankBean;
import cl.app.utils.ThreadPools2;
import cn.torvalor.OnDownloadListener;
import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.RecordListResponse;
import cn.torvalor.bean.VipEnterConfig;
import cn.torvalor.bean.RewardState;
import cn.torvalor.bean.PackageListBean;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.bean.LocationBean;
import cn.torvalor.bean.RecordResponse;
import cn.torvalor.bean.AliChargeReward;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.Callback2;
import com.tencent.bugly.crashreport.CrashReport;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

// Presenter methods that call the user API and pass each result or error on to the view.
public class UserPresenter extends BasePresenter<MvpView> {

    private static final String TAG = "BLZ";
    /**
     * One requester shared by all methods in this presenter; each call gives it a fresh anonymous
     * observer, so two requests in flight never share callback state, and every reply is matched
     * to its method only by the request code the observer passes to the view.
     */
    private ApiRequester userModel = new ApiRequester();

    /**
     * The view always hears back through success(10001, ...) and neither callback here calls
     * failed. Error 0 or 72 forwards the server bean unchanged. Any other error forwards a fresh
     * bean that carries only that error code. A transport failure forwards a fresh bean with its
     * default fields. The view must therefore read getError() on the payload itself to tell these
     * cases apart.
     */
    public void getUserConnector(String userId) {
        userModel.getUserConnector(userId, new NetObserver<ConnectorBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ConnectorBean connectorBean) {
                if (getView() != null) {
                    // Error 72 takes the same path as 0 and forwards the full bean; loginAppNew
                    // and loginAppNew2 below also accept 72 alongside 0.
                    if (connectorBean.getError() == 0) {
                        getView().success(10001, connectorBean);
                    } else if (connectorBean.getError() == 72){
                        getView().success(10001, connectorBean);
                    } else {
                        // Other errors pass on an empty bean carrying only the error code
                        ConnectorBean cb = new ConnectorBean();
                        // Copying only the code keeps any partial data the server sent out of the
                        // view; for example a reply with error 5 reaches the view as an empty
                        // ConnectorBean whose getError() is 5.
                        cb.setError(connectorBean.getError());
                        getView().success(10001, cb);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // A network or parsing failure is also reported as success, with a bean that
                    // was never filled, so the throwable's message is lost here.
                    getView().success(10001, new ConnectorBean());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends the caller's integer parameter map as given. When the TaskInfoResult has error 0 it
     * goes to the view under request code 20117; any other error code becomes text through
     * ErrorParser, and a transport failure passes the exception message. Most methods below follow
     * this same three-way shape with their own code.
     */
    public void drawCard(Map<String, Integer> params) {
        userModel.drawCard(params, new NetObserver<TaskInfoResult>() {

            @Override
            public void onNext(TaskInfoResult result) {
                if (getView() != null) {
                    if (result.getError() == 0) {
                        getView().success(20117, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Takes no arguments and reports a GuardLoverInfo under 20120 when error is 0. setGuard
     * returns the same type but under 20121, so a view that issues both can tell the read from the
     * write by request code alone.
     */
    public void getGuard() {
        userModel.getGuard(new NetObserver<GuardLoverInfo>() {

            @Override
            public void onNext(GuardLoverInfo info) {
                if (getView() != null) {
                    if (info.getError() == 0) {
                        getView().success(20120, info);
                    } else {
                        getView().failed(ErrorParser.parseError(info.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Its observer overrides only onNext and onFaile, so subscription and completion fall through
     * to NetObserver's own handling. An AvatarCheckBean with error 0 is reported under 20123; any
     * other error becomes parsed text.
     */
    public void checkUserAvatar() {
        userModel.checkUserAvatar(new NetObserver<AvatarCheckBean>() {
            @Override
            public void onNext(AvatarCheckBean avatarCheckBean) {
                if (getView() != null) {
                    if (avatarCheckBean.getError() == 0) {
                        getView().success(20123, avatarCheckBean);
                    } else {
                        getView().failed(ErrorParser.parseError(avatarCheckBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

        });
    }

    /**
     * Sends the caller's string map and expects a ConfigBean back, not an avatar type. Error 0 is
     * reported as 20122, other codes as parsed text, transport failures as the exception message.
     */
    public void editUserAvatar(Map<String, String> params) {
        userModel.editUserAvatar(params, new NetObserver<ConfigBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ConfigBean result) {
                if (getView() != null) {
                    if (result.getError() == 0) {
                        getView().success(20122, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The reply is a PlainBean. The view sees only whether error is 0 (request code 20124) or the
     * parsed message for any other code; the map is passed through unchanged, so key names are the
     * caller's concern.
     */
    public void editNickName(Map<String, String> params) {
        userModel.editNickName(params, new NetObserver<PlainBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(PlainBean result) {
                if (getView() != null) {
                    if (result.getError() == 0) {
                        getView().success(20124, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same flow as editNickName but reported under 20125, so one view can issue both edits and
     * tell the replies apart by code.
     */
    public void editDeclaration(Map<String, String> params) {
        userModel.editDeclaration(params, new NetObserver<PlainBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(PlainBean result) {
                if (getView() != null) {
                    if (result.getError() == 0) {
                        getView().success(20125, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Write counterpart of getGuard: the caller's string map is sent and the GuardLoverInfo reply,
     * on error 0, goes to the view under 20121 instead of 20120.
     */
    public void setGuard(Map<String, String> params) {
        userModel.setGuard(params, new NetObserver<GuardLoverInfo>() {
            @Override
            public void onNext(GuardLoverInfo lover) {
                if (getView() != null) {
                    if (lover.getError() == 0) {
                        getView().success(20121, lover);
                    } else {
                        getView().failed(ErrorParser.parseError(lover.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Only failures reach the view. A reply with error 0 produces no callback at all, so a screen
     * that needs to know the call succeeded cannot learn it from this presenter. A non-zero code
     * becomes parsed text, a transport failure the exception message.
     */
    public void setQixiLover() {
        userModel.setQixiLover(new NetObserver<GuardLoverInfo>() {
            @Override
            public void onNext(GuardLoverInfo lover) {
                if (getView() != null) {
                    if (lover.getError() != 0) {
                        getView().failed(ErrorParser.parseError(lover.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Undo of setQixiLover with the same silent-on-success shape: a GuardLoverInfo with error 0
     * triggers nothing, any other code calls failed with the parsed text.
     */
    public void unSetQixiLover() {
        userModel.unSetQixiLover(new NetObserver<GuardLoverInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GuardLoverInfo lover) {
                if (getView() != null) {
                    if (lover.getError() != 0) {
                        getView().failed(ErrorParser.parseError(lover.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Passes objId to userModel.setSingleLoverWear. As with the qixi pair, success is silent and
     * only a non-zero error or a transport failure reaches the view.
     */
    public void setSingleLover(String objId) {
        userModel.setSingleLoverWear(objId, new NetObserver<GuardLoverInfo>() {
            @Override
            public void onNext(GuardLoverInfo lover) {
                if (getView() != null) {
                    if (lover.getError() != 0) {
                        getView().failed(ErrorParser.parseError(lover.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Passes objId to userModel.unSetSingleLover. Error 0 produces no view callback; other codes
     * and failures are reported through failed.
     */
    public void unSingleLover(String objId) {
        userModel.unSetSingleLover(objId, new NetObserver<GuardLoverInfo>() {
            @Override
            public void onNext(GuardLoverInfo lover) {
                if (getView() != null) {
                    if (lover.getError() != 0) {
                        getView().failed(ErrorParser.parseError(lover.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Forwards all three strings unchanged to setActivityTailWear. The BaseResponse is checked
     * only for a non-zero error, which becomes parsed text; a successful reply is not reported.
     */
    public void setActivityTailWear(String tailObjId, String tailUrl, String configId) {
        userModel.setActivityTailWear(tailObjId, tailUrl, configId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() != 0) {
                        getView().failed(ErrorParser.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Removes the tail for one configId. Like setActivityTailWear, only failures reach the view,
     * so callers that update their UI optimistically get no confirmation.
     */
    public void unActivityWear(String configId) {
        userModel.unActivityTail(configId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() != 0) {
                        getView().failed(ErrorParser.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * No parameters. A DailyTaskData with error 0 is reported under 20115; the view receives the
     * whole bean and extracts task fields itself.
     */
    public void dailyTaskInfo() {
        userModel.dailyTaskInfo(new NetObserver<DailyTaskData>() {
            @Override
            public void onNext(DailyTaskData data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        getView().success(20115, data);
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * An EmptyBaseBean carries only status fields, so a success under 20118 tells the view the
     * coupon call went through and nothing more.
     */
    public void getExclusiveCoupon() {
        userModel.getExclusiveCoupon(new NetObserver<EmptyBaseBean>() {
            @Override
            public void onNext(EmptyBaseBean emptyBaseBean) {
                if (getView() != null) {
                    if (emptyBaseBean.getError() == 0) {
                        getView().success(20118, emptyBaseBean);
                    } else {
                        getView().failed(ErrorParser.parseError(emptyBaseBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Reports a DiscountCardInfo under 20119 on error 0; other codes become parsed text, transport
     * failures the exception message.
     */
    public void getDiscountCard() {
        userModel.getDiscountCard(new NetObserver<DiscountCardInfo>() {
            @Override
            public void onNext(DiscountCardInfo discountCardInfo) {
                if (getView() != null) {
                    if (discountCardInfo.getError() == 0) {
                        getView().success(20119, discountCardInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(discountCardInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Several signing flows share request code 20116 (this one, yzhSign, mstSign and hygSign).
     * Each stamps its own flag onto the SignInfo before reporting, so the view can tell which flow
     * the reply belongs to.
     */
    public void alipaySign(Map<String, Long> params, final boolean isYzh) {
        userModel.alipaySign(params, new NetObserver<SignInfo>() {
            @Override
            public void onNext(SignInfo signInfo) {
                if (getView() != null) {
                    // A null reply is replaced by a new SignInfo so the flag can still be set; its
                    // default error field then decides which branch runs.
                    if (signInfo == null) {
                        signInfo = new SignInfo();
                    }
                    // The flag is set before the error check, so it travels with both the success
                    // payload and, implicitly, the request that failed.
                    signInfo.setYzhSign(isYzh);
                    if (signInfo.getError() == 0) {
                        getView().success(20116, signInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(signInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Sends the caller's map as given and reports a SignInfo under 20110 on error 0.
     * yzhBindAccount also uses 20110 but builds its map from separate fields.
     */
    public void bindAlipayAccount(Map<String, String> params) {
        userModel.bindAlipayAccount(params, new NetObserver<SignInfo>() {
            @Override
            public void onNext(SignInfo signInfo) {
                if (getView() != null) {
                    if (signInfo.getError() == 0) {
                        getView().success(20110, signInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(signInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Wraps the single type argument in a map, so type 1 is sent as {"withType": 1}. The reply is
     * a bare list with no error field: any non-null list, including an empty one, goes to the view
     * under 20113, and only a null list produces the fixed failure message.
     */
    public void alipayRecord(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("withType", type);
        userModel.alipayRecord(params, new NetObserver<ArrayList<AlipayRecordBean>>() {
            @Override
            public void onNext(ArrayList<AlipayRecordBean> records) {
                if (getView() != null) {
                    if (records != null) {
                        getView().success(20113, records);
                    } else {
                        getView().failed("获取支付记录失败");
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * The uri string is handed to userModel as is. An UploadResult with error 0 is reported under
     * 20114; unlike uploadVoice and uploadAvatar, no status string is checked.
     */
    public void uploadAuthAvatar(String uri) {
        userModel.uploadAuthAvatar(uri, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        getView().success(20114, data);
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Reports a LoginInfo under 10000 only when error is 0; any other code, including 72, is sent
     * to failed as parsed text.
     */
    public void loginApp(Map<String, String> params) {
        userModel.loginApp(params, new NetObserver<LoginInfo>() {
            @Override
            public void onNext(LoginInfo data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        getView().success(10000, data);
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Error 0 and error 72 both count as success and are reported under 9998. For other codes
     * abKey picks the callback: with abKey true the view gets fail(code, text) and can branch on
     * the raw number, for example error 5 gives fail(5, parseError(5)); with abKey false it gets
     * only failed(text). Transport failures always use failed.
     */
    public void loginAppNew(Map<String, String> params, final boolean abKey) {
        userModel.loginAppNew(params, new NetObserver<LoginInfo>() {
            @Override
            public void onNext(LoginInfo data) {
                if (getView() != null) {
                    if (data.getError() == 0 || data.getError() == 72) {
                        getView().success(9998, data);
                    } else if (abKey) {
                        getView().fail(data.getError(), ErrorParser.parseError(data.getError()));
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Shorthand for the text-only error path: delegates with abKey false, so the view never
     * receives the numeric error code from this overload.
     */
    public void loginAppNew(Map<String, String> params) {
        loginAppNew(params, false);
    }

    /**
     * Calls the same userModel.loginAppNew request with the same acceptance of 0 and 72, but
     * reports success under 9997 instead of 9998, so two screens can log in through one presenter
     * and tell which request returned.
     */
    public void loginAppNew2(Map<String, String> params, final boolean abKey) {
        userModel.loginAppNew(params, new NetObserver<LoginInfo>() {
            @Override
            public void onNext(LoginInfo data) {
                if (getView() != null) {
                    if (data.getError() == 0 || data.getError() == 72) {
                        getView().success(9997, data);
                    } else if (abKey) {
                        getView().fail(data.getError(), ErrorParser.parseError(data.getError()));
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Delegates to loginAppNew2 with abKey false, so errors come back as text only.
     */
    public void loginAppNew2(Map<String, String> params) {
        loginAppNew2(params, false);
    }

    /**
     * Unlike loginAppNew, only error 0 is accepted here; a reply with 72 goes to failed. Success
     * is reported under 9999.
     */
    public void loginAppPhone(Map<String, String> params) {
        userModel.loginAppPhone(params, new NetObserver<LoginInfo>() {
            @Override
            public void onNext(LoginInfo data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        getView().success(9999, data);
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * The caller picks the request code, which is both sent to userModel and echoed back to the
     * view on success. The third argument false marks this as the main-page form;
     * getUserDetailPage sends true with otherwise the same handling.
     */
    public void getMainPage(String uid, final int code) {
        userModel.getMainPage(uid, code, false, new NetObserver<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo) {
                if (getView() != null) {
                    if (userInfo.getError() == 0) {
                        getView().success(code, userInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(userInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Same as getMainPage(uid, code) but also forwards newVer and first to userModel; the third
     * argument stays false, and success is reported under the caller's code.
     */
    public void getMainPage(String uid, final int code, boolean newVer, boolean first) {
        userModel.getMainPage(uid, code, false, newVer, first, new NetObserver<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo) {
                if (getView() != null) {
                    if (userInfo.getError() == 0) {
                        getView().success(code, userInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(userInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Variant that forwards only the first flag. Reply handling is identical: the caller's code on
     * error 0, parsed text otherwise.
     */
    public void getMainPage(String uid, final int code, boolean first) {
        userModel.getMainPage(uid, code, false, first, new NetObserver<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo) {
                if (getView() != null) {
                    if (userInfo.getError() == 0) {
                        getView().success(code, userInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(userInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Issues the same userModel.getMainPage call as getMainPage(uid, code) but with true as the
     * third argument. The UserInfo comes back under the caller's code, so a screen can run both
     * forms with different codes.
     */
    public void getUserDetailPage(String uid, final int code) {
        userModel.getMainPage(uid, code, true, new NetObserver<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo) {
                if (getView() != null) {
                    if (userInfo.getError() == 0) {
                        getView().success(code, userInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(userInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * The type argument does double duty: it selects the list on the server and is the request
     * code the view receives, so a view calling getFamiliar(1) and getFamiliar(2) gets success(1,
     * ...) and success(2, ...).
     */
    public void getFamiliar(final int type) {
        userModel.getFamiliar(type, new NetObserver<FamilyInfo>() {

            @Override
            public void onNext(FamilyInfo familyInfo) {
                if (getView() != null) {
                    if (familyInfo.getError() == 0) {
                        getView().success(type, familyInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(familyInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a FansRankBean for the given user under 10008 when error is 0; other codes become
     * parsed text.
     */
    public void getRankFans(String userId) {
        userModel.getRankFans(userId, new NetObserver<FansRankBean>() {
            @Override
            public void onNext(FansRankBean fansRankBean) {
                if (getView() != null) {
                    if (fansRankBean.getError() == 0) {
                        getView().success(10008, fansRankBean);
                    } else {
                        getView().failed(ErrorParser.parseError(fansRankBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Success needs two checks: error 0 and a status equal to "success". Error 0 with any other
     * status yields a fixed upload-failed message; a non-zero error yields parsed text. On success
     * the view gets 20083.
     */
    public void uploadVoice(String path) {
        userModel.uploadVoice(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult uploadResult) {
                if (getView() != null) {
                    if (uploadResult.getError() == 0) {
                        // The status is compared with equals on the returned string, so the server
                        // must always fill status when error is 0.
                        if (uploadResult.getStatus().equals("success")) {
                            getView().success(20083, uploadResult);
                        } else {
                            getView().failed("上传失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(uploadResult.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Uploads the file at path and, when error is 0 and status is "success", reports 10009. Error
     * 0 with a different status gives a fixed message; a non-zero error gives parsed text.
     */
    public void uploadAvatar(String path) {
        userModel.uploadAvatar(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult uploadResult) {
                if (getView() != null) {
                    if (uploadResult.getError() == 0) {
                        if (uploadResult.getStatus().equals("success")) {
                            getView().success(10009, uploadResult);
                        } else {
                            if (uploadResult.getError() == 49)
                                getView().failed(ErrorParser.parseError(uploadResult.getError()));
                            else
                                getView().failed("上传失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(uploadResult.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same two-step check as uploadVoice, reported under 20023 for a general picture upload.
     */
    public void uploadPic(String path) {
        userModel.uploadPic(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult uploadResult) {
                if (getView() != null) {
                    if (uploadResult.getError() == 0) {
                        if (uploadResult.getStatus().equals("success")) {
                            getView().success(20023, uploadResult);
                        } else {
                            getView().failed("上传失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(uploadResult.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes page and pageSize through unchanged; paging arithmetic, if any, is done by userModel
     * or the server. Success is reported as 10010.
     */
    public void getMoneyRecord(int page, int pageSize) {
        userModel.getMoneyRecord(page, pageSize, new NetObserver<MoneyRecordBean>() {
            @Override
            public void onNext(MoneyRecordBean moneyRecordBean) {
                if (getView() != null) {
                    if (moneyRecordBean.getError() == 0) {
                        getView().success(10010, moneyRecordBean);
                    } else {
                        getView().failed(ErrorParser.parseError(moneyRecordBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Copies the caller's showLoading flag into the returned bean before reporting, so the view
     * receives the flag with the result. Both a server error and a transport failure use
     * fail(20289, text) rather than failed, so the view learns which request failed.
     */
    public void queryWithStatus(int status, long id, boolean showLoading) {
        userModel.queryWithStatus(status, id, new NetObserver<WithdrawStatusBean>() {
            @Override
            public void onNext(WithdrawStatusBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        // The flag is written only on success; on the error paths the caller
                        // already knows what it passed.
                        bean.showLoading = showLoading;
                        getView().success(20289, bean);
                    } else {
                        // fail carries the request code instead of an error number here, matching
                        // the success code 20289.
                        getView().fail(20289, ErrorParser.parseError(bean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().fail(20289, e.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a MoneyRecordBean for the given page under 20068.
     */
    public void getQubaoRecordCash(int currPage) {
        userModel.getQubaoRecordCash(currPage, new NetObserver<MoneyRecordBean>() {
            @Override
            public void onNext(MoneyRecordBean moneyRecordBean) {
                if (getView() != null) {
                    if (moneyRecordBean.getError() == 0) {
                        getView().success(20068, moneyRecordBean);
                    } else {
                        getView().failed(ErrorParser.parseError(moneyRecordBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Calls a different userModel endpoint (getQubaoRecordCash2) but reports under the same 20068
     * as getQubaoRecordCash, so one screen can switch sources without changing its handler.
     */
    public void getQubaoRecordCash2(int currPage) {
        userModel.getQubaoRecordCash2(currPage, new NetObserver<MoneyRecordBean>() {
            @Override
            public void onNext(MoneyRecordBean moneyRecordBean) {
                if (getView() != null) {
                    if (moneyRecordBean.getError() == 0) {
                        getView().success(20068, moneyRecordBean);
                    } else {
                        getView().failed(ErrorParser.parseError(moneyRecordBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a MessageResponse under 10011 when error is 0; other codes are turned into text.
     */
    public void getPrivateMessage() {
        userModel.getPrivateMessage(new NetObserver<MessageResponse>() {
            @Override
            public void onNext(MessageResponse messageResponse) {
                if (getView() != null) {
                    if (messageResponse.getError() == 0) {
                        getView().success(10011, messageResponse);
                    } else {
                        getView().failed(ErrorParser.parseError(messageResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The reply is not passed to the view, so success and server errors alike produce no callback;
     * only a transport failure reaches failed with the exception message.
     */
    public void clearMessageTalk(String msgId) {
        userModel.clearMessageTalk(msgId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse clearMessageResult) {
                getView();
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * On error 0 the reply decides the route. When getJumpMini() is 1 the payment continues
     * through WxShareHelper.jumpToMiniWxPay and the view gets no success callback. Otherwise the
     * WxPayOrder is reported under 10061. Non-zero errors become parsed text.
     */
    public void createOrder(Map<String, Object> param) {
        userModel.createOrder(param, new NetObserver<WxPayOrder>() {
            @Override
            public void onNext(WxPayOrder wxPayOrder) {
                if (getView() != null) {
                    if (wxPayOrder.getError() == 0) {
                        // The hand-off branch reads its arguments from the caller's original param
                        // map, captured by the observer, plus the price from the reply.
                        if (wxPayOrder.getJumpMini() == 1) {
                            try {
                                // Uses the application's base context from TorvalorApplication
                                // rather than anything from the view.
                                Context context = TorvalorApplication.getInstance().getBaseContext();
                                // Each value is normalised by getPayParamStr, so a map with
                                // goodsId 12 as an Integer sends "12", and a missing key such as
                                // disCardId sends "".
                                String goodsId = getPayParamStr(param.get("goodsId"));
                                String goodsType = getPayParamStr(param.get("goodsType"));
                                String source = getPayParamStr(param.get("source"));
                                String receiveId = getPayParamStr(param.get("receiveId"));
                                String disCardId = getPayParamStr(param.get("disCardId"));
                                // Only the price comes from the server reply; all other arguments
                                // come from the request parameters.
                                long price = wxPayOrder.getPrice();
                                WxShareHelper.jumpToMiniWxPay(context, null, goodsId, goodsType, source, receiveId, disCardId, price);
                            } catch (Exception e) {
                                // Any exception thrown while preparing or starting the hand-off is
                                // only printed; the view gets no callback in that case.
                                e.printStackTrace();
                            }
                        } else {
                            getView().success(10061, wxPayOrder);
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(wxPayOrder.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Converts a request parameter to text for the hand-off: an Integer becomes its decimal string
     * (7 gives "7"), a String is returned unchanged, and null or any other type, such as a Long
     * 5L, gives "".
     */
    private String getPayParamStr(Object object) {
        if (object != null) {
            if (object instanceof Integer) {
                return String.valueOf((Integer) object);
            } else if (object instanceof String) {
                return (String) object;
            }
        }
        return "";
    }

    /**
     * Sends the same createOrder request but never takes the jump branch: every error-0 WxPayOrder
     * is reported under 10071, whatever getJumpMini() returns.
     */
    public void createOrder2(Map<String, Object> param) {
        userModel.createOrder(param, new NetObserver<WxPayOrder>() {
            @Override
            public void onNext(WxPayOrder wxPayOrder) {
                if (getView() != null) {
                    if (wxPayOrder.getError() == 0) {
                        getView().success(10071, wxPayOrder);
                    } else {
                        getView().failed(ErrorParser.parseError(wxPayOrder.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports an AliPayOrder under 10063 when error is 0; other codes become parsed text,
     * transport failures the message.
     */
    public void createAliOrder(Map<String, Object> param) {
        userModel.createAliOrder(param, new NetObserver<AliPayOrder>() {
            @Override
            public void onNext(AliPayOrder aliPayOrder) {
                if (getView() != null) {
                    if (aliPayOrder.getError() == 0) {
                        getView().success(10063, aliPayOrder);
                    } else {
                        getView().failed(ErrorParser.parseError(aliPayOrder.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same request as createAliOrder but reported under 10073, so a second purchase flow can share
     * the presenter.
     */
    public void createAliOrder2(Map<String, Object> param) {
        userModel.createAliOrder(param, new NetObserver<AliPayOrder>() {
            @Override
            public void onNext(AliPayOrder aliPayOrder) {
                if (getView() != null) {
                    if (aliPayOrder.getError() == 0) {
                        getView().success(10073, aliPayOrder);
                    } else {
                        getView().failed(ErrorParser.parseError(aliPayOrder.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Success requires error 0 and status "success", then reports 10062. Error 0 with any other
     * status gives a fixed payment-information message, and a non-zero error gives parsed text.
     */
    public void getPayedResult(String orderId) {
        userModel.getPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {

                        // The status is read with equals on the returned value, so a reply with
                        // error 0 must include a status.
                        if (payResultBean.getStatus().equals("success")) {
                            getView().success(10062, payResultBean);
                        } else {
                            getView().failed("支付信息异常");
                        }

                    } else {
                        getView().failed(ErrorParser.parseError(payResultBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same order query as getPayedResult but reported under 10072. getAliPayedResult3 also reports
     * under 10072, so the view sees both as one event.
     */
    public void getPayedResult2(String orderId) {
        userModel.getPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {

                        if (payResultBean.getStatus().equals("success")) {
                            getView().success(10072, payResultBean);
                        } else {
                            getView().failed("支付信息异常");
                        }

                    } else {
                        getView().failed(ErrorParser.parseError(payResultBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Queries the second order type but reports success under 10062, the same code getPayedResult
     * uses, so one handler serves both payment types.
     */
    public void getAliPayedResult(String orderId) {
        userModel.getAliPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {
                        if (payResultBean.getStatus().equals("success")) {
                            getView().success(10062, payResultBean);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(payResultBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same check as getAliPayedResult, reported under 10064.
     */
    public void getAliPayedResult2(String orderId) {
        userModel.getAliPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {
                        if (payResultBean.getStatus().equals("success")) {
                            getView().success(10064, payResultBean);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(payResultBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reported under 10072, shared with getPayedResult2. It differs from the other order queries
     * only in how the status is compared.
     */
    public void getAliPayedResult3(String orderId) {
        userModel.getAliPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {
                        // Comparing the constant first means a reply with error 0 and a null
                        // status takes the fixed-message branch instead of reaching equals on
                        // null.
                        if ("success".equals(payResultBean.getStatus())) {
                            getView().success(10072, payResultBean);
                        } else {
                            getView().failed("支付信息异常");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(payResultBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Always reports the FriendListBean under 10015 when error is 0. When the KEY_IS_MESSAGE_NEW
     * flag in SpUtils is true, the local chat store is synced first: each friend is inserted into
     * ChatDataManager, and the full list of server uids is then passed to checkNoFriendList.
     */
    public void getFriendList() {
        userModel.getFriendList(new NetObserver<FriendListBean>() {
            @Override
            public void onNext(FriendListBean friendListBean) {
                if (getView() != null) {
                    if (friendListBean.getError() == 0) {
                        // The flag is read on each reply, so switching it takes effect on the next
                        // friend-list fetch without restarting.
                        boolean isNewArch = SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_IS_MESSAGE_NEW");
                        if (isNewArch) {
                            ArrayList<String> serverFriendList = new ArrayList<String>();
                            // Inserting every friend before calling checkNoFriendList means the
                            // check sees the complete server list; an empty friend list still
                            // calls checkNoFriendList with an empty list.
                            for (UserBean2 bean : friendListBean.getFriendList()) {
                                serverFriendList.add(bean.getUid());
                                ChatDataManager.INSTANCE.insertFriendUser(bean);
                            }
                            // Runs after the loop so all current friends are known locally before
                            // the server uid list is handed over.
                            ChatDataManager.INSTANCE.checkNoFriendList(serverFriendList);
                        }

                        // Sits outside the flag check, so the view is notified on both message
                        // paths.
                        getView().success(10015, friendListBean);
                    } else {
                        getView().failed(ErrorParser.parseError(friendListBean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * On error 0 and status "success", it records the new friend locally in two ways and then
     * reports 10016. The UserBean2 is inserted into ChatDataManager, and applyId is appended to a
     * comma-separated list in SpUtils. Error 0 with another status gives a fixed message; a
     * non-zero error gives parsed text.
     */
    public void friendAgree(String applyId, UserBean2 bean2) {
        userModel.friendAgree(applyId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            // Two-level lookup: the value stored under "userId" is itself the key
                            // of the list. If "userId" holds "u1" and key "u1" holds "a,b", the
                            // list read here is "a,b".
                            String sp = SpUtils.getString(ActivityTrackingApp.getInstance(), SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"));
                            // An empty or missing list starts with applyId alone; otherwise it is
                            // appended after a comma, so "a,b" plus "c" becomes "a,b,c". The list
                            // is not checked for an existing entry before appending.
                            if (StringUtils.isEmpty(sp)) {
                                sp = applyId;
                            } else {
                                sp += "," + applyId;
                            }
                            // The chat store is updated before the preference is written and
                            // before the view is told, so a view reacting to 10016 already finds
                            // the friend locally.
                            ChatDataManager.INSTANCE.insertFriendUser(bean2);
                            // Writes back under the same two-level key read above, re-reading
                            // "userId" rather than reusing the earlier lookup.
                            SpUtils.saveString(ActivityTrackingApp.getInstance(), SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"), sp);
                            getView().success(10016, baseResponse);
                        } else {
                            getView().failed("同意好友申请失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Overload for an application record. The flow and request code 10016 match the UserBean2
     * version; only the ChatDataManager call differs.
     */
    public void friendAgree(String applyId, FriendApply bean) {
        userModel.friendAgree(applyId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            String sp = SpUtils.getString(ActivityTrackingApp.getInstance(), SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"));
                            if (StringUtils.isEmpty(sp)) {
                                sp = applyId;
                            } else {
                                sp += "," + applyId;
                            }

                            // Uses insertApplyFriendUser because the caller holds a FriendApply,
                            // not a UserBean2.
                            ChatDataManager.INSTANCE.insertApplyFriendUser(bean);
                            SpUtils.saveString(ActivityTrackingApp.getInstance(), SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"), sp);
                            getView().success(10016, baseResponse);
                        } else {
                            getView().failed("同意好友申请失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Declines the application with the given uid and reports 10017. Unlike friendAgree, nothing
     * is written to SpUtils or ChatDataManager.
     */
    public void friendRefuse(String uid) {
        userModel.friendRefuse(uid, new NetObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) {
                    return;
                }
                // A BaseResponse counts as done only when error is 0 and status is exactly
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
                getView().failed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Success is judged by the response's code field, not its error field: code 200 reports 10019,
     * and any other code gives a fixed update-failed message however the error field is set.
     */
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
                // Because only getCode() is compared, a reply with code 200 counts as success even
                // if its error field is non-zero.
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

    /**
     * Calls chooseGenderOnce with the same code-200 check as chooseGender, but reports success
     * under 10029, so a one-time choice screen can be told apart.
     */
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
     * Builds the event map from the logged-in uid, the app's channel and version name, and the
     * caller's type, then sends it. Both the reply and any failure are ignored, so the caller
     * cannot learn whether the event arrived.
     */
    public void postDot(Context context, String type) {
        HashMap<String, Object> params = new HashMap<>();
        // The uid is taken from UserPrefs at call time, so an event posted before login carries
        // whatever UserPrefs holds then.
        params.put("uid", UserPrefs.getUid());
        params.put("channel", DeviceUtils.getChannel(context));
        params.put("version", DeviceUtils.getAppVersionName(context));
        params.put("type", type);
        // All callbacks are empty; nothing here touches the view.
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
     * Sends the caller's map as is. Success is silent. A failure is logged under tag "BHI"
     * together with the parameters as JSON, so the dropped event can be found in the log.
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
                // GsonUtils serialises the captured params map, so the log line shows exactly what
                // was sent.
                LogUtil.log("BHI", "traceAll upload params ->" + GsonUtils.toJson(params) + "  onFaile : " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the DeviceAuthInfo and ignores both reply and failure; no view callback is made.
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
     * Reports an AppConfig2 under 10021 on error 0. Unlike getTestControl, nothing is stored in
     * AppConfigStore here.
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

    /**
     * The reply is a bare list with no error field: a non-null list, even an empty one, is
     * reported under 10022, and only null gives the fixed record-failed message.
     */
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
                // A null list is the only server-side failure this method can detect.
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

    /**
     * Same list handling as getRankRecord; the time argument is passed through and success is
     * reported under 10023.
     */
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

    /**
     * Same as getRankInvite but for income ranking, reported under 10024.
     */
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

    /**
     * Passes the page index and reports an InviteBean3 under 10025 when error is 0.
     */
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

    /**
     * Reports an InviteNumBean under 10026; other codes become parsed text.
     */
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

    /**
     * Passes the page index and reports an InviteMoneyBean under 10027.
     */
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
     * Quiet refresh of the settings. The view hears only a successful reply (10028): a non-zero
     * error gives no callback, and onError is overridden as empty, so failures are silent too. The
     * response is stored in AppConfigStore either way.
     */
    public void getTestControlUpdate(String os, String deviceId, String deviceName) {
        userModel.getTestControl(os, deviceId, deviceName, new NetObserver<AppSettings>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AppSettings response) {
                if (getView() != null) {
                    // There is no else branch; a non-zero error is not reported to the view.
                    if (response.getError() == 0) {
                        getView().success(10028, response);
                    }
                }
                // Runs whether or not a view is attached and whatever the error field is, so
                // AppConfigStore always holds the latest reply.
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

    /**
     * Same request as getTestControlUpdate with the same unconditional store. It also reports
     * errors: a non-zero code and a transport failure both give the same fixed network-error
     * message. It triggers the "activation" upload through OaidUploadEntry when a view is
     * attached.
     */
    public void getTestControl(String os, String deviceId, String deviceName) {
        userModel.getTestControl(os, deviceId, deviceName, new NetObserver<AppSettings>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AppSettings response) {
                if (getView() != null) {
                    // Runs before the error check, so it fires on any reply received while a view
                    // is attached, successful or not, and never when getView() is null.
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

            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                // The throwable's own message is discarded in favour of the fixed text.
                getView().failed("网络异常");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports 10030 only when error is 0 and status is "success"; error 0 with another status
     * gives a fixed join-failed message.
     */
    public void agreeJoin(String id) {
        userModel.agreeJoin(id, new NetObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(BaseResponse response) {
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
     * Passes the page index and reports a GroupListBean under 10040.
     */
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

    /**
     * Reports a BaseResponse2 for group id under 10041; the view must read the group fields from
     * that generic type.
     */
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
     * Copies the gift banner list from the config reply into AppConfigStore so other screens can
     * read it without another request.
     */
    private void storeGiftBanner(AppConfig response) {
        AppConfigStore.getInstance().setGiftBannerList(response.getGiftBannerList());
    }

    /**
     * Reports an AppConfig under 10050 and then caches its gift banners. The early return on a
     * null view means the banners are cached only when a view is attached.
     */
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
                    getView().success(10050, response);
                    // Called after the view callback, so a view reading AppConfigStore
                    // synchronously inside success(10050) still sees the previous banner list.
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

    /**
     * Passes index and groupId to userModel.getGruopMembers and reports a MemberListBean under
     * 10042.
     */
    public void getGroupMembers(int index, String groupId) {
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

    /**
     * Reports a GroupLogBean for group id under 10043; other codes become parsed text.
     */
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

    /**
     * Both outcomes use request code 10044: the payload is a GroupMemberBean on success and a
     * String on a server error, so the view must check the payload type. Transport failures still
     * use failed.
     */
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
        // Same FamilyInfo reply type as getFamiliar, but here the page index is sent to the server
        // while type only labels the callback.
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


    /**
     * Reports an IncomeStatisticsBean under 11000; other codes become parsed text.
     */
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

    /**
     * Reports a PointRecordList under 11001 on error 0.
     */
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

    /**
     * Passes the page number and reports an HnInviteBean under 11002.
     */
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

    /**
     * Reports an ExamStatus under 11003. getHNCondition returns the same type under 20006.
     */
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

    /**
     * Reports 11004 only when error is 0 and status is "success"; error 0 with another status
     * gives a fixed upgrade-failed message.
     */
    public void levelUp(String id) {
        userModel.levelUp(id, new NetObserver<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (getView() == null) {
                    return;
                }
                if (response.getError() == 0) {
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

    /**
     * Same two-step success check as levelUp, with the target level string sent and success
     * reported under 11013.
     */
    public void hnLevelUp(String levelUpTo) {
        userModel.hnLevelUp(levelUpTo, new NetObserver<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        if ("success".equals(value.getStatus())) {
                            getView().success(11013, value);
                        } else {
                            getView().failed("升级失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Passes num through and reports a TeamListBean under 11005.
     */
    public void getTeamList(int num) {
        userModel.getTeamList(num, new NetObserver<TeamListBean>() {
            @Override
            public void onNext(TeamListBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11005, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports an IncomeBean under 11006 when error is 0.
     */
    public void getDayIncome() {
        userModel.getDayIncome(new NetObserver<IncomeBean>() {
            @Override
            public void onNext(IncomeBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11006, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports an IncomeBean under 11007. getMonthIncome also uses 11007 but with a MonthIncomeBean
     * payload, so the view tells them apart by payload type.
     */
    public void getDayIncomeBack() {
        userModel.getDayIncomeBack(new NetObserver<IncomeBean>() {
            @Override
            public void onNext(IncomeBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11007, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reported under 11007, shared with getDayIncomeBack; the payload here is a MonthIncomeBean.
     */
    public void getMonthIncome() {
        userModel.getMonthIncome(new NetObserver<MonthIncomeBean>() {
            @Override
            public void onNext(MonthIncomeBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11007, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends firstday as a long and reports the IncomeBean for that month under 11015.
     */
    public void getMonthDetailIncome(long firstday) {
        userModel.getMonthDetailIncome(firstday, new NetObserver<IncomeBean>() {
            @Override
            public void onNext(IncomeBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11015, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports an AllIncomeBean under 11008 on error 0.
     */
    public void getAllIncome() {
        userModel.getAllIncome(new NetObserver<AllIncomeBean>() {
            @Override
            public void onNext(AllIncomeBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11008, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports an IncomeDetailResult for id under 11009.
     */
    public void getIncomeDetail(String id) {
        userModel.getIncomeDetail(id, new NetObserver<IncomeDetailResult>() {

            @Override
            public void onNext(IncomeDetailResult value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11009, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports 11010 only when error is 0 and status is "success"; error 0 with another status
     * gives a fixed unbind-failed message.
     */
    public void unBind(String openId) {
        userModel.unBind(openId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        if ("success".equals(value.getStatus())) {
                            getView().success(11010, value);
                        } else {
                            getView().failed("解绑失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same two-step check as unBind, reported under 11012, with the upgrade-failed message for a
     * non-success status.
     */
    public void agreeUpgrade(String referer) {
        userModel.agreeUpgrade(referer, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        if ("success".equals(value.getStatus())) {
                            getView().success(11012, value);
                        } else {
                            getView().failed("升级失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a SearchResponse under 11011; other codes become parsed text.
     */
    public void superSearch(String openId) {
        userModel.superSearch(openId, new NetObserver<SearchResponse>() {
            @Override
            public void onNext(SearchResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(11011, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The reply is a raw JsonArray with no error field, so every reply counts as success. It
     * reaches the view as its JSON text under 20001, and the view parses it.
     */
    public void getVipReward() {
        userModel.getVipReward(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray value) {
                if (getView() != null) {
                    // toString gives the array's JSON form, for example [{"a":1}], not a display
                    // string.
                    getView().success(20001, value.toString());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Same string-serialised JsonArray handling as getVipReward, reported under 20002.
     */
    public void getVipRewardList() {
        userModel.getVipRewardList(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray value) {
                if (getView() != null) {
                    getView().success(20002, value.toString());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes num and reports a MoneyRecordBean under 20003.
     */
    public void getWalletMoneyRecord(int num) {
        userModel.getWalletMoneyRecord(num, new NetObserver<MoneyRecordBean>() {
            @Override
            public void onNext(MoneyRecordBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20003, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Neither callback calls the view; the reply and any failure are ignored, so this works as a
     * fire-and-forget call.
     */
    public void vipRedpack() {
        userModel.vipRedpack(new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {

                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {

                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports the JsonArray reply as JSON text under 20004, with no error check.
     */
    public void getJDD() {
        userModel.getJDD(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray value) {
                if (getView() != null) {
                    getView().success(20004, value.toString());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports the JsonArray reply as JSON text under 20005, with no error check.
     */
    public void getDD() {
        userModel.getDD(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray value) {
                if (getView() != null) {
                    getView().success(20005, value.toString());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports an ExamStatus under 20006, the same type getCondition reports under 11003.
     */
    public void getHNCondition() {
        userModel.getHNCondition(new NetObserver<ExamStatus>() {
            @Override
            public void onNext(ExamStatus value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20006, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a CashBalanceBean under 20255 on error 0.
     */
    public void getCashBalance() {
        userModel.getCashBalance(new NetObserver<CashBalanceBean>() {
            @Override
            public void onNext(CashBalanceBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20255, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Calls getCashControl(type). The caller's progress dialog is shown on subscribe and dismissed
     * on completion or failure, but not in onNext, so the success(20007) or failed callback runs
     * while the dialog is still on screen. A null dialog is allowed.
     */
    public void getWithDraw(ProgressDialog progressDialog, final int type) {
        userModel.getCashControl(type, new NetObserver<CashControlBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Showing in onSubscribe ties the dialog to the moment the request starts, not to
                // when this method is called.
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onNext(CashControlBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20007, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                // The isShowing check avoids dismissing a dialog that was never shown or was
                // already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Completion follows onNext, so this dismisses the dialog after the view has
                // handled the reply.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends type, money and payType. Every WithdrawResponse is reported under 20133 without
     * checking its error field, so the view must check the result. The progress dialog follows the
     * same show and dismiss pattern as getWithDraw.
     */
    public void withdrawGeneral(final int type, final int money, final String payType, final ProgressDialog progressDialog) {
        userModel.withdrawGeneral(type, money, payType, new NetObserver<WithdrawResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onNext(WithdrawResponse value) {
                if (getView() != null) {
                    // queryMusicHot also reports under 20133, with a MusicHotBean payload.
                    getView().success(20133, value);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reports a CashControlBean under 20071; unlike getWithDraw it takes no type and shows no
     * dialog.
     */
    public void getWithDraw2() {
        userModel.getWithDraw2(new NetObserver<CashControlBean>() {

            @Override
            public void onNext(CashControlBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20071, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a PunishBean under 20008 on error 0.
     */
    public void getPunish() {
        userModel.getPunish(new NetObserver<PunishBean>() {
            @Override
            public void onNext(PunishBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20008, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a MatchmakerRanking under 20009 on error 0.
     */
    public void getRelegation() {
        userModel.getRelegation(new NetObserver<MatchmakerRanking>() {
            @Override
            public void onNext(MatchmakerRanking value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20009, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a CardDetail under 20010 on error 0.
     */
    public void getCardInfo() {
        userModel.getCardInfo(new NetObserver<CardDetail>() {
            @Override
            public void onNext(CardDetail value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20010, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Reports a BlessInfo under 20011 on error 0.
     */
    public void getBlessInfo() {
        userModel.getBlessInfo(new NetObserver<BlessInfo>() {
            @Override
            public void onNext(BlessInfo value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20011, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * The raw ResponseBody goes to the view unread under 20012, so the view reads it, and OkHttp
     * bodies must be closed after reading.
     */
    public void getShareCode() {
        userModel.getShareCode(new NetObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                if (getView() != null) {
                    getView().success(20012, value);
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Passes num and reports a RecordBean under 20013.
     */
    public void getXQRecord(int num) {
        userModel.getXQRecord(num, new NetObserver<RecordBean>() {
            @Override
            public void onNext(RecordBean value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20013, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Sends ref and level and reports 20014 when error is 0; no status string is checked.
     */
    public void postComment(String ref, int level) {
        userModel.postComment(ref, level, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse value) {
                if (getView() != null) {
                    if (value.getError() == 0) {
                        getView().success(20014, value);
                    } else {
                        getView().failed(ErrorParser.parseError(value.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    //1. 获取列表
    public void getTrendListLimit(long startDate, String resource, boolean isSelfTrend, boolean isMood) {
        // Identical to getTrendList except that a fixed limit of 30 is sent as the first argument.
        // Both report under 20015, so one list screen can mix the two calls.
        userModel.getTrendListLimit(30, startDate, resource, isSelfTrend, isMood, new NetObserver<TrendListResult>() {

            @Override
            public void onNext(TrendListResult trendListResult) {
                if (getView() != null) {
                    if (trendListResult.getError() == 0) {
                        getView().success(20015, trendListResult);
                    } else {
                        getView().failed(ErrorParser.parseError(trendListResult.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}

        });
    }

    //1. 获取列表
    public void getTrendList(long startDate, String resource, boolean isSelfTrend, boolean isMood) {
        // Same reply handling as getTrendListLimit without the explicit limit; startDate, resource
        // and both flags are forwarded unchanged.
        userModel.getTrendList(startDate, resource, isSelfTrend, isMood, new NetObserver<TrendListResult>() {

            @Override
            public void onNext(TrendListResult trendListResult) {
                if (getView() != null) {
                    if (trendListResult.getError() == 0) {
                        getView().success(20015, trendListResult);
                    } else {
                        getView().failed(ErrorParser.parseError(trendListResult.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}

        });
    }

    //2. 获取详情
    public void getTrendDetail(String id) {
        // Reports a TrendBean under 20016 when error is 0.
        userModel.getTrendDetail(id, new NetObserver<TrendBean>() {
            @Override
            public void onNext(TrendBean trendBean) {
                if (getView() != null) {
                    if (trendBean.getError() == 0) {
                        getView().success(20016, trendBean);
                    } else {
                        getView().failed(ErrorParser.parseError(trendBean.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    //2. 获取评论详情
    public void getCommentDetail(String mid, long fromUid) {
        // Sends the post id and fromUid and reports a CommentDetailResult under 20029.
        userModel.getCommentDetail(mid, fromUid, new NetObserver<CommentDetailResult>() {
            @Override
            public void onNext(CommentDetailResult commentDetailResult) {
                if (getView() != null) {
                    if (commentDetailResult.getError() == 0) {
                        getView().success(20029, commentDetailResult);
                    } else {
                        getView().failed(ErrorParser.parseError(commentDetailResult.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports 20017 only when error is 0 and status is "success"; error 0 with another status
     * gives a fixed like-failed message.
     */
    public void postTrendLike(String id) {
        userModel.postTrendLike(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20017, respose);
                        } else {
                            //修改UI
                            getView().failed("点赞失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Same two-step check as postTrendLike, reported under 20018 with its own fixed message.
     */
    public void postTrendDislike(String id) {
        userModel.postTrendDislike(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20018, respose);
                        } else {
                            //修改UI
                            getView().failed("取消失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports 20025 when error is 0 and status is "success"; error 0 with another status gives the
     * same fixed message postTrendDislike uses.
     */
    public void postCommentLike(String id) {
        userModel.postCommentLike(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20025, respose);
                        } else {
                            //修改UI
                            getView().failed("取消失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Same check as postCommentLike, reported under 20026.
     */
    public void postCommentDislike(String id) {
        userModel.postCommentDislike(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20026, respose);
                        } else {
                            //修改UI
                            getView().failed("取消失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports 20019 on error 0 and status "success"; error 0 with another status gives a fixed
     * delete-failed message.
     */
    public void postTrendDel(String id) {
        userModel.postTrendDel(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20019, respose);
                        } else {
                            //修改UI
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports 20020 on error 0 and status "success"; error 0 with another status gives its own
     * fixed message.
     */
    public void postTrendCheck(String id) {
        userModel.postTrendCheck(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20020, respose);
                        } else {
                            //修改UI
                            getView().failed("审核失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Same delete handling as postTrendDel, reported under 20021.
     */
    public void postCommentDel(String id) {
        userModel.postCommentDel(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20021, respose);
                        } else {
                            //修改UI
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * On error 0 and status "success", it first wipes local chat data for every uid in idList and
     * then reports 20030. On any error-0 reply it also posts EVENT_BLOCK_REFRESH_STATE on
     * EventBus. All of this runs only when a view is attached. A non-zero error gives parsed text
     * and no event.
     */
    public void postDelBatch(ArrayList<String> idList) {
        userModel.postDelBatch(idList, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            // Clear the local chat data of every removed user
                            for (String uid : idList) {
                                // Bubble counts are cleared in memory through ChatDataManager
                                // before the database rows go.
                                ChatDataManager.INSTANCE.clearBubbleCount(uid);
                                // Each delete is a separate database operation passed to
                                // subscribeDbResult, which subscribes it; the three are started in
                                // order but this method does not wait for them.
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().deleteUserByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().deleteAllMessageByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().deleteBubbleByUid(uid));
                            }
                            getView().success(20030, respose);
                        } else {
                            //修改UI
                            getView().failed("删除失败");
                        }
                        // Posted after the status branch, so error 0 with a non-success status
                        // still triggers the refresh event along with the failure message.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BLOCK_REFRESH_STATE));
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports 20022 on error 0 and status "success"; error 0 with another status gives the
     * delete-failed message.
     */
    public void postReplyDel(String id) {
        userModel.postReplyDel(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20022, respose);
                        } else {
                            //修改UI
                            getView().failed("删除失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Sends the video duration and reports a CosCredential under 20248 on error 0; the view uses
     * the credential for the upload.
     */
    public void trendVideo(long duration) {
        userModel.trendVideo(duration, new NetObserver<CosCredential>() {
            @Override
            public void onNext(CosCredential credential) {
                if (getView() != null) {
                    if (credential.getError() == 0) {
                        getView().success(20248, credential);
                    } else {
                        getView().failed(ErrorParser.parseError(credential.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Forwards text, file ids, topic, isOpen and location. Reports 20024 only when error is 0 and
     * status is "success"; error 0 with another status gives a fixed publish-failed message.
     */
    public void postTrendPublish(String content, List<String> fileIds, String topic, int isOpen, String location) {
        userModel.postTrendPublish(content, fileIds, topic, isOpen, location, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20024, respose);
                        } else {
                            //修改UI
                            getView().failed("发表失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * The reply is a DataResponse wrapping the new TrendCommentBean. On error 0 and status
     * "success" the whole wrapper goes to the view under 20027, and the view unwraps it.
     */
    public void postTrendComment(String mid, String content, ArrayList<String> fileIds, String quoteMid) {
        userModel.postTrendComment(mid, content, fileIds, quoteMid, new NetObserver<DataResponse<TrendCommentBean>>() {
            @Override
            public void onNext(DataResponse<TrendCommentBean> respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20027, respose);
                        } else {
                            //修改UI
                            getView().failed("回复失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Like postTrendComment with an extra parent id; the DataResponse wraps a ReplyBean and
     * success is reported under 20028.
     */
    public void postTrendReply(String mid, String content, ArrayList<String> fileIds, String quoteMid, String parent) {
        userModel.postTrendReply(mid, content, fileIds, quoteMid, parent, new NetObserver<DataResponse<ReplyBean>>() {
            @Override
            public void onNext(DataResponse<ReplyBean> respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20028, respose);
                        } else {
                            //修改UI
                            getView().failed("回复失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports a TeamStatisticsBean under 20031 on error 0.
     */
    public void getCSCondition() {
        userModel.getCSCondition(new NetObserver<TeamStatisticsBean>() {
            @Override
            public void onNext(TeamStatisticsBean response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20031, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports 20032 when error is 0 and status is "success"; error 0 with another status gives a
     * fixed operation-failed message.
     */
    public void postAgreeGold(String code) {
        userModel.postAgreeGold(code, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            getView().success(20032, respose);
                        } else {
                            //修改UI
                            getView().failed("操作失败");
                        }
                    } else {
                        getView().failed(ErrorParser.parseError(respose.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Passes the JsonArray object itself under 20035. getVipReward converts its array to text
     * first, so the view must know which form each code delivers.
     */
    public void getExchange() {
        userModel.getExchange(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray scoreList) {
                if (getView() != null) {
                    getView().success(20035, scoreList);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports a MoneyListResponse under 20036 on error 0.
     */
    public void getMoneyList() {
        userModel.getMoneyList(new NetObserver<MoneyListResponse>() {
            @Override
            public void onNext(MoneyListResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20036, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports a MoneyInfo under 20037; getMoneyMore returns the same type under 20038.
     */
    public void getMoneyInfo() {
        userModel.getMoneyInfo(new NetObserver<MoneyInfo>() {
            @Override
            public void onNext(MoneyInfo response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20037, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Same reply type as getMoneyInfo from a different endpoint, reported under 20038.
     */
    public void getMoneyMore() {
        userModel.getMoneyMore(new NetObserver<MoneyInfo>() {
            @Override
            public void onNext(MoneyInfo response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20038, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Passes the JsonArray object under 20039 without an error check.
     */
    public void getMoneyBrowse() {
        userModel.getMoneyBrowse(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray jsonArray) {
                if (getView() != null) {
                    getView().success(20039, jsonArray);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Reports a BrowseResult under 20040 on error 0.
     */
    public void getMoneyBrowseResult() {
        userModel.getMoneyBrowseResult(new NetObserver<BrowseResult>() {
            @Override
            public void onNext(BrowseResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20040, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    /**
     * Passes the JsonArray object under 20041 without an error check.
     */
    public void getMoneyReward() {
        userModel.getMoneyReward(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20041, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Passes the JsonArray object under 20042 without an error check.
     */
    public void getShareMoneyRecord() {
        userModel.getShareMoneyRecord(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20042, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 上传日志
     **/
    public void postLog(String path, RequestProgressListener listener, ProgressDialog progressDialog, boolean isHasTip) {
        // Uploads the file at path, reporting progress through listener. Whatever the outcome, the
        // local file is then deleted and the caller's dialog closed. With isHasTip true the
        // outcome is shown as text; even the success text is sent through failed rather than
        // success.
        userModel.postLog(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                // isHasTip is tested first, so a silent upload makes no view call at all.
                if (isHasTip && getView() != null) {
                    if (result.getError() == 0) {
                        // There is no request code for this upload; both success and error are
                        // single text messages through failed.
                        getView().failed("提交成功！");
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
                // Dismissed after the message is sent, so the text can appear while the dialog is
                // closing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The local log is deleted once a reply arrives, even if the reply carries an
                // error; File.delete's boolean result is not checked.
                new File(path).delete();
            }

            @Override
            public void onError(Throwable e) {
                // The tip and the dismissal are both inside the dialog null check, so a call
                // without a dialog shows no network-error text even when isHasTip is true.
                if (progressDialog != null) {
                    if (getView() != null && isHasTip) {
                        getView().failed("网络异常");
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Deleted on failure as well, so a failed upload cannot be retried from the same
                // file.
                new File(path).delete();
            }
        }, listener);

    }

    /**
     * 上传图片
     **/
    public void postReportPic(String path) {
        // Reports an UploadResult under 20043 on error 0; no status string is checked.
        userModel.postReportPic(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                if (getView() != null) {
                    if (result.getError() == 0) {
                        getView().success(20043, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Success is judged by status alone. A status of "success" reports 20044, and any other
     * status, including null, reports the parsed text of the error field, whatever that value is.
     */
    public void getReportResult(String shortUrl) {
        userModel.getReportResult(shortUrl, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    // The error field is not read on the success path, so a "success" status with
                    // a non-zero error still counts as success.
                    if ("success".equals(result.getStatus())) {
                        getView().success(20044, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 账号注销
     **/
    public void userCancel() {
        // Judged by status alone: "success" reports 20075, anything else reports the parsed text
        // of the error field.
        userModel.userCancel(new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    if ("success".equals(result.getStatus())) {
                        getView().success(20075, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

   /**
    * Overload that sends an id; same status-only check and the same request code 20075, so the
    * view cannot tell the two forms apart by code.
    */
   public void userCancel(String id) {
        userModel.userCancel(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    if ("success".equals(result.getStatus())) {
                        getView().success(20075, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }
    /**
     * 获取手机验证码
     **/
    public void getPhoneCode(String areaCode, String mobile, String imgCode, String imgUid) {
        // Sends the area code, number and both image-check values. Reports 20045 when error is 0;
        // no status string is checked.
        userModel.getPhoneCode(areaCode, mobile, imgCode, imgUid, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20045, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends the number and reports 20094 on error 0.
     */
    public void getBindCode(String mobile) {
        userModel.getBindCode(mobile, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20094, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends the number and reports 20076 on error 0. userCancel reports under 20075, the code just
     * below.
     */
    public void getCancelCode(String mobile) {
        userModel.getCancelCode(mobile, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20076, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 绑定手机
     **/
    public void bindPhone(String mobile, String code) {
        // Sends the number and code and reports 20046 on error 0.
        userModel.bindPhone(mobile, code, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20046, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * On error 0 it shows a fixed toast and, when a uid is known, marks the phone as bound in
     * SpUtils before reporting 20051. None of this runs when no view is attached, because the view
     * check wraps the whole branch.
     */
    public void bindPhoneApp(String mobile) {
        userModel.bindPhoneApp(mobile, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // The toast is shown before the flag is saved and before the view is
                        // notified.
                        ToastUtil.show("手机号码绑定成功");
                        String uid = UserPrefs.getUid();
                        if (StringUtils.isNotEmpty(uid)) {
                            // The key is built from the uid, so uid "42" writes key_phone_bind42 =
                            // true; an empty uid writes nothing, and the flag stays per account.
                            SpUtils.saveBoolean(ActivityTrackingApp.getInstance(), "key_phone_bind" + uid, true);
                        }
                        getView().success(20051, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Same request shape as bindPhoneApp but reports 20052 with no toast and no SpUtils flag.
     */
    public void bindPhoneApp2(String mobile) {
        userModel.bindPhoneApp2(mobile, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20052, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports a PhoneRecordsResult under 20047 on error 0.
     */
    public void getCJList() {
        userModel.getCJList(new NetObserver<PhoneRecordsResult>() {
            @Override
            public void onNext(PhoneRecordsResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20047, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 与 getCJList 同一请求，以另一请求码回调
     **/
    public void getCJList2() {
        // Two screens can call this list query, one through each method, and tell the replies
        // apart only by 20047 and 20048.
        userModel.getCJList(new NetObserver<PhoneRecordsResult>() {
            @Override
            public void onNext(PhoneRecordsResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20048, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取树信息
     **/
    public void getTreeInfo(String sharedId) {
        // Sends sharedId and reports a TreeInfo under 20049 on error 0.
        userModel.getTreeInfo(sharedId, new NetObserver<TreeInfo>() {
            @Override
            public void onNext(TreeInfo response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20049, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取树走势
     **/
    public void getTreeTrend(long stamp) {
        // Passes stamp and forwards the JsonArray object under 20050 without an error check.
        userModel.getTreeTrend(stamp, new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20050, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取采集记录
     **/
    public void getCJJL(long stamp) {
        // Passes stamp and forwards the JsonArray under 20053 without an error check.
        userModel.getCJJL(stamp, new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20053, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取我的团队信息
     **/
    public void getTeamMainInfo() {
        // Reports a TeamInfo under 20054 on error 0.
        userModel.getTeamMainInfo(new NetObserver<TeamInfo>() {
            @Override
            public void onNext(TeamInfo response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20054, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取团队返利信息列表
     **/
    public void getTeamRebateInfo(int page, int isMonth) {
        // Passes page and isMonth and forwards the JsonArray under 20055 without an error check.
        userModel.getTeamRebateInfo(page, isMonth, new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20055, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 获取团队返利详情
     **/
    public void getTeamRebateDetail(String orderno) {
        // Sends orderno and reports an IncomeReport under 20056 on error 0.
        userModel.getTeamRebateDetail(orderno, new NetObserver<IncomeReport>() {
            @Override
            public void onNext(IncomeReport response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20056, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Thin pass-through: the caller's own Observer receives the HostStats stream, and no view
     * callback is made here.
     */
    public void getFreeOpen(Observer<HostStats> observer) {
        userModel.getFreeOpen(observer);
    }

    /**
     * Every InviteBean3 goes to the view under 20057 without an error check. getTeamInviteList2
     * and getTeamInviteList3 use the same code.
     */
    public void getTeamInviteList(int isFriends, int page) {
        userModel.getTeamInviteList(isFriends, page, new NetObserver<InviteBean3>() {
            @Override
            public void onNext(InviteBean3 response) {
                if (getView() != null) {
                    getView().success(20057, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Also reports under 20057, but the payload is a JsonArray instead of an InviteBean3, so the
     * view must check the payload type.
     */
    public void getTeamInviteList3(int isFriends, int page) {
        userModel.getTeamInviteList3(isFriends, page, new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                if (getView() != null) {
                    getView().success(20057, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends page and teamRole and reports any InviteBean3 under 20057 without an error check.
     */
    public void getTeamInviteList2(int page, int teamRole) {
        userModel.getTeamInviteList2(page, teamRole, new NetObserver<InviteBean3>() {
            @Override
            public void onNext(InviteBean3 response) {
                if (getView() != null) {
                    getView().success(20057, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Sends age as a string and reports 20059 on error 0.
     */
    public void chooseAge(String age) {
        userModel.chooseAge(age, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    if (result.getError() == 0) {
                        getView().success(20059, result);
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /*检查是否填写过邀请码*/
    public void checkInviteInfo() {
        // Reports an InviteInfo under 20060 on error 0. checkInviteBind uses the same code and
        // type, so one handler serves both.
        userModel.checkInviteInfo(new NetObserver<InviteInfo>() {
            @Override
            public void onNext(InviteInfo info) {
                if (getView() != null) {
                    if (info.getError() == 0) {
                        getView().success(20060, info);
                    } else {
                        getView().failed(ErrorParser.parseError(info.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /*绑定邀请码*/
    public void checkInviteBind(String userId) {
        // Sends userId and reports the InviteInfo under 20060, shared with checkInviteInfo.
        userModel.checkInviteBind(userId, new NetObserver<InviteInfo>() {
            @Override
            public void onNext(InviteInfo info) {
                if (getView() != null) {
                    if (info.getError() == 0) {
                        getView().success(20060, info);
                    } else {
                        getView().failed(ErrorParser.parseError(info.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * Reports a TaskListResult under 20062 on error 0.
     */
    public void getTaskResponse() {
        userModel.getTaskResponse(new NetObserver<TaskListResult>() {
            @Override
            public void onNext(TaskListResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20062, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Passes page and reports a BeansBean under 20064 on error 0.
     */
    public void getRecordBeans(int page) {
        userModel.getRecordBeans(page, new NetObserver<BeansBean>() {
            @Override
            public void onNext(BeansBean response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        getView().success(20064, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

  /**
   * The observer is built first and then handed to userModel, the same sequence the inline form
   * uses. An ActiveBeans with error 0 is reported under 20065.
   */
  public void getRecordActive(int page) {
    NetObserver<ActiveBeans> observer = new NetObserver<ActiveBeans>() {
      @Override public void onNext(ActiveBeans activeBeans) {
        if (getView() == null) return;
        if (activeBeans.getError() == 0) {
          getView().success(20065, activeBeans);
        } else {
          getView().failed(ErrorParser.parseError(activeBeans.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    // Passes page and the prepared observer; the request starts here, after all callbacks are
    // defined.
    userModel.getRecordActive(page, observer);
  }

  /**
   * Passes taskid and forwards the JsonArray under 20063 without an error check; the code sits
   * between getTaskResponse (20062) and getRecordBeans (20064).
   */
  public void getTaskTimeResponse(int taskid) {
    NetObserver<JsonArray> observer = new NetObserver<JsonArray>() {
      @Override public void onNext(JsonArray jsonArray) {
        if (getView() == null) return;
        getView().success(20063, jsonArray);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getTaskTimeResponse(taskid, observer);
  }

  /**
   * Forwards the JsonArray under 20074 without an error check.
   */
  public void getBank() {
    NetObserver<JsonArray> observer = new NetObserver<JsonArray>() {
      @Override public void onNext(JsonArray jsonArray) {
        if (getView() == null) return;
        getView().success(20074, jsonArray);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getBank(observer);
  }

  /**
   * Reports a ScoreRecords under 20080 on error 0.
   */
  public void getRecommendRank() {
    NetObserver<ScoreRecords> observer = new NetObserver<ScoreRecords>() {
      @Override public void onNext(ScoreRecords scoreRecords) {
        if (getView() == null) return;
        if (scoreRecords.getError() == 0) {
          getView().success(20080, scoreRecords);
        } else {
          getView().failed(ErrorParser.parseError(scoreRecords.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getRecommendRank(observer);
  }

  /**
   * 推荐人记录
   */
  public void getRecommendRecord(int page) {
    // Passes page and forwards the JsonArray under 20081 without an error check.
    NetObserver<JsonArray> observer = new NetObserver<JsonArray>() {
      @Override public void onNext(JsonArray jsonArray) {
        if (getView() == null) return;
        getView().success(20081, jsonArray);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getRecommendRecord(page, observer);
  }

  /**
   * Sends the bank string. Only the status is checked: "success" reports 20073, and any other
   * status reports the parsed text of the error field.
   */
  public void bindBank(String bindbank) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse baseResponse) {
        if (getView() == null) return;
        // The error field is ignored on success, so status alone decides the result.
        if ("success".equals(baseResponse.getStatus())) {
          getView().success(20073, baseResponse);
        } else {
          getView().failed(ErrorParser.parseError(baseResponse.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.bindBank(bindbank, observer);
  }

  /**
   * Reports 20084 when error is 0; other codes become parsed text.
   */
  public void getAddressCheck() {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse response) {
        if (getView() == null) return;
        if (response.getError() == 0) {
          getView().success(20084, response);
        } else {
          getView().failed(ErrorParser.parseError(response.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getAddressCheck(observer);
  }

  /**
   * Every reply is reported under 20085 without checking error or status, so the view reads the
   * shield state from the BaseResponse itself.
   */
  public void queryIsShield(String phoneNumber) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse response) {
        if (getView() == null) return;
        getView().success(20085, response);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.queryIsShield(phoneNumber, observer);
  }

  /**
   * Sends token and sheild and reports any reply under 20086 without a check.
   */
  public void setShield(String token, int sheild) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse response) {
        if (getView() == null) return;
        getView().success(20086, response);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.setShield(token, sheild, observer);
  }

  /**
   * 创建识别码
   */
  public void createCheck(Observer<CheckBean> observer) {
    // Pass-through to userModel with the caller's Observer; no view callback is made here.
    userModel.createCheck(observer);
  }

  /**
   * Reports any CatchDollBean under 20088 without an error check.
   */
  public void catchDollrecord() {
    NetObserver<CatchDollBean> observer = new NetObserver<CatchDollBean>() {
      @Override public void onNext(CatchDollBean catchDollBean) {
        if (getView() == null) return;
        getView().success(20088, catchDollBean);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.catchDollrecord(observer);
  }

  /**
   * Passes page and reports any CatchDollBean under 20089; same type as catchDollrecord with its
   * own code.
   */
  public void myCatchDollrecord(int page) {
    NetObserver<CatchDollBean> observer = new NetObserver<CatchDollBean>() {
      @Override public void onNext(CatchDollBean catchDollBean) {
        if (getView() == null) return;
        getView().success(20089, catchDollBean);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.myCatchDollrecord(page, observer);
  }

  /**
   * 红包记录-》收到的
   */
  public void getRedPacketRecord(int page) {
    // Reports any RedPacketList under 20090 without an error check.
    NetObserver<RedPacketList> observer = new NetObserver<RedPacketList>() {
      @Override public void onNext(RedPacketList redPacketList) {
        if (getView() == null) return;
        getView().success(20090, redPacketList);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getRedPacketRecord(page, observer);
  }

  /**
   * 按 id 查询红包信息
   */
  public void getRedPacketInfoById(int id) {
    // Passes the numeric id and reports any RedPacketList under 20091.
    NetObserver<RedPacketList> observer = new NetObserver<RedPacketList>() {
      @Override public void onNext(RedPacketList redPacketList) {
        if (getView() == null) return;
        getView().success(20091, redPacketList);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getRedPacketInfoById(id, observer);
  }

  /**
   * 红包记录-》发出的
   */
  public void sendRedPacketRecord(int page) {
    // Same list type as the received records, reported under 20092.
    NetObserver<RedPacketList> observer = new NetObserver<RedPacketList>() {
      @Override public void onNext(RedPacketList redPacketList) {
        if (getView() == null) return;
        getView().success(20092, redPacketList);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.sendRedPacketRecord(page, observer);
  }

  /**
   * Passes page and pageSize unchanged and reports any AmountRecordListBean under 20093.
   */
  public void queryDiamondRecord(int page, int pageSize) {
    NetObserver<AmountRecordListBean> observer = new NetObserver<AmountRecordListBean>() {
      @Override public void onNext(AmountRecordListBean amountRecordList) {
        if (getView() == null) return;
        getView().success(20093, amountRecordList);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.queryDiamondRecord(page, pageSize, observer);
  }

  /**
   * Calls userModel.getWEChatInfo and reports any WxUserInfo under 20095.
   */
  public void getWxInfo() {
    NetObserver<WxUserInfo> observer = new NetObserver<WxUserInfo>() {
      @Override public void onNext(WxUserInfo wxUserInfo) {
        if (getView() == null) return;
        getView().success(20095, wxUserInfo);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getWEChatInfo(observer);
  }

  /**
   * Uploads file. Once any reply arrives, both file and oldFile are deleted through
   * FileCacheUtils. onError is overridden as empty, so on failure both files are kept and nothing
   * is reported.
   */
  public void uploadPornPic(File file, File oldFile) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse baseResponse) {
        // The reply's content is not read; receiving it is enough to delete both local copies.
        FileCacheUtils.deleteFile(file);
        FileCacheUtils.deleteFile(oldFile);
      }

      @Override public void onComplete() {}

      @Override public void onError(Throwable e) {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.uploadPornPic(file, observer);
  }

  /**
   * 上传成功后删除本地文件
   *
   * @param file 要上传的文件
   */
  public void postUploadCreateRoom(final File file) {
    // onError is overridden as empty, so a failed upload leaves the file in place and reports
    // nothing; the view is never called from this method.
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse baseResponse) {
        FileCacheUtils.deleteFile(file);
      }

      @Override public void onComplete() {}

      @Override public void onError(Throwable e) {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.postUploadCreateRoom(file, observer);
  }

  /**
   * Reports any BaseResponse under 20096 without a check.
   */
  public void checkPhoneChange() {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse baseResponse) {
        if (getView() == null) return;
        getView().success(20096, baseResponse);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.checkPhoneChange(observer);
  }

  /**
   * 屏蔽列表数据
   */
  public void blockList() {
    // Reports any BlockInfoBean under 20097 without an error check.
    NetObserver<BlockInfoBean> observer = new NetObserver<BlockInfoBean>() {
      @Override public void onNext(BlockInfoBean blockInfo) {
        if (getView() == null) return;
        getView().success(20097, blockInfo);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.blockList(observer);
  }

  /**
   * Reports any QixiRankBean under 20098 without an error check.
   */
  public void qixiQueryRank() {
    NetObserver<QixiRankBean> observer = new NetObserver<QixiRankBean>() {
      @Override public void onNext(QixiRankBean qixiRank) {
        if (getView() == null) return;
        getView().success(20098, qixiRank);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.qixiQueryRank(observer);
  }

  /**
   * The reply arrives as a raw body and is parsed here into a list of InviteBean2 with Gson, then
   * reported under 20099.
   */
  public void qixiInviteList() {
    NetObserver<ResponseBody> observer = new NetObserver<ResponseBody>() {
      @Override public void onNext(ResponseBody responseBody) {
        if (getView() == null) return;
        Gson gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic ArrayList<InviteBean2> type, which a
        // plain class literal would lose.
        Type listType = new TypeToken<ArrayList<InviteBean2>>() {}.getType();
        ArrayList<InviteBean2> list = null;
        try {
          // string() reads the whole body into memory; a body such as [] parses to an empty list.
          list = gson.fromJson(responseBody.string(), listType);
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Runs even after an IOException, so the view may receive success(20099, null) and must
        // handle a null list.
        getView().success(20099, list);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.qixiInviteList(observer);
  }

  /**
   * 拍卖配置
   */
  public void messageConfigAuction() {
    // Reports any AuctionConfig under 20100 without an error check.
    NetObserver<AuctionConfig> observer = new NetObserver<AuctionConfig>() {
      @Override public void onNext(AuctionConfig auctionConfig) {
        if (getView() == null) return;
        if (getView() == null) return;
        getView().success(20100, auctionConfig);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.messageConfigAuction(observer);
  }

  /**
   * 拍卖列表
   */
  public void auctionRelationList(int id) {
    // Passes id and reports any AuctionListResult under 20101.
    NetObserver<AuctionListResult> observer = new NetObserver<AuctionListResult>() {
      @Override public void onNext(AuctionListResult auctionListResult) {
        if (getView() == null) return;
        if (getView() == null) return;
        getView().success(20101, auctionListResult);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.auctionRelationList(id, observer);
  }

  /**
   * Reports any HitPumpkinBean under 20102 without an error check.
   */
  public void getHitPumpkin() {
    NetObserver<HitPumpkinBean> observer = new NetObserver<HitPumpkinBean>() {
      @Override public void onNext(HitPumpkinBean hitPumpkinBean) {
        if (getView() == null) return;
        getView().success(20102, hitPumpkinBean);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getHitPumpkin(observer);
  }

  /**
   * Passes page and reports any RecordListBean under 20103.
   */
  public void getPersonPumpkinRecord(int page) {
    NetObserver<RecordListBean> observer = new NetObserver<RecordListBean>() {
      @Override public void onNext(RecordListBean recordListBean) {
        if (getView() == null) return;
        getView().success(20103, recordListBean);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getPersonPumpkinRecord(page, observer);
  }

  /**
   * Sends cardId and accountName and reports any FaceInfoBean under 20105 without an error check.
   */
  public void tencentFaceInfoData(String cardId, String accountName) {
    NetObserver<FaceInfoBean> observer = new NetObserver<FaceInfoBean>() {
      @Override public void onNext(FaceInfoBean faceInfo) {
        if (getView() == null) return;
        getView().success(20105, faceInfo);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.tencentFaceInfoData(cardId, accountName, observer);
  }

  /**
   * Sends faceId, token and orderNo and reports any FaceCheckBean under 20106; the view decides
   * from the bean whether the check passed.
   */
  public void tencentFaceCheck(String faceId, String token, String orderNo) {
    NetObserver<FaceCheckBean> observer = new NetObserver<FaceCheckBean>() {
      @Override public void onNext(FaceCheckBean faceCheck) {
        if (getView() == null) return;
        getView().success(20106, faceCheck);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.tencentFaceCheck(faceId, token, orderNo, observer);
  }

  /**
   * @param token 随结果一起回传给视图的取消令牌
   */
  public void cancelRecover(String token) {
    // The request itself sends no token; the token is attached to the reply afterwards, so the
    // view receives it with the result under 20107.
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse baseResponse) {
        if (getView() == null) return;
        // A null reply is dropped without any callback, so the view hears nothing in that case.
        if (baseResponse != null) {
          baseResponse.setCancelToken(token);
          getView().success(20107, baseResponse);
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.cancelRecover(observer);
  }

  /**
   * Any LoverRecordResult is reported under 20109 without an error check.
   */
  public void queryLoverRecords(int page, int pageSize) {
    NetObserver<LoverRecordResult> observer = new NetObserver<LoverRecordResult>() {
      @Override public void onNext(LoverRecordResult loverRecordResult) {
        if (getView() == null) return;
        getView().success(20109, loverRecordResult);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    // Converts the page to a row offset: page 2 with pageSize 20 sends offset 40 and limit 20, and
    // page 0 starts at offset 0. The observer is the first argument here.
    userModel.queryLoverRecords(observer, page * pageSize, pageSize);
  }

  /**
   * Shares request code 20116 with alipaySign, mstSign and hygSign. The isYzh flag stamped onto
   * the SignInfo tells the view which signing flow replied.
   */
  public void yzhSign(final boolean isYzh) {
    NetObserver<SignInfo> observer = new NetObserver<SignInfo>() {
      @Override public void onNext(SignInfo signInfo) {
        if (getView() == null) return;
        if (signInfo == null) signInfo = new SignInfo();
        signInfo.setYzhSign(isYzh);
        if (signInfo.getError() == 0) {
          getView().success(20116, signInfo);
        } else {
          getView().failed(ErrorParser.parseError(signInfo.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.yzhSign(observer);
  }

  /**
   * Same null guard and error check as yzhSign, but sets the mst flag instead, still under 20116.
   */
  public void mstSign(final boolean isMst) {
    NetObserver<SignInfo> observer = new NetObserver<SignInfo>() {
      @Override public void onNext(SignInfo signInfo) {
        if (getView() == null) return;
        if (signInfo == null) signInfo = new SignInfo();
        signInfo.setMstSign(isMst);
        if (signInfo.getError() == 0) {
          getView().success(20116, signInfo);
        } else {
          getView().failed(ErrorParser.parseError(signInfo.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.mstSign(observer);
  }

  /**
   * Sets the hyg flag and reports under 20116 like the other signing calls.
   */
  public void hygSign(final boolean isHygSign) {
    NetObserver<SignInfo> observer = new NetObserver<SignInfo>() {
      @Override public void onNext(SignInfo signInfo) {
        if (getView() == null) return;
        if (signInfo == null) signInfo = new SignInfo();
        signInfo.setHygSign(isHygSign);
        if (signInfo.getError() == 0) {
          getView().success(20116, signInfo);
        } else {
          getView().failed(ErrorParser.parseError(signInfo.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.hygSign(observer);
  }

    /**
     * Builds the request only from non-empty fields, with all spaces removed, so a card number
     * "6222 0000 1111" is sent as "622200001111" and an empty bankPhone is left out entirely. The
     * openId value goes under the lowercase key "openid". Success is reported under 20110, the
     * same code as bindAlipayAccount.
     */
    public void yzhBindAccount(String alipayAccount, String openId, String bankNumber, String bankPhone) {

        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isNotEmpty(alipayAccount)) {
            // replace removes every space, not just leading or trailing ones.
            params.put("alipayAccount", alipayAccount.replace(" ", ""));
        }
        if (StringUtils.isNotEmpty(openId)) {
            params.put("openid", openId.replace(" ", ""));
        }
        if (StringUtils.isNotEmpty(bankNumber)) {
            params.put("bankNumber", bankNumber.replace(" ", ""));
        }
        if (StringUtils.isNotEmpty(bankPhone)) {
            params.put("bankPhone", bankPhone.replace(" ", ""));
        }
        // Only onNext and onFaile are overridden; the other callbacks fall back to NetObserver's
        // own handling.
        userModel.yzhBindAccount(params, new NetObserver<SignInfo>() {

            @Override
            public void onNext(SignInfo signInfo) {
                if (getView() != null) {
                    if (signInfo.getError() == 0) {
                        getView().success(20110, signInfo);
                    } else {
                        getView().failed(ErrorParser.parseError(signInfo.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * Calls userModel.getChargeReward and reports a RewardResponse under 20126 on error 0.
     */
    public void getAliChargeReward() {

        userModel.getChargeReward(new NetObserver<RewardResponse>() {
            @Override
            public void onNext(RewardResponse rewardResponse) {
                if (getView() != null) {
                    if (rewardResponse.getError() == 0) {
                        getView().success(20126, rewardResponse);
                    } else {
                        getView().failed(ErrorParser.parseError(rewardResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * 获取当前经纬度的信息
     */
    public void cityIpToRegion(double latitude, double longitude) {

        // Always answers through success(10031, ...): the LocationBean on error 0, and null for a
        // null reply, a non-zero error or a transport failure. The view must therefore treat a
        // null payload as "no location".
        userModel.cityIpToRegion(latitude, longitude, new NetObserver<LocationBean>() {
            @Override
            public void onNext(LocationBean locationBean) {
                if (getView() != null) {
                    if (locationBean != null) {
                        if (locationBean.getError() == 0) {
                            getView().success(10031, locationBean);
                        } else {
                            // A server error is turned into a null payload instead of text.
                            getView().success(10031, null);
                        }
                    } else {
                        getView().success(10031, null);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // Transport failures are reported as success with null as well, so failed is never
                // called here.
                if (getView() != null) {
                    getView().success(10031, null);
                }
            }
        });
    }

    /**
     * 根据坐标获取位置
     */
    public void geoQueryPoint(double latitude, double longitude) {
        // Same reply rules and the same code 10031 as cityIpToRegion, so either lookup can feed
        // one location handler.
        userModel.geoQueryPoint(latitude, longitude, new NetObserver<LocationBean>() {
            @Override
            public void onNext(LocationBean locationBean) {
                if (getView() != null) {
                    if (locationBean != null) {
                        if (locationBean.getError() == 0) {
                            getView().success(10031, locationBean);
                        } else {
                            getView().success(10031, null);
                        }
                    } else {
                        getView().success(10031, null);
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(10031, null);
                }
            }
        });
    }

    /**
     * Sends the Address and ignores both reply and failure.
     */
    public void reportCity(Address address) {
        userModel.reportCity(address, new NetObserver<BaseResponse>() {
            @Override
            public void onFaile(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse response) {

            }
        });
    }

    /**
     * 获取背包列表
     */
    public void propBagList(Context context) {
        // Makes no view call. On error 0 it records the fetch time, saves the list as JSON through
        // GiftPackageUtils and puts the bean in AppConfigStore. A non-zero error leaves all three
        // untouched.
        userModel.propBagList(new NetObserver<PackageListBean>() {
            @Override
            public void onNext(PackageListBean packageList) {
                if (packageList.getError() == 0) {
                    // The timestamp is saved before the data, so it records when this reply
                    // arrived, not when the storage finished.
                    SpUtils.saveLong(context, "KEY_MY_QUERY_PACKAGE_TIME", System.currentTimeMillis());
                    // The same JSON string is logged and saved, so the log shows exactly what was
                    // stored.
                    String gsonString = new Gson().toJson(packageList);
                    LogUtil.e("BLZ","propBag---->"+gsonString);
                    GiftPackageUtils.savePackageInfo(context,gsonString);
                    // Cached in memory as a bean as well as on disk as JSON.
                    AppConfigStore.getInstance().setPackageListBean(packageList);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // Failure handling is left to NetObserver's default onFaile.
                super.onFaile(e);
            }
        });
    }

    /**
     * Stamps the caller's isErrorQuery flag onto the RecordResponse on error 0, so the view
     * receives it with the result under 20127.
     */
    public void saluteInfo(boolean isErrorQuery) {
        userModel.saluteInfo(new NetObserver<RecordResponse>() {
            @Override
            public void onNext(RecordResponse recordResponse) {
                if (getView() != null) {
                    if (recordResponse.getError() == 0) {
                        // Set only on the success path; failures carry no flag.
                        recordResponse.setErrorQuery(isErrorQuery);
                        getView().success(20127, recordResponse);
                    } else {
                        getView().failed(ErrorParser.parseError(recordResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }
        });
    }

    /**
     * 分页查询记录，偏移量为 page * pageSize
     */
    public void querySaluteRecords(int page, int pageSize) {
        // For example page 1 with pageSize 10 asks for offset 10 and limit 10. Success is reported
        // under 20128.
        userModel.querySaluteRecords(new NetObserver<RecordListResponse>() {
            @Override
            public void onNext(RecordListResponse recordListResponse) {
                if (getView() != null) {
                    if (recordListResponse.getError() == 0) {
                        getView().success(20128, recordListResponse);
                    } else {
                        getView().failed(ErrorParser.parseError(recordListResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        }, page * pageSize, pageSize);
    }

    /**
     * Any AppUpdateInfo is reported under 20129 without an error check, so the view decides
     * whether an update is offered.
     */
    public void checkUpdateApp(Context context) {
        userModel.checkForUpdate(context, new NetObserver<AppUpdateInfo>() {

            @Override
            public void onNext(AppUpdateInfo appUpdateInfo) {
                if (getView() != null) {
                    getView().success(20129, appUpdateInfo);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // A failure is only logged under "BLZ", and only while a view is attached; the
                    // view itself gets no callback.
                    LogUtil.log("BLZ", e.getMessage());
                }
            }
        });
    }

    /**
     * 启动下载
     */
    public void downloadLaunch(int id) {
        // Sends the id with the observer first and ignores the reply and any failure.
        userModel.downloadLaunch(new NetObserver<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, id);
    }

    /**
     * 完成下载
     */
    public void downloadFinish(int id) {
        // Same fire-and-forget shape as downloadLaunch for the finish event.
        userModel.downloadFinish(new NetObserver<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {

            }
        }, id);
    }

    /**
     * Reports any AliChargeReward under 20130 without an error check; failures are silent.
     */
    public void driveTrafficReward() {
        userModel.getDriveTrafficReward(new NetObserver<AliChargeReward>() {
            @Override
            public void onNext(AliChargeReward aliChargeReward) {
                if (getView() != null) {
                    getView().success(20130, aliChargeReward);
                }
            }

            @Override
            public void onFaile(Throwable e) {

            }
        });
    }

    /**
     * 领取奖励
     */
    public void getHNDriveTrafficReward(Context context) {
        // The outcome is shown as a toast rather than sent to the view: a fixed success text on
        // error 0, the parsed error text otherwise. The toast shows even when no view is attached.
        userModel.getHNDriveTrafficReward(new NetObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse response) {
                if (response.getError() == 0) {
                    ToastUtil.show("领取成功！");
                } else {
                    ToastUtil.show(ErrorParser.parseError(response.getError()));
                }
            }
        });
    }

    /**
     * Sends the code and reports 20131 on error 0. A non-zero error is shown as a toast instead of
     * failed. A null reply or a missing view skips both.
     */
    public void bindCashWxApp(String code) {
        userModel.cashBindWxApp(code, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null && baseResponse != null) {
                    if (baseResponse.getError() == 0) {
                        getView().success(20131, baseResponse);
                    } else {
                        // The toast replaces the usual failed callback, so the view is not told of
                        // this error.
                        ToastUtil.show(ErrorParser.parseError(baseResponse.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
                LogUtil.log("BLZ", "---E-->" + e);
            }
        });
    }


    /**
     * 查询排行榜
     */
    public void querySingleLoveRank(String rankType, UserInfo mainPageResponse) {
        // On error 0 the caller's UserInfo is attached to the rank bean before the view gets it
        // under 20132; a non-zero error is shown as a toast only.
        userModel.querySingleLoveRank(rankType, new NetObserver<SingleLoveRankBean>() {
            @Override
            public void onNext(SingleLoveRankBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        // Attaching it here lets the view render the rank together with the
                        // caller's own page data from one payload.
                        bean.setMainPage(mainPageResponse);
                        getView().success(20132, bean);
                    } else {
                        ToastUtil.show(ErrorParser.parseError(bean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }
        });
    }

    /**
     * 查询热门音乐列表
     */
    public void queryMusicHot() {
        // Reports a MusicHotBean under 20133 on error 0. A non-zero error is shown as a toast, and
        // a transport failure sends success(20133, null).
        userModel.queryMusicHot(new NetObserver<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        getView().success(20133, bean);
                    } else {
                        ToastUtil.show(ErrorParser.parseError(bean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // A null payload on failure lets the view end its loading state in the same
                    // handler that handles real data.
                    getView().success(20133, null);
                }
            }
        });
    }

    /**
     * 查询唱过的列表
     */
    public void queryMusicHistory() {
        // Calls queryMusicHistorySing with the same handling as queryMusicHot, reported under
        // 20134.
        userModel.queryMusicHistorySing(new NetObserver<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        getView().success(20134, bean);
                    } else {
                        ToastUtil.show(ErrorParser.parseError(bean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(20134, null);
                }
            }
        });
    }


    /**
     * Sends the search name, with the same toast-on-error and null-on-failure rules, under 20135.
     */
    public void searchMusic(String name) {
        userModel.searchMusic(name, new NetObserver<MusicHotBean>() {
            @Override
            public void onNext(MusicHotBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        getView().success(20135, bean);
                    } else {
                        ToastUtil.show(ErrorParser.parseError(bean.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().success(20135, null);
                }
            }
        });
    }

    /**
     * Sends the caller's map; the reply is ignored and failures go to NetObserver's default
     * handling.
     */
    public void deviceUpdate(HashMap<String, Object> map) {
        userModel.deviceUpdate(map, new NetObserver<BaseResponse>() {
            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }

            @Override
            public void onNext(BaseResponse response) {

            }
        });
    }

    /**
     * With isToCache true, an existing file of that name in FACE_BUNDLE_FILE ends the call early
     * with no request made. With isToCache false the download always runs. Failures are only
     * printed.
     */
    public void dynamicFile(boolean isToCache, String resourceUrl, String fileName) {
        // The existence check needs both conditions, so a caller that wants a fresh copy passes
        // false.
        if (isToCache && FileCacheUtils.isExists(FileCacheUtils.FACE_BUNDLE_FILE, fileName)) {
            LogUtil.d("BLZ", "dynamicFile 文件已存在!");
            return;
        }
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Saving runs on ThreadPools2 so the file write does not happen on the observer's
                // callback thread; no listener is passed, so completion is not reported.
                ThreadPools2.getInstance().execute(() -> FileCacheUtils.saveNetFile(responseBody, FileCacheUtils.FACE_BUNDLE_FILE, fileName, null));
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        }, resourceUrl);
    }


    /**
     * Downloads into PAG_ANIM_FILE and calls listener.onFinish with the saved path. A transport
     * error calls listener.onError and is sent to CrashReport. Errors while saving are reported to
     * CrashReport only, so the listener hears nothing in that case.
     */
    public void downloadPagFile(String resourceUrl, String fileName, OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The outer try catches errors when submitting the task; the inner try catches
                    // errors thrown by saveNetFile inside the worker.
                    ThreadPools2.getInstance().execute(() -> {
                        try {
                            FileCacheUtils.saveNetFile(responseBody, FileCacheUtils.PAG_ANIM_FILE, fileName, new FileCacheUtils.OnFileSaveListener() {
                                @Override
                                public void onSaveFinish(String saveFilePath) {

                                    if (onDownloadListener != null) {
                                        onDownloadListener.onFinish(saveFilePath);
                                    }
                                }

                                @Override
                                public void onSaveError(Exception e) {
                                    // A save error reaches CrashReport with the URL, but the
                                    // download listener's onError is not called.
                                    CrashReport.postCatchedException(new Throwable("下载pag成功，保存过程异常 ：" + e.getMessage() + " Url :" + resourceUrl));
                                }
                            });
                        } catch (Exception e) {
                            // The worker's catch uses its own message text, so the CrashReport
                            // entry shows which stage failed.
                            CrashReport.postCatchedException(new Throwable("下载pag成功，保存文件异常 ：" + e.getMessage() + " Url :" + resourceUrl));
                        }
                    });
                } catch (Exception e) {
                    // This catch covers only task submission, since the save itself runs later on
                    // the pool thread.
                    CrashReport.postCatchedException(new Throwable("下载pag成功，处理过程异常 ： " + e.getMessage() + " Url :" + resourceUrl));
                }
            }

            @Override
            public void onError(Throwable e) {

                // The listener is optional, so null is checked before use; the crash report is
                // sent either way.
                if (onDownloadListener != null) {
                    onDownloadListener.onError();
                }

                CrashReport.postCatchedException(new Throwable("下载pag异常 ： " + e.getMessage() + " Url :" + resourceUrl));
            }

            @Override
            public void onComplete() {

            }
        }, resourceUrl);
    }


    /**
     * Saves into AGORA_MUSIC_FILE under fileName plus ".zip", so "song1" is stored as "song1.zip".
     * The saved path is passed to onFinish, and transport errors call onError and are reported to
     * CrashReport.
     */
    public void downloadAgoraMusicFile(String resourceUrl, String fileName, OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The ".zip" suffix is added here, so callers pass the bare name.
                    ThreadPools2.getInstance().execute(() -> FileCacheUtils.saveNetFile(responseBody, FileCacheUtils.AGORA_MUSIC_FILE, fileName + ".zip", new FileCacheUtils.OnFileSaveListener() {
                        @Override
                        public void onSaveFinish(String saveFilePath) {
                            onDownloadListener.onFinish(saveFilePath);
                        }

                        @Override
                        public void onSaveError(Exception e) {

                        }
                    }));
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Throwable("下载歌词异常" + e.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {

                if (onDownloadListener != null) {
                    onDownloadListener.onError();
                }

                // Sent after the listener call, with the throwable's message in the report.
                CrashReport.postCatchedException(new Throwable("下载歌词异常" + e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        }, resourceUrl);
    }


    /**
     * Saves into MUSIC_FILE under fileName exactly as given. The listener hears onFinish with the
     * path or onError on a transport failure, and save errors are ignored.
     */
    public void downloadMusicFile(String resourceUrl, String fileName, OnDownloadListener downloadListener) {

        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ThreadPools2.getInstance().execute(() -> FileCacheUtils.saveNetFile(responseBody, FileCacheUtils.MUSIC_FILE, fileName, new FileCacheUtils.OnFileSaveListener() {
                        @Override
                        public void onSaveFinish(String saveFilePath) {

                            if (downloadListener != null) {
                                downloadListener.onFinish(saveFilePath);
                            }
                        }

                        @Override
                        public void onSaveError(Exception e) {

                        }
                    }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                // Called after the stack trace is printed; the listener is optional.
                if (downloadListener != null) {
                    downloadListener.onError();
                }
            }

            @Override
            public void onComplete() {
            }
        }, resourceUrl);
    }

    /**
     * Skips the request when a file with that name is already in NORMAL_CACHE_FILE. Otherwise it
     * downloads and saves with no listener, and errors are only printed.
     */
    public void downloadNormalFile(String resourceUrl, String fileName) {

        // Unlike dynamicFile there is no flag to force a fresh download.
        if (FileCacheUtils.isExists(FileCacheUtils.NORMAL_CACHE_FILE, fileName)) {
            return;
        }

        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    ThreadPools2.getInstance().execute(() -> FileCacheUtils.saveNetFile(responseBody, FileCacheUtils.NORMAL_CACHE_FILE, fileName, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        }, resourceUrl);
    }

    /**
     * 查询隐私设置
     */
    public void getPrivacyList() {
        // Sends only the inner data of the PrivacyData to the view under 20200, not the wrapper,
        // so the handler receives the list directly. Only onNext is overridden here.
        userModel.getPrivacyList(new NetObserver<PrivacyData>() {
            @Override
            public void onNext(PrivacyData data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        // getData() may be empty; the view receives it whatever it holds.
                        getView().success(20200, data.getData());
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }
        });
    }

    /**
     * 修改隐私设置
     */
    public void editPrivacyList(final TypeSwitch typeSwitch) {
        // Sends the TypeSwitch with the observer first and ignores the reply.
        userModel.editPrivacyList(new NetObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
            }
        }, typeSwitch);
    }

    /**
     * 获取服饰筛选数据
     */
    public void getDressFilter() {
        // Reports a DressFilterData under 20201 on error 0; only onNext is overridden.
        userModel.getDressFilter(new NetObserver<DressFilterData>() {
            @Override
            public void onNext(DressFilterData data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        getView().success(20201, data);
                    } else {
                        getView().failed(ErrorParser.parseError(data.getError()));
                    }
                }
            }
        });
    }

    /**
     * 获取主持人候选人列表
     */
    public void getEmceeCandidateList(String anchorId, Callback2<ArrayList<UserInfoBean>> callBack) {
        // Answers through the caller's Callback2 instead of the view, passing the unwrapped list.
        // A null callBack is allowed and simply skipped.
        userModel.getEmceeCandidateList(anchorId, new Observer<DataResponse<ArrayList<UserInfoBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResponse<ArrayList<UserInfoBean>> arrayListDataResponse) {
                if (callBack != null) {
                    // getData() is passed through as is, so the callback may receive null or an
                    // empty list.
                    callBack.onCall(arrayListDataResponse.getData());
                }
            }

            // Errors are swallowed, so the callback is not called at all when the request fails.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Success is judged by code 200 and reported under 20259. Any other code reports the parsed
     * text of the error field.
     */
    public void convertMoneyOld() {
        userModel.convertMoneyOld(new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // The error field is read only on the failure path; it is not checked when the
                    // code is 200.
                    if (response.getCode() == 200) {
                        getView().success(20259, response);
                    } else {
                        getView().failed(ErrorParser.parseError(response.getError()));
                    }
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }

    /**
     * Delivers the unwrapped RewardState to the caller's Callback2, skipping a null callback;
     * errors are ignored.
     */
    public void getHomeReward(Callback2<RewardState> callBack) {
        userModel.getHomeReward(new Observer<DataResponse<RewardState>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResponse<RewardState> rewardStateDataResponse) {
                if (callBack != null) {
                    callBack.onCall(rewardStateDataResponse.getData());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 请求可进场的vip段位范围
     */
    public void getVipEnters() {
        // Builds the request directly through RetrofitProvider and CenterApiService instead of
        // userModel, and makes no view call. On error 0 the reply's vip range is stored in
        // AppConfigStore.
        Map<String, Object> params = new HashMap<>(1);

        // The map is empty, so Gson turns it into the JSON object {} and the request body carries
        // no fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        // The request runs on the io scheduler and the reply is delivered on the Android main
        // thread.
        RetrofitProvider.getInstance().create(CenterApiService.class).getVipEnterRange(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VipEnterConfig>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VipEnterConfig vipEnterConfig) {
                // A null reply or a non-zero error leaves the stored vip range unchanged.
                if (vipEnterConfig != null && vipEnterConfig.getError() == 0) {
                    AppConfigStore.getInstance().setOwnVipEnters(vipEnterConfig.vipEnterRange);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
