// Stand-in for the ad SDK's IconTextListActivity (the list screen its offer wall is built on): a
// ListActivity holding the rows' maps, which gives the subclass's adapter to its list and passes on
// the taps of a row's caption, description and button.
package com.prirara.sdk;

import android.app.ListActivity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IconTextListActivity extends ListActivity {
	protected AdvertiserListAdapter mAdapter;
	protected ArrayList<HashMap<String, String>> mContentList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdapter();
		GetContents();
	}

	protected abstract void setAdapter();

	public abstract void GetContents();

	public void OnClickCaption(int position) {
	}

	public void OnClickDescription(int position) {
	}

	public void OnClickButton(int position) {
	}
}
