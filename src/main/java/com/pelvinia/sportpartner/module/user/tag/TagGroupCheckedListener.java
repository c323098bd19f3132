/*
 * Single-method callback handing over one TagGroupVo, so a method reference can implement it.
 */
package com.pelvinia.sportpartner.module.user.tag;

import com.pelvinia.sportpartner.entity.TagGroupVo;

/**
 * 标签组被勾选的监听
 */
public interface TagGroupCheckedListener {
    void onChecked(TagGroupVo tagGroupVo);
}
