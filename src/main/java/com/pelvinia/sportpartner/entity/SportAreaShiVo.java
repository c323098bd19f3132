/*
 * Forms the middle level of the area tree, a city with its district list. Unlike the province
 * class it also has setters for id and name, so a city can be assembled field by field.
 */
package com.pelvinia.sportpartner.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its districts. Serializable so the area list can be stored locally.
 */
public class SportAreaShiVo implements IPickerViewData, Serializable {

    private Long id;
    private String areaName;
    private List<SportAreaQuVo> sportAreaQuVoList;

    public SportAreaShiVo() {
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

    /**
     * Returns the stored list itself, so changes made through it alter this city's districts.
     */
    public List<SportAreaQuVo> getSportAreaQuVoList() {
        return sportAreaQuVoList;
    }

    public void setSportAreaQuVoList(List<SportAreaQuVo> sportAreaQuVoList) {
        this.sportAreaQuVoList = sportAreaQuVoList;
    }

    /**
     * Returns areaName unchanged, so a city with no name yields null.
     */
    @Override
    public String getPickerViewText() {
        return areaName;
    }
}
