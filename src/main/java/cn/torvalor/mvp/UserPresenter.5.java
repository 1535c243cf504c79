package cn.torvalor.mvp;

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
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import com.google.gson.JsonArray;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter that forwards each call to ApiRequester and reports back through
 * getView().success(code, result) or getView().failed(message). The integer passed to success is
 * how the view tells the requests apart, so each one must stay unique within this presenter. Two
 * exceptions: both trend list methods share 20015, and getMoneyInfo and getMoneyMore send the same
 * MoneyInfo type under different codes.
 */
public class UserPresenter extends BasePresenter<RequestCodes> {

    /**
     * One requester per presenter instance, created with it and never replaced.
     */
    private ApiRequester userModel = new ApiRequester();

    //1. 获取列表
    public void getTrendListLimit(long startDate, String resource, boolean isSelfTrend, boolean isMood) {
        // Same request as getTrendList except for the fixed first argument of 30. Callers cannot
        // change that value.
        userModel.getTrendListLimit(30, startDate, resource, isSelfTrend, isMood, new NetObserver<TrendListResult>() {

            @Override
            public void onNext(TrendListResult trendListResult) {
                // Every callback checks getView() first, so a result that arrives after the view
                // is gone is dropped silently.
                if (getView() != null) {
                    // A non-zero error code means the server rejected the request. ErrorParser
                    // turns the code into the user-facing text. Only error 0 counts as success for
                    // query responses like this one, which have no status check.
                    if (trendListResult.getError() == 0) {
                        // Both list variants report 20015. A view that calls both cannot tell
                        // which one answered.
                        getView().success(20015, trendListResult);
                    } else {
                        getView().failed(ErrorParser.parseError(trendListResult.getError()));
                    }
                }
            }
            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    // getMessage() can be null for exceptions created without a message, so
                    // failed() may receive null here and in every other onFaile.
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
        // Same handling as getTrendListLimit, without the fixed first argument.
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
        userModel.getTrendDetail(id, new NetObserver<TrendBean>() {
            @Override
            public void onNext(TrendBean trendBean) {
                if (getView() != null) {
                    if (trendBean.getError() == 0) {
                        // The detail response is passed whole. The view reads both data and error
                        // state from the same TrendBean.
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

    public void postTrendLike(String id) {
        userModel.postTrendLike(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        // Action responses pass two checks: error must be 0, and status must equal
                        // "success". Comparing on the literal keeps a null status on the failure
                        // path instead of throwing. Error 0 with any other status reports the
                        // fixed message below.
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

    public void postCommentLike(String id) {
        userModel.postCommentLike(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        // Comment like and dislike use separate success codes, 20025 and 20026.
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

    public void postTrendDel(String id) {
        userModel.postTrendDel(id, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        // Trend, comment and reply deletes each report their own code: 20019,
                        // 20021 and 20022.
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
     * Batch delete. Local cleanup runs only when the server reports both error 0 and status
     * "success"; any other outcome leaves local chat data for these ids untouched.
     */
    public void postDelBatch(ArrayList<String> idList) {
        userModel.postDelBatch(idList, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                // The local cleanup and the 70020 event both sit inside this view check. If the
                // view is gone when the response arrives, neither the database deletes nor the
                // event happen, even when the server deleted the ids.
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            // Clear the local chat data of every removed user
                            for (String uid : idList) {
                                // The in-memory bubble count is cleared before the database rows
                                // for the same uid. An empty idList skips the loop, but the view
                                // still gets 20030 and the event is still posted.
                                ChatDataManager.INSTANCE.clearBubbleCount(uid);
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().deleteUserByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().deleteAllMessageByUid(uid));
                                SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().deleteBubbleByUid(uid));
                            }
                            // The view is told only after the delete calls for every id in idList
                            // have been issued.
                            getView().success(20030, respose);
                        } else {
                            //修改UI
                            getView().failed("删除失败");
                        }
                        // This sits outside the status check, so the event is posted on every
                        // error-0 response, including one whose status is not "success". It is not
                        // posted when the error code is non-zero. It is also posted after the view
                        // has already received success or failed.
                        EventBus.getDefault().post(new EventMessage(70020));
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
     * Requests upload credentials for a video of the given duration. The credential is handed to
     * the view as received under 20248, and a non-zero error code goes to failed() instead.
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
     * fileIds, topic, isOpen and location are passed through unchanged. Nothing here checks them
     * for null or empty values.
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

    public void postTrendComment(String mid, String content, ArrayList<String> fileIds, String quoteMid) {
        userModel.postTrendComment(mid, content, fileIds, quoteMid, new NetObserver<DataResponse<TrendCommentBean>>() {
            @Override
            public void onNext(DataResponse<TrendCommentBean> respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            // The whole DataResponse goes to the view, not just the
                            // TrendCommentBean inside it, so the view must unwrap it.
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

    public void postTrendReply(String mid, String content, ArrayList<String> fileIds, String quoteMid, String parent) {
        userModel.postTrendReply(mid, content, fileIds, quoteMid, parent, new NetObserver<DataResponse<ReplyBean>>() {
            @Override
            public void onNext(DataResponse<ReplyBean> respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            // As with comments, the wrapped DataResponse is passed on, here
                            // carrying a ReplyBean. parent is forwarded together with quoteMid.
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

    public void getCSCondition() {
        userModel.getCSCondition(new NetObserver<TeamStatisticsBean>() {
            @Override
            public void onNext(TeamStatisticsBean response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // Reported as 20031 only when error is 0. There is no status check for
                        // this query.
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

    public void postAgreeGold(String code) {
        userModel.postAgreeGold(code, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse respose) {
                if (getView() != null) {
                    if (respose.getError() == 0) {
                        if ("success".equals(respose.getStatus())) {
                            // A code-based action gets the same two-step check as the like and
                            // delete calls, with the generic message "操作失败" when the status is not
                            // "success".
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

    public void getExchange() {
        // A JsonArray carries no error field, so every parsed response counts as success under
        // 20035. An empty array is delivered as is. Failure is reported only through onFaile.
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

    public void getMoneyList() {
        userModel.getMoneyList(new NetObserver<MoneyListResponse>() {
            @Override
            public void onNext(MoneyListResponse response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // The money list is reported under 20036, separate from the MoneyInfo
                        // responses.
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

    public void getMoneyInfo() {
        userModel.getMoneyInfo(new NetObserver<MoneyInfo>() {
            @Override
            public void onNext(MoneyInfo response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // getMoneyInfo and getMoneyMore both return MoneyInfo. The view has to go
                        // by the code, 20037 here and 20038 for getMoneyMore, to know which
                        // request answered.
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

    public void getMoneyBrowse() {
        // Same rule as getExchange: whatever array arrives is reported under 20039, empty or not.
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

    public void getMoneyBrowseResult() {
        userModel.getMoneyBrowseResult(new NetObserver<BrowseResult>() {
            @Override
            public void onNext(BrowseResult response) {
                if (getView() != null) {
                    if (response.getError() == 0) {
                        // The browse result has an error code, unlike the array from
                        // getMoneyBrowse, so it gets the usual error-0 check before 20040.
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

}
