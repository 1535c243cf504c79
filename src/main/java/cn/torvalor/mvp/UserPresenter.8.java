package cn.torvalor.mvp;

import android.content.Context;
import android.location.Address;
import cl.base.UserInfo;
import cl.base.BaseResponse;
import cl.base.DataResponse;
import cl.base.TypeSwitch;
import cl.base.LogUtil;
import cl.base.DressFilterData;
import cl.base.MusicHotBean;
import cl.base.PrivacyData;
import cl.base.SingleLoveRankBean;
import cl.app.utils.SpUtils;
import cl.app.utils.FileCacheUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;
import cn.torvalor.OnDownloadListener;
import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.RecordListResponse;
import cn.torvalor.bean.CommonResponse;
import cn.torvalor.bean.VipEnterConfig;
import cn.torvalor.bean.RewardState;
import cn.torvalor.bean.PackageListBean;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.bean.LocationBean;
import cn.torvalor.bean.RecordResponse;
import cn.torvalor.bean.SignInfo;
import cn.torvalor.bean.AliChargeReward;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.net.NetObserver;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Presenter for user-related requests. Each request goes through userModel. Where a view is
 * involved, it ends in getView().success with a numeric result code and the payload, or
 * getView().failed with a message. Callbacks check getView() first, so a result that arrives after
 * the view has detached is dropped.
 */
public class UserPresenter extends BasePresenter<RequestCodes> {

    /**
     * One requester serves every call in this presenter.
     */
    private ApiRequester userModel = new ApiRequester();

