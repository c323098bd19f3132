// Stand-in for vpbs' ViewPagerBottomSheetDialogFragment (biz.laenger.android.vpbs is not served): a
// dialog fragment whose content sits in a bottom sheet, in a CoordinatorLayout, driven by a
// ViewPagerBottomSheetBehavior; a tap outside the sheet cancels the dialog.
package biz.laenger.android.vpbs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewPagerBottomSheetDialogFragment extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(requireContext(), getTheme()) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void setContentView(@NonNull View view) {
                CoordinatorLayout root = new CoordinatorLayout(getContext());
                // Any tap outside the sheet cancels this dialog; the library's dialog also checks
                // that it is cancelable and set to cancel on a touch outside.
                root.setOnClickListener(v -> cancel());
                FrameLayout sheet = new FrameLayout(getContext());
                sheet.setClickable(true);
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setBehavior(new ViewPagerBottomSheetBehavior<>());
                sheet.addView(view);
                root.addView(sheet, params);
                super.setContentView(root);
            }
        };
    }
}
