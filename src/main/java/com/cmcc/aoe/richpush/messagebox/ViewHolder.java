/*
 * Caches a row's title and icon views so reused rows skip findViewById.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final MessageAdapter adapter;

	ViewHolder(MessageAdapter messageAdapter) {
		this.adapter = messageAdapter;
	}

	TextView titleView;
	ImageView iconView;
}
