/*
 * Binds DictVo store types to rows of the type drop-down, showing each name and a check icon that
 * only the checked entry displays.
 */
package com.pelvinia.sportpartner.module.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.DictVo;

import me.drakeet.multitype.ItemViewBinder;

public class StoreTypeViewBinder extends ItemViewBinder<DictVo, StoreTypeViewBinder.StoreTypeViewHolder> {

    /**
     * Provides the ViewHolder for its corresponding items.
     */
    @NonNull
    @Override
    protected StoreTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new StoreTypeViewHolder(inflater.inflate(R.layout.item_select_store_type, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StoreTypeViewHolder viewHolder, @NonNull DictVo item) {
        viewHolder.bind(item);
    }

    static class StoreTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView checkedIcon;

        StoreTypeViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_store_type_name);
            checkedIcon = itemView.findViewById(R.id.iv_checked_icon);

            // Marks the row clickable; taps are handled by the item touch listener that
            // StoreListFragment adds to the list, not here.
            itemView.setClickable(true);
        }

        /**
         * The checked flag drives both the name's selected state, which state-based styling can
         * react to, and the icon. When unchecked, the icon is set to GONE so it takes no layout
         * space.
         */
        void bind(DictVo type) {
            nameText.setText(type.getName());
            nameText.setSelected(type.isChecked());

            if (type.isChecked()) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.GONE);
            }
        }
    }

}
