// Stand-in for xUtils' IconUtils: asks the launcher for a desktop shortcut that views a URL.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class IconUtils {
    public static void addShortCut(Context context, String name, String url, Bitmap icon) {
        Intent data = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        data.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        data.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        context.sendBroadcast(data);
    }
}
