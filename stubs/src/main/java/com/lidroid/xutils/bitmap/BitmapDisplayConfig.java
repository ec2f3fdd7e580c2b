// Stand-in for xUtils' BitmapDisplayConfig: handed to onLoadCompleted, holds nothing the app reads.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
