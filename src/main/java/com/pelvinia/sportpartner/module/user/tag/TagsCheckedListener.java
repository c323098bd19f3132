/*
 * Callback given a tag list; MyTagActivity's handlers ignore the list and rescan the groups
 * instead.
 */
package com.pelvinia.sportpartner.module.user.tag;

import com.pelvinia.sportpartner.entity.TagVo;

import java.util.List;

/**
 * 标签被勾选的监听
 */
public interface TagsCheckedListener {

    void onChecked(List<TagVo> selectedTags);
}
