package com.solvetix.Utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class MobileEvent {
    /**
     * Static, so the two-press window is shared by every Activity that uses this helper.
     */
    private static long mExitTime;

    /**
     * 返回按钮 用户双击退出
     * 
     * @param keyCode
     * @param event
     * @param context
     *            Activity 当前活动 当为null时抛出空指针异常
     * @param msgId
     *            提示文本ID 当为0时不提示
     * @return bool
     */
    public static boolean keyCodeBack(int keyCode, KeyEvent event, Activity context, int msgId) {

	// Passes no string, so only the resource hint can show.
	return keyback(keyCode, event, context, msgId, null);
    }

    /**
     * 返回按钮 用户双击退出 提示前缀传入String
     * 
     * @param keyCode
     * @param event
     * @param context
     *            Activity 当前活动 当为null时抛出空指针异常
     * @param msg
     *            提示文本
     * @return bool
     */
    public static boolean keyCodeBack(int keyCode, KeyEvent event, Activity context, CharSequence msg) {

	// Passes msgId 0, so only msg can show. A null msg shows no hint, but Back still needs two
	// presses.
	return keyback(keyCode, event, context, 0, msg);
    }

    private static boolean keyback(int keyCode, KeyEvent event, Activity context, int msgId, CharSequence str) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // A second Back press within 2000 ms of the first finishes the Activity; a slower press
	    // shows the hint again and restarts the window.
	    if ((System.currentTimeMillis() - mExitTime) > 2000) {

		// The resource hint and the string hint are independent; if both are set, both show.
		if (msgId != 0) {
		    Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
		}
		if (str != null) {
		    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
		// The window starts after the hints are shown. The next press must come within 2000 ms of
		// this time.
		mExitTime = System.currentTimeMillis();
	    } else {
		context.finish();
	    }
	    // Back is always reported as handled, so the system never closes the Activity on the first
	    // press.
	    return true;
	}

	// Other keys are left for the caller to handle.
	return false;
    }

}
