// Stand-in for Baidu's update SDK: an update service is not rebuilt, so no update is ever offered
// and the check completes at once.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        callback.onCheckComplete();
    }
}
