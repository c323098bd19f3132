/*
 * Binds TagVo items to checkable text rows in a multi-type RecyclerView list and reports the
 * selection on each click. In Single mode a click first unchecks another checked tag, then toggles
 * this one and rebinds the whole list. In Multi mode a click only toggles this row and then
 * gathers every checked tag from the adapter's items. The mode is read at click time, so setMode
 * takes effect on the next click without rebinding.
 */
package com.pelvinia.sportpartner.module.user.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.TagVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagBinder extends me.drakeet.multitype.ItemViewBinder<TagVo, TagBinder.TagViewHolder> {

    private TagCheckMode mode;
    private final TagsCheckedListener listener;

    public TagBinder(TagCheckMode mode, TagsCheckedListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    public void setMode(TagCheckMode mode) {
        this.mode = mode;
    }

    @Override
    protected TagViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_tag, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TagViewHolder tagViewHolder, TagVo tag) {
        tagViewHolder.bind(tag);
    }

    /**
     * Checked at the start of every click; returning false makes clicks change nothing and call no
     * listener.
     */
    public boolean isClickable() {
        return true;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView checkView;
        TagVo tag;

        TagViewHolder(View itemView) {
            super(itemView);
            checkView = (CheckedTextView) itemView;
            checkView.setOnClickListener(this::onClick);
        }

        private void onClick(View view) {
            if (!isClickable()) return;
            if (mode == TagCheckMode.Single) {
                // Runs only when this tag is about to become checked; the scan clears the first
                // checked TagVo it finds and stops there.
                if (!tag.isChecked()) {
                    List<?> tags = getAdapter().getItems();
                    for (Object object : tags) {
                        if (object instanceof TagVo) {
                            TagVo originSelectedTag = (TagVo) object;
                            if (originSelectedTag.isChecked()) {
                                originSelectedTag.setChecked(false);
                                break;
                            }
                        }
                    }
                }

                tag.setChecked(!tag.isChecked());
                checkView.setChecked(tag.isChecked());
                // Rebinds every row so the tag unchecked above also shows as unchecked; this row's
                // view was already updated on the previous line.
                getAdapter().notifyDataSetChanged();

                // The listener gets the new selection: a one-element list, or an empty list when
                // the click unchecked the selected tag.
                if (tag.isChecked())
                    listener.onChecked(Collections.singletonList(tag));
                else
                    listener.onChecked(Collections.emptyList());
            } else if (mode == TagCheckMode.Multi) {
                // No list refresh is done here because only this row changes, and its view is
                // updated directly.
                tag.setChecked(!tag.isChecked());
                checkView.setChecked(tag.isChecked());

                ArrayList<TagVo> checkedTags = new ArrayList<>();
                List<?> tags = getAdapter().getItems();
                for (Object object : tags) {
                    if (object instanceof TagVo) {
                        TagVo originSelectedTag = (TagVo) object;
                        if (originSelectedTag.isChecked()) {
                            checkedTags.add(originSelectedTag);
                        }
                    }
                }
                listener.onChecked(checkedTags);
            }
        }

        void bind(TagVo tag) {
            // Kept so that clicks act on the item this recycled holder currently shows.
            this.tag = tag;
            checkView.setText(tag.getName());
            checkView.setChecked(tag.isChecked());
        }
    }
}
