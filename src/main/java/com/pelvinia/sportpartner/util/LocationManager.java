/*
 * Holds one process-wide location client and publishes each fix through a relay that replays the
 * latest fix. getLocation starts the client if needed and returns the relay, so a new subscriber
 * first gets the last fix, then live ones. After each fix, the client stops if no one is
 * subscribed, and the next getLocation call starts it again.
 */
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

  /**
   * With size 1, late subscribers receive only the most recent fix. A relay never emits an error
   * or completion.
   */
  private final com.jakewharton.rxrelay2.ReplayRelay<BDLocation> locationSubject = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1);

  /**
   * Double-checked locking on the volatile field ensures only one client is created. That client
   * uses the application context.
   */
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
        // The fix is emitted before this check, so it is kept for replay even when the client
        // stops.
        if (!locationSubject.hasObservers()) {
          client.stop();
        }
        Timber.d("onReceiveLocation: %s", bdLocation.getAddrStr());
      }
    });
  }

  public io.reactivex.Observable<BDLocation> getLocation() {
    if (!client.isStarted()) {
      client.start();
    }
    return locationSubject;
  }
}
