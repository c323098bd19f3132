/*
 * Renders a reply as one line of styled text inside a comment's reply list: the replier's name,
 * optionally followed by the name of the user being answered, then a colon and the reply body. The
 * names are clickable spans that open the user's profile. A tap elsewhere on the row posts a
 * ReplyTargetEvent built from the reply most recently bound, so another reply can target it.
 */
package com.pelvinia.sportpartner.module.moment;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.ReplyVo;
import com.pelvinia.sportpartner.event.ReplyTargetEvent;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.StyledStringBuilder;

import me.drakeet.multitype.ItemViewBinder;

public class ReplyItemBinder extends ItemViewBinder<ReplyVo, ReplyItemBinder.ReplyViewHolder> {
    @Override
    @NonNull
    protected ReplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_reply, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyViewHolder holder, @NonNull ReplyVo item) {
        holder.bind(item);
    }

    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private ReplyVo reply;

        ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must itself be a TextView, or this cast fails.
            this.contentView = (TextView) itemView;
            // Without LinkMovementMethod, the TextView would not pass taps to its ClickableSpans.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            itemView.setOnClickListener(this::onReplyClick);
        }

        private void onReplyClick(View view) {
            // Unlike a comment's reply button, this sends the parent comment id together with the
            // reply's own id, user id and name.
            RxBus.post(ReplyTargetEvent.create(
                    reply.getCommentId(),
                    reply.getId(),
                    reply.getUserId(),
                    reply.getReplyUserName()));
        }

        void bind(ReplyVo item) {
            this.reply = item;
            // One gray is shared by the connector, the colon and the body; the names keep the
            // TextView's own color.
            final int textColor = Color.parseColor("#5b5b5b");
            StyledStringBuilder content = new StyledStringBuilder()
                    .appendSpanDefaultFlags(item.getReplyUserName(),
                            new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    ProfileActivity.openFor(widget.getContext(), item.getUserId());
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {

                                }
                            });
            // Only reply type 2 adds the connector and the target's name; any other type shows
            // just the replier's name before the colon.
            if (item.getReplyType() == 2) {
                content = content.appendColor(" 回复 ", textColor)
                        .appendSpanDefaultFlags(item.getReplyTargetUserName(),
                                new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        ProfileActivity.openFor(widget.getContext(), item.getTargetUserId());
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {

                                    }
                                });
            }
            // The colon and the body are appended for every reply type.
            content = content.appendColor("：", textColor)
                    .appendColor(item.getContent(), textColor);
            contentView.setText(content);
        }
    }
}
