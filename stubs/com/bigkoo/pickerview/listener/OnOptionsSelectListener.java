// Stand-in for Android-PickerView's select listener (com.bigkoo.pickerview is not served): the
// indexes chosen on the three wheels, and the view that confirmed them.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
