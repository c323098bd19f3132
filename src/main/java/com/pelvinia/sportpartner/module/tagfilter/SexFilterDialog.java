/*
 * Bottom sheet for normal matching that lets the user pick man or woman, with woman preselected,
 * and reports the choice to a listener when OK is pressed. The host sets the listener before
 * showing the dialog. onOkClick passes true only when the man row is selected, then dismisses. The
 * sheet opens fully expanded, and the window fills the screen below the status bar.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.util.DisplayUtils;

public class SexFilterDialog extends BottomSheetDialogFragment {

    private LinearLayout manLayout;
    private ImageView manIcon;
    private LinearLayout womanLayout;
    private ImageView womanIcon;
    private MaterialButton okButton;

    /**
     * The row clicked last, compared by identity with manLayout.
     */
    private View selectedView = null;

    /**
     * Must be set before OK is pressed, because onOkClick calls it directly.
     */
    private OnOkListener listener;

    public void setOnOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sex_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        manLayout = view.findViewById(R.id.ll_man);
        manIcon = view.findViewById(R.id.iv_man);
        womanLayout = view.findViewById(R.id.ll_woman);
        womanIcon = view.findViewById(R.id.iv_woman);
        okButton = view.findViewById(R.id.btn_ok);
        manLayout.setOnClickListener(v -> selectSex(v));
        womanLayout.setOnClickListener(v -> selectSex(v));
        okButton.setOnClickListener(v -> onOkClick(v));

        // woman is selected by default
        selectSex(womanLayout);
    }

    private void onOkClick(View v) {
        listener.onOk(selectedView == manLayout);
        dismiss();
    }

    private void selectSex(View v) {
        selectedView = v;
        // The chosen icon is fully opaque and the other is dimmed to 0.25.
        if (selectedView == manLayout) {
            manIcon.setAlpha(1F);
            womanIcon.setAlpha(0.25F);
        } else {
            womanIcon.setAlpha(1F);
            manIcon.setAlpha(0.25F);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment view's parent is the sheet container; clearing its background leaves only
        // the layout's own background.
        View view = (View) getView().getParent();
        view.setBackgroundColor(Color.TRANSPARENT);

        BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from(view);
        // With collapse skipped and the state set to expanded, the sheet opens fully and goes
        // straight to hidden when dismissed by dragging.
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // The height is the screen less the status bar, anchored at the bottom.
        layoutParams.height = DisplayUtils.getScreenHeight(requireContext()) - DisplayUtils.getStatusBarHeight(requireContext());
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    public interface OnOkListener {
        void onOk(boolean isMan);
    }
}
