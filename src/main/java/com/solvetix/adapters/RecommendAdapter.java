/*
 * Binds RecommendBean items to recommend_item rows that hold a title and an image. getK supplies
 * the title text, and getJ supplies the image address, which is loaded asynchronously through
 * BitmapUtils when both are present. Rows are reused through a ViewHolder tag. The image view is
 * reset on each bind because a failed load hides it.
 */
package com.solvetix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.bean.RecommendBean;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private Context context;
	private List<RecommendBean> listCount;
	private BitmapUtils mBitmapUtils;
	/**
	 * Holds the title of the row bound last and is overwritten on every getView call.
	 */
	private String main_title="";
	public RecommendAdapter(Context context,
			List<RecommendBean> listCount,BitmapUtils mBitmapUtils) {
		this.context = context;
		this.listCount = listCount;
		this.mBitmapUtils = mBitmapUtils;
	}

	@Override
	public int getCount() {
		
		return listCount.size();
	}

	@Override
	public Object getItem(int position) {
	
		return listCount.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.recommend_item, null);
			holder = new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.recommend_item_title);
			holder.iv=(ImageView) convertView.findViewById(R.id.recommend_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Expects a non-null item at every position, because getK is called on it directly.
		main_title=listCount.get(position).getK();
		holder.title.setText(main_title);
		// A recycled image view is shown again and cleared of its last picture; with no URL or no
		// BitmapUtils, no load starts and it stays empty.
		holder.iv.setVisibility(View.VISIBLE);
		holder.iv.setImageDrawable(null);
		// A null BitmapUtils from the constructor is allowed here, and rows then show their titles
		// only.
		if (listCount.get(position).getJ() != null && mBitmapUtils != null) {
			Log.i("moreten", "$$$$$$$$$$$$$$" + listCount.get(position).getJ());
			mBitmapUtils.display(holder.iv, listCount.get(position).getJ(), // 下载地址
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
							Log.i("moreten1", "下载成功container" + container + "uri"
									+ uri);
							// 这里图片显示成功
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							// After a failure the image is hidden until getView binds this view
							// to another row.
							container.setVisibility(View.GONE);
							Log.i("moreten1", "下载失败container" + container + "uri"
									+ uri + "drawable" + drawable);
							// 这里图片显示失败
						}
					});
		}

		return convertView;
	}
	/**
	 * title and iv are found once per inflated row and reused when the row is recycled.
	 */
	class ViewHolder{
		TextView title;
		ImageView iv;
	}
}
