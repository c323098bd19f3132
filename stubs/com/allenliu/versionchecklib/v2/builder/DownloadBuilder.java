// Stand-in for AllenVersionChecker's DownloadBuilder (com.allenliu.versionchecklib is not served): the
// options are accepted and the mission only logs the URL it would download; nothing is fetched or
// shown.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.util.Log;

public class DownloadBuilder {
    private final UIData uiData;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        return this;
    }

    public DownloadBuilder setShowNotification(boolean show) {
        return this;
    }

    public DownloadBuilder setDirectDownload(boolean direct) {
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean force) {
        return this;
    }

    public void excuteMission(Context context) {
        Log.i("AllenVersionChecker", "update download not performed: " + uiData.downloadUrl);
    }
}
