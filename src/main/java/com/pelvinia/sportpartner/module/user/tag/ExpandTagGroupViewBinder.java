/*
 * Binds an expanded tag group as a row whose root view is itself a RecyclerView that lays its tags
 * out in a flexbox. Each view holder owns one tag list, adapter and TagBinder, built once and
 * refilled on every bind. The listener given to the binder is handed to each holder's TagBinder,
 * so tag checks from any expanded row reach the same callback.
 */
package com.pelvinia.sportpartner.module.user.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.ExpandTagGroupVo;
import com.pelvinia.sportpartner.entity.TagVo;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ExpandTagGroupViewBinder extends ItemViewBinder<ExpandTagGroupVo, ExpandTagGroupViewBinder.ExpandTagGroupViewHolder> {
    private final TagsCheckedListener tagCheckedListener;

    public ExpandTagGroupViewBinder(TagsCheckedListener tagCheckedListener) {
        this.tagCheckedListener = tagCheckedListener;
    }

    @Override
    protected ExpandTagGroupViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_expand_tag_group, parent, false);
        return new ExpandTagGroupViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(ExpandTagGroupViewHolder holder, ExpandTagGroupVo item) {
        holder.bind(item);
    }

    class ExpandTagGroupViewHolder extends RecyclerView.ViewHolder {

        RecyclerView tagRecyclerView;
        ArrayList<TagVo> tags;
        MultiTypeAdapter tagAdapter;
        TagBinder tagBinder;
        ExpandTagGroupVo expandGroup;

        ExpandTagGroupViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a RecyclerView, or this cast throws.
            tagRecyclerView = (RecyclerView) itemView;
            Context context = itemView.getContext();
            tagRecyclerView.setLayoutManager(new FlexboxLayoutManager(context));
            tags = new ArrayList<>();
            tagAdapter = new MultiTypeAdapter(tags);
            tagBinder = new TagBinder(TagCheckMode.Multi, tagCheckedListener);
            tagAdapter.register(TagVo.class, tagBinder);
            tagRecyclerView.setAdapter(tagAdapter);
        }

        void bind(ExpandTagGroupVo group) {
            this.expandGroup = group;
            // Refills the holder's list in place, because tagAdapter was built around this same
            // list object. The group's own check mode then replaces the Multi mode set in the
            // constructor.
            tags.clear();
            tags.addAll(group.getSportLabelEntityList());
            tagBinder.setMode(group.getTagCheckMode());
            tagAdapter.notifyDataSetChanged();
        }

    }
}
