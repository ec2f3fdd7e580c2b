/*
 * Lists ChannelItem names in channel_item rows and reuses rows through a Holder1 kept in the
 * view's tag. A tap on a row's delete icon goes to the supplied Handler as a Message with arg1 = 1
 * and the channel name in obj. getItemId returns 0 for every row.
 */
package com.solvetix.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.bean.ChannelItem;

import java.util.List;

public class MyChannelsAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelItem> channels;
	private Handler handler;

	public MyChannelsAdapter(Context context, List<ChannelItem> channels, Handler handler) {
		this.context = context;
		this.channels = channels;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder1 holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.channel_item, null);
			holder = new Holder1();
			holder.iv = (TextView) convertView
					.findViewById(R.id.button_item_channel);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.image_item_delete);
			holder.news = (ImageView) convertView
					.findViewById(R.id.image_item_news);

			convertView.setTag(holder);

		} else {
			holder = (Holder1) convertView.getTag();
		}

		// Only the name is set here. The delete and news icons keep whatever visibility the layout
		// gives them.
		holder.iv.setText(channels.get(position).getName());

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is read when the tap happens, so it belongs to whatever item sits at
				// this position in the list at that moment, which need not be the item that was
				// bound.
				String name = channels.get(position).getName();

				Message msg=Message.obtain();
				msg.obj = name;
				msg.arg1=1;
				handler.sendMessage(msg);

			}
		});

		return convertView;
	}

	class Holder1 {
		private TextView iv;
		private ImageView delete;
		private ImageView news;

	}
}
