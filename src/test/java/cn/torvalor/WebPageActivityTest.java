package cn.torvalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The in-app web pages: the server's own pages, opened with the session, and what their script asks of the app. */
public class WebPageActivityTest extends AppTestBase {

    private String uid;

    /** Opens "财富等级" on the mine tab: the server's vipRank page. */
    private WebPageActivity openWealthPage(String phone) {
        uid = signIn(phone);
        HomeActivity home = openHome();
        openTab(home, 3);
        clickView(waitForText(home, "财富等级"));
        return waitForActivity(WebPageActivity.class);
    }

    private static WebView webView(WebPageActivity page) {
        return (WebView) ((android.view.ViewGroup) page.findViewById(R.id.layout_web)).getChildAt(0);
    }

    /** The page's script calls window.android.method(args), as a WebView would, off the main thread. */
    private void callFromPage(WebPageActivity page, String method, Object... args) throws Exception {
        Object bridge = Shadows.shadowOf(webView(page)).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        }
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, args);
        instrumentation.waitForIdleSync();
    }

    @Test
    public void wealthLevelOpensTheServersPageWithTheSession() {
        WebPageActivity page = openWealthPage("13800000351");
        String url = Shadows.shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SERVER.httpBaseUrl() + "h5/vipRank.html?token="
                + SpUtils.getString(page, "token") + "&"));
        assertTrue(url, url.contains("&uid=" + uid + "&"));
    }

    @Test
    public void chargeAskedForByThePagePlacesAnUnpaidOrder() throws Exception {
        WebPageActivity page = openWealthPage("13800000352");
        callFromPage(page, "openChargeToast");
        Dialog charge = waitForDialog(R.id.dialog_recycler, null);
        RecyclerView packages = charge.findViewById(R.id.dialog_recycler);
        waitFor(() -> packages.getChildCount() == 3, 30000);
        clickView(viewWithText(packages, "60"));
        click(charge, R.id.ll_pay_check_view);
        click(charge, R.id.dialog_confirm);
        waitFor(() -> SERVER.lastOrder(uid) != null, 30000);
        String[] order = SERVER.lastOrder(uid);
        assertArrayEquals(new String[]{"1", "diamond", "unpaid"}, new String[]{order[1], order[2], order[3]});
        // Alipay answers unpaid before the test ends (its answer must not reach the next test's app)
        waitForToast("取消支付");
        assertEquals(0, SpUtils.getInt(page, "diamond"));
    }

    @Test
    public void roomCardBoughtFromThePageStaysUnpaidAndGrantsNoCard() throws Exception {
        WebPageActivity page = openWealthPage("13800000353");
        callFromPage(page, "cardBuy", 2);
        Dialog buy = waitForDialog(R.id.tv_money, null);
        assertEquals("¥ 30元", ((android.widget.TextView) buy.findViewById(R.id.tv_money)).getText().toString());
        click(buy, R.id.iv_buy_zfb);
        click(buy, R.id.item_gm);
        waitFor(() -> SERVER.lastOrder(uid) != null, 30000);
        String[] order = SERVER.lastOrder(uid);
        assertArrayEquals(new String[]{"2", "roomCard", "unpaid"}, new String[]{order[1], order[2], order[3]});
        waitForToast("取消支付");
        assertEquals(0L, SpUtils.getLong(page, "key_three_time"));
    }
    /** The reward dialog, once the server's answer has filled and shown it. */
    private Dialog rewardDialog(WebPageActivity page) {
        waitFor(() -> fieldOf(page, "mActiveDialog") != null && ((Dialog) fieldOf(page, "mActiveDialog")).isShowing(), 30000);
        return (Dialog) fieldOf(page, "mActiveDialog");
    }

    /** The qixi event's page hands out the operator's rank reward: shown, paid to the account, and paid once. */
    @Test
    public void eventRankRewardClaimedFromThePageIsPaidOnce() throws Exception {
        WebPageActivity page = openWealthPage("1382500001");
        SERVER.setEventRank("qixi", 1, uid, 3, 520, 8800);
        callFromPage(page, "receiveAward", 1, "qixi", "8");
        Dialog reward = rewardDialog(page);
        assertEquals("恭喜你在七夕共建鹊桥活动中获得排行榜第3名",
                ((android.widget.TextView) reward.findViewById(R.id.tv_childDayGetAward_contentTitle)).getText().toString());
        assertEquals("现金红包88.00元", ((android.widget.TextView) reward.findViewById(R.id.tv_childrenDay_three)).getText().toString());
        assertEquals("平台玫瑰x520", ((android.widget.TextView) reward.findViewById(R.id.tv_childrenDay_four)).getText().toString());
        com.google.gson.JsonObject me = UserCalls.post(SERVER, SpUtils.getString(page, "token"), "user/mainPage", "{\"uid\":\"" + uid + "\"}");
        assertEquals(520, me.get("diamond").getAsInt());
        assertEquals(8800, me.get("money").getAsInt());
        click(reward, R.id.iv_childrenDay_getAwardClose);
        callFromPage(page, "receiveAward", 1, "qixi", "8");
        waitForToast("奖励已领取");
    }

    /** The dragon-boat page's claim with an empty balance: the roses won are shown and added to the balance. */
    @Test
    public void dragonBoatRewardShowsTheRosesWonAndAddsThem() throws Exception {
        WebPageActivity page = openWealthPage("1382577003");
        SERVER.setEventRank("duanwu", 1, uid, 4, 300, 0);
        callFromPage(page, "receiveAward", 1, "duanwu", "8");
        Dialog reward = rewardDialog(page);
        android.widget.TextView roses = reward.findViewById(R.id.tv_childrenDay_getAwardMoney);
        assertEquals("平台玫瑰x300", roses.getText().toString());
        assertTrue(roses.isShown());
        assertEquals(300, SpUtils.getInt(page, "diamond"));
    }

    /** The children's day page's claim: a user off the board is refused; one on it sees the rank and cash. */
    @Test
    public void childrenDayRewardShowsTheRankHeld() throws Exception {
        WebPageActivity page = openWealthPage("1382500002");
        callFromPage(page, "getReward", 1);
        waitForToast("没有权限");
        SERVER.setEventRank("childrenDay", 1, uid, 2, 0, 6100);
        callFromPage(page, "getReward", 1);
        Dialog reward = rewardDialog(page);
        assertEquals("恭喜你获得奔跑吧六一第2名",
                ((android.widget.TextView) reward.findViewById(R.id.tv_childDayGetAward_contentTitle)).getText().toString());
        assertEquals("现金红包61.00元", ((android.widget.TextView) reward.findViewById(R.id.tv_childrenDay_getAwardMoney)).getText().toString());
    }

    /**
     * A room card given from the page to another user found by ID (an unknown ID first): once the order is
     * paid the receiver has the card's days and the card message, the buyer none.
     */
    @Test
    public void roomCardSentFromThePageGoesToTheReceiver() throws Exception {
        OtherUser receiver = OtherUser.signIn(SERVER, "1382300007");
        WebPageActivity page = openWealthPage("1382300006");
        callFromPage(page, "cardSend", 2);
        Dialog search = waitForDialog(R.id.edit_search, null);
        searchId(search, "999999");
        waitForToast("内容不存在");
        searchId(search, receiver.uid);
        RecyclerView found = search.findViewById(com.push.R.id.recyclerView);
        waitFor(() -> found.getChildCount() == 1, 30000);
        clickView(found.getChildAt(0));
        Dialog send = waitForDialog(R.id.iv_buy_zfb, null);
        click(send, R.id.iv_buy_zfb);
        payWithAlipay(uid, send.findViewById(R.id.item_gm), "赠送成功");
        com.google.gson.JsonObject message = UserCalls.awaitPush(receiver, "onPrivate", 30000);
        assertEquals("sendCardNormal", message.get("type").getAsString());
        assertEquals(uid, message.get("sendId").getAsString());
        com.google.gson.JsonObject profile = UserCalls.post(SERVER, receiver.token, "user/mainPage", "{}");
        assertTrue(profile.get("mmThree").getAsLong() > System.currentTimeMillis() + 6 * 86400000L);
        assertEquals(0L, SpUtils.getLong(page, "key_three_time"));
        receiver.close();
    }

    /**
     * A discount card drawn in the daily tasks, used on the room card given to a friend from the page: the order
     * charges the discounted price and uses the card up, so the next gift finds no card to use.
     */
    @Test
    public void discountCardDrawnIsUsedUpOnARoomCardGivenToAFriend() throws Exception {
        OtherUser friend = OtherUser.signIn(SERVER, "1382500161");
        uid = signIn("1382500162");
        HomeActivity home = openHome();
        UserCalls.befriend(SERVER, friend, uid, SpUtils.getString(home, "token"));
        click(home, R.id.task);
        cn.torvalor.module.part1.activity.DailyTaskActivity tasks =
                waitForActivity(cn.torvalor.module.part1.activity.DailyTaskActivity.class);
        click(rowOf(waitForText(tasks, "抽取房卡折扣")), R.id.btn);
        click(waitForDialog(R.id.iv_taskShare_close, null), R.id.iv_taskShare_close);
        cn.torvalor.bean.TaskInfo card = ((cn.torvalor.bean.DailyTaskData) fieldOf(tasks, "mTaskListBean")).dailyTaskInfos.get(0);
        // the stand-in's cards by id: a day, a week, a month at 6, 30, 98 yuan
        int price = new int[]{6, 30, 98}[(card.disType - 1) % 3] * Integer.parseInt(card.discount) / 10;
        instrumentation.runOnMainSync(tasks::finish);

        openTab(waitForActivity(HomeActivity.class), 3);
        clickView(waitForText(home, "财富等级"));
        WebPageActivity page = waitForActivity(WebPageActivity.class);
        callFromPage(page, "cardSend", card.disType);
        click(waitForDialog(R.id.item_title2, null), R.id.item_title2);
        cn.torvalor.module.part4.activity.RoomCardGiftActivity gift =
                waitForActivity(cn.torvalor.module.part4.activity.RoomCardGiftActivity.class);
        clickInRow(gift, "用户" + friend.uid, R.id.item_fun);
        Dialog send = waitForDialog(R.id.iv_buy_discount, "可使用折扣卡");
        click(send, R.id.iv_buy_discount);
        RecyclerView list = waitForDialog(R.id.rv, null).findViewById(R.id.rv);
        assertTrue(waitFor(() -> list.getChildCount() == 1 && !list.hasPendingAdapterUpdates(), 30000));
        click(list.getChildAt(0), R.id.btn);
        assertEquals("¥ " + price + "元", ((android.widget.TextView) send.findViewById(R.id.tv_money)).getText().toString());
        click(send, R.id.iv_buy_zfb);
        payWithAlipay(uid, send.findViewById(R.id.item_gm), "赠送成功");
        assertArrayEquals(new String[]{String.valueOf(card.disType), "paid", String.valueOf(price)},
                new String[]{SERVER.lastOrder(uid)[1], SERVER.lastOrder(uid)[3], SERVER.lastOrder(uid)[4]});

        // the card was used up: giving again finds none
        clickInRow(gift, "用户" + friend.uid, R.id.item_fun);
        waitForDialog(R.id.iv_buy_discount, "暂无可用折扣卡");
        friend.close();
    }

    /** The auction room's rules open in the web panel; back there leaves a page the user went on to for the rules again. */
    @Test
    public void backInTheWebPanelGoesBackAPage() {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138250018", "7", "拍卖房");
        app.auction.AuctionRoomActivity room = RoomHosts.enterFromHome(this, "1382500185", owner, app.auction.AuctionRoomActivity.class);
        clickView(waitForText(room, "玩法规则"));
        H5WebActivity panel = waitForActivity(H5WebActivity.class);
        WebView web = (WebView) ((android.view.ViewGroup) panel.findViewById(R.id.layout_web)).getChildAt(0);
        String rules = Shadows.shadowOf(web).getLastLoadedUrl();
        // a link on the rules page took the user to another of the server's pages
        instrumentation.runOnMainSync(() -> {
            Shadows.shadowOf(web).pushEntryToHistory(rules);
            Shadows.shadowOf(web).pushEntryToHistory(SERVER.httpBaseUrl() + "h5/auctionRank.html");
        });
        click(panel, R.id.rl_back_left);
        assertEquals(rules, web.getUrl());
        assertFalse(panel.isFinishing());
    }

    /** A link on the rules page to another site goes out to another app; one to the server's own pages opens in the panel. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideTheWebPanel() {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138250019", "7", "拍卖房");
        app.auction.AuctionRoomActivity room = RoomHosts.enterFromHome(this, "1382500195", owner, app.auction.AuctionRoomActivity.class);
        clickView(waitForText(room, "玩法规则"));
        H5WebActivity panel = waitForActivity(H5WebActivity.class);
        WebView web = (WebView) ((android.view.ViewGroup) panel.findViewById(R.id.layout_web)).getChildAt(0);
        String rules = Shadows.shadowOf(web).getLastLoadedUrl();
        String outside = "https://elsewhere.example/offer.html";
        instrumentation.runOnMainSync(() -> Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        assertEquals(rules, Shadows.shadowOf(web).getLastLoadedUrl());
        android.content.Intent out = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, out.getAction());
        assertEquals(outside, out.getDataString());
        String own = SERVER.httpBaseUrl() + "h5/auctionRank.html";
        instrumentation.runOnMainSync(() -> Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, Shadows.shadowOf(web).getLastLoadedUrl());
    }

    private void searchId(Dialog search, String id) {
        android.widget.EditText box = search.findViewById(R.id.edit_search);
        instrumentation.runOnMainSync(() -> {
            box.setText(id);
            box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        });
        instrumentation.waitForIdleSync();
    }

    /** A room card asked of a friend from the page's card dialog (nobody picked first): the friend gets the request. */
    @Test
    public void roomCardAskedFromThePageReachesTheFriend() throws Exception {
        OtherUser friend = OtherUser.signIn(SERVER, "1382300009");
        WebPageActivity page = openWealthPage("1382300008");
        UserCalls.befriend(SERVER, friend, uid, SpUtils.getString(page, "token"));
        callFromPage(page, "cardBuy", 2);
        click(waitForDialog(R.id.item_title2, null), R.id.item_title2);
        cn.torvalor.module.part4.activity.FriendCardRequestActivity ask =
                waitForActivity(cn.torvalor.module.part4.activity.FriendCardRequestActivity.class);
        android.view.View row = rowOf(waitForText(ask, "用户" + friend.uid));
        click(ask, R.id.btn_confirm);
        waitForToast("请选择要索要的用户");
        click(row, R.id.item_selected);
        click(ask, R.id.btn_confirm);
        waitForToast("开播卡索要信息发送成功");
        com.google.gson.JsonObject asked = UserCalls.awaitPush(friend, "onPrivate", 30000);
        assertEquals("askCardNormal", asked.get("type").getAsString());
        assertEquals(2, asked.get("roomCardId").getAsInt());
        assertEquals(uid, asked.get("sendId").getAsString());
        friend.close();
    }

    /** The event page's room jump takes the user into the room the server recommends: an open room of another user. */
    @Test
    public void roomJumpFromThePageEntersTheRecommendedRoom() throws Exception {
        OtherUser host = RoomHosts.open(SERVER, "1382500141", "1", "活动房");
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        WebPageActivity page = openWealthPage("1382500142");
        callFromPage(page, "jumpRoomAction");
        cn.torvalor.module.part2.activity.VoiceRoomActivity3 room =
                waitForActivity(cn.torvalor.module.part2.activity.VoiceRoomActivity3.class);
        assertEquals(host.uid, room.getIntent().getStringExtra("rid"));
    }

    /**
     * The event page's poster share: the user's QR code comes from the server (user/wxACode) onto the
     * poster saved to the album; the share itself needs WeChat, which is not installed.
     */
    @Test
    public void posterSharedFromThePageIsSavedWithTheUsersQrCode() throws Exception {
        SERVER.putCdnFile("bg/poster_xmas.png", java.nio.file.Files.readAllBytes(photoFile("poster.png").toPath()));
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPageActivity page = openWealthPage("1382500151");
        callFromPage(page, "sharePoster", "{\"shareId\":7,\"picImage\":\"poster_xmas.png\",\"riseFlagDate\":\"12月25日\","
                + "\"shareContent\":\"圣诞一起来\",\"posterImg\":\"xmas_share.png\"}");
        waitForToast("请先安装微信客户端");
        assertTrue(waitFor(() -> fieldOf(page, "mShareSource") != null, 30000));
        byte[] qr = (byte[]) fieldOf(page, "mShareSource");
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(qr, 0, qr.length).getWidth() > 0);
        java.io.File poster = new java.io.File(page.getExternalFilesDir(""),
                android.os.Environment.DIRECTORY_PICTURES + "/qqs_screenshot_share_active_" + uid + ".jpeg");
        assertTrue(waitFor(() -> poster.length() > 0, 30000));
    }

    /**
     * The event page's invite to come back: the dialog shows the return invite and the QR code of the page the
     * script named, and still does once the screen is rebuilt (the device turned) while it shows. On a dense
     * screen, as most phones have, where the 40dp code has pixels enough to be read.
     */
    @Test
    @Config(qualifiers = "+xxxhdpi")
    public void returnInviteFromThePageKeepsItsQrCodeWhenTheScreenIsRebuilt() throws Exception {
        WebPageActivity page = openWealthPage("1382500161");
        callFromPage(page, "inviteFriends", "inviteAgent", 2, "code161");
        waitForDialog(R.id.desc_tv, "邀请你回归动心视频");
        instrumentation.runOnMainSync(page::recreate);
        assertTrue(waitFor(() -> current() instanceof WebPageActivity && current() != page, 30000));

        Dialog invite = waitForDialog(R.id.desc_tv, "邀请你回归动心视频");
        android.widget.ImageView code = invite.findViewById(R.id.qrcode_iv);
        assertTrue(waitFor(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 30000));
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(link, link.startsWith(SERVER.httpBaseUrl() + "h5/inviteAgent.html&inviteCode=" + uid + "&"));
        assertTrue(link, link.endsWith("&inviteCode2=code161"));
    }
}
