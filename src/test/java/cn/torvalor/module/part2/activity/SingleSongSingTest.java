/*
 * Takes a single-song room through one ordered song. The library holds a song with a two-line
 * lyric, the user adds it to their list, and a listener with roses orders it by sending a gift.
 * Tapping 演唱 on the popup starts it: a startSing push confirms this, and the lyrics view ends up
 * holding both lines. Once the owner finishes the song, the queue count drops to 已点0. A second
 * order that the owner starts before the user taps is refused with a toast. lrcOf reads the lyrics
 * view's parsed data by reflection.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.log.LrcData;
import app.log.LyricsView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

import java.lang.reflect.Field;

public class SingleSongSingTest extends AppTestBase {

    @Test
    public void singerSingsTheOrderedSongWithItsLyricsAndCannotStartOneAlreadyStarted() throws Exception {
        SERVER.addLibrarySong(900051L, "夜曲", "周杰伦", 226);
        // There are two timed lines, so the parsed data must hold exactly two lines, and the
        // second line's text is compared below.
        SERVER.addLibraryLyric(900051L, "[00:00.00]一群嗜血的蚂蚁被腐肉所吸引\n[00:05.20]我面无表情看孤独的风景\n");
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138710001", "8", "单人唱歌房");
        String me = signIn("1387100015");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        String songId = UserCalls.post(SERVER, token, "musicMenu/addMusic",
                "{\"songCode\":900051,\"musicName\":\"夜曲\",\"singer\":\"周杰伦\",\"duration\":226}")
                .getAsJsonObject("data").get("_id").getAsString();
        SingleSongActivity room = RoomHosts.enterFromHome(this, owner, SingleSongActivity.class);
        waitForText(room, "用户" + owner.uid);
        OtherUser listener = OtherUser.signIn(SERVER, "1387100016");
        UserCalls.buyRoses(SERVER, listener.token, "1");
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"8\"}");
        // The same gift body orders the song twice. Its musicMenuId ties the order to the song the
        // user added above.
        String order = "{\"receiverId\":\"" + me + "\",\"giftId\":2,\"giftAmount\":1,\"ktvGiftType\":1,"
                + "\"musicMenuId\":\"" + songId + "\"}";

        // a listener orders the user's song; asked to sing it, the user taps 演唱: the song preloads and its lyrics show
        assertEquals(0, listener.request("hall.hallHandler.sendGift", order).get("error").getAsInt());
        waitForText(room, "已点1");
        waitForText(room, "《夜曲》");
        passTime(1000); // the popup's buttons take one tap each half second of the app's clock
        click(room, R.id.tv_popupSingSong_voice);
        JsonObject started = UserCalls.awaitPush(listener, "onRemoveMusic", 30000);
        assertEquals("startSing", started.get("type").getAsString());
        LyricsView lyrics = room.findViewById(R.id.lrcView_song);
        // The condition calls lrcOf again on each poll, since the data is read from the field only
        // after the tap has started the song.
        assertTrue(waitFor(() -> lrcOf(lyrics) != null && lrcOf(lyrics).lines.size() == 2, 30000));
        assertEquals("我面无表情看孤独的风景", lrcOf(lyrics).lines.get(1).text);

        // the song ends: it leaves the room's queue
        String orderId = started.get("musicId").getAsString();
        // The music id comes from the startSing push, not from the menu entry, so this finishes
        // that one queued order.
        assertEquals(0, owner.request("chat.chatHandler.ktvFinishPlay", "{\"musicId\":\"" + orderId + "\"}")
                .get("error").getAsInt());
        waitForText(room, "已点0");

        // ordered again, but the owner starts it before the user taps 演唱: it is refused
        listener.pushes.clear();
        assertEquals(0, listener.request("hall.hallHandler.sendGift", order).get("error").getAsInt());
        String againId = UserCalls.awaitPush(listener, "onSingInvite", 30000).get("musicId").getAsString();
        waitForText(room, "《夜曲》");
        assertEquals(0, owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + againId + "\"}")
                .get("error").getAsInt());
        // The popup takes one tap per half second of the app's clock, so a second passes before 演唱
        // is tapped again.
        passTime(1000);
        click(room, R.id.tv_popupSingSong_voice);
        waitForToast("参数错误");
    }

    /**
     * If the field cannot be read, the checked reflection error is turned into an AssertionError,
     * so the test fails instead of declaring it.
     */
    private static LrcData lrcOf(LyricsView view) {
        try {
            Field field = LyricsView.class.getDeclaredField("mLrcData");
            field.setAccessible(true);
            return (LrcData) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
