package com.pelvinia.sportpartner.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * 封装AutoDispose的使用，以定义需要嵌入的RxJava操作符
 */
public final class LifecycleAutoDispose {
  public static <T> com.uber.autodispose.f<T> autoDispose(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
    return com.uber.autodispose.c.a(com.uber.autodispose.android.lifecycle.a_2.a(lifecycleOwner.getLifecycle(), event));
  }
}
