/*
 * Shows paged system messages through SystemMessageViewBinder and reloads them from push events.
 * registerItemBinders registers the binder and also subscribes to PushNotificationEvent on RxBus.
 * Matching events lead to refresh, which reloads the list. Each page asks getSystemMessages for
 * type 10001 with the page number and page size.
 */
package com.pelvinia.sportpartner.module.user;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.SystemMessageVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;

import io.reactivex.Single;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * System message list (code 10001) that reloads whenever a push with code 10 is posted on
 * RxBus.
 */
public class SystemMessageFragment extends BaseListFragment {

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(SystemMessageVo.class, new SystemMessageViewBinder());
        // The subscription is made here with the binder setup and bound through bindUntilDestroy,
        // so its lifetime is tied to the fragment's rather than to the bus.
        RxBus.observe(PushNotificationEvent.class)
                .filter(SystemMessageFragment::isRefreshEvent)
                .as(bindUntilDestroy())
                .subscribe(this::onRefreshEvent);
    }

    private static boolean isRefreshEvent(PushNotificationEvent value) {
        // Only code 10 triggers a reload. Any other push is ignored.
        return value.code == 10;
    }

    private void onRefreshEvent(PushNotificationEvent value) {
        // The event itself carries nothing that is used; it only triggers BaseListFragment's
        // refresh.
        refresh();
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        return ApiClient.getConfigApi().getSystemMessages(10001, page, pageSize);
    }
}
