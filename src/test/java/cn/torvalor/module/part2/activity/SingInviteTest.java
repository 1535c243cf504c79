package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingInviteTest extends AppTestBase {

    private String me;
    private OtherUser owner;
    private OtherUser listener;
    private SingleSongActivity room;

    @Test
    public void singerAskedToSingTheOrderedSongGivesItUp() throws Exception {
        String songId = enter("1387000001", "小幸运")[0];

        // a listener orders the user's song: the user is asked to sing it, and gives it up
        order(songId);
        waitForText(room, "已点1");
        waitForText(room, "《小幸运》");
        click(room, R.id.tv_popupSingSong_giveUp);
        JsonObject removed = UserCalls.awaitPush(listener, "onRemoveMusic", 30000);
        assertEquals("giveup", removed.get("type").getAsString());
        waitForText(room, "已点0");

        // ordered again and asked again, but the owner starts it first: there is nothing left to give up
        listener.pushes.clear();
        order(songId);
        waitForText(room, "《小幸运》");
        String orderId = UserCalls.awaitPush(listener, "onSingInvite", 30000).get("musicId").getAsString();
        assertEquals(0, owner.request("chat.chatHandler.ktvStartPlay", "{\"musicId\":\"" + orderId + "\"}")
                .get("error").getAsInt());
        passTime(1000); // the popup's buttons take one tap each half second of the app's clock
        click(room, R.id.tv_popupSingSong_giveUp);
        waitForToast("内容不存在");
    }

    @Test
    public void songsTheUserSangShowInTheRecentTab() throws Exception {
        String[] songs = enter("1387000002", "晴天", "稻香");
        String sung = songs[0];
        String givenUp = songs[1];

        // the user gives up one ordered song and sings the other (by voice)
        order(givenUp);
        waitForText(room, "《稻香》");
        click(room, R.id.tv_popupSingSong_giveUp);
        waitForText(room, "已点0");
        listener.pushes.clear();
        order(sung);
        waitForText(room, "《晴天》");
        passTime(1000);
        click(room, R.id.tv_popupSingSong_voice);
        assertEquals("startSing", UserCalls.awaitPush(listener, "onRemoveMusic", 30000).get("type").getAsString());

        // the song board's recent tab lists the song sung, not the one given up
        click(room, R.id.tv_singleSongControl_count);
        clickText(room, "最近");
        RecyclerView recent = room.findViewById(R.id.rv_nearSong);
        assertTrue(waitFor(() -> viewWithText(recent, "晴天") != null, 30000));
        assertNull(viewWithText(recent, "稻香"));
    }

    /**
     * The owner (phones prefix + 0..4) opens a single-song room; the user (prefix + 5), with the songs in their
     * list, enters it from home; a listener (prefix + 6) with roses is in it. The songs' ids.
     */
    private String[] enter(String prefix, String... songs) throws Exception {
        owner = RoomHosts.openAfterHeader(SERVER, prefix, "8", "单人唱歌房");
        me = signIn(prefix + "5");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        String[] ids = new String[songs.length];
        for (int i = 0; i < songs.length; i++) {
            ids[i] = UserCalls.post(SERVER, token, "musicMenu/addMusic", "{\"musicName\":\"" + songs[i]
                    + "\",\"singer\":\"周杰伦\",\"isCustom\":1}").getAsJsonObject("data").get("_id").getAsString();
        }
        room = RoomHosts.enterFromHome(this, owner, SingleSongActivity.class);
        waitForText(room, "用户" + owner.uid);
        listener = OtherUser.signIn(SERVER, prefix + "6");
        UserCalls.buyRoses(SERVER, listener.token, "1");
        listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"8\"}");
        return ids;
    }

    /** The listener orders the user's song with a gift. */
    private void order(String songId) {
        assertEquals(0, listener.request("hall.hallHandler.sendGift", "{\"receiverId\":\"" + me + "\",\"giftId\":2,"
                + "\"giftAmount\":1,\"ktvGiftType\":1,\"musicMenuId\":\"" + songId + "\"}").get("error").getAsInt());
    }
}
