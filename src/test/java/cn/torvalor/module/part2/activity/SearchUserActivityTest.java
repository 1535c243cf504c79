package cn.torvalor.module.part2.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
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

        SearchUserActivity search = openSearch();
        // before a search the page shows no result
        assertNull(viewWithText(search.getWindow().getDecorView(), "送礼物"));
        search(search, other.uid);

        waitForText(search, "用户" + other.uid);
        waitForText(search, "送礼物");
        // an id nobody has: the found user goes and no result shows
        search(search, "99999999");
        assertTrue(waitFor(() -> viewWithText(search.getWindow().getDecorView(), "用户" + other.uid) == null, 30000));
        assertNull(viewWithText(search.getWindow().getDecorView(), "送礼物"));
    }

    @Test
    public void aMissShowsTheNotFoundPicture() {
        signIn("13800000183");
        SearchUserActivity search = openSearch();
        // the first state: neither the not-found picture nor 取消
        View notFound = search.findViewById(R.id.layout_empty);
        assertFalse(notFound.isShown());
        assertNull(viewWithText(search.getWindow().getDecorView(), "取消"));
        // the clear beside the box shows its picture
        assertNotNull(((ImageView) search.findViewById(R.id.iv_clear)).getDrawable());
        search(search, "99999999");
        waitForText(search, "取消");
        instrumentation.runOnMainSync(() -> reach(notFound));
        assertNotNull(((ImageView) notFound).getDrawable());
    }

    private SearchUserActivity openSearch() {
        HomeActivity home = openHome();
        // the search box heads the rooms tab's party list (the first list shows its header only with banners)
        clickView(waitForText(home, "交友派对"));
        passTime(home, 1000);
        click(home.findViewById(R.id.rv_room_angel), R.id.ll_search_container);
        return waitForActivity(SearchUserActivity.class);
    }

    private void search(SearchUserActivity search, String id) {
        type(search, R.id.edit_search, id);
        instrumentation.runOnMainSync(() -> ((TextView) search.findViewById(R.id.edit_search))
                .onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }
}
