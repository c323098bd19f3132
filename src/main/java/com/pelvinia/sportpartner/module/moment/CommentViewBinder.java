/*
 * Renders a comment as a single styled line: the user name and a colon in the default colour, then
 * the content in #5b5b5b. The inflated layout's root must itself be a TextView, because the holder
 * casts the whole item view.
 */
package com.pelvinia.sportpartner.module.moment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.util.StyledStringBuilder;

import me.drakeet.multitype.ItemViewBinder;

public class CommentViewBinder
        extends ItemViewBinder<CommentVo, CommentViewBinder.CommentViewHolder> {

    @NonNull
    @Override
    protected CommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_comment_simple, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentViewHolder holder, @NonNull CommentVo item) {
        holder.bind(item);
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private CommentVo comment;

        CommentViewHolder(View itemView) {
            super(itemView);
            // The item view is cast directly, which throws ClassCastException if the root of
            // item_comment_simple is not a TextView.
            this.contentView = (TextView) itemView;
        }

        void bind(CommentVo comment) {
            this.comment = comment;
            // For example, user name "A" with content "hi" shows "A: " in the default colour
            // followed by "hi" in #5b5b5b.
            contentView.setText(new StyledStringBuilder(comment.getUserName() + ": ")
                    .appendColor(comment.getContent(), Color.parseColor("#5b5b5b")));
        }
    }
}
