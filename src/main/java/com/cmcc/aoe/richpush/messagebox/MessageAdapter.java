/*
 * Adapts the shared list of RichPushMessage objects to list rows, each showing the title and an
 * icon chosen by message type. Row views are reused through a ViewHolder stored as the view tag,
 * so view lookups happen only when a row is first inflated. Layout, view and drawable ids are
 * looked up by name through ResourceHelper.
 */
package com.cmcc.aoe.richpush.messagebox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.aoe.helper.ResourceHelper;
import com.cmcc.aoe.richpush.RichPushMessage;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	protected Context 			context;
	/**
	 * The same list the activity fills; changes show only after notifyDataSetChanged.
	 */
	protected ArrayList 	messages;
	protected LayoutInflater 	inflater;
	protected int 				itemLayoutId;

	public MessageAdapter(Context context, ArrayList messages) {
		// Keeps the application context, so the adapter holds no reference to the activity.
		this.context 	= context.getApplicationContext();
		this.messages = messages;
		inflater 	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemLayoutId=ResourceHelper.getLayoutId(this.context, "aoemsgbox_item");
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; MessageItemClickListener uses it as an index into messages.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RichPushMessage it=(RichPushMessage)messages.get(position);

		// A null entry leaves convertView unbound.
		if (it != null) {
			if (convertView == null) {
				convertView = inflater.inflate(itemLayoutId, null);
				holder = new ViewHolder(this);
				holder.titleView = (TextView) convertView
						.findViewById(ResourceHelper.getViewId(context,
								"txtAOEMessageTitle"));
				holder.iconView = (ImageView) convertView
						.findViewById(ResourceHelper.getViewId(context,
								"imgAOEMessageIcon"));
				convertView.setTag(holder);
			} else {
				// A reused view carries the holder that was set on it when it was inflated.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText(it.title);

			// type 0: text, 1: image, 2: video, anything else: advanced
			if (it.type == 0) {
				holder.iconView
						.setImageResource(ResourceHelper
								.getDrawableId(context,
										"messagebox_text_icon"));
			} else if (it.type == 1) {
				holder.iconView.setImageResource(ResourceHelper.getDrawableId(
						context, "messagebox_image_icon"));
			} else if (it.type == 2) {
				holder.iconView.setImageResource(ResourceHelper.getDrawableId(
						context, "messagebox_video_icon"));
			} else {
				holder.iconView.setImageResource(ResourceHelper.getDrawableId(
						context, "messagebox_advanced_icon"));
			}
		}
		
		return convertView;
	}

}
