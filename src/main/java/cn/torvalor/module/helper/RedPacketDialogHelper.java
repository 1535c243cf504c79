/*
 * Shows a popup in which the user grabs a red packet, and sends or claims packets through the
 * application's Pomelo client. showRedPacket builds the popup and starts a one-second countdown
 * through countDownTimer. Once the remaining time reaches sendRedTime, a pulsing grab button
 * appears; tapping it plays a flip animation while getRedPacket asks the server for the packet.
 * The reply fills in the amount, summary labels and record list, or, when its status is "1", the
 * record list is fetched over HTTP through CenterApiService. The click handler, the countdown
 * ticks and delayRunnable share the flags isAnimRed, isGetPacket and isQiangClicked plus
 * mRedPacketResponse, and these decide when EVENT_RED_PACKET_COMPLETE is posted on EventBus. The
 * helper registers itself as a lifecycle observer, and on ON_DESTROY it drops the pending
 * runnable, disposes the countdown and unregisters.
 */
package cn.torvalor.module.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.AnimUtils;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.adapter.RedPacketRecordAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RedPacketDetailResult;
import cn.torvalor.bean.RedPacketList;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.module.activity.RedPacketSendActivity;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.views.FlipAnimation;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One instance holds one current popup, one countdown subscription and one set of flags, so a new
 * showRedPacket call replaces the countdown and resets the grab flags left by the previous popup.
 */
public class RedPacketDialogHelper implements LifecycleObserver {
    /**
     * May be null; then no observer is registered, and the cleanup in onDestroy never runs on its
     * own.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Used to inflate views, read and write preferences and start the send screen; public entry
     * points return early when ImageLoadUtils reports it destroyed.
     */
    Context mActivity;
    /**
     * Most recently shown popup, kept only so dismissPop can close it from outside.
     */
    private EasyPopup currentPopUp;
    /**
     * Last parsed grab reply; the countdown writes the remaining seconds into its curTime field
     * before posting it as the completion event payload.
     */
    RedPacketDetailResult mRedPacketResponse;
    /**
     * True from the flip animation's start until its end or until delayRunnable fires 1600 ms
     * after the tap; it blocks repeated taps and, with isGetPacket, tells the countdown to post
     * completion.
     */
    boolean isAnimRed = false;
    /**
     * Set as soon as any grab reply arrives, including an error reply.
     */
    boolean isGetPacket = false;
    /**
     * Once true, the countdown stops forcing the grab button back into view and restarting its
     * pulse.
     */
    private boolean isQiangClicked = false;
    public RedPacketDialogHelper(Context activity, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.mActivity = activity;
        addObserver();
    }

