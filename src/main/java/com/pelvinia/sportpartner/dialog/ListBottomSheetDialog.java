/*
 * Bottom sheet that lists text options above a fixed cancel row. addItem and addItems are
 * chainable; each item is inflated into the container and recorded in itemViews, so a click
 * reports the item's index in insertion order and its text before the dialog closes. onStart makes
 * the window as tall as the screen minus the status bar and anchors it to the bottom.
 */
package com.pelvinia.sportpartner.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ListBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    private LinearLayout itemContainer;

    private TextView cancelButton;

    private OnItemClickListener itemClickListener;

    /**
     * Same order as the container's item children, without the cancel row; indexOf on this list
     * gives the position passed to the listener.
     */
    private List<View> itemViews;

    public ListBottomSheetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bottom_sheet_list);
        initViews();
        cancelButton.setOnClickListener(this::onCancelClick);
        itemViews = new ArrayList<>();
    }

    private void onCancelClick(View view) {
        cancel();
    }

    public ListBottomSheetDialog addItems(CharSequence... items) {
        for (CharSequence item : items) {
            addItem(item);
        }
        return this;
    }

    public ListBottomSheetDialog addItem(CharSequence item) {
        // The item layout's root must be a TextView. It is inflated with the container for layout
        // params but not attached, then added explicitly below.
        TextView itemView = (TextView) getLayoutInflater().inflate(R.layout.item_bottom_sheet, itemContainer, false);
        itemView.setText(item);
        itemView.setOnClickListener(this);
        // Items go above the last child, the cancel button
        itemContainer.addView(itemView, itemContainer.getChildCount() - 1);
        itemViews.add(itemView);
        return this;
    }

    public ListBottomSheetDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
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

    private void initViews() {
        itemContainer = findViewById(R.id.ll_dialog_bottom_sheet);
        cancelButton = findViewById(R.id.tv_dialog_cancel);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Example: with items "A", "B" and "C" added in that order, tapping "B" reports
            // position 1 and text "B".
            itemClickListener.onItemClick(itemViews.indexOf(view), ((TextView) view).getText().toString());
        }
        // Dismisses even when no listener is set; the cancel row uses cancel instead.
        dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }
}
