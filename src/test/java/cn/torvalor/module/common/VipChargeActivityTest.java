package cn.torvalor.module.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Buying a year of VIP (nothing in the app opens the page: started by intent): VIP only once the order is paid. */
public class VipChargeActivityTest extends AppTestBase {

    @Test
    public void paidOrderGivesVip() {
        String uid = signIn("1382300003");
        SERVER.markRealName(uid);
        HomeActivity home = openHome();
        instrumentation.runOnMainSync(() -> home.startActivity(new Intent(home, VipChargeActivity.class)));
        VipChargeActivity vip = waitForActivity(VipChargeActivity.class);
        waitForText(vip, "立即开通");
        click(vip, com.push.R.id.tv_confirm);
        click(vip, R.id.btn_order_pay);
        waitForToast("取消支付");
        String[] order = SERVER.lastOrder(uid);
        assertArrayEquals(new String[]{"vip365", "unpaid"}, new String[]{order[2], order[3]});

        assertTrue(SERVER.markOrderPaid(order[0]));
        // the server tells the app (onUpdate); the page reads what the app saved from it
        assertTrue(waitFor(() -> !TextUtils.isEmpty(SpUtils.getString(home, "key_vip_tag")), 30000));
        instrumentation.runOnMainSync(vip::onBackPressed);
        instrumentation.runOnMainSync(() -> home.startActivity(new Intent(home, VipChargeActivity.class)));
        VipChargeActivity again = waitForActivity(VipChargeActivity.class);
        waitForText(again, "立即续费");
        waitForText(again, "有效期：");
    }
}
