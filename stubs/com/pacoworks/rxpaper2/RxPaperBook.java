// Stand-in for RxPaper2 (com.pacoworks.rxpaper2), which is not served: a Paper book seen through
// RxJava 2. Reads, writes and deletes run on the io scheduler; a read of a missing key fails; each
// write is announced to the observers of its book and key.
package com.pacoworks.rxpaper2;

import android.content.Context;

import java.util.NoSuchElementException;

import io.paperdb.Book;
import io.paperdb.Paper;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxPaperBook {
    private static final String DEFAULT_BOOK = "io.paperdb";
    private static final Subject<Update> updates = PublishSubject.<Update>create().toSerialized();

    private final String name;
    private final Book book;

    private RxPaperBook(String name) {
        this.name = name;
        this.book = Paper.book(name);
    }

    public static void init(Context context) {
        Paper.init(context);
    }

    public static RxPaperBook with() {
        return new RxPaperBook(DEFAULT_BOOK);
    }

    public <T> Single<T> read(String key) {
        return Single.fromCallable(() -> {
            if (!book.contains(key)) {
                throw new NoSuchElementException("Key " + key + " not found in book " + name);
            }
            return book.<T>read(key);
        }).subscribeOn(Schedulers.io());
    }

    public <T> Single<T> read(String key, T defaultValue) {
        return Single.fromCallable(() -> book.contains(key) ? book.<T>read(key) : defaultValue)
                .subscribeOn(Schedulers.io());
    }

    public <T> Completable write(String key, T value) {
        return Completable.fromAction(() -> {
            book.write(key, value);
            updates.onNext(new Update(name, key, value));
        }).subscribeOn(Schedulers.io());
    }

    public Completable delete(String key) {
        return Completable.fromAction(() -> book.delete(key)).subscribeOn(Schedulers.io());
    }

    public <T> Flowable<T> observe(String key, Class<T> type, BackpressureStrategy strategy) {
        return updates.filter(update -> update.book.equals(name) && update.key.equals(key))
                .map(update -> type.cast(update.value))
                .toFlowable(strategy);
    }

    private static final class Update {
        final String book;
        final String key;
        final Object value;

        Update(String book, String key, Object value) {
            this.book = book;
            this.key = key;
            this.value = value;
        }
    }
}