    /**
     * Skipped when no owner was given, which leaves cleanup to the caller.
     */
    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }
    /**
     * Stores true under "KEY_RED_PACKET_DIALOG" in preferences, then opens the send screen; does
     * nothing once the activity is destroyed.
     */
    public void showGetRedPacketTag(){
        if (ImageLoadUtils.isActivityDestroy(mActivity)) {
            return;
        }
        SpUtils.saveBoolean(mActivity,"KEY_RED_PACKET_DIALOG",true);
        RedPacketSendActivity.start(mActivity);
    }

    /**
     * Dismisses only a popup that is still showing, and swallows any exception so a call made
     * during teardown cannot crash the caller.
     */
    public void dismissPop(){
        try {

            if (currentPopUp!=null){
                if (currentPopUp.isShowing()){
                    currentPopUp.dismiss();
                }
            }

        }catch (Exception e){

        }

    }


    /**
     * Created once and reused for every popup, so cancelAni can stop whichever grab button it is
     * currently running on.
     */
    private ScaleAnimation scaleAnimation;
    /**
     * Clears any running animation, then pulses the view from 1.0 to 1.05 scale around its centre,
     * 500 ms each way, reversing with no end until it is cancelled.
     */
    private void startAni(ImageView ivRedPacketDialogQiang) {
        ivRedPacketDialogQiang.clearAnimation();
        if (scaleAnimation == null){
            scaleAnimation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
        }
        ivRedPacketDialogQiang.startAnimation(scaleAnimation);
    }

    private void cancelAni(){
        if (scaleAnimation != null){
            scaleAnimation.cancel();
        }
    }

    /**
     * endSeconds is the total number of seconds to count down; it is unboxed, so it must not be
     * null. The grab button shows once the remaining seconds drop to sendRedTime or below.
     * onRedPacketEvent must be non-null because its fields are read directly. closeCallback gets
     * true only from the close button.
     */
    public void showRedPacket(Long endSeconds, int sendRedTime, RedPacketMessageBean onRedPacketEvent, Callback2<Boolean> closeCallback) {
        if (ImageLoadUtils.isActivityDestroy(mActivity)) {
            return;
        }
        // This inflated view serves only as the anchor for showAtLocation; EasyPopup inflates its
        // own copy of the layout, so every later lookup goes through easyPopup.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_red_packet_dialog, null);
        EasyPopup easyPopup = EasyPopup.create(mActivity)
                .setContentView(R.layout.layout_red_packet_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.6f)
                .apply();
        // Stored before showing so dismissPop can reach this popup.
        currentPopUp = easyPopup;
        easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

        TextView tvDialogSend = easyPopup.findViewById(R.id.tv_redPacket_dialogSend);
        tvDialogSend.setBackground(DrawableBuilder.backGroundColor(Color.TRANSPARENT).setAllRoundDp(StringUtils.Dp2Px(mActivity, 4f)).setFrameColor(Color.parseColor("#ECE585")).setStrokeWidthDp(StringUtils.Dp2Px(mActivity, 1f)).build());
        RelativeLayout rlRedPacketDialogTop = easyPopup.findViewById(R.id.rl_redPacket_dialogTop);
        ImageView ivRedPacketDialogClose = easyPopup.findViewById(R.id.iv_redPacket_dialogClose);
        // Notifies closeCallback with true before dismissing; closing by touching outside does not
        // call it.
        ivRedPacketDialogClose.setOnClickListener(v -> {
            if (closeCallback != null) closeCallback.onCall(true);
                easyPopup.dismiss();

        });
        RecyclerView rvRedPacketDialogList = easyPopup.findViewById(R.id.rv_redPacket_dialogList);
        rvRedPacketDialogList.setLayoutManager(new LinearLayoutManager(mActivity));
        RedPacketRecordAdapter redPacketAdapter = new RedPacketRecordAdapter();
        rvRedPacketDialogList.setAdapter(redPacketAdapter);
        RelativeLayout rlRedPacketDialogCountDownContainer = easyPopup.findViewById(R.id.rl_redPacket_dialogCountDownContainer);
        TextView tvRedPacketDialogCountDown = easyPopup.findViewById(R.id.tv_redPacket_dialogCountDown);
        ImageView ivRedPacketDialogQiang = easyPopup.findViewById(R.id.iv_redPacket_dialogQiang);
        ImageView ivRedPacketDialogHead = easyPopup.findViewById(R.id.iv_redPacket_dialogHead);
        ImageUtils.showCircleImage(mActivity,ivRedPacketDialogHead,onRedPacketEvent.avatar,onRedPacketEvent.gender);
        TextView tvRedPacketDialogSendName = easyPopup.findViewById(R.id.tv_redPacket_dialogSendName);
        tvRedPacketDialogSendName.setText(onRedPacketEvent.nickName);
        ImageView ivRedPacketIcon = easyPopup.findViewById(R.id.iv_redPacket_icon);
        TextView tvDialogContent = easyPopup.findViewById(R.id.tv_redPacket_dialogContent);
        TextView tvRedPacketDialogGetNumber = easyPopup.findViewById(R.id.tv_redPacket_dialogGetNumber);
        TextView tvRedPacketDialogGetAllMeiGui = easyPopup.findViewById(R.id.tv_redPacket_dialogGetAllMeigui);
        TextView tvDialogDesc = easyPopup.findViewById(R.id.tv_redPacket_dialogDesc);

        RelativeLayout rlRedPacketBottomContainer = easyPopup.findViewById(R.id.rl_redPacket_bottomContainer);
        TextView tvDetailTitle = easyPopup.findViewById(R.id.tv_redPacket_dialogDetailTitle);

        // Stops a pulse left running from a previous popup before this popup's visibility is
        // decided.
        cancelAni();

        // If the packet is already inside the grab window, for example endSeconds 8 with
        // sendRedTime 10, the grab button shows at once; otherwise the countdown container shows
        // instead.
        if (endSeconds <= sendRedTime){
            rlRedPacketDialogCountDownContainer.setVisibility(View.GONE);
            ivRedPacketDialogQiang.setVisibility(View.VISIBLE);
            startAni(ivRedPacketDialogQiang);
        }else {
            rlRedPacketDialogCountDownContainer.setVisibility(View.VISIBLE);
            ivRedPacketDialogQiang.setVisibility(View.GONE);
        }
        //设置倒计时
        countDownTimer(endSeconds, tvRedPacketDialogCountDown, rlRedPacketDialogCountDownContainer,ivRedPacketDialogQiang,sendRedTime);
        // Reset for each new popup; isAnimRed is not reset here and depends on the animation end
        // or on delayRunnable.
        isGetPacket = false;
        isQiangClicked = false;
        ivRedPacketDialogQiang.setOnClickListener(new View.OnClickListener() {//抢红包
            @Override
            public void onClick(View v) {
                // Ignores taps while a flip is still marked as running.
                if (isAnimRed) return;
                isQiangClicked = true;

                cancelAni();

                FlipAnimation animation = new FlipAnimation();
                ivRedPacketDialogQiang.startAnimation(animation);
                // Removing first keeps a single pending runnable, so isAnimRed clears 1600 ms
                // after the latest tap whatever the animation listener does.
                MainHandler.removeCallbacks(delayRunnable);
                MainHandler.postDelayed(delayRunnable, 1600);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimRed = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimRed = false;
                        ivRedPacketDialogQiang.setVisibility(View.GONE);
                        ivRedPacketDialogClose.setVisibility(View.VISIBLE);
                        tvDialogSend.setVisibility(View.VISIBLE);
                        // Slides the top bar up by its own height, for example from 0 to -120 px
                        // when it is 120 px tall.
                        int topTitleHeight = rlRedPacketDialogTop.getHeight();
                        AnimUtils.generateTranslationYAnim(rlRedPacketDialogTop, 0f, -topTitleHeight).start();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }


                });

                      // The grab request goes out on the same tap as the flip; getRedPacket
                      // delivers the reply on the main thread, so views can be touched directly
                      // below.
                      getRedPacket(onRedPacketEvent.redPacketId, new OnRedPacketListener() {
                          @Override
                          public void onSendResult(BaseResponse result) {

                          }
                          @Override
                          public void onGetResult(PomeloPacket.Message messageRp) {
                              // Set before the reply is checked, so an error reply also lets the
                              // countdown post completion while the flip is running.
                              isGetPacket = true;
                                String str = messageRp.getBodyJson().toString();
                                mRedPacketResponse = new Gson().fromJson(str, RedPacketDetailResult.class);
                              if (mRedPacketResponse!=null){
                                  // A non-zero error shows the parsed message, closes the popup
                                  // and posts the completion event carrying the failed response.
                                  if (mRedPacketResponse.getError()!=0){
                                      ToastUtil.show(ErrorParser.parseError(mRedPacketResponse.getError()));
                                      easyPopup.dismiss();

                                      EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RED_PACKET_COMPLETE,mRedPacketResponse));

                                      return;
                                  }
                                  // When status is "1" the popup shows a missed result and loads
                                  // the records by posting a JSON body {"redPacketId": id} to
                                  // getRedPacketInfoById on the io scheduler, with the result
                                  // observed on the main thread.
                                  if ("1".equals(mRedPacketResponse.getStatus())){
                                      Map<String,Object> map = new HashMap<>();
                                      map.put("redPacketId",onRedPacketEvent.redPacketId);
                                      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),new Gson().toJson(map));
                                      RetrofitProvider.getInstance().create(CenterApiService.class).getRedPacketInfoById(requestBody)
                                              .subscribeOn(Schedulers.io())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(new Observer<RedPacketList>() {
                                                  @Override
                                                  public void onSubscribe(Disposable d) {

                                                  }

                                                  @Override
                                                  public void onNext(RedPacketList redPacketList) {
                                                      if (redPacketList!=null){
                                                          if (redPacketList.getError() == 0){
                                                              // A null record list leaves the labels and list as
                                                              // they were.
                                                              if (redPacketList.recordList == null){
                                                                  return;
                                                              }
                                                              // Both branches use the missed icon; the text
                                                              // depends on whether every share is taken. For
                                                              // example, with number 5, five records give the
                                                              // all-taken text and three give the expired text.
                                                              if (redPacketList.recordList.size()>=redPacketList.redPacketInfo.number){
                                                                  ivRedPacketIcon.setImageResource(R.mipmap.ic_red_packet_missed);
                                                                  tvDialogContent.setText("手慢了，红包已抢光");
                                                              }else {//红包已过期
                                                                  ivRedPacketIcon.setImageResource(R.mipmap.ic_red_packet_missed);
                                                                  tvDialogContent.setText("手慢了，红包已过期");
                                                              }
                                                              tvDialogDesc.setText(String.format("%s的全员红包",onRedPacketEvent.nickName));
                                                              tvRedPacketDialogGetNumber.setText(String.format("已领取%d/%d",redPacketList.recordList.size(),redPacketList.redPacketInfo.number));
                                                              tvRedPacketDialogGetAllMeiGui.setText(String.format("总玫瑰%d",redPacketList.redPacketInfo.diamond));

                                                              // Copies each record into
                                                              // RedPacketDetailResult.RedPacketRecordInfo so the
                                                              // same adapter type serves both branches.
                                                              List<RedPacketDetailResult.RedPacketRecordInfo> answerList = new ArrayList<>();
                                                              for (int i =0;i<redPacketList.recordList.size();i++){
                                                                  RedPacketDetailResult.RedPacketRecordInfo item = new RedPacketDetailResult.RedPacketRecordInfo();
                                                                  item.avatar = redPacketList.recordList.get(i).avatar;
                                                                  item.createTime = redPacketList.recordList.get(i).createTime;
                                                                  item.diamond = redPacketList.recordList.get(i).diamond;
                                                                  item.gender = redPacketList.recordList.get(i).gender;
                                                                  item.nickName = redPacketList.recordList.get(i).nickName;
                                                                  answerList.add(item);
                                                              }
                                                              int maxDiamond ;
                                                              if (answerList.size()>0){
                                                                  // The best share is marked only when all shares are
                                                                  // taken. Because the comparison is strict, the first
                                                                  // maximum wins ties; for example, diamonds 3, 7, 7
                                                                  // mark index 1.
                                                                  if (answerList.size()>= redPacketList.redPacketInfo.number){
                                                                      maxDiamond = answerList.get(0).diamond;
                                                                      int maxFlag = 0;
                                                                      for (int i =1;i<answerList.size();i++){
                                                                          if (maxDiamond<answerList.get(i).diamond){
                                                                              maxDiamond = answerList.get(i).diamond;
                                                                              maxFlag = i;
                                                                          }
                                                                      }
                                                                      answerList.get(maxFlag).isBest = true;
                                                                  }
                                                                  redPacketAdapter.setNewData(answerList);
                                                              }

                                                          }else {
                                                              // An error code from the HTTP lookup shows its
                                                              // parsed message and closes the popup.
                                                              ToastUtil.show(ErrorParser.parseError(redPacketList.getError()));
                                                              easyPopup.dismiss();
                                                          }
                                                      }

                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {
                                                      // A network failure is only printed, and the popup
                                                      // stays open with its earlier content.
                                                      e.printStackTrace();
                                                  }

                                                  @Override
                                                  public void onComplete() {

                                                  }
                                              });
                                  }else {
                                      // A won share shows its amount and adds it to the locally
                                      // stored "diamond" preference; for example, a stored value
                                      // of 100 and a win of 15 saves 115.
                                      ivRedPacketIcon.setImageResource(R.mipmap.ic_red_packet_rose);
                                      tvDialogContent.setText("玫瑰x"+mRedPacketResponse.diamond);
                                      int result = SpUtils.getInt(mActivity,"diamond")+ mRedPacketResponse.diamond;
                                      SpUtils.saveInt(mActivity,"diamond",result);

                                      // Labels and list are filled only when the reply includes
                                      // redPacketInfo.
                                      if (mRedPacketResponse.redPacketInfo!=null){
                                          tvDialogDesc.setText(String.format("%s的全员红包",mRedPacketResponse.redPacketInfo.userNickName));
                                          tvRedPacketDialogGetNumber.setText(String.format("已领取%d/%d",mRedPacketResponse.redPacketInfo.getNum,mRedPacketResponse.redPacketInfo.number));
                                          tvRedPacketDialogGetAllMeiGui.setText(String.format("总玫瑰%d",mRedPacketResponse.redPacketInfo.diamond));

                                          List<RedPacketDetailResult.RedPacketRecordInfo> recordInfo = mRedPacketResponse.redPacketRecordInfo;
                                          int maxDiamond ;
                                        if (recordInfo!=null&&recordInfo.size()>0){
                                            // Here the full-claim check uses the server's getNum
                                            // count rather than the list size; ties again go to
                                            // the first maximum.
                                            if (mRedPacketResponse.redPacketInfo.getNum>= mRedPacketResponse.redPacketInfo.number){
                                                maxDiamond = recordInfo.get(0).diamond;
                                                int maxFlag = 0;
                                                for (int i =1;i<recordInfo.size();i++){
                                                    if (maxDiamond<recordInfo.get(i).diamond){
                                                        maxDiamond = recordInfo.get(i).diamond;
                                                        maxFlag = i;
                                                    }
                                                }
                                                recordInfo.get(maxFlag).isBest = true;
                                            }
                                            redPacketAdapter.setNewData(recordInfo);
                                        }
                                      }
                                  }
                              }

                          }


                      });
            }
        });

        // Swipe handling is active only once the close button is visible, which happens after the
        // flip ends. It records the raw Y on down and compares it on up. The handler returns true,
        // so the centre container consumes every touch event.
        easyPopup.findViewById(R.id.rl_redPacket_centerContainer).setOnTouchListener(new View.OnTouchListener() {
            private float initialY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ivRedPacketDialogClose.getVisibility()==View.VISIBLE){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 记录初始触摸点的坐标
                            initialY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            // 计算手指从初始位置移动到抬起位置的纵向距离
                            float finalY = event.getRawY();
                            float distanceY = finalY - initialY;
                            // 如果手指向下滑动，则显示领取明细
                            if (distanceY > 50&&tvDetailTitle.getVisibility()==View.INVISIBLE) {
                                tvDetailTitle.setVisibility(View.VISIBLE);
                                ivRedPacketIcon.setVisibility(View.GONE);
                                tvDialogContent.setVisibility(View.GONE);
                                tvDialogDesc.setVisibility(View.GONE);

                                int bottomHeight = rlRedPacketBottomContainer.getHeight();
                                // Moves the bottom container down by its height plus 200 px,
                                // pushing it fully out of its place so the record list has room.
                                AnimUtils.generateTranslationYAnim(rlRedPacketBottomContainer, 0f, bottomHeight+200).start();

                            }
                            break;
                        default:
                            break;
                    }
                }

                return true;
            }
        });

        // Opens the send screen and closes this popup.
        tvDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketSendActivity.start(mActivity);
                easyPopup.dismiss();
            }
        });
    }





    /**
     * Clears the tap lock on the main thread; it is posted from the grab click and removed again
     * in onDestroy.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            isAnimRed = false;
        }

    };

    /**
     * Emits ticks 0 to countdown-1, one per second, with the first tick immediate; a countdown of
     * 0 emits nothing. Each tick turns into the remaining seconds, which drive either the
     * countdown text or the grab-window logic.
     */
    private void countDownTimer(long countdown, TextView mTvTime, RelativeLayout rlRedPacketDialogCountDownContainer, ImageView ivRedPacketDialogQiang, int sendRedTime)
    {
        // Disposes any earlier countdown so only one drives the views.
        cancelCountDownCd();
        Observable.intervalRange(0, countdown, 0, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so cancelCountDownCd and onDestroy can stop the ticks.
                mDisposableCd = d;
            }

            @Override
            public void onNext(Long count) {

                // The remaining seconds count down to 0 on the last tick; for example, countdown
                // 30 gives 29 on tick 0 and 0 on tick 29.
                long timeCount = countdown - count - 1;

                // From here on the packet is inside the grab window.
                if (timeCount <= sendRedTime){

                    // While the flip is still marked as running and the grab reply has arrived,
                    // the remaining seconds are stamped into the response, completion is posted
                    // once, and the countdown is stopped; the payload may be null.
                    if (isAnimRed&&isGetPacket){

                        if (mRedPacketResponse!=null){mRedPacketResponse.curTime = timeCount;}
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RED_PACKET_COMPLETE,mRedPacketResponse));
                        cancelCountDownCd();

                    }else {
                        // For every tick from sendRedTime down to sendRedTime-5, the grab button
                        // is forced visible and its pulse restarts until it is tapped. For example,
                        // sendRedTime 10 does this at 10, 9, 8, 7, 6 and 5.
                        if (timeCount>=sendRedTime-5){
                            if (!isQiangClicked){
                                rlRedPacketDialogCountDownContainer.setVisibility(View.GONE);
                                ivRedPacketDialogQiang.setVisibility(View.VISIBLE);
                                startAni(ivRedPacketDialogQiang);
                            }
                        }else if (sendRedTime<=0){
                            cancelCountDownCd();
                        }
                    }
                }else {
                    // Shows the time left until the grab window opens; for example, 29 remaining
                    // with sendRedTime 10 formats 19.
                    String countDown = StringUtils.formatTimeInChat((int) (timeCount-sendRedTime));
                    mTvTime.setText(countDown);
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



//<editor-fold desc = "发送红包">
    public void sendRedPacket(int diamond,int type,int number,OnRedPacketListener listener) {
        // Sends diamond, type and number as JSON on the "hall.hallHandler.sendRedPacket" route.
        // The reply is parsed on the callback's thread and handed to onSendResult on the main
        // thread. An exception while building or sending the request is only logged, and the
        // listener is not called.
        try {
            JSONObject obj = new JSONObject();
            obj.put("diamond",diamond);
            obj.put("type", type);
            obj.put("number",number);//红包个数
            TorvalorApplication.getClient().request("hall.hallHandler.sendRedPacket", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message messageRp) {

                    String str = messageRp.getBodyJson().toString();
                   // Parsing happens before the post, so the main thread receives a ready
                   // BaseResponse.
                   BaseResponse result = new Gson().fromJson(str,BaseResponse.class);
                    if (listener != null){
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSendResult(result);
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            Log.d("SendRedPacket","changeRoomType: "+e.getMessage());
        }
    }


    /**
     * Requests one packet by id on the "hall.hallHandler.getRedPacket" route and passes the raw
     * message to onGetResult on the main thread, leaving parsing to the listener; an exception
     * while building or sending is only logged.
     */
    public void getRedPacket(int redPacketId,OnRedPacketListener listener) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("redPacketId",redPacketId);
            TorvalorApplication.getClient().request("hall.hallHandler.getRedPacket", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message messageRp) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)listener.onGetResult(messageRp);
                        }
                    });
                }
            });
        }catch (Exception e){
            Log.e("GetRedPacket","e-->"+e.getMessage());
        }
    }


    /**
     * Callback pair for the two requests; a caller of only one request can leave the other method
     * empty, as showRedPacket does.
     */
    public interface OnRedPacketListener {
        void onSendResult(BaseResponse result);
        void onGetResult(PomeloPacket.Message messageRp);
    }
//</editor-fold>

    private Disposable mDisposableCd;
    /**
     * Skips a subscription that is missing or already disposed, so it can be called before any
     * countdown has started.
     */
    private void cancelCountDownCd() {
        if (mDisposableCd != null && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }

    /**
     * Runs when the owner is destroyed, but only if a lifecycle owner was supplied to the
     * constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Removing the pending runnable and disposing the ticks first keeps either of them from
        // touching flags or views of a destroyed screen.
        MainHandler.removeCallbacks(delayRunnable);
        cancelCountDownCd();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
