/*
 * Binds TagGroupVo items to checkable rows and switches a single selection between groups, like a
 * radio group. A click on an unchecked group clears the first checked group in the adapter's
 * items, checks the clicked one, rebinds the list and passes that group to the listener. A click
 * on the already checked group does nothing, so the selection can't be cleared by clicking.
 */
package com.pelvinia.sportpartner.module.user.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.TagGroupVo;

import java.util.List;

public class TagGroupBinder extends me.drakeet.multitype.ItemViewBinder<TagGroupVo, TagGroupBinder.TagGroupViewHolder> {

    private final TagGroupCheckedListener listener;

    public TagGroupBinder(TagGroupCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected TagGroupViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_tag_group, viewGroup, false);
        return new TagGroupViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TagGroupViewHolder tagGroupViewHolder,
                                    TagGroupVo tagGroupVo) {
        tagGroupViewHolder.bind(tagGroupVo);
    }

    class TagGroupViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView checkView;
        TagGroupVo group;

        TagGroupViewHolder(View itemView) {
            super(itemView);
            checkView = (CheckedTextView) itemView;
            checkView.setOnClickListener(this::onClick);
        }

        private void onClick(View view) {
            // Re-clicking the selected group is ignored, so no repeated callback fires and the
            // group never becomes unchecked this way.
            if (group.isChecked()) return;

            // only one group stays checked: uncheck the previous one
            List<?> groups = getAdapter().getItems();
            for (Object object : groups) {
                if (!(object instanceof TagGroupVo)) continue;
                TagGroupVo tagGroupVo = (TagGroupVo) object;
                if (tagGroupVo.isChecked()) {
                    tagGroupVo.setChecked(false);
                    break;
                }
            }

            group.setChecked(true);
            // A full rebind redraws both the cleared row and this row from their flags.
            getAdapter().notifyDataSetChanged();

            listener.onChecked(group);
        }

        void bind(TagGroupVo group) {
            // Remembered so onClick acts on the group this recycled holder currently shows.
            this.group = group;
            checkView.setText(group.getName());
            checkView.setChecked(group.isChecked());
        }
    }
}
