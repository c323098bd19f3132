package com.pelvinia.sportpartner.module.moment;

import static com.pelvinia.sportpartner.AppTest.login;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.net.ApiClient;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;

/** Helpers for the moment tests. */
final class Moments {

    /** Logs a seeded user in and stores it as the session's user. */
    static UserVo signIn(String mobile) {
        UserVo user = login(mobile);
        Paper.book().write("user", user);
        return user;
    }

    /** The moments the signed-in user sees: 0 everyone's, 1 own, 2 of those followed. */
    static List<MomentVo> list(int searchType) {
        return ApiClient.getCircleApi().getCircleList(30.26, 120.15, 1, 100, searchType).blockingGet();
    }

    static MomentVo detail(long id) {
        return ApiClient.getCircleApi().getCircleDetail(id, 0L).blockingGet();
    }

    static MomentVo publishImages(String text, String images) {
        ApiClient.getCircleApi().publishCircle(null, 1, null, images, 30.26, 120.15, text, null).blockingGet();
        return list(1).get(0);
    }

    static <F extends Fragment> F show(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets a few frames pass, so views get laid out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A tap (down, up) on a row, as RecyclerView item touch listeners see it. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
