/*
 * Drives UsersActivity and its three ViewPager tabs, following, friends and fans, as user 2, whose
 * seeded relations give one row per tab. rows selects a tab, finds that tab's list fragment by its
 * pager tag, and waits until the wanted number of bound rows is showing. momoFollows changes user
 * 3's follow of user 2 through the API behind the screen, and a posted push event then makes the
 * screen reload. Tapping a row opens a profile, and tapping its button follows or unfollows.
 */
package com.pelvinia.sportpartner.module.friend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J5, J6: the lists of those I follow, my friends and my fans, with a follow button on each row. */
public class UsersActivityTest extends FriendTest {
    /**
     * Fully qualified class name, also used by FriendFragmentTest to check the intent the
     * follow-list button starts.
     */
    static final String USERS = "com.pelvinia.sportpartner.module.friend.UsersActivity";

    private static ActivityController<? extends Activity> users(int tab) {
        // key_selected_tab picks the tab that is current when the screen opens.
        Intent intent = new Intent().putExtra("key_selected_tab", tab);
        return Robolectric.buildActivity(UsersActivity.class, intent).setup();
    }

    /**
     * Pager fragments are found by the tag "android:switcher:" plus the pager id plus ":" plus the
     * position, so only tabs the pager has already created can be found.
     */
    private static RecyclerView list(Activity activity, int tab) {
        return ((BaseListFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_users + ":" + tab)).getRecyclerView();
    }

    /** Shows a tab and returns its rows once there are count, as name, button, name, button... */
    private static List<String> rows(Activity activity, int tab, int count) {
        ((ViewPager) activity.findViewById(R.id.vp_users)).setCurrentItem(tab);
        RecyclerView list = list(activity, tab);
        // Each row yields its name and its button text, so 2 * count texts are expected; an empty
        // text means a row is not bound yet. Example: one friend gives ["小林", "互相关注"].
        await(() -> userRows(list).size() == 2 * count && !userRows(list).contains(""));
        return userRows(list);
    }

    private static List<String> userRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A list that is not visible counts as empty, and only children that hold btn_follow count
        // as user rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.btn_follow) != null) rows.addAll(texts(row));
        }
        return rows;
    }

    /** Follows (type 1) or unfollows (2) user 2 as user 3, behind the screen's back. */
    private static void momoFollows(int type) {
        // login switches the API to user 3 for the toggle; signIn then restores user 2 in the API,
        // in storage and in the chat.
        login("13800000003");
        ApiClient.getCircleApi().toggleAttention(2L, type).blockingGet();
        signIn("13800000002");
    }

    @Test
    public void threeTabsListTheRelationsAndAPushReloadsThem() {
        signIn("13800000002");
        ActivityController<? extends Activity> controller = users(1);
        Activity users = controller.get();
        TabLayout tabs = users.findViewById(R.id.tab_users);
        assertEquals(1, ((ViewPager) users.findViewById(R.id.vp_users)).getCurrentItem());
        // Tab 1 carries a custom TextView showing the same title as the tab text.
        assertEquals("好友", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(Arrays.asList("关注", "好友", "粉丝"),
                Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
        assertEquals(Arrays.asList("小林", "互相关注"), rows(users, 1, 1));
        assertEquals(Arrays.asList("小林", "已关注"), rows(users, 0, 1));

        // newIntent on the running screen switches to the requested tab.
        controller.newIntent(new Intent().putExtra("key_selected_tab", 2));
        assertEquals(2, ((ViewPager) users.findViewById(R.id.vp_users)).getCurrentItem());
        assertEquals(Arrays.asList("小林", "关注"), rows(users, 2, 1));

        // A new fan (push 15) reloads the lists.
        momoFollows(1);
        // Posting push type 15 on RxBus makes the fan list reload with the new fan; the count
        // passed to rows rises to 2.
        RxBus.post(new PushNotificationEvent(15));
        assertEquals(Arrays.asList("小林", "关注", "Momo", "关注"), rows(users, 2, 2));
        // Undoing the follow puts user 3's relation back as it was for the rest of the test.
        momoFollows(2);

        // Tapping the first fan row opens the profile of user 1 as a long extra.
        list(users, 2).getChildAt(0).performClick();
        Intent profile = started(users);
        assertEquals("com.pelvinia.sportpartner.module.user.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(1L, profile.getLongExtra("key_user_id", -1));
    }

    @Test
    public void unfollowingARowAsksFirstFollowingDoesNotAndAllTabsReload() {
        signIn("13800000002");
        Activity users = users(0).get();
        assertEquals(Arrays.asList("小林", "已关注"), rows(users, 0, 1));
        // Unfollowing from the following tab needs a confirmation, and the tab then shows no rows.
        list(users, 0).getChildAt(0).findViewById(R.id.btn_follow).performClick();
        assertEquals("确认取消关注？", confirm());
        rows(users, 0, 0);

        // On the fans tab the same button follows with no alert, and the following tab reloads
        // with the row back.
        rows(users, 2, 1);
        list(users, 2).getChildAt(0).findViewById(R.id.btn_follow).performClick();
        assertEquals(Arrays.asList("小林", "已关注"), rows(users, 0, 1));
    }
}
