/*
 * Declares five private String fields with no accessors, methods or explicit constructor.
 */
package com.solvetix.bean;

public class ZarkerBean {

	private String pk;
	private String category;
	private String date;
	private String source;
	private String thumbnail_pic;
	
}
