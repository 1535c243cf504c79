package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.OtherUser;

import com.ixvafen.qianshou.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h8000dp")
public class SearchUserActivityTest extends AppTestBase {

    @Test
    public void searchingAnIdShowsThatUser() throws Exception {
        signIn("13800000181");
        OtherUser other = OtherUser.signIn(SERVER, "13800000182");
        other.close();

        HomeActivity home = openHome();
        // the search box is on the rooms tab, which home adds once it has started
        assertTrue(waitFor(() -> home.findViewById(R.id.ll_search_container) != null, 30000));
        click(home, R.id.ll_search_container);
        SearchUserActivity search = waitForActivity(SearchUserActivity.class);
        type(search, R.id.edit_search, other.uid);
        instrumentation.runOnMainSync(() -> ((TextView) search.findViewById(R.id.edit_search))
                .onEditorAction(EditorInfo.IME_ACTION_SEARCH));

        waitForText(search, "用户" + other.uid);
    }
}
