// Stand-in for Android-PickerView's options picker builder (com.bigkoo.pickerview is not served):
// collects the colours and the view to show the picker in, then builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int cancelColor = 0xff057dff;
    private int submitColor = 0xff057dff;
    private int dividerColor = 0xffd5d5d5;
    private int outSideColor = 0x60000000;
    private ViewGroup decorView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int color) {
        outSideColor = color;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /**
     * Without setDecorView the picker is given null as the view to show in; Android-PickerView
     * instead falls back to the activity's content view.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, decorView,
                cancelColor, submitColor, dividerColor, outSideColor);
    }
}
