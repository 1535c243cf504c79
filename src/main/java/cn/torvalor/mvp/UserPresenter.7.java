package cn.torvalor.mvp;

import cl.app.utils.FileCacheUtils;
import cn.torvalor.bean.ActiveBeans;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.AuctionListResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.CatchDollBean;
import cn.torvalor.bean.CheckBean;
import cn.torvalor.bean.DiamondRecordBean;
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
import cn.torvalor.bean.SignInfo;
import cn.torvalor.bean.WxUserInfo;
import cn.torvalor.net.NetObserver;
import cn.torvalor.utils.ErrorParser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import okhttp3.ResponseBody;

// Requests user, bank, shield, red packet, pumpkin, face check and sign-in data
// and passes the results to the view.
public class UserPresenter extends BasePresenter<RequestCodes> {

  /**
   * Every request in this presenter goes through this single requester.
   */
  private ApiRequester userModel = new ApiRequester();

  public void getRecordActive(int page) {
    NetObserver<ActiveBeans> observer = new NetObserver<ActiveBeans>() {
      @Override public void onNext(ActiveBeans xy) {
        // The view may already be detached when a response arrives. In that case the result is
        // dropped without notice, which is why every callback checks first.
        if (getView() == null) return;
        // An error of 0 means success. Any other value is turned into a message by ErrorParser and
        // reported as a failure.
        if (xy.getError() == 0) {
          getView().success(20065, xy);
        } else {
          getView().failed(ErrorParser.parseError(xy.getError()));
        }
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      // The Disposable is not kept, so this presenter cannot cancel a running request. Only the
      // view check in each callback guards a detached view.
      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.getRecordActive(page, observer);
  }

  public void getTaskTimeResponse(int taskid) {
    NetObserver<JsonArray> observer = new NetObserver<JsonArray>() {
      @Override public void onNext(JsonArray xy) {
        if (getView() == null) return;
        // The array is passed through without any error check. Code 20063 tells the view which
        // request this result belongs to.
        getView().success(20063, xy);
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

  public void getBank() {
    NetObserver<JsonArray> observer = new NetObserver<JsonArray>() {
      @Override public void onNext(JsonArray xy) {
        if (getView() == null) return;
        // The bank list goes to the view unchecked under code 20074.
        getView().success(20074, xy);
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

  public void getRecommendRank() {
    NetObserver<ScoreRecords> observer = new NetObserver<ScoreRecords>() {
      @Override public void onNext(ScoreRecords wp) {
        if (getView() == null) return;
        if (wp.getError() == 0) {
          getView().success(20080, wp);
        } else {
          getView().failed(ErrorParser.parseError(wp.getError()));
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
    NetObserver<JsonArray> observer = new NetObserver<JsonArray>() {
      @Override public void onNext(JsonArray xy) {
        if (getView() == null) return;
        // The records go to the view unchecked under code 20081.
        getView().success(20081, xy);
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

  public void bindBank(String bindbank) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        if (getView() == null) return;
        // Unlike the other requests, binding counts as successful only when the status string is
        // "success". A response without that status is reported through its error code, even if
        // that code is 0.
        if ("success".equals(bbe.getStatus())) {
          getView().success(20073, bbe);
        } else {
          getView().failed(ErrorParser.parseError(bbe.getError()));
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

  public void getAddressCheck() {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        if (getView() == null) return;
        if (bbe.getError() == 0) {
          getView().success(20084, bbe);
        } else {
          getView().failed(ErrorParser.parseError(bbe.getError()));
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

  public void queryIsShield(String phoneNumber) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        if (getView() == null) return;
        // The result is reported as success whatever its error field holds, so the view must check
        // the error itself.
        getView().success(20085, bbe);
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

  public void setShield(String token, int sheild) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        if (getView() == null) return;
        // As with the shield query, success is reported whatever the error field holds.
        getView().success(20086, bbe);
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
    // The caller's observer is passed straight through. There is no view check and no result code,
    // so the caller handles both success and failure itself.
    userModel.createCheck(observer);
  }

  public void catchDollrecord() {
    NetObserver<CatchDollBean> observer = new NetObserver<CatchDollBean>() {
      @Override public void onNext(CatchDollBean bfc) {
        if (getView() == null) return;
        // Code 20088 carries the general record list, and myCatchDollrecord uses 20089 for the
        // user's own pages.
        getView().success(20088, bfc);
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

  public void myCatchDollrecord(int page) {
    NetObserver<CatchDollBean> observer = new NetObserver<CatchDollBean>() {
      @Override public void onNext(CatchDollBean bfc) {
        if (getView() == null) return;
        getView().success(20089, bfc);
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
    NetObserver<RedPacketList> observer = new NetObserver<RedPacketList>() {
      @Override public void onNext(RedPacketList bcy) {
        if (getView() == null) return;
        // Received, single and sent red packets share the RedPacketList type. Only the codes
        // 20090, 20091 and 20092 tell the view which one arrived.
        getView().success(20090, bcy);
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
    NetObserver<RedPacketList> observer = new NetObserver<RedPacketList>() {
      @Override public void onNext(RedPacketList bcy) {
        if (getView() == null) return;
        getView().success(20091, bcy);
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
    NetObserver<RedPacketList> observer = new NetObserver<RedPacketList>() {
      @Override public void onNext(RedPacketList bcy) {
        if (getView() == null) return;
        getView().success(20092, bcy);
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

  public void queryDiamondRecord(int page, int pageSize) {
    NetObserver<DiamondRecordBean> observer = new NetObserver<DiamondRecordBean>() {
      @Override public void onNext(DiamondRecordBean bar) {
        if (getView() == null) return;
        // The diamond records go to the view without an error check.
        getView().success(20093, bar);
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

  public void getWxInfo() {
    NetObserver<WxUserInfo> observer = new NetObserver<WxUserInfo>() {
      @Override public void onNext(WxUserInfo xv) {
        if (getView() == null) return;
        getView().success(20095, xv);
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

  public void uploadPornPic(File file, File oldFile) {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        // Both the uploaded file and oldFile are deleted only after a response arrives. The view
        // is never told the result, so there is no view check here.
        FileCacheUtils.deleteFile(file);
        FileCacheUtils.deleteFile(oldFile);
      }

      @Override public void onComplete() {}

      // Errors are ignored. Both files stay on disk and nothing reaches the view.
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
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        // The local file is deleted only once a response arrives. If the upload errors, the file
        // is kept and no result reaches the view.
        FileCacheUtils.deleteFile(file);
      }

      @Override public void onComplete() {}

      @Override public void onError(Throwable e) {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    userModel.postUploadCreateRoom(file, observer);
  }

  public void checkPhoneChange() {
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        if (getView() == null) return;
        // The view receives the phone change response unchecked and must read its error itself.
        getView().success(20096, bbe);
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
    NetObserver<BlockInfoBean> observer = new NetObserver<BlockInfoBean>() {
      @Override public void onNext(BlockInfoBean yi) {
        if (getView() == null) return;
        getView().success(20097, yi);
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

  public void qixiQueryRank() {
    NetObserver<QixiRankBean> observer = new NetObserver<QixiRankBean>() {
      @Override public void onNext(QixiRankBean wn) {
        if (getView() == null) return;
        getView().success(20098, wn);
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

  public void qixiInviteList() {
    NetObserver<ResponseBody> observer = new NetObserver<ResponseBody>() {
      @Override public void onNext(ResponseBody xy) {
        if (getView() == null) return;
        Gson gson = new Gson();
        // The TypeToken keeps the ArrayList<InviteBean2> element type, which Gson needs to build
        // InviteBean2 objects instead of generic maps.
        Type listType = new TypeToken<ArrayList<InviteBean2>>() {}.getType();
        ArrayList<InviteBean2> list = null;
        try {
          // The raw body is parsed here into a list of InviteBean2, and the body can be read only
          // once. If reading it throws IOException, the list stays null and the view still
          // receives success 20099 with null, so the view must handle a null list.
          list = gson.fromJson(xy.string(), listType);
        } catch (IOException e) {
          e.printStackTrace();
        }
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
    NetObserver<AuctionConfig> observer = new NetObserver<AuctionConfig>() {
      @Override public void onNext(AuctionConfig bdp) {
        if (getView() == null) return;
        if (getView() == null) return;
        getView().success(20100, bdp);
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
    NetObserver<AuctionListResult> observer = new NetObserver<AuctionListResult>() {
      @Override public void onNext(AuctionListResult bct) {
        if (getView() == null) return;
        if (getView() == null) return;
        getView().success(20101, bct);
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

  public void getHitPumpkin() {
    NetObserver<HitPumpkinBean> observer = new NetObserver<HitPumpkinBean>() {
      @Override public void onNext(HitPumpkinBean bez) {
        if (getView() == null) return;
        getView().success(20102, bez);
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

  public void getPersonPumpkinRecord(int page) {
    NetObserver<RecordListBean> observer = new NetObserver<RecordListBean>() {
      @Override public void onNext(RecordListBean yq) {
        if (getView() == null) return;
        getView().success(20103, yq);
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

  public void tencentFaceInfoData(String cardId, String accountName) {
    NetObserver<FaceInfoBean> observer = new NetObserver<FaceInfoBean>() {
      @Override public void onNext(FaceInfoBean bdq) {
        if (getView() == null) return;
        // The face info result goes to the view without an error check, under code 20105.
        getView().success(20105, bdq);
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

  public void tencentFaceCheck(String faceId, String token, String orderNo) {
    NetObserver<FaceCheckBean> observer = new NetObserver<FaceCheckBean>() {
      @Override public void onNext(FaceCheckBean bbt) {
        if (getView() == null) return;
        // The check result is passed as-is under code 20106. Any pass or fail decision is left to
        // the view.
        getView().success(20106, bbt);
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
    NetObserver<BaseResponse> observer = new NetObserver<BaseResponse>() {
      @Override public void onNext(BaseResponse bbe) {
        if (getView() == null) return;
        // A null response is dropped without any callback, so the view then gets neither success
        // nor failure.
        if (bbe != null) {
          // The token is not sent with the request. It is only attached to the response so the
          // view gets it back with code 20107.
          bbe.setCancelToken(token);
          getView().success(20107, bbe);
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

  public void queryLoverRecords(int page, int pageSize) {
    NetObserver<LoverRecordResult> observer = new NetObserver<LoverRecordResult>() {
      @Override public void onNext(LoverRecordResult wb) {
        if (getView() == null) return;
        // The lover records go to the view unchecked under code 20109.
        getView().success(20109, wb);
      }

      @Override public void onFaile(Throwable e) {
        if (getView() == null) return;
        getView().failed(e.getMessage());
      }

      @Override public void onComplete() {}

      @Override public void onSubscribe(Disposable disposable) {}
    };
    // The server takes an offset rather than a page number, so the offset is page * pageSize. For
    // example, page 2 with pageSize 20 sends offset 40, and page 0 starts at offset 0. The
    // observer comes first in this call, unlike the other requests.
    userModel.queryLoverRecords(observer, page * pageSize, pageSize);
  }

  public void yzhSign(final boolean isYzh) {
    NetObserver<SignInfo> observer = new NetObserver<SignInfo>() {
      @Override public void onNext(SignInfo wu) {
        if (getView() == null) return;
        // A null response is replaced with an empty SignInfo, so the flag below can still be set
        // before the error check.
        if (wu == null) wu = new SignInfo();
        // yzhSign, mstSign and hygSign all report success with code 20116. The view tells them
        // apart only by which sign flag was set on the result.
        wu.setYzhSign(isYzh);
        if (wu.getError() == 0) {
          getView().success(20116, wu);
        } else {
          getView().failed(ErrorParser.parseError(wu.getError()));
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

  public void mstSign(final boolean isMst) {
    NetObserver<SignInfo> observer = new NetObserver<SignInfo>() {
      @Override public void onNext(SignInfo wu) {
        if (getView() == null) return;
        if (wu == null) wu = new SignInfo();
        // Only the mst flag is set here. The other flags keep whatever the response carried.
        wu.setMstSign(isMst);
        if (wu.getError() == 0) {
          getView().success(20116, wu);
        } else {
          getView().failed(ErrorParser.parseError(wu.getError()));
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

  public void hygSign(final boolean isHygSign) {
    NetObserver<SignInfo> observer = new NetObserver<SignInfo>() {
      @Override public void onNext(SignInfo wu) {
        if (getView() == null) return;
        if (wu == null) wu = new SignInfo();
        // Only the hyg flag is set here. The other flags keep whatever the response carried.
        wu.setHygSign(isHygSign);
        if (wu.getError() == 0) {
          getView().success(20116, wu);
        } else {
          getView().failed(ErrorParser.parseError(wu.getError()));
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
}
