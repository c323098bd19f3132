/*
 * Shows a list of moments that the caller hands in, in the shared grid with 5dp spacing. Page 1
 * returns that list and every later page returns an empty list, so paging ends after at most one
 * extra load.
 */
package com.pelvinia.sportpartner.module.moment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.GridSpacingDecoration;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

public class ProfileMomentListDelegate extends MomentListDelegate {
    private final List<MomentVo> profileMoments;

    public ProfileMomentListDelegate(LifecycleOwner lifecycleOwner,
                                     RecyclerView recyclerView,
                                     SwipeRefreshLayout refreshLayout,
                                     List<MomentVo> moments) {
        super(lifecycleOwner, recyclerView, refreshLayout);

        recyclerView.addItemDecoration(new GridSpacingDecoration(
                DisplayUtils.dp2px(recyclerView.getContext(), 5.0F)));

        this.profileMoments = moments;
    }

    @Override
    public Single<? extends List<? extends MomentVo>> fetchMoments(int pageNumber, int pageSize) {
        // For example, 20 given moments fill page 1 and move paging to page 2, whose empty result
        // shows "no more".
        if (pageNumber == 1) {
            return Single.just(profileMoments);
        }
        return Single.just(Collections.emptyList());
    }
}
