// Stand-in for Baidu's update SDK callback: told when the update check is over.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
