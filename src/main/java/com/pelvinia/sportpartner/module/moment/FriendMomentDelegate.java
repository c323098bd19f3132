/*
 * Loads moment pages for the shared MomentListDelegate list using the device location. It takes
 * the first location LocationManager emits, then requests that page of the circle list at that
 * latitude and longitude with a fixed final argument of 2.
 */
package com.pelvinia.sportpartner.module.moment;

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

/**
 * 朋友动态
 */
public class FriendMomentDelegate extends MomentListDelegate {

    public FriendMomentDelegate(androidx.lifecycle.LifecycleOwner observer, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(observer, recyclerView, swipeRefreshLayout);
        // Adds 1 dp of spacing between items, converted to pixels for the list's display density.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp2px(recyclerView.getContext(), 1.0F)));
    }

    @Override
    public Single<? extends List<? extends MomentVo>> fetchMoments(int pageIndex, int pageSize) {
        // firstOrError turns the location stream into a Single, failing the page load if the
        // stream completes before any location arrives.
        return LocationManager.getInstance().getLocation().firstOrError()
                .flatMap(location -> requestMoments(pageIndex, pageSize, location));
    }

    private static SingleSource requestMoments(int pageIndex, int pageSize, BDLocation location) {
        return ApiClient.getCircleApi()
                .getCircleList(location.getLatitude(), location.getLongitude(), pageIndex, pageSize, 2)
                .subscribeOn(Schedulers.io());
    }

}
