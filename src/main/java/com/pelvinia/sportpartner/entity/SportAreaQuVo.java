package com.pelvinia.sportpartner.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * A district, the last level of the area picker. Serializable so the area list can be stored
 * locally.
 */
public class SportAreaQuVo implements IPickerViewData, Serializable {

    private Long id;
    private String areaName;

    public SportAreaQuVo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String getPickerViewText() {
        return areaName;
    }
}
