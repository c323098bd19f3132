// Stand-in for Android-PickerView's dismiss listener (com.bigkoo.pickerview is not served): told with
// the picker when it closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
