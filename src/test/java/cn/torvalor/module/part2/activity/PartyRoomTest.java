/*
 * Drives a party room through host jobs (inviting friends, nearby users and group members,
 * switching to exclusive, taking a gift as a friend request, asking for leave) and guest jobs
 * (joining a fan group, rankings, entries, red packets, blocks, the host's card, the seat interest
 * prompt, world chat). Extra users made with other(), or added by hand, go into others, and the
 * @After method makes each of them leave a room and close. openOwnRoom prepares the app user as a
 * host and returns a room that has its entering answer. Helpers read the room's private fields by
 * reflection to learn when the app is ready for the next tap. pushed scans a user's recorded
 * pushes by route and text.
 */
package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.UserCalls;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.activity.RedPacketSendActivity;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.world.HalfWorldChatRoomActivity;
import cn.torvalor.utils.RedPacketPresenter;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The party room's host and guest jobs beyond entering, seats and gifts. */
public class PartyRoomTest extends AppTestBase {

    /**
     * JUnit makes a new test instance per test method, so this list holds only the current test's
     * extra users.
     */
    private final List<OtherUser> others = new ArrayList<>();

    @After
    public void signOutOthers() {
        for (OtherUser other : others) {
            // leaveRoom is sent to every user in the list, including users that never entered a
            // room.
            other.request("connector.entryHandler.leaveRoom", "{}");
            other.close();
        }
    }

    /**
     * Every user signed in through here is closed by signOutOthers.
     */
    private OtherUser other(String phone) {
        OtherUser other = OtherUser.signIn(SERVER, phone);
        others.add(other);
        return other;
    }

    private String token() {
        // The app user's token is read from the app's stored settings, so server calls act as the
        // user who is signed into the app.
        return SpUtils.getString(instrumentation.getTargetContext(), "token");
    }

    private static boolean pushed(OtherUser user, String route, String text) {
        // Element 0 of a push is its route and element 1 is its body; a push matches when the body
        // contains the text anywhere, e.g. "roomType":"1".
        return user.pushes.stream().anyMatch(p -> p[0].equals(route) && p[1].contains(text));
    }

    /** The dialog shown last that is still showing and holds the view id, or null. */
    private Dialog shownDialogWith(int id) {
        Dialog[] found = new Dialog[1];
        instrumentation.runOnMainSync(() -> {
            // The loop scans every shown dialog, and each match overwrites the last, so the dialog
            // latest in the shown list wins.
            for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
        });
        return found[0];
    }

    /**
     * The user taps 确定 once, when the room takes it: it takes one tap per half second (on the real clock), and a
     * later tap would send the invite again.
     */
    private void confirmInvite(VoiceRoomActivity3 room) {
        // lastClickTime is read by reflection and compared with the wall clock; the wait lasts at
        // most 5000 ms.
        assertTrue(waitFor(() -> System.currentTimeMillis() - (long) fieldOf(room, "lastClickTime") > 500, 5000));
        // The confirm button's id comes from the com.rallera.xindong R class, not from the app's
        // own R.
        click(room, com.rallera.xindong.R.id.btn_confirm);
    }

