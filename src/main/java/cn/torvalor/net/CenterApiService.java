/*
 * Declares the client's HTTP calls to a backend as a Retrofit interface, grouped by the first path
 * segment (uploads, posts and comments, login, cash and charging, records, ranks, invites, teams,
 * friends, tracing). Each method maps one relative path to one response type, and Retrofit builds
 * the implementation at runtime. Each Observable is cold, so nothing is sent until a caller
 * subscribes, and every new subscription sends a new request. Request bodies are opaque
 * RequestBody objects built by callers, so the field names and encoding for each endpoint are
 * decided outside this interface.
 */
package cn.torvalor.net;

import cl.base.AwardInfo;
import cl.base.StatusBean;
import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.DataResponse;
import cl.base.OwnSkillConfig;
import cl.base.DressFilterData;
import cl.base.MusicHotBean;
import cl.base.PrivacyData;
import cl.base.SingleLoveRankBean;

import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.HnInviteBean;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.PlainBean;
import cn.torvalor.bean.AmountRecordListBean;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.RecordListResponse;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.IncomeBean;
import cn.torvalor.bean.PunishBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendListResult;
import cn.torvalor.bean.GroupLogBean;
import cn.torvalor.bean.VipEnterConfig;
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
import cn.torvalor.bean.AlipayAmounts;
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
import cn.torvalor.bean.TopicBean;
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
import cn.torvalor.bean.ListResponse;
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
import cn.torvalor.bean.EntranceListBean;
import cn.torvalor.bean.InviteNumBean;
import cn.torvalor.bean.IncomeStatisticsBean;
import cn.torvalor.bean.InviteMoneyBean;
import cn.torvalor.bean.MemberListBean;
import cn.torvalor.bean.InviteBean3;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.TeamStatisticsBean;
import cn.torvalor.bean.PayResultBean;

import com.google.gson.JsonArray;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Every path here is relative and has no leading slash, so Retrofit resolves it against the base
 * URL set when the service is created. Returning Observable needs an RxJava call adapter on that
 * Retrofit instance, and the bean and JsonArray return types need a Gson-capable converter. The
 * response type chosen per method is the only thing that decides how a body is parsed; JSON that
 * doesn't match the declared bean fails conversion and reaches the subscriber's onError.
 */
public interface CenterApiService {
    /**
     * Each element of the list becomes one multipart part, in list order, with the name, filename
     * and media type the caller set on it. An empty list cannot be sent, because OkHttp's
     * multipart builder refuses to build a body with no parts and throws before any request goes
     * out.
     */
    @Multipart
    @POST("center-api-qqs/upload/voice")
    Observable<UploadResult> uploadVoice(@Part List<MultipartBody.Part> body);

    @Multipart
    @POST("center-api-qqs/upload/avatar")
    Observable<UploadResult> uploadAvatar(@Part List<MultipartBody.Part> body);

    /**
     * Goes to a cash path rather than an upload path, but it decodes into the same UploadResult as
     * the other upload calls, so callers can read the uploaded file's result the same way.
     */
    @Multipart
    @POST("center-api-qqs/cash/picAlipay")
    Observable<UploadResult> uploadAuthAvatar(@Part List<MultipartBody.Part> body);

    @Multipart
    @POST("center-api-qqs/trend/pic")
    Observable<UploadResult> uploadPic(@Part List<MultipartBody.Part> body);

    @Multipart
    @POST("center-api-qqs/check/pic")
    Observable<UploadResult> postCheckPic(@Part List<MultipartBody.Part> body);

    @GET
    Observable<ResponseBody> dynamicDownLoadFile(@Url() String fileUrl);


    /**
     * Unlike the upload calls above, this one and postUploadCreateRoom decode into BaseResponse,
     * so callers get only the status wrapper and no file result. postReportPic, just below, posts
     * to the same path family but decodes into UploadResult.
     */
    @Multipart
    @POST("center-api-qqs/porn/pic")
    Observable<BaseResponse> postPornPic(@Part List<MultipartBody.Part> body);

    @Multipart
    @POST("center-api-qqs/porn/uploadCreateRoom")
    Observable<BaseResponse> postUploadCreateRoom(@Part List<MultipartBody.Part> body);

    @Multipart
    @POST("center-api-qqs/porn/uploadPrivate")
    Observable<UploadResult> postReportPic(@Part List<MultipartBody.Part> body);

    //圈子-创建动态
    @POST("center-api-qqs/trend/publish")
    Observable<BaseResponse> postTrendPublish(@Body RequestBody body);

    /**
     * The list and the detail call share only the request style. The list decodes into
     * TrendListResult and one post into TrendBean, so paging and ids have to go in the caller's
     * body.
     */
    @POST("center-api-qqs/trend/list")
    Observable<TrendListResult> getTrendList(@Body RequestBody body);

    @POST("center-api-qqs/trend/trendDetailNew")
    Observable<TrendBean> getTrendDetail(@Body RequestBody body);

    /**
     * Posts, comments and replies are deleted through three separate paths, so the caller picks
     * the method by the kind of item being removed. Sending the id of a reply to the comment path
     * is not checked on this side.
     */
    @POST("center-api-qqs/trend/delete")
    Observable<BaseResponse> postTrendDel(@Body RequestBody body);

