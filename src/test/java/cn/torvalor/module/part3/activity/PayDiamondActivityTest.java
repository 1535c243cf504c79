package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Recharging roses from the mine tab: the order is placed, and only a confirmed payment adds roses. */
public class PayDiamondActivityTest extends AppTestBase {

    @Test
    public void alipayOrderAddsRosesOnlyOncePaid() {
        String uid = signIn("13800000321");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.meigui_root_view);
        PayDiamondActivity pay = waitForActivity(PayDiamondActivity.class);
        waitFor(() -> pay.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recyclerView).getChildCount() > 0, 30000);

        click(pay, R.id.iv_confirm);
        waitForToast("请同意充值隐私协议");
        click(pay, R.id.ll_pay_check_view);
        click(pay, R.id.iv_confirm);
        waitFor(() -> SERVER.lastOrder(uid) != null, 30000);
        String[] order = SERVER.lastOrder(uid);
        assertArrayEquals(new String[]{"1", "diamond", "unpaid"}, new String[]{order[1], order[2], order[3]});

        TextView balance = pay.findViewById(R.id.tv_count);
        assertEquals("0", balance.getText().toString());
        assertTrue(SERVER.markOrderPaid(order[0]));
        waitFor(() -> "60".equals(balance.getText().toString()), 30000);
        assertEquals("60", balance.getText().toString());
    }
}
