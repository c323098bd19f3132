/*
 * Walks a new user through info and first tags, then edits tags on the test server. The info
 * screen checks the nickname, then the area, each failing with its own toast. Three
 * InitialTagActivity steps, one per group, enable "next" only after a tag is tapped, and the last
 * step leads home. The second test seeds labels on the server. It checks that the tag screen
 * ignores taps until edit mode and that a save which empties a required group is refused. myLabels
 * reads the saved label ids back from the server, so assertions check stored state and not what a
 * screen shows.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.MyLabel;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.module.user.tag.InitialTagActivity;
import com.pelvinia.sportpartner.module.user.tag.MyTagActivity;
import com.pelvinia.sportpartner.net.ApiClient;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new user's info and first tags, then editing one's tags. */
public class TagsTest extends UserModuleTest {

    private static List<Long> myLabels() {
        // Ids come in the order the server returns them, and the list assertions depend on that
        // order.
        return ApiClient.getLabelApi().getMyLabels().blockingGet().stream().map(MyLabel::getLabelId).collect(Collectors.toList());
    }

    @Test
    public void aNewUserCompletesInfoPicksATagPerGroupAndGoesHome() {
        freshUser();
        CompleteInfoActivity info = open(CompleteInfoActivity.class);
        click(info, R.id.btn_next);
        // With both fields empty, the nickname check reports first; the area check is only reached
        // once a nickname is set.
        assertEquals("请输入昵称", toast());
        ((EditText) info.findViewById(R.id.et_nickname)).setText("新人");
        click(info, R.id.btn_next);
        assertEquals("请选择区域", toast());
        click(info, R.id.tv_city);
        pickFirstArea();
        assertEquals("浙江省杭州市西湖区", ((TextView) info.findViewById(R.id.tv_city)).getText().toString());
        ((RadioButton) info.findViewById(R.id.radioMan)).setChecked(true);
        // The groups load into a static field of InitialTagActivity, and the first step needs
        // them, so the test waits before moving on.
        await(() -> InitialTagActivity.tagGroups != null);
        click(info, R.id.btn_next);

        // a rotation of the first step keeps the groups
        InitialTagActivity step = Robolectric.buildActivity(InitialTagActivity.class, next(info)).setup().recreate().get();
        for (String group : new String[]{"职业", "年龄", "健身"}) {
            assertEquals(group, ((TextView) step.findViewById(R.id.subtitle)).getText().toString());
            Button next = step.findViewById(R.id.btn_next);
            assertFalse(next.isEnabled());
            tap(step.findViewById(R.id.rv_tags), 0);
            assertTrue(next.isEnabled());
            click(step, R.id.btn_next);
            // After the last group no new step starts; the same activity's button reads "完成" and
            // its next intent goes home.
            if (!"健身".equals(group)) step = follow(step, InitialTagActivity.class);
        }
        assertEquals("完成", ((Button) step.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(HomeActivity.class.getName(), next(step).getComponent().getClassName());
        // The profile is saved after the tags, so the session user's name is polled rather than
        // read at once.
        await(() -> "新人".equals(sessionUser().getUsername()));
        // Checking radioMan is stored as sex 1.
        assertEquals(1, (int) sessionUser().getSex());
        // One tag per group, the first of each: 101, 201 and 301.
        assertEquals(List.of(101L, 201L, 301L), myLabels());
    }

    @Test
    public void tagsAreEditedAfterTheServerAllowsItAndRequiredGroupsStayFilled() {
        freshUser();
        // The comma lists name the tags 201, 301, 302 and 101, four in all, so the checked list
        // starts with four rows.
        ApiClient.getLabelApi().submitSelectLabels("标签", "2", "111", "2,201", "3,301,302", "1,101").blockingGet();
        MyTagActivity tags = open(MyTagActivity.class);
        RecyclerView checked = tags.findViewById(R.id.rv_checked_tags);
        await(() -> checked.getAdapter().getItemCount() == 4);
        // Outside edit mode a tap on a checked tag changes nothing, so the count stays at four.
        tap(checked, 3);
        assertEquals("locked until edited", 4, checked.getAdapter().getItemCount());

        click(tags, R.id.tv_tag_edit);
        await(() -> tags.findViewById(R.id.rv_all_tags).isShown());
        // The header shows the checked count against a cap of 10.
        assertEquals("已选标签（4/10）", ((TextView) tags.findViewById(R.id.tv_checked_tag_count)).getText().toString());
        tap(checked, 3);
        assertEquals(3, checked.getAdapter().getItemCount());
        // The edit button doubles as save; the server then holds 101, 201 and 301, so the removed
        // row was 302.
        click(tags, R.id.tv_tag_edit);
        await(() -> "保存成功".equals(toast()));
        assertEquals(List.of(101L, 201L, 301L), myLabels());

        click(tags, R.id.tv_tag_edit);
        await(() -> tags.findViewById(R.id.rv_all_tags).isShown());
        // Removing the first row empties the 职业 group, so the save below is refused.
        tap(checked, 0);
        click(tags, R.id.tv_tag_edit);
        assertEquals("请选择必选标签 职业", toast());
        assertEquals(List.of(101L, 201L, 301L), myLabels());
        // The refusal keeps edit mode on, so this tap removes another row and leaves one of the
        // three saved tags.
        tap(checked, 0);
        assertEquals("still editing", 1, checked.getAdapter().getItemCount());
    }
}
