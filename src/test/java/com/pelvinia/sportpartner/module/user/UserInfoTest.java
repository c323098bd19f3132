/*
 * Edits the session user's own info. The info screen fills the phone, nickname and sex from the
 * server. The nickname screen rejects empty input and trims spaces. The sex screen moves its check
 * mark at once and closes when the save succeeds, or moves the mark back when the server refuses.
 * The last test picks the first area, expecting area id 111. It then feeds a small PNG through the
 * picker's result to upload an avatar whose URL lies under the server's files path.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.net.ApiClient;

import org.junit.Test;

/** Editing the own info: nickname, sex, area and avatar, each saved and shown again. */
public class UserInfoTest extends UserModuleTest {

    /**
     * Polls because these views are filled after a server reply, not when the screen opens.
     */
    private static void awaitText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        await(() -> text.equals(view.getText().toString()));
    }

    @Test
    public void nicknameAndSexAreEditedOnTheirOwnScreens() {
        UserVo me = freshUser();
        UserInfoActivity info = open(UserInfoActivity.class);
        awaitText(info, R.id.tv_phone, me.getMobile());
        awaitText(info, R.id.tv_nickname, me.getUsername());
        awaitText(info, R.id.tv_sex, "女");

        click(info, R.id.ll_nickname);
        EditNicknameActivity nickname = follow(info, EditNicknameActivity.class);
        EditText input = nickname.findViewById(R.id.et_nickname);
        await(() -> me.getUsername().equals(input.getText().toString()));
        // The clear button empties the field, so the save below fails with the nickname toast.
        click(nickname, R.id.btn_clear);
        click(nickname, R.id.tv_save_nickname);
        assertEquals("请输入昵称", toast());
        // The spaces are trimmed before saving, as the info screen shows "跑者" afterwards.
        input.setText(" 跑者 ");
        click(nickname, R.id.tv_save_nickname);
        // The editor closes itself on success, and the info screen then reloads the new name.
        await(nickname::isFinishing);
        awaitText(info, R.id.tv_nickname, "跑者");

        click(info, R.id.ll_sex);
        EditSexActivity sex = follow(info, EditSexActivity.class);
        await(() -> sex.findViewById(R.id.iv_woman_check).isShown());
        click(sex, R.id.ll_man);
        assertTrue("the mark moves before the answer", sex.findViewById(R.id.iv_man_check).isShown());
        await(sex::isFinishing);
        awaitText(info, R.id.tv_sex, "男");
        assertEquals(1, (int) sessionUser().getSex());
    }

    @Test
    public void aRefusedSexChangeMovesTheMarkBack() {
        freshUser();
        EditSexActivity sex = open(EditSexActivity.class);
        await(() -> sex.findViewById(R.id.iv_woman_check).isShown());
        // An unknown token makes the server answer with the expired-session error.
        ApiClient.setToken("expired");
        click(sex, R.id.ll_man);
        await(() -> "登录失效，请重新登录".equals(toast()));
        assertTrue(sex.findViewById(R.id.iv_woman_check).isShown());
        assertFalse(sex.findViewById(R.id.iv_man_check).isShown());
    }

    @Test
    public void theAreaIsPickedAndAnAvatarUploaded() throws Exception {

        freshUser();
        UserInfoActivity info = open(UserInfoActivity.class);
        click(info, R.id.ll_city);
        pickFirstArea();
        awaitText(info, R.id.tv_city, "浙江省杭州市西湖区");
        // The first area in the picker is id 111, the same area whose text is checked above.
        assertEquals(111L, (long) sessionUser().getSportAreaId());

        // pickImage calls onActivityResult directly with a one-item picker result.
        pickImage(info, PictureConfig.CHOOSE_REQUEST);
        await(() -> sessionUser().getHeadportraitimg() != null);
        assertTrue(sessionUser().getHeadportraitimg().startsWith(server.baseUrl().replace("api/", "") + "files/"));
    }
}
