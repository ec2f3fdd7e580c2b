// Stand-in for the ad SDK's backCoverActivity (the offer wall's base screen): an IconTextListActivity
// that knows the offer server's address (MyApplication.OfferServerUrl).
package com.prirara.sdk;

public abstract class backCoverActivity extends IconTextListActivity {
	public String getServerUrl() {
		return MyApplication.getInstance(this).GetOfferServerUrl();
	}
}
