/*
 * Checks what the KTV room's lyrics view shows for a custom song and for a library song. The
 * server gets a library song with a two-line lyric file, the signed-in user lists a custom song
 * and that library song and takes seat 0, and a second user orders both with a gift each. The
 * owner plays them in turn, and the view's private label and lyric data are read by reflection and
 * polled until they match.
 */
package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.log.LrcData;
import app.log.LyricsView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixvafen.qianshou.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SingLyricsTest extends AppTestBase {

    @Test
    public void singScreenShowsTheLibrarySongsLyricsAndNoneForACustomSong() throws Exception {
        SERVER.addLibrarySong(900031L, "稻香", "周杰伦", 223);
        // Two timed lines, at 0 s and 4.5 s; the checks below expect exactly two parsed lines and
        // the second one's text at index 1.
        SERVER.addLibraryLyric(900031L, "[00:00.00]对这个世界如果你有太多的抱怨\n[00:04.50]跌倒了就不敢继续往前走\n");
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210009", "9", "唱歌房");
        String me = signIn("1382100095");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        // Added first and without a song code; the loop and the checks below take index 0 of the
        // song list and of the order pushes to be this custom song.
        UserCalls.post(SERVER, token, "musicMenu/addMusic", "{\"musicName\":\"自己的歌\",\"singer\":\"我\",\"isCustom\":1}");
        UserCalls.post(SERVER, token, "musicMenu/addMusic",
                "{\"songCode\":900031,\"musicName\":\"稻香\",\"singer\":\"周杰伦\",\"duration\":223}");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + me + "\",\"index\":0}");

        // a listener orders both of the user's songs, the custom one first
        OtherUser listener = OtherUser.signIn(SERVER, "1382100096");
        UserCalls.buyRoses(SERVER, listener.token, "1");
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"9\"}");
        JsonArray songs = UserCalls.post(SERVER, listener.token, "musicMenu/getMusic", "{\"uid\":\"" + me + "\"}")
                .getAsJsonArray("data");
        // One heart (giftId 2) per song; ktvGiftType 1 with a musicMenuId makes the gift an order
        // for that song, which is why the listener bought roses above.
        for (int i = 0; i < 2; i++) {
            String songId = songs.get(i).getAsJsonObject().get("_id").getAsString();
            listener.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + me + "\",\"giftId\":2,\"giftAmount\":1,"
                    + "\"ktvGiftType\":1,\"musicMenuId\":\"" + songId + "\"}");
        }
        waitForText(room, "已点2首");
        List<String> orders = new ArrayList<>();
        assertTrue(waitFor(() -> {
            // Cleared on each poll because waitFor reruns this check: without it, a first poll
            // seeing one push and a second seeing two would hold three ids and never equal two.
            orders.clear();
            for (String[] push : owner.pushes) {
                if (push[0].equals("onRequestSong")) {
                    orders.add(JsonParser.parseString(push[1]).getAsJsonObject().get("id").getAsString());
                }
            }
            return orders.size() == 2;
        }, 30000));
        LyricsView lyrics = room.findViewById(R.id.lrc);

        // the custom song has no song code: no lyrics, only the label saying so
        owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orders.get(0) + "\"}");
        assertTrue(waitFor(() -> "自定义歌曲-暂无歌词".equals(valueOf(lyrics, "mLabel")), 30000));
        owner.request("chat.chatHandler.ktvFinishPlay", "{\"musicId\":\"" + orders.get(0) + "\"}");

        // the library song: the music centre hands over its lyric file and the screen shows its lines
        owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orders.get(1) + "\"}");
        assertTrue(waitFor(() -> valueOf(lyrics, "mLrcData") != null
                && ((LrcData) valueOf(lyrics, "mLrcData")).lines.size() == 2, 30000));
        assertEquals("跌倒了就不敢继续往前走", ((LrcData) valueOf(lyrics, "mLrcData")).lines.get(1).text);
    }

    /**
     * Reads a private field of the view; a missing or renamed field fails the test with an
     * AssertionError instead of a checked exception.
     */
    private static Object valueOf(LyricsView view, String name) {
        try {
            Field field = LyricsView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