    @POST("center-api-qqs/comment/delete")
    Observable<BaseResponse> postCommentDel(@Body RequestBody body);


    @POST("center-api-qqs/reply/delete")
    Observable<BaseResponse> postReplyDel(@Body RequestBody body);


    /**
     * Like and dislike are split by target. Posts use trend/like and trend/dislike, comments use
     * comment/like and comment/dislike, and replies use reply/like and reply/dislike. The reply
     * pair is declared as replyLike and disLike.
     */
    @POST("center-api-qqs/trend/dislike")
    Observable<BaseResponse> postTrendDislike(@Body RequestBody body);

    @POST("center-api-qqs/reply/dislike")
    Observable<BaseResponse> disLike(@Body RequestBody body);

    @POST("center-api-qqs/trend/like")
    Observable<BaseResponse> postTrendLike(@Body RequestBody body);

    @POST("center-api-qqs/comment/like")
    Observable<BaseResponse> postCommentLike(@Body RequestBody body);

    @POST("center-api-qqs/reply/like")
    Observable<BaseResponse> replyLike(@Body RequestBody body);

    @POST("center-api-qqs/comment/dislike")
    Observable<BaseResponse> postCommentDislike(@Body RequestBody body);

    /**
     * Reading replies uses a trend path, while creating one (postTrendReply) posts to
     * comment/reply. Both decode into DataResponse<ReplyBean>, so a created reply and a listed
     * reply share one wrapper shape.
     */
    @POST("center-api-qqs/trend/replyList")
    Observable<DataResponse<ReplyBean>> replyList(@Body RequestBody body);

    @POST("center-api-qqs/comment/reply")
    Observable<DataResponse<ReplyBean>> postTrendReply(@Body RequestBody body);

    /**
     * Creating a comment and listing comments both decode into DataResponse<TrendCommentBean>.
     * Retrofit passes the full generic type to the converter, so the wrapper's inner element type
     * is kept when decoding.
     */
    @POST("center-api-qqs/trend/comment")
    Observable<DataResponse<TrendCommentBean>> postTrendComment(@Body RequestBody body);

    @POST("center-api-qqs/trend/commentList ")
    Observable<DataResponse<TrendCommentBean>> trendCommentList(@Body RequestBody body);

    /**
     * Decodes into CosCredential instead of UploadResult, so what comes back is a credential
     * object and not the result of storing a video.
     */
    @POST("center-api-qqs/trend/video")
    Observable<CosCredential> trendVideo(@Body RequestBody body);

    /**
     * The cash signing and binding calls in this interface (hygSign, yzhSign, yzhBindAccount,
     * alipaySign, bindAlipayAccount, mstSign) all decode into SignInfo. Only cashBindWxApp here
     * and bindWxApp under user/ return a bare BaseResponse.
     */
    @POST("center-api-qqs/cash/bindWxApp")
    Observable<BaseResponse> cashBindWxApp(@Body RequestBody body);

    @POST("center-api-qqs/cash/hygSign")
    Observable<SignInfo> hygSign(@Body RequestBody body);

    @POST("center-api-qqs/cash/yzhSign")
    Observable<SignInfo> yzhSign(@Body RequestBody body);

    /**
     * loginApp, loginAppPhone and loginAppNew hit three different paths but all decode into
     * LoginInfo. Code that reads the result can be shared, and only the request body differs by
     * login method.
     */
    @POST("center-api-qqs/user/loginApp")
    Observable<LoginInfo> loginApp(@Body RequestBody body);
    @POST("center-api-qqs/user/loginAppPhone")
    Observable<LoginInfo> loginAppPhone(@Body RequestBody body);

    @POST("center-api-qqs/user/loginAppNew")
    Observable<LoginInfo> loginAppNew(@Body RequestBody body);

    @POST("center-api-qqs/group/list")
    Observable<GroupListBean> getGroupList(@Body RequestBody body);

    @POST("center-api-qqs/group/members")
    Observable<MemberListBean> getGruopMembers(@Body RequestBody body);

    @POST("center-api-qqs/group/operateLog")
    Observable<GroupLogBean> getGroupLogs(@Body RequestBody body);

    /**
     * Two room paths decode into the same FamilyInfo type, so one view can render either result.
     */
    @POST("center-api-qqs/room/familiar")
    Observable<FamilyInfo> getFamiliar(@Body RequestBody body);

    @POST("center-api-qqs/room/groupMember")
    Observable<FamilyInfo> getRoomGroupMember(@Body RequestBody body);

    /**
     * Order creation and result lookup are separate calls. createAliOrder returns AliPayOrder
     * here, and createOrder returns WxPayOrder from charge/diamondApp. getPayedResult
     * (charge/query) and getAliPayedResult (charge/aliQuery) both decode into PayResultBean.
     */
    @POST("center-api-qqs/charge/alipay")
    Observable<AliPayOrder> createAliOrder(@Body RequestBody body);

    @POST("center-api-qqs/charge/query")
    Observable<PayResultBean> getPayedResult(@Body RequestBody body);

    /**
     * getConfig decodes into AppConfig2 from the cl.base package, while getBanner decodes into
     * AppConfig from cn.torvalor.bean. These are different classes, and the imports decide which
     * one each call yields.
     */
    @POST("center-api-qqs/message/config")
    Observable<AppConfig2> getConfig(@Body RequestBody body);

