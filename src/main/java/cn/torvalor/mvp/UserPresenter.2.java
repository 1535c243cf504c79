package cn.torvalor.mvp;
import android.content.Context;

import cl.base.ActivityTrackingApp;
import cl.base.BaseResponse;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.ClearMessageResult;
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
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.WxShareHelper;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Forwards each user, upload, payment and friend request to ApiRequester and reports the outcome
 * to the view under a numeric request code. Every callback checks getView() first, so a result
 * that arrives while no view is attached is dropped without any local side effect.
 */
public class UserPresenter extends BasePresenter<RequestCodes> {
    /**
     * Each presenter creates its own requester; nothing here shares it between presenters.
     */
    private ApiRequester userModel = new ApiRequester();

    /**
     * The type argument doubles as the success code, so the view must tell this result apart by
     * the type it asked for. Errors go through failed without any code.
     */
    public void getFamiliar(final int type) {
        userModel.getFamiliar(type, new NetObserver<FamilyInfo>() {

            @Override
            public void onNext(FamilyInfo familyInfo) {
                if (getView() != null) {
                    // A zero error code means success; any other code is turned into a message by
                    // ErrorParser before it reaches the view.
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
                    // Transport failures pass the throwable's message, which may be null, so the
                    // view must accept a null text.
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

    public void uploadVoice(String path) {
        userModel.uploadVoice(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult uploadResult) {
                if (getView() != null) {
                    if (uploadResult.getError() == 0) {
                        // A zero error code is not enough: the upload counts only when the status
                        // is also "success", and any other status gives a fixed failure message.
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
     * Reports success with 10009; the voice and picture uploads use 20083 and 20023, so one view
     * can run all three and still tell them apart.
     */
    public void uploadAvatar(String path) {
        userModel.uploadAvatar(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult uploadResult) {
                if (getView() != null) {
                    if (uploadResult.getError() == 0) {
                        // As with the other uploads, success needs both a zero error code and the
                        // status "success".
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
     * Unlike the other calls, both error paths use fail with code 20289, so the view can link a
     * failure to this query.
     */
    public void queryWithStatus(int status, long id, boolean showLoading) {
        userModel.queryWithStatus(status, id, new NetObserver<WithdrawStatusBean>() {
            @Override
            public void onNext(WithdrawStatusBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        // The caller's loading choice rides on the result, so the view knows, when
                        // it arrives, whether this query was meant to show progress.
                        bean.showLoading = showLoading;
                        getView().success(20289, bean);
                    } else {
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
     * Shares success code 20068 with getQubaoRecordCash2; a view that issues both cannot tell the
     * two results apart by code.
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
     * Same handling and same code 20068 as getQubaoRecordCash; only the requester call differs.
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

    public void clearMessageTalk(String msgId) {
        userModel.clearMessageTalk(msgId, new NetObserver<ClearMessageResult>() {
            @Override
            public void onNext(ClearMessageResult clearMessageResult) {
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

    public void createOrder(Map<String, Object> param) {
        userModel.createOrder(param, new NetObserver<WxPayOrder>() {
            @Override
            public void onNext(WxPayOrder wxPayOrder) {
                if (getView() != null) {
                    if (wxPayOrder.getError() == 0) {
                        // When the server asks for the mini-program route, payment is started from
                        // here and the view gets no success callback for this order; only the
                        // other route reports 10061.
                        if (wxPayOrder.getJumpMini() == 1) {
                            try {
                                // The application's base context is used, so this branch does not
                                // depend on the view's context.
                                Context context = TorvalorApplication.getInstance().getBaseContext();
                                // Missing parameters, and any that are neither Integer nor String,
                                // become empty strings instead of stopping the jump.
                                String goodsId = getPayParamStr(param.get("goodsId"));
                                String goodsType = getPayParamStr(param.get("goodsType"));
                                String source = getPayParamStr(param.get("source"));
                                String receiveId = getPayParamStr(param.get("receiveId"));
                                String disCardId = getPayParamStr(param.get("disCardId"));
                                // The price comes from the server's order response, not from the
                                // request parameters.
                                String price = wxPayOrder.getPrice();
                                WxShareHelper.jumpToMiniWxPay(context, null, goodsId, goodsType, source, receiveId, disCardId, price);
                            } catch (Exception e) {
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
     * Turns a request parameter into text for the mini-program jump. Integer 12 gives "12", a
     * String comes back unchanged, and null or any other type, such as Long 12L or Double 1.5,
     * gives "".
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
     * Sends the same request as createOrder but always hands the order to the view with 10071 and
     * never starts the mini-program jump.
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
     * Sends the same request as createAliOrder; only the success code 10073 tells the two apart.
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
     * Reports 10062, the same code as getAliPayedResult, so the view treats confirmations from
     * both payment routes alike.
     */
    public void getPayedResult(String orderId) {
        userModel.getPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {

                        // Only the status "success" confirms payment; any other status with a zero
                        // error code still ends in a fixed failure message.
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
     * Success code 10072 is also used by getAliPayedResult3.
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
     * Success code 10064 is used by no other result in this class.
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
     * Reports 10072, the same code as getPayedResult2.
     */
    public void getAliPayedResult3(String orderId) {
        userModel.getAliPayedResult(orderId, new NetObserver<PayResultBean>() {
            @Override
            public void onNext(PayResultBean payResultBean) {
                if (getView() != null) {
                    if (payResultBean.getError() == 0) {
                        // Comparing from the literal side sends a null status to the failure
                        // branch instead of throwing.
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

    public void getFriendList() {
        userModel.getFriendList(new NetObserver<FriendListBean>() {
            @Override
            public void onNext(FriendListBean friendListBean) {
                if (getView() != null) {
                    if (friendListBean.getError() == 0) {
                        // The local chat store is synced with the server list only when this flag
                        // is set; otherwise the response reaches the view untouched.
                        boolean isNewArch = SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_IS_MESSAGE_NEW");
                        if (isNewArch) {
                            ArrayList<String> serverFriendList = new ArrayList<String>();
                            for (UserBean2 bean : friendListBean.getFriendList()) {
                                serverFriendList.add(bean.getUid());
                                ChatDataManager.INSTANCE.insertFriendUser(bean);
                            }
                            // Called once, after every friend has been inserted, with every server
                            // uid in response order; an empty server list passes an empty list.
                            ChatDataManager.INSTANCE.checkNoFriendList(serverFriendList);
                        }

                        // The view is notified whether or not the local sync ran.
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

    public void friendAgree(String applyId, UserBean2 bean2) {
        userModel.friendAgree(applyId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            // The preference key is itself read from preferences: the value stored
                            // under "userId" names the entry that holds a comma-separated list of
                            // agreed apply ids. With no stored entry the list starts as the bare
                            // id, otherwise the id is appended, so "" becomes "a1" and "a1"
                            // becomes "a1,a2". An id agreed twice is appended twice; nothing
                            // removes repeats.
                            String sp = SpUtils.getString(ActivityTrackingApp.getInstance(), SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"));
                            if (StringUtils.isEmpty(sp)) {
                                sp = applyId;
                            } else {
                                sp += "," + applyId;
                            }
                            // The friend is written to the local chat store before the list is
                            // saved and before the view hears of success, so a view reacting to
                            // 10016 already finds the friend locally.
                            ChatDataManager.INSTANCE.insertFriendUser(bean2);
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

    public void friendAgree(String applyId, FriendApply bean) {
        userModel.friendAgree(applyId, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (getView() != null) {
                    if (baseResponse.getError() == 0) {
                        if ("success".equals(baseResponse.getStatus())) {
                            // Same comma-separated bookkeeping as the UserBean2 overload, keyed by
                            // the value stored under "userId": "" becomes "a1", "a1" becomes
                            // "a1,a2", and repeats are not filtered.
                            String sp = SpUtils.getString(ActivityTrackingApp.getInstance(), SpUtils.getString(ActivityTrackingApp.getInstance(), "userId"));
                            if (StringUtils.isEmpty(sp)) {
                                sp = applyId;
                            } else {
                                sp += "," + applyId;
                            }

                            // This overload records the friend from the apply entry rather than
                            // from a user bean. Both overloads report 10016, so the view cannot
                            // tell which one ran.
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
}
