package cn.torvalor.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;
import cn.torvalor.RoomHosts;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part3.activity.AuthCenterActivityTest;
import cn.torvalor.views.ShareEffectDialog;
import cn.torvalor.views.TaskShareDialog;

import com.ixvafen.qianshou.R;
import com.rallera.xindong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class DailyTaskActivityTest extends AppTestBase {

    @Test
    public void enteringARoomCompletesTheDailyTaskWhoseRosesAreThenTakenAndPaidAgainForAShare() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(AuthCenterActivityTest.WECHAT_SIGNATURE)};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // the operator's pictures that go with a share
        for (int i = 1; i <= 3; i++) {
            SERVER.putCdnFile("share/share_" + i + ".png", java.nio.file.Files.readAllBytes(photoFile("share_" + i + ".png").toPath()));
        }
        OtherUser host = RoomHosts.open(SERVER, "1381900031", "1", "下午茶");
        String me = signIn("1381900032");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        HomeActivity home = openHome();
        // the rooms tab has loaded the rooms (the tasks pick one of them)
        assertTrue(waitFor(() -> String.valueOf(SpUtils.getString(home, "room_list")).contains(host.uid), 30000));
        click(home, R.id.task);
        DailyTaskActivity tasks = waitForActivity(DailyTaskActivity.class);
        waitForText(tasks, "进入0/1个房间");
        // not done yet: the row sends the user into a room
        click(rowOf(waitForText(tasks, "进入0/1个房间")), R.id.btn);
        VoiceRoomActivity3 room = waitForActivity(VoiceRoomActivity3.class);
        waitForText(room, "用户" + host.uid);
        instrumentation.runOnMainSync(room::onBackPressed);
        instrumentation.runOnMainSync(room::onBackPressed);

        click(waitForActivity(HomeActivity.class), R.id.task);
        tasks = waitForActivity(DailyTaskActivity.class);
        View row = rowOf(waitForText(tasks, "进入1/1个房间"));
        click(row, R.id.btn);
        waitForToast("成功领取奖励");
        assertEquals(10, SERVER.roses(me));
        waitForText(tasks, "已领取");

        // the reward is offered for a share to WeChat (the dialog closes on the tap)
        assertTrue(waitFor(() -> latestDialog() instanceof ShareEffectDialog, 30000));
        click(latestDialog(), R.id.share);
        answerShareAsWeChat(BaseResp.ErrCode.ERR_OK);
        // the share paid the task's roses once more
        assertTrue(waitFor(() -> SERVER.roses(me) == 20, 30000));
    }

    /** WeChat answers the share the app asked it for with errCode. */
    private void answerShareAsWeChat(int errCode) throws InterruptedException {
        // the picture is loaded before the share goes out: polled here, as waitFor would start WeChat's screen
        Intent request = null;
        for (long end = System.currentTimeMillis() + 30000; request == null && System.currentTimeMillis() < end; ) {
            instrumentation.waitForIdleSync();
            request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        instrumentation.startActivitySync(new Intent(instrumentation.getTargetContext(), WXEntryActivity.class)
                .putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 2).putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638067200).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, 638067200, "com.tencent.mm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        instrumentation.waitForIdleSync();
    }

    @Test
    public void theDiscountCardDrawnIsKeptAndOffersItsShare() throws Exception {
        signIn("1381900033");
        click(openHome(), R.id.task);
        DailyTaskActivity tasks = waitForActivity(DailyTaskActivity.class);
        click(rowOf(waitForText(tasks, "抽取房卡折扣")), R.id.btn);
        // the card drawn pops up with its share progress: none of the 3 friends yet
        assertTrue(waitFor(() -> latestDialog() instanceof TaskShareDialog, 30000));
        Dialog card = latestDialog();
        assertEquals("0/3", ((TextView) card.findViewById(R.id.tv_taskShare_progress)).getText().toString());
        click(card, R.id.iv_taskShare_close);

        // the draw was kept: the screen opened again shows the room card and discount drawn, to share
        instrumentation.runOnMainSync(tasks::finish);
        click(waitForActivity(HomeActivity.class), R.id.task);
        DailyTaskActivity again = waitForActivity(DailyTaskActivity.class);
        View row = rowOf(waitForText(again, "抽取房卡折扣"));
        waitFor(() -> ((TextView) row.findViewById(R.id.btn)).getText().toString().equals("去完成"), 30000);
        assertTrue(((TextView) row.findViewById(R.id.content)).getText().toString().matches(".+卡[5-9]折"));
    }
}
