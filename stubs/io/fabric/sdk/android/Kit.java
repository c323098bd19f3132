// Stand-in for Fabric's Kit (io.fabric is not served; its service is shut down): a part Fabric
// starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
