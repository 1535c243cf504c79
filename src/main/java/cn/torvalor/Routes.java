/*
 * Collects the route strings for remote request handlers as public string constants, grouped
 * loosely by feature. Every value has three dot-separated segments: a prefix of hall, chat or
 * connector, a handler segment (hallHandler, chatHandler or entryHandler), and a method name. The
 * class has no state and no methods, and callers only read the constants, so the order of
 * declaration carries no meaning.
 */
package cn.torvalor;

/**
 * Each field is a static final String set from a literal, which makes it a compile-time constant
 * that Java inlines into the classes that use it, so a changed value takes effect in a caller only
 * after that caller is recompiled.
 */
public class Routes {
    /**
     * ENTER_ROOM, LEAVE_ROOM and ENTER_HALL are the only routes under connector.entryHandler,
     * while CREATE_ROOM itself goes to hall.
     */
    public static final String CREATE_ROOM = "hall.hallHandler.createRoom";
    public static final String ENTER_ROOM = "connector.entryHandler.enterRoom";
    public static final String LEAVE_ROOM = "connector.entryHandler.leaveRoom";
    public static final String ENTER_HALL = "connector.entryHandler.enterHall";

    //获取房间列表
    public static final String GET_ROOM_LIST = "hall.hallHandler.getRoomList";
    //聊天相关
    public static final String MESSAGE_SEND = "chat.chatHandler.send";
    /**
     * MESSAGE_SEND above targets chat, but the world message is routed to hall's sendWorldMsg.
     */
    public static final String WORLD_MESSAGE_SEND = "hall.hallHandler.sendWorldMsg";
    /**
     * GIFT_SEND and GIFT_SEND_MULT name separate hall methods, sendGift and sendGiftMult, and
     * neither value is built from the other.
     */
    public static final String GIFT_SEND = "hall.hallHandler.sendGift";
    public static final String GIFT_SEND_MULT = "hall.hallHandler.sendGiftMult";
    //领取红包
    public static final String GET_RED_PACKET = "hall.hallHandler.getRedPacket";
    public static final String CATCH_DOLL = "hall.hallHandler.catchDoll";
    //红包雨
    public static final String RED_RAIN = "hall.hallHandler.redPacketRain";
    public static final String SPEAKER_FORBID = "chat.chatHandler.forbid";
    public static final String SPEAKER_MUTE = "chat.chatHandler.speakerMute";

    /**
     * The speaker routes split across two handlers: hiding, applying, the newbie application and
     * cancelling an application go to hall, while switching a speaker on or off, kicking and the
     * rank call go to chat.
     */
    public static final String SPEAKER_HIDE = "hall.hallHandler.speakerHide";
    public static final String SPEAKER_APPLY = "hall.hallHandler.speakerApply";
    public static final String SPEAKER_APPLY2 = "hall.hallHandler.speakerNewbie";
    public static final String CANCEL_SPEAKER_APPLY = "hall.hallHandler.speakerApplyDel";
    /**
     * SPEAKER_ON and SPEAKER_OFF differ only by the un prefix in their method segment, speakerOne
     * versus unspeakerOne.
     */
    public static final String SPEAKER_ON = "chat.chatHandler.speakerOne";
    public static final String SPEAKER_OFF = "chat.chatHandler.unspeakerOne";
    public static final String SPEAKER_KICK = "chat.chatHandler.kickRoom";
    /**
     * The method segment of this value is speakerRank, so search for that string rather than the
     * constant name when tracing the call on the server side.
     */
    public static final String SPEAKER_RAND = "chat.chatHandler.speakerRank";

    /**
     * Both exclusive-speaker routes are hall methods, while SEND_INVITE_SPECIAL, declared with
     * them, targets chat's chooseInvite.
     */
    public static final String APPLY_ROOM_SPECIAL = "hall.hallHandler.speakerExclusiveApply";
    public static final String APPLY_ROOM_SPECIAL_FEE = "hall.hallHandler.speakerExclusive";
    public static final String SEND_INVITE_SPECIAL = "chat.chatHandler.chooseInvite";



