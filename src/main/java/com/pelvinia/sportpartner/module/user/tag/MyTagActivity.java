/*
 * Shows the user's tags and, in edit mode, a three-column grid of all tag groups; tapping a group
 * inserts a full-width expanded row of its tags after that group's row. Loading fetches the user's
 * labels, then all groups, drops the empty ones, sorts them and marks the owned tags checked.
 * sourceGroups keeps that loaded list, while allGroups is a separate list that also holds the
 * expanded row. The checked strip is rebuilt from sourceGroups after each change. Editing must
 * first pass a server check, and saving requires each required group to have a checked tag.
 */
package com.pelvinia.sportpartner.module.user.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.ExpandTagGroupVo;
import com.pelvinia.sportpartner.entity.MyLabel;
import com.pelvinia.sportpartner.entity.TagGroupVo;
import com.pelvinia.sportpartner.entity.TagVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MyTagActivity extends ToolbarActivity {

    private TextView editButton, checkedCountView;

    private RecyclerView checkedTagsView, allTagsView;
    private MultiTypeAdapter checkedAdapter, groupAdapter;

    private List<TagGroupVo> allGroups;
    private ArrayList<TagVo> checkedTags;
    /**
     * Holds the same group objects as allGroups but never receives the inserted expanded row, so
     * scans over it see each group once.
     */
    private List<TagGroupVo> sourceGroups;

    private boolean editing = false;
    private View dividerView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyTagActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag);
        initViews();

        checkedTagsView.setLayoutManager(new FlexboxLayoutManager(this));
        checkedTags = new ArrayList<>();
        checkedAdapter = new MultiTypeAdapter(checkedTags);
        // Tags in the checked strip take their clickability from the editing flag instead of a
        // fixed value.
        checkedAdapter.register(TagVo.class, new TagBinder(TagCheckMode.Multi, this::onCheckedTagClicked) {
            @Override
            public boolean isClickable() {
                return editing;
            }
        });
        checkedTagsView.setAdapter(checkedAdapter);

        allGroups = new ArrayList<>();
        groupAdapter = new MultiTypeAdapter(allGroups);
        groupAdapter.register(ExpandTagGroupVo.class, new ExpandTagGroupViewBinder(this::onExpandedTagsChecked));
        groupAdapter.register(TagGroupVo.class, new TagGroupBinder(this::expandGroup));
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The expanded row spans all 3 columns, so it sits on a row of its own, while
                // group cells take one column each.
                if (allGroups.get(position) instanceof ExpandTagGroupVo) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        allTagsView.setLayoutManager(layoutManager);
        allTagsView.setAdapter(groupAdapter);

        // Groups come from two chained requests: getMyLabels runs first, then buildGroups fetches
        // all groups and marks the ones the user has, and onGroupsLoaded receives the result.
        DataPageDelegate<List<TagGroupVo>> delegate = new DataPageDelegate<>(ApiClient.getLabelApi().getMyLabels()
            .flatMap(MyTagActivity::buildGroups), this::onGroupsLoaded);

        delegate.attachStatesView(findViewById(R.id.content)).bindActivity(this);
    }

    private void onCheckedTagClicked(List<TagVo> ignored) {
        refreshCheckedTags();
        // The checked strip holds the same TagVo objects as the groups, so a change made through
        // the strip must be redrawn in the grid as well.
        groupAdapter.notifyDataSetChanged();
    }

    private void onExpandedTagsChecked(List<TagVo> ignored) {
        refreshCheckedTags();
    }

    private void expandGroup(TagGroupVo group) {
        // Removes any existing expanded row first, so at most one is shown and indexOf below sees
        // positions without it.
        Iterator<TagGroupVo> iterator = allGroups.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof ExpandTagGroupVo) {
                iterator.remove();
                break;
            }
        }
        int newPosition = allGroups.indexOf(group);
        // Rounds up to the start of the next row of three: positions 3, 4 and 5 all give 6, and a
        // group at 6 gives 9. Math.min puts the row at the end when the group is in the last row.
        int moveTo = newPosition + (3 - newPosition % 3);
        allGroups.add(Math.min(moveTo, allGroups.size()), ExpandTagGroupVo.copyFromTagGroupVo(group));
        groupAdapter.notifyDataSetChanged();
    }

    private static SingleSource<List<TagGroupVo>> buildGroups(List<MyLabel> myLabels) {
        // Streams the groups so that those without tags are dropped and the rest are sorted by
        // ascending sort value before checks are marked.
        return ApiClient.getLabelApi().getAllLabels()
            .flatMapObservable(io.reactivex.Observable::fromIterable)
            .filter(MyTagActivity::hasLabels)
            .sorted(MyTagActivity::compareBySort)
            .toList()
            .map(tagGroupVos -> markChecked(myLabels, tagGroupVos));
    }


    private static boolean hasLabels(TagGroupVo tagGroupVo) {
        return tagGroupVo.getSportLabelEntityList() != null && !tagGroupVo.getSportLabelEntityList().isEmpty();
    }

    private static int compareBySort(TagGroupVo o1, TagGroupVo o2) {
        return o1.getSort() - o2.getSort();
    }

    private static List<TagGroupVo> markChecked(List<MyLabel> myLabels, List<TagGroupVo> allGroups) {
        // For each owned label, the first tag with the same id in each group is checked, and the
        // remaining groups are still searched.
        for (MyLabel myLabel : myLabels) {
            for (TagGroupVo groupVo : allGroups) {
                for (TagVo tagVo : groupVo.getSportLabelEntityList()) {
                    if (tagVo.getId() == myLabel.getLabelId()) {
                        tagVo.setChecked(true);
                        break;
                    }
                }
            }
        }
        return allGroups;
    }

    private void onGroupsLoaded(List<TagGroupVo> groups) {
        // Kept as the loaded list, while allGroups gets its own copy of the references, so
        // inserting the expanded row later never changes sourceGroups.
        sourceGroups = groups;
        allGroups.addAll(groups);
        groupAdapter.notifyDataSetChanged();
        refreshCheckedTags();
    }

    private void refreshCheckedTags() {
        checkedTags.clear();
        // The order follows the groups and tags as loaded, not the order in which the user checked
        // them.
        for (TagGroupVo sourceGroup : sourceGroups) {
            for (TagVo tagVo : sourceGroup.getSportLabelEntityList()) {
                if (tagVo.isChecked()) checkedTags.add(tagVo);
            }
        }
        checkedAdapter.notifyDataSetChanged();
        checkedCountView.setText(String.format("已选标签（%d/%d）", checkedTags.size(), 10));
    }


    private void initViews() {
        editButton = findViewById(R.id.tv_tag_edit);
        checkedCountView = findViewById(R.id.tv_checked_tag_count);
        checkedTagsView = findViewById(R.id.rv_checked_tags);

        dividerView = findViewById(R.id.divider);
        allTagsView = findViewById(R.id.rv_all_tags);

        editButton.setOnClickListener(this::onEditClick);
        editButton.setText("编辑");
        // Starts in view mode, with the grid, divider and count hidden until an edit check
        // succeeds.
        dividerView.setVisibility(View.GONE);
        allTagsView.setVisibility(View.GONE);
        checkedCountView.setVisibility(View.INVISIBLE);
    }

    private void onEditClick(View view) {
        if (!editing) {
            // Edit mode is entered only after checkBeforeEditLabels succeeds; a tap while already
            // editing saves instead.
            ApiClient.getLabelApi().checkBeforeEditLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        editing = true;
                        editButton.setText("保存");
                        dividerView.setVisibility(View.VISIBLE);
                        allTagsView.setVisibility(View.VISIBLE);
                        checkedCountView.setVisibility(View.VISIBLE);
                    }
                });
        } else {
            saveSelectedTags();
        }
    }

    private void saveSelectedTags() {
        List<String> noSelected = new ArrayList<>();
        for (TagGroupVo sourceGroup : sourceGroups) {
            // Required groups are those with isRequired equal to 1. Each one without a checked tag
            // is named in the toast, and nothing is sent.
            if (sourceGroup.getIsRequired() == 1) {
                boolean hasSelect = false;
                for (TagVo tagVo : sourceGroup.getSportLabelEntityList()) {
                    if (tagVo.isChecked()) {
                        hasSelect = true;
                        break;
                    }
                }
                if (!hasSelect) noSelected.add(sourceGroup.getName());
            }
        }
        if (!noSelected.isEmpty()) {
            ToastUtils.showToast("请选择必选标签 " + TextUtils.join("、", noSelected));
            return;
        }

        // Sends only tag ids joined with commas, e.g. tags 3 and 7 give "3,7"; unlike the sign-up
        // format, no group id is included.
        List<String> ids = new ArrayList<>(checkedTags.size());
        for (TagVo checkedTag : checkedTags) {
            ids.add(String.valueOf(checkedTag.getId()));
        }
        ApiClient.getLabelApi().saveEditedLabels(TextUtils.join(",", ids))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(bindUntilDestroy())
            .subscribe(new LoadingObserver<String>(this) {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    ToastUtils.showToast("保存成功");
                    // Saving leaves edit mode and hides the grid again, while the local check
                    // states stay as they are.
                    editing = false;
                    editButton.setText("编辑");
                    dividerView.setVisibility(View.GONE);
                    allTagsView.setVisibility(View.GONE);
                    checkedCountView.setVisibility(View.INVISIBLE);
                }
            });
    }
}
