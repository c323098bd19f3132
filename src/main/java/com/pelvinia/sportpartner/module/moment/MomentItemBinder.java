/*
 * Binds a moment to a tile that shows only its cover picture, with a video icon when the moment
 * carries video content. Tapping a tile opens MomentDetailActivity for the moment most recently
 * bound to that holder.
 */
package com.pelvinia.sportpartner.module.moment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.ToolbarUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MomentItemBinder extends ItemViewBinder<MomentVo, MomentItemBinder.MomentViewHolder> {

    @Override
    @NonNull
    protected MomentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_moment, parent, false);
        return new MomentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MomentViewHolder holder, @NonNull MomentVo item) {
        holder.bind(item);
    }

    static class MomentViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        ImageView videoIcon;
        MomentVo moment;

        MomentViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_moment_cover);
            videoIcon = itemView.findViewById(R.id.iv_video_icon);

            // Rounds the cover's outline with a 3 dp radius, converted to pixels for the device
            // density.
            ToolbarUtils.setOutlineRadius(coverView, DisplayUtils.dp2px(coverView.getContext(), 3.0F));

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Passes both the moment id and its author's id.
            MomentDetailActivity.start(view.getContext(), moment.getId(), moment.getUserId());
        }

        void bind(MomentVo item) {
            this.moment = item;
            ImageLoader.loadImage(item.getCoverPicture(), coverView);
            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // video icon.
            if (TextUtils.isEmpty(item.getVideoContent())) {
                videoIcon.setVisibility(View.GONE);
            } else {
                videoIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
