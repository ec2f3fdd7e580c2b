/*
 * Lists ChannelItem names in the same channel_item layout as MyChannelsAdapter, but hides the
 * delete and news icons on every bind, so each row shows only the name. Rows are reused through a
 * Holder2 kept in the view's tag, and getItemId returns 0 for every position.
 */
package com.solvetix.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.bean.ChannelItem;

import java.util.List;

public class OtherChannelsAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelItem> channels;
	private boolean edit;
	private Handler handler;


	public OtherChannelsAdapter(Context context, List<ChannelItem> channels,
			boolean edit,Handler handler) {
		this.context = context;
		this.channels = channels;
		this.edit = edit;
		this.handler = handler;
	}

	@Override
	public int getCount() {

		return channels.size();
	}

	@Override
	public Object getItem(int position) {

		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder2 holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.channel_item, null);
			holder = new Holder2();
			holder.iv = (TextView) convertView
					.findViewById(R.id.button_item_channel);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.image_item_delete);
			holder.news = (ImageView) convertView
					.findViewById(R.id.image_item_news);

			convertView.setTag(holder);

		} else {
			holder = (Holder2) convertView.getTag();
		}

		holder.iv.setText(channels.get(position).getName());

		// These are set on every call, so both icons stay hidden whether the view is new or
		// recycled.
		holder.delete.setVisibility(View.GONE);
		holder.news.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the same views as MyChannelsAdapter's holder, because both adapters inflate
	 * channel_item.
	 */
	class Holder2 {
		private TextView iv;
		private ImageView delete;
		private ImageView news;

	}
}
