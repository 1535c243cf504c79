/*
 * Checks that a listener who enters a single-song room finds a song added to the server's library
 * in the song board's hot tab, listed with its singer.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SingleSongChooseTest extends AppTestBase {

    @Test
    public void listenersSongBoardListsTheLibrarysHotSongs() {
        SERVER.addLibrarySong(900041L, "後來", "劉若英", 341);
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210010", "8", "单人唱歌房");
        SingleSongActivity room = RoomHosts.enterFromHome(this, "1382100105", owner, SingleSongActivity.class);
        waitForText(room, "用户" + owner.uid);

        click(room, R.id.tv_singleSongControl_count);
        RecyclerView hot = room.findViewById(R.id.rv_hotSong);
        // The wait polls for up to 30 seconds for the title; the singer is then checked once, in
        // the same list.
        assertTrue(waitFor(() -> viewWithText(hot, "後來") != null, 30000));
        assertTrue(viewWithText(hot, "劉若英") != null);
    }
}
