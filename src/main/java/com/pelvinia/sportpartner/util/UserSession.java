/*
 * Keeps the logged-in user in Paper storage under the key "user". It reads that record
 * synchronously through Paper.book() or reactively through RxPaperBook. saveUser keeps the stored
 * token when the new user has none, and clearUser deletes the record and then posts a
 * UserClearedEvent on RxBus. refreshUser loads the stored user's details from the user API and
 * saves them through saveUser, so the token survives the refresh.
 */
package com.pelvinia.sportpartner.util;

import android.annotation.SuppressLint;

import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.UserClearedEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pacoworks.rxpaper2.RxPaperBook;

import io.paperdb.Paper;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public final class UserSession {

    private static final RxPaperBook userStore = RxPaperBook.with();

    public static boolean isLoggedIn() {
        // The mere presence of the key counts as logged in; the stored record itself is not
        // checked.
        return Paper.book().contains("user");
    }

    public static void saveUser(UserVo newUser) {
        // A user without a token takes the stored user's token. When nothing is stored, read falls
        // back to newUser itself, so the token stays null.
        if (newUser.getToken() == null) {
            userStore
                    .read("user", newUser)
                    .flatMapCompletable(oldUser -> mergeToken(newUser, oldUser))
                    .subscribe();
        } else {
            userStore.write("user", newUser).subscribe();
        }
    }

    private static Completable mergeToken(UserVo newUser, UserVo oldUser) {
        newUser.setToken(oldUser.getToken());
        return userStore.write("user", newUser);
    }

    public static UserVo getUser() {
        return Paper.book().read("user");
    }

    public static Single<UserVo> observeUser() {
        // Fails with an error if no user is stored, and delivers its result on the main thread.
        return userStore.<UserVo>read("user")
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the current stored user, if one is stored, then every later write to the "user" key.
     */
    public static Flowable<UserVo> observeUserChanges() {
        return userStore.<UserVo>read("user")
                .toFlowable()
                .onErrorResumeNext(Flowable.<UserVo>empty())
                .startWith(Flowable.empty())
                .mergeWith(userStore.observe("user", UserVo.class, BackpressureStrategy.LATEST))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    public static void clearUser() {
        // The logout event is posted only after the delete has completed.
        userStore.delete("user").subscribe(UserSession::notifyLogout);
    }

    private static void notifyLogout() {
        RxBus.post(new UserClearedEvent());
    }

    private static Single<UserVo> loadUserData(UserVo user) {
        // Subscribes on an io thread, so the network call stays off the main thread that
        // observeUser delivers on.
        return ApiClient.getUserApi()
                .findUserDetail(user.getUserid(), user.getUserid())
                .subscribeOn(Schedulers.io());
    }

    @SuppressLint("CheckResult")
    public static void refreshUser() {
        // The stored user is read, its details are fetched and the result is saved through
        // saveUser, which restores the token. Any error along the way is only logged.
        observeUser()
                .flatMap(UserSession::loadUserData)
                .subscribe(UserSession::saveUser, Timber::e);
    }
}
