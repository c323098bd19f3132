/*
 * Sets up a RecyclerView to show one tag group's tags as wrapping chips, using a TagBinder whose
 * check mode comes from the group, and reads back the checked tags.
 */
package com.pelvinia.sportpartner.module.user.tag;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelvinia.sportpartner.entity.TagGroupVo;
import com.pelvinia.sportpartner.entity.TagVo;

import java.util.ArrayList;
import java.util.List;

public class TagListController {

    private final TagGroupVo group;
    private final RecyclerView recyclerView;
    private final me.drakeet.multitype.MultiTypeAdapter adapter;

    public TagListController(RecyclerView recyclerView, TagGroupVo group,
                             TagsCheckedListener listener) {
        this.recyclerView = recyclerView;
        this.group = group;
        // The Flexbox layout lets tags of different widths flow onto new lines.
        this.recyclerView.setLayoutManager(new FlexboxLayoutManager(recyclerView.getContext()));

        adapter = new me.drakeet.multitype.MultiTypeAdapter(group.getSportLabelEntityList());
        // The mode is fixed here from the group; the controller keeps no reference to the binder,
        // so it can't change the mode later.
        TagBinder tagBinder = new TagBinder(group.getTagCheckMode(), listener);
        adapter.register(TagVo.class, tagBinder);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Filters the group's tag list by isChecked and keeps list order; the result is empty if no
     * tag is checked.
     */
    public List<TagVo> getCheckedTags() {
        List<TagVo> checkedTags = new ArrayList<>();
        List<TagVo> allTags = group.getSportLabelEntityList();
        for (TagVo tag : allTags) {
            if (tag.isChecked()) checkedTags.add(tag);
        }
        return checkedTags;
    }
}
