/*
 * Renders one comment row in a MultiType list: the author's avatar, name, trimmed timestamp and
 * text, plus a nested list of replies drawn by ReplyItemBinder. Each holder builds its views and
 * reply adapter once. It keeps the last bound CommentVo in a field, so the click handlers set in
 * the constructor act on whatever comment the recycled row currently shows. Tapping reply posts a
 * ReplyTargetEvent on RxBus; tapping the avatar or name opens that user's profile.
 */
package com.pelvinia.sportpartner.module.moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.entity.ReplyVo;
import com.pelvinia.sportpartner.event.ReplyTargetEvent;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.util.RxBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class CommentItemBinder extends ItemViewBinder<CommentVo, CommentItemBinder.CommentViewHolder> {

    @Override
    @NonNull
    protected CommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentViewHolder holder, @NonNull CommentVo item) {
        holder.bind(item);
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameView, contentView, timeView;
        private ImageButton replyButton;
        private RecyclerView replyList;
        private final MultiTypeAdapter replyAdapter;
        private CommentVo comment;

        CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_user_image);
            this.nameView = itemView.findViewById(R.id.tv_username);
            this.contentView = itemView.findViewById(R.id.tv_comment_content);
            this.timeView = itemView.findViewById(R.id.tv_comment_time);
            this.replyButton = itemView.findViewById(R.id.btn_reply);
            this.replyList = itemView.findViewById(R.id.rv_reply);

            replyButton.setOnClickListener(this::onReplyClick);

            // The nested reply list needs its own layout manager and adapter. Both live as long as
            // the holder, and ReplyVo is the only type registered with them.
            replyList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            replyAdapter = new MultiTypeAdapter();
            replyAdapter.register(ReplyVo.class, new ReplyItemBinder());
            replyList.setAdapter(replyAdapter);

            // Avatar and name share one listener, so tapping either opens the same profile.
            View.OnClickListener clickListener = this::onAvatarClick;
            avatarView.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
        }

        /**
         * Posts the comment's id, author id and author name so a listener for ReplyTargetEvent can
         * aim the next reply at this comment.
         */
        private void onReplyClick(View view) {
            RxBus.post(ReplyTargetEvent.create(
                    comment.getId(), comment.getUserId(), comment.getUserName()));
        }

        private void onAvatarClick(View view) {
            ProfileActivity.openFor(view.getContext(), comment.getUserId());
        }

        void bind(CommentVo item) {
            this.comment = item;
            // A sex value of 2 picks the women placeholder; any other value, including 0, picks
            // the men placeholder.
            ImageLoader.loadImage(
                    item.getHeadPhoto(),
                    avatarView,
                    item.getUserSex() == 2
                            ? R.drawable.ic_default_user_image_women
                            : R.drawable.ic_default_user_image_men);
            nameView.setText(item.getUserName());
            // Keeps characters 5 through 15 of the creation time, eleven in all. The string must
            // be at least 16 characters long, or substring throws.
            timeView.setText(item.getCreateTime().substring(5, 16));
            contentView.setText(item.getContent());
            List<ReplyVo> replies = item.getSportReplyVoList();
            // A null or empty reply list is set to GONE so it takes no space. Otherwise the whole
            // list is handed over and redrawn with notifyDataSetChanged, since any number of
            // replies may differ from the comment this holder showed before.
            if (replies != null && !replies.isEmpty()) {
                replyList.setVisibility(View.VISIBLE);
                replyAdapter.setItems(item.getSportReplyVoList());
                replyAdapter.notifyDataSetChanged();
            } else {
                replyList.setVisibility(View.GONE);
            }
        }
    }
}
