/*
 * Binds StoreVo entries to result rows. Each holder shows the cover, name, popularity, rating and
 * distance, and a tap opens StoreDetailActivity for the store the row currently holds.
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
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.TextFormatter;
import com.pelvinia.sportpartner.util.ToolbarUtils;

import me.drakeet.multitype.ItemViewBinder;

public class StoreViewBinder extends ItemViewBinder<StoreVo, StoreViewBinder.StoreViewHolder> {

    /**
     * Provides the ViewHolder for its corresponding items.
     */
    @NonNull
    @Override
    protected StoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new StoreViewHolder(inflater.inflate(R.layout.item_store, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StoreViewHolder viewHolder, @NonNull StoreVo item) {
        viewHolder.bind(item);
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind. The click listener, set once in the constructor, reads it at tap
         * time, so a recycled row opens whichever store it shows now.
         */
        private StoreVo store;
        private ImageView coverImage;
        private TextView nameText;
        private TextView fireText;
        private TextView ratingText;
        private TextView distanceText;

        StoreViewHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.iv_store_cover);
            // Rounds the cover corners with a 3 dp radius, converted to pixels through the row's
            // context.
            ToolbarUtils.setOutlineRadius(coverImage, DisplayUtils.dp2px(itemView.getContext(), 3.0F));
            nameText = itemView.findViewById(R.id.tv_store_name);
            fireText = itemView.findViewById(R.id.tv_store_fire);
            ratingText = itemView.findViewById(R.id.tv_store_rating);
            distanceText = itemView.findViewById(R.id.tv_store_distance);

            itemView.setOnClickListener(this::openDetail);
        }

        private void openDetail(View view) {
            // The id passed here becomes the "key_id" extra that the detail screen reads.
            StoreDetailActivity.start(view.getContext(), store.getId());
        }

        void bind(StoreVo store) {
            this.store = store;

            ImageLoader.loadImage(store.getImage(), coverImage, R.drawable.ic_default_store_cover);
            nameText.setText(store.getName());
            fireText.setText(store.getPopularity());
            ratingText.setText(store.getRating());
            // The cast drops any fractional part before formatting, so 1234.8 becomes 1234. The
            // formatted text is prefixed with "距您" (distance from you).
            distanceText.setText("距您" + TextFormatter.formatDistance((int) store.getDistance()));
        }
    }

}
