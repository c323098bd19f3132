package com.pelvinia.sportpartner.module.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.pelvinia.sportpartner.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Row for messages whose ext holds "tags": a JSON array of objects with a "name" field. For
 * example, [{"name":"running"},{"name":"yoga"}] gives two tags, "running" and "yoga".
 */
public class TagGroupRow extends EaseChatRow {
    private RecyclerView tagList;

    public TagGroupRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.item_message_tag_group, this);
    }

    @Override
    protected void onFindViewById() {
        tagList = findViewById(R.id.rv_tags);
    }

    @Override
    public void onSetUpView() {
        // Any failure, such as a missing attribute or an entry without "name", is printed and no
        // new adapter is set.
        try {
            JSONArray jsonArray = message.getJSONArrayAttribute("tags");
            // FlexboxLayoutManager wraps the tags onto further lines rather than one row.
            tagList.setLayoutManager(new FlexboxLayoutManager(getContext()));
            List<String> tags = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                tags.add(jsonArray.getJSONObject(i).getString("name"));
            }
            tagList.setAdapter(new TagAdapter(tags));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
    }


    static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        private final List<String> tags;

        TagAdapter(List<String> tags) {
            this.tags = tags;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_tag, parent, false);
            return new TagViewHolder(root);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            holder.tagText.setText(tags.get(position));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }


        static class TagViewHolder extends RecyclerView.ViewHolder {
            TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                // The root of item_message_tag must itself be a TextView, or this cast fails.
                tagText = (TextView) itemView;
            }
        }
    }
}
