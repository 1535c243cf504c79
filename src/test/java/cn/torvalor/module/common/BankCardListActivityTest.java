package cn.torvalor.module.common;

import android.content.Intent;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;

import com.ixvafen.qianshou.R;

import org.junit.Test;

/** Bank cards of a real-name user (nothing in the app opens the list: started by intent): a wrong number is refused, a card added shows. */
public class BankCardListActivityTest extends AppTestBase {

    @Test
    public void addedCardShowsInTheList() {
        String uid = signIn("1382300013");
        SERVER.markRealName(uid, "王小明");
        HomeActivity home = openHome();
        instrumentation.runOnMainSync(() -> home.startActivity(new Intent(home, BankCardListActivity.class)));
        BankCardListActivity list = waitForActivity(BankCardListActivity.class);
        click(list, R.id.btn_confirm);
        AddBankCardActivity add = waitForActivity(AddBankCardActivity.class);
        waitForText(add, "请正确填入王小*名下的银行卡号码");
        type(add, com.ixvafen.qianshou.R.id.edit_number, "62220212345678901234");
        click(add, R.id.btn_confirm);
        waitForToast("请输入正确的银行卡号");
        type(add, com.ixvafen.qianshou.R.id.edit_number, "6222021234567890");
        click(add, R.id.btn_confirm);
        waitForToast("绑定成功");
        instrumentation.runOnMainSync(add::onBackPressed);
        waitForText(waitForActivity(BankCardListActivity.class), "6222 **** **** 7890");
    }
}
