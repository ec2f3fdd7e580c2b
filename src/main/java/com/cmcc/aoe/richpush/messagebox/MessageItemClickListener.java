/*
 * Opens the detail screen for a tapped row, passing the message under the RichPushData key that
 * AOEMessagDetailActivity reads.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cmcc.aoe.richpush.RichPushMessage;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final AOEMessageBoxActivity activity;

	MessageItemClickListener(AOEMessageBoxActivity aOEMessageBoxActivity) {
		this.activity = aOEMessageBoxActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The row id equals the position, so it is range-checked before it is used as an index.
		if(id<0||id>=activity.messages.size())
			return;
		
		RichPushMessage mensaje = (RichPushMessage) activity.messages.get((int)id);
		Bundle b = new Bundle();
		b.putSerializable("RichPushData", mensaje);
		activity.openActivity(AOEMessagDetailActivity.class, b);
	}
}
