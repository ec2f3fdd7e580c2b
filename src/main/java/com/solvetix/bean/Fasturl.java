/*
 * Plain mutable holder of eighteen fields, seventeen of them String and one Boolean, each with a
 * getter and setter that read or write it directly. Nothing is parsed, checked or defaulted, so
 * every field is null until it is set.
 */
package com.solvetix.bean;

public class Fasturl {

	
	private String id;
	private String media_id;
	private String channel_id;
	private String pos_id;
	private String material_id;
	private String ad_name;
	/**
	 * A Boolean wrapper, so getMark returns null while the field is unset, and unboxing that null
	 * into a boolean throws NullPointerException.
	 */
	private Boolean mark;
	/**
	 * Held as a String like the other text fields; this class never converts or checks it.
	 */
	private String show_times;
	private String interval_time;
	private String title;
	private String link_url;
	private String app_pkgname;
	private String icon_url;
	private String down_url;
	private String img_url;
	private String brief;
	private String content;
	private String sub_title;

	public String getAd_name() {
		return ad_name;
	}

	public String getApp_pkgname() {
		return app_pkgname;
	}

	public String getBrief() {
		return brief;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getContent() {
		return content;
	}

	public String getDown_url() {
		return down_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getInterval_time() {
		return interval_time;
	}

	public String getLink_url() {
		return link_url;
	}

	public Boolean getMark() {
		return mark;
	}

	public String getMaterial_id() {
		return material_id;
	}

	public String getMedia_id() {
		return media_id;
	}

	public String getPos_id() {
		return pos_id;
	}

	public String getShow_times() {
		return show_times;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getTitle() {
		return title;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public void setApp_pkgname(String app_pkgname) {
		this.app_pkgname = app_pkgname;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setInterval_time(String interval_time) {
		this.interval_time = interval_time;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setMark(Boolean mark) {
		this.mark = mark;
	}

	public void setMaterial_id(String material_id) {
		this.material_id = material_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public void setPos_id(String pos_id) {
		this.pos_id = pos_id;
	}

	public void setShow_times(String show_times) {
		this.show_times = show_times;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Lists only id, media_id, channel_id, pos_id, material_id, ad_name and title; the other
		// eleven fields, mark included, are left out, so two objects can print the same text yet
		// differ.
		return "Fasturl [id=" + id + ", media_id=" + media_id
				+ ", channel_id=" + channel_id + ", pos_id=" + pos_id
				+ ", material_id=" + material_id + ", ad_name=" + ad_name
				+ ", title=" + title + "]";
	}

	
	
	
}
