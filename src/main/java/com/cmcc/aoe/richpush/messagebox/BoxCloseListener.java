/*
 * Close button handler for the message list; a click finishes the AOEMessageBoxActivity it holds.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.view.View;

class BoxCloseListener implements View.OnClickListener {
	final AOEMessageBoxActivity activity;

	BoxCloseListener(AOEMessageBoxActivity aOEMessageBoxActivity) {
		this.activity = aOEMessageBoxActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
