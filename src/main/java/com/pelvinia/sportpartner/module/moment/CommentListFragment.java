/*
 * Paged list of the comments for one moment. The id passed to newInstance is read back from the
 * arguments and sent with every page request. It is also compared against push notifications, so a
 * matching comment event reloads the list. The push subscription is bound to the fragment's
 * lifecycle through bindUntilDestroy.
 */
package com.pelvinia.sportpartner.module.moment;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;

import io.reactivex.Single;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public class CommentListFragment extends BaseListFragment {

    public static CommentListFragment newInstance(Long momentId) {
        Bundle args = new Bundle();
        args.putLong("key_id", momentId);
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private long targetId;

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        // targetId is only assigned here, so until this hook runs createRequest would query with
        // 0. This relies on the fragment being built through newInstance, since otherwise
        // getArguments() returns null.
        targetId = getArguments().getLong("key_id");

        adapter.register(CommentVo.class, new CommentItemBinder());
        getRecyclerView().addItemDecoration(
                new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        // Both filters must pass before a refresh happens. An event with code 13 for a different
        // moment id is dropped.
        RxBus.observe(PushNotificationEvent.class)
                .filter((e) -> {
                    return isCommentEvent(e);
                })
                .filter((e) -> {
                    return isCurrentTarget(e);
                })
                .as(bindUntilDestroy())
                .subscribe((e) -> {
                    onCommentRefresh(e);
                });
    }

    private static boolean isCommentEvent(PushNotificationEvent e) {
        return e.code == 13;
    }

    private boolean isCurrentTarget(PushNotificationEvent e) {
        // Matches the event's value against this fragment's moment id, so pushes for other moments
        // are ignored.
        return e.value == targetId;
    }

    private void onCommentRefresh(PushNotificationEvent e) {
        refresh();
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        return ApiClient.getCircleApi().getCommentList(
                targetId, page, pageSize);
    }
}
