// Stand-in for the ad SDK's IconTextListItem: one offer as the offer server describes it.
package com.prirara.sdk;

public class IconTextListItem {
	private String mThumbnail;
	private String mTitle;
	private String mDescription;
	private String mDownURL;
	private String mDetail;
	private String mPackageName;
	private String mPackageSize;

	public String GetThumbnail() {
		return mThumbnail;
	}

	public void SetThumbnail(String thumbnail) {
		mThumbnail = thumbnail;
	}

	public String GetTitle() {
		return mTitle;
	}

	public void SetTitle(String title) {
		mTitle = title;
	}

	public String GetDescription() {
		return mDescription;
	}

	public void SetDescription(String description) {
		mDescription = description;
	}

	public String GetDownURL() {
		return mDownURL;
	}

	public void SetDownURL(String downURL) {
		mDownURL = downURL;
	}

	public String GetDetail() {
		return mDetail;
	}

	public void SetDetail(String detail) {
		mDetail = detail;
	}

	public String GetPackageName() {
		return mPackageName;
	}

	public void SetPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String GetPackageSize() {
		return mPackageSize;
	}

	public void SetPackageSize(String packageSize) {
		mPackageSize = packageSize;
	}
}
