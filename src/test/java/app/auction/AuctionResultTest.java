/*
 * Runs an auction room end to end against the test server and the app. A second user joins as
 * guest, the owner seats the guest with speakerOne, and the guest opens an auction with
 * auctionStart. The app user then bids or stays out, and the owner's auctionMark closes the round.
 * The first test follows a win through the congratulation dialog to the guest's relations page.
 * The other two recreate the room while the result dialog shows and check that the new dialog
 * keeps the same content.
 */
package app.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.torvalor.AppTestBase;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.AuctionRelationActivity2;
import cn.torvalor.views.AuctionSpeakerLayout;

import cl.app.utils.SpUtils;

import com.bumptech.glide.request.Request;
import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;

import org.junit.Test;

public class AuctionResultTest extends AppTestBase {

    @Test
    public void topBidderWinsTheRelationAndSeesItInTheGuestsRelations() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210001");
        OtherUser owner = RoomHosts.open(SERVER, "1382100014", "7", "拍卖房");
        String me = signIn("1382100016");
        // Roses are bought with the token the app stored under "token", so the app user can afford
        // the bid. The unsold test skips this because nobody bids there.
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        // Waiting for this text makes sure the room screen is up before the guest's requests
        // begin.
        waitForText(room, "我要上麦");
        // a guest applies, takes the seat and puts a relation up for auction
        OtherUser guest = OtherUser.signIn(SERVER, "1382100015");
        // The room id sent here is the owner's uid, as in every enterRoom call in these tests.
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"7\"}");
        guest.request("hall.hallHandler.speakerApply", "{}");
        // Index 0 puts the guest on the first guest seat, which is the seat auctionStart runs
        // from.
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + guest.uid + "\",\"index\":0}");
        // The second test's expected dialog text, "竞拍内容：一日情侣", is what relationId 1 shows on
        // screen.
        guest.request("chat.chatHandler.auctionStart", "{\"giftId\":1001,\"relationId\":1,\"timeId\":1}");

        // the user bids: an auction gift for the guest; the rank puts the user on the first bidder seat
        clickView(waitForText(room, "点击竞拍"));
        // Sends the bid from the panel that the previous click opened.
        click(room, R.id.tv_bidding_send);
        AuctionSpeakerLayout seats = (AuctionSpeakerLayout) fieldOf(room, "mArsmlContainer");
        // getChatRankOne stays null until a rank arrives, so it is checked before its uid. waitFor
        // polls for up to 30000 ms.
        assertTrue(waitFor(() -> seats.getChatRankOne() != null && me.equals(seats.getChatRankOne().getUid()), 30000));

        // the owner closes the deal: the user is congratulated
        assertEquals(0, owner.request("chat.chatHandler.auctionMark", "{}").get("error").getAsInt());
        // latestDialog may be null, or a dialog not yet showing, while the congratulation is on
        // its way. Only a showing dialog that contains the text passes.
        assertTrue(waitFor(() -> {
            Dialog d = latestDialog();
            return d != null && d.isShowing() && viewWithText(d.getWindow().getDecorView(), "成功完成竞价") != null;
        }, 30000));
        // The round is ended only after the congratulation has been checked.
        owner.request("chat.chatHandler.auctionEnd", "{}");

        // the guest's card in the room leads to the guest's relations: the user who won is there
        guest.request("chat.chatHandler.send", "{\"content\":\"谢谢老板\"}");
        // Tapping the icon in that row opens the guest's card as a dialog.
        clickInRow(room, "谢谢老板", R.id.rl_itemIcon_container);
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.cl_popupCouples_auctionContainer) != null, 30000));
        click(latestDialog(), R.id.cl_popupCouples_auctionContainer);
        AuctionRelationActivity2 relations = waitForActivity(AuctionRelationActivity2.class);
        // The winner is listed by the name made of "用户" and his uid.
        waitForText(relations, "用户" + me);
    }

    /**
     * The screen turns while the user's congratulation shows: the room is recreated, and the dialog comes back still
     * naming him and the relation.
     */
    @Test
    public void congratulationKeepsTheWinnerWhenTheRoomIsRecreated() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210104");
        OtherUser owner = RoomHosts.open(SERVER, "1382101044", "7", "拍卖房");
        String me = signIn("1382101046");
        UserCalls.buyRoses(SERVER, SpUtils.getString(instrumentation.getTargetContext(), "token"), "1");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        waitForText(room, "我要上麦");
        OtherUser guest = OtherUser.signIn(SERVER, "1382101045");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"7\"}");
        guest.request("hall.hallHandler.speakerApply", "{}");
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + guest.uid + "\",\"index\":0}");
        guest.request("chat.chatHandler.auctionStart", "{\"giftId\":1001,\"relationId\":1,\"timeId\":1}");
        clickView(waitForText(room, "点击竞拍"));
        click(room, R.id.tv_bidding_send);
        AuctionSpeakerLayout seats = (AuctionSpeakerLayout) fieldOf(room, "mArsmlContainer");
        assertTrue(waitFor(() -> seats.getChatRankOne() != null && me.equals(seats.getChatRankOne().getUid()), 30000));
        owner.request("chat.chatHandler.auctionMark", "{}");
        // Waits for the dialog that holds contri_tv, so the recreate happens while the
        // congratulation is on screen.
        waitForDialog(R.id.contri_tv, null);

        instrumentation.runOnMainSync(room::recreate);
        // The check current() != room tells the new activity instance from the old one, which is
        // also an AuctionRoomActivity.
        assertTrue(waitFor(() -> current() instanceof AuctionRoomActivity && current() != room, 30000));
        // The dialog is looked up again, because the one found before the recreate belonged to the
        // old activity.
        Dialog restored = waitForDialog(R.id.contri_tv, null);
        assertTrue(waitFor(() -> restored.isShowing()
                && viewWithText(restored.getWindow().getDecorView(), "恭喜用户" + me + "成功完成竞价") != null
                && viewWithText(restored.getWindow().getDecorView(), "竞拍内容：一日情侣") != null, 30000));
    }

    /**
     * The screen turns while the unsold notice shows: the room is recreated, and the notice comes back with the
     * guest's picture.
     */
    @Test
    public void unsoldNoticeKeepsTheGuestWhenTheRoomIsRecreated() throws Exception {
        RoomHosts.fillHeader(SERVER, "138210105");
        OtherUser owner = RoomHosts.open(SERVER, "1382101054", "7", "拍卖房");
        // No roses are bought and no bid is made, so the close below leaves the round unsold.
        signIn("1382101056");
        AuctionRoomActivity room = RoomHosts.enterFromHome(this, owner, AuctionRoomActivity.class);
        waitForText(room, "我要上麦");
        OtherUser guest = OtherUser.signIn(SERVER, "1382101055");
        // Uploading a picture and setting it as the guest's avatar gives the head view a distinct
        // image. The upload answer carries the stored file's name.
        JsonObject picture = UserCalls.upload(SERVER, guest.token, "upload/avatar", photoFile("guest.png"));
        UserCalls.post(SERVER, guest.token, "profile/avatar", "{\"avatar\":\"" + picture.get("name").getAsString() + "\"}");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + owner.uid + "\",\"roomType\":\"7\"}");
        guest.request("hall.hallHandler.speakerApply", "{}");
        owner.request("chat.chatHandler.speakerOne", "{\"speakerId\":\"" + guest.uid + "\",\"index\":0}");
        guest.request("chat.chatHandler.auctionStart", "{\"giftId\":1001,\"relationId\":1,\"timeId\":1}");
        waitForText(room, "点击竞拍");
        // nobody bids: the owner's close leaves the relation unsold
        owner.request("chat.chatHandler.auctionMark", "{}");
        ImageView head = waitForDialog(com.push.R.id.content_tv, "本轮将流拍")
                .findViewById(R.id.iv_auctionSuccess_headBig);
        // Until Glide's request completes, the view may hold no bitmap or a different one.
        assertTrue(waitFor(() -> loaded(head), 30000));
        // The centre pixel of the loaded picture serves as its fingerprint for comparison after
        // the recreate.
        int guestColour = middleColour(head);

        instrumentation.runOnMainSync(room::recreate);
        assertTrue(waitFor(() -> current() instanceof AuctionRoomActivity && current() != room, 30000));
        ImageView restored = waitForDialog(com.push.R.id.content_tv, "本轮将流拍")
                .findViewById(R.id.iv_auctionSuccess_headBig);
        // The same centre colour after the recreate means the new dialog loaded the guest's
        // picture again.
        assertTrue(waitFor(() -> loaded(restored) && middleColour(restored) == guestColour, 30000));
    }

    /**
     * Glide keeps its request as the view's tag under glide_custom_view_target_tag. The method
     * returns false when there is no tag or the tag is not a Request.
     */
    private static boolean loaded(ImageView picture) {
        Object request = picture.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }

    /**
     * The method expects a BitmapDrawable, so it is only called once loaded() is true. For a
     * 200×200 bitmap it reads the pixel at (100, 100).
     */
    private static int middleColour(ImageView picture) {
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
