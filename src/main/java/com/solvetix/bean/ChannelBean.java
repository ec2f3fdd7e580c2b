/*
 * Mutable holder of five String fields with plain getters and setters that store and return values
 * unchanged; every field is null until it is set.
 */
package com.solvetix.bean;

public class ChannelBean {


	private String pk;
	private String title;
	private String icon;
	private String channel_url;
	private String id;
	public String getChannel_url() {
		return channel_url;
	}
	public String getIcon() {
		return icon;
	}
	public String getId() {
		return id;
	}
	public String getPk() {
		return pk;
	}
	public String getTitle() {
		return title;
	}
	public void setChannel_url(String channel_url) {
		this.channel_url = channel_url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		// Prints all five fields in declaration order; a field that was never set shows as null.
		return "ChannelBean [pk=" + pk + ", title=" + title + ", icon=" + icon
				+ ", channel_url=" + channel_url + ", id=" + id + "]";
	}

	
	
	
	
}
