/*
 * Binds a list of NewsPage items to rows in three layouts, and getItemViewType picks the layout
 * for each row. getView builds a row or reuses one, keeps its view references in a holder stored
 * as the view's tag, and fills in the title, date and source. For the two layouts that have an
 * image, getView calls showThumbnail, which URL-encodes the item's thumbnail address and loads it
 * asynchronously through the shared BitmapUtils. getViewTypeCount must match the set of types so
 * that a recycled view's tag always holds the holder class that getView casts it to.
 */
package com.solvetix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.solvetix.bean.NewsPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ClassificationAdapter extends BaseAdapter {
	private Context context;
	private List<NewsPage> list;
	private BitmapUtils mBitmapUtils;
	/**
	 * Holds the title of the row being bound. getView sets it only when the item is non-null, so
	 * for a null item it still holds the title from the previous call, and the type 2 layout shows
	 * that title.
	 */
	private String main_title = "";
	boolean change;

	public ClassificationAdapter(Context context, List<NewsPage> list,
			BitmapUtils mBitmapUtils) {
		this.context = context;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (list.get(position) != null && list.get(position).getThumbnail_pic() != null) {

		    // unusable thumbnails get the text-only layout
		    if(list.get(position).getThumbnail_pic().startsWith("http")&&!list.get(position).getThumbnail_pic().endsWith("gif")) {
                if(list.get(position).getThumbnail_pic().endsWith("/")){
                    return 2;
                }else if(list.get(position).getThumbnail_pic().endsWith("。")){
                    return 2;
                }

            }else {
                return 2;
            }

		}
	    if(list.get(position) != null && list.get(position).getTitle() != null){
            type = list.get(position).getTitle().length()>24?1:0;

        }

		return type;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsPage newspage = list.get(position);
		if (newspage != null) {
			main_title = newspage.getTitle();
		}
		// The type both picks the layout for a new row and names the holder class that a recycled
		// row's tag is cast to, so it must match the type the list used when it handed back
		// convertView, or the cast throws ClassCastException.
		final int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			// Types 0 and 1 inflate different layouts that hold the same four views, and only
			// these two types call showThumbnail.
			case 0:
				final ViewHolder0 holder0 = new ViewHolder0();
				convertView = View.inflate(context,
						R.layout.classification_item_3, null);
				holder0.title = (TextView) convertView
						.findViewById(R.id.cl_item_title_1);
				holder0.time = (TextView) convertView
						.findViewById(R.id.cl_item_text_3);
				holder0.iv = (ImageView) convertView
						.findViewById(R.id.iv_item_03);
				holder0.source = (TextView) convertView
						.findViewById(R.id.cl_item_from_2);
				convertView.setTag(holder0);
				if (newspage != null) {
					holder0.source.setText(newspage.getSource());
					holder0.time.setText(newspage.getDate());
					holder0.title.setText(main_title);
					showThumbnail(holder0, position);
				}
				break;
			case 1:
				final ViewHolder1 holder1 = new ViewHolder1();
				convertView = View.inflate(context,
						R.layout.classification_item_4, null);
				holder1.title = (TextView) convertView
						.findViewById(R.id.title_4);
				holder1.time = (TextView) convertView.findViewById(R.id.time_4);
				holder1.iv = (ImageView) convertView.findViewById(R.id.image_4);
				holder1.source = (TextView) convertView.findViewById(R.id.from_4);
				if (newspage != null) {
					holder1.title.setText(main_title);
					holder1.time.setText(newspage.getDate());
					holder1.source.setText(newspage.getSource());
					convertView.setTag(holder1);
					showThumbnail(holder1, position);
				}

				break;
			// The type 2 layout has no image view, so no thumbnail load starts. The title is set
			// from main_title as it stands, even when the item is null.
			default:
				final ViewHolder2 holder2 = new ViewHolder2();
				convertView = View.inflate(context,
						R.layout.classification_item_5, null);
				holder2.title = (TextView) convertView
						.findViewById(R.id.title_5);
				holder2.time = (TextView) convertView.findViewById(R.id.time_5);
				holder2.source = (TextView) convertView
						.findViewById(R.id.from_5);
				convertView.setTag(holder2);
				holder2.title.setText(main_title);
				if (newspage != null) {
					holder2.source.setText(newspage.getSource());
					holder2.time.setText(newspage.getDate());
				}

				break;
			}

		} else {
			// For a recycled row, the holder is read back from the tag and refilled. showThumbnail
			// clears the old image first, so the previous row's picture does not stay on screen
			// while the new one loads.
			switch (type) {
			case 0:
				ViewHolder0 holdert = (ViewHolder0) convertView.getTag();
				if (newspage != null) {
					holdert.title.setText(main_title);
					holdert.time.setText(newspage.getDate());
					holdert.source.setText(newspage.getSource());
					showThumbnail(holdert, position);
				}

				break;
			case 1:
				ViewHolder1 holdert1 = (ViewHolder1) convertView.getTag();
				if (newspage != null) {
					holdert1.title.setText(main_title);
					holdert1.source.setText(newspage.getSource());
					holdert1.time.setText(newspage.getDate());
					showThumbnail(holdert1, position);
				}

				break;
			default:
				ViewHolder2 holdert2 = (ViewHolder2) convertView.getTag();
				if (newspage != null) {
					holdert2.title.setText(main_title);
					holdert2.source.setText(newspage.getSource());
					holdert2.time.setText(newspage.getDate());
				}

				break;
			}

		}

		return convertView;

	}

	/**
	 * Must equal the number of values getItemViewType can return (0, 1 and 2).
	 */
	@Override
	public int getViewTypeCount() {

		return 3;
	}

	/**
	 * Loads the thumbnail into the holder's image view. Any URL that contains "gif" is skipped,
	 * and the image view, cleared of what a recycled row showed, stays empty.
	 */
	public void showThumbnail(final ViewHolder0 holder, int position) {
		holder.iv.setImageDrawable(null);
		if (list.get(position) != null && list.get(position).getThumbnail_pic() != null) {
			if (!list.get(position).getThumbnail_pic().contains("gif")) {
				String url = list.get(position).getThumbnail_pic();

				try {
					url = URLEncoder.encode(url, "utf-8");
					url=url.replaceAll("\\+", "%20");
					url=url.replaceAll("%3A", ":").replaceAll("%2F", "/");
					url=url.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The callback sets the bitmap itself. On failure it does nothing, so the view
				// stays empty from the clearing above.
				mBitmapUtils.display(holder.iv, url,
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
							}
						});
			}
		}

	}

	/**
	 * Same loading as showThumbnail(ViewHolder0, int). The thumbnail is read from the item directly.
	 */
	public void showThumbnail(final ViewHolder1 holder, int position) {
		holder.iv.setImageDrawable(null);
		if (list.get(position).getThumbnail_pic() != null) {
			if (!list.get(position).getThumbnail_pic().contains("gif")) {
				String url = list.get(position).getThumbnail_pic();
				try {
					url = URLEncoder.encode(url, "utf-8");
					url=url.replaceAll("\\+", "%20");
					url=url.replaceAll("%3A", ":").replaceAll("%2F", "/");
					url=url.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mBitmapUtils.display(holder.iv, url,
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

							}
						});
			}
		}
	}

	/**
	 * Each holder keeps the views found once per inflated row, so a recycled row needs no
	 * findViewById calls. ViewHolder2 has no image view because its layout shows text only.
	 */
	class ViewHolder0 {
		private TextView title;
		private ImageView iv;
		private TextView time;
		private TextView source;
	}

	class ViewHolder1 {
		private TextView title;
		private TextView time;
		private ImageView iv;
		private TextView source;
	}

	class ViewHolder2 {
		private TextView title;
		private TextView time;
		private TextView source;
	}

}
