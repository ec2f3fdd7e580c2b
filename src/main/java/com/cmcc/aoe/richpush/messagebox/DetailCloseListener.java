/*
 * Close button handler for the detail screen; a click finishes the AOEMessagDetailActivity it
 * holds.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.view.View;

class DetailCloseListener implements View.OnClickListener {
	final AOEMessagDetailActivity activity;

	DetailCloseListener(AOEMessagDetailActivity aOEMessagDetailActivity) {
		this.activity = aOEMessagDetailActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
