package com.pelvinia.sportpartner.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelvinia.sportpartner.App;

import timber.log.Timber;

/**
 * 定位管理器
 */
public class LocationManager {
  private final LocationClient client;

  private final com.c.a.d<BDLocation> locationSubject = com.c.a.d.a(1);

  public static LocationManager getInstance() {
    if (instance == null) {
      synchronized (LocationManager.class) {
        if (instance == null) {
          instance = new LocationManager(App.getAppContext(), LocationOptionFactory.defaultOptions());
        }
      }
    }
    return instance;
  }

  private static volatile LocationManager instance;

  private LocationManager(Context context, LocationClientOption options) {
    client = new LocationClient(context, options);
    client.registerLocationListener(new BDAbstractLocationListener() {
      @Override
      public void onReceiveLocation(com.baidu.location.BDLocation bdLocation) {
        locationSubject.accept(bdLocation);
        if (!locationSubject.a()) {
          client.stop();
        }
        Timber.a("onReceiveLocation: %s", bdLocation.getAddrStr());
      }
    });
  }

  public io.reactivex.k<BDLocation> getLocation() {
    if (!client.isStarted()) {
      client.start();
    }
    return locationSubject;
  }
}
