/*
 * Robolectric test of LoadMoreAdapter wrapping a plain two-row adapter. The footer sits after the
 * rows; a click on it starts a load and shows the loading view, and showNoMore swaps that for the
 * no-more view. Once the wrapped rows are removed, the list lays out no children at all, so the
 * footer does not stay on its own.
 */
package com.pelvinia.loadmore;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadMoreAdapterTest extends AppTest {

    @Test
    public void theFooterShowsTheReportedStateAndLeavesWithTheLastItem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<>(List.of("a", "b"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        LoadMoreAdapter footer = new LoadMoreAdapter(list, rows, () -> { });
        list.setAdapter(footer);
        activity.setContentView(list);
        // Position 2 is the footer, since the two rows take 0 and 1.
        await(() -> list.findViewHolderForAdapterPosition(2) != null);

        // The load-more callback does nothing, so the loading view stays up until showNoMore
        // changes the state.
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // a load-more starts
        await(() -> list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.load_more_loading_view).isShown());
        footer.showNoMore();
        await(() -> list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.load_more_no_more_view).isShown());

        items.clear();
        rows.notifyItemRangeRemoved(0, 2);
        // Waits for the removal to be laid out before counting; zero children means the footer
        // left along with the last row.
        await(() -> !list.isLayoutRequested());
        assertEquals(0, list.getChildCount());
    }
}
