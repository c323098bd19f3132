// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview is not served): a linked
// three-level picker, three NumberPickers under a bar with a cancel and a submit button, shown at the
// bottom of the decor view it was built with. The buttons carry the app's ids btnCancel and btnSubmit.
// Items show IPickerViewData.getPickerViewText(), or toString(). Submit reports the three indexes;
// cancel, submit and a tap outside close the picker and tell the dismiss listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private OnDismissListener dismissListener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, ViewGroup decorView,
                             int cancelColor, int submitColor, int dividerColor, int outSideColor) {
        this.decorView = decorView;
        Button cancel = button(context, "取消", cancelColor, "btnCancel");
        Button submit = button(context, "确定", submitColor, "btnSubmit");
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            // Wrapping is left on, so a wheel with enough items loops from its last item back to
            // its first; the library's wheels do not loop unless the builder asks for it.
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, -2, 1f));
        }
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffffffff);
        panel.setClickable(true);
        panel.addView(bar, -1, -2);
        panel.addView(divider, -1, 1);
        panel.addView(wheelRow, -1, -2);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(outSideColor);
        rootView.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        rootView.setOnClickListener(v -> dismiss());
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            dismiss();
        });
        wheels[0].setOnValueChangedListener((picker, oldValue, newValue) -> showChildren(newValue));
        wheels[1].setOnValueChangedListener((picker, oldValue, newValue) ->
                fill(wheels[2], items3.get(wheels[0].getValue()).get(newValue)));
    }

    private static Button button(Context context, String text, int color, String idName) {
        Button button = new Button(context);
        button.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items2 = options2Items;
        items3 = options3Items;
        fill(wheels[0], options1Items);
        showChildren(0);
    }

    private void showChildren(int option1) {
        // Null second- or third-level lists throw here on size(); Android-PickerView accepts null
        // for them and hides those wheels.
        List<T> seconds = option1 < items2.size() ? items2.get(option1) : Collections.emptyList();
        List<List<T>> thirds = option1 < items3.size() ? items3.get(option1) : Collections.emptyList();
        fill(wheels[1], seconds);
        fill(wheels[2], thirds.isEmpty() ? Collections.emptyList() : thirds.get(0));
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.length - 1, 0));
        wheel.setDisplayedValues(texts.length == 0 ? null : texts);
        wheel.setValue(0);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void show() {
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
    }

    private void dismiss() {
        if (rootView.getParent() != null) {
            decorView.removeView(rootView);
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        }
    }
}
