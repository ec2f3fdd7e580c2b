// Stand-in for the ad SDK's offer list adapter: a row shows an offer's title, description and a
// download button with its progress; the taps go to the IconTextListActivity, and the button first
// makes its row's progress bar and text the ones MyApplication's download updates.
package com.prirara.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvertiserListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, String>> mContent;

	public AdvertiserListAdapter(Context context, ArrayList<HashMap<String, String>> content) {
		mContext = context;
		mContent = content;
	}

	public void setContent(ArrayList<HashMap<String, String>> content) {
		mContent = content;
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IconTextListActivity activity = (IconTextListActivity) mContext;
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView caption = new TextView(mContext);
		caption.setText(mContent.get(position).get("title"));
		caption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.OnClickCaption(position);
			}
		});
		TextView description = new TextView(mContext);
		description.setText(mContent.get(position).get("description"));
		description.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.OnClickDescription(position);
			}
		});
		final ProgressBar progressbar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setVisibility(View.GONE);
		final TextView progress = new TextView(mContext);
		Button button = new Button(mContext);
		button.setText("下载");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressbar.setVisibility(View.VISIBLE);
				MyApplication.mProgressbar = progressbar;
				MyApplication.mTextView = progress;
				MyApplication.mnDownloading = position;
				activity.OnClickButton(position);
			}
		});
		row.addView(caption);
		row.addView(description);
		row.addView(button);
		row.addView(progressbar);
		row.addView(progress);
		return row;
	}
}