    /** The signed-in user (real name checked, a week's room card paid) opens a party room from home. */
    private VoiceRoomActivity3 openOwnRoom(String me) throws Exception {
        SERVER.markRealName(me);
        UserCalls.buy(SERVER, token(), "2", "roomCard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        // once home has taken in the user's room card
        assertTrue(waitFor(() -> SpUtils.getLong(home, "key_three_time") > System.currentTimeMillis(), 30000));
        click(home, R.id.layout_header_tag22);
        // home may show its own dialogs meanwhile: the tip is the shown one with a confirm button
        assertTrue(waitFor(() -> shownDialogWith(R.id.tv_sure) != null, 30000));
        // The dialog is looked up again at tap time rather than kept from inside the wait.
        click(shownDialogWith(R.id.tv_sure), R.id.tv_sure);
        LivePreviewActivity preview = waitForActivity(LivePreviewActivity.class);
        type(preview, R.id.et_livePreview_name, "夜聊");
        click(preview, R.id.tv_livePreview_start);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        // Only once the presenter holds the entering answer is the room ready for the host's taps.
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        return room;
    }

    @Test
    public void hostInvitesAFriendAndANearbyUser() throws Exception {
        String me = signIn("13820000011");
        OtherUser friend = other("13820000012");
        // Before the room opens, the friend and the app user become friends, which the friends tab
        // needs in order to list him.
        UserCalls.befriend(SERVER, friend, me, token());
        OtherUser nearby = other("13820000013");
        VoiceRoomActivity3 room = openOwnRoom(me);

        click(room, R.id.layout_apply);
        // The friend is picked on the btn_title3 tab; the nearby user is later picked on
        // btn_title2.
        click(room, R.id.btn_title3);
        clickText(room, "用户" + friend.uid);
        confirmInvite(room);
        waitForToast("邀请已发送成功");
        // The friend's invite push must name the app user's uid.
        assertTrue(waitFor(() -> pushed(friend, "onChooseInvite", "\"uid\":\"" + me + "\""), 30000));

        click(room, R.id.layout_apply);
        click(room, R.id.btn_title2);
        clickText(room, "用户" + nearby.uid);
        confirmInvite(room);
        assertTrue(waitFor(() -> pushed(nearby, "onChooseInvite", "\"roomType\":\"1\""), 30000));
        // The friend still has exactly one invite, so the second round reached only the nearby
        // user.
        assertTrue(friend.pushes.stream().filter(p -> p[0].equals("onChooseInvite")).count() == 1);
    }

    /** The user of phone made his fan group 夜聊群 before; its gid. */
    private String groupMadeBefore(String phone) {
        // The group is made over a separate connection, which is closed before the same phone
        // signs into the app.
        OtherUser before = OtherUser.signIn(SERVER, phone);
        String gid = before.request("hall.hallHandler.groupCreate", "{\"name\":\"夜聊群\",\"introduction\":\"来聊\"}")
                .get("gid").getAsString();
        before.close();
        return gid;
    }

    /** The host me opens the seat invites' group tab, 全选 picks its members and the invite reaches member. */
    private void inviteTheGroup(VoiceRoomActivity3 room, OtherUser member, String me) {
        click(room, R.id.layout_apply);
        // the group tab shows once the room has the host's group from its entering answer
        assertTrue(waitFor(() -> room.findViewById(R.id.btn_title4).isShown(), 30000));
        click(room, R.id.btn_title4);
        // The member must be listed in online_recycler before 全选, or the selection could miss him.
        assertTrue(waitFor(() -> viewWithText(room.findViewById(R.id.online_recycler), "用户" + member.uid) != null, 30000));
        click(room, R.id.layout_all_invite);
        confirmInvite(room);
        assertTrue(waitFor(() -> pushed(member, "onChooseInvite", "\"uid\":\"" + me + "\""), 30000));
    }

    @Test
    public void hostInvitesAWomanOfHisGroup() throws Exception {
        // the host made his fan group before, and a woman joined it
        String gid = groupMadeBefore("13860000011");
        OtherUser member = other("13860000012");
        // The member joins by the gid that groupCreate returned.
        member.request("hall.hallHandler.groupJoin", "{\"gid\":\"" + gid + "\"}");
        String me = signIn("13860000011");
        VoiceRoomActivity3 room = openOwnRoom(me);

        inviteTheGroup(room, member, me);

        // she comes and takes the seat: the host can't invite onto it while she is there
        member.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");
        // Seat index 0 is shown in anchor_name_guest1, which the next line polls for her name.
        member.request("hall.hallHandler.speaker", "{\"index\":0}");
        assertTrue(waitFor(() -> ("用户" + member.uid).equals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText().toString()), 30000));
        click(room, R.id.layout_apply);
        click(room, R.id.btn_title4);
        // This tap goes straight to confirm without the half-second wait; the test expects the
        // 麦上有人 toast here.
        click(room, com.rallera.xindong.R.id.btn_confirm);
        waitForToast("麦上有人");
        // She still has only the first invite, so the occupied seat stopped a second one.
        assertTrue(member.pushes.stream().filter(p -> p[0].equals("onChooseInvite")).count() == 1);
    }

