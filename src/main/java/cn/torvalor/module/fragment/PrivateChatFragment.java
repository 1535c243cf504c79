/*
 * Runs a one-to-one chat panel inside a room screen. It loads the partner's profile through
 * UserPresenter, lists ChatMessage rows in a RecyclerView, and sends text, voice and card replies
 * over the Pomelo client's "hall.hallHandler.sendPrivate" route. Results come back on three paths:
 * presenter results reach success keyed by integer codes, app events reach onEvent, and server
 * pushes reach onBroadCast. Each path edits mList and then calls sortTimeAndNotify to refresh and
 * scroll. Click handlers save row positions and order ids in fields, and later callbacks edit the
 * row or query the order they name.
 */
package cn.torvalor.module.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.base.UserInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.AliPayResult;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ThreadPools2;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.adapter.ChatMessageAdapter4;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.part3.activity.LoverShowActivity2;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.RoomUserController;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ChatVisibility;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.PopupDialogBuilder;
import cn.torvalor.utils.ChatMoreMenuPopup;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.OptionPickerDialog;
import cn.torvalor.views.ConfirmDialog;
import cn.torvalor.views.RoomCardSendDialog;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.GiftBoxView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateChatFragment extends Fragment implements View.OnClickListener, MvpView {
	/**
	 * Value of Message.what that aliPay's worker thread posts and mHandler switches on to
	 * recognise an Alipay result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final String TAG = "BHU";
	/**
	 * Partner's user id. It comes from the arguments, is replaced by event 50021, and is set to
	 * null whenever the fragment becomes invisible, so any code reading it after that sees null.
	 */
	private String uid;
	/**
	 * Room id. It is compared with the local user id to choose blacklist prompts and the auction
	 * guard in onClick.
	 */
	private String mRid;
	private String mAuctionSpeakerId;
	private String nickName;
	private String avatar;
	private int gender;
	private ImageView mIvMore;
	/**
	 * Backing list shared with the adapter. Every change is followed by adapter.setData, directly
	 * or through sortTimeAndNotify.
	 */
	private ArrayList<ChatMessage> mList;
	/**
	 * Gifts offered in the gift box, filtered by parseGift from the full set kept in allGiftList.
	 */
	private ArrayList<GiftInfo2> giftList;
	private ArrayList<GiftInfo2> allGiftList;
	/**
	 * Display strings for the charge picker, built by parseCharge as price, "元", diamond, "玫瑰".
	 */
	private ArrayList<String> chargeList;
	private ChatMessageAdapter4 adapter;
	private RecyclerView recyclerView;
	private TextView header_title;
	private TextView header_title_sub;
	private View fun_gift;
	private View btn_send;
	private EditText input_message;
	private View layout_point_left;
	private View layout_point_empty;
	private TextView dialog_id;
	private TextView dialog_point;
	private TextView dialog_point_total;
	private TextView dialog_point_left;
	private TextView dialog_point_charge;
	/**
	 * Context captured in onAttach and used for preferences, dialogs and inflation throughout.
	 */
	private Context activity;
	private UserPresenter userPresenter;
	private boolean shield;
	/**
	 * Blacklist confirmation popup, kept so onPause can dismiss it.
	 */
	private BasePopupView mBasePopupView;
	private ConfirmDialog mCSDialog;
	private ChatMoreMenuPopup mMoreBottomPopupView;
	private GiftBoxView mGiftBoxContainer;
	//赠送开播卡的接收用户
	private UserBean2 receiveUser;
	private RoomCardSendDialog typeCardSendDialog;

	
	/**
	 * 是否单聊
	 */
	private boolean isSingle;
	/**
	 * 对方用户信息
	 */
	private UserInfo response;
	/**
	 * At most one player is held here; playSound releases the previous one before creating
	 * another.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * WeChat API handle, created lazily by regToWx on the first WeChat payment.
	 */
	private IWXAPI api;
	/**
	 * Pending payment order. It is set when a WeChat or Alipay order arrives, cleared on success
	 * code 10062, and read by event 20004 and mHandler to query the payment result.
	 */
	private String orderId;
	/**
	 * Charge-point confirmation dialog, built once in onCreateView and refilled by dialogShow each
	 * time it opens.
	 */
	private AlertDialog confirmDialog;
	private OptionPickerDialog pickerDialog;
	/**
	 * Row index saved by the join click and read back when code 10030 or event 20042 reports the
	 * outcome.
	 */
	private int joinPos;
	/**
	 * Row index saved by card and charge clicks. dialogShow and events 60009, 60010, 22003 and
	 * 22004 read it to find the row to update.
	 */
	private int chargePos;
	private RoomUserController userProfileHelper;
	private long speakTime;
	
	/**
	 * Builds the room-chat variant with room id and auction speaker id only. Without "uid" and
	 * "isSingle", onViewCreated loads nothing, and the partner arrives later through event 50021.
	 */
	public static PrivateChatFragment NewInstance(String mRid, String auctionSpeakerId) {
		final Bundle bundle = new Bundle();
		final PrivateChatFragment fragment = new PrivateChatFragment();
		bundle.putString("curRid", mRid);
		bundle.putString("auctionSpeakerId", auctionSpeakerId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 单聊窗口
	 */
	public static PrivateChatFragment newInstance(String mRid, String toUid) {
		Bundle args = new Bundle();
		PrivateChatFragment fragment = new PrivateChatFragment();
		args.putString("curRid", mRid);
		args.putString("uid", toUid);
		args.putBoolean("isSingle", true);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Context activity) {
		// The context is stored before the view exists, because onCreateView inflates the dialog
		// with it.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	/**
	 * Builds the whole UI: title bar, gift box, the charge confirmation dialog, the message list
	 * with its click callbacks, the voice panel and the input box. The arguments are read first
	 * because isSingle decides what the title bar shows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_kwfa8m, container, false);
		if (getArguments() != null) {
			mRid = getArguments().getString("curRid");
			mAuctionSpeakerId = getArguments().getString("auctionSpeakerId");
			uid = getArguments().getString("uid");
			isSingle = getArguments().getBoolean("isSingle", false);
		}
		/*
		* 标题栏
		* */
		View iv_close = view.findViewById(com.push.R.id.iv_close);
		iv_close.setOnClickListener(this);
		View title_cl = view.findViewById(R.id.title_cl);
		// In single-chat mode the close button is hidden and the title bar gets its own
		// background.
		if (isSingle) {
			iv_close.setVisibility(View.GONE);
			title_cl.setBackgroundResource(R.drawable.res_qc02xujz);
		}
		mIvMore = view.findViewById(R.id.iv_roomChat_more);
		mIvMore.setOnClickListener(this);
		// Presenter results arrive in success and failed until onDestroyView detaches the view.
		userPresenter = new UserPresenter();
		userPresenter.attachView(this);
		
		// The guard keeps a recreated view from registering twice; onDestroyView unregisters.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		ThreadPools2.getInstance().execute(new Runnable() {
			@Override
			public void run(){
				LogUtil.log("BHU", "房间私聊消息头像更新完毕");
			}
		});
		/*
		* 礼物
		* */
		mGiftBoxContainer = view.findViewById(R.id.gbl_roomChat_container);
		mGiftBoxContainer.setLifecycleObserver(this);
		fun_gift = view.findViewById(R.id.fun_gift);
		// A recharge request from the gift box is forwarded to RoomUserController through
		// goToChargeAction.
		mGiftBoxContainer.setActionListener(new GiftBoxListener() {
			@Override
			public void goRecharge() {
				GiftBoxListener.super.goRecharge();
				goToChargeAction();
			}
		});
		
		userProfileHelper = new RoomUserController(getContext(), mRid, null, null);
		/**
		 * Dialog初始化
		 */
		LayoutInflater dialogInflater = LayoutInflater.from(activity);
		View dialogView = dialogInflater.inflate(R.layout.layout_c6eqb9, null);
		dialog_id = dialogView.findViewById(R.id.dialog_id);
		dialog_point = dialogView.findViewById(R.id.dialog_point);
		dialog_point_total = dialogView.findViewById(R.id.dialog_point_total);
		dialog_point_left = dialogView.findViewById(R.id.dialog_point_left);
		dialog_point_charge = dialogView.findViewById(R.id.dialog_point_charge);
		layout_point_left = dialogView.findViewById(R.id.layout_point_left);
		layout_point_empty = dialogView.findViewById(R.id.layout_point_empty);
		dialog_id.setText(uid);
		View dialog_cancel = dialogView.findViewById(R.id.dialog_cancel);
		View dialog_confirm = dialogView.findViewById(R.id.dialog_confirm);
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
			}
		});
		dialog_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		confirmDialog = new AlertDialog.Builder(activity)
				.setView(dialogView)
				.create();
		// Dismissed right after creation so the picker stays hidden until a charge row calls
		// setDataAndEvent.
		pickerDialog = new OptionPickerDialog(activity);
		pickerDialog.dismiss();
		// chargeList must be filled before any charge row click can hand it to the picker.
		parseCharge();
		
		
		//标题
		header_title = view.findViewById(com.push.R.id.header_title);
		header_title_sub = view.findViewById(R.id.header_title_sub);
		// nickName is still null here; the title is filled when profile code 10002 arrives.
		header_title.setText(nickName);
		header_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDetailActivity.startActivity(activity, uid, mRid, mAuctionSpeakerId);
			}
		});
		
		fun_gift = view.findViewById(R.id.fun_gift);
		
		// Must run before the adapter is built, because the adapter receives the allGiftList
		// reference for rendering gift rows.
		parseGift();
		
		
		recyclerView = view.findViewById(com.push.R.id.recyclerView);
		recyclerView.setLayoutManager(new WrapLinearLayoutManager(activity));
		
		mList = new ArrayList<>();
		// The adapter takes nine ItemClickListener callbacks in a fixed order. In turn they handle
		// avatar, card refusal, card sending, charge, an empty slot, group or user join, voice
		// playback, lover-bind agree and lover-bind refuse.
		adapter = new ChatMessageAdapter4(activity, mList, allGiftList, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Empty lists and stale positions are ignored. Rows this user sent carry the other
				// avatar and nickname from preferences, so a click on them opens the user's own
				// profile; any other row opens the partner's.
				if (CommonHelper.isEmpty(mList)) {
					return;
				}
				if (mList.size() <= position) {
					return;
				}
				if (StringUtils.isNotEmpty(mList.get(position).getOtherAvatar()) && StringUtils.isNotEmpty(mList.get(position).getOtherNickName())) {
					UserDetailActivity.startActivity(activity, SpUtils.getString(activity, "userId"), mRid, mAuctionSpeakerId);
				} else {
					UserDetailActivity.startActivity(activity, uid, mRid, mAuctionSpeakerId);
				}
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The position is saved before the refusal goes out, so the later 60009 or 60010
				// event updates this row.
				chargePos = position;
				sendRefuseMessage();
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Builds the partner as a UserBean2 from the fields cached by code 10002, then
				// opens the card dialog with the row's room card id. The card id must be numeric,
				// since parseInt runs here.
				chargePos = position;
				final ChatMessage bean = mList.get(position);
				UserBean2 userBean2 = new UserBean2();
				userBean2.setUid(uid);
				userBean2.setNickName(nickName);
				userBean2.setGender(gender);
				userBean2.setAvatar(avatar);
				showCardSendDialog(Integer.parseInt(bean.getRoomCardId()), userBean2);
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				final ChatMessage bean = mList.get(position);
				// An empty lookerId marks a charge request that is still open. Type "2" lets the
				// user pick an amount, which is written back into chargeAmount; type "3" opens the
				// point confirmation for this row.
				if (StringUtils.isEmpty(bean.getLookerId())) {
					if (StringUtils.isNotEmpty(bean.getChargeType())) {
						switch (bean.getChargeType()) {
							case "2":
								pickerDialog.setDataAndEvent(2011, chargeList, new OptionPickerDialog.OnClickEvent() {
									@Override
									public void onConfirm(int index, String val) {
										Log.d("BHU", "onConfirm: ");
										bean.setChargeAmount(val);
										mList.set(position, bean);
										adapter.setData(mList);
									}
								});
								break;
							case "3":
								chargePos = position;
								dialogShow();
								break;
							default:
								break;
						}
					}
				}
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
			
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				final ChatMessage bean = mList.get(position);
				// A gid can be the composite "gid____name____avatar". For example
				// "88____Fans____a.png" splits into three parts, so groupJoin("88") runs; a plain
				// gid is passed as is.
				if (StringUtils.isEmpty(bean.getLookerId())) {
					if (StringUtils.isNotEmpty(bean.getGid())) {
						joinPos = position;
						String[] array = bean.getGid().split("____");
						if (array.length == 3) {
							groupJoin(array[0]);
						} else {
							groupJoin(bean.getGid());
						}
					} else if (StringUtils.isNotEmpty(bean.getSendId())) {
						joinPos = position;
						userPresenter.agreeJoin(bean.getSendId());
					}
				}
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {

				final ChatMessage bean = mList.get(position);
				// playSound stops any current playback first. The row's voice indicator shows only
				// when a new player exists, so a row with empty content shows none.
				playSound(bean.getContent());
				if (mediaPlayer != null) {
					adapter.showVoice(position);
				}
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {

				final ChatMessage bean = mList.get(position);

				/**
				 * 同意绑定
				 */
				ImMessageHelper.agreeLoverBind(getContext(), bean);
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {

				final ChatMessage bean = mList.get(position);

				/**
				 * 拒绝绑定
				 */
				ImMessageHelper.refuseLoverBind(getContext(), bean);
			}
		});
		recyclerView.setAdapter(adapter);
		
		btn_voice = view.findViewById(R.id.btn_voice);
		// The voice button appears only when the "key_voice_open" preference is true.
		if (SpUtils.getBoolean(activity, "key_voice_open")) {
			btn_voice.setVisibility(View.VISIBLE);
		} else {
			btn_voice.setVisibility(View.GONE);
		}
		
		layout_speak = view.findViewById(R.id.layout_speak);
		tv_speak1 = view.findViewById(R.id.tv_speak1);
		tv_speak2 = view.findViewById(R.id.tv_speak2);
		iv_speak = view.findViewById(R.id.iv_speak);
		btn_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the recording panel, with voiceShow tracking its current state.
				if (voiceShow) {
					voiceShow = false;
					layout_speak.setVisibility(View.GONE);
				} else {
					voiceShow = true;
					layout_speak.setVisibility(View.VISIBLE);
				}
			}
		});

		input_message = view.findViewById(R.id.input_message);
		btn_send = view.findViewById(R.id.btn_send);
		input_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send button shows only while the input holds at least one character.
				if (input_message.getText().toString().length() > 0) {
					btn_send.setVisibility(View.VISIBLE);
				} else {
					btn_send.setVisibility(View.GONE);
				}
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		input_message.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Sends on Enter ACTION_DOWN and consumes it. The matching ACTION_UP returns false
				// and is not acted on.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() ==
						KeyEvent.ACTION_DOWN) {
					sendMessage();
					return true;
				}
				return false;
			}
		});
		
		fun_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing opens until the profile has loaded. The first avatar is used, or "" when
				// the list is empty.
				if (response != null) {
					mGiftBoxContainer.showGiftBoxSingleMode(uid,
							CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
							response.getNickName(), response.getGender(), 2);
				}
			}
		});
		return view;
	}
	
	private void goToChargeAction() {
		// Does nothing if the helper has not been created yet.
		if (userProfileHelper == null) return;
		
		userProfileHelper.reChargeAction(101);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The profile loads only in single-chat mode with a partner id. The id is parsed as an
		// integer, so it must be numeric; ids below 20000 hide the "more" menu.
		if (StringUtils.isNotEmpty(uid) && isSingle) {
			if (Integer.parseInt(uid) < 20000) {       //uid 小于 20000 时隐藏右上角"..."
				mIvMore.setVisibility(View.INVISIBLE);
			} else {
				mIvMore.setVisibility(View.VISIBLE);
			}
			init();
			
			ChatVisibility.INSTANCE.setChatVisible(true);
		}
	}

	private void init() {
		// First asks for the shield state, which returns as code 20085, then loads rows and the
		// profile through getData. Exceptions from getData are only printed.
		userPresenter.queryIsShield(uid);
		try {
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Success needs both error 0 and code 200. Either outcome is posted on EventBus instead of
	 * being handled in the callback, so subscribers receive it on their own thread mode.
	 */
	private void groupJoin(String gid) {
		try {
			JSONObject dataJson = new JSONObject();
			
			dataJson.put("gid", gid);
			TorvalorApplication.getClient().request("hall.hallHandler.groupJoin", dataJson.toString(), new PomeloCallback() {
				@Override
				public void onData(PomeloPacket.Message message) {
					Log.d("BHU", "onData: " + message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GROUP_JOIN_IN_CHAT));
					} else {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
					}
				}
			});
		} catch (Exception e) {
			Log.d("BHU", "groupJoin: " + e.getMessage());
		}
	}
	
	
	/**
	 * The local flag flips before the request is sent, and the server receives 1 to shield or 0 to
	 * unshield.
	 */
	private void changeShieldStatus() {
		if (!shield) {
			shield = true;
			userPresenter.setShield(uid, 1);
		} else {
			shield = false;
			userPresenter.setShield(uid, 0);
		}
	}
	
	private void regToWx() {
		
		// Creates and registers the API only once, on the first payment.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
			api.registerApp("YOUR_WX_APP_ID");
		}
	}
	
	
	@Override
	public void success(int code, Object data) {
		switch (code) {
			case 20083: //语音上传完成
				if (data instanceof UploadResult) {
					sendVoiceMessage(((UploadResult) data).getName());
				}
				break;
			case 10002: //对方主页信息
				// Stores the partner's profile. When avatars exist the first one is kept, and a
				// positive offline value shows the grey "recently online" line instead of the
				// green "online" one.
				if (data instanceof UserInfo) {
					this.response = (UserInfo) data;
					adapter.setUserInfo(this.response);
					if (response.getAvatar() != null && response.getAvatar().size() > 0) {
						avatar = response.getAvatar().get(0);
					} else {
						avatar = null;
					}
					nickName = response.getNickName();
					gender = response.getGender();
					header_title.setText(nickName);
					if (response.getOffline() > 0) {
						header_title_sub.setTextColor(Color.parseColor("#999999"));
						header_title_sub.setText("不久前在线");
					} else {
						header_title_sub.setTextColor(Color.parseColor("#00DD73"));
						header_title_sub.setText("在线");
					}

					// An iterator is used so rows can be removed during the loop. Each row gets
					// the partner's avatar, name and VIP data, then has its lover status looked up
					// in the profile's private message info.
					Iterator<ChatMessage> iterator = mList.iterator();
					while (iterator.hasNext()) {
						ChatMessage chatMessage = iterator.next();
						chatMessage.setAvatar(avatar);
						chatMessage.setNickName(nickName);
						chatMessage.setVipType(response.getVipType());
						chatMessage.setVipEndTime(response.getVipEndTime());

						ArrayList<UserInfo.PrivateMsgInfo> infos = response.getPrivateMsgInfo();

						if (!CommonHelper.isEmpty(infos)) {
							String recMsgId = "";
							// The key is rebuilt from the row. A sent row with uid "5", otherId
							// "7" and time 1001 gives "5_7_1000", and the same row received gives
							// "7_5_1000".
							if (StringUtils.isNotEmpty(chatMessage.getOtherAvatar()) && StringUtils.isNotEmpty(chatMessage.getOtherNickName())) {
								recMsgId = chatMessage.getUid() + "_" + chatMessage.getOtherId() + "_" + (chatMessage.getTime() - 1);
							} else {
								recMsgId = chatMessage.getOtherId() + "_" + chatMessage.getUid() + "_" + (chatMessage.getTime() - 1);
							}

							for (UserInfo.PrivateMsgInfo info : infos) {
								if (recMsgId.equals(info.getRecMsgId())) {
									chatMessage.setLoverStatus(info.getLoverStatus());
									chatMessage.setExt8(String.valueOf(info.getLoverStatus()));
								}
							}
						}

						/**
						 * 判断是否绑定
						 */
						if (StringUtils.isEmpty(chatMessage.getSendId()) && "4".equals(chatMessage.getExt8())) {
							iterator.remove();
						}
					}
					sortTimeAndNotify();
				}
				break;
			case 10062: //支付结果
				// Clearing orderId first stops a later resume event from querying this order
				// again. The card-agree message is sent after that.
				if (data instanceof PayResultBean) {
					orderId = null;
					ToastUtil.show("赠送成功");
					
					//发送信息
					sendCardAgreeMessage();
				}
				break;
			case 10061: //微信支付订单
				if (data instanceof WxPayOrder) {
					pay((WxPayOrder) data);
				}
				break;
			case 10063: //支付宝支付订单
				if (data instanceof AliPayOrder) {
					AliPayOrder order = (AliPayOrder) data;
					// The order id is stored before payment starts, because mHandler needs it to
					// query the result once Alipay returns.
					orderId = order.getOrderId();
					aliPay(order);
				}
				break;
			case 20085: //屏蔽状态
				if (data instanceof BaseResponse) {
					// Status "1" means the partner is shielded; the ChatMoreMenuPopup in onClick
					// shows this flag.
					boolean result = ((BaseResponse) data).getStatus().equals("1");
					this.shield = result;
				}
				break;
			case 20052: //微信认证
				ToastUtil.show("微信认证成功");
				String userId = SpUtils.getString(activity, "userId");
				if (StringUtils.isNotEmpty(userId)) {
					// The WeChat-bound flag is stored per user, keyed by "key_wx_bind" plus the
					// user id.
					SpUtils.saveBoolean(activity, "key_wx_bind" + userId, true);
				}
				break;
			case 10030: //同意加入
				// Setting lookerId to "success" takes the row out of the join handler, which acts
				// only while lookerId is empty.
				ChatMessage bean = mList.get(joinPos);
				bean.setLookerId("success");
				mList.set(joinPos, bean);
				adapter.setData(mList);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void failed(String msg) {
		ToastUtil.show(msg);
	}
	
	/**
	 * Builds allGiftList, every gift except id 100, for rendering. It also builds giftList, the
	 * subset with show == 1 that are not blind-box gifts, for the gift box. Crit gift data is used
	 * when it is present; otherwise the normal gift data is used.
	 */
	private void parseGift() {

		try {
			allGiftList = new ArrayList<>();
			giftList = new ArrayList<>();
			ArrayList<GiftInfo2> allList = !GiftShopUtils.isCritGiftEmpty(activity) ? GiftShopUtils.parseAllCritGiftData(activity) : GiftShopUtils.parseAllGiftData(activity);

			for (GiftInfo2 giftInfo2 : allList) {
				if (giftInfo2.getId() == 100) continue;

				allGiftList.add(giftInfo2);
				boolean notMangBoxGift = !giftInfo2.isMangBoxGift();
				// The gift box only offers gifts with show == 1 that are not blind-box gifts.
				// allGiftList keeps every other gift for rendering received ones.
				if (giftInfo2.getShow() == 1 && notMangBoxGift) {
					giftList.add(giftInfo2);
				}
			}


			//添加特殊礼物
			String json = SpUtils.getString(activity, "key_gift_down");
			if (StringUtils.isNotEmpty(json)) {
				try {
					JSONArray response = new JSONArray(json);
					for (int i = 0; i < response.length(); i++) {
						JSONObject object = response.optJSONObject(i);
						if (object == null) continue;

						GiftInfo2 giftInfo2 = new GiftInfo2();
						giftInfo2.setId(object.optInt("id", 0));
						giftInfo2.setName(object.optString("name"));
						giftInfo2.setImg(object.optString("img"));
						if (giftInfo2.getId() == 0 || !StringUtils.isNotEmpty(giftInfo2.getImg())) continue;

						allGiftList.add(giftInfo2);
					}
				} catch (Exception e) {
				}
			}

			// Any exception above is swallowed, leaving the lists as far as they were filled.
			mGiftBoxContainer.setNormalGifts(giftList);
		} catch (Exception e) {
		}
	}

	/**
	 * Tears down any current player and hides its indicator before anything else, so a call with
	 * an empty sound simply stops playback.
	 */
	private void playSound(String sound) {
		try {

			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					Log.w(TAG, "playSound: stop", e);
				}
				mediaPlayer.release();
				mediaPlayer = null;
				adapter.hideVoice();

			}
			if (StringUtils.isEmpty(sound)) {
				return;
			}

			mediaPlayer = new MediaPlayer();
			// The stream URL is AppConfig.CND_VOICE followed directly by the stored file name.
			String url = String.format("%s%s", AppConfig.CND_VOICE, sound);
			Log.d(TAG, "playSound: " + url);
			mediaPlayer.setDataSource(url);
			// prepareAsync returns at once, and playback starts in onPrepared.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});


			// Releases the failed player but clears the field only if it is still the current one,
			// so a newer player is kept. Returning true marks the error as handled, so MediaPlayer
			// does not go on to call the completion listener.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					if (mediaPlayer == mp) {
						mediaPlayer = null;
						adapter.hideVoice();
					}
					return true;
				}
			});

			// When playback ends, the player is released and the row indicator hidden, leaving the
			// field ready for the next playSound.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					adapter.hideVoice();
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "playSound: ", e);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			adapter.hideVoice();
		}

	}
	
	/**
	 * Each ChargeGoods entry becomes one picker line; price 6 and diamond 60 give "6元60玫瑰".
	 * chargeList is assigned only after the JSON parses, so an unreadable preference leaves it
	 * null.
	 */
	private void parseCharge() {
		try {
			String json = SpUtils.getString(activity, "key_diamond_charge");
			JSONArray array = new JSONArray(json);
			Gson gson = new Gson();
			chargeList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				ChargeGoods bean = gson.fromJson(array.get(i).toString(), ChargeGoods.class);
				chargeList.add(String.format("%s元%s玫瑰", bean.getPrice(), bean.getDiamond()));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fills the dialog for the row at chargePos. The remainder is the "key_agent_point" total
	 * minus chargePoint: 500 and 120 show 380, while 100 and 120 give -20 and show the "not enough
	 * points" layout instead. chargePoint must be numeric.
	 */
	private void dialogShow() {

		final ChatMessage bean = mList.get(chargePos);

		dialog_point.setText("");
		int point = SpUtils.getInt(activity, "key_agent_point");
		dialog_point_total.setText(String.format("%s", point));
		dialog_point.setText(bean.getChargePoint());
		dialog_point_charge.setText(bean.getChargeAmount());
		int left = point - Integer.parseInt(bean.getChargePoint());
		if (left < 0) {
			layout_point_empty.setVisibility(View.VISIBLE);
			layout_point_left.setVisibility(View.GONE);
		} else {
			layout_point_left.setVisibility(View.VISIBLE);
			layout_point_empty.setVisibility(View.GONE);
			dialog_point_left.setText(String.format("%s", left));
		}

		confirmDialog.show();
	}
	
	/**
	 * True while the recording panel is shown; the voice button toggles it.
	 */
	boolean voiceShow;
	boolean isCancel;
	boolean isRecording;
	/**
	 * On any message, treats the 60-second voice limit as reached: it shows the limit toast, sets
	 * autoSend, ends recording and resets the speak button. onDestroyView clears its pending
	 * messages and sets it to null.
	 */
	private Handler voiceHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastUtil.show("语音消息最长为60秒");
			autoSend = true;
			isRecording = false;
			tv_speak2.setText("按住说话");
			iv_speak.setBackgroundResource(R.drawable.res_id7nay9q);
			ImageUtils.showImg(activity, R.mipmap.res_3yo0db7m, iv_speak, false);
		}
	};
	boolean isOutTime;
	
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private boolean autoSend;
	
	/**
	 * Sends the input text as a private message. The input is left filled on success, because the
	 * 16002/16027 event handler reads it to build the row and only then clears it.
	 */
	private void sendMessage() {
		String content = input_message.getText().toString();
		if (content.length() == 0) {
			ToastUtil.show("请输入要发送的消息");
			return;
		}
		SoftInputUtils.hideSoftInput(activity, input_message);
		
		/**
		 * 黑名单处理
		 */
		if (BlackListHelper.isHasBlackList(getContext(), uid)) {
			ToastUtil.show("消息已发出，但被对方拒收了!");
			input_message.setText("");
			return;
		}
		
		try {
			JSONObject dataJson = new JSONObject();
			dataJson.put("content", content);
			dataJson.put("receiverId", uid);
			Log.d(TAG, "sendMessage: " + dataJson.toString());
			TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", dataJson.toString(), new PomeloCallback() {
				@Override
				public void onData(PomeloPacket.Message message) {
					Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
					BaseResponse msgResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					
					// Success posts the server time with a second value of 2L, which onEvent
					// requires before it appends the row.
					if (msgResponse.getCode() == 200) {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SEND, msgResponse.getTime(), 2L));
					} else {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(msgResponse.getError())));
					}
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "sendMessage: error");
		}
	}


	/**
	 * Called from code 20083 with the uploaded file name. On code 200 the row is added through
	 * update on the UI thread of the hosting activity; the four room activity types are the hosts
	 * checked.
	 */
	private void sendVoiceMessage(String serverFileUrl) {
		try {
			JSONObject dataJson = new JSONObject();
			dataJson.put("type", "voice");
			dataJson.put("receiverId", uid);
			dataJson.put("content", serverFileUrl);
			
			Log.d(TAG, "sendMessage: " + dataJson.toString());
			TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", dataJson.toString(), new PomeloCallback() {
				@Override
				public void onData(PomeloPacket.Message message) {
					Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
					BaseResponse msgResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (msgResponse.getCode() == 200) {
						if (activity instanceof RoomEntryActivity) {
							((RoomEntryActivity) activity).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									update(serverFileUrl, msgResponse.getTime());
								}
							});
						} else if (activity instanceof VoiceRoomActivity3) {
							((VoiceRoomActivity3) activity).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									update(serverFileUrl, msgResponse.getTime());
								}
							});
						} else if (activity instanceof RoomOwnerEntryActivity) {
							((RoomOwnerEntryActivity) activity).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									update(serverFileUrl, msgResponse.getTime());
								}
							});
						} else if (activity instanceof AngelRoomActivity) {
							((AngelRoomActivity) activity).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									update(serverFileUrl, msgResponse.getTime());
								}
							});
						}
					} else {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(msgResponse.getError())));
					}
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "sendMessage: error");
		}
	}



	/**
	 * Builds this user's voice row with the same field layout as the other sent rows: the partner
	 * in nickName and avatar, this user in the other* fields. It reads the partner's head and VIP
	 * data from response, so the profile must already be loaded.
	 */
	private void update(String serverFileUrl, long time) {
		ChatMessage bean = new ChatMessage();
		bean.setUid(SpUtils.getString(activity, "userId"));
		bean.setOtherId(uid);
		bean.setContent(serverFileUrl);
		bean.setTime(time);
		bean.setNickName(nickName);
		bean.setAvatar(avatar);
		bean.setType("voice");
		bean.setOtherNickName(SpUtils.getString(activity, "userName"));
		bean.setOtherAvatar(SpUtils.getString(activity, "avatar"));
		bean.setGender(SpUtils.getInt(activity, "userGender"));
		bean.setMsgType(1002);
		bean.setHeadType(this.response.getHeadType());
		bean.setVipType(this.response.getVipType());
		mList.add(bean);
		sortTimeAndNotify();
	}
	

	/**
	 * The outcome comes back as EVENT_CARD_SEND_SY_REFUSE with the server time, or as a socket
	 * error event.
	 */
	private void sendRefuseMessage() {
		try {
			JSONObject object = new JSONObject();
			object.put("content", "【开播卡索要失败】");
			object.put("receiverId", uid);
			object.put("type", "askCardRefuse");
			TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new PomeloCallback() {
				@Override
				public void onData(PomeloPacket.Message message) {
					BaseResponse msgResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (msgResponse.getCode() == 200) {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND_SY_REFUSE, msgResponse.getTime()));
					} else {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(msgResponse.getError())));
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	private ImageView btn_voice;
	private View layout_speak;
	private TextView tv_speak1;
	private TextView tv_speak2;
	private ImageView iv_speak;
	
	/**
	 * Dismisses both popups so they do not outlive the page, then saves the read time. Partner
	 * "10000" uses the shared "key_service_time_" key, and every other partner uses
	 * "key_read_time_" plus the uid.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mBasePopupView != null && mBasePopupView.isShow()) {
			mBasePopupView.dismiss();
		}
		if (mMoreBottomPopupView != null && mMoreBottomPopupView.isShow()) {
			mMoreBottomPopupView.dismiss();
		}

		if ("10000".equals(uid)) {
			SpUtils.saveLong(activity, "key_service_time_", System.currentTimeMillis());
		} else {
			SpUtils.saveLong(activity, "key_read_time_" + uid, System.currentTimeMillis());
		}
	}
	
	
	/**
	 * Stops presenter callbacks and event delivery into this view, then drops pending
	 * voice-timeout messages.
	 */
	@Override
	public void onDestroyView() {
		userPresenter.detachView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (voiceHandler != null) {
			voiceHandler.removeCallbacksAndMessages(null);
			voiceHandler = null;
		}
		super.onDestroyView();
	}
	
	
	/**
	 * Handles app events by type. Several branches edit the row saved earlier in joinPos or
	 * chargePos and re-set the adapter data.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage eventMessage) {
		switch (eventMessage.getType()) {
			case 70013:
			case 70014:
				// A ChatMessage payload with type 70013 or 70014 asks for the profile again, which
				// reruns the code 10002 refresh of every row.
				if (eventMessage.object instanceof ChatMessage) {
					userPresenter.getMainPage(uid, 10002, true);
				}
				break;
			case 15002:
				mGiftBoxContainer.giftBoxUiShow(false);
				break;
			case 70002:
				parseGift();
				break;
			case 16002:
			case 16027:
				// Goes on only for events carrying sendMessage's 2L marker, then builds the row
				// from the still-filled input and clears the input afterwards.
				if (eventMessage.getTime2() != 2L) return;

				ChatMessage bean = new ChatMessage();
				bean.setUid(SpUtils.getString(activity, "userId"));
				bean.setOtherId(uid);
				bean.setTime(eventMessage.getTime());
				bean.setNickName(nickName);
				bean.setAvatar(avatar);
				bean.setContent(input_message.getText().toString());
				bean.setOtherNickName(SpUtils.getString(activity, "userName"));
				bean.setOtherAvatar(SpUtils.getString(activity, "avatar"));
				bean.setGender(SpUtils.getInt(activity, "userGender"));
				bean.setMsgType(1002);
				// The partner's UserInfo from code 10002 supplies head and VIP data once it has
				// loaded.
				if (this.response != null) {
					bean.setHeadType(this.response.getHeadType());
					bean.setVipType(this.response.getVipType());
				}
				mList.add(bean);
				sortTimeAndNotify();
				input_message.setText("");


				break;
			case 20040:
				ToastUtil.show(eventMessage.getContent());
				break;
			case 20042:
				// Marks the joined row as handled. When the user's gender value is 1, 20 is taken
				// off the locally cached diamond count, so 100 becomes 80.
				bean = mList.get(joinPos);
				bean.setLookerId("success");
				mList.set(joinPos, bean);
				adapter.setData(mList);
				if (SpUtils.getInt(activity, "userGender") == 1) {
					int diamond = SpUtils.getInt(activity, "diamond");
					SpUtils.saveInt(activity, "diamond", diamond - 20);
				}
				
				break;
			case 16004:
				// Appends a one-gift row priced at the gift's diamond value. When the server
				// response type is a lover message, a second row from ImMessageHelper follows. The
				// partner profile must be loaded, since its head and VIP fields are read without a
				// null check.
				GiftInfo2 giftInfo2 = eventMessage.getGift();
				bean = new ChatMessage();
				bean.setUid(SpUtils.getString(activity, "userId"));
				bean.setOtherId(uid);
				bean.setTime(eventMessage.getTime());
				bean.setNickName(nickName);
				bean.setAvatar(avatar);
				bean.setGiftAmount("1");
				bean.setGiftId(giftInfo2.getId());
				bean.setCostAmount(giftInfo2.getDiamond() + "");
                bean.setOtherNickName(SpUtils.getString(activity, "userName"));
                bean.setOtherAvatar(SpUtils.getString(activity, "avatar"));
                bean.setGender(SpUtils.getInt(activity, "userGender"));
				bean.setMsgType(1002);
				bean.setHeadId(response.getHeadId());
				bean.setHeadType(this.response.getHeadType());
				bean.setVipType(response.getVipType());

				mList.add(bean);

				BaseResponse baseResponse = eventMessage.getBaseResponse();
				if (baseResponse != null) {
					if (StringUtils.isNotEmpty(baseResponse.getType()) && ImMessageHelper.isLoverMessage(baseResponse.getType())) {
						bean = ImMessageHelper.insertLoverMessage(getContext(), baseResponse.getTime(), baseResponse.getType(), uid, giftInfo2.getName(), avatar, nickName, gender, response, baseResponse);
						mList.add(bean);
					}
					baseResponse.getScene();
				}
				sortTimeAndNotify();


				break;
			case 20004:
				// Asks for the payment result of the order still pending; orderId is set when an
				// order arrives in pay or in success code 10063.
				if (StringUtils.isNotEmpty(orderId)) {
					userPresenter.getPayedResult(orderId);
				}
				break;
			case 60009:
				// Turns the card-request row into "askCardNormal" with status "1"; event 60010
				// below sets status "0".
				bean = mList.get(chargePos);
				bean.setType("askCardNormal");
				bean.setTypeStatus("1");
				mList.set(chargePos, bean);
				adapter.setData(mList);
				break;
			case 60010:
				bean = mList.get(chargePos);
				bean.setType("askCardNormal");
				bean.setTypeStatus("0");
				mList.set(chargePos, bean);
				adapter.setData(mList);
				break;
			case 22002:
				// Adds this user's charge row with chargeType "1". The event time set first is
				// then replaced by the device clock.
				bean = new ChatMessage();
				bean.setUid(SpUtils.getString(activity, "userId"));
				bean.setOtherId(uid);
				bean.setChargeType("1");
				bean.setTime(eventMessage.getTime());
				bean.setNickName(nickName);
				bean.setAvatar(avatar);
				bean.setOtherNickName(SpUtils.getString(activity, "userName"));
				bean.setOtherAvatar(SpUtils.getString(activity, "avatar"));
				bean.setGender(SpUtils.getInt(activity, "userGender"));
				bean.setMsgType(1002);
				bean.setTime(System.currentTimeMillis());
				bean.setHeadType(this.response.getHeadType());
				bean.setVipType(this.response.getVipType());
				mList.add(bean);
				sortTimeAndNotify();
				break;
			case 22003:
				bean = mList.get(chargePos);
				// A lookerId of "true" stops the charge click handler from acting on this row
				// again.
				bean.setLookerId("true");
				mList.set(chargePos, bean);
				adapter.setData(mList);
				break;
			case 22004:
				bean = mList.get(chargePos);
				bean.setLookerId("true");
				mList.set(chargePos, bean);
				adapter.setData(mList);
				// Also deducts the row's points from the cached agent balance with the same
				// arithmetic as dialogShow: 500 minus 120 saves 380.
				if (StringUtils.isNotEmpty(bean.getChargePoint())) {
					int agent = SpUtils.getInt(activity, "key_agent_point");
					int left = agent - Integer.parseInt(bean.getChargePoint());
					SpUtils.saveInt(activity, "key_agent_point", left);
				}

				break;
			case 9025:
				PopupDialogBuilder.dismiss(this);
				break;
			case 50021:
				// Switches the panel to the partner id in the event content, applies the same
				// below-20000 menu rule as onViewCreated, and reloads through init.
				this.uid = eventMessage.getContent();
				if (StringUtils.isNotEmpty(uid)) {
					if (Integer.parseInt(uid) < 20000) {       //uid 小于 20000 时隐藏右上角"..."
						mIvMore.setVisibility(View.INVISIBLE);
					} else {
						mIvMore.setVisibility(View.VISIBLE);
					}
				}
				init();
				break;
			case 70019:
				// Closes the room chat when the event names the current partner.
				if (eventMessage.getContent().equals(uid)) {
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_CHAT_CLOSE));
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Keeps the list order as it is and only marks which rows show a timestamp. A row shows one
	 * when it is more than 180000 ms (3 minutes) after the last marked row. Times 1000000, 1100000
	 * and 1200001 mark the first and third rows. Flags are only ever set, never cleared.
	 */
	private void sortTimeAndNotify() {
		
		long lastTime = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getTime() - lastTime > 3 * 60 * 1000) {
				mList.get(i).setTimeShow(true);
				lastTime = mList.get(i).getTime();
			}
		}
		
		adapter.setData(mList);
		// Scrolls to the newest row after every refresh.
		if (mList != null && mList.size() > 0) {
			recyclerView.scrollToPosition(mList.size() - 1);
		}

	}
	
	/**
	 * Handles server pushes. "onPrivate" accepts only messages sent by the current partner, and
	 * "onGoldLevelUp" reacts to a matchmaker level of "3".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBroadCast(PomeloPacket.Message message) {
		switch (message.getRoute()) {
			case "onPrivate":
				try {
					ChatMessage response = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
					if (response.getSendId().equals(uid)) { //只监听来自对方的消息

						// The "friendxq" and "friendOnline" types are notices and are not shown.
						if (StringUtils.isNotEmpty(response.getType())){
							if ("friendxq".equals(response.getType())){
								return;
							}

							if ("friendOnline".equals(response.getType())) {
								return; 
							}
						}
                        if (StringUtils.isNotEmpty(response.getH5Url())){
                            response.setExt9(response.getH5Url());
                        }
                        // The incoming row is restamped so that uid is this user and otherId is
                        // the sender, matching the layout of rows this user builds.
                        response.setUid(SpUtils.getString(activity, "userId"));
						response.setOtherId(response.getSendId());
						response.setMsgType(1002);
						
						if (StringUtils.isNotEmpty(response.getGiftName())){
							response.setExt7(response.getGiftName());
						}
						if (0 != response.getLoverStatus()) {
							response.setExt8(String.valueOf(response.getLoverStatus()));
						}

						String groupName = null;
						String groupAvatar = null;
						if (message.getBodyJson() != null) {
							groupName = message.getBodyJson().optString("groupName");
							groupAvatar = message.getBodyJson().optString("groupAvatar");
						}



						// 接收到信息 群的名字不为空 不显示群消息
						if (StringUtils.isNotEmpty(groupName)) {
							return;
						}

						/**
						 * 群信息头像
						 */
						if (StringUtils.isNotEmpty(response.getGid()) && StringUtils.isNotEmpty(groupName) && StringUtils.isNotEmpty(groupAvatar)) {
							response.setGid(String.format("%s____%s____%s", response.getGid(), groupName, groupAvatar));
						}
						
						/**
						 * 情侣消息时间加 1
						 */
						if (ImMessageHelper.isLoverMessage(response.getType())) {
							response.setTime(response.getTime() + 1);
						}

						List<ChatMessage> msgList = new ArrayList<>();
						
						// msgList is created empty just above, so the received row is appended to
						// mList.
						if (msgList.size() == 0) {
							mList.add(response);
						} else {
							ChatMessage msg = msgList.get(0);
							
							/**
							 * 情侣消息 保存标记
							 */
							if (ImMessageHelper.isLoverMessage(response.getType())) {
								msg.setTime(response.getTime());
								
								/**
								 * 更新字段
								 */
								if (StringUtils.isNotEmpty(response.getGiftName())){
									msg.setExt7(response.getGiftName());
								}
								
								if (0 != response.getLoverStatus()) {
									msg.setExt8(String.valueOf(response.getLoverStatus()));
								}

								String key = response.getSendId() + msg.getTime() + response.getOtherId();

								for (int index = 0; index < mList.size(); index++) {
									ChatMessage temp = mList.get(index);

									if ((temp.getSendId() + temp.getTime() + temp.getOtherId()).equals(key)) {
										mList.set(index, msg);
										break;
									}
								}
							}

							
							mList.add(msg);
						}
						
						
						sortTimeAndNotify();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case "onGoldLevelUp":
				UserBean userWrapper = new Gson().fromJson(message.getBodyJson().toString(), UserBean.class);
				// Matchmaker level "3" posts EVENT_HIDE_CS, then creates the confirm dialog once
				// and reuses it.
				if (StringUtils.isNotEmpty(userWrapper.getMatchmaker()) && "3".equals(userWrapper.getMatchmaker())){
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_HIDE_CS));
					if (mCSDialog == null){
						mCSDialog = new ConfirmDialog(activity, R.style.UserPreferDialogStyle);
					}
					mCSDialog.setDataAndEvent(new ConfirmDialog.OnClickEvent() {
						@Override
						public void onConfirm(int position) {

						}
					});
				}
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Resets the rows, then looks for a lover-bind row whose ext8 is "1" and passes that flag to
	 * the profile request. The result arrives as code 10002.
	 */
	private void getData() throws ExecutionException, InterruptedException {
		try {
			mList.clear();
			List<ChatMessage> messageList = new ArrayList<>();
			mList.addAll(messageList);
			
			/**
			 * 判断情侣消息
			 */
			boolean bindFlag = false;
			for (ChatMessage chatMessage : mList) {

				if ("1".equals(chatMessage.getExt8()) && ImMessageHelper.isLoverBindMessage(chatMessage.getType())) {
					bindFlag = true;
					break;
				}
			}
			userPresenter.getMainPage(uid, 10002, bindFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Passes visibility to ChatVisibility. Hiding clears uid, so the partner must be set again, by
	 * event 50021 for example, before messages go to the right user.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		ChatVisibility.INSTANCE.setChatVisible(isVisibleToUser);
		if (!isVisibleToUser) {
			uid = null;
		}

	}

	/**
	 * 开播卡展示
	 */
	private void showCardSendDialog(int oldStarProtect, UserBean2 userBean2) {
		if (typeCardSendDialog == null) {
			typeCardSendDialog = new RoomCardSendDialog(activity, R.style.UserPreferDialogStyle);
		}
		typeCardSendDialog.setDataAndEvent(oldStarProtect, userBean2, new RoomCardSendDialog.OnClickEvent() {
			@Override
			public void onConfirm(int payType, int linkId, UserBean2 userBean2) {
				// 1 微信支付, 2 支付宝支付
				if (payType == 1 || payType == 2) {
					receiveUser = userBean2;

					Map<String, Object> map = new HashMap<>();
					map.put("goodsId", linkId);
					map.put("goodsType", "roomCard");
					map.put("receiveId", userBean2.getUid());
					if (payType == 1) {
						userPresenter.createOrder(map);
					} else {
						userPresenter.createAliOrder(map);
					}
				}
			}
		});
	}
	
	/**
	 * Makes sure the API exists, keeps the order id for the result query, then copies the server's
	 * signed fields into the PayReq unchanged.
	 */
	private void pay(WxPayOrder wxPayOrder) {

		regToWx();
		orderId = wxPayOrder.getOrderId();

		PayReq req = new PayReq();
		req.appId = wxPayOrder.getAppid();
		req.partnerId = wxPayOrder.getPartnerid();
		req.prepayId = wxPayOrder.getPrepayid();
		req.packageValue = wxPayOrder.getPackagevalue();
		req.nonceStr = wxPayOrder.getNoncestr();
		req.timeStamp = wxPayOrder.getTimestamp();
		req.sign = wxPayOrder.getPaySign();

		api.sendReq(req);
	}
	
	/**
	 * PayTask.payV2 blocks until the user finishes, so it runs on a new thread, and the result map
	 * comes back to the main thread through mHandler.
	 */
	private void aliPay(AliPayOrder aliPayOrder) {
		
		final String orderInfo = aliPayOrder.getOrderInfo();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				Map<String, String> result = alipay.payV2(orderInfo, true);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		};
		
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Main-thread handler for Alipay results. Only status "9000" leads to a server-side check of
	 * the pending order; every other status shows the cancel toast.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						if (StringUtils.isNotEmpty(orderId)) {
							userPresenter.getAliPayedResult(orderId);
						}
						
					} else {
						ToastUtil.show("取消支付");
					}
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Tells the partner the card request succeeded once payment is confirmed. Success returns as
	 * EVENT_CARD_SEND_SY_AGREE with the server time.
	 */
	private void sendCardAgreeMessage() {
		try {
			JSONObject object = new JSONObject();
			object.put("content", "【开播卡索要成功】");
			object.put("receiverId", uid);
			object.put("type", "askCardAgree");
			Log.d(TAG, "sendMessage: " + object.toString());
			TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new PomeloCallback() {
				@Override
				public void onData(PomeloPacket.Message message) {
					BaseResponse msgResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (msgResponse.getCode() == 200) {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND_SY_AGREE, msgResponse.getTime()));
					} else {
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(msgResponse.getError())));
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sets the gift box scene on every resume, so it is in place before the user opens the
		// gift box.
		mGiftBoxContainer.setScene(2);
	}
	
	/**
	 * The close button saves the read time, switches the room chat back to its first tab and stops
	 * any voice playback. The "more" button opens the menu for report, blacklist and shield.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.push.R.id.iv_close) {
			SpUtils.saveLong(activity, "key_read_time_" + uid, System.currentTimeMillis());
			EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_CHAT_TAB0));
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				adapter.hideVoice();
			}
		} else if (id == R.id.iv_roomChat_more) {
			//底部更多菜单
			mMoreBottomPopupView = (ChatMoreMenuPopup) new XPopup.Builder(getContext())
					.isDestroyOnDismiss(true)
					.asCustom(new ChatMoreMenuPopup(getContext(), 2, shield, new ChatMoreMenuPopup.OnMoreBottomListener() {
						@Override
						public void onClickType(int type) {
							switch (type) {
								case 1:
									ReportActivity.startActivity(getActivity(), uid); //跳转举报页面
									break;
								case 2:
									String myUserId = SpUtils.getString(getContext(), "userId");
									// While the room type is "7", the owner cannot blacklist the
									// auction speaker, and the speaker cannot blacklist the owner.
									if (response != null && "7".equals(response.getRoomType())) {
										//正在拍卖中
										if (myUserId.equals(mRid)) {
											if (StringUtils.isNotEmpty(mAuctionSpeakerId)) {
												if (uid.equals(mAuctionSpeakerId)) {
													ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作");
													return;
												}
											}
										} else {
											if (uid.equals(mRid) && myUserId.equals(mAuctionSpeakerId)) {
												ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作");
												return;
											}
										}
									}
									/**
									 * 拉黑确认提示
									 */
									String msg = "";
									if (StringUtils.isNotEmpty(mRid)) {
										if (myUserId.equals(mRid)) {
											msg = "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？";
										} else {
											if (uid.equals(mRid)) {
												msg = "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？";
											} else {
												msg = "您是否确定要将对方拉黑？";
											}
										}
									} else {
										msg = "您是否确定要将对方拉黑？";
									}
									mBasePopupView = BlackListHelper.blackPopupView(getContext(), msg, new OnConfirmListener() {
										@Override
										public void onConfirm() {
											blockData();
										}
									});
					
									break;
								case 3:
									changeShieldStatus();
									break;
								default:
									break;
							}
						}
					}))
					.show();
		}
	}
	
	/**
	 * 拉黑用户
	 */
	private void blockData() {
		String myUid = SpUtils.getString(getContext(), "userId");
		
		/**
		 * 拉黑前判断情侣关系
		 */
		if (response != null) {
			UserInfo.LoverInfo loverInfo = response.getLoverInfo();
			if (loverInfo != null) {
				String loverUid = loverInfo.getUid();
				if (StringUtils.isNotEmpty(loverUid) && loverUid.equals(myUid)) {
					new AlertDialog.Builder(getContext()).setMessage("你与Ta是情侣关系，解除情侣后才能拉黑").setNegativeButton("暂不解除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}).setPositiveButton("解除情侣", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoverShowActivity2.start(getContext(), myUid, mRid);
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}).create().show();
					return;
				}
			}
		}

		try {
			JSONObject object = new JSONObject();
			object.put("uid", SpUtils.getString(getContext(), "userId"));
			object.put("blockUid", uid);
			object.put("type", 1);
			TorvalorApplication.getClient().request("hall.hallHandler.blockUser", object.toString(), new PomeloCallback() {
				@Override
				public void onData(PomeloPacket.Message message) {
					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
							if (response != null) {
								if (response.getError() == 0 || 1072 == response.getError()) {
									ToastUtil.show("拉黑成功!");

									BlackListHelper.deleteSingleChat(SpUtils.getString(requireContext(), "userId"), uid);

									/**
									 * 拉黑后处理单聊数据
									 */
									EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_CHAT_CLOSE));
									BlackListHelper.saveMyBlackOtherData(getActivity(), uid, 1);
									EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BLOCK_CLOSE_PAGE_STATE, "0"));
									EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_BLOCK_REFRESH_STATE));
								} else {
									ToastUtil.show(ErrorParser.parseError(response.getError()));
								}
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Clears the visibility flag when the fragment itself goes away, whatever
		// setUserVisibleHint last reported.
		ChatVisibility.INSTANCE.setChatVisible(false);
		super.onDestroy();
	}
	
}
