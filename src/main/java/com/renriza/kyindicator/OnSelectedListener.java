/*
 * Callback pair that reports an item view and its position as selected or not selected.
 */
package com.renriza.kyindicator;

import android.view.View;

public interface OnSelectedListener {
	void onNoSelected(View item, int position);
	void onSelected(View item, int position);
}
