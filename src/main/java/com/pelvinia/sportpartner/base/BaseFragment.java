/*
 * Fragment base that gives subclasses AutoDispose converters bound to the fragment's own stop or
 * destroy events. showLoading and dismissLoading forward to the host activity's shared loading
 * dialog, so the host must extend BaseActivity.
 */
package com.pelvinia.sportpartner.base;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.pelvinia.sportpartner.util.LifecycleAutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

public abstract class BaseFragment extends Fragment {
    protected <T> AutoDisposeConverter<T> bindUntilStop() {
        return LifecycleAutoDispose.autoDispose(this, Lifecycle.Event.ON_STOP);
    }

    protected <T> AutoDisposeConverter<T> bindUntilDestroy() {
        return LifecycleAutoDispose.autoDispose(this, Lifecycle.Event.ON_DESTROY);
    }

    public BaseActivity getBaseActivity() {
        // requireActivity throws when the fragment is detached, and the cast throws
        // ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) requireActivity();
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void dismissLoading() {
        getBaseActivity().dismissLoading();
    }
}