    @POST("center-api-qqs/message/banner")
    Observable<AppConfig> getBanner(@Body RequestBody body);

    @POST("center-api-qqs/music/hot")
    Observable<MusicHotBean> musicHot();

    @POST("center-api-qqs/music/search")
    Observable<MusicHotBean> musicSearch(@Body RequestBody body);


    @POST("center-api-qqs/music/historySing")
    Observable<MusicHotBean> musicHistorySing();

    @POST("center-api-qqs/room/createCheck")
    Observable<CheckBean> createCheck(@Body RequestBody body);

    /**
     * reportCity only returns a status. geoQueryPoint and cityIpToRegion both decode into
     * LocationBean, so a location found from coordinates and one found from the network address
     * look the same to callers.
     */
    @POST("center-api-qqs/city/report")
    Observable<BaseResponse> reportCity(@Body RequestBody body);

    @POST("center-api-qqs/city/geoQueryPoint")
    Observable<LocationBean> geoQueryPoint(@Body RequestBody body);

    @POST("center-api-qqs/city/ip2region")
    Observable<LocationBean> cityIpToRegion(@Body RequestBody body);

    @POST("center-api-qqs/cash/alipayWithdraw")
    Observable<AlipayWithdrawBean> alipayWithdraw(@Body RequestBody body);

    @POST("center-api-qqs/report/detail")
    Observable<BaseResponse> getReportResult(@Body RequestBody requestBody);

    @POST("center-api-qqs/user/bindWxApp")
    Observable<BaseResponse> bindWxApp(@Body RequestBody body);

    /**
     * Returns the raw ResponseBody with no conversion, unlike getPrivacyList below, which decodes
     * into PrivacyData. Callers must parse and close this body themselves.
     */
    @POST("center-api-qqs/user/privacyUpdate")
    Observable<ResponseBody> editPrivacyList(@Body RequestBody requestBody);

    /**
     * The profile edits do not share a result type. Nickname and declaration decode into
     * PlainBean, and avatar decodes into ConfigBean.
     */
    @POST("center-api-qqs/profile/nickName")
    Observable<PlainBean> editNickName(@Body RequestBody requestBody);

    @POST("center-api-qqs/profile/avatar")
    Observable<ConfigBean> editUserAvatar(@Body RequestBody requestBody);

    @POST("center-api-qqs/profile/declaration")
    Observable<PlainBean> editDeclaration(@Body RequestBody requestBody);

    @POST("center-api-qqs/user/privacyList")
    Observable<PrivacyData> getPrivacyList();

    /**
     * Posts to whatever path the caller passes. encoded = true stops Retrofit from escaping it, so
     * slashes are kept as segment separators and any other reserved characters must already be
     * percent-encoded. The path is still resolved against the base URL, and the request has an
     * empty body.
     */
    @POST("{path}")
    Observable<ResponseBody> getResult(@Path(value = "path", encoded = true) String path);

    @POST("center-api-qqs/user/connector")
    Observable<ConnectorBean> getConnector(@Body RequestBody body);

    /**
     * A Gson JsonArray return means the response must be a top-level JSON array, or conversion
     * fails. The caller then reads elements by hand with no bean mapping. The same holds for every
     * JsonArray method below.
     */
    @POST("center-api-qqs/user/bankList")
    Observable<JsonArray> getBank(@Body RequestBody body);

    @POST("center-api-qqs/user/bindPhone")
    Observable<BaseResponse> bindPhone(@Body RequestBody body);

    @POST("center-api-qqs/user/bindPhoneApp")
    Observable<BaseResponse> bindPhoneApp(@Body RequestBody body);

