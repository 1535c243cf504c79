package app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AuctionRoomTest extends AppTestBase {

    @Test
    public void guestTakesTheAuctionSeatAndPutsARelationUpForAuction() {
        RoomHosts.fillHeader(SERVER, "1390000070");
        OtherUser owner = RoomHosts.open(SERVER, "13900000711", "7", "拍卖房");
        String me = signIn("13900000712");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);

        // apply for the guest seat; the owner sees the application and seats the user
        clickView(waitForText(room, "我要上麦"));
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onSpeakerApply") && p[1].contains(me)), 30000));
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + me + "\",\"index\":0}");

        // on the seat the user sets up the auction: relation, duration, the gift bidders send
        clickView(waitForText(room, "设置拍卖底价"));
        clickView(waitForText(room, "一日情侣"));
        clickView(waitForText(room, "1小时"));
        clickView(waitForText(room, "拍卖之心"));
        click(room, R.id.tv_settingAuction_confirm);

        waitForText(room, "点击竞拍");
        instrumentation.runOnMainSync(() -> {
            assertEquals("一日情侣", text(room, R.id.tv_auctionRoom_noSettingTitle));
            assertEquals("1小时", text(room, R.id.tv_auctionRoom_noSettingContent));
            assertEquals("拍卖之心", text(room, R.id.tv_auctionRoom_giftTitle));
            assertEquals("20玫瑰", text(room, R.id.tv_auctionRoom_giftContent));
        });
        // the owner's app is told bidding is open
        assertTrue(waitFor(() -> owner.pushes.stream().anyMatch(p -> p[0].equals("onAuctionStatus")), 30000));
    }

    @Test
    public void seesThreeGiversInTheHeaderAndOpensTheSecondsCard() throws Exception {
        RoomHosts.fillHeader(SERVER, "1390000072");
        OtherUser owner = RoomHosts.open(SERVER, "13900000731", "7", "拍卖房");
        // three fans give the owner roses, the first most
        OtherUser[] fans = new OtherUser[3];
        for (int i = 0; i < 3; i++) {
            fans[i] = OtherUser.signIn(SERVER, "1390000074" + i);
            UserCalls.buyRoses(SERVER, fans[i].token, "1");
            fans[i].request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"7\"}");
            fans[i].request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":" + (5 - i) + ",\"receiverId\":\"" + owner.uid + "\"}");
        }
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, "13900000732", owner, AuctionRoomActivity.class);

        // the header's strip shows the three side by side
        RecyclerView givers = room.findViewById(R.id.rankRecyclerView);
        assertTrue(waitFor(() -> givers.getChildCount() == 3, 30000));
        for (int i = 0; i < 3; i++) {
            assertTrue(givers.getChildAt(i).getRight() <= givers.getWidth());
        }
        // each with his count beside his avatar, the first's 5
        TextView count = givers.getChildAt(0).findViewById(R.id.item_title);
        assertTrue(waitFor(() -> "5".contentEquals(count.getText()) && unreachable(count) == null, 30000));
        // a tap on the second's avatar opens his card
        View second = givers.getChildAt(1).findViewById(R.id.item_icon);
        RoomHosts.tapAt(this, room, second, second.getWidth() / 2f);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "用户" + fans[1].uid) != null, 30000));
        // closed, a tap beside the givers opens the room's ranking page
        instrumentation.runOnMainSync(() -> latestDialog().dismiss());
        RoomHosts.tapAt(this, room, givers, -6);
        assertTrue(waitForActivity(cn.torvalor.H5WebActivity.class).getIntent().getStringExtra("path").endsWith("auctionRank.html"));
    }

    @Test
    public void aLaterGiftsComboRowIsTheOneThatShows() throws Exception {
        OtherUser owner = RoomHosts.open(SERVER, "13900000751", "7", "拍卖房");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, "13900000752", owner, AuctionRoomActivity.class);
        OtherUser[] fans = new OtherUser[2];
        for (int i = 0; i < 2; i++) {
            fans[i] = OtherUser.signIn(SERVER, "1390000075" + (3 + i));
            UserCalls.buyRoses(SERVER, fans[i].token, "1");
            fans[i].request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"7\"}");
        }
        // the two fans give the owner a rose in turn: while both combo rows stand, the later one shows whole in the list
        for (OtherUser fan : fans) {
            fan.request("hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":1,\"receiverId\":\"" + owner.uid + "\"}");
        }
        RecyclerView combos = room.findViewById(R.id.animation100);
        assertTrue(waitFor(() -> {
            View name = viewWithText(combos, "用户" + fans[1].uid);
            View row = name == null ? null : combos.findContainingItemView(name);
            return combos.getAdapter().getItemCount() == 2 && row != null && row.getTop() >= 0
                    && row.getBottom() <= combos.getHeight();
        }, 30000));
    }

    private static String text(AuctionRoomActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }
}
