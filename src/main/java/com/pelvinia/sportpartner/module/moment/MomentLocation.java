package com.pelvinia.sportpartner.module.moment;

import com.baidu.location.BDLocation;

/**
 * Location and place name are fixed at construction. City and district stay null until assigned.
 */
public class MomentLocation {
    public final BDLocation location;
    public final String placeName;
    public String cityName;
    public String districtName;

    public MomentLocation(BDLocation location, String placeName) {
        this.location = location;
        this.placeName = placeName;
    }
}