    @Test
    public void aHostessInvitesAllTheMenOfHerGroup() throws Exception {
        String gid = groupMadeBefore("13860000041");
        OtherUser member = other("13860000042");
        // a man pays his way in
        member.token = SERVER.signUp("13860000042", 1, 24)[1];
        UserCalls.buyRoses(SERVER, member.token, "1");
        member.request("hall.hallHandler.groupJoin", "{\"gid\":\"" + gid + "\"}");
        String me = signIn("13860000041");
        // The app's stored token is likewise replaced before openOwnRoom reads it.
        SpUtils.saveString(instrumentation.getTargetContext(), "token", SERVER.signUp("13860000041", 2, 25)[1]);
        VoiceRoomActivity3 room = openOwnRoom(me);

        // the group tab lists the men of her group; 全选 picks them all
        inviteTheGroup(room, member, me);
    }

    @Test
    public void joinsTheHostsFanGroupForTwentyRoses() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1386000002", "1", "粉丝");
        // The host is added by hand so that teardown closes his connection.
        others.add(host);
        String gid = host.request("hall.hallHandler.groupCreate", "{\"name\":\"粉丝群\",\"introduction\":\"来聊\"}")
                .get("gid").getAsString();
        String me = signIn("13860000031");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        TextView join = room.findViewById(R.id.btn_group_join);
        assertTrue(waitFor(join::isShown, 30000));

