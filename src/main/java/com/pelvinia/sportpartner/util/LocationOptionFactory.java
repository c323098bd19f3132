/*
 * Builds location client options: high accuracy mode with GPS on, the given interval as the scan
 * span, and address and POI list requested. Description, direction, altitude and notify are turned
 * off. defaultOptions passes 10000.
 */
package com.pelvinia.sportpartner.util;

import com.baidu.location.LocationClientOption;

/**
 * 创建地图定位配置
 */
public class LocationOptionFactory {
  public static LocationClientOption defaultOptions() {
    return createOptions(10000);
  }

  public static LocationClientOption createOptions(int timeInterval) {
    LocationClientOption option = new LocationClientOption();

    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    option.setOpenGps(true);
    option.setCoorType("bd09ll");
    option.setScanSpan(timeInterval);

    option.setIsNeedAddress(true);
    option.setIsNeedLocationDescribe(false);
    option.setNeedDeviceDirect(false);
    option.setLocationNotify(false);
    option.setIgnoreKillProcess(false);
    option.setIsNeedLocationDescribe(false);
    option.setIsNeedLocationPoiList(true);
    option.SetIgnoreCacheException(false);
    option.setIsNeedAltitude(false);

    return option;
  }
}
