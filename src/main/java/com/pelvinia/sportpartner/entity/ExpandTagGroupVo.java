/*
 * Turns a TagGroupVo into an ExpandTagGroupVo that holds a partial copy.
 */
package com.pelvinia.sportpartner.entity;

public class ExpandTagGroupVo extends TagGroupVo {

    public static ExpandTagGroupVo copyFromTagGroupVo(TagGroupVo originVo) {
        ExpandTagGroupVo tagGroupVo = new ExpandTagGroupVo();
        tagGroupVo.setName(originVo.getName());
        tagGroupVo.setIsRequired(originVo.getIsRequired());
        tagGroupVo.setChecked(originVo.isChecked());
        // Stores the resolved mode, so the copy keeps it even though isSelects stays 0; uncopied
        // fields such as id keep their defaults.
        tagGroupVo.setTagCheckMode(originVo.getTagCheckMode());
        // This is the same list object, so changes to the tags show in both groups.
        tagGroupVo.setSportLabelEntityList(originVo.getSportLabelEntityList());
        return tagGroupVo;
    }
}
