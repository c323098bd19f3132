/*
 * Shows a moment's picked images and videos as square tiles, each with a delete button, plus a
 * play icon on videos. Deleting removes the item straight from the shared adapter's list. Tapping
 * an image opens a photo viewer over the URIs of every media item in the adapter, starting at the
 * tapped one. Tapping a video plays it fullscreen with the Jzvd player.
 */
package com.pelvinia.sportpartner.module.moment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.pelvinia.photoviewer.PhotoViewerLauncher;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.MomentMediaVo;
import com.pelvinia.sportpartner.glide.ImageLoader;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class MomentMediaBinder extends ItemViewBinder<MomentMediaVo, MomentMediaBinder.MediaViewHolder> {

    @Override
    @NonNull
    protected MediaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.editable_square_image, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MediaViewHolder holder, @NonNull MomentMediaVo item) {
        holder.media = item;
        ImageLoader.loadImage(item.cover, holder.imageView);
        if (item.type == MomentMediaVo.Type.Video) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Not static, because deleting and viewing read and change the list of the adapter this binder
     * is attached to.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, playIcon;
        MomentMediaVo media;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_image);
            this.playIcon = itemView.findViewById(R.id.iv_play);
            itemView.findViewById(R.id.iv_delete).setOnClickListener(this::onDeleteClick);
            itemView.setOnClickListener(v -> this.onItemClick(itemView, v));
        }

        private void onDeleteClick(View view) {
            int position = getAdapterPosition();
            // A tile already removed (a second quick tap) has no position any more.
            if (position == RecyclerView.NO_POSITION) return;
            // Removes the item by position from the adapter's own list, then reports just that
            // removal, so the adapter animates it and shifts the later tiles.
            MomentMediaBinder.this.getAdapter().getItems().remove(position);
            MomentMediaBinder.this.getAdapter().notifyItemRemoved(position);
        }

        private void onItemClick(View view, View v) {
            if (media.type == MomentMediaVo.Type.Image) {
                // Collects the URI of every MomentMediaVo in the adapter, videos included, in list
                // order. With tiles A, B and C and B tapped, the viewer opens at index 1.
                ArrayList<String> uriList = new ArrayList<>();
                for (Object item : MomentMediaBinder.this.getAdapter().getItems()) {
                    if (item instanceof MomentMediaVo) {
                        uriList.add(((MomentMediaVo) item).uri.toString());
                    }
                }
                PhotoViewerLauncher.startAt(view.getContext(), uriList, getAdapterPosition());
            } else {
                // This is a static field on Jzvd, so it is set just before the fullscreen start
                // and applies to every player started afterwards.
                cn.jzvd.Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                cn.jzvd.Jzvd.startFullscreenDirectly(view.getContext(),
                        JzvdStd.class,
                        media.uri.toString(),
                        "");
            }
        }
    }
}