        click(room, R.id.btn_group_join);
        // The same AlertDialog object is used for both join attempts, so the test expects the room
        // to show that dialog again on the second tap.
        AlertDialog ask = (AlertDialog) latestDialog();
        clickView(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("玫瑰不足");
        // The failed join spends nothing: roses stay at 0 and the join button stays enabled.
        assertTrue(SERVER.roses(me) == 0 && join.isEnabled());

        // The join is paid from the roses bought here, and 40 of them must remain afterwards.
        UserCalls.buyRoses(SERVER, token(), "1");
        click(room, R.id.btn_group_join);
        clickView(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("成功加入群组");
        // After joining, the button reads 已入群 and is disabled.
        assertTrue(waitFor(() -> "已入群".contentEquals(join.getText()) && !join.isEnabled(), 30000));
        assertTrue(SERVER.roses(me) == 40);
        // The host's groupEnter answer contains the group's notice that the app user joined.
        assertTrue(host.request("hall.hallHandler.groupEnter", "{\"gid\":\"" + gid + "\"}").toString()
                .contains("用户" + me + "加入了群组"));
    }

    @Test
    public void showsWhoGaveTheHostMostInTheRoom() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382000002", "1", "排行");
        others.add(host);
        OtherUser fan = other("13820000031");
        UserCalls.buyRoses(SERVER, fan.token, "1");
        fan.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        // The fan gives three of gift 2 before the app user arrives; at 10 roses a heart, that is
        // the 30 the rank card must show.
        fan.request("hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":3,\"receiverId\":\"" + host.uid + "\"}");

        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, "13820000032", host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> room.findViewById(R.id.avatar_rank_owner1).isShown(), 30000));
        click(room, R.id.avatar_rank_owner1);
        // The rank card is found through the latest dialog's decor view, which must list the fan.
        assertTrue(waitFor(() -> latestDialog() != null && viewWithText(latestDialog().getWindow().getDecorView(), "用户" + fan.uid) != null, 30000));
        // The final true argument makes the lookup for "30" stricter than the plain one used just
        // above.
        assertTrue(viewWithText(latestDialog().getWindow().getDecorView(), "30", true) != null);
    }

    @Test
    public void showsThreeEntriesAndALineInTheChat() {
        // Mount 3012 is put on sale before anyone wears it.
        SERVER.putOnSale("enter", "3012", "法拉利", "周榜奖励");
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382000027", "1", "进房");
        others.add(host);
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, "13820000281", host, VoiceRoomActivity3.class);
        // the first to come in wears a mount from dress up (座驾): its banner slides in for a few seconds (frames
        // move the app's clock on), announcing him
        View banner = room.findViewById(R.id.shopEnterView);
        boolean[] announced = new boolean[1];
        // A pre-draw listener checks every frame, because the banner only passes through its
        // resting place while it slides in and then leaves.
        instrumentation.runOnMainSync(() -> banner.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        View words = viewWithText(banner, "开着法拉利进入了房间");
                        // A translationX of 0 on the words' parent marks the banner fully in; the
                        // listener then removes itself and records the announcement once.
                        if (words != null && ((View) words.getParent()).getTranslationX() == 0) {
                            banner.getViewTreeObserver().removeOnPreDrawListener(this);
                            announced[0] = true;
                        }
                        // Returning true lets each frame draw.
                        return true;
                    }
                }));
        // three come in after the user, then the host says a line
        for (int i = 1; i <= 3; i++) {
            // The entrants use phones ending 2901, 2902 and 2903.
            OtherUser entrant = other("1382000029" + i);
            if (i == 1) {
                // Only the first entrant is granted mount 3012 and wears it, so the banner names
                // him.
                SERVER.grantEffect(entrant.uid, "3012", 7);
                entrant.request("hall.hallHandler.effectWear", "{\"type\":\"enter\",\"effectId\":\"3012\"}");
            }
            entrant.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        }
        host.request("chat.chatHandler.send", "{\"content\":\"欢迎大家\"}");
        RecyclerView chat = room.findViewById(R.id.recyclerView);
        // At least three entry rows and exactly one 欢迎大家 row must lie within the chat list.
        assertTrue(waitFor(() -> rowsShown(chat, "进入了房间") >= 3 && rowsShown(chat, "欢迎大家") == 1, 30000));
        assertTrue(waitFor(() -> announced[0], 30000));
    }

    /** How many of the list's rows showing text lie, at least in part, within the list. */
    private static int rowsShown(RecyclerView list, String text) {
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts if any part of it lies inside the list: with a 1000 px list, a row at
            // top -50 and bottom 40 counts, and one at top 1000 does not.
            if (viewWithText(row, text) != null && row.getBottom() > 0 && row.getTop() < list.getHeight()) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void hostSwitchesThePartyToExclusive() throws Exception {
        String me = signIn("13820000041");
        VoiceRoomActivity3 room = openOwnRoom(me);
        OtherUser guest = other("13820000042");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");
        // The 转为专属 label has to show before the test taps the switch.
        waitForText(room, "转为专属");

        click(room, R.id.layout_room_change);
        AlertDialog ask = (AlertDialog) latestDialog();
        clickView(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // The guest's onRoomChange push carries roomType 2, and the label flips to 转为大厅.
        assertTrue(waitFor(() -> pushed(guest, "onRoomChange", "\"roomType\":\"2\""), 30000));
        waitForText(room, "转为大厅");
        // The room list of type 2 must contain 夜聊, the name typed in openOwnRoom.
        assertTrue(guest.request("hall.hallHandler.getRoomList", "{\"roomType\":\"2\"}").toString().contains("夜聊"));
    }

    @Test
    public void hostTakesAGuestsGiftAsHisFriendRequest() throws Exception {
        String me = signIn("13820000201");
        VoiceRoomActivity3 room = openOwnRoom(me);
        OtherUser guest = other("13820000202");
        UserCalls.buyRoses(SERVER, guest.token, "1");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");
        // the guest applies with a heart (10 roses): the host's card names him and the gift
        String gift = "{\"giftId\":2,\"giftAmount\":1,\"receiverId\":\"" + me + "\"}";
        guest.request("hall.hallHandler.sendGift", gift);
        // The card is read by reflection before the gift arrives, and the later checks look at
        // this same object.
        Dialog card = (Dialog) fieldOf(room, "userPreferDialog");
        // The card counts as ready once it is showing, its count reads 10 (one heart) and it names
        // the guest.
        assertTrue(waitFor(() -> card.isShowing() && card.findViewById(R.id.dialog_item_count) != null
                && "10".equals(((TextView) card.findViewById(R.id.dialog_item_count)).getText().toString())
                && viewWithText(card.getWindow().getDecorView(), "用户" + guest.uid, false) != null, 30000));
        click(card, R.id.dialog_confirm);
        // post can throw checked exceptions, so failures are rethrown as AssertionError to fit the
        // polling lambda.
        assertTrue(waitFor(() -> {
            try {
                return UserCalls.post(SERVER, guest.token, "friend/list", "{}").toString().contains("\"uid\":\"" + me + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30000));
        // between friends a gift is a gift: no card (what the guest says after it shows once the gift was taken in)
        guest.request("hall.hallHandler.sendGift", gift);
        // The guest's chat line is sent after the second gift, so once it shows, the gift has been
        // handled and the card can be checked.
        guest.request("chat.chatHandler.send", "{\"content\":\"谢谢主播\"}");
        waitForText(room, "谢谢主播");
        assertTrue(!card.isShowing());
    }

    @Test
    public void sendsARedPacketThatAnotherUserGrabs() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382000011", "1", "红包");
        others.add(host);
        OtherUser guest = other("13820000121");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        signIn("13820000122");
        UserCalls.buyRoses(SERVER, token(), "2");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));

        click(room, R.id.rl_chatBottom_redPacketContainer);
        RedPacketSendActivity send = waitForActivity(RedPacketSendActivity.class);
        waitForText(send, "300");
        // 45 roses in 3 packets is refused with a minimum-of-200 toast; the amount is then raised
        // to 200 and sent again.
        type(send, R.id.et_redPacket_inputMeiGui, "45");
        type(send, R.id.et_redPacket_inputNumber, "3");
        click(send, R.id.tv_redPacket_send);
        waitForToast("玫瑰数量不能少于200朵");
        type(send, R.id.et_redPacket_inputMeiGui, "200");
        click(send, R.id.tv_redPacket_send);

        // The guest's push must carry the full 200.
        assertTrue(waitFor(() -> pushed(guest, "onRedPacket", "\"diamond\":200"), 30000));
        String packet = guest.pushes.stream().filter(p -> p[0].equals("onRedPacket")).findFirst().get()[1];
        // The packet id comes from the body of the first onRedPacket push the guest received.
        int id = com.google.gson.JsonParser.parseString(packet).getAsJsonObject().get("redPacketId").getAsInt();
        com.google.gson.JsonObject grabbed = guest.request("hall.hallHandler.getRedPacket", "{\"redPacketId\":" + id + "}");
        // The grab must give at least 1 and report the packet's count of 3.
        assertTrue(grabbed.get("diamond").getAsInt() >= 1);
        assertTrue(grabbed.toString().contains("\"number\":3"));
        assertTrue(waitFor(send::isFinishing, 30000));
    }

    @Test
    public void aBlockedGuestIsPutOutOfTheBlockersRoomAndKeptOut() {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1384604201", "1", "拉黑");
        others.add(host);
        String me = signIn("13846042021");
        // The body is left open so each call can add its type: type 1 keeps the user out and type
        // 2 lets him in again, as the checks after each call show.
        String block = "{\"blockUid\":\"" + me + "\",\"type\":";
        // blocked while away: what the sign-in tells keeps him out of the room
        host.request("hall.hallHandler.blockUser", block + "1}");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        // Home learns of the block on its own; the test polls BlackListHelper until it reports the
        // host as blocking the user.
        assertTrue(waitFor(() -> BlackListHelper.isBlackMe(home, host.uid), 30000));
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_normal), host);
        waitForToast("对方已设置隐私");

        host.request("hall.hallHandler.blockUser", block + "2}");
        // After type 2 the flag must clear before the room is tapped again.
        assertTrue(waitFor(() -> !BlackListHelper.isBlackMe(home, host.uid), 30000));
        RoomHosts.tapInList(this, home.findViewById(R.id.rv_room_normal), host);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));

        // blocked in the room: put out at once, and kept out
        host.request("hall.hallHandler.blockUser", block + "1}");
        // The block sent while the user is inside puts him out with a toast, and the room
        // finishes.
        waitForToast("您已被移出房间");
        assertTrue(waitFor(room::isFinishing, 30000));
        // The earlier 对方已设置隐私 toast is cleared, so the final wait needs a new one.
        ShadowToast.reset();
        // HomeActivity is looked up again rather than reusing the earlier reference.
        RoomHosts.tapInList(this, waitForActivity(HomeActivity.class).findViewById(R.id.rv_room_normal), host);
        waitForToast("对方已设置隐私");
    }

    /** The user enters host's room from home and taps the host's avatar: the host's card opens. */
    private Dialog hostsCard(OtherUser host) {
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        click(room, R.id.anchor_avatar);
        // The card counts as open once the latest dialog is showing and names the host.
        assertTrue(waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(latestDialog().getWindow().getDecorView(), "用户" + host.uid) != null, 30000));
        return latestDialog();
    }

    @Test
    public void opensTheHostsProfileFromTheRoom() {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382000013", "1", "名片");
        others.add(host);
        signIn("13820000141");
        Dialog card = hostsCard(host);
        // not friends yet: the card offers to apply
        assertTrue(viewWithText(card.getWindow().getDecorView(), "+ 申请好友") != null);
        click(card, R.id.iv_popupCouples_head);
        UserDetailActivity profile = waitForActivity(UserDetailActivity.class);
        waitForText(profile, "用户" + host.uid);
    }

    @Test
    public void opensTheSingleLoveBoardOfTheOperatorsCouples() {
        // the operator runs the single-love event and names its couples
        SERVER.startEvent("2022single", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000);
        OtherUser he = other("13874000081");
        OtherUser she = other("13874000082");
        SERVER.addSingleLoveCouple(he.uid, she.uid);
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1387400009", "1", "单身");
        others.add(host);
        signIn("13874000101");
        click(hostsCard(host), R.id.iv_couplesPersonal_singleLove);
        // The board is looked up in whichever activity is current after the tap.
        View room = current().getWindow().getDecorView();
        assertTrue(waitFor(() -> viewWithText(room, "用户" + he.uid) != null && viewWithText(room, "用户" + she.uid) != null, 30000));
    }

    @Test
    public void chatsPrivatelyWithTheHostInsideTheRoom() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382000015", "1", "私聊");
        others.add(host);
        String me = signIn("13820000161");
        UserCalls.befriend(SERVER, host, me, token());
        Dialog card = hostsCard(host);
        // the app's settings (taken in at home) choose the full chat screen for messages
        assertTrue(waitFor(() -> SpUtils.getBoolean(instrumentation.getTargetContext(), "KEY_IS_MESSAGE_NEW"), 30000));
        click(card, R.id.tv_popupCouples_main);
        PrivateChatActivity chat = waitForActivity(PrivateChatActivity.class);
        waitForText(chat, "用户" + host.uid);
        type(chat, R.id.input_message, "房间里悄悄说");
        click(chat, R.id.btn_send);
        // The host's onPrivate push must carry the typed text.
        assertTrue(waitFor(() -> pushed(host, "onPrivate", "房间里悄悄说"), 30000));
    }

    @Test
    public void hostAsksForLeaveAndComesBack() throws Exception {
        String me = signIn("13820000171");
        VoiceRoomActivity3 room = openOwnRoom(me);
        OtherUser guest = other("13820000172");
        guest.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + me + "\",\"roomType\":\"1\"}");

        click(room, R.id.tv_room_lsqj);
        assertTrue(waitFor(() -> latestDialog() != null && viewWithText(latestDialog().getWindow().getDecorView(), "请在10分钟内返回直播间") != null, 30000));
        // The guest's onVacate push carries the same 10 minutes as the dialog.
        assertTrue(waitFor(() -> pushed(guest, "onVacate", "\"askForLeaveTime\":10"), 30000));
        clickView(viewWithText(latestDialog().getWindow().getDecorView(), "我知道了"));
        // The countdown view rqjv_hnDjs_zdc shows while the leave runs; coming back sends 0 time
        // left and hides it.
        assertTrue(waitFor(() -> room.findViewById(R.id.rqjv_hnDjs_zdc).isShown(), 30000));

        click(room, R.id.tv_hnDjs_qjMineBack);
        assertTrue(waitFor(() -> pushed(guest, "onVacate", "\"askForLeaveSurplusTime\":0"), 30000));
        assertTrue(waitFor(() -> !room.findViewById(R.id.rqjv_hnDjs_zdc).isShown(), 30000));
    }

    @Test
    public void guestOnASeatIsNotInterestedInTheOtherGuest() {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1382000018", "1", "相亲");
        others.add(host);
        OtherUser other = other("13820000191");
        String me = signIn("13820000192");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        other.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        // The other guest takes seat index 1, shown in anchor_name_guest2.
        other.request("hall.hallHandler.speaker", "{\"index\":1}");
        assertTrue(waitFor(() -> ("用户" + other.uid).equals(((TextView) room.findViewById(R.id.anchor_name_guest2)).getText().toString()), 30000));
        click(room, R.id.layout_apply);
        assertTrue(waitFor(() -> pushed(host, "onSpeakerApply", "\"uid\":\"" + me + "\""), 30000));
        host.request("chat.chatHandler.speakerOne", "{\"index\":0,\"speakerId\":\"" + me + "\"}");
        assertTrue(waitFor(() -> ("用户" + me).equals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText().toString()), 30000));

        // after three minutes on the seat (counted from when both guests' streams are up) the room asks about
        // the other guest, for a minute
        assertTrue(waitFor(() -> {
            // The prompt's timer is ready once interestHandler, read by reflection, has a pending
            // message with what 0.
            android.os.Handler asking = (android.os.Handler) fieldOf(room, "interestHandler");
            return asking != null && asking.hasMessages(0);
        }, 30000));
        // 170000 ms of the 180000 ms pass at once; the last 10000 ms pass one second per poll
        // through idleFor below.
        passTime(170000);
        // (home, behind the room, may offer a recommended room meanwhile: its dialog has a dialog_fun_left too)
        assertTrue(waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // The room's own interestingDialog field is checked, rather than the latest dialog,
            // because home's dialog also has a dialog_fun_left.
            android.app.Dialog asked = (android.app.Dialog) fieldOf(room, "interestingDialog");
            return asked != null && asked.isShowing();
        }, 30000));
        click((android.app.Dialog) fieldOf(room, "interestingDialog"), R.id.dialog_fun_left);
        // The other guest's onNoFeeling push must name the app user.
        assertTrue(waitFor(() -> pushed(other, "onNoFeeling", "\"uid\":\"" + me + "\""), 30000));
    }

    @Test
    public void readsAndSendsWorldMessagesInTheHalfScreen() throws Exception {
        OtherUser host = RoomHosts.openAfterHeader(SERVER, "1386100001", "1", "世界");
        others.add(host);
        signIn("13861000021");
        UserCalls.buyRoses(SERVER, token(), "1");
        VoiceRoomActivity3 room = RoomHosts.enterFromHome(this, host, VoiceRoomActivity3.class);
        assertTrue(waitFor(() -> ((RedPacketPresenter) fieldOf(room, "roomPacketHelper")).enterRoomInfo() != null, 30000));
        UserCalls.buyRoses(SERVER, host.token, "1");
        // the world's latest line slides into the room for a few seconds (frames move the app's clock on): the user
        // taps it once it has come into the window, which opens the world chat over half the screen
        View line = room.findViewById(R.id.room_world_message_view);
        instrumentation.runOnMainSync(() -> line.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener clicks only once unreachable(line) returns null for the
                        // shown line, and it removes itself first, so the line is clicked once.
                        if (line.isShown() && unreachable(line) == null) {
                            line.getViewTreeObserver().removeOnPreDrawListener(this);
                            line.performClick();
                        }
                        return true;
                    }
                }));
        // The world message is sent after the listener is in place, so its slide-in is watched
        // from the start.
        host.request("hall.hallHandler.sendWorldMsg", "{\"content\":\"派对世界你好\"}");
        HalfWorldChatRoomActivity world = waitForActivity(HalfWorldChatRoomActivity.class);
        waitForText(world, "派对世界你好");

        // nothing typed: the app asks for a message and sends none
        click(world, R.id.tv_input);
        Dialog input = latestDialog();
        click(input, R.id.tv_send);
        // The wall-clock time is taken right after the empty tap, so the send gap is measured from
        // that tap.
        long tapped = System.currentTimeMillis();
        waitForToast("请输入要发送的消息");
        // the input takes one send a second (of the wall clock, which the app reads)
        assertTrue(waitFor(() -> System.currentTimeMillis() - tapped > 1000, 30000));
        // The text is set on the main thread straight on the dialog's input field.
        instrumentation.runOnMainSync(() -> ((TextView) input.findViewById(R.id.input_message)).setText("派对里说一声"));
        click(input, R.id.tv_send);
        assertTrue(waitFor(() -> pushed(host, "onWorld", "派对里说一声"), 30000));
        waitForText(world, "派对里说一声");
        // The host has exactly two onWorld pushes, so the empty tap sent nothing.
        assertTrue(host.pushes.stream().filter(p -> p[0].equals("onWorld")).count() == 2);
    }
}
