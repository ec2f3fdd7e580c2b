/*
 * Shows Fasturl entries as rows with an icon, a title, a subtitle and a button, and reuses rows
 * through a Myholder kept in each view's tag. Tapping the button of an unmarked entry sends a
 * Message to the supplied Handler with the row position in arg1, and the Handler's owner decides
 * what follows. Icons load asynchronously through the shared BitmapUtils.
 */
package com.solvetix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.bean.Fasturl;

import java.util.List;

public class FastAdapter extends BaseAdapter {
	private Context context;
	private List<Fasturl> mlist;
	private BitmapUtils mBitmapUtils;
	/**
	 * Reassigned to the item being bound on every getView call. The click listener captures
	 * position, not this field.
	 */
	private Fasturl fast;
	private Handler handler;

	public FastAdapter(Context context, List<Fasturl> mlist,
			BitmapUtils mBitmapUtils, Handler handler) {
		this.context = context;
		this.mlist = mlist;
		this.mBitmapUtils = mBitmapUtils;
		this.handler = handler;
	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Myholder holder;
		if (convertView == null) {
			holder = new Myholder();
			convertView = View.inflate(context, R.layout.item_fast, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_fast_iv);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_fast_title);
			holder.sub_title = (TextView) convertView
					.findViewById(R.id.item_fast_sub_title);
			holder.choose = (Button) convertView
					.findViewById(R.id.item_fast_bt);
			convertView.setTag(holder);
		} else {
			holder = (Myholder) convertView.getTag();
		}

		fast = mlist.get(position);

		if (fast != null) {

		    // A null title or subtitle becomes empty text, so a recycled row does not keep the
		    // previous item's strings.
		    if(fast.getTitle()!=null){
		        holder.title.setText(fast.getTitle());
		    }else{
		        holder.title.setText("");
		    }
			if(fast.getSub_title()!=null){
			    holder.sub_title.setText(fast.getSub_title());
			}else{
			    holder.sub_title.setText("");
			}

			// Marked entries show the added background, and a recycled view drops the listener it
			// had for an unmarked entry.
			if (fast.getMark()) {
				holder.choose.setBackgroundResource(R.drawable.fast_added);
				holder.choose.setOnClickListener(null);

			} else {
				holder.choose
						.setBackgroundResource(R.drawable.fast_add);
				// Example: tapping the button on row 3 sends a message with arg1 = 3. Because
				// position is final, each listener keeps its own row number.
				holder.choose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Message.obtain takes a message from the shared pool instead of
						// allocating a new one.
						Message msg = Message.obtain();
						msg.arg1 = position;
						handler.sendMessage(msg);
						Log.e("FAST", "------>" + position);
					}
				});

			}

			// The icon is not cleared before this call. A failed load only writes a log entry, and
			// the failure callback does not touch the image view.
			mBitmapUtils.display(holder.icon, fast.getImg_url(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							Log.e("FAST", "加载失败");
						}
					});

		}
		return convertView;
	}

	class Myholder {
		private ImageView icon;
		private TextView title;
		private TextView sub_title;
		private Button choose;
	}
}