    /**
     * Only the arguments that StringUtils.isNotEmpty accepts are sent, so an absent value is left
     * out of the request rather than sent blank. All spaces are stripped, so "6222 0200 1234" goes
     * out as "622202001234".
     */
    public void yzhBindAccount(String alipayAccount, String openId, String bankNumber, String bankPhone) {

        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isNotEmpty(alipayAccount)) {
            params.put("alipayAccount", alipayAccount.replace(" ", ""));
        }
        if (StringUtils.isNotEmpty(openId)) {
            // The request key is "openid" in lower case, not the parameter name.
            params.put("openid", openId.replace(" ", ""));
        }
        if (StringUtils.isNotEmpty(bankNumber)) {
            params.put("bankNumber", bankNumber.replace(" ", ""));
        }
        if (StringUtils.isNotEmpty(bankPhone)) {
            params.put("bankPhone", bankPhone.replace(" ", ""));
        }
        userModel.yzhBindAccount(params, new NetObserver<SignInfo>() {

            @Override
            public void onNext(SignInfo wu) {
                if (getView() != null) {
                    // An error of 0 means success. Any other code is turned into a message by
                    // ErrorParser before it reaches the view.
                    if (wu.getError() == 0) {
                        getView().success(20110, wu);
                    } else {
                        getView().failed(ErrorParser.parseError(wu.getError()));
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

    public void getAliChargeReward() {

        userModel.getChargeReward(new NetObserver<RewardResponse>() {
            @Override
            public void onNext(RewardResponse bae) {
                if (getView() != null) {
                    if (bae.getError() == 0) {
                        getView().success(20126, bae);
                    } else {
                        getView().failed(ErrorParser.parseError(bae.getError()));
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

        // Every failure path reports success with null under 10031: a non-zero error, a null body
        // and a network error alike. The view has to treat null as "no location" instead of
        // waiting for failed().
        userModel.cityIpToRegion(latitude, longitude, new NetObserver<LocationBean>() {
            @Override
            public void onNext(LocationBean wi) {
                if (getView() != null) {
                    if (wi != null) {
                        if (wi.getError() == 0) {
                            getView().success(10031, wi);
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
     * 根据坐标获取位置
     */
    public void geoQueryPoint(double latitude, double longitude) {
        // This uses the same result code 10031 and the same null-on-failure rule as
        // cityIpToRegion, so the view cannot tell which of the two requests produced a given
        // result.
        userModel.geoQueryPoint(latitude, longitude, new NetObserver<LocationBean>() {
            @Override
            public void onNext(LocationBean wi) {
                if (getView() != null) {
                    if (wi != null) {
                        if (wi.getError() == 0) {
                            getView().success(10031, wi);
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
     * Both the result and any error are ignored; the report is sent and not followed up.
     */
    public void reportCity(Address address) {
        userModel.reportCity(address, new NetObserver<CommonResponse>() {
            @Override
            public void onFaile(Throwable e) {
            }

            @Override
            public void onNext(CommonResponse bbe) {

            }
        });
    }

    /**
     * 获取背包列表
     */
    public void propBagList(Context context) {
        // This needs no view. On error 0 it records the current time under
        // KEY_MY_QUERY_PACKAGE_TIME, keeps the JSON form through GiftPackageUtils, and replaces
        // the in-memory copy in AppConfigStore. A non-zero error leaves all three untouched.
        userModel.propBagList(new NetObserver<PackageListBean>() {
            @Override
            public void onNext(PackageListBean bef) {
                if (bef.getError() == 0) {
                    SpUtils.saveLong(context, "KEY_MY_QUERY_PACKAGE_TIME", System.currentTimeMillis());
                    String gsonString = new Gson().toJson(bef);
                    LogUtil.e("BLZ","propBag---->"+gsonString);
                    GiftPackageUtils.savePackageInfo(context,gsonString);
                    AppConfigStore.getInstance().setPackageListBean(bef);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }
        });
    }

    public void saluteInfo(boolean isErrorQuery) {
        userModel.saluteInfo(new NetObserver<RecordResponse>() {
            @Override
            public void onNext(RecordResponse wr) {
                if (getView() != null) {
                    if (wr.getError() == 0) {
                        // The flag is set only on a successful response, so the view receives it
                        // together with the record and can tell which kind of query asked for it.
                        wr.setErrorQuery(isErrorQuery);
                        getView().success(20127, wr);
                    } else {
                        getView().failed(ErrorParser.parseError(wr.getError()));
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
        // The offset is page * pageSize, so pages count from zero. With pageSize 20, page 0 starts
        // at offset 0 and page 2 at offset 40. The product is int arithmetic and wraps once page
        // exceeds Integer.MAX_VALUE / pageSize.
        userModel.querySaluteRecords(new NetObserver<RecordListResponse>() {
            @Override
            public void onNext(RecordListResponse bav) {
                if (getView() != null) {
                    if (bav.getError() == 0) {
                        getView().success(20128, bav);
                    } else {
                        getView().failed(ErrorParser.parseError(bav.getError()));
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
     * The response is forwarded without checking its error code. A failure is only logged, and
     * only while a view is attached.
     */
    public void checkUpdateApp(Context context) {
        userModel.checkForUpdate(context, new NetObserver<AppUpdateInfo>() {

            @Override
            public void onNext(AppUpdateInfo bfs) {
                if (getView() != null) {
                    getView().success(20129, bfs);
                }
            }

            @Override
            public void onFaile(Throwable e) {
                if (getView() != null) {
                    LogUtil.log("BLZ", e.getMessage());
                }
            }
        });
    }

    /**
     * 启动下载
     */
    public void downloadLaunch(int id) {
        // This only notifies the server; the response body and any error are ignored.
        userModel.downloadLaunch(new NetObserver<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody byh) {

            }
        }, id);
    }

    /**
     * 完成下载
     */
    public void downloadFinish(int id) {
        // This only notifies the server; the response body and any error are ignored.
        userModel.downloadFinish(new NetObserver<ResponseBody>() {
            @Override
            public void onFaile(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody byh) {

            }
        }, id);
    }

    public void driveTrafficReward() {
        userModel.getDriveTrafficReward(new NetObserver<AliChargeReward>() {
            @Override
            public void onNext(AliChargeReward xb) {
                if (getView() != null) {
                    // The result is forwarded as is, without checking its error code. Network
                    // failures are not passed on, so the view hears nothing.
                    getView().success(20130, xb);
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
        // Results are reported through toasts rather than the view, so this works with no view
        // attached. There is no onFaile override, so network failures go to NetObserver's own
        // handling.
        userModel.getHNDriveTrafficReward(new NetObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse byh) {
                if (byh.getError() == 0) {
                    ToastUtil.show("领取成功！");
                } else {
                    ToastUtil.show(ErrorParser.parseError(byh.getError()));
                }
            }
        });
    }

    public void bindCashWxApp(String code) {
        userModel.cashBindWxApp(code, new NetObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse byh) {
                // With a null response or no view attached, nothing is shown. A non-zero error
                // appears as a toast instead of through failed(), so the view only ever hears
                // about success.
                if (getView() != null && byh != null) {
                    if (byh.getError() == 0) {
                        getView().success(20131, byh);
                    } else {
                        ToastUtil.show(ErrorParser.parseError(byh.getError()));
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
        userModel.querySingleLoveRank(rankType, new NetObserver<SingleLoveRankBean>() {
            @Override
            public void onNext(SingleLoveRankBean bean) {
                if (getView() != null) {
                    if (bean.getError() == 0) {
                        // The caller's UserInfo is attached to the rank result, so the view gets
                        // both in one object.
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
        // A network failure arrives as success with null, so the view treats null as an empty
        // list. A server error only shows a toast, and the view hears nothing.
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
                    getView().success(20133, null);
                }
            }
        });
    }

    /**
     * 查询唱过的列表
     */
    public void queryMusicHistory() {
        // This follows the same rule as queryMusicHot: null on network failure, toast only on a
        // server error.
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
     * This follows the same rule as queryMusicHot: null on network failure, toast only on a server
     * error.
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
     * The result is ignored; failures only reach NetObserver's own handling through super.
     */
    public void deviceUpdate(HashMap<String, Object> map) {
        userModel.deviceUpdate(map, new NetObserver<BaseResponse>() {
            @Override
            public void onFaile(Throwable e) {
                super.onFaile(e);
            }

            @Override
            public void onNext(BaseResponse byh) {

            }
        });
    }

    public void dynamicFile(boolean isToCache, String resourceUrl, String fileName) {
        // With isToCache true, the download is skipped when the file already exists in
        // FACE_BUNDLE_FILE. With false, it is fetched again regardless.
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
                // The body is written on a ThreadPools2 thread, not on the thread that delivered
                // onNext. No listener is passed, so neither completion nor save errors are
                // reported.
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
     * Completion is reported through onDownloadListener.onFinish with the saved path. Only a
     * failed download calls onError. A failure while saving goes to CrashReport only, and the
     * listener hears nothing.
     */
    public void downloadPagFile(String resourceUrl, String fileName, OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // There are three catch levels, each reporting its own message plus the URL, so a
                // crash report shows which stage failed. This outer one covers handing the task to
                // the pool. The inner one covers saveNetFile throwing. onSaveError covers failures
                // that saveNetFile reports itself.
                try {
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
                                    CrashReport.postCatchedException(new Throwable("下载pag成功，保存过程异常 ：" + e.getMessage() + " Url :" + resourceUrl));
                                }
                            });
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new Throwable("下载pag成功，保存文件异常 ：" + e.getMessage() + " Url :" + resourceUrl));
                        }
                    });
                } catch (Exception e) {
                    CrashReport.postCatchedException(new Throwable("下载pag成功，处理过程异常 ： " + e.getMessage() + " Url :" + resourceUrl));
                }
            }

            @Override
            public void onError(Throwable e) {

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


    public void downloadAgoraMusicFile(String resourceUrl, String fileName, OnDownloadListener onDownloadListener) {
        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // ".zip" is appended to fileName, so "song1" is saved as "song1.zip" in
                    // AGORA_MUSIC_FILE. Save errors are ignored and leave the listener without any
                    // callback.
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

                CrashReport.postCatchedException(new Throwable("下载歌词异常" + e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        }, resourceUrl);
    }


    public void downloadMusicFile(String resourceUrl, String fileName, OnDownloadListener downloadListener) {

        userModel.dynamicDownLoadFile(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // A save failure is ignored, so in that case the listener gets neither
                    // onFinish nor onError.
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

                if (downloadListener != null) {
                    downloadListener.onError();
                }
            }

            @Override
            public void onComplete() {
            }
        }, resourceUrl);
    }

    public void downloadNormalFile(String resourceUrl, String fileName) {

        // The download is always skipped when the file is already cached, and there is no way to
        // force a fresh copy. Nothing tells the caller when saving ends.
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
        userModel.getPrivacyList(new NetObserver<PrivacyData>() {
            @Override
            public void onNext(PrivacyData data) {
                if (getView() != null) {
                    if (data.getError() == 0) {
                        // The inner data is forwarded, not the response wrapper. There is no
                        // onFaile override, so network failures never reach the view.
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
        // The response is ignored, and the view gets no confirmation of the change.
        userModel.editPrivacyList(new NetObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody byh) {
            }
        }, typeSwitch);
    }

    /**
     * 获取服饰筛选数据
     */
    public void getDressFilter() {
        // There is no onFaile override, so network failures never reach the view.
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
        // The callback gets getData() without any error check. On a network error it is never
        // called, so callers cannot count on it firing.
        userModel.getEmceeCandidateList(anchorId, new Observer<DataResponse<ArrayList<UserInfoBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResponse<ArrayList<UserInfoBean>> arrayListDataResponse) {
                if (callBack != null) {
                    callBack.onCall((ArrayList<UserInfoBean>) arrayListDataResponse.getData());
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
     * Success here is judged by getCode() == 200, not by getError() == 0 as in the other requests.
     * The failure message is still built from getError().
     */
    public void convertMoneyOld() {
        userModel.convertMoneyOld(new NetObserver<CommonResponse>() {
            @Override
            public void onNext(CommonResponse bbe) {
                if (getView() != null) {
                    if (bbe.getCode() == 200) {
                        getView().success(20259, bbe);
                    } else {
                        getView().failed(ErrorParser.parseError(bbe.getError()));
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
     * The callback gets getData() without any error check. On a network error it is never called.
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
        // This goes straight to CenterApiService rather than through userModel. The empty map
        // serializes to "{}", which is sent as the JSON body.
        Map<String, Object> params = new HashMap<>(1);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
        // The request runs on the io scheduler, and its result is delivered on the main thread.
        RetrofitProvider.getInstance().create(CenterApiService.class).getVipEnterRange(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VipEnterConfig>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VipEnterConfig vipEnterConfig) {
                // Only a response with error 0 replaces the stored vip ranges. Anything else keeps
                // the previous value.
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
