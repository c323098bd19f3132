/*
 * SingleObserver base that passes every error, together with the context given at construction, to
 * ErrorHandler.handleError, and leaves onSubscribe and onSuccess to subclasses.
 */
package com.pelvinia.sportpartner.base;

import android.content.Context;

import com.pelvinia.sportpartner.net.ErrorHandler;

import io.reactivex.SingleObserver;

public abstract class ErrorToastObserver<T> implements SingleObserver<T> {
    private final Context context;

    public ErrorToastObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        ErrorHandler.handleError(context, e);
    }
}
