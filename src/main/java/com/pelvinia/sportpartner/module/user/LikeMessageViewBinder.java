/*
 * Builds and fills list rows for LikeMessage items from the item_comment_message layout. The
 * MultiType callbacks receive untyped holders and items, cast them, and pass them to the typed
 * createHolder and bindHolder, which subclasses can override. Each holder keeps the message it
 * last bound. Its click handlers are set once in the constructor and use that message to open the
 * moment or the liker's profile for the row currently shown.
 */
package com.pelvinia.sportpartner.module.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.LikeMessage;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.moment.MomentDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.multitype.ItemViewBinder;

public class LikeMessageViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume the adapter only routes LikeMessage items here, which holds because the
        // fragments register this binder for that class alone.
        bindHolder((LikeMessageViewHolder) holder, (LikeMessage) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected LikeMessageViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing false lets the RecyclerView attach the row itself, while parent still supplies
        // the layout params.
        View view = inflater.inflate(R.layout.item_comment_message, parent, false);
        return new LikeMessageViewHolder(view);
    }

    protected void bindHolder(LikeMessageViewHolder holder, LikeMessage item) {
        holder.bind(item);
    }

    static class LikeMessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private CircleImageView avatarImage;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private LikeMessage message;

        LikeMessageViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_user_image);
            coverImage = itemView.findViewById(R.id.iv_moment_cover);
            nameView = itemView.findViewById(R.id.tv_username);
            contentView = itemView.findViewById(R.id.tv_comment_content);
            timeView = itemView.findViewById(R.id.tv_message_time);

            // Both listeners read the message field when clicked, not when built, so a recycled
            // holder opens the item it was bound to last.
            itemView.setOnClickListener(this::openMoment);
            avatarImage.setOnClickListener(this::openProfile);
        }

        private void openMoment(View v) {
            MomentDetailActivity.start(v.getContext(), message.getCircleId(), message.getCirclePublishUserId());
        }

        private void openProfile(View v) {
            ProfileActivity.openFor(v.getContext(), message.getLikeUserId());
        }

        void bind(LikeMessage message) {
            this.message = message;
            ImageLoader.loadImage(message.getCoverPicture(), coverImage);
            // A sex value of 2 picks the women's default avatar, and any other value falls back to
            // the men's.
            ImageLoader.loadImage(message.getLikeHeadPhoto(), avatarImage, message.getLikeUserSex() == 2
                    ? R.drawable.ic_default_user_image_women
                    : R.drawable.ic_default_user_image_men);
            nameView.setText(message.getLikeUserName());

            if (message.getCreatetime() != null) {
                // This keeps the characters at indices 5 through 15, so a value laid out as
                // yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm.
                timeView.setText(message.getCreatetime().substring(5, 16));
            } else {
                // Clearing the time matters for recycled holders, which would otherwise keep the
                // previous row's time.
                timeView.setText(null);
            }
        }
    }
}