    /**
     * Each verification-code purpose has its own path: login here, then bind, cancel and nonage
     * further down. All return BaseResponse, so the code itself never comes back to the client
     * through these calls.
     */
    @POST("center-api-qqs/message/loginCode")
    Observable<BaseResponse> getPhoneCode(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/list")
    Observable<TeamListBean> getTeamList(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/detail")
    Observable<IncomeDetailResult> getIncomeDetail(@Body RequestBody body);

    @POST("center-api-qqs/record/cash")
    Observable<MoneyRecordBean> getQubaoRecordCash(@Body RequestBody body);

    /**
     * Decodes a top-level JSON array straight into ArrayList<RankBean>, with no wrapper object.
     * getRankIncome and getRankInvite use the same shape, but getRankFans below decodes an object
     * into FansRankBean.
     */
    @POST("center-api-qqs/rank/record")
    Observable<ArrayList<RankBean>> getRankRecord();

    @POST("center-api-qqs/rank/income")
    Observable<ArrayList<RankBean>> getRankIncome(@Body RequestBody body);

    @POST("center-api-qqs/rank/invite")
    Observable<ArrayList<RankBean>> getRankInvite(@Body RequestBody body);

    @POST("center-api-qqs/rank/fans")
    Observable<FansRankBean> getRankFans(@Body RequestBody body);

    @POST("center-api-qqs/share/detail")
    Observable<SharePosterInfo> getShareDetail(@Body RequestBody body);

    @POST("center-api-qqs/record/active")
    Observable<ActiveBeans> getRecordActive(@Body RequestBody body);

    @POST("center-api-qqs/record/beans")
    Observable<BeansBean> getRecordBeans(@Body RequestBody body);

    /**
     * record/slot decodes into PhoneRecordsResult, while record/slotOwn just below returns a raw
     * JsonArray, so the two lists need different parsing code.
     */
    @POST("center-api-qqs/record/slot")
    Observable<PhoneRecordsResult> getCJList(@Body RequestBody body);

    @POST("center-api-qqs/record/slotOwn")
    Observable<JsonArray> getCJJL(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/punish")
    Observable<PunishBean> getPunish(@Body RequestBody body);

    @POST("center-api-qqs/message/bindCode")
    Observable<BaseResponse> getBindCode(@Body RequestBody requestBody);

    @POST("center-api-qqs/message/cancelCode")
    Observable<BaseResponse> getCancelCode(@Body RequestBody requestBody);

    @POST("center-api-qqs/message/nonageCode")
    Observable<BaseResponse> nonageCode(@Body RequestBody requestBody);
    @POST("center-api-qqs/message/private")
    Observable<MessageResponse> getPrivateMessage();

    /**
     * userCancel and userNonage return only a status. cancelRecover under user/ further down is
     * the separate call for the cancel flow.
     */
    @POST("center-api-qqs/user/cancel")
    Observable<BaseResponse> userCancel(@Body RequestBody requestBody);

    @POST("center-api-qqs/user/nonage")
    Observable<BaseResponse> userNonage(@Body RequestBody requestBody);

    @POST("center-api-qqs/user/auctionList")
    Observable<AuctionListResult> auctionRelationList(@Body RequestBody requestBody);

    @POST("center-api-qqs/user/addressCheck")
    Observable<BaseResponse> getAddressCheck(@Body RequestBody body);

    /**
     * Nested generics such as DataResponse<ArrayList<UserInfoBean>> are kept intact, because
     * Retrofit hands the converter the method's full return type. The wrapper's payload must
     * therefore be a JSON array of user objects.
     */
    @POST("center-api-qqs/user/emceeCandidateList")
    Observable<DataResponse<ArrayList<UserInfoBean>>> getEmceeCandidateList(@Body RequestBody body);

    @POST("center-api-qqs/record/hitpumpkin")
    Observable<HitPumpkinBean> getHitPumpkin(@Body RequestBody body);

    @POST("center-api-qqs/record/pumpkinReward")
    Observable<RecordListBean> getPersonPumpkinRecord(@Body RequestBody body);

    @POST("center-api-qqs/charge/exchange")
    Observable<JsonArray> getExchange(@Body RequestBody body);

    @POST("center-api-qqs/matchmaker/superList")
    Observable<JsonArray> getDD(@Body RequestBody body);

    /**
     * These four methods all post to supervisor/income and differ only in the bean the response is
     * decoded into (IncomeBean, MonthIncomeBean, IncomeBean again, AllIncomeBean). The caller has
     * to choose the method whose bean matches the shape the server returns for the body it sends.
     * A mismatch gives empty fields or a conversion error, not a different request.
     */
    @POST("center-api-qqs/supervisor/income")
    Observable<IncomeBean> getDayIncome(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/income")
    Observable<MonthIncomeBean> getMonthIncome(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/income")
    Observable<IncomeBean> getMonthDetailIncome(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/income")
    Observable<AllIncomeBean> getAllIncome(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/gold")
    Observable<JsonArray> getJDD(@Body RequestBody body);

    @POST("center-api-qqs/share/moneyBrowseList")
    Observable<JsonArray> getMoneyBrowse(@Body RequestBody body);

    // 获取分享记录
    @POST("center-api-qqs/share/moneyRecord")
    Observable<JsonArray> getShareMoneyRecord(@Body RequestBody body);

    // 更多奖励分享
    @POST("center-api-qqs/share/moneyReward")
    Observable<JsonArray> getMoneyReward(@Body RequestBody body);

    /**
     * The tree activity and recommendation calls mix shapes. treeInfo decodes into TreeInfo and
     * recommendRank into ScoreRecords, while treeTrend and recommendRecord return raw JsonArray.
     */
    @POST("center-api-qqs/activity/treeInfo")
    Observable<TreeInfo> getTreeInfo(@Body RequestBody body);

    @POST("center-api-qqs/activity/treeTrend")
    Observable<JsonArray> getTreeTrend(@Body RequestBody body);

    @POST("center-api-qqs/activity/recommendRecord")
    Observable<JsonArray> getRecommendRecord(@Body RequestBody body);

    @POST("center-api-qqs/activity/recommendRank")
    Observable<ScoreRecords> getRecommendRank(@Body RequestBody body);

    @POST("center-api-qqs/record/vipReward")
    Observable<JsonArray> getVipReward(@Body RequestBody body);

    @POST("center-api-qqs/invite/list")
    Observable<InviteBean3> getInviteList(@Body RequestBody body);

    @POST("center-api-qqs/invite/vipReward")
    Observable<JsonArray> getVipRewardList(@Body RequestBody body);

    @POST("center-api-qqs/invite/vipRedpack")
    Observable<BaseResponse> vipRedpack(@Body RequestBody body);

    @POST("center-api-qqs/invite/matchmaker")
    Observable<HnInviteBean> getHNInvite(@Body RequestBody body);


    @POST("center-api-qqs/invite/moneyList")
    Observable<InviteMoneyBean> getInviteMoneyList(@Body RequestBody body);

    /**
     * Takes no body and decodes into InviteNumBean. The other invite calls around it all take a
     * caller-built body.
     */
    @POST("center-api-qqs/invite/moneyNum")
    Observable<InviteNumBean> getInviteNum();

    /**
     * moneyInfo and moneyMore are different paths that decode into the same MoneyInfo type.
     * moneyBrowse returns a BrowseResult object, while the neighbouring moneyBrowseList returns a
     * JsonArray.
     */
    @POST("center-api-qqs/share/moneyInfo")
    Observable<MoneyInfo> getMoneyInfo(@Body RequestBody body);

    @POST("center-api-qqs/share/moneyList")
    Observable<MoneyListResponse> getMoneyList(@Body RequestBody body);

    @POST("center-api-qqs/share/moneyMore")
    Observable<MoneyInfo> getMoneyMore(@Body RequestBody body);

    @POST("center-api-qqs/share/moneyBrowse")
    Observable<BrowseResult> getMoneyBrowseResult(@Body RequestBody body);

    @POST("center-api-qqs/record/monthPoint")
    Observable<IncomeStatisticsBean> getMonthPoint(@Body RequestBody body);

    @POST("center-api-qqs/record/point")
    Observable<PointRecordList> getPointRecord(@Body RequestBody body);

    /**
     * getWithDraw2 (invite/numsCash) and getCashControl (cash/control) come from different paths
     * but share CashControlBean, so withdrawal limits from either source can be handled by the
     * same code.
     */
    @POST("center-api-qqs/invite/numsCash")
    Observable<CashControlBean> getWithDraw2(@Body RequestBody body);

    @POST("center-api-qqs/user/vipEnterRange")
    Observable<VipEnterConfig> getVipEnterRange(@Body RequestBody body);

    /**
     * Personal and general catch records come from different paths but both decode into
     * CatchDollBean.
     */
    @POST("center-api-qqs/record/myCatchDollrecord")
    Observable<CatchDollBean> myCatchDollrecord(@Body RequestBody body);

    @POST("center-api-qqs/record/catchDollrecord")
    Observable<CatchDollBean> catchDollrecord(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/agreeGold")
    Observable<BaseResponse> postAgreeGold(@Body RequestBody body);

    /**
     * Uses the center-api-traceqqs prefix instead of center-api-qqs. It still resolves against the
     * same base URL, so both prefixes must be reachable under that host. traceAll and traceAllErr
     * further down use the same prefix.
     */
    @POST("center-api-traceqqs/trace/dot")
    Observable<BaseResponse> postDot(@Body RequestBody body);

    /**
     * Update checks decode into AppUpdateInfo. downloadLaunch and downloadFinish below return raw
     * ResponseBody, which the caller must close even when it ignores the content.
     */
    @POST("center-api-qqs/version/checkForUpdate")
    Observable<AppUpdateInfo> checkForUpdate(@Body RequestBody body);

    @POST("center-api-qqs/task/list")
    Observable<TaskListResult> getTaskResponse(@Body RequestBody body);

    @POST("center-api-qqs/task/dayTime")
    Observable<JsonArray> getTaskTimeResponse(@Body RequestBody body);

    @POST("center-api-qqs/effect/updateEffect")
    Observable<BaseResponse> updateEffect(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/relegation")
    Observable<MatchmakerRanking> getRelegation(@Body RequestBody body);

    @POST("center-api-qqs/cash/control")
    Observable<CashControlBean> getCashControl(@Body RequestBody body);

    @POST("center-api-qqs/user/getXindongReward")
    Observable<BaseResponse> getXindongReward(@Body RequestBody body);

    @POST("center-api-qqs/record/miai")
    Observable<RecordBean> getXQRecord(@Body RequestBody body);

    @POST("center-api-qqs/oldUser/acceptReward")
    Observable<BaseResponse> acceptReward(@Body RequestBody body);

    /**
     * Decodes the withdrawal into WithdrawResponse. cashBalance just after takes no body and
     * returns CashBalanceBean.
     */
    @POST("center-api-qqs/cash/withdrawGeneral")
    Observable<WithdrawResponse> withdrawGeneral(@Body RequestBody body);

    @POST("center-api-qqs/cash/balance")
    Observable<CashBalanceBean> cashBalance();

    @POST("center-api-qqs/user/freeOpen")
    Observable<HostStats> getFreeOpen(@Body RequestBody body);

    /**
     * Decodes into UserInfo from cl.base, not into the cn.torvalor.bean UserInfoBean used by
     * getEmceeCandidateList.
     */
    @POST("center-api-qqs/user/mainPage")
    Observable<UserInfo> getMainPage(@Body RequestBody body);

    @POST("center-api-qqs/activity/saluteInfo")
    Observable<RecordResponse> saluteInfo();

    @POST("center-api-qqs/activity/saluteRecord")
    Observable<RecordListResponse> saluteRecord(@Body RequestBody body);

    @POST("center-api-qqs/cash/convertMoneyOld")
    Observable<BaseResponse> convertMoneyOld(@Body RequestBody body);

    /**
     * Same path and same MoneyRecordBean type as getMoneyRecord further down, so the two calls are
     * interchangeable. getQubaoRecordCash uses record/cash with the same bean.
     */
    @POST("center-api-qqs/record/money")
    Observable<MoneyRecordBean> getWalletMoneyRecord(@Body RequestBody body);

    @POST("center-api-qqs/device/update")
    Observable<BaseResponse> deviceUpdate(@Body RequestBody body);

    @POST("center-api-qqs/charge/diamondApp")
    Observable<WxPayOrder> createOrder(@Body RequestBody body);

    @POST("center-api-qqs/version/downloadFinish")
    Observable<ResponseBody> downloadFinish(@Body RequestBody body);

    @POST("center-api-qqs/version/downloadLaunch")
    Observable<ResponseBody> downloadLaunch(@Body RequestBody body);

    @POST("center-api-qqs/message/auction")
    Observable<AuctionConfig> messageConfigAuction(@Body RequestBody body);

    @POST("center-api-qqs/charge/getAlipayChargeReward")
    Observable<RewardResponse> getAlipayChargeReward(@Body RequestBody body);

    @POST("center-api-qqs/oldUser/homeReward")
    Observable<DataResponse<RewardState>> getHomeReward(@Body RequestBody body);

    @POST("center-api-qqs/charge/appChargeRebateConfig")
    Observable<AlipayAmounts> getAppChargeRebateConfig(@Body RequestBody body);

    @POST("center-api-qqs/charge/aliQuery")
    Observable<PayResultBean> getAliPayedResult(@Body RequestBody body);

    /**
     * getGuard takes no body and setGuard takes one, and both decode into GuardLoverInfo. The
     * single-lover and qixi-lover wear and unwear calls below return the same type, so one handler
     * can refresh the shown state after any of them.
     */
    @POST("center-api-qqs/user/getGuard")
    Observable<GuardLoverInfo> getGuard();

    @POST("center-api-qqs/user/setGuard")
    Observable<GuardLoverInfo> setGuard(@Body RequestBody body);

    @POST("center-api-qqs/message/shield")
    Observable<BaseResponse> setShield(@Body RequestBody body);

    @POST("center-api-qqs/message/isShield")
    Observable<BaseResponse> queryIsShield(@Body RequestBody body);

    @POST("center-api-qqs/friend/list")
    Observable<FriendListBean> getFriendList();

    /**
     * The team calls split by shape. mainInfo decodes into TeamInfo and rebateDetail into
     * IncomeReport, while inviteList and rebateInfo return raw JsonArray.
     */
    @POST("center-api-qqs/team/mainInfo")
    Observable<TeamInfo> getTeamMainInfo(@Body RequestBody body);

    @POST("center-api-qqs/team/inviteList")
    Observable<JsonArray> getTeamInviteList(@Body RequestBody body);

    @POST("center-api-qqs/team/rebateInfo")
    Observable<JsonArray> getTeamRebateInfo(@Body RequestBody body);

    @POST("center-api-qqs/team/rebateDetail")
    Observable<IncomeReport> getTeamRebateDetail(@Body RequestBody body);


    @POST("center-api-qqs/record/money")
    Observable<MoneyRecordBean> getMoneyRecord(@Body RequestBody body);


    /**
     * dailyTaskInfo and getDiscountCard send empty bodies. drawCard needs a caller body and
     * decodes into TaskInfoResult.
     */
    @POST("center-api-qqs/dailytask/dailyTaskInfo")
    Observable<DailyTaskData> dailyTaskInfo();

    @POST("center-api-qqs/dailytask/drawCard")
    Observable<TaskInfoResult> drawCard(@Body RequestBody body);

    @POST("center-api-qqs/dailytask/getDiscountCard")
    Observable<DiscountCardInfo> getDiscountCard();

    @POST("center-api-qqs/record/cardInfo")
    Observable<CardDetail> getCardInfo(@Body RequestBody body);

    @POST("center-api-qqs/record/blessInfo")
    Observable<BlessInfo> getBlessInfo(@Body RequestBody body);

    @POST("center-api-qqs/check/detail")
    Observable<AvatarCheckBean> checkUserAvatar();

    @POST("center-api-qqs/message/control")
    Observable<AppSettings> getTestControl(@Body RequestBody body);

    /**
     * qixiInviteList returns the unconverted ResponseBody, while qixiInviteRank just below decodes
     * into QixiRankBean.
     */
    @POST("center-api-qqs/record/qixiInviteList")
    Observable<ResponseBody> qixiInviteList(@Body RequestBody body);

    @POST("center-api-qqs/record/qixiInviteRank")
    Observable<QixiRankBean> qixiInviteRank(@Body RequestBody body);


    @POST("center-api-qqs/activity/singleLoveRank")
    Observable<SingleLoveRankBean> querySingleLoveRank(@Body RequestBody body);

    @POST("center-api-qqs/activity/singleLoverUnWear")
    Observable<GuardLoverInfo> unSingleLoverWear(@Body RequestBody body);

    @POST("center-api-qqs/activity/singleLoverWear")
    Observable<GuardLoverInfo> setSingleLoverWear(@Body RequestBody body);

    @POST("center-api-qqs/user/qixiLoverWear")
    Observable<GuardLoverInfo> setQixiLover();

    @POST("center-api-qqs/user/qixiLoverUnWear")
    Observable<GuardLoverInfo> unSetQixiLover();

    @POST("center-api-qqs/cash/bindAccount")
    Observable<SignInfo> yzhBindAccount(@Body RequestBody body);

    @POST("center-api-qqs/cash/alipaySign")
    Observable<SignInfo> alipaySign(@Body RequestBody body);

    @POST("center-api-qqs/cash/bindAlipayAccount")
    Observable<SignInfo> bindAlipayAccount(@Body RequestBody body);

    @POST("center-api-qqs/cash/mstSign")
    Observable<SignInfo> mstSign(@Body RequestBody body);

    /**
     * Decodes a top-level JSON array into ArrayList<AlipayRecordBean>. alipayQuery decodes into
     * EmptyBean and getExclusiveCoupon into EmptyBaseBean, which are two distinct classes.
     */
    @POST("center-api-qqs/cash/alipayRecord")
    Observable<ArrayList<AlipayRecordBean>> alipayRecord(@Body RequestBody body);

    @POST("center-api-qqs/cash/alipayQuery")
    Observable<EmptyBean> alipayQuery(@Body RequestBody body);
    @POST("center-api-qqs/cash/getExclusiveCoupon")
    Observable<EmptyBaseBean> getExclusiveCoupon();

    @POST("center-api-qqs/supervisor/agreeJoin")
    Observable<BaseResponse> agreeJoin(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/agreeUpgrade")
    Observable<BaseResponse> agreeUpgrade(@Body RequestBody body);

    @POST("center-api-qqs/user/activityTailWear")
    Observable<BaseResponse> activityTailWear(@Body RequestBody body);

    @POST("center-api-qqs/user/activityTailUnwear")
    Observable<BaseResponse> activityTailUnwear(@Body RequestBody body);

    @POST("center-api-qqs/friend/delBatch")
    Observable<BaseResponse> postDelBatch(@Body RequestBody body);

    @POST("center-api-qqs/friend/agree")
    Observable<BaseResponse> friendAgree(@Body RequestBody body);

    @POST("center-api-qqs/friend/delApply")
    Observable<BaseResponse> friendRefuse(@Body RequestBody body);

    /**
     * The only friend call that decodes into AwardInfo from cl.base. cancelRegisterTicket, just
     * after, sends an empty body and returns BaseResponse.
     */
    @POST("center-api-qqs/friend/useBackTicket")
    Observable<AwardInfo> useBackTicket(@Body RequestBody body);

    @POST("center-api-qqs/friend/cancelRegisterTicket")
    Observable<BaseResponse> cancelRegisterTicket();

    /**
     * supervisor/levelUp and matchmaker/levelUp are separate paths with identical signatures, so
     * the caller decides which role is being upgraded.
     */
    @POST("center-api-qqs/supervisor/levelUp")
    Observable<BaseResponse> levelUp(@Body RequestBody body);

    @POST("center-api-qqs/matchmaker/levelUp")
    Observable<BaseResponse> hnLevelUp(@Body RequestBody body);

    /**
     * Decodes into FaceCheckBean. tencentFaceInfoData further down posts to a different user/ path
     * and decodes into FaceInfoBean.
     */
    @POST("center-api-qqs/user/tencentFaceCheck")
    Observable<FaceCheckBean> tencentFaceCheck(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/unbind")
    Observable<BaseResponse> unBind(@Body RequestBody body);

    @POST("center-api-qqs/user/resetXindongReward")
    Observable<BaseResponse> resetXindongReward(@Body RequestBody body);

    @POST("center-api-qqs/user/bindBank")
    Observable<BaseResponse> bindBank(@Body RequestBody body);

    /**
     * chooseGender, chooseAge and chooseGenderOnce are separate paths that each return only
     * BaseResponse, so the server's reply is the only sign of whether a one-time choice was
     * accepted.
     */
    @POST("center-api-qqs/user/chooseGender")
    Observable<BaseResponse> chooseGender(@Body RequestBody body);

    @POST("center-api-qqs/user/chooseAge")
    Observable<BaseResponse> chooseAge(@Body RequestBody body);

    @POST("center-api-qqs/user/chooseGenderOnce")
    Observable<BaseResponse> chooseGenderOnce(@Body RequestBody body);

    /**
     * The only method that decodes into BaseResponse2 rather than BaseResponse.
     */
    @POST("center-api-qqs/group/details")
    Observable<BaseResponse2> getGroupDetail(@Body RequestBody body);

    @POST("center-api-qqs/group/queryMember")
    Observable<GroupMemberBean> queryMember(@Body RequestBody body);

    @POST("center-api-qqs/trend/topicList")
    Observable<DataResponse<TopicBean>> topicList(@Body RequestBody body);

    @POST("center-api-qqs/treasure/getNiceAccount")
    Observable<BaseResponse> getNiceAccount(@Body RequestBody body);

    /**
     * propBagList and propBagListNew post to different record/ paths but both decode into
     * PackageListBean.
     */
    @POST("center-api-qqs/record/propBagList")
    Observable<PackageListBean> propBagList();

    @POST("center-api-qqs/record/propBagItemList")
    Observable<PackageListBean> propBagListNew();


    @POST("center-api-qqs/message/clearTalk")
    Observable<BaseResponse> clearMessageTalk(@Body RequestBody body);


    /**
     * matchmaker/condition and supervisor/condition both decode into ExamStatus. postComment posts
     * to matchmaker/satisfy, and getCSCondition decodes supervisor/conditionGold into
     * TeamStatisticsBean.
     */
    @POST("center-api-qqs/matchmaker/condition")
    Observable<ExamStatus> getHNCondition(@Body RequestBody body);

    @POST("center-api-qqs/matchmaker/satisfy")
    Observable<BaseResponse> postComment(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/condition")
    Observable<ExamStatus> getCondition(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/conditionGold")
    Observable<TeamStatisticsBean> getCSCondition(@Body RequestBody body);


    @POST("center-api-qqs/user/cancelRecover")
    Observable<BaseResponse> cancelRecover(@Body RequestBody body);

    @POST("center-api-qqs/user/checkPhoneChange")
    Observable<BaseResponse> checkPhoneChange(@Body RequestBody body);

    /**
     * inviteBind and inviteInfo are different paths that return the same InviteInfo type.
     */
    @POST("center-api-qqs/user/inviteBind")
    Observable<InviteInfo> checkInviteBind(@Body RequestBody body);

    @POST("center-api-qqs/user/inviteInfo")
    Observable<InviteInfo> checkInviteInfo(@Body RequestBody body);

    @POST("center-api-qqs/friend/getLoverRecordInfo")
    Observable<LoverRecordResult> queryLoverRecords(@Body RequestBody body);

    @POST("center-api-qqs/user/blockList")
    Observable<BlockInfoBean> blockList(@Body RequestBody body);

    /**
     * Read as StatusBean from cl.base, while updateMarital returns BaseResponse.
     */
    @POST("center-api-qqs/friend/queryMaritalStatus")
    Observable<StatusBean> queryMaritalStatus(@Body RequestBody body);

    /**
     * Posts under check/ while the matching query uses friend/, so the two marital calls go to
     * different path families.
     */
    @POST("center-api-qqs/check/updateMarital")
    Observable<BaseResponse> updateMarital(@Body RequestBody body);

    @POST("center-api-qqs/supervisor/search")
    Observable<SearchResponse> superSearch(@Body RequestBody body);

    @POST("center-api-qqs/trend/check")
    Observable<BaseResponse> postTrendCheck(@Body RequestBody body);

    @POST("center-api-qqs/user/tencentFaceInfo")
    Observable<FaceInfoBean> tencentFaceInfoData(@Body RequestBody body);

    @POST("center-api-qqs/comment/detail")
    Observable<CommentDetailResult> getCommentDetail(@Body RequestBody body);


    /**
     * Retrofit hands the converter the full type, so the payload must be a JSON array of
     * OwnSkillConfig entries inside DataResponse.
     */
    @POST("center-api-qqs/user/skillCompare")
    Observable<DataResponse<List<OwnSkillConfig>>> skillCompare(@Body RequestBody body);


    @POST("center-api-qqs/message/dressFilter")
    Observable<DressFilterData> getDressFilter();

    @POST("center-api-qqs/message/publicityDot")
    Observable<BaseResponse> tracePublicityDot(@Body RequestBody body);

    /**
     * Decodes into ListResponse, a wrapper no other method in this interface uses.
     */
    @POST("center-api-qqs/message/worldMsg")
    Observable<ListResponse> msgWorldMsg(@Body RequestBody body);

    @POST("center-api-traceqqs/traceAll/dotErr")
    Observable<BaseResponse> traceAllErr(@Body RequestBody body);

    @POST("center-api-qqs/cash/queryWithStatus")
    Observable<WithdrawStatusBean> queryWithStatus(@Body RequestBody body);

    @POST("center-api-traceqqs/traceAll/dot")
    Observable<BaseResponse> traceAll(@Body RequestBody body);

    /**
     * Both traffic-reward calls send empty bodies but differ in path family and result. The
     * message/ one decodes into AliChargeReward, and the record/ one returns a bare BaseResponse.
     */
    @POST("center-api-qqs/message/getDriveTrafficReward")
    Observable<AliChargeReward> getDriveTrafficReward();

    @POST("center-api-qqs/record/getHNDriveTrafficReward")
    Observable<BaseResponse> getHNDriveTrafficReward();

    /**
     * Returns the unconverted ResponseBody, so the caller reads the raw bytes and must close the
     * body.
     */
    @POST("center-api-qqs/user/wxACode")
    Observable<ResponseBody> getShareCode(@Body RequestBody body);

    @POST("center-api-qqs/room/queryEntrance")
    Observable<EntranceListBean> queryEntrance(@Body RequestBody body);

    @POST("center-api-qqs/message/getWXInfo")
    Observable<WxUserInfo> queryGetWXInfo(@Body RequestBody body);

    /**
     * Diamond records decode into AmountRecordListBean.
     */
    @POST("center-api-qqs/record/diamond")
    Observable<AmountRecordListBean> queryDiamond(@Body RequestBody body);

    /**
     * Sent records, received records and a single packet looked up by id all decode into
     * RedPacketList, so a lookup by id arrives in the same list shape.
     */
    @POST("center-api-qqs/record/sendRedPacket")
    Observable<RedPacketList> sendRedPacketRecord(@Body RequestBody body);

    @POST("center-api-qqs/record/getRedPacket")
    Observable<RedPacketList> getRedPacketRecord(@Body RequestBody body);

    @POST("center-api-qqs/record/getRedPacketInfoById")
    Observable<RedPacketList> getRedPacketInfoById(@Body RequestBody body);
}
