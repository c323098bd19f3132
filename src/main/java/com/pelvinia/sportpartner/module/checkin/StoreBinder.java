/*
 * Binds StoreVo rows for the store picker, showing each gym's name and a distance label. The row's
 * clicks are handled by the activity's touch listener, not by the holder.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.util.TextFormatter;

public class StoreBinder extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts hold only while the binder is registered for StoreVo, as SelectStoreActivity
        // does.
        bind((StoreViewHolder) holder, (StoreVo) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected StoreViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_select_store, parent, false);
        return new StoreViewHolder(contentView);
    }

    protected void bind(StoreViewHolder holder, StoreVo item) {
        holder.bind(item);
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvDistance;

        StoreViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_store_name);
            tvDistance = itemView.findViewById(R.id.tv_store_distance);
            itemView.setClickable(true);
        }

        void bind(StoreVo store) {
            tvName.setText(store.getName());
            // The distance is cast to int before formatting, so any fractional part is dropped.
            tvDistance.setText("距离" + TextFormatter.formatDistance((int) store.getDistance()));
        }
    }
}
