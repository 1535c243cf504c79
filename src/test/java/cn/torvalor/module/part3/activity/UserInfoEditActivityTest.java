/*
 * Edits the signed-in user's profile through the app's screens and checks each result on the
 * server. openEditScreen signs in, stores the session token, and walks from home's mine tab
 * through the profile page to the edit screen. profile() then posts user/mainPage with that token,
 * so tests compare fields such as nickName, age and gender. pick() opens a row's picker dialog and
 * confirms a value, and the photo test grants the camera and image permissions before the screen
 * opens.
 */
package cn.torvalor.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;

import cn.torvalor.AppTestBase;
import cn.torvalor.HomeActivity;
import cn.torvalor.UserCalls;
import cn.torvalor.module.part2.activity.UserDetailActivity;

import com.google.gson.JsonObject;
import com.ixvafen.qianshou.R;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Profile editing, from the mine tab through the own profile page to the edit screen. */
public class UserInfoEditActivityTest extends AppTestBase {

    /**
     * Set by openEditScreen and used by profile(), so profile() is valid only after the screen has
     * been opened.
     */
    private String token;

    private UserInfoEditActivity openEditScreen(String phone) {
        signIn(phone);
        token = SpUtils.getString(instrumentation.getTargetContext(), "token");
        HomeActivity home = openHome();
        openTab(home, 3);
        click(home, R.id.layout_detail);
        UserDetailActivity detail = waitForActivity(UserDetailActivity.class);
        click(detail, R.id.edit_iv);
        return waitForActivity(UserInfoEditActivity.class);
    }

    private JsonObject profile() throws Exception {
        return UserCalls.post(SERVER, token, "user/mainPage", "{}");
    }

    @Test
    public void newNicknameIsSavedOnTheServer() throws Exception {
        UserInfoEditActivity edit = openEditScreen("13800000311");
        // Waits for the screen to show 用户 before the nickname row is tapped.
        waitForText(edit, "用户");
        click(edit, R.id.user_nick);
        EditNickNameActivity nick = waitForActivity(EditNickNameActivity.class);
        // Typed with spaces around it; the server keeps 晚风 without them.
        type(nick, R.id.et_user_nickname, "  晚风  ");
        click(nick, R.id.tv_commit);
        waitForToast("已提交审核");
        assertEquals("晚风", profile().get("nickName").getAsString());
    }

    @Test
    public void declarationIsSavedOnTheServer() throws Exception {
        UserInfoEditActivity edit = openEditScreen("13800000312");
        click(edit, R.id.input_user_friend);
        DeclarationActivity declaration = waitForActivity(DeclarationActivity.class);
        type(declaration, R.id.et_user_friend, "喜欢唱歌和旅行");
        click(declaration, R.id.tv_commit);
        waitForToast("已提交审核");
        assertEquals("喜欢唱歌和旅行", profile().get("declaration").getAsString());
    }

    @Test
    public void pickedAgeIsSavedWithTheProfile() throws Exception {
        UserInfoEditActivity edit = openEditScreen("13800000313");
        // Waits until the age row shows text before its picker is opened.
        waitFor(() -> edit.<android.widget.TextView>findViewById(R.id.user_age).length() > 0, 30000);
        pick(edit, R.id.user_age, "20岁");
        click(edit, R.id.user_save);
        waitForToast("信息修改成功");
        assertEquals("20岁", profile().get("age").getAsString());
    }

    @Test
    public void genderCanBeChangedOnce() throws Exception {
        UserInfoEditActivity edit = openEditScreen("13800000314");
        // the gender shows once the profile came
        TextView sex = edit.findViewById(R.id.user_sex);
        assertTrue(waitFor(() -> sex.isShown() && sex.getText().length() > 0, 30000));
        click(edit, R.id.user_sex);
        Activity gender = waitForActivity(cn.torvalor.module.common.GenderChangeActivity.class);
        click(gender, R.id.item_gender2);
        // This confirm is an androidx AlertDialog, unlike the platform one on the blacklist, so
        // the cast must match it.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) latestDialog();
        clickView(confirm.getButton(Dialog.BUTTON_POSITIVE));
        waitForToast("性别修改成功");
        // Choosing item_gender2 is stored as gender 2.
        assertEquals(2, profile().get("gender").getAsInt());
    }

    @Test
    public void conditionsOpenFromTheEditScreen() {
        UserInfoEditActivity edit = openEditScreen("13800000316");
        clickText(edit, "征友条件");
        waitForActivity(MateConditionActivity.class);
    }

    @Test
    public void conditionsAreKeptOnOpeningAgain() {
        UserInfoEditActivity edit = openEditScreen("13800000317");
        clickText(edit, "征友条件");
        MateConditionActivity conditions = waitForActivity(MateConditionActivity.class);
        // Waits for the screen's response field to be set before any pick.
        assertTrue(waitFor(() -> fieldOf(conditions, "response") != null, 30000));
        pick(conditions, R.id.user_age2, "23-26岁");
        pick(conditions, R.id.user_income2, "8000元以上");
        pick(conditions, R.id.user_location, "同城优先");
        pick(conditions, R.id.user_height2, "170cm以上");
        click(conditions, R.id.user_save);
        waitForToast("信息修改成功");
        // the save closes the edit screen too: the user opens both again from his profile page
        click(waitForActivity(UserDetailActivity.class), R.id.edit_iv);
        clickText(waitForActivity(UserInfoEditActivity.class), "征友条件");
        MateConditionActivity again = waitForActivity(MateConditionActivity.class);
        // All four picked values show again on the reopened screen.
        waitForText(again, "23-26岁");
        waitForText(again, "8000元以上");
        waitForText(again, "同城优先");
        waitForText(again, "170cm以上");
    }

    /** Opens the picker of the row id and confirms value. */
    private void pick(Activity screen, int id, String value) {
        click(screen, id);
        Dialog picker = latestDialog();
        RecyclerView rows = picker.findViewById(R.id.dialog_recycler);
        // More than two rows means the picker's list has loaded; the value is then found by its
        // text among the shown rows.
        waitFor(() -> rows.getChildCount() > 2, 30000);
        clickView(viewWithText(rows, value));
        click(picker, R.id.dialog_confirm);
    }

    @Test
    public void pickedPhotoBecomesTheAvatar() throws Exception {
        // Camera and image permissions are granted on the application before the photo popup is
        // used.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        UserInfoEditActivity edit = openEditScreen("13800000315");
        RecyclerView slots = edit.findViewById(R.id.info_avatar);
        // Waits for the five avatar slots, then taps the photo in the first one.
        waitFor(() -> slots.getChildCount() == 5, 30000);
        clickView(slots.getChildAt(0).findViewById(R.id.ivPhoto));
        waitForText(edit, "从相册选择");
        click(edit, R.id.tv_photoPopupView_album);
        pickFromAlbum(edit, photoFile("me.png"));
        waitForToast("上传成功");
        // One uploaded photo gives an avatar array of size one.
        assertEquals(1, profile().getAsJsonArray("avatar").size());
    }
}
