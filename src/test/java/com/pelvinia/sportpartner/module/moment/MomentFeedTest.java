/*
 * Exercises the moment grids. MomentFragment holds a ViewPager whose child fragments are
 * MomentListFragments, and grid reaches a tab's RecyclerView through the child fragment manager.
 * Each grid is expected to hold one adapter item more than the moments the API returns for the
 * same search type. attach builds a bare MomentListDelegate inside a plain activity, and this is
 * used to test a profile grid fed a fixed list and a failing page with its retry view. RxBus
 * events for deletion and refresh are posted straight into a shown grid.
 */
package com.pelvinia.sportpartner.module.moment;

import static com.pelvinia.sportpartner.module.moment.Moments.count;
import static com.pelvinia.sportpartner.module.moment.Moments.list;
import static com.pelvinia.sportpartner.module.moment.Moments.settle;
import static com.pelvinia.sportpartner.module.moment.Moments.show;
import static com.pelvinia.sportpartner.module.moment.Moments.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.event.MomentRefreshEvent;
import com.pelvinia.sportpartner.event.MomentDeletedEvent;
import com.pelvinia.sportpartner.net.ApiException;
import com.pelvinia.sportpartner.util.RxBus;

import io.reactivex.Single;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The moment grids: nearby, friends and a profile's. */
public class MomentFeedTest extends AppTest {

    /**
     * Settling first lets the pager create its child fragments. The tab index then selects a
     * fragment in the order the child manager holds them.
     */
    private static RecyclerView grid(MomentFragment home, int tab) {
        settle();
        Fragment page = home.getChildFragmentManager().getFragments().get(tab);
        return ((MomentListFragment) page).recyclerView;
    }

    @Test
    public void theNearbyTabShowsEveryonesMomentsATapOpensOneAndTheButtonPublishes() {
        signIn("13800000001");
        // The API's list for search type 0 serves as the expected grid contents.
        List<MomentVo> all = list(0);
        MomentFragment home = show(new MomentFragment());
        assertEquals("圈子", ((ViewPager) home.getView().findViewById(R.id.vp_moment)).getAdapter().getPageTitle(0));
        RecyclerView grid = grid(home, 0);
        // The grid holds one more item than there are moments, for example 5 moments give a count
        // of 6.
        await(() -> count(grid) == all.size() + 1);

        settle();
        // Tapping the first cell opens the detail screen for the first moment the API returned, so
        // the grid keeps the server's order.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(all.get(0).getId(), detail.getLongExtra("key_id", 0));
        assertEquals(all.get(0).getUserId(), detail.getLongExtra("key_user_id", 0));
        home.getView().findViewById(R.id.publish_moment_button).performClick();
        assertEquals(PublishMomentActivity.class.getName(),
                shadowOf(home.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFriendsTabShowsOnlyTheMomentsOfThoseFollowed() {
        signIn("13800000002");
        List<MomentVo> followed = list(2);
        // The seeded data makes the followed list strictly shorter than everyone's list. This is
        // what lets the count below show that tab 1 filters.
        assertTrue(followed.size() < list(0).size());
        MomentFragment home = show(new MomentFragment());
        RecyclerView grid = grid(home, 1);
        await(() -> count(grid) == followed.size() + 1);
    }

    @Test
    public void aDeletedMomentLeavesTheGridAndARefreshEventReloadsIt() {
        signIn("13800000001");
        List<MomentVo> all = list(0);
        MomentFragment home = show(new MomentFragment());
        RecyclerView grid = grid(home, 0);
        await(() -> count(grid) == all.size() + 1);

        // No await follows, so the deletion must shrink the grid by exactly one on the posting
        // thread, from size+1 to size.
        RxBus.post(new MomentDeletedEvent(all.get(1).getId()));
        assertEquals(all.size(), count(grid));
        // The moment was only removed locally, so reloading from the server brings the count back
        // to size+1.
        RxBus.post(new MomentRefreshEvent());
        await(() -> count(grid) == all.size() + 1);
    }

    /** A delegate built before its owner is created, as a screen's onCreate does. */
    private static <D extends MomentListDelegate> D attach(ActivityController<AppCompatActivity> host,
                                                           java.util.function.BiFunction<RecyclerView, SwipeRefreshLayout, D> make) {
        // The delegate is built before setup runs the activity's creation, and the views are only
        // set as the content view afterwards. This copies the order of a screen's onCreate.
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(host.get());
        RecyclerView grid = new RecyclerView(host.get());
        refresh.addView(grid);
        D delegate = make.apply(grid, refresh);
        host.setup().get().setContentView(refresh);
        return delegate;
    }

    @Test
    public void aProfileGridShowsTheMomentsHandedIn() {
        signIn("13800000001");
        List<MomentVo> own = list(1);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // A one-element array lets the lambda hand the RecyclerView it receives back to the test.
        RecyclerView[] grid = new RecyclerView[1];
        attach(host, (rv, refresh) -> {
            grid[0] = rv;
            // The delegate is given the author's own moments as a ready list.
            return new ProfileMomentListDelegate(host.get(), rv, refresh, own);
        });
        await(() -> count(grid[0]) == own.size() + 1);
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhoseRetryLoadsAgain() {
        // The flag is an array so the anonymous subclass can read changes made later in the test.
        boolean[] fail = {true};
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        RecyclerView[] grid = new RecyclerView[1];
        attach(host, (rv, refresh) -> {
            grid[0] = rv;
            return new MomentListDelegate(host.get(), rv, refresh) {
                @Override
                public Single<List<MomentVo>> fetchMoments(int pageNumber, int pageSize) {
                    // While fail is set, every page request errors with an ApiException. Otherwise
                    // it returns a single empty moment.
                    return fail[0] ? Single.error(new ApiException(400, "出错了")) : Single.just(List.of(new MomentVo()));
                }
            };
        });
        // The retry button only exists once the error view has been added, so the test polls for
        // it.
        await(() -> host.get().findViewById(R.id.retryButton) != null);
        assertTrue(host.get().findViewById(R.id.retryButton).isShown());

        fail[0] = false;
        host.get().findViewById(R.id.retryButton).performClick();
        // The retried page holds one moment, which with the extra item gives 2, and the grid is
        // visible again.
        await(() -> count(grid[0]) == 2);
        assertTrue(grid[0].isShown());
    }
}
