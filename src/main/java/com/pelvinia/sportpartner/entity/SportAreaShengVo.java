/*
 * Forms the top level of a three-level area tree: a province holds SportAreaShiVo cities, each
 * city holds SportAreaQuVo districts, and all three levels return their areaName as the picker
 * text.
 */
package com.pelvinia.sportpartner.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities. Serializable so the area list can be stored locally.
 */
public class SportAreaShengVo implements IPickerViewData, Serializable {

    private Long id;
    private String areaName;
    private List<SportAreaShiVo> sportAreaShiVoList;

    public SportAreaShengVo() {
    }

    public Long getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public List<SportAreaShiVo> getSportAreaShiVoList() {
        return sportAreaShiVoList;
    }

    public void setSportAreaShiVoList(List<SportAreaShiVo> sportAreaShiVoList) {
        this.sportAreaShiVoList = sportAreaShiVoList;
    }

    /**
     * Just areaName, so a province whose name is unset returns null.
     */
    @Override
    public String getPickerViewText() {
        return areaName;
    }
}
