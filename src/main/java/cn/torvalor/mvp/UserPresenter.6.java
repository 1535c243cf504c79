package cn.torvalor.mvp;

import android.app.ProgressDialog;

import cl.base.ActivityTrackingApp;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.RequestProgressListener;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TaskListResult;
import cn.torvalor.bean.TeamInfo;
import cn.torvalor.bean.InviteInfo;
import cn.torvalor.bean.HostStats;
import cn.torvalor.bean.IncomeReport;
import cn.torvalor.bean.TreeInfo;
import cn.torvalor.bean.BeansBean;
import cn.torvalor.bean.PhoneRecordsResult;
import cn.torvalor.bean.InviteBean3;
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.ErrorParser;
import com.google.gson.JsonArray;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Presenter that runs each ApiRequester call and reports the result to the view. A successful
 * result goes to success() with a fixed numeric request code, and the view switches on that code.
 * Any other outcome goes to failed() with a message. Most codes are unique, but 20057, 20060 and
 * 20075 are each used by more than one method.
 */
public class UserPresenter extends BasePresenter<RequestCodes> {
    /**
     * There is one requester per presenter instance, and every method below sends its request
     * through it.
     */
    private ApiRequester userModel = new ApiRequester();

    public void getMoneyReward() {
        userModel.getMoneyReward(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray response) {
                // getView() may be null once the view is gone, and the answer is then dropped
                // without notice.
                if (getView() != null) {
                    getView().success(20041, response);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                // getMessage() can be null for exceptions created without a message, so the view
                // must accept a null text in failed().
                if (getView() != null) {
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            // The Disposable is not kept, so a request started here cannot be cancelled from this
            // presenter. The getView() checks are the only thing that stops late answers from
            // reaching a view that has gone.
            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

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
        // listener is passed to the requester along with the observer, and this presenter never
        // calls it itself.
        userModel.postLog(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                // With isHasTip false the upload is silent: the view hears nothing either way, and
                // only the dialog and the file are dealt with. This method never calls success(),
                // so there is no request code for it.
                if (isHasTip && getView() != null) {
                    if (result.getError() == 0) {
                        getView().failed("提交成功！");
                    } else {
                        getView().failed(ErrorParser.parseError(result.getError()));
                    }
                }
                // progressDialog may be null. It is dismissed only if it is still showing, so a
                // dialog the user already closed is left alone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The file at path is removed as soon as the server answers, whatever the result.
                // File.delete reports failure only by returning false, and that value is ignored,
                // so a missing file raises no error.
                new File(path).delete();
            }

            @Override
            public void onError(Throwable e) {
                // The network-failure text is shown only when a dialog was passed in and isHasTip
                // is true. With a null dialog, a failure just deletes the file.
                if (progressDialog != null) {
                    if (getView() != null && isHasTip) {
                        getView().failed("网络异常");
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // The file is deleted on failure too, so the same path cannot be uploaded again. A
                // caller that retries must write the log file again first.
                new File(path).delete();
            }
        }, listener);

    }

    /**
     * 上传图片
     **/
    public void postReportPic(String path) {
        userModel.postReportPic(path, new NetObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                if (getView() != null) {
                    // Only an error of 0 counts as success. Any other value, including one
                    // ErrorParser may not know, goes to failed().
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

    public void getReportResult(String shortUrl) {
        userModel.getReportResult(shortUrl, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    // Success is judged by the status text, not the error code. A null or any
                    // other status counts as failure, and the message then comes from getError(),
                    // not from the status.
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
        userModel.userCancel(new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    // As in getReportResult, only the exact status "success" reaches the view as
                    // 20075.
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
    * This uses the same code 20075 as userCancel(): the id changes only the request, not how the
    * view is told.
    */
   public void userCancel(String id) {
        userModel.userCancel(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse result) {
                if (getView() != null) {
                    // The outcome is judged by status, as in the overload without an id.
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
        userModel.getPhoneCode(areaCode, mobile, imgCode, imgUid, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                if (getView() != null) {
                    // Only error 0 reports 20045. The image code and imgUid are forwarded
                    // unchanged, with no check here.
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

    public void getBindCode(String mobile) {
        userModel.getBindCode(mobile, new NetObserver<BaseResponse>() {
            // Only error 0 reports 20094. The mobile number is sent exactly as given, with no
            // format check here.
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

    public void getCancelCode(String mobile) {
        // Only error 0 reports 20076, which is a different code from the 20075 used by the cancel
        // request itself.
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

    public void bindPhoneApp(String mobile) {
        userModel.bindPhoneApp(mobile, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                // The toast and the stored flag sit inside the view check, so the flag is saved
                // only while a view is attached when the answer arrives.
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // The toast is shown and the flag stored before the view receives 20051,
                        // so both are already in place when the view's handler runs.
                        ToastUtil.show("手机号码绑定成功");
                        String uid = UserPrefs.getUid();
                        // This step is skipped for an empty uid, so no flag is ever written under
                        // the bare "key_phone_bind" key.
                        if (StringUtils.isNotEmpty(uid)) {
                            // The key is per user: uid "123" gives "key_phone_bind123", so each
                            // account on the device keeps its own flag.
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

    public void bindPhoneApp2(String mobile) {
        // Only error 0 reports 20052. Unlike bindPhoneApp, no toast is shown and no local flag is
        // stored.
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

    public void getCJList() {
        // A PhoneRecordsResult with a nonzero error never reaches success; the view gets the
        // parsed message instead.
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
        // This sends the same request as getCJList, so changing code 20048 affects only the views
        // that listen for this variant.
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
     * The caller's observer is used directly. There is no request code, no view callback and no
     * view null check, so results and errors go only to that observer.
     */
    public void getFreeOpen(Observer<HostStats> observer) {
        userModel.getFreeOpen(observer);
    }

    public void getTeamInviteList(int isFriends, int page) {
        // Code 20057 is shared with getTeamInviteList2 and getTeamInviteList3, so a view handling
        // 20057 cannot tell the three requests apart by code alone.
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

    public void getTeamInviteList3(int isFriends, int page) {
        // This uses the same code 20057 as the other invite lists, but the payload is a JsonArray
        // instead of an InviteBean3, so a handler for 20057 must check the payload type before
        // casting.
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

    public void getTeamInviteList2(int page, int teamRole) {
        // The argument order here is page first, then teamRole; in getTeamInviteList the page
        // comes second.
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
        // This shares 20060 and the InviteInfo payload with checkInviteInfo, so the view cannot
        // tell a check from a bind by code alone.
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

    public void getTaskResponse() {
        // Only error 0 is delivered as 20062; every other value goes through ErrorParser.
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

    public void getRecordBeans(int page) {
        // The page is forwarded as given. Only error 0 is delivered as 20064.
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
}
