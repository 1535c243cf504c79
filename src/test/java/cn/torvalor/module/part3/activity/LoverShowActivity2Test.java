package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.UserCalls;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The couple page from the mine tab: a question asked in a room waits in the records, the user agrees, and
 * ends the bond (2000 roses, as the other asked first).
 */
public class LoverShowActivity2Test extends AppTestBase {

    @Test
    public void questionIsAgreedOnTheCouplePageAndTheBondEnded() throws Exception {
        SERVER.addLoverLevel(1, 2, "甜蜜情侣");
        // the user, on another phone, is asked in a room before starting the app here
        OtherUser[] room = askedInARoom("13824000041", "13824000042", "13824000043");
        OtherUser before = room[0];
        OtherUser host = room[1];
        OtherUser asker = room[2];
        before.request("connector.entryHandler.leaveRoom", "{}");
        before.close();

        String uid = signIn("13824000041");
        String token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "情侣");
        LoverShowActivity2 couple = waitForActivity(LoverShowActivity2.class);
        waitForText(couple, "用户" + asker.uid + "申请和你结为甜蜜情侣");
        click(couple, R.id.tv_adapterLoverRecord_agree);
        waitForText(couple, "成功结为甜蜜情侣");
        TextView lover = couple.findViewById(R.id.tv_loverShow_rightName);
        waitFor(() -> ("用户" + asker.uid).equals(lover.getText().toString()), 30000);
        assertEquals("用户" + asker.uid, lover.getText().toString());

        // ending it costs 2000 roses, which the user does not have
        click(couple, R.id.tv_loverShow_removeQl);
        click(shownDialog("需要扣除 2000 玫瑰"), R.id.tv_sure);
        long firstTap = System.currentTimeMillis();
        Dialog recharge = shownDialog("您的余额不足，是否前去充值？");
        instrumentation.runOnMainSync(recharge::dismiss);
        for (int i = 0; i < 3; i++) {
            UserCalls.buyRoses(SERVER, token, "3");
        }
        click(couple, R.id.tv_loverShow_removeQl);
        // the dialog's button takes no tap within 500 ms (real time) of the last one (EventUtil.isFastClick),
        // as no user taps that fast twice
        waitFor(() -> System.currentTimeMillis() - firstTap > 600, 30000);
        click(shownDialog("需要扣除 2000 玫瑰"), R.id.tv_sure);
        waitForToast("情侣已解除绑定");
        assertFalse(UserCalls.post(SERVER, token, "user/mainPage", "{}").has("loverInfo"));
        assertEquals(2940 - 2000, UserCalls.post(SERVER, token, "user/mainPage", "{}").get("diamond").getAsInt());
        assertNotNull(UserCalls.awaitPush(asker, "onPrivate", 30000));
        assertEquals(uid, UserCalls.awaitPush(asker, "onPrivate", 30000).get("sendId").getAsString());
        host.close();
        asker.close();
    }

    @Test
    public void answeredQuestionShowsNoButtons() throws Exception {
        SERVER.addLoverLevel(1, 2, "甜蜜情侣");
        // asked twice in a room, on another phone, before starting the app here
        OtherUser[] room = askedInARoom("13824000081", "13824000082", "13824000083");
        OtherUser second = OtherUser.signIn(SERVER, "13824000084");
        second.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + room[1].uid + "\",\"roomType\":\"1\"}");
        room[1].request("chat.chatHandler.loverMatch", "{\"sendUid\":\"" + second.uid + "\",\"receiveUid\":\"" + room[0].uid + "\"}");
        room[0].request("connector.entryHandler.leaveRoom", "{}");
        room[0].close();

        signIn("13824000081");
        HomeActivity home = openHome();
        openTab(home, 3);
        clickText(home, "情侣");
        LoverShowActivity2 couple = waitForActivity(LoverShowActivity2.class);
        String first = "用户" + room[2].uid + "申请和你结为甜蜜情侣";
        waitForText(couple, first);
        clickInRow(couple, first, R.id.tv_adapterLoverRecord_refuse);
        // the refused one has no buttons left; the one still waiting keeps them
        View refused = rowOf(waitForText(couple, "已拒绝"));
        assertFalse(refused.findViewById(R.id.tv_adapterLoverRecord_agree).isShown());
        assertFalse(refused.findViewById(R.id.tv_adapterLoverRecord_refuse).isShown());
        View waiting = rowOf(waitForText(couple, "用户" + second.uid + "申请和你结为甜蜜情侣"));
        assertTrue(waiting.findViewById(R.id.tv_adapterLoverRecord_agree).isShown());
        assertTrue(waiting.findViewById(R.id.tv_adapterLoverRecord_refuse).isShown());
        for (OtherUser u : new OtherUser[]{room[1], room[2], second}) {
            u.close();
        }
    }

    /**
     * Signs in the user, a room's host and an asker on the socket; the host matches the asker with the user in
     * his room. Answers the three (user, host, asker), still in the room.
     */
    static OtherUser[] askedInARoom(String userPhone, String hostPhone, String askerPhone) throws Exception {
        OtherUser before = OtherUser.signIn(SERVER, userPhone);
        OtherUser host = OtherUser.signIn(SERVER, hostPhone);
        OtherUser asker = OtherUser.signIn(SERVER, askerPhone);
        host.request("hall.hallHandler.createRoom", "{\"roomType\":\"1\",\"name\":\"牵手\"}");
        for (OtherUser u : new OtherUser[]{host, asker, before}) {
            u.request("connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        }
        host.request("chat.chatHandler.loverMatch", "{\"sendUid\":\"" + asker.uid + "\",\"receiveUid\":\"" + before.uid + "\"}");
        return new OtherUser[]{before, host, asker};
    }

    /** Waits until a dialog showing text is open (another, such as a purchase notice, may be over it), and returns it. */
    private Dialog shownDialog(String text) {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        }, 30000);
        assertNotNull("no dialog showing " + text, shown[0]);
        return shown[0];
    }
}
