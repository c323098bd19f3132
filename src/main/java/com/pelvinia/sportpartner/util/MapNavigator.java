/*
 * Lets the user pick one of three map apps installed on the device and hands it a destination for
 * navigation. showMapChooser asks AppInstallChecker which of the apps are present and lists their
 * labels in a bottom sheet. launchMapApp then routes the tapped label to the matching open*
 * method, which builds that app's URI scheme and starts it with an implicit intent. The labels
 * added in showMapChooser and the case labels in launchMapApp must stay identical, because
 * dispatch goes by label text. toGcj02 is a separate helper that converts a BD-09 coordinate to
 * GCJ-02.
 */
package com.pelvinia.sportpartner.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvinia.sportpartner.dialog.ListBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 地图导航工具类
 * 支持腾讯地图、百度地图、高德地图
 */

public final class MapNavigator {

    /**
     * 显示地图选择器
     * @param context Context
     * @param locationName 地点名称
     * @param locationLat 地点纬度
     * @param locationLng 地点经度
     */
    public static void showMapChooser(Context context, String locationName, String locationLat, String locationLng) {
        // The order of these checks sets the order of rows in the sheet: the first app found sits
        // at index 0.
        List<String> names = new ArrayList<>(3);
        if (AppInstallChecker.isTencentMapInstalled(context)) {
            names.add("腾讯地图");
        }
        if (AppInstallChecker.isAmapInstalled(context)) {
            names.add("高德地图");
        }
        if (AppInstallChecker.isBaiduMapInstalled(context)) {
            names.add("百度地图");
        }
        // When none of the three apps is installed, a toast is shown and no sheet opens.
        if (names.isEmpty()) {
            ToastUtils.showToast("未找到可用的应用");
            return;
        }

        new ListBottomSheetDialog(context)
                .addItems(names.toArray(new String[0]))
                .setOnItemClickListener((index, name) -> launchMapApp(context, locationName, locationLat, locationLng,index,name))
                .show();
    }

    /**
     * Dispatches on the label text alone; a label that matches no case does nothing.
     */
    private static void launchMapApp(Context context, String locationName, String locationLat, String locationLng, int index, String name) {
        switch (name) {
            case "腾讯地图":
                openTencentMap(context, locationName, locationLat, locationLng);
                break;
            case "百度地图":
                openBaiduMap(context, locationName, locationLat, locationLng);
                break;
            case "高德地图":
                openAmap(context, locationName, locationLat, locationLng);
                break;
        }
    }

    public static void openTencentMap(Context context, String locationName, String locationLat, String locationLng) {
        try {
            Intent intent = new Intent();
            // Latitude and longitude are appended as given, so they must already be plain decimal
            // strings. Only the place name is URI-encoded, since it may hold spaces or non-ASCII
            // characters.
            intent.setData(Uri.parse(new StringBuilder()
                    .append("qqmap://map/routeplan?type=drive")
                    .append("&fromcoord=CurrentLocation")
                    .append("&to=")
                    .append(Uri.encode(locationName))
                    .append("&tocoord=")
                    .append(locationLat)
                    .append(',')
                    .append(locationLng)
                    .append("&referer=AppKey")
                    .toString()));
            // startActivity throws ActivityNotFoundException if nothing handles the scheme; the
            // catch logs it instead of letting it crash the app.
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static void openBaiduMap(Context context, String locationName, String locationLat, String locationLng) {
        try {
            Intent intent = new Intent();
            // This URI declares coord_type=gcj02, so the coordinates passed here are read as
            // GCJ-02; BD-09 input can be converted first with toGcj02.
            intent.setData(Uri.parse(new StringBuilder()
                    .append("baidumap://map/navi?location=")
                    .append(locationLat)
                    .append(',')
                    .append(locationLng)
                    .append("&query=")
                    .append(Uri.encode(locationName))
                    .append("&coord_type=gcj02&src=com.example.sportpartner")
                    .toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static void openAmap(Context context, String locationName, String locationLat, String locationLng) {
        try {
            Intent intent = new Intent();
            // Coordinates go in as separate lat and lon parameters, with latitude first.
            intent.setData(Uri.parse(new StringBuilder()
                    .append("androidamap://navi?sourceApplication=健身伴侣")
                    .append("&poiname=")
                    .append(Uri.encode(locationName))
                    .append("&lat=")
                    .append(locationLat)
                    .append("&lon=")
                    .append(locationLng)
                    .append("&dev=0")
                    .toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Multiplier shared by both trigonometric correction terms in toGcj02.
     */
    private static double offsetConstant = 52.35987755982988;

    // BD-09 -> GCJ-02: removes the extra offset that Baidu applies on top of GCJ-02
    public static double[] toGcj02(double lon, double lat) {
        // Fixed offsets are subtracted first. For example, lon 116.4065 and lat 39.9140 become x
        // 116.4000 and y 39.9080 before the radius and angle are corrected.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - Math.sin(offsetConstant * y) * 2e-05;
        double theta = Math.atan2(y, x) - Math.cos(x * offsetConstant) * 3e-06;
        // Rebuilds the point from the corrected radius z and angle theta. The result is ordered
        // {longitude, latitude}, matching the argument order but not the latitude-first strings
        // the open* methods take.
        return new double[] { Math.cos(theta) * z, z * Math.sin(theta) };
    }

}
