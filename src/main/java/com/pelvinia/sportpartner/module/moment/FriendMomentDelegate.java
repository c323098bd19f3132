package com.pelvinia.sportpartner.module.moment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.GridSpacingDecoration;
import com.pelvinia.sportpartner.util.LocationManager;

import io.reactivex.functions.Function;
import io.reactivex.q;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.v;

import java.util.List;

/**
 * 朋友动态
 */
public class FriendMomentDelegate extends MomentListDelegate {

    public FriendMomentDelegate(androidx.lifecycle.g observer, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(observer, recyclerView, swipeRefreshLayout);
        recyclerView.a(new GridSpacingDecoration(DisplayUtils.dp2px(recyclerView.getContext(), 1.0F)));
    }

    @Override
    public q<? extends List<? extends MomentVo>> fetchMoments(int pageIndex, int pageSize) {
        return LocationManager.getInstance().getLocation().e()
                .a((Function<BDLocation, v<? extends List<? extends MomentVo>>>) location -> requestMoments(pageIndex, pageSize, location));
    }

    private static v requestMoments(int pageIndex, int pageSize, BDLocation location) {
        return ApiClient.getSportApi()
                .getMoments(location.getLatitude(), location.getLongitude(), pageIndex, pageSize, 2)
                .b(Schedulers.b());
    }

}
