package cn.torvalor.mvp;

import common.model.BaseResponse;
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

// Presenter methods that call the user API and pass each result or error on to the view.
public class UserPresenter extends BasePresenter<RequestCodes> {

    private static final String TAG = "BLZ";
    /**
     * Every request below goes through this one ApiRequester, created together with the presenter.
     */
    private ApiRequester userModel = new ApiRequester();

    /**
     * getUserConnector always answers through success with code 10001, never through failed. The
     * view must read the bean's error field to learn how the request went.
     */
    public void getUserConnector(String userId) {
        userModel.getUserConnector(userId, new NetObserver<ConnectorBean>() {
            // The Disposable is not stored, so this presenter holds no handle to cancel the
            // request.
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ConnectorBean connectorBean) {
                // The view is checked again in each callback because the reply arrives after the
                // request. If the view is gone by then, the callback returns without reporting
                // instead of calling through null.
                if (getView() != null) {
                    // Error 0 and error 72 both pass the server's bean on unchanged. Every other
                    // code gets the replacement bean built below.
                    if (connectorBean.getError() == 0) {
                        getView().success(10001, connectorBean);
                    } else if (connectorBean.getError() == 72){
                        getView().success(10001, connectorBean);
                    } else {
                        // Other errors pass on an empty bean carrying only the error code
                        ConnectorBean cb = new ConnectorBean();
                        cb.setError(connectorBean.getError());
                        getView().success(10001, cb);
                    }
                }
            }

            // Transport errors pass the throwable's message as it is. Throwable allows that
            // message to be null.
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // A network failure is also reported as success with 10001. The view gets a
                    // freshly built ConnectorBean that carries neither the server's data nor a
                    // server error code.
                    getView().success(10001, new ConnectorBean());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reports success with 20117. Every method here uses its own success code, and the view
     * dispatches on it. Giving two methods the same code would make the view handle one reply as
     * the other.
     */
    public void drawCard(Map<String, Integer> params) {
        userModel.drawCard(params, new NetObserver<TaskInfoResult>() {

            @Override
            public void onNext(TaskInfoResult result) {
                if (getView() != null) {
                    // Only error 0 counts as success. Any other code is turned into text by
                    // ErrorParser and sent to failed.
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
     * Reports the guard info with 20120 on success. Server errors go to failed as parsed text.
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
     * Reports the avatar check with 20123 on success. Server errors go to failed as parsed text.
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
     * Reports the avatar edit with 20122 on success. The params map goes to the model unchanged.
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
     * Reports the nickname edit with 20124 on success. The params map goes to the model unchanged.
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
     * Reports the declaration edit with 20125 on success. The params map goes to the model
     * unchanged.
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
     * Unlike setQixiLover, this reports success, with 20121 and the returned GuardLoverInfo.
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
     * Reports only failures. On error 0 nothing reaches the view, so a caller cannot learn of
     * success through this presenter.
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
     * Reports only failures, like setQixiLover. Success is silent.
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
     * Reports only failures. objId is passed to setSingleLoverWear unchanged, and success is
     * silent.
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
     * Reports only failures. objId is passed to unSetSingleLover unchanged, and success is silent.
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
     * Reports only failures. The three arguments go to the model call unchanged, and success is
     * silent.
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
     * Reports only failures. configId goes to unActivityTail unchanged, and success is silent.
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
     * Reports the daily task data with 20115 on success.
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
     * Reports with 20118 on success. The bean carries only the response status.
     */
    public void getExclusiveCoupon() {
        userModel.getExclusiveCoupon(new NetObserver<EmptyBaseBean>() {
            @Override
            public void onNext(EmptyBaseBean bb) {
                if (getView() != null) {
                    if (bb.getError() == 0) {
                        getView().success(20118, bb);
                    } else {
                        getView().failed(ErrorParser.parseError(bb.getError()));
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
     * Reports the discount card with 20119 on success.
     */
    public void getDiscountCard() {
        userModel.getDiscountCard(new NetObserver<DiscountCardInfo>() {
            @Override
            public void onNext(DiscountCardInfo dc) {
                if (getView() != null) {
                    if (dc.getError() == 0) {
                        getView().success(20119, dc);
                    } else {
                        getView().failed(ErrorParser.parseError(dc.getError()));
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
     * Reports success with 20116. The isYzh flag is attached to the reply, not sent with the
     * request.
     */
    public void alipaySign(Map<String, Long> params, final boolean isYzh) {
        userModel.alipaySign(params, new NetObserver<SignInfo>() {
            @Override
            public void onNext(SignInfo si) {
                if (getView() != null) {
                    // A null response is replaced by a new SignInfo so the flag can still be set
                    // before the error check. Without this, the setYzhSign call would throw on a
                    // null reply.
                    if (si == null) {
                        si = new SignInfo();
                    }
                    // The flag is set before the error check, but only the success path hands the
                    // bean to the view. On failure the view gets parsed text only.
                    si.setYzhSign(isYzh);
                    if (si.getError() == 0) {
                        getView().success(20116, si);
                    } else {
                        getView().failed(ErrorParser.parseError(si.getError()));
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
     * Reports with 20110 on success. Unlike alipaySign, a null reply here is not replaced and no
     * flag is set.
     */
    public void bindAlipayAccount(Map<String, String> params) {
        userModel.bindAlipayAccount(params, new NetObserver<SignInfo>() {
            @Override
            public void onNext(SignInfo si) {
                if (getView() != null) {
                    if (si.getError() == 0) {
                        getView().success(20110, si);
                    } else {
                        getView().failed(ErrorParser.parseError(si.getError()));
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
     * Lists payment records of the given type and reports them with 20113.
     */
    public void alipayRecord(int type) {
        Map<String, Object> params = new HashMap<>();
        // The type is sent under the key "withType".
        params.put("withType", type);
        userModel.alipayRecord(params, new NetObserver<ArrayList<AlipayRecordBean>>() {
            @Override
            public void onNext(ArrayList<AlipayRecordBean> records) {
                if (getView() != null) {
                    // Only a null list counts as failure. An empty list is still a success with
                    // 20113.
                    if (records != null) {
                        getView().success(20113, records);
                    } else {
                        // This failure carries fixed text, not a message parsed from a server
                        // error code.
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
     * The uri string goes to the model unchanged. The upload result is reported with 20114.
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
     * Reports with 10000 on success. Only error 0 counts as success, unlike loginAppNew, which
     * also accepts 72.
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
     * With error 0 or 72 the view gets success with 9998. abKey decides only how other errors are
     * reported.
     */
    public void loginAppNew(Map<String, String> params, final boolean abKey) {
        userModel.loginAppNew(params, new NetObserver<LoginInfo>() {
            @Override
            public void onNext(LoginInfo data) {
                if (getView() != null) {
                    // Error 72 counts as success here, the same as 0. loginApp and loginAppPhone
                    // accept only 0.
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
     * Same as the two-argument form with abKey false, so failures arrive only as text.
     */
    public void loginAppNew(Map<String, String> params) {
        loginAppNew(params, false);
    }

    /**
     * Sends the same model request as loginAppNew but reports 9997 instead of 9998. A view that
     * makes both calls can tell from the code which request a reply belongs to.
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
     * Same as the two-argument form with abKey false.
     */
    public void loginAppNew2(Map<String, String> params) {
        loginAppNew2(params, false);
    }

    /**
     * Reports with 9999 on success. Only error 0 counts as success, and other errors reach failed
     * as text.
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
     * The caller's code is echoed back on success. A view can then tell apart several main-page
     * requests that used different codes. The third model argument is false here;
     * getUserDetailPage passes true to the same call.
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
     * Same reporting as the two-argument form. newVer and first are forwarded to the model, with
     * the third argument fixed at false.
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
     * Same reporting as the two-argument form. first is forwarded to the model, with the third
     * argument fixed at false.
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
     * Same model call and reporting as getMainPage(uid, code), except the third argument is true.
     * Success is reported with the caller's code.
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

}
