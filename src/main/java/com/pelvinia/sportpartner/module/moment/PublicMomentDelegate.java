/*
 * Fills the shared grid with nearby moments and adds 1dp spacing. Each page request first takes
 * one location from LocationManager, then calls the circle list API with that latitude and
 * longitude, the page number and the page size. If the location stream fails, or ends without a
 * location, the page load fails through the base class error path.
 */
package com.pelvinia.sportpartner.module.moment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.GridSpacingDecoration;
import com.pelvinia.sportpartner.util.LocationManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleSource;

import java.util.List;

public class PublicMomentDelegate extends MomentListDelegate {
    public PublicMomentDelegate(LifecycleOwner lifecycleOwner,
                                RecyclerView recyclerView,
                                SwipeRefreshLayout refreshLayout) {
        super(lifecycleOwner, recyclerView, refreshLayout);

        recyclerView.addItemDecoration(new GridSpacingDecoration(
                DisplayUtils.dp2px(recyclerView.getContext(), 1.0F)));
    }

    @Override
    public Single<? extends List<? extends MomentVo>> fetchMoments(int pageNumber,
                                                              int pageSize) {
        // firstOrError takes only the first location emitted, so each page uses the location
        // current at the time of the request. A stream that completes empty becomes an error.
        return LocationManager.getInstance().getLocation().firstOrError()
                .flatMap(location -> requestNearbyMoments(pageNumber, pageSize, location));
    }

    /**
     * The list call runs on the io scheduler. The final argument is always passed as 0.
     */
    private static SingleSource requestNearbyMoments(int pageNumber, int pageSize, BDLocation location) {
        return ApiClient
                .getCircleApi()
                .getCircleList(location.getLatitude(),
                        location.getLongitude(),
                        pageNumber,
                        pageSize,
                        0)
                .subscribeOn(Schedulers.io());
    }
}
