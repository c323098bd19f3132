/*
 * Binds UserVo rows in the invite-friend list. Each holder keeps the user it last bound and, when
 * its select button is tapped, passes that user to the listener given at construction.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.glide.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendSelectBinder extends me.drakeet.multitype.ItemViewBinder {

    private final OnFriendSelectedListener listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bind((FriendViewHolder) holder, (UserVo) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public FriendSelectBinder(OnFriendSelectedListener listener) {
        this.listener = listener;
    }

    protected FriendViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.item_invite_friend, parent, false);
        return new FriendViewHolder(contentView);
    }

    protected void bind(FriendViewHolder holder, UserVo item) {
        holder.bind(item);
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivFriendImage;
        private TextView tvUsername;
        private MaterialButton btnSelect;
        /**
         * Replaced on every bind because holders are reused, so a tap reports the row's current
         * user and not an earlier one.
         */
        private UserVo user;

        FriendViewHolder(View itemView) {
            super(itemView);
            ivFriendImage = itemView.findViewById(R.id.iv_friend_image);
            tvUsername = itemView.findViewById(R.id.tv_friend_username);
            btnSelect = itemView.findViewById(R.id.btn_select_friend);
            btnSelect.setOnClickListener(this::onSelectClicked);
        }

        private void onSelectClicked(View v) {
            listener.onSelected(user);
        }

        void bind(UserVo userVo) {
            this.user = userVo;
            // When there is a portrait, the default image is the placeholder; without one, the
            // default image is loaded directly.
            if (userVo.getHeadportraitimg() != null) {
                ImageLoader.loadImage(userVo.getHeadportraitimg(), ivFriendImage,
                        userVo.getDefaultImage());
            } else {
                ImageLoader.loadImage(userVo.getDefaultImage(), ivFriendImage);
            }
            tvUsername.setText(userVo.getUsername());
        }
    }
}