    //上麦开麦免费或者上麦开麦付费
    public static final String SPEAKER_ON_FREE_OR_FEE = "hall.hallHandler.speaker";
    /**
     * Every constant whose name starts with GROUP_ targets hall, but this group-related route goes
     * to chat's groupForbid.
     */
    public static final String SPEAKER_GROUP_FORBID = "chat.chatHandler.groupForbid";
    public static final String UPDATE_ACTIVE = "chat.chatHandler.updateActive";
    public static final String RECEIVER_RANK_ANGEL = "chat.chatHandler.receiveRank";
    public static final String NOT_INTEREST = "chat.chatHandler.nofeeling";
    public static final String ROOM_TYPE_CHANGE = "chat.chatHandler.change";
    public static final String INFO_SETTING = "hall.hallHandler.setting";
    public static final String UPDATE_DIAMOND = "hall.hallHandler.updateDiamond";
    public static final String GROUP_JOIN = "hall.hallHandler.groupJoin";
    public static final String GROUP_ROOM_MSG_SEND = "hall.hallHandler.groupSend";
    public static final String GROUP_CREATE = "hall.hallHandler.groupCreate";
    public static final String GROUP_QUIT = "hall.hallHandler.groupQuit";
    public static final String GROUP_INVITE = "hall.hallHandler.groupInvite";
    public static final String GROUP_SETTING = "hall.hallHandler.groupSetting";
    public static final String GROUP_ADMIN = "hall.hallHandler.groupAdmin";
    public static final String EXCHANGE_GOLD = "hall.hallHandler.exchangeGold";

    /**
     * WITH_DRAW and WITH_DRAW2 point at two distinct hall methods, withdraw and withdrawCash, so
     * they are not interchangeable.
     */
    public static final String WITH_DRAW = "hall.hallHandler.withdraw";
    public static final String WITH_DRAW2 = "hall.hallHandler.withdrawCash";
    public static final String AGENT_CHARGE = "hall.hallHandler.agentCharge";
    public static final String UPDATE_LOCATION = "hall.hallHandler.updateLocation";
    public static final String GROUP_ROOM_ENTER = "hall.hallHandler.groupEnter";
    public static final String GROUP_ROOM_LEAVE = "hall.hallHandler.groupLeave";

    public static final String CJ_SLOT = "hall.hallHandler.slot";
    //抽奖
    public static final String ACTIVE_HIT_EGG = "hall.hallHandler.hitEgg";
    public static final String SEND_RED_PACKET = "hall.hallHandler.sendRedPacket";
    public static final String HEART_EXCHANGE = "hall.hallHandler.exchange";
    /**
     * Matching goes to chat, while the refuse, bind and delete steps declared next are all hall
     * methods.
     */
    public static final String LOVER_MATCH = "chat.chatHandler.loverMatch";
    public static final String LOVER_REFUSE = "hall.hallHandler.loverRefuse";
    public static final String LOVER_BIND = "hall.hallHandler.loverBind";
    //情侣解除
    public static final String LOVER_DEL = "hall.hallHandler.loverDel";
    //获取附近的人
    public static final String GET_NEARBY = "hall.hallHandler.getNearby";
    /**
     * getNearbyNew is a separate hall method kept alongside GET_NEARBY, so each caller picks one
     * of the two explicitly.
     */
    public static final String GET_NEARBY_NEW = "hall.hallHandler.getNearbyNew";
    /**
     * Both leave-request routes, adding and deleting, are chat methods.
     */
    public static final String ASK_FOR_LEAVE = "chat.chatHandler.askForLeave";
    public static final String DEL_ASK_FOR_LEAVE = "chat.chatHandler.delAskForLeave";
    //推荐房间列表
    public static final String ROOM_RECOMMEND = "hall.hallHandler.recommendRoom";
    //房间搜索
    public static final String ROOM_SEARCH = "hall.hallHandler.roomSearch";
    //天使绑定对象
    public static final String ANGEL_BIND = "chat.chatHandler.angelBind";
    public static final String VIP_CHARGE = "hall.hallHandler.vipCharge";
    //领取活动奖励
    public static final String ACTIVITY_REWARD = "hall.hallHandler.getActivityReward";
    //排行榜奖励
    public static final String ACTIVITY_RANK_REWARD = "hall.hallHandler.getActivityRankReward";
    //儿童节奖励
    public static final String ACTIVITY_CHILDREN_DAY_REWARD = "hall.hallHandler.getChildrenDayReward";
    //屏蔽
    public static final String BLOCK_USER = "hall.hallHandler.blockUser";
    public static final String TASK_REWARD = "hall.hallHandler.taskReward";
    //日常在线奖
    public static final String ONLINE_REWARD = "hall.hallHandler.onlineReward";
    //任务领取
    public static final String TASK_RECEIVE = "hall.hallHandler.taskReceive";
    public static final String TEAM_LEVEL_UP = "hall.hallHandler.teamLevelUp";

