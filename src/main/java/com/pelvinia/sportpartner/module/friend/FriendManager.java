package com.pelvinia.sportpartner.module.friend;

import android.annotation.SuppressLint;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.UserCachedEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;

import io.paperdb.Book;
import io.paperdb.Paper;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Profile source for EaseUI, backed by the Paper book "ease_user" and keyed by the numeric user id
 * as a string.
 */
public class FriendManager implements EaseUI.EaseUserProfileProvider {

    public static FriendManager INSTANCE = new FriendManager();
    private static Book userBook = Paper.book("ease_user");

    private FriendManager() {
    }

    @SuppressLint("CheckResult")
    @Override
    public EaseUser getUser(String username) {
        // A miss returns null at once and starts a fetch. Each further miss before the fetch lands
        // starts another, since nothing tracks requests in flight.
        EaseUser user = userBook.read(username);
        if (user != null) {
            return user;
        }
        // username must be numeric, or Long.valueOf throws NumberFormatException.
        Long userid = Long.valueOf(username);
        ApiClient.getUserApi()
                .findUserDetail(userid, userid)
                .subscribeOn(Schedulers.io())
                .subscribe(new UserCacheCallback(), Timber::e);
        return null;
    }

    public static void cacheUser(UserVo vo) {
        // The user is built from the username but stored under the userid, which is the key
        // getUser reads.
        EaseUser user = new EaseUser(vo.getUsername());
        user.setAvatar(vo.getHeadportraitimg());
        user.setSex(vo.getSex());
        userBook.write(String.valueOf(vo.getUserid()), user);
        RxBus.post(new UserCachedEvent());
    }

    static class UserCacheCallback implements Consumer<UserVo> {

        @Override
        public void accept(UserVo userVo) {
            onUserLoaded(userVo);
        }

        public void onUserLoaded(UserVo user) {
            cacheUser(user);
        }
    }
}
