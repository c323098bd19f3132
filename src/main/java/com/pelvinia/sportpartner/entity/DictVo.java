package com.pelvinia.sportpartner.entity;

/**
 * A dictionary entry, such as a store type: the name is shown and the remarks are sent back as the
 * type's value. checked is list state only.
 */
public class DictVo {

    private String name;
    private String remarks;
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
