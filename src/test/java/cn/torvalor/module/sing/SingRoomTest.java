package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.FileCacheUtils;
import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.adapter.GiftListAdapter2;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.utils.RoomMusicQueue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvafen.qianshou.R;

import org.junit.Test;

import java.util.Arrays;

public class SingRoomTest extends AppTestBase {

    @Test
    public void ordersASongFromTheSingersList() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000090", "9", "唱歌房");
        UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"月亮代表我的心\",\"singer\":\"邓丽君\",\"isCustom\":1}");
        moreSongs(owner.token);
        signIn("13900000912");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "2");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);

        // 点歌 opens the singers' song lists at the owner's; a song's order button asks for the gift that pays for it.
        // Both are sheets across the screen: the seats, then the gifts, side by side; the second gift (a castle) picked pays
        int screen = room.getWindow().getDecorView().getWidth();
        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "月亮代表我的心") != null, 30000));
        RecyclerView seats = songs.findViewById(R.id.seat_tlv);
        assertTrue(waitFor(() -> seats.getWidth() == screen && seats.getChildCount() >= 2, 30000));
        clickView(seats.getChildAt(0));
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "月亮代表我的心") != null, 30000));
        click(songs, R.id.order_song_tv);
        Dialog order = latestDialog();
        RecyclerView gifts = order.findViewById(R.id.gift_rlv);
        assertTrue(waitFor(() -> gifts.getWidth() == screen && gifts.getChildCount() >= 2, 30000));
        clickView(gifts.getChildAt(1));
        click(order, R.id.tv_submit);

        waitForToast("点歌成功");
        JsonObject ordered = UserCalls.awaitPush(owner, "onRequestSong", 30000);
        assertEquals("月亮代表我的心", ordered.get("musicName").getAsString());
        assertEquals(((GiftListAdapter2) gifts.getAdapter()).getItem(1).getId(), ordered.get("giftId").getAsInt());
        waitForText(room, "已点1首");
        waitForText(room, "点了一首《月亮代表我的心》");
    }

    @Test
    public void theOrderDialogOpensAgainOnceClosed() {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210024", "9", "唱歌房");
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100245", owner, SingRoomActivity.class);
        waitForText(room, "已点0首");

        // 点歌, closed with its back arrow, opens the order dialog again at the next tap, each time: the room takes a
        // tap on 点歌 half a second after the last (EventUtil's guard against a double tap, on the real clock)
        for (int i = 0; i < 5; i++) {
            assertTrue(waitFor(() -> System.currentTimeMillis() - lastOrderTap() > 500, 5000));
            click(room, R.id.action_iv);
            Dialog songs = latestDialog();
            assertTrue("try " + i, songs != null && songs.isShowing() && songs.findViewById(R.id.seat_tlv) != null);
            click(songs, R.id.back_iv);
            assertFalse(songs.isShowing());
        }
    }

    /** When 点歌 last opened the order dialog (0: never). */
    private static long lastOrderTap() {
        try {
            java.lang.reflect.Field times = cn.torvalor.utils.EventUtil.class.getDeclaredField("timeMap");
            times.setAccessible(true);
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) times.get(cn.torvalor.utils.EventUtil.INSTANCE);
            Object at = map == null ? null : map.get("order_seat_dialog");
            return at == null ? 0 : (Long) at;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSingersListFromTheOrderDialogShowsWhoseItIsAndPicksTheSong() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210025", "9", "唱歌房");
        for (String name : new String[]{"童年", "恋曲1990"}) {
            UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"" + name + "\",\"isCustom\":1}");
        }
        moreSongs(owner.token);
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100255", owner, SingRoomActivity.class);
        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "童年") != null, 30000));
        click(rowOf(viewWithText(songs.getWindow().getDecorView(), "童年")), R.id.order_song_tv);
        Dialog order = latestDialog();
        TextView song = order.findViewById(R.id.song_name_tv);
        assertTrue(waitFor(() -> song.getText().toString().equals("歌曲：童年"), 30000));

        // the order dialog's way to the singer's own list: titled with the singer's name, a song picked there is ordered
        click(order, R.id.personal_song_iv);
        Dialog list = latestDialog();
        TextView title = list.findViewById(R.id.title_tv);
        assertTrue(waitFor(() -> title.getText().toString().equals("用户" + owner.uid + "的歌单")
                && viewWithText(list.getWindow().getDecorView(), "恋曲1990") != null, 30000));
        instrumentation.runOnMainSync(() -> reach(title));
        click(rowOf(viewWithText(list.getWindow().getDecorView(), "恋曲1990")), R.id.order_song_tv);
        assertTrue(waitFor(() -> !list.isShowing() && song.getText().toString().equals("歌曲：恋曲1990"), 30000));
    }

    @Test
    public void ownerCrownsHisTopGiverForEveryoneInTheRoom() throws Exception {
        // the operator's KTV animations: the crowning's on the CDN
        SERVER.setConfig("ktvPag", "{\"crown\":\"ktv_crown.pag\",\"revere\":\"ktv_revere.pag\"}");
        SERVER.putCdnFile("pag/ktv_crown.pag", "PAG crown".getBytes());
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210020", "9", "唱歌房");
        OtherUser fan = inRoom(owner, "1382100205");
        OtherUser listener = inRoom(owner, "1382100206");
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":3,\"receiverId\":\"" + owner.uid + "\"}");

        // the owner comes back to his room (on another phone): given gifts, he may crown his top giver
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100204", owner, SingRoomActivity.class);
        View crown = room.findViewById(R.id.coronation_tv);
        assertTrue(waitFor(() -> crown.getVisibility() == View.VISIBLE, 30000));
        click(room, R.id.coronation_tv);
        for (OtherUser u : new OtherUser[]{fan, listener}) {
            JsonObject bind = UserCalls.awaitPush(u, "onAngelBindKtv", 30000);
            assertEquals(fan.uid, bind.get("topUid").getAsString());
            assertEquals(owner.uid, bind.get("angelUid").getAsString());
        }
        // the owner's screen plays the crowning from the CDN, and the crown is his no more to give this session
        assertTrue(waitFor(() -> crown.getVisibility() == View.GONE
                && !FileCacheUtils.isExistsFile(FileCacheUtils.PAG_ANIM_FILE, "ktv_crown.pag").isEmpty(), 30000));
    }

    @Test
    public void listenerWorshipsTheGoldSeatAndTheRoomHearsIt() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210021", "9", "唱歌房");
        OtherUser fan = giverTo(owner, "1382100215");
        String me = signIn("1382100216");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);

        // the room's top giver sits on the gold seat, offered to be worshipped (膜拜)
        View seat = room.findViewById(R.id.gold_view);
        assertTrue(waitFor(() -> "4".equals(seat.findViewById(R.id.item_icon_mask).getTag()), 30000));
        click(seat, R.id.item_icon_mask);
        waitForToast("膜拜成功");
        for (OtherUser u : new OtherUser[]{owner, fan}) {
            JsonObject revere = UserCalls.awaitPush(u, "onKtvRevere", 30000);
            assertEquals(me, revere.get("senderId").getAsString());
            assertEquals(fan.uid, revere.get("topSponsorId").getAsString());
        }
        // only the one on the gold seat is worshipped
        assertEquals(1011, fan.request("chat.chatHandler.ktvRevere", "{\"receiverId\":\"" + owner.uid + "\"}")
                .get("error").getAsInt());
    }

    @Test
    public void aTopGiversAvatarOnTheOwnersSeatTakesItsTapAndOpensTheOwnersRanking() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210027", "9", "唱歌房");
        OtherUser fan = giverTo(owner, "1382100275");
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100276", owner, SingRoomActivity.class);

        // the owner's seat (the first) shows who gave him most; a finger on that avatar opens the owner's ranking,
        // which lists the fan
        ViewGroup seats = room.findViewById(R.id.cl_speaker_container);
        assertTrue(waitFor(() -> seats.getChildCount() > 0
                && seats.getChildAt(0).findViewById(R.id.avatar_rank_owner1).isShown(), 30000));
        View giver = seats.getChildAt(0).findViewById(R.id.avatar_rank_owner1);
        RoomHosts.tapAt(this, room, giver, giver.getWidth() / 2f);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "用户" + fan.uid) != null, 30000));
    }

    @Test
    public void theOwnersSeatShowsTheRosesGivenHimForAListenerInside() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210029", "9", "唱歌房");
        OtherUser fan = giverTo(owner, "1382100295");
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100296", owner, SingRoomActivity.class);

        // the owner's seat (the first) shows the fan's heart (10 roses) on entering, and both hearts after his second
        ViewGroup seats = room.findViewById(R.id.cl_speaker_container);
        assertTrue(waitFor(() -> seats.getChildCount() > 0 && "10".equals(flowers(seats)), 30000));
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"receiverId\":\"" + owner.uid + "\"}");
        assertTrue(waitFor(() -> "20".equals(flowers(seats)), 30000));
    }

    /** The roses the owner's seat shows. */
    private static String flowers(ViewGroup seats) {
        return ((TextView) seats.getChildAt(0).findViewById(R.id.tv_flower_num)).getText().toString();
    }

    @Test
    public void threeLinesSaidInTheRoomShowWholeInTheChatList() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210028", "9", "唱歌房");
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100285", owner, SingRoomActivity.class);
        String[] lines = {"欢迎来唱歌", "先来一首", "掌声响起来"};
        for (String line : lines) {
            owner.request("chat.chatHandler.send", "{\"content\":\"" + line + "\"}");
        }
        waitForText(room, lines[2]);

        // the chat list between 点歌 and the bottom bar shows the three rows whole: avatar and words in one row each
        RecyclerView list = room.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> Arrays.stream(lines).allMatch(line -> {
            View words = viewWithText(list, line);
            return words != null && rowOf(words).getTop() >= 0 && rowOf(words).getBottom() <= list.getHeight();
        }), 30000));
        // the seats above it stay within reach: the last one is scrolled to
        ViewGroup seats = room.findViewById(R.id.cl_speaker_container);
        instrumentation.runOnMainSync(() -> reach(seats.getChildAt(seats.getChildCount() - 1)));
    }

    /** Eight more songs in the list of the user of token: the list fills a sheet. */
    static void moreSongs(String token) throws Exception {
        for (int i = 1; i <= 8; i++) {
            UserCalls.post(SERVER, token, "musicMenu/addMusic", "{\"musicName\":\"歌" + i + "\",\"isCustom\":1}");
        }
    }

    /** A user signed in with phone who enters owner's KTV room. */
    private static OtherUser inRoom(OtherUser owner, String phone) {
        OtherUser user = OtherUser.signIn(SERVER, phone);
        user.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"9\"}");
        return user;
    }

    /** A user signed in with phone who enters owner's KTV room and gives him a heart. */
    private static OtherUser giverTo(OtherUser owner, String phone) throws Exception {
        OtherUser fan = inRoom(owner, phone);
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"receiverId\":\"" + owner.uid + "\"}");
        return fan;
    }

    @Test
    public void aCutInGiftOfTheShownPriceMovesTheSongToTheHeadForTheRoom() throws Exception {
        // the owner's cut-in gift is the heart: a waiting song goes to the head at more than 10 roses
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "139000410", "9", "唱歌房");
        owner.request("chat.chatHandler.updateCutLineGift", "{\"giftId\":2}");
        OtherUser listener = OtherUser.signIn(SERVER, "13900041011");
        UserCalls.buyRoses(SERVER, listener.token, "1");
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"9\"}");
        String gift = "{\"receiverId\":\"" + owner.uid + "\",\"giftId\":2,";
        for (String name : new String[]{"童年", "同桌的你", "后来"}) {
            String song = UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"" + name
                    + "\",\"isCustom\":1}").getAsJsonObject("data").get("_id").getAsString();
            listener.request("hall.hallHandler.sendGift", gift + "\"ktvGiftType\":1,\"musicMenuId\":\"" + song + "\"}");
        }
        assertTrue(waitFor(() -> owner.pushes.stream().filter(p -> p[0].equals("onRequestSong")).count() == 3, 30000));
        String last = JsonParser.parseString(owner.pushes.stream().filter(p -> p[0].equals("onRequestSong"))
                .reduce((a, b) -> b).get()[1]).getAsJsonObject().get("id").getAsString();
        signIn("13900041012");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点3首");

        // the listener's heart for the last song is under its price (11): it only raises the price, the song stays last
        listener.request("hall.hallHandler.sendGift", gift + "\"ktvGiftType\":2,\"musicId\":\"" + last + "\"}");
        assertEquals(0, UserCalls.awaitPush(owner, "onMusicQueue", 30000).get("isTop").getAsInt());
        click(room, R.id.cl_order_song_bottom);
        Dialog ordered = latestDialog();
        RecyclerView list = ordered.findViewById(R.id.gift_rlv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4, 30000));
        instrumentation.runOnMainSync(() -> list.scrollToPosition(3));
        assertTrue(waitFor(() -> viewWithText(list, "插队差1玫瑰") != null, 30000));
        View row = rowOf(viewWithText(list, "插队差1玫瑰"));
        assertTrue(viewWithText(row, "歌曲：后来") != null && viewWithText(row, "3", true) != null);

        // its 插队 opens the gift box for the song; the gift sent puts it at the head, for everyone in the room
        click(row, R.id.reward_iv);
        TextView roses = room.findViewById(R.id.tv_giftBox_bottomDiamond);
        assertTrue(waitFor(() -> roses.isShown() && roses.getText().toString().equals("60"), 30000));
        click(room, R.id.tv_giftBox_bottomSendGift);
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onMusicQueue") && p[1].contains("\"isTop\":1")), 30000));
        waitForText(room, "插队一首《后来》");
        assertEquals(last, ((RoomMusicQueue) fieldOf(room, "songDataHelper")).getMusicQueue().get(0).getId());
    }

    @Test
    public void theOrderDialogsBagTabListsTheBag() throws Exception {
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "1390000093", "9", "唱歌房");
        UserCalls.post(SERVER, owner.token, "musicMenu/addMusic", "{\"musicName\":\"甜蜜蜜\",\"singer\":\"邓丽君\",\"isCustom\":1}");
        String me = signIn("13900000939");
        long tomorrow = System.currentTimeMillis() + 86400000L;
        SERVER.grantBagItem(me, 1, 2, 0, 3, tomorrow);
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        // the app asked for the bag at sign-in; a castle put in it while the user is in the room reaches the app at once
        assertTrue(waitFor(() -> GiftPackageUtils.getPackageSize(room) == 1, 30000));
        SERVER.grantBagItem(me, 1, 3, 0, 1, tomorrow);
        assertTrue(waitFor(() -> GiftPackageUtils.getPackageSize(room) == 2, 30000));

        click(room, R.id.action_iv);
        Dialog songs = latestDialog();
        assertTrue(waitFor(() -> viewWithText(songs.getWindow().getDecorView(), "甜蜜蜜") != null, 30000));
        click(songs, R.id.order_song_tv);
        Dialog order = latestDialog();
        click(order, R.id.bag_gift_tv);
        RecyclerView bag = order.findViewById(R.id.package_rlv);
        // the list is as wide as one gift: the heart, then the castle
        assertTrue(waitFor(() -> bag.isShown() && holds(bag, "爱心", 3), 30000));
        instrumentation.runOnMainSync(() -> bag.scrollToPosition(1));
        assertTrue(waitFor(() -> holds(bag, "城堡", 1), 30000));
    }

    /** The bag's list shows the gift name with count (拥有xN) in its row. */
    private static boolean holds(RecyclerView bag, String name, int count) {
        View gift = viewWithText(bag, name);
        return gift != null && viewWithText(rowOf(gift), "拥有x" + count) != null;
    }
}