    //KTV
    public static final String ROUTE_FINISH_MUSIC = "chat.chatHandler.ktvFinishPlay";
    /**
     * Of the ROUTE_-prefixed constants, eight go to chat, and five go to hall: ROUTE_APPLY_FRIEND,
     * ROUTE_FISHROOMAPPLY, ROUTE_ACQUIREMENTSLOT, ROUTE_UPDATE_REQUEST_SONG_GIFT and ROUTE_SALUTE.
     */
    public static final String ROUTE_KTV_REVERE = "chat.chatHandler.ktvRevere";
    public static final String ROUTE_APPLY_FRIEND = "hall.hallHandler.friendApply";
    public static final String ROUTE_FISHROOMAPPLY = "hall.hallHandler.fishRoomApply";
    public static final String ROUTE_ACQUIREMENTSLOT = "hall.hallHandler.acquirementSlot";
    //插队归属
    public static final String ROUTE_UPDATE_CUT_LINE_GIFT = "chat.chatHandler.updateCutLineGift";
    //点歌归属
    public static final String ROUTE_UPDATE_REQUEST_SONG_GIFT = "hall.hallHandler.updateRequestSongGift";
    public static final String ROUTE_GEtSENDER_MUSIC = "chat.chatHandler.getSenderOfMusic";
    public static final String ROUTE_GIVE_UP_MUSIC = "chat.chatHandler.giveupMusic";
    public static final String ROUTE_START_MUSIC = "chat.chatHandler.ktvStartPlay";
    public static final String ROUTE_REQUEST_MUSIC = "chat.chatHandler.requestMusic";
    //天使绑定对象ktv
    public static final String ROUTE_ANGEL_BIND_KTV = "chat.chatHandler.angelBindKtv";
    public static final String ROUTE_SALUTE = "hall.hallHandler.salute";




    //日常任务分享奖励
    public static final String SHARE_TASK_REWARD = "hall.hallHandler.shareTaskReward";
    public static final String SHARE_FREE = "hall.hallHandler.speakerShareFree";
    /**
     * UN_SPEAKER calls chat's unspeaker, a different method from SPEAKER_OFF, which calls
     * unspeakerOne.
     */
    public static final String UN_SPEAKER = "chat.chatHandler.unspeaker";
    public static final String SEND_PRIVATE = "hall.hallHandler.sendPrivate";
    //七夕情人节活动
    public static final String QIXI_INVITE_REWARD = "hall.hallHandler.getQixiInviteReward";
    /**
     * HIT_CHEST and REWARD_CHEST go to hall, while GET_CHEST_INFO goes to chat as chestInfo.
     */
    public static final String HIT_CHEST = "hall.hallHandler.hitChest";
    public static final String REWARD_CHEST = "hall.hallHandler.rewardChest";
    public static final String GET_CHEST_INFO = "chat.chatHandler.chestInfo";
    public static final String PLAY_PUMPKIN = "hall.hallHandler.hitPumpkin";
    /**
     * dailyTaskReward is distinct from TASK_REWARD (taskReward) and SHARE_TASK_REWARD
     * (shareTaskReward), although all three are hall methods.
     */
    public static final String RECEIVE_TASK_REWARD = "hall.hallHandler.dailyTaskReward";

    //领取在线时长奖励
    public static final String ONLINE_REWARD_UNFREEZE = "chat.chatHandler.onlineRewardUnfreeze";
    //在线时长奖励获取信息
    public static final String ONLINE_REWARD_INFO = "chat.chatHandler.onlineInfo";
    //购物-装饰-穿戴
    public static final String SHOP_WEAR = "hall.hallHandler.effectWear";
    //购物-装饰-卸下
    public static final String SHOP_UNWEAR = "hall.hallHandler.effectUnwear";

    /**
     * Both red-packet-rain routes here go to chat, unlike RED_RAIN above, which uses hall's
     * redPacketRain.
     */
    public static final String NEWYEARREDPACKETRAIN_ROUTE = "chat.chatHandler.newYearRedPacketRain";
    /**
     * All five AUCTION_ routes target chat.
     */
    public static final String AUCTION_END = "chat.chatHandler.auctionEnd";
    public static final String AUCTION_START = "chat.chatHandler.auctionStart";
    public static final String AUCTION_VIDEO_CHANGE = "chat.chatHandler.auctionVideoChange";
    public static final String AUCTION_MARK = "chat.chatHandler.auctionMark";
    public static final String AUCTION_RANK_MUTE = "chat.chatHandler.auctionRankMute";
    public static final String CNYEARREDPACKETRAIN_ROUTE = "chat.chatHandler.cnyearRedPacketRain";

}
