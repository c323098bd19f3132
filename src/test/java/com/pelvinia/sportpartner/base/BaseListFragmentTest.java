/*
 * Tests BaseListFragment's paging against the server's five seeded gyms through GymListFragment, a
 * subclass that asks for two items a page and can be switched to fail every request. One test
 * pages forward until a short page ends paging, then refreshes back to the first page. The other
 * fails the first page, checks the error view and then loads it through retry.
 */
package com.pelvinia.sportpartner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ApiException;

import io.reactivex.Single;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Paged loading of the five seeded gyms, two a page. */
public class BaseListFragmentTest extends AppTest {

    public static class GymListFragment extends BaseListFragment {
        boolean fail;

        public GymListFragment() {
            // Two a page over five gyms gives pages of 2, 2 and 1; the last, being shorter than
            // pageSize, marks the end.
            pageSize = 2;
        }

        /**
         * Binds each StoreVo to a bare TextView showing its name, enough for the list to show and
         * count items.
         */
        @Override
        protected void registerItemBinders(MultiTypeAdapter itemBinders) {
            itemBinders.register(StoreVo.class, new ItemViewBinder<StoreVo, RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }

                @Override
                protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull StoreVo item) {
                    ((TextView) holder.itemView).setText(item.getName());
                }
            });
        }

        @Override
        protected Single<? extends List<?>> createRequest(int page, int pageSize) {
            // With fail set, every page request errors with an ApiException instead of reaching
            // the server; the other getGymList arguments are fixed query values.
            return fail ? Single.error(new ApiException(400, "出错了"))
                    : ApiClient.getGymApi().getGymList("0", 30.26, 120.15, "0", page, pageSize);
        }
    }

    private GymListFragment show(boolean fail) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GymListFragment fragment = new GymListFragment();
        fragment.fail = fail;
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pagesAdvanceUntilAShortPageThenRefreshStartsOver() {
        GymListFragment fragment = show(false);
        await(() -> fragment.items.size() == 2);
        // page holds the next page to request: after page 1 has loaded it is 2.
        assertEquals(2, fragment.page);

        fragment.onLoadMore();
        await(() -> fragment.items.size() == 4);
        fragment.onLoadMore();
        await(() -> fragment.items.size() == 5);
        // Pages 2 and 3 bring the count to 5; page stays at 3 because the third page held only 1
        // item, fewer than 2.
        assertEquals("a short page ends paging", 3, fragment.page);
        // Five items plus the footer row that LoadMoreAdapter adds.
        assertEquals(6, fragment.loadMoreAdapter.getItemCount());

        fragment.refresh();
        await(() -> fragment.items.size() == 2);
        assertEquals(2, fragment.page);
    }

    @Test
    public void aFailedFirstPageShowsTheErrorViewAndRetryLoadsIt() {
        GymListFragment fragment = show(true);
        await(() -> !fragment.refreshLayout.isRefreshing());
        View retry = fragment.getView().findViewById(R.id.retryButton);
        assertTrue(retry.isShown());
        assertEquals("a failed page is not skipped", 1, fragment.page);

        fragment.fail = false;
        retry.performClick();
        await(() -> fragment.items.size() == 2);
        assertTrue(fragment.recyclerView.isShown());
    }
}
