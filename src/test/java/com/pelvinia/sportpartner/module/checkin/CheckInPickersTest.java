/*
 * Tests the check-in pickers on a tall 1200dp screen, so all rows of a short list can be laid out
 * at once. The store picker lists the five seeded stores nearest first and returns the tapped one
 * as a StoreVo extra. The friend picker lists the logged-in user's mutual follows and returns the
 * chosen user id. The pair check-in success page shows the money only when key_money is passed.
 * friends is also used by CheckInTest.
 */
package com.pelvinia.sportpartner.module.checkin;

import static com.pelvinia.sportpartner.module.store.StoreTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.store.StoreTest;
import com.pelvinia.sportpartner.module.tagfilter.AccurateMatchTest;
import com.pelvinia.sportpartner.net.ApiClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The pickers of a check-in (store, friend to invite) and the pair check-in's success page. */
@Config(qualifiers = "w360dp-h1200dp")
public class CheckInPickersTest extends AppTest {

    /** Two new users following each other; the first is logged in. */
    public static UserVo[] friends(String mobile, String friendMobile) {
        UserVo me = AccurateMatchTest.newUser(mobile, "104", "201", "301");
        UserVo friend = AccurateMatchTest.newUser(friendMobile, "105", "202", "302");
        // The two toggleAttention calls run under different tokens; the second, after
        // setToken(me), has me follow the friend, and the session stays with me for the test.
        ApiClient.getCircleApi().toggleAttention(me.getUserid(), 1).blockingGet();
        ApiClient.setToken(me.getToken());
        ApiClient.getCircleApi().toggleAttention(friend.getUserid(), 1).blockingGet();
        return new UserVo[]{me, friend};
    }

    @Test
    public void theStorePickerListsNearbyStoresNearestFirstAndReturnsTheTappedOne() {
        SelectStoreActivity picker = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        RecyclerView stores = picker.findViewById(R.id.rv_stores);
        // Waiting until five store names are laid out means the whole list has loaded.
        await(() -> column(stores, R.id.tv_store_name).size() == 5);
        assertEquals(List.of("超级猩猩(湖滨店)", "乐动瑜伽馆", "西湖篮球公园", "黄龙体育中心游泳馆", "钱江新城力量工厂"),
                column(stores, R.id.tv_store_name));
        // Distances under 1 km show in metres and longer ones in kilometres with two decimals,
        // e.g. 1.64km.
        assertEquals(List.of("距离294m", "距离400m", "距离1.64km", "距离2.11km", "距离5.54km"),
                column(stores, R.id.tv_store_distance));

        // Row 1 is the second-nearest store; tapping it sets RESULT_OK with that store under
        // key_store and finishes the picker.
        StoreTest.tap(stores, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        StoreVo store = shadowOf(picker).getResultIntent().getParcelableExtra("key_store");
        assertEquals("乐动瑜伽馆", store.getName());
    }

    @Test
    public void theFriendPickerListsFriendsAndReturnsThePickedOne() {
        UserVo friend = friends("13900000051", "13900000052")[1];
        // key_id 1 is the same store id that the pair check-in screen passes to this picker.
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent().putExtra("key_id", 1L)).setup().get();
        RecyclerView list = invite.findViewById(R.id.rv_fragment_list);
        await(() -> column(list, R.id.tv_friend_username).size() == 1);
        // The single row is the mutual follow created above.
        assertEquals(List.of("新人52"), column(list, R.id.tv_friend_username));

        list.getChildAt(0).findViewById(R.id.btn_select_friend).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
        assertEquals(friend.getUserid(), shadowOf(invite).getResultIntent().getLongExtra("key_user_id", -1));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void theSuccessPageShowsTheRewardOnlyWhenOneCameAndGoesBack() {
        DuetCheckInSuccessActivity rewarded = Robolectric.buildActivity(DuetCheckInSuccessActivity.class,
                new Intent().putExtra("key_money", "2.00")).setup().get();
        // The key_money value "2.00" is shown exactly as passed.
        assertEquals("2.00", ((android.widget.TextView) rewarded.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.VISIBLE, rewarded.findViewById(R.id.tv_money).getVisibility());
        rewarded.findViewById(R.id.btn_back).performClick();
        assertTrue(rewarded.isFinishing());

        DuetCheckInSuccessActivity plain = Robolectric.buildActivity(DuetCheckInSuccessActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.tv_money).getVisibility());
    }
}
