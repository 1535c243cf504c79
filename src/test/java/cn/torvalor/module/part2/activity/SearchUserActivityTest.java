package cn.torvalor.module.part2.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;

import com.ixvafen.qianshou.R;

import org.junit.Test;

public class SearchUserActivityTest extends AppTestBase {

    @Test
    public void searchingAnIdShowsThatUser() throws Exception {
        signIn("13800000181");
        OtherUser other = OtherUser.signIn(SERVER, "13800000182");
        other.close();

        HomeActivity home = openHome();
        // the search box heads the rooms tab's party list (the first list shows its header only with banners)
        clickView(waitForText(home, "交友派对"));
        passTime(home, 1000);
        click(home.findViewById(R.id.rv_room_angel), R.id.ll_search_container);
        SearchUserActivity search = waitForActivity(SearchUserActivity.class);
        type(search, R.id.edit_search, other.uid);
        instrumentation.runOnMainSync(() -> ((TextView) search.findViewById(R.id.edit_search))
                .onEditorAction(EditorInfo.IME_ACTION_SEARCH));

        waitForText(search, "用户" + other.uid);
    }
}
