package cn.torvalor.mvp;

import android.app.ProgressDialog;
import cl.base.BaseResponse;
import cn.torvalor.bean.AllIncomeBean;
import cn.torvalor.bean.BlessInfo;
import cn.torvalor.bean.CardDetail;
import cn.torvalor.bean.CashBalanceBean;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.bean.ExamStatus;
import cn.torvalor.bean.IncomeBean;
import cn.torvalor.bean.IncomeDetailResult;
import cn.torvalor.bean.MatchmakerRanking;
import cn.torvalor.bean.MonthIncomeBean;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.bean.PunishBean;
import cn.torvalor.bean.RecordBean;
import cn.torvalor.bean.SearchResponse;
import cn.torvalor.bean.SimpleResult;
import cn.torvalor.bean.TeamListBean;
import cn.torvalor.bean.WithdrawResponse;
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.ErrorParser;
import com.google.gson.JsonArray;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Presenter for the user and income screens. Each public method sends one request through
 * ApiRequester and reports back to the attached view. Results go to success() with a numeric code,
 * and errors go to failed() with a message. The success code is the only tag this class gives the
 * view for telling one request's answer from another's, so changing a code changes how the view
 * dispatches.
 */
public class UserPresenter extends BasePresenter<RequestCodes> {

    /**
     * Every request in this presenter goes through this single requester instance.
     */
    private ApiRequester userModel = new ApiRequester();

    /**
     * Succeeds only when the error code is 0 and the status is "success". A zero error with any
     * other status still fails, with a fixed message.
     */
    public void hnLevelUp(String levelUpTo) {
        userModel.hnLevelUp(levelUpTo, new NetObserver<BaseResponse>() {

            // The Disposable is dropped, so this presenter keeps no handle for cancelling the
            // request. The getView() checks below are what keep late answers away from a detached
            // view.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse value) {
                // getView() may be null by the time the answer arrives, so every callback checks
                // it before use.
                if (getView() != null) {
                    // Error 0 is the server's success marker. Any other value is turned into a
                    // message by ErrorParser.
                    if (value.getError() == 0) {
                        // Calling equals on the literal means a null status goes to the failure
                        // branch instead of throwing.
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
                    // getMessage() may return null, so failed() can be called with null.
                    getView().failed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The num argument is passed to the request unchanged. On error 0 the result is delivered
     * under code 11005.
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
     * On error 0 the result is delivered under code 11006.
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
     * The result is delivered under code 11007, the same code getMonthIncome uses. Only the
     * payload type tells them apart: IncomeBean here, MonthIncomeBean there.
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
     * This shares code 11007 with getDayIncomeBack. A view that receives both must check the
     * payload type.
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
     * The firstday value is passed through as given. On error 0 the result is delivered under code
     * 11015.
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
     * On error 0 the result is delivered under code 11008.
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
     * The id is passed through unchanged. On error 0 the result is delivered under code 11009.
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
     * This follows the same two-step check as hnLevelUp, error 0 and then status "success". It
     * uses code 11010 and its own fixed failure message.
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
     * This follows the same two-step check as hnLevelUp and uses code 11012. A non-success status
     * gives the same fixed message that hnLevelUp uses.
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
     * On error 0 the result is delivered under code 11011.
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
     * The body is a bare JSON array with no error field, so any parsed answer counts as success.
     * It is delivered under code 20001.
     */
    public void getVipReward() {
        userModel.getVipReward(new NetObserver<JsonArray>() {
            @Override
            public void onNext(JsonArray value) {
                if (getView() != null) {
                    // The view receives JSON text rather than the JsonArray. An empty array
                    // arrives as the string "[]".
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
     * This works like getVipReward: JSON text with no error check, delivered under code 20002.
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
     * The num argument is passed through unchanged. On error 0 the result is delivered under code
     * 20003.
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

    public void vipRedpack() {
        userModel.vipRedpack(new NetObserver<SimpleResult>() {
            @Override
            public void onNext(SimpleResult value) {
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
     * This works like getVipReward: JSON text with no error check, delivered under code 20004.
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
     * This works like getVipReward: JSON text with no error check, delivered under code 20005.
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
     * On error 0 the result is delivered under code 20006.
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
     * On error 0 the result is delivered under code 20255.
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
     * Shows the given dialog for the life of the request and closes it on completion or failure.
     * The dialog may be null, in which case no dialog is shown. The type is passed to
     * getCashControl, and the result is delivered under code 20007.
     */
    public void getWithDraw(ProgressDialog progressDialog, final int type) {
        userModel.getCashControl(type, new NetObserver<CashControlBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The dialog is shown at subscription, before any answer can arrive.
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onNext(CashControlBean value) {
                // This callback does not close the dialog. It stays up until onComplete or onFaile
                // runs, including when the server returns a non-zero error.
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
                // The dialog is closed before the view is told of the failure. The isShowing()
                // check skips a dialog that is already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getView() != null) {
                    getView().failed(throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Completion closes the dialog whether the answer held an error or not.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Uses the same dialog handling as getWithDraw. The type, money and payType values are passed
     * to the request unchanged.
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
                // getError() is not checked here, so every parsed WithdrawResponse arrives under
                // code 20133. The view has to inspect the payload for a server error.
                if (getView() != null) {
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
     * This makes the same kind of cash-control request without a dialog. It reports under code
     * 20071, not the 20007 that getWithDraw uses.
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
     * On error 0 the result is delivered under code 20008.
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
     * On error 0 the result is delivered under code 20009.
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
     * On error 0 the result is delivered under code 20010.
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
     * On error 0 the result is delivered under code 20011.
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
     * The raw OkHttp ResponseBody is handed on without parsing or an error check, and is delivered
     * under code 20012.
     */
    public void getShareCode() {
        userModel.getShareCode(new NetObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody value) {
                if (getView() != null) {
                    // The view takes ownership of the body. An OkHttp body can be read only once
                    // and must be closed after use.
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
     * The num argument is passed through unchanged. On error 0 the result is delivered under code
     * 20013.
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
     * The ref and level values are passed through unchanged. On error 0 the result is delivered
     * under code 20014.
     */
    public void postComment(String ref, int level) {
        userModel.postComment(ref, level, new NetObserver<SimpleResult>() {
            @Override
            public void onNext(SimpleResult value) {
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
}
