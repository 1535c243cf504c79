package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.common.PumpkinDialogActivity;
import cn.torvalor.views.InfoPopupDialog;

import com.ixvafen.qianshou.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PlayPumpkinActivityTest extends AppTestBase {

    private List<OtherUser> hosts;

    /** The hosts close their rooms and log out. */
    @After
    public void closeRooms() {
        for (OtherUser host : hosts) {
            host.request("connector.entryHandler.leaveRoom", "{}");
            host.close();
        }
    }

    /** Starts a round: the pumpkin's effect plays, the pieces fall, and a second later the pumpkins can be hit. */
    private void smashRound(PlayPumpkinActivity game) {
        Object pieces = fieldOf(game, "mObjectAnimBrandOne");
        click(game, R.id.iv_playPumpkin_start);
        assertTrue(waitFor(() -> fieldOf(game, "mObjectAnimBrandOne") != pieces, 30000));
        passTime(1000);
    }

    /**
     * Smash the pumpkin, from the event's entrance in a room: the gold pumpkin (100 roses) with 60 roses offers a
     * top-up; the silver one takes its 30 roses and pays the prize drawn, which the game's list then shows.
     */
    @Test
    public void aHitCostsItsRosesAndPaysThePrizeDrawn() throws Exception {
        SERVER.addRoomEntrance("pumpkin", "pumpkin.png", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
        SERVER.setPrizeTable("hitPumpkin/30", "[{\"diamond\":10},{\"diamond\":50}]");
        String uid = signIn("1382500031");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.buyRoses(SERVER, token, "1");
        View[] entrance = new View[1];
        PlayPumpkinActivity game = openGame("138250004", entrance);

        smashRound(game);
        click(game, R.id.rl_playPumpkin_containerOne);
        assertTrue(waitFor(() -> latestDialog() instanceof InfoPopupDialog && latestDialog().isShowing(), 30000));
        instrumentation.runOnMainSync(latestDialog()::dismiss);

        click(game, R.id.iv_playPumpkin_switch);
        smashRound(game);
        // the pumpkins take a hit half a second (on the wall clock) after the last tap on one
        assertTrue(waitFor(() -> System.currentTimeMillis() - (Long) fieldOf(game, "mCurTime") > 500, 5000));
        click(game, R.id.rl_playPumpkin_containerTwo);
        // the hit pumpkin opens (its pieces hide) once the answer is in; the result follows half a second later
        assertTrue(waitFor(() -> game.findViewById(R.id.iv_playPumpkin_brandOne).getVisibility() == View.INVISIBLE, 30000));
        passTime(500);
        PumpkinDialogActivity result = waitForActivity(PumpkinDialogActivity.class);
        String won = ((TextView) result.findViewById(R.id.tv_dialogPumpkin_success)).getText().toString();
        assertTrue(won, won.equals("恭喜你砸到小恶魔\n获得玫瑰x10") || won.equals("恭喜你砸到小恶魔\n获得玫瑰x50"));
        int prize = Integer.parseInt(won.substring(won.indexOf('x') + 1));
        assertEquals(60 - 30 + prize, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("diamond").getAsInt());
        assertEquals(60 - 30 + prize, SpUtils.getInt(game, "diamond"));

        click(result, R.id.rl_success_container);
        click(waitForActivity(PlayPumpkinActivity.class), R.id.rl_close_pumpkin);
        clickView(entrance[0]);
        waitForText(waitForActivity(PlayPumpkinActivity.class), "恭喜用户" + uid + "刚刚砸到玫瑰x" + prize);
    }

    /** A silver pumpkin tapped again once it opened, before its result shows, is hit and paid for once. */
    @Test
    public void aPumpkinTappedTwiceIsHitOnce() throws Exception {
        SERVER.addRoomEntrance("pumpkin", "pumpkin.png", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
        SERVER.setPrizeTable("hitPumpkin/30", "[{\"diamond\":10}]");
        signIn("1382500051");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        UserCalls.buyRoses(SERVER, token, "1");
        PlayPumpkinActivity game = openGame("138250006", new View[1]);

        click(game, R.id.iv_playPumpkin_switch);
        smashRound(game);
        assertTrue(waitFor(() -> System.currentTimeMillis() - (Long) fieldOf(game, "mCurTime") > 500, 5000));
        click(game, R.id.rl_playPumpkin_containerTwo);
        assertTrue(waitFor(() -> game.findViewById(R.id.iv_playPumpkin_brandOne).getVisibility() == View.INVISIBLE, 30000));
        // the opened pumpkin tapped again, half a second (on the wall clock) later
        assertTrue(waitFor(() -> System.currentTimeMillis() - (Long) fieldOf(game, "mCurTime") > 500, 5000));
        click(game, R.id.rl_playPumpkin_containerTwo);
        passTime(500);
        waitForActivity(PumpkinDialogActivity.class);
        assertEquals(60 - 30 + 10, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("diamond").getAsInt());
    }

    /** The user enters the fifth of five party rooms (phones hostPrefix + 0-4) and taps its pumpkin entrance,
     * which entrance[0] then holds. */
    private PlayPumpkinActivity openGame(String hostPrefix, View[] entrance) {
        hosts = RoomHosts.fillHeader(SERVER, hostPrefix);
        hosts.add(RoomHosts.open(SERVER, hostPrefix + "4", "1", "南瓜派对"));
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, hosts.get(4), VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> (entrance[0] = firstSlide(room.findViewById(R.id.banner_active))) != null, 30000));
        clickView(entrance[0]);
        return waitForActivity(PlayPumpkinActivity.class);
    }
}
