package cn.torvalor.module.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.SongItem;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.adapter.FlowerAdapter;
import cn.torvalor.adapter.SongAdapter;

import com.google.gson.JsonObject;

import com.ixvafen.qianshou.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SongSettingsTest extends AppTestBase {

    @Test
    public void singersSongSettingsListTheLibraryAndSearchIt() {
        SERVER.addLibrarySong(900021L, "晴天", "周杰伦", 269);
        SERVER.addLibrarySong(900022L, "小幸运", "田馥甄", 265);
        SERVER.addLibrarySong(900023L, "后来", "刘若英", 341);
        OtherUser owner = RoomHosts.openAfterHeader(SERVER, "138210008", "9", "唱歌房");
        signIn("1382100085");
        SingRoomActivity room = RoomHosts.enterFromHome(this, owner, SingRoomActivity.class);
        waitForText(room, "已点0首");

        // settings, song settings (歌曲设置): the library's songs; a search by name finds the one
        click(room, R.id.ktv_setting_input);
        assertTrue(waitFor(() -> dialog(room, R.id.song_setting_view) != null, 30000));
        clickView(viewWithText(dialog(room, R.id.song_setting_view).getWindow().getDecorView(), "歌曲设置", true));
        assertTrue(waitFor(() -> dialog(room, R.id.search_edit) != null, 30000));
        Dialog songs = dialog(room, R.id.search_edit);
        RecyclerView hot = songs.findViewById(R.id.id_common_rlv);
        // before a search the library's list shows alone, each row whole
        assertTrue(waitFor(() -> names(hot).equals(List.of("晴天", "小幸运", "后来")) && hot.getChildCount() == 3
                && hot.getChildAt(2).getBottom() <= hot.getHeight(), 30000));
        assertFalse(songs.findViewById(R.id.search_rlv).isShown() || songs.findViewById(R.id.search_close_iv).isShown());
        EditText search = songs.findViewById(R.id.search_edit);
        instrumentation.runOnMainSync(() -> {
            search.setText("小幸");
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        });
        RecyclerView found = songs.findViewById(R.id.search_rlv);
        assertTrue(waitFor(() -> found.getVisibility() == View.VISIBLE && names(found).equals(List.of("小幸运")), 30000));
    }

    @Test
    public void theOwnersCutInGiftIsKeptWhenTheRoomIsEnteredAgain() {
        // the user opened his KTV room on another phone and chose the castle (100 roses) as its cut-in gift there
        OtherUser mine = RoomHosts.openAfterHeader(SERVER, "138210039", "9", "唱歌房");
        assertEquals(0, mine.request("chat.chatHandler.updateCutLineGift", "{\"giftId\":3}").get("error").getAsInt());
        SingRoomActivity room = RoomHosts.enterFromHome(this, "1382100394", mine, SingRoomActivity.class);
        waitForText(room, "已点0首");

        // back in it, settings, 插队设置: the castle is picked; he picks the heart (10 roses) instead
        click(room, R.id.ktv_setting_input);
        assertTrue(waitFor(() -> dialog(room, R.id.jump_setting_view) != null, 30000));
        clickView(viewWithText(dialog(room, R.id.jump_setting_view).getWindow().getDecorView(), "插队设置", true));
        assertTrue(waitFor(() -> dialog(room, R.id.rlv) != null, 30000));
        RecyclerView gifts = dialog(room, R.id.rlv).findViewById(R.id.rlv);
        assertTrue(waitFor(() -> gifts.getAdapter().getItemCount() == 2 && ((FlowerAdapter) gifts.getAdapter()).getLastPos() == 1
                && viewWithText(gifts, "10玫瑰") != null, 30000));
        clickView(viewWithText(gifts, "10玫瑰"));
        click(dialog(room, R.id.rlv), R.id.tv_submit);
        waitForToast("设置成功");

        // who enters the room now has the heart's roses to pass
        OtherUser listener = OtherUser.signIn(SERVER, "1382100395");
        JsonObject entered = listener.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + mine.uid + "\",\"roomType\":\"9\"}");
        assertEquals(2, entered.get("cutLineGiftId").getAsInt());
        assertEquals(10, entered.get("roomCutLineDiamond").getAsInt());
    }

    /** The song names a song list has taken in. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() instanceof SongAdapter) {
            for (SongItem song : ((SongAdapter) list.getAdapter()).getData()) {
                names.add(song.getMusicName());
            }
        }
        return names;
    }

    /** The room's dialog on screen that holds the view viewId, or null. */
    static Dialog dialog(SingRoomActivity room, int viewId) {
        return dialog(room.getSupportFragmentManager(), viewId);
    }

    /** Dialogs open further dialogs with their own fragment manager: those are looked through too. */
    private static Dialog dialog(FragmentManager manager, int viewId) {
        for (Fragment f : manager.getFragments()) {
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (d != null && d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
            Dialog inner = f.isAdded() ? dialog(f.getChildFragmentManager(), viewId) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
