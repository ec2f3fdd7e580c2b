// Stand-in for the ad SDK's offer detail screen: an ad service is not rebuilt, so it only shows the
// offer's name and text that AdActivity hands it (extras Coolword and Info).
package com.prirara.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("Coolword") + "\n" + getIntent().getStringExtra("Info"));
		setContentView(text);
	}
}
