/*
 * Loads pages of stores for the parent StoreListFragment and shows each StoreVo with
 * StoreViewBinder. createRequest reads the selected type from the parent. If one is set, it takes
 * the first location LocationManager emits and then queries the gym list with the parent's sort
 * order and the page values supplied by the base class.
 */
package com.pelvinia.sportpartner.module.store;

import com.baidu.location.BDLocation;
import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.LocationManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class StoreResultsFragment extends BaseListFragment {

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(StoreVo.class, new StoreViewBinder());
    }


    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        StoreListFragment parent = (StoreListFragment) getParentFragment();
        // With no parent, or before any type has loaded, an empty page is returned and nothing is
        // requested.
        if (parent == null || parent.getSelectedTypeRemarks() == null) {
            return Single.just(Collections.emptyList());
        }

        return LocationManager.getInstance()
                .getLocation()
                .firstOrError()
                .flatMap(location -> fetchStores(parent, page, pageSize, location));
    }

    /**
     * Type and sort are read from the parent only after the location arrives, and the network call
     * is subscribed on the io scheduler.
     */
    private static SingleSource fetchStores(StoreListFragment parent, int page, int pageSize, BDLocation location) {
        return ApiClient.getGymApi()
                .getGymList(parent.getSelectedTypeRemarks(),
                        location.getLatitude(),
                        location.getLongitude(),
                        parent.getSortOrder(),
                        page, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
