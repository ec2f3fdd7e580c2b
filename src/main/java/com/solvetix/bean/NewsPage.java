package com.solvetix.bean;

/**
 * One news item. fastjson fills it through the setters, so the field names follow the server's
 * keys.
 */
public class NewsPage {

	/**
	 * ClassificationFragment splits pk at its first underscore into a page id and a source.
	 */
	private String pk;
	private String title;
	private String url;
	private String thumbnail_pic;
	private String source;
	/**
	 * date stays the server's string; nothing here parses it or checks its format.
	 */
	private String date;

	public String getDate() {
		return date;
	}

	public String getPk() {
		return pk;
	}

	public String getSource() {
		return source;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
