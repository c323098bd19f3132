/*
 * Builds an AutoDispose converter for as(). A subscription made through it is disposed when the
 * owner's lifecycle reaches the given event, such as ON_DESTROY.
 */
package com.pelvinia.sportpartner.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * 封装AutoDispose的使用，以定义需要嵌入的RxJava操作符
 */
public final class LifecycleAutoDispose {
  public static <T> com.uber.autodispose.AutoDisposeConverter<T> autoDispose(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
    return com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner.getLifecycle(), event));
  }
}
