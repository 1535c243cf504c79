package cn.torvalor;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import cl.base.AgentPoint;
import cl.base.AppConfig2;
import cl.base.RtcManager;
import cl.base.RoomCard;
import cl.base.ChargeGoods;
import cl.base.ErrorCodeManager;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.zj.pomelo.ChatClientManager;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.ConnectorBean;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.bean.LocationBean;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.AliChargeReward;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.MessageFilterHelper;
import cn.torvalor.helper.AppUpdateChecker;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RewardDialogHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.MedalConfigManager;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AliChargeRewardPopup;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen that applies the server config, connection, location and payment responses delivered
 * through success.
 */
public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {
    /**
     * Set to true only when a config response (10021) arrives.
     */
    private boolean hasInited;

    private UserPresenter userPresenter;

    /**
     * Reset to null when a purchase result arrives.
     */
    private String orderId;

    /**
     * Replaced by each config response. The same map is also saved as JSON under
     * KEY_CONFIG_MESSAGE_CONTENT_MAP.
     */
    private HashMap<String, String> mContentMaps;

    private ThemeConfig mMainUiUpdateBean;

    private ArrayList<ShareBean> shareList;

    // Dispatches presenter responses by request code
    @Override
    public void success(int mode, Object data) {
        switch (mode) {
            case 10021:
                if (data instanceof AppConfig2) {
                    LogUtil.log("HE", "BRZ接口回调执行开始");
                    AppConfig2 bean = (AppConfig2) data;
                    hasInited = true;
                    WorldBroadcastManager.INSTANCE.setOnWorldPagBeans( bean.getOnWorldPagBeans());
                    AppConfigStore.getInstance().saveMsgConfig(bean);
                    AppConfig2.SoundAcquisitionBean sound = bean.getSoundAcquisition();
                    // A missing sound block is replaced by an empty bean, so the three prefs below
                    // are still written instead of throwing.
                    if(sound==null){
                        sound = new AppConfig2.SoundAcquisitionBean();
                    }
                    UserPrefs.setIsOpenSl(sound.getRadioType()==1);
                    UserPrefs.setIsOpen3A(sound.getThreea()==1);
                    // Math.max keeps the stored volume at 200 or more, so a server value of 0 or
                    // 150 is saved as 200.
                    UserPrefs.setSignalVolume(Math.max(sound.getVolume(), 200));
                    SpUtils.saveInt(this, "KEY_ANGEL_UPDATE_RULE_TAG", bean.getAngelBindRuleUpdate());
                    // Runs on a pool thread. The RTC engine is released and rebuilt only when the
                    // server sends a non-empty id that differs from the stored one, so a repeated
                    // config leaves a live engine alone. The old engine is released before the new
                    // id is saved and the engine is initialised with it.
                    ThreadPools2.getInstance().execute(()->{
                        String appId = SpUtils.getString(this, "key_app_id");
                        // An empty id from the server never replaces the stored one.
                        if (StringUtils.isNotEmpty(bean.getAgoraId()) && !bean.getAgoraId().equals(appId)) {
                            RtcManager.INSTANCE.rtcRelease();
                            SpUtils.saveString(this, "key_app_id", bean.getAgoraId());
                            RtcManager.INSTANCE.initRtcEngine(bean.getAgoraId());
                        }
                    });

                    // When the Agora block is present, both its app id and token are overwritten,
                    // even with null values.
                    if (bean.getAgora() != null) {
                        SpUtils.saveString(this, "key_music_content_app_id", bean.getAgora().getAppId());
                        SpUtils.saveString(this, "key_music_content_token", bean.getAgora().getRtmToken());
                    } else {
                        // Only the app id is overwritten here. The stored token keeps its previous
                        // value.
                        SpUtils.saveString(this, "key_music_content_app_id", "YOUR_AGORA_APP_ID");
                    }

                    //敏感词拦截
                    if (StringUtils.isNotEmpty(bean.getIllRegular())) {
                        // The filter pattern arrives Base64 encoded. It is decoded with the
                        // platform default charset, which is UTF-8 on Android.
                        MessageFilterHelper.filterMessageAndDelete(this, new String(Base64.decode(bean.getIllRegular(), Base64.DEFAULT)));
                    }

                    //视频分辨率相关配置
                    if (!CommonHelper.isEmpty(bean.getVideoResolution())) {
                        SpUtils.saveString(this, "KEY_VIDEO_RESOLUTION", new Gson().toJson(bean.getVideoResolution()));
                    } else {
                        // An empty string is written so that an older resolution config does not
                        // survive.
                        SpUtils.saveString(this, "KEY_VIDEO_RESOLUTION", "");
                    }

                    //新版图片上传限制
                    SpUtils.putObject(this, "KEY_LIVE_ROOM_IMAGE_UP_LOAD", bean.getPornInfo());

                    //天使等级图标URL
                    SpUtils.putObject(this, "key_angel_angelcrown", bean.getAngelCrown());

                    //房主语音通话开关
                    SpUtils.saveBoolean(this, "key_voice_open", bean.isVoiceMsg());
                    SpUtils.saveBoolean(this, "key_open_free", bean.isOpenFree());
                    SpUtils.saveBoolean(this, "key_invite_bind", bean.isInviteBind());
                    //拍卖是否关闭
                    SpUtils.saveBoolean(this, "KEY_AUCTION_CLOSE_QQS", bean.isAuctionOpen());
                    //KTV是否关闭
                    SpUtils.saveBoolean(this, "KEY_KTV_OPEN_QQS", bean.isKtvOpen());
                    //上传日志按钮
                    SpUtils.saveInt(this, "KEY_SHOW_UPLOAD_LOG_BUTTON", bean.getIsShowUploadLogButton());
                    // The gray view is initialised only when the flag goes from off to on. The old
                    // value must be read here, before the save below overwrites it.
                    if (!SpUtils.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE") && bean.isMainGrayShade()) {
                        initGrayView();
                    }
                    // Saved after the check above, so the next response compares against this
                    // value.
                    SpUtils.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", bean.isMainGrayShade());
                    //控制女性免费房
                    SpUtils.saveBoolean(this, "KEY_WOMAN_USER_FREE_ROOM", bean.isWomanFreeRoom());
                    // Gson writes a null map as the text "null", so this key is never left
                    // unwritten.
                    mContentMaps = bean.getContentMap();
                    SpUtils.saveString(this, "KEY_CONFIG_MESSAGE_CONTENT_MAP", new Gson().toJson(bean.getContentMap()));
                    // Unlike the resolution key, an empty H5 URL or page leaves the stored value
                    // in place.
                    if (!TextUtils.isEmpty(bean.getH5Url())) {
                        SpUtils.saveString(this, "key_html_url", bean.getH5Url());
                    }

                    if (!CommonHelper.isEmpty(bean.getH5Page())) {
                        SpUtils.saveString(this, "key_html_page", new Gson().toJson(bean.getH5Page()));
                    }

                    //客服配置
                    TorvalorApplication.mCustomerControl = bean.getCustomerControl();
                    //推荐音乐
                    if (bean.getMusic() != null) {
                        SpUtils.saveString(this, "key_music_lover", bean.getMusic().getLoverBind());
                        SpUtils.saveString(this, "key_music_angel", bean.getMusic().getAngel());
                    }
                    //脸型
                    SpUtils.saveString(this, "KEY_FACE_EFFECTS_DATA", new Gson().toJson(bean.getFaceEffects()));
                    // Face effects are saved as JSON even when null or empty. Each entry is
                    // downloaded from the CDN prefix plus its url, but the stored url stays
                    // unprefixed.
                    if (!CommonHelper.isEmpty(bean.getFaceEffects())) {
                        for (AppConfig2.FaceEffectBean item : bean.getFaceEffects()) {
                            userPresenter.dynamicFile(true,AppConfig.CND_FACE_BUNDLE + item.getUrl(), item.getUrl());
                        }
                    }

                    //恋人加锁动画
                    SpUtils.saveString(this, "KEY_LOVER_BIND_ANIM", bean.getLoverBindAppPAGAni());

                    //GIFT_MULT_ENABLE
                    SpUtils.saveBoolean(this, "KEY_GIFT_MULT_ENABLE", bean.isSendGiftMultEnable());
                    if (bean.getOfficialInfo() != null) {
                        SpUtils.saveString(this, "KEY_WX_SHARE_MINI_PIC", bean.getOfficialInfo().getMiniPic());
                        SpUtils.saveString(this, "KEY_WX_SHARE_MINI_PLUGID", bean.getOfficialInfo().getMiniPlugid());
                        SpUtils.saveString(this, "key_wx_share_withdraw_plugid", bean.getOfficialInfo().getWithdrawPlugid());
                    }
                    //房间视频播放延迟
                    SpUtils.saveLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY", bean.getVideoDelay());
                    //配置经纪人充值点
                    ArrayList<ChargeGoods> agentChargeList = bean.getAgentCharge();
                    ArrayList<ChargeGoods> diamondChargeList = bean.getDiamondCharge();
                    ArrayList<ChargeGoods> goldChargeList = bean.getGoldCharge();
                    ArrayList<AgentPoint> agentPointList = bean.getAgentPoint();
                    JSONArray diamondChargeArray = new JSONArray();
                    JSONArray agentChargeArray = new JSONArray();
                    JSONArray goldChargeArray = new JSONArray();
                    JSONArray agentPointArray = new JSONArray();
                    // One try covers all four lists. A null list or a failing put stops the
                    // remaining loops, but every array, full or partial, is still saved below.
                    try {
                        for (AgentPoint agentPoint : agentPointList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", agentPoint.getId());
                            obj.put("point", agentPoint.getPoint());
                            obj.put("price", agentPoint.getPrice());
                            agentPointArray.put(obj);
                        }

                        for (ChargeGoods goods : agentChargeList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", goods.getId());
                            obj.put("diamond", goods.getDiamond());
                            obj.put("price", goods.getPrice());
                            obj.put("extraDiamond", goods.getExtraDiamond());
                            agentChargeArray.put(obj);
                        }

                        for (ChargeGoods goods : diamondChargeList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", goods.getId());
                            obj.put("diamond", goods.getDiamond());
                            obj.put("price", goods.getPrice());
                            obj.put("extraDiamond", goods.getExtraDiamond());
                            diamondChargeArray.put(obj);
                        }

                        for (ChargeGoods goods : goldChargeList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", goods.getId());
                            obj.put("gold", goods.getGold());
                            obj.put("price", goods.getPrice());
                            goldChargeArray.put(obj);
                        }
                    } catch (Exception ex) {

                    }
                    // The four keys are always rewritten. A list that failed or was skipped is
                    // saved as "[]" or as the entries built before the failure.
                    SpUtils.saveString(this, "key_agent_charge_point", agentPointArray.toString());
                    SpUtils.saveString(this, "key_agent_charge", agentChargeArray.toString());
                    SpUtils.saveString(this, "key_diamond_charge", diamondChargeArray.toString());
                    SpUtils.saveString(this, "key_gold_charge", goldChargeArray.toString());

                    SpUtils.saveInt(this, "KEY_RED_PACKET_QIANG", bean.getRedPacketShow());
                    SpUtils.saveBoolean(this, "KEY_RED_PACKET_SEND_SHOW", bean.getIsRedPacket());

                    //房卡配置
                    JSONArray array = new JSONArray();
                    // A null room-card list or a failing put is swallowed, and the entries built
                    // so far are still saved, possibly as an empty array.
                    try {
                        for (RoomCard item : bean.getRoomCard()) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", item.getId());
                            obj.put("type", item.getType());
                            obj.put("time", item.getTime());
                            obj.put("price", item.getPrice());
                            obj.put("diamond", item.getDiamond());
                            obj.put("discount", item.getDiscount());
                            array.put(obj);
                        }
                    } catch (Exception ex) {

                    }
                    Log.d("HE", "success: roomcard=" + array.toString());
                    SpUtils.saveString(this, "key_room_card", array.toString());

                    //邀请条配置
                    SpUtils.saveString(this, "key_img_invite", bean.getInviteImg());
                    SpUtils.saveBoolean(this, "key_invite_coupon", bean.isInviteCoupon());

                    //个人中心和标签配置
                    if (bean.getGoldUp() != null) {
                        SpUtils.saveInt(this, "key_tag_num_team", bean.getGoldUp().getTeamNumTg());
                        SpUtils.saveInt(this, "key_tag_total_income", bean.getGoldUp().getTotalIncomeTg());
                        SpUtils.saveInt(this, "key_tag_num_income", bean.getGoldUp().getIncomeNumTg());
                        SpUtils.saveInt(this, "key_tag_num_host", bean.getGoldUp().getHostNumTg());
                        SpUtils.saveInt(this, "key_tag_income", bean.getGoldUp().getIncomeTg());
                        SpUtils.saveInt(this, "key_tag_diamond", bean.getGoldUp().getDiamondTg());
                        SpUtils.saveInt(this, "key_tag_unbind", bean.getGoldUp().getUnbindTg());
                    }

                    //分享按钮的控制
                    if (bean.getIpShare() != null) {
                        SpUtils.saveString(this, "key_tag_share_btn_index", bean.getIpShare().getIndexBtn());
                        SpUtils.saveString(this, "key_tag_share_btn_room", bean.getIpShare().getRoomBtn());
                    } else {
                        // A missing share block writes null, so buttons from an older config are
                        // not kept.
                        SpUtils.saveString(this, "key_tag_share_btn_index", null);
                        SpUtils.saveString(this, "key_tag_share_btn_room", null);
                    }

                    // Event 20024 is posted before the new-user time, share lists, gifts, shop and
                    // activities are written. Listeners reading those keys now still see the
                    // previous values.
                    EventBus.getDefault().post(new EventMessage(20024));

                    long time = SpUtils.getLong(this, "key_create_time");
                    int miaiNew = bean.getMiaiNew();
                    SpUtils.saveInt(this, "key_new_time", miaiNew);
                    // The new-user window ends miaiNew minutes after key_create_time, stored in
                    // milliseconds. For example, miaiNew 30 adds 30 * 60 * 1000 = 1,800,000 ms.
                    // The 1000L makes the last multiplication long.
                    SpUtils.saveLong(this, "key_new_user_time", time + miaiNew * 60 * 1000L);

                    // shareList is replaced only by a non-empty list. A null or empty share list
                    // keeps the previous one.
                    if (bean.getShare() != null) {
                        if (bean.getShare().size() > 0) {
                            TorvalorApplication.shareList = bean.getShare();
                        }
                    }

                    //分享图片信息
                    if (!CommonHelper.isEmpty(bean.getShareContent())) {
                        // Share content is split by type: 2, 3, 4 and 5 go to their own lists, and
                        // every other type goes to the general list.
                        ArrayList<ShareBean> others = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> withdraws = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> invites = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> invitesBack = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> inviteRegisters = new ArrayList<ShareBean>();
                        for (ShareBean o : bean.getShareContent()) {
                            switch (o.getType()) {
                                case 2:
                                    withdraws.add(o);
                                    break;
                                case 3:
                                    invites.add(o);
                                    break;
                                case 4:
                                    invitesBack.add(o);
                                    break;
                                case 5:
                                    inviteRegisters.add(o);
                                    break;
                                default:
                                    others.add(o);
                                    break;
                            }
                        }
                        //普通分享图片
                        if (!CommonHelper.isEmpty(others)) {
                            // A non-empty general list overrides the shareList set from getShare
                            // above. The four typed lists below are always replaced, even by empty
                            // lists.
                            TorvalorApplication.shareList = others;
                        }
                        //提现成功分享图片
                        TorvalorApplication.withDrawShareList = withdraws;
                        //门口标签分享图片
                        TorvalorApplication.inviteShareList = invites;
                        //门口标签分享图片（登录回调）
                        TorvalorApplication.inviteShareBackList = invitesBack;
                        //门口标签分享图片用户登录
                        TorvalorApplication.inviteShareRegisterList = inviteRegisters;
                    }

                    SpUtils.saveString(this, "KEY_GIFT_SVGA_URL", bean.getPagPrefixPath());

                    // One failure in this block jumps to the catch, which resets only
                    // key_shop_content. Keys saved before the failure keep their new values, and
                    // keys after it keep their old ones.
                    try {
                        if (bean.getGiftHeart() == null) {
                            SpUtils.saveString(this, "key_gift_heart", null);
                        } else {
                            GiftInfo2 item = bean.getGiftHeart();
                            JSONObject object = new JSONObject();
                            object.put("id", item.getId());
                            // URL rule, shared by every gift list here. With an empty prefix the
                            // raw value is stored. A value containing "http" is kept as is. Any
                            // other non-empty value P gets the prefix, so prefix X and "a.pag"
                            // give X + "a.pag".
                            if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                object.put("url", item.getAppPAGAni());
                            } else {
                                if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                            }
                            object.put("diamond", item.getDiamond());
                            object.put("discountDiamond", item.getDiscountDiamond());
                            object.put("discountStart", item.getDiscountStart());
                            object.put("discountEnd", item.getDiscountEnd());
                            object.put("festival", item.getFestival());
                            object.put("music", item.getAndriodMusic());
                            object.put("name", item.getName());
                            object.put("img", item.getImg());
                            object.put("show", item.getShow());
                            object.put("show", item.getShow());
                            SpUtils.saveString(this, "key_gift_heart", object.toString());
                            // Runs only after key_gift_heart has been rewritten. With no heart
                            // gift the key is set to null and this call is skipped.
                            AppConfigStore.getInstance().setDiamondGift(null);
                        }

                        // Down-listed gifts keep only id, name and img. A null or empty list saves
                        // "[]".
                        JSONArray down = new JSONArray();
                        if (bean.getGiftDown() != null && bean.getGiftDown().size() > 0) {
                            for (GiftInfo2 item : bean.getGiftDown()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                down.put(object);
                            }
                        }
                        SpUtils.saveString(this, "key_gift_down", down.toString());

                        //KTV背景
                        JSONArray bgArray = new JSONArray();
                        if (bean.getKtvBG() != null && bean.getKtvBG().size() > 0) {
                            for (AppConfig2.KTVBackgroundBean item : bean.getKtvBG()) {
                                //循环存放所有的KTV背景
                                JSONObject obj = new JSONObject();
                                obj.put("id", item.getId());
                                obj.put("url", item.getUrl());

                                // Each background is preloaded from the CDN prefix plus its url.
                                // The JSON keeps the unprefixed url.
                                Glide.with(this).load(AppConfig.CND_BG + item.getUrl()).preload();

                                bgArray.put(obj);
                            }
                        }
                        SpUtils.saveString(this, "key_ktv_background", bgArray.toString());

                        // Diamond gifts and gold gifts go into the same array2. Gold entries are
                        // appended after them and carry "gold" instead of "diamond", and both are
                        // stored together under key_anim_content.
                        JSONArray array2 = new JSONArray();
                        if (bean.getGift() != null && bean.getGift().size() > 0) {
                            for (GiftInfo2 item : bean.getGift()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                    object.put("url", item.getAppPAGAni());
                                } else if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                                object.put("diamond", item.getDiamond());
                                object.put("discountDiamond", item.getDiscountDiamond());
                                object.put("discountStart", item.getDiscountStart());
                                object.put("discountEnd", item.getDiscountEnd());
                                object.put("festival", item.getFestival());
                                object.put("music", item.getAndriodMusic());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                object.put("show", item.getShow());
                                //viplabel
                                object.put("icon", item.getIcon());
                                object.put("weight", item.getWeight());
                                object.put("bannerId", item.getBannerId());
                                object.put("vipTail", item.getVipTail());
                                array2.put(object);
                            }
                        }

                        if (bean.getGoldGift() != null && bean.getGoldGift().size() > 0) {
                            for (GiftInfo2 item : bean.getGoldGift()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                    object.put("url", item.getAppPAGAni());
                                } else if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                                object.put("gold", item.getGold());
                                object.put("discountDiamond", item.getDiscountDiamond());
                                object.put("discountStart", item.getDiscountStart());
                                object.put("discountEnd", item.getDiscountEnd());
                                object.put("festival", item.getFestival());
                                object.put("music", item.getAndriodMusic());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                object.put("show", item.getShow());
                                //viplabel
                                object.put("icon", item.getIcon());
                                object.put("weight", item.getWeight());
                                object.put("bannerId", item.getBannerId());
                                object.put("vipTail", item.getVipTail());
                                array2.put(object);
                            }
                        }

                        SpUtils.saveString(this, "key_anim_content", array2.toString());
                        // Runs only after key_anim_content is written, so it follows both gift
                        // lists.
                        AppConfigStore.getInstance().setGifts(null);

                        //错误码
                        ErrorCodeManager.INSTANCE.bindErrorData(bean.getErrorcodeInfos());

                        //处理预热礼物
                        JSONArray preheatArray = new JSONArray();
                        if (!CommonHelper.isEmpty(bean.getPreheatGifts())) {
                            for (GiftInfo2 item : bean.getPreheatGifts()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                    object.put("url", item.getAppPAGAni());
                                } else if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                                object.put("diamond", item.getDiamond());
                                object.put("discountDiamond", item.getDiscountDiamond());
                                object.put("discountStart", item.getDiscountStart());
                                object.put("discountEnd", item.getDiscountEnd());
                                object.put("festival", item.getFestival());
                                object.put("music", item.getAndriodMusic());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                object.put("show", item.getShow());
                                //viplabel
                                object.put("icon", item.getIcon());
                                object.put("weight", item.getWeight());
                                object.put("bannerId", item.getBannerId());
                                object.put("vipTail", item.getVipTail());
                                preheatArray.put(object);
                            }
                        }
                        SpUtils.saveString(this, "KEY_PREHEAT_GIFTS_CONTENT", preheatArray.toString());

                        //商城
                        JSONArray mapArray = new JSONArray();
                        if (bean.getEffectShop() != null && bean.getEffectShop().size() > 0) {
                            for (AppConfig2.EffectShop item : bean.getEffectShop()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                object.put("show", item.getShow());
                                object.put("type", item.getType());
                                object.put("sub_type", item.getSub_type());
                                object.put("diamond", item.getDiamond());
                                object.put("pic", item.getPic());
                                object.put("animApp", item.getAppPAGAni());
                                object.put("name", item.getName());
                                object.put("color", item.getColor());
                                object.put("effectId", item.getEffectId());
                                object.put("label", item.getLabel());
                                object.put("labelColor", item.getLabelColor());
                                object.put("previewPic", item.getPreviewPic());
                                object.put("time", item.getTime());
                                object.put("music", item.getMusic());
                                object.put("source", item.getSource());
                                object.put("popupPic", item.getPopupPic());
                                object.put("appAniPag", item.getAppAniPag());
                                object.put("appBannerPag", item.getAppBannerPag());
                                object.put("imgMap", item.getImgMap());
                                object.put("textMap", item.getTextMap());
                                object.put("contentMap", item.getContentMap());
                                object.put("disHaveToast", item.getDisHaveToast());
                                object.put("pagDuration", item.getPagDuration());
                                object.put("isCustom", item.getIsCustom());

                                mapArray.put(object);


                                if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    // The lookup key is the item id joined directly with its
                                    // animation path.
                                    String appPagPath = SpUtils.getString(this, item.getId() + item.getAppPAGAni());
                                    if (StringUtils.isEmpty(appPagPath)) {
                                        GiftInfo2 gift = new GiftInfo2();
                                        gift.setAnimation(item.getAppPAGAni());

                                    }
                                }
                            }
                        }

                        // The shop is saved only on success. The catch below stores an empty array
                        // instead.
                        String map = mapArray.toString();

                        Log.d("HE", "success: map==" + map);
                        SpUtils.saveString(this, "key_shop_content", map);
                    } catch (Exception ex) {
                        SpUtils.saveString(this, "key_shop_content", new JSONArray().toString());
                    }


                    //预缓存一些数据
                    AppConfigStore.getInstance().preloadMedialConfig(this);


                    //进行勋章配置数据预下载
                    MedalConfigManager.getInstance().init();

                    //520活动开启
                    boolean value = bean.isLoverDay();
                    SpUtils.saveBoolean(this, "KEY_IS_SHOW_520_ACTIVITY", value);

                    // 获取专线邀请间隔
                    SpUtils.saveInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL", bean.getInviteInterval());

                    SpUtils.saveInt(this, "KEY_QQS_BLACK_LEAVE", bean.getBlackLeave());
                    SpUtils.saveInt(this, "KEY_QQS_CLICK_CHEAT", bean.getClickCheat());

                    //活动
                    try {
                        JSONArray acArray = new JSONArray();
                        // Entries with an empty type are skipped. Times are passed through
                        // getRealTime before being stored.
                        if (bean.getActivity() != null && bean.getActivity().size() > 0) {
                            for (AppConfig2.Active ac : bean.getActivity()) {
                                if (StringUtils.isNotEmpty(ac.getType())) {
                                    JSONObject object = new JSONObject();
                                    object.put("id", ac.getId());
                                    object.put("type", ac.getType());
                                    object.put("startTime", StringUtils.getRealTime(ac.getStartTime()));
                                    object.put("endTime", StringUtils.getRealTime(ac.getEndTime()));
                                    object.put("url", ac.getUrl());
                                    object.put("icon", ac.getIcon());
                                    object.put("jumpType", ac.getJumpType());
                                    object.put("jumpUrl", ac.getJumpUrl());
                                    object.put("displayRole", ac.getDisplayRole());
                                    // A "national" activity also stores its start and end under
                                    // their own keys. If several are present, the last one wins.
                                    if ("national".equals(ac.getType())) {
                                        SpUtils.saveLong(this, "key_time_start", StringUtils.getRealTime(ac.getStartTime()));
                                        SpUtils.saveLong(this, "key_time_end", StringUtils.getRealTime(ac.getEndTime()));
                                    }
                                    acArray.put(object);
                                }
                            }
                        }
                        Log.d("HE", "acArray: " + acArray.toString());
                        SpUtils.saveString(this, "key_active_content", acArray.toString());
                        // This end log is reached only when the activity block finishes. A failure
                        // logs instead and saves an empty activity array.
                        LogUtil.log("HE", "BRZ接口回调执行结束");
                    } catch (Exception ex) {
                        LogUtil.log("HE", "BRZ接口回调执行失败");
                        SpUtils.saveString(this, "key_active_content", new JSONArray().toString());
                    }
                    //其他红包弹窗
                    //四合一
                    RewardDialogHelper.showNiceAccountDialog(this, bean.getNiceUidObj());
                    RewardDialogHelper.showOpenTeenageDialog(this, bean);
                    RewardDialogHelper.showRedEnvelopDialog(this, bean);
                    RewardDialogHelper.showXindongRewardDialog(this, bean);
                    // Posted last, after every pref in this response is written and the reward
                    // dialogs are requested.
                    EventBus.getDefault().post(new EventMessage(9015));
                }
                break;
            case 10028:
                if (data instanceof AppSettings) {
                    AppSettings settings = (AppSettings) data;
                    SpUtils.saveBoolean(this, "key_dialog_show", settings.isToastStatus());
                    SpUtils.saveString(this, "key_privacy", settings.getPrivacyUrl());
                    SpUtils.saveString(this, "key_service", settings.getServiceUrl());
                    //关于主页底部UI的部分数据处理
                    if (!TextUtils.isEmpty(settings.getIndexUI())) {
                        SpUtils.saveString(this, "KEY_MAIN_UI_SHOW", settings.getIndexUI());
                    } else {
                        SpUtils.saveString(this, "KEY_MAIN_UI_SHOW", "");
                    }
                    // The UI string is read back from prefs right after being saved. If parsing
                    // throws, defaultConfig and event 9110 are both skipped.
                    try {
                        mMainUiUpdateBean = CommonHelper.getUpdateMainUiData(SpUtils.getString(this, "KEY_MAIN_UI_SHOW"));
                        defaultConfig();
                        EventBus.getDefault().post(new EventMessage(9110));
                    } catch (Exception ex) {

                    }
                    //签名
                    SpUtils.saveString(this, "KEY_CODE_SIGN_QQS", settings.getCodeSign());
                    // This is the same off-to-on check as the config response. It reads the stored
                    // flag before the save that follows.
                    if (!SpUtils.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE") && settings.isMainGrayShade()) {
                        initGrayView();
                    }
                    SpUtils.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", settings.isMainGrayShade());
                    SpUtils.saveBoolean(this, "KEY_IS_MESSAGE_NEW", settings.isMessageListNew());
                }
                break;
            case 10001:
                if (data instanceof ConnectorBean) {
                    ConnectorBean bean = (ConnectorBean) data;
                    // Error 72 saves the flag, forces a manual login and finishes this screen. The
                    // return skips the rest of success.
                    if(bean.getError() == 72){
                        SpUtils.saveBoolean(this,"KEY_ERROR_72",true);
                        TorvalorApplication.exitAndManualLogin(this);
                        finish();
                        return;
                    }
                    if (StringUtils.isNotEmpty(bean.getHost())) {
                        String target = String.format("wss://%s/ws/%s", bean.getHost(), bean.getPort());
                        if (!target.equals(SpUtils.getString(this, "pomelo_path"))) {
                            try {
                                // The old client is closed and cleared first. The new path is
                                // saved before initPomeloClient is called.
                                if (ChatClientManager.getInstance() != null) {
                                    ChatClientManager.getInstance().close();
                                    ChatClientManager.getInstance().clearInstance();
                                }
                                // If init throws, the exception is swallowed, but the new path is
                                // already saved. A repeat of the same host and port will then not
                                // retry.
                                SpUtils.saveString(this, "pomelo_path", target);
                                ChatClientManager.getInstance().initPomeloClient();
                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        // An empty host is reported only when no path has ever been stored.
                        // Otherwise the current connection is kept.
                        if (TextUtils.isEmpty(SpUtils.getString(this, "pomelo_path"))) {
                            EventBus.getDefault().post(new EventMessage(9998, ErrorParser.parseError(bean.getError())));
                        }
                    }
                }
                break;
            case 20129:
                if (data instanceof AppUpdateInfo) {
                    AppUpdateInfo updateInfo = (AppUpdateInfo) data;
                    //更新app
                    AppUpdateChecker.getInstance().checkAppUpdate(updateInfo, userPresenter);
                }
                break;
            case 20130:
                if (data instanceof AliChargeReward) {
                    AliChargeReward reward = (AliChargeReward) data;
                    if (!CommonHelper.isEmpty(reward.getRewards())) {
                        // The popup cannot be dismissed by back or an outside touch. Its callback
                        // requests the traffic reward, and it is shown only when rewards are
                        // non-empty.
                        new XPopup.Builder(this).isDestroyOnDismiss(true)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(new AliChargeRewardPopup(this, reward, z -> userPresenter.getHNDriveTrafficReward(this)))
                                .show();
                    }
                }
                break;
            case 10062:
                if (data instanceof PayResultBean) {
                    ToastUtil.show("购买成功");
                    // Clearing the order id marks the purchase finished. Code 10063 does the same
                    // for its own result.
                    orderId = null;
                }
                break;
            case 10061:
                if (data instanceof WxPayOrder) {
                    pay((WxPayOrder) data);
                }
                break;
            case 10031:
                // A null location still posts 11012, so waiting listeners are released.
                if (data == null) {
                    EventBus.getDefault().post(new EventMessage(11012));
                } else if (data instanceof LocationBean) {
                    LocationBean locationBean = (LocationBean) data;
                    String province = SpUtils.getString(this, "userProvince");
                    // With an empty province or city, nothing is saved and no event is posted.
                    if (StringUtils.isNotEmpty(locationBean.getProvince()) && StringUtils.isNotEmpty(locationBean.getCity())) {
                        // The literal unknown-province value is not saved as the user's location.
                        if (locationBean.getProvince().equals("未知")) {
                            EventBus.getDefault().post(new EventMessage(11012));
                        } else if (!locationBean.getProvince().equals(province)) {
                            // The confirm dialog is shown only when isGranted holds. Cancelling it
                            // keeps the old province and city.
                            if (isGranted()) {
                                new XPopup.Builder(this).isDestroyOnDismiss(true)
                                        .asConfirm("", "检测到您的位置发生变化，是否切换？", "取消", "确定", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                // Province and city are saved together before
                                                // updateLocation is called, and the same order is
                                                // used in the unchanged-province branch.
                                                SpUtils.saveString(HomeActivity.this, "userProvince", locationBean.getProvince());
                                                SpUtils.saveString(HomeActivity.this, "userCity", locationBean.getCity());
                                                updateLocation();
                                                EventBus.getDefault().post(new EventMessage(11012));
                                            }
                                        }, new OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        }, false).show();
                            } else {
                                EventBus.getDefault().post(new EventMessage(11012));
                            }
                        } else {
                            // The province matches the stored one, but the city is still
                            // refreshed.
                            SpUtils.saveString(this, "userProvince", locationBean.getProvince());
                            SpUtils.saveString(this, "userCity", locationBean.getCity());
                            updateLocation();
                        }
                        EventBus.getDefault().post(new EventMessage(11012));
                    }
                }
                break;
            case 10063:
                if (data instanceof AliPayOrder) {
                    aliPay((AliPayOrder) data);
                }
                // Code 10063 carries either an order to pay or a finished result, so both checks
                // run independently.
                if (data instanceof PayResultBean) {
                    ToastUtil.show("购买成功");
                    orderId = null;
                }
                break;
            case 20014:
                ToastUtil.show("评价成功");
                break;
        }

    }
}
