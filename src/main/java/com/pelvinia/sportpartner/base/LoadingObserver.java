/*
 * Adds a loading dialog to the error-reporting observer. The dialog opens on the host BaseActivity
 * at subscribe time, with the given message or the default one, and closes on success or error.
 * Subclasses that override onSuccess or onError must call super, or the dialog stays open.
 */
package com.pelvinia.sportpartner.base;

public abstract class LoadingObserver<T> extends ErrorToastObserver<T> {
    private final BaseActivity activity;
    private String loadingMessage;

    public LoadingObserver(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public LoadingObserver(BaseActivity activity, String loadingMessage) {
        super(activity);
        this.activity = activity;
        this.loadingMessage = loadingMessage;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        if (loadingMessage != null) {
            activity.showLoading(loadingMessage);
        } else {
            activity.showLoading();
        }
    }

    @Override
    public void onSuccess(T t) {
        activity.dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        // The error is reported through ErrorHandler first, and only then does the dialog close.
        super.onError(e);
        activity.dismissLoading();
    }
}
