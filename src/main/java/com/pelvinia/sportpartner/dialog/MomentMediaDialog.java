/*
 * Bottom sheet with camera, gallery and cancel buttons. A camera or gallery click calls the
 * matching listener method and then dismisses the dialog; cancel calls cancel, so no listener
 * method runs. The listener is called without a null check, so it must be non-null. onStart makes
 * the window as tall as the screen minus the status bar and anchors it to the bottom.
 */
package com.pelvinia.sportpartner.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.util.DisplayUtils;

public class MomentMediaDialog extends BottomSheetDialog {
    private final MediaActionListener listener;

    public interface MediaActionListener {
        void onCameraSelected();

        void onGallerySelected();
    }

    public MomentMediaDialog(Context context, MediaActionListener listener) {
        super(context);
        this.listener = listener;

        // Inflated without a parent; setContentView then puts it into the sheet's own container,
        // which the next line makes transparent.
        View view = View.inflate(context, R.layout.dialog_moment_media, null);
        setContentView(view);

        ((ViewGroup)view.getParent()).setBackgroundColor(0x00000000);

        // The lookups work only after setContentView, because the ids belong to the inflated
        // layout.
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this::onCancelClick);
        // The lambdas pass the constructor argument, which is the same object as the field.
        findViewById(R.id.ll_camera).setOnClickListener(view1 -> onCameraClick(listener, view1));
        findViewById(R.id.ll_gallery).setOnClickListener(view1 -> onGalleryClick(listener, view1));
    }

    private void onCancelClick(View view) {
        cancel();
    }

    private void onCameraClick(MediaActionListener listener, View view) {
        listener.onCameraSelected();
        dismiss();
    }

    private void onGalleryClick(MediaActionListener listener, View view) {
        listener.onGallerySelected();
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 2000 px screen with an 80 px status bar gives a 1920 px window.
        attributes.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext());
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }
}
