/*
 * Builds and fills list rows for SystemMessageVo items from the item_system_message layout. The
 * untyped MultiType callbacks cast and forward to the typed createHolder and bindHolder. Each
 * holder shows a title, a relative time and an image. It keeps the bound message so that tapping
 * the card opens that message's title and content in WebViewActivity.
 */
package com.pelvinia.sportpartner.module.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.SystemMessageVo;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.util.TextFormatter;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

public class SystemMessageViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts hold because SystemMessageFragment registers this binder only for
        // SystemMessageVo.
        bindHolder((SystemMessageViewHolder) holder, (SystemMessageVo) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected SystemMessageViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_system_message, parent, false);
        return new SystemMessageViewHolder(view);
    }

    protected void bindHolder(SystemMessageViewHolder holder, SystemMessageVo item) {
        holder.bind(item);
    }

    static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        private SystemMessageVo message;

        private TextView timeView;
        private MaterialCardView card;
        private ImageView imageView;
        private TextView titleView;

        SystemMessageViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_message_time);
            card = itemView.findViewById(R.id.card_message);
            imageView = itemView.findViewById(R.id.iv_message_image);
            titleView = itemView.findViewById(R.id.tv_message_title);

            // Only the card responds to taps, not the whole row. The handler reads message when
            // clicked, so a recycled holder opens the item bound last.
            card.setOnClickListener(this::openMessage);
        }

        private void openMessage(View v) {
            // The title and content are handed to WebViewActivity as they stand on the message,
            // with no further request made here.
            WebViewActivity.start(v.getContext(), message.getMessagetitle(), message.getMessagecontent());
        }

        void bind(SystemMessageVo message) {
            this.message = message;
            titleView.setText(message.getMessagetitle());
            String createTime = message.getCreatetime();
            // TextUtils.isEmpty treats both null and an empty string as missing, so either one
            // hides the time instead of being formatted.
            if (!TextUtils.isEmpty(createTime)) {
                timeView.setText(TextFormatter.formatTimeAgo(createTime));
                // Visibility is reset in both branches because a recycled holder may arrive with
                // its time hidden by an earlier row.
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
            // ic_default_system_message is passed as the default drawable for this image load.
            ImageLoader.loadImage(message.getImage(), imageView, R.drawable.ic_default_system_message);
        }
    }
}
