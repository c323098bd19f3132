/*
 * Answers whether an app with a given package name is installed by scanning the whole list the
 * package manager returns. Four shortcut methods pass fixed package names to that shared check.
 */
package com.pelvinia.sportpartner.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 检查第三方应用是否安装
 */
public final class AppInstallChecker {

  public static boolean isWeChatInstalled(Context context) {
    return isPackageInstalled(context, "com.tencent.mm");
  }

  public static boolean isBaiduMapInstalled(Context context) {
    return isPackageInstalled(context, "com.baidu.BaiduMap");
  }

  public static boolean isAmapInstalled(Context context) {
    return isPackageInstalled(context, "com.autonavi.minimap");
  }

  public static boolean isTencentMapInstalled(Context context) {
    return isPackageInstalled(context, "com.tencent.map");
  }

  /**
   * The scan compares packageName with case-sensitive equals. Flag 0 asks for no extra package
   * details. A null list from the package manager counts as not installed.
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        if (list.get(i).packageName.equals(packageName)) {
          return true;
        }
      }
    }
    return false;
  }
}
