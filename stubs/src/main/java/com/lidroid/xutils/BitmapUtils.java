// Stand-in for xUtils' BitmapUtils: downloads and decodes an image on a background thread and
// answers the load callback on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.net.URL;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = HttpUtils.readAll(new URL(uri).openStream());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                MAIN.post(new Runnable() {
                    public void run() {
                        if (loaded != null) {
                            callBack.onLoadCompleted(container, uri, loaded, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        }.start();
    }
}
