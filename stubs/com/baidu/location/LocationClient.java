// Stand-in for the Baidu location SDK's client (com.baidu.location is not served, and GPS is a
// device): start() reports one fix to the registered listeners on the main thread. The fix is set by
// system properties: location.latitude, location.longitude (bd09ll), location.city,
// location.district, location.street, location.streetNumber and location.pois (names separated by
// commas); by default a point by the West Lake in Hangzhou.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationClientOption option;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        BDLocation location = currentFix();
        mainHandler.post(() -> {
            if (started) {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation currentFix() {
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.latitude", "30.2635")),
                Double.parseDouble(System.getProperty("location.longitude", "120.1560")));
        if (option.isNeedAddress) {
            location.city = System.getProperty("location.city", "杭州市");
            location.district = System.getProperty("location.district", "西湖区");
            location.street = System.getProperty("location.street", "北山街");
            location.streetNumber = System.getProperty("location.streetNumber", "8号");
        }
        if (option.isNeedLocationPoiList) {
            location.poiList = new ArrayList<>();
            for (String name : System.getProperty("location.pois", "断桥残雪,宝石山,孤山").split(",")) {
                if (!name.trim().isEmpty()) {
                    location.poiList.add(new Poi(name.trim()));
                }
            }
        }
        return location;
    }
}
