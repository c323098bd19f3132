/*
 * Shows one tag group as a titled, checkable tag list used for filtering. newInstance stores the
 * group in the fragment arguments, and onViewCreated reads it back and sets single or multi check
 * mode from its query flag. It then hands the group to bindTagGroup, which builds a
 * TagListController over the RecyclerView. Callers read the choice through getSelectedTags.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.entity.TagGroupVo;
import com.pelvinia.sportpartner.entity.TagVo;
import com.pelvinia.sportpartner.module.user.tag.TagCheckMode;
import com.pelvinia.sportpartner.module.user.tag.TagListController;

import java.util.List;

public class TagFilterFragment extends BaseFragment {
    private TextView titleText;
    private RecyclerView tagRecyclerView;

    private TagGroupVo tagGroup;

    private TagListController selector;

    public static TagFilterFragment newInstance(TagGroupVo tagGroupVo) {
        Bundle args = new Bundle();
        args.putParcelable("key_tag_group", tagGroupVo);
        TagFilterFragment fragment = new TagFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.tv_title);
        tagRecyclerView = view.findViewById(R.id.rv_tag_filter);

        tagGroup = getArguments().getParcelable("key_tag_group");

            // A flag of exactly 1 gives multi-select and any other value gives single-select; the
            // mode is written onto the group object itself before binding.
            if (tagGroup.getQueryIsSelects() == 1) {
                tagGroup.setTagCheckMode(TagCheckMode.Multi);
            } else {
                tagGroup.setTagCheckMode(TagCheckMode.Single);
            }

        bindTagGroup(tagGroup);
    }

    /**
     * Needs onViewCreated to have set titleText and tagRecyclerView; calling it again replaces the
     * group, title and controller, so getSelectedTags then reads the new controller.
     */
    public void bindTagGroup(TagGroupVo tagGroup) {
        this.tagGroup = tagGroup;

        titleText.setText(tagGroup.getName());

        selector = new TagListController(tagRecyclerView, tagGroup, TagFilterFragment::onTagsSelected);
    }

    /**
     * Valid only after onViewCreated has built the controller; before that, selector is null.
     */
    public List<TagVo> getSelectedTags() {
        return selector.getCheckedTags();
    }

    private static void onTagsSelected(List<TagVo> tagVos) {
    }
}
